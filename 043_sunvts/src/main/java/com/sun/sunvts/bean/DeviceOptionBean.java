package com.sun.sunvts.bean;

import com.sun.deg.sunvts.ms.ServerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The bean is used to render the Device Options Page in the Test Options.
 *
 */

public class DeviceOptionBean {
    /**
     * The device and test names must be set before getDeviceOptions or setDeviceOptions, since
     * both pass them straight to the server adapter.
     */
    private String deviceName = null;
    private String testName = null;
    private List options = new ArrayList();
    private ServerAdapter serverAdapter = null;
    /**
     * The error message to be displayed in the Message Control.
     */
    private String message = null;
    /**
     * The Message Control alert type, error, warn or info.
     */
    private String alertType = null;
    /**
     * The Message Control summary message.
     */
    private String summary = null;
    /**
     * The single DeviceOptionBean instance.
     */
    private static DeviceOptionBean deviceoptionbean = null;
    
    /**
     * Constructor.
     */
    private DeviceOptionBean() {
	serverAdapter = ServerAdapter.getServerAdapter();
    }
    
    /**
     * Get the single instance of this class.
     * @return	The DeviceOptionBean instance.
     */
    public static DeviceOptionBean getDeviceOptionBean() {
	// Lazy creation without synchronization, so two threads arriving together could each build an
	// instance.
	if (deviceoptionbean == null) {
	    deviceoptionbean = new DeviceOptionBean();
	}
	return deviceoptionbean;
    }
    
    /**
     * Get the Device Options from the backend.
     * @return	The Device Options List.
     */
    public List getDeviceOptions(){
	try {
	    // The cast requires the adapter to return an ArrayList; any other List type throws
	    // ClassCastException, which the catch below turns into an error alert.
	    setOptions((ArrayList)serverAdapter.getDeviceOptions(getTestName(), getDeviceName()));
	} catch (Exception ex) {
	    ex.printStackTrace();
	    setAlert("Error on getting the Device Options.", "error",
			    "Unable to get the Device Options: " + ex.getMessage());
	}
	// On failure the previous options list is returned unchanged, so the page keeps showing the
	// last successful result alongside the alert.
	return getOptions();
    }
    
    /**
     * Set the Device Options to the backend.
     * @return	Show the Test Options Page.
     */
    public String setDeviceOptions() {
	try {
	    serverAdapter.setDeviceOptions(getTestName(), getDeviceName(), getOptions());
	    // The alert fields are left as they were on success, so an earlier error stays visible
	    // until cancel clears it.
	    return "showLTOptions";
	} catch (Exception sunVTSException) {
	    setAlert("Error on setting the Device Options.", "error",
			    "Unable to set the Device Options: " + sunVTSException.getMessage());
	}
	// An empty outcome keeps the user on the current page so the error alert can be shown.
	return "";
    }
	
	    public String cancel() {
		setAlert(null,null,null);
		return "showLTOptions";
	    }
    
    public String getDeviceName() {
	return deviceName;
    }
    
    public void setDeviceName(String deviceName) {
	this.deviceName = deviceName;
    }
    
    public String getTestName() {
	return testName;
    }
    
    public void setTestName(String testName) {
	this.testName = testName;
    }
    
    public List getOptions() {
	return options;
    }
    
    public void setOptions(List options) {
	this.options = options;
    }
    
    public String getMessage() {
	return message;
    }
    
    public void setMessage(String message) {
	this.message = message;
    }
    
    public String getAlertType() {
	return alertType;
    }

    public void setAlertType(String alertType) {
	this.alertType = alertType;
    }

    public String getSummary() {
	return summary;
    }

    public void setSummary(String summary) {
	this.summary = summary;
    }
    
    /**
     * The argument order is summary, type, detail, which differs from the field order used by the
     * setters inside.
     */
    public void setAlert(String AlertSummary, String AlertType, String Message) {
	setSummary(AlertSummary);
	setMessage(Message);
	setAlertType(AlertType);    
    }
}
