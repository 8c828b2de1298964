/*
 * Fills the administrators table from the ADS cache. Two column headings and two table buttons are
 * set from message keys under consolesettingsadministrators, followed by one row per administrator
 * entry. Each row shows the uid and the administrator-dn property, plus hidden values for the uid,
 * the link and whether the logged-in user may edit it. For the default central administrator the
 * row shows a localized label instead of the uid, and its selection is hidden.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.AdministratorCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class AdministratorsTableModel extends ActionTableModel {

   String getSection() {
    return "consolesettingsadministrators";
  } // getSection()

  public AdministratorsTableModel() {

    // Uses the servlet context of the current request and the table layout XML from the shared XML
    // directory.
    this(RequestManager.getRequestContext().getServletContext(),
      ViewBeanUtils.getXMLPath() + "/administratorstable.xml");

  } // ()


  public AdministratorsTableModel(ServletContext sc, String fileName) {
    super(sc, fileName);
    initModel();

  } // ()


  private void initModel() {

    final int nCols = 2;
    String section = getSection();

    // Set the Column Headings
    for (int i = 1; i <= nCols; i++) {
      setActionValue("Col" + i, section + ".heading" + i);
    }

    // Set the Button Labels
    final int nButtons = 2;

    for (int i = 1; i <= nButtons; i++) {
      setActionValue("TableButton" + i, section + ".TableButton" + i);
    }

    repopulateData();

  } // initModel()


  // populate the model

  // Sync data with the current administrator entries
  public void repopulateData() {

    clearModelData();

    Set administrators = getADSCache().getAllAdministratorEntries();
    Iterator it = administrators.iterator();

    // The first administrator fills the row left after clearing; each later one appends a row
    // first.
    int administratorIndex = 0;

    while (it.hasNext()) {

      if (administratorIndex > 0) {
        appendRow();
      }

      AdministratorCacheEntry admin = (AdministratorCacheEntry) it.next();
      String name = admin.getName();
      String dn = (String) admin.getProperties().get("administrator-dn");

      int nCol = 1;

      if (name.equals(ADSContext.getDefaultCentralAdminUID())) {
        String msg = getI18n().getMessage("consolesettingsadministrators.defaultname",
          new String[] {name});
        setValue("ColText" + nCol, msg);
        setSelectionVisible(false);
      } else {
        setValue("ColText" + nCol, name);
        setSelectionVisible(true);
      }

      setValue("AdministratorUIDHidden", name);

      nCol++;

      setValue("ColText" + nCol, dn);

      // this is for hyperlink
      setValue("AdministratorHref", name);

      setValue("CanBeEditedHidden", canBeEditedValue(name));
      administratorIndex++;
    }

  } // repopulateData()


  private String canBeEditedValue(String uid) {

    String loggedUID = ViewBeanUtils.getDSCCManagerUID(getSession());

    String value;

    // A row is editable when the logged-in user is the default central administrator, who may edit
    // every row, or when the row is the user's own. For example, when logged in as bob, only bob's
    // row gets true.
    if (ADSContext.getDefaultCentralAdminUID().equals(loggedUID) ||

      uid.equals(loggedUID)) {

        value = "true";

    } else {
      value = "false";
    }

    return value;

  } // canBeEditedValue()

} // class
