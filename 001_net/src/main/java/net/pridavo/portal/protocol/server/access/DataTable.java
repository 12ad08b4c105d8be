package net.pridavo.portal.protocol.server.access;

import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;

/**
 * One access table of a controller, as it is read from and written to the controller and to a
 * backup file.
 */
public interface DataTable<T> {

	Vector<T> getEntries();

	void clearEntries();

	Vector<T> load(Connection connection, boolean refresh) throws Exception;

	void sendAll(Connection connection, boolean blRestore) throws Exception;

	/**
	 * @return a "#" section header line followed by one line of comma separated hex fields per record
	 */
	StringBuilder toCsv();

	/**
	 * Parses one record and adds it to the entries.
	 */
	void addFrame(String improxFrame);

	String getTypeName();
}
