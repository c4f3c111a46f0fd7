/*
 * Runs the PDW price and availability job by its full class name. It checks the printed table and
 * the PDW IDs and branches it sent, then two failures: too few words, and a customer the server
 * does not know.
 */
package test.pdw;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void pdwPriceAvailInquiryPrintsEachPdwItem() {
		// Item 13 has an available quantity of 0, and its row must still print in the table.
		assertHas( testOp( "test.pdw.PDWPriceAvailInquiry", "406", "12", "13" ),
				"PDW ID  Unit Price  Available Qty\n12 4.85 120\n13 7.10 0\n", "Test Succeeded." );
		assertHas( serverLog(), "PDW_ID_List=[12, 13]", "Customer_ID=406", "Price_Branch=1", "Stock_Branch=1" );
	}

	@Test
	void pdwPriceAvailInquiryNeedsACustomerAndAPdwID() {
		assertHas( testOp( "test.pdw.PDWPriceAvailInquiry", "406" ), "Syntax is: ProductPriceAvailableInquiry", "1 Tests Failed." );
	}

	@Test
	void pdwPriceAvailInquiryReportsAnUnknownCustomer() {
		assertHas( testOp( "test.pdw.PDWPriceAvailInquiry", "999", "12" ),
				"INVALID_CUSTOMER: Customer 999 does not exist. (PRODUCT_PRICE_AVAIL)", "1 Tests Failed." );
	}

}
