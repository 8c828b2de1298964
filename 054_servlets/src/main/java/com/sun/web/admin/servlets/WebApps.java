/*
 * Links virtual servers of an admin instance to web application files. postExecute loads the
 * instance configuration and has checkFiles create any named file that does not yet exist. Then,
 * for each virtual server id, it either clears that server's web applications when no file is
 * named or forms them from the resolved file and its enabling flag. The SERVER section of the
 * loaded configuration is then written back and a success page shown. The id, webAppFileName and
 * webAppsEnabling arrays are read by the same index.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VSInfoBean;
import com.sun.web.admin.beans.WebAppsBean;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebApps extends AdminServlet {
    /**
     * Set on each post from fromvs and also returned by returnErrorString, so error pages lead
     * back to the page the request came from.
     */
    String referer = null;
    
    public void init (ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * Processes get HTTP requests.
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     *
     */
    protected void getExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
    }
    
    
    /**
     * Processes post HTTP requests.
     * @param session HTTP servlet session
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     *
     */
    protected void postExecute(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType ("text/html");
        out = response.getWriter();

        String instanceName = request.getParameter("INSTANCE_NAME");        

        XmlNode rootNode;
        try {
            // Any failure loading the instance configuration ends the request with a
            // ServletException, before any file is checked or changed.
            rootNode = AdminConfig.getInstance(sRoot, instanceName);
        } catch (Throwable t) {
            throw new ServletException(t.toString());
        }

        String fromvs = request.getParameter("fromvs");
        if (fromvs != null) {
            referer = "webappsVS.jsp?VS_ID=" + fromvs;
        } else {
            referer = "webapps.jsp";
        }
        response.setContentType ("text/html");
        response.getWriter ();


        String[] id = request.getParameterValues ("id");   
        String[] webAppFileName = request.getParameterValues ("webAppFileName");

        //check for the existence of given files and create 
        //them should they not exist        
        try {
            // Files are created before any virtual server is updated, so a creation failure shows
            // an error page and leaves the virtual servers as they were.
            checkFiles ( request, webAppFileName );
        } catch (Exception ex) {
            returnError (ex.getMessage(), referer);
            return;
        }
        
        String[] webAppsEnabling = request.getParameterValues ("webAppsEnabling"); 
        
        request.getParameter ("className");
        
        try {

            for (int i=0; i < id.length; i++) {
                //if there is no web.xml file do not form web apps.
                if ("null".equals (webAppFileName[i]) || webAppFileName[i].equals ("") || 
                    webAppFileName[i].trim().length() == 0) {
                    
                    VSInfoBean.unsetWebApps (sRoot, id[i], instanceName);
                    continue;
                }
                String webAppAbsoluteFileName = getFileName (sRoot, instanceName, webAppFileName[i]);
                VSInfoBean.formWebApps (sRoot, id[i], webAppAbsoluteFileName, 
                    webAppsEnabling[i], instanceName);
            }
        } catch (Exception e){ 
                throw new ServletException (e);
        }
        
        // Reached only after every id has been processed; any exception in the loop is rethrown as
        // a ServletException and skips this write.
        writeToXmlFile (rootNode.findConfig ("SERVER"), request);
        
        
        returnSuccess (AdminConfig.getMessage (sRoot, "SuccessWebApps1"), referer);
        
    }

    public String returnErrorString () {
        return referer;
    }

    /**
     * Blank names are skipped, and a relative name is resolved against sRoot/INSTANCE_NAME/config,
     * so web.xml for instance a becomes sRoot/a/config/web.xml. A path that is not an existing
     * regular file is created, checked for write access and passed to
     * WebAppsBean.createWebXmlFile. Each failure throws an Exception whose message joins a
     * configured error text with the given file name.
     */
    public void checkFiles ( HttpServletRequest request,
        String[] webAppFileName) throws Exception {

        for ( int i=0; i < webAppFileName.length; i++) {
            
            
            String webAppFile = SlashUtil.de_slashes (webAppFileName[i].trim ());

            if (webAppFile == null || webAppFile.equals ("") || 
                    webAppFile.trim ().length () == 0) {
                continue;
            }
            
            File f = new File (webAppFile);
            //if the given file does not exist, create a new file

            
            if (! f.isAbsolute () ) {
                String instName = request.getParameter ("INSTANCE_NAME");
                String configDir = sRoot + File.separator + instName + File.separator + "config";

                String f2 = configDir + File.separator + webAppFile;
                
                f = new File (f2);
            }
            
            // An existing file is left as it is; only a missing one goes through creation.
            if (! f.isFile ()) {
                //then create the corresponding file
                try {
                    AdminConfig.createFile (f.getAbsolutePath());
                } catch (Exception ex) {
                    throw new Exception (
                        AdminConfig.getMessage(sRoot,
                        "ErrorNewWebApps1") + " " + webAppFile +".");
                }

                if (! f.canWrite()) {
                    throw new Exception (
                        AdminConfig.getMessage(sRoot, 
                        "ErrorNewWebApps3") + " " + webAppFile +".");
                }

                WebAppsBean webAppsBean = new WebAppsBean ();
                try {
                    webAppsBean.createWebXmlFile (f.getAbsolutePath());
                } catch (Exception ex) {
                    throw new Exception (
                        AdminConfig.getMessage(
                        sRoot, 
                        "ErrorNewWebApps3") + " " + webAppFile +".");
                }
            }
        }
    }
}
