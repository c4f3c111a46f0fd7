package prinovan.u2mv;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import prinovan.config.PropertiesWrapper;
import prinovan.u2mv.result.BinaryResult;
import prinovan.u2mv.result.BinarySetResult;
import prinovan.u2mv.result.CollectionResult;
import prinovan.u2mv.result.Field;
import prinovan.u2mv.result.HeaderDetailCollection;
import prinovan.u2mv.result.HeaderDetailResult;
import prinovan.u2mv.result.MultiRowResult;
import prinovan.u2mv.result.ResponseResult;
import prinovan.u2mv.result.Result;
import prinovan.u2mv.result.ResultHandler;
import prinovan.u2mv.result.RowResult;
import prinovan.u2mv.result.TableCollection;
import prinovan.u2mv.result.TableResult;
import prinovan.util.BinaryFileSetWriter;
import prinovan.util.BinaryFileWriter;

/**
 * Connection -- A logged-in session with the application server.  Each
 * request names a transfer class and the kind of reply it wants.
 */
public class Connection {

	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;

	/** The pool slot of a pooled connection, or -1. */
	int poolSlot = -1;

	/** True once close() has been called. */
	boolean closed = false;

	/** True once an I/O failure has left the connection unusable. */
	boolean faulted = false;

	/** Item count announced by the last binary set reply. */
	private int setItemCount = 0;

// ---------- Constructors ----------

	/**
	 * Connects and logs in with the settings host, user, password and
	 * timeout (milliseconds).
	 * @param config connection settings.
	 * @param port server port.
	 */
	public Connection( PropertiesWrapper config, int port ) {
		this( config.getString( "host", "localhost" ), config.getString( "user" ),
				config.getString( "password" ), port, config.getInt( "timeout", 15000 ) );
	}

	/**
	 * Connects and logs in.
	 * @param host server host.
	 * @param user user name.
	 * @param password password.
	 * @param port server port.
	 * @param timeout connect and read timeout in milliseconds.
	 */
	public Connection( String host, String user, String password, int port, int timeout ) {
		socket = new Socket();
		try {
			socket.connect( new InetSocketAddress( host, port ), timeout );
			socket.setSoTimeout( timeout );
			in = new BufferedInputStream( socket.getInputStream() );
			out = socket.getOutputStream();
			send( "LOGIN", user, password );
			String[] reply = readMessage();
			if (!reply[0].equals( "OK" )) {
				throw new ConnectionFault( "Login to " + host + ":" + port + " refused: " +
						reply[reply.length - 1], null );
			}
		} catch (IOException | RuntimeException e) {
			faulted = true;
			logout();
			throw e instanceof ConnectionFault ? (ConnectionFault)e :
				new ConnectionFault( "Cannot connect to " + host + ":" + port + ": " + e.getMessage(), e );
		}
	}

// ---------- Public Methods ----------

	/**
	 * Sends a request and returns the reply, whatever its kind.
	 */
	public Result sendRequest( String transferClass, Map<String, ?> params ) throws Contingency {
		return request( Result.class, "REQUEST", transferClass, "ANY", params );
	}

	/**
	 * Sends a request and delivers the reply to the handler: startTransfer,
	 * the reply, each of its items (rows or members), each item's items to
	 * the nested handler when there is one, then endTransfer.
	 * @return the reply.
	 */
	public Result sendRequest( String transferClass, Map<String, ?> params, ResultHandler handler )
			throws Contingency {
		Result result = sendRequest( transferClass, params );
		handler.startTransfer( result );
		handler.storeResult( result );
		ResultHandler nested = handler.getNestedHandler();
		for (Result item: items( result )) {
			handler.storeResult( item );
			if (nested != null) {
				for (Result subItem: items( item )) {
					nested.storeResult( subItem );
				}
			}
		}
		handler.endTransfer();
		return result;
	}

	/**
	 * Sends a request that answers with a single row.
	 */
	public ResponseResult requestResponse( String transferClass, Map<String, ?> params ) throws Contingency {
		return request( ResponseResult.class, "REQUEST", transferClass, "RESPONSE", params );
	}

	/**
	 * Sends a request that answers with a table.
	 */
	public TableResult requestTable( String transferClass, Map<String, ?> params ) throws Contingency {
		return request( TableResult.class, "REQUEST", transferClass, "TABLE", params );
	}

	/**
	 * Sends a request that answers with a header and detail rows.
	 */
	public HeaderDetailResult requestHeaderDetail( String transferClass, Map<String, ?> params )
			throws Contingency {
		return request( HeaderDetailResult.class, "REQUEST", transferClass, "HEADER_DETAIL", params );
	}

	/**
	 * Sends a request that answers with a collection of tables.
	 */
	public TableCollection requestTableCollection( String transferClass, Map<String, ?> params )
			throws Contingency {
		return request( TableCollection.class, "REQUEST", transferClass, "TABLE_COLLECTION", params );
	}

	/**
	 * Sends a request that announces a binary resource.
	 */
	public BinaryResult requestBinary( String transferClass, Map<String, ?> params ) throws Contingency {
		return request( BinaryResult.class, "REQUEST", transferClass, "BINARY", params );
	}

	/**
	 * Sends a request that announces a set of binary items.
	 */
	public BinarySetResult requestBinarySet( String transferClass, Map<String, ?> params )
			throws Contingency {
		return request( BinarySetResult.class, "REQUEST", transferClass, "BINARY_SET", params );
	}

	/**
	 * Fetches the binary resource announced by the last reply into the writer.
	 */
	public void getBinary( BinaryFileWriter writer ) throws Contingency {
		try {
			send( "BINARY" );
			writer.write( in );
		} catch (IOException e) {
			throw fault( e );
		}
	}

	/**
	 * Fetches the items of the binary set announced by the last reply into
	 * the writer.
	 */
	public void getBinarySet( BinaryFileSetWriter writer ) throws Contingency {
		try {
			send( "BINARY_SET" );
			for (int n = 0; n < setItemCount; n++) {
				String[] item = readMessage();
				writer.writeItem( item[1], in, Integer.parseInt( item[2] ) );
			}
		} catch (IOException e) {
			throw fault( e );
		}
	}

	/**
	 * Uploads a row; the server answers with a single row.
	 */
	public ResponseResult uploadRow( String transferClass, Map<String, ?> row ) throws Contingency {
		return request( ResponseResult.class, "UPLOAD", transferClass, "RESPONSE", row );
	}

	/**
	 * Uploads the row as a one-row table; the server answers with a single row.
	 */
	public ResponseResult uploadTable( String transferClass, Map<String, ?> row ) throws Contingency {
		List<Map<String, ?>> rows = Collections.<Map<String, ?>>singletonList( row );
		List<Field> schema = Wire.infer( rows );
		return exchange( ResponseResult.class, "UPLOAD_TABLE", transferClass, "RESPONSE",
				Wire.schemaText( schema ), Wire.encodeRows( schema, rows, 2 ) );
	}

	/**
	 * Uploads a header and detail rows; the server answers with a single row.
	 */
	public ResponseResult uploadHeaderDetail( String transferClass, Map<String, ?> header,
			List<? extends Map<String, ?>> detail ) throws Contingency {
		return headerDetail( ResponseResult.class, "RESPONSE", transferClass, header, detail );
	}

	/**
	 * Uploads a header and detail rows; the server answers with a header and
	 * detail rows.
	 */
	public HeaderDetailResult submitHeaderDetail( String transferClass, Map<String, ?> header,
			List<? extends Map<String, ?>> detail ) throws Contingency {
		return headerDetail( HeaderDetailResult.class, "HEADER_DETAIL", transferClass, header, detail );
	}

	/**
	 * Uploads a header and detail rows; the reply may be of any kind.
	 */
	public Result sendHeaderDetail( String transferClass, Map<String, ?> header,
			List<? extends Map<String, ?>> detail ) throws Contingency {
		return headerDetail( Result.class, "ANY", transferClass, header, detail );
	}

	/**
	 * Returns a pooled connection to its pool; logs out and closes any
	 * other.  A second call does nothing.
	 */
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		if (poolSlot >= 0) {
			ConnectionPool.release( this );
		} else {
			logout();
		}
	}

	/**
	 * Logs out, when still possible, and closes the socket.
	 */
	void logout() {
		try {
			if (!faulted && socket.isConnected() && !socket.isClosed()) {
				send( "LOGOUT" );
				readMessage();
			}
		} catch (IOException e) {
			faulted = true;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				faulted = true;
			}
		}
	}

// ---------- Private Methods ----------

	private <T extends Result> T request( Class<T> kind, String verb, String transferClass,
			String expect, Map<String, ?> params ) throws Contingency {
		List<Field> schema = Wire.infer( Collections.singletonList( params ) );
		return exchange( kind, verb, transferClass, expect, Wire.schemaText( schema ),
				Wire.encodeRow( schema, params, 2 ) );
	}

	private <T extends Result> T headerDetail( Class<T> kind, String expect, String transferClass,
			Map<String, ?> header, List<? extends Map<String, ?>> detail ) throws Contingency {
		List<Field> headerSchema = Wire.infer( Collections.singletonList( header ) );
		List<Field> detailSchema = Wire.infer( detail );
		return exchange( kind, "UPLOAD_HEADER_DETAIL", transferClass, expect,
				Wire.schemaText( headerSchema ), Wire.encodeRow( headerSchema, header, 2 ),
				Wire.schemaText( detailSchema ), Wire.encodeRows( detailSchema, detail, 2 ) );
	}

	private <T extends Result> T exchange( Class<T> kind, String... parts ) throws Contingency {
		Result result;
		try {
			send( parts );
			result = receive();
		} catch (IOException e) {
			throw fault( e );
		}
		if (!kind.isInstance( result )) {
			throw new UnexpectedResult( parts[2], result );
		}
		return kind.cast( result );
	}

	/**
	 * Reads a reply and builds its result; throws the Contingency or
	 * ServerError it reports.
	 */
	private Result receive() throws IOException, Contingency {
		String[] reply = readMessage();
		String transferClass = reply.length > 1 ? reply[1] : "";
		switch (reply[0]) {
		case "OK":
			return new ResponseResult( transferClass, new ArrayList<Field>(), new LinkedHashMap<String, Object>() );
		case "RESPONSE":
			List<Field> fields = Wire.parseSchema( reply[2] );
			return new ResponseResult( transferClass, fields, Wire.decodeRow( transferClass, fields, reply[3], 2 ) );
		case "TABLE":
			fields = Wire.parseSchema( reply[2] );
			return new TableResult( transferClass, fields, Wire.decodeRows( transferClass, fields, reply[3], 2 ) );
		case "HEADER_DETAIL":
			fields = Wire.parseSchema( reply[2] );
			RowResult header = new RowResult( transferClass, fields,
					Wire.decodeRow( transferClass, fields, reply[3], 2 ) );
			fields = Wire.parseSchema( reply[4] );
			return new HeaderDetailResult( transferClass, header, fields,
					Wire.decodeRows( transferClass, fields, reply[5], 2 ) );
		case "TABLE_COLLECTION":
			List<TableResult> tables = new ArrayList<TableResult>();
			for (int n = Integer.parseInt( reply[2] ); n > 0; n--) {
				tables.add( (TableResult)receive() );
			}
			return new TableCollection( transferClass, tables );
		case "HEADER_DETAIL_COLLECTION":
			List<HeaderDetailResult> members = new ArrayList<HeaderDetailResult>();
			for (int n = Integer.parseInt( reply[2] ); n > 0; n--) {
				members.add( (HeaderDetailResult)receive() );
			}
			return new HeaderDetailCollection( transferClass, members );
		case "BINARY":
			return new BinaryResult( transferClass, reply[2], Integer.parseInt( reply[3] ) );
		case "BINARY_SET":
			setItemCount = Integer.parseInt( reply[3] );
			return new BinarySetResult( transferClass, reply[2], setItemCount );
		case "CONTINGENCY":
			throw new Contingency( transferClass, reply[2], reply[3] );
		case "ERROR":
			throw new ServerError( transferClass, reply[2] );
		default:
			throw new IOException( "Unknown reply: " + reply[0] );
		}
	}

	/**
	 * Returns the items of a result: the rows of a table, the members of a
	 * collection, none for anything else.
	 */
	private static List<Result> items( Result result ) {
		List<Result> items = new ArrayList<Result>();
		if (result instanceof MultiRowResult) {
			MultiRowResult rows = (MultiRowResult)result;
			for (int n = 0; n < rows.rowCount(); n++) {
				items.add( rows.getRowResult( n ) );
			}
		} else if (result instanceof CollectionResult) {
			CollectionResult collection = (CollectionResult)result;
			for (int n = 0; n < collection.collectionSize(); n++) {
				items.add( collection.getResult( n ) );
			}
		}
		return items;
	}

	/**
	 * Sends a message: its parts joined by the attribute mark, ended by
	 * the item mark.
	 */
	private void send( String... parts ) throws IOException {
		String message = String.join( String.valueOf( Wire.mark( 1 ) ), parts ) + Wire.mark( 0 );
		out.write( message.getBytes( StandardCharsets.ISO_8859_1 ) );
		out.flush();
	}

	/**
	 * Reads a message up to the item mark and returns its parts.
	 */
	private String[] readMessage() throws IOException {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != 0xFF) {
			if (b < 0) {
				throw new IOException( "Connection closed by the server." );
			}
			buff.write( b );
		}
		return Wire.split( new String( buff.toByteArray(), StandardCharsets.ISO_8859_1 ), 1 );
	}

	private ConnectionFault fault( IOException e ) {
		faulted = true;
		return new ConnectionFault( "Connection failed: " + e.getMessage(), e );
	}

}
