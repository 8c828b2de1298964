/*
 * A button in a property sheet sub-section's title (older form): the command child it activates, in the named
 * form.
 */
package com.sun.web.ui.model.propertysheet;

/**
 * An immutable pair of names. Nothing here checks that the child or the form exists.
 */
public class PropertySheetFormButton {
    private final String name;
    private final String formName;

    public PropertySheetFormButton(String name, String formName) {
        this.name = name;
        this.formName = formName;
    }

    public String getName() { return name; }
    public String getFormName() { return formName; }
}
