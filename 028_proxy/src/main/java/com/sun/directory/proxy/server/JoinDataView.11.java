package com.sun.directory.proxy.server;
import com.sun.directory.proxy.asn1.ASN1OctetString;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.Control;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.ldap.ServerSideSortControl;
import com.sun.directory.proxy.ldap.VirtualListViewControl;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.DN;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class JoinDataView extends DataView implements ConfigChangeListener {

    // Secondary data view of the join view
    DataView secondaryDataView = null;

    // Join Sources configured for this join view
    JoinSource primarySource, secondarySource;

    int m_index = 0;

    /**
     * VLV paging is off unless enabled; setInitialControls adds no controls while this is false.
     */
    boolean useVLV = false;
    /**
     * Number of entries requested per virtual list view page when VLV is enabled; the first page
     * covers indexes 0 to pageSize - 1.
     */
    int pageSize = 1024;
    /**
     * Attribute the added server-side sort control sorts on; VLV needs a sorted result.
     */
    String vlvSortAttribute = "objectclass";

    AttributeRuleSequence virtualAttributeRules;


    private void listRegisteredAttributes_internal(
                                        SearchFilter         filter,
                                        HashSet<String>  registeredInL1,
                                        HashSet<String>  registeredInL2,
                                        HashSet<String>  virtualAttrsInPrimary,
                                        HashSet<String>  virtualAttrsInSecondary,
                                        HashSet<String>  unregisteredAttributesInL1,
                                        HashSet<String>  unregisteredAttributesInL2) {

        // Types 0 to 2 are composite and types 3 to 9 name one attribute; any other filter type
        // adds nothing to the sets.
        switch (filter.getTypeWithoutFlags()) {
        // composite filters
        case 0:
        case 1:
        case 2:
            SearchFilter[] f_comps = filter.getFilterComponents();
            for (int i = 0; i < f_comps.length; i++) {
                listRegisteredAttributes(f_comps[i],
                                        registeredInL1,
                                        registeredInL2,
                                        virtualAttrsInPrimary,
                                        virtualAttrsInSecondary,
                                        unregisteredAttributesInL1,
                                        unregisteredAttributesInL2);
            }
            break;
        // filters on a single attribute
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            String attrName  = filter.getAttributeName();
            // A mapped or virtual attribute is recorded as virtual for both sources, even if it
            // has no dependencies in one of them.
            if (virtualAttributeRules.isVirtualAttribute(
                            attrName, AttributeRule.TransformModel.MAPPING, false) ||
                virtualAttributeRules.isVirtualAttribute(
                            attrName, AttributeRule.TransformModel.VIRTUAL, false)) {
                Iterator deps = virtualAttributeRules.getAttributeDependency(
                                        attrName, primarySource.prefix).iterator();
                virtualAttrsInPrimary.add(attrName);
                while (deps.hasNext()) {
                    String aName = (String)deps.next();
                    // A dependency counts as registered only when its view allows it in both
                    // filters and retrieval; failing either puts it in the unregistered set.
                    if (primarySource.dataView.filtrable.isAllowed(aName) &&
                        primarySource.dataView.retrievable.isAllowed(aName)) {
                        registeredInL1.add(aName);
                    } else {
                        unregisteredAttributesInL1.add(aName);
                    }
                }

                deps = virtualAttributeRules.getAttributeDependency(
                                        attrName, secondarySource.prefix).iterator();
                virtualAttrsInSecondary.add(attrName);
                while (deps.hasNext()) {
                    String aName = (String)deps.next();
                    if (secondarySource.dataView.filtrable.isAllowed(aName) &&
                        secondarySource.dataView.retrievable.isAllowed(aName)) {
                        registeredInL2.add(aName);
                    } else {
                        unregisteredAttributesInL2.add(aName);
                    }
                }
            } else {
                // A plain attribute that a view cannot retrieve is left out of both sets for that
                // view, not counted as unregistered.
                if (primarySource.dataView.retrievable.isAllowed(attrName)) {
                    if (primarySource.dataView.filtrable.isAllowed(attrName)) {
                        registeredInL1.add(attrName);
                    } else {
                        unregisteredAttributesInL1.add(attrName);
                    }
                }
                if (secondarySource.dataView.retrievable.isAllowed(attrName)) {
                    if (secondarySource.dataView.filtrable.isAllowed(attrName)) {
                        registeredInL2.add(filter.getAttributeName());
                    } else {
                        unregisteredAttributesInL2.add(attrName);
                    }
                }
            }
            break;
        }

    }

    SearchResultEntry createVirtualEntry(JoinSource primarySource,
                                         JoinSource secondarySource,
                                         HashSet<String> attrsToConstruct,
                                         VariableContext ctx,
                                         int ctxIndex,
                                         StringBuffer errorBuffer) {

        return virtualAttributeRules.createVirtualEntry(this, primarySource, secondarySource,
                                                        attrsToConstruct, ctx, ctxIndex, errorBuffer);
    }

    SearchResultEntry createVirtualEntry(JoinSource primarySource,
                                         JoinSource secondarySource,
                                         HashSet<String> attrsToConstruct,
                                         VariableContext ctx,
                                         StringBuffer errorBuffer) {

        // Same as the overload above with a context index of 0.
        return virtualAttributeRules.createVirtualEntry(this, primarySource, secondarySource,
                                                        attrsToConstruct, ctx, 0, errorBuffer);
    }

    private String mapVirtualPrimaryDN(JoinDataViewOpContext ctx, String dn, StringBuffer errorBuffer) {
        String adjustedDn;
        // The join view's own DN mapping rule takes precedence; the primary view's rules are
        // consulted only when the join view has none.
        if (virtualAttributeRules.isVirtualAttribute(
                                    "dn", AttributeRule.TransformModel.MAPPING, false)) {
                adjustedDn = virtualAttributeRules.getAdjustedRequestDn(primarySource.dataView,
                                                                    ctx.aggregationContext,
                                                                    dn, true, errorBuffer,
                                                                    AttributeRule.TransformModel.MAPPING);

            // Success is judged by ctx.errorBuffer, not by the errorBuffer argument, so a mapping
            // error counts only if it shows up in the context's buffer.
            if (ctx.errorBuffer.length() != 0) {
                return null;
            }
            return DN.normalize(adjustedDn);
        } else if (primarySource.dataView.attributeRules != null &&
                    primarySource.dataView.attributeRules.
                    isVirtualAttribute("dn", AttributeRule.TransformModel.MAPPING, false)) {
            adjustedDn = primarySource.dataView.attributeRules
                                        .getAdjustedRequestDn(primarySource.dataView,
                                                              ctx.aggregationContext,
                                                              dn, true,
                                                              errorBuffer,
                                                              AttributeRule.TransformModel.MAPPING);

            if (ctx.errorBuffer.length() != 0) {
                return null;
            }
            return DN.normalize(adjustedDn);
        }
        // With no DN mapping rule anywhere, the DN is returned as given, without normalization.
        return dn;
    }


    /*
     * This method routes the unknown modifications to the primary or
     * secondary view depending on which entry holds the attribute. A
     * modification of type 0 goes only to a view whose attribute holds
     * none of the given values. A modification of an attribute that
     * neither entry holds goes to the primary view, except one of type 1,
     * which fails with result code 16.
     * If routing of an operation is successful, then it returns true else
     * it returns false, indicating failure.
     */
    private boolean bestEffortAttributeRouting(
                                            JoinDataViewOpContext ctx,
                                            SearchResultEntry     primaryEntry,
                                            SearchResultEntry     secondaryEntry,
                                            LDAPError             ldapError) {
        LinkedList<Modification> modsForPrimaryView        = new LinkedList<Modification>();
        LinkedList<Modification> modsForSecondaryView      = new LinkedList<Modification>();
        // primaryEntry must be non-null; it is dereferenced before the context check.
        AttributeList primaryEntryAttrs = primaryEntry.getAttributeList();
        AttributeList secondaryEntryAttrs = null;

        /*
         * If unknown attributes were not found, then return true.
         */
        if (ctx == null || ctx.modsUnknown == null) {
            return true;
        }

        if (secondaryEntry != null) {
            secondaryEntryAttrs = secondaryEntry.getAttributeList();
        }

        for (Iterator<Modification> 
                 it = ctx.modsUnknown.iterator();
             it != null && it.hasNext();) {

            Modification unknownMod = it.next();
            boolean is_attr_unknown = true;
            boolean is_mod_processed = false;

            // Null entries in the unknown modification list are skipped and count as routed.
            if (unknownMod == null) {
                continue;
            }

            Attribute unknownAttribute = unknownMod.getAttribute();
            String unknownAttrName = unknownAttribute.getLowerName();

            Attribute primaryAttr = null;
            Attribute secondaryAttr = null;

            if ((primaryAttr = 
                    primaryEntryAttrs.getAttribute(unknownAttrName)) != null) {
                is_attr_unknown = false;
                /*
                 * A modification of type 0 is routed here only if the
                 * attribute holds none of its values.
                 */
                if (unknownMod.getModificationType() == 0) { 
                    if (!primaryAttr.containsOneOf(
                                unknownAttribute.getStringValues(), ldapError)) {
                        modsForPrimaryView.add(unknownMod);
                        is_mod_processed = true;
                    }
                } else {
                    modsForPrimaryView.add(unknownMod);
                    is_mod_processed = true;
                }
            }
                
            // Not an else branch: when both entries hold the attribute, the same modification is
            // queued for both views.
            if (secondaryEntryAttrs != null &&
                secondaryEntryAttrs.hasAttribute(unknownAttrName)) {
                is_attr_unknown = false;
                secondaryAttr = secondaryEntryAttrs.getAttribute(unknownAttrName);
                if (unknownMod.getModificationType() == 0) { 
                    if (!secondaryAttr.containsOneOf(
                                unknownAttribute.getStringValues(), ldapError)) {
                        modsForSecondaryView.add(unknownMod);
                        is_mod_processed = true;
                    }
                } else {
                    modsForSecondaryView.add(unknownMod);
                    is_mod_processed = true;
                }
            }
                
            // Only a type 1 modification of an attribute held by neither entry is an error (code
            // 16); every other type falls through to the primary view.
            if (is_attr_unknown) {
                if (unknownMod.getModificationType() == 1) {
                    ldapError.errorMessage = "Attribute " + unknownAttrName +
                                             " not found.";
                    ldapError.errorCode    = 16;
                    return false;
                }
                /*
                 * Neither entry holds the attribute, so it goes to the
                 * primary view.
                 */
                modsForPrimaryView.add(unknownMod);
                is_mod_processed = true;
            }

            /*
             * This can happen if every view holding the attribute already
             * holds one of the values of a type 0 modification.
             */
            if (is_mod_processed == false) {
                return false;
            }
        }

        // Per-view lists reach the context only after every unknown modification has been routed,
        // so a failed routing leaves ctx.modsForPrimaryView and ctx.modsForSecondaryView
        // untouched.
        if (modsForPrimaryView != null && 
            !modsForPrimaryView.isEmpty()) {
            if (ctx.modsForPrimaryView == null) {
                ctx.modsForPrimaryView = new LinkedList<Modification>();
            }
            ctx.modsForPrimaryView.addAll(modsForPrimaryView);
        }

        if (modsForSecondaryView != null &&
            !modsForSecondaryView.isEmpty()) {
            if (ctx.modsForSecondaryView == null) {
                ctx.modsForSecondaryView = new LinkedList<Modification>();
            }
            ctx.modsForSecondaryView.addAll(modsForSecondaryView);
        }

        return true;
    }

    private void updateDNSyntaxSecondaryAttributes(LDAPMessage requestMessage) {
        if (theServerDNSyntaxAttributes == null) {
            return;
        }
        Modification theMods[];
        AttributeList attrList;
        Attribute theAttrs[];

        boolean hasChanged = false;
        switch (requestMessage.getProtocolOpType()) {
        // search request
        case 99:

            SearchFilter searchFilter = requestMessage.getSearchRequest().getSearchFilter();
            if (hasChanged = updateDNSyntaxAttrValuesInSearchFilter(searchFilter)) {
                requestMessage.getSearchRequest().setSearchFilter(searchFilter);
            }
            break;

        // search result entry
        case 100:
            SearchResultEntry searchEntry = requestMessage.getSearchResultEntry();
            if (hasChanged = updateDNSyntaxAttrValuesInSearchEntry(searchEntry)) {
                // The entry's attributes were updated in place.
            }
            break;

        // modify request
        case 102:
            theMods = requestMessage.getModifyRequest().getModifications();

            // For each configured DN-syntax name only the first matching modification is
            // rewritten; the break stops further matches for that name.
            for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
                boolean valueChanged = false;
                for (Modification mod : theMods) {
                    Attribute theAttr = mod.getAttribute();
                    if (theAttr.getLowerName().equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                        if (valueChanged = updateDNSyntaxSecondaryAttribute(theAttr, Flow.IN)) {
                            mod.setAttribute(theAttr);
                            hasChanged = true;
                        }
                        break;
                    }
                }
            }

            if (hasChanged) {
                requestMessage.getModifyRequest().setModifications(theMods);
            }
            break;

        // add request
        case 104:
            attrList = requestMessage.getAddRequest().getAttributeList();
            theAttrs = attrList.getAttributes();

            for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
                boolean valueChanged = false;
                for (Attribute theAttr : theAttrs) {
                    if (theAttr.getLowerName().equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                        if (valueChanged = updateDNSyntaxSecondaryAttribute(theAttr, Flow.IN)) {
                            hasChanged = true;
                        }
                        break;
                    }
                }
            }  
            // The attributes were changed in place, so the add request only needs to be told its
            // list is stale.
            if (hasChanged) {
                // The attributes were updated in place
                requestMessage.getAddRequest().indicateAttributeListModified();
            }
            break;

        // compare request
        case 110:
            String attrName = requestMessage.getCompareRequest().getAttributeName();
            ASN1OctetString assertionValue = requestMessage.getCompareRequest().getAssertionValue();

            for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
                if (attrName.equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                    String newAssertionValue = null;
                    if ((newAssertionValue = 
                            updateDNSyntaxSecondaryAttrValue(assertionValue.toString(), Flow.IN)) != null) {
                        requestMessage.getCompareRequest().setAssertionValue(new ASN1OctetString(newAssertionValue));
                        hasChanged = true;
                    }
                    break;
                }
            }
            break;
        }
        // The protocol op is flagged only when some value changed, leaving untouched messages as
        // they were.
        if (hasChanged) {
            requestMessage.indicateProtocolOpModified();
        }
        return;
    }

    private boolean updateDNSyntaxAttrValuesInSearchEntry(SearchResultEntry searchEntry) {
        if (searchEntry == null || theServerDNSyntaxAttributes == null) {
            return false;
        }
        boolean hasChanged = false;
        AttributeList attrList = searchEntry.getAttributeList();

        Attribute theAttrs[] = attrList.getAttributes();

        for (int i = 0; i < theServerDNSyntaxAttributes.length; i++) {
            boolean valueChanged = false;
            for (Attribute theAttr : theAttrs) {
                if (theAttr.getLowerName().equalsIgnoreCase(theServerDNSyntaxAttributes[i])) {
                    if (valueChanged = updateDNSyntaxSecondaryAttribute(theAttr, Flow.OUT)) {
                        // The attribute was updated in place.
                        hasChanged = true;
                    }
                    break;
                }
            }
        }
        return hasChanged;
    }

    private boolean updateDNSyntaxSecondaryAttribute(Attribute theAttr, Flow flow) {
        boolean valueChanged = false;
        String[] theValues = theAttr.getStringValues();

        // Values are rewritten in the returned array, and setValues is called only if at least one
        // changed.
        for (int j = 0; theValues != null && j < theValues.length; j++) {
            String newValue;
            if ((newValue = updateDNSyntaxSecondaryAttrValue(theValues[j], flow)) != null) {
                valueChanged = true;
                theValues[j] = newValue;
            }
        }
        if (valueChanged) {
            theAttr.setValues(theValues);
        }
        return valueChanged;
    }

    /**
     * Returns null both for a value that is not a DN and for a DN outside the mapped base, so
     * callers treat null as "leave unchanged". An empty view base DN on the target side also means
     * no rewrite.
     */
    private String updateDNSyntaxSecondaryAttrValue(String value, Flow flow) {
        if (value == null) {
            return null;
        }
        String newValue = null;
        //normalize the value; null if it is not a DN
        String normalizedValue = DN.normalize(value, internalSchema, false);
        if (normalizedValue == null) {
            return null;
        }
        // IN maps the join view's internal base to the secondary view's base; OUT maps the
        // secondary view's base back to this view's base.
        switch (flow) {
        case IN:
            if (normalizedValue.equals(normalizedInternalBaseDN)) {
                if (!secondaryDataView.normalizedViewBaseDN.equals("")) {
                    newValue = secondaryDataView.normalizedViewBaseDN;
                }
            } else if (normalizedValue.endsWith(commaFullyNormalizedInternalBaseDN) &&
                       !secondaryDataView.normalizedViewBaseDN.equals("")) {
                // Keeps the leading RDNs and swaps the internal base for the secondary view base;
                // with internal base "o=int" and secondary base "dc=x", "uid=a,ou=p,o=int" becomes
                // "uid=a,ou=p,dc=x".
                String theRest = normalizedValue.substring(0, normalizedValue.indexOf(commaFullyNormalizedInternalBaseDN));
                newValue = theRest + DN.commatize(secondaryDataView.normalizedViewBaseDN);
            }
            break;

        case OUT:
            if (normalizedValue.equals(secondaryDataView.getNormalizedViewBaseDN())) {
                if (!normalizedViewBaseDN.equals("")) {
                    newValue = normalizedViewBaseDN;
                }
            } else if (normalizedValue.endsWith(secondaryDataView.commaFullyNormalizedViewBaseDN) &&
                                  !normalizedViewBaseDN.equals("")) {
                String theRest = normalizedValue.substring(0, normalizedValue.indexOf(secondaryDataView.commaFullyNormalizedViewBaseDN));
                newValue = theRest + DN.commatize(normalizedViewBaseDN);
            }
            break;
        }
        return newValue;
    }

    private boolean updateDNSyntaxAttrValuesInSearchFilter(SearchFilter theFilter) {
        // Any one of these being configured lets the walk proceed, but only
        // theServerDNSyntaxAttributes is acted on below.
        if (theClientAttributes == null &&
            objectclassToMap == null &&
            theServerDNSyntaxAttributes == null) {
            return false;
        }

        boolean filterChanged = false;

        switch (theFilter.getTypeWithoutFlags()) {
        // composite filters
        case 0:
        case 1:
        case 2:
            SearchFilter[] f_comps = theFilter.getFilterComponents();
            // Every component is visited even after one has changed, so all DN values in the
            // filter are rewritten.
            for (int i = 0; i < f_comps.length; i++) {
                boolean currentFilterChanged = updateDNSyntaxAttrValuesInSearchFilter(f_comps[i]);
                if (!filterChanged && currentFilterChanged) {
                    filterChanged = true;
                }
            }
            break;

        // filters on a single attribute
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            if (theServerDNSyntaxAttributes != null) {
                for (int j = 0; j < theServerDNSyntaxAttributes.length; j++) {
                    if (theServerDNSyntaxAttributes[j].equalsIgnoreCase(theFilter.getAttributeName())) {

                        // The assertion value is normalized before mapping; a value that is not a
                        // DN is left unchanged, and the loop goes on to the remaining names.
                        String normalizedValue = DN.normalize(theFilter.getAssertionValue());
                        if (normalizedValue != null) {
                            String newValue = updateDNSyntaxSecondaryAttrValue(normalizedValue, Flow.IN);
                            if (newValue != null) {
                                theFilter.setAssertionValue(newValue);
                                filterChanged = true;
                            }
                            // Stops after the first configured name whose assertion value is a DN,
                            // whether or not it was rewritten.
                            break;
                        }
                    }
                }
            }
            break;

        }
        return filterChanged;
    }

    /**
     * Adds a virtual list view control and a server side sort control
     * (sorting on vlvSortAttribute) to a search that is not a base search,
     * when VLV is enabled and supported by the initial search context.
     * Nothing is added if the search already carries a virtual list view
     * control; only the virtual list view control is added if it already
     * carries a sort control. The context records which controls were added.
     */
    private void setInitialControls(LDAPMessage searchMessage, JoinDataViewOpContext context) {

        // base object scope
        if (searchMessage.getSearchRequest().getSearchScope() == 0) {
            return;
        }

        /*
         * Return if VLV/Sort is disabled.
         */
        if (!useVLV) {
            return;
        }

        // A null initial search context does not block VLV; only one that reports no VLV support
        // does.
        if (context.initialSearchContext != null && !context.initialSearchContext.supportsVLV()) {
            return;
        }

        /*
         * Set up the first page of the virtual list view.
         */
        Log.info(Category.DUMP, "setInitialControls:: new VirtualListViewControl");
        Control vlvControl = new VirtualListViewControl(0, pageSize - 1, 1, 0);
        // Reset to 1 whenever a fresh set of initial controls is built.
        m_index = 1;
        Control sortControl = new ServerSideSortControl(vlvSortAttribute);
        // Both flags are cleared first so the context never keeps values from an earlier search;
        // they end up true only for controls this method added.
        context.vlvControlAdded = false;
        context.sortControlAdded = false;
        Control[] currentControls = searchMessage.getControls();
        // With no caller controls, both are set, sort first.
        if (currentControls == null || currentControls.length == 0) {
            searchMessage.setControls(new Control[]{sortControl, vlvControl});
            context.vlvControlAdded = true;
            context.sortControlAdded = true;
        } else {
            boolean vlvFound = false;
            boolean sortFound = false;
            for (int i = 0; i < currentControls.length; i++) {
                // These are the standard OIDs of the virtual list view request control and the
                // server-side sort request control.
                if (currentControls[i].getOID().equals("2.16.840.1.113730.3.4.9")) {
                    vlvFound = true;
                } else if (currentControls[i].getOID().equals("1.2.840.113556.1.4.473")) {
                    sortFound = true;
                }
            }

            // A caller's own VLV control is left alone and nothing is added; a caller's own sort
            // control is kept and only the VLV control is appended.
            if (!vlvFound && !sortFound) {
                Control[] newControls = new Control[currentControls.length + 2];
                System.arraycopy(currentControls, 0, newControls, 0, currentControls.length);
                newControls[currentControls.length] = vlvControl;
                newControls[currentControls.length + 1] = sortControl;
                searchMessage.setControls(newControls);
                context.vlvControlAdded = true;
                context.sortControlAdded = true;
            } else if (!vlvFound) {
                Control[] newControls = new Control[currentControls.length + 1];
                System.arraycopy(currentControls, 0, newControls, 0, currentControls.length);
                newControls[currentControls.length] = vlvControl;
                searchMessage.setControls(newControls);
                context.vlvControlAdded = true;
            }
        }
    }
}
