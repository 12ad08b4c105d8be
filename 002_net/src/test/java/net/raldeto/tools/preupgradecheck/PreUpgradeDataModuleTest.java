/*
 * Checks PreUpgradeDataModule against the database that SqlServerStubDriver creates in a temporary
 * directory. The right password connects and can count rows, and a password that differs only in
 * letter case is refused. Failing queries return their empty result (0, an empty list or null) and
 * leave the number of open sessions unchanged.
 */
package net.raldeto.tools.preupgradecheck;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.sqlserver.SqlServerStubDriver;

/**
 * The login DlgLogin makes: its data module connects with the entered details through the
 * jdbc:sqlserver: URL, here to the stand-in SQL Server.
 */
class PreUpgradeDataModuleTest {

	@TempDir
	static File dbDir;

	@BeforeAll
	static void createDatabase() throws Exception {
		SqlServerStubDriver.createDatabase(dbDir, "INCEDO", "sysdba", "Secret1");
		System.setProperty(SqlServerStubDriver.DIR_PROPERTY, dbDir.getPath());
	}

	@Test
	void logsInWithTheRightPasswordAndQueries() {
		PreUpgradeDataModule datamodule = new PreUpgradeDataModule();
		datamodule.initializeConnSettings(new LoginDetails("127.0.0.1", "INCEDO", "sysdba", "Secret1"));

		assertThat(datamodule.testConnection()).isTrue();
		// The sample data holds two SITE rows with SITE_ID above 1.
		assertThat(datamodule.performCountQuery("SELECT COUNT(*) FROM SITE WHERE SITE_ID > 1")).isEqualTo(2);
	}

	@Test
	void aFailingQueryLeavesNoConnectionOpen() throws Exception {
		PreUpgradeDataModule datamodule = new PreUpgradeDataModule();
		datamodule.initializeConnSettings(new LoginDetails("127.0.0.1", "INCEDO", "sysdba", "Secret1"));

		// A separate connection counts sessions before and after the queries. Its own session is
		// counted both times, so any difference comes from the module.
		try (Connection watch = DriverManager.getConnection(
				"jdbc:sqlserver://127.0.0.1;database=INCEDO;user=sysdba;password=Secret1;")) {
			int before = sessions(watch);
			// Each query method returns its own empty value for a missing table: zero, an empty
			// list, or null.
			assertThat(datamodule.performCountQuery("SELECT COUNT(*) FROM NO_SUCH_TABLE")).isZero();
			assertThat(datamodule.performQuery("SELECT NAME FROM NO_SUCH_TABLE")).isEmpty();
			assertThat(datamodule.performClobSelectStatement("SELECT NAME FROM NO_SUCH_TABLE")).isNull();

			assertThat(sessions(watch)).isEqualTo(before);
		}
	}

	private static int sessions(Connection watch) throws Exception {
		try (ResultSet rs = watch.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void refusesAWrongPassword() {
		PreUpgradeDataModule datamodule = new PreUpgradeDataModule();
		// The password differs from "Secret1" only in the case of its first letter.
		datamodule.initializeConnSettings(new LoginDetails("127.0.0.1", "INCEDO", "sysdba", "secret1"));

		assertThat(datamodule.testConnection()).isFalse();
	}
}
