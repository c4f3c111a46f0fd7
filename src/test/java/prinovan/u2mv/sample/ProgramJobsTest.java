/*
 * Runs the sample programs' main methods in this JVM through Jobs.run. It checks what they print
 * and the requests the server logged during that run, such as the fields of each uploaded order.
 */
package prinovan.u2mv.sample;

import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.run;
import static prinovan.u2mv.test.Jobs.serverLog;

import org.junit.jupiter.api.Test;

class ProgramJobsTest {

	@Test
	void connectionSampleRunsEachSample() {
		assertHas( run( ConnectionSample.class ), "Product ID:     14535", "Discount Price: 21.75", "Dimensions:     120 x 0.6 x 0.6",
				"Available Discount: 8.15", "Over 30:            250.00", "S2077.001 ", "Invoice Number: S1497632.001",
				"Total:          160.60", "16757 Ball Valve 3/4in 1 0 133.95", "Order Number: S3001", "16757 133.95 ",
				"Product ID:     1245" );
		// serverLog returns only the log written since this run began, so these lines come from
		// ConnectionSample's order upload.
		assertHas( serverLog(), "UPLOAD_HEADER_DETAIL SUBMIT_ORDER expect=HEADER_DETAIL header={", "Web_Order_No=102",
				"ShipTo_ID=1962", "UOM_Code=cs", "Order_Qty=5" );
	}

	@Test
	void testSampleRunsEachSample() {
		assertHas( run( TestSample.class ), "1245 21.75 40\n3956 9.95 250\n", "Available Discount: 8.15",
				"S2041.001 12/18/2025 250.00 250.00 30+", "Total_Price: 809.65" );
		assertHas( serverLog(), "Product_List=[1245, 3956, 3390, 1047]",
				"UPLOAD_HEADER_DETAIL SUBMIT_ORDER expect=RESPONSE header={", "Web_Order_ID=9999", "Order_Qty=5" );
	}

}
