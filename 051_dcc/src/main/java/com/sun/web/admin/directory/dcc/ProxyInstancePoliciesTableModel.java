/*
 * Fills the proxy policies table. getFilteredTableData asks DataFacade for the policy names, loads
 * each Policy and keeps those the filter does not exclude. A failure on one policy adds an alert
 * for that name and moves on; a failure in the overall read adds a configuration alert and returns
 * what was collected so far. populateTable clears the model and appends one row per non-null
 * policy: name, type label, connection handlers, description, plus hidden plain and URL-encoded
 * names for the edit link. The constructor calls initModel after the parent, to set column
 * headings and button labels from message keys.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Model for the table of proxy policies
 *
 */
public class ProxyInstancePoliciesTableModel
    extends InstanceConfigurationTableModel {

    /**
     * Section key returned by getSection.
     */
    private static final String SECTION = "proxyinstancepolicies";

    //default model
    public ProxyInstancePoliciesTableModel() {
        // Uses the current request's servlet context and the policies table XML under the XML
        // path.
        this(RequestManager.getRequestContext().getServletContext(),
            ViewBeanUtils.getXMLPath() + "/proxyinstancepoliciestable.xml");
    }

    String getSection() {
        return SECTION;
    }

    List
    getFilteredTableData(String filter) {
        ArrayList rval = new ArrayList();

	   // Called before the try, so anything it throws is not turned into an alert here.
	   getDirContext();
	   try {
	       //Read the data.
	       DataFacade data = DataFacade.getInstance(this);
	       // A null name set leaves the result empty.
	       Set nameList = data.getPolicyNames();
	       if (nameList != null) {
                Iterator i = nameList.iterator();
                while (i.hasNext()) {
                    String name = (String)i.next();
                    try {
                        // Null names are skipped without an alert.
                        if (name != null) {
                            Policy p = data.getPolicy(name);
                            if (!filterExcludesObject(p, filter)) {
                                rval.add(p);
                            }
                        }
                    } catch (Exception e) {
                        ViewBeanUtils.debug(e);
                        addObjectAccessErrorAlert(name);
                    }
                }
            }
        } catch (Exception e) {
            ViewBeanUtils.debug(e);
            addConfigurationAccessErrorAlert();
        }
        return rval;
    }

    void populateTable(List rows) {
	// Populate the table with the data.
        clearModelData();
        Iterator j = rows.iterator();
        while (j.hasNext()) {
            Policy p = (Policy)j.next();
            if (p != null) {
                try {
                    // Columns ColText1 to ColText4 are filled in order, matching the four headings
                    // set in initModel.
                    int nCol = 1;
                    appendRow();
                    // Rows for policies that isNonselectable reports get no selection control.
                    setSelectionVisible(!isNonselectable(p));

                    String name = p.getName();
                    setValue("ColText" + nCol, name);
                    nCol++;

                    String type = getTypeDisplayString(p.getType());
                    setValue("ColText" + nCol, type);
                    nCol++;

                    DataFacade data = DataFacade.getInstance(this);
                    Set connectionHandlers = null;
                    // If the handler lookup fails, null is passed to setToString for the third
                    // column.
                    try {
                        connectionHandlers =
                            data.getConnectionHandlerNamesForPolicy(name);
                    } catch (Exception e) {
                        ViewBeanUtils.debug(e);
                    }
                    setValue("ColText" + nCol,
                        ViewBeanUtils.setToString(connectionHandlers));
                    nCol++;

                    String description = p.getDescription();
                    setValue("ColText" + nCol, description);

                    setValue("NameHidden", name);

                    try {
                        // Encoded as UTF-8 form data; for example, "my policy" becomes
                        // "my+policy". The encoded name is used both as a hidden value and as the
                        // edit link target.
                        String encoded = URLEncoder.encode(name, "UTF-8") ;
                        setValue("NameHiddenEncoded", encoded);
                        setValue("EditLinkHref", encoded);
                    } catch (UnsupportedEncodingException e) {
                            ViewBeanUtils.debug(
                                "UTF-8 encoding is not supported.");
                            ViewBeanUtils.debug(e);
                    }
                } catch (Exception e) {
                    ViewBeanUtils.debug(e);
                    // The row was already appended, so it stays with whatever columns were set
                    // before the failure.
                    addObjectAccessErrorAlert(p.getName());
                }
            }
        }
    }

   /**
     * Creates a new table model object.
     *
     * @param sc Servlet context object
     * @param fileName the table XML file name
     */
    public ProxyInstancePoliciesTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        initModel();
    }

    /**
     *	Initialize this table model.  Some of the model's properties must be
     *  assigned values so that they will override properties assigned at
     *  design time.
     */
    protected void initModel() {
        // Must equal the number of ColText columns populateTable fills.
        int nCols = 4;

        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i, "proxyinstancepolicies.heading" + i);
        }

        setActionValue("NewButton", "proxyinstancepolicies.NewButton");
        setActionValue("DeleteButton", "proxyinstancepolicies.DeleteButton");
        setActionValue("EnableButton", "proxyinstancepolicies.EnableButton");
        setActionValue("DisableButton", "proxyinstancepolicies.DisableButton");
    }

    /**
     * Only "REQUEST" and "RESOURCE" get a label; any other type, including null, gives null.
     */
    private String getTypeDisplayString(String type) {
        String displayString = null;
        if ("REQUEST".equals(type)) {
            displayString =
                getI18n().getMessage("proxyinstanceeditrequestfilteringpolicy.label");   
        } else if ("RESOURCE".equals(type)) {
            displayString =
                getI18n().getMessage("proxyinstanceeditresourcelimitingpolicy.label");
        }
        return displayString;
    }
}
