package velneto.L;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * One pooled HTTP connection to a device (REPLAY_CONNECTION). Each request is one sequence:
 * startRequest(path), endHeaders(), readHead(), then one body reader. Connections are handed out and taken back by the
 * owning ReplayDevice.
 * <p>
 * Every request is HTTP/1.0 on its own socket, which the device closes after its answer. The
 * answer's Server header names the device type (velneto.F.DeviceType.detect). A device whose type uses
 * encryption gets, in each request, the header "Time: &lt;seconds since 1970&gt;": this
 * computer's clock moved by the owner's time offset. Answer bodies of the device's own requests
 * start with a hex status line ("00000000" = OK).
 */
public class ReplayConnection
{
	/**
	 * Socket connect and read timeout unless setTimeout(int) sets another for one use
	 */
	static final int DEFAULT_TIMEOUT = 30000;

	/**
	 * Header carrying the requester's clock for encrypted devices
	 */
	static final String TIME_HEADER = "Time";

	/**
	 * Counter for the connection labels
	 */
	static int created = 0;

	/**
	 * The device this connection belongs to
	 */
	ReplayDevice owner;

	/**
	 * Whether requests go through the proxy
	 */
	boolean forceProxy;

	/**
	 * Number of this connection, for the log
	 */
	int id;

	/**
	 * Timeout in milliseconds for the socket of the next request
	 */
	int timeout = DEFAULT_TIMEOUT;

	/**
	 * The socket of the request in progress, null between requests
	 */
	Socket socket = null;
	/**
	 * Both streams come from the current socket. open sets them and close clears them, so they are
	 * null whenever socket is.
	 */
	OutputStream out = null;
	InputStream in = null;

	/**
	 * Body length from the answer's Content-Length, -1 when the body runs to the socket's end
	 */
	long contentLength = -1;

	/**
	 * Bytes taken by the last line readLine read, its line end included
	 */
	int lineBytes = 0;

	ReplayConnection( ReplayDevice owner, boolean forceProxy ) throws IOException
	{
		this.owner = owner;
		this.forceProxy = forceProxy;
		synchronized( ReplayConnection.class )
		{
			// Incremented under the class lock so that connections built on different threads get
			// distinct labels. The first connection is number 1.
			id = ++created;
		}
	}

	/**
	 * Closes the connection for good
	 */
	public void dispose()
	{
		close();
	}

	/**
	 * Re-arms a pooled connection for reuse with the given proxy setting
	 */
	public void reuse( boolean forceProxy )
	{
		this.forceProxy = forceProxy;
	}

	/**
	 * Extra preparation of a reused connection ("intelliChannel"): a socket left over from an
	 * earlier use is dropped, so the next request starts on a fresh one
	 */
	public void resetChannel()
	{
		close();
	}

	/**
	 * The owning device
	 */
	public ReplayDevice getOwner()
	{
		return owner;
	}

	/**
	 * Resets the request/response state when the connection returns to the pool
	 */
	public void resetForPool()
	{
		close();
		timeout = DEFAULT_TIMEOUT;
	}

	/**
	 * Short label for log messages
	 */
	public String getLabel()
	{
		return "REPLAY_CONNECTION#" + id + "[" + owner.getAddress() + "]";
	}

	/**
	 * Starts a GET request for "/" + pathAndQuery
	 */
	public boolean startRequest( String pathAndQuery ) throws IOException
	{
		// Dropping any earlier socket first makes the following writeLine open a fresh one, since
		// each HTTP/1.0 request needs its own socket.
		close();
		return writeLine( "GET /" + pathAndQuery + " HTTP/1.0" );
	}

	/**
	 * Ends the request head (remaining headers, blank line, flush)
	 */
	public boolean endHeaders() throws IOException
	{
		writeLine( "Host: " + owner.getAddress() );
		// The Time value is whole seconds plus the owner's offset. With the clock at 1,000,000,000
		// s and an offset of -120, the header reads "Time: 999999880".
		if( owner.usesEncryption() )
			writeLine( TIME_HEADER + ": " + (System.currentTimeMillis() / 1000 + owner.getTimeOffset()) );
		writeLine( "" );
		out.flush();
		return true;
	}

	/**
	 * Writes one raw request or header line; the first line of a request opens the socket
	 */
	public boolean writeLine( String rawLine ) throws IOException
	{
		if( socket == null )
			open();
		out.write( (rawLine + "\r\n").getBytes( "ISO-8859-1" ) );
		return true;
	}

	/**
	 * Reads the response status line and headers; may update the owner's device type. False when
	 * the answer is not a 2xx one.
	 */
	public boolean readHead() throws IOException
	{
		// Flushing first makes sure the request has left before this blocks waiting for the
		// answer.
		out.flush();
		String status = readLine();
		if( status == null )
			throw new IOException( "No answer from " + owner.getAddress() );
		// Reset before the headers so that a length left from an earlier request never limits this
		// body.
		contentLength = -1;
		String line;
		while( (line = readLine()) != null && line.length() > 0 )
		{
			int colon = line.indexOf( ':' );
			if( colon == -1 )
				continue;
			String header = line.substring( 0, colon ).trim();
			String value = line.substring( colon + 1 ).trim();
			if( header.equalsIgnoreCase( "Content-Length" ) )
				contentLength = Long.parseLong( value );
			else if( header.equalsIgnoreCase( "Server" ) )
				owner.setDeviceType( velneto.F.DeviceType.detect( value ) );
		}
		// For "HTTP/1.0 200 OK", parts[1] is "200". A status line without a space yields false.
		String[] parts = status.split( " " );
		return parts.length > 1 && parts[ 1 ].startsWith( "2" );
	}

	/**
	 * The whole response body as text (status line kept when stripStatus is false), "" when empty
	 */
	public String readBodyText( boolean stripStatus ) throws IOException
	{
		String body = readBody();
		if( stripStatus )
			body = afterStatus( body );
		return body;
	}

	/**
	 * The body lines after the status line, or null when the body is empty or its status is not
	 * OK
	 */
	public Vector readBodyLines() throws IOException
	{
		String rest = readResultText();
		if( rest == null )
			return null;
		Vector lines = new Vector();
		// The split accepts both "\r\n" and "\n" line ends. Blank lines are dropped.
		String[] all = rest.split( "\r?\n" );
		for( int i = 0; i < all.length; i++ )
		{
			if( all[ i ].length() > 0 )
				lines.add( all[ i ] );
		}
		return lines;
	}

	/**
	 * The body text after the status line, or null when the body is empty or its status is not
	 * OK
	 */
	public String readResultText() throws IOException
	{
		String body = readBody();
		if( body.length() == 0 || !isOk( body ) )
			return null;
		return afterStatus( body );
	}

	/**
	 * Copies the body after the status line to out; returns the byte count
	 */
	public long copyBody( OutputStream out ) throws IOException
	{
		return copyBody( out, true );
	}

	/**
	 * Copies a body to out, after its status line when skipStatus is set; returns the byte count,
	 * -1 when the status is not OK
	 */
	public long copyBody( OutputStream out, boolean skipStatus ) throws IOException
	{
		try
		{
			long left = contentLength;
			if( skipStatus )
			{
				String status = readLine();
				if( status == null || !isOk( status ) )
					return -1;
				// Content-Length counts the status line too. With a length of 100 and
				// "00000000\r\n", lineBytes is 10, which leaves 90 bytes to copy.
				if( left >= 0 )
					left -= lineBytes;
			}
			long total = 0;
			byte[] data = new byte[ 8192 ];
			int r;
			// Each read is capped at what Content-Length leaves, so nothing past the body is
			// taken. Without a length (-1) it reads until the device closes the socket.
			while( left != 0
					&& (r = in.read( data, 0, left < 0 ? data.length : (int) Math.min( data.length, left ) )) != -1 )
			{
				out.write( data, 0, r );
				total += r;
				if( left > 0 )
					left -= r;
			}
			return total;
		}
		finally
		{
			// The socket is closed after every body read, also on a non-OK status or an exception,
			// so each connection serves one answer per request.
			close();
		}
	}

	/**
	 * Sets the socket timeout in milliseconds
	 */
	public void setTimeout( int millis )
	{
		// The stored value applies at the next open. resetForPool puts back DEFAULT_TIMEOUT.
		timeout = millis;
		try
		{
			if( socket != null )
				socket.setSoTimeout( millis );
		}
		catch( IOException ignore )
		{
		}
	}

	/**
	 * The request body stream (POST)
	 */
	public OutputStream getRequestStream() throws IOException
	{
		// Null until the first writeLine of a request has opened the socket.
		return out;
	}

	/**
	 * The response stream after a POST (flushes the request first): the answer body, read to
	 * its end
	 */
	public InputStream getResponseStream() throws IOException
	{
		readHead();
		return in;
	}

	void open() throws IOException
	{
		socket = new Socket();
		try
		{
			// The same timeout bounds both the connect and each later read.
			socket.connect( new InetSocketAddress( owner.getIpAddr(), owner.getPort() ), timeout );
			socket.setSoTimeout( timeout );
			out = socket.getOutputStream();
			in = new BufferedInputStream( socket.getInputStream() );
		}
		catch( IOException e )
		{
			// Clearing the half-opened socket leaves socket null, so the next writeLine tries a
			// new connection.
			close();
			throw e;
		}
	}

	void close()
	{
		if( socket != null )
		{
			try
			{
				socket.close();
			}
			catch( IOException ignore )
			{
			}
		}
		socket = null;
		out = null;
		in = null;
	}

	/**
	 * One line of the answer head or a status line, without its line end; null at the end
	 */
	String readLine() throws IOException
	{
		StringBuffer line = new StringBuffer();
		int c;
		// Each byte becomes one char, matching the ISO-8859-1 decoding used elsewhere in this
		// class.
		while( (c = in.read()) != -1 && c != '\n' )
			line.append( (char) c );
		// lineBytes counts the raw bytes, including the '\n' and any '\r'. copyBody reads it after
		// the '\r' has been cut from the returned text.
		lineBytes = line.length() + (c == -1 ? 0 : 1);
		if( c == -1 && line.length() == 0 )
			return null;
		if( line.length() > 0 && line.charAt( line.length() - 1 ) == '\r' )
			line.setLength( line.length() - 1 );
		return line.toString();
	}

	/**
	 * The rest of the answer as text; the socket is closed afterwards
	 */
	String readBody() throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copyBody( body, false );
		return body.toString( "ISO-8859-1" );
	}

	static boolean isOk( String body )
	{
		int end = body.indexOf( '\n' );
		String status = (end == -1 ? body : body.substring( 0, end )).trim();
		try
		{
			// The first line is read as hex, so "00000000" gives 0 and is OK. Any non-hex or empty
			// line is not OK.
			return Long.parseLong( status, 16 ) == 0;
		}
		catch( NumberFormatException e )
		{
			return false;
		}
	}

	static String afterStatus( String body )
	{
		int end = body.indexOf( '\n' );
		// A body without a line end has nothing after its status line.
		return end == -1 ? "" : body.substring( end + 1 );
	}
}
