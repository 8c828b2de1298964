/*
 * A form of the page: its name is the HTML form's name.
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.View;

/**
 * Adds nothing to DisplayFieldImpl. The name given here becomes the HTML form's name.
 */
public class CCForm extends com.meltatra.jato.view.DisplayFieldImpl {
    public CCForm(View parent, String name) {
        super(parent, name);
    }

}
