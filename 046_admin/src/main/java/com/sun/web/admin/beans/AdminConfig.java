package com.sun.web.admin.beans;

import com.meltatra.ias.config.ConfigException;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlIdValidator;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

public class AdminConfig {

/**************************** Data Members ***********************************/

    private static Properties prop = null;
    private static Hashtable xHash = null;
    private static Hashtable xTime = new Hashtable();
    private static Hashtable objDocroot = null;
    private static String messages =
            "com.sun.web.admin.beans.messages";
    private static ResourceBundle adminResource_;


    private AdminConfig() {}

/**************************** Public Methods **********************************/

    public static String getProp(String s) {
        return getProp(s, null);
    }

    public static String getProp(String s, Object obj) {
        return getProp(s, new Object[] { obj });
    }

    public static String getProp(String s, Object obj, Object obj1) {
        return getProp(s, new Object[] { obj, obj1 });
    }

    public static String getProp(String s, Object aobj[]) {
        // The bundle is loaded lazily on first use and kept for the life of the class; a missing
        // key throws MissingResourceException.
        if (adminResource_ == null)
            adminResource_ = ResourceBundle.getBundle(messages);
        String s1 = adminResource_.getString(s);
        // With arguments the text is a MessageFormat pattern, so a literal single quote in it must
        // be doubled.
        if (aobj == null)
            return s1;
        else
            return new MessageFormat(s1).format(aobj);
    }

    public static String getMessage(String s, String s1)
    {
        try {
            // The properties file is loaded once; if loading fails, prop stays an empty
            // Properties, so later calls return null rather than the error text.
            if (prop == null) {
                prop = new Properties();
                String s2 = s + "/bin/https/httpadmin/html/" + "messages.properties";
                FileInputStream fileinputstream = new FileInputStream(s2);
                prop.load(fileinputstream);
            }
        }catch(Throwable tt) {
            return "Error in loading message file";
        }

        return prop.getProperty(s1);
    }

    public static String getMessage(String s, String s1, String s2)
    {
        StringBuffer stringbuffer = null;

        try {
            String s3 = getMessage(s, s1);
            if (s3 != null && s2 != null)
                return s3 + " " + s2;
            if (s3 == null && s2 != null)
                return s2;
            // Joins the looked-up message and the extra detail with a space, falling back to
            // whichever one is non-null.
            if (s3 != null && s2 == null)
                return s3;
            if (s3 == null && s2 == null)
                return "Error occurred ";
            else
                return s3;
        } catch (Exception exception) {
            return exception.getMessage();
        }
    }

    public static XmlNode getInstance(String s, String s1) throws Exception {
        return getInstance(s, "server.xml", s1);
    }


    public static XmlNode getInstance(String s, String s1,
            String s2, String certDB, String dbPwd) throws Exception {
        String s3 = "";
        String s4 = null;
        // Only the admin server reads from its live "config" directory; every other instance is
        // read from its "conf_bk" copy.
        if (s1.equals("https-admserv")) {
          s4 = s + "//" + s1 + "//config//" + s2;
        } else {
          s4 = s + "//" + s1 + "//conf_bk//" + s2;
        }
        long l = 0;
        XmlNode xnode;
        if (xHash == null)
          xHash = new Hashtable();
        xnode = (XmlNode)xHash.get(s4);
        Long lTime = ((Long)xTime.get(s4));

        if (lTime == null) {
            l = 0;
        } else {
            l = lTime.longValue();
        }
        // A new XmlConfig is built on every call just to read the file time; it is local to the
        // call, so concurrent callers each keep their own instance.
        XmlConfig xConfig = new XmlConfig(s4, certDB, dbPwd);
        long l2 = xConfig.getLastModified();
        // Reparses only when the file is newer than the recorded time; a cached node is returned
        // as-is otherwise, so callers share and may mutate the same cached tree.
        if ((xnode == null) || (l2 > l)) {
            xnode = xConfig.parseConfig();
            xHash.put(s4, xnode);
            xTime.put(s4, new Long(l2));
        }
        return xnode;
    }

    public static XmlNode getInstance(String s, String s1,
            String s2) throws Exception {
        return getInstance(s, s1, s2, true);
    }


    public static XmlNode getInstance(String s, String s1,
            String s2, boolean validate) throws Exception {
        String s3 = "";
        String s4 = null;
        // Here the instance name is the third argument and the file name the second, the reverse
        // of the five-argument overload.
        if (s2.equals("https-admserv")) {
          s4 = s + "//" + s2 + "//config//" + s1;
        } else {
          s4 = s + "//" + s2 + "//conf_bk//" + s1;
        }
        long l = 0;
        XmlNode xnode;
        if (xHash == null)
          xHash = new Hashtable();
        xnode = (XmlNode)xHash.get(s4);
        Long lTime = ((Long)xTime.get(s4));

        if (lTime == null) {
            l = 0;
        } else {
            l = lTime.longValue();
        }

        XmlConfig xConfig = new XmlConfig(s4);
        long l2 = xConfig.getLastModified();
        if ((xnode == null) || (l2 > l)) {
            // Validation applies only when a reparse happens; a cached node is returned whatever
            // validate is passed.
            xConfig.setValidation(validate);
            xnode = xConfig.parseConfig();
            xHash.put(s4, xnode);
            xTime.put(s4, new Long(l2));
        }
        return xnode;
    }

   public static long getXmlLastModified(String s, String s1,
            String s2) {
        String s3 = "";
        String s4 = null;

        if (s2.equals("https-admserv")) {
          s4 = s + "//" + s2 + "//config//" + s1;
        } else {
          s4 = s + "//" + s2 + "//conf_bk//" + s1;
        }
	return (new File(s4)).lastModified();

    }


    public static XmlNode getRoot() {
        return null;
    }

    public synchronized void setRoot(XmlNode xnode) {
    }

    /**
     * Records the current file time under the path, so a later getInstance with that exact path
     * string treats the file as unchanged and keeps its cached node.
     */
    public static synchronized void setTime(String s) {
        File file = new File(s);
        Long long1 = new Long(file.lastModified());
        xTime.put(s, long1);
    }


    public static String getDocroot(String s, String s1,
            String s2) throws IOException, Exception {
        String s3 = null;
        int i = 0;

        if (objDocroot == null)
            objDocroot = new Hashtable();
        VSClass vsclass = new VSClass();
        vsclass.init(s, s2, s1);
        s3 = s + "//" + s2 + "//conf_bk//" + vsclass.getObjConf();
        String docroot = (String)objDocroot.get(s3);
        if (docroot == null) {
            // Default used when the object file has no "document-root" line; it is cached like a
            // parsed value, so later edits to the file are not seen for the same path.
            docroot = "$id/docs";
            BufferedReader bufferedreader = new BufferedReader(new FileReader(s3));
            // The loop stops at the first line containing "document-root"; the value starts after
            // "root=" and, when quoted, runs from just after the first quote to one character
            // before the end of the line, so a trailing quote is dropped only when it is the last
            // character.
            for (String s4 = bufferedreader.readLine(); s4 != null;) {
                int ii = s4.length();
                int jj = s4.indexOf("document-root");
                if (jj != -1) {
                    // 13 is the length of "document-root", so the search for "root=" starts after
                    // the keyword itself.
                    s4 = s4.substring(jj + 13, ii);
                    ii = s4.length();
                    jj = s4.indexOf("root=");
                    if (jj != -1) {
                        docroot = s4.substring(jj + 5, ii);
                        ii = docroot.length();
                        jj = docroot.indexOf("\"");
                        if (jj != -1)
                            docroot = docroot.substring(jj + 1, ii - 1);
                    }
                    break;
                }
                s4 = bufferedreader.readLine();
            }

            objDocroot.put(s3, docroot);
        }
        return docroot;
    }

    public static final void createObjectFile(String s, String s1)
        throws IOException {
        int i = 0;
        int j = 0;
        FileInputStream fileinputstream = null;
        Object obj = null;
        fileinputstream = new FileInputStream(s);
        FileOutputStream outputstream = new FileOutputStream(s1);
        byte abyte0[] = new byte[fileinputstream.available()];
        // available() drives the copy; each pass copies what the stream reports as readable
        // without blocking, and the byte count read is not checked.
        while ((i = fileinputstream.available()) > 0) {
            byte abyte1[] = new byte[i];
            fileinputstream.read(abyte1, 0, i);
            outputstream.write(abyte1, 0, i);
            j += i;
        }

        fileinputstream.close();
        outputstream.close();
    }

     public static final synchronized void createFile(String s)
        throws Exception {
        File file = new File(s);
        // Creates missing parent directories first so createNewFile does not fail for a new path;
        // an existing file is left as it is.
        int i = file.getCanonicalPath().lastIndexOf(File.separator);
        if (i > 0) {
          String s1 = file.getCanonicalPath().substring(0, i);
          if (s1 != null) {
            File file1 = new File(s1);
            if (!file1.exists())
              file1.mkdirs();
          }
        }
        file.createNewFile();
    }



     public static synchronized void writeXmlToFile(XmlNode xnode,
             String s, String s1)
         throws IOException {
        FileOutputStream fos = new FileOutputStream(s1);
        OutputStreamWriter ow= new OutputStreamWriter(fos , "UTF-8");
        PrintWriter pw= new PrintWriter(new BufferedWriter(ow));

        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println();
        pw.println("<!--");
        pw.println("   Copyright (c) 2003 Example Corp.  All rights reserved.");
        pw.println("   Use is subject to license terms.");
        pw.println("-->");
        // Builds an absolute path for the DOCTYPE file URL, adding a leading slash when the
        // de-slashed root lacks one.
        String docPath = SlashUtil.de_slashes(s);
        if (!docPath.startsWith("/"))
            docPath = "/" + docPath;
        pw.println("<!DOCTYPE SERVER PUBLIC \"-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN\" \"file://" + docPath + "/bin/https/dtds/sun-web-server_6_1.dtd\">");

        xnode.writexml( pw, 0);

        // Closing the PrintWriter flushes the buffered UTF-8 writer to the stream before the
        // stream itself is closed.
        pw.close();
        fos.close();
    }

    public static XmlIdValidator getIdValidator(String instanceDir, String serverId) throws ServletException
    {
        String configFilePath;

        // Always validates against the backup copy under conf_bk, never the live config.
        configFilePath = instanceDir + "/" + serverId + "/conf_bk/server.xml";

        XmlIdValidator ret = null;
        try {
            ret = new XmlIdValidator(configFilePath);
        }catch(ConfigException ce) {
            throw new ServletException(ce.toString());
        }

        return ret;
    }
}
