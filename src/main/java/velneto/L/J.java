package velneto.L;

import java.util.Vector;

/**
 * Attributes of one file or directory on a device (httpfs-fstat result).
 */
public class J
{
	public J()
	{
	}

	/**
	 * Parses the fstat lines (type=, size=, ctime=, perm=) of the given path
	 */
	public void ā( String path, Vector lines )
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * File size in bytes
	 */
	public long Ć()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * True when the entry is a directory
	 */
	public boolean Ą()
	{
		throw new UnsupportedOperationException("gap: units");
	}

	/**
	 * The entry's base name (without its directory path)
	 */
	public String ā()
	{
		throw new UnsupportedOperationException("gap: units");
	}
}
