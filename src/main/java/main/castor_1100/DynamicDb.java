/*
 * Builds a database name from a JSON pattern. With indicator 0 or an empty pattern, the given name
 * comes back unchanged. Otherwise each array element, in order, adds either fixed text or the
 * current date in a SimpleDateFormat pattern, followed by its delimiter unless that is "null" or
 * "No delimiter".
 */
package main.castor_1100;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicDb {

	private static Logger logger = LoggerFactory.getLogger("Metasync");

	public static String retrieveDatabaseName(String name, String pattern, int indicator) throws Exception {
		String retrieved_name = null;
		try {
			if (indicator == 0 || pattern == null || pattern.isEmpty()) {
				retrieved_name = name;
				logger.info("Parsed database name is: " + retrieved_name);
			} else {
				retrieved_name = "";
				// For example, fixed text "db" with delimiter "_" followed by date format "yyyyMM"
				// with No delimiter gives "db_" followed by the current year and month.
				JSONArray jsonarray = new JSONArray(pattern);
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject obj = jsonarray.getJSONObject(i);
					String type = obj.getString("type");
					String value = obj.getString("value");
					String delim = (obj.get("delimiter") != "null") ? obj.get("delimiter").toString() : "";
					logger.info(type);
					logger.info(value);
					logger.info(delim);
					if (type.equalsIgnoreCase("fixed text")) {
						if (delim.equalsIgnoreCase("null") || delim.equalsIgnoreCase("No delimiter")) {
							retrieved_name += value;
						} else {
							retrieved_name += value + delim;
						}
					} else if (type.equalsIgnoreCase("date format")) {
						// SimpleDateFormat reads DD as day of year, so it is changed to dd, day of
						// month.
						if (value.equals("DD"))
							value = "dd";
						DateFormat df = new SimpleDateFormat(value);
						Date dateobj = new Date();
						logger.info(df.format(dateobj));
						if (delim.equalsIgnoreCase("null") || delim.equalsIgnoreCase("No delimiter")) {
							retrieved_name += df.format(dateobj);
						} else {
							retrieved_name += df.format(dateobj) + delim;
						}
					} else {
						logger.info("Unknown type for the dynamic name pattern " + type);
						// An unknown segment type abandons the whole name and returns null instead
						// of a partial result.
						return null;
					}
				}
				logger.info("Parsed database name is: " + retrieved_name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Could not parse the dynamic table name. Error occured");
			// Any parse or format failure, such as a missing type or value key or an invalid date
			// pattern, reaches callers as this generic exception.
			throw new Exception("Could not parse the dynamic table name. Error occured");
		}
		return retrieved_name;
	}
}
