/*
 * Decides whether an attribute is routed, using an optional allow list and an optional exclude
 * list, both matched case-insensitively by lowercasing. When an allow list exists it alone
 * decides, and isAllowed and getRoutingStatus ignore the exclude list. Without one, every
 * attribute not excluded is allowed.
 */
package com.sun.directory.proxy.server;

import java.util.HashSet;

public class AttributeRoutingPolicy {

    private HashSet<String> attributes = null;
    private HashSet<String> excludedAttributes = null;
    private String[] allowedAttributesAsArray;
    /**
     * Stays null when no exclude list was given.
     */
    private String[] excludedAttributesAsArray;
    /**
     * Returned as the allowed array when no allow list exists. An explicit empty allow list also
     * yields an empty array, so isExplicit tells the two apart.
     */
    private String[] ALL = new String[0];

    /**
     * A null array means that list is absent. Names that differ only in case collapse, so {"CN",
     * "cn"} stores just "cn".
     */
    public AttributeRoutingPolicy(String[] attrs, String[] excluded) {
        if (attrs != null) {
            attributes = new HashSet<String>();
            for (int i=0; i<attrs.length; i++) {
                attributes.add(attrs[i].toLowerCase());
            }
        }
        if (excluded != null) {
            excludedAttributes = new HashSet<String>();
            for (int i=0; i<excluded.length; i++) {
                excludedAttributes.add(excluded[i].toLowerCase());
            }
        }
        if (attributes == null) {
            allowedAttributesAsArray = ALL;
        } else {
            allowedAttributesAsArray = attributes.toArray(JoinSource.STRING_ARRAY);
        }
        if (excludedAttributes != null) {
            excludedAttributesAsArray = excludedAttributes.toArray(JoinSource.STRING_ARRAY);
        }
    }

    /**
     * With allow {"cn"} and exclude {"cn"}, "CN" is allowed, because the allow list takes
     * precedence.
     */
    public boolean isAllowed(String attribute) {
        if (attributes == null) {
            if (excludedAttributes == null) {
                return true;
            }
            return (!excludedAttributes.contains(attribute.toLowerCase()));
        }
        return (attributes.contains(attribute.toLowerCase()));
    }

    /**
     * Follows the same decision as isAllowed, reported as ALLOW or DENY.
     */
    public EnumRoutingStatus getRoutingStatus(String attribute) {
        if (attributes == null) {
            if (excludedAttributes == null) {
                return EnumRoutingStatus.ALLOW;
            }
            if (!excludedAttributes.contains(attribute.toLowerCase())) {
                return EnumRoutingStatus.ALLOW;
            }
            return EnumRoutingStatus.DENY;
        }

        if (attributes.contains(attribute.toLowerCase())) {
            return EnumRoutingStatus.ALLOW;
        }
        return EnumRoutingStatus.DENY;
    }

    public String[] getAllowedAttributes() {
        return allowedAttributesAsArray;
    }

    public String[] getExcludedAttributes() {
        return excludedAttributesAsArray;
    }

    public boolean hasExcluded() {
        if (excludedAttributes == null) {
            return false;
        }
        return true;
    }

    public boolean allAllowed() {
        if (attributes == null && excludedAttributes == null) {
            return true;
        }
        return false;
    }

    public boolean isExplicit() {
        if (attributes != null) {
            return true;
        }
        return false;
    }

}
