/*
 * Builds a four-column table with one row per operation in a map. The columns are the operation's
 * name and link ID, its status, its elapsed time and the last line of its log text. Column
 * headings are set when the model is constructed. setOperationMap then supplies the data, and
 * repopulateData clears the table and rebuilds it from that map. Subclasses supply the headings'
 * section name and each row's display text and link ID.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCImage;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * AggregateOperationTableModel is the table model master
 * used in AggregateProgressViewBean.
 *
 */
public abstract class AggregateOperationTableModel
    extends ActionTableModel {

    // The map of operations
    private Map _operationMap;

    // General constants.
    /**
     * Entry identifier token.
     */
    public static final String ID = "ID";
    /**
     * Field names written into each row. COL_TEXT plus a column number, such as "ColText2", names
     * a column's text field. AggregateOperationTiledView reads AGGREGATE_HREF back to learn which
     * row's link was followed.
     */
    protected static final String AGGREGATE_HREF = "AggregateHref";
    protected static final String COL = "Col";
    protected static final String COL_TEXT = "ColText";
    protected static final String ERROR_IMAGE = "ErrorImage";
    protected static final String PROGRESS_BAR = "AggregateProgressBar";


    /**
     * Constructor.
     */
    public AggregateOperationTableModel() {
        // Takes the servlet context from the current request and loads the table layout from
        // aggregateoperationtable.xml under the XML path.
        this(RequestManager.getRequestContext()
                 .getServletContext(),
             ViewBeanUtils.getXMLPath() +
             "/aggregateoperationtable.xml");
    }

    public AggregateOperationTableModel(
        ServletContext sc,
        String fileName
    ) {
        super(sc, fileName);
        // Runs after super so the headings are set on the model the XML has already configured.
        initModel();
    }


    /**
     * The first operation is written into the row left current after clearModelData, and each
     * later one first calls appendRow() to add a row. For example, three entries give two
     * appendRow() calls and three rows, in the map's key iteration order.
     */
    public void repopulateData() {
        clearModelData();
        Map operationMap = getOperationMap();
        // With no map set, the table is left empty.
        if (operationMap != null) {
            int index = 0;
            Iterator iterator = operationMap.keySet().iterator();
            while (iterator.hasNext()) {
                if (index > 0) {
                    appendRow();
                }
                appendRow((AbstractOperation) operationMap.get(iterator.next()));
                index++;
            }
        }
    }

    public void setOperationMap(Map v) {
        _operationMap = v;
    }

    protected Map getOperationMap() {
        return _operationMap;
    }

    /**
     * Set the column headings.
     */
    protected void initModel() {
        // Sets the heading keys of Col1 to Col4 as, for example,
        // "aggregateservertablemodel.heading1" through ".heading4".
        int nCols = 4;
        for (int i = 1; i <= nCols; i++) {
            setActionValue(
                COL + i,
                getSection() +
                ".heading" +
                i);
        }
    }

    /**
     * Renders the HTML bar for the operation's ratio. A missing ratio is drawn as 0.
     */
    protected String getProgressBar(ProgressModel model) {
        Integer ratio = (Integer) model.getValue(
            "Progress Bar ratio");
        if (ratio == null) {
            ratio = new Integer(0);
        }
        ProgressBarTag tag = new ProgressBarTag();
        return tag.getHtmlForValue(
            ratio,
            0,
            3);
    }

    /**
     * Get internationalized name of section.
     *
     * @return Section name.
     */
    protected abstract String getSection();

    /**
     * Append a row to the table model
     */
    protected void appendRow(AbstractOperation op) {
        // Fills the current row, one column at a time, and nCol tracks the column number.
        ProgressModel model = op.getModel();

        int nCol = 1;
        // Name
        String display = getDisplay(op);
        setValue(COL_TEXT + nCol, display);
        String id = getAggregateHrefID(op);
        setValue(AGGREGATE_HREF, id);
        nCol++;
        // Status
        boolean operationOverWithError = Boolean.TRUE.equals(model.getValue(
            "Operation Over with error"));
        boolean operationOver = AbstractOperation.COMPLETED_BAR_RATIO.equals(
            model.getValue("Progress Bar ratio"));
        // An error takes priority over completion, so a failed operation whose ratio reached
        // completion still shows the failure image and its "Page main text". Each branch sets all
        // three status fields, so a row shows only one of image-with-text or progress bar.
        if (operationOverWithError) {
            setValue(ERROR_IMAGE, "../images/failed_small.gif");
            setValue(
                COL_TEXT + nCol,
                model.getValue(
                    "Page main text"));
            setValue(PROGRESS_BAR, null);
        } else if (operationOver) {
            setValue(
                ERROR_IMAGE,
                CCImage.ALERT_INFO_SMALL);
            // This branch stores a message key, while the error branch stores the model's text
            // itself.
            setValue(
                COL_TEXT + nCol,
                "progress.progressMessage.operationended");
            setValue(PROGRESS_BAR, null);
        } else {
            setValue(ERROR_IMAGE, null);
            setValue(COL_TEXT + nCol, null);
            setValue(
                PROGRESS_BAR,
                getProgressBar(model));
        }
        nCol++;
        // Time
        long l = op.getEllapsedTime();
        // Milliseconds become whole seconds, so 65400 ms gives 65 s. Anything under 1000 ms gives
        // 0 and shows as not available.
        int s = ((int) l) / 1000;
        if (s > 0) {
            setValue(
                COL_TEXT + nCol,
                ViewBeanUtils.getSecondsInHourMinuteSecond(s));
        } else {
            setValue(
                COL_TEXT + nCol,
                "general.notavailable");
        }
        nCol++;
        // Details
        String logs = (String) model.getValue(
            "Text Area Text");
        // Without log text, the details column shows the not-available key.
        if (logs != null) {
            setValue(
                COL_TEXT + nCol,
                getLastLine(logs));
        } else {
            setValue(
                COL_TEXT + nCol,
                "general.notavailable");
        }
    }

    protected abstract String getDisplay(AbstractOperation op);

    protected abstract String getAggregateHrefID(AbstractOperation op);

    /**
     * Returns the text of whichever comes later in the log: the last "<br>" line or the last "<div
     * ...>" block. For "a<br>b<br>c</div>", the text after the second <br> up to the next "</" is
     * "c". For "<div>one</div><div x>two</div>", the result is "two".
     */
    private String getLastLine(String logs) {
        String lastLine;
        int iDiv = logs.lastIndexOf("<div");
        int iBr = logs.lastIndexOf("<br>");
        // Both indexes equal only when both are -1, which makes this the div branch. If there is
        // no div either, the whole log is returned.
        if ((iBr == -1) ||
            (iBr <= iDiv)) {
            if (iDiv == -1) {
                lastLine = logs;
            } else {
                int iEnd = logs.indexOf(
                    "</div>",
                    iDiv);
                // A div without a closing tag returns the whole log.
                if (iEnd != -1) {
                    int i = logs.indexOf(
                        ">",
                        iDiv);
                    lastLine = logs.substring(
                        i + 1,
                        iEnd);
                } else {
                    lastLine = logs;
                }
            }
        } else {
            int iEnd = logs.indexOf(
                "</",
                iBr);
            // Without any closing tag after the last <br>, the text runs to the end of the log.
            if (iEnd != -1) {
                lastLine = logs.substring(
                    iBr + "<br>".length(),
                    iEnd);
            } else {
                lastLine = logs.substring(iBr + "<br>".length());
            }
        }
        return lastLine;
    }

}
