package velneto.TVGuide;

import java.util.Date;

/**
 * One show (an airing) on a channel.
 */
public class TVShow
{
	/** State flag: the show is set to record on a DVR. */
	public static final int RECORDING = 1;
	/** State flag: the show is already recorded on a DVR. */
	public static final int RECORDED = 2;
	/** State flag: the show's recording conflicts with another. */
	public static final int CONFLICT = 4;
	/** State flag: the show records at another of its airings. */
	public static final int OTHER_TIME = 8;

	/**
	 * The channel the show airs on.
	 */
	GuideChannel channel = null;

	/**
	 * Previous show on the same channel, null for the first.
	 */
	TVShow previous = null;

	/**
	 * Next show on the same channel, null for the last.
	 */
	TVShow next = null;

	Date start;
	/** Length in minutes. */
	int minutes;
	String title;
	String episode;
	String description;
	/** Recording state flags (RECORDING, RECORDED, CONFLICT, OTHER_TIME), set by the upcoming-TV manager. */
	int state = 0;
	/** The unit that records the show, or else the one that has recorded it; null for neither. */
	velneto.L.ReplayDevice recorder = null;

	TVShow(GuideChannel channel, Date start, int minutes, String title, String episode, String description)
	{
		this.channel = channel;
		this.start = start;
		this.minutes = minutes;
		this.title = title;
		this.episode = episode;
		this.description = description;
	}

	/**
	 * Start time.
	 */
	public Date getStart()
	{
		return start;
	}

	/**
	 * End time.
	 */
	public Date getEnd()
	{
		// Multiplying by a long keeps large lengths from overflowing int; e.g. 90 minutes ends
		// 5,400,000 ms after the start.
		return new Date(start.getTime() + minutes * 60000L);
	}

	/**
	 * A copy of this show, on the same channel and unlinked.
	 */
	public TVShow copy()
	{
		// The copy keeps the state flags but not the recorder or the previous and next links.
		TVShow copy = new TVShow(channel, start, minutes, title, episode, description);
		copy.state = state;
		return copy;
	}

	/**
	 * The show's channel.
	 */
	public GuideChannel getChannel()
	{
		return channel;
	}

	/**
	 * The key used to find all showings of this show (its title).
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * The episode title, or "".
	 */
	public String getEpisode()
	{
		return episode;
	}

	/**
	 * The description, or "".
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * True when the show is set to record on a DVR.
	 */
	public boolean isRecording()
	{
		return (state & RECORDING) != 0;
	}

	/**
	 * Recording state flags of the show; non-zero also offers the recording details.
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * The unit that records the show, or else the one that has recorded it; null for neither.
	 */
	public velneto.L.ReplayDevice getRecorder()
	{
		return recorder;
	}

	/**
	 * Adds a recording state flag; a RECORDING or RECORDED flag names the unit (a recording unit
	 * is kept over one that has recorded the show).
	 */
	public void mark(int flag, velneto.L.ReplayDevice unit)
	{
		// RECORDING always names the unit. RECORDED names it only while no RECORDING flag is set,
		// so a recording unit is never replaced. CONFLICT and OTHER_TIME leave the unit as it is.
		if (flag == RECORDING || (flag == RECORDED && (state & RECORDING) == 0))
			recorder = unit;
		// Flags only accumulate; clearMarks is the one way to drop them.
		state |= flag;
	}

	/**
	 * Clears the recording state.
	 */
	public void clearMarks()
	{
		state = 0;
		recorder = null;
	}
}
