package velneto.L;

import java.util.Random;
import java.util.UUID;

/**
 * VelneTo's own local ("fake") device: the configuration of this VelneTo server. ReplayDevice skips the
 * per-device preferences for it and reports it as LOCAL.
 * <p>
 * Store section "replayServer" (besides autoRestart, root and IGNORE_IP_RECONFIG_MSG, which
 * others read):
 * <ul>
 * <li>ipAddress (String, "" = none assigned): the address VelneTo serves on. With none assigned
 * the server listens on every interface and VelneTo goes by the first local address found
 * (velneto.K.UpnpManager.findLocalAddresses()).</li>
 * <li>port (int, default 80, the port units serve on).</li>
 * <li>serialNumber (String): made once (VELNETO + 8 hex digits) and kept. The UDN is derived
 * from it.</li>
 * <li>name (String, default "VelneTo"): the friendly name units see.</li>
 * </ul>
 */
public class FakeReplayDevice extends ReplayDevice
{
	/**
	 * The store section the settings came from; a reassigned address is written back to it
	 */
	velneto.M.StoreElement section = null;

	/**
	 * The assigned address, "" when none is assigned
	 */
	String assigned = "";

	/**
	 * Creates the default configuration. The store is not loaded yet when this runs, so the
	 * address and port stay unset until loadSettings loads the "replayServer" section.
	 */
	public FakeReplayDevice()
	{
		// The empty address and port 80 are placeholders until loadSettings runs.
		super( "", 80 );
	}

	/**
	 * Loads the server settings from the "replayServer" section of the store
	 */
	public void loadSettings( velneto.M.StoreElement section )
	{
		this.section = section;
		// The value is trimmed, so an address of only spaces counts as none assigned.
		assigned = section.getString( "ipAddress", "" ).trim();
		ipAddr = assigned;
		port = section.getInt( "port", 80 );
		name = section.getString( "name", "VelneTo" );
		serialNumber = section.getString( "serialNumber", "" );
		if( serialNumber.length() == 0 )
		{
			// %08X always gives 8 upper-case hex digits, negatives included. Example: -1 gives
			// FFFFFFFF.
			serialNumber = "VELNETO" + String.format( "%08X", new Random().nextInt() );
			// The serial is written back, so later runs reuse it and keep the same UDN.
			section.setString( "serialNumber", serialNumber );
		}
		// nameUUIDFromBytes gives a name-based (MD5, type 3) UUID, so the same serial always
		// yields the same UDN. getBytes uses the platform charset.
		udn = UUID.nameUUIDFromBytes( serialNumber.getBytes() ).toString();
	}

	/**
	 * True when a specific IP address is assigned to VelneTo
	 */
	public boolean hasAssignedAddress()
	{
		return assigned.length() > 0;
	}

	/**
	 * The assigned IP address
	 */
	public String getAssignedAddress()
	{
		return assigned;
	}

	/**
	 * The current IP address as text: the assigned one, else the first local address found
	 */
	public String getCurrentAddress()
	{
		if( hasAssignedAddress() )
			return assigned;
		// With no assigned address, the result follows the last findLocalAddresses run and can
		// change between calls.
		return velneto.K.UpnpManager.firstAddress();
	}

	/**
	 * Reassigns the address to one bound to a local network interface
	 */
	public void reassignAddress()
	{
		// When firstAddress finds no address, the assignment is cleared and hasAssignedAddress
		// turns false.
		assigned = velneto.K.UpnpManager.firstAddress();
		ipAddr = assigned;
		if( section != null )
			section.setString( "ipAddress", assigned );
	}

	/**
	 * The server port
	 */
	public int getServerPort()
	{
		return port;
	}
}
