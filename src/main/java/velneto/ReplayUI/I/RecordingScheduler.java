package velneto.ReplayUI.I;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import velneto.L.ReplayDevice;
import velneto.L.ReplayClient;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;

/**
 * Schedules recordings of TV guide shows on a DVR: asks the unit (chosen by the user when several
 * are connected) for its recording slots for the show, records the chosen slot (the only one
 * without asking), then re-reads the unit's guide so the listings mark the show as recording.
 */
public class RecordingScheduler
{
	private static RecordingScheduler instance = null;

	/**
	 * The scheduler instance.
	 */
	public static synchronized RecordingScheduler getInstance()
	{
		if (instance == null)
			instance = new RecordingScheduler();
		return instance;
	}

	/**
	 * Schedules the show on a DVR (dialog/wizard).
	 */
	public void schedule(velneto.TVGuide.TVShow show)
	{
		ReplayDevice unit = chooseUnit();
		if (unit == null)
			return;
		ReplayClient client = ReplayClient.find(unit);

		// Length in whole minutes, truncated: a show from 9:00 to 9:30 gives 1,800,000 ms / 60000
		// = 30, and any leftover part-minute is dropped.
		int minutes = (int) ((show.getEnd().getTime() - show.getStart().getTime()) / 60000);
		velneto.I.RecordRequest request = new velneto.I.RecordRequest(unit, show.getChannel().getStation(), show.getStart().getTime(), minutes, show.getTitle(), show.getEpisode(), false);
		velneto.I.RecordRequest[] slots = client.getRecordSlots(request);
		if (slots == null || slots.length == 0) {
			UIUtils.showError(dvaMainFrame.getRootFrame(), unit.getName() + " offers no recording slot for " + show.getTitle()
					+ " - see the log for why", "Unable to Schedule");
			return;
		}

		// The first slot is the default, and it is recorded without asking when it is the only
		// one.
		velneto.I.RecordRequest slot = slots[0];
		if (slots.length > 1) {
			String[] names = new String[slots.length];
			for (int i = 0; i < slots.length; i++)
				names[i] = describe(slots[i]);
			Object picked = JOptionPane.showInputDialog(dvaMainFrame.getRootFrame(), "Record " + show.getTitle() + " in which slot?",
					"Schedule Recording", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
			// Cancelling the slot choice ends scheduling with nothing recorded.
			if (picked == null)
				return;
			for (int i = 0; i < slots.length; i++) {
				// Compared by identity, not equals, so two slots with identical descriptions still
				// resolve to the one actually picked.
				if (names[i] == picked)
					slot = slots[i];
			}
		}

		if (!client.recordShow(slot)) {
			UIUtils.showError(dvaMainFrame.getRootFrame(), unit.getName() + " did not schedule " + describe(slot)
					+ " - see the log for why", "Unable to Schedule");
			return;
		}
		velneto.Logger.Log.info("SCHEDULE:: " + describe(slot) + " scheduled on " + unit.getName());
		// The guide is re-read only after the unit accepts the recording, and before the upcoming
		// list is refreshed, so that refresh sees the show marked.
		client.fetchGuide();
		velneto.N.UpcomingTvManager.getInstance().requestRefresh();
	}

	/**
	 * The connected, supported unit to record on: the only one, or the one the user picks; null
	 * when there is none or the user cancels.
	 */
	ReplayDevice chooseUnit()
	{
		Vector units = new Vector();
		for (int i = 0; i < ReplayDevice.getDeviceCount(); i++) {
			ReplayDevice dev = ReplayDevice.getDeviceAt(i);
			// Only units that have a client and report themselves supported are offered, since
			// schedule asks the client for slots.
			if (dev != null && ReplayClient.find(dev) != null && dev.isSupported())
				units.add(dev);
		}

		if (units.isEmpty()) {
			UIUtils.showError(dvaMainFrame.getRootFrame(), "No DVR is connected to record on", "Unable to Schedule");
			return null;
		}
		if (units.size() == 1)
			return (ReplayDevice) units.get(0);
		// Returns null when the user cancels the choice.
		return (ReplayDevice) JOptionPane.showInputDialog(dvaMainFrame.getRootFrame(), "Record on which DVR?", "Schedule Recording",
				JOptionPane.QUESTION_MESSAGE, null, units.toArray(), units.get(0));
	}

	static String describe(velneto.I.RecordRequest slot)
	{
		return slot.getTitle() + " " + new SimpleDateFormat("EEE, MMM d h:mm a").format(new Date(slot.getStartTime()))
				+ " (" + slot.getDuration() + " min)";
	}
}
