/*
 * Runs the image download job and checks what it prints and what it writes. A plain name is saved
 * under /temp with its byte count, a name containing .. is refused, and an unknown image is
 * reported as a failure.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.testOp;

import java.io.File;

import org.junit.jupiter.api.Test;

class OrderJobsTest {

	@Test
	void imageDownloadSavesTheInvoiceImageUnderTemp() {
		// Deleting the file first makes the length check below prove that this run wrote it.
		new File( "/temp/IMG7.tif" ).delete();
		assertHas( testOp( "test.ImageDownload", "IMG7" ), "File Name: IMG7.tif (73)", "Test Succeeded." );
		// The 73 bytes on disk must match the size printed in the File Name line.
		assertEquals( 73, new File( "/temp/IMG7.tif" ).length() );
	}

	@Test
	void imageDownloadRefusesANameOutsideTemp() {
		assertHas( testOp( "test.ImageDownload", "../IMG7" ), "Invalid file name: ../IMG7.tif", "1 Tests Failed." );
	}

	@Test
	void imageDownloadReportsAnUnknownImage() {
		assertHas( testOp( "test.ImageDownload", "IMG0" ), "INVALID_IMAGE: No image IMG0. (INVOICE)", "1 Tests Failed." );
	}

}
