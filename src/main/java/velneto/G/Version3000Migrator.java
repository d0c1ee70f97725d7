package velneto.G;

import velneto.M.StoreElement;
import velneto.O.PathManager;
import velneto.O.StoragePathList;
import velneto.ReplayGuide.LocalShow;
import velneto.ReplayGuide.LocalChannel;
import velneto.ReplayGuide.BasicLocalGuide;
import velneto.ReplayGuide.LocalGuide;
import velneto.ReplayGuide.LocalCategory;
import velneto.ReplayUI.Util.UIUtils;

import java.io.File;

/**
 * Migrator for internal version 3000. It writes every show to its own XML file, then strips show
 * data from VelneTo.xml.
 */
public class Version3000Migrator extends Migrator {
	
	public Version3000Migrator () {
		// Must stay 3000 to match the version this migrator is registered under in
		// MigrationManager.
		version = 3000;
		description = "V3.0 release";
	}
	
	void showMigrationError (velneto.M.PersistentStore store) {
		// Goes through showError, so no dialog appears in daemon mode.
		showError("VelneTo V3.0 Migration CANNOT CONTINUE\n\n" +
				  "Your Local guide VelneTo.xml file is either missing or corrupt.  This could be\n" +
				  "caused by several things (using VelneTo only once before and not\n" +
				  "completing the install and/or getting it working, files being\n" +
				  "moved around, etc).\n\n" +
				  "If you've never run VelneTo successfully before or have nothing\n" +
				  "you want to preserve, you can just delete the VelneTo.xml file\n" +
				  "located at " + store.getFile().getAbsolutePath() + "\n");
	}
	
	/**
	 * A missing guide is not an error here. An empty BasicLocalGuide guide is created in its place.
	 */
	public LocalGuide loadLocalGuide (StoreElement e) {
		LocalGuide lg;   
		
		lg = OldGuideReader.readGuide(e);
		if (lg == null) {
			velneto.Logger.Log.notice("No existing Local Guide found -- Creating new, empty Local guide");
			lg = new BasicLocalGuide();
			if (lg == null) {
				velneto.Logger.Log.error("Unable to create new guide - something is very wrong");
				return null;
			}
		}
		return lg;
	}
	
	
	/**
	 * Releases every path in the list in order. An empty list does nothing.
	 */
	void releaseAll (StoragePathList g) {
		int count = g.getCount();
		for (int i = 0; i < count; ++i) {
			g.getPath(i).release();
		}
	}
	
	/**
	 * Import paths are released first, then the local guide paths.
	 */
	void releaseGuides () {
		releaseAll(PathManager.getImportPaths());
		releaseAll(velneto.ReplayGuide.LocalGuideAccess.getPaths());
	}
	
	public boolean upgrade (velneto.M.PersistentStore manifest) {
		LocalGuide lg;
		
		lg = loadLocalGuide(velneto.ReplayGuide.LocalGuideAccess.getGuideElement().getChild("GUIDE_DATA"));
		if (lg == null) {
			velneto.Logger.Log.error("Unable to find/load Local guide data - VelneTo.xml may be corrupt");
			// Uses UIUtils directly rather than showError, so this dialog is not suppressed in
			// daemon mode.
			UIUtils.showError("Unable to find/load local guide data - VelneTo.xml may be corrupt",
					                                      "Local guide data missing");
			return false;
		}
		velneto.Logger.Log.info("VERSION_3000:: Loaded local guide for reading/adjusting");
		
		velneto.ReplayGuide.LocalGuideAccess.getPaths();
		
		// Mounts are refreshed and paths released before any show file is looked up or written.
		PathManager.refreshMounts();
		releaseGuides();
		
    	int count = lg.getCategoryCount();
    	
        for (int i = 0; i < count; ++i) {
        	LocalCategory group = (LocalCategory)lg.getCategoryAt(i);
        	// Categories and channels without shows get no files.
        	if (!group.hasShows())
        		continue;
        	int chCount = group.getChannelCount();
        	for (int c = 0; c < chCount; ++c) {
        		LocalChannel ch = (LocalChannel)group.getChannelAt(c);
        		if (!ch.hasShows())
        			continue;
        		int shCount = ch.getShowCount();
        		// If a later save fails, the files already written for earlier shows stay on disk,
        		// and their old files are already deleted.
        		for (int s = 0; s < shCount; ++ s) {
        			LocalShow show = (LocalShow)ch.getShowAt(s);
        			// The file currently mapped to this show is deleted before LocalShow.save(true). A failed
        			// delete is not checked.
        			File oldFile = velneto.ReplayGuide.LocalGuideAccess.getPaths().findFile(show.getShowFileName());
        			if (oldFile != null)
        				oldFile.delete();
        			// The first show that fails to save aborts the step before the manifest is
        			// touched, so VelneTo.xml still holds all show data.
        			if (!show.save(true)) {
        				velneto.Logger.Log.error("Unable to save off show XML for show ID " + show.getShowId() +
        									     " (" + show.toString () + ")" + 
        									     " -- check local storage setup");
        				showError("Unable to save off XML for show ID " + show.getShowId() + "\n" +
                                  "(" + show.toString () + ")" + 
                                  "\nCheck Local storage for problems");
        				return false;
        			}
        		}
        	}
        }
        
        velneto.Logger.Log.info("VERSION_3000:: Saved off all shows into their respective XML files");
        
		// up to this point, all talk has just been about the local guide
		// now remove ALL the show info from the VelneTo.xml file
        
        StoreElement categories = manifest.getSection("LOCAL_GUIDES").getChild("Local").getChild("GUIDE_DATA").getChild("CATEGORIES"); 
        // Show data is removed from the manifest only after every show in the loop above was
        // saved.
        if (categories == null) {
        	showError("Unable to find guide data in VelneTo.xml - VelneTo.xml may be corrupt");
        	return false;
        }
        		
        int catCount = categories.getChildCount();
        for (int i = 0; i < catCount; ++i) {
        	StoreElement cat = categories.getChildAt(i);
        	velneto.Logger.Log.info("VERSION_3000:: Purging shows from category " + cat.getName());
        	StoreElement chans = cat.getChild("CHANNELS");
        	int chCount = chans.getChildCount();
        	for (int j = 0; j < chCount; ++j) {
        		StoreElement chan = chans.getChildAt(j);
        		velneto.Logger.Log.info("VERSION_3000::   Purging  shows from channel " + chan.getName());
        		// Only SHOWS is removed. Category and channel elements stay in VelneTo.xml.
        		chan.removeChild("SHOWS");
        	}
        }
        // The stored total would no longer describe any show data in VelneTo.xml.
        manifest.getSection("LOCAL_GUIDES").getChild("Local").getChild("GUIDE_DATA").removeValue("TOTAL_SHOW_COUNT");
        
        velneto.Logger.Log.info("VERSION_3000:: Purged all shows from VelneTo.xml file");
        
        // the old logger window is remains in VelneTo.xml -- if it exists blow it away
        manifest.getSection("main_ui").removeChild("Logger");
        velneto.Logger.Log.info("VERSION_3000:: Purged old event logger window elements");
		// Also drops the old Logger window element under main_ui.
		return true;
	}

}
