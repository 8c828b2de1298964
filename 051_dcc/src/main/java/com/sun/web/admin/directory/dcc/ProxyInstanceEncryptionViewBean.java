/*
 * Shows and saves the SSL settings of a proxy instance: the secure service flag, the server
 * certificate and the client certificate used toward data sources. beginDisplay publishes the flag
 * as "IsSSLEnabled". getPropertySheetModel builds the sheet once from XML and fills it from the
 * ServerConfiguration when an instance exists. updateServer reads the submitted fields, applies
 * only the values that changed, commits through DataFacade and reloads the topology cache when the
 * flag flips. All of these share one cached ServerConfiguration.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ServerConfiguration;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class ProxyInstanceEncryptionViewBean extends EncryptionViewBean {

	public static final String CHILD_CIPHERS_DIALOG_LAUNCHER_HREF = "CiphersDialogLauncherHref";

	public static final String CHILD_CERTS_FOR_DATA_SOURCES_DROPDOWN = "CertsForDataSourcesDropDown";
	
	private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
		"/ProxyInstanceEncryption.jsp";
		
	private static final String DISPLAY_URL_NOT_RUNNING = ViewBeanUtils.getJSPPath() +
		"/ProxyInstanceEncryptionNotRunning.jsp";

	private static final String DISPLAY_URL_NOT_ACCESSIBLE = 
		ViewBeanUtils.getJSPPath() + "/ProxyInstanceEncryptionNotAccessible.jsp";

	private static final String PROPERTY_SHEET_MODEL_XML = ViewBeanUtils.getXMLPath() + 
		"/proxyencryptionpropertysheet.xml";
	
	private static final String NO_CERT = "general.none";

	/**
	 * Loaded on first use by getServerConfiguration and then reused, so display, model filling and
	 * updateServer all see and mutate the same object; updateServer changes it before committing.
	 */
	private ServerConfiguration serverConfig = null;

	public ProxyInstanceEncryptionViewBean() {
		super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
	}
	
	public void registerChildren() {
		super.registerChildren();
		
		registerChild(CHILD_CIPHERS_DIALOG_LAUNCHER_HREF, CCHref.class);
		registerChild(CHILD_CERTS_FOR_DATA_SOURCES_DROPDOWN, CCDropDownMenu.class);
	}

	protected View createChild(String name) {
		View child = super.createChild(name);
		
		// The list starts with "general.none" as both label and value, followed by every
		// certificate option, so the user can pick no client certificate; updateServer maps that
		// value back to null. The cast relies on the registration of this name as CCDropDownMenu.
		if (name.equals(CHILD_CERTS_FOR_DATA_SOURCES_DROPDOWN)) {
			OptionList clientCerts = new OptionList();
			clientCerts.add(NO_CERT, NO_CERT);
			
			OptionList certs = getCertificateOptionList();
			for (int i = 0; i < certs.size(); i++) {
				clientCerts.add(certs.get(i));
			}

			((CCDropDownMenu)child).setOptions(clientCerts);
		}
		
		return child;
	}
	
	//This should never be called because some JS should have overridden it.
	public void handleCiphersDialogButtonRequest(RequestInvocationEvent event)
		throws ServletException, IOException {
		
		setAlertMessage("error", 
			getI18n().getMessage("general.error.nojavascript.summary"), 
			getI18n().getMessage("general.error.nojavascript.detail"));
		
		forwardTo(getRequestContext());
	}

	public void handleCiphersDialogLauncherHrefRequest(RequestInvocationEvent event)
		throws ServletException, IOException {
				
		// The instance id is passed through the target's page session so the ciphers page knows
		// which instance to edit.
		ViewBean view = getViewBean(ProxyCiphersViewBean.class);		
		view.setPageSessionAttribute("instance id", getInstanceID());
		view.forwardTo(event.getRequestContext());
	}

	/*
	 * Forward to instance Global view bean
	 */
	public void handleLDAPHrefRequest(RequestInvocationEvent event) {
		if (getInstance() != null) {
			InstanceGlobalViewBean targetView = (ProxyInstanceGeneralConfigurationViewBean)getViewBean(
				ProxyInstanceGeneralConfigurationViewBean.class);
			forwardToWithPageSessionInformation(targetView, event.getRequestContext());
		} else {
			// Without a selected instance, there is no configuration page to open, so control goes
			// back to the calling page.
			forwardToCaller(event.getRequestContext());
		}
	}

	public void beginDisplay(DisplayEvent event)
	    throws ModelControlException {
	    
	    super.beginDisplay(event);
	    
	    // Any failure to read the configuration is swallowed, which leaves IsSSLEnabled unset for
	    // this display.
	    try {
    	    ServerConfiguration sc = getServerConfiguration();
    	    boolean isEnabled = sc.isSecureServiceEnabled();
    	    setDisplayFieldValue("IsSSLEnabled", 
    	                         ((isEnabled) ? "true" : "false"));
    	                         
        } catch (Exception ex) {
            //TODO: Report error;
        }
	}
	
	protected void initializeProperties() {
		super.initializeProperties();
	}

	protected Class getDelegateClass() {
		return ProxyGlobalInstanceDelegate.class;	
	}

	protected CCPropertySheetModel getPropertySheetModel() {
		if (_propertySheetModel == null) {
			_propertySheetModel=new CCPropertySheetModel(getServletContext(), PROPERTY_SHEET_MODEL_XML);
			// The sheet is built only once per bean; values are filled only when an instance is
			// selected, otherwise the fields keep their XML defaults.
			if (getInstance() != null)
				initPropertySheetModel(_propertySheetModel);

		}
		return _propertySheetModel;
	}

	void initPropertySheetModel(CCPropertySheetModel model) {
		try {
			ServerConfiguration sc = getServerConfiguration();
			model.setValue("CheckBox",
			((sc.isSecureServiceEnabled()) ? "true" : "false"));
			model.setValue("ComboCertificates", sc.getServerCertificateName());
			model.setValue(CHILD_CERTS_FOR_DATA_SOURCES_DROPDOWN, sc.getClientCertificateName());
		} catch (Exception e) {
			String serverDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
			
			setAlertMessage("error", 
				ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, serverDisplay, getI18n()),
				e.getMessage());
		}
	}

	protected boolean updateServer() throws OperationException {
		try {
			boolean updateTopologyCache = false;
			ServerConfiguration sc = getServerConfiguration();
			boolean securityEnabled = getDisplayFieldBooleanValue("CheckBox");
			
			// The topology cache is reloaded only when the secure flag actually flips; for
			// example, stored false and checkbox true gives true, while stored true and checkbox
			// true gives false.
			updateTopologyCache = (securityEnabled != sc.isSecureServiceEnabled());
				
			sc.setSecureServiceEnabled(securityEnabled);
			
			String currentCertName = sc.getServerCertificateName();
			String newCertName = getDisplayFieldStringValue("ComboCertificates");
			
			// Names are compared case-insensitively: current "Cert1" and new "cert1" count as no
			// change and nothing is set. A null current name with a non-null new one counts as a
			// change. The placeholder "encryption.nocertificatesavailable" and NO_CERT both clear
			// the certificate to null.
			if ((currentCertName != null &&  !currentCertName.equalsIgnoreCase(newCertName)) ||
				(currentCertName == null && newCertName != null)) {
					
					if (!"encryption.nocertificatesavailable".equals(newCertName) && !NO_CERT.equals(newCertName)) {
						sc.setServerCertificateName(newCertName);
					} else {
						sc.setServerCertificateName(null);
					}
			}

			String currentClientCertName = sc.getClientCertificateName();
			String newClientCertName = getDisplayFieldStringValue(CHILD_CERTS_FOR_DATA_SOURCES_DROPDOWN);
			
			// Same change rules as for the server certificate, applied to the data source dropdown
			// value.
			if ((currentClientCertName != null && !currentClientCertName.equalsIgnoreCase(newClientCertName)) ||
				(currentClientCertName == null && newClientCertName != null)) {
					
					if (!"encryption.nocertificatesavailable".equals(newClientCertName) && !NO_CERT.equals(newClientCertName)) {
						sc.setClientCertificateName(newClientCertName);
					} else {
						sc.setClientCertificateName(null);
					}
			}
			
			DataFacade df = DataFacade.getInstance(this);
			// The restart flag is read before commit, and that value is what the caller receives.
			boolean restartRequired = sc.isRestartRequired();
			df.commit(sc);
			
			if (updateTopologyCache) {
				getTopologyCache().loadServer(getServer());
			}

			return restartRequired;
		} catch (Exception e) {
			String serverName = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
			throw new OperationException(ViewBeanUtils.getErrorMessageUpdatingServer(
				e, serverName, getI18n()));
		}
	}

	private ServerConfiguration getServerConfiguration() throws
		DataFacadeException, NamingException, VersionException {
			
		// Only the first call reaches DataFacade; later calls return the same object, even after a
		// commit.
		if (serverConfig == null) {
			DataFacade df = DataFacade.getInstance(this);
			serverConfig = df.getServerConfiguration();
		}
		return serverConfig;
	}
}
