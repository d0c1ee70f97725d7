package velneto.TVGuide;

import java.util.Date;

/**
 * A TV guide event delivered to the F listeners: 1 = update started, 2 = updating one day,
 * 20 = update or restore finished.
 */
public class O
{
	int code;
	Date day;

	O(int code, Date day)
	{
		this.code = code;
		this.day = day;
	}

	/**
	 * The event code.
	 */
	public int ă()
	{
		return code;
	}

	/**
	 * The day being updated (code 2).
	 */
	public Date ā()
	{
		return day;
	}
}
