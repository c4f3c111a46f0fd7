/*
 * Runs the order, invoice, payment, document, history and tax jobs and checks their printed
 * reports. Where a job's request matters, it also checks the logged request. Submissions upload a
 * header with its detail lines and print the reply; inquiries print what one request returns.
 * Failure cases give an unknown order, ship-to, customer, payment or document and expect the error
 * text and "1 Tests Failed.".
 */
package test.std;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import java.io.File;

import org.junit.jupiter.api.Test;

class OrderJobsTest {

	@Test
	void orderInquiryShowsEveryGenerationWithItsShippedLines() {
		// ORDER sends All_Generations=1 and Include_Canceled=0, so both generations of S1001
		// print, while the line containing "Backordered stapler" must be absent.
		String printed = testOp( "OrderInquiry", "ORDER", "S1001" );
		assertHas( printed, "Generation:   #1", "Total:                 132.41", "2 C Deliver to dock 3",
				"Generation:   #2", "Status:         O", "Total:                 59.44",
				"3 3956 2ea 2ea 24.12 ea=1 [2 EA] Toner cartridge 012345678912  TN-881,TN-882", "Test Succeeded." );
		assertFalse( printed.contains( "Backordered stapler" ), printed );
		assertHas( serverLog(), "All_Generations=1", "Include_Canceled=0" );
	}

	@Test
	void orderInquiryPrintsTheInvoice() {
		// INVOICE takes the invoice number with its generation suffix, and the report adds the
		// payments, documents and tracking numbers.
		assertHas( testOp( "OrderInquiry", "INVOICE", "S1001.001" ), "Invoice Number: S1001.001",
				"Disc Date:      01/29/2026", "P5001 01/25/2026 100.00 CHK 2231", "00360932 - Invoice copy",
				" 1Z999AA10123456791 - UPS", "1 1245 5cs 5cs 22.50 cs=12 [5 CS]", "Test Succeeded." );
	}

	@Test
	void orderInquiryReportsAnUnknownOrder() {
		assertHas( testOp( "OrderInquiry", "ORDER", "S9999" ), "INVALID_ORDER: Order S9999 does not exist. (ORDER)",
				"1 Tests Failed." );
	}

	@Test
	void orderSubmitSendsTheOrderAndPrintsTheReply() {
		// The log checks show the internal notes sent as a list and the shipping address sent as a
		// nested map. The detail line that overrides its description sends Desc_Override=1 with an
		// empty PDW_ID.
		assertHas( testOp( "OrderSubmit" ), "Order Number:   S1001", "Status:         B", "PO Number:             FD-375684",
				"Freight:               101.65", "Shipping Instructions: Must notify 24 hours before delivery.",
				"5 19433 32cs 0cs 1.382 cs=24 [] Replacement for Product Description  72-9375", "Test Succeeded." );
		assertHas( serverLog(), "UPLOAD_HEADER_DETAIL SUBMIT_ORDER expect=HEADER_DETAIL", "ShipTo_ID=406",
				"Internal_Notes=[Sampleton Project, 303-555-0100, 01/01/2015]",
				"Shipping_Address={Name=Sampleton Project Jobsite, Address=[100 Example St, Building C]",
				"PDW_ID=12", "Desc_Override=1, PDW_ID=, Unit_Price=1.382, Release_No=72-9375" );
	}

	@Test
	void orderSubmitTagNestsTheTagAlongs() {
		// With TAG, the tag-along products travel inside their parent line's Tag_Alongs list:
		// product 1245 carries 3956 and 19433, and neither is sent as a separate detail line.
		assertHas( testOp( "OrderSubmit", "TAG" ), "Test Succeeded." );
		assertHas( serverLog(), "detail=[{Item_Code=P, Product_ID=1245, Order_Qty=3, Tag_Alongs=[{Item_Code=P, Product_ID=3956, "
				+ "Order_Qty=6, Description=}, {Item_Code=P, Product_ID=19433, Order_Qty=9, Description=This too happens to be a tag-along}]}]" );
	}

	@Test
	void orderSubmitHelpPrintsTheSyntax() {
		// help only prints the syntax, and the server log must hold no SUBMIT_ORDER request.
		assertHas( testOp( "OrderSubmit", "help" ), "Syntax is: OrderSubmit [TAG]", "1 Tests Failed." );
		assertFalse( serverLog().contains( "SUBMIT_ORDER" ) );
	}

	@Test
	void orderUpdateSubmitCreatesLocksAndUpdatesAnOrder() {
		// The job creates the order, locks it with a session ID and Retain_Lock=1, then updates
		// it. The update sets status W, sends product 19626 and marks Line_Item_ID=4 with
		// Delete=1.
		assertHas( testOp( "OrderUpdateSubmit" ), "Order created: S1001...", "Order locked...", "Status:         W",
				"Ship Date:      01/01/2020", "2 1245 10cs", "5 19626 1ea", "Total:                 248.73", "Test Succeeded." );
		assertHas( serverLog(), "LOCK_ORDER expect=HEADER_DETAIL", "Session_ID=X3HADN9TO2CP", "Retain_Lock=1",
				"Order_Status=W", "Product_ID=19626", "Order_Qty=10", "Line_Item_ID=4", "Delete=1" );
	}

	@Test
	void orderUpdateSubmitReleasesTheLockWhenLockingFails() {
		// When locking S9999 fails, the job still sends UNLOCK_ORDER accepting any reply kind, and
		// the output must carry no NO_LOCK report from that release.
		String printed = testOp( "OrderUpdateSubmit", "S9999" );
		assertHas( printed, "ORDER_LOCKED: Order S9999 is locked by another session. (LOCK_ORDER)",
				"Releasing order lock...", "1 Tests Failed." );
		assertFalse( printed.contains( "NO_LOCK" ), printed );
		assertHas( serverLog(), "REQUEST UNLOCK_ORDER expect=ANY", "Order_No=S9999" );
	}

	@Test
	void documentDownloadSavesTheDocument() {
		// The file is deleted first so that a copy left by an earlier run cannot pass the 99-byte
		// length check.
		new File( "/tmp/00360931.pdf" ).delete();
		// The printed path uses backslashes, while the size check opens the file through /tmp; 99
		// appears both in the printed line and in that check.
		assertHas( testOp( "DocumentDownload", "00360931" ), "File Name: \\tmp\\00360931.pdf (99)",
				"\\tmp\\00360931.pdf received.", "Test Succeeded." );
		assertEquals( 99, new File( "/tmp/00360931.pdf" ).length() );
	}

	@Test
	void documentDownloadReportsAnUnknownDocument() {
		assertHas( testOp( "DocumentDownload", "00000000" ), "Document 00000000 does not exist.", "1 Tests Failed." );
	}

	@Test
	void invoiceSubmitSendsTheInvoiceAndPrintsTheReply() {
		assertHas( testOp( "InvoiceSubmit", "406" ), "Order Number:   S1002", "Ship Customer:  Acme Supply Co (406)",
				"Name:    Freuhoff Project Jobsite", "Writer:                WEBSITE",
				"4 339 32cs 32cs 1.382 cs=0 [] Replacement for Product Description  72-9375", "Test Succeeded." );
		assertHas( serverLog(), "UPLOAD_HEADER_DETAIL SUBMIT_INVOICE expect=HEADER_DETAIL", "ShipTo_ID=406",
				"Order_Ref=Invoice Test", "Internal_Notes=Freuhoff Project", "Unit_Price=1.382", "Product_ID=339" );
	}

	@Test
	void invoiceSubmitReportsAnUnknownShipTo() {
		assertHas( testOp( "InvoiceSubmit", "999" ), "INVALID_CUSTOMER: Ship-to 999 does not exist. (SUBMIT_INVOICE)",
				"1 Tests Failed." );
	}

	@Test
	void openOrderInquiryListsTheOpenOrders() {
		// S1001 is listed as generation 2 with total 59.44, the same total OrderInquiry prints for
		// its generation #2. Include_Bids=All is sent although the command gives only the
		// customer.
		assertHas( testOp( "OpenOrderInquiry", "406" ), "S1001 O 2 01/12/2026 02/03/2026 PO-7781 R-12 48.24 3.20 59.44",
				"S1003 B 1 01/28/2026 02/10/2026 PO-7790  310.00 23.10 333.10", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST OPEN_ORDERS expect=TABLE", "Include_Bids=All", "Customer_ID=406" );
	}

	@Test
	void openOrderInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "OpenOrderInquiry", "999" ), "Customer 999 does not exist.", "1 Tests Failed." );
	}

	@Test
	void orderHistoryListsInvoicesAndMonthTotals() {
		// Each month total here comes from one invoice: S0987.001 gives Nov_2025 its 410.00, and
		// S1001.001 gives Jan_2026 its 132.41. With no product named, the request sends
		// Product_ID=0.
		assertHas( testOp( "OrderHistory", "406" ),
				"S1001.001 S1001 1 I 1 1 01/12/2026 01/19/2026 PO-7781 Pat Example R-12 132.41 Ship Customer: Acme Supply North (407)"
				+ " Name: Acme Supply North Address: 200 Depot Rd, Dock 3 City: Denver",
				"S0987.001 S0987 1 I 2 1 11/03/2025 11/05/2025 PO-7702 Lee Buyer  410.00 Ship Customer: Acme Supply Co (406)",
				"Nov_2025: 410.00", "Jan_2026: 132.41", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST ORDER_HISTORY expect=HEADER_DETAIL", "Customer_ID=406", "Product_ID=0" );
	}

	@Test
	void orderHistoryReportsAnUnknownCustomer() {
		assertHas( testOp( "OrderHistory", "999" ), "Customer 999 does not exist.", "1 Tests Failed." );
	}

	@Test
	void paymentInquiryPrintsThePaymentAndItsInvoices() {
		// Payment P5001 of 510.00 is 100.00 on S1001.001 plus 410.00 on S0987.001. Each row ends
		// with what is left: 132.41 - 2.25 - 100.00 = 30.16, and 410.00 - 0.00 - 410.00 = 0.00.
		assertHas( testOp( "PaymentInquiry", "P5001" ), "Payment ID:        P5001", "Payment Amount:    510.00",
				"Payment Reference: CHK 2231", "S1001.001 01/19/2026 132.41 2.25 100.00 30.16",
				"S0987.001 11/05/2025 410.00 0.00 410.00 0.00", "Test Succeeded." );
	}

	@Test
	void paymentInquiryReportsAnUnknownPayment() {
		assertHas( testOp( "PaymentInquiry", "P9999" ), "INVALID_PAYMENT: Payment P9999 does not exist. (PAYMENT)",
				"1 Tests Failed." );
	}

	@Test
	void productHistoryPrintsMonthTotalsAndProductLines() {
		// Only 1245 is in Product_ID_List, yet lines for 3956 print too. The Feb_2026 total of
		// 45.00 equals 1245's 2 × 22.50 and leaves out 3956's 2 × 24.12.
		assertHas( testOp( "ProductHistory", "406", "1245", "01/01/2026" ), "   Feb_2026: 45.00", "Product ID: 1245",
				"   S1010.001 02/04/2026 2 22.50", "Product ID: 3956", "   S1001.002 02/03/2026 2 24.12", "Test Succeeded." );
		assertHas( serverLog(), "Product_ID_List=[1245]", "Start_Date=01/01/2026" );
	}

	@Test
	void productHistoryReportsAnUnknownCustomer() {
		assertHas( testOp( "ProductHistory", "999", "1245" ), "Customer 999 does not exist.", "1 Tests Failed." );
	}

	@Test
	void retrieveReorderPadPrintsEachProduct() {
		assertHas( testOp( "RetrieveReorderPad", "406" ), "Customer ID:     406", "Customer Part#:  AC-PAPER-10",
				"Last Sale Date:  02/03/2026", "Last Sale Price: 24.12", "Suggested Qty:   3", "Test Succeeded." );
	}

	@Test
	void retrieveReorderPadReportsAnUnknownCustomer() {
		assertHas( testOp( "RetrieveReorderPad", "999" ), "Customer 999 does not exist.", "1 Tests Failed." );
	}

	@Test
	void taxCalcRequestSendsTheOrderAndPrintsTheTax() {
		// Tax is calculated from a whole order upload: ship-to, freight, address and detail lines
		// go to CALC_TAX, and the printout shows the tax amount.
		assertHas( testOp( "TaxCalcRequest" ), "Tax Amount:  18.47", "Test Succeeded." );
		assertHas( serverLog(), "UPLOAD_HEADER_DETAIL CALC_TAX expect=RESPONSE", "ShipTo_ID=406", "Freight=2.35",
				"Address=[100 Example St, Building C]", "Product_ID=19433", "Order_Qty=10" );
	}

}
