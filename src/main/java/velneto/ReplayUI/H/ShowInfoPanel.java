package velneto.ReplayUI.H;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;

import javax.swing.JTextArea;

/**
 * The show information panel of the TV listings tab: title, episode, time and channel,
 * description and recording state of the selected show.
 */
public class ShowInfoPanel extends javax.swing.JPanel
{
	JTextArea text = new JTextArea();

	public ShowInfoPanel()
	{
		super(new BorderLayout());
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		add(text, BorderLayout.CENTER);
	}

	/**
	 * Shows the show; null clears the panel.
	 */
	public void setShow(velneto.TVGuide.TVShow show)
	{
		text.setText(show == null ? "" : describe(show));
		// Puts the caret back at the start of the new text, including after clearing.
		text.setCaretPosition(0);
	}

	/**
	 * The show as text: title and episode, day, time and channel, its recording state, then its
	 * description.
	 */
	static String describe(velneto.TVGuide.TVShow show)
	{
		// New formatters are made on every call because SimpleDateFormat keeps mutable state and
		// this static method is shared with the details dialog.
		SimpleDateFormat day = new SimpleDateFormat("EEE, MMM d");
		SimpleDateFormat time = new SimpleDateFormat("h:mm a");
		StringBuilder s = new StringBuilder(show.getTitle());

		// Episode and description are tested with length(), so neither may be null. An empty one
		// is left out along with its separator.
		if (show.getEpisode().length() > 0)
			s.append(" - " + show.getEpisode());
		// The second line follows the patterns "EEE, MMM d", then "h:mm a - h:mm a", then "on" and
		// the channel.
		s.append("\n" + day.format(show.getStart()) + "  " + time.format(show.getStart()) + " - " + time.format(show.getEnd())
				+ "  on " + show.getChannel());
		String state = state(show);
		if (state.length() > 0)
			s.append("  [" + state + "]");
		if (show.getDescription().length() > 0)
			s.append("\n" + show.getDescription());
		return s.toString();
	}

	/**
	 * The show's recording state in words ("" when it has none).
	 */
	static String state(velneto.TVGuide.TVShow show)
	{
		StringBuilder s = new StringBuilder();
		// The flags are independent bits, so one show can produce several parts.
		int flags = show.getState();

		if ((flags & velneto.TVGuide.TVShow.RECORDING) != 0)
			s.append(", recording" + (show.getRecorder() != null ? " on " + show.getRecorder().getName() : ""));
		if ((flags & velneto.TVGuide.TVShow.RECORDED) != 0)
			s.append(", already recorded" + (show.getRecorder() != null ? " on " + show.getRecorder().getName() : ""));
		if ((flags & velneto.TVGuide.TVShow.CONFLICT) != 0)
			s.append(", conflict");
		if ((flags & velneto.TVGuide.TVShow.OTHER_TIME) != 0)
			s.append(", records at another time");
		// Every part begins with ", ", and substring(2) drops the first one. For example,
		// RECORDING plus CONFLICT with no recorder gives "recording, conflict".
		return s.length() == 0 ? "" : s.substring(2);
	}
}
