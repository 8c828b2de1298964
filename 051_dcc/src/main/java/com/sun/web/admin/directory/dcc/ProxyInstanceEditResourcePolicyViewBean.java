/*
 * Edits one resource limits policy through a property sheet. getObject loads the policy once per
 * view bean and caches it. initContentsOfPropertySheetModel copies the description and the ten
 * limit values into the model. commitToServer writes the description, writes only the limits whose
 * text differs from the loaded policy, and then commits. getLimits and setLimit must keep the
 * order of CHILD_TEXTFIELDS, since positions are the only link between a field and its property.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/**
 * Edit page of a resource limits policy: the description, the connection, operation and search
 * limits, and the referral policies, one text field each.
 */
public class ProxyInstanceEditResourcePolicyViewBean extends ProxyInstanceEditPolicyViewBean {

    /**
     * Name of the description field in the property sheet model.
     */
    public static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextField";
    /** The limit fields, in the order of getLimits and setLimit. */
    public static final String[] CHILD_TEXTFIELDS = {
        "MaxConnectionsTextField", "MaxConnectionsSingleIPTextField",
        "MaxOperationsPerConnectionTextField",
        "MaxSimultaneousOperationsPerConnectionTextField", "MaxSearchSizeTextField",
        "MaxSearchTimeTextField", "MaxHopsTextField", "ReferralPolicyTextField",
        "ReferralBindPolicyTextField", "MinimumSearchFilterSizeTextField" };

    /**
     * Cached policy; the first getObject call sets it, and commitToServer edits this same object.
     */
    private ResourceLimitsPolicy _policy;

    public ProxyInstanceEditResourcePolicyViewBean() {
        super(ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditResourcePolicy.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditResourcePolicyNotAccessible.jsp",
              ViewBeanUtils.getJSPPath() + "/ProxyInstanceEditResourcePolicyNotRunning.jsp");
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath()
                    + "/proxyinstanceeditresourcepolicypropertysheet.xml");
        setProperty("section", "proxyinstanceeditresourcelimitingpolicy");
        setProperty("help file", "proc-dps.html");
    }

    protected ProxyConfigurationObject getObject()
        throws NamingException, VersionException, DataFacadeException {
        // The cast assumes the named policy is a resource limits policy.
        if (_policy == null) {
            _policy = (ResourceLimitsPolicy)
                DataFacade.getInstance(this).getPolicy(getPolicyName());
        }
        return _policy;
    }

    /**
     * Returns the ten current values in CHILD_TEXTFIELDS order; for example, index 4 is
     * getMaxSearchSize for MaxSearchSizeTextField.
     */
    private static String[] getLimits(ResourceLimitsPolicy p) {
        return new String[] {
            p.getMaxConnections(), p.getMaxConnectionsSingleIP(),
            p.getMaxOperationsPerConnection(), p.getMaxSimultaneousOperationsPerConnection(),
            p.getMaxSearchSize(), p.getMaxSearchTime(), p.getMaxHops(),
            p.getReferralPolicy(), p.getReferralBindPolicy(), p.getMinimumSearchFilterSize() };
    }

    /**
     * Index i follows CHILD_TEXTFIELDS; the default branch handles 9, the minimum search filter
     * size, and also any larger index.
     */
    private static void setLimit(ResourceLimitsPolicy p, int i, String v)
        throws PropertyException {
        switch (i) {
        case 0: p.setMaxConnections(v); break;
        case 1: p.setMaxConnectionsSingleIP(v); break;
        case 2: p.setMaxOperationsPerConnection(v); break;
        case 3: p.setMaxSimultaneousOperationsPerConnection(v); break;
        case 4: p.setMaxSearchSize(v); break;
        case 5: p.setMaxSearchTime(v); break;
        case 6: p.setMaxHops(v); break;
        case 7: p.setReferralPolicy(v); break;
        case 8: p.setReferralBindPolicy(v); break;
        default: p.setMinimumSearchFilterSize(v); break;
        }
    }

    protected boolean initContentsOfPropertySheetModel(CCPropertySheetModel model)
        throws NamingException, VersionException, DataFacadeException {
        ResourceLimitsPolicy p = (ResourceLimitsPolicy)getObject();
        model.setValue(CHILD_DESCRIPTION_TEXTFIELD, p.getDescription());
        String[] limits = getLimits(p);
        for (int i = 0; i < CHILD_TEXTFIELDS.length; i++) {
            // Each limit string goes into the model under the field of the same index.
            model.setValue(CHILD_TEXTFIELDS[i], limits[i]);
        }
        return true;
    }

    /**
     * Writes the form's changes into the policy and commits it; no restart is needed.
     */
    protected boolean commitToServer(CCPropertySheetModel model)
        throws NamingException, PropertyException, VersionException, DataFacadeException,
               EntityPropertyDependencyException {
        ResourceLimitsPolicy p = (ResourceLimitsPolicy)getObject();
        p.setDescription((String)model.getValue(CHILD_DESCRIPTION_TEXTFIELD));
        // only the limits changed: one left at its shown default ("unlimited") may not be settable
        String[] limits = getLimits(p);
        for (int i = 0; i < CHILD_TEXTFIELDS.length; i++) {
            String v = (String)model.getValue(CHILD_TEXTFIELDS[i]);
            // A field is written when it is null or its text differs: if max search size shows
            // "100" and "100" is submitted, it is skipped; "200" calls setMaxSearchSize("200").
            if (v == null || !v.equals(limits[i])) {
                setLimit(p, i, v);
            }
        }
        // The commit happens only if every changed limit was accepted; a PropertyException from
        // setLimit leaves the method first.
        commitPolicy(p);
        return false;
    }
}
