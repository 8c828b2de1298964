package com.sun.web.admin.directory.dcc;

/**
 * A PartialElement that also carries a filter string.
 */
class SparseElement extends PartialElement {
    /**
     * Filter for this element
     */
    public String filter;
}
