package velneto.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * One pooled HTTP connection to a device (REPLAY_CONNECTION). Each request is one sequence:
 * ā(path), ă(), Ē(), then one body reader. Connections are handed out and taken back by the
 * owning D.
 */
public class H
{
	/**
	 * The device this connection belongs to
	 */
	D owner;

	/**
	 * Whether requests go through the proxy
	 */
	boolean forceProxy;

	H( D owner, boolean forceProxy ) throws IOException
	{
		this.owner = owner;
		this.forceProxy = forceProxy;
	}

	/**
	 * Closes the connection for good
	 */
	public void Č()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Re-arms a pooled connection for reuse with the given proxy setting
	 */
	public void Ă( boolean forceProxy )
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Extra preparation of a reused connection ("intelliChannel")
	 */
	public void ē()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The owning device
	 */
	public D đ()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Resets the request/response state when the connection returns to the pool
	 */
	public void Ĕ()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Short label for log messages
	 */
	public String č()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Starts a GET request for "/" + pathAndQuery
	 */
	public boolean ā( String pathAndQuery ) throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Ends the request head (remaining headers, blank line, flush)
	 */
	public boolean ă() throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Writes one raw request or header line
	 */
	public boolean ă( String rawLine ) throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Reads the response status line and headers; may update the owner's device type
	 */
	public boolean Ē() throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The whole response body as text (status line kept when flag is false)
	 */
	public String ā( boolean flag ) throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The body lines after the status line, or null
	 */
	public Vector ā() throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The body text after the status line, or null
	 */
	public String ċ() throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Copies the body after the status line to out; returns the byte count
	 */
	public long ā( OutputStream out ) throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Copies a readfile body to out; returns the byte count
	 */
	public long ā( OutputStream out, boolean skipStatus ) throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * Sets the socket timeout in milliseconds
	 */
	public void Ă( int millis )
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The request body stream (POST)
	 */
	public OutputStream Ą() throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The response stream after a POST (flushes the request first)
	 */
	public InputStream Ď() throws IOException
	{
		throw new UnsupportedOperationException("gap: units");
	}
}
