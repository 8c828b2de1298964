/*
 * LoadableViewException subtype whose constructor only passes its message to the superclass.
 */
package com.sun.directory.wps.ui.gui.components;

public class VetoLoadException extends LoadableViewException {
    public VetoLoadException(String msg) {
        super(msg);
    }
}
