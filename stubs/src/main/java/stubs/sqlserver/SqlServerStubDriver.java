/*
 * Stand-in for SQL Server: a JDBC driver that takes the Microsoft "jdbc:sqlserver://host;database=..;
 * user=..;password=..;..." URL the pre-upgrade validator (PreUpgradeDataModule) builds and hands the
 * connection on to H2 in MSSQLServer mode, which runs the program's SQL. Each database name is one H2
 * database file under the folder given by the system property "stubs.sqlserver.dir" (default
 * "stub-db" in the working directory). A database is created once, from the schema script
 * stubs/sqlserver/schema.sql (tables, columns and a little sample data), with a user and password
 * that H2 then checks on every login:
 *
 *   java -cp "<test-classes>:<stub-lib>/*" stubs.sqlserver.SqlServerStubDriver <folder> <database> <user> <password>
 *
 * The driver registers itself with DriverManager through META-INF/services/java.sql.Driver; put it
 * on the classpath ahead of the real mssql-jdbc driver so that DriverManager asks it first.
 */
package stubs.sqlserver;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class SqlServerStubDriver implements Driver {

	public static final String PREFIX = "jdbc:sqlserver://";
	public static final String DIR_PROPERTY = "stubs.sqlserver.dir";
	private static final String SCHEMA = "/stubs/sqlserver/schema.sql";

	static {
		try {
			DriverManager.registerDriver(new SqlServerStubDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Creates database {@code name} under {@code dir} from the schema script, owned by user/password. */
	public static void createDatabase(File dir, String name, String user, String password) throws Exception {
		File file = databaseFile(dir, name);
		if (new File(file.getPath() + ".mv.db").exists()) {
			throw new SQLException("Database '" + name + "' already exists in " + dir);
		}
		Properties props = new Properties();
		props.setProperty("user", user);
		props.setProperty("password", password);
		try (Connection conn = new org.h2.Driver().connect(h2Url(file, false), props);
				Reader script = new InputStreamReader(SqlServerStubDriver.class.getResourceAsStream(SCHEMA), StandardCharsets.UTF_8)) {
			RunScript.execute(conn, script);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: SqlServerStubDriver <folder> <database> <user> <password>");
			System.exit(2);
		}
		createDatabase(new File(args[0]), args[1], args[2], args[3]);
		System.out.println("Created database " + args[1] + " in " + new File(args[0]).getAbsolutePath());
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	/**
	 * Reads the server, database, user and password from the URL (and info), refuses a server that
	 * is not this machine and a database that does not exist, and lets H2 check user and password.
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Properties props = new Properties();
		String[] parts = url.substring(PREFIX.length()).split(";");
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0) {
				props.setProperty(parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT), parts[i].substring(eq + 1));
			}
		}
		if (info != null) {
			for (String key : info.stringPropertyNames()) {
				props.setProperty(key.toLowerCase(Locale.ROOT), info.getProperty(key));
			}
		}
		String server = parts[0].split("[\\\\:]")[0];
		if (!isThisMachine(server)) {
			throw new SQLException("The TCP/IP connection to the host " + server + " has failed (the stand-in serves this machine only).", "08S01");
		}
		String name = props.getProperty("database", props.getProperty("databasename", ""));
		File file = databaseFile(new File(System.getProperty(DIR_PROPERTY, "stub-db")), name);
		if (name.isEmpty() || !new File(file.getPath() + ".mv.db").exists()) {
			throw new SQLException("Cannot open database \"" + name + "\" requested by the login. The login failed.", "S0001", 4060);
		}
		Properties login = new Properties();
		login.setProperty("user", props.getProperty("user", ""));
		login.setProperty("password", props.getProperty("password", ""));
		return new org.h2.Driver().connect(h2Url(file, true), login);
	}

	private static File databaseFile(File dir, String name) throws SQLException {
		if (!name.matches("\\w*")) {
			throw new SQLException("Invalid database name '" + name + "'", "S0001", 4060);
		}
		return new File(dir.getAbsoluteFile(), name);
	}

	private static String h2Url(File file, boolean mustExist) {
		return "jdbc:h2:file:" + file.getPath() + ";MODE=MSSQLServer" + (mustExist ? ";IFEXISTS=TRUE" : "");
	}

	private static boolean isThisMachine(String server) {
		try {
			InetAddress address = InetAddress.getByName(server);
			return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
