package velneto.ReplayGuide;

/**
 * A channel of a guide: a named group of recorded shows inside a category.
 */
public interface ChannelI
{
	/** The category that holds the channel. */
	CategoryI getCategory();

	/**
	 * Written and read as the XML NAME attribute.
	 */
	String getName();

	/** Number of recorded shows in the channel. */
	int getShowCount();

	/** The ReplayTV channel record, or null if the channel has none. */
	ReplayChannel getReplayChannelInfo();

	/** The channel id sent to a ReplayTV as channel_id (the channel's creation stamp). */
	int getID();
}
