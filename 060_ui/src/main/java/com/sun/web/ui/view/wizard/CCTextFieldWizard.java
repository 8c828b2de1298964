/*
 * A text field with a button that opens a window to choose its value (a browser of files or folders, say): the
 * window gets the field's element name as its "elem" parameter and writes the choice into the field.
 */
package com.sun.web.ui.view.wizard;

import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCTextField;

public class CCTextFieldWizard extends CCTextField {
    private final String buttonLabel;
    private final String url;

    /**
     * The label is a resource key, not text; the URL is used as given, relative to the page.
     */
    public CCTextFieldWizard(View parent, String name, Object value, String buttonLabel, String url) {
        super(parent, name, value);
        this.buttonLabel = buttonLabel;
        this.url = url;
    }

    /** The key of the button's label. */
    public String getButtonLabel() { return buttonLabel; }

    /** The URL of the window choosing the value (relative to the page). */
    public String getURL() { return url; }
}
