/*
 * Builds a table of index access statistics for the replicas of one server, one row per index. The
 * caller sets the server, the filter string and the hit-ratio threshold before repopulateData
 * fills the rows. A filter "Suffix - <dn>" keeps only one replica, and "Index - <attr>" keeps only
 * indexes with that attribute name. Each row shows hits, tries and an integer hit ratio computed
 * from the index properties. A threshold image is placed before the ratio when the ratio is below
 * the threshold.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

public class IndexAccessTableModel
    extends ActionTableModel {

    private DSServerCacheEntry _server;
    private String _filter;
    /**
     * Threshold in percent, compared with the integer hit ratio; at its default of 0 no image is
     * ever shown, because a known ratio is never negative.
     */
    private int _thresold;

    private static final String CHILD_COLUMN = "IndexAccessCol";
    private static final String CHILD_COLUMN_TEXT = "IndexAccessColText";

    /**
     * Uses the servlet context of the current request and the table layout file
     * indexaccesstable.xml.
     */
    public IndexAccessTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() + "/indexaccesstable.xml");
    }

    public IndexAccessTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);

        initModel();
    }

    public void setInstance(DSServerCacheEntry server) {
        _server = server;
    }

    public void setFilter(String filter) {
        _filter = filter;
    }

    public String getFilter() {
        return _filter;
    }

    public void setThresold(int thresold) {
        _thresold = thresold;
    }

    public int getThresold() {
        return _thresold;
    }

    /**
     * Column 1 (IndexAccessColText1) holds the index name. When another column is the primary
     * sort, the index name becomes the secondary key. When the index name is primary, the suffix
     * column becomes secondary, ascending unless an order is already set.
     */
    public void sort() {
        if (!getPrimarySortName().equals(CHILD_COLUMN_TEXT + "1")) {
            setSecondarySortName(CHILD_COLUMN_TEXT + "1");
        } else {
            // if the primary sort key is the index name,
            // then sort secondarily by suffix
            setSecondarySortName(CHILD_COLUMN_TEXT + "2");

            String order = getSecondarySortOrder();
            if (order == null || order.length() == 0) {
                order = "ascending";
            }

            setSecondarySortOrder(order);
        }

        super.sort();
    }

    /**
     * Sets the heading keys "indexaccess.heading1" to "indexaccess.heading7" on columns
     * IndexAccessCol1 to IndexAccessCol7.
     */
    protected void initModel() {
        int nCols = 7;

        for (int i = 1; i <= nCols; i++) {
            setActionValue(CHILD_COLUMN + i, "indexaccess.heading" + i);
        }

        setPreferencesChild ("IndexAccessPreferencesView");
    }

    /**
     * After clearModelData, the first match is written into the current row without appending.
     * Each later match appends a row first, so N matching indexes give N rows.
     */
    public void repopulateData() {
        clearModelData();

        Iterator it = getFilteredReplicas().iterator();
        Iterator it2;
        int rowIndex = 0;
        String filterIndex = null;

        // For example, the filter "Index - cn" gives filterIndex "cn", which is then compared with
        // each attribute name ignoring case.
        if (getFilter() != null &&
            getFilter().startsWith("Index - ")) {
            filterIndex = getFilter().substring("Index - ".length());
        }

        while (it.hasNext()) {
            final ReplicaCacheEntry replica = (ReplicaCacheEntry) it.next();

            it2 = replica.getIndexes().iterator();
            while (it2.hasNext()) {
                final IndexCacheEntry i = (IndexCacheEntry) it2.next();

                if (filterIndex != null &&
                    !i.getAttrName().equalsIgnoreCase(filterIndex)) {
                    continue;
                }

                if (rowIndex > 0) {
                    appendRow();
                }

                populateRowForIndex(i);
                rowIndex++;
            }
        }

        // The empty-table message depends only on the filter: none or "allItemsOption" gives the
        // plain message, any other filter gives the ".filter" variant.
        if (getFilter() == null || getFilter().equals("allItemsOption")) {
            setEmpty(getI18n().getMessage("suffixusage.indexaccess.tableempty"));
        } else {
            setEmpty(getI18n().getMessage("suffixusage.indexaccess.tableempty.filter"));
        }
    }

    /**
     * Fills seven columns in order: attribute name, suffix DN, hits, tries, hit ratio, pages read
     * in and pages written out.
     */
    protected void populateRowForIndex(IndexCacheEntry index) {
        int nCol = 1;

        setValue(CHILD_COLUMN_TEXT + nCol, index.getAttrName());
        nCol++;
        setValue(CHILD_COLUMN_TEXT + nCol, index.getReplica().getSuffix().getDN());
        nCol++;

        // getValue returns the "not available" text when the property is missing, and parsing that
        // text fails below.
        String sHits = getValue(index, "index-hits");
        setValue(CHILD_COLUMN_TEXT + nCol, sHits);

        String sMisses = getValue(index, "index-miss");
        long tries = -1;
        long misses = -1;
        long hits = -1;
        long hitRatio = -1;

        // The tries and the hit ratio are set only if both values
        // can be parsed.
        try {
            // For example, 75 hits and 25 misses give 100 tries and a ratio of 75, and 2 hits with
            // 1 miss give 66 through integer division. 0 hits and 0 misses give 0 tries and leave
            // the ratio at -1.
            hits = Long.parseLong(sHits);
            misses = Long.parseLong(sMisses);

            tries = hits + misses;
            if (tries != 0) {
                hitRatio = (100 * hits)/tries;
            }
        } catch (NumberFormatException nfe) {
            // Silently ignored
        }

        nCol++;

        // Only an unparsable hits or misses value leaves tries at -1; zero tries is shown as "0".
        if (tries != -1) {
            setValue(CHILD_COLUMN_TEXT + nCol, String.valueOf(tries));
        } else {
            setValue(CHILD_COLUMN_TEXT + nCol, getI18n().getMessage("general.notavailable"));
        }

        nCol++;
        setValue(CHILD_COLUMN_TEXT + nCol, getStringForHitRatio(hitRatio));

        nCol++;
        setValue(CHILD_COLUMN_TEXT + nCol, getValue(index, "index-page-read-in"));

        nCol++;
        setValue(CHILD_COLUMN_TEXT + nCol, getValue(index, "index-page-written-out"));
        
    }

    /**
     * Without a server, an empty HashSet is returned, which gives a table with no rows.
     */
    protected Set getReplicas() {
        Set replicas;

        if (_server != null) {
            replicas = _server.getReplicas();
        } else {
            replicas = new HashSet();
        }

        return replicas;
    }

    /**
     * Clones the set so that clear() below does not change the server's own set; the cast needs
     * getReplicas to return a HashSet. A suffix filter keeps the first replica whose DN matches
     * according to ViewBeanUtils.areDNsEqual, or none.
     */
    private Set getFilteredReplicas() {
        final Set replicas = (Set) ((HashSet) getReplicas()).clone();

        if (getFilter() != null &&
            getFilter().startsWith("Suffix - ")) {
            final String suffixDN = getFilter().substring("Suffix - ".length());
            ReplicaCacheEntry rep = null;

            for (Iterator it = replicas.iterator();
                 it.hasNext() && rep == null;) {
                final ReplicaCacheEntry r = (ReplicaCacheEntry) it.next();

                if (ViewBeanUtils.areDNsEqual(r.getSuffix().getDN(), suffixDN)) {
                    rep = r;
                }
            }

            replicas.clear();

            if (rep != null) {
                replicas.add(rep);
            }
        }

        return replicas;        
    }

    private String getValue(IndexCacheEntry index, String attrName) {
        String value = null;

        if (index != null) {
            value = getValue(index.getProperties(), attrName);
        }

        return value;
    }

    /**
     * Falls back to the "not available" message when the map is null or the first value is missing
     * or empty.
     */
    protected String getValue(Map props, String attrName) {
        String value = null;

        if (props != null) {
            value = (String) ViewBeanUtils.getFirstValue(props, attrName);
        }

        if (value == null || value.length() == 0) {
            value = getI18n().getMessage("general.notavailable");
        }

        return value;
    }
    
    /**
     * Returns the hit ratio, preceded by the threshold image when it is
     * below the threshold.
     */
    protected String getStringForHitRatio(long hitRatio) {
        final StringBuffer buffer = new StringBuffer();        

        // -1 means the ratio is unknown and shows the "not available" text. Otherwise, with a
        // threshold of 80, a ratio of 75 shows the image followed by "75", while a ratio of 90
        // shows "90" alone.
        if(hitRatio != -1)
        {
            String thresoldImageHtml =
            "<img"
            + " name=\"ThresoldImage\""
            + " src=\"" + ViewBeanUtils.escapeQuotes(getI18n().getMessage("thresoldpreferences.image")) + "\" "
            + "alt=\"" + ViewBeanUtils.escapeQuotes(getI18n().getMessage("thresoldpreferences.hitratio.image.alt"))+ "\" "
            + "title=\"" + ViewBeanUtils.escapeQuotes(getI18n().getMessage("thresoldpreferences.image.title"))+ "\""
            + ">&nbsp;";

            if(getThresold() > hitRatio)
                buffer.append(thresoldImageHtml);

            buffer.append(String.valueOf(hitRatio));
        }
        else
            buffer.append(getI18n().getMessage("general.notavailable"));

        return buffer.toString();
    }
}
