package com.sun.directory.wps.ui.gui.components;

/**
 * @brief Exception thrown when something goes wrong while loading the view. 
 */
public class LoadableViewException extends Exception {

    /**
     * @brief Constructor.
     *
     * @param message The message of this exception.
     */
    public LoadableViewException(String message) {
        // Only a message is kept; there is no constructor that takes a cause.
        super(message);
    }
    
}
