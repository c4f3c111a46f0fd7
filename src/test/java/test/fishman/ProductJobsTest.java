/*
 * Checks that the image refresh job writes each image of a set under /tmp/images/web-images with
 * the same content as its file under stubs/data/files. A refresh with no images is reported as a
 * failure.
 */
package test.fishman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static prinovan.u2mv.test.Jobs.assertHas;
import static prinovan.u2mv.test.Jobs.testOp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ProductJobsTest {

	@Test
	void imageDownloadWritesEachImageOfTheSet() throws IOException {
		Path set = Path.of( "/tmp/images/web-images" );
		// Deleting both files first ensures the comparison reads files written by this run.
		Files.deleteIfExists( set.resolve( "IMG-1245.jpg" ) );
		Files.deleteIfExists( set.resolve( "IMG-3956.jpg" ) );
		assertHas( testOp( "test.fishman.ImageDownload", "2" ), "Receiving: web-images containing 2 items.", "Test Succeeded." );
		for (String name: new String[] { "IMG-1245.jpg", "IMG-3956.jpg" }) {
			// Each written image is compared as text with its source file of the same name.
			assertEquals( Files.readString( Path.of( "stubs/data/files", name ) ), Files.readString( set.resolve( name ) ) );
		}
	}

	@Test
	void imageDownloadReportsNoImages() {
		assertHas( testOp( "test.fishman.ImageDownload", "0" ), "NO_ITEMS: No images to refresh. (REFRESH_IMAGES)",
				"1 Tests Failed." );
	}

}
