package com.sun.directory.proxy.ldap;

import com.sun.directory.proxy.asn1.ASN1Boolean;
import com.sun.directory.proxy.asn1.ASN1Element;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.asn1.ASN1Sequence;
import com.sun.directory.proxy.asn1.ASN1Set;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.util.PooledStringBuffer;
import com.sun.directory.proxy.util.PooledVector;
import com.sun.directory.proxy.util.SequenceOfPattern;
import com.sun.directory.proxy.util.StringBufferPool;
import com.sun.directory.proxy.util.VectorPool;

import java.util.LinkedList;
import java.util.Vector;

/**
 * An object that may be used to represent an LDAP search filter.
 *
 */
public class SearchFilter {
    /**
     * A presence filter on objectclass, used for getting the objectclass
     * information of an entry.
     */

    public static final SearchFilter OBJECTCLASS_PRESENT =
            createFilterFromString("(objectclass=*)");



    //----------------------------------------------------------------------
    // Static constants that define types for this element
    //----------------------------------------------------------------------


    /**
     * The BER element type that will be used for a constructed and context-
     * specific element.
     */
    public static final byte CONTEXT_SPECIFIC_CONSTRUCTED_BITS =
            (byte) 0xA0;



    /**
     * The BER element type that will be used for a primitive and context-
     * specific element.  This value must still be ORed with the element type
     * value before it is used.
     */
    public static final byte CONTEXT_SPECIFIC_PRIMITIVE_BITS =
            (byte) 0x80;



    /**
     * The BER type value used when encoding an AND filter.
     */
    public static final byte AND_FILTER_TYPE = 0x00;


    /**
     * The BER type value used when encoding an OR filter.
     */
    public static final byte OR_FILTER_TYPE = 0x01;


    /**
     * The BER type value used when encoding a NOT filter.
     */
    public static final byte NOT_FILTER_TYPE = 0x02;


    /**
     * The BER type value used when encoding an EqualityFilter filter.
     */
    public static final byte EQUALITY_FILTER_TYPE = 0x03;


    /**
     * The BER type that will be used when encoding a SubstringFilter element.
     */
    public static final byte SUBSTRING_FILTER_TYPE = 0x04;


    /**
     * The BER type that will be used when encoding a GreaterOrEqualFilter
     * element.
     */
    public static final byte GREATER_OR_EQUAL_FILTER_TYPE = 0x05;


    /**
     * The BER type that will be used when encoding a LessOrEqualFilter
     * element.
     */
    public static final byte LESS_OR_EQUAL_FILTER_TYPE = 0x06;


    /**
     * The BER type that will be used when encoding a PresenceFilter element.
     */
    public static final byte PRESENCE_FILTER_TYPE = 0x07;


    /**
     * The BER type that will be used when encoding an approximate filter
     * element.
     */
    public static final byte APPROXIMATE_FILTER_TYPE = 0x08;

    /**
     * The BER type that will be used when encoding an extensible
     * match filter element.
     */
    public static final byte EXTENSIBLE_MATCH_FILTER_TYPE = 0x09;

    /**
     * The BER type that will be used when encoding the subInitial
     * substring element.
     */
    public static final byte SUBINITIAL_TYPE = 0x00;

    /**
     * The BER type that will be used when encoding the subAny
     * substring element.
     */
    public static final byte SUBANY_TYPE = 0x01;

    /**
     * The BER type that will be used when encoding the subfinal
     * substring element.
     */
    public static final byte SUBFINAL_TYPE = 0x02;

    /**
     * The BER type that will be used when encoding the extensible
     * match rule ID element.
     */
    public static final byte EXTENSIBLE_MATCH_RULE_ID_TYPE = 0x01;

    /**
     * The BER type that will be used when encoding the extensible
     * match attribute element.
     */
    public static final byte EXTENSIBLE_MATCH_ATTRIBUTE_TYPE = 0x02;


    /**
     * The BER type that will be used when encoding the extensible
     * match value element.
     */
    public static final byte EXTENSIBLE_MATCH_VALUE_TYPE = 0x03;


    /**
     * The BER type that will be used when encoding the extensible
     * match includeDN element.
     */
    public static final byte EXTENSIBLE_MATCH_INCLUDE_DN_TYPE = 0x04;

    /**
       This is strictly for PartialFilter. In case a 
       partial filter evaluates to a FALSE we cannot 
       return a filter since we do not want to cut off search.
    */
    public static final byte NULL_TYPE = 0x0F;


    /**
     * The ASN.1 element that will be used to encode this message.  This may
     * be null, in which case no message has yet been generated.
     */
    ASN1Element filterElement = null;


    /**
     * This is only encoded and printed for extensible-match filters.
     */
    boolean includeDN = false;
   
    /**
     * The BER type for this search filter.
     */
    byte type;



    //----------------------------------------------------------------------
    // Instance variables that will be used to provide the values for
    // get methods.  Only variables that are relevant to the given filter type
    // will have a non-null value.
    //----------------------------------------------------------------------

    // The list of filter components for AND, OR, and NOT filters.
    SearchFilter[] filterComponents = null;


    // The attribute name for relational, substring, and equality filters.
    String attributeName = null;


    // The assertion value for relational, equality, and approximate filters.
    String assertionValue = null;
   
    /*
     * The RuleID associated with an extensible match assertion.
     */
    String matchingRuleID = null;


    // The subInitial value for the substring filter.
    String subInitialValue = null;


    // The subFinal value for the substring filter.
    String subFinalValue = null;


    // The subAny values for the substring filter.
    String[] subAnyValues = null;



    /**
     * Creates a new instance of this LDAP search filter with the provided
     * information.
     *
     * @param  filterElement   The ASN.1 element with the encoded representation
     *                         of this filter.  It may be null if it has not
     *                         yet been generated.
     * @param  type                The BER type for this search filter.
     * @param  filterComponents    The components of this search filter.
     * @param  attributeName       The attribute name for this search filter.
     * @param  assertionValue      The assertion value for this search filter.
     * @param  subInitialValue     The subInitial value for this search filter.
     * @param  subAnyValues        The subAny values for this search filter.
     * @param  subFinalValue       The subFinal value for this search filter.
     */
    private SearchFilter(ASN1Element filterElement, byte type,
			 SearchFilter[] filterComponents,
			 String attributeName, String assertionValue,
			 String subInitialValue, String[] subAnyValues,
			 String subFinalValue, boolean includeDN,
			 String matchingRuleID) {

        this.filterElement      = filterElement;
        this.type               = type;
        this.filterComponents   = filterComponents;
        this.attributeName      = attributeName;
        this.assertionValue     = assertionValue;
        this.subInitialValue    = subInitialValue;
        this.subAnyValues       = subAnyValues;
        this.subFinalValue      = subFinalValue;
        this.includeDN          = includeDN;
        this.matchingRuleID     = matchingRuleID;
    }



    /**
     * Retrieves the BER type for this search filter.
     *
     * @return  The BER type for this search filter.
     */
    public byte getTypeWithoutFlags() {
        return type;
    }



    /**
     * Retrieves the filter components for this search filter.  This will only
     * be applicable  for AND, OR, and NOT filters.
     *
     * @return  The filter components for this search filter.
     */
    public SearchFilter[] getFilterComponents() {
        return filterComponents;
    }

    /**
     * Retrieves the attribute name for this search filter.  This will be
     * applicable for the equality, presence, greater or equal, less or equal,
     * approximate match, and substring filters.
     *
     * @return  The attribute name for this search filter.
     */
    public String getAttributeName() {
        return attributeName;
    }


    /**
     * Sets the attribute name for this search filter.  It is only usable for
     * the equality, presence, greater or equal, less or equal, approximate
     * match, and substring filters.
     *
     * @param attributeName The attribute name for this search filter.
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
        // Clearing the cached element makes the next encode() rebuild it with the new name.
        this.filterElement = null;
    }


    /**
     * Retrieves the assertion value for this search filter.  This will only be
     * applicable for the equality, greater or equal, less or equal, and
     * approximate match filters.
     *
     * @return  The assertion value for this search filter.
     */
    public String getAssertionValue() {
        return assertionValue;
    }



    /**
     * Sets the assertion value for this search filter.  It is only usable for
     * the equality, greater or equal, less or equal, and substring filters.
     *
     * @param assertionValue The assertion value for this search filter.
     */
    public void setAssertionValue(String assertionValue) {
        this.assertionValue = assertionValue;
        this.filterElement = null;
    }


    /**
     * Retrieves the subInitial value for this search filter.  This will only
     * be applicable for the substring match filter.
     *
     * @return  The subInitial value for this search filter.
     */
    public String getSubInitialValue() {
        return subInitialValue;
    }



    /**
     * Retrieves the subAny values for this search filter.  This will only be
     * applicable for the substring match filter.
     *
     * @return  The subAny values for this search filter.
     */
    public String[] getSubAnyValues() {
        return subAnyValues;
    }



    /**
     * Retrieves the subFinal value for this search filter.  This will only be
     * applicable for the substring match filter.
     *
     * @return  The subFinal value for this search filter.
     */
    public String getSubFinalValue() {
        return subFinalValue;
    }



    /*
     * Returns a boolean value indicating if the DN attributes should be
     * include in the extensible match.
     *
     * @return True if the DN attributes should be included in the extensible
     * match and false otherwise.
     */
    public boolean includeDNAttributes() {
        return includeDN;
    }



    /*
     * Retrieves the matching rule who's rules to be used to 
     * match the assertion value.
     * This will only be applicable for the extensible filter.
     *
     * @return The matching rule ID. null is returned if not specified.
     */
    public String getMatchingRuleID() {
        return matchingRuleID;
    }


    public void copyFrom(SearchFilter filter) {
	// This is a shallow copy that shares arrays and the cached element with the source;
	// createPartialFilterInternal uses it to lift a single surviving child into its parent.
	this.filterElement = filter.filterElement;
	this.includeDN = filter.includeDN;
	this.type = filter.type;
	this.filterComponents = filter.filterComponents;
	this.attributeName = filter.attributeName;
	this.assertionValue = filter.assertionValue;
	this.matchingRuleID = filter.matchingRuleID;
	this.subInitialValue = filter.subInitialValue;
	this.subFinalValue = filter.subFinalValue;
	this.subAnyValues = filter.subAnyValues;
	
    }

    /**
     * Retrieves a search filter object from the provided filter string.
     *
     * @param  filterString  The filter string that specifies the search
     *                       filter to be parsed.
     *
     * @return  The search filter created from the provided string, or
     *          <CODE>null</CODE> if the filter string is invalid.
     */
    public static SearchFilter createFilterFromString(String filterString) {
        // We need a filter string.
        if (filterString == null || filterString.length() == 0) {
            return null;
        }


        // If the filter does not start with a parenthesis, then assume that it
        // is a simple filter component and parse it that way.
        if (filterString.charAt(0) != '(') {
            return getFilterComponent(filterString);
        }


        // Strip off the leading and trailing parentheses.
        filterString = filterString.substring(1, filterString.length() - 1);


        // See if we will be creating a filter with multiple components, or
        // whether the filter represents a single component.
        char c = filterString.charAt(0);
        if ((c == '&') || (c == '|')) {
            // This is either an AND or OR filter.  Make sure that the next
            // character is an open parenthesis.  If not then it is invalid.
            boolean andFilter = (c == '&');
            // For "(&)" filterChars is empty, and the filter is treated as invalid.
            char[] filterChars = filterString.substring(1).toCharArray();
            if ((filterChars.length == 0) || (filterChars[0] != '(')) {
                if (Category.LDAP.logsAtDebug()) {
                    Log.debug(Category.LDAP,
                            "Parsing search filter component " +
                            filterString + " expected an opening parenthesis " +
                            "after the '" + (andFilter ? "&" : "|") + "'");
                }

                return null;
            }


            // There must be at least one more open parenthesis in the filter
            // to have a valid set of search filter components, but it's
            // possible that there may be more.  In order to properly allow
            // for things like AND(a, OR(b, AND(c, d)), e)), we need to keep
            // a count so that we can have the same number of opening and
            // closing parentheses before we try to parse the embedded strings
            // as filter components themselves.
            int numOpen      = 1;
            int numClose     = 0;
            int openPos      = 0;
            PooledVector filterVector = VectorPool.getVectorPool().getVector();
            // The scan starts at index 1 because index 0 is the '(' already counted in numOpen.
            // openPos marks the start of each top-level child, and a child is parsed once its
            // closing parenthesis brings numClose level with numOpen. For example, "(a=1)(b=2)"
            // gives two children.
            for (int i=1; i < filterChars.length; i++) {
                switch (filterChars[i]) {
                    case '(':
                        numOpen++;
                        if (numOpen == numClose+1) {
                            openPos = i;
                        }
                        break;
                    case ')':
                        numClose++;
                        if (numClose == numOpen) {
                            String filterCompString =
                                    new String(filterChars, openPos,
                                               (i-openPos) + 1);
                            SearchFilter filterComp =
                                    createFilterFromString(filterCompString);
                            if (filterComp == null) {
                                // The filter component was invalid and
                                // therefore so is the entire filter.
                                
				if (Category.LDAP.logsAtDebug()) {
                                    Log.debug(Category.LDAP,
                                            "Could not decode " +
                                            "substring '" + filterString +
                                            "' as a filter compoonent");
                                }
				filterVector.vectorPool.releaseVector(filterVector);
				filterVector = null;
                                return null;
                            } else {
                                filterVector.vector.addElement(filterComp);
                            }
                        }
                        break;
                }
            }


            // If the parentheses did not match up properly, then this is
            // invalid as well.
            if (numOpen != numClose) {
                if (Category.LDAP.logsAtDebug()) {
                    Log.debug(Category.LDAP,
                            "Could not decode substring '" + filterString +
                            "' as a filter compoonent -- mismatch in parenthesis "+
                            "count (" + numOpen + " open, " + numClose +
                            " close)");
                }
		filterVector.vectorPool.releaseVector(filterVector);
		filterVector = null;
                return null;
            }

            SearchFilter[] filterComps =
                    new SearchFilter[filterVector.vector.size()];
            filterVector.vector.toArray(filterComps);
	    filterVector.vectorPool.releaseVector(filterVector);
	    filterVector = null;
            if (andFilter) {
                return createAndFilter(filterComps);
            } else {
                return createOrFilter(filterComps);
            }
        } else if (c == '!') {
            // It is a NOT filter, so remove the exclamation mark and parse
            // the next component.
            filterString = filterString.substring(1);
            SearchFilter notComp = createFilterFromString(filterString);
            return (notComp == null) ? null : createNotFilter(notComp);
        } else {
            // It is a simple filter component, so parse it.
            return getFilterComponent(filterString);
        }
    }



    /**
     * Retrieves the search filter represented by the simple filter string.
     *
     * @param  filterString  The filter string to be parsed.
     *
     * @return  The search filter parsed from the provided string, or
     *          <CODE>null</CODE> if the provided string is invalid.
     */
    private static SearchFilter getFilterComponent(String filterString) {
        // Find the first equal sign.  This will tell us the type of the
        // operation.  If it does not exist, then there is a problem.
        int equalPos = filterString.indexOf('=');
        // equalPos of 0 means the text has no attribute before the '='.
        if (equalPos <= 0) {
	    if (Category.LDAP.logsAtDebug()) {
		if (equalPos < 0) {
		    Log.debug(Category.LDAP, "Unable to decode " +
			      filterString + " as a search filter "+
			      "component -- no equal sign found");
		} else {
		    Log.debug(Category.LDAP, "Unable to decode " +
			      filterString + " as a search filter "+
			      "component -- attribute type found");
		}
            }
            return null;
        }


        String assertionValue = filterString.substring(equalPos+1);


        // Determine whether this is a relational filter, an approximate match,
        // an extensible match, a substring filter, or a simple equality filter.
        String attributeType;
        // The character just before '=' decides the operator. For "age>=5", the character at
        // equalPos-1 is '>', the attribute is "age" and the value is "5".
        switch (filterString.charAt(equalPos-1)) {
            case '<':
                attributeType = filterString.substring(0, equalPos-1);
                return createLessOrEqualFilter(attributeType, assertionValue);
            case '>':
                attributeType = filterString.substring(0, equalPos-1);
                return createGreaterOrEqualFilter(attributeType,
                                                         assertionValue);
            case '~':
                attributeType = filterString.substring(0, equalPos-1);
                return createApproximateFilter(attributeType, assertionValue);
            case ':' : 
                {
                    int colonPos = filterString.indexOf(':');
                    // If the first colon is the one just before '=', there is nothing between the
                    // attribute and ":=" to give a rule or a dn marker.
                    if (colonPos == equalPos - 1) {
                        if (Category.LDAP.logsAtDebug()) {
                            Log.debug(Category.LDAP, "Unable to decode " +
                                      filterString + " as an extensible match "+
                                      "component -- only one colon");
                        }
                        return null;
                    }
                    attributeType = filterString.substring(0, colonPos);
                    int dnPos = filterString.indexOf(":dn:");
                    boolean includeDN;
                    String matchingRuleID;
                    // In "cn:dn:1.2.3:=x", dnPos points at ":dn:" and the rule ID is "1.2.3".
                    // Without ":dn:", as in "cn:1.2.3:=x", the rule ID runs from after the first
                    // colon up to the ':' before '='. In "cn:dn:=x" the rule ID comes out empty.
                    if (dnPos < 0) {
                        includeDN = false;
                        matchingRuleID = 
                            filterString.substring(colonPos + 1, equalPos - 1);
                    } else {
                        includeDN = true;
                        matchingRuleID = 
                            filterString.substring(Math.min(dnPos + 4, equalPos - 1),
                                                   equalPos - 1);
                    }

                    return 
                    createExtensibleMatchFilter(attributeType, includeDN,
                                                matchingRuleID, assertionValue);
                }
            default:
                // It could be a presence, simple or substring match filter.  Look
                // at the assertion value to see if it starts with or ends with an
                // asterisk and/or contains an embedded asterisk.
                attributeType = filterString.substring(0, equalPos);
                int asteriskPos = assertionValue.indexOf('*');
                if (asteriskPos < 0) {
                    // There is no asterisk, so it must be a simple equality
                    // filter.
                    return createEqualityFilter(attributeType, assertionValue);
                } else if (assertionValue.length() == 1) {
                    // The length of the value is only one character, and that
                    // character is an asterisk, so it is a presence filter.
                    return createPresenceFilter(attributeType);
                } else {
                    // It must be a substring filter.
                    int lastAsteriskPos = -1;
                    lastAsteriskPos = assertionValue.lastIndexOf('*');
                    String subInitial = null;
                    // An asterisk at position 0 means there is no initial part. For "a*b*c",
                    // subInitial is "a", subFinal is "c", and the loop below gathers "b".
                    if (asteriskPos > 0) {
                        // There is an initial substring.
                        subInitial = assertionValue.substring(0, asteriskPos);
                    }

                    String subFinal = null;
                    if (assertionValue.length() > (lastAsteriskPos+1)) {
                        // There is a final substring.
                        subFinal = assertionValue.substring(lastAsteriskPos+1);
                    }

                    // Read in the subAny strings (if there are any).
                    if (asteriskPos == lastAsteriskPos) {
                        return createSubstringFilter(attributeType,
                                                     subInitial,
                                                     new String[0], subFinal);
                    } else {
                        PooledVector p = VectorPool.getVectorPool().getVector();
                        Vector subAnyVector = p.vector;
                        int nextPos = assertionValue.indexOf('*', asteriskPos+1);
                        // Each subAny value is the text between two asterisks that follow each
                        // other, so "x**y" gives an empty subAny string.
                        while ((nextPos >= 0) && (nextPos <= lastAsteriskPos)) {
                            p.vector.addElement(assertionValue.substring(
                                                 asteriskPos+1, nextPos));
                            asteriskPos = nextPos;
                            nextPos = assertionValue.indexOf('*', asteriskPos+1);
                        }
                        String[] subAnyValues = new String[p.vector.size()];
                        subAnyVector.toArray(subAnyValues);
			p.vectorPool.releaseVector(p);
			p = null;
                        return createSubstringFilter(attributeType, subInitial,
						     subAnyValues, subFinal);
                    }
                }
        }
    }


    /**
     * Creates a new AND search filter that will use the provided filter
     * components.
     *
     * @param  filterComponents  The set of search filter components to use for
     *                           the AND filter.
     *
     * @return  The created AND search filter.
     */
    public static SearchFilter createAndFilter(SearchFilter[] filterComponents) {
        return new SearchFilter(null, AND_FILTER_TYPE, filterComponents, null,
                null, null, null, null, false,null);
    }



    /**
     * Creates a new OR search filter that will use the provided filter
     * components.
     *
     * @param  filterComponents  The set of search filter components to use for
     *                           the OR filter.
     *
     * @return  The created OR search filter.
     */
    public static SearchFilter createOrFilter(SearchFilter[] filterComponents) {
        return new SearchFilter(null, OR_FILTER_TYPE, filterComponents, null,
                null, null, null, null,false,null);
    }



    /**
     * Creates a new NOT search filter that will negate the provided filter
     * components.
     *
     * @param  filterComponent  The search filter components to be negated.
     *
     * @return  The created NOT search filter.
     */
    public static SearchFilter createNotFilter(SearchFilter filterComponent) {
        return new SearchFilter(null, NOT_FILTER_TYPE,
	    new SearchFilter[] { filterComponent }, null, null, null, null, null,
		false, null);
    }



    /**
     * Creates a new equality search filter with the provided information.
     *
     * @param  attributeType   The attribute type that must exist in entries
     *                         that match the filter.
     * @param  assertionValue  The assertion value that entries are required
     *                         to have for the specified attribute type in
     *                         order to match the filter.
     *
     * @return  The created equality search filter.
     */
    public static SearchFilter createEqualityFilter(String attributeType,
						    String assertionValue) {
	if (assertionValue != null) {
	    // Only these four escape sequences are decoded, and only for equality and substring
	    // values. The other relational and approximate values are kept exactly as written.
	    assertionValue = assertionValue.replace("\\2a", "*");
	    assertionValue = assertionValue.replace("\\28", "(");
	    assertionValue = assertionValue.replace("\\29", ")");
	    assertionValue = assertionValue.replace("\\5c", "\\");
	}

        return new SearchFilter(null, EQUALITY_FILTER_TYPE, null,
                    attributeType, assertionValue, null, null, null, false,
                    null);
    }



    /**
     * Creates a new substring search filter with the provided information.
     * Either or both of the subInital and subFinal values may be null, and the
     * subAny values may be an empty array or null if there is no value.
     * However, the attribute value must not be null.
     *
     *
     * @param  attributeType  The attribute type that must exist in entries
     *                        that match the filter.
     * @param  subInitial     The substring that is required at the beginning of
     *                        values of the specified attribute type for entries
     *                        to match the filter.
     * @param  subAnyValues   The set of substrings that are required in values
     *                        of the specified attribute type for entries to
     *                        match the filter.
     * @param  subFinal       The substring that is required at the end of
     *                        values of the specified attribute type for entries
     *                        to match the filter.
     *
     * @return  The created substring search filter.
     */
    public static SearchFilter createSubstringFilter(String attributeType,
						     String subInitial,
						     String[] subAnyValues,
						     String subFinal) {
	if (subInitial != null) {
	    subInitial = subInitial.replace("\\2a", "*");
	    subInitial = subInitial.replace("\\28", "(");
	    subInitial = subInitial.replace("\\29", ")");
	    subInitial = subInitial.replace("\\5c", "\\");
	}
	if (subFinal != null) {
	    subFinal = subFinal.replace("\\2a", "*");
	    subFinal = subFinal.replace("\\28", "(");
	    subFinal = subFinal.replace("\\29", ")");
	    subFinal = subFinal.replace("\\5c", "\\");
	}
	if (subAnyValues != null) {
	    for (int i=0; i < subAnyValues.length; i++) {
		subAnyValues[i] = subAnyValues[i].replace("\\2a", "*");
		subAnyValues[i] = subAnyValues[i].replace("\\28", "(");
		subAnyValues[i] = subAnyValues[i].replace("\\29", ")");
		subAnyValues[i] = subAnyValues[i].replace("\\5c", "\\");
	    }
	}

        return new SearchFilter(null, SUBSTRING_FILTER_TYPE, null,
            attributeType, null, subInitial, subAnyValues, subFinal, false,
                                null);
    }



    /**
     * Creates a new greater or equal search filter with the provided
     * information.
     *
     * @param  attributeType   The attribute type for the filter.
     * @param  assertionValue  The assertion value for the filter.
     *
     * @return  The created greater or equal search filter.
     */
    public static SearchFilter createGreaterOrEqualFilter(String attributeType,
                                                         String assertionValue){
        return new SearchFilter(null, GREATER_OR_EQUAL_FILTER_TYPE, null,
                      attributeType, assertionValue, null, null, null, false,
                                null);
    }



    /**
     * Creates a new less or equal search filter with the provided information.
     *
     * @param  attributeType   The attribute type for the filter.
     * @param  assertionValue  The assertion value for the filter.
     *
     * @return  The created less or equal search filter.
     */
    public static SearchFilter createLessOrEqualFilter(String attributeType,
                                                      String assertionValue) {
        return new SearchFilter(null, LESS_OR_EQUAL_FILTER_TYPE, null,
                        attributeType, assertionValue, null, null, null, false,
                        null);
    }



    /**
     * Creates a new presence search filter with the provided attribute type.
     *
     * @param  attributeType  The attribute type for the filter.
     *
     * @return  The created presence search filter.
     */
    public static SearchFilter createPresenceFilter(String attributeType) {
        return new SearchFilter(null, PRESENCE_FILTER_TYPE, null,
                    attributeType, null, null, null, null, false, null);
    }



    /**
     * Creates a new approximate match search filter with the provided
     * information.
     *
     * @param  attributeType   The attribute type for this filter.
     * @param  assertionValue  The assertion value for this filter.
     *
     * @return  The created approximate match filter.
     */
    public static SearchFilter createApproximateFilter(String attributeType,
						       String assertionValue) {
        return new SearchFilter(null, APPROXIMATE_FILTER_TYPE, null,
                    attributeType, assertionValue, null, null, null, false,
                       null);
    }


    /**
     * Creates a new filter that may be used on the client to represent
     * an extensible match filter assertion.
     *
     * @param   attributeType  The attribute type for this filter. 
     * @param   includeDN      Indicates whether the DN attributes should
     *                         also be included in the extensible match
     *                         assertion.
     * @param   matchingRuleID The oid of the matching rule description
     *                         in the schema to be used to perform the
     *                         evaluation. Can be null if not specified.
     * @param   assertionValue The assertion value for this filter.
     *
     * @return  The created extensible match search filter.
     */
    public static 
    SearchFilter createExtensibleMatchFilter(String attributeType,
                                             boolean includeDN,
                                             String matchingRuleID,
                                             String assertionValue) {
        return 
          new SearchFilter(null, EXTENSIBLE_MATCH_FILTER_TYPE, null,
                           attributeType, assertionValue, null, null, null,
                           includeDN, matchingRuleID);
        
    }



    /**
     * Decodes the provided ASN.1 element as an LDAP search filter.
     *
     * @param  element  The ASN.1 element containing the encoed search filter.
     *
     * @return  The decoded LDAP search filter.
     */
    public static SearchFilter decode(ASN1Element element) {
        try {
            ASN1Element[] elements;
            PooledVector pooledVector;
	    boolean dnAttributes = false;

            // Get the type for this element.
            byte type = element.getTypeWithoutFlags();

            SearchFilter[] filterComponents = null;
            String attributeName = null;
            String assertionValue = null;
	    String matchingRuleID = null;
            String subInitialValue = null;
            String subFinalValue = null;
            String[] subAnyValues = null;

            // Context and constructed bits are dropped here, so 0xA3 and 0x83 both land on
            // EQUALITY_FILTER_TYPE.
            switch (type) {
            case AND_FILTER_TYPE:
            case OR_FILTER_TYPE:
                // It is an AND or OR filter, so it should be comprised of
                // multiple filter components.  Iterate through each of those
                // components and decode them.
                pooledVector = VectorPool.getVectorPool().getVector();
                Vector filterCompVector = pooledVector.vector;

                ASN1Element[] filterCompElements = element.getSequenceElements(); 
                for (int i=0; i < filterCompElements.length; i++) {
                    filterCompVector.addElement(decode(filterCompElements[i]));
                }

                filterComponents = new SearchFilter[filterCompVector.size()];
                filterCompVector.toArray(filterComponents);
		pooledVector.vectorPool.releaseVector(pooledVector);
		pooledVector = null;
                break;

	   case NOT_FILTER_TYPE:
                // It is a NOT filter, so it only has one filter component.
                // Try to decode that component.

		ASN1Element notElement = ASN1Element.decode(
		     element.getValueArray());

		filterComponents = new SearchFilter[]{decode(notElement)};
                break;

            case EQUALITY_FILTER_TYPE:
                // It is an equality filter, so decode the attribute type and
                // value.
                elements = element.getSequenceElements(); 
                attributeName = elements[0].decodeAsOctetString().stringValue();
                assertionValue = elements[1].decodeAsOctetString().stringValue();
		if (assertionValue != null) {
		    // Hex escapes for '*', '(', ')' and '\' are turned back into literal characters. The
		    // backslash escape is replaced last, so "\5c2a" becomes "\2a" and not "*".
		    assertionValue = assertionValue.replace("\\2a", "*");
		    assertionValue = assertionValue.replace("\\28", "(");
		    assertionValue = assertionValue.replace("\\29", ")");
		    assertionValue = assertionValue.replace("\\5c", "\\");
		}
                break;

            case SUBSTRING_FILTER_TYPE:
                // It is a substring filter, so decode the attribute type and
                // the substrings.
                elements = element.getSequenceElements(); 
                attributeName = elements[0].decodeAsOctetString().stringValue();

                pooledVector = VectorPool.getVectorPool().getVector();
                Vector subAnyComps = pooledVector.vector;

                ASN1Element[] compElements = elements[1].getSequenceElements();
                for (int i=0; i < compElements.length; i++) {
                    String value = compElements[i].decodeAsOctetString().stringValue();
		    if (value != null) {
			value = value.replace("\\2a", "*");
			value = value.replace("\\28", "(");
			value = value.replace("\\29", ")");
			value = value.replace("\\5c", "\\");
		    }

                    // Substring parts with a tag other than initial, any or final are ignored. A
                    // repeated initial or final overwrites the earlier one.
                    switch (compElements[i].getTypeWithoutFlags()) {
                    case SUBINITIAL_TYPE:
                        subInitialValue = value;
                        continue;
                    case SUBANY_TYPE:
                        subAnyComps.addElement(value);
                        continue;
                    case SUBFINAL_TYPE:
                        subFinalValue = value;
                        continue;
                    }
                }

                // If the filter has no subAny parts, subAnyValues stays null rather than becoming
                // an empty array; the parsers from strings use new String[0] instead.
                if (subAnyComps.size() > 0) {
                    subAnyValues = new String[subAnyComps.size()];
                    subAnyComps.toArray(subAnyValues);
                }
		pooledVector.vectorPool.releaseVector(pooledVector);
		pooledVector = null;
                break;

            case GREATER_OR_EQUAL_FILTER_TYPE:
            case LESS_OR_EQUAL_FILTER_TYPE:
            case APPROXIMATE_FILTER_TYPE:
                // It is a relational filter or approximate filter, so decode
                // the attribute type and assertion value.
                elements = element.getSequenceElements(); 
                attributeName = elements[0].decodeAsOctetString().stringValue();
                assertionValue = elements[1].decodeAsOctetString().stringValue();
                break;

            case PRESENCE_FILTER_TYPE:
                // It is a presence filter, so simply get the attribute type
                // from the element.
                attributeName = element.decodeAsOctetString().stringValue();
                break;

	    case EXTENSIBLE_MATCH_FILTER_TYPE:
		elements = element.getSequenceElements();
		for (int i = 0; i < elements.length; i++) {
		    switch (elements[i].getTypeWithoutFlags()) {
		    case EXTENSIBLE_MATCH_RULE_ID_TYPE:
			matchingRuleID =
			    elements[i].decodeAsOctetString().stringValue();
			break;
		    case EXTENSIBLE_MATCH_ATTRIBUTE_TYPE:
			attributeName = 
			    elements[i].decodeAsOctetString().stringValue();
			break;
		    case EXTENSIBLE_MATCH_VALUE_TYPE:
			assertionValue = 
			    elements[i].decodeAsOctetString().stringValue();
			break;
		    case EXTENSIBLE_MATCH_INCLUDE_DN_TYPE:
			dnAttributes = 
			    elements[i].decodeAsBoolean().booleanValue();
			break;
		    }
		}
            }


            // The decoded element is kept as the cached encoding, so encode() returns it until
            // something marks the filter dirty.
            return new SearchFilter(element, type, filterComponents, 
                            attributeName, assertionValue, subInitialValue, 
                            subAnyValues, subFinalValue, dnAttributes,
                            matchingRuleID);
        } catch (Exception e) {
	    if (Category.EXCEPTION.logsAtDebug()) {
		Log.debug(Category.EXCEPTION, "", e);
	    }
            return null;
        }
    } 



    /**
     * Encodes this LDAP search filter and returns the ASN.1 element containing
     * the encoded representation.
     *
     * @return  The ASN.1 element containing the encoded representation of this
     *          search filter.
     */
    public ASN1Element encode() {

	// A cached element is returned as long as neither this node nor any AND/OR/NOT descendant has been
	// marked dirty; every case below refills filterElement.
	if (!needEncode()) {
	    return filterElement;
	}

	ASN1Element[] elements;
	byte flaggedType; 
	PooledVector pooledVector;
	Vector elementVector;

	switch (type) {
	    // It is some kind of compound filer, so includes a set of filter components.
	case AND_FILTER_TYPE:
	case OR_FILTER_TYPE:
	    elements = new ASN1Element[filterComponents.length];
	    for (int i = 0; i < elements.length; i++) {
		elements[i] = filterComponents[i].encode();
	    }

	    // The AND and OR types are ORed with 0xA0 to make context-specific constructed tags: AND
	    // 0x00 gives 0xA0 and OR 0x01 gives 0xA1. Their components are encoded as a SET.
	    flaggedType = (byte) (type | CONTEXT_SPECIFIC_CONSTRUCTED_BITS);
	    filterElement = new ASN1Set(flaggedType, elements);
	    return filterElement;

	case NOT_FILTER_TYPE:
	    flaggedType = (byte) (type | CONTEXT_SPECIFIC_CONSTRUCTED_BITS);
	    filterElement = new ASN1Sequence(flaggedType, new ASN1Element[] 
		{filterComponents[0].encode()});
	    return filterElement;

	case EQUALITY_FILTER_TYPE:
	case APPROXIMATE_FILTER_TYPE:
	case LESS_OR_EQUAL_FILTER_TYPE:
	case GREATER_OR_EQUAL_FILTER_TYPE:
	    flaggedType = (byte) (type | CONTEXT_SPECIFIC_CONSTRUCTED_BITS);
	    elements = new ASN1Element[]
		{new ASN1OctetString(attributeName), new ASN1OctetString(assertionValue)};

	    filterElement = new ASN1Sequence(flaggedType, elements);
	    return filterElement;
            

	case SUBSTRING_FILTER_TYPE:
	    {
		flaggedType = (byte) (type | CONTEXT_SPECIFIC_CONSTRUCTED_BITS);

		pooledVector = VectorPool.getVectorPool().getVector();
		elementVector = pooledVector.vector;

		if (subInitialValue != null) {
		    byte stype = SUBINITIAL_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		    ASN1Element subInitialElement =
			new ASN1OctetString(stype, subInitialValue);
		    elementVector.addElement(subInitialElement);
		}

		for (int i = 0; (subAnyValues != null) && (i < subAnyValues.length); i++) {
		    byte stype = SUBANY_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		    ASN1Element subAnyElement =
			new ASN1OctetString(stype, subAnyValues[i]);
		    elementVector.addElement(subAnyElement);
		}

		if (subFinalValue != null) {
		    byte stype = SUBFINAL_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		    ASN1Element subFinalElement =
			new ASN1OctetString(stype, subFinalValue);
		    elementVector.addElement(subFinalElement);
		}

		ASN1Element[] substringElements = new ASN1Element[elementVector.size()];
		elementVector.toArray(substringElements);
		pooledVector.vectorPool.releaseVector(pooledVector);
		pooledVector = null;
		// The substrings list is wrapped in a universal SEQUENCE tag of 0x30. Each item keeps the
		// order initial, any..., final, and uses a primitive context tag 0x80, 0x81 or 0x82.
		ASN1Sequence ssubstringElements = new ASN1Sequence(
		    (byte) 0x30, substringElements);

		elements = new ASN1Element[]
		    {new ASN1OctetString(attributeName), 
		     ssubstringElements};

		filterElement = new ASN1Sequence(flaggedType, elements);
		return filterElement;
	    }

	case PRESENCE_FILTER_TYPE:
	    // Presence is the only leaf type encoded as primitive. 0x07 | 0x80 gives tag 0x87, and the
	    // value is the bare attribute name, with no sequence around it.
	    flaggedType = (byte) (type | CONTEXT_SPECIFIC_PRIMITIVE_BITS);
	    filterElement = new ASN1OctetString(flaggedType, attributeName);
	    return filterElement;


	case EXTENSIBLE_MATCH_FILTER_TYPE:
	    flaggedType = (byte) (type | CONTEXT_SPECIFIC_CONSTRUCTED_BITS);

	    pooledVector = VectorPool.getVectorPool().getVector();
	    elementVector = pooledVector.vector;

	    if (matchingRuleID != null) {
		byte elementType =
		    EXTENSIBLE_MATCH_RULE_ID_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		elementVector.addElement
		    (new ASN1OctetString(elementType, matchingRuleID));
	    }

	    if (attributeName != null) {
		byte elementType =
		    EXTENSIBLE_MATCH_ATTRIBUTE_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		elementVector.addElement
		    (new ASN1OctetString(elementType, attributeName));
	    }

	    {
		// The match value is always written, while the rule ID, attribute and dnAttributes parts
		// are written only when they are set. Writing them in the order rule, type, value, dn
		// matches the order the protocol defines.
		byte elementType =
		    EXTENSIBLE_MATCH_VALUE_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		elementVector.addElement
		    (new ASN1OctetString(elementType, assertionValue));
	    }

	    // dnAttributes is written only when it is true, so false is left out and a decoder falls
	    // back to its default.
	    if (includeDN) {
		byte elementType =
		    EXTENSIBLE_MATCH_INCLUDE_DN_TYPE | CONTEXT_SPECIFIC_PRIMITIVE_BITS;
		elementVector.addElement
		    (new ASN1Boolean(elementType, includeDN));
	    }

	    elements = new ASN1Element[elementVector.size()];
	    elementVector.toArray(elements);
	    pooledVector.vectorPool.releaseVector(pooledVector);
	    pooledVector = null;
	    filterElement = new ASN1Sequence(flaggedType,
		elements);
	    return filterElement;

	default:
	    return null;
	}

    }



    /**
     * Retrieves a string representation of this LDAP search filter.
     *
     * @return  A string representation of this LDAP search filter.
     */
    @Override
    public String toString() {
        PooledStringBuffer p = StringBufferPool.getBufferPool().getBuffer();

	toStringBuffer(p.buffer);
	String returnString = p.buffer.toString();
	p.bufferPool.releaseBuffer(p);
        return returnString;
    }

    private static String escapeValue(String value) {
        if (value == null) {
            return value;
        }
        return value.replace("\\", "\\5c").replace("*", "\\2a")
                .replace("(", "\\28").replace(")", "\\29");
    }

    public void toStringBuffer(StringBuffer buf) {

        switch (type) {
        case AND_FILTER_TYPE:
            buf.append("(&");
            for (int i=0; i < filterComponents.length; i++) {
                filterComponents[i].toStringBuffer(buf);
            }
            buf.append(")");
            break;

        case OR_FILTER_TYPE:
            buf.append("(|");
            for (int i=0; i < filterComponents.length; i++) {
                filterComponents[i].toStringBuffer(buf);
            }
            buf.append(")");
            break;

        case NOT_FILTER_TYPE:
            buf.append("(!");
            filterComponents[0].toStringBuffer(buf);
            buf.append(")");
            break;

        case EQUALITY_FILTER_TYPE:
            buf.append("(");
            buf.append(attributeName);
            buf.append("=");
            buf.append(escapeValue(assertionValue));
            buf.append(")");
            break;

        case SUBSTRING_FILTER_TYPE:
            buf.append("(");
            buf.append(attributeName);
            buf.append("=");
            if ((subInitialValue != null) && (subInitialValue.length() > 0)) {
                buf.append(escapeValue(subInitialValue));
            }

            buf.append("*");

            if (subAnyValues != null) {
                for (int i=0; i < subAnyValues.length; i++) {
                    buf.append(escapeValue(subAnyValues[i]));
                    buf.append("*");
                }
            }

            if ((subFinalValue != null) && (subFinalValue.length() > 0)) {
                buf.append(escapeValue(subFinalValue));
            }
            // Substring filters built by this class never set assertionValue, but if it is set it
            // is appended after the final part.
            if (assertionValue != null) {
                buf.append(assertionValue);
            }
            buf.append(")");
            break;

        case GREATER_OR_EQUAL_FILTER_TYPE:
            buf.append("(");
            buf.append(attributeName);
            buf.append(">=");
            buf.append(assertionValue);
            buf.append(")");
            break;

        case LESS_OR_EQUAL_FILTER_TYPE:
            buf.append("(");
            buf.append(attributeName);
            buf.append("<=");
            buf.append(assertionValue);
            buf.append(")");
            break;

        case PRESENCE_FILTER_TYPE:
            buf.append("(");
            buf.append(attributeName);
            buf.append("=*)");
            break;

        case APPROXIMATE_FILTER_TYPE:
            buf.append("(");
            buf.append(attributeName);
            buf.append("~=");
            buf.append(assertionValue);
            buf.append(")");
            break;

        case EXTENSIBLE_MATCH_FILTER_TYPE:
            buf.append("(");

            if (attributeName != null) {
                buf.append(attributeName);
            }
	    // This writes the reverse of the extensible parse: attr[:dn][:rule]:=value. An empty rule
	    // ID is left out, so that piece of the filter does not appear.
	    if (includeDN) {
		buf.append(":dn");
            }

	    if ((matchingRuleID != null) && (matchingRuleID.length() > 0)) {
                buf.append(":");
		buf.append(matchingRuleID);
	    }

	    buf.append(":=");
            buf.append(assertionValue);
            buf.append(")");
            break;

        }
    }

    /**
     * For a given set of include/exclude attributes
     * in this filter, return a partial filter. This assumes
     * that if this filter has a Not then the Not has been
     * asserted on the entry and similar for ORs and ANDs.
     *
     * This algorithm is valid *only* for the root node and 
     * the immediate children of root. Filter components are 
     * set to be unmatchable. In case of an unmatchable root 
     * node, a NULL is returned.
     */
    public static SearchFilter createPartialFilter
                          (SearchFilter theFilter, 
			   String[] includeAttrs,
                           String[] excludeAttrs, LDAPSchema schema) {
        // The work is done on a copy rebuilt from the string form, because
        // createPartialFilterInternal rewrites types and component arrays in place and the
        // caller's filter must keep its original shape.
        SearchFilter aCopy = createFilterFromString(theFilter.toString());
        
        /**
         * Create a copy of the list of attributes
         * in the partial filter and add in all the aliases:
         *
         * The copy of the list of attributes is then used to determine if a
         * filter (attribute:value) need exist in the partial filter. These
         * attributes may be removed while creating the template filter.
         */
        if (schema != null) {
            
            // Now, get the aliases for each of the include attributes.
            if (includeAttrs != null) {
                // Aliases are appended to a growing array. For example, includeAttrs {cn} with
                // aliases {commonName} becomes {cn, commonName}. The loop still walks only the
                // original names, so aliases of aliases are not looked up.
                String[] allAttrsToInclude = includeAttrs;
                for(int i = 0; i < includeAttrs.length; i++) {
                    LDAPAttributeSchema attrSchema =
                                      schema.getAttribute(includeAttrs[i]);
                    
                    if (null != attrSchema) {
                        
                        String[] aliases = attrSchema.getAliases();
                        if (null != aliases) {
                            String tmp[] = new String[allAttrsToInclude.length +
						      aliases.length];
                            
                            System.arraycopy(allAttrsToInclude, 0, tmp,
					     0, allAttrsToInclude.length);
                            System.arraycopy(aliases, 0, tmp,
			     allAttrsToInclude.length, aliases.length);
                            
                            allAttrsToInclude = tmp;
                        }
                    }
                }
		includeAttrs = allAttrsToInclude;
            }
            
            // Now, get the aliases for each of the exclude attributes.
            if(excludeAttrs != null) {
                String[] allAttrsToExclude = excludeAttrs;
                for(int i = 0; i < excludeAttrs.length; i++) {
                    LDAPAttributeSchema attrSchema =
                                     schema.getAttribute(excludeAttrs[i]);
                    
                    if(null != attrSchema) {
                        
                        String[] aliases = attrSchema.getAliases();
                        if(null != aliases) {
                            
                            String tmp[] = new String[allAttrsToExclude.length
				                 + aliases.length];
                            
                            System.arraycopy(allAttrsToExclude, 0, tmp,
					     0 , allAttrsToExclude.length);
                            System.arraycopy(aliases, 0, tmp,
					   allAttrsToExclude.length, aliases.length);
                            
                            allAttrsToExclude = tmp;
                        }
                    }
                }
                excludeAttrs = allAttrsToExclude;
            }
        }

        createPartialFilterInternal(aCopy, includeAttrs, excludeAttrs);
        // The internal pass marks an unmatchable node by setting its type to NULL_TYPE rather than
        // removing it, so only the root's type tells whether anything is left; a NULL_TYPE root is
        // reported as null so callers never send a filter that cuts off the search.
        if (aCopy.type == NULL_TYPE)
            return null;
        return aCopy;
    }
    
    /**
       Generates the partial filter by removing any condition associated with the
       attributes not in the specified list. Empty lists imply that search is
       valid. Terminal conditions are the equality filters etc. (attr:value).
       Replacement is done by setting the type of the filter to NULL_TYPE.
       At the end, propagate the NULL_TYPE up the tree. It is assumed that
       the theFilter is not NULL_TYPE on entry.
       if the propagation results in a NULL_TYPE at the root node then return null
    */
    private static void createPartialFilterInternal(SearchFilter theFilter, 
						    String[] includeAttrs, String[] excludeAttrs) {
        switch(theFilter.getTypeWithoutFlags()) {
        case AND_FILTER_TYPE:
        case OR_FILTER_TYPE:
	case NOT_FILTER_TYPE:
	    
            for(int i=0; i < theFilter.filterComponents.length; i++) 
                createPartialFilterInternal(theFilter.filterComponents[i], 
					    includeAttrs, excludeAttrs);
	    
	    // remaining starts at the child count and drops by one per NULL_TYPE child; last ends up
	    // holding the final surviving child, which the single-survivor case relies on.
	    int remaining = theFilter.filterComponents.length;
	    SearchFilter last = null;
	    for(int i=0; i < theFilter.filterComponents.length; i++) {
		if (theFilter.filterComponents[i].type == NULL_TYPE)
		    remaining--;
		else last = theFilter.filterComponents[i];
	    }
            if (remaining == 0) {
		theFilter.type = NULL_TYPE;
	    } else if (remaining == 1 && theFilter.getTypeWithoutFlags() != NOT_FILTER_TYPE) {
		theFilter.copyFrom(last);
	    } else if (remaining != theFilter.filterComponents.length) {
		SearchFilter[] newComponents = 
		    new SearchFilter[remaining];
		int index = 0;
		for(int i=0; i < theFilter.filterComponents.length; i++) 
		    if (theFilter.filterComponents[i].type != NULL_TYPE) 
			newComponents[index++] = theFilter.filterComponents[i];
		theFilter.filterComponents = newComponents;
	    }
	    break;
	    
        /**
         * To cover all the remaining cases
         */
        case EXTENSIBLE_MATCH_FILTER_TYPE :
            
	case EQUALITY_FILTER_TYPE :
	case SUBSTRING_FILTER_TYPE:
	case GREATER_OR_EQUAL_FILTER_TYPE:
	case LESS_OR_EQUAL_FILTER_TYPE:
	case PRESENCE_FILTER_TYPE:
	case APPROXIMATE_FILTER_TYPE:
	    
            /*
	     * Start with assumption that the Filter is False.
	     * If this attribute is present in the inclusion list
	     * (or there is no inclusion list), set to true.
	     * If it is present in the exclusion list, set back to false.
	     */
            boolean found = false;
            
            // A null include list means every attribute is allowed. An empty, non-null list
            // matches nothing, so every leaf becomes NULL_TYPE.
            if (includeAttrs == null)
                found = true;
            
            for(int i=0; (includeAttrs != null) && (i < includeAttrs.length); i++) {
                if ((includeAttrs[i]).equalsIgnoreCase
		    (theFilter.attributeName)){
                    found = true;
                    break;
                }
            }
            
            // The exclude list is checked after the include list, so an attribute named in both is
            // dropped. Both comparisons ignore case.
            for(int i=0; (excludeAttrs!=null) && (i < excludeAttrs.length); i++) {
                if ((excludeAttrs[i]).equalsIgnoreCase
		    (theFilter.attributeName)) {
                    found = false;
                    break;
                }
            }
            if (!found)
                theFilter.type = NULL_TYPE;
	    break;
	}
    }

    /**
     * Method accepts two vectors of attributes, L1 & L2, 
     * passed as parameters. It fills 
     * three vectors - Vector B,C,D 
     *     where
     *           B contains attributes registered from L1,
     *           C contains attributes registered from L2,
     *           D contains unregisterd attributes
     */
    public void listRegisteredAttributes(Vector L1, Vector L2, 
            Vector registeredInL1, Vector registeredInL2, 
             Vector unregisteredAttributes) {
        
        // A new vector to keep track of all attributes associated with the filter
        Vector listAttributes = new Vector();
        
        internalListRegisteredAttributes(listAttributes, L1, L2, registeredInL1, 
					 registeredInL2, unregisteredAttributes);
        return;
    }
    
    /**
     * Recursive method that accepts two vectors of attributes, L1 & L2, 
     * passed as parameters. It fills 
     * four vectors - Vector A,B,C,D 
     *     where
     *           A associated filter attributes,
     *           B contains attributes registered from L1,
     *           C contains attributes registered from L2,
     *           D contains unregisterd attributes
     */
    private void internalListRegisteredAttributes(Vector listAttributes, 
				  Vector L1, Vector L2, Vector registeredInL1, 
                                  Vector registeredInL2, 
                                  Vector unregisteredAttributes) { 
        
        
        // An input list and its output vector must be both null or both non-null; if not, nothing
        // is collected.
        if (listAttributes == null || (L1 == null && registeredInL1 != null)
		|| (L1 != null && registeredInL1 == null) || (L2 == null &&
		registeredInL2 != null) || (L2 != null && registeredInL2 == null))
            return;
        
        switch(getTypeWithoutFlags()) {
        case AND_FILTER_TYPE:
        case OR_FILTER_TYPE:
        case NOT_FILTER_TYPE:
            
            for(int i=0; i < filterComponents.length; i++) 
                filterComponents[i].internalListRegisteredAttributes
		    (listAttributes, L1, L2, 
		     registeredInL1, registeredInL2, unregisteredAttributes);
	    break;
	    
        case EXTENSIBLE_MATCH_FILTER_TYPE :
            
	case EQUALITY_FILTER_TYPE :
	case SUBSTRING_FILTER_TYPE:
	case GREATER_OR_EQUAL_FILTER_TYPE:
	case LESS_OR_EQUAL_FILTER_TYPE:
	case PRESENCE_FILTER_TYPE:
	case APPROXIMATE_FILTER_TYPE:
	    
            // listAttributes de-duplicates names across the whole tree, so each name is classified
            // once. The check is case-sensitive, and a name found in both L1 and L2 is recorded in
            // both.
            if (!listAttributes.contains(getAttributeName())) {
                boolean isAttributeRegistered = false;
                listAttributes.addElement(getAttributeName());
                if (L1 != null && L1.contains(getAttributeName())) {
                    isAttributeRegistered = true;
                    registeredInL1.addElement(getAttributeName());
                } 
		if (L2 != null && L2.contains(getAttributeName())) {
                    isAttributeRegistered = true;
                    registeredInL2.addElement(getAttributeName());
                } 
		if (unregisteredAttributes != null && 
		(!isAttributeRegistered)) {
                    unregisteredAttributes.addElement(getAttributeName());
                }
            }
	    break;
	}
	return;
    }



    /**
     * createEntryFromFilter -- creates a phoney ConfigEntry from a SearchFilter.  The
     * phoney entry will not have any parent or peers.  It will be filled only with
     * the attributes named in the filter.
     *
     * @param filter -- from which to create a ConfigEntry.
		Every attribute assertion found in the filter, whether inside
		an AND, OR or NOT, is added to the ConfigEntry with its
		assertion value.
     *
     * @return ConfigEntry  -- return a fabricated ConfigEntry to correspond
		with the passed-in SearchFilter.
     */
    public static ConfigEntry createEntryFromFilter(SearchFilter filter) {
	ConfigEntry r = new ConfigEntry("", null);
	createEntryFromFilterInternal(filter, r);
	return r;
    }
	

    private static void createEntryFromFilterInternal(SearchFilter theFilter,
						      ConfigEntry entry) {
        switch(theFilter.getTypeWithoutFlags()) {
        case AND_FILTER_TYPE:
        case OR_FILTER_TYPE:
	case NOT_FILTER_TYPE:
            for(int i=0; i < theFilter.filterComponents.length; i++) 
                createEntryFromFilterInternal(theFilter.filterComponents[i], entry);
            break;
	} switch (theFilter.getTypeWithoutFlags()) {
	case EXTENSIBLE_MATCH_FILTER_TYPE :
	case EQUALITY_FILTER_TYPE :
	case GREATER_OR_EQUAL_FILTER_TYPE:
	case LESS_OR_EQUAL_FILTER_TYPE:
	case APPROXIMATE_FILTER_TYPE:
	    // Each assertion becomes one attribute value on the entry. For substrings, the pattern is
	    // rebuilt with its asterisks; for presence, the value is "*". All branches of AND, OR and
	    // NOT are flattened into the same entry.
	    entry.addAttribute(new ConfigAttribute(entry,
						   theFilter.attributeName,
						   theFilter.assertionValue));

	    break;
	case SUBSTRING_FILTER_TYPE:
	    String value = "";
            if ((theFilter.subInitialValue != null) &&
		(theFilter.subInitialValue.length() > 0)) {
                value += theFilter.subInitialValue;
            }

            value += "*";

            if (theFilter.subAnyValues != null) {
                for(int i=0; i < theFilter.subAnyValues.length; i++) {
                    value += theFilter.subAnyValues[i] + "*";
                }
            }

            if ((theFilter.subFinalValue != null) &&
		(theFilter.subFinalValue.length() > 0)) {
                value += theFilter.subFinalValue;
            }
            if (theFilter.assertionValue != null) {
                value += theFilter.assertionValue;
            }
	    entry.addAttribute(new ConfigAttribute(entry,
						   theFilter.attributeName,
						   value));

	    break;
        case PRESENCE_FILTER_TYPE:
	    entry.addAttribute(new ConfigAttribute(entry,
						   theFilter.attributeName,
						   "*"));
	    break;
	}
    }


    /* 
       mapObjectclass:

       Replaces the assertion value of an equality filter as per the
       objectclass mapping list: the first matching pair of the list
       (client name -> server name) is applied.

       Will possibly break any Boolean expression involving objectclasses, 
       ie, ANDing, ORing, ANDing on NOT-objectclass.

       Pre: objectclass filter components will take the form:

       (attribute=value)

       ie, no bracket sequences, no ANDing/ORing in the single attribute-value 
       pair.
       
       returns:
         true - if a replacement was performed
	 false - if no replacement was necessary
    */
    public boolean mapObjectclass(SequenceOfPattern objectclassToMap) {
        boolean notifyChange = false;
        boolean notifyOtherChanges = false;

        if (objectclassToMap == null || type != EQUALITY_FILTER_TYPE)
            return false;
       
	String clientObjectclassType = objectclassToMap.getFirstPattern();
	String serverObjectclassType = objectclassToMap.getSecondPattern();
	// The assertion value is compared ignoring case, and the first pair in the list that matches
	// wins. Later pairs are not checked once a replacement is made, so the result cannot be mapped
	// twice along the chain.
	if (assertionValue.equalsIgnoreCase(clientObjectclassType)) {
	    setAssertionValue(serverObjectclassType);
	    notifyChange = true;
	}

	if (!notifyChange && objectclassToMap.next != null) {
            notifyOtherChanges = mapObjectclass(objectclassToMap.next);
	}
	
	return (notifyChange || notifyOtherChanges);
    }


    /* 
       getAttributes:

       extracts all the attributes in the search filter.
       Does not deal with hierarchies.
       Returns null if the filter holds no attribute.
   */
    public static LinkedList<String> getAttributes(SearchFilter theFilter) {
        LinkedList<String> attributes = new LinkedList<String>();
	getAttributes(theFilter, attributes);
	// An empty result is returned as null, so contains() below can throw when the filter names no
	// attributes.
	if (attributes.isEmpty())
	    return null;
	else return attributes;
    }
    
    private static void getAttributes(SearchFilter theFilter, 
                      LinkedList<String> attributes) {
        if (attributes == null || theFilter == null)
	    return;

        switch(theFilter.getTypeWithoutFlags()) {
        case AND_FILTER_TYPE:
        case OR_FILTER_TYPE:
        case NOT_FILTER_TYPE:
            for(int i=0; i < theFilter.filterComponents.length; i++) 
                getAttributes(theFilter.filterComponents[i], attributes);
	    break;
	    
        case EXTENSIBLE_MATCH_FILTER_TYPE :
            
	case EQUALITY_FILTER_TYPE :
	case SUBSTRING_FILTER_TYPE:
	case GREATER_OR_EQUAL_FILTER_TYPE:
	case LESS_OR_EQUAL_FILTER_TYPE:
	case PRESENCE_FILTER_TYPE:
	case APPROXIMATE_FILTER_TYPE:
	    
	    // Names are kept once each, in the order they are first seen; the duplicate check is
	    // case-sensitive.
	    if (!attributes.contains(theFilter.attributeName))
		attributes.add(theFilter.attributeName);
	    break;
	}
	return;
    }
    
    /**
     * Method to canonicalize attribute names in a search filter
     * 
     * For example, if the search filter were 
     *    (&(a=2)(cn=b))
     * and the canonical attribute name for the attribute "cn" is 
     * "commonname", the modified search filter shall be
     *    (&(a=2)(commonname=b))
     * 
     * @param schema : The LDAP Schema handle which contains the mapping
     * required to canonicalize the names
     */
    public void canonicalizeAttributeNames(LDAPSchema schema) {
	if (schema == null)
	    return;
	
	switch(this.getTypeWithoutFlags()) {
	case SearchFilter.AND_FILTER_TYPE:
	case SearchFilter.OR_FILTER_TYPE:
	case SearchFilter.NOT_FILTER_TYPE:
	    for(SearchFilter filterComponent : this.getFilterComponents()) {
		if (filterComponent != null) {
		    filterComponent.canonicalizeAttributeNames(schema);
		}
	    }
	    break;
	    
	case SearchFilter.EXTENSIBLE_MATCH_FILTER_TYPE :
	case SearchFilter.EQUALITY_FILTER_TYPE :
	case SearchFilter.SUBSTRING_FILTER_TYPE:
	case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE:
	case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE:
	case SearchFilter.PRESENCE_FILTER_TYPE:
	case SearchFilter.APPROXIMATE_FILTER_TYPE:
	    
	    String canonicalizedAttributeName = 
		schema.getCanonicalAttributeName((this.getAttributeName()));
	    
	    // setAttributeName clears the cached encoding, so the next encode() uses the canonical
	    // name.
	    this.setAttributeName(canonicalizedAttributeName);
	    break;
	}
    }
    
    /**
     * A deep copy method to pickup the current search filter and duplicate it
     * @return : SearchFilter - a new SearchFilter with all the same components
     * as the current filter, the changes to which will not affect the one
     * currently held by the application.
     */
    public SearchFilter duplicate() {
	// The copy is rebuilt from the string form, so escapes decoded earlier are re-encoded only
	// for equality and substring values, and the cached encoding is not carried over.
	return createFilterFromString(this.toString());
    }

    public boolean contains(String canonicalizedAttrName) {
	if (canonicalizedAttrName == null)
	    return false;

	return getAttributes(this).contains(canonicalizedAttrName);
    }

    public boolean isAndFilter() {
	switch(this.getTypeWithoutFlags()) {
	case AND_FILTER_TYPE:
	    // The result is true only for a leaf or for an AND whose children are all leaves or nested
	    // ANDs. Any OR or NOT anywhere gives false.
	    for(SearchFilter filterComponent : this.filterComponents) {
		if (!filterComponent.isAndFilter())
		    return false;
	    }
	    return true;

	case OR_FILTER_TYPE:
	case NOT_FILTER_TYPE:
	    return false;
	default:
	    return true;
	}
    }

    /**
     * Return true if filter is dirty and needs to be 
     * re-encoded, false otherwise.
     */
    private boolean needEncode() {

	if (this.filterElement == null)
	    return true;

	if ((this.type == AND_FILTER_TYPE) || (this.type == OR_FILTER_TYPE)
	    || (this.type == NOT_FILTER_TYPE)) {
	    for (int i = 0; i < this.filterComponents.length; i++) {
		// A compound filter is dirty if any child's cached element was cleared, for example by
		// setAttributeName on a leaf. Without this check encode() would return a parent element
		// that no longer matches its children.
		if (filterComponents[i].needEncode()) 
		    return true;
	    }
	}
	return false;
    }
}
