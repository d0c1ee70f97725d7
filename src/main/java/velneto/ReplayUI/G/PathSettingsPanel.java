/*
 * Lets the user edit two lists of storage directories, Import and Local Guide, and writes the
 * edits back to the live lists. loadPaths wraps each live list in a PathList whose PathEntry items
 * are copies that remember their live original. The add, edit, remove and move handlers change
 * only these copies, then rebuild the matching DefaultListModel, which is drawn by the shared
 * PathRenderer. validateSettings checks the copies; apply then merges them into the live lists
 * through syncPaths, saves through PathManager when anything changed, and resets mounts held by
 * the copies. setup must run before loadPaths, because loadPaths updates buttons that buildUI
 * creates; releasePaths resets the same mounts without writing anything back.
 */
package velneto.ReplayUI.G;

import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.velneTo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to configure PATH settings
 * 
 */
public class PathSettingsPanel extends PropertiesPage implements ListSelectionListener
{

	/**
	 * A temporary entry object used while editing paths.
	 * 
	 */
	class PathEntry extends velneto.O.StoragePath
	{
		/**
		 * Live entry this copy came from, matched by object identity in syncPaths. It stays null
		 * for an entry made with the no-arg constructor, which syncPaths treats as new; syncPaths
		 * then points it at the StoragePath it adds to the live list.
		 */
		velneto.O.StoragePath original = null;

		/**
		 * Blank entry for a path being added; addPath fills it through the path dialog.
		 */
		PathEntry()
		{
			super();
		}

		/**
		 * Copies copyOf's settings through the StoragePath copy constructor and keeps copyOf
		 * itself as the original so syncPaths can find it. It also passes plist, the working list,
		 * to setOwner rather than copyOf's list.
		 */
		PathEntry(velneto.O.StoragePath copyOf, velneto.O.StoragePathList plist)
		{
			super(copyOf);
			original = copyOf;
			setOwner(plist);
		}

		/**
		 *   commit any changed data back to the original entry
		 * @return flag indicating if changes were made
		 */
		boolean commit()
		{
			// Read from original before copySettings(this) runs, so the test sees the original's state prior
			// to the commit combined with this entry's new isRemovable() value.
			boolean doReset = false;
			
			// Example: an original that is mounted and not removable, with this copy now marked
			// removable, gives doReset true. If the original was already removable or was not
			// mounted, doReset stays false.
			if (original.isMounted() == true &&  	// path is currently mounted
					original.isRemovable() == false && 	// path is NOT removeable?
					isRemovable() == true)  // path now removeable?
			{
				doReset = true;
			}
			
			// When copySettings reports false nothing further happens, and syncPaths does not
			// count this entry as a change.
			if (!original
					.copySettings(this))
			{
				return false;
			}

			// A path that is not being reset and, after the copy, is not removable is mounted
			// here, but only if it is not mounted yet and isAvailable() is true.
			if (!doReset
					&& !original.isRemovable())
			{ 

				if (!original.isMounted()
						&& original.isAvailable())
				{
					original.mount();
				}
			}
			// Calls LocalGuideManager.getInstance().saveUnsavedShows() before original.resetMount(); keep that order.
			if (doReset)
			{
				// path has become removable: reset the mounted path
				velneto.ReplayGuide.LocalGuideManager.getInstance().saveUnsavedShows(); 					
				original.resetMount(); // reset Mounted Path
				
			}
			
			// Reports true whenever copySettings succeeded, whether or not a mount or reset
			// followed.
			return true;

		}
	}
	

	  
	/**
	 * Editable copy of a live StoragePathList: each live entry becomes a PathEntry in the same
	 * order, and source keeps the live list so syncPaths can write back into it.
	 */
	class PathList extends velneto.O.StoragePathList
	{
		velneto.O.StoragePathList source = null;
		PathEntry entry = null; 

		PathList(velneto.O.StoragePathList s)
		{
			source = s;
			// Example: a source list named Import gives a copy named CopyOF_Import.
			name = "CopyOF_" + s
					.getName(); // prepend to list name

			int icount = s.getCount();
			// Clears entries before filling so that it holds only the PathEntry copies, in source order.
			entries.removeAllElements();

			for (int i = 0; i < icount; i++)
			{
				// Each copy is handed this list, not s, as its owner through the PathEntry
				// constructor.
				entry = new PathEntry(s
						.getPath(i), this);
				entries.add(entry);
			}
		}

	}

	/**
	 * For rendering PATH enties in a list
	 * 
	 */
	class PathRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * Background for selected rows; normalColor is used for the rest. One renderer instance is
		 * shared by both lists.
		 */
		Color selectedColor = new Color(200, 200, 255);
		Color normalColor = Color.white;

		PathRenderer()
		{
			setFont(new Font("SansSerif", Font.PLAIN, 12));
			// A JLabel is transparent by default; without this the row background colours would
			// not be painted.
			setOpaque(true);
		}

		/**
		 * Builds one summary line per path. It starts with the directory, then adds flags for new
		 * shows and removability, then either quota details or used space, and finally picks an
		 * icon. The same JLabel is reused for every cell, so text and icon are set again on every
		 * return path.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			velneto.O.StoragePath p = (velneto.O.StoragePath) value;
			// A null value gives an empty row with no icon.
			if (p == null)
			{
				setText("");
				this.setIcon(null);
				return this;
			}

			if (isSelected)
			{
				setBackground(selectedColor);
			}
			else
			{
				setBackground(normalColor);
			}

			// Without a directory the row shows an error marker and the no-path icon, and none of
			// the flag, quota or space text.
			if (p.getDirectory() == null)
			{
				setText("?? ERROR ??");
				this.setIcon(dvaMainFrame.getNoPathIcon());
				return this;
			}

			// Example: a mounted removable directory that allows new shows, has no quota and holds
			// data reads as its path, then ", Removable (Mounted)", then the formatted used size
			// and " in use".
			StringBuffer buf = new StringBuffer();
			buf.append(p.getDirectory().getPath());

			if (!p.isAllowNewShows())
			{
				buf.append(", NO New Shows");
			}

			if (p.isRemovable())
			{  // removeable?

				if (p.isMounted())
				{ // mounted now?
					buf.append(", Removable (Mounted)");
				}
				else
				{
					buf.append(", Removable");
				}
			}

			// getQuota() of -1 means no quota; the text then shows getUsedSpace() instead.
			if (p.getQuota() != -1)
			{ // display quota?
				buf.append(", Quota ");
				buf.append(velneto.C.FormatUtil.formatBytes(p.getQuota()));

				if (p.isOverQuota())
				{
					// getUsedSpace() of -1 means no amount to report, so the "by" part is left out. Otherwise
					// the excess is getUsedSpace() minus getQuota(). Example: getUsedSpace()=12,000 and getQuota()=10,000 shows "by"
					// with 2,000 formatted through FormatUtil.formatBytes.
					long bytesOver = p.getUsedSpace();
					buf.append(" (OVER Quota");
					if (bytesOver != -1)
					{
						buf.append(" by ");
						buf.append(velneto.C.FormatUtil.formatBytes((bytesOver - p
								.getQuota())));
					}
					buf.append(')');
				}
				else if (p.isMounted())
				{ // if mounted
					// Zero or negative getFreeSpace() is shown as FULL.
					if (p.getFreeSpace() > 0)
					{
						buf.append(" (");
						buf.append(velneto.C.FormatUtil.formatBytes(p.getFreeSpace()));
						buf.append(" free)");
					}
					else
					{
						buf.append(" (FULL)");
					}
				}
			}
			else
			{ // not a quota
				// A negative getUsedSpace() adds no text, so the row ends after the flags; zero
				// shows Currently Empty.
				long rused = p.getUsedSpace();
				if (rused > 0)
				{
					buf.append(", ");
					buf.append(velneto.C.FormatUtil.formatBytes(p
							.getUsedSpace()));
					buf.append(" in use");
				}
				else if (rused == 0)
				{
					buf.append(", Currently Empty");
				}
			}

			setText(buf.toString());

			if (!p.isReadOnly())
			{ // read only?
				// The getFolderIcon icon is used only when isReadOnly() is false, isAllowNewShows() is true and the directory exists;
				// every other case uses getReadOnlyFolderIcon.
				if (p.isAllowNewShows() && p.getDirectory().exists())
				{
					this.setIcon(dvaMainFrame.getFolderIcon());
				}
				else
				{
					this.setIcon(dvaMainFrame.getReadOnlyFolderIcon());
				}
			}
			else
			{
				this.setIcon(dvaMainFrame.getReadOnlyFolderIcon());
			}

			return this;

		}

	}

 
 

	//variables
	private velneto.ReplayUI.Util.PathEditDialog pathDialog = null;
	private velneTo archive = velneTo.getVelneTo();

	/**
	 * Working copies built by loadPaths; the edit handlers, validatePaths and syncPaths all act on
	 * these rather than on the live lists.
	 */
	private PathList importPaths = null;
	private PathList localPaths = null;

	/**
	 * Shared by importList and localList.
	 */
	private PathRenderer renderer = new PathRenderer();
	/**
	 * Models shown by importList and localList. refreshModel rebuilds them from a PathList after
	 * every change, so they hold the same PathEntry objects as the working lists.
	 */
	private DefaultListModel importModel = new DefaultListModel();
	private DefaultListModel localModel = new DefaultListModel();

	// variable declarations
    private JButton newImportButton;
    private JButton newLocalButton;
    private JButton editLocalButton;
    private JButton editImportButton;
    private JPanel localButtonPanel;
    private JButton localDownButton;
    private JList localList;
    private JPanel localPanel;
    private JButton localUpButton;
    private JScrollPane localScroll;
    private JPanel importButtonPanel;
    private JButton importDownButton;
    private JList importList;
    private JPanel importPanel;
    private JButton importUpButton;
    private JScrollPane importScroll;
    private JLabel importLabel;
    private JLabel localLabel;
    private JButton localRemoveButton;
    private JButton importRemoveButton;

    //Constructor
    PathSettingsPanel() {  		
    } 

	/**
	 * Create the path dialog if needed and position it over this panel
	 * @return false if no parent frame was found
	 */
	private boolean ensureDialog()
	{
		// The dialog is created once, owned by the nearest enclosing Frame found by walking up
		// getParent(); later calls only reposition it.
		if (pathDialog == null)
		{

			Frame owner = null;
			Container parent = this
					.getParent();

			while (true)
			{
				if (parent instanceof Frame)
				{
					owner = (Frame) parent;
					break;
				}
				parent = parent
						.getParent();
				// Reaching the top of the hierarchy without a Frame leaves pathDialog null, so the
				// next call searches again.
				if (parent == null)
				{
					return false;
				}
			}

			pathDialog = new velneto.ReplayUI.Util.PathEditDialog(owner);
		}
		// Runs on every call, so the dialog opens over the panel even after the window has moved.
		pathDialog
				.setLocationRelativeTo(this);
		return true;
	}

	/**
	 * Replaces the model's contents with the list's entries in order. They are the same objects,
	 * so a selected value can be cast back to StoragePath and found with indexOf. The rebuild
	 * drops the JList selection, which is why movePathUp and movePathDown select the moved row
	 * again afterwards.
	 */
	private void refreshModel(velneto.O.StoragePathList pathsIn, DefaultListModel mmodel)
	{
		mmodel.removeAllElements();
		int icount = pathsIn
				.getCount();
		for (int i = 0; i < icount; i++)
		{
			mmodel.addElement(pathsIn
					.getPath(i));
		}

	}

	/**
	 * Build the panel and register the list selection listeners.
	 */
	public void setup()
	{
		// buildUI must run first because it creates the lists these listeners are added to.
		buildUI();
		importList
				.getSelectionModel().addListSelectionListener(this);
		localList
				.getSelectionModel().addListSelectionListener(this);

	}

	private void updateButtons()
	{

		// Example: with three import rows and index 2 selected, Edit, Remove and Move Up are
		// enabled, but Move Down is not, since 2 is not below 3 - 1. With nothing selected, all
		// four are disabled.
		boolean importSelected = (importList.getSelectedIndex() != -1);
		editImportButton.setEnabled(importSelected);
		importRemoveButton.setEnabled(importSelected);

		importUpButton
				.setEnabled(importSelected
						&& importList.getSelectedIndex() > 0);
		importDownButton.setEnabled((importSelected && importList
				.getSelectedIndex() < importModel.getSize() - 1));

		// The local list follows the same rules against localModel's size.
		boolean localSelected = (localList
				.getSelectedIndex() != -1);
		editLocalButton.setEnabled(localSelected);
		localRemoveButton.setEnabled(localSelected);

		localUpButton.setEnabled(localSelected
				&& localList.getSelectedIndex() > 0);
		localDownButton.setEnabled((localSelected && localList
				.getSelectedIndex() < localModel.getSize() - 1));

	}

	/**
	 * Sets the list's setDirty(true) flag if tryMount(false) returns true for any entry where both isRemovable() and isMounted()
	 * are false. Other entries are not asked. Runs while holding the list's lock.
	 */
	void markDirtyIfChanged(velneto.O.StoragePathList paths)
	{
		velneto.O.StoragePath entry = null;
		boolean dirty = false;
		synchronized (paths)
		{
			int icount = paths
					.getCount();
			for (int i = 0; i < icount; i++)
			{
				entry = paths
						.getPath(i);

				// only non-removable paths that are not mounted
				if (!entry.isRemovable()
						&& entry
								.isMounted() == false)
				{

					if (entry.tryMount(false))
					{
						dirty = true;
					}
				}
			}
		}

		// setDirty is called once, after the lock is released, however many entries mounted.
		if (dirty)
		{
			paths.setDirty(true);
		}
	}

	/**
	 * Calls resetMount() on every entry where isRemovable() is false and isMounted() is true.
	 */
	void resetMountedPaths(velneto.O.StoragePathList paths)
	{
		velneto.O.StoragePath entry = null;

		synchronized (paths)
		{
			int icount = paths
					.getCount();
			for (int i = 0; i < icount; i++)
			{
				entry = paths
						.getPath(i);
				if (!entry.isRemovable()
						&& entry
								.isMounted())
				{
					entry.resetMount();
				}
			}
		}
	}

	/**
	 * Builds fresh working copies from PathManager's import list and LocalGuideAccess's list,
	 * replacing any earlier copies and their unsaved edits. It then tries to mount their unmounted
	 * non-removable entries, fills both models and sets the buttons.
	 */
	public void loadPaths() {

		// IMPORT PATHS
		importPaths = new PathList(velneto.O.PathManager.getImportPaths());

		markDirtyIfChanged(importPaths);
		refreshModel(importPaths, importModel);

		// LOCAL PATHS
		velneto.ReplayGuide.LocalGuideAccess.preparePaths();
		localPaths = new PathList(velneto.ReplayGuide.LocalGuideAccess.getPaths());
		markDirtyIfChanged(localPaths);
		refreshModel(localPaths, localModel);

		// With no selection after the rebuild, this leaves only the two New Path buttons enabled.
		updateButtons();
	}

	/**
	 * Needs loadPaths to have run, since both working copies are null before that.
	 */
	public void releasePaths()
	{
		resetMountedPaths(this.importPaths);
		resetMountedPaths(this.localPaths);
	}

	/**
	 * Rules checked in this order; the first one broken throws InvalidPropertiesException. Each list must be non-empty.
	 * Each list must hold at least one entry with isRemovable() and isReadOnly() false and isAllowNewShows() true. No absolute path
	 * may appear in both lists.
	 */
	private void validatePaths() throws InvalidPropertiesException
	{
		velneto.O.StoragePath[] importParray = importPaths.getPaths();
		velneto.O.StoragePath[] localParray = localPaths.getPaths();
		velneto.O.StoragePath p = null;
		if (importParray == null || importParray.length == 0)
		{
			throw new InvalidPropertiesException("You must have at least one Import path setup");
		}

		// Example: an import list holding one removable path and one read-only path counts 0 and
		// is rejected even though it is not empty.
		int menabled = 0;
		for (int i = 0; i < importParray.length; i++)
		{
			p = importParray[i];
			if (p.isRemovable() == false && p.isReadOnly() == false && p.isAllowNewShows())
			{
				menabled++; 
			}
		}

		if (menabled == 0)
		{
			throw new InvalidPropertiesException(
					"You must have at least one non-removable, non ReadOnly Import path that allows new shows");
		}

		if (localParray == null || localParray.length == 0)
		{
			throw new InvalidPropertiesException("You must have at least one Local Guide path setup");
		}

		menabled = 0;
		for (int i = 0; i < localParray.length; i++)
		{
			p = localParray[i];
			if (p.isRemovable() == false && p.isReadOnly() == false && p.isAllowNewShows())
			{
				menabled++; 
			}
		}

		if (menabled == 0)
		{
			throw new InvalidPropertiesException(
					"You must have at least one non-removable, non ReadOnly Local Guide path that allows new shows");
		}

		// import paths CANNOT overlap Local Paths
		for (int i = 0; i < importParray.length; i++)
		{
			// Every import entry is checked against every local entry using String.equals on
			// absolute paths. The test is case-sensitive, so two spellings that differ only in
			// letter case pass here.
			String path = importParray[i]
					.getDirectory().getAbsolutePath();
			for (int j = 0; j < localParray.length; j++)
			{
				String path2 = localParray[j]
						.getDirectory().getAbsolutePath();

				if (path.equals(path2))
				{
					throw new InvalidPropertiesException(
							"Path "
									+ path
									+ "\ncannot be in both the Import and Local Guide path lists.\n"
									+ "You must remove it from one or the other.");
				}
			}
		}

	}

	/**
	 * Writes one working copy back into its live list in three passes, all run while holding
	 * source.getLock(). The first pass commits or adds each copy, the second removes live entries
	 * that no copy points at, and the third moves live entries into the copy's order. Returns true
	 * when a commit succeeded, an entry was added or one was removed; reordering alone does not
	 * set the result.
	 */
	private boolean syncPaths(PathList root)
	{

		velneto.O.StoragePath rootsource = null;
		boolean dirty = false;
		PathEntry entry = null;

		int listCount = root.getCount();

		velneto.O.StoragePathList source = root.source;
		boolean found = false;
		int count;

		synchronized (source.getLock())
		{
			for (int i = 0; i < listCount; i++)
			{

				entry = (PathEntry) root
						.getPath(i);
				found = false;

				// Matching is by identity, not by directory, so an entry whose directory was
				// edited still finds its live original.
				if (entry.original != null)
				{
					// search for the original in the live list
					count = source.getCount();
					for (int j = 0; j < count; j++)
					{
						rootsource = source.getPath(j);
						if (rootsource == entry.original)
						{ 
							if (entry.commit())
							{
								dirty = true; // sync this entry to the ORIGINAL
							}
							found = true;

							break; // break from J loop
						}
					}
				}

				// An entry with no original, or whose original is no longer in the live list, is
				// added as a new StoragePath copied from it.
				if (found == false)
				{ // did not find an ORIGINAL    (new entry?)
					velneto.O.StoragePath newPath = new velneto.O.StoragePath(
							entry);

					// Setting original before addPath lets the removal pass see the new live entry
					// as kept and lets the order pass find it.
					entry.original = newPath; // point to new path as original

					// the ORIGINAL is a newly created path object that is
					// filled with the contents of the temp entry object
					try
					{
						source.addPath(newPath);

					}
					catch (velneto.O.PathListException e1)
					{
						UIUtils.showError(this, e1
								.getMessage(), "Unable to update path lists!");
						// Returns at once; entries already committed or added earlier in this pass
						// stay in source and are reported, so apply saves them.
						return dirty;
					}
					dirty = true;
				}
			}

			// remove paths that no longer exist in TEMP
			// loop backwards so delete does not change order with get  
			for (int i = source.getCount() - 1; i >= 0; i--)
			{
				rootsource = source.getPath(i);

				found = false;

				for (int j = (listCount - 1); j >= 0; j--)
				{ // chk entries
					entry = (PathEntry) root
							.getPath(j);
					if (entry.original == rootsource)
					{
						found = true;
						break; // break from J loop
					}
				}

				if (found == false)
				{ // is temp missing one?     
					source.removePathAt(i);
					dirty = true;
				}
			}

			// chk for order now
			for (int i = 0; i < listCount; i++)
			{ // loop tEMP
				entry = (PathEntry) root
						.getPath(i);
				int nindex;
				if ((nindex = source.indexOf(entry.original)) == -1)
				{
					// A missing original is only logged, and the loop continues with the next
					// copy.
					velneto.Logger.Log
							.info("PATH_EDITOR:: Unable to find 'original' path in storage list to set order -- EDIT PATH=["
									+ root.getPath(i)
									+ "]");

				}
				else
				{
					if (nindex != i)
					{
						source.movePath(entry.original, i);
					}
				}
			}
		}
		return dirty;
	}  
	
	
	/**
	 * Throws the first rule broken by validatePaths and changes nothing.
	 */
	public void validateSettings() throws InvalidPropertiesException
	{
		validatePaths();
	}

	/**
	 * Assumes validateSettings has passed. Both lists are always synced; the second sync does not
	 * depend on the first. PathManager.savePaths() runs only if either sync reported a change.
	 */
	public void apply() throws InvalidPropertiesException
	{
		boolean dirty = false;
		if (syncPaths(importPaths))
		{
			dirty = true;
		}
		if (syncPaths(localPaths))
		{
			dirty = true;
		}

		if (dirty)
		{
			velneto.O.PathManager.savePaths();
		}
		// The view refresh and the mount resets run whether or not anything was saved.
		velneto.ReplayUI.PathViewRefresher.getInstance().refresh();
		resetMountedPaths(importPaths);
		resetMountedPaths(localPaths);

	}
	  

	/**
	 * Edits a blank PathEntry in the dialog and appends it to the working list, moving it to the
	 * selected row if one is selected. It then mounts the entry and marks the list dirty. Returns
	 * false with nothing changed when no Frame is found, the dialog's edit returns false or
	 * addPath throws.
	 */
	private boolean addPath(velneto.O.StoragePathList root, 
			JList list, DefaultListModel mmodel, String listName)
	{
		// add at the selected index or use ADD (at the end)
		PathEntry pe = new PathEntry();
		if (!ensureDialog())
		{
			return false;
		}

		if (!pathDialog.edit(pe, "Enter New Path for "
				+ listName))
		{
			return false;
		}

		try
		{
			// The new entry has no original, so syncPaths later adds it to the live list.
			root.addPath(pe, false); 

		}
		catch (velneto.O.PathListException e)
		{
			UIUtils
					.showError(this, e
							.getMessage(), "Unable to add new Path");
			return false;
		}

		// if inserting, insert at the selected index
		int selectedIndex = 0;

		// Uses the same two-argument movePath that movePathUp uses to reposition. Example: [A,B,C] with
		// index 1 selected; the append gives [A,B,C,X] and the move gives [A,X,B,C].
		if ((selectedIndex = list.getSelectedIndex()) != -1)
		{
			root.movePath(pe, selectedIndex);
		}

		// mount runs only after the list accepted the entry, so a failed addPath leaves nothing
		// mounted.
		pe.mount(); 
		root.setDirty(true);

		refreshModel(root, mmodel);

		return true;

	}

	/**
	 * Edits the single selected working entry in place through the dialog, after taking a snapshot
	 * so that a duplicate directory can be undone.
	 */
	private boolean editPath(velneto.O.StoragePathList root, 
			JList list, DefaultListModel mmodel, String listName)
	{
		// if user selected a path, then get it for editing
		Object[] selected = list.getSelectedValues();

		if (selected == null || selected.length == 0)
		{
			UIUtils.showError(this,
					"You must first select a path to edit",
					"No path selected");
			return false;
		}

		if (selected.length > 1)
		{
			UIUtils.showError(this,
					"You can only edit one path at a time",
					"Too many paths selected");
			return false;
		}

		velneto.O.StoragePath entry = (velneto.O.StoragePath) selected[0];
		// A separate StoragePath copy, used only to restore the entry's settings if the edited
		// directory clashes with another row.
		velneto.O.StoragePath before = new velneto.O.StoragePath(entry);

		if (!ensureDialog())
		{
			return false;
		}
		if (!pathDialog.edit(entry, "Edit Path for "
				+ listName))
		{
			return false;
		}

		int count = root.getCount();
		String editPath = entry.getDirectory().getAbsolutePath();

		velneto.O.StoragePath tentry = null;

		// The duplicate test ignores case and skips the entry itself by identity. Example: editing
		// to /data/shows while another row holds /Data/Shows restores the snapshot, shows an error
		// and returns false.
		for (int testIndex = 0; testIndex < count; testIndex++)
		{
			tentry = root
					.getPath(testIndex);
			if (tentry != entry)
			{ 

				if (tentry.getDirectory().getAbsolutePath()
						.equalsIgnoreCase(editPath))
				{
					entry.copySettings(before);
					UIUtils.showError(this,
							"This path already exists in the "
									+ listName + " list - path NOT updated",
							"Duplicate path");
					return false;
				}
			}

		}

		// An accepted edit mounts the entry if it is not already mounted, then marks the list
		// dirty.
		if (!entry.isMounted())
		{
			entry.mount();
		}

		root.setDirty(true);
		refreshModel(root, mmodel);

		return true;

	}

	/**
	 * Moves the single selected entry one row up in the working list, rebuilds the model and
	 * reselects the entry at its new row. Example: [A,B,C] with C selected becomes [A,C,B] with
	 * index 1 selected.
	 */
	private boolean movePathUp(velneto.O.StoragePathList root, 
			JList list, DefaultListModel mmodel, String listName)
	{
		Object[] selected = list.getSelectedValues();

		if (selected == null || selected.length == 0)
		{
			UIUtils.showError(this,
					"You must first select a path to move up",
					"No path selected");
			return false;
		}

		if (selected.length > 1)
		{
			UIUtils.showError(this,
					"You can only move one path at a time",
					"Too many paths selected");
			return false;
		}

		velneto.O.StoragePath entry = (velneto.O.StoragePath) selected[0];

		int index = root
				.indexOf(entry);
		// The top row, or an entry not in the list, returns false with no message; updateButtons
		// keeps Move Up disabled at the top row.
		if (index == -1 || index == 0)
		{
			return false; // not found or already at top of list
		}

		root.movePath(entry, index - 1);
		refreshModel(root, mmodel);
		list.setSelectedIndex(index - 1);
		return true;

	}

	/**
	 * Mirror of movePathUp. Example: [A,B,C] with A selected becomes [B,A,C] with index 1
	 * selected.
	 */
	private boolean movePathDown(velneto.O.StoragePathList root, 
			JList list, DefaultListModel mmodel, String listName)
	{
		Object[] selected = list.getSelectedValues();

		if (selected == null || selected.length == 0)
		{
			UIUtils.showError(this,
					"You must first select a path to move up",
					"No path selected");
			return false;
		}

		if (selected.length > 1)
		{
			UIUtils.showError(this,
					"You can only move one path at a time",
					"Too many paths selected");
			return false;
		}

		velneto.O.StoragePath entry = (velneto.O.StoragePath) selected[0];

		int index = root
				.indexOf(entry);
		// The last row, or an entry not in the list, returns false with no message.
		if (index == -1 || index == (root
				.getCount() - 1))
		{
			return false; // not found or already at botton of list
		}

		root.movePath(entry, index + 1);
		refreshModel(root, mmodel);
		list.setSelectedIndex(index + 1);
		return true;

	}

	/**
	 * Removes the selected entries from the working list after one confirmation. It asks again for
	 * each existing directory that lists at least one file, and an entry declined there is kept.
	 * The list is marked dirty and the model rebuilt even when every entry was skipped.
	 */
	private boolean removePath(velneto.O.StoragePathList root, 
			JList list, DefaultListModel mmodel, String listName)
	{

		Object[] selected = list.getSelectedValues();
		velneto.O.StoragePath entry = null;
		File f = null;
		String fileList[] = null;

		StringBuffer buf = null;

		if (selected == null || selected.length == 0)
		{
			UIUtils.showError(this,
					"You must first select at least one path to remove",
					"No path selected");
			return false;
		}

		// allow remove of all BUT one
		if (selected.length == root
				.getCount())
		{
			UIUtils.showError(this,
					"You cannot delete all paths in the " + listName + " list",
					"Must be at least one Path");
			return false;
		}

		StringBuffer bufx = new StringBuffer();
		bufx.append("Do you really want to delete the ");
		bufx.append(selected.length);
		bufx.append(" selected paths?");

		if (UIUtils
				.confirm(bufx.toString(), 
						"Delete Path(s)?") == false)
		{
			return false;
		}

		for (int i = 0; i < selected.length; i++)
		{

			entry = (velneto.O.StoragePath) selected[i];
			f = entry.getDirectory();
			if (f == null)
			{
				// Entries with a null getDirectory() are not removed.
				continue; // skip null paths
			}

			// ask again if the directory still holds files
			if (f.exists() == true)
			{

				// File.list() returns null when the directory cannot be listed, and then no second
				// question is asked.
				fileList = f.list();
				if (fileList != null && fileList.length > 0)
				{

					if (buf == null)
					{
						buf = new StringBuffer(64);
					}
					// The buffer is reused across entries and cleared before each message.
					buf.setLength(0);

					buf.append("The directory path ");
					buf.append(f.getAbsolutePath());
					buf.append("\n contains ");
					buf.append(fileList.length);
					buf.append(" files.  VelneTo may be using those files.\n\n");
					buf.append("If VelneTo needs files from this directory and you remove it, \n");
					buf.append("VelneTo may fail to work properly and may crash.\n\n");
					buf.append("Do you REALLY want to remove this IN USE directory path?");
					if (UIUtils.confirm(buf
							.toString(), "Remove in use directory path?") == false)
					{
						continue; // do not remove selected path
					}
				}
			}

			// remove path from the edit list
			root.removePath(
					(velneto.O.StoragePath) selected[i]); 	 
		}

		// flag as dirty
		root.setDirty(true);

		// refresh models
		refreshModel(root, mmodel);

		return true;
	}

	 
	/**
	 * Builds both halves with the same layout: a title-bordered panel with a caption on row 0, the
	 * list in a scroll pane below it, and a column of five buttons to the right of the list. The
	 * import panel goes in row 0 and the local panel in row 1 of this page, each with weighty 0.5,
	 * so they share extra height equally. Edit, Remove and both Move buttons start disabled until
	 * updateButtons enables them.
	 */
	private void buildUI()
	{
		importPanel = new JPanel();
		importLabel = new JLabel();
		importScroll = new JScrollPane();
		importList = new JList();
		importButtonPanel = new JPanel();
		newImportButton = new JButton();
		editImportButton = new JButton();
		importRemoveButton = new JButton();
		importUpButton = new JButton();
		importDownButton = new JButton();
		localPanel = new JPanel();
		localLabel = new JLabel();
		localScroll = new JScrollPane();
		localList = new JList();
		localButtonPanel = new JPanel();
		newLocalButton = new JButton();
		editLocalButton = new JButton();
		localRemoveButton = new JButton();
		localUpButton = new JButton();
		localDownButton = new JButton();
		GridBagConstraints gridBagConstraints;

		setLayout(new GridBagLayout());

		// The page and its sub-panels are non-opaque, so the container's background shows through
		// rather than the colours set on them.
		setOpaque(false);
		importPanel.setLayout(new GridBagLayout());

		importPanel.setBackground(new Color(251, 246, 216));
		importPanel.setBorder(new TitledBorder(null, "Import Paths",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
		importPanel.setOpaque(false);
		importLabel.setBackground(new Color(251, 246, 216));
		importLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		importLabel.setText("Import paths are used during downloads to hold temporary files");
		importLabel.setVerticalAlignment(SwingConstants.TOP);
		importLabel.setMaximumSize(new Dimension(400, 19));
		importLabel.setMinimumSize(new Dimension(200, 19));
		importLabel.setPreferredSize(new Dimension(200, 19));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 6, 0, 6);
		importPanel.add(importLabel, gridBagConstraints);

		importScroll.setMaximumSize(new Dimension(250, 999));
		importScroll.setPreferredSize(new Dimension(250, 130));
		importList.setFont(new Font("SansSerif", Font.PLAIN, 12));
		importList.setModel(importModel);
		importList.setCellRenderer(renderer);
		// A double click in the list also opens the editor, through onImportClick.
		importList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				onImportClick(evt);
			}
		});

		importScroll.setViewportView(importList);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 6, 6, 0);
		importPanel.add(importScroll, gridBagConstraints);

		importButtonPanel.setLayout(new GridBagLayout());

		importButtonPanel.setBackground(new Color(251, 246, 216));
		importButtonPanel.setOpaque(false);
		newImportButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		newImportButton.setText("New Path ...");
		newImportButton.setMaximumSize(new Dimension(109, 25));
		newImportButton.setMinimumSize(new Dimension(109, 25));
		newImportButton.setOpaque(false);
		newImportButton.setPreferredSize(new Dimension(109, 25));
		newImportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onImportAdd(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 4);
		importButtonPanel.add(newImportButton, gridBagConstraints);

		editImportButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		editImportButton.setText("Edit Path ...");
		editImportButton.setEnabled(false);
		editImportButton.setMaximumSize(new Dimension(109, 25));
		editImportButton.setMinimumSize(new Dimension(109, 25));
		editImportButton.setOpaque(false);
		editImportButton.setPreferredSize(new Dimension(109, 25));
		editImportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onImportEdit(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		importButtonPanel.add(editImportButton, gridBagConstraints);

		importRemoveButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		importRemoveButton.setText("Remove Path");
		importRemoveButton.setEnabled(false);
		importRemoveButton.setOpaque(false);
		importRemoveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onImportRemove(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// weighty 1.0 makes the Remove row take any extra height the button column is given.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		importButtonPanel.add(importRemoveButton, gridBagConstraints);

		importUpButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		importUpButton.setText("Move Up");
		importUpButton.setEnabled(false);
		importUpButton.setMaximumSize(new Dimension(109, 25));
		importUpButton.setMinimumSize(new Dimension(109, 25));
		importUpButton.setOpaque(false);
		importUpButton.setPreferredSize(new Dimension(109, 25));
		importUpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onImportUp(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(12, 4, 0, 4);
		importButtonPanel.add(importUpButton, gridBagConstraints);

		importDownButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		importDownButton.setText("Move Down");
		importDownButton.setEnabled(false);
		importDownButton.setMaximumSize(new Dimension(109, 25));
		importDownButton.setMinimumSize(new Dimension(109, 25));
		importDownButton.setOpaque(false);
		importDownButton.setPreferredSize(new Dimension(109, 25));
		importDownButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onImportDown(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		importButtonPanel.add(importDownButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(10, 6, 0, 6);
		importPanel.add(importButtonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		// Import half in row 0 of this page.
		add(importPanel, gridBagConstraints);

		localPanel.setLayout(new GridBagLayout());

		localPanel.setBackground(new Color(251, 246, 216));
		localPanel.setBorder(new TitledBorder(null, "Local Guide Paths",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", Font.BOLD, 12)));
		localPanel.setOpaque(false);
		localLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		localLabel.setText("Local Guide paths are where VelneTo normally keeps show files");
		localLabel.setVerticalAlignment(SwingConstants.TOP);
		localLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 600));
		localLabel.setMinimumSize(new Dimension(409, 19));
		localLabel.setPreferredSize(new Dimension(200, 19));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 6, 0, 6);
		localPanel.add(localLabel, gridBagConstraints);

		localScroll.setMaximumSize(new Dimension(250, 999));
		localScroll.setPreferredSize(new Dimension(250, 130));
		localList.setFont(new Font("SansSerif", Font.PLAIN, 12));
		localList.setModel(localModel);
		localList.setCellRenderer(renderer);
		localList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				onLocalClick(evt);
			}
		});

		localScroll.setViewportView(localList);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 6, 6, 0);
		localPanel.add(localScroll, gridBagConstraints);

		localButtonPanel.setLayout(new GridBagLayout());

		localButtonPanel.setBackground(new Color(251, 246, 216));
		localButtonPanel.setOpaque(false);
		newLocalButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		newLocalButton.setText("New Path ...");
		newLocalButton.setMaximumSize(new Dimension(109, 25));
		newLocalButton.setMinimumSize(new Dimension(109, 25));
		newLocalButton.setOpaque(false);
		newLocalButton.setPreferredSize(new Dimension(109, 25));
		newLocalButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onLocalAdd(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 4, 0, 4);
		localButtonPanel.add(newLocalButton, gridBagConstraints);

		editLocalButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		editLocalButton.setText("Edit Path ...");
		editLocalButton.setEnabled(false);
		editLocalButton.setMaximumSize(new Dimension(109, 25));
		editLocalButton.setMinimumSize(new Dimension(109, 25));
		editLocalButton.setOpaque(false);
		editLocalButton.setPreferredSize(new Dimension(109, 25));
		editLocalButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onLocalEdit(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		localButtonPanel.add(editLocalButton, gridBagConstraints);

		localRemoveButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		localRemoveButton.setText("Remove Path");
		localRemoveButton.setEnabled(false);
		localRemoveButton.setOpaque(false);
		localRemoveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onLocalRemove(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		localButtonPanel.add(localRemoveButton, gridBagConstraints);

		localUpButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		localUpButton.setText("Move Up");
		localUpButton.setEnabled(false);
		localUpButton.setMaximumSize(new Dimension(109, 25));
		localUpButton.setMinimumSize(new Dimension(109, 25));
		localUpButton.setOpaque(false);
		localUpButton.setPreferredSize(new Dimension(109, 25));
		localUpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onLocalUp(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(12, 4, 0, 4);
		localButtonPanel.add(localUpButton, gridBagConstraints);

		localDownButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
		localDownButton.setText("Move Down");
		localDownButton.setEnabled(false);
		localDownButton.setMaximumSize(new Dimension(109, 25));
		localDownButton.setMinimumSize(new Dimension(109, 25));
		localDownButton.setOpaque(false);
		localDownButton.setPreferredSize(new Dimension(109, 25));
		localDownButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onLocalDown(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		localButtonPanel.add(localDownButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(10, 6, 0, 6);
		localPanel.add(localButtonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(10, 4, 4, 4);
		// Local Guide half in row 1, below the import half.
		add(localPanel, gridBagConstraints);

	}
	


	/**
	 * Each handler passes the import or local working list, its JList, its model and the display
	 * name used in messages to the shared routine; the boolean results are ignored.
	 */
	private void onImportDown(ActionEvent evt)
	{ 
		movePathDown(importPaths, importList, importModel, "Import");
    }

    private void onImportUp(ActionEvent evt)
	{ 
		movePathUp(importPaths, importList, importModel, "Import");
    }

	private void onLocalDown(ActionEvent evt)
	{ 
		movePathDown(localPaths, localList, localModel, "Local Guide");
    }

    private void onLocalUp(ActionEvent evt)
	{ 
		movePathUp(localPaths, localList, localModel, "Local Guide");
    }

    private void onLocalRemove(ActionEvent evt)
	{ 
		removePath(localPaths, localList, localModel, "Local Guide"); 
    }

    private void onLocalEdit(ActionEvent evt)
	{ 
		editPath(localPaths, localList, localModel, "Local Guide");
    }

    private void onLocalAdd(ActionEvent evt)
	{ 
    	addPath(localPaths, localList, localModel, "Local Guide");
    }

   private void onImportRemove(ActionEvent evt)
	{ 
    	removePath(importPaths, importList, importModel, "Import"); 
    }

    private void onImportEdit(ActionEvent evt)
	{ 
		editPath(importPaths, importList, importModel, "Import");
    }

    private void onImportAdd(ActionEvent evt)
	{
    	addPath(importPaths, importList, importModel, "Import");
    }

    private void onLocalClick(MouseEvent evt)
	{
	      // Only a click count of exactly 2 opens the editor; single clicks just change the
	      // selection.
	      if (evt.getClickCount() == 2)
	      { 
	  		editPath(localPaths, localList, localModel, "Local Guide");
	      } 
    }

    private void onImportClick(MouseEvent evt)
	{
	      if (evt.getClickCount() == 2)
	      { 
	    	  editPath(importPaths, importList, importModel, "Import");
	      } 
    }

    
    /**
     *    Event handler for list selection changes - updates buttons
     * 
     */
	public void valueChanged(ListSelectionEvent e) {

    	// Called for selection changes in both lists, including those caused by refreshModel and
    	// setSelectedIndex.
    	updateButtons();
		
	}
     
 }
