/*
 * Validates and saves magnus configuration settings posted from the editor page for one server
 * instance. The checks depend on the "settingsType" parameter. "cgi" checks the CGI stub counts
 * and timeouts, "perf" checks the user, request limits, throttles and stack size, "keepalive"
 * bounds the connection count, and "defaultLang" accepts only a language code. After validation,
 * each parameter listed in the parallel "name" and "type" arrays is copied into a MagObj. The bean
 * is dumped only if no error was reported. Each failure is reported through returnError back to
 * mag_editor.jsp with the same settingsType.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Magnus extends AdminServlet {

    XmlNode        rootNode;
    String        className;

    public void init(ServletConfig config) throws ServletException {
	super.init(config);
    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
                              HttpServletResponse res)
    {
    }

    protected void postExecute (HttpSession session,
                                HttpServletRequest req,
                                HttpServletResponse res)
        throws ServletException, IOException
    {
	res.setContentType("text/html");
	out = res.getWriter();
 	// The bean is loaded before validation, and any early return below leaves it undumped.
 	MagObj magnusBean = new MagObj();

 	String con = req.getParameter("INSTANCE_NAME");

        magnusBean.init(sRoot,con);

	String[] magnusName = req.getParameterValues("name");
	String[] magnusType = req.getParameterValues("type");
	boolean continueProcessing = true;
	String settingsType = req.getParameter("settingsType");
	String validateErrorMsg = "Not a valid integer value";

	if(settingsType.equals("cgi")){ // when settingsType is "cgi" validate these params
		String minCGIStubs = req.getParameter("MinCGIStubs");
		String cgiExpirationTimeout = req.getParameter("CGIExpirationTimeout");
		String cgiStubIdleTimeout = req.getParameter("CGIStubIdleTimeout");
		String maxCGIStubs = req.getParameter("MaxCGIStubs");

		String message = "";
		// Missing or empty CGI values skip the check; only values that are present must be
		// integers.
		if((minCGIStubs != null) && (!minCGIStubs.equals("")) && (!ValidateUtil.isValidInteger(minCGIStubs))) {
			message = "MinCGIStubs" + ":" + validateErrorMsg ;
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
			return;
		}
		if((cgiExpirationTimeout != null) && (!cgiExpirationTimeout.equals("")) && (!ValidateUtil.isValidInteger(cgiExpirationTimeout))) {
			message = "CgiExpirationTimeout" + ":" + validateErrorMsg ;
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
			return;
		}
		if((cgiStubIdleTimeout != null) && (!cgiStubIdleTimeout.equals("")) && (!ValidateUtil.isValidInteger(cgiStubIdleTimeout))) {
			message = "CgiStubIdleTimeout" + ":" + validateErrorMsg ;
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
			return;
		}
		if((maxCGIStubs != null) && (!maxCGIStubs.equals("")) && (!ValidateUtil.isValidInteger(maxCGIStubs))) {
			message = "MaxCGIStubs" + ":" + validateErrorMsg ;
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
			return;
		}
		// Compared only after both values passed the integer checks above. For example,
		// MinCGIStubs 8 with MaxCGIStubs 4 is rejected.
		if((minCGIStubs != null) && (!minCGIStubs.equals("")) && (maxCGIStubs != null) && (!maxCGIStubs.equals("")) && (Integer.parseInt(minCGIStubs) > Integer.parseInt(maxCGIStubs))) {
			message = "MinCGIStubs cannot be greater than MaxCGIStubs";
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
			return;
		}
	}

	if(settingsType.equals("perf")){ // when settingsType is performance validate these params
		String user = req.getParameter("User");
		// Rejects a value made only of whitespace, such as three spaces; an empty value passes.
		if((user != null) && (!user.equals("")) && (user.trim().equals(""))) {
			returnError("Enter a valid user", "mag_editor.jsp?magnus="+settingsType);
			return;
		}
		// Validate parameter inputs for perf settings 
		if(!this.validateInput("MaxRqHeaders",1, 512, req)) return;
		// Each check ends the request at its first failure, so only one error is reported per
		// submission.
		if(!this.validateInput("AcceptTimeout",0, 86400, req)) return;
		if(!this.validateInput("ChunkedRequestTimeout",0, 21600, req)) return;
		if(!this.validateInput("ConnQueueSize",0, 1048576, req)) return;
		if(!this.validateInput("RqThrottle",1, 8192, req)) return;
		if(!this.validateInput("RqThrottleMin",1, 8192, req)) return;

		// Both throttle values have already passed their range checks, and this adds the ordering
		// rule. For example, RqThrottleMin 256 with RqThrottle 128 is rejected, while 128 with 128
		// passes.
		String RqThrottle = req.getParameter("RqThrottle");
		String RqThrottleMin = req.getParameter("RqThrottleMin");
		String message = "RqThrottleMin should not be greater than RqThrottle";
		if((RqThrottle != null) && (!RqThrottle.trim().equals("")) && (RqThrottleMin != null) && (!RqThrottleMin.trim().equals(""))) {
			if(!ValidateUtil.isValidInteger(RqThrottle) || !ValidateUtil.isValidInteger(RqThrottleMin)) {
				// Since both are expected to be numbers, it is ok to give out the message regarding relationship between values here
				returnError(message, "mag_editor.jsp?magnus="+settingsType);
				return;
			}
			try {
				if(Integer.parseInt(RqThrottleMin)>Integer.parseInt(RqThrottle)) {
					returnError(message, "mag_editor.jsp?magnus="+settingsType);
					return;
				}
			} catch (NumberFormatException nfe) {
				returnError(message, "mag_editor.jsp?magnus="+settingsType);
				return;
			}
		}

		String stackSize = req.getParameter("StackSize");
		message = "StackSize: "+ stackSize +" is not a valid value. Valid value is 0 (or) greater than 65535";
		if( (stackSize != null) && (!stackSize.trim().equals("")) ) {
			if(!ValidateUtil.isValidInteger(stackSize)){
				returnError(message, "mag_editor.jsp?magnus="+settingsType);
				return;
			} else {
				try {
					// Accepts 0 or any integer from 65536 up and rejects 1 to 65535. For example,
					// 4096 fails, while 0 and 131072 pass.
					if((Integer.parseInt(stackSize) > 0 ) && (Integer.parseInt(stackSize) < 65536)){
						returnError(message, "mag_editor.jsp?magnus="+settingsType);
						return;
					}
				} catch (NumberFormatException nfe) {
					returnError(message, "mag_editor.jsp?magnus="+settingsType);
					return;
				}
			}
		} 
	}

	if(settingsType.equals("keepalive")){ // when settingsType is keepalive validate these params
		// Validate parameter inputs for keepalive settings 
		if(!this.validateInput("MaxKeepAliveConnections",0, 32768, req)) return;
	}

	boolean defLangInp = false;
	if(settingsType.equals("defaultLang")) { // when settingsType is "defaultLang"
		defLangInp=true;
		String defLang = req.getParameter("DefaultLanguage");
		// The code must be two letters, optionally followed by an underscore and two more letters.
		// "en" or "en_US" pass, "eng" or "en-US" fail, and a missing value fails too.
		if((defLang == null) || (!(Pattern.matches("[a-zA-Z]{2}(_[a-zA-Z]{2})?", defLang)))) {
			String message = "The specified value for DefaultLanguage is not a valid value";
			continueProcessing = false;
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
		} else {
			magnusBean.set_mag_var("DefaultLanguage", defLang);
		}
	}

	
	// Skipped entirely for defaultLang, which sets only DefaultLanguage above. A type of "1" marks
	// an integer setting. A non-integer value reports an error and clears continueProcessing, but
	// the loop goes on and still sets every value on the bean.
	for(int count=0; (count<magnusName.length) && (!defLangInp); count++){
	    String input = req.getParameter(magnusName[count]);
	    if((input != null) && (!input.equals("")) && (magnusType[count].trim().equals("1")) ) {
		if(!ValidateUtil.isValidInteger(input)){
			String message = "The specified value "+input+" for "+magnusName[count]+" is not a valid value";
			continueProcessing = false;
			returnError(message, "mag_editor.jsp?magnus="+settingsType);
		}
	    }
	    magnusBean.set_mag_var(magnusName[count], input);
	}

 	// The bean is written out and success reported only when no check failed.
 	if(continueProcessing) {
  		magnusBean.dump();
		returnSuccess("Magnus.conf Updated  ", "mag_editor.jsp?magnus="+settingsType);
 	}
    }

    // Reports an error and returns false when the parameter is not an integer within the given bounds.
    private boolean validateInput(String paramToValidate, int lBoundVal, int uBoundVal, HttpServletRequest req) {
		String settingsType = req.getParameter("settingsType");
		String paramValue = req.getParameter(paramToValidate);
		
		// Bounds are inclusive; for example, MaxRqHeaders accepts 1 through 512 and rejects 0 or
		// 513.
		String message = paramToValidate+": "+paramValue+" is not a valid value."+" Valid value should be between "+lBoundVal+" - "+uBoundVal+ " inclusive.";

		// A missing or blank parameter is treated as valid, so optional fields may be left empty.
		if((paramValue != null) && (!(paramValue.trim().equals("")))) {
			if(!(ValidateUtil.isValidInteger(paramValue))) {
				returnError(message, "mag_editor.jsp?magnus="+settingsType);
				return false;
			} else {
				try {
					if((Integer.parseInt(paramValue) < lBoundVal) || (Integer.parseInt(paramValue) > uBoundVal) ){
						returnError(message, "mag_editor.jsp?magnus="+settingsType);
						return false;
					}
				} catch (NumberFormatException nfe) {
					// Reached when parseInt cannot read the value even though isValidInteger
					// accepted it.
					returnError(message, "mag_editor.jsp?magnus="+settingsType);
					return false;
				}
			}
		}
		return true;
	 }

    /**
     * Gives mageditor.html as this servlet's error page string.
     */
    public String returnErrorString() {
		return("mageditor.html");
	}

}
