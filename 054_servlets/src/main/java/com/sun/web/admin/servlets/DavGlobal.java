package com.sun.web.admin.servlets;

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
 *
 * Extends the abstract class AdminServlet and handles the webdav enable for all users (*) global enabler.
 *
 */

public class DavGlobal extends AdminServlet {

    // Likewise for the temp directory
    String tempDir = null;

    /**
     * Records the container's temp directory when the context provides one; otherwise tempDir
     * stays null.
     */
    public void init(ServletConfig config) throws ServletException {

        super.init(config);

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

	String className = request.getParameter("CLASS_NAME");
        String instanceName = request.getParameter("INSTANCE_NAME");
        String vsid = request.getParameter("vsid");
        String valueFromCheckBoxes = request.getParameter("global-dav-enabler");
	String globalAll = "globalEnable";
	// An unchecked checkbox is not sent, so a missing global-dav-enabler parameter means disable.
	if(valueFromCheckBoxes == null){
	    globalAll = "globalDisable";
	}

	response.setContentType("text/html");

        //The thing to do is redirect to the jsp with the CLASS_NAME as the Query String
	String returnURL = "webdavGlobal.jsp?CLASS_NAME="+className+"&INSTANCE_NAME="+instanceName;

        // Only the global switch is applied here. No vsid list is read and no class obj.conf is
        // chosen.
        if(globalAll.equals("globalEnable")){
	    ConfObjUtil.insertMagConf(sRoot, instanceName, true);
        }else{
	    ConfObjUtil.deleteMagConf(sRoot, instanceName, true);
        }

	// The change takes effect only after a reload.
	String msg = "RE-LOAD for WebDAV enable/disable directive to take effect";
	returnSuccess(msg, returnURL);
        return;
    }
}
