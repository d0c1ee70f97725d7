package velneto.D;

import javax.swing.Icon;

/**
 * One "previously visited DVR" entry of the Manual DVR Manager (velneto.ReplayUI.ManualDvrManager), kept in
 * the store as an element CONNECT_n with the values NAME, IP, PORT and TYPE (the device type
 * name, velneto.F.DeviceType).
 */
public class VisitedDvr
{
	private velneto.L.ReplayDevice dvr;
	private String name = "";
	private String ip = "";
	/**
	 * Defaults kept when neither a live DVR nor a stored value sets them.
	 */
	private int port = 80;
	private String type = "UNKNOWN";

	/** Entry for a live DVR. */
	public VisitedDvr(velneto.L.ReplayDevice dvr)
	{
		this.dvr = dvr;
		update();
	}

	/** Entry read from a stored element. */
	public VisitedDvr(velneto.M.StoreElement node)
	{
		name = node.getString("NAME", "");
		ip = node.getString("IP", "");
		port = node.getInt("PORT", 80);
		type = node.getString("TYPE", type);
	}

	/** Takes over the live DVR's current values. */
	private void update()
	{
		// Without a live DVR the last known values are kept.
		if (dvr == null) return;
		// An empty or null live name does not overwrite the known one.
		if (dvr.getName() != null && dvr.getName().length() > 0) name = dvr.getName();
		ip = dvr.getIpAddr();
		port = dvr.getPort();
		type = dvr.getDeviceType().getName();
	}

	/** The DVR's IP address. */
	public String getIp()
	{
		update();
		return ip;
	}

	/** The DVR's port. */
	public int getPort()
	{
		update();
		return port;
	}

	/** The live DVR held, or null. */
	public velneto.L.ReplayDevice getDvr()
	{
		return dvr;
	}

	/** Sets or clears the live DVR held. */
	public void setDvr(velneto.L.ReplayDevice dvr)
	{
		// Takes the old DVR's values first, so clearing the DVR with null keeps its last values.
		update();
		this.dvr = dvr;
		update();
	}

	/** Writes this entry into the element. */
	public void saveTo(velneto.M.StoreElement node)
	{
		update();
		node.setString("NAME", name);
		node.setString("IP", ip);
		node.setInt("PORT", port);
		node.setString("TYPE", type);
	}

	/** The DVR's name. */
	public String getName()
	{
		update();
		return name;
	}

	/** Text shown in parentheses after the name: the address, ip:port. */
	public String getAddressText()
	{
		update();
		return ip + ":" + port;
	}

	/** The button icon: the small icon of the DVR's type. */
	public Icon getIcon()
	{
		update();
		velneto.F.DeviceType deviceType = velneto.F.DeviceType.findByName(type);
		// A type name no DeviceType matches gives no icon.
		return deviceType == null ? null : deviceType.getIcon16();
	}
}
