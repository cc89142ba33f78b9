/*
 * Checks the array JsonParser.getParsedJson builds: null for broken JSON, "host:port" at 0, the
 * sid at 4, the port as text at 5 and db_type at 6.
 */
package main.castor_1100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class JsonParserTest {

	@Test
	void eachCallParsesItsOwnConnectionParameters() {
		JsonParser parser = new JsonParser();
		assertNull(parser.getParsedJson("{\"host\":"));
		String[] first = parser.getParsedJson("{\"host\":\"db1\",\"port\":3306,\"login\":\"u\",\"db_type\":\"MySQL\"}");
		assertEquals("db1:3306", first[0]);
		assertEquals("3306", first[5]);
		String[] second = parser.getParsedJson("{\"host\":\"db2\",\"port\":\"1521\",\"sid\":\"orcl\"}");
		assertNull(second[6]);
		assertEquals("orcl", second[4]);
		// Checked after the second parse, which had no db_type, to show that the first array was
		// left as it was.
		assertEquals("MySQL", first[6]);
	}
}
