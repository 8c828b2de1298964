/*
 * Copies the calling page's non-empty request parameters into a Properties object kept in the page
 * session. It can also copy a name value and a description value into a property sheet model.
 * setCallingPageName must run before saveParameter, since the prefix test calls startsWith with
 * callingPageName and a null prefix throws NullPointerException.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Base view bean that saves the calling page's request parameters
 * in the page session.
 */
public class ReqViewBeanBase extends AppViewBeanBase {
    public static final String SESS_PARAMETER = "savedAttributes";
    
    protected String callingPageName = null;
    protected String nameField = null;
    protected String descriptionField = null;
    protected boolean restore=true;

    public ReqViewBeanBase(String pageName) {
        super(pageName);
    }
    
    protected void saveParameter() {
        // With a null model only the saving happens, and nothing is written to a model.
        saveParameter(null, null, null);
    }
    
    protected void saveParameter(CCPropertySheetModel model, String nameField, String descriptionField) {
        Properties saveObj= new Properties();
        Enumeration pn = RequestManager.getRequest().getParameterNames();
        
        while (pn.hasMoreElements()) {
            String key, value = null;
            key = (String) pn.nextElement();
            // A key counts only if it begins with the calling page name and splits into exactly
            // two parts on dots: with the prefix Edit, "Edit.Name" is saved but "Edit.Table.Name"
            // is not.
            if (key.startsWith(callingPageName) && key.split("\\.").length == 2) {
                value = RequestManager.getRequest().getParameter(key);
                if (!value.equals("")) {
                    saveObj.setProperty(key, value);
                    if (model != null) {
                        // The suffix test uses the fields set by setFieldNames, but the model keys
                        // it writes are this method's arguments of the same names.
                        if (this.nameField != null && key.endsWith(this.nameField)) {
                            model.setValue(nameField, value);
                        }
                        if (this.descriptionField != null && key.endsWith(this.descriptionField)) {
                            model.setValue(descriptionField, value);
                        }
                    }
                }
            }
        }
        // The set is stored even when it is empty, and it replaces any set saved before.
        setPageSessionAttribute(SESS_PARAMETER, saveObj);
    }

    public void setCallingPageName(String callingPageName) {
        this.restore = false;
        this.callingPageName = callingPageName;
    }
    
    public void setFieldNames(String nameField, String descriptionField) {
        this.nameField = nameField;
        this.descriptionField = descriptionField;
    }
}
