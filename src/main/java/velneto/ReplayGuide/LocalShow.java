package velneto.ReplayGuide;

import java.io.File;
import java.io.IOException;

/**
 * A locally archived show: its files live in the local store (see LocalGuideAccess.getPaths()).
 * Its own XML file, show_ID.xml in a local guide path, is a store file (see velneto.M.PersistentStore) whose
 * section SHOW holds the values CATEGORY and CHANNEL (where the show is in the local guide) and
 * the show's values ID, TITLE, EPISODE, DESCRIPTION, RECORDED (ms since 1970) and DURATION
 * (minutes), as an old VelneTo.xml held them in its show elements.
 */
public class LocalShow extends RecordedShow
{
	/** the channel that holds the show */
	LocalChannel channel = null;
	/**
	 * Stays 0 when the element has no ID, which gives show_0.xml.
	 */
	int id = 0;
	String title = "";
	String episode = "";
	String description = "";
	/**
	 * RECORDED and DURATION stay as text; recordedTime and minutes parse them.
	 */
	String recorded = "";
	String duration = "";
	/** true while the show file holds the show as it is */
	boolean saved = false;

	protected LocalShow()
	{
	}

	/**
	 * The show held in an element (an old store's show element, or the SHOW section of a show
	 * file).
	 */
	public LocalShow(velneto.M.StoreElement show)
	{
		id = show.getInt("ID", 0);
		title = show.getString("TITLE", "");
		episode = show.getString("EPISODE", "");
		description = show.getString("DESCRIPTION", "");
		recorded = show.getString("RECORDED", "");
		duration = show.getString("DURATION", "");
	}

	/**
	 * The show's key, i.e. the name of its file in the local store.
	 */
	public String getShowFileName()
	{
		// E.g. id 42 gives show_42.xml; a negative id gives show_-42.xml.
		return "show_" + id + ".xml";
	}

	/**
	 * Writes the show to its own XML file; true forces the write. Returns success.
	 */
	public boolean save(boolean force)
	{
		// An unforced save of a saved show writes nothing and still reports success.
		if (saved && !force)
			return true;
		File file = null;
		velneto.O.StoragePathList paths = LocalGuideAccess.getPaths();
		// The first path with a directory that allows new shows and is writable wins, so list
		// order decides; it need not be the path the show was loaded from.
		for (int i = 0; i < paths.getCount() && file == null; i++) {
			velneto.O.StoragePath p = paths.getPath(i);
			if (p.getDirectory() != null && p.isAllowNewShows() && !p.isReadOnly())
				file = new File(p.getDirectory(), getShowFileName());
		}
		if (file == null) {
			velneto.Logger.Log.error("LOCAL_GUIDE:: No local guide path takes new shows -- show " + id + " not saved");
			return false;
		}
		velneto.M.PersistentStore out = new velneto.M.PersistentStore(file);
		velneto.M.StoreElement s = out.getSection("SHOW");
		// The show must be in a channel that is in a category, or this throws
		// NullPointerException.
		s.setString("CATEGORY", channel.getCategory().getName());
		s.setString("CHANNEL", channel.getName());
		s.setInt("ID", id);
		s.setString("TITLE", title);
		s.setString("EPISODE", episode);
		s.setString("DESCRIPTION", description);
		s.setString("RECORDED", recorded);
		s.setString("DURATION", duration);
		try {
			out.save();
		} catch (IOException e) {
			velneto.Logger.Log.error("LOCAL_GUIDE:: Unable to write " + file + " -- " + e.getMessage());
			return false;
		}
		// Set only after a successful write, so the next unforced save of a failed show tries
		// again.
		saved = true;
		return true;
	}

	public int getShowId()
	{
		return id;
	}

	/**
	 * The title, and the episode after a dash when there is one.
	 */
	public String toString()
	{
		return episode.length() > 0 ? title + " - " + episode : title;
	}

	public ChannelI getChannel()
	{
		return channel;
	}

	/** The size of a local show is not known from the guide. */
	public long getRecordingSize()
	{
		return -1;
	}

	public String getSizeFile()
	{
		return getDataFile();
	}

	/** The key of the show's MPEG data file in the local store. */
	public String getDataFile()
	{
		return "show_" + id + ".mpg";
	}

	/** The key of the show's index file in the local store. */
	public String getIndexFile()
	{
		return "show_" + id + ".ndx";
	}

	/** The recording time, ms since 1970 (0 when unknown). */
	long recordedTime()
	{
		try {
			// Blank or non-numeric text gives 0; surrounding spaces are allowed, e.g. " 90 " gives
			// 90.
			return Long.parseLong(recorded.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The length in minutes (0 when unknown). */
	int minutes()
	{
		try {
			return Integer.parseInt(duration.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
