package prinovan.util;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes binary content of a known size to a file.
 */
public class BinaryFileWriter {

	private final String fileName;

	private final int size;

// ---------- Constructors ----------

	/**
	 * @param fileName the file to write; "\" is taken as a path separator.
	 * @param size number of bytes to write.
	 */
	public BinaryFileWriter( String fileName, int size ) {
		this.fileName = fileName.replace( '\\', '/' );
		this.size = size;
	}

	/**
	 * Reads exactly size bytes from the stream into the file, creating
	 * missing folders.
	 */
	static void copy( InputStream in, File file, int size ) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream( file )) {
			byte [] buffer = new byte [8192];
			while (size > 0) {
				int count = in.read( buffer, 0, Math.min( size, buffer.length ) );
				if (count < 0) {
					throw new EOFException( size + " bytes missing for " + file );
				}
				out.write( buffer, 0, count );
				size -= count;
			}
		}
	}

// ---------- Public Methods ----------

	/**
	 * Returns the path of the file written.
	 */
	public String fileName() {
		return fileName;
	}

	/**
	 * Reads exactly size bytes from the stream and writes them to the file.
	 */
	public void write( InputStream in ) throws IOException {
		copy( in, new File( fileName ), size );
	}

}
