/*
 * Holds the rows of the load-balancing weight table: one row per data source name, with its read
 * and write weights. The view first hands over a set of names and two name-to-weight maps through
 * the setters. populateTable then writes one row per name, and the getters read back the cells of
 * whichever row is current. Cells are addressed as "ColText" plus a column number, so the read
 * weight of a row lives in "ColText2".
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel
    extends InstanceConfigurationTableModel
{
    /**
     * section in display messages
     */
    public static final String SECTION =
        "newproxydatasourcepoolwizard";
    /**
     * Prefix for header cells; initModel appends 1 to 3 to it.
     */
    public static final String CHILD_COLUMN = "Col";
    /**
     * Prefix for data cells; the *_COLUMN numbers are appended to it.
     */
    public static final String CHILD_COLUMN_TEXT = "ColText";
    /**
     * Column numbers used as suffixes, e.g. DATA_SOURCE_COLUMN gives the cell name "ColText1".
     */
    public int DATA_SOURCE_COLUMN = 1;
    public int READ_OP_COLUMN     = 2;
    public int WRITE_OP_COLUMN    = 3;

    /**
     * Stays null until setDataSourceNames is called; a null or empty set gives an empty row list.
     */
    private Set _dataSourceNames = null;
    /**
     * Maps data source name to weight; either map may be null, and then every weight shows as "0".
     */
    private Map readWeightMap = null;
    private Map writeWeightMap = null;

    /**
     * Create an instance to wrap the
     * xml table model.
     */
    public NewProxyDataSourcePoolWizardLoadBalancingConfigTableModel() {
        super(
            RequestManager.getRequestContext().getServletContext(),
            ViewBeanUtils.getXMLPath() +
            "/loadbalancingpoolweighttable.xml");
        // Runs after the superclass constructor has loaded the XML table layout, so the heading
        // cells it sets already exist.
        initModel();
    }

    /**
     * Initailize the models columns values.
     */
    protected void initModel() {
        int nCols = 3;
        // Sets "Col1" to "Col3" to the message keys "...heading1" to "...heading3".
        for (int i = 1; i <= nCols; ++i) {
            setActionValue(
                CHILD_COLUMN + i, SECTION +
                ".loadbalconfig.table.heading" + i);
        }
    }

    public void setDataSourceNames(Set s) {
        _dataSourceNames = s;
    }

    public Set getDataSourceNames() {
        return _dataSourceNames;
    }

    public void setReadWeights(Map m) {
        readWeightMap = m;
    }

    public void setWriteWeights(Map m) {
        writeWeightMap = m;
    }

    // methods to get/set table values
    public String getDataSourceName() {
        // Reads from the current row, so the caller must call setRowIndex first.
        return (String)getValue(CHILD_COLUMN_TEXT + DATA_SOURCE_COLUMN);
    }

    public String getReadOpWeight() {
        return (String)getValue(CHILD_COLUMN_TEXT + READ_OP_COLUMN);
    }

    public String getWriteOpWeight() {
        return (String)getValue(CHILD_COLUMN_TEXT + WRITE_OP_COLUMN);
    }


    /**
     * Return the data source names of the pool, one per row.
     */
    List getFilteredTableData(String tableFilter) {
        // The tableFilter argument is not used; the row order is the set's iteration order.
        Set mNames = getDataSourceNames();

        ArrayList data = new ArrayList();
        if (mNames != null && mNames.size() > 0) {
            for (Iterator i = mNames.iterator(); i.hasNext();) {
                String modName = (String)i.next();
                data.add(modName);
            }
        }
        return data;
    }


    /**
     * Fill the table rows from the list of data source names.
     * Each row holds the data source name and its read and write
     * weights; a missing weight is shown as "0".
     */
    void populateTable(List forDisplay) {
        int i = 0;
        for (Iterator iter = forDisplay.iterator(); iter.hasNext();){
            // The first name goes into row 0 and each later name appends a new row, so three names
            // fill rows 0 to 2; an empty list writes no rows.
            if (i>0) {
                appendRow();
            } else {
                setRowIndex(0);
            }
            String datasourceName = (String)iter.next();

            // set datasource name

            int col = DATA_SOURCE_COLUMN;
            setValue(CHILD_COLUMN_TEXT + col, datasourceName);


            // set readop weight

            Object rweight = null;

            if (readWeightMap != null) {
                rweight = readWeightMap.get(datasourceName);
            }

            if (rweight == null) {
                rweight = "0";
            }

            // set writeop weight

            Object wweight = null;

            if (writeWeightMap != null) {
                wweight = writeWeightMap.get(datasourceName);
            }

            if (wweight == null) {
                wweight = "0";
            }

            col = READ_OP_COLUMN;
            // Weights are stored as Objects, but getReadOpWeight and getWriteOpWeight cast them to
            // String, so the map values must be Strings.
            setValue(CHILD_COLUMN_TEXT + col, rweight);
            col = WRITE_OP_COLUMN;
            setValue(CHILD_COLUMN_TEXT + col, wweight);
            i++;
        }
    }
}
