package velneto.K;

/**
 * DVR discovery event: 1 = DVR found, 3 = DVR gone (it said byebye). Carries the unit's address,
 * port and description location.
 */
public class DiscoveryEvent
{
	private final int code;
	private final String address;
	private final int port;
	private final String location;

	/**
	 * Package-private, so only this package builds events. UpnpManager uses code 1 or 3.
	 */
	DiscoveryEvent(int code, String address, int port, String location)
	{
		this.code = code;
		this.address = address;
		this.port = port;
		this.location = location;
	}

	/**
	 * The event code
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * The DVR concerned: the device known at the unit's address, null when it was never opened
	 */
	public velneto.L.ReplayDevice getDvr()
	{
		// The device is looked up on every call rather than stored, so the result follows the
		// device cache at call time. For a "gone" event it may already be null.
		return velneto.L.ReplayDevice.getCached(address);
	}

	/** The unit's address. */
	public String getAddress()
	{
		return address;
	}

	/** The unit's port. */
	public int getPort()
	{
		return port;
	}

	/** The URL of the unit's Device_Descr.xml. */
	public String getLocation()
	{
		return location;
	}
}
