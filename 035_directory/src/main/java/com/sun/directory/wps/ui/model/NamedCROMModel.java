package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.IdentifiableCROMBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Base class for those CROM Model classes which implement getDisplayName()
 * and setDisplayName().
 */
public abstract class NamedCROMModel extends CROMModel {

    protected NamedCROMModel(){}

    private IdentifiableCROMBean m_typedDelegate = null;


    protected static void clearNameCache() {
        // No name cache is kept, so there is nothing to clear.
    }


    /**
     * Used to collect all of the names (display names, lower-cased) of
     * models below root which are instances of cls.
     */
    protected final void findAllNames(CROMModel root,
            IdentityHashMap visitedNodes, Set names, Class cls) {

        // Identity map guards against cycles and shared children, so each node is visited once.
        if (visitedNodes.containsKey(root)) {
            return;
        } else {
            visitedNodes.put(root, root);
        }

        if (root instanceof NamedCROMModel) {
            if (cls.isAssignableFrom(root.getClass())) {
                String name = ((NamedCROMModel) root).getDisplayName();
                if (name != null) {
                    // Names are lower-cased so uniqueness is case-insensitive.
                    names.add(name.toLowerCase());
                }
            }
        }
        CROMModel [] kids = root.getAllChildren();
        for (int k = 0; k < kids.length; k++) {
            findAllNames(kids[k], visitedNodes, names, cls);
        }
    }


    /**
     * Checks that no other model of this class in the active
     * configuration already uses the name.
     * @param           newName         New name being checked for uniqueness.
     * @throws          InvalidValueException   newName is not unique.
     */
    private void checkForUniqueName(String newName)
            throws InvalidValueException {

        if (newName == null) {
            return;
        }
        // Renaming to the same name in another case skips the check, so case-only changes are
        // allowed.
        if (newName.equalsIgnoreCase(getDisplayName())) {
            // No name change, no check needed.
            return;
        }

        String[] args = new String[] { newName };
        ActiveConfigurationModel acm = null;
        try {
            acm = getActiveConfiguration();
        } catch(RegistryFacadeException rfe) {
            throw new InvalidValueException(
                            ErrorID.CMM_DUPLICATE_DISPLAY_NAME_1, args, rfe);
        }

        /**
         * For each subclass of this class, each different sub-subclass,
         * must have unique names.
         */

        Set names = new HashSet();
        // Matches models whose class is this class or a subclass of it, using the runtime class of
        // this.
        findAllNames(acm, new IdentityHashMap(), names, this.getClass());

        if (names.contains(newName.toLowerCase())) {
            throw new InvalidValueException(
                            ErrorID.CMM_DUPLICATE_DISPLAY_NAME_1, args);
        }
    }

    public void unregisterName() {
    // Nothing is registered, so there is nothing to do.
    }


    protected NamedCROMModel(IdentifiableCROMBean delegate) {
        super(delegate);
        m_typedDelegate = delegate;
    }


    public String getDisplayName() {
        if (m_typedDelegate == null)
            return null;

        return m_typedDelegate.getId();
    }


    private void setDisplayName(String displayName)
            throws InvalidValueException {
        setDisplayNameAndCheckUnique(displayName);
    }

    public void setDisplayNameAndCheckUnique(String displayName)
                throws InvalidValueException {

        // Rejects null and empty before validity and uniqueness checks; the id is only written
        // after both pass.
        if (displayName == null || displayName.length() == 0) {
            throw new InvalidValueException(ErrorID.CMM_NULL_ARGUMENT);
        }
        checkValidity(this, "displayName", displayName);
        checkForUniqueName(displayName);
        m_typedDelegate.setId(displayName);
    }


}
