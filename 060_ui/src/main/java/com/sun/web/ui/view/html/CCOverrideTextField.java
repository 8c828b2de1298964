/*
 * A text field over an inherited value: unless overridden (its check box ticked), it shows the inherited value
 * and cannot be edited; overridden, it holds a value of its own. The page posts the check box as
 * "<field>.Override" and, always, "<field>.Shown".
 */
package com.sun.web.ui.view.html;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import javax.servlet.http.HttpServletRequest;

public class CCOverrideTextField extends CCTextField {
    private final Object inheritedValue;
    private boolean override;

    /** A field inheriting inheritedValue, its own value (when overridden) being ownValue. */
    public CCOverrideTextField(View parent, String name, Object inheritedValue, String ownValue) {
        super(parent, name, ownValue);
        this.inheritedValue = inheritedValue;
    }

    /** The inherited value unless overridden, else the field's own. */
    public Object getValue() {
        // When not overridden, the field's own value is kept but not returned.
        return isOverriden() ? super.getValue() : inheritedValue;
    }

    public void override(boolean override) { this.override = override; }

    /** Whether the field holds a value of its own: as the page posted it, else as set. */
    public boolean isOverriden() {
        HttpServletRequest r = RequestManager.getRequest();
        // ".Shown" marks that the page showed this field. Only then does a missing ".Override"
        // mean unticked, since an unticked check box posts nothing.
        if (r != null && r.getParameter(getQualifiedName() + ".Shown") != null) {
            return r.getParameter(getQualifiedName() + ".Override") != null;
        }
        // With no request, or no posted form for this field, the state set through override() is
        // used.
        return override;
    }
}
