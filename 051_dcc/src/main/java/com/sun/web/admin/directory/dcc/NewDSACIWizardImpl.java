/*
 * Runs a wizard that adds an ACI to a directory server. The constructor creates a WizardPageModel
 * with a unique id and reads the instance id from the request. It URL-decodes that id, finds the
 * matching server among all directory servers in the topology cache, and calls populateData.
 * populateData stores the server and its schema in the model, loading the schema when needed. If
 * either one is missing it stores an "error property" message instead. The wizard uses
 * NewDSACIOperation for its operation and reads the ACI text from the model's "ACIClearText"
 * value.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NewDSACIWizardImpl extends NewACIWizard {
    private static final String SECTION = "newdsaciwizard";

    private String _name;

    /**
     * Default constructor.
     */
    public NewDSACIWizardImpl() {
    }

    /** 
     * Creation of wizard.
     */
    public NewDSACIWizardImpl(RequestContext requestContext) {
        _model = new WizardPageModel();
        // Appends a unique value to the model id so that separate wizard runs do not share an id.
        _model.setValue("Model Id",
                        "NewDSACIModel" + HtmlUtil.getUniqueValue());
        String instanceID =
            ViewBeanUtils.getParameter(INSTANCE_ID, requestContext);
		
        //decode instance ID
		String decodeinstanceID = instanceID;
		
		try { 
		 	// Reverses the URL encoding that the views apply. For example, "%3A" turns back into
		 	// ":". If UTF-8 is not supported, the raw parameter is kept.
		 	decodeinstanceID =  URLDecoder.decode(instanceID, "UTF-8");
		}catch (UnsupportedEncodingException e) {
		 	ViewBeanUtils.debug("UTF-8 encoding is not supported.");
		 	ViewBeanUtils.debug(e);	     
		 }

        _server =
            ViewBeanUtils.getDirectoryServerForID(decodeinstanceID, 
            getTopologyCache(requestContext).getAllDSServers());
        populateData();
    }

    public static WizardInterface create(RequestContext requestContext) {
        NewDSACIWizardImpl wiz = new NewDSACIWizardImpl(requestContext);
        return wiz;
    }

    String getSection() {
        return SECTION;
    }

    protected void populateData() {
        super.populateData();
        LDAPSchema schema = null;
        DSServerCacheEntry dsServer =(DSServerCacheEntry) _server;
	    if (_server != null) {
            _model.setValue("instance property", _server);
            // The schema is loaded only when the server has not loaded it yet.
            if (!dsServer.isSchemaLoaded()) {
                dsServer.loadSchema();
            }
            schema = dsServer.getSchema();
            _model.setValue("schema", schema);
        }
        // A missing server takes precedence. Otherwise a null schema produces a message whose
        // arguments are the host display and the server's last load exception.
        if (_server == null) {
            _model.setValue("error property",
                            getI18n().getMessage("general.serverdoesnotexist"));
        } else if (schema == null) {
            String[] args = { ViewBeanUtils.getHostDisplay(_server, getI18n()),
                              _server
                .getLastLoadException().toString()  };
            _model.setValue("error property",
                            getI18n()
                            .getMessage("general.errorloadingschema", args));
        }
    }

    NewACIOperation createNewACIOperation() {
        return new NewDSACIOperation();
    }

    public String getName() {
        if (_name == null) {
            // Generated once per wizard and then reused, so later calls return the same name.
            _name = "NewDSACIWizardImpl" + HtmlUtil.getUniqueValue();
        }
        return _name;
    }

    protected String getACIValue() {
        return (String) _model.getValue("ACIClearText");
    }
}
