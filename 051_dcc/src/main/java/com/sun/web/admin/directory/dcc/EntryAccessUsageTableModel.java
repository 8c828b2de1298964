/*
 * Fills a seven-column table with index usage per replica of a server, one row per replica. Each
 * row shows the suffix DN, the entry count, index hits, total tries, the hit ratio, and page
 * read-in and written-out counts. Tries and the ratio are computed from the hits and misses
 * counters; when either counter is not numeric, both are shown as not available.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

public class EntryAccessUsageTableModel extends IndexAccessTableModel {
  // Child names ------------------------------------------------------------- 

  private static final String CHILD_COLUMN =
    "EntryAccessCol";
  private static final String CHILD_COLUMN_TEXT =
    "EntryAccessColText";
    
  // Constructors ------------------------------------------------------------

  public EntryAccessUsageTableModel( ) {
    // Uses the servlet context of the current request together with the table's XML layout file.
    this( RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath() + "/entryaccessusagetable.xml" );
  }

  public EntryAccessUsageTableModel(
    ServletContext servletContext,
    String fileName) {
    super(servletContext, fileName);
    initModel();
  }

  // Overridden implementation -----------------------------------------------

  public void repopulateData() {
    // Clears old data first; the first replica fills the current row and each later replica
    // appends a row before being filled, so an empty replica set fills no row.
    clearModelData();

    Iterator it = getReplicas().iterator();
    int index = 0;
    
    while (it.hasNext()) {
      ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

      if (index > 0) {
        appendRow();
      }
        
      populateRow(replica);
      index++;
    }

  }
  
  protected void initModel() {
    // Column headings are numbered 1 to 7, matching the seven values written by populateRow.
    final int nCols = 7;

    for (int i = 1; i <= nCols; i++) {
      setActionValue(CHILD_COLUMN + i, "entryaccessusage.heading" + i);
    }
    setPreferencesChild("EntryAccessPreferencesView");
  }

  protected void populateRow(ReplicaCacheEntry replica) {
    int nCol = 1;
    setValue(CHILD_COLUMN_TEXT + nCol, replica.getSuffix().getDN());
    nCol++;

    // The hits, misses and page counters come from this map, while the entry count comes from the
    // replica's own properties.
    Map props = replica.getId2EntryCounters();
    String nEntries = (String) ViewBeanUtils.getFirstValue(replica.getProperties(), "entry-count" );
    if ( nEntries == null || nEntries.length() == 0 ) {
      // A missing or empty entry count is shown as "0" rather than as not available.
      nEntries = "0";
    }
    setValue(CHILD_COLUMN_TEXT + nCol, nEntries ); 
    nCol++;
    String sHits = getValue(props, "index-hits");
    setValue(CHILD_COLUMN_TEXT + nCol, sHits);

    String sMisses = getValue(props, "index-miss");
    // -1 means unknown; it stays -1 when either counter fails to parse, and the ratio also stays
    // -1 when tries is 0.
    long tries = -1;
    long misses = -1;
    long hits = -1;
    long hitRatio = -1;
    
    try {
      hits = Long.parseLong(sHits);
      misses = Long.parseLong(sMisses);
      tries = hits + misses;
      if (tries != 0) {
        // Integer percentage that rounds down: 30 hits and 10 misses give tries 40 and ratio 3000
        // / 40 = 75; 1 hit and 2 misses give 100 / 3 = 33.
        hitRatio = (100 * hits) / tries;
      }
    } catch (NumberFormatException nfe) {
      // Negative value indicates that info is not available.
    }
    
    nCol++;
    
    // Only a parsed tries value is printed; otherwise the localized not-available text is shown.
    if (tries != -1) {
      setValue(CHILD_COLUMN_TEXT + nCol, String.valueOf(tries));
    } else {
      setValue(CHILD_COLUMN_TEXT + nCol, getI18n().getMessage("general.notavailable"));
    }

    nCol++;
    setValue(CHILD_COLUMN_TEXT + nCol, getStringForHitRatio(hitRatio));
    nCol++;
    setValue(CHILD_COLUMN_TEXT + nCol, getValue(props, "index-page-read-in"));
    nCol++;
    setValue(CHILD_COLUMN_TEXT + nCol, getValue(props, "index-page-written-out"));      
  }
}
