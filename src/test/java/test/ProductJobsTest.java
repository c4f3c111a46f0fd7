/*
 * Runs the send-message and product sync jobs, then checks both their printed result and the
 * request lines that serverLog returns for them.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void sendMessageSendsMarksAsQuestionMarks() {
		assertHas( testOp( "test.SendMessage" ), "Test Succeeded." );
		// The log is read once and reused, so both checks below look at the same request text.
		String log = serverLog();
		assertHas( log, "REQUEST SEND_MESSAGE expect=ANY {Message=Test message:?This message has ? a number of delimiters? embed?ded within it.",
				"Some are ok ", " while others?? are not.}" );
		// The text on each side of the space before "while" must appear, but not joined by a
		// question mark, so that character is not sent as one.
		assertFalse( log.contains( "Some are ok ? while" ), log );
	}

	@Test
	void syncProductUploadsTheProductAndPrintsTheRowsUpdated() {
		assertHas( testOp( "test.SyncProduct", "5" ), "Rows Updated: 1", "Test Succeeded." );
		// The upload line must list each field of product 5 as sent, including the cost with five
		// decimals.
		assertHas( serverLog(), "UPLOAD_TABLE UPDATE_PRODUCT expect=RESPONSE [{", "PDW_ID=5", "Product_ID=99",
				"Status=Non-Stock", "Desc_1=Test Product", "Base_Cost=1.38957", "Classify_6=6" );
	}

	@Test
	void syncProductReportsAnUnknownPdwID() {
		assertHas( testOp( "test.SyncProduct", "999" ), "INVALID_PDW_ID: PDW ID 999 does not exist. (UPDATE_PRODUCT)",
				"1 Tests Failed." );
	}

}
