/*
 * Validates the posted settings form for one instance and records each named value through a
 * MagObj. The settingsType parameter picks which field checks run ("cgi", "perf", "keepalive" or
 * "defaultLang"), and it also goes into the link of every error page. A failed check reports
 * through returnError. Most checks then return at once, but the default-language and per-field
 * integer checks clear noErrors instead. Only when noErrors is still true is MagObj.dump called
 * and the "Magnus.conf Updated" success page sent.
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

    String className;
    XmlNode rootNode;


    /**
     * Initialize this servlet.
     */
    public void init(ServletConfig config) throws ServletException {
	super.init(config);
    }

    /**
     * Process the HTTP Get request.
     */
    protected void getExecute( HttpSession session, HttpServletRequest req,
                               HttpServletResponse res ) {
    }

    /**
     * Process the HTTP Post request.
     */
    protected void postExecute( HttpSession session, HttpServletRequest req,
                                HttpServletResponse res )
		throws ServletException, IOException {

        res.setContentType("text/html");
        out = res.getWriter();

	MagObj mobj = new MagObj();
							
	// The MagObj is bound to the server root and the posted instance before any value is set on
	// it.
	String instanceName = req.getParameter("INSTANCE_NAME");	
	mobj.init(sRoot, instanceName);
	
	// The "name" and "type" arrays are read as parallel lists: type entry i describes name entry
	// i, and a type of "1" marks a field whose value must be an integer.
	String mag_param[] = (String[])req.getParameterValues("name");
	String mag_paramtype[] = (String[])req.getParameterValues("type");

        // noErrors decides, after the loop, whether dump and the success page run; the language
        // check and the per-field integer check set it to false instead of returning.
        boolean noErrors = true;  // do not change this
		// equals is called on settingsType directly, so the form must always send it.
		String settingsType = req.getParameter("settingsType");
	//Added integer check for CGI and perf changes
	String errorMessage = "Not a valid integer value";
		
	if(settingsType.equals("cgi")) {
		String minCGIStubs = req.getParameter("MinCGIStubs");
		String cgiExpirationTimeout = req.getParameter("CGIExpirationTimeout");
	        String cgiStubIdleTimeout = req.getParameter("CGIStubIdleTimeout");
		String maxCGIStubs = req.getParameter("MaxCGIStubs");

                // Each CGI field is optional: a missing or empty value skips its check, and
                // anything else must pass isValidInteger.
                if((minCGIStubs != null && !minCGIStubs.equals("")) && !ValidateUtil.isValidInteger(minCGIStubs)) {
                        returnError("MinCGIStubs:"+errorMessage,"mag_editor.jsp?magnus="+settingsType);
			return;
                }

		if((cgiExpirationTimeout != null && !cgiExpirationTimeout.equals("")) && !ValidateUtil.isValidInteger(cgiExpirationTimeout)) {
			returnError("CgiExpirationTimeout:"+errorMessage,"mag_editor.jsp?magnus="+settingsType);
			return;
		}

                if((cgiStubIdleTimeout != null && !cgiStubIdleTimeout.equals("")) && !ValidateUtil.isValidInteger(cgiStubIdleTimeout)) {
                        returnError("CgiStubIdleTimeout:"+errorMessage,"mag_editor.jsp?magnus="+settingsType);
			return;
                }
                if((maxCGIStubs != null && !maxCGIStubs.equals("")) && !ValidateUtil.isValidInteger(maxCGIStubs)) {
                        returnError("MaxCGIStubs:"+errorMessage,"mag_editor.jsp?magnus="+settingsType);
			return;
                }

		// The min/max comparison runs only when both values were given; for example MinCGIStubs 10
		// with MaxCGIStubs 5 is rejected.
		if (((minCGIStubs != null && !minCGIStubs.equals("")) && (maxCGIStubs != null && !maxCGIStubs.equals(""))) && (Integer.parseInt(minCGIStubs) > Integer.parseInt(maxCGIStubs))) {
                        returnError("MinCGIStubs cannot be greater than MaxCGIStubs","mag_editor.jsp?magnus="+settingsType);
			return;
		}
	}

        if(settingsType.equals("perf")) {
		String name = req.getParameter("User");
		// A User value made only of spaces is rejected, while a missing or empty one is accepted.
		if(name != null && !name.equals("")) {
			if (name.trim().equals("")) {
                		returnError("Enter a valid user","mag_editor.jsp?magnus="+settingsType);
				return;
	};
	}

		// With &= every validateInput call still runs after an earlier one fails, so all six
		// fields are checked and each bad one reports its own error.
		boolean valid = validateInput("MaxRqHeaders", 1, 512, req);
		valid &= validateInput("AcceptTimeout", 0, 86400, req);
		valid &= validateInput("ChunkedRequestTimeout", 0, 21600, req);		valid &= validateInput("ConnQueueSize", 0, 1048576, req);		valid &= validateInput("RqThrottle", 1, 8192, req);		valid &= validateInput("RqThrottleMin", 1, 8192, req);		

		// validateInput has already sent the error page, so the method only needs to stop here.
		if (!valid) {
			return;
		}
			String rqThrottleParam = req.getParameter("RqThrottle");
		// This check applies only when both throttle values are non-blank; a non-integer value and
		// a minimum above the maximum (say RqThrottleMin 200, RqThrottle 128) get the same
		// message.
		String rqThrottleMinParam = req.getParameter("RqThrottleMin");		String message = "RqThrottleMin should not be greater than RqThrottle";		if((rqThrottleParam != null && !rqThrottleParam.trim().equals("")) && (rqThrottleMinParam != null && !rqThrottleMinParam.trim().equals(""))) {			if(!ValidateUtil.isValidInteger(rqThrottleParam) || !ValidateUtil.isValidInteger(rqThrottleMinParam)) {				returnError(message,"mag_editor.jsp?magnus="+settingsType);				return;			}			else {				try {					int rqThrottleParamInt = Integer.parseInt(rqThrottleParam);					int rqThrottleMinParamInt = Integer.parseInt(rqThrottleMinParam);					if(rqThrottleMinParamInt > rqThrottleParamInt) {						returnError(message,"mag_editor.jsp?magnus="+settingsType);						return;					}						}				catch(NumberFormatException nfe) {					returnError(message,"mag_editor.jsp?magnus="+settingsType);					return;				}			}		}
		// StackSize must be 0 or at least 65536, so 32768 is rejected while 0 and 65536 pass; a
		// blank value skips the check.
		String stackSize = req.getParameter("StackSize");		String tmessage = "StackSize: "+stackSize+" is not a valid value. Valid value is 0 (or) greater than 65535";
		if((stackSize != null && !stackSize.trim().equals(""))){				if(!ValidateUtil.isValidInteger(stackSize)) {						returnError(tmessage,"mag_editor.jsp?magnus="+settingsType);						return;					}				else {						try {								if(Integer.parseInt(stackSize) > 0 && Integer.parseInt(stackSize) <  65536) {										returnError(tmessage,"mag_editor.jsp?magnus="+settingsType);										return;									}							}						catch(NumberFormatException nfe) {								returnError(tmessage,"mag_editor.jsp?magnus="+settingsType);								return;							}					}
		    } 

	}
		if(settingsType.equals("keepalive")) {
			// MaxKeepAliveConnections must fall in 0 to 32768 inclusive when given.
			if (!validateInput("MaxKeepAliveConnections", 0, 32768, req)) {
				return;
			}
		}
		
		// When isDefLang is true the generic loop below runs zero times, so DefaultLanguage is the
		// only value set.
		boolean isDefLang = false;
		if(settingsType.equals("defaultLang")){
			isDefLang = true;
			String defLang = req.getParameter("DefaultLanguage");
			// The pattern accepts two letters with an optional underscore and two more letters,
			// such as "en" or "en_US"; "eng" or "en-US" fails.
			if(defLang != null && Pattern.matches ("[a-zA-Z]{2}(_[a-zA-Z]{2})?",defLang)){
				mobj.set_mag_var("DefaultLanguage", defLang);
			}else{
				String defLangMessage = "The specified value for DefaultLanguage is not a valid value";
				noErrors = false;
				returnError(defLangMessage, "mag_editor.jsp?magnus=" + settingsType);
			}
		}

	// Each posted name is looked up again as its own request parameter to get the value to store.
	for(int i=0; (i < mag_param.length) && (!isDefLang); i++) { 
	        String mag_varval = req.getParameter(mag_param[i]);
		// The integer check applies only to non-empty values whose type is "1". A failing value is
		// still passed to set_mag_var, and only the cleared noErrors stops the dump.
		if ((mag_varval != null && !mag_varval.equals("")) && (mag_paramtype[i].trim().equals("1")) && !ValidateUtil.isValidInteger(mag_varval)) {
                  String message = "The specified value "+mag_varval+" for "+mag_param[i]+" is not a valid value";
                  noErrors = false;
                  returnError(message,"mag_editor.jsp?magnus="+settingsType);
                }

		mobj.set_mag_var(mag_param[i], mag_varval);
	}  

	// Reached with noErrors true only when no default-language or per-field integer error was
	// reported.
	if (noErrors) {
		mobj.dump();
        	returnSuccess("Magnus.conf Updated  ", "mag_editor.jsp?magnus="+settingsType,req.getParameter("INSTANCE_NAME"));
	}
    }


/**
 * A blank or missing input passes. A non-integer value, or one outside lowValue to highValue
 * inclusive, reports an error and returns false, so the caller must stop. For example MaxRqHeaders
 * 512 passes and 513 fails.
 */
private boolean validateInput(String inputName, int lowValue, int highValue, HttpServletRequest req) {
	String settingsType = req.getParameter("settingsType");
	String inputValue =  req.getParameter(inputName);	String message = inputName + ": " + inputValue + " is not a valid value." + " Valid value should be between " + lowValue + " - " + highValue + " inclusive.";	if((inputValue != null && !inputValue.trim().equals("")))	{		if(!ValidateUtil.isValidInteger(inputValue))		{			returnError(message,"mag_editor.jsp?magnus="+settingsType);			return false;		}		else		{			try			{				if(Integer.parseInt(inputValue) < lowValue || Integer.parseInt(inputValue) > highValue)				{					returnError(message,"mag_editor.jsp?magnus="+settingsType);					return false;				}			}			catch(NumberFormatException nfe)			{				returnError(message,"mag_editor.jsp?magnus="+settingsType);				return false;			}		}	}	return true;}
	    public String returnErrorString() {
return "mageditor.html";
}
}
