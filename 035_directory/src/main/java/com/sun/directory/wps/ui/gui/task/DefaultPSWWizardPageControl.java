package com.sun.directory.wps.ui.gui.task;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.gui.components.BlankPanelEvent;
import com.sun.directory.wps.ui.gui.components.IBlankPanelListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;
import com.sun.directory.wps.ui.model.UIModel;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * DefaultPSWWizardPageControl.  This class is to manipulate a default wizard.
 * Implementations can choose to extend it to get the default behavior or
 * implement PSWWizardPageControl and write all of the functionality themselves
 *
 */
abstract public class DefaultPSWWizardPageControl
        implements PSWWizardPageControl, IBlankPanelListener
{
    /**
     * Constructor
     *
     * @param info This is a console info structure used to find the location
     * of the framework and pass it into the configuration views
     */
    public DefaultPSWWizardPageControl( ConsoleInfo info )
    {
        this.info = info;
    }

    /**
     * Store all of the wizard pages
     *
     * @param pages The set of wizard pages to traverse through
     *
     */
    public void setViews( PSWWizardPage[] pages )
    {
        // Every page is appended after any pages already held, so calling this twice makes the
        // wizard longer; it does not replace the earlier pages. Each page's view also gets this
        // object as its blank-panel listener, so later content changes call panelChanged and
        // recompute the buttons.
        for ( int i = 0; i < pages.length; i++ ) {
            views.add( pages[ i ] );
            pages[ i ].getContent().addBlankPanelListener( this );
        }

        // This runs after all pages are in place, so that "last page" is worked out against the
        // full count. With three pages and index 0, setIsLastPage gets false.
        setButtonEnablement();
    }

    /**
     * Set the views
     *
     * @param instructions An array of instructions for each page
     * @param views An array of configuration views for each page
     */
    public void setViews( String[] instructions, ConfigurationView[] views )
    {
        // The pages array has the length of instructions, and views is indexed in the same loop,
        // so views must be at least that long or the loop throws ArrayIndexOutOfBoundsException.
        PSWWizardPage[] pages = new PSWWizardPage[ instructions.length ];
        for ( int i = 0; i < instructions.length; i++ ) {
            if ( instructions[ i ] != null && views[ i ] != null ) {
                // Each page is given the whole instructions array plus its own position, not only
                // its own string.
                pages[ i ] = new PSWWizardPage( instructions, i, views[ i ] );
            } else {
                // A pair with a null member leaves a null slot in pages. setViews(PSWWizardPage[])
                // then throws NullPointerException on that slot, after the pages before it have
                // already been added.
                Debug.println( "Error: null instruction or view" );
                Debug.println( "i[" + i + "]=" + instructions[ i ] );
                Debug.println( "v[" + i + "]=" + views[ i ] );
            }
        }

        setViews( pages );
    }

    /**
     * This method returns the views
     *
     * @return Enumeration An enumeration of all of the wizard pages
     */
    public Enumeration getViews() { return views.elements(); }

    /**
     * Get the current page of the wizard via the index
     *
     * @return JPanel This is the JPanel that represents the current page.  It
     * should only be rendered
     */
    public JPanel getCurrentPage()
    {
        // index is not bounds-checked here, so with no pages this throws
        // ArrayIndexOutOfBoundsException instead of returning null.
        return ( (JPanel) views.elementAt( index ) );
    }

    /**
     * Get the current page of the wizard.  This method is more restrictive
     * because it only returns PSWWizardPage.  Some clients may want
     * to know what kind of page this is.
     *
     * @return PSWWizardPage This is a panel that extends JPanel
     */
    public PSWWizardPage getCurrentWizardPage()
    {
        return ( (PSWWizardPage) views.elementAt( index ) );
    }

    /**
     * Start the wizard
     */
    public void wizardStarted()
    {
        // Only the first page is told it is shown here; later pages get showCalled from
        // getNextPage.
        PSWWizardPage page = (PSWWizardPage) views.elementAt( index );
        page.showCalled();
    }

    /**
     * Get the next page of the wizard.  This implementation will traverse
     * through the pages one at a time.  If there is no next page, then null
     * is returned.  PSWWizardPage.nextCalled() will be called on the current
     * page and PSWWizardPage.showCalled() will be called on the new page if
     * there is a new page
     *
     * @return JPanel This is the JPanel that represents the current page.  It
     * should only be rendered
     * @exception ConfigurationViewException  If the current page cannot be
     * reset to populate the table model or there was trouble applying the
     * panel to the data model.
     */
    public JPanel getNextPage() throws ConfigurationViewException
    {
        PSWWizardPage page = null;
        try {
            // The current page is told first and then applies its content to the model, before the
            // index moves. A ConfigurationViewException from applyContent leaves index unchanged,
            // so the wizard stays on the current page.
            PSWWizardPage oldCurrent = (PSWWizardPage) views.elementAt( index );
            oldCurrent.nextCalled();
            ConfigurationView oldCurrentView = oldCurrent.getContent();
            oldCurrentView.applyContent();

            // On the last page the content is still applied, but index stays put and null is
            // returned. That null means there is no next page.
            if ( index < views.size() - 1 ) {
                page = (PSWWizardPage) views.elementAt( index + 1 );
                // The scroll position is copied from the page being left, so the new page opens
                // scrolled to the same point.
                this.synchronizeScrollPane( page, oldCurrent );
                ConfigurationView nextView = page.getContent();
                // return the view table model to it's original state
                nextView.resetContent();
                index++;
            }
        } catch ( ConfigurationViewException cve ) {
            // If resetContent on the new page fails, index has not moved forward yet, so the
            // buttons still match the current page when the exception leaves.
            PSWDebug.logUnexpectedException( cve, getClass() );
            // this view pane is not ready for page to be changed
            // cancel the move to this page, and return the current page
            throw cve;
        }

        setButtonEnablement();
        // showCalled is only sent once the buttons reflect the new index.
        if ( page != null ) {
            page.showCalled();
        }
        return page;
    }

    /**
     * Get the previous page of the wizard.  This implementation will traverse
     * through the pages one at a time.  PSWWizardPage.previousCalled() will be
     * called on the current page
     *
     * @return JPanel This is the JPanel that represents the current page.  It
     * should only be rendered
     */
    public JPanel getPrevPage() throws ConfigurationViewException
    {
        PSWWizardPage prevPage = null;
        ConfigurationView currentView = null;

        try {
            // We send previousCalled to the current page before changing the
            // view. This enables the control to make changes to the datamodel.
            PSWWizardPage oldCurrent = (PSWWizardPage) views.elementAt( index );
            // Unlike moving forward, a failure while applying here is swallowed, so going back is
            // never blocked by the page being left.
            oldCurrent.previousCalled();
            ConfigurationView oldCurrentView = oldCurrent.getContent();
            oldCurrentView.applyContent();
        } catch ( ConfigurationViewException cve ) {
            // this is ok
            // this is just a courtesy to tell the panel that the
            // previous function is being used, and changes should be
            // anticipated.  If the user decides to cancel the wizard
            // instead of cycling back, then the data model should not be
            // changed
        }

        // On the first page nothing moves and null is returned.
        if ( index > 0 ) {
            PSWWizardPage oldPage = (PSWWizardPage) views.elementAt( index );
            prevPage = (PSWWizardPage) views.elementAt( index - 1 );

            // if the previous page table model needs to be reloaded, it's
            // to do so in the page's "previous" method call
            currentView = prevPage.getContent();
            // If the reset fails, index has not moved back yet, so the buttons still match.
            // Unlike getNextPage, no showCalled is sent to the page going back to.
            try {
                // return the view table model to it's original state
                currentView.resetContent();
            } catch ( ConfigurationViewException cve ) {
                // the page was not allowed to return to the previous page
                throw cve;
            }
            index--;
            this.synchronizeScrollPane( prevPage, oldPage );
        }
        setButtonEnablement();

        return prevPage;
    }

    /**
     * This method is called when the wizard is finished.  This implementation
     * always returns true, meaning the done button was pressed
     *
     * @return boolean True if the GUI test succeeded, else false
     * @exception Exception  If an exception is thrown by the implementation
     * class.  If there is trouble executing the wizard task.
     */
    public boolean wizardCompleted() throws Exception
    {
        return true;
    }

    /**
     * This method is called by a wizard when it is told to cancel.  This should
     * be used for cleanup, etc
     *
     * @return boolean True if the GUI test succeeded, else false
     * @exception Exception  If an exception is thrown by the implementation
     * class.  The default implementation simply returns true.
     */
    public boolean wizardCanceled() throws Exception
    {
        // by default this function doesn't do anything
        return true;
    }

    /**
     * This function is called when the help session is invoked
     */
    public void helpInvoked()
    {
        // With no pages, getCurrentPage throws before this helper is reached.
        PSWUtilities.helpInvoked( getCurrentConfigurationView() );
    }

    /**
     * Set the wizardControl that controls these wizard pages
     *
     * @param controller The wizard control that controls these wizard pages
     */
    public void setOwner( PSWWizardControl controller )
    {
        this.controller = controller;
        // Buttons can only be set once a controller exists; any earlier calls to
        // setButtonEnablement did nothing.
        setButtonEnablement();
    }

    /**
     * Get the current ConfigurationView
     *
     * @return The current view inside of PSWWizard
     */
    public ConfigurationView getCurrentConfigurationView()
    {
        ConfigurationView view = null;
        // The null check below never fires for an empty vector, because elementAt throws
        // ArrayIndexOutOfBoundsException first.
        PSWWizardPage wp = (PSWWizardPage) getCurrentPage();
        if ( wp != null ) {
            view = wp.getContent();
        }
        return view;
    }

    /**
     * Pass the same datamodel to all of the wizard pages so that they all
     * work on the same data
     *
     * @param model The model to set before applying data to the tablemodels
     */
    public void setDataModel( UIModel model )
    {
        // All pages get the same model instance, so a value applied on one page is seen by every
        // other page.
        Debug.println( 5 );
        Enumeration enumeration = views.elements();
        while ( enumeration.hasMoreElements() ) {
            PSWWizardPage wizardPage = (PSWWizardPage) enumeration.nextElement();
            ConfigurationView view = wizardPage.getContent();
            view.setDataModel( model );
        }
    }

    /**
     * Request the dataModel from the first configuration view
     *
     * @return The model that this view uses
     */
    public UIModel getDataModel()
    {
        UIModel model = null;
        // All pages share one model after setDataModel, so the first page is enough to read it
        // from. With no pages the result is null.
        if ( views.size() > 0 ) {
            PSWWizardPage wizardPage = (PSWWizardPage) views.elementAt( 0 );
            ConfigurationView view = wizardPage.getContent();
            model = view.getDataModel();
        }
        return model;
    }

    /**
     * Return the controller
     *
     * @return The controller that has represents this control
     */
    public PSWWizardControl getController() { return controller; }

    /**
     * As the wizard cycles through pages, we don't want the scrolled regions
     * jumping all around, that is if they are scrolled down, the new region
     * should be scrolled down to the same point.
     *
     * @param setThis This will be the new view position
     * @param fromThis This is the panel we currently have scrolled down
     */
    protected void synchronizeScrollPane(
        PSWWizardPage setThis, PSWWizardPage fromThis )
    {
        // Only the instruction scroll panes are kept in step; the content areas are not.
        if ( setThis != null && fromThis != null ) {
            Point scrollPoint = fromThis.getInstructionScrollPane().getViewport().getViewPosition();
            setThis.getInstructionScrollPane().getViewport().setViewPosition( scrollPoint );
        }
    }

    /**
     * Called by parent to request that the page reset itself
     * so that changes can be anticipated.  The default implementation
     * resets the content of the current configuration view
     */
    public void resetPageContent()
    {
        ConfigurationView view = getCurrentConfigurationView();
        if ( view != null ) {
            try {
                view.resetContent();
            } catch ( ConfigurationViewException e ) {
                // A failed reset is only logged and the page stays as it was.
                Debug.println( 0, "WARNING: RESET CONTENT FAILED" );
            }
        }
    }

    /**
     * Implementation of the IBlankPanelListener interface
     *
     * @param evt The panel change event
     */
    public void panelChanged( BlankPanelEvent evt )
    {
        Debug.println( 7, "evt=" + evt );
        setButtonEnablement();
    }

    /**
     * Method to reset the button enablement.  If a pane is not completed
     * we won't let the user go forward.  This would happen if there was
     * some dependency outside of the current page that has to be done before
     * the user can continue
     */
    public void setButtonEnablement()
    {
        // show the user that they can finish.
        if ( controller != null ) {
            // This needs at least one page, because getCurrentWizardPage throws on an empty
            // vector.
            PSWWizardPage page = getCurrentWizardPage();
            if ( page != null && page.canGoForward() ) {
                controller.setCanGoForward( true );
            } else {
                controller.setCanGoForward( false );
            }
            if ( page != null && page.canBeCancelled() ) {
                controller.setCanBeCancelled( true );
            } else {
                controller.setCanBeCancelled( false );
            }
            // Going back is never allowed on the first page, whatever the page reports.
            if ( index == 0 ) {
                // by definition, in the beginning you can't go back
                controller.setCanGoBackword( false );
            } else if ( page != null && page.canGoBackward() ) {
                controller.setCanGoBackword( true );
            } else if ( page != null && !page.canGoBackward() ) {
                controller.setCanGoBackword( false );
            } else {
                controller.setCanGoBackword( false );
            }
            // "Last page" follows purely from the position. With 4 pages, only index 3 sets true.
            if ( index == views.size() - 1 ) {
                // based on a linear progression, this must be the last page
                controller.setIsLastPage( true );
            } else {
                controller.setIsLastPage( false );
            }
        }
    }

    /**
     * Read accessor to the consoleInfo object, it holds plugin info
     * @return ConsoleInfo object
     */
    public ConsoleInfo getConsoleInfo() { return info; }

    /**
     * Set the consoleInfo object
     * @param info ConsoleInfo object
     */
    public void setConsoleInfo( ConsoleInfo info ) { this.info = info; }

    /**
     * This method is to apply the current page to the data model.
     * @return boolean True if there were no exceptions applying the page to the
     * data model else false.
     */

    public boolean pageCompleted()
        throws ConfigurationViewException
    {
        boolean result = false;
        ConfigurationView view = getCurrentConfigurationView();
        if ( view != null ) {
            // The return value only says whether a view existed. A failed apply propagates as an
            // exception instead of returning false.
            view.applyContent();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    //-----------------------------------------------------------------------
    // PRIVATE AND PROTECTED VARIABLES ONLY FOLLOW BEYOND THIS POINT
    //-----------------------------------------------------------------------

    /**
     * This is the consoleInfo object, it holds framework information
     * It is used to pass certain information to the pages.
     */
    private ConsoleInfo info = null;

    /**
     * This is the controller that controls this set of wizard pages
     */
    private PSWWizardControl controller = null;

    /**
     * This contains all of the views for the wizard pages
     */
    protected Vector views = new Vector();

    /**
     * This is the index to the current page in the vector that is the current
     * wizard view inside of PSWWizard.
     */
    private int index = 0;

}
