/*
 * Opens a JDBC connection through DriverManager, loading a named driver class first; any driver or
 * connection failure is logged and returned to the caller as null.
 */
package main.castor_1100;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbConnection {
	private Connection conn = null;
	static final Logger logger = LoggerFactory.getLogger("DbConnection");

	public Connection getConnection(String hostname, String username, String password, String driverName, String dbName) {
		// Reset first so a failed attempt returns null rather than a connection left over from an
		// earlier call.
		conn = null;
		try {
			/*
			 * Loads the driver class into memory when one is given.
			 */
			if (driverName != null) {
				Class.forName(driverName);
			}
			// hostname is passed as the full JDBC URL.
			conn = DriverManager.getConnection(hostname, username, password);
			
		} catch (ClassNotFoundException | SQLException e) {
			logger.error(e.getLocalizedMessage());
		}
		if (conn != null) {
		}
		
		return conn;
	}
}
