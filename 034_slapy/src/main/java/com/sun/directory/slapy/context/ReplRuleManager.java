package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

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
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/** This ReplRuleManager class handles Properties access & updates
 *  for ReplRule object.
 */
class ReplRuleManager extends EntityManager
{
    
    /**
     * These are the names getReplRuleProperties accepts. The order is the order published by
     * getEntityArrayPropToGet.
     */
    private static String[] _replRulePropArrayToGet = {
        "name", "suffix-dn", "op-type", "base-dn", "bind-dn", "attr" };
    

    protected ReplRuleManager()
    {
    }

    /** Return the list of Property names that can be get by the getProperties() method.
     */
    protected static String[] getEntityArrayPropToGet()
    {
        return _replRulePropArrayToGet;
    }

    /** Return the PropDesc instance of an ReplRule Property.
     */
    @Override
    protected PropDesc getPropDesc( String propertyName ) throws SlapyException
    {
        return ReplRulePropDesc.getInstance().getPropDesc( propertyName );
    }

    /** Retrieves the properties of a ReplRule
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param replRule ReplRule instance
     * @param propertyNames set of repl-priorities property names to retrieve
     * @return Map object containing the repl-priorities properties
     * @throws SlapyException if a property name is invalid or the repl-priorities entry is not found
     */
    protected Map getReplRuleProperties( SlapyContext slapyCtx, ReplRule replRule,
                                        Set propertyNames ) throws SlapyException
    {
        Map mapResult = null;
        try {
            checkNonInValidProperties( propertyNames, _replRulePropArrayToGet );
            mapResult = getReplRuleConfigMap( slapyCtx, replRule, propertyNames );
            return mapResult;
        }
        catch( NamingException ne ) {
            throw new SlapyException( ne );
        }
    }

    /** Create a new Repl Rule
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param replRule ReplRule instance to be created
     * @param mapProperties Properties of the repl-priorities
     * @throws SlapyException if the repl-priorities entry already exist or if invalid properties
     */
    protected void createReplRule( SlapyContext slapyCtx, ReplRule replRule,
                                    Map mapProperties ) throws SlapyException
    {
        checkNonInValidProperties( mapProperties,
            new String[] { "op-type", "base-dn", "bind-dn", "attr" } );
        try {
            validateMapPropertiesValues( mapProperties );
            // Verify that is there at least a "op-type", "base-dn", "bind-dn" or "attr" property
            if ( !mapProperties.containsKey("op-type") &&
                    !mapProperties.containsKey("base-dn") &&
                    !mapProperties.containsKey("bind-dn") &&
                    !mapProperties.containsKey("attr") )
                throw new PropertyException( 0, new Vector() );
            createReplRuleEntry( slapyCtx, replRule, mapProperties );
        }
        catch( NamingException ne ) {
            throw new SlapyException( ne );
        }
    }

    /** Delete a Repl Rule
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param replRule ReplRule instance to be deleted
     * @throws SlapyException if the repl-priorities DN does not exist
     */
    protected void deleteReplRule( SlapyContext slapyCtx, ReplRule replRule ) throws SlapyException
    {
        Map mapResult = null;
        try {
            deleteReplRuleConfig( slapyCtx, replRule );
        }
        catch( NamingException ne ) {
            throw new SlapyException( ne );
        }
    }

    /** Lists the existing Repl Rules for any Suffix
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param suffix Suffix whose repl rules are listed
     * @return Map of the found rule entry DNs to their ReplRule instances
     * @throws SlapyException if the Suffix does not exist or has no Replica Role set
     */
    protected Map listReplRules( SlapyContext slapyCtx, Suffix suffix ) throws SlapyException
    {
        try {
            // Get the list of created rule for the suffix
            return listReplRuleDNs( slapyCtx, suffix );
        }
        catch( NamingException ne ) {
            throw new SlapyException( ne );
        }
    }



    // [PRIVATE] Private methods that have no returned value and work on the replRule object
    //

    /** Specific method that sets Repl Rule default attributes & values
     */
    private void createReplRuleEntry( SlapyContext slapyCtx, ReplRule replRule, Map mapProperties )
        throws SlapyException, NamingException
    {
        DirContext ctx = slapyCtx.getDirContext();

        // Default repl-priorities DN is
        // cn=<rpr_name>,cn=replica,cn=<suffix_name>,cn=mapping tree, [SUFFIX]
        // with rpr_name named "cn", the suffix_name equals to the "nsDS5ReplicaRoot" value
        DN replRuleMainEntryDN = ReplRuleEntryDNsCache.getDefaultMainEntryDN( ctx, replRule );

        // "name" is not part of the entry
        String opTypeValue  = (String) getPropertyValue( mapProperties, "op-type" );
        String bindDNValue  = (String) getPropertyValue( mapProperties, "bind-dn" );
        String baseDNValue  = (String) getPropertyValue( mapProperties, "base-dn" );
        String attrValue    = (String) getPropertyValue( mapProperties, "attr" );

        Attributes attrs = new BasicAttributes();
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("ReplPriorityRule");
        attrs.put(oc);
        // nsDS5ReplicaRoot is stored on the rule, so listReplRuleDNs and the DN search can filter
        // rules by suffix.
        attrs.put(new BasicAttribute("nsDS5ReplicaRoot", replRule.getSuffixDN().toString()));
        if (opTypeValue != null)
            attrs.put(new BasicAttribute("replPriorityType", opTypeValue));
        if (bindDNValue != null)
            attrs.put(new BasicAttribute("replPriorityBINDDN", bindDNValue));
        if (baseDNValue != null)
            attrs.put(new BasicAttribute("replPriorityBaseDN", baseDNValue));
        if (attrValue != null)
            attrs.put(new BasicAttribute("replPriorityAttribute", attrValue));
        try {
            Name jndiName = DN.getJNDIName(replRuleMainEntryDN.toString());
            createEntry( ctx, jndiName, attrs );
        }
        catch( NameAlreadyBoundException alreadyExistException ) {
            SlapyException se = new SlapyException(alreadyExistException);
            se.setExceptionId( 27 );
            throw se;
        }
    }

    /**
     * A missing replica entry is reported as 12 before searching. If the search base is missing,
     * the error is narrowed to 6 (no suffix) or 12 (no replica).
     */
    private Hashtable listReplRuleDNs( SlapyContext slapyCtx, Suffix suffix ) throws SlapyException, NamingException
    {
        // return the created DN for the given replication Rule under the give suffix
        DirContext ctx = slapyCtx.getDirContext();
        Hashtable replRuleList = new Hashtable();

        DN rprSuffixDN = suffix.getSuffixDN();

        // The parent must exist
        DN replicaDN = suffix.getEntryDN( ctx, 1 );
        if (replicaDN == null) {
            SlapyException ex = new SlapyException( 12,
                    "repl-role" );
            throw ex;
        }
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope( SearchControls.SUBTREE_SCOPE );
        // The search covers the whole mapping tree, so rules of every suffix are scanned. Only the
        // suffix filter restricts them to this one.
        String filter = "(&(objectclass=replPriorityRule)" +
                "(nsDS5ReplicaRoot=" + SlapyUtils.escapeValueForDNFilter(rprSuffixDN.toString()) + "))";
        String baseSearchDn = "cn=mapping tree" + ", " +
                SlapyContext.getBaseDN();
        Name jndiName = DN.getJNDIName(baseSearchDn);
        NamingEnumeration replRuleDNs = null;
        try {
            replRuleDNs =  ctx.search( jndiName, filter, ctls );
        }
        catch ( NameNotFoundException ne ) {
                // if we arrive here, dit not find base, find:
                // 1. the suffix
                // 2. the replica
                // and return a nice error
                try {
                    DN mappingTreeEntryDN = suffix.getEntryDN( ctx, 0 );
                    // test if mapping tree entry exists
                    if (mappingTreeEntryDN == null)
                        throw new SlapyException( 6,
                                "suffix-dn" );
                    String mappingTreeEntry = mappingTreeEntryDN.toString();
                    ctx.getAttributes( mappingTreeEntry );
                } catch ( NameNotFoundException nesuffix ) {
                    SlapyException ex = new SlapyException( 6,
                            "suffix-dn" );
                    throw ex;
                }
                // Replica does not exist
                SlapyException ex = new SlapyException( 12,
                        "repl-role" );
                throw ex;
        }
        // Iterate through each returned SearchResult
        if ( replRuleDNs != null ) {
            while ( replRuleDNs.hasMore() ) {
                SearchResult sr = (SearchResult) replRuleDNs.next();
                String rdn = DN.JNDINameToDN(sr.getName());
                String replRuleDNFound = rdn + "," + baseSearchDn;

                String replRuleName = null;
                Attributes attributes = sr.getAttributes();
                Attribute rprNameAttr = attributes.get("cn");
                // Each rule entry is assumed to carry a cn attribute; if it is absent, this line
                // throws NullPointerException.
                String rprName = (String)rprNameAttr.get();
                // Build a Replrule object with the given Name and add it to
                // the list
                ReplRule replRule = new ReplRule( rprSuffixDN, rprName );
                replRuleList.put( replRuleDNFound, replRule );
            }
            // All answers should have been read before closing the
            // enumeration
            replRuleDNs.close();
        }
        return replRuleList;
    }

    private void deleteReplRuleConfig( SlapyContext slapyCtx, ReplRule replRule )
        throws SlapyException, NamingException
    {
        DirContext ctx = slapyCtx.getDirContext();
        DN replRuleDN = replRule.getEntryDN( ctx, ReplRulePropDesc.MAIN_ENTRY_DN_ID );
        if ( replRuleDN == null )
            throw new SlapyException( 28, new Vector() );
        try {
            // Delete the rule entry tree even if it has children
            SlapyUtils.deleteTree( ctx, replRuleDN.toString(), true );
        }
        catch ( NameNotFoundException ne ) {
            SlapyException ex = new SlapyException( 28,
                "name" );
            ex.setAssociatedException( ne );
            throw ex;
        }
    }

    /** Get the properties of a ReplRule
     *
     * @param slapyCtx SlapyContext instance for LDAP connection
     * @param replRule ReplRule instance
     * @param propertyNames set of repl-priority property names to retrieve
     * @return Map object containing the repl-priority properties
     * @throws SlapyException if the repl-priority entry is not found
     */
    private Map getReplRuleConfigMap( SlapyContext slapyCtx, ReplRule replRule, Set propertyNames )
        throws SlapyException, NamingException
    {
        DirContext ctx = slapyCtx.getDirContext();
        Map mapResult = new Hashtable();
        Iterator props = propertyNames.iterator();
        while ( props.hasNext() ) {                // Set empty values by default
            String propName = (String) props.next();
            mapResult.put( propName, new String[] { "" } );
        }
        if ( propertyNames == null || propertyNames.size() == 0 )
            return mapResult;

        DN replRuleDN = replRule.getEntryDN( ctx, ReplRulePropDesc.MAIN_ENTRY_DN_ID );
        if ( replRuleDN == null )
            throw new SlapyException( 28, new Vector() );

        Attributes replRuleAttributes = null;
        String[] replRuleAttrToSearch = {"cn", "replPriorityType", "replPriorityBINDDN",
                "replPriorityBaseDN", "replPriorityAttribute"};
        try {
            Name jndiName = DN.getJNDIName(replRuleDN.toString());
            replRuleAttributes = ctx.getAttributes( jndiName, replRuleAttrToSearch);
        }
        catch( NameNotFoundException ne ) {
            // This always throws, so replRuleAttributes is non-null past this point.
            manageNameNotFoundException( slapyCtx, replRule, ne );
        }

        ReplRulePropDesc replRulePropDesc = (ReplRulePropDesc) ReplRulePropDesc.getInstance();
        PropDesc propDesc = null;
        String[] values = null;
        String propName = null;
        props = propertyNames.iterator();
        while ( props.hasNext() ) {
            propName = (String) props.next();

        // o Read attributes and add property name/values couples
            String mappingAttr = replRulePropDesc.getPropMappingAttribute(propName);
            if ( mappingAttr == null )
                continue;
            Attribute attr = replRuleAttributes.get( mappingAttr );
            if ( attr == null )
                continue;

            values = getAttributeValues( attr );
            // Copy non-empty values
            if (values.length > 0)
                mapResult.put( propName, values );
        }
        return mapResult;
    }

    /**
     * Never returns normally. It works out the most specific error: 6 when the suffix is missing,
     * 12 when there is no replica, PropertyException 14 for bad replica flags, and otherwise 28
     * with the original cause.
     */
    private void manageNameNotFoundException( SlapyContext slapyCtx, ReplRule replRule,
            NameNotFoundException neInitCause )
        throws SlapyException
    {

        // The rule entry was not found: check in turn
        // 1. the suffix mapping tree entry, else raise a "suffix-dn" error
        // 2. the replica entry, else raise a "suffix-dn" error
        // 3. the replica flags, which, if set, must be "1" or "5"

        DirContext ctx = slapyCtx.getDirContext();

        // The suffix must exist
        Suffix suffix = new Suffix( replRule.getSuffixDN(), null);
        // test if mapping tree entry exists
        try {
            DN mappingTreeEntryDN = suffix.getEntryDN( ctx, 0 );
            if (mappingTreeEntryDN == null)
                throw new SlapyException( 6,
                        "suffix-dn" );
            String mappingTreeEntry = mappingTreeEntryDN.toString();
            ctx.getAttributes( mappingTreeEntry );
        } catch ( NameNotFoundException nesuffix ) {
            throw new SlapyException( 6,
                    "suffix-dn" );
        } catch ( NamingException ne ) {
            throw new SlapyException( ne );
        }

        // The replica entry must exist
        DN replicaEntryDN = suffix.getEntryDN( ctx, 1 );
        if (replicaEntryDN == null)
            throw new SlapyException( 12,
                    "suffix-dn" );

        String replicaEntry = replicaEntryDN.toString();

        try {
            // If the replica flag attribute is set, it must be "1" or "5"
            String[] replicaFlagsValues = readAttributeValues( ctx, replicaEntry, "nsds5flags" );
            // Only the first nsds5flags value is checked, and a missing attribute passes.
            if ( (replicaFlagsValues != null) && (replicaFlagsValues.length > 0) &&
                    !replicaFlagsValues[0].equals( "1" ) && !replicaFlagsValues[0].equals( "5" ) ) {
                throw new PropertyException( 14,
                        new Vector() );
            }
        } catch ( NameNotFoundException nereplica ) {
            throw new SlapyException( 12,
                    "suffix-dn" );
        } catch ( NamingException ne ) {
            throw new SlapyException( ne );
        }

        SlapyException ex = new SlapyException( 28,
                "init-in-progress" );
        ex.setAssociatedException( neInitCause );
        throw ex;
    }
}
