/*
 * Handles the POST that sets up WebDAV for one virtual server. When DAV is not yet enabled in the
 * instance configuration and the request asks to "add", it sends the user back to davinit.jsp with
 * the submitted values, defaults filled in, and a message asking them to enable DAV first.
 * Otherwise it reads the lock database path, lock timeout, XML body size limit, property depth and
 * enabled flag, and validates the numbers. It then checks the lock database path with
 * DavCollectionServlet.checkLockDBPath and writes the settings through DAV.initDAV. Every outcome
 * goes through returnSuccess or returnError with a davinit.jsp URL that carries the values as they
 * were applied.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.DAV;
import com.sun.web.admin.util.ConfObjUtil;
import com.sun.web.admin.util.SlashUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet handles the initial webdav configuration of a virtual server.
 */
public class DavInit extends AdminServlet {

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
        // The temp directory is recorded only when the container publishes it as a File under the
        // standard servlet attribute; otherwise tempDir stays null.
        if (context != null) {
            File dir = (File) context.getAttribute
                    ("javax.servlet.context.tempdir");
            if (dir != null) {
                tempDir = dir.getAbsolutePath();
            }
        }
    }

    /**
     * GET requests do nothing; all work happens in postExecute.
     */
    protected void getExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        return;
    }

    protected void postExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {

        String instanceName = null;
        String className = null;

        String requestParam[];
        String lockdb = null;
        String LockDB = null;
        int Timeout = 0;
        String timeout = "1";
        int Request_Size = 8192;
        String propdepth = "1";
        boolean enabled = true;
        String ops = null;
        instanceName = request.getParameter("INSTANCE_NAME");
        className = request.getParameter("CLASS_NAME");
        response.setContentType("text/html");

		ops = request.getParameter("ops");
		// The early redirect applies only when DAV is disabled and ops is exactly "add"; with DAV
		// disabled and any other ops value, the request falls through to the full configuration
		// path below.
		if(!ConfObjUtil.isDAVConfigEnabled(sRoot, instanceName, true)){
			if(ops != null && ops.equals("add")){
				lockdb = request.getParameter("lockdb");
				if(lockdb == null)
					lockdb = "default";
				String minlocktimeout = request.getParameter("minlocktimeout");
				if(minlocktimeout == null)
					minlocktimeout = Integer.toString(0);
				String maxxmlrequestbodysize = request.getParameter("maxxmlrequestbodysize");
				if(maxxmlrequestbodysize == null)
					maxxmlrequestbodysize = Integer.toString(8192);
				String maxpropdepth = request.getParameter("maxpropdepth");
				if(maxpropdepth == null)
					maxpropdepth = "1";
				String sEnabled = request.getParameter("enabled");
				if(sEnabled == null)
					sEnabled = "true";

				// The defaults here (lock db "default", timeout 0, body size 8192, depth 1,
				// enabled "true") let the form reload fully populated even when fields were
				// missing.
				String returnUrl = "davinit.jsp?CLASS_NAME="+className+
                                       "&INSTANCE_NAME="+instanceName+
						"&virtualSID="+request.getParameter("VS_ID")+
							"&lockdb="+lockdb+
								"&minlocktimeout="+minlocktimeout+
									"&maxxmlrequestbodysize="+maxxmlrequestbodysize+
										"&maxpropdepth="+maxpropdepth+
											"&enabled="+sEnabled;
				String msg = "Enable DAV Globally and for the VSCLASS before configuring for the VirtualServer";
				returnSuccess(msg, returnUrl);
				return;
			}
		}
		request.getContentType();
		requestParam = request.getParameterValues("option");
		boolean okay = true;
		try{
			if ((request.getParameter("loop") != null)) {
				okay = false;
			}
		}catch(Exception e){
				okay=true;
		}
		boolean allWasWell = true;
		String virtualSID = request.getParameter("VS_ID");
		lockdb = request.getParameter("lockdb");
		Timeout = 0;

		// A missing or empty lockdb yields the per-server default path, for example sRoot "/srv",
		// instance "i1", VS_ID "vs1" gives "/srv/i1/lock-db/vs1", assuming de_slashes leaves that
		// root unchanged.
		if ((lockdb == null) || lockdb.equals("")) {
			LockDB = SlashUtil.de_slashes(sRoot) + "/" + instanceName + "/lock-db/" + virtualSID;
		} else {
			LockDB = SlashUtil.de_slashes(lockdb);
		}
		// A missing or non-numeric size makes parseInt throw, so the value falls back to 8192; a
		// negative number is kept but marks the input invalid.
		try {
			Request_Size = 8192;
			Request_Size = Integer.parseInt(request.getParameter("maxxmlrequestbodysize"));
			if (Request_Size < 0)
				allWasWell = false;
		} catch (Exception e) {
			Request_Size = 8192;
		}
		timeout = request.getParameter("minlocktimeout");
		if ((timeout !=null) && !timeout.equals("")) {
			try {
				// "infinity" is rewritten to -1 before parsing, so both spellings give -1; values
				// below -1 or non-numeric text fail validation, and a missing or empty timeout
				// means 0.
				if(timeout.equals("infinity")) {
					timeout = "-1";
				}
				Timeout = Integer.parseInt(timeout);

				if(Timeout < -1)
					allWasWell = false;
			} catch (Exception e) {
				allWasWell = false;
			}
		}
		else{
			Timeout = 0;
		}

		// Only a blank depth is replaced with "1"; any other text is passed on without a numeric
		// check.
		propdepth = request.getParameter("maxpropdepth");
		if((propdepth == null) || propdepth.trim().equals(""))
			propdepth = "1";

		String returnUrl = null;
		try{
			String temp = request.getParameter("enabled");
			// Boolean.valueOf yields true only for "true" in any case, so a missing "enabled"
			// parameter gives false here, unlike the early redirect, which defaults it to "true".
			enabled = Boolean.valueOf(temp).booleanValue();
		} catch (Exception e) {
			enabled = true;
		}
		// The URL carries the resolved LockDB and the parsed numbers, so "infinity" comes back as
		// -1 and an unparseable body size comes back as 8192.
		returnUrl = "davinit.jsp?VS_ID="+virtualSID+"&lockdb="+LockDB+"&minlocktimeout="+Integer.toString(Timeout)+"&maxxmlrequestbodysize="+Integer.toString(Request_Size) +
"&maxpropdepth=" +propdepth+"&enabled="+Boolean.toString(enabled);
		if (allWasWell) {			//check for warns and boolean
			String lockDBStatus = DavCollectionServlet.checkLockDBPath(LockDB, SlashUtil.de_slashes(sRoot) + "/" + instanceName + "/lock-db/" + virtualSID);
			// Any non-empty text from checkLockDBPath is treated as the reason the path is
			// rejected and is appended to the error message.
			if (!lockDBStatus.equals("")) {
				returnError("Initial Configuration for DAV for VS : "+virtualSID+" failed - "+lockDBStatus, returnUrl);
				return;
			}
			try {
				DAV.initDAV(virtualSID, sRoot, instanceName, className, LockDB,
					Integer.toString(Timeout),
					Integer.toString(Request_Size),
					propdepth,
					enabled,
					false);
			} catch(Exception e ) {
				// Failures from initDAV are printed to standard error and their message is shown
				// to the user, with no success message.
				e.printStackTrace();
				returnError("DAV element initialization for VS failed: "+ e.getMessage(),returnUrl);
				return;
			}
			returnSuccess("DAV element configured successfully", returnUrl);
		} else {
			returnError("Lock-Timeout : Valid values -1/infinity/+ve integers,   Limit-Requestbody : Valid values are +ve integers", returnUrl);
		}
	}
}
