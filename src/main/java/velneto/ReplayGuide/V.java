package velneto.ReplayGuide;

/**
 * A recorded show (base type of DVR shows, Y, and locally archived shows, I).
 */
public abstract class V
{
	/** The ReplayTV show id. */
	public abstract int Ċ();

	/** The channel that holds the show. */
	public abstract ChannelI ė();

	/** The known recording size in bytes, -1 if unknown. */
	public abstract long Đ();

	/** Name (relative to /Video/) of the file whose size is the recording size. */
	public abstract String ē();

	/** Name of the MPEG data file (relative to /Video/, or the local store key). */
	public abstract String Ĉ();

	/** Name of the metadata/index file (relative to /Video/, or the local store key). */
	public abstract String ą();
}
