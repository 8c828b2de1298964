package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.context.LDAPDataSourcePoolEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Set;

import javax.naming.NamingException;

/**
  * Interface definition for LDAPDataSourcePool.
**/
public interface LdapDataSourcePool extends ProxyConfigurationObject {

    /**
     * Change the name of this LDAP Data Source Pool.
     * @param newName new name
     * @throws NamingException if a naming error occurs.
     * @throws VersionException if a dpcfg version error occurs.
     * @throws IllegalNameException if this object has a name that cannot be changed
     */
    void setName(String newName) throws NamingException, VersionException, IllegalNameException;

    /**
     * Get the description.
     * @return  description
     */
    String getDescription();

    /**
     * Set the description.
     * @param newDescription the new description
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setDescription(String newDescription) throws PropertyException;

    /**
     * Get the enabled/disabled flag.
     * @return  true if pool enabled
     */
    boolean isEnabled();

    /**
     * Set the enabled/disabled flag.
     * @param enabled   enabled/disabled
     * @throws dpcfg.PropertyException  if dpcfg rejects the change
     */
    void setEnabled(boolean enabled) throws PropertyException;

    /**
     * Get load balancing algorithm.  This is an enum value with a
     * corresponding localizable string.
     * @return the load balancing algorithm
     */
    LoadBalancingAlgorithm getLoadBalancingAlgorithm();

    /**
     * Set load balancing algorithm.
     * @param algorithm new value for load balancing algorithm
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setLoadBalancingAlgorithm(LoadBalancingAlgorithm algorithm) throws PropertyException;

    /**
     * Get the list of LDAP Data Source names associated with  this pool.
     * @return   set of LdapDataSourceDataSourcePoolAssociation data source names
     * @throws NamingException if a naming error occurs
     * @throws VersionException if a dpcfg version error occurs
     */
    Set/*<String>*/ getDataSourceNames() throws NamingException, VersionException;

    /**
     * Get the list of LDAP Data Source associations for this pool.
     * @return   set of LdapDataSourceDataSourcePoolAssociation dp cfg ojbects
     * @throws NamingException if a naming error occurs
     * @throws VersionException if a dpcfg version error occurs
     */
    Set/*<LdapDataSourceDataSourcePoolAssociation>*/ getDataSourceAssociations() throws NamingException, VersionException;

    /**
     * Create a data source association for a pool
     * @param dataSourceName name of the data source
     * @return   the data source association dpcfg object
     * @throws javax.naming.NamingException  if a naming exception occurs.
     * @throws VersionException if a dpcfg version error occurs
     * @throws IllegalNameException if name for created object is illegal.
     */
    LdapDataSourceDataSourcePoolAssociation createDataSourceAssociation(String dataSourceName) throws NamingException, VersionException, IllegalNameException;

    /**
     * Retrieve a named member data source configuration object
     * @param dataSourceName name of the data source
     * @return   the data source association dpcfg object, or null if none found
     * @throws javax.naming.NamingException  if a naming exception occurs.
     * @throws com.sun.directory.proxy.dpcfg.generic.VersionException   if a dpcfg version error occurs
     * @throws IllegalNameException if name is illegal.
     */
    LdapDataSourceDataSourcePoolAssociation getDataSourceAssociation(String dataSourceName) throws NamingException, VersionException, IllegalNameException;

    /*
     * Pre-seeds association into list.  This method exists in order to allow a 
     * dialog to embed ldap data source pool assocation objects without having 
     * them actually added to the dpcfg container (thereby avoiding the 
     * premature creation of such objects)
     * @param association association object to add to this pool
     */
    void addDataSourceAssociation(LdapDataSourceDataSourcePoolAssociation association);

    /**
     * Remove an association to a data source
     * @param dataSourceName the data source name identifying the association to remove
     */
    void removeDataSourceAssocationByDataSourceName(final String dataSourceName);

    // Session Affinity stuff...............................................

    /**
     * Get the current Client Affinity policy/scheme:
     * @return  client affinity policy
     */
    ClientAffinityPolicy getClientAffinityPolicy();

    /**
     * Set the current Client Affinity policy/scheme:
     * @param  policy   the policy to set
     * @throws  dpcfg.PropertyException if dpcfg rejects the change
     */
    void setClientAffinityPolicy(ClientAffinityPolicy policy)
      throws PropertyException;

    /**
     * Get the unlimited-affinity-timeout flag
     * @return  true if the client affinity timeout is unlimited
     */
    boolean isClientAffinityTimeoutUnlimited();

    /**
     * Set the unlimited-affinity-timeout flag
     * @param  unlimited   set to true to indicate unlimited timeout
     * @throws  dpcfg.PropertyException if dpcfg rejects the change
     */
    void setClientAffinityTimeoutUnlimited(boolean unlimited)
      throws PropertyException;

    /**
     * Get the current Client Affinity Timeout Time (seconds), as a string.
     * @return   the current timeout, as a string
     */
    String getClientAffinityTimeoutInSeconds();

    /**
     * Set the current Client Affinity Timeout Time (seconds), as a String.
     * @param seconds    the new timeout, in seconds, as a string
     * @throws  dpcfg.PropertyException if dpcfg rejects the change
     */
    void setClientAffinityTimeoutInSeconds(String seconds)
     throws PropertyException;

    /*
     * Get the affinity-enabled flag.
     */
    boolean isAffinityEnabled();

    /*
     * Set the affinity-enabled flag.
     */
    void setAffinityEnabled(boolean enabled)
     throws PropertyException;

    //-------------------------------------------------------
    // Here follow a bunch of enums used for Pool-related stuff:
    //-------------------------------------------------------

    /**
     * LoadBalancingAlgorithm is the enumeration of the values
     * for the "Load balancing Algorithm" field.  The methods
     * fromXX, provided as a convenience over a Map or separate
     * parallell arrays.
     */
    final public class LoadBalancingAlgorithm extends DpcfgEnumWrapper {

       /**
        * The constructor is private so the four constants below are the only instances; callers
        * can compare them by reference and never build one from an arbitrary dpcfg value.
        */
       private LoadBalancingAlgorithm(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm dpcfg, String key) {
          super(dpcfg, key);
       }

       // The values
       public static final LoadBalancingAlgorithm SATURATION =
          new LoadBalancingAlgorithm(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.SATURATION,
                                            "proxyinstanceeditdatasourcepool.section.sources.algorithm.saturation");

       /**
        * Each constant pairs one dpcfg enum value with a resource key; the key is what the UI
        * shows, the dpcfg value is what gets written back.
        */
       public static final LoadBalancingAlgorithm PROPORTIONAL =
          new LoadBalancingAlgorithm(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.PROPORTIONAL,
                                            "proxyinstanceeditdatasourcepool.section.sources.algorithm.proportional");

       /**
        * The resource key ends in "hash" rather than a name matching the constant, so a lookup by
        * key text will not find "operational_affinity".
        */
       public static final LoadBalancingAlgorithm OPERATIONAL_AFFINITY =
          new LoadBalancingAlgorithm(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.OPERATIONAL_AFFINITY,
                                            "proxyinstanceeditdatasourcepool.section.sources.algorithm.hash");

       public static final LoadBalancingAlgorithm FAILOVER =
          new LoadBalancingAlgorithm(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.FAILOVER,
                                            "proxyinstanceeditdatasourcepool.section.sources.algorithm.failover");

       /**
        * Convert dpcfg enum to a LoadBalancingAlgorithm, or
        * null if there's no such LoadBalancingAlgorithm for
        * the dpcfg object.
        * @param dpcfg dpcfg enum
        * @return corresponding LoadBalancingAlgorithm
        */
       public static LoadBalancingAlgorithm fromDpcfg(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm dpcfg) {
          // The constant is the receiver of equals, so a null argument falls through every test
          // and yields null rather than throwing.
          if (LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.SATURATION.equals(dpcfg)) {
             return SATURATION;
          }
          if (LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.PROPORTIONAL.equals(dpcfg)) {
             return PROPORTIONAL;
          }
          if (LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.OPERATIONAL_AFFINITY.equals(dpcfg)) {
             return OPERATIONAL_AFFINITY;
          }
          if (LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.FAILOVER.equals(dpcfg)) {
             return FAILOVER;
          }
          // Any dpcfg value added later without a matching constant here also maps to null, so
          // callers must handle null rather than assume one of the four.
          return null;
       }

       /**
        * Convert a String to a LoadBalancingAlgorithm, or
        * null if there's no such LoadBalancingAlgorithm for
        * the string.
        * @param string string form of the algorithm
        * @return corresponding LoadBalancingAlgorithm
        */
       public static LoadBalancingAlgorithm fromString(String string) {
          // Matching goes through toString() of the wrapper, so the accepted text is whatever the
          // base class renders; a null or unknown string returns null.
          if (SATURATION.toString().equals(string)) {
             return SATURATION;
          }
          if (PROPORTIONAL.toString().equals(string)) {
             return PROPORTIONAL;
          }
          if (OPERATIONAL_AFFINITY.toString().equals(string)) {
             return OPERATIONAL_AFFINITY;
          }
          if (FAILOVER.toString().equals(string)) {
             return FAILOVER;
          }
          // Tests run in declaration order and return on the first match; if two constants ever
          // rendered the same string, the earlier one would win.
          return null;
       }
    }

    /**
     * ClientAffinityPolicy is the enumeration of the values
     * for the "Client Affinity Policy" field.  The methods
     * fromXX, provided as a convenience over a Map or separate
     * parallell arrays.
     */
    final public class ClientAffinityPolicy extends DpcfgEnumWrapper {

       /**
        * Private for the same reason as the algorithm wrapper: only the four policies below can
        * exist, so identity comparison is enough.
        */
       private ClientAffinityPolicy(LDAPDataSourcePoolEntity.ClientAffinityPolicy dpcfg, String key) {
          super(dpcfg, key);
       }

       // The values
       public static final ClientAffinityPolicy WRITE_AFFINITY_AFTER_WRITE =
         new ClientAffinityPolicy(LDAPDataSourcePoolEntity.ClientAffinityPolicy.WRITE_AFFINITY_AFTER_WRITE,
                   "proxyinstanceeditdatasourcepool.section.affinity.policy.writeforwrites");

       /**
        * Each policy couples a dpcfg value with its display key; the key suffixes
        * ("writeforwrites", "writeforall", "firstforall", "readafterwrite") differ from the
        * constant names.
        */
       public static final ClientAffinityPolicy READ_WRITE_AFFINITY_AFTER_WRITE =
         new ClientAffinityPolicy(LDAPDataSourcePoolEntity.ClientAffinityPolicy.READ_WRITE_AFFINITY_AFTER_WRITE,
                   "proxyinstanceeditdatasourcepool.section.affinity.policy.writeforall");

       public static final ClientAffinityPolicy READ_WRITE_AFFINITY_AFTER_ANY =
         new ClientAffinityPolicy(LDAPDataSourcePoolEntity.ClientAffinityPolicy.READ_WRITE_AFFINITY_AFTER_ANY,
                   "proxyinstanceeditdatasourcepool.section.affinity.policy.firstforall");

       public static final ClientAffinityPolicy READ_AFFINITY_AFTER_WRITE =
         new ClientAffinityPolicy(LDAPDataSourcePoolEntity.ClientAffinityPolicy.READ_AFFINITY_AFTER_WRITE,
                   "proxyinstanceeditdatasourcepool.section.affinity.policy.readafterwrite");


       /**
        * Convert dpcfg enum to a ClientAffinityPolicy, or
        * null if there's no such ClientAffinityPolicy for
        * the dpcfg object.
        * @param dpcfg dpcfg enum
        * @return corresponding ClientAffinityPolicy
        */
       public static ClientAffinityPolicy fromDpcfg(LDAPDataSourcePoolEntity.ClientAffinityPolicy dpcfg) {
          // A null or unrecognised dpcfg policy falls through all four checks and returns null.
          if (LDAPDataSourcePoolEntity.ClientAffinityPolicy.WRITE_AFFINITY_AFTER_WRITE.equals(dpcfg)) {
             return WRITE_AFFINITY_AFTER_WRITE;
          }
          if (LDAPDataSourcePoolEntity.ClientAffinityPolicy.READ_WRITE_AFFINITY_AFTER_WRITE.equals(dpcfg)) {
             return READ_WRITE_AFFINITY_AFTER_WRITE;
          }
          if (LDAPDataSourcePoolEntity.ClientAffinityPolicy.READ_WRITE_AFFINITY_AFTER_ANY.equals(dpcfg)) {
             return READ_WRITE_AFFINITY_AFTER_ANY;
          }
          if (LDAPDataSourcePoolEntity.ClientAffinityPolicy.READ_AFFINITY_AFTER_WRITE.equals(dpcfg)) {
             return READ_AFFINITY_AFTER_WRITE;
          }
          return null;
       }

       /**
        * Convert a String to a ClientAffinityPolicy, or
        * null if there's no such ClientAffinityPolicy for
        * the string.
        * @param string string form of the policy
        * @return corresponding ClientAffinityPolicy
        */
       public static ClientAffinityPolicy fromString(String string) {
         // Uses the wrapper's toString(), like the algorithm lookup; null input returns null
         // instead of throwing.
         if (WRITE_AFFINITY_AFTER_WRITE.toString().equals(string)) {
             return WRITE_AFFINITY_AFTER_WRITE;
         }
         if (READ_WRITE_AFFINITY_AFTER_WRITE.toString().equals(string)) {
            return READ_WRITE_AFFINITY_AFTER_WRITE;
         }
         if (READ_WRITE_AFFINITY_AFTER_ANY.toString().equals(string)) {
            return READ_WRITE_AFFINITY_AFTER_ANY;
         }
         if (READ_AFFINITY_AFTER_WRITE.toString().equals(string)) {
            return READ_AFFINITY_AFTER_WRITE;
         }
         // Callers get null, not an exception, for text that names no known policy.
         return null;
       }
    }
 }
