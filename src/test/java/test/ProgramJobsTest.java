/*
 * Runs ByteTest's main and checks that it prints a Value line of 254 and a String line.
 */
package test;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.run;

import org.junit.jupiter.api.Test;

class ProgramJobsTest {

	@Test
	void byteTestPrintsTheValueOfTheAttributeMark() {
		assertHas( run( ByteTest.class ), "Value: 254", "String: " );
	}

}
