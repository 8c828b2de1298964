package com.sun.web.admin.directory.dcc;

/**
 * This class represent a series of subtree element, a sparse element and an
 * attribute element. It's only stored inside a PartialRule containing one.
 *
 */
class PartialSubRule {
    /**
     * The name of the subtree element.
     *
     */
    public String subtreeElementName = PartialElement.ANY;

    /**
     * The name of the sparse element.
     *
     */
    public String sparseElementName = PartialElement.ANY;

    /**
     * The name of the attribute element.
     *
     */
    public String attributeElementName = PartialElement.ANY;

}
