package com.sun.directory.wps.ui.gui.components;

/**
 *
 * Interface definition class to allow implementers to be notified of a user's
 * completing some activity on a dialog
 *
 */
 
public interface IswDialogListener {
    /**
     *
     * notification that the user has completed some activity on a dialog
     * (commonly, the user has pushed a button on a dialog)
     *
     * @param  identity The identifies the implementation that is calling.
     * @param  ok true if the user pushed an 'OK' button, false otherwise
     * @param  changed did the output of the completion activity make a change to the data?
     *
     */
    public void completed(IswDialogIdentity.Identity identity, boolean ok, boolean changed);
}
