package com.sun.web.admin.scm.ZoneWizard;

import com.sun.web.admin.scm.common.SCMConsoleConstant;

/**
* SCMZoneFactory class
*/
public class SCMZoneFactory implements SCMConsoleConstant {

	/**
	* Constructor
	*/
	public SCMZoneFactory() {
	}

	/**
	* Static method to return a behaviour for a particular zone type
	* @param zoneType Type of zone class
	* @return SCMZoneBehaviour Response to the zone type
	*/
	public static SCMZoneBehavior getBehavior(int zoneType){
		// Only type 7 gets the pool behaviour; 0, 5, 8 and every other value get the plain
		// SCMZoneBehavior.
		switch (zoneType) {
			case 0: 
			case 5: 
			case 8:
				return new SCMZoneBehavior();

			case 7:
			    return new SCMPoolZoneBehavior();

			default: 
				return new SCMZoneBehavior();
				
		
		}	
	
	
	
	}

	    
    }
