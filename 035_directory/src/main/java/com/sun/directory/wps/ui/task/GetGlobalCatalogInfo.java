/*
 * Discovers Active Directory domains and their domain controllers by querying one or more global
 * catalog hosts over LDAP, and exposes them as synchronization host models. doExecute walks the
 * hosts. For each one it reads the schema naming context from the root DSE, and
 * doWindowsDomainSearch finds the domain objects. For each domain, getDomainControllers maps
 * nTDSDSA entries in the configuration partition to server entries and builds one host model per
 * controller of that domain. After each host, findFsmoRoleOwnerForDomain chooses the FSMO role
 * owner of every domain collected so far. The windowsDomainInfo set, the fsmoRoleOwners map and
 * returnCode are shared state written during a run and read afterwards by the query methods.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.SynchronizationHostModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;
import netscape.ldap.util.DN;
import netscape.ldap.util.RDN;

/**
 * Retrieves domain controllers information from the global catalog on an Active Directory.
 */
public class GetGlobalCatalogInfo extends AbstractTask implements DirectoryInfo {

    public static final int LDAP_CONNECTION_TIMEOUT = 5000;

    /**
     * Root DSE attribute whose first value getSchemaRoot returns; doExecute builds the Domain-DNS
     * objectcategory filter from it.
     */
    public static final String SCHEMA_NAMING_CONTEXT = "schemaNamingContext";

    /**
     * Creates a new instance of GetGlobalCatalogInfo.
     */
    public GetGlobalCatalogInfo() {
        super(true);
    }

    /**
     * Builds the task for the given global catalog hosts; setHosts also decides executability, and
     * only this constructor creates the fsmoRoleOwners map that doExecute fills.
     */
    public GetGlobalCatalogInfo(TopologyHostModel[] hosts) {
        super(true);
        if (hosts == null || hosts.length < 0) {
            Debug.println(0, "WARNING: NO SPECIFIED HOST FOR GetGlobalCatalogInfo");
        }
        setHosts(hosts);
        fsmoRoleOwners = new HashMap();
    }

    /**
     * Gets the name of this task.
     * 
     * @return The name of this task.
     */
    public String getName() {
        return PSWResourceSet.getString("taskGcInfo", "NAME");
    }

    /**
     * Gets a string describing the attributes to be processed by this task.
     * 
     * @return An empty string as this task does not have any attributes to be processed.
     */
    public String getDescription() {
        return "";
    }

    /**
     * Global catalog hosts that doExecute scans in array order; a null array makes the task
     * non-executable.
     */
    private TopologyHostModel[] hosts = null;
    /**
     * Domains found during the last run, cleared at the start of doExecute and read by every query
     * method; elements are WindowsDomainInformation objects.
     */
    private HashSet windowsDomainInfo = new HashSet();
    private String failureMessage;
    /**
     * Maps a domain name, exactly as getName returned it, to its FSMO role owner model, or to null
     * when no owner could be determined.
     */
    private HashMap fsmoRoleOwners = null;

    public TopologyHostModel[] getHosts() {
        Debug.println(0);
        return hosts;
    }

    /**
     * Assigning hosts always re-evaluates executability: a null array marks the task not
     * executable, while any non-null array, even an empty one, marks it executable; doExecute then
     * fails an empty array with code 3.
     */
    public void setHosts(TopologyHostModel[] hosts) {
        Debug.println(0);
        if (hosts == null || hosts.length < 0) {
            Debug.println(0, "ERROR: NO HOST SPECIFIED FOR THIS ACTIVE DIRECTORY TASK");
        }
        this.hosts = hosts;
        setExecutability();
    }

    public String getExecutionFailureMessage() {
        return failureMessage;
    }

    /**
     * Flattens the host models of every discovered domain into one array; the HashSet collapses a
     * model listed under more than one domain, and the order follows set iteration, not discovery.
     */
    public SynchronizationHostModel[] getSourceInformation() {
        Debug.println(0);
        HashSet c = new HashSet();
        if (windowsDomainInfo != null) {
            WindowsDomainInformation[] info = (WindowsDomainInformation[]) windowsDomainInfo.toArray(new WindowsDomainInformation[0]);
            for (int i = 0; i < info.length; i++) {
                Iterator iter = info[i].getHostModel().iterator();
                while (iter.hasNext()) {
                    SynchronizationHostModel hm = (SynchronizationHostModel) iter.next();
                    c.add(hm);
                }
            }
        }
        return (SynchronizationHostModel[]) c.toArray(new SynchronizationHostModel[0]);
    }

    /**
     * Returns one name per discovered domain in set iteration order; the array is empty before a
     * run or when no domain was found.
     */
    public String[] getListNames() {
        Debug.println(0);
        String[] domains = null;
        if (windowsDomainInfo != null) {
            domains = new String[windowsDomainInfo.size()];
            int i = 0;
            Iterator iter = windowsDomainInfo.iterator();
            while (iter.hasNext()) {
                domains[i++] = ((WindowsDomainInformation) iter.next()).getName();
            }
        }
        return domains;
    }

    /**
     * Linear, case-insensitive search by domain name that returns the first match; a null or
     * unknown name yields null.
     */
    public WindowsDomainInformation getWindowsDomainInformationFromName(String domainName) {
        if (windowsDomainInfo != null) {
            Iterator iter = windowsDomainInfo.iterator();
            while (iter.hasNext()) {
                WindowsDomainInformation current = (WindowsDomainInformation) iter.next();
                String candidate = current.getName();
                if (candidate.equalsIgnoreCase(domainName)) {
                    return current;
                }
            }
        }
        return null;
    }

    // Looks up the DN of the domain controller with the given host name; if none is found,
    // the DN is built from the name itself.
    public String getDistinguishedName(String winFQDN) {
        Debug.println(0);
        String dn = null;
        if (windowsDomainInfo != null && winFQDN != null) {
            WindowsDomainInformation[] info = (WindowsDomainInformation[]) windowsDomainInfo.toArray(new WindowsDomainInformation[0]);
            // The break below ends only the scan of the current domain's hosts; the outer loop
            // keeps going, so a matching host in a later domain replaces dn.
            for (int i = 0; i < info.length; i++) {
                Iterator iter = info[i].getHostModel().iterator();
                while (iter.hasNext()) {
                    SynchronizationHostModel hm = (SynchronizationHostModel) iter.next();
                    // The cast relies on getDomainControllers having stored a DomainControllerInfo
                    // as each model's source info; host names are compared ignoring case.
                    DomainControllerInfo dc = (DomainControllerInfo) hm.getSourceInfo();
                    if (dc.getFullyQualifiedHostName().equalsIgnoreCase(winFQDN)) {
                        dn = dc.getDistinguishedName();
                        break;
                    }
                }
            }
        }
        if (dn == null) {
            dn = PSWUtilities.createDnFromDomain(winFQDN);
        }
        return dn;
    }



    /**
     * Keeps the controllers whose owning domain's name equals windowsDomain, ignoring case, unlike
     * the exact-key lookup in getFsmoDomainController; a null argument or no match gives an empty
     * array.
     */
    public SynchronizationHostModel[] getSourceInformationByListName(String windowsDomain) {
        Debug.println(0);
        HashSet c = new HashSet();
        if (windowsDomainInfo != null && windowsDomain != null) {
            WindowsDomainInformation[] info = (WindowsDomainInformation[]) windowsDomainInfo.toArray(new WindowsDomainInformation[0]);
            for (int i = 0; i < info.length; i++) {
                Iterator iter = info[i].getHostModel().iterator();
                while (iter.hasNext()) {
                    SynchronizationHostModel hm = (SynchronizationHostModel) iter.next();
                    DomainControllerInfo dc = (DomainControllerInfo) hm.getSourceInfo();
                    if (windowsDomain.equalsIgnoreCase(dc.getWindowsDomain().getName())) {
                        // Add the DC to the list of synch host models
                        // that is returned
                        c.add(hm);
                    }
                }
            }
        }
        return (SynchronizationHostModel[]) c.toArray(new SynchronizationHostModel[0]);
    }

    /**
     * Exact, case-sensitive key lookup; returns null both for an unknown name and for a domain
     * stored with a null owner.
     */
    public SynchronizationHostModel getFsmoDomainController(String windowsDomain) {
        return (SynchronizationHostModel) fsmoRoleOwners.get(windowsDomain);
    }

    /**
     * Sets the given domain's host set to one SynchronizationHostModel per controller. It opens
     * its own connection to the catalog host, lists the nTDSDSA entries, searches below each one's
     * parent, and keeps only servers whose serverReference lies directly in this domain. The
     * parameter hides the field of the same name, so every use here means the single domain passed
     * in. Finding no controllers or an LDAP error sets returnCode to 3; other exceptions are only
     * logged.
     */
    private void getDomainControllers(TopologyHostModel host, WindowsDomainInformation windowsDomainInfo) {
        LDAPConnection ldc = null;
        try {
            // 1. Read nTDSDSA entries from the configuration partition.
            Debug.println(5, "Getting DCs for host [" + host + "] and domain [" + windowsDomainInfo.getName() + "]");
            ldc = PSWUtilities.createLdapConnection(host);
            fireTaskStatusChanged(PSWResourceSet.getString("taskGcInfo", "DISCOVERING", "" + windowsDomainInfo.getDistinguishedName()));
            // May return early on a referral; the DNs collected before it are still used.
            List dnsOfDSAEntries = getDNsOfDSAProcessEntries(ldc);
            String SERVER_REF_ATTR = "serverReference";

            // 2. Get servers references from theses entries's parents' DN.
            // serverReference : server's entry's DN
            String filter = "(objectclass=server)";
            String[] attrs = { SERVER_REF_ATTR, "dNSHostName", "name" };
            Hashtable hostModels = new Hashtable();

            for (Iterator itr = dnsOfDSAEntries.iterator(); itr.hasNext();) {
                // For an nTDSDSA entry CN=X,CN=DC01,CN=Servers,... the search base becomes
                // CN=DC01,CN=Servers,..., and the subtree search below it looks for server
                // objects.
                DN serverDN = ((DN) itr.next()).getParent();
 
                LDAPSearchResults results = null;
                results = ldc.search(serverDN.toRFCString(), LDAPConnection.SCOPE_SUB, filter, attrs, false /*
                                                                                             * Attrs
                                                                                             * and
                                                                                             * value
                                                                                             */);
                while (results.hasMoreElements()) {
                    // A fresh info object per entry, filled only from that entry, so a missing
                    // attribute leaves the matching field unset.
                    DomainControllerInfo domainControllerInfo = new DomainControllerInfo();
                    domainControllerInfo.setWindowsDomain(windowsDomainInfo);
                    LDAPEntry domainControllerEntry = results.next();
                    if (domainControllerEntry != null) {
                        LDAPAttribute controllerDNAttr = domainControllerEntry.getAttribute(SERVER_REF_ATTR);
                        if (controllerDNAttr != null) {
                            String[] dn = controllerDNAttr.getStringValueArray();
                            if (dn != null && dn.length > 0) {
                                // Servers of other domains, including child domains of this one,
                                // are skipped; an entry with no serverReference value passes
                                // unchecked and keeps no DN.
                                if (!isInDomain(dn[0], windowsDomainInfo.getDistinguishedName())) {
                                    continue;
                                }
                                domainControllerInfo.setDistinguishedName(dn[0]);
                            }
                        }
                        LDAPAttribute controllerNameAttr = domainControllerEntry.getAttribute("name");
                        if (controllerNameAttr != null) {
                            String[] controllerName = controllerNameAttr.getStringValueArray();
                            if (controllerName != null && controllerName.length > 0) {
                                // Try to form FQDN by adding domain name
                                String fqdn = controllerName[0] + "." + domainControllerInfo.getWindowsDomain();
                                domainControllerInfo.setFullyQualifiedHostName(fqdn);
                            }
                        }

                        SynchronizationHostModel hostModel = null;
                        // The factory is asked for a model for this host name and port 389; the
                        // model then gets secure port 636, SSL off and this controller as source
                        // info before resolve() is called.
                        hostModel = ModelFactory.createOrFindSynchronizationHostModelAndBean(domainControllerInfo.getFullyQualifiedHostName(), 389);
                        hostModel.setSecurePort(636);
                        hostModel.setSourceInfo(domainControllerInfo);
                        hostModel.setPortSSLOption(false);
                        hostModel.resolve();
                        Debug.println(5, "adding domain controller:" + hostModel.getHostname() + " port:" + hostModel.getPort()
                                + " for the following domain:" + windowsDomainInfo.getDistinguishedName());
                        // Keyed by host name, so two server entries with the same name leave only
                        // the last model; a null name makes Hashtable.put throw
                        // NullPointerException, which the generic catch below only logs.
                        hostModels.put(domainControllerInfo.getFullyQualifiedHostName(), hostModel);
                    }
                }
            }
            // The domain's host set is replaced only when at least one controller was found;
            // otherwise it keeps whatever it held before.
            if (hostModels.size() > 0)
            	windowsDomainInfo.setHostModel(new HashSet(hostModels.values()));
            else {
                PSWDebug.audit.warning("No DCs found for host [" + host + "]" + "and domain [" + windowsDomainInfo.getName() + "]."
                                       + " Possible cause - Anonymous Bind not allowed.");
                // A 3 fails the whole run, because doExecute turns only codes other than 3 into 2.
                returnCode = 3;
            }
        } catch (LDAPException e) {
            PSWDebug.logUnexpectedException(e, getClass());
            fireTaskStatusChanged(PSWResourceSet.getString("error", "TASK_ERROR", ExceptionMessageInterpreter.getFullLocalizedMessage(e)));
            returnCode = 3;
        } catch (Exception e) {
            PSWDebug.logUnexpectedException(e, getClass());
        } finally {
            // The connection opened here is closed on every path, including after an exception;
            // disconnect errors are ignored.
            if (ldc != null) {
                try {
                    ldc.disconnect();
                } catch (LDAPException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Tells whether the entry lies in the given domain itself and not in a child domain below it.
     */
    private boolean isInDomain(String entryDN, DN domainDN) {
        // For domain dc=example,dc=com (2 RDNs), CN=DC01,OU=Domain Controllers,DC=example,DC=com
        // has 2 extra RDNs, CN and OU, and passes. CN=DC02,OU=Domain
        // Controllers,DC=child,DC=example,DC=com has 3 extra, the third a dc, and fails.
        DN parsed = new DN(entryDN);
        if (!parsed.isDescendantOf(domainDN)) {
            return false;
        }
        Vector rdns = parsed.getRDNs();
        // Only the leading RDNs beyond the domain's own are checked; getRDNs lists them from
        // leftmost to rightmost, the same order getParent relies on.
        int extra = rdns.size() - domainDN.getRDNs().size();
        for (int i = 0; i < extra; i++) {
            if ("dc".equalsIgnoreCase(((RDN) rdns.elementAt(i)).getType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the DNs of the nTDSDSA entries below the configuration naming context.
     */
    private List getDNsOfDSAProcessEntries(LDAPConnection ldc) throws LDAPException {
        List dnsOfDSAEntries = new ArrayList();
        // The configuration root read from the root DSE is the base, and the subtree scope covers
        // the whole partition below it.
        String configRoot = getConfigurationRoot(ldc);

        // Only entry DNs are kept; each is parsed into a DN so the caller can take its parent.
        LDAPSearchResults results = ldc.search(configRoot, LDAPConnection.SCOPE_SUB, "objectclass=nTDSDSA", new String[] { "distinguishedName" }, false /*
																							 * Attrs
																							 * and
																							 * value
																							 */);

        try {
            // A referral surfaces as an exception from next(), which ends the loop; DNs read
            // before it stay in the list.
            while (results.hasMoreElements()) {
                LDAPEntry dsaEntry = results.next();
                dnsOfDSAEntries.add(new DN(dsaEntry.getDN()));
            }
        }
        // Referrals returned by AD are ignored
        catch (LDAPReferralException e) {
            Debug.println("Ignoring returned referral: " + referralToString(e));
        }

        return dnsOfDSAEntries;
    }

    /**
     * Joins the referral URLs with a comma and a space, so two URLs give "u1, u2"; null or no URLs
     * give an empty string.
     */
    private String referralToString(LDAPReferralException e) {
        LDAPUrl[] refUrls = e.getURLs();
        StringBuffer referralStringBuffer = new StringBuffer();
        if (null == refUrls || 0 == refUrls.length) {
            return referralStringBuffer.toString();
        }

        referralStringBuffer.append(refUrls[0].getUrl());
        for (int i = 1; i < refUrls.length; i++) {
            referralStringBuffer.append(", " + refUrls[i].getUrl());
        }
        return referralStringBuffer.toString();
    }

    /**
     * Outcome shared by doExecute and its helpers: doExecute starts it at 5 and sets 4 on cancel,
     * the helpers set 3 on failure, and at the end any value other than 3 becomes 2.
     */
    private int returnCode = 0;

    /**
     * Root DSE attribute whose first value is the configuration partition's DN, the search base
     * for nTDSDSA entries.
     */
    private static final String CONFIGURATION_NAMING_CONTEXT = "configurationNamingContext";

    /**
     * Performs a search on the global catalog host to determine which Windows domains the global
     * catalog contains.
     * 
     * @param host
     *            The hostModel for the global catalog host the search will be performed against.
     * @param ldc
     *            The <code>LDAPConnection</code> that is bound to the global catalog host.
     * @param filter
     *            The LDAP search filter to use.
     * @param attrs
     *            The list of attributes to return.
     * @param domains
     *            Receives the information of each domain found.
     */
    private void doWindowsDomainSearch(TopologyHostModel host, LDAPConnection ldc, String filter, String attrs[], Vector domains) {
        Debug.println(0);
        LDAPSearchResults results = null;
        try {
            // Base "" with subtree scope searches the whole catalog tree; each result is one
            // domain object matched by the caller's filter.
            results = ldc.search("", LDAPConnection.SCOPE_SUB, filter, attrs, false /* Attrs and value */);
            while (results.hasMoreElements()) {
                // 1. Getting Domain Info
                LDAPEntry entry = null;
                entry = results.next();
                if (entry != null) {
                    Debug.println(5, "Found domain [" + entry.getDN() + "] for host [" + host + "]");
                    try {
                        DN domain = new DN(entry.getDN());
                        WindowsDomainInformation info = new WindowsDomainInformation(domain);
                        // The domain is added before its controllers are looked up, so it stays
                        // listed even when none are found for it.
                        domains.add(info);
                        // finds the domain controllers for this domain
                        getDomainControllers(host, info);
                    }catch (IllegalArgumentException iae) {
                        Debug.println("error creating info object for " + entry);
                    }                                                                                   
                } else {
                    Debug.println(5, "No domains for [" + host + "]");
                }
            }
        } catch (LDAPException e) {
            PSWDebug.logUnexpectedException(e, getClass());
            fireTaskStatusChanged(PSWResourceSet.getString("error", "TASK_ERROR", ExceptionMessageInterpreter.getFullLocalizedMessage(e)));
            returnCode = 3;
        }
    }

    /**
     * Perform task operation.
     * 
     */
    protected int doExecute() throws TaskExecutionException {
        Debug.println(0);
        // Scan each host and find all the domains.
        returnCode = 5;
        
        // reset the state
        windowsDomainInfo.clear();
        // An empty host array fails the run with 3.
        if (hosts.length == 0) {
            returnCode = 3;
        } else {
            for (int i = 0; i < hosts.length; i++) {
                // Check if this task is cancelled or not
                if (isCanceled()) {
                    returnCode = 4;
                    break;
                }

                fireTaskStatusChanged(PSWResourceSet.getString("taskGcInfo", "CONTACTING", hosts[i].getHostname() + ":" + hosts[i].getPort()));
                
                LDAPConnection ldc = null;
                try {
                    Debug.println("host=" + hosts[i].getHostname());
                    Debug.println("port=" + hosts[i].getPreferredPort());
                    // Connect and get the schema naming context.
                    ldc = PSWUtilities.createLdapConnection(hosts[i]);
                    if (ldc.isConnected()) {
                        String schemaRoot = getSchemaRoot(ldc);
                        // Without a schema naming context the host is skipped, and returnCode is
                        // not set to 3.
                        if (schemaRoot != null) {
                            // With a schema root of CN=Schema,CN=Configuration,DC=example,DC=com
                            // this gives
                            // (&(objectcategory=CN=Domain-DNS,CN=Schema,CN=Configuration,DC=example,DC=com)(objectclass=domain)).
                            String filter = "(&(objectcategory=CN=Domain-DNS," + schemaRoot + ")(objectclass=domain))";
                            String attrs[] = { "dn" };
                            fireTaskStatusChanged(PSWResourceSet.getString("taskGcInfo", "PARSING"));
                            Vector domains = new Vector();
                            doWindowsDomainSearch(hosts[i], ldc, filter, attrs, domains);
                            windowsDomainInfo.addAll(domains);
                            // next, we need to query each domain to get the FSMO
                            // role owner
                            Iterator iter = windowsDomainInfo.iterator();
                            while (iter.hasNext()) {
                                WindowsDomainInformation info = (WindowsDomainInformation) iter.next();
                                try {
                                    // An LDAP error for one domain is logged, and the next domain
                                    // is tried without changing returnCode.
                                    SynchronizationHostModel fsmoRoleOwner = findFsmoRoleOwnerForDomain(info.getHostModel(), info.getDistinguishedName());
                                    setFsmoRoleOwnerForDomain(info.getName(), fsmoRoleOwner);
                                } catch (LDAPException lde) {
                                    PSWDebug.logUnexpectedException(lde, getClass());
                                }
                            }
                        }
                    } else {
                        Debug.println("could not connect to " + hosts[i].getHostname() + ":" + hosts[i].getPort());
                        returnCode = 3;
                    }
                } catch (LDAPException lde) {
                    PSWDebug.logUnexpectedException(lde, getClass());
                    fireTaskStatusChanged(PSWResourceSet.getString("error", "TASK_ERROR", ExceptionMessageInterpreter.getFullLocalizedMessage(lde)));
                    returnCode = 3;
                } finally {
                    if (ldc != null) {
                        try {
                            ldc.disconnect();
                        } catch (LDAPException e) {
                            // ignored
                        }
                    }
                }
            } /* for */
        }

        // The method therefore returns either 3 or 2.
        if (returnCode != 3) {
            returnCode = 2;
        }

        return returnCode;
    }


    /**
     * Reads the root DSE (base "") and returns the first configurationNamingContext value, or null
     * when the entry, the attribute or its values are missing.
     */
    private String getConfigurationRoot(LDAPConnection ldc) throws LDAPException {
        String configRoot = null;
        // figure out configurationNamingContext
        LDAPEntry rootDse = ldc.read("");
        if (rootDse != null) {
            LDAPAttribute congifRootAttr = rootDse.getAttribute(CONFIGURATION_NAMING_CONTEXT);
            if (congifRootAttr != null) {
                String[] values = congifRootAttr.getStringValueArray();
                if (values != null && values.length > 0) {
                    configRoot = values[0];
                } else {
                    Debug.println("empty configuration naming context attribute");
                }
            } else {
                Debug.println("schema configuration context not present in root dse");
            }
        } else {
            Debug.println("root dse search failed");
        }
        return configRoot;
    }

    /**
     * Same root DSE read as getConfigurationRoot, but for schemaNamingContext; returns null when
     * the entry or attribute is absent or has no values.
     */
    private String getSchemaRoot(LDAPConnection ldc) throws LDAPException {
        String schemaRoot = null;
        // figure out schemaNamingContext
        LDAPEntry rootDse = ldc.read("");
        if (rootDse != null) {
            LDAPAttribute schemaRootAttr = rootDse.getAttribute(SCHEMA_NAMING_CONTEXT);
            if (schemaRootAttr != null) {
                String[] values = schemaRootAttr.getStringValueArray();
                if (values.length > 0) {
                    schemaRoot = values[0];
                } else {
                    Debug.println("empty schema naming context attribute");
                }
            } else {
                Debug.println("schema naming context not present in root dse");
            }
        } else {
            Debug.println("root dse search failed");
        }
        return schemaRoot;
    }

    /**
     * Executable exactly when hosts is non-null; an empty array still counts as executable.
     */
    private void setExecutability() {
        boolean executability = true;
        if (hosts == null) {
            executability = false;
        }
        setExecutable(executability);
    }

    /**
     * A null owner is stored as well, so the domain's key is present even when no owner was found.
     */
    private void setFsmoRoleOwnerForDomain(String windowsDomain, SynchronizationHostModel fsmoRoleOwner) {
        fsmoRoleOwners.put(windowsDomain, fsmoRoleOwner);
    }

    /**
     * Picks which of a domain's controllers holds the FSMO role. A null or empty set gives null,
     * and a single host is returned without any LDAP traffic. Otherwise it connects to the first
     * reachable host and reads fSMORoleOwner from the first domainDNS entry under domainDN. It
     * takes the first RDN value of that DN's parent and matches it against the first label of each
     * host name.
     */
    private SynchronizationHostModel findFsmoRoleOwnerForDomain(Set hosts, DN domainDN) throws LDAPException {
        if (hosts == null || hosts.size() < 1) {
            // didn't give us any hosts in the domain, so we can't find the
            // FSMO role owner
            return null;
        } else {
            String filter = "(&(objectClass=domainDNS)(fSMORoleOwner=*))";
            String attrs[] = { "fSMORoleOwner" };
            Iterator iter = hosts.iterator();
            LDAPConnection ldc = null;
            SynchronizationHostModel fsmoRoleOwner = null;

            // If ONLY one host in set, that MUST be the Fsmo Role Owner.
            // Just return it.
            if (hosts.size() == 1) {
                fsmoRoleOwner = (SynchronizationHostModel) iter.next();
                return fsmoRoleOwner;
            }

            // There is more than one host here.
            // We need an LDAP connection to one of these hosts in order to
            // determine
            // which one is the FSMO Role owner

            while (iter.hasNext() && ldc == null) {
                SynchronizationHostModel hostModel = (SynchronizationHostModel) iter.next();
                try {
                    ldc = PSWUtilities.createLdapConnection(hostModel);
                } catch (LDAPException ldapException) {
                    // The hosts that can't be contacted are simply
                    // skipped - we try to make a connection to each one until
                    // we
                    // find a connection.
                }
            }

            // With no reachable host the warning is logged, and the method falls through to return
            // null.
            if (hosts.size() > 1 && ldc == null) {
                PSWDebug.audit.warning("FSMO WARNING : Could not determine FSMO Role Owner for domain [ " + domainDN.toString()
                                       + " ] Could not connect to any hosts within that domain");
                Debug.println(7, "FSMO WARNING : Could not determine FSMO Role Owner for domain [ " + domainDN.toString() + " ] ");
                Debug.println(7, "FSMO WARNING : Attempted to contact hosts :");
                Iterator iter2 = hosts.iterator();
                while (iter2.hasNext()) {
                    SynchronizationHostModel hostModel = (SynchronizationHostModel) iter2.next();
                    Debug.println(7, "FSMO WARNING : [ " + hostModel.toString() + " ]");
                }
                Debug.println(7, "FSMO WARNING : End of host list.");
            }

            if (ldc != null) {
                try {
                // we have a working LDAP connection to hosts in the current
                // domain...let's find out who it thinks the FSMO role owner is.
                LDAPSearchResults results = null;
                // perform the search
                results = ldc.search(domainDN.toString(), LDAPConnection.SCOPE_SUB, filter, attrs, false /* Attrs and value */);
                // process the results
                if (results.hasMoreElements()) {
                    LDAPEntry entry = null;
                    entry = results.next();
                    if (entry != null) {
                        new DN(entry.getDN());

                        LDAPAttribute attr = entry.getAttribute("fSMORoleOwner");
                        String[] values = attr.getStringValueArray();

                        if (values != null && values.length > 0) {
                            String fsmoDN = values[0];

                            RDN chosenRDN = null;
                            String[] rdnvalues = null;
                            String chosenrdnvalue = null;
                            if (fsmoDN != null) {

                                DN fsmoParsed = new DN(fsmoDN);
                                // For fSMORoleOwner CN=X,CN=DC01,CN=Servers,... the parent is
                                // CN=DC01,CN=Servers,..., whose first RDN is CN=DC01, giving the
                                // value DC01.
                                DN parentDN = fsmoParsed.getParent();
                                Vector RDNS = parentDN.getRDNs();
                                int length = RDNS.size();
                                if (length > 0) {
                                    chosenRDN = (RDN) (RDNS.elementAt(0));
                                }
                            }
                            if (chosenRDN != null) {
                                // that will be something like
                                // for example, cn=dc01
                                rdnvalues = chosenRDN.getValues();
                                chosenrdnvalue = rdnvalues[0];
                            }

                            if (chosenrdnvalue != null) {
                                Iterator hostIter = hosts.iterator();
                                while (hostIter.hasNext()) {
                                    SynchronizationHostModel candidateHost = (SynchronizationHostModel) hostIter.next();
                                    if (candidateHost != null) {
                                        String fullyQHostName = candidateHost.getHostname();
                                        // Compared to the first DNS label ignoring case: host
                                        // dc01.example.com yields dc01, which matches DC01; a host
                                        // name without dots is compared whole.
                                        String[] hostComponents = fullyQHostName.split("\\.");
                                        String selectedHostName = null;
                                        if (hostComponents != null && hostComponents.length > 0) {
                                            selectedHostName = hostComponents[0];
                                            if (selectedHostName.equalsIgnoreCase(chosenrdnvalue)) {
                                                fsmoRoleOwner = candidateHost;

                                                return fsmoRoleOwner;
                                            }

                                        }
                                    }
                                }
                            }
                        } // end if
                    } // end if (entry != null)
                } // end if there are results
                } finally {
                    // Closes the connection on every path, including the early return from the
                    // match loop.
                    try {
                        ldc.disconnect();
                    } catch (LDAPException e) {
                        // ignored
                    }
                }
            } // end finding matching FSMO role owner in the current domain.

            // Null when no connection could be made, no entry or value was found, or no host's
            // first label matched.
            return fsmoRoleOwner;
        }// end (could find at least two hosts to check
    }



}
