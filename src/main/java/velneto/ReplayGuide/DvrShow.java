package velneto.ReplayGuide;

/**
 * A recorded show (or one the DVR is set to record) from a DVR's guide.
 */
public class DvrShow extends RecordedShow
{
	private final int id;
	/** the channel that holds the show */
	final ReplayChannel channel;
	private final int tvChannel;
	private final long start;
	private final int minutes;
	private final String title;
	private final String episode;
	private final String dataFile;
	private final String indexFile;
	/**
	 * -1 until setRecordingSize is called.
	 */
	private long size = -1;

	/**
	 * A show of the channel; indexFile "" when the show has no index file.
	 */
	DvrShow(int id, ReplayChannel channel, int tvChannel, long start, int minutes, String title, String episode, String dataFile, String indexFile)
	{
		this.id = id;
		this.channel = channel;
		this.tvChannel = tvChannel;
		this.start = start;
		this.minutes = minutes;
		this.title = title;
		this.episode = episode;
		this.dataFile = dataFile;
		this.indexFile = indexFile;
	}

	/**
	 * Keeps the recording size fetched from the DVR.
	 */
	public void setRecordingSize(long size)
	{
		this.size = size;
	}

	public int getShowId()
	{
		return id;
	}

	public ChannelI getChannel()
	{
		return channel;
	}

	public long getRecordingSize()
	{
		return size;
	}

	/**
	 * The size is read from the data file.
	 */
	public String getSizeFile()
	{
		return dataFile;
	}

	public String getDataFile()
	{
		return dataFile;
	}

	/** The index file's name, or null when the show has none. */
	public String getIndexFile()
	{
		// An empty name from a snapshot, or a missing XML INDEX attribute, both read as no index
		// file.
		return indexFile.length() == 0 ? null : indexFile;
	}

	/** The TV channel (listings station id) the show is recorded from, 0 when unknown. */
	public int getTvChannel()
	{
		return tvChannel;
	}

	/** Start time, ms since 1970. */
	public long getStartTime()
	{
		return start;
	}

	/** Length in minutes. */
	public int getDuration()
	{
		return minutes;
	}

	public String getTitle()
	{
		return title;
	}

	/** The episode title, or "". */
	public String getEpisode()
	{
		return episode;
	}

	/**
	 * The title, and the episode after a dash when there is one.
	 */
	public String toString()
	{
		return episode.length() > 0 ? title + " - " + episode : title;
	}
}
