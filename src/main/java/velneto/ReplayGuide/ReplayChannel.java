package velneto.ReplayGuide;

import java.util.Vector;

/**
 * A Replay channel of a DVR's guide: its channel record (id, name, description) and its shows.
 */
public class ReplayChannel implements ChannelI
{
	private final int id;
	private final String name;
	private final String description;
	/** the category that holds the channel, set when it is added to a guide */
	CategoryI category = null;
	/**
	 * Package-visible and filled from outside; this class has no add method.
	 */
	final Vector shows = new Vector();

	ReplayChannel(int id, String name, String description)
	{
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/**
	 * Human-readable description of the Replay channel.
	 */
	public String getDescription()
	{
		return description;
	}

	public CategoryI getCategory()
	{
		return category;
	}

	public String getName()
	{
		return name;
	}

	public int getShowCount()
	{
		return shows.size();
	}

	/** A Replay channel is its own channel record. */
	public ReplayChannel getReplayChannelInfo()
	{
		// Unlike LocalChannel, which returns null, a Replay channel always has a record.
		return this;
	}

	public int getID()
	{
		return id;
	}
}
