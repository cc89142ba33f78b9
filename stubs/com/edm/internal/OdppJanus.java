/*
 * Stand-in for com.edm.internal.OdppJanus of the maker's internal library:
 * runs an SQL statement on the master database.
 */
package com.edm.internal;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import com.edm.internal.model.OdppJanusResponse;

public class OdppJanus {

	/**
	 * Runs the SQL on the master database: a query answers its rows, an update its count.
	 */
	public OdppJanusResponse getMasterClientApiResponse(int castorId, String sql) throws SQLException {
		try (Connection connection = DBConnectionFactory.getInstance().getDBConnection();
				Statement statement = connection.createStatement()) {
			if (statement.execute(sql)) {
				return new OdppJanusResponse(JsonToMapConveter.rows(statement.getResultSet()));
			}
			return new OdppJanusResponse(statement.getUpdateCount());
		}
	}
}
