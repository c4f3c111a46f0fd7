/*
 * Checks Convert's strict date and integer parsing against the lenient intValue fallback.
 */
package prinovan.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class ConvertTest {

	@Test
	void onlyWholeValidDatesParse() throws ParseException {
		assertEquals( "02/28/2026", Convert.toString( Convert.toDate( "02/28/2026" ) ) );
		// Each must throw: too short, not a date, a day or month out of range, trailing
		// characters, and empty text.
		for (String text: new String[] {"1234", "S1234567", "02/30/2026", "13/01/2026", "02/28/2026x", ""}) {
			assertThrows( ParseException.class, () -> Convert.toDate( text ), text );
		}
		assertEquals( "", Convert.toString( null ) );
	}

	@Test
	void numbersParseStrictlyOrFallBackToZero() {
		// toInt trims spaces, and intValue gives 0 where toInt throws.
		assertEquals( 42, Convert.toInt( " 42 " ) );
		assertThrows( NumberFormatException.class, () -> Convert.toInt( "S1001" ) );
		assertEquals( 0, Convert.intValue( "S1001" ) );
	}

}
