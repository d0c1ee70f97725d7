package velneto.ReplayGuide;

/**
 * A recorded show (base type of DVR shows, DvrShow, and locally archived shows, LocalShow).
 */
public abstract class RecordedShow
{
	/** The ReplayTV show id. */
	public abstract int getShowId();

	/** The channel that holds the show. */
	public abstract ChannelI getChannel();

	/** The known recording size in bytes, -1 if unknown. */
	public abstract long getRecordingSize();

	/** Name (relative to /Video/) of the file whose size is the recording size. */
	public abstract String getSizeFile();

	/** Name of the MPEG data file (relative to /Video/, or the local store key). */
	public abstract String getDataFile();

	/** Name of the metadata/index file (relative to /Video/, or the local store key). */
	public abstract String getIndexFile();
}
