/*
 * Shows one day of a TV guide as a grid, with one row per channel and one column per time slot in
 * channelTable, and a row-header table (showTable) kept beside it for the channel list. The date
 * combo's model mirrors the guide's days: installDate and installListing swap the day on screen,
 * and a single-cell selection becomes selectedShow, which fills the info panel and enables the
 * find and schedule actions. A listings download runs on a worker thread. Guide events from that
 * thread are moved to the event thread, where onUpdateFinished rebuilds the date list and installs
 * a day again. currentListing, selectedShow, datesLoaded and jumpedToNow are shared by most
 * methods, and most of them do nothing while currentListing is null.
 */
package velneto.ReplayUI.H;

import velneto.ReplayUI.Util.UIUtils;
import velneto.ReplayUI.dvaMainFrame;
import velneto.velneTo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * One panel receives four kinds of callbacks: table selection changes reach valueChanged, guide
 * events reach guideChanged, tab changes reach tabSelected, and upcoming-recording changes reach
 * upcomingTvChanged, which redraws the cells.
 */
public class TVListingsPanel extends javax.swing.JPanel
    implements javax.swing.event.ListSelectionListener, velneto.TVGuide.GuideListener, velneto.ReplayUI.TabSelectionListener, 
               velneto.N.UpcomingTvListener {
  
  /**
   * Single shared panel, created on the first getInstance call; the constructor is private, so
   * this is the only way to get one.
   */
  private static TVListingsPanel instance = null;
  public static TVListingsPanel getInstance()
  {
    if (instance != null)
      return instance;
    // Creating the panel also registers it with the guide and the upcoming-TV dispatcher and
    // installs today's listing, so those side effects happen on this first call.
    instance = new TVListingsPanel();
    return instance;
  }
    
  /**
   * Entry in the date combo: a Date plus its display text, formatted once at construction with the
   * panel's dateFormat. Both matches overloads compare by calendar day through
   * GuideDates.compareDays, so the time of day never matters, and an item with a null date matches
   * nothing.
   */
  class DateItem {
    Date date = null;
    String text = "";
    
    DateItem(Date date) 
    {
      this.date = date;
      text = dateFormat.format(date);
    }
    
    public String toString()
    {
      return text;
    }
    
    public Date getDate()
    {
      return date;
    }
    
    public boolean matches(DateItem test)
    {
      if (date == null)
         return false;
      return velneto.TVGuide.GuideDates.compareDays(test.getDate(), date) == 0;
    }
    
    public boolean matches(Date date)
    {
      if (this.date == null)
          return false;
      return velneto.TVGuide.GuideDates.compareDays(date, this.date) == 0;
    }
  }
  
  /**
   * Runs on the worker thread that startListingsUpdate queues. Any exception from updateGuide is
   * logged and swallowed, so the steps after the try always run: updater is cleared, which lets
   * onUpdateListings accept a new request, and the update button is restored.
   */
  class ListingsUpdater implements Runnable {
    public void run()
    {
      velneto.Logger.Log.debug("Beginning download and update of TV Listings");
      try {
        velneto.TVGuide.TVGuideManager.getInstance().updateGuide();
      } catch (Exception ex) {
        velneto.Logger.Log.error("Error while updating TV Listings -- " + ex.getMessage());
        if (velneTo.isDebug())
          ex.printStackTrace();
      }
      
      velneto.Logger.Log.debug("TV Listings update complete");
      updater = null;
      // The button is changed through velneTo.queueUI rather than on this worker thread, because
      // Swing components are meant to be touched from the UI thread.
      velneTo.queueUI(new Runnable() {
        public void run()
        {
          updateButton.setText("Update Listings ...");
          updateButton.setEnabled(true);
        }
      });      
    }
  }
  
  /**
   * Created on the first press on the row header, in showDetailsAt, and reused after that.
   */
  ChannelDetailsView detailsView = null;
  /**
   * Day shown in the grid, or null when nothing is installed. Several handlers return early on
   * null. installListing sets it to null on purpose while it reloads the combo, so that
   * onDateSelected ignores the selection events this produces.
   */
  velneto.TVGuide.DayListing currentListing = null;
  velneto.TVGuide.TVGuideManager guide = velneto.TVGuide.TVGuideManager.getInstance();
  ListingsTableModel channelModel = new ListingsTableModel();
  ChannelHeaderModel showModel = new ChannelHeaderModel();
  /**
   * Show of the single selected cell, or null. Read by the popup menu items and by the find and
   * schedule buttons.
   */
  velneto.TVGuide.TVShow selectedShow = null;
  
  /**
   * Non-null from startListingsUpdate until the worker finishes. onUpdateListings checks it to
   * refuse a second download.
   */
  ListingsUpdater updater = null;
  RecordingDetailsDialog recordDialog = null;
  
  JTable showTable = new JTable(showModel);
  
  SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, yyyy");
  SimpleDateFormat shortDateFormat = new SimpleDateFormat("EEE, MMM d");
  
  ShowInfoPanel infoPanel = new ShowInfoPanel();
    
  DateItem[] dateItems = null;

  /**
   * Holds DateItems in ascending day order. refreshDateList keeps it equal to the guide's day
   * list.
   */
  DefaultComboBoxModel dateModel = new DefaultComboBoxModel();
  
  velneto.ReplayUI.Util.BypassableMessage confirmDialog = null;
  
  /**
   * Intercell spacings chosen by setCompact: 1x1 for both tables when compact; otherwise 0 for the
   * grid and a vertical-only gap of 1 for the row header.
   */
  Dimension zeroSpacing = new Dimension(0, 0);
  Dimension compactSpacing = new Dimension(1, 1);
  Dimension lineSpacing = new Dimension(1, 0);
  
  /**
   * Starts true to match the check box, which initComponents selects. So the constructor's
   * setCompact call changes the look only when the stored setting is false.
   */
  boolean compact = true;
  
  /**
   * True once dateModel has been filled. installListing(null) clears it together with the model,
   * so the next install fills the list again.
   */
  boolean datesLoaded = false;
  /**
   * Whether the grid has been scrolled to the current time or to a selected show. tabSelected
   * scrolls only while this is false, and onUpdateFinished clears it.
   */
  boolean jumpedToNow = false;
  
  velneto.ReplayUI.G.PropertiesOpener propertiesHandler = null;
  
  /** Creates new form TVListingsPanel */
  private TVListingsPanel() {
    // Must run first: it creates channelTable, scrollPane and the buttons that every following
    // step configures.
    initComponents();
    
    channelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // channelModel supplies its own column model, sized to the listing's time slots. The table
    // uses it instead of building columns from the model.
    channelTable.setColumnModel(channelModel.getColumnModel());
    // Row selection changes and, further down, column selection changes both go to valueChanged.
    // Moving sideways in a row, or down a column, each refreshes selectedShow.
    channelTable.getSelectionModel().addListSelectionListener(this);
    channelTable.setRowSelectionAllowed(false);
    channelTable.setColumnSelectionAllowed(false);
    channelTable.setCellSelectionEnabled(true);
    
    channelModel.getColumnModel().getSelectionModel().addListSelectionListener(this);
    
    // Setup the row header
    showTable.setGridColor(channelTable.getGridColor());
    // With auto-creation off, the column model set on the next line stays in place when showModel
    // fires structure changes.
    showTable.setAutoCreateColumnsFromModel(false);
    showTable.setColumnModel(showModel.getColumnModel());
    showTable.setRowSelectionAllowed(false);
    showTable.setColumnSelectionAllowed(false);
    showTable.setCellSelectionEnabled(false);
    showTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    showTable.getTableHeader().setResizingAllowed(false);
    showTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt)
      {
        showDetailsAt(evt);
      }
    });
    
    // Placed as the scroll pane's row header, showTable scrolls vertically with the grid but stays
    // fixed horizontally. It only lines up because updateRowHeights gives both tables the same row
    // height.
    JViewport headerView = new JViewport();
    headerView.setView(showTable);
    headerView.setPreferredSize(showTable.getPreferredSize());
    
    scrollPane.setRowHeader(headerView);
    // The row header's column header goes in the upper-left corner, above the channel list and
    // level with the grid's time header.
    scrollPane.setCorner(scrollPane.UPPER_LEFT_CORNER, showTable.getTableHeader());
    
    setCompact(guide.isCompactListings());
    // Called directly because setCompact returns before its own updateRowHeights call when the
    // setting already equals the initial true.
    updateRowHeights();
    
    // Starts with no selection, so the find and schedule buttons are disabled until a cell is
    // chosen.
    setSelectedShow(null);
    
    guide.getGuide().addListener(this);
    // currentListing is still null, so this installs today's listing when the guide has one. If it
    // has none, installListing(null) leaves navigation disabled.
    installDate(new Date());
    
    velneto.N.UpcomingTvDispatcher.getInstance().addListener(this);    
  }
  
  /**
   * A press on a row header row opens ChannelDetailsView, created lazily, for that row's program. Clicks outside a
   * row, or on a row with no program, are ignored.
   */
  public void showDetailsAt(MouseEvent me)
  {
    if (detailsView == null)
      detailsView = new ChannelDetailsView(this);
    
    Point point = me.getPoint();    
    // rowAtPoint gives -1 below the last row, so such clicks do nothing. The view is still created
    // first, even for a miss.
    int row = showTable.rowAtPoint(point);
    if (row == -1)
      return;
    
    velneto.TVGuide.GuideChannel program = showModel.getChannel(row);
    if (program == null)
      return;
    
    detailsView.showChannel(program);
  }
  
  public void updateRowHeights() 
  {
    // Both tables take the row height from the column model, which keeps each channel name level
    // with its row of shows. The scroll bar steps by one slot width: with a slot width of 60, one
    // arrow click or one block step moves 60 pixels, which is exactly one time slot.
    int colMinWidth = channelModel.getColumnModel().getSlotWidth();
    int rowHeight = channelModel.getColumnModel().getRowHeight();
    channelTable.setRowHeight(rowHeight);
    showTable.setRowHeight(rowHeight);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(colMinWidth);    
    scrollPane.getHorizontalScrollBar().setBlockIncrement(colMinWidth);    
  }
  
  public void setCompact(boolean compact)
  {
    // Returns without change when the value is unchanged, so repeated calls with the same setting
    // cost nothing.
    if (compact == this.compact)
      return;
    
    this.compact = compact;
    compactCheck.setSelected(compact);
    
    // The renderer draws cells differently in compact mode, so row heights are read again after it
    // changes.
    channelModel.getColumnModel().getCellRenderer().setCompact(this.compact);
    // Grid lines appear only in compact mode. In the other mode the grid has zero spacing, and the
    // row header shows only vertical lines.
    channelTable.setShowGrid(this.compact);
    updateRowHeights();
    
    if (this.compact) {
      channelTable.setIntercellSpacing(compactSpacing);
      showTable.setIntercellSpacing(compactSpacing);
      showTable.setShowGrid(true);
    } else {
      channelTable.setIntercellSpacing(zeroSpacing);
      showTable.setIntercellSpacing(lineSpacing);
      showTable.setShowVerticalLines(true);
      showTable.setShowHorizontalLines(false);
    }
    
    velneto.Logger.Log.info("TVGUIDE_EXPLORER:: Explorer showing compact listing? " + compact);
    // Tells the grid its structure changed, so it lays out again with the new renderer, spacing
    // and heights.
    channelModel.fireTableStructureChanged();
  }
  
  public boolean isCompact()
  {
    return compact;
  }
  
  public void setPropertiesHandler(velneto.ReplayUI.G.PropertiesOpener h)
  {
    propertiesHandler = h;
  }
  
  public velneto.ReplayUI.Util.BypassableMessage getConfirmDialog()
  {
    // Built once, owned by the root frame and given the guide settings' BYPASSABLES child, then
    // reused by every later confirm call.
    if (confirmDialog == null)
      confirmDialog = new velneto.ReplayUI.Util.BypassableMessage(dvaMainFrame.getRootFrame(), 
          velneto.TVGuide.TVGuideManager.getInstance().getSettings().getChild("BYPASSABLES"));
    return confirmDialog;
  }
  
  public void startListingsUpdate()
  {
    // The button is disabled and updater is set before the job is queued, so a second click cannot
    // start another run. No confirmation or running check happens here; onUpdateListings does
    // those before it calls this.
    updateButton.setEnabled(false);
    updateButton.setText("Updating ...");
    
    updater = new ListingsUpdater();
    velneTo.getVelneTo().queueDvaThread(updater, "TV Listings Updater");
  }
  
  //   Begin the TabSelectionListener Implementation

  /**
   * 
   * @param identifier  ignored.
   */
  public void unusedTabCallback(int identifier)
  {
  }
  
  /**
   * 
   * @param identifier  ignored.
   */
  public void tabSelected(int identifier)
  {
    velneto.Logger.Log.info("TVGUIDE:: Panel selected");
    // The date list is filled on the first tab selection rather than in the constructor, unless an
    // install has already filled it.
    ensureDatesLoaded();
    
    Date now = null;
    // The jump happens once per load: after this, or after selectShow or a jump button, later tab
    // selections keep the user's scroll position.
    if (!jumpedToNow && (currentListing != null)) {
      now = new Date();
      if (velneto.TVGuide.GuideDates.compareDays(currentListing.getDay(), now) != 0) {
        velneto.Logger.Log.info("TVGUIDE:: Installing date " + now);
        // installDate keeps the current listing when the guide has no listing for today.
        // jumpToTime then moves to the current time of day within whatever day is shown.
        installDate(now);
      }

      velneto.Logger.Log.info("TVGUIDE:: Jumping to time " + now);
      jumpToTime(now);
      jumpedToNow = true;
    }
  }
  
  /**
   * 
   * @param identifier  ignored.
   */
  public void unusedTabCallback2(int identifier)
  {
  }


  //   Begin the actual functions


  DateItem findDateItem(Date date)
  {
    // Linear search that compares by day only, so any time of day on the same date finds the item.
    // Returns null when the model has no item for that day.
    DateItem item = null;
    int size = dateModel.getSize();
    for (int dateLoop = 0; dateLoop < size; dateLoop++) {
      item = (DateItem) dateModel.getElementAt(dateLoop);
      if (velneto.TVGuide.GuideDates.compareDays(date, item.getDate()) == 0)
        return item;
    }
    
    return null;
  }
  
  /**
   * Works in two passes over the guide's days. Example: the model holds Mon and Wed, and the guide
   * has Mon, Tue, Wed and Thu. Tue is inserted at index 1, before the first later day (Wed). Thu
   * is later than every item, so it is appended. The removal pass then finds every model day in
   * the guide and removes nothing.
   */
  void refreshDateList()
  {
    Date dates[] = null;
    DateItem item = null;
          
    velneto.Logger.Log.info("TVGUIDE_EXPLORER:: Installing TV Guide date list");
    
    dates = guide.getGuide().getDays();
    item = null;
    
    // First, make sure each of the current dates is in the list box.
    for (int col = 0; col < dates.length; col++) {
      if (findDateItem(dates[col]) != null)
        continue;
      
      // Add the date.
      int size = dateModel.getSize();
      boolean added = false;
      // Inserting before the first item with a later day keeps the model sorted, provided it was
      // sorted to begin with.
      for (int dateLoop = 0; dateLoop < size; dateLoop++) {
        item = (DateItem) dateModel.getElementAt(dateLoop);
        if (velneto.TVGuide.GuideDates.compareDays(item.getDate(), dates[col]) <= 0)
          continue;
        
        added = true;
        dateModel.insertElementAt(new DateItem(dates[col]), dateLoop);
        break;
      }
      if (!added)
        dateModel.addElement(new DateItem(dates[col]));
    }
    
    // Now remove any old dates.
    boolean exists = true;
    // Walks backwards so that removing an element does not shift the indexes of items still to be
    // checked.
    for (int dateLoop = dateModel.getSize() - 1; dateLoop >= 0; dateLoop--) {
      item = (DateItem) dateModel.getElementAt(dateLoop);
      exists = false;
      
      // See if this date is in the current list
      for (int col = 0; col < dates.length; col++) {
        if (velneto.TVGuide.GuideDates.compareDays(item.getDate(), dates[col]) != 0)
          continue;
        
        exists = true;
        break;
      }
      if (exists)
        continue;
      
      // Remove the date.
      dateModel.removeElementAt(dateLoop);
    }
  }
  
  /**
   * Fills the date list only once, until installListing(null) clears datesLoaded.
   */
  void ensureDatesLoaded()
  {
    if (datesLoaded)
      return;
    
    refreshDateList();
    datesLoaded = true;
  }
  
  void setSelectedShow(velneto.TVGuide.TVShow show)
  {
    // Re-selecting the same show is skipped. refreshChannels sets selectedShow to null first when
    // it needs the panel and buttons to be read again.
    if ((show != null) && (show == selectedShow))
      return;
    
    if (show == null) {
      infoPanel.setShow(null);
      selectedShow = show;
      
      findAllButton.setEnabled(false);
      scheduleButton.setEnabled(false);
      return;
    }
   
    selectedShow = show;
    infoPanel.setShow(selectedShow);
    
    findAllButton.setEnabled(true);
    
    // Find All works whenever a show is selected, but Schedule needs a connected device at the
    // moment of selection.
    scheduleButton.setEnabled(velneto.L.ReplayDevice.hasConnectedDevice());
  }
  
  /**
   * Compares by identity, so installing the same DayListing object again does nothing, while a new
   * object for the same day is installed in full.
   */
  void installListing(velneto.TVGuide.DayListing listing)
  {
    if (listing == currentListing)
      return;
    
    // Cleared before the combo is touched. Loading dates or setting the selected item fires
    // onDateSelected, which returns on a null currentListing instead of calling installDate again.
    currentListing = null;
    
    if (!datesLoaded)
      ensureDatesLoaded();
    
    // With no listing or no dates, navigation is disabled and currentListing stays null. The
    // emptied date list is loaded again on the next install.
    if ((listing == null) || (dateCombo.getItemCount() == 0)) {
      dateModel.removeAllElements();
      datesLoaded = false;
      channelModel.setListing(null);
      showModel.setListing(null);
      channelCountLabel.setText(" ");
      
      dateCombo.setEnabled(false);
      prevDateButton.setEnabled(false);
      jumpNowButton.setEnabled(false);
      nextDateButton.setEnabled(false);
      
      return;
    }
    
    velneto.Logger.Log.info("TVGUIDE::INSTALL_LISTING: Installing listings for date " + listing.getDay());
    
    // When no combo item matches the listing's day, the combo's previous selection is left as it
    // is.
    DateItem item = findDateItem(listing.getDay());
    if (item != null) 
      dateCombo.setSelectedItem(item);
        
    channelModel.setListing(listing);
    showModel.setListing(listing);
    
    currentListing = listing;
    channelCountLabel.setText(listing.getRowCount() + " channels, " + listing.getShowCount() + " shows");
    dateCombo.setEnabled(true);
    
    // The arrow buttons follow the combo position. Example: with three dates and index 0 selected,
    // previous is disabled and next is enabled. With index 2 selected, it is the other way round.
    prevDateButton.setEnabled(dateCombo.getSelectedIndex() > 0);
    jumpNowButton.setEnabled(true);
    nextDateButton.setEnabled(dateCombo.getSelectedIndex() < dateCombo.getItemCount() - 1);            
  }
  
  void installDate(Date date)
  {
    velneto.Logger.Log.info("TVGUIDE:: Installing TV Listings for date " + date);
    
    // First try to find the specified listing
    if ((currentListing != null) &&
        (velneto.TVGuide.GuideDates.compareDays(currentListing.getDay(), date) == 0))
      return;
    
    velneto.Logger.Log.info("TVGUIDE:: Current listings do not match the date, installing new listings");
    // This path is reached when nothing is installed or the day differs. With nothing installed, a
    // null listing still passes through to installListing, which clears the view and disables
    // navigation.
    velneto.TVGuide.DayListing listing = guide.getGuide().getDayListing(date);
    // A date the guide has no listing for keeps the installed listing and its dates.
    if ((listing == null) && (currentListing != null))
      return;
    installListing(listing);
  }
  
  void refreshChannels()
  {
    // Called when upcoming recordings change. It only redraws cells, since the listing itself
    // stays the same.
    if (currentListing == null)
      return;
    
    channelModel.refreshCells();
    
    // selectedShow is nulled first so that setSelectedShow passes its same-show check and reads
    // the show's state and device availability again.
    if (selectedShow != null) {
      velneto.TVGuide.TVShow show = selectedShow;
      selectedShow = null;
      setSelectedShow(show);
    }
  }
  
  /**
   * This will scroll so that the first visible column is the one specified.
   */
  private void scrollToColumn(int col)
  {
    // The x offset is the sum of the widths of the columns before col. Example: with slot columns
    // of 60 pixels, col 3 gives 180. col 0 or a negative col gives 0, which scrolls to the far
    // left.
    int xVal = 0;
    int column = 0;
    ListingsColumnModel colModel = channelModel.getColumnModel();
    
    for (column = 0; column < col; column++) {
      xVal += colModel.getColumn(column).getWidth();
    }
    
    velneto.Logger.Log.info("TVEXPLORER:: ScrollToColumn X value is "  + xVal);
    scrollPane.getHorizontalScrollBar().setValue(xVal);
  }
  
  /**
   * Only computes the cell bounds; no scrolling is performed.
   */
  private void scrollToCell(int row, int col)
  {
    // Negative indexes are clamped to 0, because selectShow passes row-1 and column-1, which are
    // -1 for the first row or slot.
    if (row < 0)
      row = 0;
    if (col < 0)
      col = 0;
    
    channelTable.getCellRect(row, col, true);
  }
  
  public boolean selectShow(velneto.TVGuide.TVShow show)
  {
    // Returns false when nothing is installed, when the show's day is not in the combo, or when
    // its channel is not a row of the listing.
    if (currentListing == null)
      return false;
    
    // First see if the show is on the selected date, if not we have to jump there.
    if (velneto.TVGuide.GuideDates.compareDays(show.getStart(), currentListing.getDay()) != 0) {
      boolean found = false;
      DateItem dateItem = null;
      int count = dateCombo.getItemCount();
      
      for (int dateLoop = 0; dateLoop < count; dateLoop++) {
        dateItem = (DateItem) dateCombo.getItemAt(dateLoop);
        // Days are matched through DateItem.matches, so only the calendar day of the show's start
        // counts.
        if (dateItem.matches(show.getStart())) {
          found = true;
          installDate(dateItem.getDate());
          break;
        }
      }
      
      if (!found)
        return false;
    }
    
    // The current listings are now for the date show airs on.
    int column = currentListing.getScale().getColumn(show.getStart());
    int row = -1;
    velneto.TVGuide.GuideChannel program = show.getChannel();
    int rows = currentListing.getRowCount();
    for (int loop = 0; loop < rows; loop++) {
      if (currentListing.getChannel(loop) == program) {
        row = loop;
        break;
      }
    }
    
    if (row == -1) {
      return false;
    }
    
    scrollToCell(row-1, column-1);
    
    // clearSelection followed by changeSelection(row, column, false, false) leaves exactly that
    // one cell selected. That fires valueChanged, and the explicit setSelectedShow after it makes
    // the requested show the selection either way.
    channelTable.clearSelection();
    channelTable.changeSelection(row, column, false, false);
    setSelectedShow(show);
    
    // No need to jump to now, we've just jumped here.
    jumpedToNow = true;
    return true;
  }
  
  public void jumpToTime(Date date)
  {
    if (currentListing == null)
      return;
    
    velneto.Logger.Log.info("TVEXPLORER:: Jumping to *NOW*");
          
    // Only the time of day of date is used: dayAtTime puts it on the listing's day, so the day
    // actually shown determines where in the grid the jump lands.
    date = velneto.TVGuide.GuideDates.dayAtTime(currentListing.getDay(), date);
    
    // One column is subtracted so that the slot just before the target is the first visible one.
    // Example: a time in column 5 scrolls so that column 4 is leftmost, and a time in column 0
    // gives -1, which scrollToColumn treats as the far left.
    int column = currentListing.getScale().getColumn(date) - 1;
    
    velneto.Logger.Log.info("TVEXPLORER:: Jump to column " + column);
    scrollToColumn(column);
    jumpedToNow = true;
  }
  
  /**
   * Must run on the event thread; guideChanged hands it over with invokeLater when called elsewhere. The
   * fallback order is the previously selected date, then today, then the last (latest) date in the
   * list.
   */
  void onUpdateFinished()
  {
    // The selected day is read before refreshDateList, because removing items from the model can
    // change or clear the combo's selection.
    Date date = null;
    if (dateCombo.getSelectedItem() != null)
      date = ((DateItem) dateCombo.getSelectedItem()).getDate();
    refreshDateList();    
    // Cleared so that the next tabSelected scrolls to the current time in the refreshed listings
    // again.
    jumpedToNow = false;
    
    // Try to re-select the existing date then pick "now"
    DateItem item = null;
    if (date != null) 
      item = findDateItem(date);
    
    if (item == null) 
      item = findDateItem(new Date());
    
    if ((item == null) && (dateModel.getSize() > 0)) 
      item = (DateItem) dateModel.getElementAt(dateModel.getSize() - 1);
    
    // Force the seleted date to be installed.
    if (item != null) {
      // Clearing currentListing forces both installDate's same-day check and installListing's
      // identity check to pass, so the refreshed listing replaces the stale one even on the same
      // day.
      currentListing = null;
      velneto.Logger.Log.info("TVEXPLORER:: Installing selected/default date");
      installDate(item.getDate());
    } else
      installListing(null);
    
    updateButton.setText("Update Listings ...");
    updateButton.setEnabled(true);
  }
  
  public void guideChanged(final velneto.TVGuide.GuideEvent event)
  {
    // Events from the updater thread are handled on the event thread, in the order they came.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          guideChanged(event);
        }
      });
      return;
    }
    
    // Codes other than the three handled here are ignored.
    switch (event.getCode()) {
      case 1: // updates started
        velneto.Logger.Log.info("TVEXPLORER:: Updates to channel guide are now underway");
        
        updateButton.setEnabled(false);
        updateButton.setText("Updating...");
        break;

      case 2: // updating one date
        velneto.Logger.Log.info("TVEXPLORER:: Updating channel guide for " + event.getDay());
        
        // Shows the day being fetched on the button, in the short "EEE, MMM d" form.
        updateButton.setText("Updating " + shortDateFormat.format(event.getDay()));
        break;
        
      case 20: // updates complete
        velneto.Logger.Log.info("TVEXPLORER:: Updates to TV Guide now complete");
        
        onUpdateFinished();
        break;
        
      default:
        break;
    }
  }
  
  void openInMainFrame(velneto.TVGuide.TVShow show)
  {
    if (show == null)
      return;
    
    // The root frame is assumed to be a dvaMainFrame. The tab switches only when the search panel
    // reports that it found showings for the title.
    dvaMainFrame frame = (dvaMainFrame) dvaMainFrame.getRootFrame();
    if (!frame.getShowSearchPanel().findShowings(show.getTitle())) {
      return;
    }
      
    frame.selectTab(2);
  }
  
  void scheduleShow(velneto.TVGuide.TVShow show)
  {
    if (show == null)
      return;
    // Scheduling is handed to the RecordingScheduler singleton; a null show is ignored.
    velneto.ReplayUI.I.RecordingScheduler.getInstance().schedule(show);
  }
  
  void showDetails(velneto.TVGuide.TVShow show)
  {
    if (show == null) 
      return;
    // The details dialog is created once, owned by the root frame, and reused for every later
    // show.
    if (recordDialog == null)
      recordDialog = new RecordingDetailsDialog(dvaMainFrame.getRootFrame());
    
    if (null != show)
      recordDialog.showDetails(show);
  }
  
  public void valueChanged(javax.swing.event.ListSelectionEvent e)
  {
    int sCol = channelTable.getSelectedColumn();
    int sRow = channelTable.getSelectedRow();
    // A show is selected only when exactly one cell is selected. Any other state, or a cell with
    // no show, where getShow gives null, clears the selection and disables the buttons.
    if ((currentListing == null) ||
        (sCol == -1) || (sRow == -1) ||
        (channelTable.getSelectedColumnCount() != 1) ||
        (channelTable.getSelectedRowCount() != 1)) {
      setSelectedShow(null);
      return;
    }
    
    setSelectedShow(currentListing.getShow(sRow, sCol));
  }
  
  /**
   * Recording changes elsewhere can change how cells are drawn and whether the details item
   * applies, so the grid is redrawn and the selection read again.
   */
  public void upcomingTvChanged(velneto.N.UpcomingTvEvent data) {
    refreshChannels();
  }
  

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    // Builds the component tree. Fields such as channelModel, dateModel and infoPanel are used
    // here, and they already exist because field initializers run before the constructor body.
    popupMenu = new javax.swing.JPopupMenu();
    findAllMenuItem = new javax.swing.JMenuItem();
    scheduleMenuItem = new javax.swing.JMenuItem();
    popupSeparator = new javax.swing.JSeparator();
    detailsMenuItem = new javax.swing.JMenuItem();
    buttonPanel = new javax.swing.JPanel();
    updateButton = new javax.swing.JButton();
    propertiesButton = new javax.swing.JButton();
    mainPanel = new javax.swing.JPanel();
    optionsPanel = new javax.swing.JPanel();
    // The info panel created as a field is the panel placed in the layout, so infoPanel.setShow
    // updates what is on screen.
    listingPanel = infoPanel;
    dateOptionsPanel = new javax.swing.JPanel();
    dateLabel = new javax.swing.JLabel();
    dateCombo = new javax.swing.JComboBox();
    channelCountLabel = new javax.swing.JLabel();
    navPanel = new javax.swing.JPanel();
    jumpNowButton = new javax.swing.JButton();
    prevDateButton = new javax.swing.JButton();
    nextDateButton = new javax.swing.JButton();
    compactCheck = new javax.swing.JCheckBox();
    findPanel = new javax.swing.JPanel();
    findAllButton = new javax.swing.JButton();
    scheduleButton = new javax.swing.JButton();
    scrollPane = new javax.swing.JScrollPane();
    // channelTable is declared as a JTable but built as a ListingsTable on channelModel.
    channelTable = new ListingsTable(channelModel);

    popupMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    findAllMenuItem.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    findAllMenuItem.setMnemonic('A');
    findAllMenuItem.setText("Find All Shows ...");
    findAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onFindAllMenu(evt);
      }
    });

    popupMenu.add(findAllMenuItem);

    scheduleMenuItem.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    scheduleMenuItem.setMnemonic('S');
    scheduleMenuItem.setText("Schedule This show to Record ...");
    scheduleMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onScheduleMenu(evt);
      }
    });

    popupMenu.add(scheduleMenuItem);

    popupMenu.add(popupSeparator);

    detailsMenuItem.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    detailsMenuItem.setMnemonic('D');
    detailsMenuItem.setText("Show Recording Details ...");
    detailsMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDetailsMenu(evt);
      }
    });

    popupMenu.add(detailsMenuItem);

    setLayout(new java.awt.GridBagLayout());

    setBackground(new java.awt.Color(235, 221, 193));
    buttonPanel.setLayout(new java.awt.GridBagLayout());

    buttonPanel.setOpaque(false);
    updateButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    updateButton.setText("Update Listings ...");
    updateButton.setOpaque(false);
    updateButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onUpdateListings(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(2, 6, 4, 0);
    buttonPanel.add(updateButton, gridBagConstraints1);

    propertiesButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    propertiesButton.setText("Properties ...");
    propertiesButton.setOpaque(false);
    propertiesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onProperties(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(2, 0, 4, 6);
    buttonPanel.add(propertiesButton, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
    // buttonPanel goes in grid row 1 and mainPanel in row 0, so the update and properties buttons
    // sit below the listings.
    add(buttonPanel, gridBagConstraints1);

    mainPanel.setLayout(new java.awt.GridBagLayout());

    mainPanel.setBackground(new java.awt.Color(235, 221, 193));
    optionsPanel.setLayout(new java.awt.GridBagLayout());

    optionsPanel.setBorder(new javax.swing.border.TitledBorder(null, "TV Schedule Listing Options", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12)));
    optionsPanel.setOpaque(false);
    listingPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    listingPanel.setMinimumSize(new java.awt.Dimension(300, 84));
    listingPanel.setPreferredSize(new java.awt.Dimension(300, 84));
    java.awt.GridBagConstraints gridBagConstraints11;
    gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridx = 1;
    gridBagConstraints11.gridy = 0;
    gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints11.weightx = 1.0;
    gridBagConstraints11.weighty = 1.0;
    gridBagConstraints11.insets = new java.awt.Insets(0, 12, 4, 0);
    optionsPanel.add(listingPanel, gridBagConstraints11);

    dateOptionsPanel.setLayout(new java.awt.GridBagLayout());

    dateOptionsPanel.setOpaque(false);
    dateLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    dateLabel.setText("Listing Date");
    java.awt.GridBagConstraints gridBagConstraints3;
    gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints3.insets = new java.awt.Insets(0, 6, 0, 0);
    dateOptionsPanel.add(dateLabel, gridBagConstraints3);

    dateCombo.setBackground(new java.awt.Color(235, 221, 193));
    dateCombo.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    // The combo shares dateModel, so refreshDateList and installListing change its items directly.
    dateCombo.setModel(dateModel);
    dateCombo.setMinimumSize(new java.awt.Dimension(170, 26));
    dateCombo.setPreferredSize(new java.awt.Dimension(250, 26));
    // Disabled here and enabled only when installListing installs a non-null listing. The three
    // navigation buttons below follow the same rule.
    dateCombo.setEnabled(false);
    dateCombo.setOpaque(false);
    // JComboBox fires this for programmatic selection changes as well as user picks, so
    // onDateSelected guards against the current day and a null listing.
    dateCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDateSelected(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints4;
    gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints4.insets = new java.awt.Insets(0, 4, 0, 0);
    dateOptionsPanel.add(dateCombo, gridBagConstraints4);

    channelCountLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    channelCountLabel.setText(" ");
    java.awt.GridBagConstraints gridBagConstraints5;
    gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints5.weighty = 1.0;
    gridBagConstraints5.insets = new java.awt.Insets(2, 4, 4, 0);
    dateOptionsPanel.add(channelCountLabel, gridBagConstraints5);

    navPanel.setLayout(new java.awt.GridBagLayout());

    navPanel.setOpaque(false);
    jumpNowButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    jumpNowButton.setText("Jump To Now");
    jumpNowButton.setEnabled(false);
    jumpNowButton.setOpaque(false);
    jumpNowButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onJumpNow(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints6;
    gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.fill = java.awt.GridBagConstraints.VERTICAL;
    gridBagConstraints6.insets = new java.awt.Insets(0, 2, 0, 0);
    navPanel.add(jumpNowButton, gridBagConstraints6);

    prevDateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/velneto/icons/remote/navLeft.gif")));
    prevDateButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
    prevDateButton.setEnabled(false);
    prevDateButton.setOpaque(false);
    prevDateButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onPrevDate(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints7;
    gridBagConstraints7 = new java.awt.GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 0;
    navPanel.add(prevDateButton, gridBagConstraints7);

    nextDateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/velneto/icons/remote/navRight.gif")));
    nextDateButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
    nextDateButton.setEnabled(false);
    nextDateButton.setOpaque(false);
    nextDateButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onNextDate(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints8;
    gridBagConstraints8 = new java.awt.GridBagConstraints();
    gridBagConstraints8.gridx = 2;
    gridBagConstraints8.gridy = 0;
    gridBagConstraints8.insets = new java.awt.Insets(0, 2, 0, 0);
    navPanel.add(nextDateButton, gridBagConstraints8);

    compactCheck.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
    // Selected to match the compact field's initial true; setCompact keeps the two in step from
    // then on.
    compactCheck.setSelected(true);
    compactCheck.setText("Compact Listing?");
    compactCheck.setOpaque(false);
    compactCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCompactToggled(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints9;
    gridBagConstraints9 = new java.awt.GridBagConstraints();
    gridBagConstraints9.gridx = 3;
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints9.weightx = 1.0;
    gridBagConstraints9.insets = new java.awt.Insets(0, 8, 0, 0);
    navPanel.add(compactCheck, gridBagConstraints9);

    java.awt.GridBagConstraints gridBagConstraints10;
    gridBagConstraints10 = new java.awt.GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 2;
    gridBagConstraints10.gridwidth = 2;
    gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints10.weighty = 1.0;
    dateOptionsPanel.add(navPanel, gridBagConstraints10);

    java.awt.GridBagConstraints gridBagConstraints11716;
    gridBagConstraints11716 = new java.awt.GridBagConstraints();
    gridBagConstraints11716.gridx = 0;
    gridBagConstraints11716.gridy = 0;
    gridBagConstraints11716.fill = java.awt.GridBagConstraints.VERTICAL;
    gridBagConstraints11716.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints11716.weighty = 1.0;
    gridBagConstraints11716.insets = new java.awt.Insets(0, 6, 4, 0);
    optionsPanel.add(dateOptionsPanel, gridBagConstraints11716);

    findPanel.setLayout(new java.awt.GridBagLayout());

    findPanel.setOpaque(false);
    findAllButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
    findAllButton.setText("Find All");
    findAllButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
    findAllButton.setEnabled(false);
    findAllButton.setOpaque(false);
    findAllButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onFindAllButton(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints21;
    gridBagConstraints21 = new java.awt.GridBagConstraints();
    gridBagConstraints21.gridx = 0;
    gridBagConstraints21.gridy = 0;
    gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints21.anchor = java.awt.GridBagConstraints.NORTHWEST;
    findPanel.add(findAllButton, gridBagConstraints21);

    scheduleButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10));
    scheduleButton.setText("Schedule");
    scheduleButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
    scheduleButton.setEnabled(false);
    scheduleButton.setOpaque(false);
    scheduleButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onScheduleButton(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints22;
    gridBagConstraints22 = new java.awt.GridBagConstraints();
    gridBagConstraints22.gridx = 0;
    gridBagConstraints22.gridy = 1;
    gridBagConstraints22.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints22.weighty = 1.0;
    gridBagConstraints22.insets = new java.awt.Insets(2, 0, 0, 0);
    findPanel.add(scheduleButton, gridBagConstraints22);

    java.awt.GridBagConstraints gridBagConstraints16;
    gridBagConstraints16 = new java.awt.GridBagConstraints();
    gridBagConstraints16.gridx = 2;
    gridBagConstraints16.gridy = 0;
    gridBagConstraints16.fill = java.awt.GridBagConstraints.VERTICAL;
    gridBagConstraints16.insets = new java.awt.Insets(0, 2, 4, 6);
    optionsPanel.add(findPanel, gridBagConstraints16);

    java.awt.GridBagConstraints gridBagConstraints11177;
    gridBagConstraints11177 = new java.awt.GridBagConstraints();
    gridBagConstraints11177.gridx = 0;
    gridBagConstraints11177.gridy = 0;
    gridBagConstraints11177.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints11177.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints11177.weightx = 1.0;
    gridBagConstraints11177.insets = new java.awt.Insets(2, 2, 2, 2);
    mainPanel.add(optionsPanel, gridBagConstraints11177);

    scrollPane.setBackground(new java.awt.Color(186, 166, 122));
    scrollPane.setOpaque(false);
    channelTable.setBackground(new java.awt.Color(186, 166, 122));
    channelTable.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 10));
    channelTable.setAutoCreateColumnsFromModel(false);
    // Columns keep their own widths, which gives the horizontal scrollbar that scrollToColumn and
    // jumpToTime drive.
    channelTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    channelTable.setGridColor(new java.awt.Color(0, 0, 0));
    // This height is replaced by the column model's row height when the constructor calls
    // updateRowHeights.
    channelTable.setRowHeight(24);
    channelTable.setSelectionBackground(new java.awt.Color(117, 105, 77));
    channelTable.setSelectionForeground(new java.awt.Color(255, 255, 204));
    // Both press and release are handled because isPopupTrigger is true on press on some platforms
    // and on release on others. showPopup ignores the event that is not the trigger.
    channelTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        showPopup(evt);
      }

      public void mouseReleased(java.awt.event.MouseEvent evt) {
        showPopup(evt);
      }
    });

    scrollPane.setViewportView(channelTable);

    java.awt.GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
    // The scroll pane takes all the extra space in both directions, so resizing mainly grows the
    // grid.
    mainPanel.add(scrollPane, gridBagConstraints2);

    gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 0;
    gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints11.weightx = 1.0;
    gridBagConstraints11.weighty = 1.0;
    gridBagConstraints11.insets = new java.awt.Insets(4, 4, 0, 4);
    add(mainPanel, gridBagConstraints11);

  }//GEN-END:initComponents

  private void onCompactToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCompactToggled
  {//GEN-HEADEREND:event_onCompactToggled
    // The setting is written to the guide and then read back, so the view follows the value the
    // guide actually stores.
    guide.setCompactListings(compactCheck.isSelected());
    setCompact(guide.isCompactListings());    
  }//GEN-LAST:event_onCompactToggled

  private void onDetailsMenu(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDetailsMenu
  {//GEN-HEADEREND:event_onDetailsMenu
    showDetails(selectedShow);
  }//GEN-LAST:event_onDetailsMenu

  private void onNextDate(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onNextDate
  {//GEN-HEADEREND:event_onNextDate
    int selected = dateCombo.getSelectedIndex();
    
    // Nothing happens with no selection or when the last date is already selected.
    if ((selected == -1) || (selected >= dateCombo.getItemCount() - 1))
      return;
    
    DateItem item = (DateItem) dateCombo.getItemAt(selected + 1);
    // Skips a date that is the same day as the installed listing, so no reinstall happens.
    if ((item == null) || (item.matches(currentListing.getDay())))
      return;
    installDate(item.getDate());
  }//GEN-LAST:event_onNextDate

  private void onPrevDate(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onPrevDate
  {//GEN-HEADEREND:event_onPrevDate
    int selected = dateCombo.getSelectedIndex();
    // Covers both no selection (-1) and the first date (0).
    if (selected < 1)
      return;
    
    DateItem item = (DateItem) dateCombo.getItemAt(selected - 1);
    if ((item == null) || (item.matches(currentListing.getDay())))
      return;
    installDate(item.getDate());
  }//GEN-LAST:event_onPrevDate

  private void onScheduleMenu(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onScheduleMenu
  {//GEN-HEADEREND:event_onScheduleMenu
    scheduleShow(selectedShow);
  }//GEN-LAST:event_onScheduleMenu

  private void onFindAllMenu(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onFindAllMenu
  {//GEN-HEADEREND:event_onFindAllMenu
    openInMainFrame(selectedShow);
  }//GEN-LAST:event_onFindAllMenu

  private void onScheduleButton(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onScheduleButton
  {//GEN-HEADEREND:event_onScheduleButton
    scheduleShow(selectedShow);
  }//GEN-LAST:event_onScheduleButton

  private void onFindAllButton(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onFindAllButton
  {//GEN-HEADEREND:event_onFindAllButton
    openInMainFrame(selectedShow);
  }//GEN-LAST:event_onFindAllButton

  private void showPopup(java.awt.event.MouseEvent evt)//GEN-FIRST:event_showPopup
  //GEN-HEADEREND:event_showPopup
  {
    // If we're not a popup event, exit right away
    if (! evt.isPopupTrigger()) {
      return;
    }
    
    if (currentListing == null)
      return;
    
    if (! (evt.getSource() instanceof JTable))
      return;
    
    
    Point point = evt.getPoint();
    int row = channelTable.rowAtPoint(point);
    int col = channelTable.columnAtPoint(point);
    if ((row == -1) || (col == -1)) {
      return;
    }
    
    // The popup sets the selected show from the clicked cell, so the menu items act on that cell
    // rather than on an earlier selection.
    velneto.TVGuide.TVShow show = currentListing.getShow(row, col);
    setSelectedShow(show);
 
    // Scheduling is offered only while the current time is not yet past show.getStart().
    scheduleMenuItem.setEnabled(velneto.L.ReplayDevice.hasConnectedDevice() && 
                                (System.currentTimeMillis() <= show.getStart().getTime()));
    // Details are offered when the show is recording or when its state is not 0.
    detailsMenuItem.setEnabled((selectedShow.isRecording()) || 
                               (selectedShow.getState() != 0));
    
    // The event is consumed so other mouse listeners on the table do not act on it, and the menu
    // opens at the click point in table coordinates.
    evt.consume();
    popupMenu.show(channelTable, point.x, point.y);
  }//GEN-LAST:event_showPopup

  private void onJumpNow(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onJumpNow
  {//GEN-HEADEREND:event_onJumpNow
    if (currentListing == null)
      return;
    
    // Unlike tabSelected, this jumps on every click. When today has no listing, installDate keeps
    // the shown day and the jump lands at the current time of day on that day.
    Date now = new Date();
    if (velneto.TVGuide.GuideDates.compareDays(currentListing.getDay(), now) != 0)
      installDate(now);
    jumpToTime(now);
  }//GEN-LAST:event_onJumpNow

  private void onProperties(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onProperties
  {//GEN-HEADEREND:event_onProperties
    propertiesHandler.openProperties();
  }//GEN-LAST:event_onProperties

  private void onUpdateListings(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUpdateListings
  {//GEN-HEADEREND:event_onUpdateListings
    // First make sure we're not already doing it.
    if (updater != null) {
      UIUtils.showError(this, "Listings Updates are currently being performed by VelneTo",
          "Listings already being updated");
      return;
    }
    
    // Confirm that the user REALLY does want to update.
    velneto.ReplayUI.Util.BypassableMessage confirm = getConfirmDialog();
    // The confirm call is given the key UPDATE_LISTINGS. When it returns false, no update is
    // started.
    if (! confirm.confirm("Update TV Show Listings", 
        "You are about to update the TV Shows listings from the internet.\n" +
        "This can be a very time consuming process and requires you have\n" +
        "access to the internet and a moderately fast connection.  VelneTo\n" +
        "may not be as responsive during this process.  The update will\n" +
        "happen behind the scenes and cannot be cancelled once started.\n\n" +
        "Are you ready to continue?", "UPDATE_LISTINGS"))
      return;
    
    startListingsUpdate();
  }//GEN-LAST:event_onUpdateListings

  private void onDateSelected(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDateSelected
  {//GEN-HEADEREND:event_onDateSelected
    // Returns during installListing, which nulls currentListing before changing the combo, so a
    // programmatic selection cannot start a second install.
    if (currentListing == null)
      return;
    
    DateItem item = (DateItem) dateCombo.getSelectedItem();
    if ((item == null) || (item.matches(currentListing.getDay())))
      return;
    
    installDate(item.getDate());
  }//GEN-LAST:event_onDateSelected
  
  
  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JCheckBox compactCheck;
  private javax.swing.JPanel navPanel;
  private javax.swing.JPanel dateOptionsPanel;
  private javax.swing.JButton findAllButton;
  private javax.swing.JMenuItem findAllMenuItem;
  private javax.swing.JLabel dateLabel;
  private javax.swing.JSeparator popupSeparator;
  private javax.swing.JButton jumpNowButton;
  private javax.swing.JComboBox dateCombo;
  private javax.swing.JPanel listingPanel;
  private javax.swing.JLabel channelCountLabel;
  private javax.swing.JPanel mainPanel;
  private javax.swing.JScrollPane scrollPane;
  private javax.swing.JTable channelTable;
  private javax.swing.JButton nextDateButton;
  private javax.swing.JButton prevDateButton;
  private javax.swing.JButton propertiesButton;
  private javax.swing.JMenuItem detailsMenuItem;
  private javax.swing.JButton scheduleButton;
  private javax.swing.JMenuItem scheduleMenuItem;
  private javax.swing.JPanel optionsPanel;
  private javax.swing.JPanel findPanel;
  private javax.swing.JPopupMenu popupMenu;
  private javax.swing.JButton updateButton;
  // End of variables declaration//GEN-END:variables
  
}
