/*
 * A field that readies itself (its options, its children) just before a tag renders it.
 */
package com.sun.web.ui.common;

public interface CCManageChild {
    /**
     * Called by the tag just before it renders this field.
     */
    void beginDisplay();
}
