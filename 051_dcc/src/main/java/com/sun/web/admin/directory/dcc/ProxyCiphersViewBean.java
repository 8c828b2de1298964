/*
 * Shows and saves which SSL protocols and cipher suites a proxy server has enabled, each through a
 * two-list add/remove widget. beginDisplay reads the server configuration from the DataFacade and
 * puts the enabled values in the selected list. Every supported value that is not enabled goes in
 * the available list. okInvoked reads the selected values back from the submitted request, writes
 * them to a configuration obtained the same way, records a needed restart in ServerStatusCache,
 * then commits. Failures in either path become a page message instead of propagating.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;

public class ProxyCiphersViewBean extends AbstractInstanceSecondaryPageViewBean {

    public static final String CHILD_CIPHERS_ADD_REMOVE = "CiphersAddRemove";
    public static final String CHILD_PROTOCOLS_ADD_REMOVE =
            "ProtocolsAddRemove";
    
    public ProxyCiphersViewBean() {
        // The name and default display URL are set after the super call, then children are
        // registered so createChild can build both add/remove widgets.
        super("");
        setName(ViewBeanUtils.getPageName(getClass()));              
        setDefaultDisplayURL(ViewBeanUtils.getJSPPath() + 
                "/ProxyCiphers.jsp");
        registerChildren();
    }
    
    public void beginDisplay(DisplayEvent event) 
    throws ModelControlException {
        super.beginDisplay(event);
        try {
            ServerConfiguration sc = getServerConfiguration();
            Set supportedProtocols = sc.getSupportedSslProtocols();
            Set enabledProtocols = sc.getEnabledSslProtocols();
            // Available is supported minus enabled, so no value sits in both lists; e.g. supported
            // {A, B, C} with enabled {B} gives available {A, C}. An enabled value missing from the
            // supported set still shows in the selected list.
            Set availableProtocols = new HashSet();
            Iterator protocolIterator = supportedProtocols.iterator();
            while (protocolIterator.hasNext()) {
                String protocol = (String)protocolIterator.next();
                if (!enabledProtocols.contains(protocol)) {
                    availableProtocols.add(protocol);
                }
            }
            CCAddRemove protocolsAddRemove = 
                    (CCAddRemove)getChild(CHILD_PROTOCOLS_ADD_REMOVE);
            protocolsAddRemove.getModel().setAvailableOptionList(
                    ViewBeanUtils.createOptionListFromCollection(
                    availableProtocols, false, false));
            protocolsAddRemove.getModel().setSelectedOptionList(
                    ViewBeanUtils.createOptionListFromCollection(
                    enabledProtocols, false, false));
            protocolsAddRemove.getModel().setAvailableLabel(
                    "encryption.supportedprotocols");
            protocolsAddRemove.getModel().setSelectedLabel(
                    "encryption.enabledprotocols");
            // Ciphers are split the same way as protocols: enabled suites go to the selected list,
            // and supported suites that are not enabled go to the available list.
            Set supportedCiphers = sc.getSupportedSslCipherSuites();
            Set enabledCiphers = sc.getEnabledSslCipherSuites();
            Set availableChiphers = new HashSet();
            Iterator cipherIterator = supportedCiphers.iterator();
            while (cipherIterator.hasNext()) {
                String cipher = (String)cipherIterator.next();
                if (!enabledCiphers.contains(cipher)) {
                    availableChiphers.add(cipher);
                }
            }
            CCAddRemove ciphersAddRemove = 
                    (CCAddRemove)getChild(CHILD_CIPHERS_ADD_REMOVE);
            ciphersAddRemove.getModel().setAvailableOptionList(
                    ViewBeanUtils.createOptionListFromCollection(
                    availableChiphers, false, false));
            ciphersAddRemove.getModel().setSelectedOptionList(
                    ViewBeanUtils.createOptionListFromCollection(
                    enabledCiphers, false, false));
            ciphersAddRemove.getModel().setAvailableLabel(
                    "encryption.supportedciphers");
            ciphersAddRemove.getModel().setSelectedLabel(
                    "encryption.enabledciphers");            
            // Only the cipher widget gets a fixed listbox width; the protocol widget keeps its
            // default.
            ciphersAddRemove.getModel().setListboxWidth(45);
        } catch (Exception e) {
            CCDebug.trace1("error initializing ciphers and protocols", e);       
            String serverDisplay = 
                    ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            setMessage(
                    ViewBeanUtils.getErrorMessageCommunicatingWithServer(
                        e, serverDisplay, getI18n()) + " " + e.getMessage());
        }
    }
    
    protected void registerChildren()  {
        super.registerChildren();
        registerChild(CHILD_PROTOCOLS_ADD_REMOVE, CCAddRemove.class);
        registerChild(CHILD_CIPHERS_ADD_REMOVE, CCAddRemove.class);        
    }
    
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_PROTOCOLS_ADD_REMOVE) ||
                name.equals(CHILD_CIPHERS_ADD_REMOVE)) {
            // Each widget gets a fresh, empty CCAddRemoveModel here; its lists and labels are
            // filled later by beginDisplay.
            child = new CCAddRemove(this, new CCAddRemoveModel(), name);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    protected String getCloseListenersValue() {
        return null;
    }
    
    /**
     * Returns true only when both sets are written and the commit completes. Every step is inside
     * the try, so any exception becomes an update-error message and a false result rather than
     * being thrown.
     */
    protected boolean okInvoked() 
    throws NamingException, IllegalNameException {
        boolean ok = false;
        try {
            ServerConfiguration sc = getServerConfiguration();
            // The selections come from the submitted request context, not from the widget models
            // that beginDisplay filled.
            Set enabledProtocols = ViewBeanUtils.getCCAddRemoveSelectedValue(
                    this.getClass(), CHILD_PROTOCOLS_ADD_REMOVE, 
                    getRequestContext());
            sc.setEnabledSslProtocols(enabledProtocols);
            Set enabledCiphers = ViewBeanUtils.getCCAddRemoveSelectedValue(
                    this.getClass(), CHILD_CIPHERS_ADD_REMOVE, 
                    getRequestContext());
            sc.setEnabledSslCiphers(enabledCiphers);
            DataFacade df = DataFacade.getInstance(this);
            // The restart check runs before the commit, so it sees the pending changes; if the
            // commit then fails, the restart status has already been recorded.
            if (sc.isRestartRequired()) {
                ServerStatusCache.addStatus(
                        getServer(), ServerStatus.REQUIRES_RESTART);
            }
            df.commit(sc); 
            ok = true;
        } catch (Exception e) {
            String serverName = ViewBeanUtils.getHostDisplay(
                    getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageUpdatingServer(
                    e, serverName, getI18n());
            setMessage(msg);
            CCDebug.trace1("error saving ciphers and protocols", e);
        }
        return ok;
    }

    /**
     * Each call obtains a DataFacade for this view bean and asks it for the configuration;
     * beginDisplay and okInvoked both get their configuration here.
     */
    protected ServerConfiguration getServerConfiguration() 
    throws NamingException, VersionException, DataFacadeException {
        DataFacade df = DataFacade.getInstance(this);
        return df.getServerConfiguration();
    }
}
