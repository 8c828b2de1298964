/*
 * Resolves and caches the directory DN of a replication priority rule entry, keyed by entry name
 * ID. A rule is identified by its name and suffix DN. reloadEntryDNsCache gets the DN from
 * ldapsearchEntryDN, which searches the mapping tree, and stores it in the _DNs map inherited from
 * the base class, or stores null when no matching entry exists. The getDefault methods instead
 * compute the expected DN from the naming layout without searching, either by asking the Suffix
 * for its replica entry or from strings alone.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;

import java.util.HashMap;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/** Cache of the entry DNs of a replication priority rule
 */
class ReplRuleEntryDNsCache extends SlapyEntityEntryDNsCache
{
    /**
     * The rule is stored as the base-class SlapyEntity; the getters and lookups here cast it back
     * to ReplRule, so any entity given to this class must be a ReplRule.
     */
    protected ReplRuleEntryDNsCache( ReplRule replRule )
    {
        _entity = (SlapyEntity) replRule;
        _DNs = new HashMap();
    }

    private DN getSuffixDN()
    {
        return ((ReplRule) _entity).getSuffixDN();
    }

    private String getReplPriorityName()
    {
        return ((ReplRule) _entity).getReplPriorityName();
    }

    @Override
    protected int[] getSupportedEntryNameIDs()
    {
        return ReplRulePropDesc.getEntryNameIDs();
    }

    /**
     * Turns each character that is special in LDAP search filters into a backslash and two hex
     * digits, so a rule name cannot change the filter's structure; for example "a*b" becomes
     * "a\2ab". A null value returns null.
     */
    private static String escapeFilterValue( String value )
    {
        if ( value == null )
            return null;
        StringBuilder sb = new StringBuilder( value.length() );
        for ( int i = 0; i < value.length(); i++ ) {
            char c = value.charAt( i );
            switch( c ) {
                case '\\': sb.append( "\\5c" ); break;
                case '*':  sb.append( "\\2a" ); break;
                case '(':  sb.append( "\\28" ); break;
                case ')':  sb.append( "\\29" ); break;
                case '\0': sb.append( "\\00" ); break;
                default:   sb.append( c );
            }
        }
        return sb.toString();
    }

    protected static DN ldapsearchEntryDN( DirContext ctx, SlapyEntity entity, int entryNameID ) throws SlapyException
    {
        DN rprSuffixDN = ((ReplRule) entity).getSuffixDN();
        String rprName = ((ReplRule) entity).getReplPriorityName();

        DN dnResult = null;
        try {
            switch( entryNameID ) {
                case ReplRulePropDesc.MAIN_ENTRY_DN_ID:
                    {
                        // Default replica event / repl-priority DN is 
                        // cn=<rpr_name>,cn=replica,cn=<suffix_name>,cn=mapping tree, [SUFFIX] 
                        // with rpr_name value="cn", suffix_name value="nsDS5ReplicaRoot"

                        String mainEntryDN = null;

                        SearchControls ctls = new SearchControls();
                        ctls.setSearchScope( SearchControls.SUBTREE_SCOPE );
                        // Matches on object class, rule name and replica root together; the suffix
                        // DN goes through the DN-specific filter escape rather than
                        // escapeFilterValue.
                        String filter = "(&(objectclass=ReplPriorityRule)" +
                                "(cn=" + escapeFilterValue( rprName ) + ")" +
                                "(nsDS5ReplicaRoot=" + SlapyUtils.escapeValueForDNFilter(rprSuffixDN.toString()) + "))";
                        String baseSearchDn = "cn=mapping tree" + ", " +
                                SlapyContext.getBaseDN();
                        Name jndiName = DN.getJNDIName(baseSearchDn);
                        NamingEnumeration answer =  ctx.search( jndiName, filter, ctls );
                        // Only the first match is used. Its name is relative to the search base,
                        // so the base is appended: a result "cn=r1,cn=replica,cn=X" becomes
                        // "cn=r1,cn=replica,cn=X,cn=mapping tree, <base>".
                        if ( answer.hasMore() ) {
                            SearchResult sr = (SearchResult) answer.next();
                            String rdn = DN.JNDINameToDN(sr.getName());
                            mainEntryDN = rdn + "," + baseSearchDn;
                        }
                        answer.close();
                        // No match, or a result that is not a valid DN, raises exception ID 28
                        // with no arguments; reloadEntryDNsCache catches exactly this ID to record
                        // a missing entry instead of failing.
                        if ( (mainEntryDN != null) && DN.isDN( mainEntryDN ) )
                            dnResult = new DN( mainEntryDN );
                        else {
                            // Do not send ldapsearch Error
                            SlapyException slapyEx = new SlapyException(
                                    28, new Vector() );
                            throw slapyEx;
                        }
                    }
                    break;
                // The main entry is the only supported name ID; any other is reported as a wrapped
                // IllegalArgumentException.
                default:
                    throw new SlapyException( new IllegalArgumentException( entryNameID +
                            " is not a" + " entity DN Name ID for repl-priorities") );
            }
        }
        catch( NamingException ne ) {
            throw new SlapyException( ne );
        }
        return dnResult;
    }

    /** Reload the cached entry DN for the given entry name ID
     */
    @Override
    protected void reloadEntryDNsCache( DirContext ctx, int entryNameID ) throws SlapyException
    {
        switch( entryNameID ) {
            case ReplRulePropDesc.MAIN_ENTRY_DN_ID:
                {
                    // Default replica event / repl-priority DN is 
                    // cn=<rpr_name>,cn=replica,cn=<suffix_name>,cn=mapping tree, [SUFFIX] 
                    // with rpr_name value="cn", suffix_name value="nsDS5ReplicaRoot"
                    DN mainEntryDN = null;
                    // Only exception ID 28 is absorbed, leaving the DN null. Any other error
                    // propagates before the put, so the cache keeps its previous value. The key is
                    // the ID as a string, so the main entry is stored under "0".
                    try {
                        // First, call ldapsearch
                        mainEntryDN = ldapsearchEntryDN( ctx, (ReplRule) _entity, entryNameID );
                    }
                    catch( SlapyException se ) {
                        if ( se.getExceptionId() != 28 )
                            throw se;
                    }
                    // Cache the DN found, or a null DN when the rule entry is not found
                    _DNs.put( "" + entryNameID, mainEntryDN );
                }
                break;
            default:
                throw new SlapyException( new IllegalArgumentException( entryNameID +
                        " is not a" + " entity DN Name ID for repl-priorities") );
        }
    }

    /** Get the "standard" Entry DN for main entries in directory tree.
     */
    protected static DN getDefaultMainEntryDN( DirContext ctx, SlapyEntity entity ) throws SlapyException
    {
        DN rprSuffixDN = ((ReplRule) entity).getSuffixDN();
        String rprName = ((ReplRule) entity).getReplPriorityName();
        // Asks the suffix for its entry ID 1, used as the replica entry. If that is absent, entry
        // ID 0 is checked only to choose the error: 6 when it is missing too, otherwise 12.
        Suffix suffix = new Suffix( rprSuffixDN, null);
        DN replicaEntryDN = suffix.getEntryDN( ctx, 1 );
        if (replicaEntryDN == null) {
            DN mainSuffixEntryDN = suffix.getEntryDN( ctx, 0 );
            if (mainSuffixEntryDN == null)
                throw new SlapyException( 6, new Vector() );
            throw new SlapyException( 12, new Vector() );
        }
        // For example, rule name "r1" under replica entry R gives "cn=r1, R"; unlike the overload
        // below, the parent is the DN the Suffix actually resolves.
        String mainEntryDN = "cn=" + rprName + ", " + replicaEntryDN;
        return new DN( mainEntryDN );
    }

    /** Get the "standard" Entry DN for main entries in directory tree.
     */
    protected static DN getDefaultMainEntryDN( SlapyEntity entity )
    {
        DN rprSuffixDN = ((ReplRule) entity).getSuffixDN();
        String rprName = ((ReplRule) entity).getReplPriorityName();
        // Builds the layout the search expects without contacting the directory. The suffix DN is
        // escaped as a single RDN value because its commas and equals signs would otherwise split
        // it into several RDNs.
        String mainEntryDN = "cn=" + rprName +
                ", cn=replica,cn=" + RDN.escapeValue( rprSuffixDN.toString() ) +
                ",cn=mapping tree" +
                ", " + SlapyContext.getBaseDN();
        return new DN( mainEntryDN );
    }

    /**
     * Builds the default DN of the entry with the given entry name ID.
     *
     * @param entity the repl rule entity.
     * @param entryNameID the entry name ID.
     *
     * @return the default entry DN, or null if the entry name ID is not supported.
     */
    protected static DN getDefaultEntryDN( SlapyEntity entity, int entryNameID )
    {
        DN rprSuffixDN = ((ReplRule) entity).getSuffixDN();
        String rprName = ((ReplRule) entity).getReplPriorityName();
        DN entryDN = null;
        // Returns null rather than throwing for an unsupported ID, unlike ldapsearchEntryDN and
        // reloadEntryDNsCache.
        switch( entryNameID ) {
            case ReplRulePropDesc.MAIN_ENTRY_DN_ID:
                entryDN = new DN( "cn=" + rprName +
                        ", cn=replica,cn=" + RDN.escapeValue( rprSuffixDN.toString() ) +
                        ",cn=mapping tree" +
                        ", " + SlapyContext.getBaseDN() );
                break;
            default:
                entryDN = null;
        }
        return entryDN;
    }
} // ReplRuleEntryDNsCache
