/*
 * An application as registered with the console: its resource bundle and its (possibly localisable) name.
 */
package com.sun.web.ui.common;

public class CCAppDescriptor {
    private final String bundle;
    private final String nameContent;
    /**
     * Tells whether nameContent is to be localised or shown as it is.
     */
    private final boolean nameLocalizable;

    public CCAppDescriptor(String bundle, String nameContent, boolean nameLocalizable) {
        this.bundle = bundle;
        this.nameContent = nameContent;
        this.nameLocalizable = nameLocalizable;
    }

    public String getBundle() { return bundle; }
    public String getNameContent() { return nameContent; }
    public boolean isNameLocalizable() { return nameLocalizable; }
}
