/*
 * Sets up the distribution tab page for a proxy data view. The constructor points the inherited
 * property sheet handling at the distribution XML and section, createChild builds the algorithm
 * radio button, and the commit and init hooks report state back to the base class. commitToServer
 * sends nothing to the server and never asks for a restart.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCRadioButton;

import javax.naming.NamingException;

public abstract class ProxyDataViewDistributionViewBean extends ProxyDataViewViewBean {

    public static final String CHILD_ALGORITHM_RADIO = "AlgorithmRadio1";

    protected ProxyDataViewDistributionViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
        setProperty("Property Sheet xml", ViewBeanUtils.getXMLPath() + "/proxydataviewdistributionpropertysheet.xml");
        setProperty("section", "proxydataviewdistribution");
        setProperty("help file", "");
    }

    protected boolean commitToServer(CCPropertySheetModel propertySheetModel) throws PropertyException,
            DataFacadeException, NamingException, SlapyException {
        boolean restart = false;

        // Nothing to do

        return restart;
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
    }

    public void registerChildren() {
        super.registerChildren();
    }

    protected View createChild(String name) {
        View child = null;
        Object result;
        // Matches by prefix, so any child name that begins with AlgorithmRadio1 gets a radio
        // button, but the button is always named with the constant and not with the requested
        // name.
        if (name.startsWith(CHILD_ALGORITHM_RADIO)) {
            result = new CCRadioButton(this, CHILD_ALGORITHM_RADIO, null);
        } else {
            result = super.createChild(name);
        }
        return (View) result;
    }

    /**
     * Returns true only when an object id exists and the model is non-null; the model's contents
     * are not filled in here.
     */
    public boolean initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) {
        boolean state = false;
        if (getObjectId() != null && propertySheetModel != null) {
            state = true;
        }
        return state;
    }

}
