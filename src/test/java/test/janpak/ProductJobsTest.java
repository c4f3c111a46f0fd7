/*
 * Checks the quick sell inquiry job. For a customer and effective date it prints each product and
 * sell group with current and previous prices and the matrices behind them. Without a customer it
 * prints its syntax, and a bad date is reported before the unknown customer stops the job.
 */
package test.janpak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void quickSellInquiryPrintsProductsAndSellGroupsWithTheirPrices() {
		// The date argument is sent as Effective_Date, as the log check confirms.
		String printed = testOp( "test.janpak.QuickSellInquiry", "68006", "01/15/2026" );
		assertHas( printed, "Product ID: 1245 Branch: 1 Sell UOM: ea UOM Qty: 1 Last Cost: 18.40 Date Added: 06/01/2025",
				"Current  - Price: 21.75 Cost: 18.40 Effective Date: 01/01/2026 Expire Date: 12/31/2026 Price Matrix {Formula: C*1.18"
				+ " Basis: 2 Branch: 1 Customer ID: 68006 Product ID: 1245", "Cost Matrix {Formula: R-5% Basis: 1 Branch: All Price Class: 10 Sell Group: PIPE",
				"Previous - Price: 20.95", "Price Matrix {Last Sale Price Formula: L*1.10}",
				"Sell Group: VALVE Branch: All Date Added: 03/15/2025", "Test Succeeded." );
		// The Previous line must appear exactly once in the whole output.
		assertEquals( printed.indexOf( "Previous -" ), printed.lastIndexOf( "Previous -" ), printed );
		// Cost Matrix must likewise appear exactly once.
		assertEquals( printed.indexOf( "Cost Matrix" ), printed.lastIndexOf( "Cost Matrix" ), printed );
		assertHas( serverLog(), "Effective_Date=01/15/2026", "Customer_ID=68006" );
	}

	@Test
	void quickSellInquiryNeedsACustomer() {
		assertHas( testOp( "test.janpak.QuickSellInquiry" ), "Syntax is: QuickSellInquiry", "1 Tests Failed." );
	}

	@Test
	void quickSellInquiryReportsAnUnknownCustomerAfterABadDate() {
		// 13/01/2026 has month 13, so the date is rejected; the job goes on, and the server then
		// reports customer 999.
		assertHas( testOp( "test.janpak.QuickSellInquiry", "999", "13/01/2026" ), "Invalid effective date 13/01/2026",
				"INVALID_CUSTOMER: Customer 999 does not exist. (QUICK_SELL)", "1 Tests Failed." );
	}

}
