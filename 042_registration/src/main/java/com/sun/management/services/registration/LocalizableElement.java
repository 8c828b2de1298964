package com.sun.management.services.registration;

import java.io.Serializable;

/*
 * Java class corresponding to "localizable" attribute of DTD element.
 */

public class LocalizableElement implements Serializable {

    /**
     * Subclasses assign this directly in their two-argument constructors.
     */
    protected boolean localizable;

    /**
     * Elements default to not localizable unless the descriptor says otherwise.
     */
    public LocalizableElement() {
	localizable = false;
    }


    /* Getter method for "localizable" attribute. */
    public boolean isLocalizable() {
	return localizable;
    }

    /* Setter method for "localizable" attribute. */
    public void setLocalizable(boolean localizable) {
	this.localizable = localizable;
    }
}
