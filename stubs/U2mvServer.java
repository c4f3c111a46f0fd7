// U2mvServer: a plain stand-in for the application server the client library talks to,
// for development and tests; it is not the real server.
// Run from the project root: java stubs/U2mvServer.java conf/dev.config
// Replies come from stubs/data/<class>.json; every decoded request is printed to stdout.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class U2mvServer {

	static final char IM = 0xFF, AM = 0xFE;
	static final Path DATA = Path.of( "stubs", "data" );
	static final Pattern PARAM = Pattern.compile( "\\$\\{([^}]*)\\}" );
	static String user, password;

	public static void main( String[] args ) throws IOException {
		System.setOut( new PrintStream( new FileOutputStream( FileDescriptor.out ), true, StandardCharsets.ISO_8859_1 ) );
		Properties config = new Properties();
		try (Reader r = new FileReader( args.length > 0 ? args[0] : "conf/dev.config", StandardCharsets.ISO_8859_1 )) {
			config.load( r );
		}
		int basePort = Integer.parseInt( config.getProperty( "basePort" ).trim() );
		int poolSize = Integer.parseInt( config.getProperty( "poolSize", "1" ).trim() );
		user = config.getProperty( "user", "" ).trim();
		password = config.getProperty( "password", "" ).trim();
		InetAddress loopback = InetAddress.getByName( "127.0.0.1" );
		for (int i = 0; i < poolSize; i++) {
			int port = basePort + i;
			ServerSocket server = new ServerSocket( port, 200, loopback );
			new Thread( () -> {
				while (true) {
					try {
						new Thread( new Session( server.accept(), port ) ).start();
					} catch (IOException e) {
						log( "accept on port " + port + ": " + e );
					}
				}
			} ).start();
		}
		log( "U2mvServer listening on 127.0.0.1 ports " + basePort + "-" + (basePort + poolSize - 1) + ", data " + DATA.toAbsolutePath() );
	}

	static void log( String line ) {
		System.out.println( line );
		System.out.flush();
	}

	static char mark( int k ) {
		return (char) (0xFF - k);
	}

	static String[] split( String s, int k ) {
		return s.split( Pattern.quote( String.valueOf( mark( k ) ) ), -1 );
	}

	static String text( Object o ) {
		return o == null ? "" : o.toString().replaceAll( "[^\\x00-\\xEF]", "?" );
	}

	// ---------- Schema and values ----------

	/** A schema field: kind 's' scalar, 'l' list, 'm' map, 't' table (0 while undecided). */
	static final class Field {
		String name, subset;
		char kind;
		List<Field> kids = new ArrayList<>();
	}

	static List<Field> parseSchema( String s, int[] p ) {
		List<Field> fs = new ArrayList<>();
		if (p[0] >= s.length() || s.charAt( p[0] ) == '}') return fs;
		do {
			Field f = new Field();
			f.name = token( s, p );
			if (eat( s, p, '@' )) f.subset = token( s, p );
			f.kind = f.subset != null ? 'l' : 's';
			if (eat( s, p, '[' )) {
				f.kind = eat( s, p, '{' ) ? 't' : 'l';
				if (f.kind == 't') f.kids = parseSchema( s, p );
				p[0] += f.kind == 't' ? 2 : 1;
			} else if (eat( s, p, '{' )) {
				f.kind = 'm';
				f.kids = parseSchema( s, p );
				p[0]++;
			}
			fs.add( f );
		} while (eat( s, p, ',' ));
		return fs;
	}

	static String token( String s, int[] p ) {
		int start = p[0];
		while (p[0] < s.length() && ",[]{}@".indexOf( s.charAt( p[0] ) ) < 0) p[0]++;
		return s.substring( start, p[0] );
	}

	static boolean eat( String s, int[] p, char c ) {
		if (p[0] >= s.length() || s.charAt( p[0] ) != c) return false;
		p[0]++;
		return true;
	}

	static Map<String, Object> decodeRow( List<Field> fs, String v, int k ) {
		String[] parts = split( v, k );
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < fs.size(); i++) row.put( fs.get( i ).name, decodeValue( fs.get( i ), i < parts.length ? parts[i] : "", k + 1 ) );
		return row;
	}

	static Object decodeValue( Field f, String v, int k ) {
		switch (f.kind) {
			case 'l': return v.isEmpty() ? new ArrayList<String>() : new ArrayList<>( Arrays.asList( split( v, k ) ) );
			case 'm': return decodeRow( f.kids, v, k );
			case 't': return decodeRows( f.kids, v, k );
			default: return v;
		}
	}

	static List<Map<String, Object>> decodeRows( List<Field> fs, String v, int k ) {
		List<Map<String, Object>> rows = new ArrayList<>();
		if (!v.isEmpty()) for (String r : split( v, k )) rows.add( decodeRow( fs, r, k + 1 ) );
		return rows;
	}

	/** Works out a schema from JSON rows: union of keys in first-seen order; table beats list beats scalar. */
	static void fields( List<Field> fs, Object row ) {
		for (Map.Entry<?, ?> e : map( row ).entrySet()) {
			Field f = null;
			for (Field x : fs) if (x.name.equals( e.getKey() )) f = x;
			if (f == null) {
				f = new Field();
				f.name = (String) e.getKey();
				fs.add( f );
			}
			Object v = e.getValue();
			if (v instanceof Map) {
				f.kind = 'm';
				fields( f.kids, v );
			} else if (v instanceof List) {
				for (Object x : (List<?>) v) {
					if (x instanceof Map) {
						f.kind = 't';
						fields( f.kids, x );
					}
				}
				if (f.kind != 't') f.kind = 'l';
			} else if (v != null && f.kind == 0) f.kind = 's';
		}
	}

	static List<Field> fieldsOf( List<?> rows ) {
		List<Field> fs = new ArrayList<>();
		for (Object r : rows) fields( fs, r );
		return fs;
	}

	static String schema( List<Field> fs ) {
		StringJoiner j = new StringJoiner( "," );
		for (Field f : fs) {
			String s = f.name + (f.subset != null ? "@" + f.subset : "");
			if (f.kind == 'l' && f.subset == null) s += "[]";
			if (f.kind == 'm') s += "{" + schema( f.kids ) + "}";
			if (f.kind == 't') s += "[{" + schema( f.kids ) + "}]";
			j.add( s );
		}
		return j.toString();
	}

	static String encodeRow( List<Field> fs, Object row, int k ) {
		Map<?, ?> m = map( row );
		StringJoiner j = new StringJoiner( String.valueOf( mark( k ) ) );
		for (Field f : fs) j.add( encodeValue( f, m.get( f.name ), k + 1 ) );
		return j.toString();
	}

	static String encodeValue( Field f, Object v, int k ) {
		if (f.kind == 'm') return encodeRow( f.kids, v, k );
		if (f.kind == 't') return encodeRows( f.kids, v, k );
		if (f.kind == 'l' && v instanceof List) {
			StringJoiner j = new StringJoiner( String.valueOf( mark( k ) ) );
			for (Object x : (List<?>) v) j.add( text( x ) );
			return j.toString();
		}
		return text( v );
	}

	static String encodeRows( List<Field> fs, Object rows, int k ) {
		StringJoiner j = new StringJoiner( String.valueOf( mark( k ) ) );
		for (Object r : list( rows )) j.add( encodeRow( fs, r, k + 1 ) );
		return j.toString();
	}

	/** A request value by name; A.B names value B of the map A. */
	static Object param( Map<?, ?> params, String name ) {
		int dot = name.indexOf( '.' );
		return dot < 0 ? params.get( name ) : map( params.get( name.substring( 0, dot ) ) ).get( name.substring( dot + 1 ) );
	}

	/** Keeps at most count rows, members or items of a reply, when the request carries a count. */
	static Map<?, ?> limit( Map<?, ?> r, String count ) {
		if (!count.matches( "\\d{1,9}" )) return r;
		int n = Integer.parseInt( count );
		Map<Object, Object> m = new LinkedHashMap<>( r );
		for (String key : List.of( "rows", "members", "files" )) {
			List<?> l = list( m.get( key ) );
			if (l.size() > n) m.put( key, l.subList( 0, n ) );
		}
		return m;
	}

	static List<?> list( Object o ) {
		return o instanceof List ? (List<?>) o : List.of();
	}

	static Map<?, ?> map( Object o ) {
		return o instanceof Map ? (Map<?, ?>) o : Map.of();
	}

	// ---------- JSON ----------

	static final class Json {
		final String s;
		int i;

		Json( String s ) {
			this.s = s;
		}

		/** Values are String (numbers and booleans as their text), List, LinkedHashMap or null. */
		Object value() {
			char c = skip();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				if (skip() == '}') { i++; return m; }
				do {
					skip();
					String key = string();
					if (skip() != ':') throw error();
					i++;
					m.put( key, value() );
				} while (next( ',', '}' ));
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				if (skip() == ']') { i++; return l; }
				do l.add( value() ); while (next( ',', ']' ));
				return l;
			}
			if (c == '"') return string();
			int start = i;
			while (i < s.length() && ",]} \t\r\n".indexOf( s.charAt( i ) ) < 0) i++;
			String word = s.substring( start, i );
			if (word.isEmpty()) throw error();
			return word.equals( "null" ) ? null : word;
		}

		boolean next( char more, char end ) {
			char c = skip();
			i++;
			if (c == more) return true;
			if (c != end) throw error();
			return false;
		}

		String string() {
			if (s.charAt( i ) != '"') throw error();
			StringBuilder b = new StringBuilder();
			for (i++; s.charAt( i ) != '"'; i++) {
				char c = s.charAt( i );
				if (c == '\\') {
					c = s.charAt( ++i );
					int x = "bfnrt".indexOf( c );
					if (c == 'u') {
						c = (char) Integer.parseInt( s.substring( i + 1, i + 5 ), 16 );
						i += 4;
					} else if (x >= 0) c = "\b\f\n\r\t".charAt( x );
				}
				b.append( c );
			}
			i++;
			return b.toString();
		}

		char skip() {
			while (i < s.length() && Character.isWhitespace( s.charAt( i ) )) i++;
			if (i >= s.length()) throw error();
			return s.charAt( i );
		}

		IllegalArgumentException error() {
			return new IllegalArgumentException( "bad JSON at offset " + i );
		}
	}

	// ---------- Connection ----------

	static final class Session implements Runnable {
		final Socket socket;
		final int port;
		InputStream in;
		OutputStream out;
		String pendingKind;
		List<String> pendingNames = new ArrayList<>();
		List<byte[]> pendingData = new ArrayList<>();

		Session( Socket socket, int port ) {
			this.socket = socket;
			this.port = port;
		}

		public void run() {
			try (socket) {
				in = new BufferedInputStream( socket.getInputStream() );
				out = new BufferedOutputStream( socket.getOutputStream() );
				String[] m = read();
				if (m == null) return;
				if (!m[0].equals( "LOGIN" ) || m.length < 3 || !m[1].equals( user ) || !m[2].equals( password )) {
					log( "LOGIN refused on port " + port + " for user " + (m.length > 1 ? m[1] : "") );
					send( "ERROR", "LOGIN", "invalid user or password" );
					return;
				}
				log( "LOGIN " + m[1] + " on port " + port );
				send( "OK" );
				while ((m = read()) != null) {
					if (m[0].equals( "LOGOUT" )) {
						log( "LOGOUT on port " + port );
						send( "OK" );
						return;
					}
					try {
						handle( m );
					} catch (Exception e) {
						log( "  failed: " + e );
						send( "ERROR", m.length > 1 ? m[1] : m[0], text( e.toString() ) );
					}
				}
			} catch (IOException e) {
				log( "connection on port " + port + ": " + e );
			}
		}

		String[] read() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int c; (c = in.read()) != IM; b.write( c )) if (c < 0) return null;
			return b.toString( StandardCharsets.ISO_8859_1 ).split( String.valueOf( AM ), -1 );
		}

		void send( String... parts ) throws IOException {
			out.write( (String.join( String.valueOf( AM ), parts ) + IM).getBytes( StandardCharsets.ISO_8859_1 ) );
			out.flush();
		}

		void handle( String[] m ) throws IOException {
			String verb = m[0];
			if (verb.equals( "BINARY" ) || verb.equals( "BINARY_SET" )) {
				log( verb + " fetch" );
				if (!verb.equals( pendingKind )) {
					send( "ERROR", verb, "nothing to fetch" );
					return;
				}
				for (int i = 0; i < pendingData.size(); i++) {
					if (verb.equals( "BINARY_SET" )) send( "ITEM", pendingNames.get( i ), String.valueOf( pendingData.get( i ).length ) );
					out.write( pendingData.get( i ) );
				}
				out.flush();
				pendingKind = null;
				return;
			}
			if (!List.of( "REQUEST", "UPLOAD", "UPLOAD_TABLE", "UPLOAD_HEADER_DETAIL" ).contains( verb )) {
				log( "unknown request " + verb );
				send( "ERROR", verb, "unknown request" );
				return;
			}
			String cls = m[1], expect = m[2];
			Map<String, Object> params;
			String line;
			if (verb.equals( "REQUEST" ) || verb.equals( "UPLOAD" )) {
				params = decodeRow( parseSchema( m[3], new int[1] ), m[4], 2 );
				line = params.toString();
			} else if (verb.equals( "UPLOAD_TABLE" )) {
				List<Map<String, Object>> rows = decodeRows( parseSchema( m[3], new int[1] ), m[4], 2 );
				params = rows.isEmpty() ? Map.of() : rows.get( 0 );
				line = rows.toString();
			} else {
				params = decodeRow( parseSchema( m[3], new int[1] ), m[4], 2 );
				line = "header=" + params + " detail=" + decodeRows( parseSchema( m[5], new int[1] ), m[6], 2 );
			}
			log( verb + " " + cls + " expect=" + expect + " " + line );
			Path file = DATA.resolve( cls.replace( ':', '_' ) + ".json" );
			if (!Files.exists( file )) {
				send( "ERROR", cls, "no program" );
				return;
			}
			Object data = new Json( Files.readString( file, StandardCharsets.UTF_8 ) ).value();
			for (Object c : data instanceof List ? (List<?>) data : List.of( data )) {
				if (matches( map( map( c ).get( "when" ) ), params, expect )) {
					reply( cls, limit( map( substitute( c, params ) ), text( params.get( "Count" ) ) ) );
					return;
				}
			}
			send( "ERROR", cls, "no case matches" );
		}

		boolean matches( Map<?, ?> when, Map<String, Object> params, String expect ) {
			for (Map.Entry<?, ?> e : when.entrySet()) {
				String have = e.getKey().equals( "expect" ) ? expect : text( param( params, text( e.getKey() ) ) );
				String want = text( e.getValue() );
				if (want.equals( "*" ) ? have.isEmpty() : !want.equals( have )) return false;
			}
			return true;
		}

		Object substitute( Object o, Map<String, Object> params ) {
			if (o instanceof String) {
				Matcher x = PARAM.matcher( (String) o );
				StringBuilder b = new StringBuilder();
				while (x.find()) x.appendReplacement( b, Matcher.quoteReplacement( text( param( params, x.group( 1 ) ) ) ) );
				return x.appendTail( b ).toString();
			}
			if (o instanceof List) {
				List<Object> l = new ArrayList<>();
				for (Object x : (List<?>) o) l.add( substitute( x, params ) );
				return l;
			}
			if (o instanceof Map) {
				Map<Object, Object> m = new LinkedHashMap<>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put( e.getKey(), substitute( e.getValue(), params ) );
				return m;
			}
			return o;
		}

		void reply( String cls, Map<?, ?> r ) throws IOException {
			String kind = text( r.get( "kind" ) );
			switch (kind) {
				case "OK" -> send( "OK" );
				case "ERROR" -> send( "ERROR", cls, text( r.get( "message" ) ) );
				case "CONTINGENCY" -> send( "CONTINGENCY", cls, text( r.get( "code" ) ), text( r.get( "message" ) ) );
				case "RESPONSE" -> {
					List<Field> fs = fieldsOf( List.of( map( r.get( "row" ) ) ) );
					send( "RESPONSE", cls, schema( fs ), encodeRow( fs, r.get( "row" ), 2 ) );
				}
				case "TABLE" -> sendTable( cls, r );
				case "HEADER_DETAIL" -> sendHeaderDetail( cls, r );
				case "TABLE_COLLECTION", "HEADER_DETAIL_COLLECTION" -> {
					List<?> members = list( r.get( "members" ) );
					send( kind, cls, String.valueOf( members.size() ) );
					for (Object x : members) {
						if (kind.equals( "TABLE_COLLECTION" )) sendTable( cls, map( x ) );
						else sendHeaderDetail( cls, map( x ) );
					}
				}
				case "BINARY", "BINARY_SET" -> {
					List<?> files = kind.equals( "BINARY" ) ? List.of( text( r.get( "file" ) ) ) : list( r.get( "files" ) );
					List<String> names = new ArrayList<>();
					List<byte[]> data = new ArrayList<>();
					for (Object f : files) {
						Path p = DATA.resolve( text( f ) );
						names.add( p.getFileName().toString() );
						data.add( Files.readAllBytes( p ) );
					}
					pendingKind = kind;
					pendingNames = names;
					pendingData = data;
					if (kind.equals( "BINARY" )) send( kind, cls, r.get( "name" ) != null ? text( r.get( "name" ) ) : names.get( 0 ), String.valueOf( data.get( 0 ).length ) );
					else send( kind, cls, text( r.get( "name" ) ), String.valueOf( data.size() ) );
				}
				default -> send( "ERROR", cls, "unknown reply kind " + kind );
			}
		}

		void sendTable( String cls, Map<?, ?> r ) throws IOException {
			List<Field> fs = fieldsOf( list( r.get( "rows" ) ) );
			send( "TABLE", cls, schema( fs ), encodeRows( fs, r.get( "rows" ), 2 ) );
		}

		void sendHeaderDetail( String cls, Map<?, ?> r ) throws IOException {
			List<Field> hs = fieldsOf( List.of( map( r.get( "header" ) ) ) );
			for (Map.Entry<?, ?> e : map( r.get( "indexed" ) ).entrySet()) {
				for (Field f : hs) {
					if (list( e.getValue() ).contains( f.name )) {
						f.subset = (String) e.getKey();
						f.kind = 'l';
					}
				}
			}
			List<Field> ds = fieldsOf( list( r.get( "detail" ) ) );
			send( "HEADER_DETAIL", cls, schema( hs ), encodeRow( hs, r.get( "header" ), 2 ), schema( ds ), encodeRows( ds, r.get( "detail" ), 2 ) );
		}
	}
}
