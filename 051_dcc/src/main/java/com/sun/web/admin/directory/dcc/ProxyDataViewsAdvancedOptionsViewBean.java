/*
 * Shows and saves the implicit data view routing mode of the proxy server configuration on a
 * secondary page. beginDisplay reads the current mode from the ServerConfiguration supplied by
 * DataFacade and selects it in a three-option radio group: automatic, limited or manual. okInvoked
 * parses the chosen value back with DataViewAutomaticRoutingMode.fromString, sets it and commits
 * the configuration. Errors in either step are traced through CCDebug, not thrown, and okInvoked
 * then returns false.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import javax.naming.NamingException;

public class ProxyDataViewsAdvancedOptionsViewBean extends AbstractInstanceSecondaryPageViewBean {

    public static final String CHILD_IMPLICIT_ROUTING_RADIO = "ImplicitRoutingRadio";

    public ProxyDataViewsAdvancedOptionsViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));
        setDefaultDisplayURL(ViewBeanUtils.getJSPPath() + "/ProxyDataViewsAdvancedOptions.jsp");
        registerChildren();
    }

    public void beginDisplay(DisplayEvent e) throws ModelControlException {
        // A failure while reading the configuration leaves the radio unset but still lets the page
        // display, because super.beginDisplay runs after the catch.
        try {
            ServerConfiguration sc = getServerConfiguration();
            CCRadioButton implicitRouting = (CCRadioButton) getChild(CHILD_IMPLICIT_ROUTING_RADIO);
            implicitRouting.setValue(sc.getDataViewRoutingMode().getValue());
        }
        catch (Exception exc) {
            CCDebug.trace1("Error accessing server configuration", exc);
        }
        super.beginDisplay(e);
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_IMPLICIT_ROUTING_RADIO, CCCheckBox.class);
    }

    protected View createChild(String name) {
        View child = null;
        Object result;
        if (name.equals(CHILD_IMPLICIT_ROUTING_RADIO)) {
            // Option values are the modes' getValue strings, the same form that beginDisplay
            // selects and that fromString parses in okInvoked; the labels come from the i18n
            // messages.
            OptionList options = new OptionList();
            options.add(new CCOption(getI18n().getMessage("proxydataviewsadvancedoptions.implicitroutingmode.automatic"),
                    ServerConfiguration.DataViewAutomaticRoutingMode.AUTOMATIC.getValue()));
            options.add(new CCOption(getI18n().getMessage("proxydataviewsadvancedoptions.implicitroutingmode.limited"),
                    ServerConfiguration.DataViewAutomaticRoutingMode.LIMITED.getValue()));
            options.add(new CCOption(getI18n().getMessage("proxydataviewsadvancedoptions.implicitroutingmode.manual"),
                    ServerConfiguration.DataViewAutomaticRoutingMode.MANUAL.getValue()));
            result = new CCRadioButton(this, name, (Object) null, options);
        }
        else {
            result = super.createChild(name);
        }
        return (View) result;
    }

    protected String getCloseListenersValue() {
        // Builds the id of the SimpleReloadHref inside the form of the general data view page, as
        // Form-<page name>.SimpleReloadHref.
        return "Form-" + ViewBeanUtils.getPageName(ProxyLdapDataViewGeneralViewBean.class) + ".SimpleReloadHref";
    }

    protected boolean okInvoked() throws NamingException, IllegalNameException {
        try {
            CCRadioButton implicitRouting = (CCRadioButton) getChild(CHILD_IMPLICIT_ROUTING_RADIO);
            // Gets the configuration through DataFacade, changes only the routing mode, and
            // commits that same object.
            DataFacade df = DataFacade.getInstance(this);
            ServerConfiguration sc = df.getServerConfiguration();

            ServerConfiguration.DataViewAutomaticRoutingMode mode =
                    ServerConfiguration.DataViewAutomaticRoutingMode.fromString((String) implicitRouting.getValue());

            sc.setDataViewRoutingMode(mode);

            df.commit(sc);
            return true;
        }
        catch (Exception exc) {
            CCDebug.trace1("Error accessing server configuration", exc);
            return false;
        }
    }

    protected ServerConfiguration getServerConfiguration() throws NamingException, DataFacadeException,
            VersionException {
        // Does the same lookup that okInvoked performs inline.
        DataFacade df = DataFacade.getInstance(this);
        ServerConfiguration sc = df.getServerConfiguration();
        return sc;
    }

}
