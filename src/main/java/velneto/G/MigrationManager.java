package velneto.G;

import velneto.M.StoreElement;
import velneto.O.PathManager;
import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs the registered migrators in list order for each version newer than the one recorded in
 * UPDATE_INFO.
 */
public class MigrationManager {
	
	/**
	 * Pairs a Migrator class with the version it must report. It is an inner class, so each entry
	 * holds a reference to its manager.
	 */
	class Entry {
		
		Class migratorClass;
		long version;
		
		Entry (Class migratorClass, long version) {
			this.migratorClass = migratorClass;
			this.version = version;
		}
	}
	
	/**
	 * Lowest stored VERSION that can be upgraded. Anything lower, including a missing VERSION when
	 * root is set (-1), ends in fail().
	 */
	static final int VERSION_2_1 = 1003;
	
	/**
	 * Entries must be added in ascending version order. A version below one already applied leads
	 * to fail().
	 */
	Vector migrators = new Vector();
	/**
	 * Read once when the manager is built.
	 */
	boolean headless = velneTo.isDaemon();

	/**
	 * A new step needs a version above the last registered one. It also must not exceed newVersion
	 * in migrate(), or it is skipped as a future update.
	 */
	public MigrationManager() {
		super();
		addMigrator(Version3000Migrator.class, 3000);
	}

	/**
	 * Returns true only when at least one migrator ran. Each call uses a fresh manager and clears
	 * its list afterwards.
	 */
	public static boolean upgrade (velneto.M.PersistentStore manifest) {
		MigrationManager manager;
		boolean res = false;
		
		manager = new MigrationManager();
		res = manager.migrate(manifest);
		// Reached only when migrate() returns, because fail() exits the process.
		manager.clear();
		manager = null;
		
		return res;
	}
	
	private void addMigrator (Class migratorClass, long version) {
		migrators.add(new Entry(migratorClass, version));
	}
	
	/**
	 * Never returns: it logs, shows dialogs unless headless, calls releaseRunLock() and exits with status 1.
	 * Code after a fail() call runs only when its check passed.
	 */
	private void fail (String msg) {
		velneto.Logger.Log.error("ERROR IN Version Migration - " + msg);
		velneto.Logger.Log.error("Shutting down VelneTo due to serious upgrade failure");
		System.err.println("Shutting down VelneTo due to serious upgrade failure");
		if (!headless) {
			UIUtils.showError(msg, "Error applying updates");
			UIUtils.showError("VelneTo is now shutting down due to a serious upgrade problem", "Error applying update");
		}
		velneTo.getVelneTo().releaseRunLock();
		System.exit(1);
	}
	
	private boolean migrate (velneto.M.PersistentStore manifest) {
		Migrator migrator = null;
		String migratorName;
		long dvaVersion, newVersion, updateVersion;
		int updateCount;
		
		velneTo.isDaemon();
		
		// check the return status, if true, we did a migration

		boolean okToContinue = false;
		
		// determine where we are and where we've been
		
		StoreElement updateNode = manifest.getSection("UPDATE_INFO");
		// -1 means UPDATE_INFO has no VERSION yet.
		long lastVersion = updateNode.getInt("VERSION", -1);
		String lastVersionName = updateNode.getString("VERSION_NAME", "<none>");
		dvaVersion = lastVersion;
		// 3000 is this build's internal version. The same literal appears in the stamp writes and
		// in the constructor, so all of them must change together.
		newVersion = 3000; updateVersion = -1;

		// use this to determine if our base store is simply out of date
		updateCount = migrators.size();
		migrator = null;
		migratorName = null;
		// First run with no root configured: stamp 3000 / V3.2 and skip every migrator. With
		// VERSION missing but root set, execution continues and the VERSION_2_1 check stops it.
		if (lastVersion == -1) {
			// This is an important test.  It determines if you have run VelneTo before
			// on this PC.  This doesn't normally happen until you run the wizard.  If you did
			// run the wizard (or a even a Local guide refresh) we'd have a non-XXX root value in 
			// the store.  Only if VelneTo is executed the first time AND you never enter a wizard
			// will we be flagged as "older" and given a chance to run the wizard.  *** This must be
			// run on the PC where the old VelneTo was -- it can't be run in some old configuration
			// that will be imported into a newer version at some later date/time
			if (manifest.getSection("replayServer").getString("root", "[XXX]").equals("[XXX]")) {
				// Stamps the store in memory only; this path does not save it.
				updateNode.setInt("VERSION", 3000);
				updateNode.setString("VERSION_NAME", "V3.2");
				return false;
			}
		}
		// A manifest stamped by a version newer than 3000 stops here.
		if (newVersion < lastVersion) {
			// This one *** must *** be ok or it really gets messy
			fail("This version of VelneTo is OLDER than the last version you\n" +
							 "ran and is NOT compatible with the your VelneTo data.\n\n" +
							 "You must run a version of VelneTo equal to or later than " + lastVersionName);
		}

		// we need to be AT LEAST at version 2.1 (which was using manifest versions) before we 
		// can participate in this upgrade.  No 2.1 VelneTo PC should be without a manifest
		
		if (lastVersion < VERSION_2_1)
			fail("You are upgrading from a version of VelneTo BEFORE V2.1.\n" + 
                             "You must be running/upgraded to VelneTo V2.1 before\n" +
                             "you can upgrade to this version");
			
		// set the base in case we have to remove/show/hide/blow-away files
		PathManager.loadPaths(manifest.getSection("PATHS"));
		
		// Example: VERSION 1003 with the single 3000 entry. 3000 is above 1003 and not above
		// newVersion, so Version3000Migrator runs and dvaVersion becomes 3000.
		for (int i = 0; i < updateCount; ++i) {
			Entry entry = (Entry)migrators.elementAt(i);
			updateVersion = entry.version;
			// Steps at or below the stored version ran in an earlier session and are skipped.
			if (updateVersion > lastVersion) {
				// going to update -- 
				if (updateVersion < dvaVersion) {
					velneto.Logger.Log.error("Encountered OUT OF ORDER manifest - SERIOUS ERROR");
					fail("Encountered an out of order Version update\n\n" + updateVersion +
									 "\n\nThis is a SERIOUS problem\n\n" +
									 "Contact the VelneTo developers");
				}
				// Steps newer than this build's 3000 are skipped, not applied.
				if (updateVersion > newVersion) {
					velneto.Logger.Log.notice("Ignoring FUTURE update (huh?) -- " + updateVersion);
					continue;
				}
				// dvaVersion holds the last version applied, so each step runs at most once per
				// call.
				if (updateVersion > dvaVersion) {		
					migratorName = entry.migratorClass.getName();
					try {
						migrator = (Migrator)entry.migratorClass.newInstance();
					} catch (Exception e) {
						velneto.Logger.Log.error("Unable to load Migrator " + migratorName);
						if (velneTo.isDebug())
							e.printStackTrace();
						fail("Unable to load Migrator " + migratorName + 
											 "\n\nThis is SERIOUS");
					}
					// migrator is non-null here, because a failed newInstance goes to fail(),
					// which exits.
					if (migrator.getVersion() != updateVersion) {
						velneto.Logger.Log.error("Migrator " + migratorName + " version does match manifest version " + updateVersion);
						fail("Migrator " + migratorName + " version does match manifest version " + updateVersion);
					}
					try {
						velneto.Logger.Log.notice("Upgrading VelneTo internals - " + migrator.getDescription());
						// A false return exits at once without fail()'s dialogs. The migrator
						// reports its own error, as Version3000Migrator does through showError.
						if (!migrator.upgrade(manifest)) {
							velneTo.getVelneTo().releaseRunLock();
							System.exit(1);
						}
						// Set only after the step succeeds. The save below depends on dvaVersion
						// differing from lastVersion.
						dvaVersion = updateVersion;
						okToContinue = true;
						velneto.Logger.Log.notice("VelneTo has been successfully upgraded to internal version " + migrator.getVersion());
					} catch (Exception e) {
						if (velneTo.isDebug())
							e.printStackTrace();
						fail("Error migrating version\n\n" + migrator.getDescription() + "\n" +
										 e.getMessage() + "\n\n" +
										 "Backing out changes where possible");
						return false;
					}
				}
			}
		}

		// The manifest is stamped and saved only when a step ran. A save error goes to fail(),
		// which exits.
		if (dvaVersion != lastVersion) {
			// a migration occurred, record the new version and save the store
			updateNode.setInt("VERSION", 3000);
			updateNode.setString("VERSION_NAME", "V3.2");
			try {
				PathManager.writePaths();
				manifest.save();
			} catch (IOException e) {
				velneto.Logger.Log.error("Error flushing persistant store after update - " + e.getMessage());
				if (velneTo.isDebug())
					e.printStackTrace();
				fail("Error saving VelneTo store (VelneTo.xml) - store MAY be corrupt");
			}
			velneto.Logger.Log.notice("Migration of VelneTo to version V3.2 successful");
		}

		// True exactly when some step ran. With the single 3000 entry, this matches the save
		// condition above.
		return okToContinue;
	}
	
	private void clear () {
		migrators.removeAllElements();
	}
	

}
