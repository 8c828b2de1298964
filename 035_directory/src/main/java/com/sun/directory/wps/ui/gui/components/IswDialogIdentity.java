package com.sun.directory.wps.ui.gui.components;

/**
 *
 * Used by IswDialog implementers that want to notify and be notified of 
 * completion activity for different dialogs that are popped up by the same class
 * or for when two classes pop up dialogs to their listeners.  note that one
 * may need to have different versions of IswDialog implementers to either pass
 * information to the different dialogs that are popped or to distinguish between
 * different dialogs
 *
 */
 
public class IswDialogIdentity {
    //the identities of most interest to us
    public static Identity ISW_ABSTRACT_DIALOG_IDENTITY = 
        new Identity("ISW_ABSTRACT_DIALOG_IDENTITY");
    /**
     * These fields are public and not final, so they can be reassigned.
     */
    public static Identity ISW_OBJECT_CLASS_WIZARD_IDENTITY = 
        new Identity("ISW_OBJECT_CLASS_WIZARD_IDENTITY");

    //a specific dialog identifier
    public static class Identity {
        private String name = null;

        /**
         * The constructor is private, so only the identities declared in this class exist.
         */
        private Identity(String name) {
            this.name = name;
        }

        //the hash code is derived from the identity's name, so
        //identities with the same name have the same hash code
        public int hashCode() {
            // equals() is not overridden, so two identities are equal only when they are the same
            // object, even if they share a name.
            return name.hashCode();
        }
    }
}
