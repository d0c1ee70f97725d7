package velneto.L;

import velneto.D.StringUtil;
import velneto.D.HexOutputStream;
import velneto.ReplayGuide.DvrGuide;
import velneto.ReplayGuide.RecordedShow;
import velneto.ReplayGuide.GuideFormats;
import velneto.ReplayGuide.DvrShow;
import velneto.ReplayGuide.ShowRecordWriter;
import velneto.velneTo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for connecting and managing the VelneTo interface with a ReplayTV device.
 */
public class ReplayClient
{
	private static final int GUIDE_AGE_MS = 60000;				/* Guide lives for one minute */

	/**
	 * Shared by every client and keyed by "host:port".
	 */
	private static velneto.D.OrderedCache cache = new velneto.D.OrderedCache();		/* Base caching mechanism */
	/**
	 * Taken once when the class loads. Its config supplies the serial_no sent with guide and show
	 * requests.
	 */
	private static velneTo app = velneTo.getVelneTo();	/* VelneTo to get the serial number from */

	/**
	 * Get the client for the ReplayTV unit specified.  This routine uses an internal cache so that
	 * all references to a particular ReplayTV device specified by host and port use the same client
	 * instance.
	 */
	public static ReplayClient getInstance(String host, int port) throws IOException
	{
		// Clients are keyed by "host:port", so the same host on different ports gets separate
		// clients.
		ReplayClient cl = (ReplayClient) cache.get(host + ":" + port);
		if (cl == null) {
			cl = new ReplayClient(host, port);
			cache.put(host + ":" + port, cl);
		}
		return cl;
	}

	/**
	 * Attempt to get a client for the specified device.  If it cannot be established, null is
	 * returned.
	 */
	public static ReplayClient tryOpen(ReplayDevice dev)
	{
		try {
			// Any failure to open the device, checked or not, gives null.
			return getInstance(dev.getIpAddr(), dev.getPort());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Find the cached client for the specified device, or null if there is none.
	 */
	public static ReplayClient find(ReplayDevice dev)
	{
		// This only looks in the cache and never creates a client.
		return (ReplayClient) cache.get(dev.getIpAddr() + ":" + dev.getPort());
	}

	/**
	 * Remove and destroy the client for the DVR specified.  Returns whether or not the client was
	 * found.
	 */
	public static boolean remove(ReplayDevice dev)
	{
		ReplayClient dc;

		dc = (ReplayClient) cache.get(dev.getAddress());
		if (dc != null) {
			/* Remove from the cache */
			cache.removeValue(dc);
			dc.disconnect();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Poll all cached ReplayTV clients.
	 */
	public static void pollAll()
	{
		// Each client is polled in turn on the calling thread. poll swallows its own failures.
		for (Enumeration e = cache.elements(); e.hasMoreElements();)
			((ReplayClient) e.nextElement()).poll();
	}

	/* Background task that deletes a show and waits for the guide to confirm it */

	class DeleteShowTask implements velneto.H.DeviceTask
	{
		String showname = "";
		int showId;
		int channelId;
		ReplayDevice device = null;

		/**
		 * Only ids and the display name are copied from the show, so the show object is not kept
		 * by the queued task.
		 */
		public DeleteShowTask(ReplayDevice dev, RecordedShow show)
		{
			device = dev;
			showId = show.getShowId();
			channelId = show.getChannel().getID();
			showname = show.toString();
			device.logInfo("Queued request to delete show " + show);
			// The task queues itself as soon as it is built, so deleteShow can drop the reference.
			velneto.H.DownloadManager.getInstance().addTask(this);
		}

		public ReplayDevice getDevice()
		{
			return device;
		}

		public String getName()
		{
			return showname;
		}

		public void execute()
		{
			// startTime is taken before the delete request, so the 90-second window includes the
			// delete itself.
			long startTime = System.currentTimeMillis();

			// The ident is taken before the delete request, so any guide change seen afterwards is
			// later than the request. Without a guide the delete is still tried.
			DvrGuide initialGuide = getGuide();
			String initialGuideCheck = (initialGuide == null) ? null : initialGuide.getIdent();

			device.logInfo("Attempting to delete show from ReplayTV");
			if (!deleteShowOnDevice(device, channelId, showId)) {
				device.logInfo("Unable to delete show from ReplayTV");
				// device and showname are cleared on the failure and success exits, so getDevice
				// and getName return null afterwards.
				device = null;
				showname = null;
				return;
			} else {
				// The guide is polled every 5 seconds for up to 90 seconds, which is about 18
				// fetches. When time runs out the loop ends without a further message. Each fetch
				// also refreshes the client's shared cached guide.
				while ((System.currentTimeMillis() - startTime) < (1000 * 90)) {
					try {
						// The sleep comes before each fetch, so the first check happens at least 5
						// seconds after the delete.
						Thread.sleep(1000 * 5);
					} catch (Exception ignore) {
					}

					DvrGuide guide;
					// fetchGuide() sends the cached guide's ident. An unchanged device answers
					// upToDate, and the cached guide comes back with the same ident.
					if ((guide = fetchGuide()) == null) {
						device.logInfo("Attempt to fetch updated guide failed from DVR - show delete abandoned");
						device = null;
						showname = null;
						return;
					} else {
						/* Fetched a guide, see if its changed */
						if (guide.getIdent().equals(initialGuideCheck)) {
							device.logInfo("Guide unchanged for DVR - waiting 5 more seconds before trying again");
							continue;
						} else {
							/* Getting closer, did we remove the recording? */
							if (guide.findShow(showId) != null) {
								device.logInfo("Guide changed, but show is still present in DVR - waiting 5 more seconds before trying again");
								// A changed guide that still has the show becomes the new
								// baseline, so the next check waits for yet another change.
								initialGuideCheck = guide.getIdent();
								continue;
							} else {
								/* Delete is complete */
								device.logInfo("CLIENT_DELETE_SHOW:: Show confirmed deleted!");
								device.logNotice("Show " + showname + " has been DELETED from DVR");
								device = null;
								showname = null;
								return;
							}
						}
					}
				}

			}
		}
	}

	/* Instance state */

	private DvrGuide guide = null;					/* Cached copy of DVR guide instance */
	private ReplayDevice device = null;	/* Device the client runs with */
	/**
	 * -1 means the guide was never fetched. Otherwise this is System.currentTimeMillis at the last
	 * successful fetch or upToDate answer.
	 */
	private long guideTime = -1;				/* When was the guide fetched (in msecs) */
	private boolean connected = false;			/* Are we still connected from previous destroy */

	/**
	 * Construct a client for the ReplayTV device at the given host and port.
	 */
	private ReplayClient(String host, int port) throws IOException
	{
		// If opening the device throws, the constructor fails and getInstance caches nothing.
		device = ReplayDevice.getDevice(host, port);
		connected = true;
	}

	String prefixed(String msg)
	{
		// Falls back to the plain prefix when the device or its name is missing or empty.
		if (device == null || device.name == null || device.name.length() == 0)
			return "REPLAY_CLIENT:: " + msg;
		else
			return "REPLAY_CLIENT[" + device.name + "/" + device.ipAddr + "]:: " + msg;
	}

	void logInfo(String msg)
	{
		velneto.Logger.Log.info(prefixed(msg));
	}

	void logError(String msg)
	{
		velneto.Logger.Log.error(prefixed(msg));
	}

	void logWarning(String msg)
	{
		velneto.Logger.Log.warn(prefixed(msg));
	}

	void logFine(String msg)
	{
		velneto.Logger.Log.debug(prefixed(msg));
	}

	void logNotice(String msg)
	{
		velneto.Logger.Log.notice(prefixed(msg));
	}

	void logReport(String msg)
	{
		velneto.Logger.Log.critical(prefixed(msg));
	}

	/**
	 * Returns the ReplayTV device associated with this ReplayClient instance.
	 */
	public ReplayDevice getDevice()
	{
		return device;
	}

	/**
	 * Returns the name of the device.
	 */
	public String getDeviceName()
	{
		return device.getName();
	}

	/**
	 * Returns the address of the ReplayTV device.
	 *
	 * @return The IP address or host name used to define the ReplayTV device's address.
	 */
	public String getAddress()
	{
		return device.getIpAddr();
	}

	/**
	 * Returns the port of the ReplayTV device.
	 *
	 * @return The TCP/IP port used to connect to the ReplayTV device.
	 */
	public int getPort()
	{
		return device.getPort();
	}

	/**
	 * Releases the cached guide and drops the connection.
	 */
	private void disconnect()
	{
		// After this, device is null, so methods that use it must not be called on this
		// instance.
		if (guide != null)
			guide.release();
		guide = null;
		device = null;
		connected = false;
	}

	/**
	 * Returns whether this instance believes itself to be connected to the ReplayTV device.
	 */
	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Does the volume from the HTTPFS server/client connection exist?
	 */
	public boolean volumeExists(String volId) throws IOException
	{
		ReplayConnection con = null;
		String dat;
		boolean retval;

		try {
			con = device.getConnection();
			con.startRequest("httpfs-volinfo?name=/" + volId);
			con.endHeaders();
			con.readHead();
			dat = con.readBodyText(false);
			// Any non-empty volinfo body counts as the volume existing.
			retval = (dat.length() != 0);
		} catch (IOException ex) {
			throw ex;
		} finally {
			device.releaseConnection(con);
		}

		return retval;
	}

	/**
	 *  This is used to trigger any events that may need to be triggered on the ReplayTV device.
	 */
	public void poll()
	{
		// Any failure of the check is ignored, so polling never throws to pollAll.
		if (device.getDeviceType().isProprietary()) {
			try {
				device.updateTimeOffset();
			} catch (Exception ignore) {
				/* Ignore exception -- only used to do a check */
			}
		}
	}

	/**
	 * Returns a list of RemoteFileInfo objects which represent the file attributes taken from
	 * the server side. The files returned will be in the path specified. If the
	 * path has no files, null is returned. A properly constructed path will have
	 * a volume id, identified by a slash ('/') followed by a slash separated
	 * path. Example: /Volume/Music.
	 */
	public RemoteFileInfo[] listDirectory(String path)
	{

		ReplayConnection con = null;
		String filen;
		Vector dirs;

		try {
			con = device.getConnection();
			con.startRequest("httpfs-ls?name=\"" + StringUtil.escapeQueryValue(path) + "\"");
			con.endHeaders();
			con.readHead();
			dirs = con.readBodyLines();
			// An empty directory and a failed request both give null, so callers cannot tell them
			// apart.
			if (dirs == null || dirs.size() == 0) {
				return null;
			} else {
				RemoteFileInfo[] files = new RemoteFileInfo[dirs.size()];
				for (int i = 0; i < files.length; i++) {
					// Each listed line is one entry name joined to the path. Example: path /Video
					// and entry a.mpg give /Video/a.mpg.
					filen = path + "/" + ((String) dirs.elementAt(i));
					// getFileInfo takes a second connection of its own while this listing
					// connection is still held.
					files[i] = getFileInfo(filen);
					// Each entry costs a separate fstat request, and one failed entry discards the
					// whole listing.
					if (files[i] == null) {
						return null;
					}
				}
				return files;
			}
		} catch (Exception ex) {
			// Parse errors from the fstat replies are caught here as well, since the catch takes
			// any Exception.
			logError("Error fetching directory listing of " + path + " -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return null;
		} finally {
			device.releaseConnection(con);
		}

	}

	/**
	 * Returns an object that represents the volume attributes taken from the server
	 * side for the volume 'vol' on the DVR. If no such volume exists, or any error
	 * occured, null will be returned.
	 */
	public VolumeInfo getVolumeInfo(String vol)
	{
		ReplayConnection con = null;
		Vector data;
		VolumeInfo retval;

		try {
			con = device.getConnection();
			con.startRequest("httpfs-volinfo?name=/" + vol);
			con.endHeaders();
			con.readHead();
			data = con.readBodyLines();
			if (data == null) {
				logWarning("Probably no such volume as [" + vol + "] on DVR -- Check Your Clock");
				return null;
			}
			// Short data is only warned about and is still parsed into the result.
			if (data.size() < 2) {
				logWarning("Probably no such volume as [" + vol + "] on DVR -- Check Your Clock!");
			}

			/* Parse file data */
			retval = new VolumeInfo();
			retval.parse(vol, data);
		} catch (IOException ex) {
			logError("Error fetching attributes for volume " + vol + " from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			retval = null;
		} finally {
			device.releaseConnection(con);
		}

		return retval;
	}

	/**
	 * Returns an object that represents the file attributes taken from the server
	 * side. The file info object to return represents the file 'path' on the DVR.
	 * If no such file as specified, or any error occured, null will be returned.
	 * A properly constructed path will have a volume id, identified by a slash
	 * ('/') followed by a slash separated path. Example: /Volume/Music.
	 */
	public RemoteFileInfo getFileInfo(String path)
	{

		ReplayConnection con = null;
		Vector data;
		RemoteFileInfo retval;

		try {
			con = device.getConnection();
			con.startRequest("httpfs-fstat?name=\"" + StringUtil.escapeQueryValue(path) + "\"");
			con.endHeaders();
			con.readHead();
			data = con.readBodyLines();
			if (data == null) {
				logWarning("Probably no such file as [" + path + "] on DVR -- Check Your Clock");
				return null;
			}
			// A short reply is only warned about. Fields it lacks keep their defaults: size 0 and
			// not a directory.
			if (data.size() < 2) {
				logWarning("Probably no such file as [" + path + "] on DVR -- Check Your Clock");
			}

			/* Parse file data */
			retval = new RemoteFileInfo();
			retval.parse(path, data);
		} catch (Exception ex) {
			logError("Error fetching attributes for file " + path + " from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			retval = null;
		} finally {
			device.releaseConnection(con);
		}

		return retval;
	}

	/**
	 * Returns the size of the specified file from the ReplayTV device's Video
	 * volume.
	 */
	long fileSize(String filen)
	{
		RemoteFileInfo finfo;

		// Example: "a.mpg" is looked up as /Video/a.mpg. -1 means the lookup failed.
		if ((finfo = getFileInfo("/Video/" + filen)) != null)
			return finfo.getSize();
		else
			return (-1);
	}

	/**
	 * Returns the size of a recording, using the size known to the show if
	 * there is one, otherwise asking the ReplayTV device.
	 */
	public long getSize(RecordedShow s)
	{
		long retval = 0;
		long tmp;

		// A size of -1 means unknown. IVS shows stay unknown. Otherwise the Video volume is asked,
		// and a DvrShow show keeps the answer for later calls. A failed lookup returns -1.
		if ((tmp = s.getRecordingSize()) != (-1))
			retval = tmp;
		else if (s instanceof velneto.ReplayGuide.LocalShow) {
			/* The size of an IVS show is not known here */
			return -1;
		} else if ((retval = fileSize(s.getSizeFile())) != (-1)) {
			if (s instanceof DvrShow)
				((DvrShow) s).setRecordingSize(retval);
		}
		return retval;
	}

	/**
	 * Returns the size of a recorded show's MPEG data portion.
	 */
	public long getDataSize(RecordedShow s)
	{
		// IVS shows are measured on the local disk, not on the device. A missing file gives -1.
		if (s instanceof velneto.ReplayGuide.LocalShow) {
			File f = velneto.ReplayGuide.LocalGuideAccess.getPaths().findFile(s.getDataFile());
			if (f == null)
				return -1;
			else
				return f.length();
		} else
			return fileSize(s.getDataFile());
	}

	/**
	 * Returns the size of a show's metadata portion.
	 */
	public long getMetaSize(RecordedShow s)
	{
		// Shows whose format has no index file report -1 without any request.
		if (!GuideFormats.hasIndexFile(s))
			return (-1);

		if (s instanceof velneto.ReplayGuide.LocalShow) {
			File f = velneto.ReplayGuide.LocalGuideAccess.getPaths().findFile(s.getIndexFile());
			if (f == null)
				return (-1);
			else
				return f.length();
		} else
			return fileSize(s.getIndexFile());

	}

	/**
	 * Sends an httpfs command with quoted arguments; returns whether a response
	 * body was received.
	 */
	boolean sendCommand(String command, String args[][])
	{
		ReplayConnection con = null;
		// Example: command "mv" with old=a and new=b builds httpfs-mv?old="a"&new="b".
		StringBuffer cmd = new StringBuffer(32);
		cmd.append("httpfs-");
		cmd.append(command);

		// Argument values go inside double quotes exactly as given, so callers escape them with
		// StringUtil.escapeQueryValue first.
		if (args != null && args.length != 0) {
			for (int i = 0; i < args.length; i++) {
				if (i == 0) {
					cmd.append('?');
				} else {
					cmd.append('&');
				}
				cmd.append(args[i][0]);
				cmd.append("=\"");
				cmd.append(args[i][1]);
				cmd.append("\"");
			}
		}

		try {
			con = device.getConnection();
			con.startRequest(cmd.toString());
			con.endHeaders();
			// False is returned both when the header step fails and when there is no body.
			if (!con.readHead())
				return false;
			if (con.readResultText() != null) {
				return true;
			} else
				return false;
		} catch (Exception ex) {
			logError("Error executing httpfs command " + command + " on DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			if (con != null)
				device.releaseConnection(con);
		}

	}

	/**
	 * Create new empty file 'name' on the server side.
	 */
	public boolean create(String name)
	{
		// Names are escaped here, as sendCommand requires.
		return sendCommand("create", new String[][]{{"name", StringUtil.escapeQueryValue(name)}});
	}

	/**
	 * Make new directory 'name' on the server side.
	 */
	public boolean mkdir(String name)
	{
		return sendCommand("mkdir", new String[][]{{"name", StringUtil.escapeQueryValue(name)}});
	}

	/**
	 *  Remove file 'name' on the server side.
	 */
	public boolean remove(String name)
	{
		return sendCommand("rm", new String[][]{{"name", StringUtil.escapeQueryValue(name)}});
	}

	public boolean move(String path, String npath)
	{
		return sendCommand("mv", new String[][]{{"old", StringUtil.escapeQueryValue(path)}, {"new", StringUtil.escapeQueryValue(npath)}});
	}

	public boolean copy(String path, String npath)
	{
		return sendCommand("cp", new String[][]{{"src", StringUtil.escapeQueryValue(path)}, {"dest", StringUtil.escapeQueryValue(npath)}});
	}

	void writeFixedString(String dat, int length, DataOutputStream dest) throws IOException
	{
		// Longer strings are truncated to length. DataOutputStream.writeBytes keeps only the low
		// byte of each char.
		if (dat.length() > length)
			dat = dat.substring(0, length);
		dest.writeBytes(dat);

		/* Now pad to be length + 1 bytes */

		int pad = length - dat.length();
		for (int i = 0; i < pad; i++) {
			dest.writeByte(0);
		}
		dest.writeByte(0);

		/* All done */
	}

	/**
	 * Generates an IVS request to send to the ReplayTV unit from the IVS show
	 * provided. If the operation is not possible to complete, null will be
	 * returned.
	 */
	String buildIvsNotification(velneto.ReplayGuide.LocalShow show, ReplayDevice dev)
	{
		int size;

		StringBuffer hex = new StringBuffer();
		HexOutputStream hexOut = new HexOutputStream(hex);

		DataOutputStream dos = new DataOutputStream(hexOut);

		try {
			// The payload is padded with '0' characters up to 1044. If it is already longer,
			// nothing is added, and the size parameter still reports 1044.
			size = 1044;
			dos.writeInt(1);			/* version */
			// Length and checksum are written as 0 and are not filled in afterwards.
			dos.writeInt(0);			/* Dummy length */
			dos.writeInt(0);			/* Dummy checksum */
			dos.writeInt(1);			/* Number of show infos */
			dos.writeInt(18);			/* Number of attribues */

			// writeFixedString always writes length+1 bytes, so this 17-character ident takes 18
			// bytes.
			writeFixedString("10000-10000-10000", 17, dos);
			dos.writeByte(0);
			dos.writeInt(0);

			dos.writeInt(3);
			// "Stinky" is 6 bytes, then 14 zero pad bytes and one terminator, which is 21 bytes in
			// all.
			writeFixedString("Stinky", 20, dos);
			dos.writeShort(10000);
			dos.writeShort(10000);
			dos.writeShort(10000);
			dos.writeByte(0);
			dos.writeInt(0);

			ShowRecordWriter showWriter = new ShowRecordWriter(dos);
			// The show record format comes from dev's media type, which fetchGuide keeps in line
			// with the device's guide version.
			dev.getDeviceType().getMediaType().getFormatSpec().writeShow(showWriter, 0, show, 0, null);

			dos.flush();

			// size counts hex characters, not bytes, so 1044 characters are 522 bytes. Example:
			// 900 characters written gets 144 '0's appended.
			int amtleft = size - hex.length();
			for (int i = 0; i < amtleft; i++)
				hex.append('0');
		} catch (IOException ignore) {
			// An IOException here gives null without logging. sendIvsShow then returns false.
			return null;
		}

		StringBuffer out = new StringBuffer();
		out.append("ivs-IVSSendNotification?");
		out.append("isn=");
		out.append("10000-10000-10000");
		out.append("&size=");
		out.append(String.valueOf(size));
		out.append("&data=");
		out.append(hex);

		return out.toString();
	}

	/**
	 * Sends an IVS show notification to the ReplayTV device.
	 */
	public boolean sendIvsShow(velneto.ReplayGuide.IvsShow show)
	{
		String command = buildIvsNotification(show, device);

		if (command == null) {
			/* Error building IVS command, abort */
			return false;
		}

		ReplayConnection con = null;
		String response;

		try {
			con = device.getConnection();
			// The request is sent with a 10500 ms timeout on this connection.
			con.setTimeout(10500);

			con.startRequest(command);
			con.endHeaders();
			con.readHead();
			response = con.readBodyText(false);
			// Success is a response starting with "00000000". A null or any other body is a
			// failure.
			if (response != null && response.startsWith("00000000")) {
				return true;
			} else {
				logWarning("Unable to send IVS Show to DVR, DATA[" + response + "]");
				return false;
			}
		} catch (Exception ex) {
			logError("Error attempting to send IVS show to DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			device.releaseConnection(con);
		}
	}

	/**
	 * Asks the ReplayTV device for the play position of the show; returns whether the device
	 * reported success.
	 */
	public boolean getPlayPosition(RecordedShow show)
	{
		ReplayConnection con = null;
		String response;

		try {
			con = device.getConnection();

			// Ids are sent as lower-case hex with no leading zeros, after 0x. Example: show id 255
			// gives show_id=0xff, and a negative id keeps its minus sign after the 0x.
			String id = Integer.toString(show.getShowId(), 16);
			String chan = Integer.toString(show.getChannel().getID(), 16);

			con.startRequest("http_replay_guide-get_play_position?show_id=0x" + id + "&channel_id=0x" + chan + "&serial_no=" + app.getConfig().getSerialNumber());
			con.endHeaders();
			con.readHead();
			response = con.readBodyText(false);
			if (response != null && response.startsWith("00000000")) {
				return true;
			} else {
				logWarning("Unable to get playinfo for show from DVR");
				return false;
			}
		} catch (Exception ex) {
			logError("Error attempting to get play info for show from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			device.releaseConnection(con);
		}
	}

	/**
	 * Returns the list of recording slots that match the record request in question.
	 */
	public velneto.I.RecordRequest[] getRecordSlots(velneto.I.RecordRequest request)
	{
		ReplayConnection con = null;
		String response;
		int n_slots;

		// Presized to 800 characters, which covers the 544 + 144 hex characters of the two records
		// plus the parameter names.
		StringBuffer query = new StringBuffer(800);

		query.append("http_replay_guide-get_record_slots?time_based=");
		query.append(request.isTimeBased() ? "0x1" : "0x0");
		query.append("&program=");
		request.appendProgram(query);
		query.append("&record_request=");
		request.appendRequest(query);

		try {
			con = device.getConnection();
			con.startRequest(query.toString());
			con.endHeaders();
			con.readHead();
			response = con.readResultText();
			// Fewer than 10 characters cannot hold even the "n_slots=0x" prefix, so such replies
			// are rejected before parsing.
			if (response == null || response.length() < 10) {
				logWarning("Truncated or missing response to slotinfo for DVR");
				return null;
			}

			/* Trim off the first line to avoid newline discrepencies */

			String nslots;
			// With no newline in the reply, epos is -1 and substring throws. The outer catch then
			// logs and returns null.
			int epos = response.indexOf('\n');
			nslots = response.substring(0, epos);
			if (nslots.equals("n_slots=0x0")) {
				logInfo("No available slots for getslots on DVR");
				return null;
			}

			try {
				// The 10 characters skipped are "n_slots=0x", and the rest is hex. Example:
				// "n_slots=0x1a" gives 26 slots.
				n_slots = Integer.parseInt(nslots.substring(10), 16);
			} catch (Exception ex) {
				logWarning("Received illegal slot count from slotsinfo [" + nslots + "]");
				return null;
			}
			Vector slots = new Vector(n_slots);
			for (int i = 0; i < n_slots; i++) {
				// Slot records sit on a 224-character stride after the first line, and each one is
				// read 10 characters past its stride start. Example: with epos=12, slot i=1 is
				// taken from characters 247 to 471.
				int sfrom = epos + 1 + (i * 224);
				int offset = 10;

				/* Trim off slot count from the string (not the original) */
				velneto.I.RecordRequest one = new velneto.I.RecordRequest(device, response.substring(sfrom + offset, sfrom + offset + 224));

				// The slot record holds no quality, guarantee or keep, so each slot takes these
				// from the caller's request.
				one.setQuality(request.getQuality());
				one.setGuaranteed(request.isGuaranteed());
				one.setKeep(request.getKeep());

				// A reply shorter than the declared slot count makes substring throw, and the
				// whole call then returns null.
				slots.add(one);
			}

			if (slots == null)
				return null;

			velneto.I.RecordRequest[] ret = new velneto.I.RecordRequest[slots.size()];
			slots.copyInto(ret);
			return ret;
		} catch (Exception ex) {
			logError("Error attempting to get recording slot info for show from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return null;
		} finally {
			device.releaseConnection(con);
		}
	}

	/**
	 * Schedules a recording with the ReplayTV device corresponding to the request passed in.  All necessary logging will occur.  If the recording
	 * could not be scheduled with the ReplayTV device, <code>false</code> will be returned.
	 */
	public boolean recordShow(velneto.I.RecordRequest request)
	{
		ReplayConnection con = null;
		String response;

		StringBuffer query = new StringBuffer(800);

		// record_show gets only the request record, not the program record.
		query.append("http_replay_guide-record_show?record_request=");
		request.appendRequest(query);
		request.logSubmit();

		try {
			con = device.getConnection();
			con.startRequest(query.toString());
			con.endHeaders();
			con.readHead();
			response = con.readResultText();
			if (response == null || response.length() < 10) {
				logWarning("Truncated or missing response to record_show");
				return false;
			}

			/* Trim off the first line to avoid newline discrepencies */

			String status;
			// Without a newline, epos is -1 and substring throws. That ends in the catch, and
			// false is returned.
			int epos = response.indexOf('\n');
			status = response.substring(0, epos);
			// Only the exact first line "record_result=0x0" counts as success. The request is
			// logged by request.logSubmit() before sending, whatever the outcome.
			return (status.equals("record_result=0x0"));
		} catch (Exception ex) {
			logError("Error attempting to scheduled recording for show from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			device.releaseConnection(con);
		}

	}

	/**
	 *  Deletes a recorded show from the ReplayTV unit. The specific error
	 *  condition that happened should be logged
	 */
	public boolean deleteShow(RecordedShow show)
	{
		// When getDeviceType().isReplayTV() is true the delete runs in the background and true
		// only means it was queued. Otherwise true means the device accepted it.
		if (device.getDeviceType().isReplayTV()) {
			/* Delete in the background and wait for the guide to confirm it */
			new DeleteShowTask(device, show);
			return true;
		} else {
			String showname = show.toString();
			if (deleteShowOnDevice(device, show.getChannel().getID(), show.getShowId())) {
				logFine("Show " + showname + " has been DELETED from DVR");
				return true;
			} else
				return false;
		}
	}

	/**
	 * The device parameter shadows the field, so every call here goes to the device passed in. The
	 * queued DeleteShowTask relies on this with its own device.
	 */
	boolean deleteShowOnDevice(ReplayDevice device, int channel_id, int show_id)
	{
		ReplayConnection con = null;
		String response;

		try {
			con = device.getConnection();

			String id = Integer.toString(show_id, 16);
			String chan = Integer.toString(channel_id, 16);

			con.startRequest("http_replay_guide-delete_show?show_id=0x" + id + "&channel_id=0x" + chan + "&serial_no=" + app.getConfig().getSerialNumber());
			con.endHeaders();
			con.readHead();
			response = con.readBodyText(false);
			if (response != null && response.startsWith("00000000")) {
				return true;
			} else {
				logWarning("Unable to delete show from DVR");
				return false;
			}
		} catch (Exception ex) {
			logError("Error attempting to delete show from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			device.releaseConnection(con);
		}
	}

	/**
	 * Release a show for erasure
	 */
	public boolean releaseShow(RecordedShow show)
	{
		ReplayConnection con = null;
		String response;

		try {
			con = device.getConnection();

			String id = Integer.toString(show.getShowId(), 16);
			String chan = Integer.toString(show.getChannel().getID(), 16);

			con.startRequest("http_replay_guide-release_show?show_id=0x" + id + "&channel_id=0x" + chan + "&serial_no=" + app.getConfig().getSerialNumber());
			con.endHeaders();
			con.readHead();
			response = con.readBodyText(false);
			// The response is only logged, so any reply counts as success. Only an exception gives
			// false.
			logInfo("RELEASE:: Received response of [" + response + "]");
			return true;
		} catch (Exception ex) {
			logError("Error attempting to delete show from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			device.releaseConnection(con);
		}
	}

	/**
	 * Returns the cached copy of the ReplayTV guide, or null if there isn't one yet.
	 */
	public DvrGuide currentGuide()
	{
		DvrGuide retval;

		// Callers may keep the returned object, because later fetches adopt new data into it
		// rather than replacing it.
		synchronized ( this ) {
			retval = guide;
		}
		return retval;
	}

	/**
	 * Returns the cached guide if it is less than a minute old, otherwise fetches a new one
	 * from the ReplayTV device.  Returns null if the guide cannot be fetched.
	 */
	public DvrGuide getGuide()
	{

		synchronized ( this ) {
			// A guideTime of -1 means never fetched. Example: a guide fetched at t=1000 ms is
			// reused up to t=60999 and refetched from t=61000.
			if (guide == null || guideTime == (-1) || (System.currentTimeMillis() - guideTime) >= GUIDE_AGE_MS) {
				// The fetch runs while this lock is held. Java monitors are reentrant, so
				// fetchGuide's own synchronized block does not block here.
				return fetchGuide(false);
			} else {
				return guide;
			}
		}
	}

	/**
	 * Gets the latest guide available from the ReplayTV device.
	 */
	public DvrGuide fetchGuide()
	{
		return fetchGuide(false);
	}

	public DvrGuide fetchGuide(boolean isForcedRequest)
	{
		ReplayConnection con = null;
		DvrGuide tmp = null;

		// The lock is held for the whole request, download and parse, so getGuide and currentGuide
		// callers on this instance wait until a slow device answers or fails.
		synchronized ( this ) {
			try {
				con = device.getConnection();
				String ident = "0";
				// Sending the current ident lets the device answer "upToDate" instead of a full
				// guide. A forced request, or having no guide yet, sends "0" so a full snapshot
				// comes back.
				if (guide != null && (isForcedRequest == false))
					ident = guide.getIdent();
				con.startRequest("http_replay_guide-get_snapshot?guide_file_name=" + ident + "&serial_no=" + app.getConfig().getSerialNumber());
				con.endHeaders();
			} catch (Exception ex) {
				logError("Error Sending guide update request to DVR -- " + ex.getMessage());
				if (velneTo.isDebug()) {
					ex.printStackTrace();
				}
				// The connection is released here because this return skips the second try and its
				// finally.
				if (con != null)
					device.releaseConnection(con);
				return null;
			}

			try {
				con.readHead();
				// VelneTo-type devices answer in XML, all others with the binary snapshot.
				if (device.getDeviceType().isVelneTo()) {
					tmp = parseXmlGuide(con);
				} else {
					tmp = parseBinaryGuide(con);
				}
				/* Is it valid? */
				if (tmp == null)
					return null;

				/* Is it the same guide as we have? If so, tag the time, and return */
				if (tmp == guide) {
					// This is a reference check. The parsers return this.guide itself on an
					// up-to-date answer, so only the fetch time is renewed and no replacement
					// happens.
					guideTime = System.currentTimeMillis();
					return guide;
				}

				/* Guide version differs from the device's media type -- update it */
				if (device.getDeviceType().isReplayTV() && (device.getMediaType().getCategory() != tmp.getGuideCategory() || device.getMediaType().getVariant() != tmp.getGuideVariant())) {
					velneto.F.MediaType mt = velneto.F.MediaType.getByCategoryVariant(tmp.getGuideCategory(), tmp.getGuideVariant());
					// With no media type for the guide's version pair, the new guide is dropped:
					// the finally block disposes tmp and the cached guide stays as it was.
					if (mt == null) {
						logError("Unable to find media type for guide version " + tmp.getGuideCategory() + "." + tmp.getGuideVariant());
						return null;
					} else {
						logInfo("Updating ReplayTV Guide Version for client");
						// The media type is switched before the new guide is taken over, so the
						// device's format matches the guide that replaces the old one.
						device.setMediaType(mt);
					}
				}

				/* Must replace it */
				if (this.guide != null) {
					// The existing guide object stays the one held in this.guide, so references
					// handed out earlier by currentGuide or getGuide keep pointing at it. tmp is
					// passed into it and then nulled, so the finally block does not dispose it a
					// second time.
					this.guide.adopt(tmp);
					this.guide.setIdent(tmp.getIdent());
					tmp.release();
					tmp = null;
				} else {
					this.guide = tmp;
					tmp = null;
				}
				logInfo("New guide has ident of " + this.guide.getIdent());
				guideTime = System.currentTimeMillis();

				// Storage is refreshed only when new guide data was taken, not on an upToDate
				// answer.
				device.refreshStorage();

				return this.guide;
			} catch (Exception ex) {
				logError("Error Fetching guide from DVR -- " + ex.getMessage());
				if (velneTo.isDebug()) {
					ex.printStackTrace();
				}
				return null;
			} finally {
				// Any fetched guide that was not adopted, for example after an exception, is
				// disposed here. The up-to-date case is excluded because tmp is then the cached
				// guide itself.
				if (tmp != null && tmp != guide) {
					tmp.release();
				}
				if (con != null)
					device.releaseConnection(con);
			}
		}
	}

	/**
	 * Attempt to parse the binary guide from the ReplayTV device.
	 */
	public DvrGuide parseBinaryGuide(ReplayConnection con)
	{
		DvrGuide tmp = null;
		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;

		try {
			bos = new ByteArrayOutputStream();
			// An empty body gives null, which fetchGuide treats as a failed fetch.
			if (con.copyBody(bos) <= 0)
				return null;
			byte[] data = bos.toByteArray();
			// The marker "guide_file_name=upToDate" is exactly 24 characters. A reply of 1 to 23
			// bytes makes this String constructor throw, and the outer catch then returns null.
			if (new String(data, 0, 24).startsWith("guide_file_name=upToDate")) {
				/* We're up-to-date, since identity is the same */
				logInfo("Up-to-date guide being returned");
				return guide;
			}
			// The last 27 bytes are left out of the parse. After the three StringUtil.readLine calls, 29 more
			// bytes are skipped before the binary guide starts. Both counts must match the
			// device's reply layout.
			bis = new ByteArrayInputStream(data, 0, data.length - 27);
			// Of the first three lines, only the second is kept, since it carries the guide ident.
			StringUtil.readLine(bis);
			String line = StringUtil.readLine(bis);
			StringUtil.readLine(bis);
			bis.skip(29);
			dis = new DataInputStream(bis);
			if ((tmp = GuideFormats.readSnapshot(dis)) == null) {
				logError("Error parsing guide from DVR -- invalid guide ignored");
				// The raw reply is written to badguide.dat relative to the working directory,
				// replacing any earlier report. Failure to write it is only logged.
				File efile = new File("badguide.dat");
				FileOutputStream bad = null;
				try {
					bad = new FileOutputStream(efile);
					bad.write(data);
					bad.close();
					bad = null;
					logReport("VelneTo created a bad guide report - please report this back to the VelneTo authors");
					logReport("The file to ATTTACH to the email is " + efile.getAbsolutePath());
				} catch (Exception ex) {
					logError("Unable to create bad guide debug file -- " + ex.getMessage());
				} finally {
					if (bad != null) {
						try {
							bad.close();
						} catch (Exception ignore) {
						}
					}
					bad = null;
				}
				return null;
			}
			// The line has the form "guide_file_name=<ident>"

			line = line.substring(line.indexOf('=') + 1);
			// Everything after the first '=' becomes the ident, e.g. "guide_file_name=abc" gives
			// "abc". With no '=', indexOf gives -1 and the whole line is kept.
			tmp.setIdent(line);
			return tmp;
		} catch (Exception ex) {
			logError("Error Fetching guide from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ignore) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ignore) {
				}
			}
			// dis wraps bis. Closing both is harmless for byte-array streams.
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Attempt to parse the XML guide from the ReplayTV device.
	 */
	public DvrGuide parseXmlGuide(ReplayConnection con)
	{
		DvrGuide tmp = null;
		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;

		try {
			bos = new ByteArrayOutputStream();
			// The byte count is not checked here. A reply under 24 bytes fails in the marker test
			// below and ends in the outer catch as null.
			con.copyBody(bos);
			byte[] data = bos.toByteArray();
			if (new String(data, 0, 24).startsWith("guide_file_name=upToDate")) {
				/* We're up-to-date, since identity is the same */
				logInfo("Up-to-date guide being returned");
				// The cached guide itself is returned. fetchGuide recognises it by reference and
				// only renews guideTime.
				return guide;
			}
			bis = new ByteArrayInputStream(data);
			Document d;
			try {
				// Only an IOException from parsing is reported as invalid XML here. Other
				// exceptions reach the outer catch.
				d = velneto.D.XmlUtil.parse(bis);
			} catch (IOException ignore) {
				logError("Error reading XML guide from DVR -- invalid XML format");
				return null;
			}
			Element e = null;
			try {
				Element ee = d.getDocumentElement();
				// Only the first REPLAY_GUIDE element below the document root is used. If there is
				// none, item(0) yields null and that is what GuideFormats.readXmlGuide receives.
				e = (Element) ee.getElementsByTagName("REPLAY_GUIDE").item(0);
			} catch (Exception ex) {
				logError("Error extract XML guide root from DVR -- " + ex.getMessage());
				return null;
			}
			if ((tmp = GuideFormats.readXmlGuide(e)) == null) {
				logError("Error parsing XML guide from DVR -- missing/invalid elements");
				return null;
			}
			return tmp;
		} catch (Exception ex) {
			logError("Error Fetching guide from DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ignore) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	public boolean writeFile(InputStream src, long size, String npath)
	{
		ReplayConnection con = null;

		// The result of the remove is ignored, since the file may not exist yet. The create must
		// succeed before any data is sent.
		remove(npath);
		if (!create(npath)) {
			return false;
		}

		StringBuffer cmd = new StringBuffer(32);
		// writefile is written as a raw POST line, not through startRequest, so the Content-Length
		// header can follow it.
		cmd.append("POST /httpfs-writefile?name=\"");
		cmd.append(StringUtil.escapeQueryValue(npath));
		cmd.append("\" HTTP/1.0");

		try {
			/* Open the connection */
			con = device.getConnection();

			con.writeLine(cmd.toString());
			// The declared length is the caller's size. The stream is copied until end of file, so
			// size must equal the bytes src actually delivers.
			con.writeLine("Content-Length: " + size);
			con.endHeaders();

			OutputStream os = con.getRequestStream();
			byte[] data = new byte[8192];
			int r = (-1);

			// A read of 0 bytes writes nothing. The loop ends only at end of stream (-1).
			while ((r = src.read(data)) >= 0) {
				if (r > 0) {
					os.write(data, 0, r);
				}
			}

			// cmd is reused to collect the device's reply. The reply is only logged, and true is
			// returned once the data has been sent.
			StringUtil.readRest(con.getResponseStream(), cmd);
			logInfo("writefile:: result is " + cmd.toString());
			return true;
		} catch (Exception ex) {
			logError("Error executing httpfs command writefile on DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			device.releaseConnection(con);
		}
	}

	public boolean writeFile(File src, String name)
	{
		// A missing file is refused before anything on the device is removed.
		if (src == null || !src.exists())
			return false;
		long size = src.length();
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			return writeFile(in, size, name);
		} catch (Exception ex) {
			logError("Error executing httpfs command writefile on DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Download the source path specified to the given stream.
	 */
	public boolean readFile(String source, OutputStream output)
	{
		ReplayConnection con = null;
		long total = 0;

		try {
			// fstat runs first to learn the expected size. A missing file is reported without
			// starting a download.
			RemoteFileInfo finfo = getFileInfo(source);
			if (finfo == null) {
				logError("File " + source + " does not appear to be on DVR");
				return false;
			}

			/* Fetch the file from the device */
			try {
				con = device.getConnection(false);
				con.startRequest("httpfs-readfile?name=\"" + StringUtil.escapeQueryValue(source) + "\"");
				con.endHeaders();
			} catch (IOException ex) {
				logInfo("Error sending 'readfile' request to DVR -- " + ex.getMessage());
				if (velneTo.isDebug()) {
					ex.printStackTrace();
				}
				return false;
			}

			/* Load the header */
			try {
				con.readHead();
			} catch (IOException ex) {
				logInfo("Error processing response header from DVR -- " + ex.getMessage());
				if (velneTo.isDebug()) {
					ex.printStackTrace();
				}
				return false;
			}

			// output is neither flushed nor closed here. The caller owns it.
			try {
				total = con.copyBody(output, true);
			} catch (IOException ex) {
				logInfo("Error downloading file from DVR -- " + ex.getMessage());
				if (velneTo.isDebug()) {
					ex.printStackTrace();
				}
				return false;
			}

			// A transfer counts only if the byte count equals the size reported by fstat before
			// the download.
			if (total != finfo.getSize()) {
				logWarning("Downloaded " + total + " bytes but should have " + finfo.getSize() + " for file " + source);
				return false;
			} else {
				return true;
			}
		} finally {
			if (con != null)
				device.releaseConnection(con);
		}
	}

	/**
	 * Download the source path specified to the given file.
	 */
	public boolean readFile(String source, File destination)
	{
		FileOutputStream out = null;
		BufferedOutputStream bufout = null;

		try {
			/* Open the destination. If this fails, we're done. */
			out = new FileOutputStream(destination);
			bufout = new BufferedOutputStream(out);

			/* Fetch the source */
			if (!readFile(source, bufout)) {
				try {
					bufout.close();
				} catch (Exception ignore) {
				}
				try {
					out.close();
				} catch (Exception ignore) {
				}
				// Nulling both streams stops the finally block from closing them again after the
				// partial file is deleted.
				out = null;
				bufout = null;
				destination.delete();
				return false;
			} else {
				// On success, the finally block closes bufout, which flushes the buffered data,
				// and then closes out.
				return true;
			}
		} catch (Exception ex) {
			logError("Error executing httpfs command writefile on DVR -- " + ex.getMessage());
			if (velneTo.isDebug()) {
				ex.printStackTrace();
			}
			return false;
		} finally {
			if (bufout != null) {
				try {
					bufout.close();
				} catch (Exception ignore) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

}
