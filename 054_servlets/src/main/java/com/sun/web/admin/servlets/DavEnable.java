/*
 * This servlet handles a form post that turns WebDAV on or off for listed virtual servers and for
 * the whole object configuration. It then sends the browser back to a JSP page. init records the
 * container's temp directory path, and the GET handler does nothing. postExecute turns the "vsid"
 * values into a parallel array of flags and sets to true each index named by an "enableDAV"
 * checkbox. It applies the per-server settings through DAV, then inserts or deletes the global
 * directive through ConfObjUtil, depending on whether "global-dav-enabler" was sent.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.util.ConfObjUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  This servlet enables or disables WebDAV globally and for virtual servers.
 */
public class DavEnable extends AdminServlet {

    // Servlet init parameter for the maximum request body size
    private static final String CFG_MAX_RQST_SIZE = "maxRqstBodySize";

    // Likewise for the temp directory
    String tempDir = null;

    /**
     * Initialize the servlet.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Get the maximum request body size
        String maxSize = config.getInitParameter(CFG_MAX_RQST_SIZE);
        if (maxSize != null) {
            try {
                int iTmp = Integer.parseInt(maxSize);
            } catch (NumberFormatException e) {}
        }

        // get the temp directory
        ServletContext context = this.getServletContext();
        if (context != null) {
            // Servlet containers supply this standard context attribute as a java.io.File.
            File dir = (File) context.getAttribute
                ("javax.servlet.context.tempdir");
            if (dir != null) {
                tempDir = dir.getAbsolutePath();
            }
        }

    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response)
            throws ServletException, IOException {

        // GET requests produce no output; all work happens on POST.
        return;
    }

    /**
     * Posts definition data to server and redirects back
     */
    protected void postExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response)
            throws ServletException, IOException {

	String[] checkedPartitions=null;
	boolean[] enableDav= null;

	String className = request.getParameter("CLASS_NAME");
        String instanceName = request.getParameter("INSTANCE_NAME");

        String []vsArrays = request.getParameterValues("vsid");
        String [] vsIds = null;
        String [] valueFromCheckBoxes = request.getParameterValues("enableDAV");

	String globalDavEnabler = request.getParameter("global-dav-enabler");
	String ops2 = "globalEnable";

	// Browsers omit unchecked checkboxes, so a missing parameter means global disable, and any
	// value at all means enable.
	if(globalDavEnabler == null){

	    ops2 = "globalDisable";
	}

	// enableDav[i] belongs to vsIds[i]; every flag starts false, so servers whose boxes were not
	// ticked are disabled.
	if(vsArrays != null) {
	    vsIds = new String[vsArrays.length];
	    enableDav = new boolean[vsArrays.length];
	    for(int i = 0; i < vsArrays.length; i++) {
		    vsIds[i] = vsArrays[i];
		    enableDav[i] = false;
	    }
	}

	// Each checkbox value is a decimal index into the vsid list, not a server id; for example,
	// vsid=[a,b,c] with enableDAV=["2"] gives flags [false,false,true].
	if (valueFromCheckBoxes != null) {
		for(int i = 0; i<valueFromCheckBoxes.length; i++)
			enableDav[Integer.parseInt(valueFromCheckBoxes[i])] = true;
	}

	response.setContentType("text/html");

        //The thing to do is redirect to the jsp with the CLASS_NAME as the Query String
	String returnURL = "webdavenable.jsp?CLASS_NAME="+className+"&INSTANCE_NAME="+instanceName;

	// When "redirect" is present, the return page becomes the collection editor, and the request
	// values are copied verbatim into its query string.
	if (request.getParameter("redirect") != null){
	String lockdb = request.getParameter("uri");
	String suri = request.getParameter("suri");
	String ldb = request.getParameter("ldb");
	String tout = request.getParameter("tout");
	String bsize = request.getParameter("bsize");
	String pdepth = request.getParameter("pdepth");
	String en = request.getParameter("en");
	String virtualSid = request.getParameter("virtualSID");

	returnURL = "davCollection.jsp?CLASS_NAME="+className+
                                       "&INSTANCE_NAME="+instanceName+
						"&VS_ID="+virtualSid+
							"&uri="+lockdb+
							"&sourceuri="+suri+
								"&lockdb="+ldb+
									"&minlocktimeout="+tout+
										"&maxxmlrequestbodysize="+bsize+
											"&maxpropdepth="+pdepth+
												"&enabled="+en;
	}

        // configuration file name
        String cfg_name = null;
        // Without CLASS_NAME the default obj.conf is edited; for class "x" the file is
        // "x.obj.conf".
        if (className == null) {
            cfg_name = "obj.conf";
        } else {
            cfg_name = className + ".obj.conf";
        }

	if (vsIds != null && enableDav != null) {
            try {
                // If this throws, an error page goes back and the method returns before the global
                // directive is changed.
                DAV.configureDAVforVS(sRoot, instanceName, vsIds, enableDav);
            } catch (Exception e) {
                returnError(e.getMessage(), returnURL);
                return;
            }
	}

        if(ops2.equals("globalEnable")){
	    ConfObjUtil.insertDAV(sRoot, instanceName, cfg_name, true);
        }else{
	    ConfObjUtil.deleteDAV(sRoot, instanceName, cfg_name, false, true);
        }

	// The configuration edits take effect only after the server reloads, so the success page says
	// so.
	String msg = "RE-LOAD for WebDAV enable/disable directive to take effect";
	returnSuccess(msg, returnURL);

        return;
    }
}
