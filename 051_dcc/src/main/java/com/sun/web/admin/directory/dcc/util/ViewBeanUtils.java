package com.sun.web.admin.directory.dcc.util;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.common.DN;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.common.schema.LDAPSchemaElement;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.EncryptedAttributeCacheEntry;
import com.sun.directory.dcc.core.IndexCacheEntry;
import com.sun.directory.dcc.core.NquickPool;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ReplicationRuleCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickCertificateException;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.web.admin.directory.dcc.ACI;
import com.sun.web.admin.directory.dcc.ACICache;
import com.sun.web.admin.directory.dcc.AttributeElement;
import com.sun.web.admin.directory.dcc.Certificate;
import com.sun.web.admin.directory.dcc.CertificatesCache;
import com.sun.web.admin.directory.dcc.CheckACISyntaxException;
import com.sun.web.admin.directory.dcc.CheckIPAddressException;
import com.sun.web.admin.directory.dcc.DSSearchResult;
import com.sun.web.admin.directory.dcc.IViewBeanConstants;
import com.sun.web.admin.directory.dcc.PairFormLink;
import com.sun.web.admin.directory.dcc.PartialRule;
import com.sun.web.admin.directory.dcc.PasswordPolicyCache;
import com.sun.web.admin.directory.dcc.dpcfg.DpcfgEnumWrapper;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCMastheadModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCImageField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCOptionGroup;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.naming.CommunicationException;
import javax.naming.InterruptedNamingException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.ssl.SSLException;
import javax.servlet.http.HttpSession;
import javax.swing.ImageIcon;

/**
 * Every member is static, so the debug settings, delegate, setup path and property tables below
 * are shared by all sessions that load this class, not kept per user.
 */
public class ViewBeanUtils {

    //Default value
    private static int _debugLevel = 5;
    
    /**
     * Accepted values for _debugType, tested by appendDebugLine; with any other value debug output
     * is dropped without error. DEBUG_SYSTEM_OUT routes through CCDebug.trace3 rather than writing
     * to System.out itself.
     */
    public static final int DEBUG_FILE = 0;
    public static final int DEBUG_SYSTEM_OUT = 1;
    
    /**
     * Bundle name that get18N hands to CCI18N, so message keys looked up through those CCI18N
     * objects must exist in this bundle.
     */
    public static final String RESOURCES_PATH = 
            "com.sun.web.admin.directory.dcc.resources.Resources";

    //Default value
    private static int _debugType = DEBUG_SYSTEM_OUT;
    
    /**
     * Parallel lists filled by initSharedProperties: the entry at one index in the ADS list is the
     * registry name of the server property at the same index in the other list, e.g. "ldap-port"
     * at index 0 pairs with "port". getADSPropertyForSlapyProperty depends on the two lists
     * keeping the same length and order.
     */
    private static ArrayList _sharedADSProperties;
    private static ArrayList _sharedSlapyProperties;
    
    /**
     * Optional hook installed by setDelegate; when null, user name and password lookups return
     * null and mastheads fall back to a default CCMastheadModel.
     */
    private static IViewBeanUtilsDelegate _delegate;

    /**
     * Set through setDccSetupPath; while null, getDccSetupPath substitutes a fixed path.
     */
    private static String _dccSetupPath;
    
    /**
     * Checked and unchecked values given to the CCCheckBox that createChild builds.
     */
    static final String TRUE = "true";
    static final String FALSE = "false";
    
    /**
     * Message key for the label shown in place of the empty root DSE DN; isDNRootDSE also accepts
     * its localized text as input.
     */
    public static final String ROOT_DSE_DISPLAY_REPRESENTATION =
            "general.rootdserepresentation";
    /**
     * Second message key whose localized text isDNRootDSE accepts, case-insensitively, as meaning
     * the root DSE.
     */
    public static final String ROOT_DSE_TEXT_REPRESENTATION = 
            "general.rootdserepresentation.comparison";
    
    /**
     * Replaces the JVM-wide delegate for all later calls; passing null restores the built-in
     * fallbacks.
     */
    public static void setDelegate(IViewBeanUtilsDelegate d) {
        _delegate = d;
    }
    
   public static String getRootUserName() {
        return "root";
    }

    /**
     * Comparing from the constant side makes a null uid return false instead of throwing.
     */
    public static boolean isNobody(String uid) {
        return "nobody".equals(uid);
    }

    /**
     * Returns null when no delegate is installed; getMBean then passes that null on as the agent
     * login when the session holds no stored user.
     */
    public static String getLockhartUserName() {
        String id = null;
        
        if(_delegate != null) {
            id = _delegate.getLockhartUserName();
        }

        return id;
    }

    /**
     * Reads the same "Console Manager UID" attribute that cleanUpSession removes; null when the
     * attribute is absent.
     */
    public static String getDSCCManagerUID(HttpSession session) {
        return (String)session.getAttribute("Console Manager UID");
    }

    /**
     * Returns null when no delegate is installed, mirroring getLockhartUserName; getMBean uses it
     * as the password fallback.
     */
    public static String getLockhartUserPwd() {
        String pwd = null;
        
        if(_delegate != null) {
            pwd = _delegate.getLockhartUserPwd();
        }

        return pwd;
    }
    
    /**
     * Returns the configured path when set; otherwise returns a fixed fallback and prints a notice
     * to standard output on every call until setDccSetupPath is called.
     */
    public static String getDccSetupPath() {
        String result;
        
        if (_dccSetupPath != null) {
            result = _dccSetupPath;
        } else {
            result = "/opt/SUNWdsee7/bin/dccsetup";
            System.out.println(
                    "dccsetup path undefined. Using emergency value " +
                    result);
        }
            
        return result;
    }
    
    /**
     * Returns the file name of the setup path with a trailing ".exe" removed, e.g.
     * "/a/b/dccsetup.exe" gives "dccsetup" and "/a/b/dccsetup" is returned unchanged. The suffix
     * test is case-sensitive, so ".EXE" is kept.
     */
    public static String getDccSetupCommandName() {
        String exeSuffix = ".exe";
        File file = new File(getDccSetupPath());
        String fileName = file.getName();
        
        String result;
        
        if (fileName.endsWith(exeSuffix)) {
            result = fileName.substring(
                    0, fileName.length() - exeSuffix.length());
        } else {
            result = fileName;
        }
        
        return result;
    }
    
    /**
     * Directory part of the setup path via File.getParent, which is null when the path is a bare
     * file name with no directory.
     */
    public static String getDccSetupParentPath() {
        File file = new File(getDccSetupPath());
        return file.getParent();
    }
    
    public static void setDccSetupPath(String path) {
        _dccSetupPath = path;
    }
    
    /**
     * Delegates to the installed hook when present; otherwise builds a CCPrimaryMasthead on a
     * fresh CCMastheadModel that carries only the help file name.
     */
    public static CCPrimaryMasthead createPrimaryMasthead(
        ContainerView parent, String name, String helpFileName
    ) {
        CCPrimaryMasthead result;
        
        if (_delegate != null) {
            result = _delegate.createPrimaryMasthead(
                    parent, name, helpFileName);
        } else {
            CCMastheadModel model = new CCMastheadModel();
            model.setHelpFileName(helpFileName);
            result = new CCPrimaryMasthead(parent, model, name);
        }
        
        return result;
    }
    
    /**
     * Without a delegate this falls through to createPrimaryMasthead, so the login page gets the
     * same default masthead as other pages.
     */
    public static CCPrimaryMasthead createLoginPrimaryMasthead(
        ContainerView parent, String name, String helpFileName
    ) {
        CCPrimaryMasthead result;

        if (_delegate != null) {
            result = _delegate.createLoginPrimaryMasthead(
                    parent, name, helpFileName);
        } else {
            result = ViewBeanUtils.createPrimaryMasthead(
                parent, name, helpFileName);
        }

        return result;
    }

    /**
     * Derives a page name from the class name by dropping the package and everything from the last
     * "View" on, e.g. "a.b.LoginViewBean" gives "Login". When no "View" follows the last dot the
     * fully qualified name is returned unchanged. Classes that are not RequestHandlingViewBase
     * subtypes raise IllegalArgumentException. getCCAddRemoveSelectedComponentName builds request
     * parameter names from this result.
     */
    public static String getPageName(Class view) {
        if(RequestHandlingViewBase.class.isAssignableFrom(view)) {
            String className = view.getName();
            int beginIndex = className.lastIndexOf('.');
            int endIndex = className.lastIndexOf("View");
            if(beginIndex >= 0 && endIndex > beginIndex) {
                className = className.substring(beginIndex + 1, endIndex);
            }

            String pageName = className;
            return pageName;
        } else {
            throw new IllegalArgumentException(
                    "The class is not a RequestHandlingViewBase!");
        }
    }

    /**
     * A null context falls back to the request context RequestManager holds for the current
     * thread; a new CCI18N is created on every call rather than cached.
     */
    public static CCI18N get18N(RequestContext context) {
        if(context == null) {
            context = RequestManager.getRequestContext();
        }
        
        CCI18N i18n = new CCI18N(context, RESOURCES_PATH);
        return i18n;
    }

    public static CCI18N get18N() {
        return get18N(null);
    }

    public static String getHtmlPath() {
        return "/html";
    }

    public static String getJSPPath() {
        return "/jsp";
    }

    public static String getXMLPath() {
        return "/jsp";
    }

    /**
     * Builds the key from Class.toString, which includes the "class " prefix, e.g.
     * "FILTER_KEY_class a.b.FooViewBean"; the key is per runtime class, so all instances of one
     * view bean share it.
     */
    public static String getFilterKeyForPage(Object viewBean) {
        return "FILTER_KEY_" + viewBean.getClass();
    }

    public static int getDebugLevel() {
        return _debugLevel;
    }

    public static void setDebugLevel(int debugLevel) {
        _debugLevel = debugLevel;
    }

    public static int getDebugType() {
        return _debugType;
    }

    public static void setDebugType(int debugType) {
        _debugType = debugType;
    }

    /**
     * Lower numbers mean more important lines: with the threshold at 5, a level-3 line is written
     * and a level-7 line is dropped.
     */
    public static void debug(String debugLine, int debugLevel) {
        if(debugLevel <= _debugLevel) {
            appendDebugLine(debugLine);
        }
    }

    public static void debug(String debugLine) {
        debug(debugLine, 5);
    }

    /**
     * Writes the exception text, its message, then recurses into the cause before writing this
     * exception's own stack frames, so the output reads outer header, full cause dump, then outer
     * stack. The level test is repeated at each recursion with the same level.
     */
    public static void debug(Throwable ex, int debugLevel) {
        if(debugLevel <= _debugLevel) {
            appendDebugLine(ex.toString());
            if(ex.getMessage() != null) {
                appendDebugLine("Message: " + ex.getMessage());
            }

            if(ex.getCause() != null) {
                appendDebugLine("Root Cause: ");
                debug(ex.getCause(), debugLevel);
            }

            StackTraceElement[] stack = ex.getStackTrace();
            for(int i = 0; i < stack.length; i++) {
                appendDebugLine(stack[i].toString());
            }

        }
    }

    public static void debug(Exception ex) {
        debug(ex, 5);
    }

    /**
     * Creates a throwaway exception only to capture the current stack; starting at index 1 skips
     * this method's own frame so the first line written is the caller.
     */
    public static void printStackTrace() {
        Exception ex = new Exception();
        ex.fillInStackTrace();
        StackTraceElement[] stack = ex.getStackTrace();
        for(int i = 1; i < stack.length; i++) {
            appendDebugLine(stack[i].toString());
        }

    }

    /**
     * In file mode the file is opened in append mode and closed for each line, so lines survive a
     * crash but every line costs an open; an I/O failure prints its own stack trace and does not
     * reach the caller.
     */
    private static void appendDebugLine(String debugLine) {
        if(_debugType == DEBUG_FILE) {
            try {
                FileWriter fw = new FileWriter("/tmp/debugConsole.txt", true);
                fw.write(debugLine + '\n');
                fw.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else if(_debugType == DEBUG_SYSTEM_OUT) {
            CCDebug.trace3(debugLine);
        }
    }

    /**
     * Walks the whole cause chain. Every exception after the first is introduced by a separator
     * and "Caused by:". The html flag chooses between <br /> with &nbsp; indentation and plain
     * newlines with spaces.
     */
    public static String getExceptionDisplay(Throwable ex, boolean html) {
        StringBuffer buffer = new StringBuffer();

        String lineBreak;
        String tab;

        if (html) {
            lineBreak = "<br />";
            tab = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        } else {
            lineBreak = "\n";
            tab = "     ";
        }

        boolean isRootException = true;
        while(ex != null)
        {
            if(!isRootException)
            {
                buffer.append(lineBreak + "**********" + lineBreak +
                        "Caused by:" + lineBreak);
            }

            // Each exception in the chain contributes its toString header followed by its frames,
            // one per line, prefixed with the chosen indent.
            buffer.append(ex.toString() + lineBreak);

            StackTraceElement[] ste = ex.getStackTrace();
            for (StackTraceElement stackTraceElement : ste) {
                buffer.append(tab);
                buffer.append(stackTraceElement.toString());
                buffer.append(lineBreak);
            }
            ex = ex.getCause();
            isRootException = false;
        }

        return buffer.toString();
    }

    /**
     * Reads the property from the server's own properties first; when that yields null or an empty
     * string and the name has a registry counterpart, reads the counterpart from the server's ADS
     * entry instead. For example, a missing "ldap-port" is replaced by the entry's "port". Names
     * without a counterpart, such as "ssl-enabled", come back as found. A null server yields null.
     */
    public static Object getBestEffortFirstValue(
            ServerCacheEntry server, Object property) {
        Object value = null;

        if(server != null) {
            value = getFirstValue(server.getProperties(), property);
            if(value == null || (value instanceof String &&
                    ((String)value).length() == 0)) {
                Object adsProperty = getADSPropertyForSlapyProperty(
                        property);
                if(adsProperty != null) {
                    ADSServerCacheEntry registeredServer =
                        server.getADSEntry();
                    if(registeredServer != null) {
                        value = getFirstValue(
                                registeredServer.getProperties(),
                                adsProperty);
                        
                    }
                }
            }
        }

        return value;
    }

    /**
     * Normalizes the multi-valued property shapes found in cache maps: a Collection gives its
     * first element in iterator order, a String[] gives index 0, and any other value, such as a
     * byte[], is returned as is. Empty collections, empty arrays, missing keys and a null map all
     * yield null.
     */
    public static Object getFirstValue(Map properties, Object property) {
        Object value = null;
        if(properties != null) {
            Object v = properties.get(property);
            Iterator it;
            if(v != null) {
                if(v instanceof Collection) {
                    it = ((Collection)v).iterator();
                    if(it.hasNext()) {
                        value = it.next();
                    } else {
                        value = null;
                    }
                } else if(v instanceof String[]) {
                    if(((String[])v).length > 0) {
                        value = ((String[])v)[0];
                    } else {
                        value = null;
                    }
                } else {
                    value = v;
                }
            } else {
                value = null;
            }
        }

        return value;
    }
    
    /**
     * Returns the first element in the set's own iteration order, which for a HashSet is not
     * predictable; null for a null or empty set.
     */
    public static Object getFirstValue(Set set) {
        Object o = null;
        
        if(set != null && set.size() > 0) {
            o = set.iterator().next();
        }
        
        return o;
    }

    /**
     * Builds the name tables on first use, then maps a server property name to its registry name
     * by shared index; names not in the table yield null.
     */
    private static Object getADSPropertyForSlapyProperty(Object slapyProperty) {
        Object adsProperty = null;
        if(_sharedSlapyProperties == null) {
            initSharedProperties();
        }
        int index = _sharedSlapyProperties.indexOf(slapyProperty);
        if(index != -1) {
            adsProperty = _sharedADSProperties.get(index);
        }
        return adsProperty;
    }

    /**
     * Entries must be added in matching order to both lists, since lookup relies only on
     * positions.
     */
    private static void initSharedProperties() {
        _sharedADSProperties = new ArrayList();
        _sharedADSProperties.add("port");
        _sharedADSProperties.add("secureport");
        _sharedADSProperties.add("ipath");

        _sharedSlapyProperties = new ArrayList();
        _sharedSlapyProperties.add("ldap-port");
        _sharedSlapyProperties.add("ldap-secure-port");
        _sharedSlapyProperties.add("instance-path");
    }

    /**
     * The host name is cut at its first dot, e.g. "host1.lab" becomes "host1", but that short form
     * is used only for registered servers; servers without an ADS entry get the full
     * getHostDisplay label. For registered servers the clear LDAP port is shown when it is
     * non-null, non-empty and not "0", otherwise the secure port. With showRole, roles 0 to 4 add
     * a localized word and any other role raises IllegalArgumentException.
     */
    public static String getReplicaDisplay(ReplicaCacheEntry replica,
            CCI18N i18n, boolean showRole) {
        String dn = replica.getSuffix().getDN();
        String hostName = getHostName(replica.getServer());
        int index = hostName.indexOf('.');
        if(index >= 0) {
            hostName = hostName.substring(0, index);
        }

        DSServerCacheEntry directoryServer = replica.getServer();

        String sReplica;
        if(isOrphanServer(directoryServer)) {
            String[] args = new String[] {dn,
                    getHostDisplay(directoryServer, i18n)};
            sReplica = i18n.getMessage("agreements.replica.orphan", args);
        } else {
            Object ldapPort = getBestEffortFirstValue(directoryServer,
                    "ldap-port");
            Object secureLdapPort = getBestEffortFirstValue(directoryServer,
                    "ldap-secure-port");
            if(ldapPort != null && !"".equals(ldapPort) &&
                !"0".equals(ldapPort)) {

                String[] args = new String[] {dn, hostName,
                        ldapPort.toString()};
                sReplica = i18n.getMessage("agreements.replica", args);
            } else {
                String[] args = new String[] {dn, hostName,
                    secureLdapPort.toString()};
                sReplica = i18n.getMessage("agreements.replica.secure", args);
            }
        }

        // Role codes are mapped to message keys here; getAgreementSourceServerDisplay and
        // getAgreementDestinationServerDisplay repeat the same mapping, so a new role needs all
        // three updated.
        if(showRole) {
            sReplica = sReplica + " ";
            int role = replica.getRole();
            if(role == 1) {
                sReplica = sReplica +
                        i18n.getMessage("agreements.master");
            } else if(role == 2) {
                sReplica = sReplica + i18n.getMessage("agreements.hub");
            } else if(role == 3) {
                sReplica = sReplica +
                        i18n.getMessage("agreements.consumer");
            } else if(role == 0) {
                sReplica = sReplica +
                        i18n.getMessage("agreements.standalone");
            } else if(role == 4) {
                sReplica = sReplica +
                        i18n.getMessage("agreements.orphan");
            }else {
                throw new IllegalArgumentException("Unknown " +
                        "replica role: " + role);
            }
        }

        return sReplica;
    }
    
    public static String getReplicaDisplay(
            ReplicaCacheEntry replica, CCI18N i18n) {
        return getReplicaDisplay(replica, i18n, false);
    }

    /**
     * Formats suffix DN, source label and destination label into one message; returns null when
     * either argument is null.
     */
    public static String getAgreementDisplay(
            AgreementCacheEntry agreement, CCI18N i18n) {
        String display = null;

        if(agreement != null && i18n != null) {
            String[] args = new String[] {
                agreement.getReplica().getSuffix().getDN(),
                getAgreementSourceServerDisplay(agreement, i18n),
                getAgreementDestinationServerDisplay(agreement, i18n),
                };
            display = i18n.getMessage("general.agreementdisplay", args);
        }

        return display;
    }

    /**
     * Labels the agreement's own replica using its clear port. For a consumer role the label also
     * reflects state read from the cached last load exception, not a live connection: a stopped
     * server wins over an inaccessible one. The session argument is null because isServerRunning
     * ignores it when useException is true.
     */
    public static String getAgreementSourceServerDisplay
        (AgreementCacheEntry agreement, CCI18N i18n) {
        String result = null;
        
        if(agreement != null && i18n != null) {
            ReplicaCacheEntry sourceReplica = agreement.getReplica();
            result = getHostShortDisplay(sourceReplica.getServer(), i18n,
                    false);

            result = result + " ";
            int role = sourceReplica.getRole();
            if(role == 1) {
                result = result + i18n.getMessage("agreements.master");
            } else if(role == 2) {
                result = result + i18n.getMessage("agreements.hub");
            } else if(role == 3) {
                boolean isServerRunning = isServerRunning(
                        sourceReplica.getServer(), true, null);
                boolean isServerAccessible = isServerAccessible(
                        sourceReplica.getServer());

                if(!isServerRunning) {
                    result = result +
                        i18n.getMessage("agreements.consumer.guessedstopped");
                } else if(!isServerAccessible) {
                    result = result +
                        i18n.getMessage(
                        "agreements.consumer.guessednotaccessible");
                } else {
                    result = result +
                        i18n.getMessage("agreements.consumer");
                }
            } else if(role == 0) {
                result = result +
                        i18n.getMessage("agreements.standalone");
            } else if(role == 4) {
                result = result +
                        i18n.getMessage("agreements.orphan");
            }else {
                throw new IllegalArgumentException("Unknown " +
                        "replica role: " + role);
            }
        }

        return result;
    }

    /**
     * Resolves the target replica by suffix, then labels its server with the secure port whenever
     * the agreement's auth-protocol is not "clear". Unlike the source side, no running or
     * accessibility check is made.
     */
    public static String getAgreementDestinationServerDisplay
        (AgreementCacheEntry agreement, CCI18N i18n) {
        String result = null;
        
        if(agreement != null && i18n != null) {
            ReplicaCacheEntry destinationReplica =
                     ViewBeanUtils.getTargetReplicaForAgreement(agreement);
            result = ViewBeanUtils.getHostShortDisplay(
                    destinationReplica.getServer(), i18n,
                    ViewBeanUtils.isAgreementSecure(agreement));

            result = result + " ";
            int role = destinationReplica.getRole();
            if(role == 1) {
                result = result + i18n.getMessage("agreements.master");
            } else if(role == 2) {
                result = result + i18n.getMessage("agreements.hub");
            } else if(role == 3) {
                result = result + i18n.getMessage("agreements.consumer");
            } else if(role == 0) {
                result = result + i18n.getMessage("agreements.standalone");
            } else if(role == 4) {
                result = result + i18n.getMessage("agreements.orphan");
            }else {
                throw new IllegalArgumentException("Unknown " +
                        "replica role: " + role);
            }
        }

        return result;
    }

    /**
     * Linear scan stopping at the first replica whose getReplicaID string equals id; a null set
     * yields null.
     */
    public static ReplicaCacheEntry getReplicaForID(
        String id, Set replicas)
    {
        ReplicaCacheEntry replica = null;

        if(replicas != null) {
            Iterator it = replicas.iterator();
            while (it.hasNext() && replica == null) {
                ReplicaCacheEntry currentReplica =
                    (ReplicaCacheEntry)it.next();
                String currentId =
                    ViewBeanUtils.getReplicaID(currentReplica);
                if(currentId.equals(id)) {
                    replica = currentReplica;
                }
            }
        }

        return replica;
    }

    /**
     * ID format is "<server ID>:<suffix DN>", e.g. "host1:/var/ds1:o=test" for a registered server
     * whose path is "/var/ds1". getReplicaForID matches on exactly this string.
     */
    public static String getReplicaID(ReplicaCacheEntry replica) {
        String id = null;
        
        if(replica != null) {
            DSServerCacheEntry directoryServer = replica.getServer();
            id = ViewBeanUtils.getDirectoryServerID(directoryServer) +
                ":" + replica.getSuffix().getDN();
        }

        return id;
    }

    /**
     * Linear scan stopping at the first agreement whose getAgreementID string equals id; a null
     * set yields null.
     */
    public static AgreementCacheEntry getAgreementForID(
            String id, Set agreements)
    {
        AgreementCacheEntry agreement = null;

        if(agreements != null) {
            Iterator it = agreements.iterator();
            while(it.hasNext() && agreement == null) {
                AgreementCacheEntry currentAgreement =
                        (AgreementCacheEntry)it.next();
                String currentId = getAgreementID(currentAgreement);
                if(currentId.equals(id)) {
                    agreement = currentAgreement;
                }
            }
        }

        return agreement;
    }

    /**
     * ID format is "<source replica ID> - <target replica ID>". When the target server holds no
     * replica of the suffix, getReplicaID receives null and string concatenation yields a trailing
     * "null".
     */
    public static String getAgreementID(AgreementCacheEntry agreement) {
        String agreementID = null;

        if(agreement != null) {
            ReplicaCacheEntry sourceReplica = agreement.getReplica();
            ReplicaCacheEntry destinationReplica =
                    getTargetReplicaForAgreement(agreement);
            agreementID = getReplicaID(sourceReplica) + " - " +
                    getReplicaID(destinationReplica);
        }

        return agreementID;
    }

    /**
     * Defaults to enabled; only the exact value "off" disables, so a missing "enabled" property
     * counts as enabled.
     */
    public static boolean isAgreementEnabled(AgreementCacheEntry agreement) {
        boolean isEnabled = true;

        if(agreement != null) {
            String sEnabled = (String)getFirstValue(
                    agreement.getProperties(), "enabled");
            if("off".equals(sEnabled)) {
                isEnabled = false;
            }
        }

        return isEnabled;
    }

    /**
     * Only the exact value "start" of "init-in-progress" counts as an initialization in progress.
     */
    public static boolean isInitializing(AgreementCacheEntry agreement) {
        boolean isInitializing = false;

        if(agreement != null) {
            String refresh = (String)getFirstValue(
                    agreement.getProperties(), "init-in-progress");
            if("start".equals(refresh)) {
                isInitializing = true;
            }
        }

        return isInitializing;
    }

    /**
     * Compares "update-in-progress" to "true" ignoring case; a missing value means not updating.
     */
    public static boolean isUpdating(AgreementCacheEntry agreement) {
        boolean isUpdating = false;

        if(agreement != null) {
            String updating = (String)getFirstValue(
                    agreement.getProperties(), "update-in-progress");
            if("true".equalsIgnoreCase(updating)) {
                isUpdating = true;
            }
        }

        return isUpdating;
    }

    /**
     * Codes below 900 count as critical, e.g. 899 is critical and 900 is not.
     */
    public static boolean isCriticalAgreementCode(int lastErrorCode) {
        return (lastErrorCode < 900);
    }

    public static boolean isBeingInitializedFromLDIF(ReplicaCacheEntry replica) {

        return false;
    }

    /**
     * Collects the server's replicas for which isBeingInitializedFromAgreement reports an incoming
     * agreement with "init-in-progress" set to "start".
     */
    public static Set getReplicasBeingInitializedFromAgreement(
            DSServerCacheEntry server) {
        Set replicas = new HashSet();
        Iterator it = server.getReplicas().iterator();
        while(it.hasNext()) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
            if(isBeingInitializedFromAgreement(rep)) {
                replicas.add(rep);
            }
        }
        
        return replicas;
    }

    /**
     * Stops at the first incoming agreement that reports an initialization in progress.
     */
    public static boolean isBeingInitializedFromAgreement(
            ReplicaCacheEntry replica) {
        boolean isInitializing = false;

        Set incomingAgreements = getIncomingAgreements(replica);
        Iterator it = incomingAgreements.iterator();
        while(it.hasNext() && !isInitializing) {
            AgreementCacheEntry agreement = (AgreementCacheEntry) it.next();
            if(isInitializing(agreement)) {
                isInitializing = true;
            }
        }

        return isInitializing;
    }

    /**
     * Compares target replicas by reference, so consumer must be the same cache object that
     * getTargetReplicaForAgreement returns, not an equal copy from another cache load.
     */
    public static boolean agreementExists(
            ReplicaCacheEntry supplier, ReplicaCacheEntry consumer) {
        boolean exists = false;
        Iterator it = supplier.getAgreements().iterator();
        while(it.hasNext() && !exists) {
            AgreementCacheEntry agreement = (AgreementCacheEntry)it.next();
            if(ViewBeanUtils.getTargetReplicaForAgreement(agreement) ==
                consumer) {
                exists = true;
            }
        }

        return exists;
    }

    public static String getHostShortDisplay(ServerCacheEntry directoryServer,
            CCI18N i18n) {
        return getHostShortDisplay(directoryServer, i18n, false);
    }
    
    /**
     * Appends a localized type tag to the short host label; every server that is not a
     * DSServerCacheEntry is tagged with the proxy acronym.
     */
    public static String getServerDisplayWithType(
            ServerCacheEntry server, CCI18N i18n) {
        String s = getHostShortDisplay(server, i18n);
        String type;
        if (server instanceof DSServerCacheEntry) {
            type = i18n.getMessage("general.directoryserver.achronym");
        } else {
            type = i18n.getMessage("general.proxyserver.achronym");
        }
        
        return i18n.getMessage("general.serverwithtype",
                new String[] {s, type});
    }
    
    /**
     * Servers without an ADS entry take their port from the config URL, stored as secure when the
     * scheme is "ldaps" and as clear otherwise; a malformed URL raises IllegalStateException.
     * Registered servers read both ports through getBestEffortFirstValue. With i18n, the clear
     * port is shown unless it is null, "0", or secure is requested. Without i18n, the result is
     * plain "host:port" preferring the clear port and ignoring secure: host "h", ports "389" and
     * "636", secure true gives "h:389".
     */
    public static String getHostShortDisplay(ServerCacheEntry server,
            CCI18N i18n, boolean secure) {

        String instanceDisplay = null;

        if(server != null) {
            String hostName = getHostName(server);
            Object ldapPort = null;
            Object secureLdapPort = null;
            if(ViewBeanUtils.isOrphanServer(server)) {
                String configURL = server.getConfigURL();
                try {
                    URI url = new URI(configURL);
                    if(url.getScheme().equalsIgnoreCase("ldaps")) {
                        secureLdapPort = String.valueOf(url.getPort());
                    } else {
                        ldapPort = String.valueOf(url.getPort());
                    }
                } catch(URISyntaxException x) {
                    ViewBeanUtils.debug(x);
                    throw new IllegalStateException(
                            "Incorrect url: " + configURL);
                }
            } else {
                ldapPort = getBestEffortFirstValue(server, "ldap-port");
                secureLdapPort = getBestEffortFirstValue(server, 
                        "ldap-secure-port");
            }

            if(i18n != null) {
                if(ldapPort != null && !("0".equals(ldapPort)) && !secure) {
                    String[] args = new String[] {hostName,
                            ldapPort.toString()};
                    if(ViewBeanUtils.isOrphanServer(server)) {
                        instanceDisplay = i18n.getMessage(
                                "directoryservers.orphanhostId", args);
                    } else {
                        instanceDisplay = i18n.getMessage(
                                "directoryservers.hostId", args);
                    }
                } else {
                    String[] args = new String[] {hostName,
                            secureLdapPort.toString()};
                    if(ViewBeanUtils.isOrphanServer(server)) {
                        instanceDisplay = i18n.getMessage(
                                "directoryservers.orphansecureHostId", args);
                    } else {
                        instanceDisplay = i18n.getMessage(
                                "directoryservers.secureHostId", args);
                    }
                }
            } else {
                if(ldapPort == null) {
                    instanceDisplay = hostName + ":" + secureLdapPort.toString();
                } else {
                    instanceDisplay = hostName + ":" + ldapPort.toString();
                }
            }
        }

        return instanceDisplay;
    }

    /**
     * Finds the server by ID among the given set and returns it only when it is a
     * DSServerCacheEntry; a matching proxy entry yields null.
     */
    public static DSServerCacheEntry getDirectoryServerForID(
            String id, Set directoryServers) {
        DSServerCacheEntry directoryServer = null;
        ServerCacheEntry server = getServerForID(id, directoryServers);
        if(server instanceof DSServerCacheEntry) {
            directoryServer = (DSServerCacheEntry)server;
        }

        return directoryServer;
    }

    /**
     * Same lookup as getDirectoryServerForID but keeps only DPSServerCacheEntry results.
     */
    public static DPSServerCacheEntry getProxyServerForID(
            String id, Set proxyServers) {
        DPSServerCacheEntry proxyServer = null;
        ServerCacheEntry server = getServerForID(id, proxyServers);
        if(server instanceof DPSServerCacheEntry) {
            proxyServer = (DPSServerCacheEntry)server;
        }

        return proxyServer;
    }

    /**
     * A null context yields null; otherwise the lookup uses the request's session, which
     * getSession() creates when none exists yet.
     */
    public static ServerCacheEntry getServerForID(
        String id, RequestContext rc)
    {
        ServerCacheEntry sce = null;
        if (rc != null) {
            return getServerForID(id, rc.getRequest().getSession());
        }
        return sce;
    }

    /**
     * Searches every server in the session's topology cache; yields null when the session or its
     * "Topology Cache" attribute is missing.
     */
    public static ServerCacheEntry getServerForID(
        String id, HttpSession session)
    {
        ServerCacheEntry sce = null;
        TopologyCache cache = getTopologyCache(session);
        if (cache != null) {
            sce = getServerForID(id, cache.getAllServers());
        }
        return sce;
    }

    /**
     * Matches servers by their localized getHostDisplay label, so the result depends on the locale
     * of i18n.
     */
    public static ServerCacheEntry getServerForName(
        String name, HttpSession session, CCI18N i18n)
    {
        ServerCacheEntry sce = null;
        TopologyCache cache = getTopologyCache(session);
        if (cache != null) {
            sce = getServerForName(name, cache.getAllServers(), i18n);
        }
        return sce;
    }

    /**
     * Linear scan comparing id to getServerID of each element and stopping at the first match; the
     * set must be non-null.
     */
    public static ServerCacheEntry getServerForID(
            String id, Set servers) {
        ServerCacheEntry server = null;

        Iterator it = servers.iterator();
        while(it.hasNext() && server == null) {
            ServerCacheEntry currentServer = (ServerCacheEntry)it.next();
            String currentId = getServerID(currentServer);
            if(currentId.equals(id)) {
                server = currentServer;
            }
        }

        return server;
    }

    /**
     * Compares name to each server's getHostDisplay text, so two servers producing the same label
     * cannot be told apart and the first one iterated wins.
     */
    public static ServerCacheEntry getServerForName(
            String name, Set servers, CCI18N i18n) {
        ServerCacheEntry server = null;

        Iterator it = servers.iterator();
        while(it.hasNext() && server == null) {
            ServerCacheEntry currentServer = (ServerCacheEntry)it.next();
            String serverName = getHostDisplay(currentServer, i18n);
            if(name.equals(serverName)) {
                server = currentServer;
            }
        }

        return server;
    }

    public static String getDirectoryServerID(
            ServerCacheEntry directoryServer) {
        return getServerID(directoryServer);
    }

    public static String getProxyServerID(
            ServerCacheEntry proxyServer) {
        return getServerID(proxyServer);
    }
    
    /**
     * Elements that are not ServerCacheEntry objects are skipped; servers with equal IDs collapse
     * into one set entry.
     */
    public static Set serverSetToServerIdSet(Set serverCacheEntries) {
        Set memberIds = new HashSet();
        
        if (serverCacheEntries != null) {
            Iterator iterator = serverCacheEntries.iterator();
            
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof ServerCacheEntry) {
                    ServerCacheEntry sce = (ServerCacheEntry) o;
                    memberIds.add(getServerID(sce));
                }
            }
        }
        
        return memberIds;
    }

    /**
     * Servers without an ADS entry are identified by their config URL; registered ones by
     * "<hostname>:<path>", e.g. "host1:/var/ds1", with the host from the ADS entry and the path
     * from getPath. This is the string every getServerForID variant compares against.
     */
    public static String getServerID(ServerCacheEntry server) {
        String id = null;
        
        if(server != null) {
            if(isOrphanServer(server)) {
                id = server.getConfigURL();
            } else {
                String hostName = getHostName(server);
                String path = getPath(server);
                id = hostName + ":" + path;
            }
        }

        return id;
    }
    
    /**
     * Same "<host>:<path>" format as the registered-server branch of
     * getServerID(ServerCacheEntry), for building an ID before a cache entry exists.
     */
    public static String getServerID(String hostName, String path) {
        return hostName + ":" + path;
    }

    /**
     * Turns display labels back into server IDs through getServerForName; a label that matches no
     * server adds a null ID to the result.
     */
    public static Set getMemberIdsFromNames(
        Set names, HttpSession session, CCI18N i18n)
    {
        Set ids = new HashSet();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            ServerCacheEntry sce = getServerForName(name, session, i18n);
            String id = getServerID(sce);
            ids.add(id);
        }

        return ids;
    }

    /**
     * Any auth-protocol other than "clear", compared ignoring case, counts as secure; a missing
     * value counts as not secure.
     */
    public static boolean isAgreementSecure(AgreementCacheEntry agreement) {
        String transport = (String)getFirstValue(agreement.getProperties(),
                "auth-protocol");
        boolean isSSL = false;
        if(transport != null) {
            isSSL = !transport.equalsIgnoreCase("clear");
        }
        return isSSL;
    }
    
    /**
     * Looks at the include list first; when it is missing, empty or a single empty string, the
     * exclude list decides instead. For example, include {""} with exclude {"cn"} is partial,
     * while both lists missing is not.
     */
    public static boolean isPartial(AgreementCacheEntry agreement) {
        String[] value = (String[]) agreement.getProperties()
                                         .get("repl-fractional-include-attr");
        if ((value == null) || (value.length == 0) || ((value.length == 1) && value[0].equals(""))) {
            value = (String[]) agreement.getProperties()
                                    .get("repl-fractional-exclude-attr");
        }

        boolean isPartial = (value != null) && (value.length > 0);

        if (isPartial && (value.length == 1)) {
            isPartial = (value[0].length() != 0);
        }

        return isPartial;
    }

    /**
     * For a server without a registry entry, this returns whether its URL is not ldaps. For other
     * servers it is true when ldap-port parses to a positive int, and an unparseable value counts
     * as disabled.
     */
    public static boolean isNonSecureLDAPEnabled(DSServerCacheEntry server) {
        boolean isEnabled = false;
        if(isOrphanServer(server)) {
            isEnabled = !isOrphanSecure(server);
        } else {
            Object property = getBestEffortFirstValue(server, "ldap-port");
            if(property != null) {
                // The cast assumes a String value; parse failures fall into the empty catch and
                // leave the port disabled.
                String port = (String)property;

                try {
                    int v = Integer.parseInt(port);
                    if(v > 0) {
                        isEnabled = true;
                    }
                } catch(NumberFormatException nfe) {}
            }
        }

        return isEnabled;
    }

    /**
     * For a server without an ADS entry, any stored "ldap-secure-port" counts as SSL configured;
     * for registered servers "ssl-enabled" must equal "on" exactly, case-sensitive.
     */
    public static boolean isSSLConfigured(ServerCacheEntry server) {
        boolean isSSLConfigured;
        if(isOrphanServer(server)) {
            Object secureLdapPort = getBestEffortFirstValue(server,
                    "ldap-secure-port");
            isSSLConfigured = secureLdapPort != null;
        } else {
            Object property = getBestEffortFirstValue(server, "ssl-enabled");
            if(property != null) {
                String sslConfigured = (String)property;
                isSSLConfigured = sslConfigured.equals("on");
            } else {
                isSSLConfigured = false;
            }
        }
        return isSSLConfigured;
    }

    /**
     * Reads only the server's own properties, with no fallback to the ADS entry.
     */
    public static String getCertificateInUse(ServerCacheEntry server) {
        String certID = (String)getFirstValue(server.getProperties(),
                "ssl-rsa-cert-name");
        return certID;
    }

    /**
     * Accepts the port as an Integer or a String; a non-numeric String raises
     * NumberFormatException here, whereas isNonSecureLDAPEnabled treats it as disabled.
     */
    public static boolean isLDAPPortEnabled(DSServerCacheEntry server) {
        boolean isLDAPPortEnabled = false;

        Object port = getBestEffortFirstValue(server, "ldap-port");
        if(port != null) {
            if(port instanceof Integer) {
                isLDAPPortEnabled = (((Integer)port).intValue() > 0);
            } else if(port instanceof String) {
                isLDAPPortEnabled = (Integer.parseInt((String)port) > 0);
            }
        }

        return isLDAPPortEnabled;
    }

    /**
     * Builds the label that getServerForName later matches. Servers without an ADS entry show the
     * port from their config URL with a secure or non-secure label by scheme. For registered
     * servers the ADS server is always labelled with its clear port; others show the clear port
     * when it is non-null, not "0" and non-empty, otherwise the secure port.
     */
    public static String getHostDisplay(ServerCacheEntry server, CCI18N i18n) {
        String instanceId = null;
        if (server != null) {
            String hostName = getHostName(server);
            if(isOrphanServer(server)) {
                String port = String.valueOf(getPortOfOrphan(server));
                String[] args = new String[] {hostName, port};
                if(isOrphanSecure(server)) {
                    instanceId = i18n.getMessage(
                            "directoryservers.orphansecure.hostId", args);
                } else {
                    instanceId = i18n.getMessage(
                            "directoryservers.orphannonsecure.hostId", args);
                }
            } else {
                String ldapPort = (String)getBestEffortFirstValue(server,
                        "ldap-port");
                String secureLdapPort = (String)getBestEffortFirstValue(server,
                        "ldap-secure-port");
                if(isADSServer(server)) {
                    String[] args = new String[] {hostName, ldapPort};
                    instanceId = i18n.getMessage("directoryservers.cdsHostId",
                            args);
                } else if(ldapPort != null && !"0".equals(ldapPort) &&
                        !"".equals(ldapPort)) {
                    String[] args = new String[] {hostName, ldapPort};
                    instanceId = i18n.getMessage("directoryservers.hostId",
                            args);
                } else {
                    String[] args = new String[] {hostName, secureLdapPort};
                    instanceId = i18n.getMessage("directoryservers.secureHostId",
                            args);
                }
            }
        }

        return instanceId;
    }

    /**
     * Always shows a secure port. The ADS server is tested first; the orphan branch takes its port
     * from the config URL instead of the secure-port property.
     */
    public static String getDestinationHostDisplaySecure(
            DSServerCacheEntry directoryServer, CCI18N i18n) {
        String instanceId = null;

        if(directoryServer != null) {
            String hostName = ViewBeanUtils.getHostName(directoryServer);
            Object secureLdapPort = getBestEffortFirstValue(directoryServer,
                    "ldap-secure-port");
            if(isADSServer(directoryServer)) {
                String[] args = new String[] {hostName,
                        secureLdapPort.toString()};
                instanceId = i18n.getMessage(
                        "directoryservers.destinationsecurecdsHostId", args);
            } else if(isOrphanServer(directoryServer)) {
                String port = String.valueOf(getPortOfOrphan(directoryServer));
                String[] args = new String[] {hostName, port};
                instanceId = i18n.getMessage(
                        "directoryservers.orphansecure.hostId", args);
            } else {
                String[] args = new String[] {hostName,
                        secureLdapPort.toString()};
                instanceId = i18n.getMessage("directoryservers.secureHostId",
                        args);
            }
        }

        return instanceId;
    }

    /**
     * Opens a new context through the session's DirContextCache with the value 4000 passed as its
     * last argument; the session must hold "Dir Context Cache".
     */
    public static DirContext createDirContext(String ldapURL,
            String dn, String password, HttpSession session)
        throws NamingException
    {
        return ViewBeanUtils.getDirContextCache(session).createDirContext(
                ldapURL, dn, password, 4000);
    }

    /**
     * Probes the server by opening and closing a context; returns the NamingException message on
     * failure and null on success or for a null server.
     */
    public static String getServerError(ServerCacheEntry server,
            HttpSession session) {
        String error = null;
        if(server != null) {
            try {
                DirContext context = ViewBeanUtils.getDirContextCache(
                        session).createDirContext(server);
                context.close();
            } catch(NamingException ne) {
                error = ne.getMessage();
            }
        }

        return error;
    }

    /**
     * With useException the answer comes from the cached last load exception, with no network
     * traffic: no exception means running, a NamingException cause is judged by
     * isStoppedNamingException, and other causes mean running unless the error code is
     * ERROR_SERVER_UNREACHABLE. Without it, a live connection is attempted through the session's
     * DirContextCache. A null server is reported as not running.
     */
    public static boolean isServerRunning(ServerCacheEntry server,
            boolean useException, HttpSession session) {
        boolean returnValue = false;
        if (server != null) {
            if (useException) {
                ServerCacheException ex = server.getLastLoadException();
                if (ex == null) {
                    returnValue = true;
                } else {
                    Throwable cause = ex.getCause();
                    if (cause != null && cause instanceof NamingException) {
                        returnValue = !isStoppedNamingException((NamingException) cause);
                    } else {
                        //1: server stopped
                        returnValue = ex.getErrorCode() != ServerCacheException.ERROR_SERVER_UNREACHABLE;
                    }
                }
            } else {
                try {
                    DirContext context = ViewBeanUtils.getDirContextCache(
                            session).createDirContext(server);
                    returnValue = true;
                    context.close();
                } catch(NamingException ne) {
                    returnValue = !isStoppedNamingException(ne);
                }
            }
        }

        return returnValue;
    }

    /**
     * When the cached state says inaccessible, reloads the server through the topology cache once
     * and asks again; the reload updates the cached entry as a side effect.
     */
    public static boolean isServerAccessible(ServerCacheEntry server,
            HttpSession session) {
        boolean accessible = isServerAccessible(server);
        if(!accessible) {
            TopologyCache tc = ViewBeanUtils.getTopologyCache(session);
            if(tc != null) {
                tc.loadServer(server);
                accessible = isServerAccessible(server);
            }
        }

        return accessible;
    }

    /**
     * Binds with null DN and password, so the probe tests reachability rather than credentials;
     * failures are judged by isStoppedNamingException.
     */
    public static boolean isServerRunning(String ldapURL, HttpSession session) {
        boolean isServerRunning = false;
        try {
            DirContextCache cache = ViewBeanUtils.getDirContextCache(session);
            DirContext context = cache.createDirContext(ldapURL, null,
                    null, 4000);
            isServerRunning = true;
            context.close();
        } catch(NamingException ne) {
            isServerRunning = !isStoppedNamingException(ne);
        }
        
        return isServerRunning;
    }

    /**
     * Judges from the cached last load exception only: no exception, or an exception with an error
     * code other than authentication failure, unreachable or incompatible, counts as accessible.
     */
    public static boolean isServerAccessible(ServerCacheEntry server) {
        boolean returnValue = false;
        if(server != null) {
            ServerCacheException ex = server.getLastLoadException();
            if(ex == null) {
                returnValue = true;
            } else {
                //2: inaccessible, 1: stopped, 3: incompatible
                returnValue = ex.getErrorCode() != ServerCacheException.ERROR_AUTHENTICATION_FAILURE &&
                    ex.getErrorCode() != ServerCacheException.ERROR_SERVER_UNREACHABLE &&
                    ex.getErrorCode() != ServerCacheException.ERROR_SERVER_INCOMPATIBLE;
            }
        }

        return returnValue;
    }

    /**
     * Live check: opens a context and reads the attributes of cn=config; a non-empty result means
     * accessible, and any NamingException is traced and reported as inaccessible.
     */
    public static boolean isServerAccessible(ServerCacheEntry server,
            DirContextCache dirContextCache) {
        boolean isServerAccessible = false;
        if(server != null && dirContextCache != null) {
            try {
                DirContext context = dirContextCache.createDirContext(server);
                Attributes attrs = context.getAttributes("cn=config");
                if(attrs.size() > 0) {
                    isServerAccessible = true;
                } else {
                    isServerAccessible = false;
                }
                dirContextCache.releaseDirContext(context);
            } catch(NamingException ne) {
                CCDebug.trace3("server is inaccessible", ne);
            }
        }

        return isServerAccessible;
    }

    /**
     * True only when the cached last load exception carries ERROR_SERVER_INCOMPATIBLE.
     */
    public static boolean isServerIncompatible(ServerCacheEntry server) {
        boolean returnValue = false;
        if(server != null) {
            ServerCacheException ex = server.getLastLoadException();
            if(ex == null) {
                returnValue = false;
            } else {
                //3: server incompatible
                returnValue = ex.getErrorCode() == ServerCacheException.ERROR_SERVER_INCOMPATIBLE;
            }
        }

        return returnValue;
    }
    
    /**
     * True when the server's ADS entry has "servertype" equal to "ADS", case-sensitive; servers
     * without an ADS entry are never ADS servers.
     */
    public static boolean isADSServer(ServerCacheEntry server) {
        boolean isADSServer = false;
        if(server != null) {
            ADSServerCacheEntry adsServer = server.getADSEntry();
            if(adsServer != null) {
                Object value = getFirstValue(adsServer.getProperties(), "servertype");
                if(value != null) {
                    isADSServer = value.equals("ADS");
                }
            }
        }
        
        return isADSServer;
    }

    /**
     * A server counts as an orphan when it has no ADS entry; a null server is not an orphan.
     */
    public static boolean isOrphanServer(ServerCacheEntry server) {
        boolean orphan = false;
        if (server != null) {
            orphan = (server.getADSEntry() == null);
        }
        return orphan;
    }

    public static boolean isReplicated(ReplicaCacheEntry replica) {
        boolean replicated = false;
        if (replica != null) {
            //0: standalone
            replicated = (replica.getRole() != ReplicaCacheEntry.ROLE_STANDALONE);
        }
        return replicated;
    }
    
    /**
     * Only the exact mode "disabled" turns access off; a missing mode counts as enabled.
     */
    public static boolean isReplicaAccessEnabled(ReplicaCacheEntry replica) {
        boolean isSuffixEnabled = false;
        if(replica != null) {
            isSuffixEnabled =
                !"disabled".equals(
                getFirstValue(replica.getProperties(), "mode"));
        }

        return isSuffixEnabled;
    }

    /**
     * True only when "read-write-mode" is exactly "read-only"; isFrozen checks the same property
     * for "frozen".
     */
    public static boolean isReadOnly(ServerCacheEntry server) {
        boolean ro = false;
        if (server != null) {
            ro = ("read-only".equals(getFirstValue(server.getProperties(), "read-write-mode")));
        }

        return ro;
    }

    /**
     * True as soon as one replica of the suffix has at least one replication rule.
     */
    public static boolean isPriorityOnSuffix(SuffixCacheEntry suffix) {
        boolean isPriority = false;

        if(suffix != null) {
            Iterator it = suffix.getReplicas().iterator();
            while(it.hasNext() && !isPriority) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
                isPriority = rep.getReplicationRules().size() > 0;
            }
        }

        return isPriority;
    }

    public static boolean isFrozen(ServerCacheEntry server) {
        boolean f = false;
        if (server != null) {
            f = ("frozen".equals(getFirstValue(server.getProperties(), "read-write-mode")));
        }

        return f;
    }

    /**
     * Roles 1 and 2 count as suppliers; the replica must be non-null.
     */
    public static boolean isSupplier(ReplicaCacheEntry replica) {
        int role = replica.getRole();

        //1: master, 2: hub
        return role == 1 ||
                role == 2;
    }

    /**
     * Compares parsed DN objects through DN.equals rather than raw strings; two nulls are equal
     * and a single null is unequal to anything.
     */
    public static boolean areDNsEqual(String dn1, String dn2) {
        boolean areEqual = false;
        if(dn1 != null) {
            if(dn2 != null) {
                DN theDN1 = new DN(dn1);
                DN theDN2 = new DN(dn2);
                areEqual = theDN1.equals(theDN2);
            }
        } else {
            areEqual = (dn2 == null);
        }

        return areEqual;
    }

    /**
     * Returns the first suffix whose DN is equal to suffixDn by areDNsEqual; the set must be
     * non-null.
     */
    public static SuffixCacheEntry getSuffixCacheEntryForDn(
            String suffixDn, Set suffixes) {
        SuffixCacheEntry suffix = null;
        Iterator it = suffixes.iterator();
        while(it.hasNext() && suffix == null) {
            SuffixCacheEntry currentSuffix = (SuffixCacheEntry)it.next();
            if(areDNsEqual(suffixDn, currentSuffix.getDN())) {
                suffix = currentSuffix;
            }
        }

        return suffix;
    }

    public static boolean isLDAPReferral(String ldapReferral) {
        boolean isReferral = false;

        if(ldapReferral != null) {
            isReferral = ldapReferral.indexOf("ldap") == 0;
            if(isReferral) {
                isReferral = isURL(ldapReferral);
            }
        }

        return isReferral;
    }

    /**
     * Any string java.net.URI accepts counts, including relative ones such as "abc".
     */
    public static boolean isURL(String url) {
        boolean isURL = false;
        if(url != null) {
            try {
                URI uri = new URI(url);
                isURL = true;
            } catch(URISyntaxException use) {
            }
        }

        return isURL;
    }

    /**
     * Plain case-sensitive string equality; referral1 must be non-null.
     */
    public static boolean areReferralsEqual(
            String referral1, String referral2) {
        return referral1.equals(referral2);
    }

    /**
     * Searches the session's topology cache; yields null when the cache is missing or no group has
     * that exact name.
     */
    public static ServerGroupCacheEntry getServerGroupByName(
            String name, HttpSession session) {
        ServerGroupCacheEntry sgce = null;
        TopologyCache cache = getTopologyCache(session);
        if (cache != null) {
            Set groups = cache.getAllServerGroups();
            sgce = getServerGroupByName(name, groups);
        }
        return sgce;
    }
    
    public static ServerGroupCacheEntry getServerGroupByName(
            String name, RequestContext rc) {
        ServerGroupCacheEntry sgce = null;
        TopologyCache cache = getTopologyCache(rc);
        if (cache != null) {
            Set groups = cache.getAllServerGroups();
            sgce = getServerGroupByName(name, groups);
        }
        return sgce;
    }

    /**
     * Exact, case-sensitive name match; the first matching group in iteration order wins.
     */
    public static ServerGroupCacheEntry getServerGroupByName(String name,
            Set serverGroups) {
        ServerGroupCacheEntry serverGroup = null;

        Iterator it = serverGroups.iterator();
        while(it.hasNext() && serverGroup == null) {
            ServerGroupCacheEntry currentServerGroup = 
                (ServerGroupCacheEntry)it.next();
            if(currentServerGroup.getName().equals(name)) {
                serverGroup = currentServerGroup;
            }
        }

        return serverGroup;
    }

    /**
     * With isDS true keeps DSServerCacheEntry members; with false keeps every member that is not
     * one.
     */
    public static Set getMembers(ServerGroupCacheEntry group, boolean isDS) {
        Set members = new HashSet();
        Iterator it = group.getMembers().iterator();
        while (it.hasNext()) {
            Object server = it.next();
            if (server instanceof DSServerCacheEntry == isDS) {
                members.add(server);
            }
        }
        
        return members;
    }

    /**
     * Returns null, not an empty set, when the server belongs to no group; names come back sorted
     * by the TreeSet.
     */
    public static SortedSet getServerGroupNamesForServer(
            ServerCacheEntry server, Set serverGroups) {
        SortedSet serverGroupNamesForServer = null;

        Iterator it = serverGroups.iterator();
        while(it.hasNext()) {
            ServerGroupCacheEntry currentServerGroup =
                (ServerGroupCacheEntry)it.next();
            Set members = currentServerGroup.getMembers();

            if(members != null) {
                if(members.contains(server)) {
                    if(serverGroupNamesForServer == null) {
                        serverGroupNamesForServer = new TreeSet();
                    }
                    serverGroupNamesForServer.add(currentServerGroup.getName());
                }
            }
        }

        return serverGroupNamesForServer;
    }

    public static SortedSet getServerGroupNames(Set serverGroups) {
        SortedSet serverGroupNames = new TreeSet();

        Iterator it = serverGroups.iterator();
        while(it.hasNext()) {
            ServerGroupCacheEntry serverGroup =
                (ServerGroupCacheEntry)it.next();
            serverGroupNames.add(serverGroup.getName());
        }

        return serverGroupNames;
    }

    /**
     * Picks the replica on the agreement's target server whose suffix is the same cache object as
     * the source replica's suffix; null when the target holds no such replica.
     */
    public static ReplicaCacheEntry getTargetReplicaForAgreement(
            AgreementCacheEntry agreement) {
        ReplicaCacheEntry targetReplica = null;
        Iterator it = agreement.getTargetServer().getReplicas().iterator();
        while(it.hasNext() && targetReplica == null) {
            ReplicaCacheEntry r = (ReplicaCacheEntry)it.next();
            if(r.getSuffix() ==
                    agreement.getReplica().getSuffix()) {
                targetReplica = r;
            }
        }

        return targetReplica;
    }

    /**
     * Returns the first replica on the server whose suffix DN is equal to dn by areDNsEqual, or
     * null.
     */
    public static ReplicaCacheEntry getReplicaForDn(
            DSServerCacheEntry server, String dn) {
        ReplicaCacheEntry replica = null;
        Iterator it = server.getReplicas().iterator();
        while(it.hasNext() && replica == null) {
            ReplicaCacheEntry currentReplica = (ReplicaCacheEntry)it.next();
            String currentDN = currentReplica.getSuffix().getDN();
            if(areDNsEqual(dn, currentDN)) {
                replica = currentReplica;
            }
        }

        return replica;
    }

    /**
     * Seeds the name from the first element of explodeDN(true), cut at its first backslash, or
     * "DB" when it starts with one. It then appends -1, -2, ... until no replica on the server has
     * that "db-name". If the seed is "test" and "test" and "test-1" are taken, the result is
     * "test-2".
     */
    public static String getNewDbName(DSServerCacheEntry server,
            String suffixDn) {

        String dbName = "";

        DN theDN = new DN(suffixDn);
        String rdn = theDN.explodeDN(true)[0];
        int escapedCharPos = rdn.indexOf("\\");
        if(escapedCharPos != -1) {
            if(escapedCharPos == 0) {
                rdn = "DB";
            } else {
                rdn = rdn.substring(0, escapedCharPos);
            }
        }

        dbName = rdn;

        boolean exists = true;
        int index = 1;
        String originalDbName = dbName;
        while(exists) {
            Iterator it = server.getReplicas().iterator();
            boolean found = false;
            while(!found && it.hasNext()) {
                ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
                found = dbName.equals(
                        getFirstValue(replica.getProperties(), "db-name"));
            }
            exists = found;
            if(exists) {
                dbName = originalDbName + "-" + index;
                index++;
            }
        }

        return dbName;
    }
    
    /**
     * Requires a non-null, non-blank value whose characters are all at most 127, so "hôte" fails.
     */
    public static boolean isValidHostValue(String hostValue) {
        boolean isValid = hostValue != null;
        if(isValid) {
            isValid = hostValue.trim().length() > 0;
        }
        if (isValid) {
            for (int i = 0; i < hostValue.length() && isValid; i++) {
                char c = hostValue.charAt(i);
                if (c > 127) {
                    isValid = false;
                }
            }
        }
        
        return isValid;
    }

    /**
     * Dispatches on shape: text with both ':' and '.' goes to the mixed checker, ':' alone to the
     * IPv6 checker, anything else to the IPv4 checker. The "FFFF" test is case-sensitive, but both
     * mixed forms reach the same checker. The address must be non-null.
     */
    public static void checkIPAdress(String ipAdress)
            throws CheckIPAddressException {
        
        if (isIPv4CompatibleAddress(ipAdress) || isIPv4MappedIPv6Address(ipAdress)) {
            checkIPv4IPv6Address(ipAdress);
        } else if (isIPv6Address(ipAdress)) {
            checkIPv6Address(ipAdress);
        } else {
            checkIPv4Address(ipAdress);
        }
    }
    
    private static boolean isIPv4CompatibleAddress(String ipAdress) {
        return ( ((ipAdress.indexOf(":") != -1) && 
                (ipAdress.indexOf(".") != -1)) &&
                ((ipAdress.indexOf("FFFF") == -1)));
    }
    
    private static boolean isIPv4MappedIPv6Address(String ipAdress) {
        return ( ((ipAdress.indexOf(":") != -1) &&
                (ipAdress.indexOf(".") != -1)) &&
                ((ipAdress.indexOf("FFFF") != -1)));
    }
    
    private static boolean isIPv6Address(String ipAdress) {
        return (ipAdress.indexOf(':') != -1);
    }
    
    //Error codes: 0 IPv4 problem, 1 IPv6 problem, 2 IPv4/IPv6 problem
    private static void checkIPv6Address(String ipAddr) throws CheckIPAddressException {
        StringTokenizer checker = new StringTokenizer(ipAddr, ":");
        int position = ipAddr.indexOf("::");
        if ((position != -1) && (ipAddr.substring(position+1).indexOf("::") != -1)) {
            throw new CheckIPAddressException(1, null);
        }
        if ((ipAddr.startsWith(":") && (!ipAddr.startsWith("::"))) ||
            (ipAddr.endsWith(":") && (!ipAddr.endsWith("::")))) {
            throw new CheckIPAddressException(1, null);
        }
        if ((position != -1) && ((checker.countTokens() == 0) || 
                (checker.countTokens() >= 8))) {
            throw new CheckIPAddressException(1, null);
        }
        if ((position == -1) && (checker.countTokens() != 8)) {
            throw new CheckIPAddressException(1, null);
        }
        
        while (checker.hasMoreElements()) {
            String ipAddrComponent = (String)checker.nextElement();
            try {
                char [] source = ipAddrComponent.toCharArray();
                if (source.length > 4) {
                    throw new CheckIPAddressException(1, null);
                }
                for (int i=0;i<source.length;i++) {
                    char c = source[i];
                    if (!(Character.isDigit(c)) &&
                        ((!(Character.isLetter(c))) || 
                            ((c > 'f') || (c < 'a')) &&
                            ((c > 'F') || (c < 'A')))) {
                        throw new CheckIPAddressException(1, null);
                    }
                }
            } catch(Exception e) {
                throw new CheckIPAddressException(1, e);
            }
        }
    }
    
    private static void checkIPv4IPv6Address(String ipAddr)
            throws CheckIPAddressException {
        StringTokenizer checkerDot = new StringTokenizer(ipAddr, ".");
        StringTokenizer checkerColon = new StringTokenizer(ipAddr, ":");
        
        if (checkerDot.countTokens() != 4) {
            throw new CheckIPAddressException(2, null);
        }
        
        if (ipAddr.lastIndexOf(":") >= ipAddr.indexOf(".")) {
            throw new CheckIPAddressException(2, null);
        }
        
        int position = ipAddr.indexOf("::");
        if ((position != -1) && (ipAddr.substring(position+1).indexOf("::") != -1)) {
            throw new CheckIPAddressException(2, null);
        }
        if (((position != -1) && (checkerColon.countTokens() > 6)) ||
                ((position == -1) && (checkerColon.countTokens() != 7))) {
            throw new CheckIPAddressException(2, null);
        }
        
        if ((ipAddr.startsWith(":") && (!ipAddr.startsWith("::"))) ||
            (ipAddr.endsWith("."))) {
            throw new CheckIPAddressException(2, null);
        }
        
        String ipAddrComponent = "";
        String hexaValue = null;
        
        while (checkerColon.hasMoreElements()) {
            ipAddrComponent = (String)checkerColon.nextElement();
            if (checkerColon.hasMoreElements()) {
                if (ipAddrComponent.equals("*")) {
                    throw new CheckIPAddressException(2, null);
                } else {
                    if (!ipAddrComponent.equals("*")) {
                        try {
                            hexaValue = "0x" +  ipAddrComponent;
                            int intValue = -1;

                            if (checkerColon.hasMoreElements()) {
                                intValue = Integer.decode(hexaValue).intValue();
                            }

                            if ((intValue != 0) && (intValue != 65535) && 
                                    checkerColon.hasMoreElements()) {
                                throw new CheckIPAddressException(2, null);
                            }

                            if ((intValue == 65535) && checkerColon.hasMoreElements()) {
                                String decimalPart = (String) checkerColon.nextElement();
                                if (checkerColon.hasMoreElements()) {
                                    throw new CheckIPAddressException(2, null);
                                }
                                ipAddrComponent = decimalPart;
                            }
                        } catch (Exception e) {
                            throw new CheckIPAddressException(1, e);
                        }
                    }
                }
            }
        }
        
        // The last colon group is the dotted part, which gets the same checks as a plain IPv4
        // address.
        checkIPv4Address(ipAddrComponent);
    }
    
    private static void checkIPv4Address(String ipAddr) throws CheckIPAddressException {
        StringTokenizer checker = new StringTokenizer(ipAddr, ".");
        if ((checker.countTokens() != 4) || 
            (ipAddr.startsWith(".")) || (ipAddr.endsWith("."))) {
            throw new CheckIPAddressException(0, null);
        }
        
        while (checker.hasMoreElements()) {
            String ipAddrComponent = (String)checker.nextElement();
            if (!ipAddrComponent.equals("*")) {
                try {
                    int i = Integer.parseInt(ipAddrComponent);
                    if (i > 255) {
                        throw new CheckIPAddressException(0, null);
                    }
                } catch (Exception e) {
                    throw new CheckIPAddressException(0, null);
                }
            }
        }
    }

    /**
     * Only checks for a non-null, non-blank value; nothing is checked on disk.
     */
    public static boolean isValidPath(String path) {
        boolean isValid = path != null;
        if(isValid) {
            isValid = path.trim().length() > 0;
        }

        return isValid;
    }
    
    /**
     * Null is rejected before DN.isDN is consulted.
     */
    public static boolean isDN(String dn) {
        boolean isDN = dn != null;
        if (isDN) {
            isDN = DN.isDN(dn);
        }
        
        return isDN;
    }

    public static boolean isValidUID(String uid) {
        boolean isValidUID = uid != null;
        if(isValidUID) {
            isValidUID = uid.trim().length() > 0;
        }

        return isValidUID;
    }

    public static OptionList createRegisteredServersOptionList
        (RequestContext context)
    {
        return createRegisteredServersOptionList(context, null);
    }
    
    public static OptionList createRegisteredServersOptionList
        (RequestContext context, String type)
    {
        return createRegisteredServersOptionList(context, type, false);
    }
    
    /**
     * The type "DS" or "DPS" selects that kind of server; any other type, including null, lists
     * all servers. A missing topology cache gives an empty list.
     */
    public static OptionList createRegisteredServersOptionList
        (RequestContext context, String type, boolean showStatus)
    {
        Set servers = null;
        TopologyCache cache = getTopologyCache(context);
        if (cache != null) {
            if ("DS".equals(type)) {
                servers = cache.getAllDSServers();
            } else if ("DPS".equals(type)) {
                servers = cache.getAllDPSServers();
            } else {
                servers = cache.getAllServers();
            }
        }
        return createServersOptionList(context, servers, showStatus);
    }
    
    /**
     * Unlike getTopologyCache(HttpSession) there is no null guard: rc must be non-null, and
     * getSession() creates a session when none exists.
     */
    public static TopologyCache getTopologyCache(RequestContext rc) {
        HttpSession session = rc.getRequest().getSession();
        return (TopologyCache) session.getAttribute("Topology Cache");
    }

    public static OptionList createServersOptionList(RequestContext context,
            Set servers) {
        return createServersOptionList(context, servers, false);
    }

    public static OptionList createServersOptionList(RequestContext context,
            Set servers, boolean showStatus) {
        return createServersOptionList(context, servers, showStatus, false);
    }
    
    /**
     * Leaves out servers without an ADS entry and the ADS server. Labels are sorted through a
     * TreeSet and mapped to server IDs, so servers producing the same label collapse into one
     * option holding the ID of the last one seen. With showStatus, a stopped or inaccessible
     * server's label is wrapped in a status message judged from cached load errors. Null servers
     * or context give an empty list.
     */
    public static OptionList createServersOptionList(RequestContext context,
            Set servers, boolean showStatus, boolean showType) {
        TreeSet orderedInstanceDisplay = new TreeSet();
        HashMap hm = new HashMap();

        if(servers != null && context != null) {

            Iterator it = servers.iterator();
            CCI18N i18n = ViewBeanUtils.get18N(context);

            while(it.hasNext()) {
                ServerCacheEntry server = (ServerCacheEntry)it.next();
                if(!ViewBeanUtils.isOrphanServer(server) &&
                        !ViewBeanUtils.isADSServer(server)) {
                    String display;
                    if (!showType) {
                        display = ViewBeanUtils.getHostShortDisplay(
                        server, i18n);
                    } else {
                        display = getServerDisplayWithType(server, i18n);
                    }
                    if(showStatus) {
                        if(!ViewBeanUtils.isServerRunning(server, true,
                                context.getRequest().getSession(
                                true))) {
                            String[] arg = new String[] {display};
                            display = i18n.getMessage(
                                    "general.servernotrunning", arg);
                        } else if(
                                !ViewBeanUtils.isServerAccessible(server)) {
                            String[] arg = new String[] {display};
                            display = i18n.getMessage(
                                    "general.servernotaccessible", arg);
                        }
                    }

                    String id = ViewBeanUtils.getServerID(server);
                    orderedInstanceDisplay.add(display);
                    hm.put(display, id);
                }
            }
        }
        CCOption[] options = new CCOption[orderedInstanceDisplay.size()];
        Iterator it2 = orderedInstanceDisplay.iterator();
        int i = 0;
        while (it2.hasNext()) {
            String instanceDisplay = (String) it2.next();
            options[i] = new CCOption(instanceDisplay,
                    (String) hm.get(instanceDisplay), false);
            i++;
        }
        return new OptionList(options);
    
    }

    /**
     * Returns the first value of a request parameter, or null when it is absent.
     */
    public static String getParameter(
            String name, RequestContext requestContext) {
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[])parameterMap.get(name);

        return values == null ? null : values[0];
    }

    /**
     * Truncates toward zero, so 1999 ms counts as 1 second.
     */
    private static int getElapsedTimeInSeconds(long startTime) {
        long currentTime = System.currentTimeMillis();
        int elapsedTime = (int)((currentTime - startTime) / 1000);
        return elapsedTime;
    }

    /**
     * Estimates remaining seconds as (100 - p) * t / p in integer arithmetic. p = 25 and t = 30
     * gives 90, shown as 1 minute 30 seconds; p = 50 and t = 4 gives 4, which takes the 5-second
     * message. A null progress counts as 0 and t = 0 gives the "notime" message. The estimate
     * rounds down to 0 at p = 100 or in cases like p = 99, t = 1.
     */
    public static String getProgressMessage(Integer progress, long startTime,
            CCI18N i18n, boolean operationOverWithError) {
        int t = getElapsedTimeInSeconds(startTime);

        int p;
        if(progress == null) {
            p = 0;
        } else {
            p = progress;
        }

        String progressMessage;
        if(p == 0) {
            if(operationOverWithError) {
                progressMessage = i18n.getMessage(
                        "progress.progressMessage.overwitherrornoprogress");
            } else {
                progressMessage =
                    i18n.getMessage("progress.progressMessage.noprogress");
            }
        } else if(t == 0) {
            String[] arg = new String[] {String.valueOf(p)};
            if(operationOverWithError) {
                progressMessage = i18n.getMessage(
                        "progress.progressMessage.overwitherrornotime", arg);
            } else {
                progressMessage =
                    i18n.getMessage("progress.progressMessage.notime", arg);
            }
        } else {
            int remainingTime = ((100 - p) * t) / p;
            if(remainingTime == 0) {
                if(operationOverWithError) {
                    progressMessage = i18n.getMessage(
                            "progress.progressMessage.operationoverwitherrorended");
                } else {
                    String[] arg = new String[] {String.valueOf(p)};
                    progressMessage =
                        i18n.getMessage(
                        "progress.progressMessage.notime", arg);
                }
            } else if(remainingTime >= 60) {
                String[] args = new String[] {String.valueOf(p),
                            String.valueOf(remainingTime / 60),
                            String.valueOf(remainingTime % 60)};
                if(operationOverWithError) {
                    progressMessage = i18n.getMessage(
                        "progress.progressMessage.operationoverwitherrorminutesandseconds",
                        args);
                } else {
                    progressMessage =
                        i18n.getMessage("progress.progressMessage.minutesandseconds",
                        args);
                }
            } else {
                String[] args = new String[] {String.valueOf(p),
                                String.valueOf(remainingTime)};
                if(operationOverWithError) {
                    progressMessage = i18n.getMessage(
                            "progress.progressMessage.operationoverwitherrorseconds",
                            args);
                } else if(remainingTime > 5) {
                    progressMessage =
                        i18n.getMessage("progress.progressMessage.seconds", args);
                } else {
                    progressMessage =
                        i18n.getMessage("progress.progressMessage.5seconds", args);
                }
            }
        }

        return progressMessage;
    }

    public static String getProgressMessage(Integer progress, long startTime,
            CCI18N i18n) {
        return getProgressMessage(progress, startTime, i18n, false);
    }

    /**
     * Passes the time value through as the start timestamp of the main overload.
     */
    public static Object getProgressMessage(Integer progressRatio,
            Integer time, CCI18N i18n) {
        return getProgressMessage(progressRatio, time.longValue(), i18n);
    }

    /**
     * Resolves the path against the classpath root by prefixing "/"; failures are logged through
     * debug and yield null.
     */
    public static ImageIcon getImage(String path) {
        ImageIcon imageIcon = null;
        try {
            URL iconUrl = ViewBeanUtils.class.getResource("/" + path);
            imageIcon = new ImageIcon(iconUrl);
        } catch(Exception ex) {
            ViewBeanUtils.debug("getImage " + ex);
            ViewBeanUtils.debug(ex);
        }

        return imageIcon;
    }

    /**
     * Parses with getDateTime and reformats in the JVM default locale's SHORT date and time style;
     * input that does not parse is returned unchanged.
     */
    public static String formatDateTime(String dbDate) {
        String value = dbDate;
        try {
            Date date = getDateTime(dbDate);
            if(date != null) {
                DateFormat df = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT);
                value = df.format(date);
            }
        } catch(Exception e) {}
        return value;
    }

    /**
     * Keeps the options of ol1 whose value is not in ol2; when ol2 is null the result is empty
     * rather than a copy of ol1.
     */
    public static OptionList filterOptionList(OptionList ol1, OptionList ol2) {
        OptionList olNew = new OptionList();
        if (ol1 != null) {
            for (int i = 0; i < ol1.size(); i++) {
                Option op1 = ol1.get(i);
                if (ol2 != null && !ol2.hasValue(op1.getValue())) {
                    olNew.add(op1);
                }
            }
        }
        return olNew;
    }

    /**
     * Values below 10 are zero-padded to two digits, so 0 to 12 gives "00" through "12"; label and
     * value are the same string.
     */
    public static OptionList getNumberOptionList(int minValue, int maxValue) {
        OptionList options = new OptionList();
        for (int i = minValue; i <= maxValue; i++) {
            String value;
            if (i < 10) {
                value = "0" + i;
            } else {
                value = String.valueOf(i);
            }
            options.add(new CCOption(value, value));
        }
        return options;
    }

    public static boolean fileExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Checks the web server's local file system; the server argument does not affect the result.
     */
    public static boolean pathExists(String path, DSServerCacheEntry server) {
        File file = new File(path);
        return file.exists();
    }

    public static boolean canRead(String fileName) {
        File file = new File(fileName);
        return file.canRead();
    }

    public static String getHomeDirectory() {
        return ("/opt/var/webconsole");
    }

    /**
     * Uses the same candidate rules as getCandidateConsumers but stops at the first one: another
     * replicated replica of the same suffix that is not already the target of one of this
     * replica's agreements, with masters excluded when this replica is a hub.
     */
    public static final boolean hasCandidateConsumers(
            ReplicaCacheEntry replica, Set allReplicas) {
        boolean hasCandidateConsumers = false;
        SuffixCacheEntry suffix = replica.getSuffix();

        Iterator it = allReplicas.iterator();

        Set agreements = replica.getAgreements();
        Iterator it2;
        while(it.hasNext() && !hasCandidateConsumers) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            if(rep != replica && isReplicated(rep) &&
                    suffix.getReplicas().contains(rep)) {
                //A replica is a candidate if it is not yet in an agreement
                it2 = agreements.iterator();
                boolean alreadyInAgreement = false;
                while(it2.hasNext() && !alreadyInAgreement) {
                    AgreementCacheEntry agreement =
                            (AgreementCacheEntry)it2.next();
                    if(getTargetReplicaForAgreement(agreement) ==
                            rep) {
                        alreadyInAgreement = true;
                    }
                }
                if(!alreadyInAgreement) {
                    //2: hub, 1: master
                    if(replica.getRole() == ReplicaCacheEntry.ROLE_HUB) {
                        hasCandidateConsumers =
                                rep.getRole() != ReplicaCacheEntry.ROLE_MASTER;
                    } else {
                        hasCandidateConsumers = true;
                    }
                }
            }
        }

        return hasCandidateConsumers;
    }

    /**
     * Same rules as hasCandidateConsumers, collecting every matching replica instead of stopping
     * at the first.
     */
    public static final Set getCandidateConsumers(
            ReplicaCacheEntry replica, Set allReplicas) {
        //A candidate is a replica present on the same suffix
        Set candidateConsumers = new HashSet();
        SuffixCacheEntry suffix = replica.getSuffix();

        Iterator it = allReplicas.iterator();

        Set agreements = replica.getAgreements();
        Iterator it2;
        boolean alreadyInAgreement;
        while(it.hasNext()) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            if(rep != replica && isReplicated(rep) &&
                    suffix.getReplicas().contains(rep)) {
                //A replica is a candidate if it is not yet in an agreement
                it2 = agreements.iterator();
                alreadyInAgreement = false;
                while(it2.hasNext() && !alreadyInAgreement) {
                    AgreementCacheEntry agreement =
                            (AgreementCacheEntry)it2.next();
                    if(getTargetReplicaForAgreement(agreement) ==
                            rep) {
                        alreadyInAgreement = true;
                    }
                }
                if(!alreadyInAgreement) {
                    //2: hub, 1: master
                    if(replica.getRole() == ReplicaCacheEntry.ROLE_HUB) {
                        if(rep.getRole() != ReplicaCacheEntry.ROLE_MASTER) {
                            candidateConsumers.add(rep);
                        }
                    } else {
                        candidateConsumers.add(rep);
                    }
                }
            }
        }

        return candidateConsumers;
    }

    /**
     * Narrows the candidates to those able to receive an agreement of the same transport: for a
     * secure agreement the candidate's server must have SSL configured, otherwise its clear LDAP
     * port must be enabled.
     */
    public static Set getCandidateConsumersToDuplicate(
            AgreementCacheEntry agreement, Set allReplicas) {
        //A consumer candidate needs to have its ldap or ldaps port
        //running depending on the kind of agreement to duplicate
        Set consumersToDuplicate = new HashSet();
        Set candidateConsumers = getCandidateConsumers(
               agreement.getReplica(), allReplicas);
        boolean isAgreementSecure = ViewBeanUtils.isAgreementSecure(agreement);
        Iterator it = candidateConsumers.iterator();
        while(it.hasNext()) {
            boolean canBeDuplicated = false;
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            if(isAgreementSecure) {
                if(ViewBeanUtils.isSSLConfigured(rep.getServer())) {
                    canBeDuplicated = true;
                }
            } else {
                if(ViewBeanUtils.isLDAPPortEnabled(rep.getServer())) {
                    canBeDuplicated = true;
                }
            }
            if(canBeDuplicated) {
                consumersToDuplicate.add(rep);
            }
        }

        return consumersToDuplicate;
    }

    /**
     * Collects agreements held by the suffix's other replicas whose target server is this
     * replica's server, compared by reference.
     */
    public static Set getIncomingAgreements(ReplicaCacheEntry replica) {
        Set incomingAgreements = new HashSet();
        SuffixCacheEntry suffix = replica.getSuffix();
        Iterator it = suffix.getReplicas().iterator();
        while(it.hasNext()) {
            ReplicaCacheEntry replica2 = (ReplicaCacheEntry)it.next();
            if(replica2 != replica) {
                Iterator it2 = replica2.getAgreements().iterator();
                while(it2.hasNext()) {
                    AgreementCacheEntry agreement =
                            (AgreementCacheEntry)it2.next();
                    if(agreement.getTargetServer() == replica.getServer()) {
                        incomingAgreements.add(agreement);
                    }
                }
            }
        }

        return incomingAgreements;
    }

    /**
     * Unions the incoming agreements of all replicas on the server.
     */
    public static Set getIncomingAgreements(DSServerCacheEntry server) {
        HashSet set = new HashSet();
        Set replicas = server.getReplicas();
        Iterator it = replicas.iterator();
        while(it.hasNext()) {
            ReplicaCacheEntry replica = (ReplicaCacheEntry)it.next();
            set.addAll(ViewBeanUtils.getIncomingAgreements(replica));
        }

        return set;
    }

    /**
     * Locks on the session object, so concurrent refreshes through the same object run one at a
     * time. The ADS cache loads first, and its load error aborts before the topology is touched.
     * The topology is then reloaded and its replication state recomputed, and the ACI, certificate
     * and password policy caches are cleared. Every attribute read here must be present in the
     * session.
     */
    public static void doRefresh(
            HttpSession session) throws ADSCacheException {
        synchronized(session) {
            ADSCache adsCache = ViewBeanUtils.getADSCache(session);
            adsCache.load();
            if(adsCache.lastLoadException() != null) {
                throw adsCache.lastLoadException();
            }
            TopologyCache topologyCache = (TopologyCache)session.getAttribute(
                    "Topology Cache");
            topologyCache.load();
            topologyCache.computeReplStateInfos(null);
            ACICache aciCache = (ACICache)session.getAttribute("DS ACI Cache");
            aciCache.clearCache();
            CertificatesCache certCache = (CertificatesCache)session.getAttribute("Certificates Cache");
            certCache.clearCache();
            PasswordPolicyCache ppolCache = (PasswordPolicyCache)
                session.getAttribute("Password Policy Cache");
            ppolCache.clearCache();
        }
    }

    /**
     * Joins the rule's name and description with no separator.
     */
    public static String getPartialRuleID(PartialRule rule) {
        return rule.name + rule.description;
    }

    public static AttributeElement getAttributeElement(String name,
            DSServerCacheEntry server) {
        return null;
    }

    public static boolean isUnix(ServerCacheEntry server) {
        return true;
    }
    
    /**
     * A null instance name becomes "unknown" and a null exception contributes an empty detail
     * string.
     */
    public static String getErrorMessageCommunicatingWithServer(Exception ne,
            String instanceName, CCI18N i18n) {
        String msg;
        
        if (instanceName == null) {
            instanceName = "unknown";
        }
        
        msg = (ne != null) ? ne.toString() : "";
        
        String [] arg = new String[] {instanceName, msg};
        return i18n.getMessage("general.errorcommunicating.exception", arg);
    }

    public static String getErrorMessageUpdatingServer(Exception e,
            String instanceName, CCI18N i18n) {
        String [] arg = new String[] {instanceName, e.toString()};
        return i18n.getMessage("general.errorupdating.namingexception", arg);
    }

    public static String getErrorMessageUpdatingServer(NamingException ne,
            String instanceName, CCI18N i18n) {
        String [] arg = new String[] {instanceName, ne.toString()};
        return i18n.getMessage("general.errorupdating.namingexception", arg);
    }

    public static String getErrorMessageUpdatingServer(SlapyException se,
            String instanceName, CCI18N i18n) {
        String [] args = new String[] {instanceName, se.toString()};
        return i18n.getMessage("general.errorupdating.slapyexception", args);
    }

    public static String getErrorMessageUpdatingServer(
            ADSContextException adc, CCI18N i18n) {
        String [] arg = new String[] {adc.toString()};
        return i18n.getMessage("general.errorupdating.adsexception", arg);
    }
    
    public static String getErrorMessageUpdatingServer(
            ADSInstallException adsie, CCI18N i18n) {
        String [] arg = new String[] {adsie.toString()};
        return i18n.getMessage("general.errorupdating.adsinstall", arg);
    }

    /**
     * Integer division truncates, e.g. "1536" gives "1"; since the result has no decimal point
     * retainLastTwoDecimals leaves it alone. A non-numeric input logs the caller's stack through
     * debug and returns null.
     */
    public static String convertByteToKilobyte(String valueInBytes) {
        String value = null;
        try {
            long dByteValue = Long.parseLong(valueInBytes);
           // 1 KByte = 1024 Bytes 
            long dKByteValue = dByteValue / 1024; 
            value = String.valueOf(dKByteValue);
            value = retainLastTwoDecimals(value);
        } catch(NumberFormatException ex) {
            ViewBeanUtils.printStackTrace();
        }
        return value;
    }

    /**
     * Values above 10 MB are cut to whole numbers and smaller ones keep at most two decimals,
     * without rounding. 20971520 gives "20", 1572864 gives "1.5", and 5000000 gives "4.76". A
     * non-numeric input returns null.
     */
    public static String convertByteToMegabyte(String valueInBytes) {
        String value = null;
        try {
            double dByteValue = Double.parseDouble(valueInBytes);
            // 1 MByte = 1024*1024 Bytes 
            // 1048576 = 1024*1024
            double dMByteValue = dByteValue / 1048576;  
            if (dMByteValue > 10) {
                value = String.valueOf((long)dMByteValue);
            } else {
                value = String.valueOf(dMByteValue);
            }
            value = retainLastTwoDecimals(value);
        } catch(NumberFormatException ex) {
            ViewBeanUtils.printStackTrace();
        }
        return value;
    }
    
    /**
     * Truncates rather than rounds, e.g. "4.768" becomes "4.76", while "3.1" and "20" are
     * unchanged.
     */
    private static String retainLastTwoDecimals(String value) {
        int index = value.indexOf(".");
        if (index != -1) {
            if ((index + 3) < value.length()) {
                value = value.substring(0,index+3);
            }
        }
        return value;
    }

    /**
     * Reuses the byte-to-kilobyte division since both steps divide by 1024 with truncation, so
     * "2048" gives "2".
     */
    public static String convertKilobyteToMegabyte(String valueInKbyte) {
        return convertByteToKilobyte(valueInKbyte);
    }
    
        
    /**
     * Reuses the kilobyte-to-byte multiplication by 1024, so "1.5" gives "1536".
     */
    public static String convertMegabyteToKilobyte(String valueInMegabytes) {
        return convertKilobyteToByte(valueInMegabytes); 
    }
    
    public static String convertKilobyteToByte(String valueInKbyte) {
        String value = null;
        try {
            double kbyteValue = Double.parseDouble(valueInKbyte);
            // 1 KByte = 1024 Bytes 
            int dByteValue = (int)(kbyteValue * 1024); 
            value = String.valueOf(dByteValue);
        } catch(NumberFormatException ex) {
            ViewBeanUtils.printStackTrace();
        }
        return value;
    }

    /**
     * Uses a long, so "1.5" gives "1572864" and large values do not clamp at the int range.
     */
    public static String convertMegabyteToByte(String valueInMegabytes) {
        String value = null;
        try {
            double dMByteValue = Double.parseDouble(valueInMegabytes);
            // 1 MByte = 1024kByte 
            long dByteValue = (long)(dMByteValue*1024*1024); 
            value = String.valueOf(dByteValue);
        } catch(NumberFormatException ex) {
            ViewBeanUtils.printStackTrace();
        }
        return value;
    }

    public static String addToErrorMessage(
            String errorMessage, String newError) {
        return addToErrorMessage(errorMessage, newError, "<br/>");
    }

    /**
     * A null existing message is replaced by the new one, e.g. null then "a" gives "a" and "a"
     * then "b" gives "a<br/>b" with the default separator.
     */
    public static String addToErrorMessage(
            String errorMessage, String newError, String separator) {
        
        if (errorMessage == null) {
            errorMessage = newError;
        } else {
            errorMessage = errorMessage + separator + newError;
        }
        
        return errorMessage;
    }

    /**
     * True only when the index's "system" property is exactly "true".
     */
    public static boolean isSystemIndex(IndexCacheEntry index) {
        return "true".equals(
            getFirstValue(index.getProperties(), "system"));
    }

    public static NquickPool getNquickPool(HttpSession session) {
        return (NquickPool)session.getAttribute("Nquick pool");
    }
    
    /**
     * The only session getter here that tolerates a null session; the others dereference it
     * directly.
     */
    public static TopologyCache getTopologyCache(HttpSession session) {
        TopologyCache cache = null;
        
        if (session != null) {
            cache = (TopologyCache)session.getAttribute("Topology Cache");
        }
        return cache;
    }

    public static ADSCache getADSCache(HttpSession session) {
        return (ADSCache)session.getAttribute("ADS Cache");
    }

    /**
     * Wraps the ADS directory context held by the session's DirContextCache in a new ADSContext.
     */
    public static ADSContext getADSContext(
            HttpSession session) throws NamingException {
        return new ADSContext(
                getDirContextCache(session).getADSCache().getADSDirContext());
    }

    /**
     * Returns null when server or session is null; otherwise takes a context from the session's
     * cache, which should be returned through releaseDirContext.
     */
    public static DirContext getDirContext(
            ServerCacheEntry server, HttpSession session)
        throws NamingException
    {
        DirContext dirContext = null;
        if (server != null && session != null) {
            dirContext = getDirContextCache(session).getDirContext(server);
        }
        
        return dirContext;
    }

    public static void releaseDirContext(
            DirContext ctx, HttpSession session) {
        getDirContextCache(session).releaseDirContext(ctx);
    }

    public static void releaseMBean(ServerMBean mbean, HttpSession session) {
        getNquickPool(session).releaseServerMBean(mbean);
    }

    /**
     * Opens a context only to obtain its schema context, then returns the base context to the
     * cache before returning the schema context; the caller closes the schema context through
     * releaseSchemaDirContext.
     */
    public static DirContext getSchemaDirContext(ServerCacheEntry server,
            HttpSession session)
        throws NamingException
    {
        DirContextCache dirContextCache =
                getDirContextCache(session);
        DirContext ctx = dirContextCache.createDirContext(server);
        DirContext schemaCtx = ctx.getSchema("");
        dirContextCache.releaseDirContext(ctx);
        return schemaCtx;
    }

    /**
     * Close failures are logged through debug and not passed on.
     */
    public static void releaseSchemaDirContext(DirContext ctx) {
        try {
            ctx.close();
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
        }
    }

    /**
     * Wraps a context taken from the session's cache; pair it with releaseSlapyContext so the
     * wrapped context goes back to the cache.
     */
    public static SlapyContext getSlapyContext(ServerCacheEntry server,
            HttpSession session)
        throws NamingException
    {
        return new SlapyContext(
                ViewBeanUtils.getDirContext(server, session));
    }

    public static void releaseSlapyContext(SlapyContext ctx,
            HttpSession session) {
        getDirContextCache(session).releaseDirContext(ctx.getDirContext());
    }

    public static DirContextCache getDirContextCache(HttpSession session) {
        return (DirContextCache)session.getAttribute("Dir Context Cache");
    }

    /**
     * Returns the smallest positive integer, as text, that no master replica of the suffix uses as
     * "repl-id" and that is not in additionalUsedIDs: masters with "1" and "2" plus an extra {"3"}
     * give "4".
     */
    public static String findNewReplicaID(SuffixCacheEntry suffix,
            String serverID, Set additionalUsedIDs)
    {
        String id = null;
        int i = 1;
        while (isReplicationIDUsed(
            String.valueOf(i), suffix, additionalUsedIDs))
        {
            i++;
        }

        id = String.valueOf(i);
        return id;
    }

    /**
     * Only master replicas' "repl-id" values count; a null suffix leaves only additionalUsedIDs to
     * check.
     */
    public static boolean isReplicationIDUsed(String replicationID,
        SuffixCacheEntry suffix, Set additionalUsedIDs)
    {
        boolean used = false;
        if (additionalUsedIDs != null) {
            used = additionalUsedIDs.contains(replicationID);
        }
        if (suffix != null) {
            Iterator it = suffix.getReplicas().iterator();
            while (it.hasNext() && !used) {
                ReplicaCacheEntry r = (ReplicaCacheEntry)
                        it.next();
                //1: master
                if (r.getRole() == ReplicaCacheEntry.ROLE_MASTER) {
                    used = replicationID.equals(getFirstValue(
                            r.getProperties(), "repl-id"));
                }
            }
        }
        return used;
    }

    /**
     * Reads "agentport" from the ADS entry; a non-numeric value raises NumberFormatException, and
     * a missing entry or value falls back to 11162.
     */
    public static int getAgentPortForServer(
            ServerCacheEntry server, TopologyCache topologyCache) {

        int port = -1;
        ADSServerCacheEntry registeredServer = server.getADSEntry();
        if (registeredServer != null) {
            String sPort = (String)getFirstValue(
                    registeredServer.getProperties(), "agentport");
            if (sPort != null && sPort.length() > 0) {
                port = Integer.parseInt(sPort);
            }
        }

        //Default agent port
        if(port == -1) {
            port = 11162;
        }
        return port;
    }

    /**
     * False for a null server or one without an ADS entry.
     */
    public static boolean hasV6AgentForServer(
            ServerCacheEntry server) {
        boolean result = false;
        if (server != null && server.getADSEntry() != null) {
            result = server.getADSEntry().hasV6Agent();
        }
        return result;
    }

    /**
     * Returns the first ADS server in the set's iteration order, or null.
     */
    public static DSServerCacheEntry getADSServer(Set allDSServers) {
        DSServerCacheEntry server = null;

        Iterator it = allDSServers.iterator();
        while(it.hasNext() && server == null) {
            DSServerCacheEntry s = (DSServerCacheEntry)it.next();
            if(ViewBeanUtils.isADSServer(s)) {
                server = s;
            }
        }

        return server;
    }

    /**
     * Bounds are inclusive, e.g. "0" with range 1 to 65535 is rejected; null or non-integer text
     * is rejected.
     */
    public static boolean checkIntValue(String value,
            int minValue, int maxValue) {
        boolean isGoodValue = false;
        if(value != null) {
            try {
                int v = Integer.parseInt(value);
                isGoodValue = v >= minValue && v <= maxValue;
            } catch(NumberFormatException nfe) {}
        }

        return isGoodValue;
    }

    /**
     * Bounds are inclusive; "NaN" parses but fails both comparisons and is rejected.
     */
    public static boolean checkDoubleValue(String value,
            double minValue, double maxValue) {
        boolean isGoodValue = false;
        if(value != null) {
            try {
                double v = Double.parseDouble(value);
                isGoodValue = v >= minValue && v <= maxValue;
            } catch(NumberFormatException nfe) {}
        }

        return isGoodValue;
    }

    /**
     * Compares numeric values, so "1.0" and "1" are equal; non-numeric text gives false.
     */
    public static boolean equalAsDouble(String v1, String v2) {
        boolean areEqual = false;
        try {
            double d1 = Double.parseDouble(v1);
            double d2 = Double.parseDouble(v2);
            areEqual = d1 == d2;
        } catch(NumberFormatException nfe) {}

        return areEqual;
    }

    /**
     * Servers without an ADS entry take the host from their config URL, where a malformed URL
     * raises IllegalStateException; registered servers take "hostname" from the ADS entry.
     */
    public static String getHostName(ServerCacheEntry server) {
        String hostName = null;

        if(server != null) {
            if(isOrphanServer(server)) {
                String configURL = server.getConfigURL();
                try {
                    URI url = new URI(configURL);
                    hostName = url.getHost();
                } catch(URISyntaxException x) {
                    ViewBeanUtils.debug(x);
                    throw new IllegalStateException(
                            "Incorrect url: " + configURL);
                }
            } else {
                ADSServerCacheEntry adsEntry = server.getADSEntry();
                hostName = (String)getFirstValue(
                        adsEntry.getProperties(), "hostname");
            }
        }

        return hostName;
    }

    /**
     * The ADS entry's "ipath" wins; the server's own "instance-path" is used when that is missing,
     * which is the only source for servers without an ADS entry.
     */
    public static String getPath(ServerCacheEntry server) {
        String value = null;

        if(server != null) {
            ADSServerCacheEntry registeredServer = server.getADSEntry();
            if(registeredServer != null) {
                value = (String)getFirstValue(registeredServer.getProperties(),
                    "ipath");
            }
            if(value == null) {
                value = (String)getFirstValue(server.getProperties(),
                    "instance-path");
            }
        }

        return value;
    }

    /**
     * URI.getPort gives -1 when the config URL has no port, and a null server also gives -1; a
     * malformed URL raises IllegalStateException.
     */
    public static int getPortOfOrphan(ServerCacheEntry orphan) {
        int port = -1;

        if(orphan != null) {
            String configURL = orphan.getConfigURL();
            try {
                URI url = new URI(configURL);
                port = url.getPort();
            } catch(URISyntaxException x) {
                throw new IllegalStateException(
                        "Incorrect url: " + configURL);
            }
        }

        return port;
    }
    
    /**
     * Secure means the config URL scheme is "ldaps", ignoring case.
     */
    public static boolean isOrphanSecure(ServerCacheEntry orphan) {
        boolean isOrphanSecure = false;

        if(orphan != null) {
            String configURL = orphan.getConfigURL();
            try {
                URI url = new URI(configURL);
                isOrphanSecure = url.getScheme()
                .equalsIgnoreCase("ldaps");
            } catch(URISyntaxException x) {
                ViewBeanUtils.debug(x);
                throw new IllegalStateException(
                        "Incorrect url: " + configURL);
            }
        }

        return isOrphanSecure;
    }

    /**
     * Recognizes the failure by substrings of the exception message, so it depends on that exact
     * wording.
     */
    public static boolean isNquickNotInstalledException(SecurityException se) {
        String msg = se.getMessage();
        return msg.indexOf(
                "javax.security.sasl.AuthenticationException: PLAIN: " +
                "Authentication") >= 0 ||
                msg.indexOf(
                "unrecognised mechanism: com.sun.directory.dscc7") >= 0;
    }

    /**
     * A CommunicationException or InterruptedNamingException counts as stopped unless its cause is
     * an SSLException, which is treated as running. Other naming exceptions, such as a failed
     * bind, also count as running.
     */
    public static boolean isStoppedNamingException(NamingException ne) {
        //We assume that the server is stopped if and only if we get
        //either a CommunicationException or an InterruptedNamingException
        boolean returnValue = true;
        if(ne instanceof CommunicationException ||
            ne instanceof InterruptedNamingException)
        {
            Throwable t = ne.getCause();
            if (t != null && t instanceof SSLException) {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * A SecurityException matches by its message text. An InvocationException matches by the exit
     * value of its first status: 60 for either server type, 22 only when isDS is false.
     */
    public static boolean isAuthenticationException(Exception ex, boolean isDS)
    {
        boolean returnValue = false;
        if(ex instanceof SecurityException)
        {
            returnValue = ex.toString().indexOf("Authentication failed!") >= 0;
        }
        else if(ex instanceof InvocationException)
        {
            InvocationException ie = (InvocationException)ex;
            InvocationStatus ret = ie.getInvocationStatusArray()[0];
            int code = ret.getExitValue();
            returnValue = (isDS && 
                (code == 60)) || 
                    (!isDS && 
                        (code == 60)) || 
                            (!isDS && 
                    (code == 22));
        }
        return returnValue;
    }

    /**
     * Exit value 144 of the first invocation status matches for both server types.
     */
    public static boolean isSearchLogLimitException(
            Exception ex, boolean isDS)
    {
        boolean returnValue = false;
        if(ex instanceof InvocationException)
        {
            InvocationException ie = (InvocationException)ex;
            InvocationStatus ret = ie.getInvocationStatusArray()[0];
            int code = ret.getExitValue();
            returnValue = (isDS && code == 144) || (!isDS && code == 144);
        }
        return returnValue;
    }

    public static boolean isCertificateException(Exception ex)
    {
        return ex instanceof NquickCertificateException;
    }

    /**
     * Exit values 130, 11 and 223 of the first invocation status match regardless of isDS.
     */
    public static boolean isCertDbPwdException(Exception ex, boolean isDS)
    {
        boolean b = false;
        if(ex instanceof InvocationException)
        {
            InvocationException ie = (InvocationException)ex;
            InvocationStatus ret = ie.getInvocationStatusArray()[0];
            int code = ret.getExitValue();
            b = (isDS && code == 130) || 
                (isDS && code == 11) || 
                (isDS && code == 223) || 
                (!isDS && code == 130) || 
                (!isDS && code == 11) || 
                (!isDS && code == 223);
        }
        return b;
    }

    /**
     * Runs "get-flags" on the instance path through slapx_sync for a DSMBean, otherwise through
     * dpadm_sync after a cast to DPSMBean. It then scans stdout, decoded as UTF-8, for the first
     * line starting "cert-pwd-prompt:". "cert-pwd-prompt: on" gives true, "off" or no such line
     * gives false.
     */
    public static boolean isCertDbPasswordRequired(
            ServerMBean mBean, String path)
        throws InvocationException, NquickException, IOException {
        boolean isCertDbPasswordRequired = false;

            String cmd = "get-flags";
            String[] options = new String[] {path};
            int[] types = new int[] {0};
    
        InvocationStatus ret = null;
        boolean isDS = mBean instanceof DSMBean;
        if(isDS) {
                ret = ((DSMBean)mBean).slapx_sync(
                        cmd, options, types, null, Locale.ENGLISH);
        } else {
                ret = ((DPSMBean)mBean).dpadm_sync(
                        cmd, options, types, null, Locale.ENGLISH);
            }

            String pwdModeTag = "cert-pwd-prompt:";
            InputStream inStream =
            new ByteArrayInputStream(ret.getStdout().getBytes("UTF-8"));

        BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inStream, "UTF-8"));
        boolean found = false;
        String line = reader.readLine();
        while(!found && line != null) {
            if(line.startsWith(pwdModeTag)) {
                    found = true;
                String v = line.substring(pwdModeTag.length()).trim();
                if(v.equals("on")) {
                    isCertDbPasswordRequired = true;
                }
            }
            line = reader.readLine();
        }

        return isCertDbPasswordRequired;
    }

    /**
     * Uses the message with standard error appended when stderr is non-blank; both messages carry
     * the host, the exception text and the exit value of the first status.
     */
    public static String getMsgForInvocationException(
            InvocationException ie, String hostName, CCI18N i18n) {
        InvocationStatus ret = ie.getInvocationStatusArray()[0];
        int code = ret.getExitValue();
        String stdErr = ret.getStderr();
        if(stdErr == null || stdErr.trim().equals("")) {
            String[] args = new String[] {hostName, ie.toString(),
                                            String.valueOf(code)};
            return i18n.getMessage(
                    "general.operation.unexpectedinvocation", args);
                } else {
            String[] args = new String[] {hostName, ie.toString(),
                    String.valueOf(code), stdErr};
                    return i18n.getMessage(
                        "general.operation.unexpectedinvocation.stderr", args);
                }
    }

    /**
     * Joins with the separator between elements, e.g. {"a","b"} with "," gives "a,b"; an empty
     * array gives "".
     */
    public static String arrayToString(String [] a, String separator) {
        StringBuffer result = new StringBuffer();
        if (a.length > 0) {
            result.append(a[0]);
            for (int i=1; i<a.length; i++) {
                result.append(separator);
                result.append(a[i]);
            }
        }
        return result.toString();
    }
    
    /**
     * Session keys are the fixed prefix followed by the server ID, so each server keeps its own
     * credentials; getMBean writes them through putAuthenticationInSession.
     */
    public static String getUIDFromSession(
        String instanceID, HttpSession session)
    {
        return (String)session.getAttribute("Jmx UID" + instanceID);
    }

    public static String getPasswordFromSession(
        String instanceID, HttpSession session)
    {
        return (String)session.getAttribute("Jmx Pwd" + instanceID);
    }
    
    public static String getCertDBPasswordFromSession(
        String instanceId, HttpSession session)
    {
        return (String)session.getAttribute("Cert DB Pwd" + instanceId);
    }

    /**
     * Stores the agent login under per-server keys read back by getUIDFromSession and
     * getPasswordFromSession.
     */
    public static void putAuthenticationInSession(
        String uid, String pwd, String instanceID, 
            HttpSession session) {
            session.setAttribute("Jmx UID" + instanceID, uid);
            session.setAttribute("Jmx Pwd" + instanceID, pwd);
        }
    
    /**
     * Kept under a per-server key so different servers can hold different certificate database
     * passwords.
     */
    public static void putCertDBPasswordInSession(
        String certDBPwd, String instanceId, HttpSession session)
    {
        session.setAttribute("Cert DB Pwd" + instanceId, certDBPwd);
    }

    public static void removeCertDBPasswordFromSession(
        String instanceId, HttpSession session)
    {
        session.removeAttribute("Cert DB Pwd" + instanceId);
    }
    
    public static String getIssuedToDN(X509Certificate cert) {
        return cert.getSubjectDN().toString();
    }
    
    /**
     * Splits the subject DN with explodeDN(false) and joins the parts with "<br/>" for HTML
     * display; when explodeDN returns nothing the DN text is returned unchanged.
     */
    public static String getIssuedTo(X509Certificate cert) {
        String s = getIssuedToDN(cert);

        DN dn = new DN(s);
        String[] rdns = dn.explodeDN(false);

        for(int i = 0; i < rdns.length; i++) {
            if(i == 0) {
                s = rdns[0];
            } else {
                s = s + "<br/>" + rdns[i];
            }
        }

        return s;
    }

    public static String getIssuedByDN(X509Certificate cert) {
        return cert.getIssuerDN().toString();
    }

    /**
     * Issuer counterpart of getIssuedTo, with the same "<br/>" joining.
     */
    public static String getIssuedBy(X509Certificate cert) {
        String s = getIssuedByDN(cert);

        DN dn = new DN(s);
        String[] rdns = dn.explodeDN(false);

        for(int i = 0; i < rdns.length; i++) {
            if(i == 0) {
                s = rdns[0];
            } else {
                s = s + "<br/>" + rdns[i];
            }
        }

        return s;
    }

    public static Date getValidFromDate(X509Certificate cert) {
        return cert.getNotBefore();
    }
    
    /**
     * Formats with the JVM default locale's SHORT date and time style, not the request locale.
     */
    public static String getValidFrom(X509Certificate cert) {
        Date date = getValidFromDate(cert);
        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        return df.format(date);
    }
    
    public static String getValidFrom(Certificate cert) {
        Date date = cert.validFrom;
        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        return df.format(date);
    }

    public static Date getExpiresOnDate(X509Certificate cert) {
        return cert.getNotAfter();
    }
    
    public static String getExpiresOn(X509Certificate cert) {
        Date date = getExpiresOnDate(cert);
        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        return df.format(date);
    }
    
    public static String getExpiresOn(Certificate cert) {
        Date date = cert.expiresOn;
        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        return df.format(date);
    }

    /**
     * Compares the stored expiry with the current clock; an expiry equal to now does not count as
     * expired.
     */
    public static boolean isExpired(Certificate cert) {
        boolean isExpired = false;
        long t1 = System.currentTimeMillis();
        long t2 = cert.expiresOn.getTime();
        
        isExpired = t2 < t1;

        return isExpired;
    }
    
    /**
     * Only CertificateExpiredException marks expiry; a certificate that is not yet valid reports
     * false here.
     */
    public static boolean isExpired(X509Certificate cert) {
        boolean isExpired = false;

        try {
            cert.checkValidity();
        } catch(CertificateExpiredException ce) {
            isExpired = true;
        } catch(Exception ex) {
        }

        return isExpired;
    }

    /**
     * Only CertificateNotYetValidException counts; an expired certificate reports false here.
     */
    public static boolean isNotValidYet(X509Certificate cert) {
        boolean isNotValidYet = false;

        try {
            cert.checkValidity();
        } catch(CertificateNotYetValidException ce) {
            isNotValidYet = true;
        } catch(Exception ex) {
        }

        return isNotValidYet;
    }

    public static boolean isNotValidYet(Certificate cert) {
        boolean isNotValidYet = false;
        long t1 = System.currentTimeMillis();
        long t2 = cert.validFrom.getTime();
        
        isNotValidYet = t2 > t1;

        return isNotValidYet;
    }

    /**
     * Treats equal issuer and subject DNs by areDNsEqual as self-signed; the signature itself is
     * not checked.
     */
    public static boolean isSelfSigned(X509Certificate cert) {
        boolean isSelfSigned = false;

        String issuedBy = getIssuedByDN(cert);
        String issuedTo = getIssuedToDN(cert);

        if(areDNsEqual(issuedBy, issuedTo)) {
            isSelfSigned = true;
        }

        return isSelfSigned;
    }

    /**
     * Returns the parsed certificate from getCertificateAndAscii, discarding its text form.
     */
    public static X509Certificate getCertificate(ServerMBean mBean,
            String path, String certName, String dbPwd)
        throws CertificateException, InvocationException,
            NquickException {
        return (X509Certificate)
                getCertificateAndAscii(mBean, path, certName, dbPwd)[0];
    }

    /**
     * Builds "show-cert" arguments with a parallel list of type codes: an optional "-W" and
     * password, where the password gets type 1 and everything else 0, then "--no-inter", "-F
     * ascii", the path and an optional certificate name. Stdout is parsed as X.509, and parse
     * failures raise CertificateException. An MBean that is neither type returns {null, null}.
     */
    public static Object[] getCertificateAndAscii(
            ServerMBean mBean, String path,
            String certName, String dbPwd)
        throws CertificateException, InvocationException, NquickException {

        X509Certificate cert = null;
        String asciiRepresentation = null;

        String cmd;
        
            cmd = "show-cert";
        
        ArrayList ops = new ArrayList();
        ArrayList types = new ArrayList();
        
        if(dbPwd != null) {
            ops.add("-W");
            types.add(new Integer(0));
            ops.add(dbPwd);
            types.add(new Integer(1));
        }

        ops.add("--no-inter");
        types.add(new Integer(0));
        ops.add("-F");
        types.add(new Integer(0));
        ops.add("ascii");
        types.add(new Integer(0));
        ops.add(path);
        types.add(new Integer(0));
        if(certName != null) {
            ops.add(certName);
            types.add(new Integer(0));
        }

        // Copies the two lists into the arrays the MBean call takes, so options[i] and opTypes[i]
        // stay aligned.
        String[] options = new String[ops.size()];
        int[] opTypes = new int[options.length];
        for(int i = 0; i < options.length; i++) {
            options[i] = (String)ops.get(i);
            opTypes[i] = ((Integer)types.get(i)).intValue();
        }

        InvocationStatus ret = null;

        if(mBean instanceof DSMBean) {
            ret = ((DSMBean)mBean).slapx_sync(
                    cmd, options, opTypes, null, Locale.ENGLISH);
        } else if (mBean instanceof DPSMBean) {
            ret = ((DPSMBean)mBean).dpadm_sync(
                    cmd, options, opTypes, null, Locale.ENGLISH);
        }
        
        if (ret != null) {
            asciiRepresentation = ret.getStdout();
            // getBytes() uses the platform default charset here, unlike the UTF-8 decoding used
            // for the other command outputs.
            InputStream inStream = 
                new ByteArrayInputStream(asciiRepresentation.getBytes());
            
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(inStream);
        }

        return new Object[] {cert, asciiRepresentation};
    }

    public static Set getCertificateLines(
            ServerMBean mbean, String path, String dbPwd, String separator)
        throws CertificateException, InvocationException,
            NquickException, IOException {
        return getCertificateLines(mbean, path, dbPwd, separator, false);
    }

    /**
     * Runs "list-certs" with the given separator and millisecond time units, plus "--ca" for CA
     * certificates. The first stdout line is dropped even when it has two fields. Later lines are
     * kept whole when they split into more than one field. String.split treats separator as a
     * regular expression, so characters such as '|' or '.' have regex meaning there.
     */
    public static Set getCertificateLines(ServerMBean mbean,
            String path, String dbPwd, String separator, boolean caCerts)
        throws CertificateException, InvocationException,
            NquickException, IOException
    {
        Set certificateLines = new HashSet();

        
        String cmd = "list-certs";
        
        ArrayList ops = new ArrayList();
        ArrayList types = new ArrayList();

        if(dbPwd != null) {
            ops.add("-W");
            types.add(new Integer(0));
            ops.add(dbPwd);
            types.add(new Integer(1));
        }

        ops.add("--no-inter");
        types.add(new Integer(0));
        if(caCerts) {
            ops.add("--ca");
            types.add(new Integer(0));
        }
        boolean isDS = mbean instanceof DSMBean;
        ops.add("--separator");
        types.add(new Integer(0));
        ops.add(separator);
        types.add(new Integer(0));

        ops.add("--unit-time");
        types.add(new Integer(0));
        ops.add("ms");
        types.add(new Integer(0));

        ops.add(path);
        types.add(new Integer(0));

        String[] options = new String[ops.size()];
        int[] opTypes = new int[options.length];
        for(int i = 0; i < options.length; i++) {
            options[i] = (String)ops.get(i);
            opTypes[i] = ((Integer)types.get(i)).intValue();
        }

        InvocationStatus ret = null;

        if(isDS) {
            ret = ((DSMBean)mbean).slapx_sync(
                    cmd, options, opTypes, null, Locale.ENGLISH);
        } else {
            ret = ((DPSMBean)mbean).dpadm_sync(
                    cmd, options, opTypes, null, Locale.ENGLISH);
        }

        if (ret != null) {
            InputStream inStream =
                new ByteArrayInputStream(ret.getStdout().getBytes("UTF-8"));

            BufferedReader reader = new BufferedReader(
                new InputStreamReader(inStream, "UTF-8"));
            String line = reader.readLine();
            boolean isFirstLine = true;
            while(line != null) {
                String[] s = line.split(separator);
                if(s.length > 1) {
                    if(!isFirstLine) {
                        String certID = s[0];
                        certificateLines.add(line);
                    }
                }
                isFirstLine = false;
                line = reader.readLine();
            }
        }

        return certificateLines;
     }

    /**
     * Maps the display names "Error log", "Access log" and "Audit log" to "errors", "access" and
     * "audit"; other names raise IllegalArgumentException. Runs "list-log-files" and skips the
     * first output line. The remaining names are trimmed and sorted in a TreeSet.
     */
    public static Set getLogFiles(ServerMBean mBean,
            String logType, String path)
        throws CertificateException, InvocationException,
        NquickException, IOException {
        Set files = new TreeSet();
        if(logType.equals("Error log")) {
            logType = "errors";
        } else if(logType.equals("Access log")) {
            logType = "access";
        } else if(logType.equals("Audit log")) {
            logType = "audit";
        } else {
            throw new IllegalArgumentException("Unknown log type: " + logType);
        }

        String cmd = "list-log-files";

        String[] options = new String[] {"-l", logType, path};
        int[] types = new int[] {0, 0, 0};

        InvocationStatus ret = null;

        if(mBean instanceof DSMBean) {
            ret = ((DSMBean)mBean).slapx_sync(
                    cmd, options, types, null, Locale.ENGLISH);
        } else if (mBean instanceof DPSMBean) {
            ret = ((DPSMBean)mBean).dpadm_sync(
                    cmd, options, types, null, Locale.ENGLISH);
        }

        if (ret != null) {
            InputStream inStream =
                new ByteArrayInputStream(ret.getStdout().getBytes("UTF-8"));
            
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(inStream, "UTF-8"));
            String file = reader.readLine();
            if(file != null) {
                file = reader.readLine();
            }
            while(file != null) {
                files.add(file.trim());
                file = reader.readLine();
            }
        }

        return files;
     }

    /**
     * Takes the login from the session first, falling back to the delegate, and the agent port
     * from the ADS entry or its default. The pool then hands out a DS or DPS MBean by entry type,
     * and other types raise IllegalArgumentException. The login is stored back in the session only
     * after the MBean was obtained, so a failing login is not kept.
     */
    public static ServerMBean getMBean(ServerCacheEntry server,
            HttpSession session)
        throws NquickCertificateException, SecurityException, IOException {
        String instanceID = getServerID(server);
        String host = getHostName(server);
        String id = getUIDFromSession(instanceID, session);
        if (id == null) {
            id = getLockhartUserName();
        }
        String pwd = getPasswordFromSession(instanceID, session);
        if (pwd == null) {
            pwd = getLockhartUserPwd();
        }
        int port = getAgentPortForServer(server, getTopologyCache(session));
        boolean useAgentV6 = hasV6AgentForServer(server);

        ServerMBean mbean;
        if (server instanceof DSServerCacheEntry) {
            mbean = getNquickPool(session).getDSMBean(
                host, port, useAgentV6, id, pwd);
        } else if (server instanceof DPSServerCacheEntry) {
            mbean =  getNquickPool(session).getDPSMBean(
                host, port, useAgentV6, id, pwd);
        } else {
            throw new IllegalArgumentException("Unknown type for: " + server);
        }

        putAuthenticationInSession(id, pwd, instanceID, session);
        
        return mbean;
    }

    /**
     * Joins pairs as "form-link" separated by "&", e.g. two pairs give "f1-l1&f2-l2"; an empty set
     * gives "".
     */
    public static String getCloseListenersString(Set closeListeners) {
        StringBuffer buffer = new StringBuffer();
        
        Iterator it = closeListeners.iterator();
        
        while (it.hasNext()) {
            PairFormLink pair = (PairFormLink) it.next();
            buffer.append(pair.formName).append("-").append(pair.linkName);
            if (it.hasNext()) {
                buffer.append("&");
            }
        }
        
        return buffer.toString();
    }
    
    /**
     * Treats the first space-separated token as a numeric code. "0 Replica acquired" gives
     * "Replica acquired", "5 Timeout" gives the localized error message with text and code, "5"
     * alone gives the localized code label and "0" alone gives "". A non-numeric first token
     * raises NumberFormatException. An empty string raises NoSuchElementException from nextToken.
     */
    public static String convertAgreementStatusMessage(
        String originalMessage, CCI18N i18n)
    {
        String msg = null;
        StringTokenizer st = new StringTokenizer(originalMessage, " ");
        String code = st.nextToken();
        if (code != null && code.length() > 0) {
            int theCode = Integer.parseInt(code);
            if (code.length() < originalMessage.length()) {
                String errorMessage =
                    originalMessage.substring(code.length() + 1);
                if (errorMessage != null && errorMessage.length() > 0) {
                    if (theCode != 0) {
                        String [] args =
                            new String[] {errorMessage, code};
                        msg = i18n.getMessage(
                            "general.convertagreementupdatemessage.error.label",
                            args);
                    } else {
                        msg = errorMessage;
                    }
                }
            } else {
                if (theCode != 0) {
                    String [] arg = new String[] {code};
                    msg = i18n.getMessage(
                        "general.convertagreementupdate.code.label", arg);
                } else {
                    msg = "";
                }
            }
        }
        
        if (msg == null) {
            msg = originalMessage;
        }
        
        return msg;
    }
    
    public static String decryptReplManagerPwd(String encryptedPwd) {
        return encryptedPwd;
    }
    
    /**
     * Recurses into CCOptionGroup children and stops at the first match; a null value matches
     * nothing.
     */
    public static boolean isValueInOptions(
            String value, OptionList options) {
        boolean returnValue = false;
        
        if (value != null) {
            for(int i=0; i<options.size() && !returnValue; i++) {
                Option option = options.get(i);
                if (option instanceof CCOptionGroup) {
                    CCOptionGroup group = (CCOptionGroup) option;
                    returnValue = isValueInOptions(value, group.getOptions());
                } else {
                    returnValue = value.equals(option.getValue());
                }
            }
        }
        return returnValue;
    }
    
    /**
     * Pads each field to two digits, e.g. 3725 gives "01:02:05"; hours are not capped, so 360000
     * gives "100:00:00".
     */
    public static String getSecondsInHourMinuteSecond(int seconds) {
        int remainingSeconds = seconds%60;
        int minutes = seconds/60;
        int remainingMinutes = minutes%60;
        int hours = minutes/60;
        
        String sMinutes = (remainingMinutes>=10)
            ?String.valueOf(remainingMinutes)
            :"0"+remainingMinutes;
        String sSeconds = (remainingSeconds>=10)
            ?String.valueOf(remainingSeconds)
            :"0"+remainingSeconds;
        String sHours = (hours>=10)?String.valueOf(hours):"0"+hours;
        String returnValue = sHours+":"+sMinutes+":"+sSeconds;
        return returnValue;
    }    

    /**
     * Copies the ADS entry's "usercertificate" bytes into boxed Bytes; null when the server has no
     * ADS entry or no certificate. The stored value must be a byte[].
     */
    public static Byte[] getServerCertificate(DSServerCacheEntry server) {

        Byte[] certificate = null;

        ADSServerCacheEntry adsServer = server.getADSEntry();
        if(adsServer != null) {
            byte[] cert = (byte[])getFirstValue(
                    adsServer.getProperties(), "usercertificate");
            if(cert != null) {
                certificate = new Byte[cert.length];
                for(int i = 0; i < cert.length; i++) {
                    certificate[i] = new Byte(cert[i]);
                }
            }
        }

           return certificate;
          }

    /**
     * Probes the replication manager by reading its password property. Exception ID 33 makes the
     * method delete the entry and report that it must be recreated. ID 35 reports the same without
     * deleting, and other IDs are rethrown. A successful read returns false.
     */
    public static boolean checkAndFixReplManagerConfig(SlapyContext ctx)
        throws SlapyException {

           boolean mustRecreateConfig = false;
        boolean isConfigValid = true;

           try {
            Set properties = new HashSet();
            properties.add("repl-manager-pwd");
            ctx.getReplManagerProperties(properties);
           } catch(SlapyException se) {
            ViewBeanUtils.debug(se);
               int exceptionId = se.getExceptionId();
            //33: replication manager DN not found, 35: ambiguous
            if (exceptionId == 33) {
                isConfigValid = false;
               } else if (exceptionId == 35) {
                   mustRecreateConfig = true;
               } else {
                   throw se;
               }
           }

        if(!isConfigValid) {
            ctx.deleteReplManager();
            mustRecreateConfig = true;
           }

           return mustRecreateConfig;
          }

    /**
     * With "ssl-client" authentication, or a bind DN equal to the replication manager DN, the
     * consumer's replication manager is harmonized, adding the supplier's certificate in the first
     * case. Any other bind DN is added to the consumer replica's accepted bind DNs instead. With
     * no bind DN and no certificate nothing happens. The consumer context is released in finally
     * on both paths.
     */
    public static void harmonizeAgreementIfNeeded(
            String suffixDN,
            String agreementHost,
            String agreementPort,
            Map agreementProperties, // Supplier side
            SlapyContext ctxSupplier,
            DSServerCacheEntry supplier,
            DSServerCacheEntry consumer,
            HttpSession session)
         throws NamingException, SlapyException {

           boolean harmonizeReplManager = false;
        boolean harmonizeUserBindDn = false;

        String authentication =
                      (String)getFirstValue(
                agreementProperties, "auth-protocol");
           boolean useCertificate =
            "ssl-client".equalsIgnoreCase(authentication);

        String bindDN = (String)getFirstValue(
                agreementProperties, "auth-bind-dn");

           if(useCertificate) {
               harmonizeReplManager = true;
           } else {
            if(bindDN != null) {
                harmonizeReplManager = areDNsEqual(
                        "cn=replication manager,cn=replication,cn=config",
                        bindDN);
                harmonizeUserBindDn = !harmonizeReplManager;
               }
           }

           if(harmonizeReplManager) {
               SlapyContext ctxConsumer = getSlapyContext(consumer, session);
               try {

            Byte[] certificate = null;
            if(useCertificate) {
                certificate = getServerCertificate(supplier);
               }

               // The consumer's configuration is checked and repaired before the harmonizing call
               // so that it operates on a valid replication manager entry.
               boolean replManagerMustBeCreated =
                   checkAndFixReplManagerConfig(ctxConsumer);

            SlapyUtils.harmonizeReplAgmtAuth(suffixDN,
                                             agreementHost, 
                                             agreementPort,
                                             certificate,
                                             ctxSupplier,
                                             ctxConsumer);

               if(replManagerMustBeCreated) {
                Set propertyNames = new HashSet();
                ctxSupplier.getReplManagerProperties(propertyNames);
               }
               } finally {
                   releaseSlapyContext(ctxConsumer, session);
               }
        } else if(harmonizeUserBindDn) {
            SlapyContext ctxConsumer = getSlapyContext(consumer, session);
            try {
            // Locates the consumer's replica of the same suffix by DN equality;
            // setConsumerReplicaBindDN needs it non-null.
            ReplicaCacheEntry consumerReplica = null;
            Iterator it = consumer.getReplicas().iterator();
            while(it.hasNext() && consumerReplica == null) {
                ReplicaCacheEntry repl = (ReplicaCacheEntry)it.next();
                if(ViewBeanUtils.areDNsEqual(
                        repl.getSuffix().getDN(), suffixDN)) {
                    consumerReplica = repl;
                }
            }
            setConsumerReplicaBindDN(ctxConsumer, consumerReplica, bindDN);
            } finally {
                releaseSlapyContext(ctxConsumer, session);
            }
        }
     }

    private static void fixReplicationAgreements(DSServerCacheEntry supplier,
            String newEncodedPwd) { // Not Used
       }

    private static void fixAgreement(AgreementCacheEntry agreement,
            String encodedPwd) {

           // Check if uses replication manager
           boolean usesReplManager = false;
        String bindDN = (String)getFirstValue(agreement.getProperties(),
                "auth-bind-dn");
           if(bindDN != null) {
               usesReplManager = areDNsEqual(bindDN.toLowerCase(),
                "cn=replication manager,cn=replication,cn=config".
                    toLowerCase());
           }
           if(usesReplManager) {
               String dn = agreement.getReplica().getSuffix().getDN();
            String host =
                (String)getFirstValue(agreement.getProperties(), "host");
            String port =
                (String)getFirstValue(agreement.getProperties(), "port");
            Map mods = new HashMap();
            mods.put("auth-pwd", decryptReplManagerPwd(encodedPwd));
        }
    }

    /**
     * Loads the consumer server completely when needed so the cached replica properties hold the
     * current bind DN list. If no DN-equal entry exists yet, the new DN is appended, written to
     * the server, and then merged into the cached properties. Since the write comes first, a
     * failing write leaves the cache as it was.
     */
    public static void setConsumerReplicaBindDN(SlapyContext ctxConsumer,
        ReplicaCacheEntry consumerReplica, String newBindDN)
            throws SlapyException {
        if (!consumerReplica.getServer().isCompletelyLoaded()) {
            consumerReplica.getServer().loadCompletely();
        }
        String[] bindDNs = (String[])consumerReplica.getProperties()
                .get("repl-manager-bind-dn");
        boolean found = false;
        if(bindDNs != null) {
            for(int i = 0; i < bindDNs.length && !found; i++) {
                found = areDNsEqual(bindDNs[i], newBindDN);
            }
        }
        if(!found) {
            String[] newBindValues;
            if(bindDNs == null) {
                newBindValues = new String [] {newBindDN};
            } else {
                newBindValues = new String[bindDNs.length + 1];
                for(int i = 0; i < bindDNs.length; i++) {
                    newBindValues[i] = bindDNs[i];
                }
                newBindValues[newBindValues.length - 1] = newBindDN;
            }
            String suffixDN = consumerReplica.getSuffix().getDN();
            Map mods = new HashMap();
            mods.put("repl-manager-bind-dn", newBindValues);
            ctxConsumer.setSuffixProperties(suffixDN, mods);
            consumerReplica.getProperties().putAll(mods);
        }
    }

    /**
     * Falls back level by level while the value is "inherited" or "N/A": the named attribute, then
     * the index's "all-ids-threshold", then the replica's, then the server's. A null or empty
     * final value becomes "4000". Attribute "inherited", index "N/A" and replica "5000" give
     * "5000". A null attribute goes straight to "4000" without consulting the other levels.
     */
    public static String getAllIdValueForAttribute(
            IndexCacheEntry index, String attrName) {
        String value = (String)getFirstValue(index.getProperties(), attrName);
        if("inherited".equals(value) || "N/A".equals(value)) {
            String valGlobalIndex =
                (String)getFirstValue(index.getProperties(), 
                "all-ids-threshold");
            value = valGlobalIndex;
            if("inherited".equals(value) || "N/A".equals(value)) {
                value = (String)getFirstValue(
                        index.getReplica().getProperties(),
                        "all-ids-threshold");
                if("inherited".equals(value) || "N/A".equals(value)) {
                    value = (String)getFirstValue(
                            index.getReplica().getServer().getProperties(),
                            "all-ids-threshold");
                }
            }
        }

        //Default all-ids threshold
        if(value == null || value.length() == 0) {
            value =
                String.valueOf(4000);
        }

        return value;
    }

    /**
     * Compares "algorithm" to "cleartext" ignoring case; a missing algorithm gives false.
     */
    public static boolean isClearText(EncryptedAttributeCacheEntry attr) {
        return "cleartext".equalsIgnoreCase((String)
                ViewBeanUtils.getFirstValue(attr.getProperties(), "algorithm"));
    }

    /**
     * Field order of rule IDs: getReplicationRulePropsForID maps the fields back to these names by
     * position.
     */
    private static final String [] REPL_RULE_ATTRS =
            new String [] {"op-type", "base-dn", "bind-dn", "attr"};

    private static final String REPL_RULE_ID_SEPARATOR = "&&";

    /**
     * Lays out "opType&&baseDN&&bindDN&&attr&&name" with null parts left empty, e.g. name "n",
     * opType "add" and attr "cn" give "add&&&&&&cn&&n".
     * getReplicationRuleID(ReplicationRuleCacheEntry) produces the same layout from a cache entry.
     */
    public static String getReplicationRuleID(String name,
        String opType, String baseDN, String bindDN, String attr) {
        StringBuffer buffer = new StringBuffer();

            String [] s = new String [] {opType, baseDN, bindDN, attr, name};
            for(int i = 0; i < s.length; i++) {
                if(i != 0) {
                    buffer.append(REPL_RULE_ID_SEPARATOR);
                }

                if(s[i] != null) {
                    buffer.append(s[i]);
                }
            }

        return buffer.toString();
    }

    /**
     * Parses the ID, localizes each non-empty property, and joins them with ", " except for the
     * localized "and" before the last: three properties read "A, B and C", one reads "A".
     */
    public static String getReplicationRuleDisplay(String ruleID,
            CCI18N i18n) {
        String name = getReplicationRuleNameForID(ruleID);

        Map props = getReplicationRulePropsForID(ruleID);

        ArrayList ls = new ArrayList();

        String [] attrs, subsections;
        attrs = REPL_RULE_ATTRS;
        subsections = new String [] {"general.partialrule.optype",
            "general.partialrule.basedn", "general.partialrule.binddn",
            "general.partialrule.attr"};

        for(int i = 0; i < attrs.length; i++) {
            String v = (String)props.get(attrs[i]);
            if(v != null && v.length() > 0) {
                ls.add(i18n.getMessage(subsections[i],
                        new String [] {v}));
            }
        }

        StringBuffer sProps = new StringBuffer();
        for(int i = 0; i < ls.size(); i++) {
            if((i == ls.size() - 1) && i != 0) {
                sProps.append(" " + i18n.getMessage(
                        "general.partialrule.and") + " ");
            } else if(i != 0) {
                sProps.append(", ");
            }
            sProps.append((String)ls.get(i));
        }

        String [] args = new String[] {name, sProps.toString()};

        return i18n.getMessage("general.partialrule.display", args);
    }

    /**
     * Writes each attribute value followed by the separator, then the rule name, matching the
     * five-field layout of the string-based getReplicationRuleID.
     */
    public static String getReplicationRuleID(ReplicationRuleCacheEntry rule) {
        StringBuffer buffer = new StringBuffer();

        String [] attrs = REPL_RULE_ATTRS;
        for(int i = 0; i < attrs.length; i++) {
            Object v = getFirstValue(rule.getProperties(), attrs[i]);
            if(v != null) {
                buffer.append((String)v);
            }
            buffer.append(REPL_RULE_ID_SEPARATOR);
        }

        buffer.append(rule.getRuleName());

        return buffer.toString();
    }

    /**
     * Takes the last field after splitting on the separator as the rule name.
     */
    public static String getReplicationRuleNameForID(String id) {
        String [] s = id.split(REPL_RULE_ID_SEPARATOR);
        return s[s.length - 1];
    }

    /**
     * Maps fields before the last to REPL_RULE_ATTRS by position and skips blank ones, so
     * "add&&&&&&cn&&n" gives {op-type=add, attr=cn}.
     */
    public static Map getReplicationRulePropsForID(String id) {
        Map props = new HashMap();
        String [] s = id.split(REPL_RULE_ID_SEPARATOR);
        for(int i = 0; i < s.length - 1; i++) {
            if(!"".equals(s[i].trim())) {
                props.put(REPL_RULE_ATTRS[i], s[i]);
            }
        }

        return props;
    }

    /**
     * Expects "label|value|label|value...". Empty tokens are kept, and a last label without a
     * value is left out.
     */
    public static OptionList getOptions(String value) {
        if (value == null) {
            return null;
        }
        String [] tokens = value.split("\\|", -1);
        String [] labels = new String[tokens.length/2];
        String [] values = new String[tokens.length/2];

        for (int index = 0; index < labels.length; index++) {
            labels[index] = tokens[2 * index];
            values[index] = tokens[2 * index + 1];
        }

        return new OptionList(labels, values);
    }

    /**
     * Produces the "label|value|label|value" form that getOptions(String) reads; labels or values
     * containing '|' do not survive that round trip.
     */
    public static String getOptions(OptionList optionList) {
        StringBuffer buffer = new StringBuffer();

        if (optionList != null) {
            for (int i = 0; i < optionList.size(); i++) {
                Option option = (Option) optionList.get(i);
                if (i > 0) {
                    buffer.append("|");
                }
                buffer.append(option.getLabel()).append("|").append(option.getValue());
            }
        }

        return buffer.toString();
    }
    
    /**
     * Collects option values only; duplicate values collapse.
     */
    public static Set createSetFromOptionsList(OptionList options) {
        Set s = new HashSet();
        
        if(options != null) {
            for(int i = 0; i < options.size(); i++) {
                s.add(options.getValue(i));
            }
        }
        
        return s;
    }
    
    public static OptionList createOptionListFromCollection(Collection c) {
        return createOptionListFromCollection(c, true, false);
    }
    
    /**
     * Sorts a copy with OptionListComparator. Option elements are added as they are, other objects
     * become options whose label and value are both toString(), and nulls are skipped. With
     * includeIgnores, a dash separator with value "ignore" is appended; stringToSet drops those
     * same strings.
     */
    public static OptionList createOptionListFromCollection(Collection c,
            boolean includeIgnores, boolean longLabel) {
        OptionList options = new OptionList();
            
        if (c != null) {
            List l = new ArrayList(c);
            Collections.sort(l, new OptionListComparator());
            Iterator iterator = l.iterator();
            
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof Option) {
                    Option opt = (Option) o;
                    options.add(opt);
                } else if (o != null) {
                    String s = o.toString();
                    options.add(new Option(s, s));
                }
            }
        }

        if (includeIgnores) {
            if (longLabel) {
                options.add(new Option(
                    "--------------------------------------------------------------------------------------",
                    "ignore"));
            } else {
                options.add(new Option("-------------------", "ignore"));
            }
        }
        
        return options;
    }
    
    public static OptionList createOptionListFromCollectionWithHashCode(
            Collection c) {
        return createOptionListFromCollectionWithHashCode(c, true);
    }
    
    /**
     * Keeps collection order and uses each object's hashCode as the option value, so callers find
     * the selected object by comparing hash codes, and objects sharing a hash code look alike.
     */
    public static OptionList createOptionListFromCollectionWithHashCode(
            Collection c, boolean includeIgnores) {
        OptionList options = new OptionList();
        
        if (c != null) {
            Iterator iterator = c.iterator();
            while(iterator.hasNext()) {
                Object o = iterator.next();
                if (o != null) {
                    String s = o.toString();
                    int i = o.hashCode();
                    options.add(new Option(s, Integer.toString(i)));
                }
            }
        }
        
        if (includeIgnores) {
            options.add(new Option("-------------------", "ignore"));
        }
        
        return options;
    }
    
    /**
     * Lowercase letters, digits and '-'; names are lowercased before the test, so uppercase
     * letters pass as well.
     */
    protected static final String VALID_SCHEMA_SYNTAX =
        "abcdefghijklmnopqrstuvwxyz0123456789-";
    
    /**
     * Accepts non-empty names made of letters, digits and '-', e.g. "myClass-1" passes and
     * "my_class" fails; null or empty fails.
     */
    public static boolean isValidObjectclassName(String s) {
        boolean isValid;
        
        if ((s != null) && (s.length() != 0)) {
            
            isValid = true;
            
            StringCharacterIterator iter = new StringCharacterIterator(s, 0);
            
            char c = iter.first();
            while ((c != CharacterIterator.DONE) && isValid) {
                if (VALID_SCHEMA_SYNTAX.indexOf(Character.toLowerCase(c)) == -1) {
                    isValid = false;
                }
                c = iter.next();
            }
        } else {
            isValid = false;
        }
        
        return isValid;
    }
    
    public static boolean isValidAttributeName(String s) {
        return isValidObjectclassName(s);
    }
    
    public static boolean isValidOID(String oid, String name) {
        boolean isValid = true;
        if (!oid.equalsIgnoreCase(getOIDForSchemaElement(name))) {
            isValid = isValidNumericOID(oid);
        }
        return isValid;
    }
    
    /**
     * The first and last characters must be digits and the ones between digits or dots, so "1.2.3"
     * passes and "1.2." fails. An empty string fails through the substring exception.
     */
    public static boolean isValidNumericOID(String oid) {
        boolean isValid = true;
        
        try {
            String first = oid.substring(0,1);
            String last = oid.substring(oid.length() -1);
            Integer.parseInt(first);
            Integer.parseInt(last);
            for (int i = 1; i < (oid.length()-1); i++) {
                String character = oid.substring(i, i+1);
                if (!character.equals(".")) {
                    Integer.parseInt(character);
                }
            }
        } catch (Exception e) {
            isValid = false;
        }
        
        return isValid;
    }
    
    public static String getOIDForObjeclassName(String ocName) {
        return getOIDForSchemaElement(ocName);
    }
    
    public static String getOIDForAttributeName(String attrName) {
        return getOIDForSchemaElement(attrName);
    }
    
    /**
     * An OID counts as used when it names a syntax, or matches an object class or attribute ID
     * ignoring case.
     */
    public static boolean isOIDUsed(String oid, LDAPSchema schema) {
        boolean isOIDUsed = false;
        
        isOIDUsed = (schema.getSyntax(oid) != null);

        if (!isOIDUsed) {
            for (Enumeration en = schema.getObjectClasses();
                en.hasMoreElements() && !isOIDUsed;) {
                LDAPObjectClassSchema oc = (LDAPObjectClassSchema) en.nextElement();
                isOIDUsed = oid.equalsIgnoreCase(oc.getID());
            }
        }

        if (!isOIDUsed) {
            for (Enumeration en = schema.getAttributes();
            en.hasMoreElements() && !isOIDUsed;) {
                LDAPAttributeSchema attr = (LDAPAttributeSchema) en.nextElement();
                isOIDUsed = oid.equalsIgnoreCase(attr.getID());
            }
        }
        
        return isOIDUsed;
    }
    
    
//  Used to auto-generate id of object classes and attributes
    public static String getOIDForSchemaElement(String name) {
        return name + "-oid";
    }
    
    /**
     * Only CCOption entries are considered; plain Option entries never make this true.
     */
    public static boolean containsNotDisabledOption(OptionList options) {
        boolean containsNotDisabled = false;
        if (options != null) {
            for (int i=0; i<options.size() && !containsNotDisabled; i++) {
                if (options.get(i) instanceof CCOption) {
                    CCOption option = (CCOption) options.get(i);
                    containsNotDisabled = !option.isDisabled();
                }
            }
        }
        return containsNotDisabled;
    }

    /**
     * Appends in order without checking for duplicates; newOptions must be non-null.
     */
    public static void addOptions(OptionList options, OptionList newOptions) {
        for (int i = 0; i < newOptions.size(); i++) {
            options.add(newOptions.get(i));
        }
    }
    
    /**
     * An attribute is operational when one of its USAGE values is directoryOperation,
     * distributedOperation or dSAOperation, ignoring case; without USAGE it is not.
     */
    public static boolean isOperational(LDAPAttributeSchema attr) {
        boolean isOperational = false;
        
        String [] usage = attr.getQualifier("USAGE");
        if (usage != null) {
            for (int i=0; i<usage.length && !isOperational; i++) {
                isOperational =
                    usage[i].equalsIgnoreCase("directoryOperation") ||
                    usage[i].equalsIgnoreCase("distributedOperation") ||
                    usage[i].equalsIgnoreCase("dSAOperation");
            }
        }
        
        return isOperational;
    }
    
    /**
     * Presence of the NO-USER-MODIFICATION qualifier alone marks the attribute read-only.
     */
    public static boolean isReadOnly(LDAPAttributeSchema attr) {
        return attr.getQualifier("NO-USER-MODIFICATION") != null;
    }
    
    public static Set getOperationalAttributeNames(LDAPSchema schema) {
        Set attributes = new HashSet();
        
        Enumeration en = schema.getAttributes();
        while (en.hasMoreElements()) {
            LDAPAttributeSchema attr = (LDAPAttributeSchema)en.nextElement();
            if (isOperational(attr)) {
                attributes.add(attr.getName());
            }
        }
        
        return attributes;
    }
    
    public static Set getReadOnlyAttributeNames(LDAPSchema schema) {
        Set attributes = new HashSet();
        
        Enumeration en = schema.getAttributes();
        while (en.hasMoreElements()) {
            LDAPAttributeSchema attr = (LDAPAttributeSchema)en.nextElement();
            if (isReadOnly(attr)) {
                attributes.add(attr.getName());
            }
        }
        
        return attributes;
    }
    
    /**
     * Compares "check-schema-enabled" to "on" ignoring case; a missing value means disabled.
     */
    public static boolean isSchemaEnabled(DSServerCacheEntry server) {
        return "on".equalsIgnoreCase((String) getFirstValue(server.getProperties(), "check-schema-enabled"));
    }
    
    /**
     * Elements without X-ORIGIN count as core; an X-ORIGIN value of "user defined", ignoring case,
     * makes the element non-core.
     */
    public static boolean isCoreSchemaElement(LDAPSchemaElement lse) {
        boolean isCoreSchemaElement = true;
        String [] ss = lse.getQualifier("X-ORIGIN");
        if (ss != null) {
            for (int i=0; i<ss.length && isCoreSchemaElement; i++) {
                if(ss[i].equalsIgnoreCase("user defined")) {
                    isCoreSchemaElement = false;
                }
            }
        }
        
        return isCoreSchemaElement;
    }

    /**
     * An X-ORIGIN value starting with "RFC " marks the element; the prefix test is case-sensitive.
     */
    public static boolean isRFCSchemaElement(LDAPSchemaElement lse) {
        boolean isRFCSchemaElement = false;
        String [] ss = lse.getQualifier("X-ORIGIN");
        if (ss != null) {
            for (int i=0; i<ss.length && !isRFCSchemaElement; i++) {
                if (ss[i].startsWith("RFC ")) {
                    isRFCSchemaElement = true;
                }
            }
        }
        
        return isRFCSchemaElement;
    }

    public static SortedSet getRequiredAttributes(
            LDAPObjectClassSchema oc, LDAPSchema schema) {
        SortedSet attrs = new TreeSet();
        updateRequiredAttributes(attrs, oc, schema);
        return attrs;
    }

    /**
     * Adds this class's required attributes, then recurses up the single superior chain until a
     * superior is missing from the schema. The TreeSet merges duplicates case-sensitively.
     */
    private static void updateRequiredAttributes(Set attrs,
            LDAPObjectClassSchema oc, LDAPSchema schema) {
        for(Enumeration en = oc.getRequiredAttributes();
             en.hasMoreElements();) {
            attrs.add(en.nextElement());
        }

        String supName = oc.getSuperior();
        if(supName != null) {
            LDAPObjectClassSchema superior = schema.getObjectClass(supName);
            if(superior != null) {
                updateRequiredAttributes(attrs, superior, schema);
            }
        }

        return;
    }

    public static SortedSet getAllowedAttributes(
            LDAPObjectClassSchema oc, LDAPSchema schema) {
        SortedSet attrs = new TreeSet();
        updateAllowedAttributes(attrs, oc, schema);
        return attrs;
    }

    /**
     * Same walk as updateRequiredAttributes, over optional attributes.
     */
    private static void updateAllowedAttributes(Set attrs,
            LDAPObjectClassSchema oc, LDAPSchema schema) {
        for(Enumeration en = oc.getOptionalAttributes();
             en.hasMoreElements();) {
            attrs.add(en.nextElement());
        }

        String supName = oc.getSuperior();
        if(supName != null) {
            LDAPObjectClassSchema superior = schema.getObjectClass(supName);
            if(superior != null) {
                updateAllowedAttributes(attrs, superior, schema);
            }
        }

        return;
    }

    /**
     * Computes the inherited required set for every object class and matches attrName ignoring
     * case, so the cost grows with both schema size and inheritance depth.
     */
    public static SortedSet getObjectclassesUsingAsRequired(
            String attrName, LDAPSchema schema) {
        SortedSet required = new TreeSet();
        Enumeration en = schema.getObjectClasses();
        while(en.hasMoreElements()) {
            LDAPObjectClassSchema oc = (LDAPObjectClassSchema)en.nextElement();
            Set requiredAttrs = getRequiredAttributes(oc, schema);
            if(containsCaseInsensitive(attrName, requiredAttrs)) {
                required.add(oc.getName());
            }
        }

        return required;
    }

    public static SortedSet getObjectclassesUsingAsAllowed(
            String attrName, LDAPSchema schema) {
        SortedSet allowed = new TreeSet();
        Enumeration en = schema.getObjectClasses();
        while(en.hasMoreElements()) {
            LDAPObjectClassSchema oc = (LDAPObjectClassSchema)en.nextElement();
            Set allowedAttrs = getAllowedAttributes(oc, schema);
            if(containsCaseInsensitive(attrName, allowedAttrs)) {
                allowed.add(oc.getName());
            }
        }

        return allowed;
    }

    /**
     * Walks up from the inferior class and compares each superior's name ignoring case; a class is
     * not its own superior, and an unknown inferior gives false.
     */
    public static boolean isSuperior(String superiorOcCandidate,
            String inferiorOcCandidate, LDAPSchema schema) {
        boolean isSuperior = false;
        LDAPObjectClassSchema oc = schema.getObjectClass(inferiorOcCandidate);
        while(oc != null && !isSuperior) {
            String supName = oc.getSuperior();
            if(supName != null) {
                oc = schema.getObjectClass(supName);
                if(oc != null) {
                    isSuperior = oc.getName().equalsIgnoreCase(
                            superiorOcCandidate);
                }
            } else {
                oc = null;
            }
        }

        return isSuperior;
    }

    /**
     * Only the class's own optional attributes; superiors are not visited.
     */
    public static SortedSet getNotInheritedAllowedAttributes(
            LDAPObjectClassSchema oc, LDAPSchema schema) {
        SortedSet attrs = new TreeSet();
        for(Enumeration en = oc.getOptionalAttributes();
             en.hasMoreElements();) {
            attrs.add(en.nextElement());
        }

        return attrs;
    }

    public static SortedSet getNotInheritedRequiredAttributes(
            LDAPObjectClassSchema oc, LDAPSchema schema) {
        SortedSet attrs = new TreeSet();
        for(Enumeration en = oc.getRequiredAttributes();
             en.hasMoreElements();) {
            attrs.add(en.nextElement());
        }

        return attrs;
    }

    /**
     * Stops at the first match ignoring case; elements must be Strings.
     */
    public static boolean containsCaseInsensitive(String v, Set s) {
        boolean contains = false;
        Iterator it = s.iterator();
        while(it.hasNext() && !contains) {
            contains = v.equalsIgnoreCase((String)it.next());
        }

        return contains;
    }

    public static String setToString(Set set) {
        return toString(set, "|");
    }

    /**
     * Drops the two dash separators and the "ignore" value that the option list builders append,
     * so round-tripped selections do not pick them up.
     */
    public static Set stringToSet(String s) {
        Set ignores = new HashSet();
        ignores.add("-------------------");
        ignores.add(
                "--------------------------------------------------------------------------------------");
        ignores.add("ignore");
        return stringToSet(s, "|", ignores);
    }

    /**
     * StringTokenizer skips empty tokens, so "a||b" gives {a, b}; a null ignore set keeps every
     * token.
     */
    public static Set stringToSet(String s, String delimiter, Set ignores) {
        Set set = new HashSet();

        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, delimiter);

            String token;
            while (st.hasMoreElements()) {
                token = st.nextToken();
                if(ignores == null || !ignores.contains(token)) {
                    set.add(token);
                }
            }
        }

        return set;
    }

    /**
     * Null elements leave an empty slot between delimiters; iteration order follows the set.
     */
    public static String toString(Set set, String delimiter) {
        StringBuffer buffer = new StringBuffer();

        if (set != null) {
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o != null) {
                    buffer.append(o.toString());
                }
                if (iterator.hasNext()) {
                    buffer.append(delimiter);
                }
            }
        }

        return buffer.toString();
    }

    public static String toString(Set set) {
        return toString(set, ", ");
    }

    /**
     * Expects "yyyyMMddHHmmss", 14 characters. A 15-character value ending in 'Z' has the Z
     * swapped for "GMT." and a zone pattern added, so it is read as GMT; without the Z the JVM
     * default zone applies. ParsePosition parsing returns null on failure instead of throwing, and
     * the locale comes from the current request.
     */
    public static Date getDateTime(String dbDate) {
        Date date = null;
        String dbDateFormat = "yyyyMMddHHmmss";
        if(dbDate.length() == dbDateFormat.length() + 1 &&
                dbDate.endsWith("Z")) {
            dbDateFormat += "zzz";
            dbDate = dbDate.substring(0, dbDate.length() - 1) + "GMT.";
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dbDateFormat,
                    getLocale(RequestManager.getRequestContext()));
            date = sdf.parse(dbDate, new ParsePosition(0));
        } catch(Exception e) {
            ViewBeanUtils.debug(e);
        }

        return date;
    }

    /**
     * Separates location DN and raw ACI in the IDs built by getACIID.
     */
    private static final String ACI_SEPARATOR = "||aciseparator||";

    public static String getACIID(ACI aci) {

        return aci.getLocationDN() + ACI_SEPARATOR + aci.getRawValue();
    }

    /**
     * Splits at the first separator occurrence; an ID without it raises
     * StringIndexOutOfBoundsException.
     */
    public static ACI getACIForID(String id) {
        int index = id.indexOf(ACI_SEPARATOR);
        String locationDN = id.substring(0, index);
        String rawValue = id.substring(index + ACI_SEPARATOR.length());

        return new ACI(rawValue, locationDN);
    }

    /**
     * Tests the syntax by letting the server validate it: the aci attribute is replaced with its
     * current values plus the candidate, then restored to the original values, or removed if there
     * were none.
     */
    public static void checkACISyntax(
        String aciValue,
        String aciDn,
        ServerCacheEntry server,
        CCI18N i18n
    ) throws CheckACISyntaxException {
        DirContext ctx = null;
        HttpSession session = RequestManager.getSession();
        boolean checkDone = false;
        // An empty location is allowed past this point, but it must still exist as an entry
        // further on.
        if(aciDn == null) {
            throw new CheckACISyntaxException(
                    i18n.getMessage("general.acicheck.noacilocation"));
        } else if(!isDN(aciDn) && !aciDn.equals("")) {
            throw new CheckACISyntaxException(
                    i18n.getMessage("general.acicheck.acilocationnotvalid"));
        }

        try {
            ctx = ViewBeanUtils.getDirContext(server, session);
            if(!entryExists(aciDn, ctx)) {
                String [] arg = new String[] {aciDn};
                ViewBeanUtils.releaseDirContext(ctx, session);
                throw new CheckACISyntaxException(
                        i18n.getMessage("general.acicheck.entrydoesnotexist",
                        arg));
            }
            Attributes currentAttrs = ctx.getAttributes(DN.getJNDIName(aciDn),
                    new String [] {"aci"});
            Attribute currentAttr = currentAttrs.get("aci");

            // The replacement holds the existing values plus the candidate, so the existing ACIs
            // stay in place while the server validates the new one.
            Attribute testACIAttr = new BasicAttribute("aci");
            if(currentAttr != null) {
                NamingEnumeration values = currentAttr.getAll();
                while(values.hasMore()) {
                    testACIAttr.add(values.next());
                }
            }
            testACIAttr.add(aciValue);

            ModificationItem modItem = new ModificationItem(
                    DirContext.REPLACE_ATTRIBUTE, testACIAttr);

            try {
                ctx.modifyAttributes(DN.getJNDIName(aciDn),
                        new ModificationItem [] {modItem});
            } catch(NamingException ne) {
                ViewBeanUtils.releaseDirContext(ctx, session);
                throw new CheckACISyntaxException(
                        i18n.getMessage("general.acicheck.syntaxnotvalid"));
            }

            // Restores the saved attribute, or removes the test attribute when the entry had no
            // aci before.
            if(currentAttr != null) {
                modItem = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                        currentAttr);
            } else {
                modItem = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                        testACIAttr);
            }

            try {
                ctx.modifyAttributes(DN.getJNDIName(aciDn),
                        new ModificationItem [] {modItem});
            } catch(NamingException ne) {
                ViewBeanUtils.releaseDirContext(ctx, session);
                String [] arg = new String[] {aciDn};
                throw new CheckACISyntaxException(
                        i18n.getMessage("general.acicheck.couldnotundocheck"));
            }
        } catch(NamingException ne) {
            ViewBeanUtils.releaseDirContext(ctx, session);
            ViewBeanUtils.debug(ne);
            String [] arg = new String[] {
                ViewBeanUtils.getHostDisplay(server, i18n)};
            throw new CheckACISyntaxException(
                    i18n.getMessage("general.acicheck.couldnotcheck", arg));
        }

        if(ctx != null) {
            ViewBeanUtils.releaseDirContext(ctx, session);
        }
    }

    /**
     * Runs a base-scope search on cn=config limited to one result, purely so the filter gets
     * parsed. InvalidSearchFilterException means invalid. Other naming errors are rethrown after
     * the context has been released.
     */
    public static boolean isValidFilter(
            String filter, DSServerCacheEntry server)
        throws NamingException {
        boolean isValidFilter = false;
        HttpSession session = RequestManager.getSession();
        DirContext ctx = null;
        NamingException ne = null;
        try {
            ctx = ViewBeanUtils.getDirContext(server, session);
            SearchControls searchControls = new SearchControls();
            searchControls.setCountLimit(1);
            searchControls.setSearchScope(SearchControls.OBJECT_SCOPE);
            searchControls.setReturningAttributes(new String[] {"dn"});
            ctx.search("cn=config", filter, searchControls);
            isValidFilter = true;
        } catch(InvalidSearchFilterException isfe) {
        } catch(NamingException ex) {
            ne = ex;
            ViewBeanUtils.debug(ne);
        }

        if(ctx != null) {
            ViewBeanUtils.releaseDirContext(ctx, session);
        }
        if(ne != null) {
            throw ne;
        }

        return isValidFilter;
    }

    /**
     * The filter also matches entries whose objectclass is ldapsubentry. Returns null when the
     * search yields nothing; a missing entry raises NameNotFoundException to the caller.
     */
    public static DSSearchResult getEntry(
            String dn, String [] attrNames, DirContext ctx)
        throws NamingException {
        DSSearchResult entry = null;

        SearchControls searchControls = new SearchControls();
        searchControls.setCountLimit(1);
        searchControls.setSearchScope(SearchControls.OBJECT_SCOPE);
        searchControls.setReturningAttributes(attrNames);

        String filter = "(|(objectclass=*)(objectclass=ldapsubentry))";
        NamingEnumeration en = ctx.search(DN.getJNDIName(dn),
            filter, searchControls);
        if(en.hasMore()) {
            SearchResult sr = (SearchResult)en.next();
            entry = new DSSearchResult(sr, dn);
        }

        return entry;
    }

    /**
     * NameNotFoundException is read as "does not exist"; other naming errors reach the caller.
     */
    public static boolean entryExists(
            String dn, DirContext ctx) throws NamingException {
        boolean entryExists = false;

        SearchControls searchControls = new SearchControls();
        searchControls.setCountLimit(1);
        searchControls.setSearchScope(SearchControls.OBJECT_SCOPE);
        searchControls.setReturningAttributes(new String[] {"dn"});

        String filter = "objectclass=*";
        try {
            NamingEnumeration en = ctx.search(DN.getJNDIName(dn),
                filter, searchControls);
            entryExists = en.hasMore();
        } catch(NameNotFoundException ne) {}

        return entryExists;
    }

    public static boolean isSubSuffix(ReplicaCacheEntry replica) {
        return getParentSuffixDN(replica) != null;
    }

    /**
     * An empty "parent-suffix-dn" is treated like a missing one.
     */
    public static String getParentSuffixDN(ReplicaCacheEntry replica) {
        String parentSuffixDN =
                (String)getFirstValue(replica.getProperties(),
                "parent-suffix-dn");
        if(parentSuffixDN != null && parentSuffixDN.length() == 0) {
            parentSuffixDN = null;
        }

        return parentSuffixDN;
    }

    /**
     * Looks only at replicas on the same server, matching the parent suffix DN with DN.equals.
     */
    public static ReplicaCacheEntry getParentReplica(
            ReplicaCacheEntry replica) {
        ReplicaCacheEntry parent = null;

        String dn = getParentSuffixDN(replica);
        if(dn != null) {
            DN theDN = new DN(dn);
            Iterator it = replica.getServer().getReplicas().iterator();
            while(it.hasNext() && parent == null) {
                ReplicaCacheEntry r = (ReplicaCacheEntry)it.next();
                DN cDN = new DN(r.getSuffix().getDN());
                if(cDN.equals(theDN)) {
                    parent = r;
                }
            }
        }

        return parent;
    }

    /**
     * Calls getParentReplica for every replica on the server, so each call costs a scan per
     * replica.
     */
    public static Set getSubSuffixes(ReplicaCacheEntry replica) {
        Set subSuffixes = new HashSet();
        Iterator it = replica.getServer().getReplicas().iterator();
        ReplicaCacheEntry rep;
        while(it.hasNext()) {
            rep = (ReplicaCacheEntry)it.next();
            if(getParentReplica(rep) == replica) {
                subSuffixes.add(rep);
            }
        }

        return subSuffixes;
    }

    /**
     * Adds the replica's "entry-count", with missing or empty counted as 0, to the totals of its
     * sub-suffixes recursively: 100 with children of 20 and 5 gives 125. Non-numeric counts raise
     * NumberFormatException.
     */
    public static int getTotalNumberEntries(ReplicaCacheEntry replica) {
        String numberOfEntries =
            (String)getFirstValue(replica.getProperties(), "entry-count");
        if(numberOfEntries == null || numberOfEntries.equals("")) {
            numberOfEntries = "0";
        }

        int n = Integer.parseInt(numberOfEntries);

        Set subSuffixes = getSubSuffixes(replica);
        Iterator it = subSuffixes.iterator();
        while(it.hasNext()) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            n += getTotalNumberEntries(rep);
        }

        return n;
    }

    //Task types: 1 import, 2 export, 3 backup, 4 restore, 5 reindex,
    //6 password policy mode change
    public static boolean isRunningBackup(
            ServerCacheEntry server, HttpSession session)
        throws NamingException, SlapyException {
        return isRunningNoReplicaTask(server, 3,
            "archive-dir", session);
    }

    public static boolean isRunningRestore(
            ServerCacheEntry server, HttpSession session)
        throws NamingException, SlapyException {
        return isRunningNoReplicaTask(server,
            4, "archive-dir", session);
    }

    public static Set getRunningImportReplicas(
            DSServerCacheEntry server, HttpSession session)
        throws NamingException, SlapyException {
        return getRunningReplicas(server, 1,
                session);
    }

    public static Set getRunningExportReplicas(
            DSServerCacheEntry server, HttpSession session)
        throws NamingException, SlapyException {
        return getRunningReplicas(server, 2,
                session);
    }

    public static Set getRunningReindexReplicas(
            DSServerCacheEntry server, HttpSession session)
        throws NamingException, SlapyException {
        return getRunningReplicas(server, 5,
                session);
    }

    /**
     * Lists tasks of the given type and matches each to the server's replica with the same
     * "db-name". A task counts as running while its "exit-code" is empty.
     */
    public static Set getRunningReplicas(DSServerCacheEntry server,
            int taskType, HttpSession session)
        throws NamingException, SlapyException {
        Set replicas = new HashSet();
        Set propertyNames = new HashSet();
        propertyNames.add("db-name");
        propertyNames.add("exit-code");
        Map properties = getRunningTask(server, taskType, propertyNames,
            session);

        Iterator it = properties.values().iterator();
        Map taskProperties;
        while(it.hasNext()) {
            taskProperties = (Map)it.next();
            String dbName =
                (String)getFirstValue(taskProperties, "db-name");
            Iterator it2 = server.getReplicas().iterator();
            boolean found = false;
            while(it2.hasNext() && !found) {
                ReplicaCacheEntry rep = (ReplicaCacheEntry)it2.next();
                found = dbName.equals(
                    getFirstValue(rep.getProperties(), "db-name")) &&
                    getFirstValue(taskProperties, "exit-code").
                    equals("");
                if(found) {
                    replicas.add(rep);
                }
            }
        }

        return replicas;
    }

    public static boolean isRunningImport(
            ReplicaCacheEntry replica, HttpSession session)
        throws NamingException, SlapyException {
        return isRunningReplicaTask(replica,
            1, session);
    }

    public static boolean isRunningExport(
            ReplicaCacheEntry replica, HttpSession session)
        throws NamingException, SlapyException {
        return isRunningReplicaTask(replica,
            2, session);
    }

    /**
     * Running means some task of the type has this replica's "db-name" and an empty "exit-code".
     */
    private static boolean isRunningReplicaTask(
            ReplicaCacheEntry replica, int taskType, HttpSession session)
        throws NamingException, SlapyException {
        boolean isRunning = false;
        String dbName =
            (String)getFirstValue(replica.getProperties(), "db-name");
        Set propertyNames = new HashSet();
        propertyNames.add("db-name");
        propertyNames.add("exit-code");
        Map properties = getRunningTask(replica.getServer(), taskType,
            propertyNames, session);

        Iterator it = properties.values().iterator();
        Map taskProperties;
        while(it.hasNext() && !isRunning) {
            taskProperties = (Map)it.next();
            isRunning =
                dbName.equals(getFirstValue(taskProperties, "db-name")) &&
                    getFirstValue(taskProperties, "exit-code").equals("");
        }

        return isRunning;
    }

    /**
     * Running means some task of the type has an empty "exit-code"; the task is not tied to a
     * replica.
     */
    public static boolean isRunningNoReplicaTask(
            ServerCacheEntry server, int taskType, String actionProperty,
            HttpSession session) throws NamingException, SlapyException {
        boolean isRunning = false;
        Set propertyNames = new HashSet();
        propertyNames.add("exit-code");
        propertyNames.add(actionProperty);
        Map properties = getRunningTask(server, taskType, propertyNames,
            session);

        Iterator it = properties.values().iterator();
        Map taskProperties;
        while(it.hasNext() && !isRunning) {
            taskProperties = (Map)it.next();
            isRunning = getFirstValue(taskProperties,
                "exit-code").equals("");
        }

        return isRunning;
    }

    public static boolean isRunningReindex(
            ReplicaCacheEntry replica, HttpSession session)
        throws NamingException, SlapyException {
        return isRunningReplicaTask(replica,
            5, session);
    }

    public static boolean isRunningChangePasswordPolicyMode(
            DSServerCacheEntry server, HttpSession session)
            throws NamingException, SlapyException {
        return isRunningNoReplicaTask(server, 
                6,
                "new-mode", session);
    }

    /**
     * Releases the context before rethrowing a SlapyException, so a failed listing does not keep
     * the pooled context.
     */
    public static Map getRunningTask(
            ServerCacheEntry server, int type,
            Set properties, HttpSession session)
        throws NamingException, SlapyException {
        Map listTasks = null;
        SlapyException e = null;
        SlapyContext ctx = null;

        ctx = getSlapyContext(server, session);
        try {
            listTasks = ctx.listTasks(type, properties);
        } catch(SlapyException se) {
            e = se;
        }
        releaseSlapyContext(ctx, session);

        if(e != null) {
            throw e;
        }
        
        return listTasks;
    }

    /**
     * Finds the deepest suffix holding dn: an exact match is taken, and a suffix dn descends from
     * is taken when none was found yet or when it lies below the current pick. With suffixes "o=t"
     * and "ou=a,o=t", the entry "cn=x,ou=a,o=t" maps to "ou=a,o=t" in either iteration order.
     */
    public static ReplicaCacheEntry getReplicaForEntry(
            String dn, DSServerCacheEntry server) {
        ReplicaCacheEntry replica = null;
        DN lastFoundDN = null;

        DN theDN = new DN(dn);
        Iterator it = server.getReplicas().iterator();
        while(it.hasNext()) {
            ReplicaCacheEntry rep = (ReplicaCacheEntry)it.next();
            DN currentDN = new DN(rep.getSuffix().getDN());
            if(theDN.equals(currentDN)) {
                replica = rep;
                lastFoundDN = currentDN;
            } else if(theDN.isDescendantOf(currentDN)) {
                if(lastFoundDN == null) {
                    replica = rep;
                    lastFoundDN = currentDN;
                } else if(currentDN.isDescendantOf(lastFoundDN)) {
                    replica = rep;
                    lastFoundDN = currentDN;
                }
            }
        }

        return replica;
    }

    /**
     * True when the subtree equals or lies below one of IViewBeanConstants.INTERNAL_USE_SUFFIXES.
     */
    public static boolean isConfigurationSubtree(String subtree) {
        boolean returnValue = false;

        DN theDN = new DN(subtree);

        String [] config = IViewBeanConstants.INTERNAL_USE_SUFFIXES;

        for(int i = 0; i < config.length && !returnValue; i++) {
            DN dn = new DN(config[i]);
            //if descendant or equal
            returnValue = theDN.equals(dn) || theDN.isDescendantOf(dn);
        }
        return returnValue;
    }

    public static boolean isBetaMode() {
        return false;
    }
    
    /**
     * Picks a component class from the lowercase ending of the name, testing endings in order, so
     * order matters. "textarea" is tested before "text", "passwordLabel" becomes a label, and
     * "statusText" becomes a static text field. A name with no known ending returns null.
     */
    public static View createChild(ContainerView parent, String name) {
        Object o;
        o = null;
        String lowername = name.toLowerCase();

        if (lowername.endsWith("textfield")) {
            o = (View) new CCTextField(parent, name, null);

        } else if (lowername.endsWith("checkbox")) {
            o = (View) new CCCheckBox(parent, name, TRUE, FALSE, false);

        } else if (lowername.endsWith("label")) {
            o = (View) new CCLabel(parent, name, null);

        } else if (lowername.endsWith("dropdown")) {
            o = (View) new CCDropDownMenu(parent, name, null);

        } else if (lowername.endsWith("password")) {
            o = (View) new CCPassword(parent, name, null);

        } else if (lowername.endsWith("textarea")) {
            o = (View) new CCTextArea(parent, name, null);

        } else if (lowername.endsWith("text")) {
            o = (View) new CCStaticTextField(parent, name, null);

        } else if (lowername.endsWith("image")) {
            o = (View) new CCImageField(parent, name, null);

        } else if (lowername.endsWith("button")) {
            o = (View) new CCButton(parent, name, null);

        } else if (lowername.endsWith("hidden")) {
            o = (View) new CCHiddenField(parent, name, null);

        } else if (lowername.endsWith("list")) {
            o = (View) new CCSelectableList(parent, name, null);

        } else if (lowername.endsWith("href")) {
            o = (View) new CCHref(parent, name, null);

        } else if (lowername.endsWith("addremove")) {
            o = (View) new CCAddRemove(parent,
                     new CCAddRemoveModel(), name);

        } else if (lowername.endsWith("radio")) {
            o = (View) new CCRadioButton(parent, name, null);
        }

        return (View)o;
    }
    
    /**
     * Keeps values only, in list order; labels are dropped.
     */
    public static List optionListToList(OptionList options) {
        List list = new ArrayList();
        
        if (options != null) {
            for (int x = 0; x < options.size(); x++) {
                Option o = options.get(x);
                String v = o.getValue();
                list.add(v);
            }
        }
        
        return list;
    }

    /**
     * Uses the locale of the "com.sun.web.ui" bundle resolved for the request; a root bundle with
     * an empty locale becomes English (US). Without a request context or bundle the result is
     * null, and lookup errors are swallowed.
     */
    public static Locale getLocale(RequestContext context) {
        Locale locale = null;
        
        if (context == null) {
            context = RequestManager.getRequestContext();
        }
        
        ResourceBundle bundle = null;
        if (context != null) {
            try {
                bundle = CCI18N.getResourceBundle(
                        context.getRequest(), "com.sun.web.ui");
            } catch(Exception ex) {}
        }
        if (bundle != null) {
            locale = bundle.getLocale();
            if (locale.toString().equals("")) {
                locale = new Locale(
                    Locale.ENGLISH.getLanguage(),
                    Locale.US.getCountry());
                }
            }
            
        return locale;
    }

    /**
     * Builds "<page>.<component>.SelectedTextField", e.g. FooViewBean and "members" give
     * "Foo.members.SelectedTextField"; an empty string when either argument is null.
     */
    public static String getCCAddRemoveSelectedComponentName(
        Class viewBeanClass, String addRemoveName)
    {
        StringBuffer componentName = new StringBuffer();
        if (viewBeanClass != null && addRemoveName != null) {
            componentName.append(ViewBeanUtils.getPageName(viewBeanClass));
            componentName.append('.');
            componentName.append(addRemoveName);
            componentName.append('.');
            componentName.append("SelectedTextField");
        }
        
        return componentName.toString();
    }
    
    /**
     * Reads the component's "label|value|..." parameter and keeps every second token, so "A|1|B|2"
     * gives {1, 2}. The parameter must be present.
     */
    public static Set getCCAddRemoveSelectedValue(Class viewBeanClass,
        String addRemoveName, RequestContext rc)
    {
        Set values = new HashSet();
        String componentName = getCCAddRemoveSelectedComponentName(
                viewBeanClass, addRemoveName);
        String rawValue = rc.getRequest().getParameter(componentName);
        
        StringTokenizer tokenizer = new StringTokenizer(rawValue, "|");
        while (tokenizer.hasMoreTokens()) {
            tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                values.add(tokenizer.nextToken());
            }
        }
        
        return values;
    }
    
    /**
     * Removes the caches, pool and console login attributes by fixed name.
     */
    public static void cleanUpSession(HttpSession session) {
        String [] attrs = new String[] {"Topology Cache", "ADS Cache",
                                        "Dir Context Cache", "Nquick pool",
                                        "Logs Cache", "DS ACI Cache",
                                        "Certificates Cache",
                                        "Password Policy Cache",
                                        "ADS Install Password",
                                        "Console Manager UID",
                                        "Console Manager Password"};
                                        
        for(int i = 0; i < attrs.length; i++) {
            session.removeAttribute(attrs[i]);
        }
    }
    
    /**
     * Uses the console manager password attribute alone as the marker that cleanUpSession has run
     * or no login happened.
     */
    public static boolean isSessionClean(HttpSession session) {
        return session.getAttribute("Console Manager Password") == null;
    }
    
    /**
     * Copies the set into a list, in the set's iteration order, and delegates.
     */
    public static OptionList createOptionListFromEnumWrapperList(
        Set enumWrappers, CCI18N i18n, boolean includeIgnores) {
        ArrayList list = null;
        if (enumWrappers != null && enumWrappers.size() > 0) {
            list = new ArrayList(enumWrappers);
        } else {
            list = new ArrayList();
        }
        
        return createOptionListFromEnumWrapperList(list, i18n, includeIgnores);
    }
    
    /**
     * Labels come from each wrapper's message key and values from its toString; other element
     * types are skipped. With includeIgnores a dash separator with value "ignore" is appended.
     */
    public static OptionList createOptionListFromEnumWrapperList(
        List enumWrappers, CCI18N i18n, boolean includeIgnores) {
        OptionList options = new OptionList();

        if (enumWrappers != null) {
            Iterator iterator = enumWrappers.iterator();
            
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof DpcfgEnumWrapper) {
                    String label =
                        i18n.getMessage(((DpcfgEnumWrapper) o).getUiLabelKey());
                    String value = ((DpcfgEnumWrapper) o).toString();
                    options.add(new Option(label, value));
                }
            }
        }

        if (includeIgnores) {
            options.add(new Option("-------------------", "ignore"));
        }
        
        return options;
    }
    
    /**
     * Does nothing when the child is not a CCLabel.
     */
    public static void setShowLabelError(
        ContainerView view, String labelName, boolean value)
    {
        View label = view.getChild(labelName);
        if (label instanceof CCLabel) {
            ((CCLabel)label).setShowError(value);
        }
    }
    
    /**
     * Returns a Refresher bound to the given session.
     */
    public static Runnable createRefresher(HttpSession session) {
        return new Refresher(session);
    }
    
    /**
     * True only when "pwd-compat-mode" is exactly "4".
     */
    public static boolean isDS60PwdPolicyMode(DSServerCacheEntry server) {
        Object value = getFirstValue(server.getProperties(),
                "pwd-compat-mode");
        return "4".equals(value);
    }
    
    /**
     * Exactly three octal digits, so "755" passes while "0755" and "789" fail.
     */
    public static boolean isValidUnixPermissionString(String v) {
        boolean isValid = false;
        char [] validChar = new char[] {'0','1','2','3','4','5','6','7'};
        boolean found;
        
        if (v != null && v.length() == 3) {
            isValid = true;
            for (int i = 0; i < v.length() && isValid; i++) {
                found = false;
                char c = v.charAt(i);
                for (int j = 0; j < validChar.length && !found; j++) {
                    found = validChar[j] == c;
                }
                isValid = found;
            }
        }
        
        return isValid;
    }
    
    /**
     * Shows the localized root DSE label for the root DSE and returns other DNs unchanged; null
     * stays null.
     */
    public static String getDNDisplayRepresentation(CCI18N i18n, String dn) {
        String displayName = null;
        if (dn != null) {
            if (isDNRootDSE(i18n, dn)) {
                displayName = getRootDSERepresentation(i18n);
            } else {
                displayName = dn;
            }
        }
        return displayName;
    }
    
    public static String getRootDSERepresentation(CCI18N i18n) {
        return i18n.getMessage(ROOT_DSE_DISPLAY_REPRESENTATION) ;
    }
    
    /**
     * The empty string, the two localized root DSE strings compared ignoring case, and the literal
     * two-character text "" all count as the root DSE.
     */
    public static boolean isDNRootDSE(CCI18N i18n, String dn) {
        if (dn != null) {
            String rootDSEComparison = i18n.getMessage(ROOT_DSE_TEXT_REPRESENTATION);
            String rootDSEDisplayRepresentationComparison =
                    i18n.getMessage(ROOT_DSE_DISPLAY_REPRESENTATION);
            if (dn.equals("")) {
                return true;
            }
            if (dn.equalsIgnoreCase(rootDSEComparison)) {
                return true;
            }
            if (dn.equalsIgnoreCase(rootDSEDisplayRepresentationComparison)) {
                return true;
            }
            if (dn.equals("\"\"")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Puts a backslash before single quotes that are not already escaped and turns double quotes
     * into &quot;. After each change the index skips past the inserted characters.
     */
    public static String escapeForJavascript(String text){
        StringBuffer sb = new StringBuffer(text);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '\'') {
                if (i==0)
                    sb.insert(i,'\\');
                else if ( sb.charAt(i-1) != '\\')
                    sb.insert(i,'\\');
                    i++;
            } else if (sb.charAt(i) == '"') {
                // The quote is overwritten with '&' and "quot;" inserted after it, so a"b becomes
                // a&quot;b, and the index moves to the ';' before the loop step.
                sb.setCharAt(i, '&');
                sb.insert(i + 1, "quot;");
                i=i+5;
            }
        }
        return sb.toString();
    }
    
    /**
     * Puts a backslash before double quotes not already preceded by one, so say "hi" becomes say
     * \"hi\".
     */
    public static String escapeQuotes(String text){
        StringBuffer sb = new StringBuffer(text);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '\"') {
                if (i==0)
                    sb.insert(i,'\\');
                else if ( sb.charAt(i-1) != '\\')
                    sb.insert(i,'\\');
                    i++;
            }
        }
        return sb.toString();
    }
    
    /**
     * Two CCOptions sort by value; other pairs, including plain Option objects, sort by
     * toString().
     */
    public static class OptionListComparator implements Comparator {
        public int compare(Object o, Object o1) {
            if (o != null && o1 != null) {
                if (o instanceof CCOption && o1 instanceof CCOption) {
                    CCOption c = (CCOption)o;
                    CCOption c1 = (CCOption)o1;
                    return c.getValue().compareTo(c1.getValue());
                } else {
                    String s = o.toString();
                    String s1 = o1.toString();
                    return s.compareTo(s1);
                }
            } else {
                return -1;
            }
        }
    }
    
    /**
     * Returns a TreeSet ordered by compareToIgnoreCase, so "Cn" and "cn" are one element and the
     * first inserted spelling is kept; elements must be Strings.
     */
    public static Set createCaseInsensitiveStringSet() {
        Comparator ignoreCaseComparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            }
            
            public boolean equals(Object o1, Object o2) {
                return ((String) o1).equalsIgnoreCase((String) o2);
            }
        };
        
        return new TreeSet(ignoreCaseComparator);
    }
}
