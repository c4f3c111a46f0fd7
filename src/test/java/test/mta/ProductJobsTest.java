/*
 * Checks the contact price and availability inquiry. A contact with products prints unit price,
 * list price and stock for each product. Fewer than a contact and one product prints the syntax,
 * and an unknown contact fails with the server's error.
 */
package test.mta;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.serverLog;
import static prinovan.u2mv.test.Jobs.testOp;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void contactPriceAvailInquiryPrintsEachProduct() {
		assertHas( testOp( "test.mta.ContactPriceAvailInquiry", "77", "1245", "3956" ),
				"Product ID: 1245  Unit Price: 21.75  List Price: 24.95  Stock Qty: 40",
				"Product ID: 3956  Unit Price: 9.95  List Price: 11.40  Stock Qty: 250", "Test Succeeded." );
		// Both price and stock are requested for branch 1.
		assertHas( serverLog(), "Contact_ID=77", "Product_ID_List=[1245, 3956]", "Price_Branch=1", "Stock_Branch=1" );
	}

	@Test
	void contactPriceAvailInquiryNeedsAContactAndAProduct() {
		assertHas( testOp( "test.mta.ContactPriceAvailInquiry", "77" ), "Syntax is: ContactPriceAvailInquiry", "1 Tests Failed." );
	}

	@Test
	void contactPriceAvailInquiryReportsAnUnknownContact() {
		// The error names the PRODUCT_PRICE_AVAIL transfer class that refused the contact.
		assertHas( testOp( "test.mta.ContactPriceAvailInquiry", "999", "1245" ),
				"INVALID_CONTACT: Contact 999 does not exist. (PRODUCT_PRICE_AVAIL)", "1 Tests Failed." );
	}

}
