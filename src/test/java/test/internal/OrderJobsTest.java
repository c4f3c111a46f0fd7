/*
 * Checks the order inquiry and order update jobs. Inquiry by order prints every generation with
 * its shipped lines. Inquiry by invoice prints the invoice with its payments, attachments and
 * tracking numbers. Update-submit creates, locks and changes an order, and releases the lock when
 * locking fails.
 */
package test.internal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class OrderJobsTest {

	@Test
	void orderInquiryShowsEveryGenerationWithItsShippedLines() {
		String printed = testOp( "test.internal.OrderInquiry", "ORDER", "S1001" );
		assertHas( printed, "Generation:   #1", "Status:         I", "Total:          132.41", "2 C Deliver to dock 3",
				"Generation:   #2", "Ship Date:      02/03/2026", "Total:          59.44",
				"3 3956 2ea 2ea 24.12 2 EA ea=1  0 Toner cartridge 012345678912  TN-881,TN-882",
				"Indexed header subsets are: [Generation]", "Test Succeeded." );
		// The backordered item's line must not be printed.
		assertFalse( printed.contains( "Backordered stapler" ), printed );
		// The request asks for all generations and leaves bids out.
		assertHas( serverLog(), "All_Generations=1", "Exclude_Bids=0" );
	}

	@Test
	void orderInquiryPrintsTheInvoice() {
		assertHas( testOp( "test.internal.OrderInquiry", "INVOICE", "S1001.001" ),
				"Invoice Number: S1001.001", "Due Date:       02/18/2026", "Amt Paid:       100.00",
				"P5002 02/02/2026 0.00 Credit memo", "00360931 - Signed delivery receipt",
				"Tracking Numbers:\n 1Z999AA10123456784\n, 1Z999AA10123456791\n", "1 1245 5cs 5cs 22.50 5 CS cs=12",
				"Test Succeeded." );
	}

	@Test
	void orderUpdateSubmitCreatesLocksAndUpdatesAnOrder() {
		assertHas( testOp( "test.internal.OrderUpdateSubmit" ), "Order created: S1001...", "Status:         W",
				"Ship Date:      01/01/2020", "2 1245 10cs", "5 19626 1ea", "Test Succeeded." );
		// The log must show the lock held by session with Retain_Lock, the W status, a line for
		// product 19626 and a line sent with Delete=1.
		assertHas( serverLog(), "LOCK_ORDER expect=HEADER_DETAIL", "Session_ID=X3HADN9TO2CP", "Retain_Lock=1",
				"Order_Status=W", "Product_ID=19626", "Order_Qty=10", "Line_Item_ID=4", "Delete=1" );
	}

	@Test
	void orderUpdateSubmitReleasesTheLockWhenLockingFails() {
		String printed = testOp( "test.internal.OrderUpdateSubmit", "S9999" );
		// Locking S9999 fails because another session holds it, yet the job still goes on to
		// release the lock.
		assertHas( printed, "ORDER_LOCKED: Order S9999 is locked by another session. (LOCK_ORDER)",
				"Releasing order lock...", "1 Tests Failed." );
		// The release must not itself report NO_LOCK.
		assertFalse( printed.contains( "NO_LOCK" ), printed );
		// The unlock request is sent for S9999 even after the failed lock.
		assertHas( serverLog(), "REQUEST UNLOCK_ORDER expect=ANY", "Order_No=S9999" );
	}

}
