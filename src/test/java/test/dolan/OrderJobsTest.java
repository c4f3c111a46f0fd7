/*
 * Runs the order inquiry and order submit jobs, then checks the printed order lines and the
 * request each job logged. Both paths carry room tags, and the submit also carries tag-along
 * items.
 */
package test.dolan;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class OrderJobsTest {

	@Test
	void orderInquiryPrintsTheGenerationWithRoomTags() {
		// Each expected line is a whole printed detail row, and the indented Room line is checked
		// as its own fragment.
		assertHas( testOp( "test.dolan.OrderInquiry", "ORDER", "S1001", "1" ),
				"Retrieving order S1001 generation 1...", "Credit Card - VISA xxxx-xxxx-xxxx-4242 09/28",
				"Element Acct: EA-5521 Auth Type: 2",
				"1 1245 5cs 5cs 22.50 cs=12 [5 CS] Copy paper, letter<CR>10 reams 012345678905 R-12A SN100,SN101",
				"    Room: Office 12  Qty: 3  Comment: Under the desk",
				"2 3956 2ea 0ea 9.99 ea=1 [] Desk lamp   12 02/15/2026 40", "3 M Delivery fee 1ea 15.00",
				"Test Succeeded." );
		// Generation=1 in the log shows that the last argument was sent as the generation asked
		// for.
		assertHas( serverLog(), "REQUEST ORDER expect=HEADER_DETAIL", "Generation=1" );
	}

	@Test
	void orderSubmitSendsRoomTagsAndTagAlongs() {
		assertHas( testOp( "test.dolan.OrderSubmit", "ROOM" ),
				"Order Number:   S1001", "    Room: Master Bedroom  Qty: 3  Comment: Corner placement", "Test Succeeded." );
		// Both room tags and both tag-along items must appear in the submit request, each list in
		// this order.
		assertHas( serverLog(), "UPLOAD_HEADER_DETAIL SUBMIT_ORDER expect=HEADER_DETAIL",
				"Room_Tags=[{Room=Master Bedroom, Qty=3, Comment=Corner placement}, {Room=Bedroom, Qty=2, Comment=Rear corners}]",
				"Tag_Alongs=[{Item_Code=P, Product_ID=3956, Order_Qty=15, Sell_Unit=ea}, {Item_Code=P, Product_ID=19433, Order_Qty=25, Sell_Unit=ea}]",
				"Description=Additional comment, Desc_Override=0" );
	}

}
