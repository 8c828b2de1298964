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

/**
 * AdminServlet is a base class for the Servlets of the Web Server
 * Administration UI.
 *
 * It implements doGet & doPost, which set up the encoding and the
 * session, and then hand the request to getExecute & postExecute,
 * which are implemented in the extended classes.
 */
public abstract class AdminServlet extends HttpServlet {

    PrintWriter out;
    public String sRoot = null;
    /**
     * Initialize the following servlet variables:
     * sRoot - installation root directory, taken from the system
     * property com.sun.web.installRoot
     */
    public void init(ServletConfig config) throws ServletException {
        config.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
        super.init(config);
    }

    /**
     * doGet method stores the request query in the session and then calls
     * getExecute implemented in the extended class.
     */
    public final void doGet (HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        String query = null;

         /* setting the requests encoding to UTF-8 */
         req.setCharacterEncoding("UTF-8"); 
         res.setContentType("text/html;charset=UTF-8");

         HttpSession session = req.getSession(false);
         if (session == null) {
             /* Create the session */
             session = req.getSession(true);
         } else {
             /* If the session is not null then just store the request query 
              * in current session.
              */
              query = req.getQueryString();
              if (query != null) {
                  session.putValue("query", query);
              } else {
                  session.putValue("query", "");
              }
         }

         /* Call the abstract method getExecute. */
         synchronized(this) {
             out = res.getWriter();
             getExecute(session, req, res);
         }
    }

    /**
     * doPost method stores the request query in the session, checks that
     * the server.xml was not modified since it was read, and then calls
     * postExecute implemented in the extended class.
     * On error a JavaScript alert is sent back to the client.
     */
    public final void doPost (HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        String query = null;

        /* setting the requests encoding to UTF-8 */
        req.setCharacterEncoding("UTF-8");
        res.setContentType("text/html;charset=UTF-8");
        
        /*
         * Begin checking the session value
         */
         HttpSession session = req.getSession(false);
         if (session == null) {
             /* Create the session */
             session = req.getSession(true);
         } else {
             /* If the session is not null then just store the request query 
              * in current session.
              */
              query = req.getQueryString();
              if (query != null) {
                  session.putValue("query", query);
              } else {
                  session.putValue("query", "");
              }
         }

         /*
          * The actually code, as opposed to the session value checking,
          * begins here.
          */
         synchronized(this) {
            /* Get the client's PrintWriter */
            out = res.getWriter();
            try {
                /*
                 * Before calling the extended class to handle the request,
                 * check to make sure the server.xml being modified is 
                 * the same as the one being read into the GUI!!
                 * The presence of LAST_MODIFIED_TIME field in the form
                 * check this.
                 */
                String instanceName = req.getParameter("INSTANCE_NAME");
                String objectFile = getObjectFile(instanceName);
                checkModifiedTime(objectFile, sRoot, req);

                /* Call the abstract method postExecute. */
                postExecute(session, req, res);
            } catch (IOException e) {
                returnError(e.getMessage(), returnErrorString(req));
            }
        }
    }

    /**
     * Read the saved refferer url for this admin servlet.
     */
    public String returnErrorString(HttpServletRequest request) {
        String url = returnErrorString();
        if (returnErrorString() == null) {
            String possible = getAdminReferer(request);
            if (possible != null) {
                return possible;
            } else {
                return "enableCookies.jsp";
            }
        }
        return url;
    }

    /**
     * The page an error sends the user back to; null unless an extended class names one.
     */
    public String returnErrorString() {
        return null;
    }

    /**
     * Abstract methods which must be implemented in child classes.
     */
    protected abstract void postExecute(HttpSession session, 
                                        HttpServletRequest req,
                                        HttpServletResponse response) 
                                        throws ServletException, IOException;
    protected abstract void getExecute(HttpSession session, 
                                       HttpServletRequest req,
                                       HttpServletResponse response) 
                                       throws ServletException, IOException;

    /**
     * Print a JavaScript alert with the error message and, if given,
     * send the user to the error URL.
     */
    public final void returnError (String msg, String errorURL) {

        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + HtmlUtil.jsEscape(msg) + "');");
        /* if URL given, redirect it back */
        if (errorURL != null) {
            out.println(" window.location='" + errorURL + "'");
        }
        out.println("</script>");
    }

    public final void returnSuccess ( String msg, String successURL ) {
        msg += "\nClick on Apply for the changes to take effect.";
        msg = HtmlUtil.jsEscape(msg);
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + msg + "');");
        if (successURL != null) {
            out.println(" window.location='" + successURL + "'");
        }
        out.println("</script>");
    }

    public final void returnSuccess ( String msg, String successURL, 
                                      boolean needApply ) {
        if (needApply) {
            msg += "\nClick on Apply for the changes to take effect.";
        } 
        msg = HtmlUtil.jsEscape(msg);
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + msg + "');");
        if (successURL != null) {
            out.println(" window.location='" + successURL + "'");
        }
        out.println("</script>");
    }

    public final void writeToXmlFile(XmlNode root, HttpServletRequest req)
           throws IOException {
        String instanceName = req.getParameter("INSTANCE_NAME");
        String objectFile = getObjectFile(instanceName);

        try {
            AdminConfig.writeXmlToFile( root, sRoot, objectFile );
        } catch (Throwable e) {
            throw new IOException(e.toString());
        }
    }

    /*
     * Builds the path of the server.xml of the given instance and makes
     * sure it lies inside the installation root.
     */
    private String getObjectFile(String instanceName) throws IOException {
        String objectFile;
        if(instanceName.equals("https-admserv")) {
          objectFile = sRoot + "//" + instanceName + "//config//" 
                       + "server.xml";
        } else {
          objectFile = sRoot + "//" + instanceName + "//conf_bk//" 
                       + "server.xml";
        }
        String base = new File(sRoot + "//").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(objectFile).getCanonicalPath();
        if (!target.startsWith(base)) {
            throw new IOException("Invalid instance name");
        }
        return objectFile;
    }

    public String getDefaultAcl(XmlNode root) {
	String acl = "";
        Iterator children = root.iterate();
        while (children.hasNext()) {
	   XmlNode curr = (XmlNode) children.next();
	   if (curr.getName().equals("ACLFILE")) {
	      acl = curr.getString("id", "");
	      break;
	   }
	}
	return acl;
    }

    public String getDefaultMime(XmlNode root) {
	String mime = "";
        Iterator children = root.iterate();
        while (children.hasNext()) {
	   XmlNode curr = (XmlNode) children.next();
	   if (curr.getName().equals("MIME")) {
	      mime = curr.getString("id", "");
	      break;
	   }
	}
	return mime;
    }

    public void sendFooter( String tutorialTopic) {
        out.println("<center><br><table border=0 width=100%%>");
        out.println("<tr><td width=33%% align=center>");
        out.println("<input type=submit value=\"   OK   \" TITLE=\"OK\"></td>" );
        out.println("<td width=34%% align=center>");
        out.println("<input type=reset value=\" Reset \" TITLE=\"Reset\"></td>");
        out.print("<td width=33% align=center><input type=button value=\"");
        out.print("  Help  \" TITLE=\"Get help in new window\"");
        out.print(" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  ");
        out.print("top.helpwin.infotopic.location=");
        out.print("'/https-admserv/admin/tutor?!" + tutorialTopic);
        out.print("';} else {  window.open(\'" +
                  "/https-admserv/admin/tutor?" + tutorialTopic);
        out.println("\', \'infowin_https\', " + "" +
                    "'resizable=1,width=500,height=500');}\"></td>");
        out.println("</tr> </table>");
    }

    public void createObjectFile ( String tmpObjectFile, 
                                   String objectFile )
                   throws IOException {
        int BYTES_READ = 0;
        int offset = 0;
        FileInputStream fistr = null;
        FileOutputStream fostr = null;
        try {
            fistr = new FileInputStream(tmpObjectFile);
            fostr = new FileOutputStream(objectFile);
            byte buffer[] = new byte[fistr.available()];
            while ((BYTES_READ = fistr.available()) > 0) {
                byte buffer1[] = new byte[BYTES_READ];
                fistr.read(buffer1, offset, BYTES_READ);
                fostr.write(buffer1, offset, BYTES_READ);
                offset = offset + BYTES_READ;
            }
            fistr.close();
            fostr.close();
        } catch (Throwable e ) {
            /* If permission is denined to read from the original or 
	     * tmp ObjectFiles
             */
            throw new IOException(e.toString()) ;
        }
    }

   /*
    * Cheks to see if the modification time in the form defined upon the 
    * most recent read of the XmlNode matches that of the object file.
    */
    public static void checkModifiedTime(String filename, 
                                         String sRoot,
                                         HttpServletRequest req) 
                                         throws IOException {
        String inFormTimeStr;
        long inFormTime, fileTime;
        try {
            /* The time saved in the HTML form, updated in the most recent
             * read of the XmlNode
             */
            inFormTimeStr = req.getParameter("LAST_MODIFIED_TIME");
            /* if missing, don't fail */
            if (inFormTimeStr == null) {
                return;
            }
            inFormTime = Long.parseLong(inFormTimeStr.toString());

            /* The actual modification time of the file, to be compared */
            File file = new File(filename);
            fileTime = file.lastModified();

            if (fileTime != inFormTime) {
              throw new IOException(AdminConfig.getMessage(sRoot,
                                        "ErrorAdminServlet1"));
            }
        } catch (NumberFormatException e) {
            throw new IOException(AdminConfig.getMessage(sRoot,
                                      "ErrorAdminServlet2"));
        }
    }

    public String getAdminReferer(HttpServletRequest req) {
        Cookie cookie[] = req.getCookies();
        /* no cookies sent with the request */
        if (cookie == null) {
            return null;
        }
        for (int i=0; i< cookie.length; i++) {
            Cookie temp = cookie[i];
            if (temp.getName().equals("adminReferer")) {
                return temp.getValue();
            }
        }
        return null;
    }
    
    public String getFileName(String sRoot, String instance, String fileName) {
        File fTmp = new File(fileName);
        String fullPath = null;
        String serverRoot = null;

        if (fTmp.isAbsolute()) {
            /* Absolute */
            fullPath = fTmp.getAbsolutePath();
            
        } else {
            /* need to build path into instances config dir */
            if(instance.equals("https-admserv")) {
              serverRoot = sRoot + File.separator + instance + File.separator
                           + "config" + File.separator;
            } else {
              serverRoot = sRoot + File.separator + instance + File.separator
                           + "conf_bk" + File.separator;
            }
            /* then build absolute path into it */
            fTmp = new File(serverRoot+fileName);
            fullPath = fTmp.getAbsolutePath();
            /* then cut off the part that is the Server Root */
            fullPath = fullPath.substring(serverRoot.length(),
                                          fullPath.length());
        }
        return SlashUtil.de_slashes(fullPath.trim());
    }
}
