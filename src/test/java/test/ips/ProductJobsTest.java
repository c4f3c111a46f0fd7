/*
 * Checks the product list inquiry job. Given a customer and product IDs, it prints each product's
 * units, customer parts and classify data. With TIME it sends a fixed request on branch 2 and
 * prints a Time line, and with too few arguments or an unknown customer it fails.
 */
package test.ips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void productListInquiryPrintsEachProduct() {
		// The first argument is the customer and the rest are the products, as the log check below
		// confirms.
		String printed = testOp( "test.ips.IPSProductListInquiry", "68006", "19433", "19626" );
		assertHas( printed, "Product ID:       19433", "Unit List:\n  ea  1  true\n  bx  25  false\n",
				"Customer Part List: NB-FIT-07, NB-ELB-1", "Classify Data:\n   Category: Fittings \n   Material: PVC \n",
				"Product ID:       19626", "Unit Price:       14.60", "Test Succeeded." );
		// Classify Data must appear exactly once in the whole output.
		assertEquals( printed.indexOf( "Classify Data:" ), printed.lastIndexOf( "Classify Data:" ), printed );
		assertHas( serverLog(), "Product_ID_List=[19433, 19626]", "Customer_ID=68006", "Price_Branch=1", "Sell_Qty=5" );
	}

	@Test
	void productListInquiryTimesTheFixedRequest() {
		assertHas( testOp( "test.ips.IPSProductListInquiry", "TIME" ), "Time: ", "Product ID:       19626", "Test Succeeded." );
		// The fixed request's ID list is checked at both ends, along with its branch and sell
		// quantity.
		assertHas( serverLog(), "Price_Branch=2", "Product_ID_List=[113134, 113135, ", "113261, 113262]", "Sell_Qty=1" );
	}

	@Test
	void productListInquiryNeedsACustomerAndAProduct() {
		assertHas( testOp( "test.ips.IPSProductListInquiry", "68006" ), "Synatax is: IPSProductListInquire", "1 Tests Failed." );
	}

	@Test
	void productListInquiryReportsAnUnknownCustomer() {
		// An unknown customer fails with the server's error and the PRODUCT_LIST transfer class.
		assertHas( testOp( "test.ips.IPSProductListInquiry", "999", "19433" ),
				"INVALID_CUSTOMER: Customer 999 does not exist. (PRODUCT_LIST)", "1 Tests Failed." );
	}

}
