/*
 * Builds the rows of the proxy instance data views table. getFilteredTableData takes every data
 * view from the DataFacade and keeps those the filter does not exclude. populateTable clears the
 * model and writes one row per non-null view, with name, description, view base, type and state.
 * Whether a view has an editor class decides how its name appears: as link text with an edit link,
 * or as plain text with no link. A failure reading the configuration raises one configuration
 * alert, and a failure inside a row raises an alert naming that view.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataView;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

public class ProxyInstanceDataViewsTableModel
        extends InstanceConfigurationTableModel {

    /*****************************************
     * CONSTANTS
     *****************************************/

    // The section in which this DataView resides.
    private static final String SECTION = "proxyinstancedataviews";

    /**
     * Child that shows the raw name as plain text for views that have no editor.
     */
    public static final String CHILD_NAME_TEXT = "NameText";

    // Table column/row constants
    private static final int CHECK_COLUMN = 0;
    /**
     * Each index is appended to "ColText", so names go to ColText1 and state to ColText5; this
     * table has no server column.
     */
    private static final int NAME_COLUMN = 1;
    private static final int DESCRIPTION_COLUMN = 2;
    private static final int VIEW_BASE_COLUMN = 3;
    private static final int TYPE_COLUMN = 4;
    private static final int STATE_COLUMN = 5;


    public ProxyInstanceDataViewsTableModel(ServletContext sc,
            String fileName) {
        super(sc, fileName);

        // Labels the headings and buttons once the superclass has loaded the XML layout.
        initModel();
    }

        /*******************************************
     *                  Constructor                       *
     *******************************************/

    /**
     * Create a new <code>ProxyInstanceDataViewsTableModel</code>.
     */
    public ProxyInstanceDataViewsTableModel() {
        // Uses the current request's servlet context and proxyinstancedataviewstable.xml under the
        // configured XML path.
        this(RequestManager.getRequestContext().getServletContext(),
                ViewBeanUtils.getXMLPath() +
                "/proxyinstancedataviewstable.xml");
    }


    /***********************************
     *                Methods
     ***********************************/

    /**
     * Abstract method to return information appropriate for the table given
     * the to be rendered filter.
     *
     * @param   filterName        The to be displayed filter name.
     *
     * @return  List of objects representing the table's data.
     */
    List getFilteredTableData(String filterName) {
        List rows = new ArrayList();

        // Here filtering sits inside the single try, so a failure getting the facade, the views or
        // filtering any view ends the scan with one configuration alert. Views already kept are
        // still returned.
        try {
            DataFacade data = DataFacade.getInstance(this);
            Set dataViews = data.getDataViews();
            Iterator dvIter = dataViews.iterator();

            while (dvIter.hasNext()) {
                DataView dv = (DataView)dvIter.next();
                if (!filterExcludesObject(dv, filterName)) {
                    rows.add(dv);
                }
            }

        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            addConfigurationAccessErrorAlert();
        }
        return rows;
    }

    /**
     * Populates the model data with the supplied list of data views.
     *
     * @param rows a List of data to populate (each elment is a <code>DataView</code.>
     */
    void populateTable(List rows) {
        // Clears old rows first; then the first view reuses row 0 and each later one appends a
        // row. instanceIndex rises only after a row completes.
        clearModelData();
        Iterator dvIter = rows.iterator();
        int instanceIndex = 0;

        while (dvIter.hasNext()) {
            DataView dv = (DataView)dvIter.next();
            if (dv != null) {
                try {
                    if (instanceIndex > 0) {
                        appendRow();
                    } else {
                        setRowIndex(0);
                    }
                    setSelectionVisible(!isNonselectable(dv));

                    int col = NAME_COLUMN;
                    String name = dv.getName();

                    // Set the name hidden field with the unCooked name.
                    String i18nName = getObjectDisplayName(dv);
                    // NameHidden always holds the raw name, while the localized display name is
                    // used only for views that have an editor.
                    setValue("NameHidden", name);

                    try {
                        String encoded =
                                URLEncoder.encode(name, "UTF-8");
                        setValue("NameHiddenEncoded", encoded);

                        // only views with an editor get a link
                        if (dv.getEditorClass() != null) {
                            setValue("EditLinkHref", encoded);
                        } else {
                            setValue("EditLinkHref", null);
                        }
                    } catch(UnsupportedEncodingException e) {
                        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                        ViewBeanUtils.debug(e);
                    }

                    // only views with an editor get a link
                    if (dv.getEditorClass() != null) {
                        setValue("ColText" + col, i18nName);
                        setValue(CHILD_NAME_TEXT, null);
                    } else {
                        setValue("ColText" + col, null);
                        setValue(CHILD_NAME_TEXT, name);
                    }

                    // Set enable/disable
                    setValue("EnabledHidden",
                            Boolean.toString(dv.isEnabled()));

                    // DESCRIPTION column
                    col = DESCRIPTION_COLUMN;
                    setValue("ColText" + col,
                            getObjectDisplayDescription(dv));

                    // VIEW_BASE column
                    col = VIEW_BASE_COLUMN;
                    // The view's suffix is shown through the shared DN display representation
                    // rather than as the raw string.
                    setValue("ColText" + col,
                            ViewBeanUtils.getDNDisplayRepresentation(getI18n(),
                            dv.getSuffix()));

                    // TYPE column
                    col = TYPE_COLUMN;
                    // The view type supplies a message key, which is resolved through i18n for
                    // display.
                    setValue("ColText" + col,
                            getI18n().getMessage(dv.getTypeNameKey()));

                    // STATE column
                    col = STATE_COLUMN;
                    setValue("ColText" + col, dv.isEnabled()?
                                 getI18n().getMessage("general.enabled"):
                                 getI18n().getMessage("general.disabled"));

                    instanceIndex ++;
                } catch (Exception e) {
                    ViewBeanUtils.debug(e);
                    // A failure in one row raises an alert with the view's name, and the loop
                    // continues with the next view.
                    addObjectAccessErrorAlert(dv.getName());
                }
            }
        }
    }

    protected void initModel () {
        // Five headings, Col1 to Col5, keyed proxyinstancedataviews.heading1 to heading5, matching
        // the five data columns after the check column.
        int nCols = 5;

        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i, "proxyinstancedataviews.heading" + i);
        }

        setActionValue("NewButton", "proxyinstancedataviews.NewButton");
        setActionValue("DeleteButton", "proxyinstancedataviews.DeleteButton");
        setActionValue("EnableButton", "proxyinstancedataviews.EnableButton");
        setActionValue("DisableButton", "proxyinstancedataviews.DisableButton");
    }
}
