/*
 * The tag of a password field: a text field of type password (its value is not looked up as a message).
 */
package com.sun.web.ui.taglib.html;

public class CCPasswordTag extends CCTextFieldTag {
    public CCPasswordTag() {
        setType(TYPE_PASSWORD);
    }

    /**
     * The type is set again after reset so that a reused tag still renders a password field.
     */
    public void reset() {
        super.reset();
        setType(TYPE_PASSWORD);
    }
}
