/*
 * Shows a checkbox table of candidate fail-over domain controllers for the model's domain and
 * writes the checked ones back into the model as spare hosts. The model's primary host, the one
 * whose order of significance is 1, is never listed. resetContent rebuilds the rows. It takes
 * hosts from the model's controller-filtration task when that task succeeded, and otherwise from
 * the catalog task by display name. It then sorts them, pre-checks hosts already in the model,
 * gives each listed host the primary's SSL option, and fits the checkbox column to its header.
 * applyChanges reads the checked host names, removes every non-primary host from the model, and
 * adds back matching host objects from the catalog task's list.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.FriendlyComboBoxModel;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.util.KeyEventDirector;
import com.sun.directory.wps.ui.gui.util.KeyEventIgnoringAction;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.task.GetAdControllersForDomain;
import com.sun.directory.wps.ui.task.GetGlobalCatalogInfo;
import com.sun.directory.wps.ui.task.Task;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 Wizard page that lets the user select the fail-over domain controllers
 of an Active Directory source.

 @see ConfigurationView
 */
public class AdFailOverDomainControllersView extends ConfigurationView implements SuiConstants {

  /**

   Values to be placed in FailOver Server table
   */
  public FriendlyComboBoxModel cbmDomainControllers;

  /**
   * Source model edited by this page; replaced by setDataModel, which also rebuilds the table from
   * it.
   */
  private ActiveDirectorySourceModel wizardModel = null;
  /**
   * Supplies host lists keyed by domain display name: the fallback list in resetContent and the
   * host objects that applyChanges adds.
   */
  private GetGlobalCatalogInfo task;
  private SynchronizationHostModel server = null;

  /**
   * Column 0 holds a Boolean selected flag and column 1 the host's string form; applyChanges and
   * the select-all button rely on this layout.
   */
  private JTable failOverServers = null;
  private JPanel topPanel = null;
  private JButton selectAllButton = null;

  /**

   Creates new AdFailOverDomainControllersView

   @param info The console info for this instance.
   @param model The model holding the current state of the GUI.
   @param eventTarget Event target that receives key event directed by this view.
   */
  public AdFailOverDomainControllersView(ConsoleInfo info,
          GetGlobalCatalogInfo task,
          ActiveDirectorySourceModel model,
          KeyEventDirector eventTarget) {
    super(info);

    this.task = task;

    // Components must exist before setDataModel, because resetContent reads the table's data and
    // column models.
    initComponents();
    // Enter pressed in the table is forwarded to eventTarget instead of being consumed by the
    // table.
    KeyEventIgnoringAction.directKeyEvent(failOverServers, KeyEvent.VK_ENTER, eventTarget);
    setDataModel(model);
  }

  /**

   Returns the help key text, to be used in showing each page's InlineHelp section.

   */
  public String getHelpTopic() {
    return "create_ad_ds";
  }

  /**

   Returns the title text for this page
   */
  public String getTitleText() {
    return PSWResourceSet.getString("createAdsFromDomainTask", "TASK_NAME");
  }

  /**
   Sets the wrapping AD model for this panel and resets the view's content.

   @param model The new model for this Object.
   */
  public void setDataModel(ActiveDirectorySourceModel model) {
    wizardModel = model;

    try {
      // A failed reset is only logged, so the page stays usable with whatever rows it already had.
      resetContent();
    } catch (ConfigurationViewException cve) {
      Debug.println(0, "ERROR: FAILED TO RESET VIEW - " +
              cve.getLocalizedMessage());
    }
  }

  /**
   Commits all data chages to the target dataModel.

   @throws ConfigurationViewException If error issue fail commiting new data to the datamodel
   */
  protected void applyChanges() throws ConfigurationViewException {
    String selectedDomain = wizardModel.getDisplayName();
    // Host objects come from the catalog task's list even when resetContent filled the rows from
    // the filtration task; rows are matched to them by string form below.
    SynchronizationHostModel[] hosts = task.getSourceInformationByListName(selectedDomain);
    ArrayList hostsToAdd = new ArrayList();

    if (wizardModel != null) {
      DefaultTableModel tm = (DefaultTableModel) failOverServers.getModel();
      int rowCount = tm.getRowCount();
      int z;
      for (z = 0; z < rowCount; z++) {
        Boolean status = (Boolean) tm.getValueAt(z, 0);
        // Only cells holding Boolean true count; unchecked or empty flags are skipped.
        if (status != null && status.equals(new Boolean(true))) {
          String hostToAdd = (String) tm.getValueAt(z, 1);
          hostsToAdd.add(hostToAdd);
        }
      }
    }

    // Then, remove the existing servers except for the primary.
    if (wizardModel != null) {
      // Clears every spare host while keeping the primary (order 1), so the checked rows fully
      // replace the previous fail-over set.
      SynchronizationHostModel[] spareHosts = wizardModel.getHostsArray();
      for (int x = 0; x < spareHosts.length; x++) {
        if (spareHosts[x].getHostOrderOfSignificance() != 1) {
          wizardModel.removeSynchronizationHost(spareHosts[x]);
        }
      }
    }

    // then, finally add them.
    Iterator iter = hostsToAdd.iterator();
    // Added hosts are numbered from 3 upward in table order; for example, two checked rows become
    // orders 3 and 4.
    int order = 3;
    while (iter.hasNext()) {
      String currentHost = (String) iter.next();
      for (int x = 0; x < hosts.length; x++) {
        // A row matches a host when its text equals the host's toString; the first match is added
        // and the inner loop stops.
        if (currentHost != null && hosts[x] != null &&
                currentHost.equals(hosts[x].toString())) {
          try {
            hosts[x].setHostOrderOfSignificance(order++);
            wizardModel.addSynchronizationHost(hosts[x]);
            break;
          } catch (InvalidValueException ive) {
            // A rejected order value is printed and the search continues with the remaining hosts
            // for the same name.
            ive.printStackTrace();
          }
        }
      }
    }
  }

  /**
   Retrieves the current primary host, if any are assigned.

   @return The primary host
   */
  public SynchronizationHostModel getPrimaryHost() {
    // Returns the first model host with order of significance 1, or null when there is no model,
    // no host array or no such host.
    SynchronizationHostModel primaryHost = null;
    if (wizardModel != null) {
      SynchronizationHostModel definedHosts[] = wizardModel.getHostsArray();
      if (definedHosts != null) {
        for (int x = 0; x < definedHosts.length; x++) {
          if (definedHosts[x].getHostOrderOfSignificance() == 1) {
            primaryHost = definedHosts[x];
            break;
          }
        }
      }
    }
    return primaryHost;
  }

  /**
   Retrieves from the wrapping DomainServerModel to populate the Table for
   corresponding catalog servers.

   @throws ConfigurationViewException Unable to load the list of available hosts.
   */
  public void resetContent() throws ConfigurationViewException {
    String selectedDomain = wizardModel.getDisplayName();
    SynchronizationHostModel[] hosts = null;
    DefaultTableModel tm = (DefaultTableModel) failOverServers.getModel();

    // The filtration task's hosts are used only when it reports SUCCESS; in every other case the
    // lookup below by display name applies.
    if (wizardModel.getAdControllerFiltrationTask() != null) {
      GetAdControllersForDomain domainTask = wizardModel.getAdControllerFiltrationTask();
      if (domainTask.getExecutionStatus() == Task.SUCCESS) {
        hosts = domainTask.getAdHosts();
      }
    }

    if (hosts == null) {
      hosts = task.getSourceInformationByListName(selectedDomain);
    }


    // add to failover servers.
    SynchronizationHostModel[] definedHosts = null;
    if (wizardModel != null) {
      definedHosts = wizardModel.getHostsArray();
    }


    int rowCount = tm.getRowCount();
    int zz = 0;
    // Removing row 0 once per original row empties the table, because the remaining rows shift up
    // each time.
    for (zz = 0; zz < rowCount; zz++) { // rempve all existing rows.
      tm.removeRow(0);
    }
    if (hosts != null) {
      // Sorts the host array in place, so rows appear in the hosts' natural order.
      Arrays.sort(hosts);
      for (int x = 0; x < hosts.length; x++) { // loop through available hosts.
        boolean bFound = false;
        // look for any defined hosts
        boolean bPrimaryHost = false;
        SynchronizationHostModel primaryHost = getPrimaryHost();
        // Each listed host inherits the primary's SSL option; with no primary it is set to false.
        boolean possiblyUsingSSL = primaryHost != null && primaryHost.getPortSSLOption();

        if (definedHosts != null) {
          for (int z = 0; z < definedHosts.length; z++) {
            // Matching ignores the SSL option, so a host already defined with a different SSL
            // setting is still found and pre-checked.
            if (definedHosts[z].equalsIgnoreSSLOption(hosts[x])) {
              bFound = true;
              if (primaryHost != null && primaryHost.equalsIgnoreSSLOption(hosts[x])) {
                bPrimaryHost = true;
              }
              break;
            }
          }
        }

        // The primary host gets no row, so it can be neither unchecked nor added twice.
        if (!bPrimaryHost) {
          Vector valueVector = new Vector();
          if (bFound == false) {
            valueVector.add(new Boolean(false)); // unselected
          } else {
            valueVector.add(new Boolean(true)); // selected
          }

          // The SSL option is set before the host's string form is taken for the row text.
          hosts[x].setPortSSLOption(possiblyUsingSSL);
          valueVector.add(hosts[x].toString());

          tm.addRow(valueVector);
        }
      }
    }

    // now go back and size them.
    DefaultTableColumnModel colModel = (DefaultTableColumnModel) failOverServers.getColumnModel();
    int index = 0;
    // The column is looked up by its identifier, which is the localized header text given when the
    // table model was built.
    index = colModel.getColumnIndex(PSWResourceSet.getString("createAdsFromDomainTask", "TABLE_HEADER_ENABLED"));
    TableColumn col = colModel.getColumn(index);
    col.getMinWidth();
    col.getWidth();
    double renderedWidth = 0;
    int prefWidth = col.getPreferredWidth();
    TableCellRenderer cellRen = col.getHeaderRenderer();
    if (cellRen != null) {
      Component comp = null;
      // Asks the header renderer for its component with no table and row -1, only to measure the
      // header text's preferred width.
      comp = cellRen.getTableCellRendererComponent(null,
              PSWResourceSet.getString("createAdsFromDomainTask", "TABLE_HEADER_ENABLED"), false, false, -1, 0);
      Dimension d = null;
      d = comp.getPreferredSize();
      renderedWidth = d.getWidth();
    } else { // no individual cell renderer specified for column, use the header...
      JTableHeader header = failOverServers.getTableHeader();
      TableCellRenderer headRen = header.getDefaultRenderer();
      if (headRen != null) {
        Component comp = null;
        comp = headRen.getTableCellRendererComponent(null,
                PSWResourceSet.getString("createAdsFromDomainTask", "TABLE_HEADER_ENABLED"), false, false, -1, 0);
        Dimension d = null;
        d = comp.getPreferredSize();
        renderedWidth = d.getWidth();
      }
    }

    // If no renderer produced a width, the column keeps its current preferred width but is fixed
    // to it.
    if (renderedWidth == 0) {
      // Nothing could be rendered, fall back to the preferred width
      col.setPreferredWidth(prefWidth);
      col.setWidth(prefWidth);
      col.setMaxWidth(prefWidth);
    } else {
      // Add extra padding
      renderedWidth += 10.0;
      col.setPreferredWidth((int) renderedWidth);
      col.setWidth((int) renderedWidth);
      col.setMaxWidth((int) renderedWidth);
    }
    // The width is locked so the checkbox column cannot be dragged wider.
    col.setResizable(false);
  }

  /*
   This method is called from within the constructor
   to initialize the form.
   */
  public void initComponents() {
    GridBagConstraints gbc = null;
    int y = 0;

    // topPanel holds every control and is wrapped in a scroll pane at the centre, so the page
    // scrolls when space is short.
    setLayout(new BorderLayout());

    topPanel = new JPanel();
    topPanel.setLayout(new GridBagLayout());

    failOverServers = new JTable();

    JLabel taNote = new JLabel(
            PSWResourceSet.getString("createAdsFromDomainTask", "SELECT_FAILOVER_SERVERS_NOTE"));
    gbc = new GridBagConstraints();
    gbc.insets.top = 9;
    gbc.insets.left = 9;
    gbc.insets.bottom = 0;
    gbc.insets.right = 9;
    gbc.gridx = 0;
    gbc.gridy = y++;
    GridBagConstraints noteConstraints = gbc;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    topPanel.add(taNote, gbc);

    // The label's mnemonic moves focus to the table.
    JLabel tableLabel =
            PSWUtilities.setLabelAndMnemonic(failOverServers, "createAdsFromDomainTask", "SELECT_FAILOVER_SERVERS_LABEL");
    gbc = new GridBagConstraints();
    gbc.insets.top = 9;
    gbc.insets.left = 9;
    gbc.insets.bottom = 0;
    gbc.insets.right = 9;
    gbc.gridx = 0;
    gbc.gridy = y++;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridheight = 1;
    GridBagConstraints tableLabelConstraints = gbc;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    topPanel.add(tableLabel, gbc);

    // Created with ten empty rows, whose null cells the select-all button and applyChanges skip;
    // resetContent clears them once a model is set.
    failOverServers.setModel(new javax.swing.table.DefaultTableModel(
            new String[]{PSWResourceSet.getString("createAdsFromDomainTask", "TABLE_HEADER_ENABLED"),
              PSWResourceSet.getString("createAdsFromDomainTask", "TABLE_HEADER_SERVERS")},
            10) {

      int EDITABLE_COL = 0;
      private Class[] types = new Class[]{
        Boolean.class, String.class
      };

      // Only the checkbox column can be edited; host names are read-only.
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == EDITABLE_COL) {
          return true;
        } else {
          return false;
        }
      }

      // Declaring Boolean for column 0 makes JTable draw and edit it as checkboxes.
      public Class getColumnClass(int columnIndex) {
        return types[columnIndex];
      }
    });
    JScrollPane tableScroller = new JScrollPane();
    tableScroller.setViewportView(failOverServers);
    gbc = new GridBagConstraints();
    gbc.insets.top = 9;
    gbc.insets.left = 9;
    gbc.insets.bottom = 0;
    gbc.insets.right = 9;
    gbc.gridx = 0;
    gbc.gridy = y++;
    GridBagConstraints tableScrollerConstraints = gbc;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    failOverServers.setToolTipText(PSWResourceSet.getString("createAdsFromDomainTask", "FAIL_OVER_SERVERS_TOOLTIP"));
    // Sizes the visible area from the table as it is now, with its ten initial rows.
    failOverServers.setPreferredScrollableViewportSize(failOverServers.getPreferredSize());

    topPanel.add(tableScroller, gbc);

    selectAllButton = SOJButtonFactory.create(PSWResourceSet.getString("createAdsFromDomainTask", "SELECT_ALL_FAILOVER_SERVERS_BUTTON"));
    selectAllButton.addActionListener(new ActionListener() {

      // Checks every row that has a host name; the model itself changes only when applyChanges
      // runs.
      public void actionPerformed(ActionEvent e) {
        Boolean trueBool = new Boolean(true);
        TableModel tm = failOverServers.getModel();
        int rowCount = tm.getRowCount();
        for (int x = 0; x < rowCount; x++) {
          if (tm.getValueAt(x, 1) != null) {
            tm.setValueAt(trueBool, x, 0);
          }
        }
      }
    });

    gbc = new GridBagConstraints();
    gbc.insets.top = 9;
    gbc.insets.left = 9;
    gbc.insets.bottom = 0;
    gbc.insets.right = 9;
    gbc.gridx = 0;
    gbc.gridy = y++;
    GridBagConstraints selectAllConstraints = gbc;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    // The extra vertical space goes to this last row, so the controls above stay packed at the
    // top.
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    topPanel.add(selectAllButton, gbc);

    add(PSWUtilities.setComponentIntoScrollPane(topPanel), BorderLayout.CENTER);

  }
}
