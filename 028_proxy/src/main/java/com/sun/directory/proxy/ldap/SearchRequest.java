package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Boolean;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1Enumerated;
import com.sun.directory.proxy.asn1.ASN1Integer;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

/**
 * This class defines the data structure for an LDAP search request, which may
 * be sent from an LDAP client to an LDAP server.  The LDAP search request is
 * defined in RFC 2251 as follows:
 *
 *    SearchRequest ::= [APPLICATION 3] SEQUENCE {
 *         baseObject      LDAPDN,
 *         scope           ENUMERATED {
 *                              baseObject   (0),
 *                              singleLevel  (1),
 *                              wholeSubtree (2)
 *                         },
 *         derefAliases    ENUMERATED {
 *                              neverDerefAliases   (0),
 *                              derefInSearching    (1),
 *                              derefFindingBaseObj (2),
 *                              derefAlways         (3)
 *                         },
 *         sizeLimit       INTEGER (0 .. maxInt),
 *         timeLimit       INTEGER (0 .. maxInt),
 *         typesOnly       BOOLEAN,
 *         filter          Filter,
 *         attributes      AttributeDescriptionList
 *    }
 */
public class SearchRequest
       extends ProtocolOp
{
  /**
   * Integer values for the derefPolicy element of this class.
   */
  public static final int DEREF_NEVER     = 0;
  public static final int DEREF_IN_SEARCHING      = 1;
  public static final int DEREF_FINDING_BASE      = 2;
  public static final int DEREF_ALWAYS    = 3;


  /**
   * Integer values for the scope element of this class.
   */
  public static final int SCOPE_BASE      = 0;
  public static final int SCOPE_ONELEVEL  = 1;
  public static final int SCOPE_SUBTREE   = 2;


  /**
   * Default values for various elements in a search request.
   */
  public static final int K_DEFAULT_DEREF_POLICY    = DEREF_NEVER;
  /**
   * A size or time limit of 0 means no limit is requested, so the defaults match NO_SIZE_LIMIT and
   * NO_TIME_LIMIT.
   */
  public static final int K_DEFAULT_SIZE_LIMIT      = 0;
  public static final int K_DEFAULT_TIME_LIMIT      = 0;
  public static final boolean K_DEFAULT_TYPES_ONLY  = false;
  /**
   * This is the shared empty list meaning all user attributes. Callers and getters receive this
   * same instance.
   */
  public static final String[] K_DEFAULT_ATTRIBUTES = new String[0];

  /**
   * Defaults to be used when no size or time limit is requested by the client.
   */
  public static final int NO_SIZE_LIMIT  = 0;
  public static final int NO_TIME_LIMIT  = 0;
  /**
   * OID that indicates no attributes are to be returned.
   */
  public static final String[] NO_ATTRIBUTES = { "1.1" };


  /*
   * Pre-encoded elements
   */
  ASN1Element requestElement;
  ASN1Element baseElement;
  ASN1Element scopeElement;
  ASN1Element derefElement;
  ASN1Element sizeLimitElement;
  ASN1Element timeLimitElement;
  ASN1Element typesOnlyElement;
  ASN1Element filterElement;
  ASN1Element attributesElement;


  /*
   * Decoded elements
   */
  String searchBase;             // may include client-entered spaces 

  // TODO - This should be a DN structure, not a string
  String normalizedBase;

  // TODO - This should be a DN structure, not a string
  String fullyNormalizedBase;

  int searchScope;
  int derefPolicy;
  int sizeLimit;
  int timeLimit;
  boolean typesOnly;
  SearchFilter searchFilter;
  String[] attributes;


  /**
   * These indicate whether various decoded values are available. These
   * values should be checked before trying to access any of the values, and
   * if they are not currently available, then they should be decoded from
   * the corresponding encoded elements.
   */
  boolean decodedDerefPolicyAvailable;
  boolean decodedSizeLimitAvailable;
  boolean decodedTimeLimitAvailable;
  boolean decodedTypesOnlyAvailable;
  boolean decodedFilterAvailable;
  boolean decodedAttributesAvailable;


  /**
   * These indicate whether various encoded values are available. In most
   * cases, these should always be available if the corresponding decoded
   * values are available.  These values should be checked if a particular
   * encoded value is needed to ensure that it has been previously decoded.
   */
  boolean encodedRequestAvailable;
  boolean encodedBaseAvailable;
  boolean encodedScopeAvailable;
  boolean encodedDerefPolicyAvailable;
  boolean encodedSizeLimitAvailable;
  boolean encodedTimeLimitAvailable;
  boolean encodedTypesOnlyAvailable;
  boolean encodedFilterAvailable;
  boolean encodedAttributesAvailable;



  /**
   * These are snapshot copies of the corresponding "real" variables.
   * Its use is documented in the takeSnapshot() and restoreSnapshot()
   * methods.
   */
  boolean snapshotAvailable;
  ASN1Element savedRequestElement;
  ASN1Element savedBaseElement;
  ASN1Element savedScopeElement;
  ASN1Element savedDerefElement;
  ASN1Element savedSizeLimitElement;
  ASN1Element savedTimeLimitElement;
  ASN1Element savedTypesOnlyElement;
  ASN1Element savedFilterElement;
  ASN1Element savedAttributesElement;
  String savedSearchBase;
  String savedNormalizedBase;
  String savedFullyNormalizedBase;
  int savedSearchScope;
  int savedDerefPolicy;
  int savedSizeLimit;
  int savedTimeLimit;
  boolean savedTypesOnly;
  SearchFilter savedSearchFilter;
  String[] savedAttributes;
  boolean savedDecodedDerefPolicyAvailable;
  boolean savedDecodedSizeLimitAvailable;
  boolean savedDecodedTimeLimitAvailable;
  boolean savedDecodedTypesOnlyAvailable;
  boolean savedDecodedFilterAvailable;
  boolean savedDecodedAttributesAvailable;
  boolean savedEncodedRequestAvailable;
  boolean savedEncodedBaseAvailable;
  boolean savedEncodedScopeAvailable;
  boolean savedEncodedDerefPolicyAvailable;
  boolean savedEncodedSizeLimitAvailable;
  boolean savedEncodedTimeLimitAvailable;
  boolean savedEncodedTypesOnlyAvailable;
  boolean savedEncodedFilterAvailable;
  boolean savedEncodedAttributesAvailable;

  /**
  * This boolean is set to true if the search operation targets
  * the RootDSE
  */
  private boolean targetsRootDSE;


  /**
   * Creates a new LDAP search request with the provided information, and using
   * default values for all remaining information.
   *
   * @param  searchBase    The base DN for the search.
   * @param  searchScope   The scope for the search.
   * @param  searchFilter  The search filter for this request.
   */
  public SearchRequest(String searchBase, int searchScope,
                       SearchFilter searchFilter) {
    // Local constructors start with every part decoded and nothing encoded, so the first encode()
    // builds the whole request.
    targetsRootDSE = false;
    this.searchBase   = searchBase;
    this.searchScope  = searchScope;
    this.searchFilter = searchFilter;

    this.normalizedBase = DN.normalize(searchBase);
    this.fullyNormalizedBase = this.normalizedBase;
    this.baseElement = null;
    this.encodedBaseAvailable = false;

    this.scopeElement = null;
    this.encodedScopeAvailable = false;

    this.filterElement   = null;
    this.decodedFilterAvailable = true;
    this.encodedFilterAvailable = false;

    this.derefPolicy      = K_DEFAULT_DEREF_POLICY;
    this.derefElement     = null;
    this.decodedDerefPolicyAvailable = true;
    this.encodedDerefPolicyAvailable = false;

    this.sizeLimit        = K_DEFAULT_SIZE_LIMIT;
    this.sizeLimitElement = null;
    this.decodedSizeLimitAvailable = true;
    this.encodedSizeLimitAvailable = false;

    this.timeLimit        = K_DEFAULT_TIME_LIMIT;
    this.timeLimitElement = null;
    this.decodedTimeLimitAvailable = true;
    this.encodedTimeLimitAvailable = false;

    this.typesOnly        = K_DEFAULT_TYPES_ONLY;
    this.typesOnlyElement = null;
    this.decodedTypesOnlyAvailable = true;
    this.encodedTypesOnlyAvailable = false;

    // The default attribute list is the shared static array, not a fresh copy.
    this.attributes        = K_DEFAULT_ATTRIBUTES;
    this.attributesElement = null;
    this.decodedAttributesAvailable = true;
    this.encodedAttributesAvailable = false;

    requestElement = null;
    encodedRequestAvailable = false;

    this.snapshotAvailable = false;
    checkRootDSE();
  }


  /**
   * Creates a new LDAP search request with the provided information and the
   * specified attributes, and using the default values for all remaining
   * information.
   *
   * @param  searchBase    The base DN for the search.
   * @param  searchScope   The scope for the search.
   * @param  searchFilter  The search filter for this request.
   * @param  attributes    The set of attributes that are requested.
   */
  public SearchRequest(String searchBase, int searchScope,
                       SearchFilter searchFilter,
                       String[] attributes) {
    targetsRootDSE = false;
    this.searchBase   = searchBase;
    this.searchScope  = searchScope;
    this.searchFilter = searchFilter;
    // A null or empty list is replaced by the shared empty default. A non-empty array is kept by
    // reference, not copied.
    if ((attributes == null) || (attributes.length == 0)) {
      this.attributes = K_DEFAULT_ATTRIBUTES;
    } else {
      this.attributes = attributes;
    }

    this.normalizedBase = DN.normalize(searchBase);
    this.fullyNormalizedBase = this.normalizedBase;
    this.baseElement = null;
    this.encodedBaseAvailable = false;

    this.scopeElement = null;
    this.encodedScopeAvailable = false;

    this.filterElement = null;
    this.decodedFilterAvailable = true;
    this.encodedFilterAvailable = false;

    this.attributesElement = null;
    this.encodedAttributesAvailable = false;
    this.decodedAttributesAvailable = true;

    this.derefPolicy      = K_DEFAULT_DEREF_POLICY;
    this.derefElement     = null;
    this.decodedDerefPolicyAvailable = true;
    this.encodedDerefPolicyAvailable = false;

    this.sizeLimit        = K_DEFAULT_SIZE_LIMIT;
    this.sizeLimitElement = null;
    this.decodedSizeLimitAvailable = true;
    this.encodedSizeLimitAvailable = false;

    this.timeLimit        = K_DEFAULT_TIME_LIMIT;
    this.timeLimitElement = null;
    this.decodedTimeLimitAvailable = true;
    this.encodedTimeLimitAvailable = false;

    this.typesOnly        = K_DEFAULT_TYPES_ONLY;
    this.typesOnlyElement = null;
    this.decodedTypesOnlyAvailable = true;
    this.encodedTypesOnlyAvailable = false;

    this.requestElement         = null;
    this.encodedRequestAvailable = false;

    this.snapshotAvailable = false;
    checkRootDSE();
  }


  /**
   * Creates a new LDAP search request with the provided information.
   *
   * @param  searchBase    The base DN for the search.
   * @param  searchScope   The scope for the search.
   * @param  derefPolicy   The deref policy for the search.
   * @param  searchFilter  The search filter for this request.
   * @param  attributes    The set of attributes that are requested.
   * @param  sizeLimit     The maximum number of entries to return.
   * @param  timeLimit     The maximum length of time in seconds to allow
   *                       processing for the search.
   * @param  typesOnly     Indicates whether to return attribute values in
   *                       addition to attribute types.
   */
  public SearchRequest(String searchBase, int searchScope, int derefPolicy,
                       SearchFilter searchFilter, String[] attributes,
                       int sizeLimit,  int timeLimit,   boolean typesOnly) {
    targetsRootDSE = false;
    this.searchBase   = searchBase;
    this.searchScope  = searchScope;
    this.derefPolicy  = derefPolicy;
    this.searchFilter = searchFilter;
    this.sizeLimit    = sizeLimit;
    this.timeLimit    = timeLimit;
    this.typesOnly    = typesOnly;
    if ((attributes == null) || (attributes.length == 0)) {
      this.attributes = K_DEFAULT_ATTRIBUTES;
    } else {
      this.attributes = attributes;
    }

    this.normalizedBase = DN.normalize(searchBase);
    this.fullyNormalizedBase = this.normalizedBase;
    this.baseElement = null;
    this.encodedBaseAvailable = false;

    this.scopeElement = null;
    this.encodedScopeAvailable = false;

    this.derefElement = null;
    this.decodedDerefPolicyAvailable = true;
    this.encodedDerefPolicyAvailable = false;

    this.filterElement   = null;
    this.decodedFilterAvailable = true;
    this.encodedFilterAvailable = false;

    this.sizeLimitElement = null;
    this.decodedSizeLimitAvailable = true;
    this.encodedSizeLimitAvailable = false;

    this.timeLimitElement = null;
    this.decodedTimeLimitAvailable = true;
    this.encodedTimeLimitAvailable = false;

    this.typesOnlyElement = null;
    this.decodedTypesOnlyAvailable = true;
    this.encodedTypesOnlyAvailable = false;

    this.attributesElement = null;
    this.decodedAttributesAvailable = true;
    this.encodedAttributesAvailable = false;

    this.requestElement         = null;
    this.encodedRequestAvailable = false;

    this.snapshotAvailable = false;
    checkRootDSE();
  }


  /**
   * Creates a new LDAP search request using the provided elements.  It is
   * assumed that each element is non-null.
   *
   * @param  requestElement     The encoded version of this search request.
   * @param  searchBase         The base DN for the search.
   * @param  baseElement        The encoded version of the search base DN.
   * @param  searchScope        The scope as an integer.
   * @param  scopeElement       The encoded version of the scope.
   * @param  derefElement       The encoded version of the deref policy.
   * @param  sizeLimitElement   The encoded version of the size limit.
   * @param  timeLimitElement   The encoded version of the time limit.
   * @param  typesOnlyElement   The encoded version of the "typesOnly" flag.
   * @param  filterElement      The encoded version of the search filter.
   * @param  attributesElement  The encoded version of the attribute list.
   */
  private SearchRequest(ASN1Element requestElement,  String searchBase,
                        ASN1Element baseElement, int searchScope,
                        ASN1Element scopeElement,  ASN1Element derefElement,
                        ASN1Element sizeLimitElement,
                        ASN1Element timeLimitElement,
                        ASN1Element typesOnlyElement,
                        ASN1Element filterElement,
                        ASN1Element attributesElement) {
    // Fields set from the wire start with the encoded form available and the decoded form marked
    // unavailable. Each getter decodes its part on first use.
    targetsRootDSE = false;
    this.requestElement    = requestElement;
    this.searchBase        = searchBase;
    this.baseElement       = baseElement;
    this.searchScope       = searchScope;
    this.scopeElement      = scopeElement;
    this.derefElement      = derefElement;
    this.sizeLimitElement  = sizeLimitElement;
    this.timeLimitElement  = timeLimitElement;
    this.typesOnlyElement  = typesOnlyElement;
    this.filterElement     = filterElement;
    this.attributesElement = attributesElement;

    this.encodedRequestAvailable = true;
    // Normalization runs at construction, so getNormalizedBase() never has to decode lazily.
    this.normalizedBase = DN.normalize(searchBase);
    this.fullyNormalizedBase = this.normalizedBase;
    this.encodedBaseAvailable    = true;
    this.encodedScopeAvailable   = true;

    this.decodedDerefPolicyAvailable = false;
    this.encodedDerefPolicyAvailable = true;

    this.decodedSizeLimitAvailable = false;
    this.encodedSizeLimitAvailable = true;

    this.decodedTimeLimitAvailable = false;
    this.encodedTimeLimitAvailable = true;

    this.decodedTypesOnlyAvailable = false;
    this.encodedTypesOnlyAvailable = true;

    this.decodedFilterAvailable = false;
    this.encodedFilterAvailable = true;

    this.decodedAttributesAvailable = false;
    this.encodedAttributesAvailable = true;

    this.snapshotAvailable = false;
    // The Root DSE check runs only in the constructors. setSearchBase() and setSearchScope() do
    // not re-run it, so targetsRootDSE() reflects the values given at construction.
    checkRootDSE();
  }


  /**
   * Retrieves the numeric code for this LDAP protocol op type.
   *
   * @return  The numeric code for this LDAP protocol op type.
   */
  public byte getType() {
    // [APPLICATION 3] constructed
    return(99);
  }


  /**
   * Retrieves the base DN to use for the search.
   *
   * @return  The base DN to use for the search.
   */
  public String getSearchBase() {
    return(searchBase);
  }


  /**
   * Retrieves the normalized representation of the search base.
   *
   * @return The normalized representation of the search base.
   */
  public String getNormalizedBase() {
    return normalizedBase;
  }

  /**
   * Retrieves the fully normalized representation of the search base.
   *
   * @return The fully normalized representation of the search base.
   */
  public String getFullyNormalizedBase() {
    return this.fullyNormalizedBase;
  }

  /**
   * Sets the value for the base DN for this search request.
   * This will also modify the normalized version of the search base.
   *
   * @param  searchBase  The value to use for the base DN for this search.
   */
  public void setSearchBase(String searchBase) {
    // Changing the base resets both normalized forms and drops the cached base encoding. Any
    // earlier setFullyNormalizedBase() value is discarded.
    this.searchBase = searchBase;
    this.normalizedBase = DN.normalize(searchBase);
    this.fullyNormalizedBase = normalizedBase;
    this.encodedBaseAvailable = false;
    this.encodedRequestAvailable = false;

    // The cached element is nulled along with its flag, so a stale encoding cannot be picked up
    // later by a snapshot or by encode().
    if (baseElement != null)     baseElement  = null;
  }

  /**
   * Sets the value for the normalizedBase DN for this search request.
   *
   * @param  normalizedBase  The value to use for the normalizedBase DN for this search.
   */
  public void setNormalizedBase(String normalizedBase) {
    // The given value also replaces searchBase, so the base sent on the wire becomes the
    // normalized text and not the text the client entered.
    this.searchBase = normalizedBase;
    this.normalizedBase = normalizedBase;
    this.fullyNormalizedBase = normalizedBase;
    this.encodedBaseAvailable = false;
    this.encodedRequestAvailable = false;

    if (baseElement != null)     baseElement  = null;
  }

  /**
   * Sets the value for the fully normalized DN for this search request.
   * Only the fully normalized search base is changed; the search base
   * and normalized search base are left as they are.
   *
   * @param  normalizedBase  The value to use for the base DN for the 
   *                         fully normalized search base.
   */
  public void setFullyNormalizedBase(String normalizedBase) {
      // The fully normalized base is never encoded, so no encoded flag needs clearing here.
      this.fullyNormalizedBase = normalizedBase;
  }

  /**
   * Retrieves the search scope for this search request.
   *
   * @return  The scope for this search request.
   */
  public int getSearchScope() {
    return(searchScope);
  }


  /**
   * Sets the value for the search scope for this search request to the
   * provided value.
   *
   * @param  searchScope  The value to use for the search scope for this
   *                      search request.
   */
  public void setSearchScope(int searchScope) {
    // Clearing the cached scope element forces encode() to write the new value. targetsRootDSE is
    // not recomputed.
    this.searchScope = searchScope;
    this.encodedScopeAvailable = false;
    this.encodedRequestAvailable = false;

    if (scopeElement != null)    scopeElement = null;
  }


  /**
   * Retrieves the numeric value for the method to use when dereferencing
   * aliases during the search.
   *
   * @return  The numeric value for the method to use when dereferencing
   *          aliases during the search.
   */
  public int getDerefPolicy() {
    // Lazy decode. If there is no element, the default is used and the encoded flag is cleared, so
    // that encode() writes the default instead of a missing element.
    if (! decodedDerefPolicyAvailable) {
      if (derefElement == null) {
        if (Category.LDAP.logsAtDebug()) {
          Log.debug(Category.LDAP, "Deref policy for search request could not " +
                    "be determined  -- using default.");
        }
        derefPolicy = K_DEFAULT_DEREF_POLICY;
        encodedDerefPolicyAvailable = false;
      } else {
        derefPolicy = derefElement.getIntValue();
      }

      decodedDerefPolicyAvailable = true;
    }

    return(derefPolicy);
  }


  /**
   * Sets the value for the method to use when dereferencing aliases during
   * the search to the provided value.
   *
   * @param  derefPolicy  The value to use for the method to use when
   * dereferencing aliases during the search.
   */
  public void setDerefPolicy(int derefPolicy) {
    // The decoded flag is set so that getDerefPolicy() returns this value instead of decoding the
    // old element.
    this.derefPolicy = derefPolicy;
    this.decodedDerefPolicyAvailable = true;
    this.encodedDerefPolicyAvailable = false;
    this.encodedRequestAvailable = false;

    if (derefElement != null)    derefElement = null;
  }


  /**
   * Returns the maximum number of entries that should be returned for this
   * search request.
   *
   * @return  The maximum number of entries that should be returned for this
   *          search request.
   */
  public int getSizeLimit() {
    // Same lazy pattern as the deref policy: a missing element falls back to K_DEFAULT_SIZE_LIMIT
    // (0, no limit), and that value is re-encoded on the next encode().
    if (! decodedSizeLimitAvailable) {
      if (sizeLimitElement == null) {
        if (Category.LDAP.logsAtDebug()) {
          Log.debug(Category.LDAP, "Size limit for search request could not be " +
                    "determined  -- using default.");
        }
        sizeLimit = K_DEFAULT_SIZE_LIMIT;
        encodedSizeLimitAvailable = false;
      } else {
        sizeLimit = sizeLimitElement.getIntValue();
      }

      decodedSizeLimitAvailable = true;
    }

    return(sizeLimit);
  }


  /**
   * Sets the value for the maximum number of entries that should be returned
   * for this search request.
   *
   * @param  sizeLimit  The value to use for the maximum number of entries
   *                    that should be returned for this search request.
   */
  public void setSizeLimit(int sizeLimit) {
    this.sizeLimit = sizeLimit;
    this.decodedSizeLimitAvailable = true;
    this.encodedSizeLimitAvailable = false;
    this.encodedRequestAvailable = false;

    if (sizeLimitElement != null)     sizeLimitElement = null;
  }


  /**
   * Retrieves the maximum length of time in seconds that should be spent
   * processing this search request.
   *
   * @return  The maximum length of time in seconds that should be spent
   *          processing this search request.
   */
  public int getTimeLimit() {
    // A missing element falls back to K_DEFAULT_TIME_LIMIT (0, no limit). Clearing the encoded
    // flag makes encode() emit that value.
    if (! decodedTimeLimitAvailable) {
      if (timeLimitElement == null) {
        if (Category.LDAP.logsAtDebug()) {
          Log.debug(Category.LDAP,
                    "Time limit for search request could not be determined  -- " +
                    "using default.");
        }
        timeLimit = K_DEFAULT_TIME_LIMIT;
        encodedTimeLimitAvailable = false;
      } else {
        timeLimit = timeLimitElement.getIntValue();
      }

      decodedTimeLimitAvailable = true;
    }

    return(timeLimit);
  }


  /**
   * Sets the maximum length of time in seconds that should be spent
   * processing this search request.
   *
   * @param  timeLimit  The value to use for the maximum length of time in
   *                    seconds that should be spent processing this search
   *                    request.
   */
  public void setTimeLimit(int timeLimit) {
    this.timeLimit = timeLimit;
    this.decodedTimeLimitAvailable = true;
    this.encodedTimeLimitAvailable = false;
    this.encodedRequestAvailable = false;

    if (timeLimitElement != null)     timeLimitElement = null;
  }


  /**
   * Indicates whether to only return attribute types in matching entries
   * without accompanying values.
   *
   * @return  <CODE>true</CODE> if only attribute types should be returned
   *          without any values, or <CODE>false</CODE> if values should be
   *          returned for the attributes as well as types.
   */
  public boolean getTypesOnly() {
    // A missing element falls back to false, so values are returned along with types.
    if (! decodedTypesOnlyAvailable) {
      if (typesOnlyElement == null) {
        if (Category.LDAP.logsAtDebug()) {
          Log.debug(Category.LDAP,
                    "typesOnly flag for search request could not be determined " +
                    "-- using default.");
        }
        typesOnly = K_DEFAULT_TYPES_ONLY;
        encodedTypesOnlyAvailable = false;
      } else {
        typesOnly = typesOnlyElement.getBooleanValue();
      }

      decodedTypesOnlyAvailable = true;
    }

    return(typesOnly);
  }


  /**
   * Specifies whether matching entries should have only attribute types
   * returned without any values.
   *
   * @param  typesOnly  The value to use for the "typesOnly" flag.  It should
   *                    be <CODE>true</CODE> if only the attribute types
   *                    should be returned without any values, or
   *                    <CODE>false</CODE> if values should be returned
   *                    for the attributes as well as types.
   */
  public void setTypesOnly(boolean typesOnly) {
    this.typesOnly = typesOnly;
    this.decodedTypesOnlyAvailable = true;
    this.encodedTypesOnlyAvailable = false;
    this.encodedRequestAvailable = false;

    if (typesOnlyElement != null)     typesOnlyElement = null;
  }


  /**
   * Retrieves the search filter to use for the search.
   *
   * @return  The search filter to use for the search.
   */
  public SearchFilter getSearchFilter() {
    // Unlike the other getters, this one has no default filter. With no element it returns null
    // and leaves decodedFilterAvailable false, so every later call takes this path again. Callers
    // must handle null.
    if (! decodedFilterAvailable) {
      if (filterElement == null) {
        if (Category.LDAP.logsAtDebug()) {
          Log.debug(Category.LDAP,
                    "Search filter could not be determined -- aborting.");
        }
        encodedFilterAvailable = false;
        return null;
      } else {
        searchFilter = SearchFilter.decode(filterElement);
      }

      decodedFilterAvailable = true;
    }

    return(searchFilter);
  }


  /**
   * Sets the search filter to use for the search to the provided value.
   *
   * @param  searchFilter  The search filter to use for the search.
   */
  public void setSearchFilter(SearchFilter searchFilter) {
    // A null filter is accepted here. In that case getSearchFilter() returns null, and encode()
    // requires a filter.
    this.searchFilter = searchFilter;
    this.decodedFilterAvailable = true;
    this.encodedFilterAvailable = false;
    this.encodedRequestAvailable = false;

    if (filterElement != null)     filterElement = null;
  }


  /**
   * Returns the set of attributes that should be returned with matching
   * entries.  An empty array means that all user attributes should be
   * returned.
   *
   * @return  The set of attributes that should be returned with matching
   *          entries.
   */
  public String[] getAttributesToReturn() {
    // Each element of the attribute SEQUENCE becomes one string, in the same order. An empty
    // SEQUENCE gives a zero-length array.
    if (! decodedAttributesAvailable) {
      if (attributesElement == null) {
        if (Category.LDAP.logsAtDebug()) {
          Log.debug(Category.LDAP,
                    "Attribute list for search request could not be determined -- " +
                    "using deefault.");
        }
        // K_DEFAULT_ATTRIBUTES is a single shared static array, and getAttributesToReturn() hands
        // it out directly. Writing into the returned array would affect every request that uses
        // the default.
        attributes = K_DEFAULT_ATTRIBUTES;
        encodedAttributesAvailable = false;
      } else {
        ASN1Element[] attrElements = attributesElement.getSequenceElements();
        attributes = new String[attrElements.length];
        for (int i=0; i < attrElements.length; i++) {
          attributes[i] = attrElements[i].getStringValue();
        }
      }

      decodedAttributesAvailable = true;
    }

    return(attributes);
  }


  /**
   * Specifies the set of attributes that should be returned with matching
   * entries.
   *
   * @param  attributes  The set of attributes that should be returned with
   *                     matching entries, or a <CODE>null</CODE> value
   *                     indicates that all user attributes should be
   *                     returned.
   */
  public void setAttributesToReturn(String[] attributes) {
    // Only null is mapped to the default here. An empty array passed in is stored as it is, which
    // means the same thing when encoded.
    if (attributes == null) {
      this.attributes = K_DEFAULT_ATTRIBUTES;
    } else {
      this.attributes = attributes;
    }

    decodedAttributesAvailable = true;
    encodedAttributesAvailable = false;
    encodedRequestAvailable    = false;

    if (attributesElement != null) attributesElement = null;
  }


  /**
   * Encodes the content of this protocol op to an ASN.1 element.
   *
   * @return  The ASN.1 element of this protocol op.
   */
  public ASN1Element encode() {
    // Each part is re-encoded only when its encoded flag is cleared. Setters clear both the part
    // flag and encodedRequestAvailable, so an unchanged request reuses the cached requestElement.
    if (! encodedRequestAvailable) {
      if (! encodedBaseAvailable) {
        baseElement = new ASN1OctetString(searchBase);
        encodedBaseAvailable = true;
      }

      if (! encodedScopeAvailable) {
        scopeElement = new ASN1Enumerated(searchScope);
        encodedScopeAvailable = true;
      }

      if (! encodedDerefPolicyAvailable) {
        derefElement = new ASN1Enumerated(derefPolicy);
        encodedDerefPolicyAvailable = true;
      }

      if (! encodedSizeLimitAvailable) {
        sizeLimitElement = new ASN1Integer(sizeLimit);
        encodedSizeLimitAvailable = true;
      }

      if (! encodedTimeLimitAvailable) {
        timeLimitElement = new ASN1Integer(timeLimit);
        encodedTimeLimitAvailable = true;
      }

      if (! encodedTypesOnlyAvailable) {
        typesOnlyElement = new ASN1Boolean(typesOnly);
        encodedTypesOnlyAvailable = true;
      }

      if (! encodedFilterAvailable) {
        // This needs a non-null searchFilter whenever the filter has no cached encoding. That
        // holds if the constructor or setSearchFilter() was given a filter.
        filterElement = searchFilter.encode();
        encodedFilterAvailable = true;
      }

      if (! encodedAttributesAvailable) {
        // An empty attributes array encodes as an empty SEQUENCE. Per the getter's contract, this
        // asks for all user attributes.
        ASN1Element[] attrElements = new ASN1Element[attributes.length];
        for (int i=0; i < attrElements.length; i++) {
          attrElements[i] = new ASN1OctetString(attributes[i]);
        }

        attributesElement = new ASN1Sequence(attrElements);
        encodedAttributesAvailable = true;
      }

      // The element order is fixed by the SearchRequest definition in RFC 2251. It must stay the
      // same as the index order read back in decodeSearchRequest().
      ASN1Element[] requestElements = { baseElement, scopeElement,
                                        derefElement, sizeLimitElement,
                                        timeLimitElement, typesOnlyElement,
                                        filterElement, attributesElement };
      // Tag 99 is 0x63, which is the ASN.1 identifier for [APPLICATION 3] constructed: class bits
      // 0x40, plus the constructed bit 0x20, plus tag number 3. It must match getType().
      requestElement = new ASN1Sequence((byte) 99,
                                        requestElements);
      encodedRequestAvailable = true;
    }

    return(requestElement);
  }


  /**
   * Decodes the provided ASN.1 element as an LDAP search request protocol op.
   *
   * @param  searchRequestElement  The ASN.1 element to decode.
   *
   * @return  The decoded LDAP search request protocol op.
   */
  public static SearchRequest decodeSearchRequest(ASN1Element searchRequestElement)
  {
    try {
      ASN1Element[] requestElements =
           searchRequestElement.getSequenceElements();

      // A search request must carry exactly eight elements. Any other count yields null instead of
      // a partly built request.
      if ((requestElements == null) || (requestElements.length != 8)) {
        return(null);
      }

      // Only the base and the scope are decoded right away, because the base must be normalized
      // and the scope is needed for the Root DSE check. The other six parts stay encoded until a
      // getter asks for them.
      String searchBase = requestElements[0].getStringValue();
      int searchScope   = requestElements[1].getIntValue();

      return new SearchRequest(searchRequestElement, searchBase,
                               requestElements[0], searchScope,
                               requestElements[1], requestElements[2],
                               requestElements[3], requestElements[4],
                               requestElements[5], requestElements[6],
                               requestElements[7]);
    } catch (Exception e) {
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", e);
      }
      return(null);
    }
  }


  /**
   * Take a snapshot of the current state of this object so that it
   * may be restored later.
   */
  public void takeSnapshot() {
    // The snapshot copies references only. Arrays, filters and elements are shared with the live
    // state, so changing them in place also changes the saved copy. Only reassignment through the
    // setters is undone by restoreSnapshot().
    savedRequestElement = requestElement;
    savedBaseElement = baseElement;
    savedScopeElement = scopeElement;
    savedDerefElement = derefElement;
    savedSizeLimitElement = sizeLimitElement;
    savedTimeLimitElement = timeLimitElement;
    savedTypesOnlyElement = typesOnlyElement;
    savedFilterElement = filterElement;
    savedAttributesElement = attributesElement;
    savedSearchBase = searchBase;
    savedNormalizedBase = normalizedBase;
    savedFullyNormalizedBase = fullyNormalizedBase;
    savedSearchScope = searchScope;
    savedDerefPolicy = derefPolicy;
    savedSizeLimit = sizeLimit;
    savedTimeLimit = timeLimit;
    savedTypesOnly = typesOnly;
    savedSearchFilter = searchFilter;
    savedAttributes = attributes;
    savedDecodedDerefPolicyAvailable = decodedDerefPolicyAvailable;
    savedDecodedSizeLimitAvailable = decodedSizeLimitAvailable;
    savedDecodedTimeLimitAvailable = decodedTimeLimitAvailable;
    savedDecodedTypesOnlyAvailable = decodedTypesOnlyAvailable;
    savedDecodedFilterAvailable = decodedFilterAvailable;
    savedDecodedAttributesAvailable = decodedAttributesAvailable;
    savedEncodedRequestAvailable = encodedRequestAvailable;
    savedEncodedBaseAvailable = encodedBaseAvailable;
    savedEncodedScopeAvailable = encodedScopeAvailable;
    savedEncodedDerefPolicyAvailable = encodedDerefPolicyAvailable;
    savedEncodedSizeLimitAvailable = encodedSizeLimitAvailable;
    savedEncodedTimeLimitAvailable = encodedTimeLimitAvailable;
    savedEncodedTypesOnlyAvailable = encodedTypesOnlyAvailable;
    savedEncodedFilterAvailable = encodedFilterAvailable;
    savedEncodedAttributesAvailable = encodedAttributesAvailable;
    // A snapshot stays available after it has been restored, so the same state can be restored
    // more than once.
    snapshotAvailable = true;
  }

  /**
   * Restore the state of the data in this object to the last
   * time it's data was saved via a call to takeSnapshot().
   */
  public void restoreSnapshot() {
    // Without a prior takeSnapshot(), nothing is changed. The caller's stack is logged at debug
    // level to help trace the call.
    if (snapshotAvailable) {
        requestElement = savedRequestElement;
        baseElement = savedBaseElement;
        scopeElement = savedScopeElement;
        derefElement = savedDerefElement;
        sizeLimitElement = savedSizeLimitElement;
        timeLimitElement = savedTimeLimitElement;
        typesOnlyElement = savedTypesOnlyElement;
        filterElement = savedFilterElement;
        attributesElement = savedAttributesElement;
        searchBase = savedSearchBase;
        normalizedBase = savedNormalizedBase;
        fullyNormalizedBase = savedFullyNormalizedBase;
        searchScope = savedSearchScope;
        derefPolicy = savedDerefPolicy;
        sizeLimit = savedSizeLimit;
        timeLimit = savedTimeLimit;
        typesOnly = savedTypesOnly;
        searchFilter = savedSearchFilter;
        attributes = savedAttributes;
        decodedDerefPolicyAvailable = savedDecodedDerefPolicyAvailable;
        decodedSizeLimitAvailable = savedDecodedSizeLimitAvailable;
        decodedTimeLimitAvailable = savedDecodedTimeLimitAvailable;
        decodedTypesOnlyAvailable = savedDecodedTypesOnlyAvailable;
        decodedFilterAvailable = savedDecodedFilterAvailable;
        decodedAttributesAvailable = savedDecodedAttributesAvailable;
        encodedRequestAvailable = savedEncodedRequestAvailable;
        encodedBaseAvailable = savedEncodedBaseAvailable;
        encodedScopeAvailable = savedEncodedScopeAvailable;
        encodedDerefPolicyAvailable = savedEncodedDerefPolicyAvailable;
        encodedSizeLimitAvailable = savedEncodedSizeLimitAvailable;
        encodedTimeLimitAvailable = savedEncodedTimeLimitAvailable;
        encodedTypesOnlyAvailable = savedEncodedTypesOnlyAvailable;
        encodedFilterAvailable = savedEncodedFilterAvailable;
        encodedAttributesAvailable = savedEncodedAttributesAvailable;
    } else {
        if (Category.LDAP.logsAtDebug()) {
            Log.debug(Category.LDAP,
             "Attempt to restore a snapshot that had not been obtained called by "
             + Log.stackTraceToString(new Throwable()));
        }
    }
  }



  /**
   * Retrieves a duplicate copy of this LDAP protocol op.
   *
   * @return  A duplicate copy of this LDAP protocol op.
   */
  public SearchRequest duplicate()
  {
    // Calling the getters forces lazy decoding, so the copy is built from decoded values and
    // starts with no cached encodings.
    String[] attributestoreturn = getAttributesToReturn();
    String[] attributestoreturn_copy = new String[attributestoreturn.length];

    for (int i = 0; i < attributestoreturn.length; i++) {
        // Each attribute name is copied into a new String, so the duplicate shares no attribute
        // strings with this request.
        attributestoreturn_copy[i] = new String(attributestoreturn[i]);
    }

    // This throws if the filter cannot be determined, because getSearchFilter() may return null.
    return new SearchRequest(new String(getSearchBase()), getSearchScope(),
                             getDerefPolicy(), getSearchFilter().duplicate(),
                             attributestoreturn_copy, getSizeLimit(),
                             getTimeLimit(), getTypesOnly()
                             );
  }


  /**
   * Retrieves a single-line representation of this LDAP protocol op.
   *
   * @return  A single-line representation of this LDAP protocol op.
   */
  public String toString()
  {
    // This also throws when getSearchFilter() returns null.
    return("LDAP search request (base = " + getSearchBase() + ", scope = " +
           getSearchScope() + ", filter = \"" + getSearchFilter().toString() +
           "\")");
  }


  /**
   * Appends a multi-line representation of this LDAP protocol op.
   *
   * @param  indent  The amount of spacing to put before each line.
   *
   * @return  A multi-line representation of this LDAP protocol op.
   */
  public String[] toString(int indent)
  {
    String indentStr = "";

    if (indent > 0) {
      // The pooled buffer is returned right after use. It must not be touched after
      // releaseBuffer().
      PooledStringBuffer buffer = StringBufferPool.getBufferPool().getBuffer();
      for (int i=0; i < indent; i++) {
        buffer.buffer.append(" ");
      }
      indentStr = buffer.buffer.toString();
      buffer.bufferPool.releaseBuffer(buffer);
    }

    // The lines are copied into an array before the vector goes back to the pool. The pool may
    // reuse the vector, so it must not be returned directly.
    PooledVector vector = VectorPool.getVectorPool().getVector();
    vector.vector.addElement(indentStr + "LDAP Search Request");
    vector.vector.addElement(indentStr + "     Base DN = \"" + getSearchBase() + "\"");

    String scopeStr;
    int scope = getSearchScope();
    switch (scope) {
    case SCOPE_BASE:
      scopeStr = "baseObject (0)";
      break;
    case SCOPE_ONELEVEL:
      scopeStr = "singleLevel (1)";
      break;
    case SCOPE_SUBTREE:
      scopeStr = "wholeSubtree (2)";
      break;
    default:
      // Out-of-range values from the wire are shown rather than rejected, for example "unknown
      // (5)".
      scopeStr = "unknown (" + scope + ")";
      break;
    }
    vector.vector.addElement(indentStr + "     Scope = " + scopeStr);

    String derefStr;
    int deref = getDerefPolicy();
    switch (deref) {
    case DEREF_NEVER:
      derefStr = "neverDerefAliases (0)";
      break;
    case DEREF_IN_SEARCHING:
      derefStr = "derefInSearching (1)";
      break;
    case DEREF_FINDING_BASE:
      derefStr = "derefFindingBaseObj (2)";
      break;
    case DEREF_ALWAYS:
      derefStr = "derefAlways (3)";
      break;
    default:
      derefStr = "unknown (" + deref + ")";
      break;
    }
    vector.vector.addElement(indentStr + "     Deref Aliases = " + derefStr);

    vector.vector.addElement(indentStr + "     Size Limit = " + getSizeLimit());
    vector.vector.addElement(indentStr + "     Time Limit = " + getTimeLimit());
    vector.vector.addElement(indentStr + "     Types Only = " +
                             (getTypesOnly() ? "true" : "false"));
    vector.vector.addElement(indentStr + "     Search Filter = \"" +
                             getSearchFilter().toString() + "\"");
    String[] attrs = getAttributesToReturn();
    // An empty list prints no "Attributes to Return" header, which means all user attributes.
    if ((attrs != null) && (attrs.length > 0)) {
      vector.vector.addElement(indentStr + "     Attributes to Return:");
      for (int i=0; i < attrs.length; i++) {
        vector.vector.addElement(indentStr + "          " + attrs[i]);
      }
    }

    String[] lines = new String[vector.vector.size()];
    vector.vector.toArray(lines);
    vector.vectorPool.releaseVector(vector);
    return lines;
  }

  /**
   * Alter the search request using the fields in the LDAP URL.
   * Sets the search base and filter in the search request based
   * on the LDAP URL
   *
   * @param url The LDAP URL containing the updated base and filter value of the search request
   */
  public void alterFromURL(LDAPURL url) {
    // An empty DN in the URL leaves the current base unchanged. A non-empty one replaces the base
    // and resets both normalized forms.
    if (url.getDN().length() > 0) setSearchBase(url.getDN());
    // The filter is replaced only when the URL carries one.
    if (url.getFilterString() != null) {
        SearchFilter sf =
          SearchFilter.createFilterFromString(url.getFilterString());
        setSearchFilter(sf);
    }
  }

  /**
   * Does the search request target the specific attribute (either in the 
   * attrs to return or the filter)
   *
   * @param canonicalizedAttrName The attribute to check for
   * @return true if the attr is found in the request, false otherwise
   */
  public boolean contains(String canonicalizedAttrName)
  {
    // First check the filter
    SearchFilter filter = getSearchFilter();
    // The filter is checked first. A filter that cannot be determined is treated as not containing
    // the attribute.
    if ((filter != null) && filter.contains(canonicalizedAttrName))
        return true;

    // Now check the attrstoreturn
    return attrsToReturnContains(canonicalizedAttrName);
  }

  /*
   * Does the search return the attribute
   *
   * @param canonicalizedAttrName The attribute to check for
   * @return true if the attr is found in the attributes to return, false otherwise
   */
  public boolean attrsToReturnContains(String canonicalizedAttrName)
  {
    String[] attrsToReturn = getAttributesToReturn();
    // An empty list returns false even though it requests all user attributes, so this only
    // matches names that are listed explicitly.
    if ((attrsToReturn == null) || (attrsToReturn.length == 0))
        return false;

    for (String attrToReturn : attrsToReturn) {
        // Attribute names are compared case-insensitively. For example, "CN" matches "cn".
        if (attrToReturn.equalsIgnoreCase(canonicalizedAttrName))
            return true;
    }

    return false;
  }

  /**
  * Gets whether this search operation targets the Root DSE.
  *
  * @return Whether this search operation targets the Root DSE
  */
  public boolean targetsRootDSE() {
    return targetsRootDSE;
  }

  /**
  * Checks whether target of this search operation is the Root DSE.
  */
  private void checkRootDSE() {
     // This is true only for a base-object scope (0) combined with an empty base DN. For example,
     // base "" with scope 2 does not count as a Root DSE search.
     if (searchScope == SCOPE_BASE && searchBase.equals("")) {
        targetsRootDSE = true;
     }
  }

}
