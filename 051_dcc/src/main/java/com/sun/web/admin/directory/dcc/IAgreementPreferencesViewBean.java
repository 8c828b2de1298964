package com.sun.web.admin.directory.dcc;

/**
 * Interface specifying the methods to be implemented by the viewbean holding an 
 * AgreementPreferencesView child.
 * 
 */
interface IAgreementPreferencesViewBean
{
    ////////////////////////////////////////////////////////////////////////////
    // Abstract Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the thresold value
     */
    public int getThresoldValue();

    /**
     * Returns the name of the parent form where this pagelet is contained
     */
    public String getParentFormName();

    /**
     * Returns the name of the parent link to trigger a form posting 
     */
    public String getParentLinkName();
}
