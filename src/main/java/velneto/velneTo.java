/*
 * Starts and stops the whole application. main turns the command line into static flags, finds the
 * install directory, and may open a file log and a splash screen. It then calls startup, which
 * takes a run lock on the store directory and loads the XML store into the device config,
 * scheduler and managers. After that, startup brings up the replay server, proxies, extra service,
 * scheduler and Velocity in a fixed order. Static thread pools and the queueUI/executeUI helpers
 * let other code run work off or on the Swing event thread, and shutdownAndExit undoes startup
 * step by step before releasing the lock and closing the log.
 */
package velneto;

import velneto.B.ReplayServer;
import velneto.D.ThreadPool;
import velneto.D.RunLock;
import velneto.G.MigrationManager;
import velneto.K.UpnpManager;
import velneto.L.FakeReplayDevice;
import velneto.Logger.Log;
import velneto.O.PathManager;
import velneto.ReplayGuide.LocalChannel;
import velneto.ReplayGuide.LocalGuide;
import velneto.ReplayGuide.DefaultCategory;
import velneto.ReplayGuide.LocalCategory;
import velneto.ReplayUI.E.A.SchedulingWizard;
import velneto.ReplayUI.ProxyManager;
import velneto.ReplayUI.UncleanShutdownNotice;
import velneto.ReplayUI.SplashWindow;
import velneto.ReplayUI.Util.BypassableMessage;
import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.Scheduler.queue.EventScheduler;
import velneto.TVGuide.TVGuideManager;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.velocity.app.Velocity;

/**
 * The main application startup class - just starts the user
 * interface or command console, instantiates the replay server,
 * and initializes the configuration
 */
public class velneTo
{

    public static final String VERSION="V3.2";
    public static final long POLL_DELAY_MS = 3000;
    /**
     * Compared as a plain string against the java.version property in startup; it is also the
     * threshold used when no --forcejvm value is given.
     */
    public static final String MIN_JAVA_VERSION = "1.4.2";
    private static final String LOG_FILE_NAME  = "VelneTo.log";
    public static final boolean ENABLED = true;
    /**
     * Set by the constructor; getVelneTo and notifyStore read it.
     */
    private static velneTo instance = null;

    private static boolean daemon = false;  // run as a daemon, no gui
    private static boolean debug = false; // dump debug messages
    private static boolean log2File = false; // write debug messages to a file in the store directory
    /**
     * Starts at MIN_JAVA_VERSION and is replaced only by a --forcejvm value of at least five
     * characters; startup rejects any java.version that compares below it.
     */
    private static String minJavaVersion = MIN_JAVA_VERSION;
    /**
     * Set when the class is loaded, so getUptimeMs counts from class initialization rather than
     * from the call to startup.
     */
    private static long startTime = System.currentTimeMillis(); // when did VelneTo start?

    public static boolean isDaemon() { return daemon; }
    public static boolean isDebug() { return debug; }
    public static boolean isLog2File() { return log2File; }


    public static velneTo getVelneTo() { return instance; }
    public static long getUptimeMs()
    {
	return System.currentTimeMillis() - startTime;
    }

    public static void notifyStore()
    {
    	// Usable only after a velneTo has been constructed and its store loaded; before that
    	// instance or persistentStore is null.
    	instance.persistentStore.markChanged();
    }

    /**
     * Shared pools created at class load; each queue* method below hands a task and a tag string
     * to one of them.
     */
    private static ThreadPool dvaThreads = new ThreadPool("VelneTo Threads");
    private static ThreadPool downloaderThreads = new ThreadPool("Downloader Threads");
    private static ThreadPool uploaderThreads = new ThreadPool("Uploader Threads");
    /**
     * Built with the extra arguments 1 and true, unlike the other three pools; in this class only
     * queueSingleThread feeds it.
     */
    private static ThreadPool singleThreadedThreads = new ThreadPool("Single-threaded Threads", 1, true);

    public static void queueDvaThread( Runnable r, String tag ) { dvaThreads.queue(r, tag); }
    public static void queueDownloaderThread( Runnable r, String tag ) { downloaderThreads.queue(r, tag); }
    public static void queueUploaderThread( Runnable r, String tag ) { uploaderThreads.queue(r, tag); }
    public static void queueSingleThread( Runnable r, String tag ) { singleThreadedThreads.queue(r, tag); }

    /**
     * Posts the task to the Swing event queue and returns at once. A null task is logged, with a
     * stack dump in debug mode, and dropped instead of reaching invokeLater.
     */
    public static void queueUI( Runnable r )
    {
	if (r == null)
	{
	    Log.error("QUEUE_UI:: Attempt to queue a null UI task!");
	    if (velneTo.isDebug()) Thread.dumpStack();
	    return;
	}

	SwingUtilities.invokeLater(r);
    }

	/**
	 * Runs the task on the event thread and waits for it. When already on that thread it runs
	 * inline, because SwingUtilities.invokeAndWait throws an Error if called from the event
	 * dispatch thread. Otherwise it blocks until the task finishes, and exceptions thrown by the
	 * task come back wrapped in InvocationTargetException.
	 */
	public static void executeUI( Runnable r ) throws InterruptedException, InvocationTargetException
	{
    if (r == null)
	{
	    Log.error("EXECUTE_UI:: Attempt to execute a null UI task!");
	    if (velneTo.isDebug()) Thread.dumpStack();
	    return;
	}

    if (SwingUtilities.isEventDispatchThread())
        r.run();
    else
	    SwingUtilities.invokeAndWait(r);

	}

    public static ThreadPool getDvaThreads() { return dvaThreads; }

    /**
     * Starts the replay server if set to auto restart and brings up
     * the UPnP and web server services in the background
     */
    class DvrIdentRequestor implements Runnable
    {

	/**
	 * Runs on a pooled thread queued from startup after replayServer and the store exist, both of
	 * which it reads. autoRestart defaults to true when the replayServer section has no value.
	 * UPnP is started only if the manager reports itself usable and --noupnp was not given, and it
	 * announces only when autoRestart is set.
	 */
	public void run()
	{
	    boolean autoRestart = persistentStore.getSection("replayServer").getBoolean("autoRestart", true);
            UpnpManager upnp = UpnpManager.getInstance();

	    // Passes false so startServer does not announce; the announce happens below, once UPnP has
	    // been started.
	    if (autoRestart) startServer(false);

	    if (UpnpManager.getInstance().isUsable()) {
		    if (!velneTo.this.noUpnp) {
		        upnp.start();
		        UpnpManager.getInstance().search();
                if (autoRestart) upnp.announce();
            }
	    }

	    // The web server is started independently of the replay server and of the UPnP checks
	    // above.
	    if (velneto.WebServer.WebServer.getInstance().isAutoStart())
	        velneto.WebServer.WebServer.getInstance().start();

	}
    }


    /**
     * Redirects log output to appropriate stream
     */
    class FileLogger implements velneto.Logger.LogSink
    {

	/**
	 * Cleared and refilled on each log call.
	 */
	private StringBuffer buffer = new StringBuffer(256);
	/**
	 * Month/day and time with milliseconds, ending in a space so the tag or severity label can
	 * follow directly.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss.SSSS ");
	/**
	 * Null when no log file is open; log then falls back to System.err.
	 */
	PrintStream printStream = null;
	File logFile = null;
	int rotateCount = 0;
	// The streams System.out/System.err had before openLogFile redirected them (debug mode).
	private PrintStream savedOut = null;
	private PrintStream savedErr = null;

	/**
	 * openLog is true only for --log2file or --daemon, so with --debug alone the sink is
	 * registered but writes to the console. The file lives in the store directory, not the install
	 * directory.
	 */
	FileLogger(boolean openLog)
	{
	    logFile = new File(getStoreDir(), LOG_FILE_NAME);
	    if (openLog) openLogFile();
	    Log.addSink(this);
	}


	/**
	 * Opens the log in append mode, so lines from earlier runs are kept, and writes a separator
	 * row. In debug mode System.out and System.err are also pointed at the file. The original
	 * streams are saved only on the first redirect, so reopening during rotation keeps the real
	 * console streams for closeLogFile to restore. On failure printStream stays null and logging
	 * continues on System.err.
	 */
	public void openLogFile()
	{
	    try {
		printStream =
		    new PrintStream(new FileOutputStream(logFile, true));
		printStream.println("****************************************************************************");
		if (velneTo.isDebug()) {
		    if (savedErr == null) {
			savedErr = System.err;
			savedOut = System.out;
		    }
		    System.setErr(printStream);
		    System.setOut(printStream);
		}
	    } catch (java.io.IOException ioe) {
		System.err.println("Unable to setup debug log file " + LOG_FILE_NAME + " -- " + ioe.getMessage() + ", LOG FILE DISABLED");
		if (velneTo.isDebug()) ioe.printStackTrace();
		printStream = null;
	    }
	}


	/**
	 * Unregisters the sink before closing, so no message reaches a closed stream; renameLogFile
	 * reopens the file and re-adds the sink afterwards.
	 */
	public void closeLogFile()
	{
	    Log.removeSink(this);
	    if (printStream != null) {
		// Restore the streams saved by openLogFile before the log stream is closed.
		if (savedErr != null) {
		    System.setErr(savedErr);
		    System.setOut(savedOut);
		    savedErr = null;
		    savedOut = null;
		}
		printStream.close();

		printStream = null;
	    }
	}


	/**
	 * Moves the current log to newName in the store directory and starts a fresh file under the
	 * original name. Any existing file with the target name is deleted first. Between closeLogFile
	 * and openLogFile the sink is not registered, so messages in that window are not written by
	 * it. Returns false when logFile is null, or when the rename fails, in which case the old file
	 * is reopened and appended to.
	 */
	public boolean renameLogFile(String newName)
	{
	    if (logFile == null) return false;

	    File logFileBackup = new File(getStoreDir(), newName);
	    logFileBackup.delete();

	    // close the current log file, rename it, open a new one and resume
	    // logging
            Log.debug("LOGGER:: Closing current log file and renaming to " + logFileBackup.getName());
	    closeLogFile();
	    if (!logFile.renameTo(logFileBackup)) {
		openLogFile();
		Log.addSink(this);
		Log.error("Unable to change LogFile name to " + logFileBackup.getAbsolutePath() + " -- reusing existing logfile");
		return false;
	    } else {
		// Removes anything still at the original path so openLogFile starts an empty file there.
		logFile.delete();
		openLogFile();
		Log.addSink(this);
		Log.debug("Begining new Log File");
		return true;
	    }
	}


	/**
	 * Each call numbers the backup one higher: first VelneTo.log_1, then VelneTo.log_2. The
	 * count restarts at 0 with each run, and renameLogFile deletes an existing backup first, so
	 * earlier _1, _2 files are replaced.
	 */
	public boolean rotateLog()
	{
	    return renameLogFile(LOG_FILE_NAME + "_" + (++rotateCount));
	}


	/**
	 * Formats one line as the timestamp, then the thread tag in brackets in debug mode, then a
	 * severity label, then the text. Example in debug mode: severity 3 with text "x" gives the
	 * timestamp, "[tag] ERROR: x". Severity 7 is dropped when not debugging, and values with no
	 * case, such as 6, get no label.
	 */
	public void log(int severity, String line)
	{
	    // if we're not in debug, don't bother logging DEBUG messages
	    if (!velneTo.isDebug() && (severity == 7))
		return;

	    buffer.setLength(0);
	    buffer.append(dateFormat.format(new Date()));
	    if (velneTo.isDebug()) {
		buffer.append('[');
		buffer.append(Log.currentTag());
		buffer.append("] ");
	    }

	    switch (severity) {
		case 7:
		    buffer.append("DEBUG: ");
		    break;
		case 5:
		    buffer.append("Notice: ");
		    break;
		case 4:
		    buffer.append("Warn: ");
		    break;
		case 3:
		    buffer.append("ERROR: ");
		    break;
		case 2:
		    buffer.append("*Critical* ");
		    break;
		case 1:
		    buffer.append("Alert: ");
		    break;
	    }

	    buffer.append(line);

	    // Flushing after each line keeps the file current even if the process ends without closing
	    // the log.
	    if (printStream != null) {
                printStream.println(buffer);
                printStream.flush();
	    } else
		System.err.println(buffer);
	}

    }



    private ReplayServer replayServer = null;
    private FakeReplayDevice config = null;
    private velneto.E.ExtraService extraService = null;
    private dvaMainFrame mainFrame = null;
    private SplashWindow splashScreen = null;
    /**
     * Defaults to VelneTo.xml in the user's home. --store replaces it, and its parent directory is
     * where the log file and run lock go.
     */
    private File storeFile = new File(System.getProperty("user.home"), "VelneTo.xml");
    /**
     * Null until loadStore runs; startup, DvrIdentRequestor, saveStore and notifyStore all read
     * it.
     */
    private velneto.M.PersistentStore persistentStore = null;
    private FileLogger logger = null;
    private String installDir = null;
    private boolean noUpnp = false;
    private boolean noNetwork = false;
    /**
     * Set only at the end of a startup that passed every check; shutdownAndExit writes the store
     * only when it is true.
     */
    private boolean startupComplete = false;
    /**
     * Holds the lock from acquireRunLock until releaseRunLock; null when no lock is held.
     */
    private RunLock runLock = null;
    private EventScheduler scheduler = null;

    public velneTo()
    {
	// The last constructed instance is the one returned by getVelneTo and used by notifyStore.
	instance = this;
    }


    /**
     * Must run after parseArgs, because the flags it reads are static fields set there.
     */
    public void initLogger()
    {
	logger = new FileLogger(log2File || daemon);
    }


    /**
     * Requires initLogger to have run first; main calls it only in debug, daemon or log2file mode.
     */
    public void rotateLog()
    {
	logger.rotateLog();
    }


    public boolean isNoNetwork() {
	return noNetwork;
    }


    /**
     * Called from main only outside daemon mode. It fetches the root frame early, so startup and
     * its error dialogs can use it.
     */
    public void showSplash()
    {
	mainFrame = (dvaMainFrame)dvaMainFrame.getRootFrame();

	// show the splash screen until we're loaded
	splashScreen = new SplashWindow(2000);
	splashScreen.setVisible(true);
    }


    /**
     * Starts up all the services to allow VelneTo to function normally
     */
    public boolean startup()
    {
	// Any Throwable from the steps below ends the process with exit(1), after a console trace and,
	// outside daemon mode, a dialog. A false return means startup stopped on purpose: EULA
	// refused, upgrade needs a restart, no storage path, or no guide data. main then exits with
	// code 1.
	try {
	    // In daemon mode showSplash was not called, so the frame reference is fetched here.
	    if (mainFrame == null)
		mainFrame = (dvaMainFrame)dvaMainFrame.getRootFrame();

	    Log.notice("VelneTo " + VERSION + " starting");

	    if (debug) {
		Log.info("OS " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + "), Java " + System.getProperty("java.version") + ", " + System.getProperty("java.vendor") + " (" + System.getProperty("java.class.version") + ")");
	    }

	    // Lexical string comparison: "1.4.1_07" against "1.4.2" first differs at the fifth
	    // character, where '1' < '2', so that run is rejected. With a --forcejvm value the
	    // threshold is that value instead.
	    if (System.getProperty("java.version").compareToIgnoreCase(minJavaVersion) < 0) {
		Log.error("VelneTo " + VERSION + " is only supported for Java V" + MIN_JAVA_VERSION +" or later.\nThis system is using Java " + System.getProperty("java.version") + " which is not compatible.\nPlease install Java " + MIN_JAVA_VERSION + " or later to use VelneTo " + VERSION);

				if (!daemon) {
		    splashScreen.setVisible(false);
		    UIUtils.showError("VelneTo " + VERSION + " is only supported for Java V" + MIN_JAVA_VERSION +" or later.\nThis system is using Java " + System.getProperty("java.version") + " which is not compatible.\nPlease install Java " + MIN_JAVA_VERSION + " or later to use VelneTo " + VERSION, "Java Version Incompatibility");
				}

		exit(1);
	    }

	    // don't startup if another VelneTo is running out of the same directory
			acquireRunLock();

			// config and scheduler must exist before loadStore, which loads settings into the
			// device config and the event queue into the scheduler.
			config = new FakeReplayDevice();

	    scheduler = new EventScheduler(true);

			// read the store file
	    loadStore();

	    // get the IP address(es)
	    if (!noNetwork) UpnpManager.findLocalAddresses();

	    // Runs only when a fixed address was stored and it no longer belongs to a local interface
	    // found by findLocalAddresses just above. The user is told only if reassignment changed
	    // the address or there was no current address before it.
	    if (!noNetwork && config.hasAssignedAddress() && !ReplayServer.isLocalAddress(config.getAssignedAddress()))
	    {
		// the IP address VelneTo was assigned is not bound, so
		// re-assign it and let the user know if it changed.

		String initialIp = config.getCurrentAddress();

		config.reassignAddress();

		if ((initialIp == null) || !initialIp.equals(config.getCurrentAddress()))
		{
			if (daemon) {
			    Log.warn("The TCP/IP address VelneTo was assigned (" + initialIp + ") is not bound to any known network interface");
			    Log.warn("VelneTo has reassigned the address to " + config.getCurrentAddress() + " -- you may want to check this in the VelneTo Properties, Server Tab");
							} else {
			    UIUtils.showError("The Address VelneTo was assigned (" + initialIp + ") is not bound to a network interface\n" + "VelneTo has reassigned it's address to " + config.getCurrentAddress() +" in order to function correctly.\n" + "Please check the VelneTo Properties, Server tab to insure the correct interface/IP address is selected", "Invalid/unassigned DVRArchive Network Address");
						}
		}
	    }

	    // display the eula, return if not agreed to
	    boolean agreed = persistentStore.getSection("main_ui").getBoolean("agreedToEula", false);
	    // The agreement flag is written only after acceptance, so a refusal returns false and the
	    // question is asked again on the next run.
	    if (!agreed) {
		if (!UIUtils.askEulaAgreement()) {
		    return false;
		}

		Log.notice("Agreed to VelneTo EULA");
		persistentStore.getSection("main_ui").setBoolean("agreedToEula", true);
	    }

	    // A true result means the store was migrated and a restart is needed; returning false here
	    // leads main to exit with code 1.
	    if (MigrationManager.upgrade(persistentStore)) {
	    	Log.notice("VelneTo successfully upgraded to " + VERSION + " - please restart VelneTo now");
				System.err.println("VelneTo successfully upgraded to " + VERSION + " - please restart VelneTo now");
				if (!daemon) JOptionPane.showMessageDialog(dvaMainFrame.getRootFrame(), "VelneTo successfully upgraded to " + VERSION + " - please restart VelneTo now", "VelneTo needs to restart", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}

			// With no import paths the user is asked to set one; cancelling ends startup.
			if (PathManager.getImportPaths().getCount() == 0) {
			    if (!UIUtils.setupStoragePath())
							return false;
			}

	    // load the local guide data
			if (!velneto.ReplayGuide.LocalGuideManager.getInstance().loadGuide(velneto.ReplayGuide.LocalGuideAccess.getGuideElement().getChild("GUIDE_DATA"))) {
	// NO CHANNELS -- issue error and quit
	Log.error("Unable to find/load Local guide data - VelneTo.xml may be corrupt");
	if (!daemon) UIUtils.showError("Unable to find/load local guide data - VelneTo.xml may be corrupt", "Local guide data missing");
	return false;
			}

		// When the guide has exactly one category and that category has no channels, a channel
		// named Downloaded Shows is created and assigned to it.
		LocalGuide guide = velneto.ReplayGuide.LocalGuideAccess.getGuide();
			if (guide.getCategoryCount() == 1) {
	LocalCategory category = (LocalCategory) guide.getCategory(0);
			    if (category.getChannelCount() == 0) {
		LocalChannel channel = guide.newChannel();
		channel.setName("Downloaded Shows");
		category.assignChannel(channel);
			    }
			}

			// Called to create the singleton; the returned instance is not kept here. The same
			// applies to UpcomingTvManager below.
			velneto.A.PhotoCache.getInstance();

	// This new manager is handed to the replay server, while DvrIdentRequestor and shutdownAndExit
	// reach UPnP through UpnpManager.getInstance.
	UpnpManager upnp = new UpnpManager(config);

	velneto.D.StartupHelper.init();

	// create the replay server
	replayServer = new ReplayServer(upnp, config);
	replayServer.setSettings(persistentStore.getSection("replayServer"));
            // Queued only after replayServer is assigned, because the requestor may call
            // startServer on it.
            if (!noNetwork) queueDvaThread(new DvrIdentRequestor(), "DVR Identificator Requestor");

            ProxyManager proxyManager = ProxyManager.getInstance();
            proxyManager.loadProxies(persistentStore.getSection("VELNETO_PROXIES"));
            // Proxies are always loaded from the store but started only when networking is
            // enabled; the extra service below follows the same rule.
            if (!noNetwork) proxyManager.startProxies();

            // start the extra service, if there is one
            extraService = velneto.E.ExtraService.getInstance();
            if (!noNetwork && extraService.isAutoStart()) extraService.start();

            // execute any jobs on startup
            scheduler.runTrigger("Startup");
            // Jobs tied to the Startup trigger run just before this; shutdownAndExit fires the
            // matching Shutdown trigger.
            scheduler.start();

            velneto.N.UpcomingTvManager.getInstance();

	    // queue a UI task to show the main frame and hide the splash screen
	    if (!daemon)
	    {
		// The window is built on the event thread and startup does not wait for it, so the steps
		// below run while the frame may still be under construction.
		queueUI(new Runnable() {
    		    public void run()
    		    {
			mainFrame.buildWindow(persistentStore);

			if (splashScreen != null)
			    splashScreen.setVisible(false);
    		    }
    		});
	    }

            // Velocity reads the web root and install directory, both available by now; a failure
            // ends the process with code 1.
            if (!initVelocity()) exit(1);

	    // Started after every component has read its section; shutdownAndExit stops it before the
	    // final save.
	    persistentStore.startWriter();

			// True only when --forcejvm set a threshold below MIN_JAVA_VERSION, e.g. "1.4.1"
			// against "1.4.2". Such runs passed the earlier check, so they are warned here.
			// Outside daemon mode a BypassableMessage is also shown, with its state kept in the
			// main_ui BYPASSABLES child.
			if (minJavaVersion.compareToIgnoreCase(MIN_JAVA_VERSION) < 0) {
		Log.warn("VelneTo is running under Java V" + System.getProperty("java.version") + " which MAY NOT BE COMPATIBLE");
		Log.warn("VelneTo is tested to run under Java V" + MIN_JAVA_VERSION + " or later.  You MAY HAVE ODD PROBLEMS");
		Log.warn("Please be sure to switch to Java V" + MIN_JAVA_VERSION + " before reporting any BUGS or PROBLEMS");
		if (!daemon) {
	    BypassableMessage warningDialog = new BypassableMessage(dvaMainFrame.getRootFrame(), persistentStore.getSection("main_ui").getChild("BYPASSABLES"));
	    warningDialog.setWarningOnly(true);
	    warningDialog.confirm("JVM Variance Warning", "VelneTo is currently running under Java V" + System.getProperty("java.version") + " which MAY NOT BE COMPATIBLE with\n" + "this VelneTo " + VERSION + ".  VelneTo " + VERSION + " is tested to run under Java V" + MIN_JAVA_VERSION + " or later.\n\n" + "If you encounter any problems or bugs, please switch back to Java V" + MIN_JAVA_VERSION + " and confirm that they are NOT\n" + "due to differences in the Java version BEFORE reporting them -- it's only fair.", "JVM_WARNING");
		}
	    }
		} catch (Throwable t) {
    	System.err.println("VelneTo failed to start user interface -- " + t.getMessage());
    	t.printStackTrace();
	if (!daemon) {
	    // When the failure happened before a frame existed, a bare JFrame parents the error
	    // dialog.
	    JFrame frame = mainFrame;
	    if (frame == null) {
		frame = new JFrame();
	    }
    	    UIUtils.showError(frame, "VelneTo encountered an internal error at startup.  The error message is\n" +  t.getMessage() + "\n\n" + "Please run VelneTo from a shell/command prompt for a full report", "VelneTo Failed to startup");
	}
    	exit(1);
	}

	Log.info("VELNETO:: Initial Startup successful");
	startupComplete = true;

	return true;
    }


    /**
     * System.exit is called directly here, so releaseRunLock never runs for a lock this instance
     * failed to acquire.
     */
    private void acquireRunLock()
    {
	File lockFile = new File(getStoreDir() + File.separatorChar + "_velneto_.run");
        // Checked before the RunLock is created and acquired, so it records whether the file
        // already existed when this run began.
        boolean lockFileExists = lockFile.exists();

	runLock = new RunLock(lockFile);
	boolean gotLock = runLock.acquire();
	    if (!gotLock) {
		Log.error("VelneTo is already running -- this instance is shutting down");
		if (!daemon) {
			UIUtils.showError("VelneTo has detected another copy of itself already running.\nTo avoid potential corruption, this copy of VelneTo will now\nshutdown.", "Duplicate VelneTo Detected");
		}
		System.exit(1);
	    }

        // A lock file that existed yet could still be acquired is reported as an unclean earlier
        // shutdown; startup continues after the warning.
        if (lockFileExists) {
            Log.warn("VelneTo found an obsolete semaphore - looks like VelneTo was not propertly shutdown last time");
            Log.warn("Just be aware that abnormal shutdowns can result in corruption of the configuration files (rare though)");
            if (!daemon) new UncleanShutdownNotice();
        }
    }

    public EventScheduler getScheduler() {
	return scheduler;
    }

    /**
     * Velocity searches the web root first and then Templates/Standard under the install
     * directory, given as a comma-separated list.
     */
    private void configureVelocityPaths()
    {
	String wwwPath = velneto.WebServer.WebServer.getInstance().getWebRoot();
	String templatePath = getInstallDir() + File.separatorChar + "Templates" + File.separatorChar + "Standard";
	Velocity.setProperty("file.resource.loader.path", wwwPath + "," + templatePath);
    }

    /**
     * The resource path comes from WebServer and the install directory. Debug mode leaves template
     * caching off and turns on macro library reload, so template edits show without a restart. The
     * foreach counter is renamed velocityIndex and starts at 0. Returns false after logging, plus
     * a dialog outside daemon mode, if any step throws.
     */
    private boolean initVelocity()
    {
	try {
	    Velocity.setProperty("resource.loader", "file");
	    if (!velneTo.isDebug()) Velocity.setProperty("file.resource.loader.cache", "true");
	    configureVelocityPaths();
	    if (velneTo.isDebug()) Velocity.setProperty("velocimacro.library.autoreload", "true");
	    Velocity.setProperty("velocimacro.library", "Lib/VelocityMacros.vm, Lib/CustomMacros.vm");
	    Velocity.setProperty("velocimacro.permissions.allow.inline", "true");
	    Velocity.setProperty("velocimacro.permissions.allow.inline.local.scope", "true");
	    Velocity.setProperty("runtime.log.logsystem.class", "velneto.Logger.VelocityLogger");
	    Velocity.setProperty("directive.foreach.counter.initial.value", "0");
	    Velocity.setProperty("directive.foreach.counter.name", "velocityIndex");
	    Velocity.init();
	    return true;
	} catch (Exception e) {
	    Log.error("Unable to start Velocity templating engine -- " + e.getMessage());
	    if (!daemon) UIUtils.showError("VelneTo cannot initialize the Velocity templating engine\nError is: " + e.getMessage() + "\nPlease attempt to correct this fatal error", "Velocity unable to start");
	}
	return false;
    }


    /**
     * Logs the general, download and upload pools at debug level.
     */
    public void dumpThreadPools()
    {
	Log.debug("General Thread Pool Dump:");
	dvaThreads.logStatus();

	Log.debug("Download Thread Pool Dump:");
	downloaderThreads.logStatus();

	Log.debug("Upload Thread Pool Dump:");
	uploaderThreads.logStatus();
    }


    /**
     * find the VelneTo installation directory - it's either the
     * directory containing the VelneTo.jar file - which will
     * show up in the classpath, or some directory with VelneTo.jar in it
     */
    private File findInstallDir(String paths[], final String matchFileName)
    {
	// Entries are tried in order and the first match wins. A file entry matches when its path
	// contains matchFileName anywhere, e.g. "/opt/app/VelneTo.jar" yields "/opt/app". A directory
	// entry matches when it directly holds a file whose name equals matchFileName, ignoring case.
	// Entries that do not exist, or that throw while being examined, are skipped.
	for (int i = 0; i < paths.length; i++) {
	    File installDirToTry = new File(paths[i]);
	    if (installDirToTry.exists()) {
		if (installDirToTry.isFile()) {
		    if (paths[i].indexOf(matchFileName) != -1) {
			try {
			    File dir = installDirToTry.getAbsoluteFile().getParentFile();
			    return new File(dir.getAbsolutePath());
			} catch (java.lang.Exception e0) { // bad file name, security error
			}
		    }
		} else if (installDirToTry.isDirectory()) {
		    try {
			File[] jars = installDirToTry.listFiles(new FileFilter() {
			    public boolean accept(File f)
			    {
				return f.getName().equalsIgnoreCase(matchFileName);
			    }
			});
			// listFiles returns null for a directory it cannot read; that and an empty result both
			// move on to the next entry.
			if (jars == null || jars.length == 0) continue;
			return installDirToTry;
		    } catch (java.lang.Exception e1) {
			// filesystem denies access to this classpath element
		    }
		}
	    }
	}
	return null;   // could not find
    }

    /**
     * Removes one trailing character per pass while the string ends with suffix; both callers pass
     * one-character suffixes. Example: "/opt/app/." with "." becomes "/opt/app/", and then with
     * the separator becomes "/opt/app".
     */
    private String trimSuffix(String installDir, String suffix)
    {
	while (installDir.endsWith(suffix))
	    installDir = installDir.substring(0, installDir.length()-1);
	return installDir;
    }


    /**
     * Caches the result after the first success. The class path is searched first, then the JVM's
     * working directory, then the home directory, each hit being trimmed of trailing dots and
     * separators. A null result is not cached, so a later call searches again.
     */
    public String getInstallDir()
    {
	if (installDir != null) return installDir;

	// first try to search the java.class.path property
	String[] classPath = velneto.D.StringUtil.split(System.getProperty("java.class.path"), System.getProperty("path.separator").charAt(0));
	File installDirFound = null;

	if (classPath != null && classPath.length != 0) {
	    installDirFound = findInstallDir(classPath, "VelneTo.jar");
	    if (installDirFound != null) {
		installDir = installDirFound.getAbsolutePath();
		installDir = trimSuffix(installDir, ".");
		installDir = trimSuffix(installDir, File.separator);
		return installDir;
	    }
	}

	// next try the user.dir property (this is where the JVM was started)
	String[] userDir = new String[1];
	userDir[0] = System.getProperty("user.dir");
	installDirFound = findInstallDir(userDir, "VelneTo.jar");
	if (installDirFound != null) {
	    installDir = installDirFound.getAbsolutePath();
	    installDir = trimSuffix(installDir, ".");
	    installDir = trimSuffix(installDir, File.separator);
	    return installDir;
	}

	// finally, try the user.home property
	String[] homeDir = new String[1];
	homeDir[0] = System.getProperty("user.home");
	installDirFound = findInstallDir(homeDir, "VelneTo.jar");
	if (installDirFound != null) {
	    installDir = installDirFound.getAbsolutePath();
	    installDir = trimSuffix(installDir, ".");
	    installDir = trimSuffix(installDir, File.separator);
	    return installDir;
	}

	return null;
    }


    /**
     * Returns the directory holding the store file, where the log file and run lock are placed. A
     * store path with no parent falls back to the working directory, and a null storeFile to the
     * install directory.
     */
    public String getStoreDir()
    {
	if (storeFile == null) {
	    return getInstallDir();
	} else {
	    String storeDir = storeFile.getParent();
	    if (storeDir != null) {
		return storeDir;
	    } else
		return System.getProperty("user.dir");
	}
    }


    /**
     * Reads (or reloads) the store file from disk
     */
    public void loadStore()
    {
	// config and scheduler must already exist, since their settings are loaded below, and an
	// unreadable store ends the process with exit(1). Each subsystem is handed its own named
	// section. The default category name keeps its current value when the store has none.
	try {
	    persistentStore = new velneto.M.PersistentStore(storeFile);
	    persistentStore.load();  // read current store data
	} catch (java.io.IOException e) {
	    Log.error("Unable to open persistant store " + storeFile);
	    System.err.println("Unable to open VelneTo store " + storeFile + " - " + e.getMessage());
	    exit(1);
	}

	PathManager.loadPaths(persistentStore.getSection("PATHS"));
	velneto.H.DownloadManager.setSettings(persistentStore.getSection("download"));
	config.loadSettings(persistentStore.getSection("replayServer"));

		velneto.M.StoreElement schedulerElements = persistentStore.getSection("eventScheduler");
		scheduler.loadQueue(schedulerElements.getChild("eventQueue"));
		SchedulingWizard.loadPreferences(schedulerElements.getChild("wizardPrefs"));
	// Download resumption and guide restore start only after their settings were loaded just
	// above.
	velneto.H.DownloadManager.getInstance().resume();
	TVGuideManager.getInstance().startRestore();
	DefaultCategory.name = persistentStore.getSection("main_ui").getString("DEFAULT_CATEGORY_NAME", DefaultCategory.name);
    }


    /**
     * Writes out the store data to disk
     */
    public void saveStore()
    {
	// Listeners and the category name are written into the store before the modified check, so
	// their changes count when deciding whether to save. A failed save is logged and, outside
	// daemon mode, shown in a dialog, but it is not rethrown.
	persistentStore.notifySaveListeners();
        persistentStore.getSection("main_ui").setString("DEFAULT_CATEGORY_NAME", DefaultCategory.name);

	// if the store isn't modified, don't write it out
	if (!persistentStore.isModified()) {
	    Log.info("PSTORE:: Store not modified -- not writting VelneTo.xml out");
	    return;
	}

	try {
	    persistentStore.save();
	    Log.info("PSTORE:: Store written to VelneTo.xml");
	} catch (IOException ioe) {
	    Log.error("Error flushing persistant store - " + ioe.getMessage());
	    if (isDebug()) ioe.printStackTrace();
	    if (!daemon) UIUtils.showError("Error saving VelneTo store (VelneTo.xml) - store MAY be corrupt", "Unable to save store");
	}
    }

    public velneto.M.PersistentStore getPersistentStore()
    {
	return persistentStore;
    }

    public File getStoreFile()
    {
	return storeFile;
    }

    public FakeReplayDevice getConfig()
    {
	return config;
    }

    public ReplayServer getReplayServer()
    {
	return replayServer;
    }


    /**
     * Shutsdown the replay server but keeps VelneTo running
     */
    public boolean stopServer()
    {
	// Returns true when the server is already stopped or stops cleanly, and false only when
	// ReplayServer.stop reports failure.
	if (!replayServer.isRunning()) {
	    return true;
	}

	if (!replayServer.stop()) {
	    return false;
	}

        Log.notice("VelneTo Server Stopped");

	return true;
    }


    /**
     * Starts a new replay server accepting connections
     */
    public boolean startServer(boolean updateUPnP)
    {
	// An already running server counts as success. Exceptions from start become a logged error and
	// a false return, with a hint added when the message contains "Address in use" or "Permission
	// denied". updateUPnP controls whether UPnP announces the server; the no-argument form passes
	// true.
	if (replayServer.isRunning()) {
	    return true;
	}

	try {
	    if (!replayServer.start()) {
		return false;
	    }

	    // post the updated server information
	    if (updateUPnP) UpnpManager.getInstance().announce();

            Log.notice("VelneTo Server Started");
	} catch (java.lang.Exception e) {
	    Log.error("VelneTo cannot start a server on port " + config.getServerPort() + ", and will be unable to share video");
	    if (e.getMessage() != null) {
		String msg = e.getMessage();
		if (msg.indexOf("Address in use") != -1) {
		    Log.error("  This may be because a web server is using that port. To enable video sharing, choose 'Start server' from the 'Server' menu after stopping your web server");
		} else if (msg.indexOf("Permission denied") != -1) {
		    Log.error("  You must be root to run a server");
		}
	    }
	    if (isDebug()) e.printStackTrace();

	    return false;
	}

	return true;
    }

    public boolean startServer() { return startServer(true); }



    void printUsage()
    {
	System.err.println("usage: VelneTo [--daemon] [--store storeFilePath] [--log2file] [--noupnp] [--nonetwork]");
    }


    /**
     * Fills the static flags and storeFile from the command line; options absent from argv leave
     * their flags false. Returns false on a parse error, on --help, or when --store names a file
     * with no directory part, and main then exits with code 0. A --store file that does not exist
     * yet only draws a warning, and extra non-option arguments are reported and ignored.
     */
    boolean parseArgs(String[] argv)
    {
	// setup command line parser
	CmdLineParser parser = new CmdLineParser();
	CmdLineParser.Option store = parser.addStringOption('s', "store");
	CmdLineParser.Option dm = parser.addBooleanOption('d', "daemon");
	CmdLineParser.Option d = parser.addBooleanOption('x', "debug");
	CmdLineParser.Option l2f = parser.addBooleanOption('l', "log2file");
	CmdLineParser.Option np = parser.addBooleanOption('u', "noupnp");
	CmdLineParser.Option nn = parser.addBooleanOption('q', "nonetwork");
	CmdLineParser.Option fjvm = parser.addStringOption('j', "forcejvm");

	// setup help option
	CmdLineParser.Option h = parser.addBooleanOption('?', "help");

	try {
	    parser.parse(argv);
	} catch (CmdLineParser.OptionException e) {
	    System.err.println(e.getMessage());
	    printUsage();
	    return false;
	}

	// see if help was asked for
	Boolean helpReq = (Boolean)parser.getOptionValue(h);
	if (helpReq != null && helpReq.booleanValue()) {
	    printUsage();
	    return false;
	}

	// get arguments (if they're present)
	Boolean daemonBoolean = (Boolean)parser.getOptionValue(dm);
	daemon = daemonBoolean != null && daemonBoolean.booleanValue();

	Boolean debugBoolean = (Boolean)parser.getOptionValue(d);
	debug = debugBoolean != null && debugBoolean.booleanValue();

	Boolean log2FileBoolean = (Boolean)parser.getOptionValue(l2f);
	log2File = log2FileBoolean != null && log2FileBoolean.booleanValue();

	Boolean npBoolean = (Boolean)parser.getOptionValue(np);
	noUpnp = npBoolean != null && npBoolean.booleanValue();

	Boolean noNetBoolean = (Boolean)parser.getOptionValue(nn);
	noNetwork = noNetBoolean != null && noNetBoolean.booleanValue();

	String storeArg = (String)parser.getOptionValue(store);
	if (storeArg != null) {
	    storeFile = new File(storeArg);
	    if (storeFile.getParentFile() == null) {
		System.err.println("Error: You must include a directory and file name when using --store");
		return false;
	    } else if (!storeFile.exists()) {
		System.err.println("Warning: " + storeFile.getAbsolutePath() + " does not exist - it will be created");
	    }
	}

	// see if we should override the minimum JVM check
	String overrideJavaVer = (String)parser.getOptionValue(fjvm);
	// A value shorter than five characters, such as "1.5", is rejected with a message and the
	// threshold is left unchanged; "1.4.1" would be accepted.
	if (overrideJavaVer != null && overrideJavaVer.length() != 0)
	{
	    if (overrideJavaVer.length() < 5)
		    System.err.println("Invalid JVM version length - must be at least 5 characters long in the format of n.n.n (i.e. " + MIN_JAVA_VERSION + ")");
	    else
		minJavaVersion = overrideJavaVer;

	}

	String remainingArgs[] = parser.getRemainingArgs();
	if (remainingArgs != null && remainingArgs.length > 0) {
	    System.err.println("Unexpected arguments on command line - ignored");
	}

	return true;
    }



    /**
     * A second call does nothing, because the field is cleared after release.
     */
    public void releaseRunLock()
    {
	if (runLock != null) {
    	    runLock.release();
    	    runLock = null;
	}
    }


    /**
     * Fatal paths in startup and loadStore go through here, so the run lock is released before the
     * JVM exits.
     */
    public void exit(int code)
    {
	releaseRunLock();
	System.exit(code);
    }


    /**
     * Tears down in order: UI, periodic jobs, store writer, UPnP and replay server,
     * Shutdown-trigger jobs and the scheduler, then the store save. Each of these later steps has
     * its own try block, so one failure does not skip the rest. If the main window refuses to
     * close, the method returns early and the application keeps running.
     */
    public void shutdownAndExit(boolean force)
    {
    	try {
	    if (mainFrame != null) {
		Log.info("SHUTDOWN:: Shutting down User Interface");
		if (!mainFrame.closeWindow(force)) {
		    // stopping the UI failed - user aborted
		    return;
		}
	    }

	    Log.info("SHUTDOWN:: Shutting down Periodic Job Scheduler");
	    velneto.D.PeriodicJobScheduler.getInstance().shutdown();

				try {
		Log.info("SHUTDOWN:: Stopping background Store writer");
		if (persistentStore != null)
		    persistentStore.stopWriter();
	    } catch (Exception e) {
		Log.error("Error stopping store background writer -- " + e.getMessage());
		if (isDebug()) e.printStackTrace();
	    }

			try {
		Log.info("SHUTDOWN:: Stopping UPNP Manager");
		UpnpManager.getInstance().stop();

		Log.info("SHUTDOWN:: Stopping VelneTo Video Server");
		stopServer();
	    } catch (Exception e) {
		Log.error("Error stopping server/UPnP services -- " + e.getMessage());
		if (isDebug()) e.printStackTrace();
	    }

	    // run through all the shutdown tasks
			try {
		Log.info("SHUTDOWN:: Executing Shutdown Task(s)");
		scheduler.runTrigger("Shutdown");
		scheduler.stop(true);
	    } catch (Exception e) {
		Log.error("Error stopping scheduler -- " + e.getMessage());
		if (isDebug()) e.printStackTrace();
					}

	    // Saved only after a startup that completed, so the store is written back only when every
	    // startup step succeeded.
	    if (startupComplete) {
		try {
		    Log.info("SHUTDOWN:: Saving off preferences");
		    saveStore();
		} catch (Exception e) {
		    Log.error("Error writing store data -- " + e.getMessage());
		    if (isDebug()) e.printStackTrace();
					    }
		}
	} catch (Exception e) {
	    Log.error("SHUTDOWN:: Error trying to shutdown VelneTo -- " + e.getMessage() + " -- shutdown continuing");
	    if (isDebug()) e.printStackTrace();
		}


	// Runs outside the main try block, so the lock is cleared even when the teardown above threw.
	try {
	    Log.info("SHUTDOWN:: Clearing Runlock Semaphor");
	    releaseRunLock();
	} catch (Exception e) {
	    Log.error("SHUTDOWN:: Error trying to clear Runlock Semaphor -- " + e.getMessage() + " -- shutdown continuing");
	    if (isDebug()) e.printStackTrace();
	}

	// stop the log writer
	Log.notice("VelneTo shutting down");
	// closeLogFile removes the sink, so the notice above is the last message this logger writes to
	// the file.
	try {
	    if (logger != null) logger.closeLogFile();
	} catch (Exception e) {
	    Log.error("SHUTDOWN:: Error trying to close logging file -- " + e.getMessage() + " -- shutdown continuing");
	    if (isDebug()) e.printStackTrace();
	}

	System.exit(0);
    }











    /**
     * parseArgs must come first, because the daemon flag decides how a missing install directory
     * is reported and initLogger reads the flags. The logger is created before the splash screen
     * and startup so their messages reach it. Exit codes: 0 after --help or a bad command line, 2
     * when the install directory is missing, 1 when startup fails or returns false.
     */
    public static void main(String[] argv)
    {
	final velneTo dmain = new velneTo();
	if (!dmain.parseArgs(argv)) System.exit(0);

	if (dmain.getInstallDir() == null)
	{
	    if (daemon) {
		System.err.println("VelneTo cannot find the directory it is installed in and cannot startup");
		System.err.println("Please make sure that VelneTo.jar is on your systems search PATH and accessible/readable");
	    } else {
		UIUtils.showError("VelneTo cannot find the directory it is installed in\n" + "Please make sure that the VelneTo.jar file is accessible\n" + "on your systems search PATH", "Cannot find installation directory");
	    }
	    System.exit(2);
	}

	// if we're in debug or daemon (and thus writing to the log file)
	// create the logger now prior to anything starting up
	if (debug || daemon || log2File) dmain.initLogger();

	if (!daemon) dmain.showSplash();

	try {
	    // A false return from startup exits with code 1; exceptions that escape startup are
	    // printed, shown in a dialog outside daemon mode, and also exit with code 1.
	    if (!dmain.startup()) {
		dmain.exit(1);
	    }
	} catch (Exception e) {
	    System.err.println("VelneTo had a fatal error at startup -- " + e.getMessage());
	    System.err.println("Please correct the related problems and try again");
	    e.printStackTrace();
	    if (!daemon) UIUtils.showError("VelneTo encountered a fatal error while trying to startup\n\n" + e.getMessage() + "\n\n" + "Please correct the related problem and try again", "Unexpected error during startup");
	    dmain.exit(1);
	}
    }


}
