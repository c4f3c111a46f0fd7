package prinovan.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the items of a binary set into the folder targetPath/setName.
 */
public class BinaryFileSetWriter {

	private final File folder;

// ---------- Constructors ----------

	/**
	 * @param setName name of the set, the folder the items go in.
	 * @param targetPath folder of the set folder; "\" is taken as a path separator.
	 */
	public BinaryFileSetWriter( String setName, String targetPath ) {
		folder = new File( targetPath.replace( '\\', '/' ), setName );
	}

// ---------- Public Methods ----------

	/**
	 * Reads exactly size bytes from the stream into the item's file, creating
	 * missing folders.
	 */
	public void writeItem( String itemName, InputStream in, int size ) throws IOException {
		BinaryFileWriter.copy( in, new File( folder, itemName ), size );
	}

}
