/*
 * Declares how Directory Manager credential models are stored and looked up under a PRIMARY or
 * SECONDARY type key. Each type can be reached either as a single model or as an array.
 */
package com.sun.directory.wps.ui.model;

/**
 * Handles primary/secondary data from the UI
 * for Directory Manager Credentials.
 */
public interface DirectoryManagerCredentialsListModel {
    /**
     * The two keys are compared by their int value, so a new
     * DirectoryManagerCredentialsModelType(1) equals PRIMARY.
     */
    public static final DirectoryManagerCredentialsModelType PRIMARY = 
        new DirectoryManagerCredentialsModelType(1);
    public static final DirectoryManagerCredentialsModelType SECONDARY = 
        new DirectoryManagerCredentialsModelType(2);
            
    /**
     * Declared inside an interface, so the class is implicitly static and public.
     */
    public class DirectoryManagerCredentialsModelType {
        private int type = 1;
        
        public DirectoryManagerCredentialsModelType(int type) {
            this.type = type;
        }
        
        /**
         * Two instances are equal only when the other object is a
         * DirectoryManagerCredentialsModelType and holds the same int. For example, SECONDARY
         * equals new DirectoryManagerCredentialsModelType(2).
         */
        public boolean equals(Object obj) {
            if(obj instanceof DirectoryManagerCredentialsModelType) {
                DirectoryManagerCredentialsModelType t = 
                    (DirectoryManagerCredentialsModelType)obj;
                if(t.type == this.type) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        
        /**
         * Gives the bare number, for example "2" for SECONDARY.
         */
        public String toString() {
            return Integer.toString(this.type);
        }
    }

    
    DirectoryManagerCredentialsModel getCredentialsByType(
        DirectoryManagerCredentialsModelType type);
    
    void setCredentials(
        DirectoryManagerCredentialsModelType type, 
        DirectoryManagerCredentialsModel cred);
    
    DirectoryManagerCredentialsModel[] getCredentialsArrayByType(
        DirectoryManagerCredentialsModelType type);
    
    void setCredentialsArray(
        DirectoryManagerCredentialsModelType type,
        DirectoryManagerCredentialsModel[] creds);
}
