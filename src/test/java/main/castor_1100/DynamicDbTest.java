/*
 * Checks DynamicDb.retrieveDatabaseName: with flag 0 it answers the given name, with flag 1 it
 * builds one from a JSON list of parts, and it throws on a pattern that is not JSON.
 */
package main.castor_1100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Year;

import org.junit.jupiter.api.Test;

class DynamicDbTest {

	@Test
	void nameIsTheRegisteredOneOrBuiltFromThePattern() throws Exception {
		String pattern = "[{\"type\":\"fixed text\",\"value\":\"sales\",\"delimiter\":\"_\"},"
				+ "{\"type\":\"date format\",\"value\":\"yyyy\",\"delimiter\":\"null\"}]";
		assertEquals("shop", DynamicDb.retrieveDatabaseName("shop", pattern, 0));
		// "sales" and its delimiter "_", then the current year from "yyyy"; the delimiter text
		// "null" adds nothing.
		assertEquals("sales_" + Year.now(), DynamicDb.retrieveDatabaseName("shop", pattern, 1));
		// A pattern whose only part is a counter yields null.
		assertNull(DynamicDb.retrieveDatabaseName("shop",
				"[{\"type\":\"counter\",\"value\":\"1\",\"delimiter\":\"null\"}]", 1));
		Exception e = assertThrows(Exception.class, () -> DynamicDb.retrieveDatabaseName("shop", "sales_yyyy", 1));
		assertEquals("Could not parse the dynamic table name. Error occured", e.getMessage());
	}
}
