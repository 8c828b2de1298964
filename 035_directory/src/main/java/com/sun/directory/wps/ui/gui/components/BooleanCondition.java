package com.sun.directory.wps.ui.gui.components;

/**
 * To encapsulate conditions about ui elements.
 */
public interface BooleanCondition {

    /**
     * The context meaning is up to the implementation and may be ignored.
     */
    public boolean evaluate(Object context);

}
