/*
 * Runs the product price, stock and description jobs and checks their printed rows and the ID
 * lists they sent. Arguments are positional: a customer and then product IDs, or product IDs
 * followed by a keyword such as BRANCH or CUST that introduces further values. Too few words make
 * the job print its syntax, and the test counts as failed.
 */
package test.std;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void priceAvailInquiryPrintsEachProduct() {
		// All product IDs after the customer go in one request as Product_ID_List, with the price
		// and stock branches sent as 1.
		assertHas( testOp( "PriceAvailInquiry", "406", "1245", "3956" ),
				"Product ID: 1245  Unit Price: 21.75  List Price: 24.95  Stock Qty: 40  Price Per: 1",
				"Product ID: 3956  Unit Price: 9.95  List Price: 11.40  Stock Qty: 250  Price Per: 12", "Test Succeeded." );
		assertHas( serverLog(), "Product_ID_List=[1245, 3956]", "Customer_ID=406", "Price_Branch=1", "Stock_Branch=1" );
	}

	@Test
	void priceAvailInquiryNeedsACustomerAndAProduct() {
		assertHas( testOp( "PriceAvailInquiry", "406" ), "Syntax is: PriceAvailInquiry", "1 Tests Failed." );
	}

	@Test
	void priceAvailInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "PriceAvailInquiry", "999", "1245" ),
				"INVALID_CUSTOMER: Customer 999 does not exist. (PRODUCT_PRICE_AVAIL)", "1 Tests Failed." );
	}

	@Test
	void priceAvailInquiryQBPrintsTheBreaksOfEachProduct() {
		// The QB job adds Incl_Qty_Breaks=1 and prints each break under its product. The expected
		// text pins the break quantity and "Break Price" with no space between them. Product 3956
		// prints no breaks.
		assertHas( testOp( "PriceAvailInquiryQB", "406", "1245", "3956" ),
				"Product ID: 1245  Unit Price: 21.75  List Price: 24.95  Stock Qty: 40\n"
				+ "      Break Quantity: 10Break Price: 20.50\n      Break Quantity: 50Break Price: 19.75\n"
				+ "Product ID: 3956  Unit Price: 9.95  List Price: 11.40  Stock Qty: 250\n", "Test Succeeded." );
		assertHas( serverLog(), "Incl_Qty_Breaks=1", "Product_ID_List=[1245, 3956]" );
	}

	@Test
	void priceAvailInquiryQBNeedsACustomerAndAProduct() {
		// The QB job prints the same syntax text as the plain job.
		assertHas( testOp( "PriceAvailInquiryQB", "406" ), "Syntax is: PriceAvailInquiry", "1 Tests Failed." );
	}

	@Test
	void priceAvailInquiryQBReportsAnUnknownCustomer() {
		assertHas( testOp( "PriceAvailInquiryQB", "999", "1245" ),
				"INVALID_CUSTOMER: Customer 999 does not exist. (PRODUCT_PRICE_AVAIL)", "1 Tests Failed." );
	}

	@Test
	void priceInquiryPrintsThePrice() {
		// The third word is sent as Sell_Qty; with only customer and product the job prints its
		// syntax.
		assertHas( testOp( "PriceInquiry", "406", "1245", "10" ), "Product:    1245", "Sell Price: 21.75", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST PRODUCT_PRICE expect=RESPONSE", "Customer_ID=406", "Sell_Qty=10" );
	}

	@Test
	void priceInquiryNeedsCustomerProductAndQuantity() {
		assertHas( testOp( "PriceInquiry", "406", "1245" ), "Syntax is: PriceInquiry", "1 Tests Failed." );
	}

	@Test
	void priceInquiryReportsAnUnknownProduct() {
		assertHas( testOp( "PriceInquiry", "406", "999", "10" ),
				"INVALID_PRODUCT: Product 999 does not exist. (PRODUCT_PRICE)", "1 Tests Failed." );
	}

	@Test
	void prodBranchAvailInquiryPrintsTheStockOfEachBranch() {
		// Words before BRANCH are product IDs, and words after it are sent as Branch_List=[1, 2].
		// Product 3956 prints only branch 1.
		assertHas( testOp( "ProdBranchAvailInquiry", "1245", "3956", "BRANCH", "1", "2" ),
				"Product ID: 1245\n   Sell Unit: ea\n   Unit Qty: 1\n   Branch: 1   Qty: 40\n   Branch: 2   Qty: 15\n",
				"Product ID: 3956\n   Sell Unit: cs\n   Unit Qty: 12\n   Branch: 1   Qty: 250\n", "Test Succeeded." );
		assertHas( serverLog(), "Branch_List=[1, 2]", "Product_ID_List=[1245, 3956]" );
	}

	@Test
	void prodBranchAvailInquiryNeedsBranches() {
		assertHas( testOp( "ProdBranchAvailInquiry", "1245", "3956" ), "Syntax is: ProdBranchAvailInquiry", "1 Tests Failed." );
	}

	@Test
	void productInquiryPrintsEachProduct() {
		// CUST 406 adds Customer_ID=406 to the request, and the report ends with a count: "2
		// Products found." for the two IDs asked for.
		assertHas( testOp( "ProductInquiry", "1245", "3956", "CUST", "406" ), "Product ID:       1245", "UPC:              012345678905",
				"Units of Measure:\n  ea  1  true\n  bdl  10  false\n", "Customer Part List: AC-PIPE-12, AC-CU-1",
				"Classify Data:\n   Category: Pipe \n   Tags: copper type-l \n", "Catalog No:       BV-34",
				"Volume:           0.01\n\n2 Products found.", "Test Succeeded." );
		assertHas( serverLog(), "REQUEST PRODUCT expect=TABLE", "Product_ID_List=[1245, 3956]", "Customer_ID=406" );
	}

	@Test
	void productInquiryNeedsArguments() {
		assertHas( testOp( "ProductInquiry" ), "Syntax is: ProductInquiry", "1 Tests Failed." );
	}

	@Test
	void productInquiryReportsNoMatchForADescription() {
		// DESC searches by the following words, and the server's NO_ITEMS text repeats them as one
		// phrase.
		assertHas( testOp( "ProductInquiry", "DESC", "red", "pipe" ), "NO_ITEMS: No products match red pipe. (PRODUCT)",
				"1 Tests Failed." );
	}

}
