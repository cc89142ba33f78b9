/*
 * Stand-in for com.edm.internal.DBConnectionFactory of the maker's internal library:
 * hands out JDBC connections to the master database named in edm-internal.properties.
 */
package com.edm.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBConnectionFactory {

	private static final Logger logger = LoggerFactory.getLogger(DBConnectionFactory.class.getName());
	private static final DBConnectionFactory instance = new DBConnectionFactory();
	static final Properties settings = load("edm-internal.properties");

	public static DBConnectionFactory getInstance() {
		return instance;
	}

	public Connection getDBConnection() throws SQLException {
		return DriverManager.getConnection(settings.getProperty("master.url"), settings.getProperty("master.user"),
				settings.getProperty("master.password"));
	}

	public static void closeConnection(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			logger.error(e.getLocalizedMessage());
		}
	}

	static Properties load(String resource) {
		Properties properties = new Properties();
		try (InputStream input = DBConnectionFactory.class.getClassLoader().getResourceAsStream(resource)) {
			properties.load(input);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}
}
