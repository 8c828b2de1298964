package contrib.wsgui.threshold.creation;

/**
 * @desc : Interface that should be implemented by all panels working inside the wizard.
 */
public interface PanelStepper {

    /**
     * Provide a short description about what the current panel does.
     * 
     * @return a string
     */
    public String getActionInfo();

    /**
     * Check whether all data had been correctly filled-in.
     */
    public boolean isInformationFilledIn();

    /**
     * Reset panel.
     */
    public void reset();

}
