/*
 * Turns exceptions into user-facing text looked up through PSWResourceSet. The Throwable overload
 * dispatches on runtime type to the LDAP or WPSync overloads. The WPSync overload unwraps the
 * fundamental cause and may recurse into the LDAP overload. The ConfigurationViewException
 * overload routes an Exception source back through the Throwable overload, and only that overload
 * replaces a null result with generic text.
 */
package com.sun.directory.wps.ui;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;

import javax.jms.JMSException;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPUrl;

public class ExceptionMessageInterpreter {
	
	public static String getFullLocalizedMessage(Throwable e) {
		String message = null;
		if (e instanceof LDAPException) {
			message = ExceptionMessageInterpreter.getFullLocalizedMessage((LDAPException)e);
		} else if (e instanceof WPSyncException) {
			message = ExceptionMessageInterpreter.getFullLocalizedMessage((WPSyncException)e);
		} else {
			message = e.getLocalizedMessage();
		}
		
		// Null comes from a null localized message, or from the WPSync overload when the cause
		// matches none of its cases.
		if (message == null) {
			message = PSWResourceSet.getString("error", "GENERIC");
		}
		return message;
	}
	
	public static String getFullLocalizedMessage(ConfigurationViewException cve) {
		String message = null;
		Throwable cause = cve.getSource();
		// A null source fails instanceof, so the exception's own message is used.
		if (cause instanceof Exception) {
			message = ExceptionMessageInterpreter.getFullLocalizedMessage((Exception)cause);
		} else {
			message = cve.getMessage();
		}
		return message;
	}
	
	public static String getFullLocalizedMessage(LDAPException lde) {
		// Only four result codes get dedicated strings; any other code falls through to
		// lde.toString().
		if (lde.getLDAPResultCode() == LDAPException.INVALID_CREDENTIALS) {
			return PSWResourceSet.getString("exceptionMessageInterpreter", "LDAP_INVALID_CREDENTIALS");
		} else if (lde.getLDAPResultCode() == LDAPException.REFERRAL) {
			if (lde instanceof LDAPReferralException) {
				LDAPReferralException ldapr = (LDAPReferralException)(Object)lde;
				LDAPUrl[] urls = ldapr.getURLs();
				// The first referral URL fills the message parameter; a null or empty array gives
				// the plain referral text.
				if (urls != null && urls.length > 0) {
					return PSWResourceSet.getString("exceptionMessageInterpreter", "REFERRAL_AND_PARAMETER", urls[0].toString());
				} else {
					return PSWResourceSet.getString("exceptionMessageInterpreter", "REFERRAL");
				}				
			} else {
				return PSWResourceSet.getString("exceptionMessageInterpreter", "REFERRAL");
			}
		} else if (lde.getLDAPResultCode() == LDAPException.REFERRAL_LIMIT_EXCEEDED) {
			return PSWResourceSet.getString("exceptionMessageInterpreter", "REFERRAL_LIMIT_EXCEEDED");
		} else if (lde.getLDAPResultCode() == LDAPException.OBJECT_CLASS_VIOLATION) {
				return PSWResourceSet.getString("exceptionMessageInterpreter", "OBJECT_CLASS_VIOLATION");
		}
		
		return lde.toString();
	}
	
	public static String getFullLocalizedMessage(WPSyncException e) {
		String message = null;
		Throwable cause = e.getFundamentalCause();
		if (cause != null) {
			if (cause instanceof LDAPException) {
				message = ExceptionMessageInterpreter.getFullLocalizedMessage((LDAPException)cause);
			} else if (cause instanceof WPSyncException) {
				ErrorID error = ((WPSyncException)cause).getId();
				// For this error, a dedicated message is used only when there are exactly two
				// arguments and the second equals "SignificantAttribute". Each argument is printed
				// to the debug log first.
				if (error.equals(ErrorID.CROM_MANDATORY_VALUE_MISSING_2)) {
					Object[] args = ((WPSyncException)cause).getMessageArguments();
					for (int i=0; i<args.length; i++) {
						Object arg = args[i];
						Debug.println("arg=" + arg);
					}
					if (args.length == 2 && args[1].equals("SignificantAttribute")) {
						message = PSWResourceSet.getString("error", "NO_SIGNIFICANT_ATTRIBUTES");
					} else {
						message = cause.getLocalizedMessage();
					}
				} else {
					message = cause.getLocalizedMessage();
				}
			} else if (cause instanceof JMSException) {
				message = PSWResourceSet.getString("error", "MESSAGING");
			} else if (cause instanceof ConfigurationViewException) {
				message = PSWResourceSet.getString("error", "REGISTRY_ACCESS_ERROR");
			}
		} else {
			message = e.getLocalizedMessage();
		}
		return message;
	}
}
