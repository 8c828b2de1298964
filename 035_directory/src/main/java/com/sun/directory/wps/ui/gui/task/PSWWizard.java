/*
 * Modal dialog that shows one page at a time from a PSWWizardPageControl and moves through them
 * with Back, Next/Finish, Cancel and Help buttons. Button presses reach WizardActionListener,
 * which routes each action command to the inner WizardControlListener. That listener asks the page
 * control for the next or previous panel, swaps it into currentPanel and refocuses. The page
 * control receives the same listener through setOwner, so it can enable buttons and mark the last
 * page. After construction, start() must be called to insert the first page and show the dialog;
 * an application-wide key dispatcher maps Escape to cancel until dispose removes it.
 */
package com.sun.directory.wps.ui.gui.task;

import com.netscape.management.client.util.JButtonFactory;
import com.sun.directory.wps.ui.ExceptionMessageInterpreter;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswAbstractDialog;
import com.sun.directory.wps.ui.gui.components.IswDialogIdentity;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PSWWizard extends IswAbstractDialog {

    /**
     * Class constructor.
     *
     * @param      frame
     * @param      title
     * @param      pages
     */
    public PSWWizard(JFrame frame, String title, PSWWizardPageControl pages, IswDialogIdentity.Identity id) {
        // The identity is applied only after the full construction, including pack, has finished.
        this(frame, title, pages);
        setIdentity(id);
    }

    public PSWWizard(JFrame frame, String title, PSWWizardPageControl pages) {
        // We want to create a modal dialog to the given frame
        super(frame, title, true);

        // register ourselves with the pagecontrol
        pages.setOwner(wizardControl);

        // setOwner runs before wizPages is assigned. The page control may already call the
        // setCanGo... methods, which create the buttons lazily; getControlButtons later reuses any
        // button that already exists.
        wizPages = pages;

        // The InnerContainer is where the current page is displayed
        currentPanel.setLayout(new BorderLayout());

        // We wrap the innercontainer with a panel to get a valid border.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(currentPanel);
        // Pages are added to currentPanel (the centre), and the button row sits below it.
        mainPanel.add("South", getControlButtons());
        getContentPane().add(mainPanel);

        // Focus the default component of the current page
        setFocus(wizPages.getCurrentWizardPage());

        // Implement window listener
        addWindowListener( new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Only an unfinished wizard reports a window close as a cancel. Unlike
                // cancelInvoked, the return value of wizardCanceled is not checked here, so
                // _actionPerformed becomes 2 whenever the call does not throw.
                if (!completed) {
                    try {
                        wizPages.wizardCanceled();
                        _actionPerformed=2;
                    } catch (Exception ex) {
                            PSWDebug.logUnexpectedException(ex,this.getClass());
                    }
                }
            }
        });

        // Implement keyboard listener
        ked = new KeyEventDispatcher() {
            // The dispatcher is registered with the current KeyboardFocusManager, so it sees key
            // events for the whole application until it is removed here or in dispose.
            public boolean dispatchKeyEvent(KeyEvent e) {
                boolean dispatched = false;
                if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                    // Escape only acts while Cancel is enabled. The dispatcher unregisters itself
                    // before cancelling, and it returns true to consume the key only in that case.
                    if (wizardControl.getWizard().bCancel.isEnabled()) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().
                            removeKeyEventDispatcher(ked);
                        wizardControl.cancelInvoked();
                        dispatched = true;
                    }
                }
                return dispatched;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
            addKeyEventDispatcher(ked);


        //Fixed size should be made for dialog. so adding dummy comp. to determine
        // preferred size and then removing it.
        Dimension size = determinePreferredSize( pages );
        // A dummy panel sized to the largest page is packed into currentPanel so the dialog gets
        // one fixed size that fits every page, then it is removed. For example, pages of 400x300
        // and 350x420 give 400x420. start() adds the real page later.
        JPanel dummy = new JPanel();

        dummy.setPreferredSize( size );
		dummy.setMinimumSize( size );
        currentPanel.add( dummy );
        pack();
        currentPanel.remove(dummy);
    }

    /**
    	* Determines preferred sized for this dialog. The larget dimensions are
	 * selected from a all pages control in this wizard.
	 */
    private Dimension determinePreferredSize( PSWWizardPageControl pages ) {
        // Width and height are maximised separately over every view from getViews, each cast to
        // JPanel. An empty enumeration yields 0x0.
        int h = 0;
        int w = 0;
		for(Enumeration views = pages.getViews(); views.hasMoreElements();) {
			JPanel page = (JPanel) views.nextElement();
			Dimension pageDim = page.getPreferredSize();
			h = Math.max( h, (int) pageDim.getHeight() );
			w = Math.max( w, (int) pageDim.getWidth() );
		}

        return new Dimension( w, h );
    }

    /**
     * PSWWizardControl
     */
    private PSWWizardControl wizardControl = new WizardControlListener(this);

    /**
     * PSWWizardPageControl
     */
    private PSWWizardPageControl wizPages;

    /**
     * currentPanel is the panel that currentPage is added to.
     */
    private JPanel currentPanel = new JPanel();

    /**
     * Set by setIsLastPage. It decides whether Next switches pages or completes the wizard.
     */
    private boolean onLastPage = false;

    private JButton bNext;
    private JButton bBack;
    private JButton bCancel;
    private JButton bHelp;
    /**
     * Set only after wizardCompleted returns true. While it is true, the window-closing handler
     * skips the cancel notification.
     */
    private boolean completed = false;

    private KeyEventDispatcher ked = null;

    @Override
    public void dispose() {
        // Removing a dispatcher that the Escape path has already removed, or a null one, has no
        // effect in KeyboardFocusManager.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ked);
        super.dispose();
    }

    /**
     * Returns a panel with the controlbuttons laid out.
     */
    private JPanel getControlButtons() {
        // Buttons are laid out right-aligned in the order Back, Next, Cancel, Help, with gaps of
        // 6, 24 and 6 pixels and 11 pixels trailing. The 9-pixel top border separates the row from
        // the page.
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        controlPanel.setBorder(new EmptyBorder(9, 0, 0, 0));
	if(bBack == null)
	    bBack = createBackButton(listener);
        controlPanel.add(bBack);
        controlPanel.add(Box.createRigidArea(new Dimension(6, 0)));
	if(bNext == null)
	    bNext = createNextButton(listener);
        controlPanel.add(bNext);
        controlPanel.add(Box.createRigidArea(new Dimension(24, 0)));
	if (bCancel == null)
	    bCancel = createCancelButton(listener);
        controlPanel.add(bCancel);
        controlPanel.add(Box.createRigidArea(new Dimension(6, 0)));
	// Unlike the other three buttons, Help is always created anew and never reused.
	bHelp = JButtonFactory.createHelpButton(listener);
        controlPanel.add(bHelp);
        controlPanel.add(Box.createRigidArea(new Dimension(11, 0)));
        return controlPanel;
    }

    /**
     * wizard control listener.
     */
    class WizardControlListener implements PSWWizardControl {

        /**
         * The Escape dispatcher reads this reference to check whether the Cancel button is
         * enabled.
         */
        PSWWizard wizard = null;

        public WizardControlListener(PSWWizard p_wizard) {
            wizard = p_wizard;
        }

        public PSWWizard getWizard() {
            return wizard;
        }

        /**
         * Set weather the wizard can be continued.
         *
         * @param enable - flag to enable/disable next button.
         */
        public void setCanGoForward(boolean enable) {
            // The button is created on demand so the page control can set enablement before the
            // button row is laid out.
            if (bNext == null)
                bNext = createNextButton(listener);
            bNext.setEnabled(enable);
        }

        /**
         * Set weather the wizard can go back.
         *
         * @param enable - flag to enable/disable back button.
         */
        public void setCanGoBackword(boolean enable) {
            if (bBack == null)
                bBack = createBackButton(listener);
            bBack.setEnabled(enable);
        }

        /**
         * Set weather the wizard can be cancelled.
         *
         * @param enable - flag to enable/disable cancel button.
         */
        public void setCanBeCancelled(boolean enable) {
            if (bCancel == null)
                bCancel = createCancelButton(listener);
            bCancel.setEnabled(enable);
        }

        /**
         * Specify weather the given page is the last page of wizard
         */
        public void setIsLastPage(boolean isLastPage) {
        	try {
                if (isLastPage) {
                    // The same button serves as Next and Finish; only its label and onLastPage
                    // change.
                    bNext.setText(PSWResourceSet.getString("button", "FINISH"));
                    onLastPage = isLastPage;
                }
                else {
                    bNext.setText(PSWResourceSet.getString("button", "NEXT"));
                    onLastPage = isLastPage;
                }
                // The mnemonic is re-derived because the label text just changed.
                JButtonFactory.initializeMnemonic(bNext);
        	}
        	catch (Exception e) {
                PSWDebug.logUnexpectedException(e,this.getClass());
        	}
        }

        /**
         * Called when the next button is pushed
         */
        public void nextInvoked() {
            // This can also be called directly through the control interface, so a disabled Next
            // button makes it do nothing.
            if (!bNext.isEnabled()) return;

            if (!onLastPage) {
                String errMsg = "";
                boolean userNotified = false;
                JPanel nextPage = null;
                JPanel currentPage = null;
                boolean isUserCancel = false;
                boolean exceptionOccured = false;

                // The outgoing page is captured before getNextPage advances. Afterwards
                // getCurrentPage returns the new page, which is used below for focus.
                currentPage = wizPages.getCurrentPage();

                try {
                    nextPage = wizPages.getNextPage();
                } catch (ConfigurationViewException cve) {
                    exceptionOccured = true;
                    errMsg = ExceptionMessageInterpreter.getFullLocalizedMessage(cve);
                    // When the page control has already shown its own message, the dialog below is
                    // skipped to avoid a second alert.
                    userNotified = cve.isUserAlreadyAlerted();
                    isUserCancel = cve.isShouldCancel();
                }

                if (exceptionOccured) {
                    if (!userNotified) {
                        JOptionPane.showMessageDialog(
                            PSWWizard.this.getParent(),
                            errMsg,
                            PSWResourceSet.getString("error", "WIZARD_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE );
                    }
                    // Even after a failure the page control may ask for the wizard to be
                    // cancelled. nextPage is still null from the failed call, so no page switch
                    // is attempted.
                    if (isUserCancel) {
                        cancelInvoked();
                    }
                }
                else {
                    // The old page is hidden and removed, and the new one is added. validate and
                    // repaint are needed because the container's children changed after it was
                    // laid out.
                    currentPage.setVisible(false);//turn the current page off
                    currentPanel.remove(currentPage);
                    currentPanel.add(nextPage);
                    nextPage.setVisible(true);
                    currentPanel.validate(); //making sure update happens
                    currentPanel.repaint();
                    JPanel page = wizPages.getCurrentPage();
                    PSWWizardPage wizp = wizPages.getCurrentWizardPage();
                    setFocus(wizp);
                    page.repaint();
                }
            }
            else {
                //last page code
                String errMsg = "";
                boolean userNotified = false;
                JPanel nextPage = null;
                JPanel currentPage = null;
                boolean isUserCancel = false;
                boolean exceptionOccured = false;

                // On Finish, getNextPage is still called so the page control can reject the final
                // page before completion is attempted.
                currentPage = wizPages.getCurrentPage();

                try {
                    nextPage = wizPages.getNextPage();
                } catch (ConfigurationViewException cve) {
                    exceptionOccured = true;
                    errMsg = ExceptionMessageInterpreter.getFullLocalizedMessage(cve);
                    userNotified = cve.isUserAlreadyAlerted();
                    isUserCancel = cve.isShouldCancel();
                }

                if (exceptionOccured) {
                    if (!userNotified) {
                        JOptionPane.showMessageDialog(
                            PSWWizard.this.getParent(),
                            errMsg,
                            PSWResourceSet.getString("error", "WIZARD_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE );
                    }
                    else {
                        // In this branch a cancel request is honoured only when the user was
                        // already alerted. After the error dialog above, the wizard stays open.
                        if (isUserCancel) {
                            cancelInvoked();
                        }
                    }
                }
                else {
                    try {
                        // The dialog closes only when the page control agrees to complete. A false
                        // result leaves the wizard open on the last page.
                        if (wizPages.wizardCompleted()) {
                            completed = true;
                            // Completion records 1 in _actionPerformed; the cancel paths record 2.
                            _actionPerformed=1;
                            PSWWizard.this.dispose();
                        }
                    }
                    catch ( ConfigurationViewException cve ) {
                        //If user was not alerted show dialog
                        if ( cve.isUserAlreadyAlerted() == false ) {
                            JOptionPane.showMessageDialog(
                                PSWWizard.this.getParent(),
                                ExceptionMessageInterpreter.getFullLocalizedMessage(cve),
                                PSWResourceSet.getString("error", "WIZARD_ERROR_TITLE"),
                                JOptionPane.ERROR_MESSAGE );
                        }
                        else {
                            if ( cve.isShouldCancel() == true ) {
                                cancelInvoked();
                            }
                            //user was alerted so take no action
                        }
                    }
                    catch ( Exception e ) {
                        // Any other failure is both logged and shown, and the wizard stays open.
                        PSWDebug.logUnexpectedException(e,this.getClass());
                        JOptionPane.showMessageDialog(
                            PSWWizard.this.getParent(),
                            ExceptionMessageInterpreter.getFullLocalizedMessage(e),
                            PSWResourceSet.getString("error", "WIZARD_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
        }
            /**
             * Called when the back button is pushed
             */
        public void backInvoked() {
            // The current page is removed before getPrevPage is asked, so a failure must re-add
            // it.
            JPanel currentInnerPanel = wizPages.getCurrentPage();
            currentInnerPanel.setVisible(false);
            currentPanel.remove(currentInnerPanel);

            try {
                JPanel prevInnerPanel = wizPages.getPrevPage();
                currentPanel.add(prevInnerPanel);
                prevInnerPanel.setVisible(true);
            }
            catch (ConfigurationViewException cve) {
                //If user was not alerted show dialog
                if ( cve.isUserAlreadyAlerted() == false ) {
                    // Without an earlier alert, the error is shown and the old page is put back.
                    JOptionPane.showMessageDialog(
                        PSWWizard.this.getParent(),
                        ExceptionMessageInterpreter.getFullLocalizedMessage(cve),
                        PSWResourceSet.getString("error", "WIZARD_ERROR_TITLE"),
                        JOptionPane.ERROR_MESSAGE );
                    // Restore the old page.
                    currentPanel.add(currentInnerPanel);
                    currentInnerPanel.setVisible(true);
                }
                else {
                    if ( cve.isShouldCancel() == true ) {
                        cancelInvoked();
                    }
                    //user was alerted so take no action
                }
            }
            // Relayout and refocus run on both the success and the failure path, using whatever
            // page the page control now reports as current.
            currentPanel.validate(); //making sure update happens
            currentPanel.repaint();
            JPanel page = wizPages.getCurrentPage();
            PSWWizardPage wizp = wizPages.getCurrentWizardPage();
            setFocus(wizp);
            page.repaint();
        }


        /**
         * Called when we are dying or the cancel button is pushed
         */
        public void cancelInvoked() {
            // This path is reached from the Cancel button, from Escape, and from nextInvoked or
            // backInvoked when an exception asks to cancel. The dialog is disposed only when
            // wizardCanceled returns true; an exception is logged and leaves it open.
            try {
                if (wizPages.wizardCanceled() == true) {
                    _actionPerformed=2;
                    PSWWizard.this.dispose();
                }
            }
            catch (Exception e) {
                PSWDebug.logUnexpectedException(e,this.getClass());
            }
        }

    }


    /**
     * @return return the next button
     */
    protected JButton createNextButton(ActionListener listener) {
        // The field is assigned as well as returned, so the control listener and getControlButtons
        // share one instance. The command NEXT_DONE covers both Next and Finish, and the text sits
        // left of the forward icon.
        bNext = new JButton(PSWResourceSet.getString("button", "NEXT"),ImageFactory.getImage("FORWARD"));
        bNext.addActionListener(listener);
        bNext.setActionCommand("NEXT_DONE");
        bNext.setHorizontalTextPosition(JButton.LEFT);
        JButtonFactory.initializeMnemonic(bNext);
        // Registered as the dialog's default button through the base class.
        setDefaultButton(bNext);
        return bNext;
    }

    /**
     * @return return the back button
     */
    protected JButton createBackButton(ActionListener listener) {
        // The text sits to the right of the back icon. The command BACK is routed to backInvoked.
        bBack = new JButton(PSWResourceSet.getString("button", "BACK"), ImageFactory.getImage("BACK"));
        bBack.addActionListener(listener);
        bBack.setActionCommand("BACK");
        bBack.setHorizontalTextPosition(JButton.RIGHT);
        JButtonFactory.initializeMnemonic(bBack);
        return bBack;
    }

    /**
     * @return return the cancel button
     */
    protected JButton createCancelButton(ActionListener listener) {
        bCancel = JButtonFactory.createCancelButton(listener);
        return bCancel;
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor calls getControlButtons.
     */
    private WizardActionListener listener = new WizardActionListener();

    class WizardActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Commands are matched by exact string, and any other command is ignored.
            if (event.getActionCommand().equals("NEXT_DONE")) {
                wizardControl.nextInvoked();
            }
            else if (event.getActionCommand().equals("BACK")) {
                wizardControl.backInvoked();
            }
            else if (event.getActionCommand().equals("CANCEL")) {
                wizardControl.cancelInvoked();
            }
            else if (event.getActionCommand().equals("HELP")) {
                wizPages.helpInvoked();
            }
        }
    }


    /**
     * Run the wizard.
         */
    public void start() {

        // The page control's current page is inserted, button states are computed, and the page
        // control is notified before the dialog is shown. Because the dialog is modal, setVisible
        // blocks until the wizard is disposed.
        JPanel page = wizPages.getCurrentPage();
        currentPanel.add(page);
        page.setVisible(true);
        wizPages.setButtonEnablement();
        wizPages.wizardStarted();
        super.setVisible(true);
    }

    /**
     * Set focus to the first input field.
     */
    private void setFocus(PSWWizardPage wizPage) {

        // The content is used as a JPanel; a page with null content leaves focus untouched.
        ConfigurationView view = wizPage.getContent();
        JPanel page = view;
        if (page != null) {
            // Set focus to the first component
            Component c = null;
            // The view's own default focus component takes precedence over any traversal policy.
            c = view.getDefaultFocusComponent();
            if (c == null) {
                // When a focus manager is present, its default policy replaces the page's own
                // policy. The root is the current focus cycle root, or this dialog when there is
                // none.
                FocusTraversalPolicy policy = page.getFocusTraversalPolicy();
                KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                Container focusCycleRoot = null;
                if (kfm != null) {
                    policy = kfm.getDefaultFocusTraversalPolicy();
                    focusCycleRoot = kfm.getCurrentFocusCycleRoot();
                }

                if (policy != null) {
                    if (focusCycleRoot != null) {
                        c = policy.getDefaultComponent(focusCycleRoot);
                    } else {
                        // behaviour of this is little strange.
                        c = policy.getDefaultComponent(this);
                    }
                }
            }

            // A found component gets focus and is recorded with the base class. Otherwise Next is
            // recorded, but no focus request is made.
            if ( c != null) {
                c.requestFocus();
                setFocusComponent((JComponent) c);
            } else {
                setFocusComponent(bNext);
            }
        }
    }
}
