/*
 * Base class for the admin servlets, wrapping each request in shared setup before handing it to
 * the subclass. init reads the install root from the system property com.sun.web.installRoot.
 * doGet and doPost set UTF-8, record the query string in an existing session and validate
 * INSTANCE_NAME. POST requests also reject a form whose server.xml has changed since it was
 * loaded, and only then call getExecute or postExecute. Responses are written through the shared
 * out field, mostly as JavaScript alerts with redirects, and both entry points hold the servlet's
 * lock while out is in use. Helpers locate and write an instance's server.xml, resolve file names
 * and choose where errors redirect.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.HtmlUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AdminServlet extends HttpServlet {
    /**
     * Writer of the request being handled; it is reassigned per request and read by returnError,
     * returnSuccess and sendFooter, so it is only meaningful while the servlet lock is held.
     */
    PrintWriter out;
    /**
     * Install root prefixed to every instance path; it stays null if the system property is not
     * set.
     */
    public String sRoot = null;

    public AdminServlet() {
    }

    public void init(ServletConfig servletconfig) throws ServletException {
        servletconfig.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
        super.init(servletconfig);
    }

    protected abstract void postExecute(HttpSession httpsession, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException;

    protected abstract void getExecute(HttpSession httpsession, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException;

    /**
     * The whole method is synchronized so a concurrent request cannot replace out while this one
     * writes.
     */
    public final synchronized void doGet(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException {
        httpservletrequest.setCharacterEncoding("UTF-8");
        httpservletresponse.setContentType("text/html;charset=UTF-8");
        out = httpservletresponse.getWriter();

        // A newly created session gets no "query" value; an existing session stores the query
        // string, or "" when there is none.
        HttpSession httpsession = httpservletrequest.getSession(false);
        if(httpsession == null) {
            httpsession = httpservletrequest.getSession(true);
        } else {
            String queryString = httpservletrequest.getQueryString();
            if(queryString != null)
                httpsession.putValue("query", queryString);
            else
                httpsession.putValue("query", "");
        }
        try {
            // A rejected name produces an alert and redirect, and getExecute is never reached.
            checkInstanceName(httpservletrequest.getParameter("INSTANCE_NAME"));
        } catch(IOException ioexception) {
            returnError(ioexception.getMessage(), returnErrorString(httpservletrequest));
            return;
        }
        getExecute(httpsession, httpservletrequest, httpservletresponse);
    }

    public final void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException {
        httpservletrequest.setCharacterEncoding("UTF-8");
        httpservletresponse.setContentType("text/html;charset=UTF-8");

        // Session handling runs outside the lock; only the writer assignment and the real work are
        // serialized.
        HttpSession httpsession = httpservletrequest.getSession(false);
        if(httpsession == null) {
            httpsession = httpservletrequest.getSession(true);
        } else {
            String queryString = httpservletrequest.getQueryString();
            if(queryString != null)
                httpsession.putValue("query", queryString);
            else
                httpsession.putValue("query", "");
        }
        synchronized(this) {
            out = httpservletresponse.getWriter();
            try {
                String instanceName = null;
                instanceName = httpservletrequest.getParameter("INSTANCE_NAME");
                checkInstanceName(instanceName);
                String configPath = null;
                // INSTANCE_NAME must be present here, since equals is called on it. Example: root
                // "/r" and instance "i1" give "/r//i1//conf_bk//server.xml", while "proxy-admserv"
                // gives "/r//proxy-admserv//config//server.xml".
                if(instanceName.equals("proxy-admserv"))
                    configPath = sRoot + "//" + instanceName + "//config//server.xml";
                else
                    configPath = sRoot + "//" + instanceName + "//conf_bk" + "//server.xml";
                // The staleness check must come before postExecute so that an outdated form never
                // writes any changes.
                checkModifiedTime(configPath, sRoot, httpservletrequest);
                postExecute(httpsession, httpservletrequest, httpservletresponse);
            } catch(IOException ioexception) {
                // IOExceptions from the checks and from postExecute alike become an alert that
                // sends the browser to the error page.
                returnError(ioexception.getMessage(), returnErrorString(httpservletrequest));
            }
        }
    }

    /**
     * The message is JavaScript-escaped, but location is written into the script as given; with a
     * null location the browser stays on the current page after the alert.
     */
    public final void returnError(String message, String location) {
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + HtmlUtil.jsEscape(message) + "');");
        if(location != null)
            out.println(" window.location='" + location + "'");
        out.println("</script>");
    }

    /**
     * When location is non-null, instanceName must be non-null. "proxy-admserv" moves the window
     * to location, while any other instance reloads top.frames[0] with its own
     * "/<instance>/bin/index" page and ignores location.
     */
    public final void returnSuccess(String message, String location, String instanceName) {
        message = message + "\nYour Changes have been made.";
        String escaped = HtmlUtil.jsEscape(message);
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + escaped + "');");

        if(location != null) {
            if(instanceName.equals("proxy-admserv")) {
                out.println(" window.location='" + location + "'");
            } else {
                out.println("top.frames[0].location='/" + instanceName + "/bin/index?tabs+\\\'true\\\''");
            }
        }
        out.println("</script>");
    }

    /**
     * Same script as returnError, except that the message asks for a server restart.
     */
    public final void returnSuccess(String message, String location) {
        message = message + "\nPlease Restart the Server for the changes to take effect.";
        String escaped = HtmlUtil.jsEscape(message);
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + escaped + "');");

        if(location != null)
            out.println(" window.location='" + location + "'");
        out.println("</script>");
    }

    /**
     * The "changes made" sentence is appended only when flag is true.
     */
    public final void returnSuccess(String message, String location, boolean flag) {
        if(flag)
            message += "\nYour Changes have been made..";
        String escaped = HtmlUtil.jsEscape(message);
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + escaped + "');");

        if(location != null)
            out.println(" window.location='" + location + "'");
        out.println("</script>");
    }

    /**
     * Writes to the same server.xml path that doPost checks, and any Throwable from the write is
     * rethrown as an IOException carrying its toString text.
     */
    public final void writeToXmlFile(XmlNode xmlnode, HttpServletRequest httpservletrequest) throws IOException {
        String instanceName = null;
        instanceName = httpservletrequest.getParameter("INSTANCE_NAME");
        checkInstanceName(instanceName);

        String configPath = null;
        if(instanceName.equals("proxy-admserv"))
            configPath = sRoot + "//" + instanceName + "//config//server.xml";
        else
            configPath = sRoot + "//" + instanceName + "//conf_bk" + "//server.xml";
        try {
            AdminConfig.writeXmlToFile(xmlnode, sRoot, configPath);
        } catch(Throwable throwable) {
            throw new IOException(throwable.toString());
        }
    }

    /**
     * Returns the "id" of the first ACLFILE node that iterate() yields, "" if that node has no id,
     * and "" if there is no such node.
     */
    public String getDefaultAcl(XmlNode xmlnode) {
        String aclId = "";
        Iterator iterator = xmlnode.iterate();
        XmlNode child;
        do {
            if(!iterator.hasNext())
                break;
            child = (XmlNode)iterator.next();
            if(child.getName().equals("ACLFILE")) {
                aclId = child.getString("id", "");
                break;
            }
        } while(true);
        return aclId;
    }

    /**
     * Same search as getDefaultAcl, but for the first MIME node.
     */
    public String getDefaultMime(XmlNode xmlnode) {
        String mimeId = "";
        Iterator iterator = xmlnode.iterate();
        XmlNode child;
        do {
            if(!iterator.hasNext())
                break;
            child = (XmlNode)iterator.next();
            if(child.getName().equals("MIME")) {
                mimeId = child.getString("id", "");
                break;
            }
        } while(true);
        return mimeId;
    }

    /**
     * If a help window already exists, the Help button focuses it and loads "!" plus the topic
     * into its infotopic frame; otherwise it opens a new 500x500 window on the topic.
     */
    public void sendFooter(String topic) {
        out.println("<center><br><table border=0 width=100%%>");
        out.println("<tr><td width=33%% align=center>");
        out.println("<input type=submit value=\"   OK   \" TITLE=\"OK\"></td>");
        out.println("<td width=34%% align=center>");
        out.println("<input type=reset value=\" Reset \" TITLE=\"Reset\"></td>");
        out.print("<td width=33% align=center><input type=button value=\"  Help  \" TITLE=\"Get help in new window\"");
        out.print(" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location=");

        out.print(
                "'/proxy-admserv/admin/tutor?!" + topic);
        out.print(
                "';} else {  window.open('/proxy-admserv/admin/tutor?" + topic);
        out.println("', 'infowin_https', 'resizable=1,width=500,height=500');}\"></td>");
        out.println("</tr> </table>");
    }

    /**
     * Copies source to destination in chunks sized by available(), and reports any failure as an
     * IOException with the Throwable's text.
     */
    public void createObjectFile(String source, String destination) throws IOException {
        int offset = 0;
        FileInputStream fileinputstream = null;
        FileOutputStream fileoutputstream = null;
        try {
            fileinputstream = new FileInputStream(source);
            fileoutputstream = new FileOutputStream(destination);

            byte buffer[] = new byte[fileinputstream.available()];
            int available;
            while((available = fileinputstream.available()) > 0) {
                byte chunk[] = new byte[available];
                fileinputstream.read(chunk, offset, available);
                fileoutputstream.write(chunk, offset, available);
                offset += available;
            }
            fileinputstream.close();
            fileoutputstream.close();
        } catch(Throwable throwable) {
            throw new IOException(throwable.toString());
        }
    }

    // Rejects the update when the config file changed since the form was loaded.
    public static void checkModifiedTime(String path, String installRoot, javax.servlet.http.HttpServletRequest httpservletrequest) throws IOException {
        // A request without LAST_MODIFIED_TIME skips the check entirely. Otherwise the file's
        // timestamp in milliseconds must match exactly: a form sent with 1000 against a file now
        // at 2000 fails with ErrorAdminServlet1. File.lastModified gives 0 for a missing file. A
        // value that does not parse as a number fails with ErrorAdminServlet2.
        try {
            String lastModified = httpservletrequest.getParameter("LAST_MODIFIED_TIME");
            if(lastModified == null)
                return;
            long expected = (Long.valueOf(lastModified.toString())).longValue();
            File file = new File(path);
            long actual = file.lastModified();
            if(actual != expected)
                throw new IOException(AdminConfig.getMessage(installRoot, "ErrorAdminServlet1"));
        } catch(NumberFormatException numberformatexception) {
            throw new IOException(AdminConfig.getMessage(installRoot, "ErrorAdminServlet2"));
        }
    }

    /**
     * A null name passes this check. The names "." and "..", and any name whose File.getName
     * differs from itself, are rejected. For example, "a/b" yields "b", so any name containing a
     * separator is refused. This keeps the instance to a single directory name under sRoot.
     */
    private static void checkInstanceName(String instanceName) throws IOException {
        if(instanceName == null)
            return;
        if(instanceName.equals(".") || instanceName.equals("..") || !new File(instanceName).getName().equals(instanceName))
            throw new IOException("Invalid instance name: " + instanceName);
    }

    /**
     * Returns the value of the first cookie named adminReferer, or null when there are no cookies
     * or none match.
     */
    public String getAdminReferer(javax.servlet.http.HttpServletRequest httpservletrequest) {
        Cookie cookie;
        javax.servlet.http.Cookie acookie[] = httpservletrequest.getCookies();
        if(acookie == null)
            return null;
        for(int i = 0; i < acookie.length; i++) {
            cookie = acookie[i];
            if(cookie.getName().equals("adminReferer"))
                return cookie.getValue();
        }
        return null;
    }

    /**
     * Error target precedence: the subclass's returnErrorString() comes first, then the
     * adminReferer cookie, then enableCookies.jsp.
     */
    public String returnErrorString(javax.servlet.http.HttpServletRequest httpservletrequest) {
        String target = returnErrorString();
        if(target == null) {
            String referer = getAdminReferer(httpservletrequest);
            if(referer != null)
                return referer;
            else
                return "enableCookies.jsp";
        } else {
            return target;
        }
    }

    /**
     * Subclasses override this to fix their error page; the default null defers to the cookie
     * lookup.
     */
    public String returnErrorString() {
        return null;
    }

    /**
     * An absolute name is returned as its absolute path. A relative name is resolved under the
     * instance's config directory, and that prefix is cut off again. Example: root "/r", instance
     * "i" and "obj.conf" give "/r/i/conf_bk/obj.conf", which becomes "obj.conf". The trimmed
     * result then goes through SlashUtil.de_slashes.
     */
    public String getFileName(String installRoot, String instanceName, String fileName) {
        File file = new File(fileName);
        String path = null;
        if(file.isAbsolute()) {
            path = file.getAbsolutePath();
        } else {
            String instDir = null;
            if(instanceName.equals("proxy-admserv"))
                instDir = installRoot + File.separator + instanceName + File.separator + "config" + File.separator;
            else
                instDir = installRoot + File.separator + instanceName + File.separator + "conf_bk" + File.separator;
            File configFile = new File(instDir + fileName);
            String instDirPath = configFile.getAbsolutePath();
            path = instDirPath.substring(instDir.length(), instDirPath.length());
        }
        return SlashUtil.de_slashes(path.trim());
    }
}
