/*
 * Runs the tool's JDBC work against the database described by a LoginDetails that DlgLogin stores
 * in a static field. Every public call registers the driver, opens its own connection, does one
 * piece of work, then closes the connection and deregisters the driver, so no connection outlives
 * a call. Errors are printed and turned into a fallback result: false, an empty or partial list, 0
 * or null.
 */
package net.raldeto.tools.preupgradecheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PreUpgradeDataModule {

	/**
	 * Static, so details set through any instance reach every instance; it must be set before a
	 * connection is opened, or building the URL fails on null.
	 */
	private static LoginDetails loginDetails;

	public void initializeConnSettings(LoginDetails loginDetails) {
		PreUpgradeDataModule.loginDetails = loginDetails;
	}

	private static LoginDetails getLoginDetails() {
		return loginDetails;
	}

	/**
	 * Loads and registers the driver class by name; on failure it returns null and callers skip
	 * deregistering.
	 */
	private Driver registerDriver() {
		String driverName = "net.sourceforge.jtds.jdbc.Driver";

		Driver driver = null;
		try {
			driver = (Driver) Class.forName(driverName).newInstance();
			DriverManager.registerDriver(driver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return driver;
	}

	private void deregisterDriver(Driver driver) {
		try {
			DriverManager.deregisterDriver(driver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the connection string from the stored details with a 30 second login timeout. With
	 * autoClose true the connection is closed before it is returned, so the caller can only test
	 * it for null; null also means the connect failed.
	 */
	private Connection getConnection(boolean autoClose) {
		String connectionUrl = "jdbc:sqlserver://" + getLoginDetails().getDbIp() + ";" + "database="
				+ getLoginDetails().getDbName() + ";" + "user=" + getLoginDetails().getDbUsername() + ";"
				+ "password=" + getLoginDetails().getDbPassword() + ";" + "encrypt=false;"
				+ "trustServerCertificate=true;" + "loginTimeout=30;";

		Connection connection = null;

		try {
			connection = DriverManager.getConnection(connectionUrl);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (autoClose && connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return connection;
	}

	/**
	 * Success only means a connection could be opened; no query is run.
	 */
	public boolean testConnection() {
		boolean success = false;

		try {
			Driver driver = registerDriver();

			Connection conn = getConnection(true);
			success = (conn != null);
			if (conn != null) {
				conn.close();
			}

			if (driver != null) {
				deregisterDriver(driver);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			success = false;
		}

		return success;
	}

	public List<Object[]> performQuery(String queryString) {
		List<Object[]> results = new ArrayList<Object[]>();
		Driver driver = null;
		Connection conn = null;

		try {
			driver = registerDriver();

			// If no connection could be opened, conn is null, the next line throws, and the catch
			// leaves the list empty.
			conn = getConnection(false);

			PreparedStatement statement = conn.prepareStatement(queryString);
			ResultSet rs = statement.executeQuery();

			// Iterate for results and populate accordingly

			while (rs.next()) {
				// The row shape is chosen from text in the query itself, and the first match wins:
				// a query containing AS COUNT_APC gives 4 values, AS TOTAL, gives 5, and BIO_MAKE
				// gives 9; any other query adds nothing and only prints a message.
				if (queryString.contains("AS COUNT_APC")) {
					Object[] obj = new Object[4];
					obj[0] = rs.getInt("SITE_ID");
					obj[1] = rs.getString("SITE_NAME");
					obj[2] = rs.getString("COUNT_CONTROLLERS");
					obj[3] = rs.getString("COUNT_APC");
					results.add(obj);
				} else if (queryString.contains("AS TOTAL,")) {
					Object[] obj = new Object[5];
					obj[0] = rs.getInt("TOTAL");
					obj[1] = rs.getInt("SITE_ID");
					obj[2] = rs.getString("SITE_NAME");
					// Columns 4 and 5 are read by position, so the order of the query's select
					// list matters here.
					obj[3] = rs.getString(4);
					obj[4] = rs.getString(5);
					results.add(obj);
				} else if (queryString.contains("BIO_MAKE")) {
					Object[] obj = new Object[9];
					obj[0] = rs.getInt("BIO_ADDRESS_ID");
					obj[1] = rs.getString("BA_ADDRESS");
					obj[2] = rs.getString("BA_SERIAL");
					obj[3] = rs.getInt("BA_ENABLED");
					obj[4] = rs.getString("BA_IP");
					obj[5] = rs.getInt("BIO_TYPE_ID");
					obj[6] = rs.getString("BIO_MAKE");
					obj[7] = rs.getString("BIO_NAME");
					obj[8] = rs.getString("BA_HASH");
					results.add(obj);
				} else {
					System.out.println("Unknown query..");
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeConnection(conn, driver);
		}

		return results;
	}

	public int performCountQuery(String countQuery) {
		int count = 0;
		Driver driver = null;
		Connection conn = null;
		try {
			driver = registerDriver();

			conn = getConnection(false);

			PreparedStatement statement = conn.prepareStatement(countQuery);
			ResultSet rs = statement.executeQuery();

			// Reads only the first column of the first row; no rows or any error yields 0.
			if (rs.next()) {
				count = rs.getInt(1);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeConnection(conn, driver);
		}

		return count;
	}
	
	/**
	 * Reads the first column of the first row as a String. If that throws, it closes up and runs
	 * the same query again, reading the value as a Clob instead; null means no row, a null value,
	 * or that both tries failed.
	 */
	public String performClobSelectStatement(String query) {
		String result = null;
		Connection conn = null;
		Driver driver = null;
		
		try {
			driver = registerDriver();
			conn = getConnection(false);
			PreparedStatement statement = conn.prepareStatement(query);
			ResultSet rs = statement.executeQuery();
			
			if (rs.next()) {
				result = rs.getString(1);
			}
			
			closeConnection(conn, driver);
			
		} catch (Exception e) {
			closeConnection(conn, driver);
			// Retry reading the value as a CLOB
			try {
				driver = registerDriver();
				conn = getConnection(false);
				PreparedStatement statement = conn.prepareStatement(query);
				ResultSet rs = statement.executeQuery();
				
				if (rs.next()) {
					Clob clobResult = rs.getClob(1);
					if (clobResult != null) {
						result = clobToString(clobResult);
					}
				}
				
				closeConnection(conn, driver);
			} catch (Exception ex) {
				closeConnection(conn, driver);
				ex.printStackTrace();
				return null;
			}
			
		}
		
		return result;
	}
	
	private void closeConnection(Connection conn, Driver driver) {
		try {
			if (conn != null) {
				conn.close();
			}
			if (driver != null) {
				deregisterDriver(driver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Joins the Clob's lines with the line breaks dropped, so a value of two lines a and b becomes
	 * ab; a read error is swallowed and whatever was read so far is returned.
	 */
	private String clobToString(Clob data) {
	    StringBuilder sb = new StringBuilder();
	    try {
	        Reader reader = data.getCharacterStream();
	        BufferedReader br = new BufferedReader(reader);

	        String line;
	        while(null != (line = br.readLine())) {
	            sb.append(line);
	        }
	        br.close();
	    } catch (SQLException e) {
	    } catch (IOException e) {
	    }
	    return sb.toString();
	}
}
