package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;
import com.sun.directory.slapy.utils.SlapyBasicControl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Suffix Manager. 
 *
 */
class SuffixManager extends EntityManager {
    private static String[] _suffixPropArrayToGet = {
            "repl-role", "require-index-enabled", "entry-cache-size",
            "entry-cache-count", "db-path", "mode",
            "suffix-referral-url", "db-name", "moddn-enabled",
            "repl-flags", "repl-type" , "repl-id", "repl-purge-delay",
            "repl-referral-url", "repl-rewrite-referrals-enabled",
            "repl-manager-bind-dn",
            "repl-4-x-consumer-enabled", "repl-accept-client-update-enabled",
            "repl-ruv", "repl-prio-ruv", "parent-suffix-dn",
            "repl-cl-max-entry-count", "repl-cl-max-age",
            
            "all-ids-threshold",
           
            "entry-count",
            
            /* compress group */
            "compression-mode", "compressed-entries",
            
            /* indexing auto filter group */
            "index-filter-analyzer-enabled", "index-filter-analyzer-max-entries",
            "attr-need-reindex"
    };
    private static String[] _suffixCounterArrayToGet = {
            "entry-count", "db-entry-count",
            "entry-cache-hits", "entry-cache-tries", "entry-cache-hit-ratio",
            "entry-cache-current-size", "entry-cache-max-size",
            "entry-cache-current-entry-count", "entry-cache-max-entry-count",
            "filter-use", "filter-use-allids", "filter-use-starttime",
            "filter-use-stoptime", "filter-use-total"
    };
    
    
    // List containing all the properties with values defined as
    // an ldap protocol specific duration
    private ArrayList _suffixDurationProp = null;
    
    // List containing all the properties with values expressed in
    // ldap protocol specific syntax in bytes
    private ArrayList _suffixMemorySizeInByteProp = null;
    
    /**
     * SuffixManager constructor
     */
    protected SuffixManager() {
    }
    
    /**
     * Gets <B>All the properties</B> with values defined as
     * an ldap protocol specific duration
     */
    protected ArrayList getDurationProp(){
        // Both lists are created lazily on first use and then shared by every caller, which may
        // change them.
        if (_suffixDurationProp == null){
            _suffixDurationProp = new ArrayList();
            _suffixDurationProp.add("repl-cl-max-age");
            _suffixDurationProp.add("repl-purge-delay");
        }
        return _suffixDurationProp;
    }
    
    /**
     * Gets <B>All the properties</B> with values expressed in
     * ldap protocol specific syntax in bytes
     */
    protected ArrayList getMemorySizeInByteProp(){
        if (_suffixMemorySizeInByteProp == null){
            _suffixMemorySizeInByteProp = new ArrayList();
            _suffixMemorySizeInByteProp.add("entry-cache-size");
        }
        return _suffixMemorySizeInByteProp;
    }
    
    /**
     * * Get the <B> active </B> slapydescriptor array
     * @return slapd descriptor array for get
     */
    protected static String[] getEntityArrayPropToGet() {
        // The static array is returned itself, not a copy; changing its elements changes what
        // getSuffixProperties accepts.
        return _suffixPropArrayToGet;
    }
    
    /**
     * Get the <B> active </B> slapd descriptor array 
     * of slapd  counters to get
     * @return  slapd counter array for get
     */
    protected static String[] getEntityArrayCounterToGet() {
        return _suffixCounterArrayToGet;
    }
    
    /**
     * Gets the <code>PropDesc</code> instance for the concrete object.
     *
     * @param propertyName the name of the property to find
     * @return the <code>PropDesc</code> instance
     * @throws SlapyException if the given property is not found
     */
    protected PropDesc getPropDesc(String propertyName) throws SlapyException {
        return SuffixPropDesc.getInstance().getPropDesc(propertyName);
    }
    
    
    /**
     * <B>Creates</B> a <B><I>Suffix</B></I>
     *
     *
     * <p>
     * Note:
     * This <B>Generic</B> <code>Suffix</code> method tries to manage cascading effect,
     * by <B>Removing</B> everything that has been created  in case of error.
     * <p>   
     *
     * @param slapyCtx proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code> which property values has to be set
     * @param mapProperties the map of property values to set
     * @throws SlapyException a generic directory service problem exception
     */
    protected void createSuffix(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException {
        
        // Check that Non valid properties are not specified
        checkNonInValidProperties(mapProperties,
                new String[] {"db-name", "require-index-enabled", "entry-cache-count", "entry-cache-size",
                "db-path", "parent-suffix-dn", "mode", "suffix-referral-url", "moddn-enabled", "suffix-indexes-to-clone", "compression-mode", "compressed-entries"});
        
        // Mandatory properties
        checkMandatoryProperty(mapProperties, "db-name");
        
        // The mapping tree is created before the backend instance; a failure here leaves nothing
        // in the directory to undo.
        try{
            // Validate ALL properties values
            validateMapPropertiesValues(mapProperties);
            
            //Create the mapping tree entry
            createMappingTree(slapyCtx, suffix, mapProperties);
            
        } catch (NamingException ne){
            throw new SlapyException(ne);
        }
        
        // A failure creating the backend rolls back the mapping tree through deleteSuffixConfig;
        // an error during rollback is thrown in place of the original one.
        try{
            //Create the db backend instance entry
            createBackEndInstance(slapyCtx, suffix, mapProperties);
            
        } catch (Exception e){
            // Creation failed: remove what has been put into the directory
            try{
                deleteSuffixConfig(slapyCtx, suffix);    			
            } catch (NamingException ne2){
                throw new SlapyException(ne2);          
            } catch (SlapyException se2){
                throw se2;
            }
            // SlapyExceptions are rethrown as they are so that their ids survive; any other
            // exception is wrapped.
            if (e instanceof SlapyException){
                throw (SlapyException)e;
            }
            throw new SlapyException(e); 
        }
    }


    /**
     * Sets <B>ALL the effective properties</B> on a <I>Suffix</I>
     *
     *
     * @param slapyCtx proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code> which property values has to be set
     * @param mapProperties the map of property values to set
     * @throws SlapyException a generic directory service problem exception
     * @throws PropertyException if the specified properties are not applicable
     */
    protected void setSuffixProperties(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException {
        try {
            // Check that Non valid properties are not specified
            checkNonInValidProperties(mapProperties,
                    new String[] {"db-path", "require-index-enabled", "entry-cache-count", "entry-cache-size", "mode",
                    "suffix-referral-url", "repl-purge-delay", "repl-rewrite-referrals-enabled", "repl-referral-url",
                    "repl-manager-bind-dn",  "repl-accept-client-update-enabled", "repl-4-x-consumer-enabled",
                    "parent-suffix-dn", "moddn-enabled",
                    "repl-cl-max-entry-count",  "repl-cl-max-age",
                    "all-ids-threshold", "compression-mode", "compressed-entries",
                    "index-filter-analyzer-enabled", "index-filter-analyzer-max-entries"});
            
            // Validate ALL properties values
            validateMapPropertiesValues(mapProperties);
            
            //Modify the server config
            modifySuffixConfig(slapyCtx, suffix, mapProperties);
            
        } catch (NamingException ne){
            throw new SlapyException(ne);
        }
    }
    
    /**
     * Modifies the <I>replication</I> attributes of a <I>suffix entry</I>
     * Puts the <I>replicated</I> <code>suffix</code> into an other state:
     * - Determine the current replicated status of the suffix:
     *   - <B>NOT</B> REPLICATED
     *    or a <B>MASTER</B> ou a <B>HUB</B> or a <B>CONSUMER</B>
     * - Then puts the suffix into the expected state thanks to the list
     *      of attributes received to adapt.
     *
     * @param slapyCtx proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code> which property values has to be set
     * @param mapProperties the replication properties of the suffix to set
     * @throws SlapyException a generic directory service problem exception
     * @throws PropertyException if the specified properties are not applicable
     */
    protected void replicateSuffix(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException {
        try {
            
            // Check that Non valid properties are not specified
            checkNonInValidProperties(mapProperties,
                    new String[] {"repl-role", "repl-id", "repl-manager-bind-dn"});
            
            // Mandatory properties
            checkMandatoryProperties(mapProperties,
                    new String[] {"repl-role"});
            
            // Validate ALL properties values
            validateMapPropertiesValues(mapProperties);
            
            // Validate expected properties depending on the replication role
            String wishedState =
                    (String)getPropertyValue(mapProperties, "repl-role");
            // A master needs an explicit repl-id, and any other role must not give one, because
            // hub and consumer get a fixed id when replication is enabled.
            if (wishedState.equalsIgnoreCase("master")){
                if (!isPropertySpecified(mapProperties, "repl-id")){
                    throw new PropertyException(0,
                            "repl-id");
                }
                } else{
                    if (isPropertySpecified(mapProperties, "repl-id")){
                        throw new PropertyException(3,
                                "repl-id");
                            }
                        }
            
            //Modify the server config
            if (wishedState.equalsIgnoreCase("not-replicated")){
                disableReplication(slapyCtx, suffix, mapProperties);
            } else {
                modifyReplicateSuffixState(slapyCtx, suffix, mapProperties);
            }
        } catch (NamingException ne){
            throw new SlapyException(ne);
        }
    }
    
    /**
     * <B>Lists</B> the existing <I>Suffixes</I>.
     *
     * @param slapyCtx proxy context connection to the directory server
     * @return the <code>Map</code> instance containing the list
     *       of <code>Suffix</code> DN
     *       <br> The key is the DN of the suffix
     *       <br> The value is the Suffix object
     * @throws SlapyException a generic directory service problem exception
     *
     * @see Suffix
     */
    protected Map listSuffixes(SlapyContext slapyCtx) throws SlapyException {
        try {
            return listSuffixDNs(slapyCtx);
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }
    
    
    /**
     * Gets <B>the Server Configuration</B> properties of a specific <I>Suffix</I>.
     *
     * @param slapyCtx proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code> which property values has to be set
     * @param propertyNames the list of suffix property names to get.<br>
     *          Set of String
     * @return  the <code>Map</code> instance which contains <I>the <B>current</B>
     *         Server Configuration</I> values
     *       <br> The key is the name of the property
     *       <br> The value is a String[] of propertie(s) value(s)
     * @throws SlapyException a generic directory service problem exception
     * @throws PropertyException if the specified properties are not applicable
     */
    protected Map getSuffixProperties(SlapyContext slapyCtx, Suffix suffix, Set propertyNames)
    throws SlapyException {
        Map mapResult = null;
        try {
            checkNonInValidProperties(propertyNames, _suffixPropArrayToGet);
            mapResult = getSuffixConfigMap(slapyCtx, suffix, propertyNames);
            return mapResult;
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    
    /**
     * <B>Deletes</B> a <B><I>Suffix</B></I>.
     *
     * @param slapyCtx proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code> to delete
     * @throws SlapyException a generic directory service problem exception
     */
    protected void deleteSuffix(SlapyContext slapyCtx, Suffix suffix)
    throws SlapyException {
        Map mapResult = null;
        try {
            //Remove the suffix
            deleteSuffixConfig(slapyCtx, suffix);
            
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }
    
    /**
     * Method getSuffixMonitoringProperties gets <B>the Server Monitoring</B> properties of a specific <I>Suffix</I>.
     *
     * @param slapyCtx a <code>slapyContext</code>  proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code>  which property values has to be set
     * @param startCSN  the <code>String</code>  valid startCSN
     * @param startPrioCSN a <code>String</code> valid startPrioCSN or null
     * @param propertyNames  the list of suffix property names to get.<br>
     *          Set of <code>String</code> 
     * @return the <code>Map</code>  which contains <I><B>the CSN used properties</B> Server Monitoring attributes</I> values
     *       <br> The key is the name of the property <code>String</code>
     *       <br> The value is a String[] of propertie(s) value(s)
     * @throws SlapyException  a generic directory service problem exception
     * @throws PropertyException  if the specified properties are not applicable
     */
    protected Map retrieveSuffixMonitoringProperties(SlapyContext slapyCtx, Suffix suffix,
            String startCSN, String startPrioCSN, Set propertyNames)
            throws SlapyException {
        Map mapResult = null;

        try {
            checkNonInValidProperties(propertyNames, new String[]{
                        /* Replication group */
                        "repl-next-csn", "repl-csn-count",
                        "repl-next-prio-csn", "repl-csn-prio-count",
                        "repl-current-time-csn"
                    });

            DirContext ctx = slapyCtx.getDirContext();
            LdapContext ldapctx;
            if (ctx instanceof LdapContext) {
                ldapctx = (LdapContext) ctx;
            } else {
                // ctx is not a LdapContext: create one from its environment
                ldapctx = new InitialLdapContext(ctx.getEnvironment(), null);
            }

            mapResult = getSuffixMonitoringProperties(ldapctx, suffix,
                    startCSN, startPrioCSN, propertyNames);

            // Only a context created just above is closed; the caller's context is left open for
            // the caller to own.
            if (ldapctx != ctx) {
                ldapctx.close();
            }

            return mapResult;

        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }
    
    /**
     * <B>Gets</B> <I>counters values</B> of a specific <I>Suffix</I>.
     *
     * @param slapyCtx proxy context connection to the directory server
     * @param suffix  the <code>Suffix</code> which property values has to be set
     * @param propertyNames the set of counter names to get.<br>
     *          Set of <code>String</code> 
     * @return the <code>Map</code> instance which contains <I>the <B>current</B>
     *          Counters</I> and <B>Statistics</B> values
     *       <br> The key is the name of the suffix monitoring property
     *       <br> The value is a <code>String[]</code> of the property(is) value(s)
     * @throws SlapyException a generic directory service problem exception
     * @throws PropertyException if the specified properties are not applicable
     */
    protected Map getSuffixCounters(SlapyContext slapyCtx, Suffix suffix, Set propertyNames)
    throws SlapyException {
        Map mapResult = null;
        try {
            checkNonInValidProperties(propertyNames, _suffixCounterArrayToGet);
            mapResult = getSuffixCountersMap(slapyCtx, suffix, propertyNames);
            return mapResult;
        } catch (NamingException ne) {
            throw new SlapyException(ne);
        }
    }

    private void createBackEndInstance(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        DN backendEntryDN = SuffixEntryDNsCache.getDefaultEntryDN(suffix, 2);
        String cachesizeString =
                (String)getPropertyValue(mapProperties, "entry-cache-count");
        String cachememsizeString =
                (String)getPropertyValue(mapProperties, "entry-cache-size");
        String dbDirectory =
                (String)getPropertyValue(mapProperties, "db-path");
        String moddnMode =
                (String)getPropertyValue(mapProperties, "moddn-enabled");
        String requireIndexMode =
                (String)getPropertyValue(mapProperties, "require-index-enabled");
        String suffixToClone =
                (String)getPropertyValue(mapProperties, "suffix-indexes-to-clone");
        
        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("extensibleObject");
        oc.add("nsBackendInstance");
        attrs.put(oc);
        attrs.put(new BasicAttribute("nsslapd-suffix", suffix.getSuffixDN().toString()));
        if (cachesizeString != null)
            attrs.put(new BasicAttribute("nsslapd-cachesize", cachesizeString));
        if (cachememsizeString != null)
            attrs.put(new BasicAttribute("nsslapd-cachememsize", cachememsizeString));
        if (dbDirectory != null)
            attrs.put(new BasicAttribute("nsslapd-directory", dbDirectory));
        if (suffixToClone != null)
            attrs.put(new BasicAttribute("nsslapd-dontcreateindex", "on"));
        if (moddnMode != null)
            attrs.put(new BasicAttribute("nsslapd-moddn-enabled", moddnMode));
        if (requireIndexMode != null)
            attrs.put(new BasicAttribute("nsslapd-require-index", requireIndexMode));
        Name jndiName = DN.getJNDIName(backendEntryDN.toString());
        createEntry(ctx, jndiName, attrs);
    }
    
    private void createMappingTree(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        String dbName = suffix.getDbName();
        DN mappingTreeEntryDn = SuffixEntryDNsCache.getDefaultEntryDN(suffix, 0);
        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("extensibleObject");
        oc.add("nsMappingTree");
        attrs.put(oc);
        String readWriteStateValue =
                (String)getPropertyValue(mapProperties, "mode");
        if (readWriteStateValue == null)
            readWriteStateValue = "backend";
        attrs.put(new BasicAttribute("nsslapd-state", readWriteStateValue));
        String referralsValue[] =
                (String[])getPropertyValue(mapProperties, "suffix-referral-url");
        if (referralsValue != null){
            Attribute nr = new BasicAttribute("nsslapd-referral");
            for (int pos = 0; pos < referralsValue.length; pos++){
                nr.add(referralsValue[pos]);
            }
            attrs.put(nr);
        }
        attrs.put(new BasicAttribute("nsslapd-backend", dbName));
        String parentSuffixValue =
                (String)getPropertyValue(mapProperties, "parent-suffix-dn");
        if (parentSuffixValue != null) {
            try {
                // attempt to change the DN into JNDI format.
                parentSuffixValue = DN.getJNDIName(parentSuffixValue).toString();
            } catch (NamingException ne) {
                // if we cannot convert it then store the DN as is.
            }
            attrs.put(new BasicAttribute("nsslapd-parent-suffix", parentSuffixValue));
        }
        try{
            Name jndiName = DN.getJNDIName(mappingTreeEntryDn.toString());
            DirContext dirctx = ctx.createSubcontext(jndiName, attrs);
            dirctx.close();
        }
        catch (NameAlreadyBoundException alreadyExistException) {
            // return an error to indicate the suffix already exists on the directory
            SlapyException se = new SlapyException(alreadyExistException);
            se.setExceptionId(5);
            throw se;
        }
        catch (OperationNotSupportedException unwillingtoPerformException){
            // check if db-name already exists
            String existingDbNameDn = null;
            // Do an ldapsearch to verify if there are other nsBackendInstance entries with
            // same db-name:
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // db name passed as filter argument so that it gets escaped
            String filter = "(&(objectclass=nsBackendInstance)(cn={0}))";
            String baseSearchDn = "cn=ldbm database, cn=plugins, "+SlapyContext.getBaseDN();
            Name jndiName = DN.getJNDIName(baseSearchDn);
            NamingEnumeration answer = ctx.search(jndiName, filter, new Object[] {dbName}, ctls);
            if (answer.hasMore()){
                SearchResult sr = (SearchResult)answer.next();
                String rdn = DN.JNDINameToDN(sr.getName());
                existingDbNameDn = rdn+","+baseSearchDn;
            }
            answer.close();
            if (existingDbNameDn != null) {
                // return an error to indicate the dbname already exists on the directory
                SlapyException se = new PropertyException(2, "db-name");
                se.setAssociatedException(unwillingtoPerformException);
                throw se;
            }
            else {
                // return a generic Unwilling to perform exception
                SlapyException slapyEx = new SlapyException(17,
                        new Vector());
                slapyEx.setAssociatedException(unwillingtoPerformException);
                throw slapyEx;
            }
        }
    }
    
    private void deleteSuffixConfig(SlapyContext slapyCtx, Suffix suffix)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        DN mappingTreeEntryDN = suffix.getEntryDN(ctx, 0);
        Hashtable entriesToModify = new Hashtable();
        // The mapping tree is set to "disabled" before anything is deleted, so the suffix stops
        // serving while its entries are being removed.
        Attribute attr = new BasicAttribute("nsslapd-state", "disabled");
        if (mappingTreeEntryDN != null){
            completeEntriesMapToModify(entriesToModify, mappingTreeEntryDN.toString(), attr);
            try {
                SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
            }
            catch (NameNotFoundException ne){
                SlapyException ex = new SlapyException(6, "suffix-dn");
                ex.setAssociatedException(ne);
                throw ex;
            }
        }
        // Deletion goes replica, then backend, then mapping tree. A missing entry is recorded and
        // the next step still runs, so a partly created suffix is still cleaned up.
        NamingException replicaDeleteException = null;
        DN replicaEntryDN = suffix.getEntryDN(ctx, 1);
        if (replicaEntryDN != null){
            try {
                SlapyUtils.deleteTree(ctx, replicaEntryDN.toString(), true);
            }
            catch (NameNotFoundException ne){
                replicaDeleteException = ne;
            }
        }
        NamingException backendInstanceDeleteException = null;
        DN nsBackendInstanceEntryDN = suffix.getEntryDN(ctx, 2);
        if (nsBackendInstanceEntryDN != null){
            try {
                SlapyUtils.deleteTree(ctx, nsBackendInstanceEntryDN.toString(), true);
            }
            catch (NameNotFoundException ne){
                backendInstanceDeleteException = ne;
            }
        }
        NamingException mappingTreeDeleteException = null;
        if (mappingTreeEntryDN != null){
            try {
                SlapyUtils.deleteTree(ctx, mappingTreeEntryDN.toString(), true);
            }
            catch (NameNotFoundException ne){
                mappingTreeDeleteException = ne;
            }
        }
    }
    
    private void modifySuffixConfig(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable entriesToModify = new Hashtable();
        Set propsToModify = mapProperties.keySet();
        // The entry DN cache is reloaded first, so the getEntryDN lookups below see entries
        // created or removed since it was last filled.
        suffix.reloadAllEntryDNsCache(ctx);
        DN replicaEntryDN = null;
        DN backendEntryDN = null;
        if (mapProperties.containsKey("db-path")
        || mapProperties.containsKey("require-index-enabled")
        || mapProperties.containsKey("entry-cache-count")
        || mapProperties.containsKey("entry-cache-size")
        || mapProperties.containsKey("all-ids-threshold")
        || mapProperties.containsKey("moddn-enabled")
        || mapProperties.containsKey("compression-mode")
        || mapProperties.containsKey("compressed-entries")
        || mapProperties.containsKey("index-filter-analyzer-enabled")
        || mapProperties.containsKey("index-filter-analyzer-max-entries")) {
            // Backend properties need the backend instance entry; without it the whole
            // modification is refused before anything is written.
            backendEntryDN = suffix.getEntryDN(ctx, 2);
            if (backendEntryDN == null) {
                throw new SlapyException(19, "db-name");
            }
        }
        if (mapProperties.containsKey("repl-accept-client-update-enabled")
        || mapProperties.containsKey("repl-4-x-consumer-enabled")
        || mapProperties.containsKey("repl-manager-bind-dn")
        || mapProperties.containsKey("repl-rewrite-referrals-enabled")
        || mapProperties.containsKey("repl-referral-url")
        || mapProperties.containsKey("repl-cl-max-age")
        || mapProperties.containsKey("repl-cl-max-entry-count")
        || mapProperties.containsKey("repl-purge-delay")) {
            // Replica properties need an existing replica entry, which means the suffix must
            // already be replicated.
            replicaEntryDN = suffix.getEntryDN(ctx, 1);
            if (replicaEntryDN == null) {
                throw new SlapyException(12, new Vector());
            }
        }
        Iterator propertiesIterator = propsToModify.iterator();
        while (propertiesIterator.hasNext()) {
            String propertyName = (String) propertiesIterator.next();
            // Only these names go through the generic completeAttrInfoToReplace path; the
            // remaining properties are handled one by one below.
            if ((!propertyName.equalsIgnoreCase("db-path"))
            && (!propertyName.equalsIgnoreCase("require-index-enabled"))
            && (!propertyName.equalsIgnoreCase("entry-cache-count"))
            && (!propertyName.equalsIgnoreCase("entry-cache-size"))
            && (!propertyName.equalsIgnoreCase("mode"))
            && (!propertyName.equalsIgnoreCase("repl-purge-delay"))
            && (!propertyName.equalsIgnoreCase("repl-cl-max-entry-count"))
            && (!propertyName.equalsIgnoreCase("repl-cl-max-age"))
            && (!propertyName.equalsIgnoreCase("repl-manager-bind-dn"))
            && (!propertyName.equalsIgnoreCase("repl-4-x-consumer-enabled"))
            && (!propertyName.equalsIgnoreCase("compression-mode"))
            && (!propertyName.equalsIgnoreCase("compressed-entries"))
            && (!propertyName.equalsIgnoreCase("index-filter-analyzer-enabled"))
                    && (!propertyName.equalsIgnoreCase("index-filter-analyzer-max-entries"))) {
                continue;
            }
            Object newValue =
                    getPropertyValue(mapProperties, propertyName);
            completeAttrInfoToReplace(propertyName, entriesToModify, suffix, newValue);
        }
        // all-ids-threshold is a special case !!!
        // Can be set to a number
        // but also can be |inherited|
        String parentSuffixValue =
                (String)getPropertyValue(mapProperties, "parent-suffix-dn");
        String moddnModeValue =
                (String)getPropertyValue(mapProperties, "moddn-enabled");
        String allidsthresholdValue =
                (String)getPropertyValue(mapProperties, "all-ids-threshold");
        String[] replicationReferralsValue =
                (String[])getPropertyValue(mapProperties, "repl-referral-url");
        String[] suffixReferralsValue =
                (String[])getPropertyValue(mapProperties, "suffix-referral-url");
        String overwriteReferralsModeValue =
                (String)getPropertyValue(mapProperties, "repl-rewrite-referrals-enabled");
        String replAcceptClientUpdateModeValue =
                (String)getPropertyValue(mapProperties, "repl-accept-client-update-enabled");
        // "inherited" removes the backend attribute so the server falls back to its inherited
        // threshold; any other value, including null, goes through addAttrToReplace.
        if (allidsthresholdValue != null && allidsthresholdValue.equalsIgnoreCase("inherited")){
            addAttrToRemove("all-ids-threshold", entriesToModify, suffix);
        } else {
            addAttrToReplace("all-ids-threshold", entriesToModify, suffix, allidsthresholdValue);
        }
        if (moddnModeValue != null && moddnModeValue.equalsIgnoreCase("inherited")){
            // For moddn-enabled, "inherited" is stored as the literal "undefined", which
            // getSuffixConfigMap maps back to "inherited" on read.
            addAttrToReplace("moddn-enabled", entriesToModify, suffix, "undefined");
        } else {
            addAttrToReplace("moddn-enabled", entriesToModify, suffix, moddnModeValue);
        }
        // A blank parent-suffix-dn, after trimming, clears the attribute instead of storing an
        // empty value.
        if (parentSuffixValue != null && parentSuffixValue.trim().equalsIgnoreCase("")){
            addAttrToRemove("parent-suffix-dn", entriesToModify, suffix);
        } else {
            addAttrToReplace("parent-suffix-dn", entriesToModify, suffix, parentSuffixValue);
        }
        if (suffixReferralsValue != null && (suffixReferralsValue.length == 0 || suffixReferralsValue[0].trim().equalsIgnoreCase(""))){
            addAttrToRemove("suffix-referral-url", entriesToModify, suffix);
        } else {
            addAttrMultiValuedToReplace("suffix-referral-url", entriesToModify, suffix, suffixReferralsValue);
        }
        if (replAcceptClientUpdateModeValue != null){
            Attribute attrVal = new BasicAttribute("ds5BeginReplicaAcceptUpdates",
                    replAcceptClientUpdateModeValue);
            // replicaEntryDN is set only when one of the replica properties was requested, which
            // the check above guarantees for this key.
            completeEntriesMapToModify(entriesToModify, replicaEntryDN.toString(), attrVal);
        }
        if (replicationReferralsValue != null && (replicationReferralsValue.length == 0 || replicationReferralsValue[0].trim().equalsIgnoreCase(""))){
            addAttrToRemove("repl-referral-url", entriesToModify, suffix);
        } else {
            addAttrMultiValuedToReplace("repl-referral-url", entriesToModify, suffix, replicationReferralsValue);
        }
        if (overwriteReferralsModeValue != null){
            int currentIntFlagVal = -1;
            String ds5flags = null;
            String newds5flags =null;
            // read the current nsds5flags of the replica entry
            String currentds5flags[] =
                    readAttributeValues(ctx, replicaEntryDN.toString(),"nsds5flags");
            // Only the first nsds5flags value is used; the replica entry is expected to hold
            // exactly one numeric value.
            ds5flags = currentds5flags[0];			
            newds5flags = ds5flags;			
            try{
                currentIntFlagVal = Integer.parseInt(ds5flags);
            } catch( NumberFormatException nfe ) {
                // throw a config error
                SlapyException se =
                        new SlapyException("Internal Config Error: nsds5flags attribute value is not valid (" +
                                ds5flags + ")" );
                se.setExceptionId(33);
                throw se;
            }
            // bit 0x4 holds the rewrite referrals mode, bit 0x1 is kept as is
            if (overwriteReferralsModeValue.equalsIgnoreCase("on")){
                if ( (currentIntFlagVal & 1) != 0)
                    newds5flags = "5";
                else
                    newds5flags = "4";
            }
            else {
                if ( (currentIntFlagVal & 1) != 0)
                    newds5flags = "1";
                else
                    newds5flags = "0";
            }
            // The flags are written only when they change, so setting the mode it already has
            // sends no modification for repl-flags.
            if (!newds5flags.equals(ds5flags)) {
                addAttrToReplace("repl-flags", entriesToModify, suffix, newds5flags);
            }                    
        }
        try{
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        }
        catch (NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(16,
                    new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
        }
    }
    
    private void modifyReplicateSuffixState(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        String wishedState =
                (String)getPropertyValue(mapProperties, "repl-role");
        String currentState =null;
        try {
            currentState = determineReplicaState(ctx, suffix);
            if (currentState == null) {
                SlapyException ex = new SlapyException(8, "repl-role");
                throw ex;
            }
        } catch (NamingException ne){
            //Config Error: the current replica state cannot be determined
            SlapyException ex = new SlapyException(8, "repl-role");
            ex.setAssociatedException(ne);
            throw ex;
        }
        // Already being in the requested state is reported as error 16 rather than treated as a
        // no-op.
        if (wishedState.equalsIgnoreCase("not-replicated")){
            if (currentState.equalsIgnoreCase("not-replicated")){
                PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is already a "+"not-replicated");
                se.setExceptionId(16);
                throw se;
            } else {
                disableReplication(slapyCtx, suffix, mapProperties);
            }
        } else {
            if (currentState.equalsIgnoreCase("not-replicated")){
                if (wishedState.equalsIgnoreCase("not-replicated")){
                    PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is already a "+"not-replicated");
                    se.setExceptionId(16);
                    throw se;
                } else {
                    //Turn On replication on the suffix
                    enableReplication(slapyCtx, suffix, mapProperties);
                }
            }
            if (currentState.equalsIgnoreCase("consumer")){
                if (wishedState.equalsIgnoreCase("consumer")){
                    PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is already a "+"consumer");
                    se.setExceptionId(16);
                    throw se;
                }
                if (wishedState.equalsIgnoreCase("hub")){
                    promoteToHub(slapyCtx, suffix, mapProperties);
                }
                // A consumer cannot go straight to master; it has to be promoted to hub first.
                if (wishedState.equalsIgnoreCase("master")){
                    PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is a "+"consumer"+". It cannot be promoted to "+"master");
                    se.setExceptionId(16);
                    throw se;
                }
            }
            if (currentState.equalsIgnoreCase("hub")){
                if (wishedState.equalsIgnoreCase("hub")){
                    PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is already a "+"hub");
                    se.setExceptionId(16);
                    throw se;
                }
                if (wishedState.equalsIgnoreCase("consumer")){
                    demoteToConsumer(slapyCtx, suffix, mapProperties);
                }
                if (wishedState.equalsIgnoreCase("master")){
                    promoteToMaster(slapyCtx, suffix, mapProperties);
                }
            }
            if (currentState.equalsIgnoreCase("master")){
                if (wishedState.equalsIgnoreCase("master")){
                    PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is already a "+"master");
                    se.setExceptionId(16);
                    throw se;
                }
                // A master is not demoted to consumer in one step; it has to go to hub first.
                if (wishedState.equalsIgnoreCase("consumer")){
                    //REFUSED CASCADING EFFECT REFUSED
                    PropertyException se = new PropertyException("Internal error : "+suffix.getSuffixDN()+" is a "+"master"+". It cannot be demoted to "+"consumer");
                    se.setExceptionId(16);
                    throw se;
                }
                if (wishedState.equalsIgnoreCase("hub")){
                    demoteToHub(slapyCtx, suffix, mapProperties);
                }
            }
        }
    }
    
    private void disableReplication(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        DN replicaDN = suffix.getEntryDN(ctx, 1);
        if (replicaDN == null)
            throw new SlapyException(12, new Vector());
        // delete the replica entry subtree
        try{
            SlapyUtils.deleteTree(ctx, replicaDN.toString(), true);
        }
        catch (NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(12,
                    new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
        }
    }
    
    private void enableReplication(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        String wishedState =
                (String)getPropertyValue(mapProperties, "repl-role");
        String replicationManagerBindDN[] =
                (String[])getPropertyValue(mapProperties, "repl-manager-bind-dn");				
        DN replicaDN = SuffixEntryDNsCache.getDefaultEntryDN(suffix, 1);
        DN backendEntryDN = suffix.getEntryDN(ctx, 2);
        
        if (backendEntryDN == null) {
            throw new SlapyException(19, new Vector());
        }
        String replicaID = "";
        String replicaType = "";
        String replicaFlag = "";
        if (wishedState.equalsIgnoreCase("master")){
            replicaID = (String)getPropertyValue(mapProperties, "repl-id");
            if (replicaID == null) {
                //Mandatory replica id needed
                throw new PropertyException(0, "repl-id");
            }
            // Type 3 with flag 1 marks a master. Hub and consumer share type 2 with the fixed id
            // 65535, and differ only by flag 1 versus 0.
            replicaType = "3";
            replicaFlag = "1";
        }
        if (wishedState.equalsIgnoreCase("hub")){
            replicaID = "65535";
            replicaType = "2";
            replicaFlag = "1";
        }
        if (wishedState.equalsIgnoreCase("consumer")){
            replicaID = "65535";
            replicaType = "2";
            replicaFlag = "0";
        }
        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("nsDS5Replica");
        attrs.put(oc);
        attrs.put(new BasicAttribute("nsds5replicaid", replicaID));
        attrs.put(new BasicAttribute("cn", "replica"));
        attrs.put(new BasicAttribute("nsds5replicatype", replicaType));
        if (replicationManagerBindDN != null && replicationManagerBindDN.length > 0) {
            Attribute attrbindDN = new BasicAttribute("nsds5replicabindDN");
            for (int pos = 0; pos < replicationManagerBindDN.length; pos++){
                attrbindDN.add(replicationManagerBindDN[pos]);
            }
            attrs.put(attrbindDN);		
        }
        attrs.put(new BasicAttribute("nsds5flags", replicaFlag));
        attrs.put(new BasicAttribute("nsds5replicaroot", suffix.getSuffixDN().toString()));
        Name jndiName = DN.getJNDIName(replicaDN.toString());
        createEntry(ctx, jndiName, attrs);
    }
    
    private void promoteToHub(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable replicaEntriesToModify = new Hashtable();
        DN replicaEntryDN = suffix.getEntryDN(ctx, 1);
        if (replicaEntryDN == null) {
            throw new SlapyException(12, new Vector());
        }
        // a consumer becomes a hub by setting bit 0x1 of nsds5flags
        String[] currentds5flags = readAttributeValues(ctx, replicaEntryDN.toString(), "nsds5flags");
        String currentds5flagsValue = "";
        if (currentds5flags != null && currentds5flags.length > 0){
            currentds5flagsValue = currentds5flags[0];
        }
        Attribute attrFlags = null;
        // Only 0 (consumer) and 4 (consumer with rewrite referrals) can be promoted; the 0x4 bit
        // is kept, so 4 becomes 5. Any other value counts as an inconsistent state.
        if (currentds5flagsValue.equals("0")) {
            attrFlags = new BasicAttribute("nsds5flags","1");				
        } 
        if (currentds5flagsValue.equals("4")) {
            attrFlags = new BasicAttribute("nsds5flags","5");
        }
        if (attrFlags == null){
            throw new SlapyException(8, "repl-flags");
        }
        completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrFlags);
        String replicationManagerBindDN[] =
                (String[])getPropertyValue(mapProperties, "repl-manager-bind-dn");				
        if (replicationManagerBindDN!=null){
            Attribute attrbindDN = new BasicAttribute("nsds5replicabindDN");
            for (int pos = 0; pos < replicationManagerBindDN.length; pos++){
                attrbindDN.add(replicationManagerBindDN[pos]);
            }
            completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrbindDN);		
        }
        try{
            SlapyUtils.replaceEntriesAttrValues(ctx, replicaEntriesToModify);
        }
        catch (NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(12,
                    new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
        }
    }
    
    private void demoteToConsumer(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable replicaEntriesToModify = new Hashtable();
        DN replicaEntryDN = suffix.getEntryDN(ctx, 1);
        if (replicaEntryDN == null) {
            throw new SlapyException(12, new Vector());
        }
        String[] currentds5flags = readAttributeValues(ctx, replicaEntryDN.toString(), "nsds5flags");
        String currentds5flagsValue = "";
        if (currentds5flags != null && currentds5flags.length > 0){
            currentds5flagsValue = currentds5flags[0];
        }
        Attribute attrFlags = null;
        // 1 becomes 0 and 5 becomes 4, keeping the 0x4 bit. For any other value attrFlags stays
        // null and is still passed on.
        if (currentds5flagsValue.equals("1")) {
            //Demote a hub to a consumer
            attrFlags = new BasicAttribute("nsds5flags", "0");
        }
        if (currentds5flagsValue.equals("5")) {
            //Demote a hub to a consumer
            attrFlags = new BasicAttribute("nsds5flags", "4");
        }
        completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrFlags);
        String replicationManagerBindDN[] =
                (String[])getPropertyValue(mapProperties, "repl-manager-bind-dn");				
        if (replicationManagerBindDN!=null){
            Attribute attrbindDN = new BasicAttribute("nsds5replicabindDN");
            for (int pos = 0; pos < replicationManagerBindDN.length; pos++){
                attrbindDN.add(replicationManagerBindDN[pos]);
            }
            completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrbindDN);		
        }
        
        try{
            SlapyUtils.replaceEntriesAttrValues(ctx, replicaEntriesToModify);
        }
        catch (NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(12,
                    new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;			
        }
    }
    
    private void promoteToMaster(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable replicaEntriesToModify = new Hashtable();
        DN replicaEntryDN = suffix.getEntryDN(ctx, 1);
        if (replicaEntryDN == null) {
            throw new SlapyException(12, new Vector());
        }
        // replicaID needs to be the replicaID entered by user
        String replicaID = (String)getPropertyValue(mapProperties, "repl-id");
        if (replicaID == null) {
            //Mandatory replica id needed
            throw new PropertyException(0, "repl-id");
        }
        Attribute attrType = new BasicAttribute("nsDS5ReplicaType", "3");				
        completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrType);
        // The id is taken from the caller because a master needs its own id instead of the 65535
        // used by hubs.
        Attribute attrId = new BasicAttribute("nsDS5ReplicaId", replicaID);				
        completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrId);
        String replicationManagerBindDN[] =
                (String[])getPropertyValue(mapProperties, "repl-manager-bind-dn");				
        if (replicationManagerBindDN!=null){
            Attribute attrbindDN = new BasicAttribute("nsds5replicabindDN");
            for (int pos = 0; pos < replicationManagerBindDN.length; pos++){
                attrbindDN.add(replicationManagerBindDN[pos]);
            }
            completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrbindDN);		
        }
        try{
            SlapyUtils.replaceEntriesAttrValues(ctx, replicaEntriesToModify);
        }
        catch (NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(12,
                    new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;			
        }			
    }
    
    private void demoteToHub(SlapyContext slapyCtx, Suffix suffix, Map mapProperties)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable replicaEntriesToModify = new Hashtable();
        DN replicaEntryDN = suffix.getEntryDN(ctx, 1);
        if (replicaEntryDN == null) {
            throw new SlapyException(12, new Vector());
        }
        // replica type becomes 2 and replicaID becomes 65535
        Attribute attrType = new BasicAttribute("nsDS5ReplicaType", "2");				
        completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrType);
        Attribute attrId = new BasicAttribute("nsDS5ReplicaId", "65535");				
        completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrId);
        String replicationManagerBindDN[] =
                (String[])getPropertyValue(mapProperties, "repl-manager-bind-dn");				
        if (replicationManagerBindDN!=null){
            Attribute attrbindDN = new BasicAttribute("nsds5replicabindDN");
            for (int pos = 0; pos < replicationManagerBindDN.length; pos++){
                attrbindDN.add(replicationManagerBindDN[pos]);
            }
            completeEntriesMapToModify(replicaEntriesToModify, replicaEntryDN.toString(), attrbindDN);		
        }
        try{
            SlapyUtils.replaceEntriesAttrValues(ctx, replicaEntriesToModify);
        }
        catch (NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(12,
                    new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;			
        }			
    }
    
    private Hashtable listSuffixDNs(SlapyContext slapyCtx)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable suffixList = new Hashtable();
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String filter = "(objectclass=nsMappingTree)";
        String baseSearchDn = "cn=mapping tree, "+SlapyContext.getBaseDN();
        Name jndiName = DN.getJNDIName(baseSearchDn);
        NamingEnumeration suffixesDNs = ctx.search(jndiName, filter, ctls);
        while (suffixesDNs.hasMore()){
            SearchResult sr = (SearchResult)suffixesDNs.next();
            String rdn = DN.JNDINameToDN(sr.getName());
            String suffixDNFound = rdn+","+baseSearchDn;
            Attributes attributes = sr.getAttributes();
            Attribute cnValue = attributes.get("cn");
            Attribute dbNameValue = attributes.get("nsslapd-backend");
            NamingEnumeration allCnValues = cnValue.getAll();
            ArrayList cnValues = new ArrayList();
            while (allCnValues.hasMore()){
                String cnVal = (String)allCnValues.next();
                // Eliminate the extra " around the cn value when there are
                if (cnVal.startsWith("\"") && cnVal.endsWith("\"")){
                    cnVal = cnVal.substring(1, cnVal.length()-1);
                }
                if (DN.isDN(cnVal) && !(cnValues.contains(cnVal))) {
                    cnValues.add(cnVal);
                }
            }
            allCnValues.close();
            
            // A mapping tree entry with no cn that parses as a DN is treated as a config error,
            // and the search is closed before throwing.
            if (cnValues.size() == 0) {
                suffixesDNs.close();
                SlapyException se =
                        new SlapyException("Internal Config Error on entry = [" + suffixDNFound + "]");
                se.setExceptionId(33);
                throw se;
            }
            String dbName = null;
            if (dbNameValue != null && dbNameValue.size() > 0){
                dbName = (String)dbNameValue.get();
            }
            // When several DN-form cn values exist, the first one kept becomes the suffix DN.
            String cn = (String)cnValues.get(0);
            Suffix suffix = new Suffix(new DN(cn), dbName);
            suffixList.put(suffixDNFound, suffix);
        }
        suffixesDNs.close();
        return suffixList;
    }
    
    
    private Map getSuffixCountersMap(SlapyContext slapyCtx, Suffix suffix,
    Set propertyNames) throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Map mapResult = new Hashtable();
        
        //Initialise the value in the map to ""
        Iterator props = propertyNames.iterator();
        while (props.hasNext()){
            String propName = (String)props.next();
            mapResult.put(propName, new String[] {""});  
        }
        // Get data from the LdapContext
        if (propertyNames == null || propertyNames.size() == 0)
            return mapResult;
        
        //Initialise temp structures and variables
        Attributes entryAttributes = null;
        SuffixPropDesc suffixPropDesc =
                (SuffixPropDesc)(SuffixPropDesc.getInstance());
        
        //Monitoring entry DN
        DN mainSuffixMonitorDN = suffix.getEntryDN(ctx, 3);
        // The monitor entry is expected to exist for every suffix, so its absence is an internal
        // error (id 33).
        if (mainSuffixMonitorDN == null){
            // Monitor entry should be here - internal error
            throw new SlapyException(33,
                    new Vector());
        }
        
        //Get attribute names mapping with the monitor entry
        HashSet currentPropNameList =
                getPropNamesMappingAttrInEntryNameId(suffixPropDesc,
                3);
        // Should we search attributes?
        if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList)){
            //Yes: property that mapp to monitoring entry is in the list
            String suffixmonitorAttrToSearch[] =
                    (String[])getAttrNamesInEntryNameId(suffixPropDesc,
                    3).
                    toArray(new String[0]);
            // ldapsearch on the monitor entry to get attrs value
            try {
                Name jndiName = DN.getJNDIName(mainSuffixMonitorDN.toString());
                entryAttributes =
                        ctx.getAttributes(jndiName, suffixmonitorAttrToSearch);
            } catch (NameNotFoundException nnfe){
                //Suffix monitoring has not been found: should be a valid DN
                SlapyException se = new SlapyUnexpectedException("Internal: "
                        +mainSuffixMonitorDN +" cannot be found");
                se.setAssociatedException(nnfe);
                throw se;        		
            }
            
            //Mapping of monitoring properties
            fillMapResultForGetMethods(mapResult, currentPropNameList,
                    suffixPropDesc, entryAttributes);			
        }
        return mapResult;
    }
    
    
    private Map getSuffixConfigMap(SlapyContext slapyCtx, Suffix suffix, Set propertyNames)
    throws SlapyException, NamingException {
        DirContext ctx = slapyCtx.getDirContext();
        Map mapResult = new Hashtable();
        
        //Initialise the value in the map to ""
        Iterator props = propertyNames.iterator();
        while (props.hasNext()){
            String propName = (String)props.next();
            mapResult.put(propName, new String[] {""});  
        }
        // Get data from the LdapContext
        if (propertyNames == null || propertyNames.size() == 0)
            return mapResult;
        
        //Initialise temp structures and variables
        Attributes entryAttributes = null;
        SuffixPropDesc suffixPropDesc =
                (SuffixPropDesc)(SuffixPropDesc.getInstance());
        
        //Mapping tree entry DN
        DN mappingTreeDN = suffix.getEntryDN(ctx, 0);
        if (mappingTreeDN == null){
            // The suffix we work on does not exist
            SlapyException se = new SlapyException("Internal Config Error: Mapping Tree entry for suffix "
                    +"\""+suffix.getSuffixDN()+"\" has not been found");
            se.setExceptionId(6);
            throw se;
        }
        // We have the mappping tree entry DN
        HashSet currentPropNameList =
                getPropNamesMappingAttrInEntryNameId(suffixPropDesc, 0);
        String mappingTreeAttrToSearch[] =
                (String[])getAttrNamesInEntryNameId(suffixPropDesc, 0)
                .toArray(new String[0]);
        
        // ldapsearch on the mapping tree to get attrs value
        try {
            Name jndiName = DN.getJNDIName(mappingTreeDN.toString());
            entryAttributes =
                    ctx.getAttributes(jndiName, mappingTreeAttrToSearch);
        } catch (NameNotFoundException ne){
            // Verify what happened
            manageNameNotFoundException(slapyCtx, suffix, ne);
        }
        
        //Mapping of Mapping Tree properties
        fillMapResultForGetMethods(mapResult, currentPropNameList,
                suffixPropDesc, entryAttributes);
        
        //Now get instance entry DN
        DN backendEntryDN = suffix.getEntryDN(ctx, 2);
        
        //Get attribute names that map the nsInstance entry
        currentPropNameList = getPropNamesMappingAttrInEntryNameId(suffixPropDesc,
                2);
        // Should we search attributes?
        // there could be some attrs concerned, there is at least 1
        if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList)){
            //Yes: property that mapp to backend entry is in the list
            // Should the entry be here?
            if (backendEntryDN == null){
                // Fill with N/A since the entry has not been found (and should be there)
                Iterator bckIterator = currentPropNameList.iterator();
                while (bckIterator.hasNext()){
                    String backendProp = (String)bckIterator.next();
                    if (propertyNames.contains(backendProp)){
                        mapResult.put(backendProp, new String[] {"N/A"});  
                    }
                }
            } else {
                // Do the backend instance entry search for its property attributes
                String nsInstanceAttrToSearch[] =
                        (String[])getAttrNamesInEntryNameId(suffixPropDesc, 2)
                        .toArray(new String[0]);
                // ldapsearch on the backend instance to get attrs value
                try {
                    Name jndiName = DN.getJNDIName(backendEntryDN.toString());
                    entryAttributes =
                            ctx.getAttributes(jndiName, nsInstanceAttrToSearch);
                } catch (NameNotFoundException nnfe){
                    manageNameNotFoundException(slapyCtx, suffix, nnfe);
                }
                //Mapping of BackendInstance properties
                fillMapResultForGetMethods(mapResult, currentPropNameList,
                        suffixPropDesc, entryAttributes);
            }
        }
        
        //****A particular case, entry-count -> look for it since on another entry
        //Should we search entry-count
        // there could be some attrs concerned, there is at least 1
        if (mapResult.containsKey("entry-count")
        || mapResult.containsKey("attr-need-reindex")){
            //Monitoring entry DN
            DN nsMonitorInstanceDN = suffix.getEntryDN(ctx, 3);
            if (nsMonitorInstanceDN == null){
                // A missing monitor entry sets entry-count to N/A even when only attr-need-reindex
                // was asked for, which adds a key to the result.
                mapResult.put("entry-count", new String[] {"N/A"});
            }
            else {
                // The entry has been found
                try {
                    if (mapResult.containsKey("entry-count")){
                        // Read the entry count from the monitor entry
                        String[] ldapentrycountInfo = readAttributeValues(ctx,
                                nsMonitorInstanceDN.toString(),"ldapentrycount");
                        if (ldapentrycountInfo != null && ldapentrycountInfo.length > 0 ){
                            mapResult.put("entry-count", ldapentrycountInfo);
                        }
                    }
                    if (mapResult.containsKey("attr-need-reindex")){
                        // Read the attributes to reindex from the monitor entry
                        String[] attrListToReindexInfo = readAttributeValues(ctx,
                                nsMonitorInstanceDN.toString(),"need-reindex");
                        if (attrListToReindexInfo != null && attrListToReindexInfo.length > 0 ){
                            mapResult.put("attr-need-reindex", attrListToReindexInfo);
                        }
                    }
                } catch (NameNotFoundException nnfe){
                    //throw a config error
                    SlapyException se = new SlapyException("Internal Config Error: Monitoring entry for suffix "
                            +"\""+suffix.getSuffixDN()+"\" is not valid");
                    se.setExceptionId(33);
                    throw se;					
                }
            }
        }
        
        //****Another particular case of  replication mapping
        // If there is no replica entry than
        // the suffix is not replicated
        // attrs that map replica entry as "N/A"
        // except the repl-role mapping to the attr
        // that does not exist as being "not-replicated
        DN replicaDN = suffix.getEntryDN(ctx, 1);
        //Get attribute names mapping with the replica entry
        currentPropNameList = getPropNamesMappingAttrInEntryNameId(suffixPropDesc,
                1);
        // Should we search attributes?
        if (checkSet2ContainsOneSet1Element(propertyNames, currentPropNameList)){
            //Yes: property that mapp to replica entry is in the list
            // Should the entry be here?
            if (replicaDN == null){
                // Fill with N/A or special "not-replicated"
                // for the repl-role attr
                Iterator replicaIterator = currentPropNameList.iterator();
                while (replicaIterator.hasNext()){
                    String replicaProp = (String)replicaIterator.next();
                    if (propertyNames.contains(replicaProp)){
                        // With no replica entry, repl-role reads as "not-replicated" and every
                        // other replica property reads as N/A.
                        if (replicaProp.equals("repl-role")){
                            mapResult.put("repl-role", new String[] {"not-replicated"});
                        } else {
                            mapResult.put(replicaProp, new String[] {"N/A"});
                        }
                    }
                }
            } else {
                // Do the replica entry search for its property attributes
                String replicaAttrToSearch[] =
                        (String[])getAttrNamesInEntryNameId(suffixPropDesc, 1)
                        .toArray(new String[0]);
                // ldapsearch on the replica entry to get attrs value
                try {
                    Name jndiName = DN.getJNDIName(replicaDN.toString());
                    entryAttributes =
                            ctx.getAttributes(jndiName, replicaAttrToSearch);
                } catch (NameNotFoundException ne){
                    // *** Internal error
                    // we know that the entryDN has been found
                    SlapyException se = new SlapyUnexpectedException("Internal: "
                            +replicaDN+" cannot be found");
                    se.setAssociatedException(ne);
                    throw se;
                }
                
                //Mapping of ReplicaEntry properties
                fillMapResultForGetMethods(mapResult, currentPropNameList,
                        suffixPropDesc, entryAttributes);		
                
                //Treat some special case of mapping to calculate
                // the valued repl-role and repl-rewrite-referrals-enabled
                if (mapResult.containsKey("repl-role")
                || mapResult.containsKey("repl-rewrite-referrals-enabled")){
                    //Get 3 values to be able to build repl-role attr
                    String flagMappingAttr = suffixPropDesc.getPropMappingAttribute("repl-flags");
                    Attribute flagAttr = entryAttributes.get(flagMappingAttr);
                    // Only the first value of each attribute is read; these three attributes are
                    // read even if only one of the two derived properties was asked for.
                    String flagValue = getAttributeValues(flagAttr)[0];
                    String replicaIdMappingAttr = suffixPropDesc.getPropMappingAttribute("repl-id");
                    Attribute replicaIdAttr = entryAttributes.get(replicaIdMappingAttr);
                    String replicaIdValue = getAttributeValues(replicaIdAttr)[0];
                    String replicaTypeMappingAttr = suffixPropDesc.getPropMappingAttribute("repl-type");
                    Attribute replicaTypeAttr = entryAttributes.get(replicaTypeMappingAttr);
                    String replicaTypeValue = getAttributeValues(replicaTypeAttr)[0];
                    // Mapping of repl-role
                    if (mapResult.containsKey("repl-role")){
                        String role = determineReplicaRole(replicaTypeValue, replicaIdValue, flagValue);
                        if (role == null){
                            mapResult.put("repl-role", new String[] {""});
                        } else {
                            mapResult.put("repl-role", new String[] {role});
                        }
                    }
                    // Mapping of the repl-rewrite-referrals-enabled attr
                    if (mapResult.containsKey("repl-rewrite-referrals-enabled")){
                        // Flags 0 and 1 map to off and 4 and 5 to on; any other value keeps
                        // whatever the generic mapping put in.
                        if (flagValue == null ||
                                (flagValue.equals("0") ||
                                flagValue.equals("1"))){
                            mapResult.put("repl-rewrite-referrals-enabled", new String[] {"off"});
                        }else if (flagValue.equals("4") ||
                                flagValue.equals("5")){
                            mapResult.put("repl-rewrite-referrals-enabled", new String[] {"on"});
                        }
                    }
                }
                // Mapping of the repl-accept-client-update-enabled
                if (mapResult.containsKey("repl-accept-client-update-enabled")){
                    suffixPropDesc.getPropMappingAttribute("repl-flags");
                    Attribute beginreplicaAcceptUpdatesAttr = entryAttributes.get("ds5BeginReplicaAcceptUpdates");
                    // With no accept-updates attribute the state is "start", unless a nonzero last
                    // init timestamp is present, which also reports "stop".
                    String beginreplicaAcceptUpdates = "start";
                    if (beginreplicaAcceptUpdatesAttr != null){
                        beginreplicaAcceptUpdates =
                                getAttributeValues(beginreplicaAcceptUpdatesAttr)[0];
                    }
                    if (beginreplicaAcceptUpdates.equalsIgnoreCase("stop")){
                        mapResult.put("repl-accept-client-update-enabled", new String[] {"stop"});
                    } else {
                        Attribute lastInitTimeStampAttr  =
                                entryAttributes.get("ds5lastinittimestamp");
                        if (lastInitTimeStampAttr!= null){
                            String lastInitTimeStamp =
                                    getAttributeValues(lastInitTimeStampAttr)[0];
                            if (!lastInitTimeStamp.equals("0")){
                                mapResult.put("repl-accept-client-update-enabled", new String[] {"stop"});
                            } else {
                                mapResult.put("repl-accept-client-update-enabled", new String[] {"start"});
                            }
                        } else {
                            mapResult.put("repl-accept-client-update-enabled", new String[] {"start"});                        
                        }
                    }
                }
            }
        }
        
        //****Properties left unset get the slapd default value, if any
        Set keyProps = mapResult.keySet();
        Iterator propValuesNotFound = keyProps.iterator();
        while (propValuesNotFound.hasNext()){
            String propName = (String)propValuesNotFound.next();
            String values[] = (String[])mapResult.get(propName);
            // Defaults fill only the slots left as "", so N/A and "not-replicated" set above are
            // never overwritten.
            if (values[0].equals("")){
                //Slapd on this property is not set 
                //=> verify SlapyEntityPropDesc to see if DEFAULT is defined
                setSlapdDefaultValueToProp(mapResult, suffixPropDesc,
                        propName);
            }
        }
        //special case of moddn-enabled
        if (mapResult.containsKey("moddn-enabled")){
            String val = ((String[])mapResult.get("moddn-enabled"))[0];
            // An empty or "undefined" moddn value reads back as "inherited", matching how
            // setSuffixProperties writes "inherited".
            if (val.equalsIgnoreCase("") ||
                    val.equalsIgnoreCase("undefined")){
                mapResult.put("moddn-enabled", new String[] {"inherited"});
            }
        }
        return mapResult;
    }
    
    private Map getSuffixMonitoringProperties(LdapContext ldapctx, Suffix suffix,
            String startCsn, String startPrioCsn, Set propertyNames)
            throws SlapyException, NamingException {

        Map mapResult = new Hashtable();
        SuffixPropDesc suffixPropDesc = (SuffixPropDesc) (SuffixPropDesc.getInstance());

        //Initialise the value in the map to an empty array
        Iterator props = propertyNames.iterator();
        while (props.hasNext()) {
            String propName = (String) props.next();
            // Monitoring properties start as an empty array, not {""}, so a property the server
            // does not return reads back with no values.
            mapResult.put(propName, new String[]{});
        }
        // Get data from the LdapContext

        if (mapResult.containsKey("repl-next-csn") ||
                mapResult.containsKey("repl-csn-count") ||
                mapResult.containsKey("repl-next-prio-csn") ||
                mapResult.containsKey("repl-csn-prio-count") ||
                mapResult.containsKey("repl-current-time-csn")) {

            //Replica entry DN
            DN replicaDN = SuffixEntryDNsCache.ldapsearchEntryDN(ldapctx,
                    suffix, 1);
            if (replicaDN == null) {
                // No replica entry: values are not available
                if (mapResult.containsKey("repl-next-csn")) {
                    mapResult.put("repl-next-csn", new String[]{"N/A"});
                }
                if (mapResult.containsKey("repl-csn-count")) {
                    mapResult.put("repl-csn-count", new String[]{"N/A"});
                }
                // The prio properties are set to N/A only when a prio start CSN was given;
                // otherwise they keep the empty array put in at the start.
                if (startPrioCsn != null) {
                    if (mapResult.containsKey("repl-next-prio-csn")) {
                        mapResult.put("repl-next-prio-csn", new String[]{"N/A"});
                    }
                    if (mapResult.containsKey("repl-csn-prio-count")) {
                        mapResult.put("repl-csn-prio-count", new String[]{"N/A"});
                    }
                }
                if (mapResult.containsKey("repl-current-time-csn")) {
                    mapResult.put("repl-current-time-csn", new String[]{"N/A"});
                }
            } else {
                // Do the replica entry search for its property attributes
                String replicaAttrToSearch[] = {"dscl5nextcsn","dscl5count","dscsnstate"};


                try {
                    // ldapsearch on the replica entry to get attrs value,
                    // with a request control carrying the start CSN
                    Name jndiName = DN.getJNDIName(replicaDN.toString());
                    String oid = "1.3.6.1.4.1.42.2.27.9.5.7";
                    boolean criticality = false;
                    // The start CSN is sent as the raw UTF-8 bytes of the string, with no BER
                    // wrapping, and a null startCsn fails here with a NullPointerException.
                    byte[] BEREncodedValue = startCsn.getBytes("UTF8");
                    SlapyBasicControl ctl =
                            new SlapyBasicControl(oid, criticality, BEREncodedValue);
                    // Request controls stay set on ldapctx after this call, so every later
                    // operation on a shared context also carries this control.
                    ldapctx.setRequestControls(new SlapyBasicControl[]{ctl});

                    Attributes entryAttributes =
                            ldapctx.getAttributes(jndiName, replicaAttrToSearch);

                    Iterator props1 = propertyNames.iterator();
                    while (props1.hasNext()) {
                        String propName = (String) props1.next();
                        String entryAttr = suffixPropDesc.getPropMappingAttribute(propName);
                        if (entryAttr != null) {
                            Attribute attr = entryAttributes.get(entryAttr);
                            if (attr != null) {
                                String values[] = getAttributeValues(attr);
                                mapResult.put(propName, values);
                            }
                        }
                    }
                    // search again with startPrioCsn
                    if (startPrioCsn != null) {
                        // startPrioCsn must not be older than startCsn
                        if (startPrioCsn.compareTo(startCsn) < 0){
                            startPrioCsn = startCsn;
                        }
                        BEREncodedValue = startPrioCsn.getBytes("UTF8");
                        ctl =
                                new SlapyBasicControl(oid, criticality, BEREncodedValue);
                        ldapctx.setRequestControls(new SlapyBasicControl[]{ctl});
                        // The same three-slot array is reused for the prio read: the first two
                        // names are swapped and "dscsnstate" is requested again, so a later search
                        // on this array would see the prio names.
                        replicaAttrToSearch[0] = "dscl5nextpriocsn";
                        replicaAttrToSearch[1] = "dscl5priocount";
                        entryAttributes =
                                ldapctx.getAttributes(jndiName, replicaAttrToSearch);
                        Iterator props2 = propertyNames.iterator();
                        while (props2.hasNext()) {
                            String propName = (String) props2.next();
                            String entryAttr = suffixPropDesc.getPropMappingAttribute(propName);
                            if (entryAttr != null) {
                                Attribute attr = entryAttributes.get(entryAttr);
                                if (attr != null) {
                                    String values[] = getAttributeValues(attr);
                                    mapResult.put(propName, values);
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException uee) {
                    throw new SlapyException(uee);
                }
            }
        }
        return mapResult;
    }

    
    private void manageNameNotFoundException(SlapyContext slapyCtx, Suffix suffix,
            NameNotFoundException neInitCause)
    throws SlapyException {
        DirContext ctx = slapyCtx.getDirContext();		
        String mappingTreeEntry = null;
        try{
            // The mapping tree is looked up again against the server; if it is missing, the error
            // becomes "suffix does not exist" (id 6).
            mappingTreeEntry =
                    SuffixEntryDNsCache.ldapsearchEntryDN(ctx, suffix,
                    0).toString();
            ctx.getAttributes(mappingTreeEntry);
        }
        catch (NameNotFoundException nesuffix){			
            // The suffix DN does not exist!
            throw new SlapyException(6, "suffix-dn");
        }
        catch (NamingException ne){
            throw new SlapyException(ne);		
        }
        String replicaEntry =
                SuffixEntryDNsCache.ldapsearchEntryDN(ctx, suffix,
                1).toString();			
        String[] replicaFlagsValues = null;
        try{
            replicaFlagsValues = 
                    readAttributeValues(ctx, replicaEntry, "nsds5flags");
            // A replica whose flags are neither 1 nor 5 is a consumer, so the missing entry is
            // reported as id 14.
            if (replicaFlagsValues != null &&
                    replicaFlagsValues.length > 0 &&
                    !(replicaFlagsValues[0].equals("1") || replicaFlagsValues[0].equals("5"))){
                //The replica is a consumer
                throw new PropertyException(14, new Vector());
            }
        }
        catch (NameNotFoundException nereplica){
            //Config Error: The suffix is Not replicated
            throw new SlapyException(12, "suffix-dn");
        }
        catch (NamingException ne){
            throw new SlapyException(ne);		
        }
        // We did not throw on these previous traps -> rethrow the initial exception
        throw new SlapyException(neInitCause);
    }
    

    
    /**
     * Checks the received property value which has <i>NOT</i> been set.
     * If the property has an empty value and a slapd default value
     * is defined, sets it to the slapd default value.
     *
     * @param mapResult the map of property names and values
     *      to set the slapd default value to.
     *      <br> The key is the name of the property
     *      <br> The value is a String[] of propertie(s) value(s)
     * @param entityPropDesc the entity prop descriptor of the object
     *          in charge of getting the properties
     * @param propName the name of the property that has <i>NOT</i>
     *          been properly set
     * @throws SlapyUnexpectedException if the entity property descriptor
     *          cannot provide the default value
     */
    protected void setSlapdDefaultValueToProp(Map mapResult,
            SlapyEntityPropDesc entityPropDesc, String propName)
            throws SlapyUnexpectedException {
        if (mapResult.containsKey(propName)){
            // The property is concerned and has not been set - manage it
            String values[] = (String[]) mapResult.get(propName);
            String value = "";
            // An empty array counts as unset, the same as {""}.
            if (values.length > 0) {
                value =
                        ((String[]) mapResult.get(propName))[0];
            }
            if (value.equalsIgnoreCase("")) {
                //Slapd on this property is not set =>
                String defaultValue =
                        entityPropDesc.getPropSlapdDefaultValue(propName);
                if (defaultValue != null) {
                    //=> Set default slapd value
                    mapResult.put(propName, new String[]{defaultValue});
                }
            }
        }
    }

}
