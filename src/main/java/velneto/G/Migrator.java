package velneto.G;

import velneto.ReplayUI.Util.UIUtils;
import velneto.velneTo;

import java.io.File;

/**
 * One migration step. getVersion must equal the version it is registered under in MigrationManager, or migration
 * stops.
 */
public abstract class Migrator {

	/**
	 * Stays -1 unless the subclass constructor sets it. No registered version is -1, so an unset
	 * subclass always fails the version check.
	 */
	long version = -1;
	String description = "Upgrading settings";
	
	public long getVersion () {
		return version;
	}
	
	public String getDescription () {
		return description;
	}
	
	/**
	 * No dialog is shown when velneTo.isDaemon() is true, the same flag MigrationManager keeps as headless.
	 */
	void showError (String message) {
		if (velneTo.isDaemon())
			return;
		UIUtils.showError(message, "Unable to upgrade VelneTo");
	}
	
	/**
	 * True when the file is absent or was deleted. Only a failed delete returns false, after
	 * logging a request to remove it by hand.
	 */
	boolean deleteFile (File f, String type) {
		if (f.exists()) {
			if (!f.delete()) {
				velneto.Logger.Log.alert("Unable to remove " + f + " - PLEASE MANUALLY REMOVE THIS FILE");
				return false;
			}
			else 
				velneto.Logger.Log.notice("Removed " + type + f);
		}
		return true;
	}
	
	/**
	 * name is resolved relative to base.
	 */
	boolean deleteFile (File base, String name, String type) {
		return deleteFile(new File(base, name), type);
	}


	/**
	 * Returning false makes MigrationManager exit with status 1 without showing its own dialogs.
	 * Report the reason first, for example through showError.
	 */
	public abstract boolean upgrade(velneto.M.PersistentStore bstore);

}
