/*
 * Fills a table with entry cache statistics for each replica of the server set through
 * setInstance, one row per replica. Column 1 holds the suffix DN and columns 2 to 8 hold the seven
 * ATTRIBUTES values, read from the replica properties. Missing values show as not available, a
 * maximum entry count of -1 shows as unlimited, and the two sizes are converted from bytes to
 * megabytes.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class EntryCacheUsageTableModel extends ActionTableModel {
  // Instance variables ------------------------------------------------------

  private DSServerCacheEntry _server;

  // Child names -------------------------------------------------------------
  
  private static final String CHILD_COLUMN =
    "EntryCacheCol";
  private static final String CHILD_COLUMN_TEXT =
    "EntryCacheColText";
  
  /**
   * Order defines the columns: ATTRIBUTES[i] goes into column i + 2.
   */
  private static final String[] ATTRIBUTES = {
    "entry-cache-hits",
    "entry-cache-tries",
    "entry-cache-hit-ratio",
    "entry-cache-current-size",
    "entry-cache-max-size",
    "entry-cache-current-entry-count",
    "entry-cache-max-entry-count" };
  
  // Constructors ------------------------------------------------------------

  public EntryCacheUsageTableModel( ) {
    this( RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath() + "/entrycacheusagetable.xml" );
  }

  public EntryCacheUsageTableModel(
    ServletContext servletContext,
    String fileName) {
    super(servletContext, fileName);
    initModel();
  }

  /**
   * Until this is called, or when it is given null, the table has no replicas and stays empty.
   */
  public void setInstance(DSServerCacheEntry server) {
    _server = server;
  }
  
  // Overridden implementation -----------------------------------------------

  protected void initModel() {
    // Eight headings: the suffix DN column plus one for each of the seven attributes.
    final int nCols = 8;

    for (int i = 1; i <= nCols; i++) {
      setActionValue(CHILD_COLUMN + i, "entrycacheusage.heading" + i);
    }
  }

  public void repopulateData() {
    clearModelData();

    Iterator it = getReplicas().iterator();
    int index = 0;
    
    while (it.hasNext()) {
      // The first replica fills the current row; each later replica appends a row before being
      // filled.
      if (index > 0) {
        appendRow();
      }

      ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();
      int nCol = 1;
      setValue(CHILD_COLUMN_TEXT + nCol, replica.getSuffix().getDN());
      
      // Runs nCol from 2 to 8 and reads ATTRIBUTES[nCol - 2]; for example, column 2 shows
      // "entry-cache-hits" and column 8 shows "entry-cache-max-entry-count".
      for (nCol = 2; nCol <= ATTRIBUTES.length + 1; nCol++) {
        setValue(CHILD_COLUMN_TEXT + nCol, getValue(replica,
                                                    ATTRIBUTES[nCol - 2]));
      }
      index++;
    }
  }
  
  private Set getReplicas() {
    Set replicas;
    
    // A missing server yields an empty set, so repopulateData adds no rows instead of failing.
    if (_server != null) {
      replicas = _server.getReplicas();      
    } else {
      replicas = new HashSet();
    }
    
    return replicas;
  }
  
  private String getValue(ReplicaCacheEntry replica, String attrName) {
    String value = (String)
      ViewBeanUtils.getFirstValue(replica.getProperties(), attrName);
    
    // Empty and missing values get the same localized not-available text; the special cases below
    // apply only to real values.
    if ((value == null) || (value.length() == 0)) {
      value = getI18n().getMessage("general.notavailable");
    } else {
      if (attrName.equals("entry-cache-max-entry-count")) {
        // Only the exact string "-1" means unlimited; any other count is shown as given.
        if ("-1".equals(value)) {
          value = getI18n().getMessage("general.unlimited");
        }
      } else if (attrName.equals("entry-cache-current-size") || 
                 attrName.equals("entry-cache-max-size")) {
        // Only the current and maximum cache sizes are converted; the hit, tries, ratio and count
        // values pass through unchanged.
        value = ViewBeanUtils.convertByteToMegabyte(value);
      }
    }
    
    return value;
  }
}
