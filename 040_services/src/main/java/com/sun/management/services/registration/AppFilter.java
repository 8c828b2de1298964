package com.sun.management.services.registration;

import com.meltatra.sso.SSOTokenManager;
import com.sun.management.services.authorization.AuthorizationException;
import com.sun.management.services.authorization.AuthorizationService;
import com.sun.management.services.authorization.AuthorizationServiceFactory;

import java.security.Permission;
import java.util.ArrayList;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/**
 * This is application filter object thas helps to filter
 *  the registered applications based on conditions from others
 *  services.
 *
 */
public class AppFilter {
  
    /**
     * Holds the subject of the most recent check, so one instance must not be shared by concurrent
     * requests.
     */
    private Subject subject = null;

    private String permission = null;
    
    public AppFilter() {
    }

    /**
     * Returns true if the user has permission to access 
     * the application. False in all other cases.
     *
     * @param request - the HTTP request
     *
     * @param pluginName - the application pluginName
     *
     * @return true - if the user has permission to the applcation.
     *
     *		    - if the application doesn't register permission condition
     *
     *	     false  - if the user doesn't have permission to the application.
     *
     * @throws RegistrationException - if the application is not registered 
     *		with the console. 
     *
     */
    public boolean checkUserPermission(HttpServletRequest request, 
    					String pluginName) 
				    throws RegistrationException {

        // Looks up the descriptor registered under the given plugin name, then checks that
        // application's descriptor.
        return checkUserPermission(request,
                MgmtAppRegistrationServiceFactory.getRegistrationInfo(pluginName));
    }

    /**
     * Returns true if the user has permission to access 
     * the application. False in all other cases.
     *
     * @param request - the HTTP request
     *
     * @param raInfo - the application descriptor
     *
     * @return true - if the user has permission to the applcation.
     *
     *		    - if the application doesn't register permission condition
     *
     *	     false  - if the user doesn't have permission to the application.
     *
     * @throws RegistrationException - if the application is not registered 
     *		with the console. 
     *
     */
    public boolean checkUserPermission(HttpServletRequest request, 
    					RegistrationInfo raInfo) 
				    throws RegistrationException {

	subject = getSubject(request);
	ArrayList at_list = raInfo.getAuthTypes().getAuthTypeList();

	// The first entry decides the outcome: an unset entry, or the first entry whose service
	// exists, returns. Only a missing service or an AuthorizationException moves on to the next
	// entry.
	for (int i = 0, n = at_list.size(); i < n; i++) {

	    AuthType at = (AuthType)at_list.get(i);

	    if (at.isSet() == false) {
		/*
		 * There are not permission set
		 * return true
		 */
		return true;
	    }		
	
	    String permissionStr = at.getClassType();
	    String[][] permissionParam = at.getPermissionParams();
	    AuthorizationService authS = null;

	    try {
		authS = AuthorizationServiceFactory.getAuthorizationService(
								at.getName());
		if (authS != null) {
		    Permission permission = 
			    authS.createPermission(permissionStr, permissionParam);
		    return authS.checkPermission(subject, permission);
		}
	    } catch (AuthorizationException ex) {
		ex.printStackTrace();
	    }

	}  // end of list
	
	// Reached only when every entry was skipped, including an empty list: access is denied.
	return false;

    }  // end of checkUserPermission
	    
    /**
     * @param request - the HTTP request
     *
     * @return subject - that identifies the user name and id.
     *
     */
    /**
     * The name of the first authType the application sets (null when none is set); its first
     * permission parameter is then given by getPermission.
     */
    public String getAuthType(RegistrationInfo raInfo) {
	permission = null;
	ArrayList at_list = raInfo.getAuthTypes().getAuthTypeList();
	for (int i = 0, n = at_list.size(); i < n; i++) {
	    AuthType at = (AuthType)at_list.get(i);
	    if (at.isSet()) {
		String[][] params = at.getPermissionParams();
		permission = params.length > 0 ? params[0][1] : null;
		return at.getName();
	    }
	}
	return null;
    }

    public String getPermission() {
	return permission;
    }

    private Subject getSubject(HttpServletRequest request) 
					throws RegistrationException {

	try {
	    return SSOTokenManager.getInstance().createSSOToken(request)
							.getSubject();
	} catch (Exception e) {
	    // we cannot check what is the user token is
	    throw new RegistrationException("er_nosubject", 
						e.getLocalizedMessage());
	}

    }
    
} // End of "AppFilter.java"
