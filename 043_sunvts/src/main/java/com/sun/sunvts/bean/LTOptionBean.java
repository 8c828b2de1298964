/*
 * Loads and saves three kinds of test settings, global options, mode sequencer options and
 * per-test options, through the shared server adapter, and builds the device list shown for a
 * test. One lazily created instance keeps a single options list that each getter replaces and each
 * setter sends, so a setter sends whichever list was loaded or set last. Failures show Swing error
 * dialogs, and successful saves show an information dialog. getDevicesGroup builds and stores the
 * device list that doEnableDevice and doDisableDevice later change by position.
 */
package com.sun.sunvts.bean;

import com.sun.deg.sunvts.data.Device;
import com.sun.deg.sunvts.ms.ServerAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Backing bean for Test Options tab.
 *
 */
public class LTOptionBean {
	private String hostName = null;
	private String testName = null;
	private List options = new ArrayList();
	private static LTOptionBean ltoptionbean = null;
	private ServerAdapter serverAdapter = null;
	/**
	 * Device list from the last getDevicesGroup call; the enable and disable methods index into
	 * it, so it must be built first.
	 */
	ArrayList deviceArrList = null;
   
    /**
     * Constructor.
     */
    private LTOptionBean() {
	serverAdapter = ServerAdapter.getServerAdapter();

    }
    
    /**
     * Gets the single LTOptionBean instance.
     * @return The LTOptionBean instance.
     */
    public static LTOptionBean getLTOptionBean() {
        if (ltoptionbean == null) {
	    ltoptionbean = new LTOptionBean();
        }
        return ltoptionbean;
    }

    public void getLogicalTestBeanInstance() {
   }

    /**
     * Gets the Global Options from the backend.
     *
     * @return	The list used to render the Global Options Table.
     */
    public List getGlobalOptions() {
        try {
	    // On failure, options keeps its previous list, so the method returns stale data rather
	    // than null.
	    setOptions((ArrayList)serverAdapter.getGlobalOptions());
        } catch (Exception ex) {
	    ex.printStackTrace();
	    JOptionPane.showMessageDialog(null,
		    "Unable to parse Global Options: " + ex.getMessage(), 
		    "Error on parsing the Global Options.",
                        JOptionPane.ERROR_MESSAGE);
        }
	return getOptions();
    }
    
    /**
     * Gets the Mode Sequencer Options from the backend.
     *
     * @return	The list used to render the Mode Sequencer Options Table.
     */
    public List getModeSequencer() {
        try {
	    setOptions((ArrayList)serverAdapter.getModeSequencer());
        } catch (Exception ex) {
	    ex.printStackTrace();
	    JOptionPane.showMessageDialog(null,
		    "Unable to parse Mode Sequencer Options: " + ex.getMessage(), 
		    "Error on parsing the Mode Sequencer Options.",
                        JOptionPane.ERROR_MESSAGE);
        }
	return getOptions();
    }
    
    /**
     * Get the LTOptions from the backend.
     * @return	The LTOptions List.
     */
    public List getLTOptions() {
        try {
	    // Uses the test name set earlier through setTestName, which selects whose options are
	    // read.
	    setOptions((ArrayList)serverAdapter.getTestOptions(getTestName()));
	} catch (Exception ex) {
	    ex.printStackTrace();
	    JOptionPane.showMessageDialog(null,
			    "Unable to get the LT Options: " + 
			    ex.getMessage(),
			    "Error on getting the LT Options.",
                            JOptionPane.ERROR_MESSAGE);
	}
	return getOptions();
    }
    
    /**
     * Set the Test Options to the backend.
     */
    public void setLTOptions() {
        try {
	    // Sends the current options list, so getLTOptions or setOptions has to run first for the
	    // same test.
	    serverAdapter.setTestOptions(getTestName(), getOptions());
	    JOptionPane.showMessageDialog(null,
		    "The Test options are set succesfully.",
		    "Test Options Set.", JOptionPane.INFORMATION_MESSAGE);
	} catch (Exception sunVTSException) {
            JOptionPane.showMessageDialog(null,
			    "Unable to set the LT Options: " +
			    sunVTSException.getMessage(),
			    "Error on setting the LT Options.",
                            JOptionPane.ERROR_MESSAGE);
	} 
    }
    
    
    /**
     * Set the Global Options to the backend.
     */
    public void setGlobalOptions() {
	
         try {
	    serverAdapter.setGlobalOptions(getOptions());
	    JOptionPane.showMessageDialog(null,
		    "Global options are set succesfully.",
		    "Global Options Set.", JOptionPane.INFORMATION_MESSAGE);
	} catch (Exception sunVTSException) {
            JOptionPane.showMessageDialog(null,
			    "Unable to set the Global Options: " +
			    sunVTSException.getMessage(),
			    "Error on setting the Global Options.",
                            JOptionPane.ERROR_MESSAGE);
	} 
    }

	public boolean isDeviceOptExist() {
		boolean isDevExist = false;
		try {
			// Uses the shared instance's test name, which is this object's because the class has
			// one instance; any failure reports false.
			isDevExist = serverAdapter.isDeviceOptExist(ltoptionbean.getTestName());
		} catch (Exception sunVTSException) {
		}		
		return isDevExist;
	}
    
    /**
     * Set the Mode Sequencer Options to the backend.
     */
    public void setModeSequencer() {
        try {
	    serverAdapter.setModeSequencer(getOptions());
	    JOptionPane.showMessageDialog(null,
		    "Mode Sequencer options are set succesfully.",
		    "Mode sequencer Options Set.", JOptionPane.INFORMATION_MESSAGE);
	} catch (Exception sunVTSException) {
            JOptionPane.showMessageDialog(null,
		       "Unable to set the Options: " +
		       sunVTSException.getMessage(),
		       "Error on setting the LT Options.",
                       JOptionPane.ERROR_MESSAGE);
	} 
    }
	
	public ArrayList<Device> getDevicesGroup(String[] deviceArr, String[] selDeviceArr){
		// Replaced on each call, so earlier enable or disable changes are dropped.
		deviceArrList = new ArrayList<Device>();
		try {
			for (int i = 0; i < deviceArr.length; i++) {
				Device device = new Device();
				device.setDeviceName(deviceArr[i]);
				device.setDeviceState(false);
				device.setDeviceHyplink(true);
				// Example: names disk0 and net0 with selection DISK0 mark disk0 selected and net0
				// not, since the match ignores case.
				for (int j = 0; j < selDeviceArr.length; j++) {
					if (deviceArr[i].equalsIgnoreCase(selDeviceArr[j])) {
						device.setDeviceState(true);
					}
				}
				try {
				// Fetches each device's options only to decide whether its link stays enabled; the
				// options themselves are not kept.
				ArrayList deviceOptList = (ArrayList)serverAdapter.getDeviceOptions(getTestName(), deviceArr[i]);
				// A list with at most one entry may be a status message instead of options; an
				// empty list makes get(0) throw, which disables the link for that device.
				if (deviceOptList.size() < 2) {
					Object opt = deviceOptList.get(0);
					if (opt instanceof String) {
						String strOpt = (String)opt;
						if (strOpt.contains("Cannot retrieve") || 
										strOpt.contains("No options")) {
							device.setDeviceHyplink(false);
						}
					}
				}
				} catch (Exception optionsException) {
					// Any failure while reading options, including an empty list, turns off only
					// this device's link, and the loop goes on.
					optionsException.printStackTrace();
					device.setDeviceHyplink(false);
				}
				deviceArrList.add(device);
			}
		} catch (Exception sunVTSException) {
		}	    
		// If the outer loop fails, for example on a null array, the devices built so far are
		// returned.
		return deviceArrList;
	}	
	
	public ArrayList<Device> doEnableDevice(Object[] objectArr){
		Device device;
		if (objectArr != null) {
			for (int i = 0; i < objectArr.length; i++) {
				// objectArr runs parallel to deviceArrList, and an entry equal to Boolean true
				// marks that position; for example, {true, false} over disk0 and net0 enables only
				// disk0.
				if (objectArr[i].equals(true)) {
					device = (Device)deviceArrList.get(i);                           
					device.setDeviceState(true);
					// set stores the same object back, so the list already holds the change made
					// by setDeviceState.
					deviceArrList.set(i,device);
				}
			}
		}
		return deviceArrList;
	}

	public ArrayList<Device> doDisableDevice(Object[] objectArr){
		Device device;
		if (objectArr != null) {
			for (int i = 0; i < objectArr.length; i++) {
				// Same position rule as doEnableDevice, but clears the state; a null array returns
				// the list unchanged.
				if(objectArr[i].equals(true)){
					device = (Device)deviceArrList.get(i);                          
					device.setDeviceState(false);
					deviceArrList.set(i, device);
				}
			}
		}
		return deviceArrList;
	}	
	
	public String getHostName() {
	    return hostName;
    }

    public void setHostName(String hostName) {
	    this.hostName = hostName;
    }

	public List getOptions() {
		return options;
	}

	public void setOptions(List options) {
		this.options = options;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}   
}
