/*
 * Deploys a web application archive to a virtual server. The archive arrives either as a multipart
 * upload, which MultipartHandler stores in the container temp directory up to maxUploadSize bytes,
 * or as a plain form naming a WAR path on the server. The servlet builds a deploy.jsp return URL
 * marked "local" or "remote". It resolves the target directory, which defaults to the server root,
 * instance, "webapps" and virtual server id followed by the URI. It then calls DeployBean.deploy
 * and, for uploads, deletes the temporary file whether deployment succeeds or fails.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.DeployBean;
import com.sun.web.admin.beans.DeployException;
import com.sun.web.admin.util.MultipartHandler;
import com.sun.web.admin.util.SlashUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Extend the abstract class from AdminServlet,
 * This servlet handles the deployment of web application.
 */
public class DeployServlet extends AdminServlet {

    // Read from servlet init parameter, otherwise use the const
    private static final String CFG_MAX_UPLOAD_SIZE = "maxUploadSize";
    /**
     * 10485760 bytes is 10 × 1024 × 1024, that is 10 MiB.
     */
    private static final int MAX_UPLOAD_SIZE = 10485760;
    int maxUploadSize = MAX_UPLOAD_SIZE;

    // Likewise for the temp directory
    String tempDir = null;

    /**
     * Initialize the servlet.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Get the maximum upload size
        String maxSize = config.getInitParameter(CFG_MAX_UPLOAD_SIZE);
        // A non-numeric init parameter is ignored and the 10 MiB default stays in effect.
        if (maxSize != null) {
            try {
                int iTmp = Integer.parseInt(maxSize);
                maxUploadSize = iTmp;
            } catch (NumberFormatException e) {}
        }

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

    protected void postExecute(HttpSession session,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        MultipartHandler mph = null;
        String virtualSID = null;
        String path = null;
        String uri = null;
        String warfile = null;
        String returnUrl = null;
        boolean deletefile = false;
        response.setContentType("text/html");

        boolean multipart = false;
        String contentType = request.getContentType();

        // The check lowercases the type and matches the prefix, so "Multipart/Form-Data;
        // boundary=..." also counts as an upload.
        if (contentType.toLowerCase().startsWith("multipart/form-data")) {
            multipart = true;

            if (tempDir == null) {
                returnError("Could not get temporary directory",
                        returnUrl);
            }
            try {
                // Parsing writes uploaded files under tempDir subject to maxUploadSize; any
                // failure is reported with its message and deployment is abandoned.
                mph = new MultipartHandler(request, tempDir, maxUploadSize);
                mph.parseMultipartUpload();
            } catch (Exception e) {
                returnError(e.getMessage(), returnUrl);
                return;
            }

            virtualSID = mph.getParameter("VS_ID");
            path = mph.getParameter("path");
            uri = mph.getParameter("uri");
            if (uri == null)
                uri = mph.getParameter("uri");

            // Only the first uploaded file is used; deletefile marks it for removal in the finally
            // block below.
            Enumeration e = mph.getFileNames();
            if (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                File file = mph.getFile(name);
                if (file != null) {
                    warfile = file.getAbsolutePath();
                    deletefile = true;
                }
            }
        } else {
            virtualSID = request.getParameter("VS_ID");
            path = request.getParameter("path");
            uri = request.getParameter("uri");
            if (uri == null)
                uri = request.getParameter("uri");
            warfile = request.getParameter("warfile");
        }

        if (multipart) {
            returnUrl = "deploy.jsp?VS_ID=" + virtualSID + "&type=" +
                    "local";
        } else {
            returnUrl = "deploy.jsp?VS_ID=" + virtualSID + "&type=" +
                    "remote";
            returnUrl += "&warfile=" + SlashUtil.doubleSlashes(warfile);
        }

        returnUrl += "&uri=" + uri + "&path=" +
                SlashUtil.doubleSlashes(path);

        // INSTANCE_NAME is always read with request.getParameter, even for uploads, whereas VS_ID,
        // path and uri come from the multipart parser in that case.
        String instanceName = request.getParameter("INSTANCE_NAME");
        String defAppPath = null;
        defAppPath = sRoot + "/" + instanceName + "/webapps/" + virtualSID;
        defAppPath = SlashUtil.de_slashes(defAppPath);

        // No path in the request? Provide default path
        if (path != null) {
            // Example: sRoot "/srv", instance "i1", VS "vs1", uri "/app" gives default
            // "/srv/i1/webapps/vs1"; a missing path, or one equal to that default, becomes
            // "/srv/i1/webapps/vs1/app", while any other path is used as given.
            if (SlashUtil.de_slashes(path).equals(defAppPath))
                path = defAppPath + uri;
        } else {
            path = defAppPath + uri;
        }

        try {
            DeployBean deployBean = null;
            deployBean = new DeployBean(sRoot, instanceName, virtualSID, uri);
            deployBean.deploy(warfile, path);
        } catch (DeployException e) {
            returnError(e.getMessage(), returnUrl);
            return;
        } finally {
            // Only uploaded temp copies are deleted; a server-side warfile named in a plain form
            // is never removed.
            if (deletefile)
                new java.io.File(warfile).delete();
        }

        String msg = "Web Application successfully deployed.";
        returnSuccess(msg, returnUrl);
    }
}
