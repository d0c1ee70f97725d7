package velneto.TVGuide;

import java.util.Date;

/**
 * A TV guide event delivered to the GuideListener listeners: 1 = update started, 2 = updating one day,
 * 20 = update or restore finished.
 */
public class GuideEvent
{
	int code;
	/**
	 * Set only for code 2; null for the other codes.
	 */
	Date day;

	GuideEvent(int code, Date day)
	{
		this.code = code;
		this.day = day;
	}

	/**
	 * The event code.
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * The day being updated (code 2).
	 */
	public Date getDay()
	{
		return day;
	}
}
