package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.util.AVA;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.DN;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A policy is built with defaults and only takes effect once handleConfigUpdate runs without
 * checkOnly; until then it hides every entry and matches no DN or AVA.
 */
public class ForbiddenEntryPolicy implements ConfigChangeListener {

    public static final String OBJECTCLASS = "forbiddenEntryPolicy";

    /**
     * DN of the entries this policy applies to -- exact string match.
     */
    String [] listOfNormalizedDnExactToMatch;

    /**
     * DN of the entries this policy applies to -- regular expression match.
     */
    Pattern [] listOfDnPatternToMatch;

    /**
     * AVA-based filters for this policy. An entry matching this filter will
     * be subject to the action specified in attribute "action".
     */
    AVA [] listOfAvaToMatch;

    /**
     * Action to apply in case of a filter match.
     */
    EnumActionType actionType;

    /**
     * This array depends on the value of the actionType. It can be a permitted
     * set of attributes or restricted set of attributes. If this array is
     * null, it means all attributes are permitted or all attributes are
     * restricted.
     */
    String [] attributes;

    //for notifying any change of forbiddenEntryPolicy
    RequestFilteringProperty reqFiltProperty;

    /**
     * The (avaNot)=* filters, one for each AVA of this policy.
     */
    private SearchFilter[] avaNotFilters; //list of AVANot fitlers

    public ForbiddenEntryPolicy(ConfigEntry configEntry) {
        this.listOfNormalizedDnExactToMatch = null;
        this.listOfDnPatternToMatch = null;
        this.listOfAvaToMatch = null;
        this.actionType = EnumActionType.HIDE_ENTRY;
        this.attributes = null;
        this.reqFiltProperty = null;  //set up to null by default
        this.avaNotFilters = null;
    }

    /**
     * Filter out attributes based on the action type. This method will be invoked
     * by a search operation completion handler that may need to see if the
     * attributes of the entries found are subject to any attribute filtering
     * policy.
     *
     * @param attributeList AttributeList from the LDAPEntry.
     * @return True if the attribute list is modified, otherwise false is returned.
     */
    public boolean filterAttributes(AttributeList attributeList) {

        boolean hasChanged = false;

        // An empty or null list is reported as unchanged, so callers can skip re-encoding the
        // entry.
        if (attributeList == null || attributeList.size() == 0) {
            return false;
        }

        switch (actionType) {
        case SHOW_ATTRIBUTES:

            // With SHOW_ATTRIBUTES a null list means nothing is permitted, so every attribute is
            // removed.
            if (attributes == null) {
                /*
                 * Hide all attributes.
                 */
                hasChanged = hideAllAttributes(attributeList);
                break;
            }

            /*
             * Search the list of attributes in AttributeList to make sure that
             * is allowed.
             */
            for (String attributeName : attributeList.getAttributeNames()) {
                if (!isAttributeAllowed(Attribute.normalizeAttributeName(
                                            attributeName, null))) {
                    attributeList.removeAttribute(attributeName);
                    hasChanged = true;
                }
            }

            break;

        case HIDE_ATTRIBUTES:

            // With HIDE_ATTRIBUTES a null list also removes every attribute, the same outcome as
            // SHOW_ATTRIBUTES with a null list.
            if (attributes == null) {
                hasChanged = hideAllAttributes(attributeList);
                break;
            }

            /*
             * Search the list of attributes in AttributeList to make sure that
             * they are not restricted. If any restricted attribute is found in
             * AttributeList, remove them.
             */
            for (String forbiddenReturnAttr : attributes) {
                // A return of 0 from removeAttribute is taken as a successful removal; any other
                // value leaves hasChanged as it was.
                if (attributeList.removeAttribute(forbiddenReturnAttr) == 0) {
                    hasChanged = true;
                }
            }

            break;
        }

        return hasChanged;
    }

    /**
     * Helper method to hide all attributes.
     *
     * @param attributeList AttributeList from the LDAPEntry.
     * @return True if the attribute list is modified, otherwise false is returned.
     */
    private boolean hideAllAttributes(AttributeList attributeList) {

        /*
         * Either an empty list is passed in or attribute list size is 0.
         */
        if (attributeList == null || attributeList.size() == 0) {
            return false;
        }

        // Setting the attributes to null empties the whole list at once instead of removing names
        // one by one.
        attributeList.setAttributes(null);

        return true;
    }

    /**
     * Helper method to check if an attribute is allowed to be returned.
     *
     * @param normalizedAttributeName The normalized attribute name.
     * @return True, if allowed.
     */
    private boolean isAttributeAllowed(String normalizedAttributeName) {

        /*
         * If attributes in the policy is null, that means all attributes
         * are forbidden.
         */
        if (attributes == null) {
            // A null permitted list means no attribute is allowed, matching the SHOW_ATTRIBUTES
            // handling in filterAttributes.
            return false;
        }

        for (String permittedReturnAttr : attributes) {
            // This is an exact, case-sensitive comparison, so both sides must already be
            // normalized.
            if (normalizedAttributeName.equals(permittedReturnAttr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if a search entry matching the filters in this policy
     * should be excluded.
     *
     * @return boolean lindicating whether an entry has to be excluded in a
     * search response.
     */
    public boolean excludeEntry() {

        // Only HIDE_ENTRY drops the whole entry; the other actions keep the entry and trim its
        // attributes.
        if (actionType == EnumActionType.HIDE_ENTRY) {
            return true;
        }

        return false;
    }

    /**
     * Return true if this policy is applicable to the entry specified by
     * its normalized DN and list of attributes.
     *
     * @param normalizedDN normalized DN of the entry.
     * @param avaHashMap attribute-value hashmap.
     *
     * @return True if this policy applies, otherwise false is returned.
     */
    public boolean isApplicable(String normalizedDN,
                                LinkedHashMap<String, Attribute> avaHashMap) {

        /*
         * Find out if this policy is applicable based on the entry dn.
         * Check in exact dn list first.
         */
        if (listOfNormalizedDnExactToMatch != null) {
            for (String normalizedDnToMatch : listOfNormalizedDnExactToMatch ) {
                if (normalizedDnToMatch.equals(normalizedDN)) {
                    return true;
                }
            }
        }

        /*
         * Now search the regular expression expression.
         */
        if (listOfDnPatternToMatch != null) {
            for (Pattern dnPatternToMatch : listOfDnPatternToMatch ) {
                Matcher m = dnPatternToMatch.matcher(normalizedDN);
                // matches() requires the pattern to cover the whole normalized DN, not just a part
                // of it.
                if (m.matches()) {
                    return true;
                }
            }
        }

        /*
         * We will *not* look at the AVA only when the action is HIDE_ENTRY.
         */
        if (actionType != EnumActionType.HIDE_ENTRY) {
            /*
             * Find out if this policy is applicable based on AVA.
             */
            if (listOfAvaToMatch != null) {
                for (AVA avaToMatch : listOfAvaToMatch) {
                    if (avaToMatch.matches(avaHashMap)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException {

        ConfigAttribute attr = null;
        String[] dnExactValues;
        String[] dnRegexpValues;
        String[] avaValues;
        String[] newAttributes;
        // All values are first parsed into locals so that a failure or a checkOnly pass leaves the
        // live policy unchanged.
        String[] normalizedDnExactList = null;
        EnumActionType newActionType = EnumActionType.HIDE_ENTRY;
        Pattern dnPattern;
        LinkedList<AVA> avaList = new LinkedList<AVA>();
        LinkedList<Pattern> dnPatternList = new LinkedList<Pattern>();

        try {
            attr = configEntry.getAttribute("dnExactToMatch");
            if (attr != null) {
                dnExactValues = attr.getValues();
            } else {
                dnExactValues = Constants.DEFAULT_CONN_DN_EXACT_TO_MATCH;
            }
            if (dnExactValues != null) {
                normalizedDnExactList = DN.normalize(dnExactValues, null);
            }

            attr = configEntry.getAttribute("dnRegexpToMatch");
            if (attr != null) {
                dnRegexpValues = attr.getValues();
            } else {
                dnRegexpValues = Constants.DEFAULT_CONN_DN_REGEXP_TO_MATCH;
            }
            if (dnRegexpValues != null) {
                for ( String dnRegex : dnRegexpValues ) {
                    // An invalid regular expression throws here and is reported as a
                    // ConfigException for "dnRegexpToMatch".
                    dnPattern = Pattern.compile(dnRegex);
                    dnPatternList.add(dnPattern);
                }
            }


            attr = configEntry.getAttribute("avaToMatch");
            if (attr != null) {
                avaValues = attr.getValues();
            } else {
                avaValues = Constants.DEFAULT_CONN_AVA_TO_MATCH;
            }
            if (avaValues != null) {
                for ( String avaInput : avaValues ) {
                    AVA ava = new AVA(avaInput);
                    // An AVA that fails to parse is silently skipped and does not reject the
                    // configuration.
                    if ( ava.isValid() ) {
                        avaList.add(ava);
                    }
                }
            }

            attr = configEntry.getAttribute("action");
            if (attr != null) {
                newActionType =
                    EnumActionType.createActionType(attr.getValue());
            } else {
                newActionType = Constants.DEFAULT_CONN_ACTION_TYPE;
            }

            attr = configEntry.getAttribute("attributes");
            if (attr != null) {
                newAttributes = attr.getValues();
            } else {
                newAttributes = Constants.DEFAULT_CONN_ATTRIBUTES;
            }

        } catch (Exception e) {
            // attr holds the last attribute read, so the message names the attribute that was
            // being parsed. If the failure happens before any attribute is found, attr is null and
            // getName() throws a NullPointerException instead.
            throw new ConfigException(
                                      "Attribute " + attr.getName() +
                                      " in entry " + configEntry.getDN() +
                                      " contains an invalid value.");
        }

        /*
         * Exit here if just the config information was being checked
         * for validity.
         */
        if (checkOnly) {
            return;
        }


        /*
         * Uses the local variables to set them into the instance
         * variables for the "ForbiddenEntryPolicy".
         */
        this.actionType = newActionType;
        // Attribute names are normalized once here so that isAttributeAllowed can use plain
        // equals.
        this.attributes = Attribute.normalizeAttributeNames(newAttributes, null);
        this.listOfNormalizedDnExactToMatch = normalizedDnExactList;

        /*
         * Multiple AVAs may be configured for one policy; the avaNotFilters
         * hold one filter for each configured AVA.
         */
        if ( !avaList.isEmpty() ) {
            this.listOfAvaToMatch = new AVA[avaList.size()];
            // toArray fills the presized array, so the field keeps that same instance.
            this.listOfAvaToMatch = avaList.toArray(listOfAvaToMatch);

            // avaNotFilters stays index-aligned with listOfAvaToMatch: filter i comes from AVA i.
            this.avaNotFilters = new SearchFilter [listOfAvaToMatch.length];
            for ( int i = 0; i < listOfAvaToMatch.length; i++ ) {
                avaNotFilters[i] = listOfAvaToMatch[i].getAVANotFilter();
            }
        } else {
            this.listOfAvaToMatch = null;
            this.avaNotFilters = null;
        }

        if ( !dnPatternList.isEmpty() ) {
            this.listOfDnPatternToMatch = new Pattern[dnPatternList.size()];
            this.listOfDnPatternToMatch =
                                dnPatternList.toArray(listOfDnPatternToMatch);
        } else {
            this.listOfDnPatternToMatch = null;
        }


        /*
         * Notify the request filtering property object that this
         * forbiddenEntryPolicy has changed.
         */
        notifyRequestFilteringProperty();

        /*
         * Register to be notified if the config entry changes, we will
         * then consecutively update our reference to the change.
         */
        configEntry.registerChangeListener(this);

    }

    /**
     * Notifies the registered RequestFilteringProperty object, if any,
     * that this forbiddenEntryPolicy has changed.
     */
    private void notifyRequestFilteringProperty() {
        // notify reqFiltProperty if needed
        if ( reqFiltProperty != null ) {
            reqFiltProperty.notifyChangeForbiddenEntryPolicy(this);
        }
    }

    /**
     * This method can be used to register RequestFilteringProperty obj to
     * current ForbiddenEntryPolicy setting so that any changes to this
     * forbiddenEntryPolicy can be notified.
     *
     * @param _reqFiltProperty
     */
    public void registerRequestFilteringProperty(RequestFilteringProperty _reqFiltProperty){
        // Only one RequestFilteringProperty is kept; registering another replaces the first.
        this.reqFiltProperty = _reqFiltProperty;
    }

    /**
     * This method can be used to unregister RequestFilteringProperty obj in
     * current ForbiddenEntryPolicy setting.
     *
     * @param _reqFiltProperty
     */
    public void unregisterRequestFilteringProperty(RequestFilteringProperty _reqFiltProperty){
        // The argument is ignored; whatever listener is registered is cleared.
        this.reqFiltProperty = null;
    }

    public SearchFilter[] getAllAVANotFilters(){
        // This returns the internal array, or null if no valid AVA is currently configured.
        return this.avaNotFilters;
    }


}
