/*
 * Turns a JSON connection description into a 15-slot string array, returning null if parsing
 * fails.
 */
package main.castor_1100;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonParser {

	 private String[] parsedJson = new String[15];
	
	 public String[] getParsedJson(String InJson) {
		  JSONParser jparser = new JSONParser();
		  parsedJson = new String[15];
	 try {
	  Object obj = jparser.parse(InJson);
	  JSONObject jsonObj = (JSONObject) obj;

	  HashMap<String, String> hmap = new HashMap<String, String>(jsonObj);

	  // Slot 0 is "host:port"; a missing port shows as "null".
	  parsedJson[0] = hmap.get("host") + ":" + String.valueOf(hmap.get("port"));
	  parsedJson[1] = hmap.get("login");
	  parsedJson[2] = hmap.get("pwd");
	  parsedJson[3] = hmap.get("dbname");
	  parsedJson[4] = hmap.get("host");
	  // Slot 5 holds the port unless a non-null schema replaces it.
	  parsedJson[5] = java.util.Objects.toString(hmap.get("port"), null);
	  
	  if(hmap.containsKey("db_type")) {
		  parsedJson[6] = hmap.get("db_type");
	  }
	  
	  if(hmap.containsKey("schema") && hmap.get("schema") != null) {
		  parsedJson[5] = hmap.get("schema");
	  }
	  
	  // Slot 4 holds the host unless sid, or failing that servicename, replaces it; slots 7 to 14
	  // stay null.
	  if(hmap.containsKey("sid") && hmap.get("sid") != null) {
		  parsedJson[4] = hmap.get("sid");

	  } else if(hmap.containsKey("servicename") && hmap.get("servicename") != null) {
		  parsedJson[4] = hmap.get("servicename");
	  }

	   } catch (Exception e) {
		   parsedJson = null;
		   e.printStackTrace();
	   }
		return parsedJson;
	 }

}
