/*
 * Holds the state behind the host session dialog and runs load, save and delete session commands
 * against the shared server adapter. The combo choices for test modes, session types and commands
 * are built once from a message bundle, with English fallbacks for missing keys, and cached in
 * fields. The UI stores the chosen command, session name, test mode, session type and overwrite
 * checkbox through setters, then calls executeHostSessionCommand, which reads them, clears the
 * command state on success and clears the name in every case. Command errors appear in dialogs,
 * while listing errors go into the alert fields.
 */
package com.sun.sunvts.bean;

import com.sun.deg.sunvts.ms.ServerAdapter;

import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * The test bean class for all the host session actions.
 *
 */
public class HostSessionBean implements Serializable {
    
    /**
     * These constants are both the fallback labels for the command combo and the values
     * executeHostSessionCommand compares the chosen command against.
     */
    protected static final String LOAD_SESSION = "Load Session";
	protected static final String RESET_SESSION = "Reset Session";
    protected static final String SAVE_SESSION = "Save Session";
    protected static final String DELETE_SESSION = "Delete Session";
    protected static final String LIST_SESSIONS = "List Sessions";
    
    private String[] hostSessionCommands = null;
   
    private String hostSessionCommand = "";
    private String hostSessionName = "";
	private String testMode = null;
	/**
	 * Placeholder used as the unselected entry; a chosen test mode equal to it, ignoring case, is
	 * sent to the server as null.
	 */
	private String defaultTestMode = "    ----    ";
    /**
     * Runs during construction while testModes is still null, so the getter builds and caches the
     * array and the initializer then stores the same array again.
     */
    private String[] testModes = getTestModes();
	private String sessionType = null;
    /**
     * Same pattern as testModes: the getter fills and caches sessionTypes while the field is still
     * null.
     */
    private String[] sessionTypes = getSessionTypes();
	private String defaultSessionType = "    ----    ";
   

    private LogicalTestBean logicalTestBean;
    private String alertDetail;
    private String alertType;
    private String alertSummary;
    
    /**
     * Overwrite flag from the save dialog's checkbox; null means unset and is treated as false
     * when saving.
     */
    private Boolean chkboxValue = null;
    
    private static HostSessionBean hostsessionbean = null;
    
    private ServerAdapter serverAdapter =
                          ServerAdapter.getServerAdapter();

    /**
     * Constructor.
     */
    private HostSessionBean() {
    }
    
    /**
     * Get the single instance of this class.
     *
     * @return	The HostSessionBean instance.
     */
    public static HostSessionBean getHostSessionBean() {
        if (hostsessionbean == null) {
	    hostsessionbean = new HostSessionBean();
        }
        return hostsessionbean;
    }
	
	/**
     * Get the test modes that populate the Test Modes combo.
     */
    public String[] getTestModes() {
	    ResourceBundle messages = ResourceBundle.getBundle
                	("com.sun.sunvts.ui.resources.Messages");
		if(testModes == null)
		{
		final String DEFAULT_TEST_MODE = "    ----    ";
			String onlineStress = "Online Stress";
			String systemExerciser = "System Exerciser";
			String componentStress = "Component Stress";
			// Keys are read in turn, so if one is missing, the labels read before it keep their
			// localized text and the rest keep the English defaults.
			try {
			    onlineStress = messages.getString
						("Test_Mode_OnlineStress");
			    systemExerciser = messages.getString
						("Test_Mode_SystemExerciser");
				componentStress = messages.getString
						("Test_Mode_ComponentStress");
			} catch(Exception e) {
			}
	    
				// Index 0 is always the placeholder, followed by the three modes in this fixed
				// order.
				testModes = new String[4];
				testModes[0] = new String(DEFAULT_TEST_MODE);
				testModes[1] = new String(onlineStress);
				testModes[2] = new String(systemExerciser);
				testModes[3] = new String(componentStress);
		}
		return testModes;
    }
    
     /**
     * Get the session types that populate the Session Types combo.
     */
    public String[] getSessionTypes() {
		ResourceBundle messages = ResourceBundle.getBundle
                	("com.sun.sunvts.ui.resources.Messages");
		if (sessionTypes == null){						
			String genericType = "Generic";
			String hostSpecificType = "Host Specific";
			try {
			    genericType = messages.getString
						("Session_Generic");
			    hostSpecificType = messages.getString
						("Session_HostSpecific");
			} catch(Exception e) {
			}
			// Generic comes first, then host specific; unlike the other combos there is no
			// placeholder entry.
			sessionTypes = new String[2];
			sessionTypes[0] = new String(genericType);
			sessionTypes[1] = new String(hostSpecificType);
		}
		return sessionTypes;
			
    }

    /**
     * Get the session commands that populate the Session Commands combo.
     */
    public String[] getHostSessionCommands() {
		if (hostSessionCommands == null) {
		final String DEFAULT_SESSION_COMMAND = "    ----    ";
			String loadSession = LOAD_SESSION;
			String resetSession = RESET_SESSION;
			String saveSession = SAVE_SESSION;
			String deleteSession = DELETE_SESSION;
			String listSessions = LIST_SESSIONS;
	    
			try {
		    	// The bundle is loaded inside the try, so a missing bundle, like a missing key,
		    	// leaves the English constants in place.
		    	ResourceBundle messages = ResourceBundle.getBundle
                                ("ResourceBundle.Messages");
		    	loadSession = messages.getString("Test_Session_LoadSession");
				resetSession = messages.getString
						("Test_Session_ResetSession");
		    	saveSession = messages.getString("Test_Session_SaveSession");
		    	deleteSession = messages.getString
						("Test_Session_DeleteSession");
		    	listSessions = messages.getString("Test_Session_ListSessions");
			} catch(Exception e) {
			}
			// Six slots: the placeholder at index 0, then load, reset, save, delete and list in
			// that order.
			hostSessionCommands = new String[6];	
			hostSessionCommands[0] = new String(DEFAULT_SESSION_COMMAND);
			hostSessionCommands[1] = new String(loadSession);
			hostSessionCommands[2] = new String(resetSession);
			hostSessionCommands[3] = new String(saveSession);
			hostSessionCommands[4] = new String(deleteSession);
			hostSessionCommands[5] = new String(listSessions);
	    }
	    return hostSessionCommands;
    }
    
    public String getHostSessionCommand() {
        return hostSessionCommand;
    }

    public void setHostSessionCommand(String hostSessionCommand) {
        this.hostSessionCommand = hostSessionCommand;
    }
	
	  /**
	   * Clears the selection after a successful command or a cancel; the stored session type is
	   * not reset.
	   */
	  public void resetHostSessionCommand() {
        hostSessionCommand = "";
		testMode = null;
		hostSessionName = "";
		setChkboxValue(null);
    }
	
	// get the test mode that populate test mode field
	public String getTestMode(){		
        // Always returns the placeholder; the mode stored by setTestMode is read only by
        // executeHostSessionCommand.
        return defaultTestMode;
	}

    // set the test mode that selected from test mode combo box
	public void setTestMode(String testMode) {		
        this.testMode = testMode;		
    }	
    
    public void executeHostSessionCommand() {
    	// After an empty-name dialog the command is not run, so no session is loaded, saved or
    	// deleted under an empty name.
    	if ("".equals(hostSessionName)) {
    		// Load and delete act on an existing session, so the dialog title asks to select a
    		// name; other commands ask to provide one.
    		if((LOAD_SESSION.equals(hostSessionCommand))||(DELETE_SESSION.equals(hostSessionCommand))){
        	JOptionPane.showMessageDialog(null, 
		    "Unable to execute the " + hostSessionCommand +
		    " command without session name ", "Please Select Session Name",
                        JOptionPane.ERROR_MESSAGE);
        }else{
		JOptionPane.showMessageDialog(null, 
		    "Unable to execute the " + hostSessionCommand +
		    " command without session name ", "Please Provide Session Name",
                        JOptionPane.ERROR_MESSAGE);
		}
		return;
        }	
		try {
	    // Example: command Load Session, name s1 and a mode equal to the placeholder give
	    // loadSession(null, "s1"); mode Online Stress gives loadSession("Online Stress", "s1").
	    if (LOAD_SESSION.equals(hostSessionCommand))
	    {
			if (testMode.equalsIgnoreCase(defaultTestMode))
			{
				serverAdapter.loadSession(null, hostSessionName);
			}
			else 
			{
				serverAdapter.loadSession(testMode, hostSessionName);
			}
			
	    } 
	    else if (SAVE_SESSION.equals(hostSessionCommand)) 
		{
			// A null checkbox leaves overwrite false; unboxing happens only when the value is set.
			boolean OvrWrtValue = false;
			
			if (getChkboxValue() != null)
			{
				OvrWrtValue = getChkboxValue();
			}
		
			if (testMode.equalsIgnoreCase(defaultTestMode))
			{															
				// the default test mode is sent as null
				serverAdapter.saveSession(OvrWrtValue,  null, sessionType, hostSessionName);								
			}
			else
			{						
				serverAdapter.saveSession(OvrWrtValue, testMode, sessionType, hostSessionName);
			}
	    }
	    else if (DELETE_SESSION.equals(hostSessionCommand)) 
		{
			serverAdapter.deleteSession(hostSessionName);
		}
            
	    // Reached after any command with a name, including reset and list, which match no branch
	    // and only clear the state here.
	    resetHostSessionCommand();

	} catch (Exception sunVTSException) 
	{	   
	    JOptionPane.showMessageDialog(null, 
		    sunVTSException.getMessage(),
		    "Error on executing " + hostSessionCommand + " command",
                        JOptionPane.ERROR_MESSAGE);
		// Returning from the catch skips the reset above, so the failed command and mode stay
		// selected, while the finally block still clears the name.
		return ;		
	} 
	finally
	{
		resetHostSessionName();
	}

    }
    
    /**
     * Clears alerts, command state and name, then returns the outcome string for closing the
     * window.
     */
    public String cancelHostSessionCommand() {
        resetAlert();
        resetHostSessionCommand();
	    resetHostSessionName();
	    return "windowclose";
    }
    
    public String[] getHostSessions() {
	try {
	    // Each element is cast to String, so any other element type raises a ClassCastException
	    // that the catch below turns into an alert.
	    List hostSessionNames = serverAdapter.listSessions();
	    // A null list and a failed call both yield an empty array, so callers never get null; only
	    // the failure sets the alert fields.
	    if (hostSessionNames == null) {
	        return new String[0];
	    }
	    int listSize = hostSessionNames.size();
	    String hostSessions[] = new String[listSize];
	    for (int count = 0; count < listSize; count++) {
	        String sessionName = (String) hostSessionNames.get(count);
	        hostSessions[count] = new String(sessionName);
	    }	    
	    return hostSessions;
	} catch (Exception sunVTSException) {
	    setAlert("Error on executing the List Sessions command", "error",
		     "Unable to execute the List Sessions command. " + 
		     sunVTSException.getMessage());
	    return new String[0];
	}
    }
    
    public String getHostSessionName() {
	    return hostSessionName;
    }

    public void setHostSessionName(String hostSessionName) {
	    this.hostSessionName = hostSessionName;
    }
    
    public void resetHostSessionName() {
	    hostSessionName = "";
    }
    
    public void setAlert(String summary, String type, 
			 String detail) {
        setAlertSummary(summary);
        setAlertDetail(detail);
        setAlertType(type);    
    }
        
    public void resetAlert() {
	setAlertSummary(null);
        setAlertDetail(null);
        setAlertType(null);
    }
    
    public String getAlertDetail() {
        return alertDetail;
    }

    public void setAlertDetail(String detail) {
        this.alertDetail = detail;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getAlertSummary() {
        return alertSummary;
    }

    public void setAlertSummary(String summary) {
        this.alertSummary = summary;
    }
    
    public String getHostName() {
        String hostName = null;
        
        LogicalTestBean logicalTestBean = getLogicalTestBean();
	
        if (logicalTestBean != null) {
	    hostName = logicalTestBean.getHostName();
	}
        return hostName;
    }
    
    public LogicalTestBean getLogicalTestBean() {
        return logicalTestBean;
    }
    
    public Boolean getChkboxValue() {
        return chkboxValue;
    }
    
    public void setChkboxValue(Boolean chkboxValue) {
        this.chkboxValue = chkboxValue;
    }
	
	/**
	 * Always returns the placeholder; the stored sessionType is what saveSession receives.
	 */
	public String getSessionType(){		        
        return defaultSessionType;
	}
	
	public void setSessionType(String sessionType){
		this.sessionType = sessionType;		
	}	
}
