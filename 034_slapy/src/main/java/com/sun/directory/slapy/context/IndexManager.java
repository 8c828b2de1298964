/*
 * Manages the index configuration entries of a directory server through JNDI. It reads, creates,
 * modifies, deletes and lists entries of object class nsIndex, and reads per-file cache and page
 * counters from an entry of a suffix. The protected methods check property names, and for writes
 * their values, against fixed lists. They then call private helpers that use the DirContext of the
 * SlapyContext, and rethrow any NamingException wrapped in a SlapyException. The type flags and
 * per-type thresholds are folded into the multi-valued nsindextype attribute as tokens like "eq"
 * or "eq:3000", and are parsed back out of it. Modifying an index reads the current type settings
 * first through getIndexConfigMap, so a flag or threshold left out of the request is taken from
 * the stored entry.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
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

/**
 * Uses helpers inherited from EntityManager throughout, such as the property checks,
 * getPropertyValue, createEntry and the addAttrTo methods. _indexPropArrayToGet lists the names
 * that reads accept. It includes "system", which among the write paths only createIndex accepts.
 */
class IndexManager extends EntityManager {
    
    /* property and counter names */
    static private String [] _indexPropArrayToGet = {"desc", "system",
            "approx-enabled", "eq-enabled", "pres-enabled", "sub-enabled", "matching-rule", "all-ids-threshold", "all-ids-threshold-eq", "all-ids-threshold-pres", "all-ids-threshold-sub"}; 
    /**
     * Counter names accepted by listIndexCounters. getIndexCountersMap pairs each one with a
     * monitor attribute prefix, for example index-hits with dbfilecachehit-.
     */
    static private String [] _indexCounterArrayToGet = {
        "index-hits", "index-miss", "index-page-read-in", "index-page-written-out"};
        
        protected IndexManager() {
            super();
        }
        
        /**
         * Returns the static array itself, not a copy, so writing into the result changes what
         * getIndexProperties accepts.
         */
        protected static String [] getEntityArrayPropToGet() {
            return _indexPropArrayToGet;
        }
        
        /**
         * Returns the static counter-name array itself, which listIndexCounters also uses for its
         * name check.
         */
        protected static String [] getEntityArrayCounterToGet() {
            return _indexCounterArrayToGet;
        }
        
        /**
         * Looks up one property description in the IndexedAttrPropDesc singleton. The same
         * instance supplies default values in getIndexConfigMap.
         */
        @Override
        protected PropDesc getPropDesc(String propertyName) throws SlapyException {
            return IndexedAttrPropDesc.getInstance().getPropDesc(propertyName);
        }
        
        /**
         * Any requested name outside _indexPropArrayToGet is rejected before the directory is
         * read. The returned map holds one String[] per requested name.
         */
        protected Map getIndexProperties(SlapyContext slapyCtx, IndexedAttr idx, Set propertyNames) throws SlapyException {
            Map mapResult = null;
            try {
                
                this.checkNonInValidProperties(propertyNames, _indexPropArrayToGet);
                
                mapResult = getIndexConfigMap(slapyCtx, idx, propertyNames);
                return mapResult;
            } catch(NamingException ne) {
                throw new SlapyException(ne);
            }
        }
        
        /**
         * "system" is absent from the accepted names, so the system flag cannot be changed through
         * this path. Values are validated before modifyIndexConfig merges them with the stored
         * type settings.
         */
        protected void setIndexProperties(SlapyContext slapyCtx, IndexedAttr idx, Map mapProperties) throws SlapyException {
            try {
                
                this.checkNonInValidProperties(mapProperties, new String [] {
                    "desc",
                    "approx-enabled", "eq-enabled", "pres-enabled", "sub-enabled", "matching-rule",
                    "all-ids-threshold",
                    "all-ids-threshold-eq", "all-ids-threshold-pres", "all-ids-threshold-sub"
                });
                
                this.validateMapPropertiesValues(mapProperties);
                
                modifyIndexConfig(slapyCtx, idx, mapProperties);
                
            } catch(NamingException ne) {
                throw new SlapyException(ne);
            }
        }
        
        
        /**
         * Accepts the same names as setIndexProperties plus "system", which is mandatory here. At
         * least one of the four type flags must also be present before the entry is built.
         */
        protected void createIndex(SlapyContext slapyCtx, IndexedAttr idx, Map mapProperties) throws SlapyException {
            
            this.checkNonInValidProperties(mapProperties, new String [] {"system",
                    "desc",
                    "approx-enabled", "eq-enabled", "pres-enabled", "sub-enabled", "matching-rule",
                    "all-ids-threshold",
                    "all-ids-threshold-eq", "all-ids-threshold-pres", "all-ids-threshold-sub"});
            
            this.checkMandatoryProperties(mapProperties, new String [] {"system"});
            
            try {
                this.validateMapPropertiesValues(mapProperties);
                // The four flags are fetched here only to test whether each is present.
                // createIndexEntry reads their values again.
                String presValue = (String)this.getPropertyValue(mapProperties, "pres-enabled");
                String eqValue = (String)this.getPropertyValue(mapProperties, "eq-enabled");
                String subValue = (String)this.getPropertyValue(mapProperties, "sub-enabled");
                String approxValue = (String)this.getPropertyValue(mapProperties, "approx-enabled");
                
                // Only presence is tested, so a flag given as "off" still satisfies this rule.
                if (presValue == null &&
                        eqValue == null &&
                        subValue == null &&
                        approxValue == null) {
                    
                    Vector props = new Vector();
                    props.addElement("pres-enabled");
                    props.addElement("eq-enabled");
                    props.addElement("sub-enabled");
                    props.addElement("approx-enabled");
                    // PropertyException code 2 carries all four flag names, since any one of them
                    // would satisfy the rule.
                    PropertyException pe = new PropertyException(2, props);
                    throw pe;
                }
                
                createIndexEntry(slapyCtx, idx, mapProperties);
                
            } catch (NamingException ne) {
                throw new SlapyException(ne);
            }
            
        }
       
        /**
         * A null or missing index entry surfaces as SlapyException code 23 from deleteIndexConfig.
         */
        protected void deleteIndex(SlapyContext slapyCtx, IndexedAttr idx) throws SlapyException {
            
            Map mapResult = null;
            try {
                
                this.deleteIndexConfig(slapyCtx, idx);
                
            } catch(NamingException ne) {
                throw new SlapyException(ne);
            }
            
        }
        
        /**
         * Returns the Hashtable built by listIndexDNs. Its values are IndexedAttr objects for the
         * database of the suffix.
         */
        protected Map listIndexes(SlapyContext slapyCtx, Suffix suffix) throws SlapyException {
            try {
                return listIndexDNs(slapyCtx, suffix);
            } catch(NamingException ne) {
                throw new SlapyException(ne);
            }
        }
        
        /**
         * When the name set is empty or null, getIndexCountersMap returns an empty map without
         * reading the directory.
         */
        protected Map listIndexCounters(SlapyContext slapyCtx, Suffix suffix, Set propertyNames) throws SlapyException {
            Map mapResult = null;
            try {
                this.checkNonInValidProperties(propertyNames, _indexCounterArrayToGet);
                
                mapResult = getIndexCountersMap(slapyCtx, suffix, propertyNames);
                
                return mapResult;
            } catch(NamingException ne) {
                throw new SlapyException(ne);
            }
        }
        
        
        
        
        /**
         * Create the index entry with wanted attributes
         *
         *@param  slapyCtx  the context holding the directory connection
         *@param  idx  the indexed attribute
         *@param  mapProperties  Map of properties
         */
        
        private void createIndexEntry(SlapyContext slapyCtx, IndexedAttr idx, Map mapProperties)
        throws SlapyException, NamingException {
            
            /*The nsIndex entry */
            
            DirContext ctx = slapyCtx.getDirContext();
            // getEntryDN with index 0 gives the DN used for the index entry by every helper in
            // this class. A null result is reported as code 23, the same code used by the read,
            // modify and delete paths.
            DN indexDN = idx.getEntryDN(ctx, 0);
            
            if (indexDN == null) {
                throw new SlapyException(23, new Vector());
            }
            
            String systemValue = (String)this.getPropertyValue(mapProperties, "system");
            
            String presValue = (String)this.getPropertyValue(mapProperties, "pres-enabled");
            
            String eqValue = (String)this.getPropertyValue(mapProperties, "eq-enabled");
            
            String subValue = (String)this.getPropertyValue(mapProperties, "sub-enabled");
            
            String approxValue = (String)this.getPropertyValue(mapProperties, "approx-enabled");
            
            // Per-type thresholds exist only for pres, eq and sub. approx has none.
            String presAllIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold-pres");
            
            String eqAllIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold-eq");
            
            String subAllIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold-sub");
            
            
            
            String descValue = (String)this.getPropertyValue(mapProperties, "desc");
            
            // matching-rule is the only property carried as a String[]. Each element becomes one
            // nsMatchingRule value.
            String [] matchingRuleValue = (String [])this.getPropertyValue(mapProperties, "matching-rule");
            
            String allidsthresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold");
            
            Attributes attrs = new BasicAttributes();
            
            /* construct object class */
            
            Attribute objectClassAttr = new BasicAttribute("objectClass");
            // All three object classes are set, so the new entry matches the (objectclass=nsIndex)
            // filter that listIndexDNs searches with.
            objectClassAttr.add("top");
            objectClassAttr.add("extensibleObject");
            objectClassAttr.add("nsIndex");
            attrs.put(objectClassAttr);
            
            /* compulsory attributes */
            
            attrs.put(new BasicAttribute("nssystemindex",systemValue));
            
            
            /* optional attributes */
            
            if (descValue != null) {
                attrs.put(new BasicAttribute("description", descValue));
            }
            
            if (matchingRuleValue != null) {
                Attribute matchingRuleAttr = new BasicAttribute("nsMatchingRule");
                for (int pos = 0; pos < matchingRuleValue.length; pos++) {
                    matchingRuleAttr.add(matchingRuleValue[pos]);
                }
                attrs.put(matchingRuleAttr);
            }
            
            // The global threshold is written as nsslapd-allidsthreshold, apart from the per-type
            // thresholds that ride inside nsindextype tokens.
            if (allidsthresholdValue != null) {
                attrs.put(new BasicAttribute("nsslapd-allidsthreshold", allidsthresholdValue));
            }
            
            /* Add indexType attr */
            
            Attribute indexTypeAttr = new BasicAttribute("nsindextype");
            
            // A type is added only when its flag equals "on" exactly (case-sensitive). Its
            // threshold follows after a colon: pres on with all-ids-threshold-pres 4000 gives
            // "pres:4000", and with no threshold just "pres".
            if (presValue!=null && presValue.equals("on")) {
                String val = "pres";
                if (presAllIdsThresholdValue != null) {
                    val = val + ":" + presAllIdsThresholdValue;
                }
                indexTypeAttr.add(val);
            }
            
            if (eqValue!=null && eqValue.equals("on")) {
                String val = "eq";
                if (eqAllIdsThresholdValue != null) {
                    val = val + ":" + eqAllIdsThresholdValue;
                }
                indexTypeAttr.add(val);
            }
            
            if (subValue!=null && subValue.equals("on")) {
                String val = "sub";
                if (subAllIdsThresholdValue != null) {
                    val = val + ":" + subAllIdsThresholdValue;
                }
                indexTypeAttr.add(val);
            }
            
            
            // approx takes no threshold, so its token is the bare word approx.
            if (approxValue!=null && approxValue.equals("on")) {
                indexTypeAttr.add("approx");
            }
            
            attrs.put(indexTypeAttr);
            
            //****************************************************
            //* Now create the tree entry                        *
            //****************************************************
            // ALWAYS JNDIName
            Name jndiName = DN.getJNDIName(indexDN.toString());
            // The entry is created under the DN converted to a JNDI Name, as for every directory
            // call in this class.
            this.createEntry(ctx, jndiName, attrs);
            
            
        }
        
        /**
         * Searches the subtree under the index container of the database of the suffix for nsIndex
         * entries. Each entry found is mapped to an IndexedAttr built from the database name and
         * the first value of the entry's cn.
         */
        private Hashtable listIndexDNs(SlapyContext slapyCtx, Suffix suffix)
        throws SlapyException, NamingException {
            
            Hashtable indexList = new Hashtable();
            DirContext ctx = slapyCtx.getDirContext();
            String dbName = suffix.getDbName();
            
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            
            String filter = "(objectclass=nsIndex)";
            
            // For a database named db1 the base is cn=index, cn=db1,cn=ldbm database, cn=plugins,
            // followed by the DN from SlapyContext.getBaseDN().
            String baseSearchDn = "cn=index, cn="+ dbName + ",cn=ldbm database, cn=plugins, "+SlapyContext.getBaseDN();
            
            // WARNING:
            // ALWAYS JNDIName
            //
            Name jndiName = DN.getJNDIName(baseSearchDn);
            
            NamingEnumeration indexDNs = null;
            try {
                // A missing search base is reported as SlapyException code 19, with the original
                // exception kept as cause.
                indexDNs = ctx.search(jndiName,filter,ctls);
            } catch (NameNotFoundException nnfe) {
                SlapyException se = new SlapyException(19,
                        new Vector());
                se.initCause(nnfe);
                throw se;
            }
            
            while (indexDNs.hasMore()) {
                SearchResult sr = (SearchResult)indexDNs.next();
                // Search results carry names relative to the search base. The relative part is
                // therefore converted back to DN form and the base is appended to rebuild the full
                // DN.
                String rdn = DN.JNDINameToDN(sr.getName());
                String indexDNFound = rdn + "," + baseSearchDn;
                Attributes attributes =  sr.getAttributes();
                // Only the first cn value is used as the attribute name of the IndexedAttr.
                Attribute attr = attributes.get("cn");
                String attrName = (String)attr.get();
                IndexedAttr idx = new IndexedAttr(dbName, attrName);
                // WARNING: must always use JNDIName
                Name indexDNFoundJndiName = DN.getJNDIName(indexDNFound);
                // The key is component 0 of the full JNDI name. Two entries giving the same
                // component leave only the later IndexedAttr in the Hashtable.
                indexList.put(indexDNFoundJndiName.get(0), idx);
            }
            indexDNs.close();
            
            return indexList;
        }
        
        
        /**
         * Delete the index configuration.
         */
        
        private void deleteIndexConfig(SlapyContext slapyCtx, IndexedAttr idx)
        throws SlapyException, NamingException {
            
            DirContext ctx = slapyCtx.getDirContext();
            
            // Resolves the same DN as createIndexEntry. A null result yields code 23 before any
            // delete is tried.
            DN nsIndexDN = idx.getEntryDN(ctx, 0);
            if (nsIndexDN == null) {
                throw new SlapyException(23, new Vector());
            }
            
            try {
                // The delete goes through SlapyUtils.deleteTree with the flag true. A
                // NameNotFoundException from it is also turned into code 23, with "name" as the
                // message argument and the cause attached as associated exception.
                SlapyUtils.deleteTree(ctx, nsIndexDN.toString(), true);
            } catch (NameNotFoundException ne) {
                SlapyException ex = new SlapyException(23, "name");
                ex.setAssociatedException(ne);
                throw ex;
            }
            
        }
        
        /**
         * Builds a two-level map. The outer key is the rest of a monitor attribute id after its
         * prefix. The inner key is the counter name, and the inner value holds the attribute's
         * values.
         */
        private Map getIndexCountersMap(SlapyContext slapyCtx, Suffix suffix, Set propertyNames)
        throws SlapyException, NamingException {
            DirContext ctx = slapyCtx.getDirContext();
            HashMap mapResult = new HashMap();
            
            // Returns before any directory access when nothing is requested. The map is then
            // empty.
            if ( (propertyNames == null) || (propertyNames.size() == 0)) {
                return mapResult;
            }
            // getEntryDN with index 3 gives the DN whose attributes are read below. A null result
            // is reported as code 33.
            DN suffixMonitorDN = suffix.getEntryDN(ctx, 3);
            
            if (suffixMonitorDN == null) {
                
                throw new SlapyException(33, new Vector());
            }
            
            Attributes entryAttributes = null;
            
            try {
                // WARNING!
                // ALWAYS JNDIName
                Name jndiName = DN.getJNDIName(suffixMonitorDN.toString());
                // Every attribute of that entry is fetched, and filtering by prefix happens
                // locally. A NameNotFoundException is rethrown unchanged, so listIndexCounters
                // wraps it in a SlapyException without a code of its own.
                entryAttributes = ctx.getAttributes(jndiName);
            } catch (NameNotFoundException nnfe) {
                throw nnfe;
            }
            
            //SUFFIX ATTRIBUTES
            NamingEnumeration attributes = entryAttributes.getAll();
            while (attributes.hasMore()) {
                Attribute attr = (Attribute)attributes.next();
                // The four prefixes do not overlap, so an attribute matches at most one counter.
                // For example, dbfilecachehit-x with index-hits requested gives
                // mapResult["x"]["index-hits"] equal to its values.
                if (attr.getID().startsWith("dbfilecachehit-")
                && (propertyNames.contains("index-hits"))){
                    addCounterElem(mapResult, attr, "index-hits", "dbfilecachehit-");
                }
                if (attr.getID().startsWith("dbfilecachemiss-")
                && (propertyNames.contains("index-miss"))) {
                    addCounterElem(mapResult, attr, "index-miss", "dbfilecachemiss-");
                }
                if (attr.getID().startsWith("dbfilepagein-")
                && (propertyNames.contains("index-page-read-in"))) {
                    addCounterElem(mapResult, attr, "index-page-read-in", "dbfilepagein-");
                }
                if (attr.getID().startsWith("dbfilepageout-")
                && (propertyNames.contains("index-page-written-out"))) {
                    addCounterElem(mapResult, attr, "index-page-written-out", "dbfilepageout-");
                }
            }
            attributes.close();
            
            
            return mapResult;
        }
        
        /**
         * Strips attrPrefix from the attribute id to form the outer key and stores the values
         * under counterName. The inner map is created on first use, so hits, misses and page
         * counts that share a suffix text end up in one inner map. Ids that do not start with the
         * prefix are ignored.
         */
        private void addCounterElem(Map indexCountersMap, Attribute attr, String counterName, String attrPrefix)
        throws NamingException {
            Map attrMap = null;
            String attrId = attr.getID();
            // Filter based on the attr
            if (attrId.startsWith(attrPrefix)) {
                // Example: prefix dbfilepagein- is 13 characters, so the id dbfilepagein-abc gives
                // the key abc.
                String attrName = attrId.substring((new String(attrPrefix)).length());
                String [] values = getAttributeValues(attr);
                if (indexCountersMap.containsKey(attrName)) {
                    attrMap  = (Map)indexCountersMap.get(attrName);
                    attrMap.put(counterName, values);
                } else {
                    attrMap = new HashMap();
                    attrMap.put(counterName, values);
                    indexCountersMap.put(attrName, attrMap);
                }
            }
        }
        
        /**
         * Every requested name first gets the placeholder {""}, and matched attributes overwrite
         * it. Any entry still holding the placeholder afterwards receives the default from
         * IndexedAttrPropDesc. The result is a Hashtable whose values are String[].
         */
        private Map getIndexConfigMap(SlapyContext slapyCtx, IndexedAttr idx, Set propertyNames)
        throws SlapyException, NamingException {
            
            DirContext ctx = slapyCtx.getDirContext();
            Map mapResult = new Hashtable();
            Iterator props = propertyNames.iterator();
            while (props.hasNext()) {
                String propName = (String)props.next();
                mapResult.put(propName, new String [] {""});
            }
            
            // With an empty name set the map comes back empty, before the DN lookup or any read.
            if ( (propertyNames == null) || (propertyNames.size() == 0)) {
                return mapResult;
            }
            
            Attributes entityAttributes = null;
            
            //****************************************************
            //* Searched the attributes                          *
            //****************************************************
            
            DN nsIndexDN = idx.getEntryDN(ctx, 0);
            
            if (nsIndexDN == null) {
                
                throw new SlapyException(23, new Vector());
            }
            
            
            // Only these six attributes are fetched. nsindextype carries both the type flags and
            // the per-type thresholds.
            String [] indexAttrToSearch = new String [] {
                "cn",
                "nsindextype",
                "nssystemindex",
                "description",
                "nsMatchingRule",
                "nsslapd-allidsthreshold"
            };
            
            try {
                // WARNING! always use JNDIName
                Name jndiName = DN.getJNDIName(nsIndexDN.toString());
                // A missing entry here becomes code 23, the same as the null-DN case above.
                entityAttributes = ctx.getAttributes(jndiName, indexAttrToSearch);
            } catch (NameNotFoundException nnfe) {
                throw new SlapyException(23, new Vector());
            }
            
            IndexedAttrPropDesc indexedAttrPropDesc = (IndexedAttrPropDesc)IndexedAttrPropDesc.getInstance();
            
            NamingEnumeration attributes = entityAttributes.getAll();
            while (attributes.hasMore()) {
                Attribute attr = (Attribute)attributes.next();
                String [] values = getAttributeValues(attr);
                // Attribute ids are compared case-insensitively. "name" is filled only when the
                // caller put it in the request.
                if (attr.getID().equalsIgnoreCase("cn")
                && (mapResult.containsKey("name"))) {
                    mapResult.put("name", values);
                }
                // nsindextype is parsed only if at least one flag or per-type threshold was
                // requested. Its tokens have the form type or type:threshold.
                if (attr.getID().equalsIgnoreCase("nsindextype")
                && ( (mapResult.containsKey("approx-enabled"))
                || (mapResult.containsKey("eq-enabled"))
                || (mapResult.containsKey("pres-enabled"))
                || (mapResult.containsKey("sub-enabled"))
                || (mapResult.containsKey("all-ids-threshold-eq"))
                || (mapResult.containsKey("all-ids-threshold-pres"))
                || (mapResult.containsKey("all-ids-threshold-sub")))
                ) {
                    
                    for (int k=0; k<values.length; k++) {
                        String val = values[k];
                        // The startsWith checks are case-sensitive. A type with no token keeps its
                        // placeholder and later gets the default. An approx token only turns
                        // approx-enabled on, since approx has no threshold.
                        if (val.startsWith("approx") && mapResult.containsKey("approx-enabled")) {
                            mapResult.put("approx-enabled", new String [] {"on"});
                        }
                        if (val.startsWith("eq")) {
                            if (mapResult.containsKey("eq-enabled")) {
                                mapResult.put("eq-enabled", new String [] {"on"});
                            }
                            if (mapResult.containsKey("all-ids-threshold-eq")) {
                                if (val.indexOf(":") != -1 ) {
                                    // substring(3) skips the three characters "eq:", so "eq:3000"
                                    // yields "3000". A bare "eq" reports the threshold as
                                    // "inherited".
                                    String allidsthreshold = val.substring(3);
                                    mapResult.put("all-ids-threshold-eq", new String [] {"" + allidsthreshold});
                                } else {
                                    mapResult.put("all-ids-threshold-eq", new String [] {"inherited"});
                                }
                            }
                        }
                        if (val.startsWith("pres")) {
                            if (mapResult.containsKey("pres-enabled")) {
                                mapResult.put("pres-enabled", new String [] {"on"});
                            }
                            if (mapResult.containsKey("all-ids-threshold-pres")) {
                                if (val.indexOf(":") != -1 ) {
                                    // substring(5) skips "pres:", so "pres:200" yields "200".
                                    String allidsthreshold = val.substring(5);
                                    mapResult.put("all-ids-threshold-pres", new String [] {"" + allidsthreshold});
                                } else {
                                    mapResult.put("all-ids-threshold-pres", new String [] {"inherited"});
                                }
                            }
                        }
                        if (val.startsWith("sub")) {
                            if (mapResult.containsKey("sub-enabled")) {
                                mapResult.put("sub-enabled", new String [] {"on"});
                            }
                            if (mapResult.containsKey("all-ids-threshold-sub")) {
                                if (val.indexOf(":") != -1 ) {
                                    // substring(4) skips "sub:", so "sub:50" yields "50".
                                    String allidsthreshold = val.substring(4);
                                    mapResult.put("all-ids-threshold-sub", new String [] {"" + allidsthreshold});
                                } else {
                                    mapResult.put("all-ids-threshold-sub", new String [] {"inherited"});
                                }
                            }
                        }
                        
                    }
                }
                // The remaining attributes map one to one onto properties, keeping all their
                // values.
                if (attr.getID().equalsIgnoreCase("nssystemindex")
                && (mapResult.containsKey("system"))) {
                    mapResult.put("system", values);
                }
                
                if (attr.getID().equalsIgnoreCase("nsslapd-allidsthreshold")
                && (mapResult.containsKey("all-ids-threshold"))) {
                    mapResult.put("all-ids-threshold", values);
                }
                
                if (attr.getID().equalsIgnoreCase("description")
                && (mapResult.containsKey("desc"))) {
                    mapResult.put("desc", values);
                }
                
                if (attr.getID().equalsIgnoreCase("nsMatchingRule")
                && (mapResult.containsKey("matching-rule"))) {
                    mapResult.put("matching-rule", values);
                }
            }
            
            // A requested property whose first value is still empty gets its default from
            // setSlapdDefaultValueToProp. This happens when its attribute was absent or its type
            // token was missing.
            Iterator propValuesNotFound = propertyNames.iterator();
            while (propValuesNotFound.hasNext()) {
                String propName = (String)propValuesNotFound.next();
                String [] values = (String [])mapResult.get(propName);
                
                if (values[0].equalsIgnoreCase("")) {
                    setSlapdDefaultValueToProp(mapResult, indexedAttrPropDesc, propName);
                }
            }
            return mapResult;
        }
        
        /**
         * Gathers attribute changes per entry DN in entriesToModify and passes them to
         * SlapyUtils.replaceEntriesAttrValues in one call at the end. nsIndexType is rebuilt in
         * full from the request merged with the stored settings.
         */
        private void modifyIndexConfig(SlapyContext slapyCtx, IndexedAttr idx, Map mapProperties)
        throws SlapyException, NamingException {
            
            DirContext ctx = slapyCtx.getDirContext();
            Hashtable entriesToModify= new Hashtable();
            
            // The requested values are read before the cache reload and the DN lookup below.
            String descValue = (String)this.getPropertyValue(mapProperties, "desc");
            
            String [] matchingRuleValue = (String [])this.getPropertyValue(mapProperties, "matching-rule");
            
            String presValue = (String)this.getPropertyValue(mapProperties, "pres-enabled");
            
            String eqValue = (String)this.getPropertyValue(mapProperties, "eq-enabled");
            
            String subValue = (String)this.getPropertyValue(mapProperties, "sub-enabled");
            
            String approxValue = (String)this.getPropertyValue(mapProperties, "approx-enabled");
            
            String presAllIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold-pres");
            
            String eqAllIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold-eq");
            
            String subAllIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold-sub");
            
            
            String allIdsThresholdValue = (String)this.getPropertyValue(mapProperties, "all-ids-threshold");
            
            
            /* reload cache where possible */
            
            idx.reloadAllEntryDNsCache(ctx);
            
            //****************************************************
            //* Add attr "desc" to entriesToModify if needed     *
            //****************************************************
            
            this.addAttrToReplace("desc", entriesToModify, idx, descValue);
            
            
            //****************************************************
            //* Check matchingrule value                         *
            //****************************************************
            if ((matchingRuleValue != null) && (matchingRuleValue.length == 1) &&
            (matchingRuleValue[0].trim().equals(""))) {
                // A matching-rule of exactly one blank value removes nsMatchingRule. Otherwise the
                // given array, possibly null, goes to addAttrMultiValuedToReplace.
                this.addAttrToRemove("matching-rule", entriesToModify, idx);
            } else {
                this.addAttrMultiValuedToReplace("matching-rule", entriesToModify, idx, matchingRuleValue);
            }
            
            //****************************************************
            //* Add attr "allidsthresold" to entriesToModify     *
            //* if needed                                        *
            //****************************************************
            
            if ((allIdsThresholdValue != null)
            && (allIdsThresholdValue.equalsIgnoreCase(
            "inherited"))
            ) {
                // "inherited" in any letter case removes the global threshold attribute. Any other
                // value goes to addAttrToReplace.
                this.addAttrToRemove("all-ids-threshold", entriesToModify, idx);
            } else {
                this.addAttrToReplace("all-ids-threshold", entriesToModify, idx, allIdsThresholdValue);
            }
            
            
            //****************************************************
            //* Add attr "indextype" to entriesToModify          *
            //* if needed                                        *
            //****************************************************
            boolean indexToRemove = false;
            
            // A null DN is reported as code 23 before the current type settings are read.
            DN indexEntryDN = idx.getEntryDN(ctx, 0);
            
            if (indexEntryDN == null) {
                
                throw new SlapyException(23, new Vector());
            }
            
            //****************************************************
            //* Get the current values for eq, pres, sub         *
            //* and approx                                       *
            //****************************************************
            HashSet propNames = new HashSet();
            // All four flags and three thresholds are read because nsIndexType is replaced as a
            // whole. Each type the request leaves out must be carried over from the stored entry.
            propNames.add("eq-enabled");
            propNames.add("pres-enabled");
            propNames.add("approx-enabled");
            propNames.add("sub-enabled");
            
            propNames.add("all-ids-threshold-eq");
            propNames.add("all-ids-threshold-pres");
            propNames.add("all-ids-threshold-sub");
            
            // getIndexConfigMap is called directly, bypassing the name check in
            // getIndexProperties. Missing values come back as defaults.
            Map existingTypeInfoMap = getIndexConfigMap(slapyCtx, idx, propNames);
            
            
            // Each call yields a token such as eq, eq:3000 or eq:off. Tokens containing "off" are
            // dropped below.
            String eqValueToSet = this.getNsIndexTypeValueToSet("eq-enabled",
            "all-ids-threshold-eq",
            eqValue,
            eqAllIdsThresholdValue,
            existingTypeInfoMap);
            
            String presValueToSet = this.getNsIndexTypeValueToSet("pres-enabled",
            "all-ids-threshold-pres",
            presValue,
            presAllIdsThresholdValue,
            existingTypeInfoMap);
            
            String subValueToSet =  this.getNsIndexTypeValueToSet("sub-enabled",
            "all-ids-threshold-sub",
            subValue,
            subAllIdsThresholdValue,
            existingTypeInfoMap);
            
            //****************************************************
            //* Check approx value                               *
            //****************************************************
            
            String approxValueToSet = "approx";
            
            // An explicit "off" (case-sensitive), or no request together with a stored "off",
            // marks approx as off. Any other requested value keeps it.
            if ((approxValue != null)
            && (approxValue.equals("off"))
            ) {
                approxValueToSet = approxValueToSet + ":" + "off";
            }
            
            
            if (approxValue == null) {
                // Get the approx value
                String readApproxTypeValue = ((String [])existingTypeInfoMap.get("approx-enabled"))[0];
                if (readApproxTypeValue.equals("off")) {
                    approxValueToSet = approxValueToSet + ":" + "off";
                }
            }
            
            // Tokens containing "off" are left out, so the attribute lists only enabled types. For
            // example, with approx and sub off it holds just eq:3000 and pres.
            Attribute nsIndexTypeAttr = new BasicAttribute("nsIndexType");
            if  (approxValueToSet.indexOf("off") == -1) {
                nsIndexTypeAttr.add(approxValueToSet);
            }
            if  (eqValueToSet.indexOf("off") == -1) {
                nsIndexTypeAttr.add(eqValueToSet);
            }
            
            if  (presValueToSet.indexOf("off") == -1) {
                nsIndexTypeAttr.add(presValueToSet);
            }
            
            if  (subValueToSet.indexOf("off") == -1) {
                nsIndexTypeAttr.add(subValueToSet);
            }
            // The rebuilt nsIndexType joins the changes for the index entry and replaces the
            // stored list.
            completeEntriesMapToModify(entriesToModify, indexEntryDN.toString(), nsIndexTypeAttr);
            
            //****************************************************
            //* entriesToModify ok                               *
            //* apply the modifications                          *
            //****************************************************
            try {
                // A missing entry maps to code 23, and an operation the server will not perform
                // maps to code 17. Each keeps the original as associated exception.
                SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
            } catch(NameNotFoundException nnfe) {
                SlapyException slapyEx = new SlapyException(23, new Vector());
                slapyEx.setAssociatedException(nnfe);
                throw slapyEx;
            } catch(OperationNotSupportedException unwillingtoPerformException) {
                SlapyException slapyEx = new SlapyException(17, new Vector());
                slapyEx.setAssociatedException(unwillingtoPerformException);
                throw slapyEx;
            }
            
        }
        
        /**
         * Computes one nsIndexType token for eq, pres or sub by merging the requested flag and
         * threshold with the stored ones in existingTypeInfoMap. The shown caller passes only
         * these three property names. The result is the bare type when enabled with no specific
         * threshold, type:threshold when one applies, and type:off when disabled.
         */
        private String getNsIndexTypeValueToSet(String typePropName,
        String typeAllIdsThresholdPropName,
        String requestedTypeValue,
        String requestedTypeAllIdsThresholdValue,
        Map existingTypeInfoMap) {
            String cstIndexTypeName = null;
            if (typePropName.equals("eq-enabled")) {
                cstIndexTypeName = "eq";
            }
            if (typePropName.equals("pres-enabled")) {
                cstIndexTypeName = "pres";
            }
            if (typePropName.equals("sub-enabled")) {
                cstIndexTypeName = "sub";
            }
            
            
            String val = cstIndexTypeName;
            
            // The user has requested to modify the eq/pres/sub flag so
            // we must replace the existing value by this new value.
            // Note1: if requestedTypeValue is null but not
            // requestedTypeAllIdsThresholdValue
            // the existing flag value is read and kept.
            // Note2: the eq,sub,pres attrs can be updated independantly.
            if ( requestedTypeValue != null) {
                // A requested "off" wins over any threshold: eq off with threshold 5000 still
                // gives "eq:off". A requested value that is neither on nor off leaves the bare
                // type.
                if (requestedTypeValue.equalsIgnoreCase("off")) {
                    val = val + ":" + "off";
                }
                // An explicit threshold is appended unless it is "inherited" after trimming.
                // "inherited" yields the bare type, which drops the stored threshold.
                if (requestedTypeValue.equalsIgnoreCase("on")
                && (requestedTypeAllIdsThresholdValue != null)
                && ( !requestedTypeAllIdsThresholdValue.trim().equals("inherited"))
                ) {
                    val = val + ":" + requestedTypeAllIdsThresholdValue;
                }
                // Turning a type on without a threshold keeps a stored specific threshold. Stored
                // "eq:3000" and a request of eq-enabled on gives "eq:3000". A stored bare eq or a
                // stored off gives "eq".
                if (requestedTypeValue.equalsIgnoreCase("on")
                && (requestedTypeAllIdsThresholdValue == null)) {
                    String readTypeValue = ((String [])existingTypeInfoMap.get(typePropName))[0];
                    String readTypeAllIdsThresholdValue = ((String [])existingTypeInfoMap.get(typeAllIdsThresholdPropName))[0];
                    if (readTypeValue.equalsIgnoreCase("on")
                    && !(readTypeAllIdsThresholdValue.equals("inherited"))
                    ) {
                        val = val + ":" + readTypeAllIdsThresholdValue;
                    }
                }
                
            }
            
            // With no flag requested, the stored flag decides. Stored off gives "eq:off". Stored
            // on takes the requested threshold (5000 gives "eq:5000"), or keeps the stored one
            // when none is requested. A stored value that is neither on nor off gives the bare
            // type.
            if ( requestedTypeValue == null) {
                // Get this type attr
                String readTypeValue = ((String [])existingTypeInfoMap.get(typePropName))[0];
                
                // Get this type all values attr
                String readTypeAllIdsThresholdValue = ((String [])existingTypeInfoMap.get(typeAllIdsThresholdPropName))[0];
                if (readTypeValue.equalsIgnoreCase("off")) {
                    val = val + ":" + "off";
                }
                if (readTypeValue.equalsIgnoreCase("on")) {
                    // A requested "inherited" here gives the bare type even if a stored threshold
                    // exists.
                    if ((requestedTypeAllIdsThresholdValue != null)
                    && ( !requestedTypeAllIdsThresholdValue.trim().equals("inherited"))
                    ) {
                        val = val + ":" + requestedTypeAllIdsThresholdValue;
                    }
                    if ((requestedTypeAllIdsThresholdValue == null)
                    && !(readTypeAllIdsThresholdValue.equals("inherited"))
                    ) {
                        val = val + ":" + readTypeAllIdsThresholdValue;
                    }
                }
            }
            // modifyIndexConfig checks the result for "off" to decide whether the type stays in
            // nsIndexType.
            return val;
        }
    }
