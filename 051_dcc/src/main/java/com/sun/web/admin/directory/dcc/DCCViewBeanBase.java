package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.alert.CCAlertInline;

import javax.servlet.http.HttpSession;

/**
 * Common methods for all view beans.
 */
public class DCCViewBeanBase 
    extends ViewBeanBase 
    implements IViewBeanConstants, DCCView
{

    /**
     * Alert mechanism.
     */
    private CCAlertInline        alert;

    /**
     * Child names.
     */
    protected static final String CHILD_ALERT = "Alert";

    /**
     * Flag to store whether the alert mechanism was explicitely set.
     */
    protected boolean alertSet = false;

    private CCI18N _i18n;

    /**
     * Default constructor.
     */
    public DCCViewBeanBase() {
    }
    

    /**
     * Constructor that takes the view bean name.
     */
    public DCCViewBeanBase(String name)
    {
        super(name);
    }


    /**
     * Registers the children.
     */
    protected void registerChildren()
    {
        // Register common child views here
        registerChild(CHILD_ALERT, CCAlertInline.class);
    }


    /**
     * Creates the child views.
     */
    protected View createChild(String name)
    {
        // The alert child is served from the lazily built field, so the view registered under
        // CHILD_ALERT and the one filled by setAlertMessage are the same object.
        View child = null;

        if (name.equals(CHILD_ALERT))
            child = getAlert();
        else {
            // Every other name is resolved by the shared helper; a name it cannot resolve is a
            // programming error and fails fast.
            child = ViewBeanUtils.createChild(this, name);
            if (child == null)
                throw new IllegalArgumentException(
                    "Invalid child name [" + name + "]");
        }

        return child;
    }

    /**
     * Returns the session, falling back to the request's session
     * (created if needed) when the base implementation fails or returns null.
     */
    public HttpSession getSession() {
        HttpSession sess=null;
        try {
            // Any failure of the base lookup is swallowed on purpose; the request's session is
            // used instead.
            sess=super.getSession();
        } catch (Exception ex) {
            // handled below by falling back to the request's session
        }
        if (sess==null) {
            // getSession(true) creates a session when none exists, so this method does not return
            // null.
            sess = RequestManager.getRequestContext().getRequest().getSession(true);
        }
        return sess;
    }


    /**
     * Returns the topology cache.
     */
    public TopologyCache getTopologyCache()
    {
        // Null when no topology cache has been stored in the session under this key.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }


    /**
     * Set an alert summary message and a detailed message.
     */
    protected void setAlertMessage(String type, String summary,
        String detail)
    {
        // Marks the alert as explicitly set so a later conditionallyResetAlertMessage leaves this
        // message in place.
        this.alertSet = true;

        CCAlertInline alert = getAlert();
        alert.setValue(type);
        alert.setSummary(summary);
        alert.setDetail(detail);
    }


    /**
     * Conditionally reset alert summary and detailed message only if it has
     * never been explicitly <code>set</code>.
     */
    protected void conditionallyResetAlertMessage()
    {
        // Once set, the flag is never cleared in this class, so after the first setAlertMessage
        // this method never resets again on this instance.
        if (! this.alertSet)
            resetAlertMessage();
    }


    /**
     * Reset alert summary and detailed message (clears them).
     */
    protected void resetAlertMessage()
    {
        CCAlertInline alert = getAlert();
        alert.setValue(null);
        alert.setSummary(null);
        alert.setDetail(null);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Accessors/Mutators
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Get the alert mechanism child view.
     */
    protected final CCAlertInline getAlert()
    {
        // Built on first use so getAlert, createChild and the message setters all share one
        // instance.
        if (this.alert == null)
            this.alert = new CCAlertInline(this, CHILD_ALERT, null);
        return this.alert;
    }


    protected CCI18N getI18n() {
        // Resolved once per view bean instance and reused afterwards.
        if (_i18n==null) {
                _i18n=ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }


}
