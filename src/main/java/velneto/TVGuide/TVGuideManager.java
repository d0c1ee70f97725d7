/*
 * Keeps one TV listings guide for the program and keeps it current from the providers. Settings
 * are read from the store section "TV_GUIDE", and a queued restore task reads the listings file,
 * links each channel's shows and marks the guide complete. A background updater wakes once a day
 * at a configured minute and calls updateGuide. updateGuide empties every provider channel's
 * pending shows, refreshes lineups, downloads keepDays + 1 days of shows and installs the sorted,
 * trimmed shows per channel. Setters only raise dirty flags, and saveState writes the settings and
 * listings file when the store calls beforeSave. After a nightly update, an event with code 4 can
 * trigger the upcoming-shows email.
 */
package velneto.TVGuide;

import velneto.TVGuide.Emailer.TVGuideUpdateEmailer;
import velneto.velneTo;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Registered with the persistent store by restoreListings as a save listener, so each store save
 * reaches beforeSave and saveState.
 */
public class TVGuideManager implements velneto.M.StoreSaveListener {

    private static TVGuideManager instance = null;

    /**
     * Builds the manager on the first call. The constructor fetches the "TV_GUIDE" store section,
     * so the persistent store must exist by then.
     */
    public static TVGuideManager getInstance() {
        if ( instance == null )
            instance = new TVGuideManager();

        return instance;
    }

    /**
     * The constructor runs loadSettings on the thread that calls startRestore, so settings are in
     * place before the task is queued. run then reads the listings file on the queued thread.
     */
    class RestoreTask implements Runnable {

        RestoreTask() {
            loadSettings();
        }

        public void run() {
            restoreListings();
        }
    }

    /**
     * setDefaultListing stores the default source in listingsByProvider under this key, so
     * replacing the default overwrites that entry instead of adding a second one.
     */
    private static final String DEFAULT_LISTINGS_KEY = "_DEFAULT_LISTINGS_";

    /**
     * While false, the updater waits with no timeout until a setter wakes it, so no automatic
     * update happens.
     */
    boolean enabled = false;
    /**
     * Raised by a successful updateGuide. saveState writes the listings file only while this is
     * set.
     */
    boolean listingsDirty = false;
    /**
     * Raised by every setter. saveState writes the settings section only while this is set, then
     * lowers it.
     */
    boolean settingsDirty = false;
    HashMap listingsByProvider = new HashMap(); // Key = listings key (e.g. DEFAULT_LISTINGS_KEY), Value = ListingSource object
    ListingSource defaultListing = null;
    /**
     * restoreListings reads this file in the store directory, and saveState writes it back.
     */
    File listingsFile = new File(velneTo.getVelneTo().getStoreDir(), "DVA_TV.xml");

    ListingsGuide guide = null;
    /**
     * Both proxy setters and loadSettings push the host and port to this connection, or push null
     * and 0 to turn the proxy off.
     */
    ListingsConnection connection = ListingsConnection.getInstance();
    velneto.M.StoreElement settings = null;
    TVGuideUpdateEmailer emailer = new TVGuideUpdateEmailer(this);
    boolean proxyEnabled = false;
    URL proxyUrl = null;
    /**
     * updateGuide downloads keepDays + 1 days. loadSettings replaces this value with the stored
     * one, or 2 if none is stored.
     */
    int keepDays = 14;
    boolean autoUpdate = true;
    /**
     * Minutes after local midnight; for example 60 means 01:00. loadSettings picks a random 0–359
     * (00:00 to 05:59) when none is stored.
     */
    int autoUpdateMinute = 60;
    boolean sendUpcomingShows = false;
    boolean sendUpcomingConflicts = false;
    int upcomingDaysAhead = 1;
    boolean compactListings = true;
    boolean considerTodaysRecordings = false;
    velneto.L.HighlightColor conflictsColor = null;
    velneto.L.HighlightColor alreadyRecordedColor = null;
    velneto.L.HighlightColor recordsAtAnotherTimeColor = null;

    public velneto.L.HighlightColor getConflictsColor() {
        return conflictsColor;
    }

    public velneto.L.HighlightColor getAlreadyRecordedColor() {
        return alreadyRecordedColor;
    }

    public velneto.L.HighlightColor getRecordsAtAnotherTimeColor() {
        return recordsAtAnotherTimeColor;
    }

    public boolean isConsiderTodaysRecordings() {
        return considerTodaysRecordings;
    }

    GuideChannel channels[] = null;
    boolean updateInProgress = false;
    /**
     * Created by wakeUpdater and cleared by the updater's own loop when it stops, so a null value
     * means no updater is running.
     */
    PeriodicUpdater updaterThread = null;

    /**
     * Loops forever: it waits until autoUpdateMinute, runs updateGuide, then waits again. It also
     * listens for upcoming-TV events so the email can go out after the update has finished.
     */
    class PeriodicUpdater implements Runnable, velneto.N.UpcomingTvListener {

        /**
         * Checked after each wake. When set, the loop clears updaterThread and ends.
         */
        boolean stopped = false;
        /**
         * Set by runUpdate when email is configured and at least one email option is on. Cleared
         * after one email is sent, so each update sends at most one.
         */
        boolean sendPending = false;
        /**
         * True while updateGuide runs, so upcomingTvChanged ignores events fired during the update
         * itself.
         */
        boolean running = false;

        PeriodicUpdater() {
            velneto.N.UpcomingTvDispatcher.getInstance().addListener(this) ;
        }

        /**
         * Works on local seconds since midnight. Example: at 23:30:00 (84600 s) with minute 60
         * (3600 s), the target is not ahead, so the wait is (86400 − 84600 + 3600) × 1000 =
         * 5,400,000 ms. At 00:30:00 (1800 s) the wait is 1,800,000 ms.
         */
        long millisUntilMinute(int minute) {
            Calendar cal;
            int currTimeInSec;
            int timeInSec;

            cal = Calendar.getInstance();

            currTimeInSec = (cal.get(Calendar.HOUR_OF_DAY) * (60 * 60)) + (cal.get(Calendar.MINUTE) * 60) + cal.get(Calendar.SECOND);
            timeInSec = minute * 60;

            // Within the target second itself the next run is tomorrow's, so the wait is never 0.
            if (timeInSec > currTimeInSec)
                return ((timeInSec - currTimeInSec) * 1000L);
            else
                return ((24 * 3600) - currTimeInSec + timeInSec) * 1000L;
        }

        /**
         * Sends only when an email is still pending, no update is running, an email option is on
         * and the event code is 4. An event with any other code leaves sendPending set, so a later
         * code-4 event can still send.
         */
        public void upcomingTvChanged(velneto.N.UpcomingTvEvent evt) {
            if ( !sendPending
                 || running )
                return ;

            if ( !sendUpcomingShows
                 && !sendUpcomingConflicts )
                return;

            if ( evt.getCode() != 4 )
                return;

            velneto.Logger.Log.info("TV_GUIDE_MANAGER:: About to send nightly email of upcoming shows/conflicts");

            emailer.sendUpcomingEmail();
            sendPending = false ;
        }

        /**
         * updateGuide also calls beginUpdate and endUpdate around its own work, so the two pairs
         * nest.
         */
        void runUpdate() {
            try {
                velneto.N.UpcomingTvManager.getInstance().beginUpdate();
                // Worked out before the update starts, so a change to the email options during the
                // update does not affect this run.
                sendPending = (velneto.D.EmailSettings.getInstance().isConfigured() && (sendUpcomingShows || sendUpcomingConflicts));

                running = true;
                updateGuide();
            } catch (Throwable ex) {
                velneto.Logger.Log.error("TVGUIDE:: Error doing periodioc TV Listings update -- " + ex.getMessage());
                if (velneTo.isDebug())
                    ex.printStackTrace();
            } finally {
                // Cleared in finally, so an update that fails still lets later events send any
                // pending email.
                running = false;
                velneto.N.UpcomingTvManager.getInstance().endUpdate();
            }
        }

        public void run() {
            long wakeupTime;

            // Worked example of the run check with minute 60: a wake at 01:00:30 gives a wait of
            // (86400 − 3630 + 3600) s = 86370 s, which is above 86340 s, so the update runs. A
            // wake at 00:59:59 gives 1 s, so the loop only waits again.
            while (true) {
                synchronized (this) {
                    try {
                        // A timeout of 0 makes wait() block until notified. This is what happens
                        // while the guide is disabled or auto update is off.
                        wakeupTime = 0;

                        if (enabled && autoUpdate)
                            wakeupTime = millisUntilMinute(autoUpdateMinute);

                        // Called while holding this object's monitor, which wait() requires.
                        // wakeUpdater notifies on the same object, which ends the wait early.
                        wait(wakeupTime);
                    } catch (Exception e2) {
                    }

                    if (stopped) {
                        updaterThread = null;
                        return;
                    }
                }

                // The update runs outside the monitor, so a setter's wakeUpdater() does not wait
                // for it; the wait is recomputed from the settings after it.
                if (enabled && autoUpdate) {
                    // The update runs when the wall clock is within the target minute, i.e.
                    // the next target is more than a day less a minute away. Any other wake,
                    // such as a notify from a setter, just recomputes and waits again.
                    if (millisUntilMinute(autoUpdateMinute) > (24 * 3600 - 60) * 1000L)
                        runUpdate();
                }
            }
        }
    }

    /**
     * Only the guide and the settings section are set up here. The stored values are read later,
     * by loadSettings in RestoreTask's constructor.
     */
    private TVGuideManager() {
        guide = new ListingsGuide();
        // Kept in the ListingsGuide.setComplete(false) state until restoreListings sets it to true.
        guide.setComplete(false);
        settings = velneTo.getVelneTo().getPersistentStore().getSection("TV_GUIDE");
    }

    /**
     * The next saveState writes the whole guide to listingsFile.
     */
    public void markListingsForSave() {
        listingsDirty = true;
    }

    void clearListingsSave() {
        listingsDirty = false;
    }

    public void markSettingsDirty() {
        settingsDirty = true;
    }

    public void clearSettingsDirty() {
        settingsDirty = false;
    }

    public ListingSource getDefaultListing() {
        return defaultListing;
    }

    /**
     * Because the source goes into listingsByProvider, the default source is among those walked by
     * clearChannelShows, updateProviders, downloadShows and prepareNewShows.
     */
    public void setDefaultListing(ListingSource listing) {
        defaultListing = listing;
        listingsByProvider.put(DEFAULT_LISTINGS_KEY, listing);
        markSettingsDirty();
    }

    /**
     * The display settings in this group only mark the settings dirty. They do not wake the
     * updater, because they do not change the schedule.
     */
    public void setConflictsColor(velneto.L.HighlightColor conflictsColor) {
        this.conflictsColor = conflictsColor ;
        markSettingsDirty() ;
    }

    public void setAlreadyRecordedColor ( velneto.L.HighlightColor alreadyRecordedColor ) {
        this.alreadyRecordedColor = alreadyRecordedColor ;
        markSettingsDirty() ;
    }

    public void setRecordsAtAnotherTimeColor ( velneto.L.HighlightColor recordsAtAnotherTimeColor ) {
        this.recordsAtAnotherTimeColor = recordsAtAnotherTimeColor ;
        markSettingsDirty() ;
    }

    public void setConsiderTodaysRecordings ( boolean considerTodaysRecordings ) {
        this.considerTodaysRecordings = considerTodaysRecordings ;
        markSettingsDirty() ;
    }

    public ListingsGuide getGuide() {
        return guide;
    }

    public velneto.M.StoreElement getSettings() {
        return settings;
    }

    public TVGuideUpdateEmailer getEmailer() {
        return emailer;
    }

    /**
     * Creates the updater lazily; its constructor registers it for the events handled by PeriodicUpdater.upcomingTvChanged. The
     * thread clears updaterThread when it stops, so a later call starts a fresh one.
     */
    synchronized void wakeUpdater() {
        if (updaterThread == null) {
            updaterThread = new PeriodicUpdater();
            velneTo.queueDvaThread(updaterThread, "Periodic TV Listings Updater");
        }

        // notifyAll needs updaterThread's monitor. The updater waits on itself, so this ends its
        // wait and it works out a new wait from the current settings.
        synchronized (updaterThread) {
            updaterThread.notifyAll();
        }
    }

    /**
     * Setting the current value again does nothing. Any real change wakes the updater, so
     * switching off leaves it waiting with no timeout and switching on gives it a timed wait.
     */
    public void setEnabled(boolean enabled) {
        if (enabled == this.enabled)
            return;

        this.enabled = enabled;
        markSettingsDirty();
        wakeUpdater();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null URL turns the proxy off on the connection and clears proxyEnabled. A non-null URL is
     * pushed to the connection only if the proxy is already enabled; otherwise it is kept for a
     * later setProxyEnabled(true).
     */
    public void setProxyUrl(URL newUrl) {
        proxyUrl = newUrl;

        if (proxyUrl == null) {
            connection.setProxy(null, 0);
            proxyEnabled = false;
        } else if (proxyEnabled)
            connection.setProxy(proxyUrl.getHost(), proxyUrl.getPort());

        markSettingsDirty();
    }

    /**
     * If building the URL throws, for example for a port below −1, the exception is swallowed and
     * the earlier proxy URL stays.
     */
    public void setProxy(String host, int port) {
        try {
            setProxyUrl(new URL("http", host, port, "tvguide.http"));
        } catch (Exception e) {
        }
    }

    public URL getProxyUrl() {
        return proxyUrl;
    }

    /**
     * Enabling with no URL stored sets proxyEnabled back to false, but the settings are still
     * marked dirty.
     */
    public void setProxyEnabled(boolean enable) {
        if (enable == proxyEnabled)
            return;

        proxyEnabled = enable;

        if (proxyEnabled) {
            if (proxyUrl != null)
                connection.setProxy(proxyUrl.getHost(), proxyUrl.getPort());
            else
                proxyEnabled = false;
        } else
            connection.setProxy(null, 0);

        markSettingsDirty();
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    void resetChannels() {
        channels = null;
        guide.resetGrids() ;
    }

    /**
     * Not read until the next updateGuide, so the updater is not woken.
     */
    public void setKeepDays(int newDays) {
        keepDays = newDays;
        markSettingsDirty();
    }

    public int getKeepDays() {
        return keepDays;
    }

    public void setAutoUpdate(boolean newVal) {
        if (autoUpdate == newVal)
            return;

        autoUpdate = newVal;
        markSettingsDirty();
        wakeUpdater();
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /**
     * Wakes the updater, so a thread already waiting for the old minute works out a new wait for
     * the new target.
     */
    public void setAutoUpdateMinute(int newMinute) {
        if (autoUpdateMinute == newMinute)
            return;

        autoUpdateMinute = newMinute;
        markSettingsDirty();
        wakeUpdater();
    }

    public int getAutoUpdateMinute() {
        return autoUpdateMinute;
    }

    /**
     * The email options take effect at the next runUpdate, when sendPending is worked out.
     */
    public void setSendUpcomingShows(boolean newVal) {
        sendUpcomingShows = newVal;
        markSettingsDirty();
    }

    public boolean isSendUpcomingShows() {
        return sendUpcomingShows;
    }

    public void setSendUpcomingConflicts(boolean newVal) {
        sendUpcomingConflicts = newVal;
        markSettingsDirty();
    }

    public boolean isSendUpcomingConflicts() {
        return sendUpcomingConflicts;
    }

    public void setUpcomingDaysAhead(int newVal) {
        upcomingDaysAhead = newVal;
        markSettingsDirty();
    }

    public int getUpcomingDaysAhead() {
        return upcomingDaysAhead;
    }

    public void setCompactListings(boolean newVal) {
        if (newVal == compactListings)
            return;

        compactListings = newVal;
        markSettingsDirty();
    }

    public boolean isCompactListings() {
        return compactListings;
    }

    /**
     * Tries each provider of each listing source up to 5 times, treating a negative count as a
     * failure and sleeping 5 s after each failure. A provider that fails all 5 tries (about 25 s)
     * makes the method return false at once, skipping the remaining providers and dayDownloaded.
     * Otherwise it returns true only if the total count is above 0.
     */
    private boolean downloadShows(Date day) throws GuideUpdateException {
        int numShows = 0;
        int totalShows = 0;
        int numTries = 5;
        int i;
        int j;

        for (Iterator p = listingsByProvider.values().iterator(); p.hasNext(); ) {
            ListingSource listings = (ListingSource) p.next();
            int cnt = listings.getProviderCount();

            // Download the shows from all the providers, retrying each a few times

            for (i = 0; i < cnt; i++) {
                boolean snarfOK = false;

                for (j = 0; j < numTries; j++) {
                    if ((numShows = connection.downloadShows(listings.getProvider(i), day)) >= 0) {
                        velneto.Logger.Log.info("TVGUIDE:: Just read " + numShows + " shows for provider " + listings.getProvider(i));
                        snarfOK = true;
                        totalShows += numShows;
                        break;
                    } else {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                        }
                    }
                }

                if (!snarfOK) {
                    velneto.Logger.Log.error("REPLAYTV:: Unable to update channel/show information from server -- update abandoned");
                    return false;
                }
            }
        }

        velneto.Logger.Log.info("Read all show/channel updates for all providers for date " + day + ", total of " + totalShows + " shows downloaded");

        // Reached only after every provider has returned a count for this day.
        guide.dayDownloaded() ;
        return totalShows > 0;
    }

    /**
     * Returns true if any source reports a changed lineup. updateGuide calls this but does not use
     * the result.
     */
    private boolean updateProviders() throws GuideUpdateException {
        ListingSource listings;
        boolean isUpdates = false;

        for (Iterator p = listingsByProvider.values().iterator(); p.hasNext(); ) {
            listings = (ListingSource) p.next();

            if (listings.refreshLineups())
                isUpdates = true;
        }

        return isUpdates;
    }

    /**
     * Copies only the array: the new array holds the same GuideChannel objects as the original.
     */
    private GuideChannel[] copyChannels(GuideChannel origChans[] ) {
        if ( origChans == null )
            return null ;

        GuideChannel newChans[] = new GuideChannel[origChans.length] ;
        System.arraycopy(origChans, 0, newChans, 0, origChans.length) ;
        return newChans ;
    }

    /**
     * Expects shows sorted by start time. Removes the leading run that GuideDates.compareDays places on a day before
     * dt's day and returns true. Example: shows of yesterday and today with dt today leave only
     * today's. If the first show is not before dt's day, or every show is, nothing is removed and
     * false is returned.
     */
    private boolean removeShowsBefore(Vector shows, Date dt) {
        // −1 means no show before dt's day has been found yet.
        int start = -1 ;
        int size = shows.size() ;

        for ( int i = 0; i < size; i++ ) {
            TVShow show = (TVShow) shows.elementAt(i) ;
            if (GuideDates.compareDays(show.getStart(), dt) < 0) {
                if (start == -1)
                    start = i ;
            }
            else {
                if (start == -1)
                    return false ;

                // Removes from the back toward start, so the indexes of elements not yet removed
                // stay valid. Example: start 0 and i 3 removes elements 2, 1 and 0.
                for (int j = i-1 ; j >= start; j-- )
                    shows.removeElementAt(j) ;

                return true ;
            }
        }

        return false ;
    }

    /**
     * Looks only at channels before startIdx with the same GuideChannel.getStation() value. Originals with no shows are
     * logged and skipped; the first one with shows is cloned via TVShow.copy(), each clone is repointed to
     * newChan, and the search stops. Returns true only when shows were copied.
     */
    private boolean copyShowsFromOriginal(GuideChannel channels[], GuideChannel newChan, int startIdx) {
        boolean copied = false ;

        for ( int i = 0; i < startIdx; i++ ) {
            GuideChannel origChan = channels[i] ;
            if (origChan.getStation() == newChan.getStation()) {
                // found it

                if ( origChan.pendingShows == null
                     || origChan.pendingShows.size() == 0 ) {
                    velneto.Logger.Log.info("TVGUIDE_MANAGER:: Found original [" + origChan +
                                       " for duplicate TV Channel [" + newChan + "] with NO maintlist -- ignoring");
                }
                else {
                    // copy all shows from original channel to new one

                    int len = origChan.pendingShows.size() ;
                    copied = true ;

                    // An existing vector is emptied and reused instead of being replaced, so
                    // anyone holding a reference to this channel's vector sees the new contents.
                    if ( newChan.pendingShows != null ) {
                        newChan.pendingShows.removeAllElements() ;
                        newChan.pendingShows.ensureCapacity(len) ;
                    }
                    else
                        newChan.pendingShows = new Vector(len) ;

                    velneto.Logger.Log.info("TVGUIDE:: Copying " + len + " shows from orig chan [" + origChan + " to dup chan [" + newChan + "]");

                    for ( int j = 0; j < len; j++ ) {
                        TVShow show = (TVShow) origChan.pendingShows.get(j) ;
                        TVShow newShow = show.copy() ;
                        // Each clone is pointed at the duplicate channel, so the installed shows
                        // belong to newChan and not to the original.
                        newShow.channel = newChan ;
                        newChan.pendingShows.add(newShow) ;
                    }

                    break ;
                }
            }
        }

        return copied ;
    }

    /**
     * Empties each provider channel's existing pending vector, so shows from an earlier update are
     * never installed again. Vectors that are null stay null. Null providers and channel arrays
     * that are null or empty are skipped.
     */
    private void clearChannelShows() {
        Iterator p = listingsByProvider.values().iterator();

        velneto.Logger.Log.info("TVGUIDE:: Preparing TV Guide for update");

        ListingSource listings = null ;
        ListingsProvider provider = null ;
        GuideChannel chans[] = null ;

        while (p.hasNext()) {
            listings = (ListingSource) p.next();
            int cnt = listings.getProviderCount();

            for (int i = 0; i < cnt; i++) {
                provider = listings.getProvider(i);

                if ( provider == null
                     || ( chans = provider.getChannels() ) == null
                     || chans.length == 0 )
                    continue ;

                for ( int j = 0; j < chans.length; j++ ) {
                    if ( chans[j].pendingShows != null )
                        chans[j].pendingShows.clear() ;
                }
            }
        }
    }

    private void prepareNewShows() {
        Iterator p = listingsByProvider.values().iterator();

        velneto.Logger.Log.info("TVGUIDE:: Preparing TV Guide for new shows");

        while ( p.hasNext() ) {
            ListingSource listings = (ListingSource) p.next();
            listings.prepareNewShows() ;
        }

        guide.prepareForNewShows() ;
    }

    /**
     * Returns true when at least one day brought shows. Every failing stage raises
     * GuideUpdateException, after reporting as the existing comments describe. With no new data
     * the installed shows are left as they are, but the guide is still marked complete and queued
     * for saving.
     */
    public boolean updateGuide() throws GuideUpdateException {
        Date day;
        Date currDate = new Date();
        Calendar dayCal;
        boolean isNewData = false;
        int curDay = 1 ;
        int numDays = 0 ;

        dayCal = Calendar.getInstance();
        dayCal.setTime(currDate);

        try {
            velneto.N.UpcomingTvManager.getInstance().beginUpdate();

            guide.setComplete(false);
            guide.fireEvent(1);
            // Example: keepDays 14 gives 15 days, today and the 14 days after it.
            numDays = keepDays + 1 ;

            velneto.Logger.Log.info("TVGUIDE:: About to update " + numDays + " days, starting at " + dayCal.getTime());

            try {
                // empty the show lists on all provider channels
                clearChannelShows();
            } catch (Throwable ex) {
                velneto.Logger.Log.error("TVGUIDE:: Error preparing for guide download/update -- " + ex.getMessage() + " -- TV Guide update not done");
                if (velneTo.isDebug())
                    ex.printStackTrace();
                // Every failure path calls ListingsGuide.setComplete(true) and fires event 20, as the success path
                // does, so the guide never stays in the state set at the start of the update.
                guide.setComplete(true);

                guide.fireEvent(20);
                throw new GuideUpdateException("Unable to prepare update", ex);
            }

            try {
                // update all the providers
                updateProviders();
            } catch (GuideUpdateException failure) {
                guide.setComplete(true);
                guide.fireEvent(20);
                throw failure;
            } catch (Throwable ex) {
                velneto.Logger.Log.error("TVGUIDE:: Error updating provider info for TV Guide download/update -- " + ex.getMessage() + " -- TV Guide update not done");
                if (velneTo.isDebug())
                    ex.printStackTrace();
                guide.setComplete(true);

                guide.fireEvent(20);
                throw new GuideUpdateException("Unable to update providers", ex);
            }

            try {
                curDay = 1 ;

                while (curDay <= numDays) {
                    day = dayCal.getTime(); // the day whose shows are being crawled

                    // The calendar moves forward before the skip check, so a skipped day still
                    // advances to the next one.
                    dayCal.add(Calendar.DAY_OF_MONTH, 1); // prepare for next day

                    if (GuideDates.compareDays(day, currDate) < 0) {
                        // skip days before today
                        curDay++;
                        continue;
                    }

                    guide.fireEvent(2, day) ;
                    curDay++;

                    // A day whose download fails or brings no shows returns false, but the loop
                    // still goes on to the next day.
                    if (downloadShows(day))
                        isNewData = true;
                }
            } catch (GuideUpdateException failure) {
                guide.setComplete(true);
                guide.fireEvent(20);
                throw failure;
            } catch (Throwable ex) {
                velneto.Logger.Log.error("TVGUIDE:: Error updating TV Guide data -- " + ex.getMessage() + " -- TV Guide update not done");
                if (velneTo.isDebug())
                    ex.printStackTrace();
                guide.setComplete(true);

                guide.fireEvent(20);
                throw new GuideUpdateException("Unable to update TV Guide", ex);
            }

            try {
                if (isNewData) {
                    velneto.Logger.Log.info("TVGUIDE:: All Channel/Show updates for all dates and all providers have been downloaded");

                    prepareNewShows();

                    boolean chanCopiedFromLastTime = false ;

                    // Channels whose pendingShows is still null had nothing downloaded this run.
                    // They either take a copy from an earlier channel with the same station, or
                    // are skipped and keep the shows they already have.
                    GuideChannel chansToUpdate[] = guide.getLineupChannels(true) ;

                    for ( int k = 0; k < chansToUpdate.length; k++ ) {
                        velneto.Logger.Log.info("TVGUIDE:: Installing shows for channel [" + chansToUpdate[k] + "], " + ( chansToUpdate[k].pendingShows == null ? "No" : String.valueOf(chansToUpdate[k].pendingShows.size()) ) + " total shows in chan");

                        if (chansToUpdate[k].pendingShows == null) {
                            chanCopiedFromLastTime = copyShowsFromOriginal(chansToUpdate, chansToUpdate[k], k) ;

                            if ( !chanCopiedFromLastTime )
                                continue ;
                        }

                        if (chansToUpdate[k].pendingShows.size() == 0)
                            continue;

                        // The original sits at a lower index, so this loop has already sorted and
                        // trimmed it in place. Its pending vector is cleared only by the loop
                        // below, so the clones are already in order.
                        if ( !chanCopiedFromLastTime ) {
                            // sort the channel's shows by start time and drop those before today
                            Collections.sort(chansToUpdate[k].pendingShows, new Comparator() {
                                // Returns only the sign of the difference instead of casting the
                                // long difference to int, which could overflow and give the wrong
                                // order.
                                long diff = 0 ;

                                public int compare(Object obj1, Object obj2) {
                                    diff = ((TVShow) obj1).getStart().getTime() - ((TVShow) obj2).getStart().getTime() ;
                                    if ( diff < 0 )
                                        return -1 ;
                                    if ( diff > 0 )
                                        return 1 ;
                                    return 0 ;
                                }
                            });

                            // The return value is not used: a channel with no shows before today
                            // is simply installed as sorted.
                            removeShowsBefore(chansToUpdate[k].pendingShows, currDate) ;
                        }

                        velneto.Logger.Log.info("TVGUIDE:: About to add in " + chansToUpdate[k].pendingShows.size() + " channels to TV Channel " + chansToUpdate[k]);
                        chansToUpdate[k].installShows(chansToUpdate[k].pendingShows);

                        chanCopiedFromLastTime = false ;
                    }

                    // Pending vectors are emptied only after every channel is installed, so
                    // duplicates later in the array could still copy from them during the loop
                    // above.
                    for ( int k = 0; k < chansToUpdate.length; k++ ) {
                        if (chansToUpdate[k].pendingShows != null)
                            chansToUpdate[k].pendingShows.removeAllElements();
                    }
                } else
                    velneto.Logger.Log.warn("TVGUIDE:: No updated shows were downloaded (updated seemed to go OK, but no show data) -- TV Guide NOT updated");
            } catch (Throwable ex) {
                velneto.Logger.Log.error("TVGUIDE:: Error installing new TV Guide data -- " + ex.getMessage() + " -- TV Guide update not done");
                if (velneTo.isDebug())
                    ex.printStackTrace();
                guide.setComplete(true);

                guide.fireEvent(20);
                throw new GuideUpdateException("Unable to install new TV Guide data", ex);
            }

            // if all went well, keep the data
            guide.setComplete(true);
            // Marked before notifyStore, so a save that follows finds listingsDirty set and writes
            // the listings file.
            markListingsForSave();
            velneTo.notifyStore();
            guide.fireEvent(20);
        } finally {
            // Pairs with the beginUpdate above on every path, including the thrown exceptions.
            velneto.N.UpcomingTvManager.getInstance().endUpdate();
        }

        return isNewData;
    }

    /**
     * Writes only the parts whose dirty flag is set, then lowers both flags and returns true in
     * every case that returns.
     */
    public boolean saveState() {
        if ( settingsDirty ) {
            velneto.Logger.Log.info("TVGUIDE:: Preserving TV Guide settings");

            settings.setBoolean("ENABLED", enabled);

            ListingSource listing = getDefaultListing();

            if ( listing != null )
                listing.saveTo(settings.getChild("DEFAULT_LISTING_SOURCE"));
            else
                settings.removeChild("DEFAULT_LISTING_SOURCE") ;

            // Stored as whole minutes since the epoch in an int, dropping the seconds.
            // loadSettings multiplies the value by 60000L to turn it back into a Date.
            if ( guide.getLastUpdated() != null )
                settings.setInt("LAST_UPDATED_AT", (int)(guide.getLastUpdated().getTime()/60000)) ;

            settings.setBoolean("ENABLE_PROXY", proxyEnabled);

            // Host and port are written only when a URL exists; a cleared one clears the host.
            if (proxyUrl != null) {
                settings.setString("WEB_PROXY_HOST", proxyUrl.getHost());
                settings.setInt("WEB_PROXY_PORT", proxyUrl.getPort());
            } else
                settings.setString("WEB_PROXY_HOST", "");

            settings.setBoolean("SHOW_COMPACT_LISTINGS", compactListings);
            settings.setInt("KEEP_NEW_DAYS", keepDays);
            settings.setBoolean("AUTO_UPDATE_GUIDE", autoUpdate);
            settings.setInt("AUTO_UPDATE_TIME", autoUpdateMinute);
            settings.setBoolean("SEND_UPCOMING_SHOW_EMAIL", sendUpcomingShows);
            settings.setBoolean("SEND_UPCOMING_CONFLICTS_EMAIL", sendUpcomingConflicts);
            settings.setInt("SEND_UPCOMING_EMAIL_DAYS_AHEAD", upcomingDaysAhead);
            settings.setBoolean("CONSIDER_TODAYS_RECORDINGS", considerTodaysRecordings) ;
            // Saved by display name. loadSettings maps each name back to a color with
            // getColorByName.
            settings.setString("CONFLICTS_COLOR", conflictsColor.getDisplayName());
            settings.setString("ALREADY_RECORDED_COLOR", alreadyRecordedColor.getDisplayName());
            settings.setString("RECORDS_AT_ANOTHER_TIME_COLOR", recordsAtAnotherTimeColor.getDisplayName());
        }

        if (listingsDirty) {
            velneto.Logger.Log.info("TVGUIDE:: About to preserve TV Listings");
            ListingsWriter.getInstance().write(guide, listingsFile);
        }

        clearSettingsDirty();
        clearListingsSave();

        return true;
    }

    /**
     * RestoreTask's constructor reads the settings on this thread before the task is queued.
     */
    public void startRestore() {
        velneTo.queueDvaThread(new RestoreTask(), "Restore TV Guide Listings");
    }

    /**
     * Chains each channel's shows in GuideChannel.getShows() order: TVShow.next points to the next show and TVShow.previous to the previous;
     * the first has TVShow.previous null and the last has TVShow.next null.
     */
    void linkShows(ListingsGuide guide) {
        GuideChannel chan;
        TVShow show;
        TVShow prev;

        velneto.Logger.Log.info("TVGUIDE:: About to link shows for " + guide.getChannelCount() + " channels");

        for ( int i = 0, len = guide.getChannelCount(); i < len; i++ ) {
            chan = guide.getChannel(i) ;

            TVShow shows[] = chan.getShows() ;
            // if there are no shows, it won't be linked
            if (shows == null || shows.length == 0)
                continue;

            prev = null;

            for (int k = 0; k < shows.length; k++) {
                show = shows[k];

                if (prev != null) {
                    prev.next = show;
                    show.previous = prev;
                } else
                    show.previous = null;

                // next is set to null on every show and then overwritten on the following step, so
                // links left over from earlier listings are dropped.
                show.next = null;
                prev = show;
            }
        }

        velneto.Logger.Log.info("TVGUIDE:: TV Show Linkage complete");
    }

    /**
     * setDefaultListing and setProxyEnabled both mark the settings dirty. The clearSettingsDirty
     * at the end means that loading alone does not count as a change.
     */
    private void loadSettings() {
        enabled = settings.getBoolean("ENABLED", false);
        ListingSource list = new ListingSource(null);
        list.loadFrom(settings.getChild("DEFAULT_LISTING_SOURCE"));
        setDefaultListing(list) ;
        // −1 means no update time is stored, so guide.lastUpdated is left unchanged.
        int lastMinute = settings.getInt("LAST_UPDATED_AT", -1) ;

        if ( lastMinute != -1 )
            guide.lastUpdated = new Date(lastMinute * 60000L) ;

        proxyEnabled = settings.getBoolean("ENABLE_PROXY");
        String hostname = settings.getString("WEB_PROXY_HOST");
        int port = settings.getInt("WEB_PROXY_PORT");

        if (hostname.length() == 0) {
            proxyUrl = null;
            proxyEnabled = false;
        } else {
            try {
                proxyUrl = new URL("http", hostname, port, "proxy.http");
            } catch (Exception e) {
                proxyUrl = null;
                proxyEnabled = false;
            }
        }

        // proxyEnabled is forced to false so that setProxyEnabled(true) gets past its no-change
        // check and pushes the host and port to the connection.
        if (proxyEnabled && proxyUrl != null) {
            proxyEnabled = false;
            setProxyEnabled(true);
        }

        compactListings = settings.getBoolean("SHOW_COMPACT_LISTINGS", true);
        keepDays = settings.getInt("KEEP_NEW_DAYS", 2);
        autoUpdate = settings.getBoolean("AUTO_UPDATE_GUIDE", true);
        autoUpdateMinute = settings.getInt("AUTO_UPDATE_TIME", -1);

        // The randomly chosen minute does not mark the settings dirty. It is written only when
        // some other change makes saveState write the settings.
        if (autoUpdateMinute == -1)
            autoUpdateMinute = new Random().nextInt(360);

        sendUpcomingShows = settings.getBoolean("SEND_UPCOMING_SHOW_EMAIL", true);
        sendUpcomingConflicts = settings.getBoolean("SEND_UPCOMING_CONFLICTS_EMAIL", true);
        upcomingDaysAhead = settings.getInt("SEND_UPCOMING_EMAIL_DAYS_AHEAD", 1);
        considerTodaysRecordings = settings.getBoolean("CONSIDER_TODAYS_RECORDINGS", false) ;

        // Defaults to "Light Pink", "Light Green" and "Sky Blue" when no name is stored.
        conflictsColor = velneto.L.ReplayDevice.getColorByName(settings.getString("CONFLICTS_COLOR", "Light Pink"));
        alreadyRecordedColor = velneto.L.ReplayDevice.getColorByName(settings.getString("ALREADY_RECORDED_COLOR", "Light Green"));
        recordsAtAnotherTimeColor = velneto.L.ReplayDevice.getColorByName(settings.getString("RECORDS_AT_ANOTHER_TIME_COLOR", "Sky Blue"));

        clearSettingsDirty();
    }

    /**
     * If the file does not exist, the guide keeps whatever it holds, but it is still linked and
     * marked complete, and the updater is still started.
     */
    private boolean restoreListings() {
        if (listingsFile.exists()) {
            velneto.Logger.Log.info("TVGUIDE:: About to restore TV Listings");
            ListingsReader.getInstance().read(guide, listingsFile);
            velneto.Logger.Log.info("TVGUIDE:: TV Listings restored");
        }

        // Shows read from the file are linked before the guide is marked with ListingsGuide.setComplete(true).
        linkShows(guide);
        guide.setComplete(true);

        // Done after the restore and linking, so anything this call triggers sees the loaded
        // guide; beforeSave below answers events by saving state.
        velneTo.getVelneTo().getPersistentStore().addSaveListener(this) ;

        // Starts the updater thread for the first time, once the listings are in place.
        wakeUpdater();

        // Reading the file does not count as a change, so the listings are not written straight
        // back.
        clearListingsSave();
        guide.fireEvent(20);

        return true;
    }

    /**
     * Called by the persistent store for each save; it writes whatever saveState finds dirty.
     */
    public void beforeSave ( velneto.M.PersistentStore evt ) {
        saveState() ;
    }
}
