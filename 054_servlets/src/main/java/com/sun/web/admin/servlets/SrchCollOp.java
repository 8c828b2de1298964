package com.sun.web.admin.servlets;

import com.sun.web.admin.util.HtmlUtil;
import com.sun.web.admin.util.Util;
import com.sun.web.search.admin.SearchAdmin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * srchcollop (at /bin/srchcollop beside the administration application, 047_admin's admin.xml),
 * where the Maintain Collection and Update Collection pages post their Reindex, Add documents and
 * Remove documents buttons: runs searchadmin (SearchAdmin) in its own process with
 * the posted operation (action_s), collection (collname) and, for adding or removing documents,
 * the file pattern (pattern, with recursive and encoding when adding), and shows what it printed.
 * searchadmin prints a failure as a script-escaped "ERROR:" line.
 */
public class SrchCollOp extends SrchDisplayServlet {

    /**
     * A GET only reports an error, because the operations change collections and come by POST.
     */
    protected void serviceGET(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        returnError("Collection operations are posted.", null);
        setError();
    }

    protected void servicePOST(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        String action = req.getParameter("action_s");
        List<String> cmd = new ArrayList<String>();
        // Runs searchadmin in a new JVM with this JVM's Java installation, class path and native
        // library path, so it loads the same classes and libraries as this servlet.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        // The install root and the instance root are both the server root sRoot.
        cmd.add("-Dcom.sun.web.installRoot=" + sRoot);
        cmd.add("-Dcom.sun.web.instanceRoot=" + sRoot);
        cmd.add(SearchAdmin.class.getName());
        // The action is always passed, as an empty argument when none was posted, so searchadmin
        // finds the operation at the same place.
        cmd.add(action == null ? "" : action);
        // Options whose value is null are left out entirely (see add).
        add(cmd, "-instance", getInstanceId());
        add(cmd, "-vs", getVsId());
        add(cmd, "-collection", req.getParameter("collname"));
        if ("adddocs".equals(action) || "removedocs".equals(action)) {
            add(cmd, "-pattern", req.getParameter("pattern"));
        }
        if ("adddocs".equals(action)) {
            add(cmd, "-recursive", String.valueOf(getBoolean(req, "recursive")));
            add(cmd, "-enc", req.getParameter("encoding"));
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Standard error goes to the server's own standard error, so only standard output is
        // shown. Reading it to the end before waitFor keeps the child from blocking on a full
        // pipe.
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Util.readFromStream(p.getInputStream(), b);
        String output = b.toString().trim();
        int status;
        try {
            status = p.waitFor();
        } catch (InterruptedException e) {
            throw new ServletException(e);
        }
        // The referer, escaped for the script, is where the page returns. With no referer, the
        // page stays.
        String back = req.getHeader("Referer");
        if (back != null) {
            back = HtmlUtil.jsEscape(back);
        }
        // "ERROR:" only matters when the status is nonzero. A zero status shows the whole output
        // as success.
        int error = output.indexOf("ERROR:");
        if (status == 0) {
            returnSuccess(output, back, false);
        } else if (error < 0) {
            returnError(output.length() > 0 ? output : "searchadmin ended with status " + status,
                back);
        } else {
            // searchadmin has escaped its message for the script already
            out.println("<script language=\"JavaScript\">");
            // error + 6 skips the six characters of "ERROR:", and only the first line after it
            // becomes the alert.
            out.println("alert('" + output.substring(error + 6).split("\n")[0] + "');");
            if (back != null) {
                out.println(" window.location='" + back + "'");
            }
            out.println("</script>");
        }
    }

    /**
     * A null value drops the option as well, so searchadmin never sees an option without its
     * value.
     */
    private static void add(List<String> cmd, String option, String value) {
        if (value != null) {
            cmd.add(option);
            cmd.add(value);
        }
    }
}
