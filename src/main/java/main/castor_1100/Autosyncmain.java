/*
 * Command-line entry point: needs at least three arguments, parses the first as the task id, runs
 * AutoSyncInit.init, and logs then rethrows whatever it throws.
 */
package main.castor_1100;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Autosyncmain {

	private static Logger logger = LoggerFactory.getLogger("Metasync");

	public static void main(String args[]) throws Exception {

		if (args.length < 3) {
			logger.error("Error !!! Expecting 3 input arguments, received: " + args.length);
			logger.info("Error, expected 3 input arguments received: " + args.length);
			return;
		}

		// Only args[0] is read; a non-numeric value throws NumberFormatException out of main.
		int taskId = Integer.parseInt(args[0]);
		AutoSyncInit autoSync = new AutoSyncInit();
		try {
		autoSync.init(taskId);
			
		}catch(Exception e){
			e.printStackTrace();
			logger.error(e.getLocalizedMessage());
			throw e;
		}

	}

}
