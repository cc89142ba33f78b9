/*
 * Runs Autosyncmain.main against the master database and checks what it leaves in the task's
 * bdi_tbl_34 row: nothing when there are too few arguments, and a failed task with its message
 * when the database id is unknown or cannot be reached.
 */
package main.castor_1100;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutosyncmainTest {

	/**
	 * Truncating before each test keeps task ids 1 to 3 from meeting rows left by earlier runs.
	 */
	@BeforeEach
	void clearMaster() throws Exception {
		MasterDb.clear();
	}

	@Test
	void fewerThanThreeArgumentsWriteNothing() throws Exception {
		MasterDb.registerTask(1, "{\"db_id\":5}");
		// Two arguments, one short of the three the other tests pass, so the status column stays
		// null.
		Autosyncmain.main(new String[] { "1", "0" });
		assertNull(MasterDb.task(1).get("bdi_attrib_569"));
	}

	@Test
	void unregisteredDatabaseFailsTheTask() throws Exception {
		// After clear there is no bdi_tbl_1020 row for id 42, so the lookup of the database fails.
		MasterDb.registerTask(2, "{\"db_id\":42}");
		Autosyncmain.main(new String[] { "2", "0", "0" });
		Map<String, Object> task = MasterDb.task(2);
		assertEquals(25, task.get("bdi_attrib_569"));
		assertEquals("Could not metasync data for the database id: 42", task.get("bdi_attrib_572"));
	}

	@Test
	void unreachableDatabaseFailsTheTask() throws Exception {
		// No database named metasync_missing is created here, so connecting to it fails.
		MasterDb.registerMySqlDatabase(3, 30, "metasync_missing", "\"3306\"");
		MasterDb.registerTask(3, "{\"db_id\":30}");
		Autosyncmain.main(new String[] { "3", "0", "0" });
		Map<String, Object> task = MasterDb.task(3);
		assertEquals(25, task.get("bdi_attrib_569"));
		// Unlike the unknown-id message, this one has a leading space and ends with " | ".
		assertEquals(" Could not metasync the data for the database id: 30 | ", task.get("bdi_attrib_572"));
	}
}
