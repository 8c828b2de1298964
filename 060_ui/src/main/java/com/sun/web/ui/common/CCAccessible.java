/*
 * A view rendered with an HTML element id.
 */
package com.sun.web.ui.common;

/**
 * Interface for a view that is rendered with an HTML element id.
 */
public interface CCAccessible {
    /**
     * The id that the view's rendered HTML element carries.
     */
    String getElementId();
    void setElementId(String elementId);
}
