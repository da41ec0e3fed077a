/*
 * Opens a JDBC connection through the SQLDroid driver for a database file path, returning null
 * instead of throwing when the driver is missing or the connection fails.
 */
package app.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class SqlDroidConnector {
	
	public static Connection connect(String path) {
		String url = "jdbc:sqldroid:" + path;
		Connection connection = null;
		
		try {
			Class.forName("org.sqldroid.SQLDroidDriver").newInstance();
			connection = DriverManager.getConnection(url);
		}
		catch (InstantiationException e) {
			connection = null;
		}
		catch (IllegalAccessException e) {
			connection = null;
		}
		catch (ClassNotFoundException e) {
			connection = null;
		}
		catch (SQLException e) {
			connection = null;
		}
		
		return connection;
	}
}
