package velneto.L;

import java.util.Vector;

/**
 * Attributes of one device volume (httpfs-volinfo result).
 */
public class VolumeInfo
{
	/**
	 * Capacity in bytes, -1 when not reported
	 */
	long capacity = -1;

	/**
	 * Bytes in use, -1 when not reported
	 */
	long inUse = -1;

	public VolumeInfo()
	{
	}

	/**
	 * Parses the volinfo lines (cap=, inuse=) of the given volume; a value that is no number
	 * stays -1
	 */
	public void parse( String vol, Vector lines )
	{
		for( int i = 0; i < lines.size(); i++ )
		{
			String line = (String) lines.elementAt( i );
			// Other lines are skipped, and the prefixes are case-sensitive. A key that appears
			// twice keeps the value of its last line.
			if( line.startsWith( "cap=" ) )
				capacity = number( line.substring( 4 ) );
			else if( line.startsWith( "inuse=" ) )
				inUse = number( line.substring( 6 ) );
		}
	}

	private static long number( String value )
	{
		try
		{
			// trim() lets "cap= 1024 " give 1024. An empty value, or one beyond the long range,
			// gives -1.
			return Long.parseLong( value.trim() );
		}
		catch( NumberFormatException e )
		{
			return -1;
		}
	}

	/**
	 * Volume capacity in bytes
	 */
	public long getCapacity()
	{
		return capacity;
	}

	/**
	 * Bytes in use
	 */
	public long getInUse()
	{
		return inUse;
	}
}
