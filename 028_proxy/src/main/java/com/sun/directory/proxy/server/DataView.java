/*
 * Holds one view's settings, read from its configuration entry, and rewrites LDAP traffic between
 * the client's namespace and the backend's. handleConfigUpdate reads the entry into locals,
 * validates them, and on success commits normalized base DNs, attribute and objectclass mappings,
 * routing policies and attribute rules into fields. It also refreshes the distribution trees when
 * the base or routability changes. The map* methods read that shared state to rewrite requests
 * toward the backend (base DN suffix, attribute names, DN-valued attributes, proxied authorization
 * controls), and the unmap* methods reverse it on entries, results and referrals. Every mapping
 * call therefore depends on a committed configuration. The exclusion and alternate base editors
 * change the entry and reapply it, with a marker attribute that lets them pass the dependency
 * check.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.BindRequest;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyDNRequest;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.ProtocolOp;
import com.sun.directory.proxy.ldap.ProxiedAuthControl;
import com.sun.directory.proxy.ldap.Referral;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.SearchResultReference;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.SequenceOfPattern;

import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data view handles a subtree of a directory information tree and maps
 * requests and results between the view and the backend store.
 */
public abstract class DataView implements ConfigChangeListener {

    /**
     * Configuration attribute names; each DEFAULT_ constant below pairs with the name declared
     * just above it.
     */
    public static final String	    ATTR_DATA_VIEW_JAR_FILE = "dataViewJarFile";
    public static final String	    DEFAULT_ATTR_DATA_VIEW_JAR_FILE = null;

    public static final String	    ATTR_DATA_VIEW_CLASS_NAME = "dataViewClassName";
    public static final String	    DEFAULT_ATTR_DATA_VIEW_CLASS_NAME = null;

    /**
     *  Base DN of the view. It's mandatory
     */
    public static final String   ATTR_VIEW_BASE_DN = "viewBase";
    /**
     * handleConfigUpdate never falls back to this value: a missing or valueless viewBase raises
     * ConfigException, and so does a value that DN.normalize rejects.
     */
    public static final String   DEFAULT_VIEW_BASE_DN = "REQUIRED";

    /**
     *  Base DNs that should not be served by the data view. Optional
     */
    public static final String   ATTR_VIEW_EXCLUSION_BASE = "viewExclusionBase";
    public static final String   DEFAULT_VIEW_EXCLUSION_BASE = null;


    /**
     *  Alternate search base DNs. Optional
     */
    public static final String   ATTR_VIEW_ALTERNATE_SEARCH_BASE = "viewAlternateSearchBase";
    public static final String   DEFAULT_VIEW_ALTERNATE_SEARCH_BASE = null;

    /**
     *  Base DN of the naming context in the back end store handling this view.
     *  Optional. If unspecified, the view base DN is used.
     */
    public static final String	    ATTR_INTERNAL_BASE_DN = "dataSourceBase";
    /**
     * When dataSourceBase is absent, handleConfigUpdate uses the normalized view base as the
     * backend base, so no suffix renaming occurs.
     */
    public static final String	    DEFAULT_INTERNAL_BASE_DN = null;


    /**
     *  Specifies if the view must be considered as a routable data view
     */
    public static final String	    ATTR_ROUTABLE = "routable";
    /**
     * Starting value of the local routableBool in handleConfigUpdate; a change of routability on
     * reconfiguration rebuilds the whole distribution tree.
     */
    public static final boolean	    DEFAULT_ROUTABLE = true;

    /**
     *  Class name of the distribution algorithm
     */
    public static final String	    ATTR_ALGORITHM = "distributionAlgorithm";
    public static final String	    DEFAULT_ALGORITHM = null;


    /**
     * Consulted only when distributionAlgorithm is absent, valueless or empty; it only has to be
     * non-null here, and an empty value is then skipped by the length check before class loading.
     */
    private static final String    ATTR_CUSTOM_DISTRIB_ALGORITHM="customDistributionAlgorithm";


    /**
     *  Optional
     *   Values of the form clientAttribute#serverAttribute[#option]
     *    The first one is the attribute name as known by the client
     *    The second one is the name known by the store
     */
    public static final String   ATTR_ATTR_MAPPING = "attributeMapping";
    public static final String   DEFAULT_ATTR_MAPPING = null;
    /**
     * Splits attributeMapping values: "mail#email" maps client mail to backend email, and
     * "mail#email#dn=true" sets the option as well; the first '#' must not be at index 0.
     */
    public static final String SEPARATOR_VALUE="#";

    /**
     * List of attribute types which are DN semantics or contain DN semantics
     */

    public static final String   ATTR_ATTR_DN = "DNSyntaxAttribute";
    /**
     * Values are kept unnormalized in theServerDNSyntaxAttributes; attributes and filter
     * assertions whose name matches one of them have their DN values mapped in both directions.
     */
    public static final String[] DEFAULT_ATTR_DN = null;

    /**
     * Parsed into a SequenceOfPattern and checked by checkIgnoreAttr, which requires exactly a
     * first and second pattern and no third.
     */
    public static final String   ATTR_IGNORE_ATTR = "ignoreAttribute";
    public static final String   DEFAULT_IGNORE_ATTR = null;

    /**
     * checkAddAttr requires all three patterns; mapAddRequest applies them through
     * AddRequest.addAttribute.
     */
    public static final String   ATTR_ADD_ATTR = "addAttribute";
    public static final String   DEFAULT_ADD_ATTR = null;

    /**
     * checkObjectclassMapping requires a source and destination pattern and rejects a third; the
     * mapping is applied to add, modify, search filters and returned entries.
     */
    public static final String   ATTR_OBJECTCLASS_MAPPING = "objectclassMapping";
    public static final String   DEFAULT_OBJECTCLASS_MAPPING = null;

    /**
     * checkIgnoreObjectclass accepts only a single pattern per value.
     */
    public static final String   ATTR_IGNORE_OBJECTCLASS = "ignoreObjectclass";
    public static final String   DEFAULT_IGNORE_OBJECTCLASS = null;

    /**
     *  specifies if the Data View is read only or can be modified
     */
    public static final String	    ATTR_READ_ONLY = "readOnly";
    /**
     * Copied into the readOnly field on each committed configuration; this class does not read the
     * field elsewhere.
     */
    public static final boolean	    DEFAULT_READ_ONLY = false;

    /**
     * Also forced to false when any validation step in handleConfigUpdate fails and execution
     * continues.
     */
    public static final String	    ATTR_ENABLED = "enabled";
    public static final boolean	    DEFAULT_ATTR_ENABLED = true;


    /**
     * Allow and deny lists come in pairs: a "*" in an allow list means everything is allowed and
     * ends the scan, a "*" in a deny list is reported and ignored, and deny values are reported
     * and ignored whenever the matching allow list holds names.
     */
    public static final String  RETRIEVABLE_ATTRIBUTES = "viewableAttribute";
    public static final String  NOT_RETRIEVABLE_ATTRIBUTES = "nonViewableAttribute";
    public static final String  STORABLE_ATTRIBUTES = "writableAttribute";
    public static final String  NOT_STORABLE_ATTRIBUTES = "nonWritableAttribute";
    public static final String  FILTRABLE_ATTRIBUTES = "searchableAttribute";
    public static final String  NOT_FILTRABLE_ATTRIBUTES = "nonsearchableAttribute";

    /**
     * containsSharedEntries ends up false unless the attribute has a value; processBind ends up
     * true unless its attribute has a value.
     */
    public static final String  SHARED_ENTRIES="containsSharedEntries";
    public static final String  BIND_ALLOWED="processBind";

    /**
     * Handed to AttributeRuleSequence by name; the sequence is built on every configuration pass,
     * even when no rule values exist.
     */
    public static final String	ATTR_ATTR_RULES = "attributeRule";

    /**
     * JoinRules is built from these two attributes only when either is present; otherwise an empty
     * JoinRules for the server is installed.
     */
    public static final String ATTR_FILTERED_JOIN_RULE="FilterJoinRule";
    public static final String ATTR_DN_JOIN_RULE="DNJoinRule";

    /**
     * Zero-length array used only as the type argument to HashSet.toArray when policy lists are
     * converted.
     */
    public final static String[] STRING_ARRAY = new String[0] ;

  /**
   * Schema as seen by clients; mapSchema derives internalSchema from it by renaming client
   * attribute types to their backend names.
   */
  LDAPSchema          viewSchema;

     /**
      * Built at the end of handleConfigUpdate: retrievable filters search results, storable checks
      * add and modify, and filtrable falls back to a copy of retrievable when no searchable lists
      * are configured.
      */
     AttributeRoutingPolicy retrievable;
     AttributeRoutingPolicy storable;
     AttributeRoutingPolicy filtrable;
     AttributeRuleSequence  attributeRules;
     /**
      * Committed from the locals sharedEntriesBool and bindBool; see the defaults described at
      * SHARED_ENTRIES.
      */
     boolean                sharedEntries;
     boolean                bind;


    /**
     * Set to the same nickname as nickName on every committed configuration.
     */
    String	    prefix;

    boolean     primary;

    JoinRules   theJoinRules;

    String ATTRIBUTE_LEVEL_RIGHTS = "attributeLevelRights";

    // Marker attribute added to the config entry to bypass the exclusion base dependency check
    public static final String DUMMY_INTERNAL_ATTR = "____INTERNAL____";

    /**
     * setPathString(7) yields "07"; values of 100 or more give three digits despite PATH_LENGTH
     * being 2.
     */
    public static final String PATH_FORMAT = "%02d";
    public static final int PATH_LENGTH = 2;

    /**
     * 0 until the first configuration has been applied, 1 afterwards
     */
    protected int         objectState;

    /**
     * isEnabled and isPotentialCandidate both report the committed enabled flag, which validation
     * failures force to false.
     */
    public boolean isEnabled()
      {
     return (this.enabled); 
 
      }
    public boolean isRoutable()
      {
      return (this.routable); 

      }

    /**
     * readOnly, enabled and routable are written together near the end of the commit phase of
     * handleConfigUpdate.
     */
    protected boolean	    readOnly;
    boolean	    enabled;
  boolean routable;

  /**
   * Value of the first RDN of the configuration entry DN, also returned by getName and toString.
   */
  public String nickName;

  /**
   * Set only on the first configuration; later changes to the algorithm are registered as static
   * changes instead of being applied.
   */
  protected String distributionAlgorithm;

  /**
   * Normalized with DN.normalize(dn, null, true), without schema; the comma* forms are the same
   * DNs passed through DN.commatize for suffix matching.
   */
  public String normalizedViewBaseDN;
  public String[] normalizedViewExclusionBases;
  public String[] normalizedViewAlternateSearchBases;

  public String commaViewBaseDN;
  public String commaInternalBaseDN;
  public String[] commaViewExclusionBases;
  public String[] commaViewAlternateSearchBases;

  /**
   * One-element array holding this view, filled by both constructors and returned by asArray().
   */
  public DataView[]                     asArray;

  /**
   * The fullyNormalized* forms use the server's external schema when one exists, otherwise they
   * copy the normalized forms; renameDN, applyDNRenaming and the unmap methods compare against
   * these.
   */
  public String fullyNormalizedViewBaseDN;
  public String[] fullyNormalizedViewExclusionBases;
  public String[] fullyNormalizedViewAlternateSearchBases;
  public String[] commaFullyNormalizedViewExclusionBases;
  public String[] commaFullyNormalizedViewAlternateSearchBases;
  public String commaFullyNormalizedViewBaseDN;
  public String fullyNormalizedInternalBaseDN;
  public String commaFullyNormalizedInternalBaseDN;

  /**
   * Backend-side schema used to normalize DNs coming back from the store; equal to viewSchema
   * while no attribute mapping is configured.
   */
  LDAPSchema                    internalSchema;

  // The following variables are used to map entries 

  public String normalizedInternalBaseDN;

  /**
   * theServerAttributes, theClientAttributes and theOptionsAttributes are parallel: index i of
   * each describes one attributeMapping value, and the option tells whether that pair also renames
   * DN attribute types.
   */
  protected String[]                    theServerAttributes;

  protected Boolean[]                   theOptionsAttributes;

  protected String[]                    theClientAttributes ;

  /**
   * The *SearchBase arrays equal the general arrays unless the view and backend base DNs start
   * with different naming attribute types, in which case one extra client-to-server pair for those
   * types is appended.
   */
  protected String[]                    theClientAttributesSearchBase;

  protected String[]                    theServerAttributesSearchBase;

  /**
   * Type and value of the first RDN of each base. For view "o=example" and backend
   * "dc=example,dc=com" they are "o"/"example" and "dc"/"example"; mapAddRequest and
   * unmapSearchEntry swap the values on the base entry itself.
   */
  protected String                      viewNamingAttr;

  protected String                      internalNamingAttr;

  protected String                      viewNamingValue;

  protected String                      internalNamingValue;


  /**
   * Null when DNSyntaxAttribute is absent or valueless; entries are compared case-insensitively
   * with attribute names.
   */
  String[]                               theServerDNSyntaxAttributes;

  /**
   * Each is a linked list of pattern triples, replaced on every committed configuration and null
   * when the attribute is absent.
   */
  SequenceOfPattern                      attributeToIgnore = null;
  SequenceOfPattern                      attributeToAdd = null;
  SequenceOfPattern                      objectclassToMap = null;
  SequenceOfPattern                      objectclassToIgnore = null;

  /**
   * Replaced at the start of each handleConfigUpdate call, before validation, so the check*
   * helpers can name the entry DN in their messages.
   */
  protected    ConfigEntry               configEntry;
  protected    DistributionServer        distributionServer;

  /**
   * isMapped is recomputed on each committed configuration; isAddMapped is set to true there when
   * extra add-time transformations exist.
   */
  protected  boolean                     isMapped;
  protected  boolean                     isAddMapped;
  /**
   * mapAddRequest sets this to false whenever it renames an added entry's DN.
   */
  protected boolean useStashedDNInPrimary = true;

  /**
  * default constructor.
  */

  public DataView()
    {
    // Without a DistributionServer the schema is a fresh empty one shared by both sides;
    // distributionServer stays null until initialize is called.
    this.asArray   = new DataView[1];
    asArray[0]     = this;
    this.objectState = 0;
    
    this.internalSchema = new LDAPSchema();     

    this.viewSchema=this.internalSchema;

    }

    /**
     * Two-digit label set by setPathString; empty until that is called.
     */
    String                          pathString="";

  public void setPathString(int i) {
	  pathString=(String.format(PATH_FORMAT, Integer.valueOf(i))) ;
  }
  
  public String getPathString() {
	  return pathString;
  }
  
  
    public DataView(DistributionServer distributionServer)
          {
          this.distributionServer = distributionServer;
          this.asArray   = new DataView[1];
          asArray[0]     = this;
          this.objectState = 0;
          // mapSchema returns the schema unchanged here because no attribute mapping has been
          // configured yet.
          this.viewSchema = this.distributionServer.getExternalSchema();
          this.internalSchema = mapSchema(this.viewSchema);
          }

      /**
       * Returns the backend base DN, not the view base, despite its name.
       */
      public String getNormalizedDistributionBase()
          {
          return (this.normalizedInternalBaseDN);
          }

      /**
       * Resetting objectState to 0 makes the next handleConfigUpdate behave as a first
       * configuration: no admin-console, dependency or distribution tree checks.
       */
      public void initialize(DistributionServer distributionServer)
          {
          this.distributionServer = distributionServer;
          this.objectState = 0;
                      
          this.viewSchema = this.distributionServer.getExternalSchema();
          this.internalSchema = mapSchema(this.viewSchema);
          }

      public String getName()
           {
           return (this.nickName);
           }

      @Override
      public String toString() {
      	  return nickName;
      }
  public ConfigEntry getConfigEntry()
    {
    return (this.configEntry);
    }


    /**
     * Validates first, collecting everything in locals; any ConfigException in that phase is
     * passed to logWarningOrRaiseException and, if execution continues, the view is committed
     * disabled. Then come the admin-console and FULL dependency-mode checks and the early return
     * for testOnly. Finally it commits fields, derives the comma and fully normalized DN forms,
     * decides isMapped, and refreshes the distribution trees when the base or routability changed.
     */
    public  void   handleConfigUpdate(ConfigEntry entry, boolean testOnly)  throws ConfigException
          {


	  // Done before validation and before the testOnly return, so even a test call leaves this
	  // entry as the saved configuration.
	  this.configEntry = entry; // saves the configuration object

          ConfigAttribute viewBase;
          ConfigAttribute distribAttr;
          ConfigAttribute customDistribAttr;
          ConfigAttribute exclusionBase;
          ConfigAttribute routableAttr;
          ConfigAttribute alternateBases;
          ConfigAttribute dataSourceBase;
          ConfigAttribute serverDNSyntaxAttrs;
          ConfigAttribute readOnly;
          ConfigAttribute enabled;
          ConfigAttribute ignoreAttr;
          ConfigAttribute addAttr;
          ConfigAttribute ignoreObjectclass;
          ConfigAttribute objectclassMapping;
          ConfigAttribute retrievableAttributes;
          ConfigAttribute notRetrievableAttributes;
          ConfigAttribute storableAttributes;
          ConfigAttribute notStorableAttributes;
          ConfigAttribute filtrableAttributes;
          ConfigAttribute notFiltrableAttributes;

          ConfigAttribute shared;
          ConfigAttribute bindAllowed;
          
          String newBase = null;

          String distributionAlgorithm=null;

          DistributionAlgorithm distributionAlgorithmInstance=null;

          String[] exclusionBases = null;
          String[] alternateSearchBases = null;
          Vector<String> tmpServerAttr = null;
        Vector<String> tmpClientAttr = null;
        Vector<Boolean> tmpOptionAttr = null;
          
          String[] dnSyntaxAttrs = null;

          Class theClass;

          // Defaults for the values that may be committed; they apply when the matching attribute
          // is absent.
          boolean newEnabled=DEFAULT_ATTR_ENABLED;

          // Convenience variables set to default values
          String newNickName = null;
          String normalizedViewBaseDN = null;
          boolean routableBool = DEFAULT_ROUTABLE;

          boolean readO        = DEFAULT_READ_ONLY;

          SequenceOfPattern attributesToIgnore = null;
          SequenceOfPattern attributesToAdd = null;
          SequenceOfPattern objectclassToIgnore = null;
          SequenceOfPattern objectclassToMap = null;
          HashSet retrievableList = null;
          HashSet notRetrievableList = null;
          HashSet storableList = null;
          HashSet notStorableList = null;
          HashSet filtrableList = null;
          HashSet notFiltrableList = null;

          AttributeRuleSequence  cAttributeRules = null;
          JoinRules              locJoinRules = null;

          // Starts true, but the sharedIsSet check below makes it false unless
          // containsSharedEntries has a value.
          boolean sharedEntriesBool = true;
          boolean bindBool=true; 
          boolean sharedIsSet = false;

          // Only ConfigException is caught around the validation block; other exceptions propagate
          // unchanged.
          try {
          ////////////////////////////////////
          // Parameters validation
          ////////////////////////////////////

          viewBase = entry.getAttribute(ATTR_VIEW_BASE_DN);
          // Each getAttribute result is null when the attribute is absent; later steps treat null
          // as "use the default".
          distribAttr = entry.getAttribute(ATTR_ALGORITHM);

          customDistribAttr = entry.getAttribute(ATTR_CUSTOM_DISTRIB_ALGORITHM);

          exclusionBase = entry.getAttribute(ATTR_VIEW_EXCLUSION_BASE);
          routableAttr = entry.getAttribute(ATTR_ROUTABLE);
          alternateBases = entry.getAttribute(ATTR_VIEW_ALTERNATE_SEARCH_BASE);
          dataSourceBase = entry.getAttribute(ATTR_INTERNAL_BASE_DN);
          serverDNSyntaxAttrs = entry.getAttribute(ATTR_ATTR_DN);
          readOnly = entry.getAttribute(ATTR_READ_ONLY);
          enabled = entry.getAttribute(ATTR_ENABLED);
          ignoreAttr = entry.getAttribute(ATTR_IGNORE_ATTR);
          addAttr = entry.getAttribute(ATTR_ADD_ATTR);
          ignoreObjectclass = entry.getAttribute(ATTR_IGNORE_OBJECTCLASS);
          objectclassMapping = entry.getAttribute(ATTR_OBJECTCLASS_MAPPING);
          retrievableAttributes = entry.getAttribute(RETRIEVABLE_ATTRIBUTES);
          notRetrievableAttributes = 
	    entry.getAttribute(NOT_RETRIEVABLE_ATTRIBUTES);
          storableAttributes = entry.getAttribute(STORABLE_ATTRIBUTES);
          notStorableAttributes = 
	    entry.getAttribute(NOT_STORABLE_ATTRIBUTES);
          filtrableAttributes = entry.getAttribute(FILTRABLE_ATTRIBUTES);
          notFiltrableAttributes = 
	    entry.getAttribute(NOT_FILTRABLE_ATTRIBUTES);
          shared = entry.getAttribute(SHARED_ENTRIES);
          bindAllowed = entry.getAttribute(BIND_ALLOWED);

          //////////////////////////////////////
          // preliminary sanity check
          ///////////////////////////////////
        
          if (viewBase == null) 
              throw new ConfigException("Mandatory attribute "+ATTR_VIEW_BASE_DN+" missing in config entry "+entry.getDN());
          else { // Check the syntax of view base

              // A present attribute without a value is rejected exactly like an absent one.
              normalizedViewBaseDN =viewBase.getValue();

              if (normalizedViewBaseDN==null)
                throw new ConfigException("Mandatory attribute "+ATTR_VIEW_BASE_DN+" missing in config entry "+entry.getDN());
                  
           
              // DN.normalize returns null for text that is not a DN, which is reported as a syntax
              // error.
              normalizedViewBaseDN = DN.normalize(normalizedViewBaseDN, null, true);

              if (normalizedViewBaseDN == null) {
            throw new ConfigException("Invalid attribute "+ATTR_VIEW_BASE_DN+" in config entry "+entry.getDN()+" . DN expected.");
            }

            }  // end of "if (viewBase == null) ...... else "
        
          ///////////////////////////////////////////////////////////////////
          // Distribution Algorithm
          // If a distributionalgorithm attribute is specified use it,
          // otherwise, if a custom distribution algorithm is specified
          // use it
          ///////////////////////////////////////////////////////////////////
        
          if ((distribAttr != null) &&
                (distribAttr.getValue() != null) &&
                (distribAttr.getValue().length() > 0))
            {
            // The standard attribute wins whenever it has a non-empty value; the custom attribute
            // is read only otherwise.
            distributionAlgorithm = distribAttr.getValue();	       		
            }
          else if (customDistribAttr!=null &&
                   customDistribAttr.getValue()!=null) {
            distributionAlgorithm=customDistribAttr.getValue();
              }    

          // An empty string from the custom attribute fails this length check, so no class is
          // loaded.
          if ((distributionAlgorithm != null) && (distributionAlgorithm.length()>0))
                  {
                  try 
                      {
                      // Any loading failure is logged at debug level and rethrown as
                      // ConfigException, which the outer catch turns into a disabled view.
                      theClass = this.distributionServer.loadClass(distributionAlgorithm);
                     }
                catch(Exception e) 
                    {
                    
                    if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", e);
                        }
                    throw new ConfigException("Unable to load distribution algorithm class " +
                       distributionAlgorithm + " -- " + e);			
                    }

                try 
                    {
                    // Needs an accessible no-argument constructor; a class that is not a
                    // DistributionAlgorithm fails the cast and is reported the same way. The
                    // instance only proves the class can be created, and only the class name is
                    // committed.
                    distributionAlgorithmInstance = (DistributionAlgorithm)theClass.newInstance();
                    }
                catch(Exception e)
                    {
                    
                    if (Category.EXCEPTION.logsAtDebug()) {
                            Log.debug(Category.EXCEPTION, "", e);
                        }
                    throw new ConfigException("Unable to instantiate distribution algorithm "
                                                  + distributionAlgorithm
                                                  + " -- " + e);	
                    }
                }
          // Check the syntax of exclusion base
          if (exclusionBase != null) {
            // Values are normalized into a copy, and a single invalid DN rejects the whole
            // configuration; a null value array leaves exclusionBases null.
            exclusionBases = exclusionBase.getValues();
            if (exclusionBases != null) {
              String [] tmpEb = new String[exclusionBases.length];
              System.arraycopy(exclusionBases, 0, tmpEb, 0, exclusionBases.length);

              for (int i=0; i< tmpEb.length;i++) {
                tmpEb[i] = DN.normalize(exclusionBases[i], null, true);
                if (tmpEb[i] == null){
                  throw new ConfigException("Invalid attribute "+ATTR_VIEW_EXCLUSION_BASE+" in config entry "+entry.getDN()+" . DN expected.");
                }
              }
              exclusionBases = tmpEb;
            }
            else {
              exclusionBases = null;
            }
          }

          // Check the syntax of alternate bases
          if (alternateBases != null) {
            // Same scheme as the exclusion bases: normalize each value into a copy, and reject all
            // if any value is not a DN.
            alternateSearchBases = alternateBases.getValues();
            if (alternateSearchBases != null) {
              String [] tmpEb = new String[alternateSearchBases.length];
              System.arraycopy(alternateSearchBases, 0, tmpEb, 0, alternateSearchBases.length);

              for (int i=0; i< alternateSearchBases.length;i++) {
                tmpEb[i] = DN.normalize(alternateSearchBases[i], null, true);
                if (tmpEb[i] == null){
                  throw new ConfigException("Invalid attribute "+ATTR_VIEW_ALTERNATE_SEARCH_BASE+" in config entry "+entry.getDN()+" . DN expected.");
                }
              }
              alternateSearchBases = tmpEb;
            }
            else {
              alternateSearchBases = null;
            }
          }

          if (routableAttr != null)
            {
            // The argument is the fallback that getBooleanValue uses for the attribute.
            routableBool = routableAttr.getBooleanValue(true);
            }

          if (readOnly != null)
            {
            readO = readOnly.getBooleanValue(false);
            }

          if (enabled != null)
            {
            newEnabled = enabled.getBooleanValue(true);
            }

          // set nick name  
          String [][] theDNComponents = DN.explode(DN.normalize(entry.getDN()));
          // The entry DN is normalized and exploded, and the value of its first RDN becomes the
          // nickname: "cn=myview,cn=data views,cn=config" gives "myview".
          newNickName = theDNComponents[0][1];

          // Attribute mapping: clientAttribute#serverAttribute[#option]
        
          ConfigAttribute mapping = entry.getAttribute(ATTR_ATTR_MAPPING);

          // Builds the three parallel vectors; nothing reaches the fields until after the testOnly
          // return.
          if (mapping != null) {
            String [] tmpValues = mapping.getValues();  
            for (int i=0; tmpValues != null && i < tmpValues.length; i++) {
                    
              // idx of 0 or -1 rejects both a missing separator and an empty client name such as
              // "#email".
              int idx = tmpValues[i].indexOf(SEPARATOR_VALUE);

             
              if (idx <=0) {
                throw new ConfigException("Attribute "+mapping.getName()+" in entry "+entry.getDN()+
                                              " is invalid : \""+tmpValues[i]+"\". Value separator missing.");
              }
              
              // The vectors are created lazily, so they stay null when the attribute exists but
              // has no values.
              if (tmpClientAttr == null){
                tmpServerAttr = new Vector<String>();
                tmpClientAttr = new Vector<String>();
                tmpOptionAttr = new Vector<Boolean>();
              }

              // tmp is everything after the first '#', which may itself contain the optional
              // second '#' and option.
              String tmp = tmpValues[i].substring(idx + 1);
              
              int optIdx = tmp.indexOf(SEPARATOR_VALUE);

              // The option defaults to true; any option other than "dn=true" in any letter case
              // sets it to false. "cn#commonName" gives true, "cn#commonName#DN=TRUE" gives true,
              // and "cn#commonName#dn=false" gives false.
              Boolean rename_in_dn = new Boolean(true);
              
              if (optIdx >= 0) {
                String option = tmp.substring(optIdx + 1).toLowerCase();
                tmp = tmp.substring(0, optIdx);
                if (!option.equals("dn=true")) {
                  rename_in_dn = new Boolean(false);  
                }
              }

              // All three vectors are appended in the same step, which keeps index i aligned
              // across them.
              tmpClientAttr.addElement(tmpValues[i].substring(0, idx));
              tmpServerAttr.addElement(tmp);
              tmpOptionAttr.addElement(rename_in_dn);
            }
          }

          // Optional, check if an alternate distribution base dn is specified
          // for this subtree
        
          newBase = normalizedViewBaseDN;

          // The backend base is normalized without the extra argument the view base uses; a syntax
          // error is rejected, and a present but valueless attribute leaves newBase null.
          if (dataSourceBase != null) {
            newBase = dataSourceBase.getValue();  
            if (newBase != null) {
              newBase = DN.normalize(newBase);
              if (newBase == null){
                throw new ConfigException("Invalid attribute "+ATTR_INTERNAL_BASE_DN+" in config entry "+entry.getDN()+" . DN expected.");
              }
            }
          }
                
          // Only the first value is tested for null before all values are taken, unnormalized.
          if (serverDNSyntaxAttrs != null) {
            if (serverDNSyntaxAttrs.getValue() != null) {
              dnSyntaxAttrs = serverDNSyntaxAttrs.getValues();
            
            }
          }

          // The constructor result is always an object, so the following check* call is what
          // rejects malformed pattern lists.
          if (ignoreAttr != null) {
            attributesToIgnore = new SequenceOfPattern(ignoreAttr);
            if (attributesToIgnore == null) {
              throw new ConfigException("Invalid attribute "+ATTR_IGNORE_ATTR+" in config entry "+entry.getDN());
            }
            checkIgnoreAttr(attributesToIgnore);
          }

          if (addAttr != null) {
            attributesToAdd = new SequenceOfPattern(addAttr);
            if (attributesToAdd == null) {
              throw new ConfigException("Invalid attribute "+ATTR_ADD_ATTR+" in config entry "+entry.getDN());
            }
            checkAddAttr(attributesToAdd);
          }

          if (ignoreObjectclass != null) {
            objectclassToIgnore = new SequenceOfPattern(ignoreObjectclass);
            if (objectclassToIgnore == null) {
              throw new ConfigException("Invalid attribute "+ATTR_IGNORE_OBJECTCLASS+" in config entry "+entry.getDN());
            }
            checkIgnoreObjectclass(objectclassToIgnore);
          }

          if (objectclassMapping != null) {
            objectclassToMap = new SequenceOfPattern(objectclassMapping);
            if (objectclassToMap == null) {
              throw new ConfigException("Invalid attribute "+ATTR_OBJECTCLASS_MAPPING+" in config entry "+entry.getDN());
            }
            checkObjectclassMapping(objectclassToMap);
          }
          {
            // Shared scratch array for the six allow and deny list scans in this block.
            String[] tmpValues=null;

          // A "*" anywhere resets the allow list to null, meaning everything is allowed, and stops
          // the scan: ["cn","*","sn"] gives null, with "cn" discarded.
          if (retrievableAttributes != null) {
            tmpValues = retrievableAttributes.getValues();
            if (tmpValues != null) {
              for (int i = 0; i < tmpValues.length; i++) {
                if (tmpValues[i].equals("*")) {
                  retrievableList = null;
                  break;
                } else {
                  if (retrievableList == null) {
                    retrievableList = new HashSet();
                  }
                  retrievableList.add(AttributeRule.normalizeAttributeName(tmpValues[i]));
                }
              }
            }
          }

          // Each deny value is reported through handleConfigError and skipped when it is "*" or
          // when an allow list was given; the deny set is still created empty in that second case.
          if (notRetrievableAttributes != null) {
            tmpValues = notRetrievableAttributes.getValues();
            if (tmpValues != null) {
              for (int i = 0; i < tmpValues.length; i++) {
                if (tmpValues[i].equals("*")) {
                  String msg = "Value \"*\" in attribute "+
                    NOT_RETRIEVABLE_ATTRIBUTES+" in entry "+
                    entry.getDN()+" is invalid";
                  this.distributionServer.handleConfigError(msg, "Value ignored.");
                } else {
                  if (notRetrievableList == null) {
                    notRetrievableList = new HashSet();
                  }
                  if (retrievableList != null) {
                    String msg = "Unexpected attribute "+
                      NOT_RETRIEVABLE_ATTRIBUTES+
                      " in entry "+entry.getDN()+
                      " (incompatible with "+
                      RETRIEVABLE_ATTRIBUTES+ " attribute value)";
                    this.distributionServer.handleConfigError(msg, "Value ignored.");
                  } else {
                    notRetrievableList.add(AttributeRule.normalizeAttributeName(tmpValues[i]));
                  }
                }
              }
            }
          }

          // Writable list, parsed with the same "*" rule as the viewable list.
          if (storableAttributes != null) {
            tmpValues = storableAttributes.getValues();
            if (tmpValues != null) {
              for (int i = 0; i < tmpValues.length; i++) {
                if (tmpValues[i].equals("*")) {
                  storableList = null;
                  break;
                } else {
                  if (storableList == null) {
                    storableList = new HashSet();
                  }
                  storableList.add(AttributeRule.normalizeAttributeName(tmpValues[i]));
                }
              }
            }
          }

          // Non-writable list, parsed with the same rules as the non-viewable list above.
          if (notStorableAttributes != null) {
            tmpValues = notStorableAttributes.getValues();
            if (tmpValues != null) {
              for (int i = 0; i < tmpValues.length; i++) {
                if (tmpValues[i].equals("*")) {
                  String msg = "Value \"*\" in attribute "+
                    NOT_STORABLE_ATTRIBUTES+" in entry "+
                    entry.getDN()+" is invalid";
                  this.distributionServer.handleConfigError(msg, "Value ignored.");
                } else {
                  if (notStorableList == null) {
                    notStorableList = new HashSet();
                  }
                  if (storableList != null) {
                    String msg = "Unexpected attribute "+
                      NOT_STORABLE_ATTRIBUTES+
                      " in entry "+entry.getDN()+
                      " (incompatible with "+
                      STORABLE_ATTRIBUTES+ " attribute value)";
                    this.distributionServer.handleConfigError(msg, "Value ignored.");
                  } else {
                    notStorableList.add(AttributeRule.normalizeAttributeName(tmpValues[i]));
                  }
                }
              }
            }
          }

          // Searchable list, parsed with the same "*" rule; if this and the non-searchable list
          // both stay null, the filtrable policy is later copied from retrievable.
          if (filtrableAttributes != null) {
            tmpValues = filtrableAttributes.getValues();
            if (tmpValues != null) {
              for (int i = 0; i < tmpValues.length; i++) {
                if (tmpValues[i].equals("*")) {
                  filtrableList = null;
                  break;
                } else {
                  if (filtrableList == null) {
                    filtrableList = new HashSet();
                  }
                  filtrableList.add(AttributeRule.normalizeAttributeName(tmpValues[i]));
                }
              }
            }
          }

          // Non-searchable list, parsed with the same rules as the other deny lists.
          if (notFiltrableAttributes != null) {
            tmpValues = notFiltrableAttributes.getValues();
            if (tmpValues != null) {
              for (int i = 0; i < tmpValues.length; i++) {
                if (tmpValues[i].equals("*")) {
                  String msg = "Value \"*\" in attribute "+
                    NOT_FILTRABLE_ATTRIBUTES+" in entry "+
                    entry.getDN()+" is invalid";
                  this.distributionServer.handleConfigError(msg, "Value ignored.");
                } else {
                  if (notFiltrableList == null) {
                    notFiltrableList = new HashSet();
                  }
                  if (filtrableList != null) {
                    String msg = "Unexpected attribute "+
                      NOT_FILTRABLE_ATTRIBUTES+
                      " in entry "+entry.getDN()+
                      " (incompatible with "+
                      FILTRABLE_ATTRIBUTES+ " attribute value)";
                    this.distributionServer.handleConfigError(msg, "Value ignored.");
                  } else {
                    notFiltrableList.add(AttributeRule.normalizeAttributeName(tmpValues[i]));
                  }
                }
              }
            }
          }
          }

          // Only a present attribute with a value counts; absent or valueless leaves
          // sharedEntriesBool to be forced to false just below.
          if (shared != null) {
            if (shared.getValue() != null) {
              sharedEntriesBool = shared.getBooleanValue(false);
              sharedIsSet = true;
            }
          }

          if (!sharedIsSet) {
            sharedEntriesBool = false;
          }

          // Net effect: bindBool is the attribute's value when it has one, and true otherwise.
          if (bindAllowed != null) {
            if (bindAllowed.getValue() != null) {
              bindBool = bindAllowed.getBooleanValue(true);
              sharedIsSet = true;
            }
          }

          if (!sharedIsSet) {
            bindBool = true;
          }

          // Always created, so attributeRules is never null after a committed configuration;
          // testOnly is passed through to the rule parser.
          cAttributeRules = new AttributeRuleSequence(this.distributionServer, entry, ATTR_ATTR_RULES, testOnly);

          if ((entry.getAttribute(ATTR_DN_JOIN_RULE) != null) || (entry.getAttribute(ATTR_FILTERED_JOIN_RULE)!=null)){

            locJoinRules = new JoinRules(this.distributionServer, entry, ATTR_FILTERED_JOIN_RULE, ATTR_DN_JOIN_RULE);
          }

        }//end of try
         
          catch (ConfigException eee)
            {

            // The second argument tells whether this is a reconfiguration (objectState 1); if the
            // call returns instead of throwing, the view is committed with whatever locals were
            // computed before the failure, and disabled.
            ConfigEntry.logWarningOrRaiseException(eee.getMessage(), this.objectState==1, " Disabling data view.");

            newEnabled=false; 

            } 
          // Applies only on reconfiguration; the network group manager decides whether the admin
          // path uses this entry.
          if (!newEnabled && this.objectState==1 && this.distributionServer.getNetworkGroupManager().isUsedByAdminPath(this.configEntry.getNormalizedDN()))
              throw new ConfigException("Can't disable data view " + this.getName() + " because the admin console relies on it.");


      // In FULL dependency mode, a reconfiguration may not change exclusion or alternate bases
      // unless the marker attribute is present; the edit methods at the end of this class add that
      // marker.
      if ((this.objectState==1)&&
           (this.distributionServer.getDataViewDependencyCheckMode()==Constants.DataViewDependencyCheckMode.FULL) &&
            (entry.getAttribute(DUMMY_INTERNAL_ATTR)==null)) 
           {  

                
          boolean viewExclusionBaseChanged=false;
        // Null and non-null differ, so do different lengths; otherwise the elements are compared
        // in order. ["a","b"] against ["b","a"] therefore counts as a change.
        if (((this.normalizedViewExclusionBases==null)&&(exclusionBases!=null)) ||
            ((this.normalizedViewExclusionBases!=null)&&(exclusionBases==null)) ||
            ((this.normalizedViewExclusionBases!=null)&&(exclusionBases!= null)&&(exclusionBases.length!=this.normalizedViewExclusionBases.length))
             )
           viewExclusionBaseChanged=true;
        else if ((this.normalizedViewExclusionBases!=null)&&(exclusionBases!= null))
         { 
         for (int i=0;i<this.normalizedViewExclusionBases.length;i++)
              {
              if (!this.normalizedViewExclusionBases[i].equals(exclusionBases[i]))
                 {
                 viewExclusionBaseChanged=true;
                 break;
                 }      
              }
          }   
        if (viewExclusionBaseChanged) throw new ConfigException("Modification of attribute viewExclusionBase in entry "+entry.getDN()+" not permitted when data view dependency check mode set to "+Constants.DataViewDependencyCheckMode.FULL.toString());
        boolean alternateSearchBaseChanged=false;

        // Same order-sensitive comparison, applied to the alternate search bases.
        if (((this.normalizedViewAlternateSearchBases==null)&&(alternateSearchBases!=null)) ||
                ((this.normalizedViewAlternateSearchBases!=null)&&(alternateSearchBases==null)) ||
                ((this.normalizedViewAlternateSearchBases!=null)&&(alternateSearchBases!= null)&&(alternateSearchBases.length!=this.normalizedViewAlternateSearchBases.length))
                )
                alternateSearchBaseChanged=true;
        else if ((this.normalizedViewAlternateSearchBases!=null)&&(alternateSearchBases!= null))
                {
        	 
              for (int i=0;i<this.normalizedViewAlternateSearchBases.length;i++)
                   {

                   if (!this.normalizedViewAlternateSearchBases[i].equals(alternateSearchBases[i]))
                      {
                      alternateSearchBaseChanged=true;
                      break;
                      }      
                   }


          }
        if (alternateSearchBaseChanged) throw new ConfigException("Modification of attribute viewAlternateSearchBase in entry "+entry.getDN()+" not permitted when data view dependency check mode set to "+Constants.DataViewDependencyCheckMode.FULL);
      }


      // A test pass stops here; apart from configEntry, no field has changed yet.
      if (testOnly) return;


      // All check are OK after this point
      // Update internal configEntry values

      if (tmpClientAttr != null) {
        // All three vectors have the same size, so theClientAttributes sized from tmpServerAttr
        // has the right length.
        theServerAttributes = 
            tmpServerAttr.toArray
            (new String[tmpServerAttr.size()]);
        theClientAttributes = 
            tmpClientAttr.toArray
            (new String[tmpServerAttr.size()]);
        theOptionsAttributes =
            tmpOptionAttr.toArray
            (new Boolean[tmpOptionAttr.size()]);
      }
      else {
        theServerAttributes=null;
        theClientAttributes=null;
        theOptionsAttributes = null;
      }

      
    
    // refreshDistributionTrees covers a base change, and recreateAllDistributionTree a routability
    // change, which takes precedence below.
    boolean refreshDistributionTrees=false; // False the first time
    boolean recreateAllDistributionTree=false;
    
    // We refresh the distribution trees which depend upon this data view 
    
    String oldbase=null;
    
      if ((this.objectState==1))  { 

        	  // A new view base refreshes the trees for both the new base and the old one kept in
        	  // oldbase.
        	  if (!normalizedViewBaseDN.equals(this.normalizedViewBaseDN))
            	{
			refreshDistributionTrees=true;
                    oldbase=this.normalizedViewBaseDN;

            	 // A distribution tree must be recomputed
        	 }
      	   // Routable attribute handling
        
    	  if (this.routable!=routableBool)
            	{
            	 // When the view was not routable before and becomes routable, the old base is
            	 // also passed to the refresh.
            	 recreateAllDistributionTree=true;	  
            	 if (!this.routable) 
                	 oldbase=this.normalizedViewBaseDN;      		
            	 refreshDistributionTrees=true;
            	}
        
        
    	    // The marker has done its job at this point, so it is removed before the edit methods
    	    // see the entry again.
    	    if (entry.getAttribute(DUMMY_INTERNAL_ATTR)!=null)
    		entry.removeAttribute(DUMMY_INTERNAL_ATTR);
    }
     
     // From here on, the validated locals are copied into the fields the mapping methods read.
     this.nickName=newNickName;    
       this.prefix   = newNickName;

       this.theServerDNSyntaxAttributes = dnSyntaxAttrs;
     
       // Normalized Base DN Handling

       this.normalizedViewBaseDN = normalizedViewBaseDN;
       this.normalizedViewAlternateSearchBases = alternateSearchBases;
       this.normalizedViewExclusionBases = exclusionBases;

     
       // The backend base is also rewritten through the attribute mapping, client to server. With
       // mapping "o#dc" and base "o=example" it becomes "dc=example"; a null result, meaning no
       // mapping or nothing renamed, keeps newBase.
       this.normalizedInternalBaseDN = applyDNAttributeMapping(newBase, true);

       if (this.normalizedInternalBaseDN == null) {
         this.normalizedInternalBaseDN = newBase;
       }

       // Start from the general arrays; the naming attribute check below may replace these with
       // extended copies.
       this.theServerAttributesSearchBase = this.theServerAttributes;
       this.theClientAttributesSearchBase = this.theClientAttributes;
    
       this.attributeRules     = cAttributeRules;

       // An allow list gives an explicit policy, a deny list gives an exclusion policy, and
       // neither gives an unrestricted one.
       if (retrievableList == null) {
         if (notRetrievableList == null) {
           this.retrievable = new AttributeRoutingPolicy(null, null);
         } else {
           this.retrievable = new AttributeRoutingPolicy(null, (String[])notRetrievableList.toArray(STRING_ARRAY));
         }
       } else {
         this.retrievable = new AttributeRoutingPolicy((String[])retrievableList.toArray(STRING_ARRAY), null);
       }

       if (storableList == null) {
         if (notStorableList == null) {
           this.storable = new AttributeRoutingPolicy(null, null);
         } else {
           this.storable = new AttributeRoutingPolicy(null, (String[])notStorableList.toArray(STRING_ARRAY));
         }
       } else {
         this.storable = new AttributeRoutingPolicy((String[])storableList.toArray(STRING_ARRAY), null);
       }

       // buildFiltrableAttributePolicy reads this.retrievable, so it must run after retrievable
       // has been assigned just above.
       if ((filtrableList == null) &&(notFiltrableList==null)){
         buildFiltrableAttributePolicy();
       } else {
           if (filtrableList == null) {
             if (notFiltrableList == null) {
               this.filtrable = new AttributeRoutingPolicy(null, null);
             } else {
               this.filtrable = new AttributeRoutingPolicy(null, (String[])notFiltrableList.toArray(STRING_ARRAY));
             }
           } else {
             this.filtrable = new AttributeRoutingPolicy((String[])filtrableList.toArray(STRING_ARRAY), null);
           }
         }

       this.sharedEntries   = sharedEntriesBool;

       this.bind            = bindBool;

       // A fresh empty JoinRules replaces null, so theJoinRules is never null after a commit.
       this.theJoinRules       = locJoinRules;
       if (this.theJoinRules == null) {
         this.theJoinRules = new JoinRules(this.distributionServer);
       }

       this.routable           = routableBool;
       this.readOnly        = readO;
       this.enabled         = newEnabled;

    
        // DN.commatize prepares the suffix form that renameDN and the unmap methods use with
        // endsWith.
        this.commaViewBaseDN = DN.commatize(this.normalizedViewBaseDN);

           this.commaInternalBaseDN = DN.commatize(this.normalizedInternalBaseDN);

   
       
        // Recomputed from the committed arrays each time, so stale entries never remain.
        this.commaViewAlternateSearchBases = null;

        if (this.normalizedViewAlternateSearchBases!= null) {
          this.commaViewAlternateSearchBases = new String[this.normalizedViewAlternateSearchBases.length];

          for (int i = 0; i<this.normalizedViewAlternateSearchBases.length; i++) {
            this.commaViewAlternateSearchBases[i]=DN.commatize(this.normalizedViewAlternateSearchBases[i]);	
      	 	
          }
        }

        this.commaViewExclusionBases = null;

        if (this.normalizedViewExclusionBases!= null) {
          this.commaViewExclusionBases = new String[this.normalizedViewExclusionBases.length];

          for (int i = 0; i< this.normalizedViewExclusionBases.length; i++) {
            this.commaViewExclusionBases[i]=DN.commatize(this.normalizedViewExclusionBases[i]);
           
          }
        }

        // Extracts type and value of each base's first RDN by splitting at the first '=' and ','.
        // For "o=example" (no comma) the value is everything after '=': "example".
        if (this.normalizedInternalBaseDN != null) {
        int idx1 = this.normalizedViewBaseDN.indexOf("=");
        int idx2 = this.normalizedInternalBaseDN.indexOf("=");

        if (idx1>0 && idx2>0) {
          this.viewNamingAttr = this.normalizedViewBaseDN.substring(0, idx1);
          this.internalNamingAttr = this.normalizedInternalBaseDN.substring(0, idx2);

          int idx3 = this.normalizedViewBaseDN.indexOf(",");
          int idx4 = this.normalizedInternalBaseDN.indexOf(",");

          if (idx3 >= 0) {
            this.viewNamingValue = normalizedViewBaseDN.substring(idx1+1, idx3);
          } else {
            this.viewNamingValue = normalizedViewBaseDN.substring(idx1+1);
          }

          if (idx4 >= 0) {
            this.internalNamingValue = normalizedInternalBaseDN.substring(idx2+1, idx4);
          } else {
            this.internalNamingValue = normalizedInternalBaseDN.substring(idx2+1);
          }

          // When the two naming types differ, and the client did not already map the view naming
          // type, a view-to-backend pair is appended to the SearchBase arrays only. Thus
          // ["mail"]/["email"] become ["mail","o"]/["email","dc"], and only operations on the base
          // entry rename that type.
          if (this.viewNamingAttr != null && this.internalNamingAttr != null &&
                  !this.viewNamingAttr.equals(this.internalNamingAttr)) {
            boolean found = false;

            for (int i=0; this.theClientAttributes!= null && i < this.theClientAttributes.length; i++) {
              if (this.theClientAttributes[i].equals(this.viewNamingAttr)) {
                found = true;
                break;
              }
            }

            if (!found) {
              if (this.theClientAttributes != null) {
                this.theServerAttributesSearchBase = new String[this.theClientAttributes.length+1];
                // The server array has the same length as the client array, so copying it into an
                // array one longer leaves exactly the last slot for the naming pair.
                System.arraycopy(this.theServerAttributes, 0, this.theServerAttributesSearchBase, 0, this.theServerAttributes.length);
                this.theServerAttributesSearchBase[this.theServerAttributes.length] = this.internalNamingAttr;

                this.theClientAttributesSearchBase = new String[this.theClientAttributes.length+1];
                System.arraycopy(this.theClientAttributes, 0, this.theClientAttributesSearchBase, 0, this.theClientAttributes.length);
                this.theClientAttributesSearchBase[this.theClientAttributes.length] = this.viewNamingAttr;
              }
              else {
                this.theServerAttributesSearchBase = new String[1];
                this.theServerAttributesSearchBase[0] = this.internalNamingAttr;
                this.theClientAttributesSearchBase = new String[1];
                this.theClientAttributesSearchBase[0] = this.viewNamingAttr;
              }
            }
          }
        }
      } else {  // normalizedInternalBase = normalizedViewBase
        // A null backend base falls back to the view base, which makes the renaming code treat
        // both as equal.
        this.normalizedInternalBaseDN=this.normalizedViewBaseDN;
      }

      // The first configuration takes a non-null algorithm name directly; a null one leaves the
      // field as it was.
      if (this.objectState==0) {        
    if (distributionAlgorithm!=null) {
          if (
        (distributionAlgorithm!=null) &&   
        (!distributionAlgorithm.equals(this.distributionAlgorithm))
          )
        this.distributionAlgorithm=distributionAlgorithm;
          }	

      }

      else {

    // On reconfiguration, any change of algorithm name, including removal, is only registered as a
    // static change; the field keeps the old name.
    if (
        ((distributionAlgorithm!=null) &&   
         (!distributionAlgorithm.equals(this.distributionAlgorithm)))
        ||
        ((distributionAlgorithm==null) &&   
         (this.distributionAlgorithm!=null))

        ) 
      {
          this.configEntry.registerStaticChanges(ATTR_ALGORITHM);
          }
      }
      // Check if the data view has to map requests and entries

      this.attributeToIgnore = attributesToIgnore;
      // The pattern lists are installed before isMapped and isAddMapped are derived from them.
      this.attributeToAdd = attributesToAdd;
      this.objectclassToMap = objectclassToMap;
      this.objectclassToIgnore = objectclassToIgnore;

      // The view counts as unmapped only when both bases are equal, there is no attribute mapping
      // and there is no objectclass mapping; unprefixed attribute rules force mapping on below.
      if ((this.normalizedViewBaseDN == null ? this.normalizedInternalBaseDN == null : this.normalizedViewBaseDN.equals(this.normalizedInternalBaseDN)) &&
          (this.theServerAttributes == null) &&
          (this.objectclassToMap == null)) {
        this.isMapped = false;
      } else {
        this.isMapped = true;
      }

      if ((this.attributeRules != null) && this.attributeRules.hasUnprefixedRules()) {
        this.isMapped = true;
      }

      // Add requests also need mapping for attributes to add or ignore and objectclasses to
      // ignore, which do not affect other operations.
      if (this.isMapped ||
          (this.attributeToAdd != null) ||
          (this.attributeToIgnore != null) || 
          (this.objectclassToIgnore != null)) {
        this.isAddMapped = true;
      }



      // Without an external schema, the fully normalized forms reuse the schema-less normalized
      // strings; with one, each DN is normalized again against that schema.
      if (this.distributionServer.externalLDAPSchema==null)
    	  {

    	  this.fullyNormalizedViewBaseDN=this.normalizedViewBaseDN;
    	  
    	  this.commaFullyNormalizedViewBaseDN=this.commaViewBaseDN;

    	  this.fullyNormalizedViewAlternateSearchBases=this.normalizedViewAlternateSearchBases;
    	  this.fullyNormalizedViewExclusionBases=this.normalizedViewExclusionBases;
    	  this.commaFullyNormalizedViewExclusionBases=this.commaViewExclusionBases;
    	  this.commaFullyNormalizedViewAlternateSearchBases=this.commaViewAlternateSearchBases;


    	  this.fullyNormalizedInternalBaseDN=this.normalizedInternalBaseDN;

    	  // The comma form of the backend base is derived here so the suffix tests in renameDN and
    	  // unmapSearchEntry can use it.
    	  this.commaFullyNormalizedInternalBaseDN=DN.commatize(this.fullyNormalizedInternalBaseDN);
    	  }
      
      else   // We must normalize the DNs
      	 {
           
	  
          this.fullyNormalizedViewBaseDN=
      		DN.normalize(
      			     this.normalizedViewBaseDN, 
      			     this.distributionServer.externalLDAPSchema, 
      			     false);
	
		  this.fullyNormalizedInternalBaseDN=
			  DN.normalize(
				       this.normalizedInternalBaseDN, 
				       this.distributionServer.externalLDAPSchema, 
				       false );

		  this.commaFullyNormalizedInternalBaseDN=
			  DN.commatize(
				       this.fullyNormalizedInternalBaseDN);

		  this.commaFullyNormalizedViewBaseDN=
			  DN.commatize(
				       this.fullyNormalizedViewBaseDN);

		 this.fullyNormalizedViewAlternateSearchBases=null;
		  this.fullyNormalizedViewExclusionBases=null;
		   this.commaFullyNormalizedViewExclusionBases=null;
		   this.commaFullyNormalizedViewAlternateSearchBases=null;
		   

		  if (this.normalizedViewAlternateSearchBases!=null)
		  {
		  this.fullyNormalizedViewAlternateSearchBases=
		  		new String[this.normalizedViewAlternateSearchBases.length];
		  this.commaFullyNormalizedViewAlternateSearchBases=
		  		new String[this.normalizedViewAlternateSearchBases.length];
		  for (int i=0;i<this.normalizedViewAlternateSearchBases.length;i++)
		  		{
		  		this.fullyNormalizedViewAlternateSearchBases[i]=
		  				DN.normalize(
		  						this.normalizedViewAlternateSearchBases[i],
		  						 this.distributionServer.externalLDAPSchema, false);
		  		this.commaFullyNormalizedViewAlternateSearchBases[i]=
		  				DN.commatize(
		  						this.fullyNormalizedViewAlternateSearchBases[i]);	
		  		}
	    	  }


	      
		  if (this.normalizedViewExclusionBases!=null)
		  { 
		  this.fullyNormalizedViewExclusionBases=
		  		new String[this.normalizedViewExclusionBases.length];
		  this.commaFullyNormalizedViewExclusionBases=
		  		new String[this.normalizedViewExclusionBases.length];
		  for (int i=0;i<this.normalizedViewExclusionBases.length;i++)
		  		{
		  		this.fullyNormalizedViewExclusionBases[i]=
		  				DN.normalize(
						 this.normalizedViewExclusionBases[i],
		  						 this.distributionServer.externalLDAPSchema, false);
		  		this.commaFullyNormalizedViewExclusionBases[i]=
		  				DN.commatize(
						 this.fullyNormalizedViewExclusionBases[i]);	
		  		}

	     
	     	}
      	 
      	 }
	  	
	     
        
      // Marked configured before the trees are refreshed, so the refresh sees this view as
      // initialized.
      this.objectState=1;
      if (recreateAllDistributionTree)
          { 
          // A routability change builds a complete new tree from all views and swaps it in place
          // of the current one.
          DistributionTree distributionTreeCopy= new DistributionTree(this.distributionServer, "allRefreshed");
          distributionTreeCopy.initFromAll(false);

          this.distributionServer.replaceDistributionTree(this.distributionServer.getDistributionTree(), distributionTreeCopy);
          this.distributionServer.setDistributionTree(distributionTreeCopy); 
          }

      else 
      if (refreshDistributionTrees)
           {
   
           // The base change case refreshes the hierarchy, then the trees for the new and old
           // base; refreshedBases stays null when no old base was recorded.
           this.distributionServer.refreshHierarchy();
           String[] refreshedBases=null; 
   
          if (oldbase!=null)
             { 
             refreshedBases=new String[2]; 
             refreshedBases[0]=normalizedViewBaseDN; 
             refreshedBases[1]=oldbase;
             }

          // In FULL mode, a base change drops the exclusion bases from the entry and clears all
          // four cached forms of them.
          if (this.distributionServer.getDataViewDependencyCheckMode()==Constants.DataViewDependencyCheckMode.FULL) { 
              this.configEntry.removeAttribute(ATTR_VIEW_EXCLUSION_BASE); 
              this.normalizedViewExclusionBases=null;
              this.commaViewExclusionBases=null; 
              this.fullyNormalizedViewExclusionBases=null;
              this.commaFullyNormalizedViewExclusionBases=null;
          }
          this.distributionServer.refreshDistributionTrees(refreshedBases);
           }

      // Called after every committed configuration, whichever refresh branch ran.
      this.distributionServer.refreshRenamingMode();
      
      return;

      }

  /**
   * Walks the linked pattern list recursively, so each node must carry a source and destination
   * pattern and no third.
   */
  private void checkObjectclassMapping(SequenceOfPattern list)
          throws ConfigException {
    String classSrc = list.getFirstPattern();
    String classDst = list.getSecondPattern();
    String thirdPattern = list.getThirdPattern();

    if (classSrc == null || classDst == null || thirdPattern != null) {
      throw new ConfigException("Invalid attribute "+ATTR_OBJECTCLASS_MAPPING+" in config entry "+configEntry.getDN());
    }

    if (list.next != null) {
      checkObjectclassMapping(list.next);
    }
  }

  /**
   * Each node must carry only a first pattern.
   */
  private void checkIgnoreObjectclass(SequenceOfPattern list)
          throws ConfigException {
    String classSrc = list.getFirstPattern();
    String classDst = list.getSecondPattern();
    String thirdPattern = list.getThirdPattern();

    if (classSrc == null || classDst != null || thirdPattern != null) {
      throw new ConfigException("Invalid attribute "+ATTR_IGNORE_OBJECTCLASS+" in config entry "+configEntry.getDN());
    }

    if (list.next != null) {
      checkIgnoreObjectclass(list.next);
    }
  }

  /**
   * Each node must carry all three patterns.
   */
  private void checkAddAttr(SequenceOfPattern list)
          throws ConfigException {
    String cls = list.getFirstPattern();
    String name = list.getSecondPattern();
    String value = list.getThirdPattern();

    if (cls == null || name == null || value == null) {
      throw new ConfigException("Invalid attribute "+ATTR_ADD_ATTR+" in config entry "+configEntry.getDN());
    }

    if (list.next != null) {
      checkAddAttr(list.next);
    }
  }

  /**
   * Each node must carry a first and second pattern and no third.
   */
  private void checkIgnoreAttr(SequenceOfPattern list)
          throws ConfigException {
    String cls = list.getFirstPattern();
    String name = list.getSecondPattern();
    String value = list.getThirdPattern();

    if (cls == null || name == null || value != null) {
      throw new ConfigException("Invalid attribute "+ATTR_IGNORE_ATTR+" in config entry "+configEntry.getDN());
    }

    if (list.next != null) {
      checkIgnoreAttr(list.next);
    }
  }
    // The following functions create and return the operation contexts
    public abstract DataViewOpContext getImportContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    /**
     * Each get*Context returns the subclass's per-operation state; error and childContext are
     * passed in by the caller.
     */
    public abstract DataViewOpContext getSearchContext(ClientOperation clientOperation, boolean reverseBuildOrderNeeded, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getSearchContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getModifyContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getAddContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getBindContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getModifyDNContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getCompareContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    public abstract DataViewOpContext getDeleteContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext);

    /**
     * Default for views without extended operation support; subclasses may override it.
     */
    public DataViewOpContext getExtendedContext(ClientOperation clientOperation, LDAPError error, DataViewOpContext childContext) {
      return null;
    }

    public boolean isMapped() {
      return (this.isMapped);
    }

    /**
     * Does this dataview do renaming or mapping for AddRequest.
     *
     * @param request
     *            The AddRequest protocol op
     * @return true, if this dataview performs mapping on an add request
     */
    public boolean isMapped(final AddRequest request) {
      // Besides general mapping, add requests count as mapped when attributes are added or
      // ignored, or objectclasses are ignored.
      if (this.isMapped) {
        return true;
      }
      if (this.isAddMapped) {
        return true;
      }
      return false;
    }

    /**
     * Does this dataview do renaming or mapping for ModifyRequest
     *
     * @param request
     *            The ModifyRequest protocol op
     * @return true, if this dataview performs mapping on the modify request
     */
    public boolean isMapped(final ModifyRequest request) {
      if (this.isMapped) {
        return true;
      }

      return false;
    }

    /**
     * Does this dataview do renaming or mapping for ModifyDNRequest
     *
     * @param request
     *            The ModifyDNRequest protocol op
     * @return true, if this dataview performs mapping on the modify dn request
     */
    public boolean isMapped(final ModifyDNRequest request) {
      if (this.isMapped) {
        return true;
      }
      return false;
    }

    /**
     * Does this dataview do renaming or mapping for DeleteRequest
     *
     * @param request
     *            The DeleteRequest protocol op
     * @return true, if this dataview performs mapping on the delete request
     */
    public boolean isMapped(final DeleteRequest request) {
      return this.isMapped;
    }

    /**
     * Does this dataview do renaming or mapping for CompareRequest
     *
     * @param request
     *            The CompareRequest protocol op
     * @return true, if this dataview performs mapping on the compare request
     */
    public boolean isMapped(CompareRequest request) {
      if (this.isMapped) {
        return true;
      }

      return false;
    }

    /**
     * Does this dataview do renaming or mapping for SearchRequest
     *
     * @param request
     *            The SearchRequest protocol op
     * @return true, if this dataview performs mapping on the search request
     */
    public boolean isMapped(SearchRequest request) {
      // Search requests are also mapped when the viewable list is explicit or excludes names,
      // because the requested attribute list must then be rewritten.
      if (this.isMapped) {
        return true;
      }

      if (retrievable.isExplicit() || retrievable.hasExcluded()) {
        return true;
      }

      return false;
    }

    /**
     * Does this dataview do renaming or mapping for BindRequest
     *
     * @param request
     *            The BindRequest protocol op
     * @return true, if this dataview performs mapping on the bind request
     */
    public boolean isMapped(BindRequest request) {
      if (this.isMapped) {
        return true;
      }

      return false;
    }

    public boolean isMapped(SearchResultEntry entry)  {
      // Returned entries need unmapping under the same conditions as search requests, so that
      // non-viewable attributes get stripped.
      if (this.isMapped) {
        return true;
      }

      if (retrievable.isExplicit() || retrievable.hasExcluded()) {
        return true;
      }

      return false;
    }

    /**
     * Rewrites proxied authorization identity DNs toward the backend. The Control objects in the
     * caller's array are changed in place, and the array is returned only if at least one changed;
     * null means nothing changed.
     */
    public Control []  mapControls(
      Control []  controls,
      final ProtocolOp op) {
      if (null == controls || 0 == controls.length) {
        return null;
      }

      boolean changed = false;
      ASN1OctetString value = null;
      ASN1Element valueElement = null;
      String authzID = null;

      for (int i = 0; i < controls.length; i++) {
        if (controls[i].getOID().equals("2.16.840.1.113730.3.4.18")) { //proxied auth v2
          value = controls[i].getValue();
          // The control value wraps an octet string, so it is decoded to reach the identity text.
          valueElement = ASN1Element.decode(value.getValueArray());
          authzID  = valueElement.decodeAsOctetString().getStringValue();
          // Only "dn:" identities (in any letter case) are mapped; other identity forms pass
          // unchanged.
          if (authzID.toLowerCase().startsWith("dn:")) {
            // The "dn:" prefix is cut and the rest trimmed and normalized with the view schema;
            // mustBeInScope true means a DN outside the view yields null and leaves the control
            // untouched.
            String mappedDN = mapDN(
              DN.normalize(authzID.substring(3).trim(), this.viewSchema, false),
              true, true, op);
            if (mappedDN != null) {
              controls[i].setValue(ProxiedAuthControl.encodeControlValue(
                        mappedDN,ProxiedAuthControl.V2));
              changed = true;
            }
          }
        } else if (controls[i].getOID().equals("2.16.840.1.113730.3.4.12")) { //proxied auth v1
          // The v1 value is a bare DN with no prefix, so it is mapped directly.
          valueElement = ASN1Element.decode(controls[i].getValue().getValueArray());
          authzID = valueElement.decodeAsOctetString().getStringValue();
          String mappedDN =
            mapDN(
              DN.normalize(authzID, this.viewSchema, false), true, true, op);
          if (mappedDN != null) {
            controls[i].setValue(
              ProxiedAuthControl.encodeControlValue(mappedDN, ProxiedAuthControl.V1));
            changed = true;
          }
        }
      }

      if (changed) {
        return controls;
      }
      else {
        return null;
      }
    }

    /**
     * For each control with this OID whose value decodes to a sequence of at least two elements,
     * the second element is taken as a backend DN and mapped back. Only the first such control is
     * rewritten, and the array is returned at once; otherwise null.
     */
    public Control [] unmapControls(final  Control [] controls, final ProtocolOp op)  {
      if (controls==null) return null;

      String previousDN = null;
      String transformedDN = null;
      ASN1OctetString value = null;
      ASN1Element [] seq = null;

      for (int i=0; i< controls.length; i++) {
        //ensure the format is what we expect
        if (controls[i].getOID().equals("2.16.840.1.113730.3.4.7")) {
          value = controls[i].getValue();
          if (value != null ) {
            seq = value.getSequenceElements();
            if (seq != null && seq.length > 1) {
              previousDN = seq[1].getStringValue();
              transformedDN = mapDN(DN.normalize(previousDN, this.internalSchema, false),
                                    false,true, op);
              if (transformedDN != null) {
                seq[1].setValue(transformedDN.getBytes());
                //update with the reencoded Value
                controls[i].setValue(new ASN1OctetString(new ASN1Sequence(seq)));

                return controls;
              }
            }
          }
        }
      }
      return null;
    }

    /**
     * These overloads all delegate to mapDN_deprecated, filling the missing buffer or operation
     * with null.
     */
    public String mapDN(String theBase, boolean toServer, boolean mustBeInScope, String dataViewPath) {
      return mapDN_deprecated(theBase, toServer, mustBeInScope, dataViewPath, null, null);
    }

    public String mapDN(String theBase, boolean toServer, boolean mustBeInScope, StringBuffer buffer) {
      return mapDN_deprecated(theBase, toServer, mustBeInScope, null, buffer, null);
    }

    public String mapDN(String theBase, boolean toServer, boolean mustBeInScope) {
      return mapDN_deprecated(theBase, toServer, mustBeInScope, null, null, null);
    }

    public String mapDN(String theBase, boolean toServer, boolean mustBeInScope,  final ProtocolOp op) {
      return mapDN_deprecated(theBase, toServer, mustBeInScope, null, null, op);
    }

    public String mapDN(String theBase, boolean toServer, boolean mustBeInScope,  StringBuffer buffer,   final ProtocolOp op) {
      return mapDN_deprecated(theBase, toServer, mustBeInScope, null, buffer, op);
    }

    /**
     * Maps a normalized DN in three stages: suffix renaming via applyDNRenaming, attribute type
     * mapping, then attribute rules when "dn" is virtual for the transform model chosen from the
     * operation. View "o=example" with backend "dc=example,dc=com" turns "cn=a,o=example" into
     * "cn=a,dc=example,dc=com" toward the server.
     */
    public String mapDN_deprecated(String theBase, boolean toServer, boolean mustBeInScope, String dataViewPath, StringBuffer buffer, final ProtocolOp request) {
      if ((theBase == null) || (theBase.length() == 0)) {
        return null;
      }

      String theNewBase = applyDNRenaming(theBase, toServer, mustBeInScope, request);

      // Attribute mapping runs on the renamed DN when renaming succeeded, else on the input; a
      // null from mapping keeps the renamed value.
      if (theNewBase == null) {
        theNewBase = applyDNAttributeMapping(theBase, toServer);
      } else {
        String  theNewBase2 = applyDNAttributeMapping(theNewBase, toServer);
        if (theNewBase2 != null) {
          theNewBase = theNewBase2;
        }
      }

      if (this.attributeRules != null) {

        AttributeRule.TransformModel trx = null;

        // Search requests and entries try MAPPING then VIRTUAL; adds and modifies try MAPPING then
        // STORE_AND_FORGET; every other operation only MAPPING.
        if (request instanceof SearchResultEntry || request instanceof SearchRequest) {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
                trx = AttributeRule.TransformModel.MAPPING;
        }   else if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.VIRTUAL, true)) {
                trx = AttributeRule.TransformModel.VIRTUAL;
        }
        } else if (request instanceof AddRequest) {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
                trx = AttributeRule.TransformModel.MAPPING;
        } else if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.STORE_AND_FORGET, true)) {
                trx = AttributeRule.TransformModel.STORE_AND_FORGET;
        }
        } else if (request instanceof ModifyRequest) {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
                trx = AttributeRule.TransformModel.MAPPING;
        } else if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.STORE_AND_FORGET, true)) {
                trx = AttributeRule.TransformModel.STORE_AND_FORGET;
        }
        } else {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
                trx = AttributeRule.TransformModel.MAPPING;
        }
        }

        if (trx != null) {
          VariableContext ctx = new VariableContext(request);

          // A buffer is created when the caller passed none; a caller without a buffer does not
          // see what the rules write into it.
          if (buffer == null) {
            buffer = new StringBuffer();
          }

          // Kept so that a null answer from the rules falls back to the result of the earlier
          // stages.
          String theNewBaseCopy = theNewBase;

          if (theNewBase == null) {
            theNewBase = this.attributeRules.getAdjustedRequestDn(
              this, ctx, theBase, toServer, buffer, trx);
          } else {
            theNewBase = this.attributeRules.getAdjustedRequestDn(
              this, ctx, theNewBase, toServer, buffer, trx);
          }

          if (theNewBase == null) {
            theNewBase = theNewBaseCopy;
          }
        }
      }

      // Comparison ignores case, so a change of letter case only is reported as null, meaning "no
      // mapping".
      if ((theNewBase!= null) && !theNewBase.equalsIgnoreCase(theBase)) {
        return theNewBase;
      } else {
        return null;
      }
    }

    /**
     * Same three stages as mapDN_deprecated, but the first stage is renameDN, and only search
     * entries and adds get a second transform model.
     */
    public String mapDN(String theBase, boolean toServer, boolean mustBeInScope, String dataViewPath, StringBuffer buffer, final ProtocolOp request) {
      if ((theBase == null) || (theBase.length() == 0)) {
        return null;
      }

      String theNewBase = renameDN(theBase, toServer, mustBeInScope);

      if (theNewBase == null) {
        theNewBase = applyDNAttributeMapping(theBase, toServer);
      } else {
        String  theNewBase2 = applyDNAttributeMapping(theNewBase, toServer);
        if (theNewBase2 != null) {
          theNewBase = theNewBase2;
        }
      }

      if (this.attributeRules != null) {

        AttributeRule.TransformModel trx = null;

        if (request instanceof SearchResultEntry) {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
            trx = AttributeRule.TransformModel.MAPPING;
          } else if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.VIRTUAL, true)) {
            trx = AttributeRule.TransformModel.VIRTUAL;
          }
        } else if (request instanceof AddRequest) {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
            trx = AttributeRule.TransformModel.MAPPING;
          } else if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.STORE_AND_FORGET, true)) {
            trx = AttributeRule.TransformModel.STORE_AND_FORGET;
          }
        } else {
          if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, true)) {
            trx = AttributeRule.TransformModel.MAPPING;
          }
        }

        if (trx != null) {
          VariableContext ctx = new VariableContext(request);

          if (buffer == null) {
            buffer = new StringBuffer();
          }

          String theNewBaseCopy = theNewBase;

          if (theNewBase == null) {
            theNewBase = this.attributeRules.getAdjustedRequestDn(
              this, ctx, theBase, toServer, buffer, trx);
          } else {
            theNewBase = this.attributeRules.getAdjustedRequestDn(
              this, ctx, theNewBase, toServer, buffer, trx);
          }

          if (theNewBase == null) {
            theNewBase = theNewBaseCopy;
          }
        }
      }

      if ((theNewBase!= null) && !theNewBase.equalsIgnoreCase(theBase)) {
        return theNewBase;
      } else {
        return null;
      }
    }

    /**
     * True when any RDN type of ndn equals, ignoring case, a server-side mapped attribute whose
     * option is true. With mapping "cn#commonName", "commonname=x,o=y" gives true, and false if
     * the option was "dn=false".
     */
    public boolean containsServerAttributes(String ndn) {
      if ((ndn == null) || (ndn.length() == 0)) {
        return false;
      }

      if (this.theServerAttributes != null) {
        String [][] theDNComponents = DN.explode(ndn);
        if (theDNComponents == null)
          return false;

        for (int i = 0; i < theDNComponents.length; i++) {
          for (int j = 0; j < this.theServerAttributes.length; j++) {
            if (theDNComponents[i][0].equalsIgnoreCase(this.theServerAttributes[j])
                && this.theOptionsAttributes[j].booleanValue() == true)
              return (true);
          }
        }

        return (false);
      }
      else return (false);   
    }

    /**
     * Computes if the base DN must be renamed and then 
     * renames it if necessary
     */
    private String applyDNRenaming(String theBase, boolean toServer, boolean mustBeInScope, final ProtocolOp request) {
      // Toward the server the DN is matched against the view base: the base itself becomes the
      // backend base, a DN under it has its suffix swapped, and a DN the view base ends with
      // becomes the backend base. From the server the backend base is matched in the same way.
      // Unmatched input returns null whether or not mustBeInScope is set.
      String theNewBase = null;
      boolean    renamed = false;

      // theBase must already be fully normalized, because matching is plain string equality and
      // endsWith.
      if (toServer) {
        // renamed= normalized view base

        if (theBase.equals(this.fullyNormalizedViewBaseDN)) {
          if (!this.fullyNormalizedViewBaseDN.equals(this.fullyNormalizedInternalBaseDN)) {
            // The data View IBD has not the same value as the VBD
            // So we need to update the suffix of the base DN

            theNewBase = this.fullyNormalizedInternalBaseDN;
            renamed = true;
          }
        } else if (theBase.endsWith(this.commaFullyNormalizedViewBaseDN)) {
          // A backend base of "" has no suffix to swap, so DNs under the view base pass unchanged.
          if ((!this.fullyNormalizedInternalBaseDN.equals(this.fullyNormalizedViewBaseDN))&&(!this.fullyNormalizedInternalBaseDN.equals(""))) {
            // The data View IBD has not the same value as the VBD
            // So we need to update the suffix of the base DN
            // The renaming is necessary when the internal base dn
            // is NOT ""

            String theRest = theBase.substring(0, theBase.lastIndexOf(this.commaFullyNormalizedViewBaseDN));

            // "cn=a,o=example" loses ",o=example" and gets ",dc=example,dc=com", giving
            // "cn=a,dc=example,dc=com".
            theNewBase = theRest + DN.commatize(this.fullyNormalizedInternalBaseDN);
            renamed = true;
          }
        } else {  
          if (this.fullyNormalizedViewBaseDN.endsWith(theBase)) {
            if (!this.fullyNormalizedInternalBaseDN.equals("")) {
              theNewBase = this.fullyNormalizedInternalBaseDN;
              // The passed request is changed in place when it is a one-level search, so the
              // caller's SearchRequest leaves here with base scope.
              renamed = true;
              // a single level search above the view base becomes a base search
              if ((request instanceof SearchRequest)&&(((SearchRequest)request).getSearchScope()==SearchRequest.SCOPE_ONELEVEL)) { 
              ((SearchRequest)request).setSearchScope(SearchRequest.SCOPE_BASE);
              }

            }
          }
          else {
            // the DN is not in the view

            if (mustBeInScope) return(null);
          }

        }
      } else { // from server
        // The backend base maps to the view base even when the two are equal; mapDN then drops the
        // unchanged result through its equality test.
        if (theBase.equals(this.fullyNormalizedInternalBaseDN)) {
          // renamed = base dn of the view
          if (!theBase.equals("")) {
            if (!this.fullyNormalizedViewBaseDN.equals(this.fullyNormalizedInternalBaseDN)) {
              renamed = true;
            }
            theNewBase = this.fullyNormalizedViewBaseDN;
          } else {
            // The base DN is already "". No need to translate
          }
        } else if (theBase.endsWith(
          this.commaFullyNormalizedInternalBaseDN)) {
          // "cn=a,dc=example,dc=com" keeps "cn=a" and gets ",o=example".
          if (!this.commaFullyNormalizedInternalBaseDN.equals("")) {
            // We compute the prefix to keep and add it to the view base DN

            String theRest = theBase.substring(0, theBase.lastIndexOf(this.commaFullyNormalizedInternalBaseDN));
            theNewBase = theRest + DN.commatize(this.fullyNormalizedViewBaseDN);

            renamed = true;
          }
        } else {
          // cannot handle......
          if (mustBeInScope) return(null);
        }
      }
      return (theNewBase);
    }


    /**
     * Differs from applyDNRenaming toward the server: every DN that DN.isAncestor accepts relative
     * to the view base maps to the backend base, and no search scope is changed.
     */
    private String renameDN(String theBase, boolean toServer, boolean mustBeInScope) {
      String theNewBase = null;
      boolean    renamed = false;

      if (toServer) {
        // renamed= normalized view base

        if (DN.isAncestor(theBase, this.fullyNormalizedViewBaseDN)) {
          if (!this.fullyNormalizedViewBaseDN.equals(this.fullyNormalizedInternalBaseDN)) {
            renamed = true;
          }

          // A backend base of "" leaves theNewBase null, so such a DN is not rewritten.
          if (!this.fullyNormalizedInternalBaseDN.equals("")) {
            theNewBase = this.fullyNormalizedInternalBaseDN;
          }
        } else if (theBase.endsWith(this.commaFullyNormalizedViewBaseDN)) {
          if ((!this.fullyNormalizedInternalBaseDN.equals(this.fullyNormalizedViewBaseDN))&&(!this.fullyNormalizedInternalBaseDN.equals(""))) {
            // The data View IBD has not the same value as the VBD
            // So we need to update the suffix of the base DN
            // The renaming is necessary when the internal base dn
            // is NOT ""

            String theRest = theBase.substring(0, theBase.lastIndexOf(this.commaFullyNormalizedViewBaseDN));

            theNewBase = theRest + DN.commatize(this.fullyNormalizedInternalBaseDN);
            renamed = true;
          }
        } else {  
          // the DN is not in the view

          if (mustBeInScope) return(null);

        }
      } else { // from server
        if (theBase.equals(this.fullyNormalizedInternalBaseDN)) {
          // renamed = base dn of the view
          if (!theBase.equals("")) {
            if (!this.fullyNormalizedViewBaseDN.equals(this.fullyNormalizedInternalBaseDN)) {
              renamed = true;
            }
            theNewBase = this.fullyNormalizedViewBaseDN;

          } else {
            // The base DN is already "". No need to translate
          }

        } else if (theBase.endsWith(this.commaFullyNormalizedInternalBaseDN)) {
          if (!this.commaFullyNormalizedInternalBaseDN.equals("")) {
            // We compute the prefix to keep and add it to the view base DN

            String theRest = theBase.substring(0, theBase.lastIndexOf(this.commaFullyNormalizedInternalBaseDN));
            theNewBase = theRest + DN.commatize(this.fullyNormalizedViewBaseDN);

            renamed = true;
          }

        } else {
          // cannot handle......
          if (mustBeInScope) return(null);

        }
      }
      return (theNewBase);
    }

    /**
     * Explodes the DN into components (type, value, separator) and renames each type found in the
     * mapping whose option is true. The DN is rebuilt only if something was renamed, else null.
     * Toward the server, with "mail#email", "mail=x,o=example" becomes "email=x,o=example".
     */
    private  String applyDNAttributeMapping(String theBase, boolean toServer) {
      String[] theClientList=this.theClientAttributes;
      String[] theServerList=this.theServerAttributes;

      boolean    renamed = false;

      if ((theClientList != null) && (theServerList != null)) {
        String [][] theDNComponents = DN.explode(theBase);
        // A DN that cannot be exploded is reported as unmapped.
        if (theDNComponents == null)
          return (null);

        if (toServer) {
          for (int i = 0; i < theDNComponents.length; i++) {
            for (int j = 0; j < theClientList.length; j++) {
              if (theDNComponents[i][0].equalsIgnoreCase(theClientList[j])
                  && this.theOptionsAttributes[j].booleanValue() == true) {
                theDNComponents[i][0] = theServerList[j];
                renamed = true;
              }
            }
          }
        }
        else {
           for (int i = 0; i < theDNComponents.length; i++) {
             for (int j = 0; j < theServerList.length; j++) {
               if (theDNComponents[i][0].equalsIgnoreCase(theServerList[j]) && this.theOptionsAttributes[j].booleanValue() == true) {
                 theDNComponents[i][0] = theClientList[j];
                 renamed = true;                
               }
             }
           }           
        }      
      
        if (renamed) {
          String theNewDN = "";

          for (int i = 0; i < theDNComponents.length; i++) {
            // Components are joined as type=value, with each component's own separator inserted
            // between them and none after the last.
            theNewDN = theNewDN + theDNComponents[i][0]+"="+theDNComponents[i][1];

            if (i<theDNComponents.length-1)
              theNewDN = theNewDN.concat(theDNComponents[i][2]);
          }
          return (theNewDN);
        }
      }
      else {
        return (null);  
      }

      return (null);
    }

    // Mapping Methods

    public LDAPMessage mapCompareRequest(LDAPMessage resquestMessage, StringBuffer errorbuffer) {
      // Attribute rules run first, then the entry DN is mapped, then the compared attribute name
      // and a DN-valued assertion. The message is flagged modified when anything changed.
      CompareRequest theRequest = resquestMessage.getCompareRequest();
      boolean changed = false;
      // attributeRules is never null after a committed configuration, so only emptiness is tested;
      // a message in errorbuffer returns the request unmapped.
      if (!this.attributeRules.isEmpty()) {
        VariableContext ctx = new VariableContext(theRequest);
        if (this.attributeRules.adjustCompareRequest(
              ctx, theRequest, this, errorbuffer, false)) 
          changed = true;

        if (errorbuffer.length() != 0) {
          return(resquestMessage);
        }
      }
      String base = theRequest.getFullyNormalizedDN();
      String newBase = mapDN(base, true, false, theRequest);
      if (newBase!=null)  {
        theRequest.setEntryDN(newBase);
        changed = true;
      }
      String  attrEgal = theRequest.getAttributeName();
      String[] clientAttrs = this.theClientAttributes;
      String[] serverAttrs = this.theServerAttributes;
      // Comparing on the view base entry itself uses the base-level arrays, which may include the
      // naming attribute pair.
      if (this.fullyNormalizedViewBaseDN.equals(base)) {
        clientAttrs = this.theClientAttributesSearchBase;
        serverAttrs = this.theServerAttributesSearchBase;
      }
     
      if (clientAttrs != null) {
         for (int j=0;j< clientAttrs.length;j++) {
           // Only the first matching client name is used, and the server name at the same index
           // replaces it.
           if (attrEgal.equalsIgnoreCase(clientAttrs[j])) {
             theRequest.setAttributeName(serverAttrs[j]);
             changed=true;
             break;
           }
         }//end for
      }
      // Matched against the attribute name as received, before the rename above changed the
      // request.
      if (this.theServerDNSyntaxAttributes!=null) {
          for (int j=0; j< this.theServerDNSyntaxAttributes.length; j++) {
              if (this.theServerDNSyntaxAttributes[j].equalsIgnoreCase(attrEgal)) {
                  // The assertion value is normalized without schema; a value that is not a DN
                  // ends the scan, and mustBeInScope true leaves out-of-view DNs unchanged.
                  String normalizedValue = DN.normalize(theRequest.getAssertionValue().stringValue());
                  if (normalizedValue == null) {
                      break;
                  }
                  String theNewBase2 = mapDN(normalizedValue, true, true);
                  if (theNewBase2 != null)  {
                      theRequest.setAssertionValue(new ASN1OctetString(theNewBase2));
                      changed = true;
                      break;
                  }
              }
          }
      }
      // A non-null array means at least one proxied authorization control was rewritten.
      Control [] controls = mapControls(resquestMessage.getControls(), theRequest);
      if (controls!=null) {
        resquestMessage.setControls(controls);  
        resquestMessage.indicateProtocolOpModified();
      }
      if (changed) 
        resquestMessage.indicateProtocolOpModified();
      return(resquestMessage);
    }

    public LDAPMessage mapDeleteRequest(LDAPMessage resquest, StringBuffer errorbuffer) {
      // get the base DN in the delete request and rename

      String base = resquest.getDeleteRequest().getFullyNormalizedDN();
      // mustBeInScope false lets DNs outside the view pass unchanged instead of failing.
      String newBase = mapDN(base, true, false, resquest.getDeleteRequest());
      if (newBase != null) {
        resquest.indicateProtocolOpModified();
        resquest.getDeleteRequest().setEntryDN(newBase);
      }
      Control [] controls = mapControls(resquest.getControls(), resquest.getDeleteRequest());
      if (controls!=null) {
        resquest.setControls(controls);  
        resquest.indicateProtocolOpModified();
      }
      return(resquest);
    }

    public LDAPMessage mapModifyDNRequest(LDAPMessage resquest, StringBuffer errorbuffer) {
      // Maps the entry DN, the new RDN and the new superior each on its own; the message is
      // flagged modified for each part that changed.
      ModifyDNRequest theRequest=resquest.getModifyDNRequest();

      String base = theRequest.getEntryDN();
      // Normalized with the view schema first; if normalization fails the entry DN is left as
      // sent.
      base = DN.normalize(base, viewSchema, false);
      if (base!=null) {
         String newBase = mapDN(base, true, false, theRequest);
         if (newBase!= null)  {
           theRequest.setEntryDN(newBase);
           resquest.indicateProtocolOpModified();
         }
      }
      String newRDN=theRequest.getNewRDN();
      if (newRDN!=null) {
          // The new RDN alone is never under the view base, so in practice only attribute mapping
          // or rules can change it.
          String newR = mapDN(newRDN,true,false);
          if (newR!=null) {
             theRequest.setNewRDN(newR);
             resquest.indicateProtocolOpModified();
          }
      }
      String newSuperior=theRequest.getNewSuperior();
      if (newSuperior!=null) {
         // mustBeInScope true: a new superior outside the view is left unchanged.
         String newSup = mapDN(DN.normalize(newSuperior, viewSchema, false),true,true);
         if (newSup!=null) {
           theRequest.setNewSuperior(newSup);
           resquest.indicateProtocolOpModified();
         }
      }
      Control [] controls = mapControls(resquest.getControls(), theRequest);
      if (controls!=null) {
        resquest.setControls(controls);
        resquest.indicateProtocolOpModified();
      }
      return(resquest); 
    }

    public LDAPMessage mapAddRequest(LDAPMessage resquest, StringBuffer errorbuffer) {
      // Applies attribute rules, DN renaming, attribute ignoring, client-to-backend renaming,
      // DN-valued attribute mapping, controls, then attribute additions and objectclass handling,
      // in that order. Returns null with a message in errorbuffer when the client used a backend
      // attribute name.
      boolean modif = false;
      boolean renamed=false;
      boolean renameValue = false;
      AddRequest theRequest=resquest.getAddRequest();

      if (!this.attributeRules.isEmpty()) {
        VariableContext ctx = new VariableContext(theRequest);
        // The return value is not examined; any run that leaves errorbuffer empty marks the
        // request modified.
        this.attributeRules.adjustAddRequest(ctx, theRequest, this, errorbuffer, false);

        if (errorbuffer.length() != 0) {
          return(resquest);
        }
        else modif = true;
      }

      String  base = theRequest.getFullyNormalizedDN();
      String[] clientAttrs = this.theClientAttributes;
      String[] serverAttrs = this.theServerAttributes;
      // mustBeInScope false, so an added DN outside the view keeps its name.
      String newBase=mapDN(base, true,false, theRequest);

       if (newBase!=null)  {
         renamed=true;
         theRequest.setNormalizedDN(newBase);
         this.useStashedDNInPrimary = false;
         // Adding the view base entry itself switches to the base-level arrays and enables the
         // naming value rewrite below.
         if (base.equals(this.normalizedViewBaseDN)) {
           clientAttrs = this.theClientAttributesSearchBase;
           serverAttrs = this.theServerAttributesSearchBase;
           renameValue = true;
         }
       }

 
           // Runs before the renaming loop, so ignore patterns see attribute names as the client
           // sent them.
           boolean isAttrToIgnore = theRequest.ignoreAttribute(this.attributeToIgnore);

           if (clientAttrs != null ) {
             AttributeList attributeList=theRequest.getAttributeList();
             Attribute[] attrs = attributeList.getAttributes();
             Attribute attr;

             for (int j = 0; j < attrs.length; j++) {
               attr = attrs[j];

               // A client may not use a backend name directly: with "mail#email", an add carrying
               // "email" is rejected.
               for (int i = 0; i < serverAttrs.length; i++) {
                 if (attr.getName().equalsIgnoreCase(serverAttrs[i])) {
                   errorbuffer.append(attr.getName()+": no such attribute.");
                   return(null);
                 }
               }  

               for (int i = 0; i < clientAttrs.length; i++) {
                  if (attr.getName().equalsIgnoreCase(clientAttrs[i])) {
                     attr.setName(serverAttrs[i]);
                     modif=true;
                     // For the view base entry, the naming attribute's value is swapped too:
                     // adding "o=example" with backend "dc=example,dc=com" turns o: example into
                     // dc: example.
                     if (renameValue && attr.getName().equalsIgnoreCase(this.internalNamingAttr)) {
                       String[] theValues = attr.getStringValues();
                       for (int k=0; theValues != null && k < theValues.length; k++) {
                         if (theValues[k].equals(this.viewNamingValue)) {
                           theValues[k] = this.internalNamingValue;
                           attr.setValues(theValues);
                           break;
                         }
                       }
                     }
                     break;
                } 
              }
  
           }
      } else if (renameValue) {
        // Reached when no mapping arrays exist but the base entry is added. View "o=a" over
        // backend "o=b" rewrites the o value "a" to "b" without renaming the type.
        AttributeList attributeList=theRequest.getAttributeList();
        Attribute[] attrs = attributeList.getAttributes();
        Attribute attr;

        for (int j = 0; j < attrs.length; j++) {
          attr = attrs[j];

          if (attr.getName().equalsIgnoreCase(this.internalNamingAttr)) {
            String[] theValues = attr.getStringValues();
            for (int k=0; theValues != null && k < theValues.length; k++) {
              if (theValues[k].equals(this.viewNamingValue)) {
                theValues[k] = this.internalNamingValue;
                attr.setValues(theValues);
                break;
              }
            }
            break;
          }
        }
      }

 
    

       String newBase2 = null;

       // DN-valued attributes are normalized with the view schema and mapped with mustBeInScope
       // true, so only values inside the view change.
       if (this.theServerDNSyntaxAttributes!=null) {

           Attribute[] attrs = theRequest.getAttributeList().getAttributes();
           Attribute attr;
           String[] values;

           for (int i=0; attrs != null && i < attrs.length; i++) {
             
             attr = attrs[i];
             for (int j=0; j< this.theServerDNSyntaxAttributes.length; j++) {
               if (attr.getName().equalsIgnoreCase(this.theServerDNSyntaxAttributes[j])) {
                 values = attr.getStringValues();
                 boolean valuemodified = false;
                 for (int k=0; values != null && k< values.length;k++) {
                   String normalizedValue = DN.normalize(values[k], this.viewSchema, false);
                   if (normalizedValue != null) {
                     newBase2 = mapDN(normalizedValue, true, true);
                     if (newBase2 != null) {
                       valuemodified = true;
                       values[k] = newBase2;
                     }
                   }
                 }

                 if (valuemodified) {
                   attr.setValues(values);
                   modif = true;
                 }
               }
             }
           }
       }
       Control [] controls = mapControls(resquest.getControls(), theRequest);

       if (controls!=null) {
         resquest.setControls(controls);
         resquest.indicateProtocolOpModified();
       }

       // addAttribute can raise AttributeUnavailableException; its message goes to errorbuffer,
       // and the request is still returned.
       try {
         boolean modifOPA, modifOPO, modifOPM;

         modifOPA = theRequest.addAttribute(this.attributeToAdd);
         modifOPO = theRequest.ignoreObjectclass(this.objectclassToIgnore);
         modifOPM = theRequest.mapObjectclass(this.objectclassToMap) ;

         // Changes to the attribute list are flagged on the request, while the message is flagged
         // only for renamed attributes or a renamed DN.
         if (modif || isAttrToIgnore || modifOPA || modifOPO || modifOPM) {
           theRequest.indicateAttributeListModified();
         }
         if (modif || renamed) {
           resquest.indicateProtocolOpModified();
         }
       }
       catch (AttributeUnavailableException e) {
         errorbuffer.append(e.getMessage());
       }

      return(resquest);
    }

    public LDAPMessage mapModifyRequest(LDAPMessage resquest, StringBuffer errorbuffer) {
      // Applies attribute rules, DN renaming, objectclass mapping and attribute renaming per
      // modification, then DN-valued values and controls. Returns null with errorbuffer set when a
      // backend name was used, and also returns null when no modifications remain.
      ModifyRequest theRequest = resquest.getModifyRequest();
      boolean modify = false;
      if (!this.attributeRules.isEmpty()) {
        VariableContext ctx = new VariableContext(theRequest);
        if (this.attributeRules.adjustModifyRequest(ctx, theRequest, this, errorbuffer, false)) {
          modify = true;
        }
        if (errorbuffer.length()!=0)
          {
          return(resquest);
          }
      }

      String base = theRequest.getFullyNormalizedDN();
      boolean renamed = false;
      String[] clientAttrs = this.theClientAttributes;
      String[] serverAttrs = this.theServerAttributes;
      // mustBeInScope false, so DNs outside the view pass unchanged.
      String newBase = mapDN(base, true, false, theRequest);
      if (newBase != null) {
        theRequest.setNormalizedDN(newBase);
        renamed = true;
        // A modify of the view base entry uses the base-level arrays. These equal the general
        // arrays unless naming attributes differ.
        if (this.fullyNormalizedViewBaseDN.equals(base)) {
          clientAttrs = this.theClientAttributesSearchBase;
          serverAttrs = this.theServerAttributesSearchBase;
        }
      }
      Modification[] mods = theRequest.getModifications();
      if (clientAttrs != null || this.objectclassToMap != null) {
        for (int j=0; j < mods.length; j++) {
          Attribute attr = mods[j].getAttribute();
          String attr_name = attr.getName();
          if (this.objectclassToMap != null) {
            if (mods[j].isObjectclass()) {
              // The call sits left of the OR so it runs even when modify is already true.
              modify = mods[j].mapObjectclass(this.objectclassToMap) || modify;
            }
          }
          if (clientAttrs != null) {
            for (int i = 0; i < clientAttrs.length; i++) {

              if (attr_name.equalsIgnoreCase(clientAttrs[i])) {
                attr.setName(serverAttrs[i]);
                modify = true;
                mods[j].setAttribute(attr);
                break;
              }
            }

            // attr_name still holds the client-sent name, so a client that wrote a backend name
            // directly is rejected.
            for (int i = 0; i < serverAttrs.length; i++) {
              if(attr_name.equalsIgnoreCase(serverAttrs[i])) {
                errorbuffer.append(attr_name+":No such attribute.");
                return(null);
              }
            }
          }
        }
      }
      String newBase2 = null;
     // Values are normalized with the view schema and mapped only when inside the view.
     if (this.theServerDNSyntaxAttributes!=null) {
         for (int i=0; mods != null && i < mods.length; i++) {
           Attribute attr = mods[i].getAttribute();
           for (int j=0; j< this.theServerDNSyntaxAttributes.length; j++) {
             if (attr.getName().equalsIgnoreCase(this.theServerDNSyntaxAttributes[j])) {
               String[] values = attr.getStringValues();
               boolean valuemodified = false;
               for (int k=0; values != null && k < values.length; k++) {
                 String normalizedValue = DN.normalize(values[k], this.viewSchema, false);
                 if (normalizedValue != null) {
                   newBase2 = this.mapDN(normalizedValue, true, true, theRequest);
                   if (newBase2 != null) {
                     valuemodified = true;
                     values[k] = newBase2;
                   }
                 }
               }
               
               if (valuemodified) {
                 attr.setValues(values);
                 mods[i].setAttribute(attr);
                 modify = true;
               }
             }
           }
         }
     }

      Control [] controls = mapControls(resquest.getControls(), theRequest);

      if (controls!=null) {
        resquest.setControls(controls);
        resquest.indicateProtocolOpModified();
      }

      if (modify) {  
        theRequest.setModifications(mods);
      }

      if (modify || renamed) {
        resquest.indicateProtocolOpModified();
      }

      // Read back from the message because attribute rules may have removed every modification;
      // handleDroppedRequest builds the success reply for such a dropped request.
      mods = resquest.getModifyRequest().getModifications();
      if (mods.length > 0) {
        return resquest;
      } else {
        return null;
      }
    }

    /**
     * A request without a bind DN returns unchanged; the buffer overload lets attribute rule
     * errors surface in errorbuffer, and such an error returns the request unmapped.
     */
    public LDAPMessage mapBindRequest(LDAPMessage resquest, StringBuffer errorbuffer) {
      BindRequest theRequest = resquest.getBindRequest();

      String base=theRequest.getFullyNormalizedBindDN();

      if (base==null) return(resquest);

      String newDN = mapDN(base, true,false,errorbuffer, theRequest);

      if(errorbuffer.length()!=0) {

        return(resquest);
      }

      if (newDN!=null) {
        theRequest.setBindDN(newDN);
        resquest.indicateProtocolOpModified();
      } 
      Control [] controls = mapControls(resquest.getControls(), theRequest);
      if (controls!=null) {
        resquest.setControls(controls);
        resquest.indicateProtocolOpModified();
      }
      return(resquest);
    }

    public LDAPMessage mapSearchRequest(DataViewOpContext context, LDAPMessage resquest, StringBuffer errorbuffer) {
      // Rewrites the requested attribute list, filter, base, attribute names and controls. The
      // context fields set here (genericAttrsToReturn, genericAttrsToConstruct and the eval flags)
      // tell unmapSearchEntry how to filter and build each returned entry.
      SearchRequest theRequest = resquest.getSearchRequest();
      boolean filterChanged = false;

      context.evalAttributeListNeeded=false;
      HashSet<String> attrsToRetrieve = null;
      String[] theAttrs = theRequest.getAttributesToReturn();
      boolean isAttributeToConsiderChanged=false;

      // An explicit list without "*" is rebuilt from scratch; an empty list or one with "*" takes
      // the else branch.
      if ((theAttrs.length > 0 ) && !isWildCardPresent(theAttrs)) {

        // A virtual "dn" needs its physical and virtual dependencies fetched even though the
        // client did not request them.
        if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.ALL, true)) {
            context.genericAttrsToConstruct = new HashSet<String>();
            context.genericAttrsToConstruct.add("dn");
            if (attrsToRetrieve == null) {
               attrsToRetrieve = new HashSet<String>();
            }
            if (this.attributeRules.addPhysicalAttributeDependency("dn", null, attrsToRetrieve)) {
                isAttributeToConsiderChanged = true;
            }

            if (this.attributeRules.addVirtualAttributeDependency("dn", null, context.genericAttrsToConstruct)) {
                isAttributeToConsiderChanged = true;
            }
            if (isAttributeToConsiderChanged) {
                context.evalAttributeListNeeded=true;
            }
        }
        
        // Each requested name is either virtual (its dependencies are added), viewable (added to
        // all three sets) or dropped; all names are lowercased.
        for (int i=0; i< theAttrs.length ; i++) {
          if (this.attributeRules.isVirtualAttribute(
           theAttrs[i], AttributeRule.TransformModel.MAPPING, true) ||
              this.attributeRules.isVirtualAttribute(
           theAttrs[i], AttributeRule.TransformModel.VIRTUAL, true)) {

            context.evalAttributeListNeeded=true;
            if (context.genericAttrsToReturn == null) {
               context.genericAttrsToReturn = new HashSet<String>();
            }
            context.genericAttrsToReturn.add(theAttrs[i].toLowerCase());
            if (context.genericAttrsToConstruct == null) {
               context.genericAttrsToConstruct = new HashSet<String>();
            }
            if (attrsToRetrieve == null) {
               attrsToRetrieve = new HashSet<String>();
            }

            if (this.attributeRules.addPhysicalAttributeDependency(theAttrs[i].toLowerCase(), null, attrsToRetrieve)) {
                isAttributeToConsiderChanged = true;
            }

            if (this.attributeRules.addVirtualAttributeDependency(theAttrs[i].toLowerCase(), null, context.genericAttrsToConstruct)) {
                isAttributeToConsiderChanged = true;
            }
          }
          else if (this.retrievable.isAllowed(theAttrs[i])) {
            if (context.genericAttrsToReturn == null) {
               context.genericAttrsToReturn = new HashSet<String>();
            }
            context.genericAttrsToReturn.add(theAttrs[i].toLowerCase());
            if (context.genericAttrsToConstruct == null) {
               context.genericAttrsToConstruct = new HashSet<String>();
            }
            context.genericAttrsToConstruct.add(theAttrs[i].toLowerCase());
            if (attrsToRetrieve == null) {
               attrsToRetrieve = new HashSet<String>();
            }
            attrsToRetrieve.add(theAttrs[i].toLowerCase());
          }
          else {
            // A non-viewable name is left out of the backend request, and the empty return set
            // ensures unmapSearchEntry filters the result.
            isAttributeToConsiderChanged = true;
            if (context.genericAttrsToReturn == null) {
               context.genericAttrsToReturn = new HashSet<String>();
            }
          }
        }

      } else {
          // With an explicit allow list, "all attributes" becomes exactly the allowed names, plus
          // the dependencies of their virtual ones.
          if (this.retrievable.isExplicit()) {
            String[] allowed= this.retrievable.getAllowedAttributes();
            for (int i=0; i< allowed.length; i++) {
              if (context.genericAttrsToReturn == null) {
                context.genericAttrsToReturn = new HashSet<String>();
              }
              context.genericAttrsToReturn.add(allowed[i].toLowerCase());
              if (this.attributeRules.isVirtualAttribute(
                    allowed[i], AttributeRule.TransformModel.MAPPING, true) ||
                  this.attributeRules.isVirtualAttribute(
                    allowed[i].toLowerCase(), AttributeRule.TransformModel.VIRTUAL, true)) {
                if (context.genericAttrsToConstruct == null) {
                   context.genericAttrsToConstruct = new HashSet<String>();
                }

                if (attrsToRetrieve == null) {
                  attrsToRetrieve = new HashSet<String>();
                }

                if (this.attributeRules.addPhysicalAttributeDependency(allowed[i].toLowerCase(), null, attrsToRetrieve)) {
                    isAttributeToConsiderChanged = true;
                }

                if (this.attributeRules.addVirtualAttributeDependency(allowed[i].toLowerCase(), null, context.genericAttrsToConstruct)) {
                    isAttributeToConsiderChanged = true;
                }
                if (isAttributeToConsiderChanged) {
                  context.evalAttributeListNeeded=true;
                }
              } else {
                if (context.genericAttrsToConstruct == null) {
                   context.genericAttrsToConstruct = new HashSet<String>();
                }
                context.genericAttrsToConstruct.add(allowed[i].toLowerCase());
                if (attrsToRetrieve == null) {
                  attrsToRetrieve = new HashSet<String>();
                }
                attrsToRetrieve.add(allowed[i].toLowerCase());
              }
            }

            // A null name asks the rules for dependencies that apply regardless of requested
            // attributes.
            if (this.attributeRules.addPhysicalAttributeDependency(null, null, attrsToRetrieve)) {
                isAttributeToConsiderChanged = true;
            }

            if (this.attributeRules.addVirtualAttributeDependency(null, null, context.genericAttrsToConstruct)) {
                isAttributeToConsiderChanged = true;
            }

            if (this.attributeRules.isVirtualAttribute("dn", AttributeRule.TransformModel.ALL, true)) {
                isAttributeToConsiderChanged = true;
            }
         } else {
           // With only a deny list the backend is asked for everything, and excluded attributes
           // are removed from each entry afterwards.
           if (this.retrievable.hasExcluded()) {
             context.evalAttributeListNeeded=true;
           }
         }
      }

      // When nothing remains to fetch, "1.1" asks the backend for no attributes, and the empty
      // return set removes everything. A client asking only for a non-viewable "secret" gets
      // ["1.1"].
      if (isAttributeToConsiderChanged) {
        if (attrsToRetrieve == null) {
          attrsToRetrieve = new HashSet<String>();
          attrsToRetrieve.add("1.1");
          context.genericAttrsToReturn = new HashSet<String>();
        }

        theAttrs = attrsToRetrieve.toArray(new String[attrsToRetrieve.size()]);
        theRequest.setAttributesToReturn(theAttrs);
      }


      // Attribute rules may rewrite the filter in place; setSearchFilter with the same object is
      // called when they report a change.
      filterChanged = this.attributeRules.adjustFilter(null, theRequest.getSearchFilter());

      if (filterChanged) {
        theRequest.setSearchFilter(theRequest.getSearchFilter());
      }

      boolean renamed = false;

      String base = theRequest.getFullyNormalizedBase();
      // mustBeInScope false: a base outside the view is kept, and a one-level search above the
      // view base may become a base search on the backend base.
      String newBase = mapDN(base, true,false,theRequest);

      if (newBase != null) {
        theRequest.setSearchBase(newBase);
        renamed = true;
      }

      String[] clientAttrs = null;
      String[] serverAttrs = null;

      // base object scope
      if (theRequest.getSearchScope() == SearchRequest.SCOPE_BASE && this.fullyNormalizedViewBaseDN.equals(base)) {
        // A base-scope search on the view base entry uses the base-level arrays, so the naming
        // attribute is renamed as well.
        clientAttrs = this.theClientAttributesSearchBase;
        serverAttrs = this.theServerAttributesSearchBase;
      } else {
        clientAttrs = this.theClientAttributes;
        serverAttrs = this.theServerAttributes;
      }

      if (clientAttrs != null) {
        theAttrs = theRequest.getAttributesToReturn();
        // mapAttributes changes theAttrs in place, and setAttributesToReturn stores the changed
        // array.
        if (mapAttributes(clientAttrs, serverAttrs, theAttrs, true)) {
          isAttributeToConsiderChanged = true;
          theRequest.setAttributesToReturn(theAttrs);
        }
      }

      if ((clientAttrs != null) || (this.objectclassToMap != null) || (this.theServerDNSyntaxAttributes != null)) {
        SearchFilter theFilter = theRequest.getSearchFilter();

        // renameSearchFilter may also set context.evalFilterOnEntryNeeded when a DN assertion lies
        // outside the view.
        filterChanged = renameSearchFilter(context, theFilter) || filterChanged;
        if (filterChanged) {
          theRequest.setSearchFilter(theRequest.getSearchFilter());
        }
      }

      Control [] controls = mapControls(resquest.getControls(), theRequest);

      if (controls!=null) {
        resquest.setControls(controls);
        resquest.indicateProtocolOpModified();
      }

      if (filterChanged || isAttributeToConsiderChanged || renamed) {
        resquest.indicateProtocolOpModified();
      }

      return resquest; 
    }

    public LDAPMessage unmapSearchEntry(DataViewOpContext context,  LDAPMessage resultMessage)  {
      // Reverses the request mapping on one entry: DN suffix and naming value, attribute rules or
      // viewable filtering, DN-valued attributes, attribute names, access rights attributes,
      // objectclasses and controls, then the final attribute filtering. Returns null when the
      // entry must be dropped.
      SearchResultEntry searchEntry=resultMessage.getSearchResultEntry();

      if (!isMapped(searchEntry)) {
        return(resultMessage);
      }

      StringBuffer errorBuffer = new StringBuffer();

      AttributeList theAttrList = searchEntry.getAttributeList();
      String theBase = searchEntry.getEntryDN();
      // Normalized with the backend schema, so it can be compared with the backend base forms.
      theBase = DN.normalize(theBase, this.internalSchema, false);
      String[] theServerList = this.theServerAttributes;
      String[] theClientList = this.theClientAttributes;
      Attribute theAttr;
      boolean renameValue = false;

   
      // The backend base entry becomes the view base; its attribute names use the base-level
      // arrays, and its naming value is swapped later.
      if (theBase.equals(this.fullyNormalizedInternalBaseDN)) {
        if (!this.fullyNormalizedInternalBaseDN.equals(this.fullyNormalizedViewBaseDN)) {
          searchEntry.setEntryDN(this.fullyNormalizedViewBaseDN);
        }
        theServerList = this.theServerAttributesSearchBase;
        theClientList = this.theClientAttributesSearchBase;
        renameValue = true;
        resultMessage.indicateProtocolOpModified();
      } else {
        if (theBase.endsWith(this.commaFullyNormalizedInternalBaseDN)) {


          // With attribute rules the whole entry is rebuilt; a null result drops the entry. The
          // original attribute list object is then put back on the rebuilt entry.
          if (this.attributeRules != null && !this.attributeRules.isEmpty()) {
             VariableContext ctx = new VariableContext(null);
             ctx.put(null, searchEntry);
             SearchResultEntry theEntry2 = this.attributeRules.apply(ctx, 0, this,
              this, searchEntry, context.genericAttrsToConstruct, errorBuffer, false);

            if (theEntry2 == null) {
              return null;
            } 

            theEntry2.setAttributeList(theAttrList);
            searchEntry = theEntry2;
            theBase = searchEntry.getEntryDN();
            theBase = DN.normalize(theBase, this.internalSchema, false);
            resultMessage.indicateProtocolOpModified();
         }
         else {

            // Without rules, non-viewable attributes are removed now; a changed count marks the
            // message modified.
            AttributeList attrList = searchEntry.getAttributeList();
            Attribute[] attrs = attrList.getAttributes();
            for (Attribute attr : attrs) {
               if (!this.retrievable.isAllowed(attr.getName())) {
                 attrList.removeAttribute(attr.getName());
                 attrList.indicateAttributeUpdated(attr.getName());
             }
            }

            if (attrList.size() != attrs.length) {
              searchEntry.setAttributeList(attrList);
              resultMessage.indicateProtocolOpModified();
            }
         } 


          // Splits off the part before the backend suffix and maps it alone, then joins it to the
          // view base. If mapping leaves it unchanged, the prefix is cut again from a
          // case-preserving form, so "cn=Ann,dc=example,dc=com" becomes "cn=Ann,o=example".
          if (theBase.endsWith(this.commaFullyNormalizedInternalBaseDN)) {
            String theRest = "";

            // A backend base of "" has no suffix, so the whole DN is the prefix.
            if (this.fullyNormalizedInternalBaseDN.equals("")) {
              theRest = theBase;
            }
            else {
              theRest = theBase.substring(0, theBase.lastIndexOf(DN.commatize(this.fullyNormalizedInternalBaseDN)));
            }

            String theNewRest = mapDN(theRest, false, false, searchEntry);

            if (theNewRest !=null) {
              searchEntry.setEntryDN(theNewRest+DN.commatize(this.fullyNormalizedViewBaseDN));
            } else if (((theRest == null) || !theRest.equals("")) && !theBase.endsWith(this.fullyNormalizedViewBaseDN)) {
                // keep the original case of the prefix
                String originDN = searchEntry.getEntryDN();
                String theRestNoCase = DN.normalizeNoCase(originDN, this.internalSchema, false);
                theRestNoCase = theRestNoCase.substring(0, theRest.length());
                searchEntry.setEntryDN(theRestNoCase+DN.commatize(this.fullyNormalizedViewBaseDN));
            }

            resultMessage.indicateProtocolOpModified();
          }
        }
      }


           // DN filtering
      
        String searchBase = context.originalSearchRequest.getNormalizedBase();
        // When rules map DNs, an entry whose new DN no longer ends with the original search base
        // is dropped.
        if (((this.attributeRules!= null) && this.attributeRules.isDNMapped()) &&  !searchEntry.getNormalizedDN().endsWith(searchBase)) {
        //drop this entry
           return null;
        }

      // Each DN-valued attribute is normalized with the backend schema and mapped back when inside
      // the view; a changed attribute is replaced by a new one with the same name.
      if (this.theServerDNSyntaxAttributes!=null) {
          boolean modify=false;
          Attribute theAttr2;

           for (int i=0; i< this.theServerDNSyntaxAttributes.length; i++) {
               String attrEgal = this.theServerDNSyntaxAttributes[i];

               theAttr2 = theAttrList.getAttribute(this.theServerDNSyntaxAttributes[i]);

               if (theAttr2 != null) {
                 String[] theValues = theAttr2.getStringValues();

                 boolean valuemodified = false;
                 for (int j=0; theValues!=null && j < theValues.length; j++) {
                   String normalizedValue = DN.normalize(theValues[j], this.internalSchema, false);
                   if (normalizedValue != null) {
                     String newBase2 = mapDN(normalizedValue, false, true, searchEntry);
                     if (newBase2 != null) {          
                       theValues[j] = newBase2;
                       modify = true;
                       valuemodified = true;
                     }
                   }
                 }
               
                 if (valuemodified) {
                   theAttrList.removeAttribute(theAttr2.getName());
                   theAttrList.addAttribute(new Attribute(theAttr2.getName(), theValues));
                   searchEntry.setAttributeList(theAttrList) ;
                 }
               }
        }

        if (modify) {
          resultMessage.indicateProtocolOpModified();
        }
      }

    // Each backend attribute is removed and re-added under its client name, with the base entry's
    // naming value swapped back; the two lists share indexes.
    if (theClientList != null) {
        for (int i = 0; i < theServerList.length; i++) {
    	  theAttr = theAttrList.getAttribute(theServerList[i]);
    	  if (theAttr != null) {
    	      Attribute[] myattrs=theAttrList.getAttributes();
    	      
    	      theAttrList.removeAttribute(theServerList[i]);

    	      myattrs=theAttrList.getAttributes();
    	      String[] theValues = theAttr.getStringValues();
    	      if (renameValue && theAttr.getName().equals(this.internalNamingAttr)) {
    	        for (int j=0; theValues != null && j < theValues.length; j++) {
    	          if (theValues[j].equals(this.internalNamingValue)) {
    	            theValues[j] = this.viewNamingValue;
    	            break;
    	          } 
    	        }
    	      }

    	      theAttrList.addAttribute(new Attribute(theClientList[i], theValues));
    	      myattrs=theAttrList.getAttributes();
    	      theAttrList.indicateAttributeUpdated(theClientList[i]);
    	      theAttrList.setAttributes(myattrs);
    	      searchEntry.setAttributeList(theAttrList) ;
    	      resultMessage.indicateProtocolOpModified();
    	  }		
        } 
      

       
      // Transform the access right request operational attributes 
      // aclrights;attributelevel;attr1
      // aclrightsinfo;attributelevel;attr1

      theAttr = theAttrList.getAttribute("aclrights;attributelevel");
      // Access rights subtypes carry the attribute name as a suffix, so
      // "aclrights;attributelevel;email" is renamed to "aclrights;attributelevel;mail".
      boolean changed=false;

      if (theAttr != null) {

        String attr;
        for (int i = 0; i < theServerList.length; i++) {

           attr = "aclrights;attributelevel;"+theServerList[i];
           Attribute attr2= theAttrList.getAttribute(attr);
           if (attr2 != null) {
             theAttrList.addAttribute(new Attribute("aclrights;attributelevel;"+theClientList[i], 
			      attr2.getStringValues()));
             theAttrList.removeAttribute("aclrights;attributelevel;"+theServerList[i]);
             theAttrList.indicateAttributeUpdated("aclrights;attributelevel;"+theServerList[i]);
             changed=true;
           }
        }
     }

      // Same renaming applied to the "aclrightsinfo;attributelevel;" subtypes.
      theAttr= theAttrList.getAttribute("aclrightsinfo;attributelevel");
      if (theAttr !=null) {

        String attr;
        for (int i = 0; i < theServerList.length; i++) {
           attr = "aclrightsinfo;attributelevel;"+theServerList[i];
           Attribute attr2= theAttrList.getAttribute(attr);
           if (attr2 != null) {
             theAttrList.addAttribute(new Attribute("aclrightsinfo;attributelevel;"+theClientList[i], attr2.getStringValues()));
             theAttrList.removeAttribute("aclrightsinfo;attributelevel;"+theServerList[i]);
             theAttrList.indicateAttributeUpdated("aclrightsinfo;attributelevel;"+theServerList[i]);
             changed = true;
           }
          }
       }

        theAttrList.setAttributes(theAttrList.getAttributes());
        searchEntry.setAttributeList(theAttrList) ;
        resultMessage.indicateProtocolOpModified();
      } else if (renameValue) {
          theAttr = theAttrList.getAttribute(this.internalNamingAttr);
          if (theAttr != null) {
            String[] theValues = theAttr.getStringValues();
            if (theValues != null) {
              for (int i=0; i < theValues.length; i++) {
                if (theValues[i].equals(this.internalNamingValue)) {
                  theValues[i] = this.viewNamingValue;
                  theAttr.setValues(theValues);
                  theAttrList.indicateAttributeUpdated(theAttr.getName());
                  theAttrList.setAttributes(theAttrList.getAttributes());
                  searchEntry.setAttributeList(theAttrList) ;
                  resultMessage.indicateProtocolOpModified();
                  break;
                }
              }
            }
          }
      }

       boolean isAttributeModified = false;

       // Objectclass values are mapped back on every entry reaching this point; a change flags the
       // whole attribute list.
       if (this.objectclassToMap != null) {
         isAttributeModified = searchEntry.mapObjectclass(this.objectclassToMap);
       }
       if (isAttributeModified) {
         theAttrList.indicateAttributeUpdated(null);
         theAttrList.setAttributes(theAttrList.getAttributes());
         searchEntry.setAttributeList(theAttrList) ;
         resultMessage.indicateProtocolOpModified();
       }

      // Controls returned with the entry are mapped back through unmapControls, which returns null
      // when nothing changed.
      Control [] controls = resultMessage.getControls();
      if (controls!=null) {
        controls = unmapControls(controls, searchEntry);
        if (controls!=null) {
          resultMessage.setControls(controls);
          resultMessage.indicateProtocolOpModified();
        }
      }
 
      // The final pass removes any attribute that is not viewable, and any attribute whose
      // lowercase name is missing from genericAttrsToReturn when that set exists.
      if (context.evalAttributeListNeeded) {
         // Filter out attributes which are not allowed or not in the desired list

         AttributeList attrList = searchEntry.getAttributeList();
         Attribute[] attrs = attrList.getAttributes();
         for (int i=0; i< attrs.length; i++) {
           if (!this.retrievable.isAllowed(attrs[i].getName())) {
             attrList.removeAttribute(attrs[i].getName());
             attrList.indicateAttributeUpdated(attrs[i].getName());

           } else if ((context.genericAttrsToReturn != null) && !context.genericAttrsToReturn.contains(attrs[i].getLowerName())) {
             attrList.removeAttribute(attrs[i].getName());
             attrList.indicateAttributeUpdated(attrs[i].getName());
           }
         }
         attrList.setAttributes(attrList.getAttributes());
      }

      return resultMessage;
    }

  /**
   * Re-encodes the result operation and reads its sequence elements 1 and 2, the matched DN and
   * the diagnostic message of an LDAP result. The message is rebuilt only if either of them was
   * mapped back.
   */
  public LDAPMessage unmapResult(LDAPMessage resultMessage) {

    if (resultMessage == null) return(null);

    if (!isMapped())
      { // This dataview does not map at all
        return(resultMessage);
      }



    ASN1Element opElement = resultMessage.getProtocolOp().encode();

    ASN1Element [] seqElements = opElement.getSequenceElements();

    String matchedDN = seqElements[1].getStringValue();
    String errorMsg = seqElements[2].getStringValue();
    String newMatchedDN=null;

    boolean msgModified = false;

    // An empty matched DN is left alone, and an empty mapping result does not replace it.
    if (!"".equals(matchedDN)) {
      newMatchedDN = mapDN(DN.normalize(matchedDN, this.viewSchema, false), false, true);

      if (newMatchedDN !=null && !newMatchedDN.equals("")) {
        seqElements[1].setValue(newMatchedDN.getBytes());
        msgModified = true;
      }
    }

    if (!"".equals(errorMsg)) {
      int startPos = 0;
      int endPos   = 0;
      String anyDn = null;
      // Only the first DN found in the message is mapped. For "Entry 'cn=a,dc=x' not found" the
      // match is "cn=a,dc=x'", start 7 and end 17, so endPos is 15 and the closing quote at 16
      // stays after the new DN.
      Matcher matcher = getDNMatcher(errorMsg);
      if (matcher.find()) {
        anyDn = matcher.group();
        startPos = matcher.start();
        endPos = matcher.end() - 2;
        anyDn = anyDn.substring(0, anyDn.length() - 1); //remove the trailing "'"
        String dnReturned = mapDN(DN.normalize(anyDn, this.viewSchema, false), false, true);

        if (dnReturned != null && !dnReturned.equals("")) {
          String newErrorMsg = errorMsg.substring(0, startPos) + dnReturned + errorMsg.substring(endPos + 1, errorMsg.length());
          seqElements[2].setValue(newErrorMsg.getBytes());
          msgModified = true;
        }  
      }
    }

    if (msgModified) {
      // The new sequence keeps the original operation type tag and is decoded back into a
      // ProtocolOp.
      opElement = new ASN1Element(opElement.getType(), new ASN1Sequence(seqElements).getValueArray()); 
      resultMessage.setProtocolOp(ProtocolOp.decode(opElement));
    }

    return(resultMessage);

  }

  private Matcher getDNMatcher(CharSequence seq) {
    // matches a DN followed by a single quote
    String pattern ="[\\p{Alpha}]+=[\\p{Graph}\\s]+'";
    // Compiled on each call; the pattern needs letters, '=', then printable characters or spaces,
    // and ends at a single quote.
    Pattern localPattern = Pattern.compile(pattern);
    return localPattern.matcher(seq);
  }

    /**
     * Unmapped views return the message untouched; a changed referral is stored on the reference.
     */
    public LDAPMessage unmapSearchReference(LDAPMessage resultMessage)  {
      if (!this.isMapped) {
        return(resultMessage);
      }

      SearchResultReference ref = resultMessage.getSearchResultReference();
      Referral newReferral = unmapReferral(ref.getReferral());
      if (newReferral != null) {
        ref.setReferral(newReferral);
        resultMessage.indicateProtocolOpModified();
      }
      return(resultMessage);
    }

    /**
     * Takes the referral from whichever response type the message holds, maps it, and writes it
     * back to the same response type.
     */
    public LDAPMessage unmapReferral(LDAPMessage resultMessage)  {
      if (!this.isMapped)
          {
          return(resultMessage);
          }

      Referral referral = null;

      if (resultMessage.isAddResponse()) {
        referral = resultMessage.getAddResponse().getReferral();
      }
      else if (resultMessage.isModifyResponse()) {
        referral = resultMessage.getModifyResponse().getReferral();
      }
      else if (resultMessage.isModifyDNResponse()) {
        referral = resultMessage.getModifyDNResponse().getReferral();
      }
      else if (resultMessage.isDeleteResponse()) {
        referral = resultMessage.getDeleteResponse().getReferral();
      }
      else if (resultMessage.isCompareResponse()) {
        referral = resultMessage.getCompareResponse().getReferral();
      }
      else if (resultMessage.isBindResponse()) {
        referral = resultMessage.getBindResponse().getReferral();
      }
      else if (resultMessage.isExtendedResponse()) {
        referral = resultMessage.getExtendedResponse().getReferral();
      }

      Referral newReferral = unmapReferral(referral);
      if (newReferral != null) {
        resultMessage.indicateProtocolOpModified();
        if (resultMessage.isAddResponse()) {
          resultMessage.getAddResponse().setReferral(newReferral);
        }
        else if (resultMessage.isModifyResponse()) {
          resultMessage.getModifyResponse().setReferral(newReferral);
        }
        else if (resultMessage.isModifyDNResponse()) {
          resultMessage.getModifyDNResponse().setReferral(newReferral);
        }
        else if (resultMessage.isDeleteResponse()) {
          resultMessage.getDeleteResponse().setReferral(newReferral);
        }
        else if (resultMessage.isCompareResponse()) {
          resultMessage.getCompareResponse().setReferral(newReferral);
        }
        else if (resultMessage.isBindResponse()) {
          resultMessage.getBindResponse().setReferral(newReferral);
        }
        else if (resultMessage.isExtendedResponse()) {
          resultMessage.getExtendedResponse().setReferral(newReferral);
        }
      }
      return(resultMessage);
    }

    /**
     * Each URL DN is normalized with the backend schema and mapped back when inside the view. The
     * empty SearchResultEntry only steers the choice of attribute rule in mapDN. URLs change in
     * place, and the referral is returned only if one changed.
     */
    private Referral unmapReferral(Referral ref) {
      if (ref == null)
          {
          return(null);
          }

      boolean changed = false;
      LDAPURL [] urls = ref.getReferralURLs();
      String newBase = null;
      SearchResultEntry fake = new SearchResultEntry("");
      for (int i=0; urls != null && i < urls.length; i++) {
        String base = urls[i].getNormalizedDN();
        if (base != null) {
          newBase = mapDN(DN.normalize(base, this.internalSchema, false), false,
                              true, fake);
          if (newBase != null) {
            urls[i].setDN(newBase);
            changed = true;
          }
        }
      }
       
      if (changed) {
      ref.setReferralURLs(urls);
        return(ref);
      } else {
          return(null);
        }
    }

    /**
     * Changes theAttrs in place; every matching pair is applied, and the return tells whether
     * anything changed.
     */
    private boolean mapAttributes(String[] clientAttrs,  String[] serverAttrs,  String[] theAttrs,  boolean toServer) {
      if (toServer) {
         boolean attrIsChanged = false;
         if (theAttrs != null) {
            for (int i = 0; i < theAttrs.length; i++) {
               for (int j = 0; j < clientAttrs.length; j++) {
                 if (theAttrs[i].equalsIgnoreCase(clientAttrs[j])) {
                   theAttrs[i] = serverAttrs[j];
                   attrIsChanged = true;
                 }
               }
            }
         }
         return(attrIsChanged);
      } else {
         boolean attrIsChanged = false;
         if (theAttrs != null) {
            for (int i = 0; i < theAttrs.length; i++) {
              for (int j = 0; j < serverAttrs.length; j++) {
                if (theAttrs[i].equalsIgnoreCase(serverAttrs[j])) {
                  theAttrs[i] = clientAttrs[j];
                  attrIsChanged = true;
                }
              }
           }
         }
         return(attrIsChanged);
      }
    }

  /**
   * Accessors for the committed forms; callers get the arrays themselves, not copies.
   */
  public DataView[] asArray(){return(this.asArray);}

  public String  getNormalizedViewBaseDN(){return(this.normalizedViewBaseDN);}

  public String[] getNormalizedExclusionBases()
      {
      return(this.normalizedViewExclusionBases);
      }

  public String[] getNormalizedAlternateBases()
        {
        return(this.normalizedViewAlternateSearchBases);
         }
  
    public String[] getNormalizedCommaExclusionBases(){return(this.commaViewExclusionBases);}

    public String getFullyNormalizedViewBaseDN(){return(this.fullyNormalizedViewBaseDN);}
    public String[] getFullyNormalizedExclusionBases(){return(this.fullyNormalizedViewExclusionBases);}
    public String[] getFullyNormalizedAlternateBases(){return(this.fullyNormalizedViewAlternateSearchBases);}
    public String[] getFullyNormalizedCommaExclusionBases(){return(this.commaFullyNormalizedViewExclusionBases);}
    public String[] getFullyNormalizedCommaAlternateBases(){return(this.commaFullyNormalizedViewAlternateSearchBases);}
    public String getFullyNormalizedCommaViewBaseDN(){return(this.commaFullyNormalizedViewBaseDN);}

  /**
   * Walks the filter recursively: composite filters recurse into their parts, and leaf filters get
   * attribute renaming and DN assertion mapping. Equality filters on objectclass also get
   * objectclass mapping first. Returns whether anything changed.
   */
  private boolean renameSearchFilter(DataViewOpContext context, final SearchFilter theFilter) {
    if ((this.theClientAttributes == null) &&
        (this.objectclassToMap== null) &&
        (this.theServerDNSyntaxAttributes == null))
          {
          return (false);
          }

    boolean filterChanged = false;

       SearchFilter[] filterComponents = null;

        
    switch (theFilter.getTypeWithoutFlags()) {
      case SearchFilter.AND_FILTER_TYPE: case SearchFilter.OR_FILTER_TYPE:
      case SearchFilter.NOT_FILTER_TYPE:
        // composite filter: rename each component
          
        filterComponents = theFilter.getFilterComponents();
          
        boolean currentFilterChanged = false;
          
        // Every component is visited even after one reports a change, so all of them get renamed.
        for (int i = 0; i < filterComponents.length; i++) {
          currentFilterChanged = renameSearchFilter(context, filterComponents[i]);
          if (!filterChanged && currentFilterChanged) {
            filterChanged = true;
          }
        }
        theFilter.setAttributeName(theFilter.getAttributeName());
          
        break;
          
      case SearchFilter.EQUALITY_FILTER_TYPE:
       // The objectclass mapping result is assigned directly, which is safe because filterChanged
       // is still false at this point.
       if ((this.objectclassToMap != null) && theFilter.getAttributeName().equalsIgnoreCase("objectclass")) {
         filterChanged = theFilter.mapObjectclass(this.objectclassToMap);
       }
       // falls through

      case SearchFilter.SUBSTRING_FILTER_TYPE:
      case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE:
      case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE:
      case SearchFilter.PRESENCE_FILTER_TYPE:
      case SearchFilter.APPROXIMATE_FILTER_TYPE:
      case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE:

        // Uses the general arrays even for base-scope searches on the view base.
        if (this.theClientAttributes != null) {
          for (int j=0;j< this.theClientAttributes.length;j++) {
           if (this.theClientAttributes[j].equalsIgnoreCase(theFilter.getAttributeName())) {
             theFilter.setAttributeName(this.theServerAttributes[j]);
             filterChanged=true;
             break;
           }

         }//end for
        }

        if (this.theServerDNSyntaxAttributes !=null) {
            for (int j=0; j< this.theServerDNSyntaxAttributes.length; j++) {
                if (this.theServerDNSyntaxAttributes[j].equalsIgnoreCase(theFilter.getAttributeName())) {
                    String normalizedValue = DN.normalize(theFilter.getAssertionValue());
                    if (normalizedValue != null) {
                      String theNewBase2 = mapDN(normalizedValue, true, true);
                      if (theNewBase2 != null)  {
                        theFilter.setAssertionValue(theNewBase2);
                        filterChanged = true;
                        break;
                      } else {
                        // A DN assertion that cannot be mapped into the backend namespace is
                        // flagged, so the filter is evaluated again on returned entries.
                        context.evalFilterOnEntryNeeded = true;
                        break;
                      }
                    }
                }
            }
        }
      break;
   }

  return(filterChanged);
  }   
    
    /**
     * Returns the input when no attribute mapping exists. Otherwise it builds a new schema from
     * the same schema entry and renames each mapped client attribute definition to its backend
     * name.
     */
    private LDAPSchema  mapSchema(LDAPSchema schema) {
      if (this.theClientAttributes == null) {
        return(schema);
      }

      if (schema == null) {
         return(null);
      }
      
      LDAPSchema mappedSchema = new LDAPSchema(schema.schemaEntry);

      LDAPAttributeSchema attr = null;

      for (int i = 0; i<this.theClientAttributes.length; i++) {
        attr = mappedSchema.getAttribute(this.theClientAttributes[i]);
        if (attr != null) {
          mappedSchema.removeAttribute(attr);
          attr.rename(this.theClientAttributes[i], this.theServerAttributes[i]);
          mappedSchema.addAttribute(attr);
        }
      }

      return(mappedSchema);
    }

  
    public boolean isPotentialCandidate()
       {
       return(this.enabled);
       }

  /**
   * Called when the server's external schema changes; internalSchema is recomputed with the
   * current mapping arrays.
   */
  public void updateSchema() {
    this.viewSchema = this.distributionServer.getExternalSchema();
    this.internalSchema = mapSchema(this.viewSchema);
  }

  public void updateSchema(LDAPSchema schema) {
    this.viewSchema = schema;
    this.internalSchema = mapSchema(this.viewSchema);
  }

   /**
    * Empty hook for subclasses, called after configuration.
    */
   public void initComplete() throws ConfigException {
    }

    /**
     * To tell whether this dataview relies on LDAP
     */
    public boolean reliesOnLDAP(final boolean ldapOnly) {
      // Default for views not backed by LDAP; ldapOnly is not read here.
      return false;
    }

  /**
    * is parent check needed (for ldap dataviews)
    */

  public abstract boolean isParentCheckNeeded();

  public boolean parentEntryAlreadyExist(DataViewOpContext context, String originDn) throws UnableToGetInfoFromDataViewException {
      // Looks up the parent of originDn with a base search through entryExists.
      final String parentDn = DN.normalizedParent(originDn);
      return entryExists(context, parentDn, false);
  }

  /**
   * This method can be used to test whether an entry corresponding to the
   * specified DN already exists or not
   */
  public boolean entryExists(DataViewOpContext context, String dn, boolean isUnique) throws UnableToGetInfoFromDataViewException {
      // Sends a base-scope (objectclass=*) search through the context. A non-null answer from
      // sendSearchRequest is treated as a failure, carrying the SearchResultDone code when
      // present. Otherwise it reads the next message and returns true only for a search result
      // entry.
      LDAPMessage searchRequestMessage = null;
      LDAPMessage searchResponseMessage = null;
      boolean entryAlreadyExists = false;
      // base object search
      final SearchRequest searchRequest = new SearchRequest(dn,
          0, SearchFilter
              .createFilterFromString("(objectclass=*)"));
      searchRequestMessage = new LDAPMessage(context.clientOperation.messageID,
          searchRequest);

      searchResponseMessage = context.sendSearchRequest(searchRequestMessage);
      if (searchResponseMessage != null) {
          final SearchResultDone done =
              searchResponseMessage.getSearchResultDone();
          if (done != null) {
              throw new UnableToGetInfoFromDataViewException(
                  done.getResultCode(), done.getErrorMessage());
          } else {
              throw new UnableToGetInfoFromDataViewException();
          }
      } else {
          searchResponseMessage = context.nextEntry();
          if (searchResponseMessage == null) {
              throw new UnableToGetInfoFromDataViewException();
          }
          switch (searchResponseMessage.getProtocolOpType()) {
          // A search result entry (protocol op 100) proves existence; any other message type
          // leaves the result false.
          case 100:
              // search result entry: entry already exists
              final SearchResultEntry entry = searchResponseMessage
                  .getSearchResultEntry();
              if (entry != null) {
                  entryAlreadyExists = true;
              }
              break;

          default:
              break;
          }
      }

      return entryAlreadyExists;
  }

    public static String getNickName(String theDN)
        {
        // Returns the first RDN value only for entries directly under "cn=data views,cn=config";
        // any exception, such as an invalid DN, gives null.
        try 
             {
             String normalizedName  = DN.normalize(theDN);
             if (!DN.getParent(normalizedName).equals("cn=data views,cn=config")) 
                 return(null);

             String[][] theDNComponents = DN.explode(normalizedName);      
             String nickName = theDNComponents[0][1];
             return(nickName);
             }
        catch (Exception e) 
             {
             return(null);
             }

        }
        public  abstract void    mapAndSetDN(String context, String name, ClientConnection connection);

      /**
       * Removes the given exclusion bases from the entry and reapplies it with the marker present,
       * so FULL dependency mode allows it. If nbase[0] equals the view base, all exclusion bases
       * are removed. Returns whether the entry changed.
       */
      public boolean removeViewExclusionBases(String[] nbase) throws ConfigException
          {
    	  if ((this.normalizedViewExclusionBases==null)||(this.normalizedViewExclusionBases.length==0)) return(false);
    	  
          ConfigAttribute attr=this.configEntry.getAttribute(ATTR_VIEW_EXCLUSION_BASE);

          if (attr==null) return(false);

          String[] values=attr.getValues();

          if ((values==null) || (values.length==0)) return(false);

          if (this.normalizedViewBaseDN==null) return(false);
          if (nbase==null) return(false);

          boolean altered=false;

          if (this.normalizedViewBaseDN.equals(nbase[0]))
               {
               altered=true;
               this.configEntry.removeAttribute(ATTR_VIEW_EXCLUSION_BASE);
               this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
               this.handleConfigUpdate(this.configEntry, false);

               attributeRules.cleanup();

               this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
               return(altered);   
               }

      // Individually removes the DNs

          for (int k=0;k<nbase.length;k++)
          {
          
          // Values are compared after normalization, and only the first match for each requested
          // DN is removed. For ["ou=a,o=x","ou=b,o=x"] with ["ou=a,o=x"], the result is
          // ["ou=b,o=x"].
          for (int i=0;i<values.length;i++)
               {
               if (!DN.normalize(values[i]).equals(DN.normalize(nbase[k]))) continue;
               String[] newValues=new String[values.length-1];
               for (int j=0;j<i;j++) newValues[j]=values[j];
               for (int j=i;j<newValues.length;j++) newValues[j]=values[j+1];
               values=newValues;
               altered=true;
               break;
               }
          }



          // Emptying the list removes the attribute; afterwards the attribute rules are cleaned up
          // and the marker removed.
          if (altered)
             {
             if (values.length==0)
                 this.configEntry.removeAttribute(ATTR_VIEW_EXCLUSION_BASE);
             else attr.setValues(values);
             this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
             this.handleConfigUpdate(this.configEntry, false);
             attributeRules.cleanup();
             this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
             }
         return(altered);   
         }

      /**
       * Returns false when nbase is already covered by an existing exclusion base. When it covers
       * an existing base instead, that value is replaced in place; otherwise nbase is appended.
       * The configuration is reapplied with the marker for each change.
       */
      public boolean addExclusionBase(String nbase) throws ConfigException
          {
          String[] values;

          nbase=DN.normalize(nbase);                        

          ConfigAttribute attr=this.configEntry.getAttribute(ATTR_VIEW_EXCLUSION_BASE);

          // Checks if the value is inside the exclusionBase

          if (this.normalizedViewExclusionBases!=null)
              {
              for (int i=0;i<this.normalizedViewExclusionBases.length;i++)
                   {
                   String aDn=this.normalizedViewExclusionBases[i];

                  // Check if the exclusion base is already present

                   if (aDn.equals(nbase))
                       {
                       return(false);
                       }

                   // Check if the suffix is included already

                   if (DN.isSuffix(aDn, nbase))
                        {
                        return(false);
                        }

                   // Check if the position of an existing value can be updated

                   if (DN.isSuffix(nbase, aDn))
                        {
                        values=attr.getValues();

                        for (int j=0;j<values.length;j++) if (DN.normalize(values[j]).equals(aDn)) 
                            {
                            // The empty DN is written to the configuration as a pair of double
                            // quotes.
                            if (nbase.length()==0) values[j]="\"\"";
                            else values[j]=nbase;

                            // Update

                            attr.setValues(values);

                            this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
                            this.handleConfigUpdate(this.configEntry, false);                          
                            this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
                            return(true);
                            }
                        }
                   }
              }

          // Same quoting of the empty DN before it is added as a new value.
          if (nbase.length()==0) nbase="\"\"";

          // Adds the value; no presence check | position check

          if (attr==null)
              {
              this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
              this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, ATTR_VIEW_EXCLUSION_BASE, nbase));
              this.handleConfigUpdate(this.configEntry, false);
              this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
              return(true);
              }

          // Adds the value to existing list, no presence| position check

          values=attr.getValues();
          String[] newValues=new String[values.length+1];
          System.arraycopy(values, 0, newValues, 0, values.length);
          newValues[values.length]=nbase;                   
          attr.setValues(newValues);
          this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
          this.handleConfigUpdate(this.configEntry, false);
          this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
          return(true);    
          }


      /**
       * Same removal scheme as removeViewExclusionBases, applied to the alternate search bases.
       */
      public boolean removeAlternateBases(String[] nbase) throws ConfigException
          {
    	  if ((this.normalizedViewAlternateSearchBases==null)||(this.normalizedViewAlternateSearchBases.length==0)) return(false);
    	  if (this.normalizedViewBaseDN==null) return(false);
          ConfigAttribute attr=this.configEntry.getAttribute(ATTR_VIEW_ALTERNATE_SEARCH_BASE);

          if (attr==null) return(false);

          String[] values=attr.getValues();

          if ((values==null) || (values.length==0)) return(false);

          if (nbase==null) return(false);

          boolean altered=false;

          if (this.normalizedViewBaseDN.equals(nbase[0]))
               {
               altered=true;
               this.configEntry.removeAttribute(ATTR_VIEW_ALTERNATE_SEARCH_BASE);
               this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));

               attributeRules.cleanup();

               handleConfigUpdate(this.configEntry, false);    
               this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
               return(altered);   
               }

      // Individually removes the DNs

          for (int k=0;k<nbase.length;k++)
          {
          
          for (int i=0;i<values.length;i++)
               {
               if (!DN.normalize(values[i]).equals(DN.normalize(nbase[k]))) continue;
               String[] newValues=new String[values.length-1];
               for (int j=0;j<i;j++) newValues[j]=values[j];
               for (int j=i;j<newValues.length;j++) newValues[j]=values[j+1];
               values=newValues;
               altered=true;
               break;
               }
          }



          if (altered)
             {
             if (values.length==0)
                 this.configEntry.removeAttribute(ATTR_VIEW_ALTERNATE_SEARCH_BASE);
             else attr.setValues(values);
             this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));

             handleConfigUpdate(this.configEntry, false);    

             attributeRules.cleanup();

             this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
             }
         return(altered);   
         }

      /**
       * Only an exact duplicate of an existing alternate base is refused; unlike exclusion bases,
       * no containment is checked.
       */
      public boolean addAlternateBase(String nbase) throws ConfigException
          {
          String[] values;
          nbase=DN.normalize(nbase);                        

          ConfigAttribute attr=this.configEntry.getAttribute(ATTR_VIEW_ALTERNATE_SEARCH_BASE);

          // Checks if the value is already an alternate base

          if (this.normalizedViewAlternateSearchBases!=null)
              {
              for (int i=0;i<this.normalizedViewAlternateSearchBases.length;i++)
                   {
                   String aDn=this.normalizedViewAlternateSearchBases[i];

                   if (aDn.equals(nbase))
                       {
                       return(false);
                       }

                }
              }

          if (nbase.length()==0) nbase="\"\"";

          // Adds the value; no presence check | position check

          if (attr==null)
           {
           this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
           this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, ATTR_VIEW_ALTERNATE_SEARCH_BASE, nbase));
           this.handleConfigUpdate(this.configEntry, false);
           this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
           return(true);
           }

          // Adds the value to existing list, no presence| position check

          values=attr.getValues();
          String[] newValues=new String[values.length+1];
          System.arraycopy(values, 0, newValues, 0, values.length);
          newValues[values.length]=nbase;
          attr.setValues(newValues);
          this.configEntry.addAttribute(new ConfigAttribute(this.configEntry, DUMMY_INTERNAL_ATTR, ""));
          this.handleConfigUpdate(this.configEntry, false);
          this.configEntry.removeAttribute(DUMMY_INTERNAL_ATTR);
          return(true);      
          }

    public boolean isAciDataView()
      {


      // True only when a global ACI configuration exists and names this same view.
      if (this.distributionServer.getAciGlobalConfig() != null)
          {
          DataView aciDataView = this.distributionServer.getAciGlobalConfig().getAciDataView();
          return (this.equals(aciDataView));            
          }
      else return(false);
      }

  /**
   * Copies the viewable policy into the searchable one: unrestricted stays unrestricted,
   * exclusions stay exclusions, otherwise the allow list is copied.
   */
  protected void buildFiltrableAttributePolicy() {

    if (this.retrievable.allAllowed()) {
      this.filtrable = new AttributeRoutingPolicy(null, null);
    } else if (this.retrievable.hasExcluded()) {
      this.filtrable = new 
        AttributeRoutingPolicy(null, this.retrievable.getExcludedAttributes());
    } else {
      this.filtrable = new 
        AttributeRoutingPolicy(this.retrievable.getAllowedAttributes(), null);
    }
  }

  /**
   * Returns an insufficient access response naming the first non-writable attribute, or null when
   * the add may proceed or no writable restriction exists.
   */
  public ProtocolOp checkAttributeFlow(AddRequest req){ 

    if (this.storable == null) {
      return(null);
    } else if (!this.storable.isExplicit() && !this.storable.hasExcluded()) {
      return(null);
    }

    Attribute[] attrs = req.getAttributeList().getAttributes();
    for (int i=0; i< attrs.length; i++) {
      if (!this.storable.isAllowed(attrs[i].getName())) {
        // insufficient access rights
        return(new AddResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, 
             "The attribute \""+
             attrs[i].getName()+
             "\" is not referenced in the writable-attr list of the data view: "+
             this.getName()));
      }
    }

    return(null);
  }

  /**
   * The compared attribute is lowercased before the viewable check; null means the compare may
   * proceed.
   */
  public ProtocolOp checkAttributeFlow(CompareRequest req){ 

    if (this.retrievable == null) {
      return(null);
    } 

    if (!this.retrievable.isExplicit() && !this.retrievable.hasExcluded()) {
      return(null);
    }

    String attr = req.getAttributeName().toLowerCase();

    if (!this.retrievable.isAllowed(attr)) {
     return(new CompareResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, 
             "The attribute \""+
             attr+
             "\" is not referenced in the viewable-attr attributes list of the data view: "+
             this.getName()));
    }
    

    return(null);
  }

  /**
   * Checks every modified attribute against the writable policy and fails on the first one that is
   * not allowed.
   */
  public ProtocolOp checkAttributeFlow(ModifyRequest req) {

     if (this.storable == null) {
      return(null);
     } else if (!this.storable.isExplicit() && !this.storable.hasExcluded()) {
      return(null);
     }

    Modification [] mods = req.getModifications();
    for (int i=0; i< mods.length; i++) {
      if (!this.storable.isAllowed(mods[i].getAttribute().getName()))
        {
        return(new ModifyResponse(LDAPResultCode.INSUFFICIENT_ACCESS_RIGHTS, 
            "The attribute \""+
            mods[i].getAttribute().getName()+
            "\" is not referenced in the writable-attr list of the data view: "+
            this.getName()));
       }
    }

    return(null);
  }

  /**
   * Only an exact "*" counts; null yields false.
   */
  protected boolean isWildCardPresent(String[] attrs) {
    if (attrs != null) {
      for (int i=0; i< attrs.length; i++) {
        if (attrs[i].equals("*")) {
          return(true);
        }
      }
    }
    return(false);
  }

  /**
   * Logs the dropped modify with connection and operation ids, then answers success under msgId,
   * since nothing was left to send to the backend.
   */
  protected LDAPMessage handleDroppedRequest(int connId, int opId, int msgId) {
    String msg = " conn="+connId+" op="+opId+" ";

    msg += "Modify Request has been dropped as there are no modifications to process after applying transformations";

    com.sun.directory.proxy.log.Log.info(com.sun.directory.proxy.log.Category.SERVER_OP, msg);

    //send success
    ModifyResponse resp=new ModifyResponse(LDAPResultCode.SUCCESS, "");
    return new LDAPMessage(msgId, resp);
  }
}
