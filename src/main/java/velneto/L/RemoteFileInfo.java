package velneto.L;

import java.util.Vector;

/**
 * Attributes of one file or directory on a device (httpfs-fstat result).
 */
public class RemoteFileInfo
{
	/**
	 * The entry's base name
	 */
	String name = "";

	/**
	 * True for a directory (type=d), false for a file (type=f)
	 */
	boolean directory = false;

	/**
	 * Size in bytes
	 */
	long size = 0;

	public RemoteFileInfo()
	{
	}

	/**
	 * Parses the fstat lines (type=, size=, ctime=, perm=) of the given path
	 */
	public void parse( String path, Vector lines )
	{
		// With no '/', lastIndexOf gives -1 and the whole path is the name. A trailing '/' gives
		// an empty name.
		name = path.substring( path.lastIndexOf( '/' ) + 1 );
		for( int i = 0; i < lines.size(); i++ )
		{
			String line = (String) lines.elementAt( i );
			// Only type= and size= are read, and any type other than d counts as a file. A
			// non-numeric size throws NumberFormatException to the caller.
			if( line.startsWith( "type=" ) )
				directory = line.substring( 5 ).trim().equals( "d" );
			else if( line.startsWith( "size=" ) )
				size = Long.parseLong( line.substring( 5 ).trim() );
		}
	}

	/**
	 * File size in bytes
	 */
	public long getSize()
	{
		return size;
	}

	/**
	 * True when the entry is a directory
	 */
	public boolean isDirectory()
	{
		return directory;
	}

	/**
	 * The entry's base name (without its directory path)
	 */
	public String getName()
	{
		return name;
	}
}
