/*
 * Declares get and set pairs for a Directory Manager DN, a password String and an associated
 * BasicHostModel.
 */
package com.sun.directory.wps.ui.model;

/**
 * Handles DirectoryManagerCredentials between the UI and the CMM.
 */
public interface DirectoryManagerCredentialsModel {
    public void setDirectoryManagerDN(String dn);
    public String getDirectoryManagerDN();
    public void setDirectoryManagerPassword(String pwd);
    public String getDirectoryManagerPassword();
    public void setBasicHostModel(BasicHostModel hostmodel);
    public BasicHostModel getBasicHostModel();
}
