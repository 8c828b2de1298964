/*
 * A view keeping its state between requests (in hidden fields or the page session): restoreStateData reads it back.
 */
package com.sun.web.ui.common;

public interface CCStateData {
    /**
     * Reads the saved state back into the view. It can fail with a model exception.
     */
    void restoreStateData() throws com.meltatra.jato.model.ModelControlException;
}
