/*
 * Reads and writes the admin server's configuration files and localized message text, with all
 * state held in static fields shared by every caller. Parsed server XML is cached per file path
 * together with the file time seen at parse, and is re-parsed only when the file on disk is newer.
 * Document roots read from object configuration files are cached per file with no time check.
 * Message text comes either from a resource bundle or from a properties file under the server
 * root, and each is loaded once on first use.
 */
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
    /**
     * Maps each config file path to its parsed XmlNode; created lazily by getInstance.
     */
    private static Hashtable xHash = null;
    /**
     * Maps the same paths to the file time recorded at parse or by setTime; getInstance compares
     * against it to decide whether to re-parse.
     */
    private static Hashtable xTime = new Hashtable();
    /**
     * Maps an object configuration file path to the document root found in it; entries are never
     * refreshed.
     */
    private static Hashtable objDocroot = null;
    private static String messages =
            "com.sun.web.admin.beans.messages";
    private static ResourceBundle adminResource_;


    private AdminConfig() {}

/**************************** Public Methods **********************************/

    public static String getProp(String key) {
        // The null literal binds to the Object[] overload, the more specific one, so the bundle
        // text is returned without formatting.
        return getProp(key, null);
    }

    public static String getProp(String key, Object arg) {
        // Wraps the single argument so it fills placeholder {0}.
        return getProp(key, new Object[] { arg });
    }

    public static String getProp(String key, Object arg1, Object arg2) {
        return getProp(key, new Object[] { arg1, arg2 });
    }

    public static String getProp(String key, Object args[]) {
        if (adminResource_ == null)
            adminResource_ = ResourceBundle.getBundle(messages);
        String text = adminResource_.getString(key);
        // With no arguments the text is returned as is, so a literal brace in it is not processed
        // by MessageFormat.
        if (args == null)
            return text;
        else
            return new MessageFormat(text).format(args);
    }

    public static String getMessage(String serverRoot, String key)
    {
        try {
            if (prop == null) {
                prop = new Properties();
                String messagesPath = serverRoot + "/bin/https/httpadmin/html/" + "messages.properties";
                FileInputStream fileinputstream = new FileInputStream(messagesPath);
                prop.load(fileinputstream);
            }
        }catch(Throwable tt) {
            return "Error in loading message file";
        }

        return prop.getProperty(key);
    }

    public static String getMessage(String serverRoot, String key, String detail)
    {
        try {
            String message = getMessage(serverRoot, key);
            // Joins the two parts with a space; if either part is missing the other is returned
            // alone, and if both are missing a fixed text is returned.
            if (message != null && detail != null)
                return message + " " + detail;
            if (message == null && detail != null)
                return detail;
            if (message != null && detail == null)
                return message;
            if (message == null && detail == null)
                return "Error occurred ";
            else
                return message;
        } catch (Exception exception) {
            return exception.getMessage();
        }
    }

    public static XmlNode getInstance(String serverRoot, String instanceName) throws Exception {
        // Delegates with fileName "server.xml" in the second position, matching the three-argument
        // overload's order.
        return getInstance(serverRoot, "server.xml", instanceName);
    }


    public static XmlNode getInstance(String serverRoot, String instanceName,
            String fileName, String certDB, String dbPwd) throws Exception {
        String path = null;
        // The admin server's own files live in its config directory; every other instance is read
        // from its conf_bk directory.
        if (instanceName.equals("https-admserv")) {
          path = serverRoot + "//" + instanceName + "//config//" + fileName;
        } else {
          path = serverRoot + "//" + instanceName + "//conf_bk//" + fileName;
        }
        long cachedTime = 0;
        XmlNode xnode;
        if (xHash == null)
          xHash = new Hashtable();
        xnode = (XmlNode)xHash.get(path);
        Long lTime = ((Long)xTime.get(path));

        if (lTime == null) {
            cachedTime = 0;
        } else {
            cachedTime = lTime.longValue();
        }
        // A new XmlConfig is built on every call just to read the file time; it is local to the
        // call, so concurrent callers each keep their own instance.
        XmlConfig xConfig = new XmlConfig(path, certDB, dbPwd);
        long lastModified = xConfig.getLastModified();
        // Re-parses when nothing is cached or the file is newer, e.g. cached time 1000 and
        // lastModified 1500 re-parses, while 1000 and 1000 returns the cached node.
        if ((xnode == null) || (lastModified > cachedTime)) {
            xnode = xConfig.parseConfig();
            xHash.put(path, xnode);
            xTime.put(path, new Long(lastModified));
        }
        return xnode;
    }

    public static XmlNode getInstance(String serverRoot, String fileName,
            String instanceName) throws Exception {
        return getInstance(serverRoot, fileName, instanceName, true);
    }


    public static XmlNode getInstance(String serverRoot, String fileName,
            String instanceName, boolean validate) throws Exception {
        String path = null;
        if (instanceName.equals("https-admserv")) {
          path = serverRoot + "//" + instanceName + "//config//" + fileName;
        } else {
          path = serverRoot + "//" + instanceName + "//conf_bk//" + fileName;
        }
        long cachedTime = 0;
        XmlNode xnode;
        if (xHash == null)
          xHash = new Hashtable();
        xnode = (XmlNode)xHash.get(path);
        Long lTime = ((Long)xTime.get(path));

        if (lTime == null) {
            cachedTime = 0;
        } else {
            cachedTime = lTime.longValue();
        }

        XmlConfig xConfig = new XmlConfig(path);
        long lastModified = xConfig.getLastModified();
        // Validation is applied only when parsing, so a node already cached is returned as is,
        // whatever validate is passed.
        if ((xnode == null) || (lastModified > cachedTime)) {
            xConfig.setValidation(validate);
            xnode = xConfig.parseConfig();
            xHash.put(path, xnode);
            xTime.put(path, new Long(lastModified));
        }
        return xnode;
    }

   public static long getXmlLastModified(String serverRoot, String fileName,
            String instanceName) {
        String path = null;

        if (instanceName.equals("https-admserv")) {
          path = serverRoot + "//" + instanceName + "//config//" + fileName;
        } else {
          path = serverRoot + "//" + instanceName + "//conf_bk//" + fileName;
        }
	// Uses the same path rule as getInstance, so callers can compare this with the cached time.
	return (new File(path)).lastModified();

    }


    public static XmlNode getRoot() {
        return null;
    }

    public synchronized void setRoot(XmlNode xnode) {
    }

    /**
     * Records the file's current time, so a following getInstance treats the cached node as
     * current for a file written in place, for example by writeXmlToFile.
     */
    public static synchronized void setTime(String path) {
        File file = new File(path);
        xTime.put(path, new Long(file.lastModified()));
    }


    public static String getDocroot(String serverRoot, String className,
            String instanceName) throws IOException, Exception {
        String objFilePath = null;

        if (objDocroot == null)
            objDocroot = new Hashtable();
        // The object configuration file name comes from the virtual server class, so VSClass must
        // initialize before the path can be built.
        VSClass vsclass = new VSClass();
        vsclass.init(serverRoot, instanceName, className);
        objFilePath = serverRoot + "//" + instanceName + "//conf_bk//" + vsclass.getObjConf();
        String docroot = (String)objDocroot.get(objFilePath);
        if (docroot == null) {
            // Default kept when no line mentions document-root, or that line has no root= entry.
            docroot = "$id/docs";
            BufferedReader bufferedreader = new BufferedReader(new FileReader(objFilePath));
            // Only the first line containing document-root is examined; the loop breaks after it
            // whether or not a root was found.
            for (String line = bufferedreader.readLine(); line != null;) {
                int ii = line.length();
                int jj = line.indexOf("document-root");
                if (jj != -1) {
                    // Skips the 13 characters of "document-root". For the line fn="document-root"
                    // root="/var/docs" the remainder after root= is "/var/docs", and dropping the
                    // first quote and last character gives /var/docs.
                    line = line.substring(jj + 13, ii);
                    ii = line.length();
                    jj = line.indexOf("root=");
                    if (jj != -1) {
                        docroot = line.substring(jj + 5, ii);
                        ii = docroot.length();
                        jj = docroot.indexOf("\"");
                        if (jj != -1)
                            docroot = docroot.substring(jj + 1, ii - 1);
                    }
                    break;
                }
                line = bufferedreader.readLine();
            }

            objDocroot.put(objFilePath, docroot);
        }
        return docroot;
    }

    public static final void createObjectFile(String sourcePath, String targetPath)
        throws IOException {
        int i = 0;
        FileInputStream fileinputstream = null;
        fileinputstream = new FileInputStream(sourcePath);
        FileOutputStream outputstream = new FileOutputStream(targetPath);
        byte abyte0[] = new byte[fileinputstream.available()];
        // Copies in chunks sized by what the stream reports as available, stopping when it reports
        // zero.
        while ((i = fileinputstream.available()) > 0) {
            byte abyte1[] = new byte[i];
            fileinputstream.read(abyte1, 0, i);
            outputstream.write(abyte1, 0, i);
        }

        fileinputstream.close();
        outputstream.close();
    }

     public static final synchronized void createFile(String path)
        throws Exception {
        File file = new File(path);
        // An index of zero means the separator is the first character, so there is no parent
        // directory to create.
        int i = file.getCanonicalPath().lastIndexOf(File.separator);
        if (i > 0) {
          String parentPath = file.getCanonicalPath().substring(0, i);
          if (parentPath != null) {
            File parentDir = new File(parentPath);
            if (!parentDir.exists())
              parentDir.mkdirs();
          }
        }
        // Leaves an existing file unchanged and returns false in that case.
        file.createNewFile();
    }



     public static synchronized void writeXmlToFile(XmlNode xnode,
             String serverRoot, String filePath)
         throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath);
        OutputStreamWriter ow= new OutputStreamWriter(fos , "UTF-8");
        PrintWriter pw= new PrintWriter(new BufferedWriter(ow));

        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println();
        pw.println("<!--");
        pw.println("   Copyright (c) 2003 Example Corp.  All rights reserved.");
        pw.println("   Use is subject to license terms.");
        pw.println("-->");
        String docPath = SlashUtil.de_slashes(serverRoot);
        if (!docPath.startsWith("/"))
            docPath = "/" + docPath;
        pw.println("<!DOCTYPE SERVER PUBLIC \"-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN\" \"file://" + docPath + "/bin/https/dtds/sun-web-server_6_1.dtd\">");

        // The node tree is written after the fixed header, starting at indent level zero.
        xnode.writexml( pw, 0);

        pw.close();
        fos.close();
    }

    public static XmlIdValidator getIdValidator(String instanceDir, String serverId) throws ServletException
    {
        String configFilePath;

        // Always reads server.xml from the instance's conf_bk directory, unlike getInstance, which
        // uses config for the admin server.
        configFilePath = instanceDir + "/" + serverId + "/conf_bk/server.xml";

        XmlIdValidator ret = null;
        try {
            ret = new XmlIdValidator(configFilePath);
        }catch(ConfigException ce) {
            // Converts the configuration error into a ServletException carrying its text, so
            // servlet callers need only handle that type.
            throw new ServletException(ce.toString());
        }

        return ret;
    }
}
