/*
 * A separator line among the options (not selectable).
 */
package com.sun.web.ui.view.html;


public class CCOptionSeparator extends CCOption {
    public CCOptionSeparator() {
        // Disabled with an empty value, so it marks a break rather than a choice.
        super("----------------", "", true);
    }

}
