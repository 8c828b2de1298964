/*
 * Renders the read-only summary step of the new-data-source wizard. On display it takes the
 * LdapDataSource stored under "ACTIVEDATASOURCE" in the model and copies its settings into labels
 * in three passes: general settings, identity forwarding, and connection pools. Most labels are
 * written only when their source value is non-null, so a null value leaves that label untouched.
 * The read/write label and the identity labels always get a value, with NA written where the
 * chosen mode makes a field meaningless. The page takes no input, so next-step handling and error
 * reporting add nothing to the parent page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

public class NewProxyDataSourceWizardSummaryView 
    extends AbstractProxyWizardPage
    implements 
        CCWizardPage,
        IViewBeanConstants	
{

    /**
     * Built once, when the class loads, from the JSP directory that ViewBeanUtils supplies; this
     * page is rendered as the body of the wizard step.
     */
    private static final String PAGELET_URL = 
      ViewBeanUtils.getJSPPath() + "/NewProxyDataSourceWizardSummaryView.jsp";

    
    /**
     * getChild looks up labels by these names, so each name must match a child declared in the JSP
     * and known to createChild.
     */
    public static final String CHILD_NAME_LABEL = "NameValueLabel";
    public static final String CHILD_DESCRIPTION_LABEL = "DescriptionValueLabel";

    public static final String CHILD_HOST_LABEL = "HostValueLabel";
    public static final String CHILD_PORT_LABEL = "PortValueLabel";
    public static final String CHILD_SECURE_PORT_LABEL = "SecurePortValueLabel";
    public static final String CHILD_READ_WRITE_LABEL = "ReadWriteValueLabel";
    public static final String CHILD_SECURE_LABEL = "UseSslValueLabel";

    public static final String CHILD_FORWARDING_LABEL 
        = "ForwardingValueLabel";
    public static final String CHILD_FORWARDING_BINDDN_LABEL 
        = "ForwardingBindDNValueLabel";
    public static final String CHILD_FORWARDING_PROXY_AUTH_LABEL 
        = "ForwardingProxyAuthValueLabel";

    public static final String CHILD_CONNECTION_TIMEOUT_LABEL 
        = "ConnectionsTimeoutValueLabel";
    public static final String CHILD_BINDS_INITIAL_CONNECTIONS_LABEL 
        = "BindInitialConnectionsValueLabel";			
    public static final String CHILD_BINDS_INCREMENT_CONNECTIONS_LABEL 
        = "BindConnectionIncrementValueLabel";			
    public static final String CHILD_BINDS_MAX_CONNECTIONS_LABEL 
        = "BindMaxConnectionsValueLabel";			
    public static final String CHILD_READS_INITIAL_CONNECTIONS_LABEL 
        = "ReadInitialConnectionsValueLabel";			
    public static final String CHILD_READS_INCREMENT_CONNECTIONS_LABEL 
        = "ReadConnectionIncrementValueLabel";			
    public static final String CHILD_READS_MAX_CONNECTIONS_LABEL 
        = "ReadMaxConnectionsValueLabel";			
    public static final String CHILD_WRITES_INITIAL_CONNECTIONS_LABEL 
        = "WriteInitialConnectionsValueLabel";			
    public static final String CHILD_WRITES_INCREMENT_CONNECTIONS_LABEL 
        = "WriteConnectionIncrementValueLabel";			
    public static final String CHILD_WRITES_MAX_CONNECTIONS_LABEL 
        = "WriteMaxConnectionsValueLabel";			

    /**
     * These are message keys, not display text; they are written as label values and resolved to
     * words later.
     */
    public static final String YES = "proxygeneral.yes";
    public static final String NO = "proxygeneral.no";
    public static final String NA = "proxygeneral.na";

	
    public NewProxyDataSourceWizardSummaryView(
							View parent,
							Model model) {
	
        // The page name comes from this class through ViewBeanUtils.getPageName.
        super(
             parent,
             model,
             ViewBeanUtils.getPageName(
        			          NewProxyDataSourceWizardSummaryView.class));
        
         }
	
    public String getPageletUrl() {
        return PAGELET_URL;
    }
	
    /**
     * Returns null because a page with no input has no error to report.
     */
    public String getErrorMsg() {
        return null;
    }


    /**
     * ViewBeanUtils is tried first; the parent's createChild is used only for names it returns
     * null for.
     */
    protected View createChild(String name) {
        View child = ViewBeanUtils.createChild(this, name);
        if (child == null) 
            child = super.createChild(name);
        return child;
    }
    
    /**
     * There are no fields to validate, so the error list is exactly what the parent returns.
     */
    public List onNextStep(CCI18N i18n, Model model) {
        List l = super.onNextStep(i18n, model);
        return l;

    }

    /**
     * The parent's display setup runs first. If the model is null or holds no data source, every
     * label is left as it was.
     */
    public void onBeginDisplay(Model model) {
        super.onBeginDisplay(model);
        if (model != null) {
            // The model value must be an LdapDataSource, or this cast throws ClassCastException.
            LdapDataSource lds = 
                (LdapDataSource)model.getValue("ACTIVEDATASOURCE");
            if (lds != null) {
                handleGeneralPanel(lds);
                handleIdentityPanel(lds);
              	handleConnectionsPanel(lds);
            }
        }
    }


    protected void handleGeneralPanel(LdapDataSource lds) {
        String cn = lds.getName();
        String description = lds.getDescription();
        String host = lds.getHostName();
        String port = lds.getPort();
        String securePort = lds.getSecurePort();
        // When getReadOnly() is true the label gets "readonly", otherwise "readwrite". This label
        // is set on every display, unlike the ones below.
        boolean isDSUpdatable = lds.getReadOnly();
        String sslPolicy = null;
        // The SSL label shows the policy's UI label key. A null policy leaves sslPolicy null, so
        // that label is skipped.
        if (lds.getSslPolicy() != null)
            sslPolicy = lds.getSslPolicy().getUiLabelKey() ;

        CCLabel readwrite 
            = (CCLabel)getChild(CHILD_READ_WRITE_LABEL);
            if (isDSUpdatable) 
                readwrite.setValue("readonly");
            else
                readwrite.setValue("readwrite");

        // From here on, each label is set only when its value is non-null.
        if (cn != null) {
            CCLabel label = (CCLabel)getChild(CHILD_NAME_LABEL);
            label.setValue(cn);
        }
        if (description != null) {
            CCLabel label = 
                (CCLabel)getChild(CHILD_DESCRIPTION_LABEL);
            label.setValue(description);
        }
        if (host != null) {
            CCLabel label = (CCLabel)getChild(CHILD_HOST_LABEL);
            label.setValue(host);
        }
        if (port != null) {
            CCLabel label = (CCLabel)getChild(CHILD_PORT_LABEL);
            label.setValue(port);
        }
        if (securePort != null) {
            CCLabel label = (CCLabel)getChild(CHILD_SECURE_PORT_LABEL);
            label.setValue(securePort);
        }
        if (sslPolicy != null) {
            CCLabel label = (CCLabel)getChild(CHILD_SECURE_LABEL);
            label.setValue(sslPolicy);
        }
    }

    protected void handleIdentityPanel(LdapDataSource lds) {
        String bindDN = lds.getClientCredBindDN();
        lds.getClientCredPassword();
        // The mode decides which of the other identity labels get real values and which get NA.
        LdapDataSource.ClientCredMode mode = lds.getClientCredMode();
        boolean useProxyAuth = lds.getUseProxyAuthV1();
        // The forwarding label shows mode.toString(). A null mode leaves it untouched.
        if (mode != null) {
            CCLabel label = (CCLabel)getChild(CHILD_FORWARDING_LABEL);
            label.setValue(mode.toString());
         }
        // The bind DN is shown for any non-null mode except USE_CLIENT_IDENTITY. A null mode or
        // USE_CLIENT_IDENTITY writes NA. With another mode and a null bind DN, the label is left
        // untouched.
        if (mode != null && 
            !mode.equals(LdapDataSource.ClientCredMode.USE_CLIENT_IDENTITY))
        {
            if (bindDN != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_FORWARDING_BINDDN_LABEL);
                label.setValue(bindDN);
            }
        } else {
            CCLabel label = (CCLabel)getChild(CHILD_FORWARDING_BINDDN_LABEL);
            label.setValue(NA);
        }
        // YES or NO appears only for USE_PROXY_AUTH and USE_PROXY_AUTH_FOR_WRITE, taken from
        // getUseProxyAuthV1. For example, USE_PROXY_AUTH with the flag false shows NO, and any
        // other mode, including null, shows NA.
        if (mode != null && 
            (mode.equals(LdapDataSource.ClientCredMode.USE_PROXY_AUTH) ||
            mode.equals(LdapDataSource.ClientCredMode.USE_PROXY_AUTH_FOR_WRITE)))
        {
            CCLabel label = (CCLabel)getChild(CHILD_FORWARDING_PROXY_AUTH_LABEL);
            if (useProxyAuth)
                label.setValue(YES);
            else
                label.setValue(NO);
        } else {
            CCLabel label = (CCLabel)getChild(CHILD_FORWARDING_PROXY_AUTH_LABEL);
            label.setValue(NA);
        }
    }


    /**
     * Copies the timeout and the initial, increment and maximum sizes of the bind, read and write
     * pools. Each string is shown as given, without parsing.
     */
    protected void handleConnectionsPanel(LdapDataSource lds) {

  
        // onBeginDisplay already passes only non-null sources; this check protects other callers.
        if (lds != null) {
            String connectiontimeout = lds.getConnectionTimeoutInSeconds();
            if (connectiontimeout != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_CONNECTION_TIMEOUT_LABEL);
                label.setValue(connectiontimeout);
            }
            String bindinitialconnections = lds.getBindsInitialConnections();
            if (bindinitialconnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_BINDS_INITIAL_CONNECTIONS_LABEL);
                label.setValue(bindinitialconnections);
            }
            String bindincrementconnections = 
                lds.getBindsIncrementConnections();
            if (bindincrementconnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_BINDS_INCREMENT_CONNECTIONS_LABEL);
                label.setValue(bindincrementconnections);
            }
            String bindmaxconnections = lds.getBindsMaxConnections();
            if (bindmaxconnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_BINDS_MAX_CONNECTIONS_LABEL);
                label.setValue(bindmaxconnections);
            }
            // Read-pool values, set the same way as the bind-pool values above.
            String readInitialConnections = lds.getReadsInitialConnections();
            if (readInitialConnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_READS_INITIAL_CONNECTIONS_LABEL);
                label.setValue(readInitialConnections);
            }
            String readincrementconnections = 
                lds.getReadsIncrementConnections();
            if (readincrementconnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_READS_INCREMENT_CONNECTIONS_LABEL);
                label.setValue(readincrementconnections);
            }
            String readMaxConnections = lds.getReadsMaxConnections();
            if (readMaxConnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_READS_MAX_CONNECTIONS_LABEL);
                label.setValue(readMaxConnections);
            }
            // Write-pool values, set the same way as the read-pool values above.
            String writeInitialConnections = lds.getWritesInitialConnections();
            if (writeInitialConnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_WRITES_INITIAL_CONNECTIONS_LABEL);
                label.setValue(writeInitialConnections);
            }
            String writeincrementconnections = 
                lds.getWritesIncrementConnections();
            if (writeincrementconnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_WRITES_INCREMENT_CONNECTIONS_LABEL);
                label.setValue(writeincrementconnections);
            }
            String writeMaxConnections = lds.getWritesMaxConnections();
            if (writeMaxConnections != null) {
                CCLabel label = 
                    (CCLabel)getChild(CHILD_WRITES_MAX_CONNECTIONS_LABEL);
                label.setValue(writeMaxConnections);
            }

        }
    }
}
