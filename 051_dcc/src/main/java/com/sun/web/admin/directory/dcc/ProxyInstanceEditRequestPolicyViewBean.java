package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/**
 * Edit page of a request filtering policy: the description, the operations allowed and the search
 * scopes allowed, one checkbox each.
 */
public class ProxyInstanceEditRequestPolicyViewBean extends ProxyInstanceEditPolicyViewBean {

    public static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextField";
    /** The operation and scope checkboxes, in the order of getFlags and setFlag. */
    public static final String[] CHILD_CHECKBOXES = {
        "AddCheckBox", "BindCheckBox", "CompareCheckBox", "DeleteCheckBox",
        "ExtendedOperationCheckBox", "ModifyCheckBox", "ModifyDNCheckBox",
        "SearchCheckBox", "InequalitySearchCheckBox", "SearchScopeBaseCheckBox",
        "SearchScopeOneLevelCheckBox", "SearchScopeSubtreeCheckBox" };

    private RequestFilteringPolicy _policy;

    public ProxyInstanceEditRequestPolicyViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditRequestPolicy.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditRequestPolicyNotAccessible.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditRequestPolicyNotRunning.jsp");
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath()
                    + "/proxyinstanceeditrequestpolicypropertysheet.xml");
        setProperty("section", "proxyinstanceeditrequestfilteringpolicy");
        setProperty("help file", "proc-dps.html");
    }

    protected ProxyConfigurationObject getObject()
        throws NamingException, VersionException, DataFacadeException {
        if (_policy == null) {
            _policy = (RequestFilteringPolicy)
                DataFacade.getInstance(this).getPolicy(getPolicyName());
        }
        return _policy;
    }

    private static boolean[] getFlags(RequestFilteringPolicy p) {
        return new boolean[] {
            p.getAddAllowed(), p.getBindAllowed(), p.getCompareAllowed(),
            p.getDeleteAllowed(), p.getExtendedOperationAllowed(), p.getModifyAllowed(),
            p.getModifyDNAllowed(), p.getSearchAllowed(), p.getInequalitySearchAllowed(),
            p.getSearchScopeBaseDN(), p.getSearchScopeOneLevel(),
            p.getSearchScopeEntireSubtree() };
    }

    private static void setFlag(RequestFilteringPolicy p, int i, boolean b)
        throws PropertyException {
        switch (i) {
        case 0: p.setAddAllowed(b); break;
        case 1: p.setBindAllowed(b); break;
        case 2: p.setCompareAllowed(b); break;
        case 3: p.setDeleteAllowed(b); break;
        case 4: p.setExtendedOperationAllowed(b); break;
        case 5: p.setModifyAllowed(b); break;
        case 6: p.setModifyDNAllowed(b); break;
        case 7: p.setSearchAllowed(b); break;
        case 8: p.setInequalitySearchAllowed(b); break;
        case 9: p.setSearchScopeBaseDN(b); break;
        case 10: p.setSearchScopeOneLevel(b); break;
        default: p.setSearchScopeEntireSubtree(b); break;
        }
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, VersionException, DataFacadeException {
        RequestFilteringPolicy p = (RequestFilteringPolicy)getObject();
        model.setValue(CHILD_DESCRIPTION_TEXTFIELD, p.getDescription());
        boolean[] flags = getFlags(p);
        for (int i = 0; i < CHILD_CHECKBOXES.length; i++) {
            model.setValue(CHILD_CHECKBOXES[i], String.valueOf(flags[i]));
        }
        return true;
    }

    /**
     * Writes the form into the policy and commits it; no restart is needed.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
        throws NamingException, PropertyException, VersionException, DataFacadeException,
               EntityPropertyDependencyException {
        RequestFilteringPolicy p = (RequestFilteringPolicy)getObject();
        p.setDescription((String)model.getValue(CHILD_DESCRIPTION_TEXTFIELD));
        for (int i = 0; i < CHILD_CHECKBOXES.length; i++) {
            setFlag(p, i, "true".equalsIgnoreCase((String)model.getValue(CHILD_CHECKBOXES[i])));
        }
        commitPolicy(p);
        return false;
    }
}
