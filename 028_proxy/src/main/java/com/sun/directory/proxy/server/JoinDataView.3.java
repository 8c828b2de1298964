package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class JoinDataView extends DataView implements ConfigChangeListener {
    DataView primaryDataView = null;
    DataView secondaryDataView = null;
    JoinSource primarySource;
    JoinSource secondarySource;
    AttributeRuleSequence virtualAttributeRules;

    private boolean routeAttributes(JoinDataViewOpContext ctx,
                                    ModifyRequest modifyRequest) {
        LinkedList<Modification> attributesToModifyInPrimary = new LinkedList();
        LinkedList<Modification> attributesToModifyInSecondary = new LinkedList();
        LinkedList<Modification> attributesUnknown = new LinkedList();

        HashSet<String> attrnamesToModifyInPrimary = new HashSet();
        HashSet<String> attrnamesToModifyInSecondary = new HashSet();
        HashSet<String> attrnamesUnknown = new HashSet();

        boolean is_request_routable = true;

        Modification[] allAttributes = modifyRequest.getModifications();

        for (int i = 0; i < allAttributes.length; i++) {
            Modification currentAttr = allAttributes[i];

            // if the attributes is routable to both data view then it should be present in both
            // if the routing status is unknown for one, then it should be treated as unknown in both
            String currentAttrName = AttributeRule.normalizeAttributeName(
                    currentAttr.getAttribute().getName());
            boolean found = false;
            boolean attrAdded = false;
            boolean foundInSecondary = false;

            if (virtualAttributeRules.isVirtualAttribute(currentAttrName,
                    AttributeRule.TransformModel.MAPPING, false) ||
                    virtualAttributeRules.isVirtualAttribute(currentAttrName,
                            AttributeRule.TransformModel.VIRTUAL, false)) {
                Iterator deps = virtualAttributeRules.getAttributeDependency(currentAttrName,
                        primarySource.prefix).iterator();
                EnumRoutingStatus routingStatus;
                String aName;

                // A virtual or mapped attribute is routed through the real attributes it depends
                // on under each source's prefix. A DENY on any dependency rejects the whole
                // request and records the name.
                if (deps.hasNext()) {
                    while (deps.hasNext()) {
                        aName = (String) deps.next();
                        routingStatus = primarySource.dataView.storable.getRoutingStatus(aName);
                        switch (routingStatus) {
                            case ALLOW:
                            case UNDEFINED:
                                attrnamesToModifyInPrimary.add(aName);
                                break;
                            case DENY:
                                // The denied name is left in the context for the caller's error
                                // reply.
                                ctx.attrnameDenied = aName;
                                return false;
                        }
                    }
                    attrAdded = true;
                    // The first list to take a mod gets the original object and any later list
                    // gets a duplicate.
                    attributesToModifyInPrimary.add(currentAttr);
                    found = true;
                }
                if (secondarySource != null) {
                    deps = virtualAttributeRules.getAttributeDependency(currentAttrName,
                            secondarySource.prefix).iterator();
                    if (deps.hasNext()) {
                        while (deps.hasNext()) {
                            aName = (String) deps.next();
                            routingStatus = secondarySource.dataView.storable.getRoutingStatus(aName);
                            switch (routingStatus) {
                                case ALLOW:
                                case UNDEFINED:
                                    attrnamesToModifyInSecondary.add(aName);
                                    break;
                                case DENY:
                                    ctx.attrnameDenied = aName;
                                    return false;
                            }
                        }
                        if (attrAdded) {
                            // The second list gets a copy so the two views never hold the same
                            // Modification object. isModsForSharedAttributesValid later rewrites
                            // one side's values with setValues, and that must not change the other
                            // side.
                            attributesToModifyInSecondary.add(currentAttr.duplicate());
                        } else {
                            attributesToModifyInSecondary.add(currentAttr);
                            attrAdded = true;
                        }
                        found = true;
                    }
                }
            } else {
                EnumRoutingStatus primarySourceRoutingStatus = primarySource.dataView.storable.
                        getRoutingStatus(currentAttrName);
                EnumRoutingStatus secondarySourceRoutingStatus = EnumRoutingStatus.DENY;
                if (secondarySource != null) {
                    secondarySourceRoutingStatus = secondarySource.dataView.storable.
                            getRoutingStatus(currentAttrName);
                }
                // With no secondary source its status stays DENY, so a primary DENY alone rejects
                // the request. One ALLOW or UNDEFINED side is enough to keep going.
                if (primarySourceRoutingStatus == EnumRoutingStatus.DENY &&
                    secondarySourceRoutingStatus == EnumRoutingStatus.DENY) {
                    ctx.attrnameDenied = currentAttrName;
                    return false;
                }

                switch (primarySourceRoutingStatus) {
                    case ALLOW:
                        if (attrAdded) {
                            attributesToModifyInPrimary.add(currentAttr.duplicate());
                        } else {
                            attrAdded = true;
                            attributesToModifyInPrimary.add(currentAttr);
                        }
                        attrnamesToModifyInPrimary.add(currentAttrName);
                        found = true;
                        break;
                    case DENY:
                        found = true;
                        break;
                    default:
                        break;
                }

                switch (secondarySourceRoutingStatus) {
                    case ALLOW:
                        if (attrAdded) {
                            attributesToModifyInSecondary.add(currentAttr.duplicate());
                        } else {
                            attrAdded = true;
                            attributesToModifyInSecondary.add(currentAttr);
                        }
                        attrnamesToModifyInSecondary.add(currentAttrName);
                        foundInSecondary = true;
                        break;
                    case DENY:
                        foundInSecondary = true;
                        break;
                    default:
                        break;
                }
            }
            // UNDEFINED on either side leaves its flag false, so the mod is also queued as unknown
            // even when the other side accepted it.
            if (!found || !foundInSecondary) {
                attributesUnknown.add(currentAttr);
                attrnamesUnknown.add(currentAttrName);
            }
        }

        // Context fields are set only when there is something to route. Otherwise they keep their
        // earlier values, and computeSharedAttributes and isModsForSharedAttributesValid test them
        // for null.
        if (!attributesToModifyInPrimary.isEmpty()) {
            ctx.modsForPrimaryView = attributesToModifyInPrimary;
            ctx.attrnamesToModifyForPrimaryView = attrnamesToModifyInPrimary;
        }

        if (!attributesToModifyInSecondary.isEmpty()) {
            ctx.modsForSecondaryView = attributesToModifyInSecondary;
            ctx.attrnamesToModifyForSecondaryView = attrnamesToModifyInSecondary;
        }

        if (!attributesUnknown.isEmpty()) {
            ctx.modsUnknown = attributesUnknown;
            ctx.attrnamesUnknown = attrnamesUnknown;
        }
        return is_request_routable;
    }

    private LDAPMessage checkModifyContext(JoinDataViewOpContext ctx) {
        LDAPMessage errorMessage = null;

        // The search context is checked before the modify context. Either one missing yields
        // result code 1 tied to the client's message ID, and null means both are present.
        if (ctx.primarySearchContext == null) {
            // 1 = operations error
            ModifyResponse modifyResponse = new ModifyResponse(1,
                                                               "Can't retrieve search context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, modifyResponse);
            return errorMessage;
        }

        if (ctx.primaryModifyContext == null) {
            ModifyResponse modifyResponse = new ModifyResponse(1,
                                                               "Can't retrieve modify context to primary data view.");
            errorMessage = new LDAPMessage(ctx.clientOperation.messageID, modifyResponse);
            return errorMessage;
        }
        return null;
    }

    private boolean isModsValid(LinkedList<Modification> mods, AttributeList entryAttrs, LDAPError ldapError,
                                LinkedList<String> sharedAttrs) {
        // Having no mods is always valid. Having mods but no entry attributes is never valid.
        if (mods == null || mods.isEmpty()) {
            return true;
        }

        if (entryAttrs == null) {
            return false;
        }

        for (Modification mod : mods) {
            // Shared attributes are skipped here because isModsForSharedAttributesValid checks
            // them against both views together.
            if (sharedAttrs.contains(mod.getAttribute().getLowerName())) {
                continue;
            }
            // A nonzero result from the checking call fails the whole list.
            if (entryAttrs.applyModification(mod, true, ldapError) != 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isModsForSharedAttributesValid(LinkedList<Modification> modsForPrimary,
                                                   LinkedList<Modification> modsForSecondary, AttributeList primaryAttrs,
                                                   AttributeList secondaryAttrs, LinkedList<String> sharedAttrs,
                                                   LDAPError ldapError) {
        // Without mods for both views nothing is shared and there is nothing to check.
        if (modsForPrimary == null || modsForSecondary == null) {
            return true;
        }

        LinkedList<Modification> curMods = new LinkedList<Modification>();
        LinkedList<Modification> otherMods = new LinkedList<Modification>();

        AttributeList curList = primaryAttrs;
        AttributeList otherList = secondaryAttrs;

        ArrayList<Modification> primaryModsToRemove = new ArrayList<Modification>();
        ArrayList<Modification> secondaryModsToRemove = new ArrayList<Modification>();

        ArrayList<Modification> primaryModifiedMods = new ArrayList<Modification>();
        ArrayList<Modification> secondaryModifiedMods = new ArrayList<Modification>();

        for (Modification mod : modsForPrimary) {
            if (sharedAttrs.contains(mod.getAttribute().getLowerName())) {
                curMods.add(mod);
            }
        }

        for (Modification mod : modsForSecondary) {
            if (sharedAttrs.contains(mod.getAttribute().getLowerName())) {
                otherMods.add(mod);
            }
        }

        // Unequal counts mean the shared mods cannot be paired, so this fails with result code 1.
        if (curMods.size() != otherMods.size()) {
            if (ldapError != null) {
                ldapError.errorMessage = "Server Internal Error.";
                ldapError.errorCode = 1;
            }

            return false;
        }

        // Shared mods are paired by position. routeAttributes adds each request modification to
        // both lists in request order, so the i-th shared mod on each side comes from the same
        // client modification.
        for (int i = 0; i < curMods.size(); i++) {
            Modification curMod = curMods.get(i);
            Modification otherMod = otherMods.get(i);

            String attrType = curMod.getAttribute().getLowerName();
            String[] modValues = curMod.getAttribute().getStringValues();

            Attribute entryAttr = curList.getAttribute(attrType);
            Attribute otherAttr = otherList.getAttribute(attrType);

            switch (curMod.getModificationType()) {
                case 0: // add
                    if (entryAttr == null && otherAttr == null) {
                        // The working attribute lists are changed as each mod is checked, so later
                        // mods on the same attribute see the effect of earlier ones.
                        curList.addAttribute(curMod.getAttribute().duplicate(), false);
                        otherList.addAttribute(curMod.getAttribute().duplicate(), false);
                    }

                    if (entryAttr == null && otherAttr != null) {
                        if (otherAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        }
                        curList.addAttribute(curMod.getAttribute().duplicate(), false);
                    }

                    if (entryAttr != null && otherAttr == null) {
                        if (entryAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        }
                        otherList.addAttribute(curMod.getAttribute().duplicate(), false);
                    }

                    if ((entryAttr != null) && (otherAttr != null)) {
                        LinkedList<String> commonValues = new LinkedList<String>();
                        for (String value : otherAttr.getStringValues()) {
                            if (entryAttr.contains(value)) {
                                commonValues.add(value);
                            }
                        }

                        Attribute attrWithCommonValues = new Attribute(attrType,
                                commonValues.toArray(new String[commonValues.size()]));

                        // An add is rejected when any new value is already present in both views.
                        // A value present in only one view is accepted.
                        if (attrWithCommonValues.containsOneOf(
                                curMod.getAttribute().getStringValues(), ldapError) == true) {
                            return false;
                        }

                        entryAttr.applyModification(curMod, false, ldapError);
                        otherAttr.applyModification(otherMod, false, ldapError);
                    }
                    break;
                case 1: // delete
                    // Result code 16 is returned when neither view has the attribute.
                    if (entryAttr == null && otherAttr == null) {
                        if (ldapError != null) {
                            ldapError.errorMessage = "Attribute " + attrType + " not found.";
                            ldapError.errorCode = 16;
                        }
                        return false;
                    }

                    // When only one view has the attribute, the mod is checked there and the mod
                    // for the view lacking it is dropped after the loop.
                    if (entryAttr == null && otherAttr != null) {
                        if (otherAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        } else {
                            primaryModsToRemove.add(curMod);
                        }
                    }

                    if (entryAttr != null && otherAttr == null) {
                        if (entryAttr.applyModification(curMod, true, ldapError) != 0) {
                            return false;
                        } else {
                            secondaryModsToRemove.add(otherMod);
                        }

                    }

                    if (entryAttr != null && otherAttr != null) {
                        // A delete with no values removes the whole attribute from both views.
                        if (modValues.length == 0) {
                            entryAttr.applyModification(curMod, false, ldapError);
                            otherAttr.applyModification(curMod, false, ldapError);
                            break;
                        }

                        LinkedHashSet<String> allValues = new LinkedHashSet<String>();
                        for (String value : entryAttr.getStringValues()) {
                            allValues.add(value);
                        }

                        for (String value : otherAttr.getStringValues()) {
                            allValues.add(value);
                        }

                        Attribute attrWithAllValues = new Attribute(attrType,
                                allValues.toArray(new String[allValues.size()]));

                        // Every value to delete must exist on at least one side. The check uses
                        // the union, because a value may live in only one view.
                        if (attrWithAllValues.containsAllOf(
                                curMod.getAttribute().getStringValues(), ldapError) == false) {
                            return false;
                        }

                        LinkedList<String> newPriModValues = new LinkedList<String>();
                        LinkedList<String> newSecModValues = new LinkedList<String>();
                        for (String value : modValues) {
                            if (entryAttr.contains(value)) {
                                newPriModValues.add(value);
                            }
                            if (otherAttr.contains(value)) {
                                newSecModValues.add(value);
                            }
                        }

                        // Each side's delete is trimmed to the values that side actually holds.
                        // For example, primary {a,b}, secondary {b,c}, delete {a,c}: primary
                        // deletes {a} and secondary deletes {c}. Deleting only {a} drops the
                        // secondary mod.
                        if (newPriModValues.size() != 0) {
                            curMod.getAttribute().setValues(newPriModValues.toArray(new String[newPriModValues.size()]));
                            entryAttr.applyModification(curMod, false, ldapError);
                            primaryModifiedMods.add(curMod);
                        } else {
                            primaryModsToRemove.add(curMod);
                        }

                        if (newSecModValues.size() != 0) {
                            otherMod.getAttribute().setValues(newSecModValues.toArray(new String[newSecModValues.size()]));
                            otherAttr.applyModification(otherMod, false, ldapError);
                            secondaryModifiedMods.add(otherMod);
                        } else {
                            secondaryModsToRemove.add(otherMod);
                        }
                    }
                    break;
                case 2: // replace
                    // A replace must pass against both views' attributes.
                    if (curList.applyModification(curMod, true, ldapError) != 0) {
                        return false;
                    }
                    if (otherList.applyModification(curMod, true, ldapError) != 0) {
                        return false;
                    }
                    break;
                default:
                    break;
            }

        }

        // Removals and log entries wait until every pair has passed. A failure returns before this
        // point and leaves both mod lists unchanged.
        for (Modification mod : primaryModsToRemove) {
            modsForPrimary.remove(mod);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Ignoring modification on attribute '" +
                    mod.getAttribute().getLowerName() + "' for primary view " + primaryDataView.nickName);
        }

        for (Modification mod : secondaryModsToRemove) {
            modsForSecondary.remove(mod);
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Ignoring modification on attribute '" +
                    mod.getAttribute().getLowerName() + "' for secondary view " + secondaryDataView.nickName);
        }
        for (Modification mod : primaryModifiedMods) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Modified modification for attribute '" + mod.getAttribute().getLowerName()
                    + "' for primary view " + primaryDataView.nickName);
        }

        for (Modification mod : secondaryModifiedMods) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, "Modified modification for attribute '" + mod.getAttribute().getLowerName()
                    + "' for secondary view " + secondaryDataView.nickName);
        }

        return true;
    }

    private boolean isModIgnored(Modification mod, LinkedList<Modification> ignoredMods) {
        if (ignoredMods == null) {
            return false;
        }

        for (Modification iMod : ignoredMods) {
            // A match needs only the lowercase attribute name and the modification type. Values
            // are not compared.
            if (iMod.getAttribute().getLowerName().
                    equals(mod.getAttribute().getLowerName()) &&
                    iMod.getModificationType() == mod.getModificationType()) {
                return true;
            }
        }
        return false;
    }

    private LinkedList computeSharedAttributes(JoinDataViewOpContext ctx) {

        LinkedList<String> sharedAttrs = new LinkedList();

        // Both views must have mods for any attribute to be shared.
        if (ctx.modsForPrimaryView == null) {
            return sharedAttrs;
        }

        if (ctx.modsForSecondaryView == null) {
            return sharedAttrs;
        }

        // A name appears once for each primary mod on that attribute that the secondary also
        // modifies, so duplicates are possible. Callers only use contains.
        for (Modification primaryMod : ctx.modsForPrimaryView) {
            String primaryAttr = primaryMod.getAttribute().getLowerName();
            for (Modification secondaryMod : ctx.modsForSecondaryView) {
                if (secondaryMod.getAttribute().getLowerName().equals(primaryAttr)) {
                    sharedAttrs.add(primaryAttr);
                    break;
                }
            }
        }
        return sharedAttrs;
    }
}
