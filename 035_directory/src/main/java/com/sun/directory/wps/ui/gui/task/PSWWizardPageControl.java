package com.sun.directory.wps.ui.gui.task;

import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;

import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * PSWWizardPageControl control the flow of page in the wizard.
 * 
 * Notes to implementers:
 * 
 *  The methods <CODE>wizardStarted()</CODE>,
 *  <CODE>wizardCompleted</CODE>, and <CODE>wizardCanceled</CODE> may
 *  be used to take action.  The public interface for
 *  <CODE>PSWWizardPageControl</CODE> does <STRONG>not</STRONG>
 *  provide a mechanism to add listeners.
 */
public interface PSWWizardPageControl {

    /**
     * Returns the current page to be displayed
     *
     * @return the current page to be displayed
     */
    JPanel getCurrentPage();
    
    /**
     * Returns the current wizard page to be displayed
     *
     * @return the current wizard page to be displayed
     */
    PSWWizardPage getCurrentWizardPage();

    /**
     * Returns the panel representing the next page to display.
     *
     * @return the panel representing the next page to display
     * @throws ConfigurationViewException if the next page cannot be retrieved
     */
    JPanel getNextPage() throws ConfigurationViewException;
    
    /**
     * Returns the panel representing the previous page to display.
     *
     * @return the panel representing the previous page to display
     * @throws ConfigurationViewException if the page is not accessible
     */
    JPanel getPrevPage() throws ConfigurationViewException;

    /**
     * Returns an {@link Enumeration Enumeration} of all 
        configuration views for this wizard.
     *
     * @return an <CODE>Enumeration</CODE> if all the 
       configuration views of this wizard.
     */
    Enumeration getViews();

    /** 
     * Notification that the page has been completed.
     * @return true if transition to next page is allowed
     */
    boolean pageCompleted() throws ConfigurationViewException;

    /**
     * wizardCanceled is called during the <CODE>cancelInvoked</CODE>
     * method call.
     *
     * @return true if the wizard process may be canceled.
     */
    boolean wizardCanceled() throws Exception;
    
    /** 
     * Notification that the task was completed.
     * @return true if the wizard process may be completed.
     */
    boolean wizardCompleted() throws Exception;

    /**
     * Called when a wizard is started.
     */
    public void wizardStarted();
    
    /**
     * This method can be called if a certain action wants to be enforced
     * when invoking help such as selection of a certain tab in the content
     * area.  Note that the actual implementation of this method is up to 
     * the implementors of this interface such that no actions need to be
     * performed in this case.
     */
    public void helpInvoked();
    /**
     * Called by the wizard to pass its control object as the owner of
     * this configuration.
     */
    public void setOwner(PSWWizardControl owner);

    /**
     * Called to reset the page content's to default values.  
     */
    public void resetPageContent();

    /**
     * Called to enable/disable buttons based on the state of input
     * fields.
     */
    public void setButtonEnablement();
}
