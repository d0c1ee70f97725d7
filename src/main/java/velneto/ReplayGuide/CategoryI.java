package velneto.ReplayGuide;

/**
 * A category of a guide: a named group of channels.
 */
public interface CategoryI
{
	/**
	 * DvrGuide takes it from the snapshot UTF or the XML NAME attribute.
	 */
	String getName();

	int getChannelCount();

	/** Number of recorded shows in all channels of the category. */
	int getShowCount();

	/** The channel at index (0 to getChannelCount()-1). */
	ChannelI getChannelAt(int index);
}
