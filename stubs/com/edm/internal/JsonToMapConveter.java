/*
 * Stand-in for com.edm.internal.JsonToMapConveter of the maker's internal library:
 * rows of the master database as maps, and the outcome of a task on bdi_tbl_34.
 */
package com.edm.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class JsonToMapConveter {

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getObject(Object data) {
		return (List<Map<String, Object>>) data;
	}

	public static List<Map<String, Object>> getQueryResult(Logger jdbcLogger, Logger fileLogger, int taskId,
			int x, int y, String description, String sql, LinkedHashMap<Integer, Object> params, int castorId)
			throws SQLException {
		fileLogger.info(description + sql);
		try (Connection connection = DBConnectionFactory.getInstance().getDBConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			if (params != null) {
				for (Map.Entry<Integer, Object> param : params.entrySet()) {
					statement.setObject(param.getKey(), param.getValue());
				}
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				return rows(resultSet);
			}
		}
	}

	public static void updateTaskDetails(Logger logger, String status, int taskId, String taskName,
			String errorMessage, int castorId) {
		String sql = "UPDATE bdi_tbl_34 SET bdi_attrib_569 = ?, bdi_attrib_568 = now(), bdi_attrib_572 = ? "
				+ "WHERE bdi_attrib_560 = ?";
		boolean success = "success".equals(status);
		try (Connection connection = DBConnectionFactory.getInstance().getDBConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, success ? 100 : 25);
			statement.setString(2, success ? null : errorMessage);
			statement.setInt(3, taskId);
			statement.executeUpdate();
			logger.info("Task " + taskName + " " + taskId + " ended: " + status);
		} catch (SQLException e) {
			logger.error("Could not write the outcome of the task " + taskId + ": " + e.getLocalizedMessage());
		}
	}

	static List<Map<String, Object>> rows(ResultSet resultSet) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		ResultSetMetaData metaData = resultSet.getMetaData();
		while (resultSet.next()) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
			}
			rows.add(row);
		}
		return rows;
	}
}
