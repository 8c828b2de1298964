package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.AbstractDialog;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * This is a wrapper class for the AbstractDialog from ns java
 * console that allows for sui specific operations that aren't
 * supported in AbstractDialog.
 */
public class IswAbstractDialog extends AbstractDialog {

    // values of _actionPerformed, which is defined in the parent class AbstractDialog
    protected static final int DO_NOTHING = 0;
    /**
     * Any value other than DO_ACTION, including DO_CANCEL, makes dispose() report ok as false to
     * the listeners.
     */
    protected static final int DO_ACTION = 1;
    protected static final int DO_CANCEL = 2;

    //a class that contains a dialog listener and anything
    //else that is related to the dialog that needs to be passed
    //to the listener
    public class ListenerRecord {
        /**
         * The listener and its data are fixed when the record is built; there are no setters.
         */
        private IswDialogListener dl = null;
        private Object data = null;

        public ListenerRecord(IswDialogListener dl, Object data) {
            this.dl = dl;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public IswDialogListener getListener() {
            return dl;
        }
    }

    //collection of ListenerRecord objects
    protected ArrayList listeners = null;

    //an identifier that allows classes with listeners to
    //distinguish between different IswAbstractDialogs
    protected IswDialogIdentity.Identity identity =
        IswDialogIdentity.ISW_ABSTRACT_DIALOG_IDENTITY;

    public IswAbstractDialog(Frame parentFrame) {
        super(parentFrame);
    }

    public IswAbstractDialog(Frame parentFrame, boolean modal) {
        super(parentFrame, modal);
    }

    public IswAbstractDialog(Frame parentFrame, String title) {
        super(parentFrame, title);
    }

    public IswAbstractDialog(Frame parentFrame, String title, int buttons) {
        super(parentFrame, title, buttons);
    }

    public IswAbstractDialog(Frame parentFrame, String title, boolean modal) {
        super(parentFrame, title, modal);
    }

    public IswAbstractDialog(Frame parentFrame, String title, boolean modal,
                             int buttons) {
        super(parentFrame, title, modal, buttons);
    }

    public IswAbstractDialog(Frame parentFrame, String title, boolean modal,
                             int buttons, int buttonOrientation) {
        super(parentFrame, title, modal, buttons, buttonOrientation);
    }

    /**
     *
     * set the identifier for this particular instances of IswAbstractDialog
     *
     */
    protected void setIdentity(IswDialogIdentity.Identity identity) {
        this.identity = identity;
    }

    /**
     *
     * invoked when the OK button is pressed.  notify all of the listeners
     * before calling the parent's ok action...
     *
     */
    protected void okInvoked() {
        // Listeners are told before the parent runs its OK handling, so they see the dialog before
        // the parent acts on it.
        notifyListeners(true);

        super.okInvoked();
    }

    /**
     *
     * invoked when the close button is pressed.  notify all of the listeners
     * before calling the parent's close action.
     *
     */
    protected void closeInvoked() {
        // Close counts as not completed, the same as cancel.
        notifyListeners(false);

        super.closeInvoked();
    }

    /**
     *
     * invoked when the cancel button is pressed.  notify all of the listeners
     * before calling the parent's cancel action.
     *
     */
    protected void cancelInvoked() {
        notifyListeners(false);

        super.cancelInvoked();
    }

    /**
     *
     * add a Listener to the Listener collection
     *
     */
    public void addListener(IswDialogListener dl) {
        // addListener always stores null data, so getData() is null for every record added here.
        Object data = null;

        // The list is created on the first add, so a dialog with no listeners keeps it null.
        if (listeners == null) {
            listeners = new ArrayList();
        }

        // Duplicates are not checked; adding the same listener twice notifies it twice.
        ListenerRecord record = new ListenerRecord(dl, data);
        listeners.add(record);
    }

    /**
     *
     * remove a Listener from the Listener collection
     *
     */
    public void removeListener(IswDialogListener dl) {
        if (listeners != null) {
            // The index is not stepped back after a removal, so of two adjacent records for the
            // same listener only the first is removed.
            for (int x = 0; x < listeners.size(); x++) {
                ListenerRecord record =
                    (ListenerRecord) listeners.get(x);
                IswDialogListener listener = record.getListener();

                // Matching is by reference, not equals().
                if (listener == dl) {
                    listeners.remove(x);
                }
            }
        }
    }

    /**
     *
     * notify the listeners
     *
     */
    protected void notifyListeners(boolean wizardCompleted) {
        IswDialogListener dl = null;
        // changedData is always true, so every listener is told the data changed.
        boolean changedData = true;

        if (listeners != null) {
            for (int x = 0; x < listeners.size(); x++) {
                ListenerRecord record =
                    (ListenerRecord) listeners.get(x);
                dl = record.getListener();

                // A listener that throws stops the loop, and later listeners are not told.
                dl.completed(identity, wizardCompleted, changedData);
            }
        }
    }

    /*
     * Overriding parent class, so we can notify listeners even if no buttons have been pressed.
     * @see java.awt.Window#dispose()
     */
    public void dispose() {
        // Zero means no button set an action. It is treated as a cancel so listeners are still
        // told.
        if (_actionPerformed == 0) {

            // Default is to assume cancellation....
            _actionPerformed = DO_CANCEL;
        }
        // Listeners are notified here as well as in the button handlers, so a button press
        // followed by dispose() notifies twice.
        if (_actionPerformed == DO_ACTION) {
            notifyListeners(true);
        } else {
            notifyListeners(false);
        }
        super.dispose();
    }
}
