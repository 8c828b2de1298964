package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldImpl;

/**
 * This is a Display Field which contains a progress bar which will be
 * filled during the current operation.
 *
 */
public class ProgressBar extends DisplayFieldImpl {

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor that  takes a parent view, a name, and a value.
     */
    public ProgressBar(ContainerView parent, String name, Object value) {
	// Holds an Integer percentage as its value; ProgressBarTag casts it without checking.
	super(parent,name, value);
    }

}
