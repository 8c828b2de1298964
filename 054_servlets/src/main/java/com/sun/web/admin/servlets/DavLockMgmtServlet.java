/*
 * Handles POSTs that list or expire WebDAV locks for a virtual server. It first resolves the
 * instance, class and virtual server id, accepting an alternate parameter name for each. It
 * refuses to continue unless DAV is enabled in the instance configuration. It then builds a
 * davlocks.jsp return URL. A "listbtn" request simply redirects to that page. Otherwise each
 * selected lock is expired through DavUtil.expireLock, using the index values in "expirelock" to
 * pick entries from the parallel url and locktoken arrays.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.util.ConfObjUtil;
import com.sun.web.admin.util.DavUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet is for the expiration of the locks.
 */

public class DavLockMgmtServlet extends AdminServlet {

    /**
     * Initialize the servlet.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        String tempDir = null;

        // get the temp directory
        ServletContext context = this.getServletContext();
        if (context != null) {
            File dir = (File) context.getAttribute
                    ("javax.servlet.context.tempdir");
            if (dir != null) {
                tempDir = dir.getAbsolutePath();
            }
        }
    }

    /**
     * GET requests do nothing; lock listing and expiry are both driven by POST.
     */
    protected void getExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        return;
    }

    /**
     * Posts definition data to server and redirects back
     */
    protected void postExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {

        String instanceName = null;
        String className = null;
        String virtualSID = null;
        // Each identifier is read under its primary name first, then under the alternate name
        // ("instance", "cls", "vsid"), so either form of request resolves the same values.
        instanceName = request.getParameter("INSTANCE_NAME");
        if (instanceName == null) {
            instanceName = request.getParameter("instance");
        }
        className = request.getParameter("CLASS_NAME");
        if (className == null) {
            className = request.getParameter("cls");
        }
        virtualSID = request.getParameter("VS_ID");
        if (virtualSID == null) {
            virtualSID = request.getParameter("vsid");
        }

        // When DAV is not enabled, the user is sent to davCollection.jsp with an explanatory
        // message, reported through returnSuccess rather than returnError.
        if (!ConfObjUtil.isDAVConfigEnabled(sRoot, instanceName, true)) {
	    String msg = "Enable WebDAV before managing the collection locks";

	    String returnUrl = "davCollection.jsp?VS_ID="+virtualSID+
                               "&INSTANCE_NAME="+instanceName+
				   "&CLASS_NAME="+className;

	    returnSuccess(msg, returnUrl);
	    return;
        }

	// selectedDB falls back to the "DataBase" parameter; if both are absent, string concatenation
	// puts the text "null" into the return URL.
	String selectedDB = request.getParameter("selectedDB");
	if (selectedDB == null)
                selectedDB = request.getParameter("DataBase");

	String selectedURL = request.getParameter("collectionUri");

	String returnUrl;

        // selectedURI is added to the URL only when a non-empty collectionUri was submitted.
        if ((selectedURL != null) && !selectedURL.equals(""))
            returnUrl = "davlocks.jsp?CLASS_NAME="+className+
                            "&INSTANCE_NAME="+instanceName+
				"&VS_ID="+virtualSID+
					"&selectedDB="+selectedDB+
						"&selectedURI="+selectedURL;
	   else
            returnUrl = "davlocks.jsp?CLASS_NAME="+className+
                            "&INSTANCE_NAME="+instanceName+
				"&VS_ID="+virtualSID+
					"&selectedDB="+selectedDB;

	// A list request skips expiry entirely and just redirects with the fetched-info message.
	if (request.getParameter("listbtn") != null) {
	   returnSuccess("Lock Info fetched", returnUrl, false);
	   return;
	}

	String[] selectedURIs = null;
	String[] lockOwners = null;
	String[] expiryTimes = null;

	selectedURIs 	= request.getParameterValues("url");
	lockOwners	= request.getParameterValues("owner");
	expiryTimes	= request.getParameterValues("timeout");

	String[] lockTokens	= request.getParameterValues("locktoken");
	String[] expire		= request.getParameterValues("expirelock");
	// Expiry runs only when the url, owner, expirelock and locktoken arrays are all present;
	// otherwise control drops through to the success message at the end.
	if (selectedURIs != null && lockOwners != null
		&& expire  != null && lockTokens != null) {
		ArrayList iProblamaticLocks = new ArrayList();
		int n=0;
		if (expire != null) {
			for (int i=0; i < expire.length; i++) {
				// Each expirelock value is an index into the parallel arrays: ["2"] expires url[2]
				// with locktoken[2]. Non-numeric text throws NumberFormatException, and an index
				// past the arrays throws ArrayIndexOutOfBoundsException.
				n = Integer.parseInt(expire[i]);
				DavUtil.expireLock(selectedDB, selectedURIs[n], lockTokens[n]);
				int status = 0;
				if (status != 0)        //problamatic lock
					iProblamaticLocks.add(selectedURIs[n]);
			}
		}

		// Collected URLs are joined, each prefixed by two spaces, into one message telling the
		// user to retry.
		if (iProblamaticLocks.size() >0) {
			String[] sPossibleProblamaticLocks = (String[])iProblamaticLocks.toArray(new String[iProblamaticLocks.size()]);
			StringBuffer badLocks = new StringBuffer();
			for (int i=0; i < sPossibleProblamaticLocks.length; i++) {
				badLocks.append("  " +sPossibleProblamaticLocks[i]);
			}
				returnSuccess("lock expiration failed for URLs : "+badLocks.toString()+"  --> retry later", returnUrl, false);
			return;
		}
	}
	returnSuccess("lock expiration succeeded", returnUrl, false);
	return;
    }
}
