package com.sun.directory.wps.ui.task;

/**
 * An interface that provides for the display of dialogs with information about tasks, or for
 * solicitation of user input to a dialog.
 */
public interface TaskDialogManager {
    /**
     * Used for error messages.
     */
    public final static int ERROR_MESSAGE = 0;

    /**
     * Used for information messages.
     */
    public final static int INFORMATION_MESSAGE = 1;

    /**
     * Used for warning messages.
     */
    public final static int WARNING_MESSAGE = 2;

    /**
     * Used for questions.
     */
    public final static int QUESTION_MESSAGE = 3;

    /**
     * No icon is used.
     */
    public final static int PLAIN_MESSAGE = -1;

    /**
     * Type used for <code>showConfirmation</code>.
     */
    public final static int YES_NO_OPTION = 0;

    /**
     * The default option type is used.
     */
    public final static int DEFAULT_OPTION = -1;

    /**
     * Type used for <code>showConfirmation</code>.
     */
    public final static int YES_NO_CANCEL_OPTION = 1;

    /**
     * Type used for <code>showConfirmation</code>.
     */
    public final static int OK_CANCEL_OPTION = 2;

    /**
     * Return value from class method if YES is chosen.
     */
    public final static int YES_OPTION = 0;

    /**
     * Return value from class method if NO is chosen.
     */
    public final static int NO_OPTION = 1;

    /**
     * Return value from class method if CANCEL is chosen.
     */
    public final static int CANCEL_OPTION = 2;

    /**
     * Return value from class method if OK is chosen.
     */
    public final static int OK_OPTION = 0;

    /**
     * Return value from class method if user closes window without selecting anything, more than
     * likely this should be treated as either a <code>CANCEL_OPTION</code> or NO_OPTION.
     */
    public final static int CLOSED_OPTION = -1;
    
    /**
     * Displays a message dialog with the specified text, title, and messageType
     * 
     * @param message the text to be displayed
     * @param title
     *            the title for the displayed dialog
     * @param messageType
     *            the type of message to be displayed (ERROR_MESSAGE,
     *            INFORMATION_MESSAGE, WARNING_MESSAGE, or QUESTION_MESSAGE)
     */
    public void showMessage(String message, String title, int messageType);

    /**
     * Displays a dialog with the specified text, title, optionType, and messageType
     * 
     * @param message the text to be displayed in the dialog
     * @param title
     *            the title for the dialog
     * @param optionType
     *            an integer designating the options available on the dialog: YES_NO_OPTION,
     *            YES_NO_CANCEL_OPTION, or OK_CANCEL_OPTION
     * @param messageType
     *            an integer designating the kind of message this is; primarily used to control the
     *            icon used in the dialog pane: ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE,
     *            QUESTION_MESSAGE, or PLAIN_MESSAGE
     * @return an integer indicating the option selected by the user
     */
    public int showConfirmation(String message, String title, int optionType, int messageType);
}
