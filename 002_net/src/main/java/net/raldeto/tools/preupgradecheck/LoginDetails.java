package net.raldeto.tools.preupgradecheck;

/**
 * The database connection values DlgLogin collects: server address, database name, user and
 * password. PreUpgradeDataModule builds its connection URL from them.
 */
public class LoginDetails {

	private final String dbIp;
	private final String dbName;
	private final String dbUsername;
	private final String dbPassword;

	public LoginDetails(String dbIp, String dbName, String dbUsername, String dbPassword) {
		this.dbIp = dbIp;
		this.dbName = dbName;
		this.dbUsername = dbUsername;
		this.dbPassword = dbPassword;
	}

	public String getDbIp() {
		return dbIp;
	}

	public String getDbName() {
		return dbName;
	}

	public String getDbUsername() {
		return dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}
}
