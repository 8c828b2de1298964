/*
 * Builds the skeleton of a new web application on disk. create first checks that the base
 * directory is writable and fills replace_map with the application's values. It then makes the
 * directory tree under basedir/context and writes build.xml, app.xml, web.xml and an optional
 * index.jsp from templates, plus two generated properties files. Template copies go through
 * TemplateRewriter with this object passed as the TemplateCallback, so substitute answers lookups
 * from the shared replace_map, which must be filled before any copy starts. Any file or directory
 * that already exists is left as it is, so a rerun only adds what is absent.
 */
package com.sun.web.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class generates files for a new web application.
 *
 */
public class WebappCreate implements TemplateCallback
{
    /**
     * Platform separator, so every path built here takes the local form: "html" + FS + "en" is
     * html/en on Unix and html\en on Windows.
     */
    private static final String FS = File.separator;
    private static final String WEB_INF_SUBDIR = "WEB-INF";
    private static final String HTML_EN_SUBDIR = "html" + FS + "en";
    private static final String LIB_SUBDIR = "lib";
    private static final String IMAGES_SUBDIR = "images";
    private static final String JSP_SUBDIR = "jsp";
    private static final String JS_SUBDIR = "js";
    private static final String CLASSES_SUBDIR = "classes";
    private static final String RESOURCES_SUBDIR = "resources";
    /**
     * Keys stored in replace_map and handed back by substitute; a lookup for any other key yields
     * null.
     */
    private static final String REPLACE_NAME = "REPLACE_NAME";
    private static final String REPLACE_NAMEKEY = "REPLACE_NAMEKEY";
    private static final String REPLACE_PACKAGE = "REPLACE_PACKAGE";
    private static final String REPLACE_CONTEXT = "REPLACE_CONTEXT";
    private static final String REPLACE_VERSION = "REPLACE_VERSION";
    private static final String REPLACE_CATEGORY = "REPLACE_CATEGORY";

    // property names written to build.properties
    private static final String PROP_CONSOLE_CONF = "console.conf";
    /**
     * Written as "true" or "false" from the bJato and bFaces arguments of create.
     */
    private static final String PROP_JATO_FLAG = "jato.flag";
    private static final String PROP_FACES_FLAG = "faces.flag";

    // template file names
    private static final String APP_XML_TEMPLATE = "app_xml.tpl";
    private static final String JATO_APP_XML_TEMPLATE = "jato_app_xml.tpl";
    private static final String ALL_WEB_XML_TEMPLATE = "all_web_xml.tpl";
    private static final String JATO_WEB_XML_TEMPLATE = "jato_web_xml.tpl";
    private static final String FACES_WEB_XML_TEMPLATE = "faces_web_xml.tpl";
    private static final String BUILD_XML_TEMPLATE = "build_xml.tpl";
    private static final String INDEX_JSP_TEMPLATE = "faces_index_jsp.tpl";

    // generated file names
    private static final String RESOURCES_FILENAME = "Resources.properties";
    private static final String BUILD_FILENAME = "build.properties";
    private static final String INDEX_JSP_FILENAME = "index.jsp";

    // some versioning defaults
    private static final String DFLT_VERSION = "1.0";
    private static final String DFLT_CATEGORY = "Other";

    // default console configuration directories for different OS's
    private static final String DFLT_UNIX_CONF =
                                "/etc/opt/webconsole/console";
    /**
     * getDefaultConsoleConf chooses one of these from the os.name system property, and the choice
     * is written as console.conf in build.properties.
     */
    private static final String DFLT_SOLARIS_CONF =
                                "/etc/webconsole/console";
    private static final String DFLT_WINDOWS_CONF =
                                "c:/sun/webconsole/console/etc";

    // local variables
    private String consoledir = null;
    private WebUtilLogger logger = null;
    /**
     * Filled by create and read by substitute during template copies. Values from one create call
     * stay until the next call replaces all six keys, and substitute returns null for every key
     * before the first call.
     */
    private HashMap replace_map = null;

    /**
     * Constructor.
     *
     * @param   consoleDir  path to the console directory under which the
     *                      templates are found.
     * @param    logger     WebUtilLogger to which messages should be logged
     *                      (may be <i>null</i>)
     * @throws WebUtilException
     */
    public WebappCreate(String consoleDir, WebUtilLogger logger)
    throws WebUtilException
    {
        this.consoledir = consoleDir;
        this.logger = logger;
        this.replace_map = new HashMap(10);
    }

    /**
     * Creates the directory structure and template files for a new web app.
     *
     * @param   name        name of the application
     * @param   pkg         Java package name for server-side classes
     * @param   context     web application context (relative, without
     *                      leading "/")
     * @param   basedir     base directory under which file tree is to be
     *                      created
     * @param   bJato       <i>true</i> if Jato should be included
     * @param   bFaces      <i>true</i> if JavaServer Faces should be included
     * @throws WebUtilException
     */
    public void create(String name,
                       String pkg,
                       String context,
                       String basedir,
                       boolean bJato,
                       boolean bFaces)
    throws WebUtilException
    {
        // confirm root directory is a writeable directory
        File bBase = new File(basedir);
        // A missing path and a path naming a regular file both fail here, before any directory or
        // file is made.
        if (!bBase.exists() || !bBase.isDirectory()) {
            throw new WebUtilException("create_err_05", basedir);
        } else if (!bBase.canWrite()) {
            throw new WebUtilException("create_err_07", basedir);
        }

        // set up replacement strings
        String namekey = name.replace(' ', '_');
        // namekey swaps each space for an underscore, so a name of "My App" gives "My_App";
        // namekey is also the single key in Resources.properties.
        replace_map.put(REPLACE_NAME, name);
        replace_map.put(REPLACE_NAMEKEY, namekey);
        replace_map.put(REPLACE_PACKAGE, pkg);
        replace_map.put(REPLACE_CONTEXT, context);
        replace_map.put(REPLACE_VERSION, DFLT_VERSION);
        replace_map.put(REPLACE_CATEGORY, DFLT_CATEGORY);

        // create web application directory and subdirectories
        String top_dir = basedir + FS + context;
        // With basedir "/tmp" and context "myapp" the tree is rooted at /tmp/myapp. WEB-INF is
        // made before its classes and lib subdirectories, though the mkdirs call in
        // createDirectory would also make missing parents.
        createDirectory(top_dir);
        String webinf_dir = top_dir + FS + WEB_INF_SUBDIR;
        createDirectory(webinf_dir);
        String class_dir = webinf_dir + FS + CLASSES_SUBDIR;
        createDirectory(class_dir);

        createDirectory(top_dir + FS + HTML_EN_SUBDIR);
        createDirectory(top_dir + FS + JSP_SUBDIR);
        createDirectory(top_dir + FS + JS_SUBDIR);
        createDirectory(webinf_dir + FS + LIB_SUBDIR);

        // Each dot in the package becomes a separator, so "com.acme.app" gives
        // WEB-INF/classes/com/acme/app, and the resources directory below it holds
        // Resources.properties.
        String src_dir = class_dir + FS + pkg.replace('.', File.separatorChar);
        createDirectory(src_dir);
        createDirectory(src_dir + FS + RESOURCES_SUBDIR);


        // create other files in web application directory
        TemplateRewriter tr = new TemplateRewriter();
        // The template subdirectory constant is appended directly to consoledir, with no separator
        // added here.
        String templates = consoledir + WebUtilConstants.TEMPLATE_SUBDIR;
        String source = "";
        String target = "";

        // copy build.xml
        source = templates + FS + BUILD_XML_TEMPLATE;
        target = top_dir + FS + "build.xml";
        try {
            File fXml = new File(target);
            // A build.xml already in place is kept, and any failure while copying is reported as
            // create_err_09 naming the file and the cause.
            if (!fXml.exists()) {
                tr.copyTemplate(source, target, this);
            }
        } catch (Exception ex) {
            throw new WebUtilException("create_err_09", "build.xml",
                                       ex.getLocalizedMessage());
        }

        // copy app.xml
        String filename = APP_XML_TEMPLATE;
        // Only the Jato flag affects app.xml; bFaces is not consulted here.
        if (bJato) {
            filename = JATO_APP_XML_TEMPLATE;
        }
        source = templates + FS + filename;
        target = webinf_dir + FS + "app.xml";
        try {
            File fXml = new File(target);
            if (!fXml.exists()) {
                tr.copyTemplate(source, target, this);
            }
        } catch (Exception ex) {
            throw new WebUtilException("create_err_09", "app.xml",
                                       ex.getLocalizedMessage());
        }

        // copy web.xml
        if (bJato && bFaces) {
            // Both flags give the combined template and Jato alone gives the Jato one. Every other
            // case, including both flags false, gives the Faces template.
            filename = ALL_WEB_XML_TEMPLATE;
        } else if (bJato) {
            filename = JATO_WEB_XML_TEMPLATE;
        } else {
            filename = FACES_WEB_XML_TEMPLATE;
        }
        source = templates + FS + filename;
        target = webinf_dir + FS + "web.xml";
        try {
            File fXml = new File(target);
            if (!fXml.exists()) {
                tr.copyTemplate(source, target, this);
            }
        } catch (Exception ex) {
            throw new WebUtilException("create_err_09", "web.xml",
                                       ex.getLocalizedMessage());
        }

        // generate Resources.properties
        target = src_dir + FS + RESOURCES_SUBDIR + FS + RESOURCES_FILENAME;
        String title = "Resource properties for the " + name +
                        " application";
        HashMap props = new HashMap(10);
        // The file holds one entry mapping namekey to name, for example My_App=My App.
        props.put(namekey, name);
        createPropertiesFile(target, title, props);

        // copy index.jsp
        if (bFaces) {
            // index.jsp goes into the jsp directory and is produced only when bFaces is true.
            source = templates + FS + INDEX_JSP_TEMPLATE;
            target = top_dir + FS + JSP_SUBDIR + FS + INDEX_JSP_FILENAME;
            try {
                File fXml = new File(target);
                if (!fXml.exists()) {
                    tr.copyTemplate(source, target, this);
                }
            } catch (Exception ex) {
                throw new WebUtilException("create_err_09", "index.jsp",
                                       ex.getLocalizedMessage());
            }
        }

        // generate build.properties
        target = top_dir + FS + BUILD_FILENAME;
        title = "Resource properties for building the " + name +
                        " application";
        props = new HashMap(10);
        // Lines are written in HashMap iteration order, so the order of these three properties in
        // the file is not fixed.
        props.put(PROP_CONSOLE_CONF, this.getDefaultConsoleConf());
        props.put(PROP_JATO_FLAG, (bJato? "true" : "false"));
        props.put(PROP_FACES_FLAG, (bFaces? "true" : "false"));
        createPropertiesFile(target, title, props);

    }

    /**
     *  Implementation of callback interface.
     *
     */
    public String substitute(String key) {
        String value = null;
        if (key != null) {
            // The cast holds because create only ever puts String values into replace_map.
            value = (String)replace_map.get(key);
        }
        return value;
    }

    /**
     * Gets the default Web Console conf location for the platform.
     *
     * @return  String of Web Console conf location
     */
    private String getDefaultConsoleConf()
    {
        // Matching is done on the lower-cased name. "SunOS" picks the Solaris path, "Windows 10"
        // picks the Windows path, and anything else, including an unset property, keeps the Unix
        // default.
        String os = System.getProperty("os.name");
        String name = DFLT_UNIX_CONF;
        if (os != null) {
            os = os.toLowerCase();
            if (os.indexOf("sunos") >= 0) {
                name = DFLT_SOLARIS_CONF;
            } else if (os.indexOf("windows") >= 0) {
                name = DFLT_WINDOWS_CONF;
            }
        }
        return name;
    }

    private void createDirectory(String path)
    throws WebUtilException
    {
        File tFile = new File(path);
        // An existing path is accepted even if it is a file rather than a directory; mkdirs makes
        // any missing parents along with the last directory.
        if (!tFile.exists()) {
            try {
                tFile.mkdirs();
            } catch (Exception ex) {
                throw new WebUtilException("create_err_08", path,
                                           ex.getLocalizedMessage());
            }
        }
    }

    private void createPropertiesFile(String path, String title, Map props)
    throws WebUtilException
    {
        // An existing properties file is never rewritten, so values saved from an earlier run
        // survive.
        File fProp = new File(path);
        if (!fProp.exists()) {
            FileOutputStream fos = null;
            PrintWriter pw = null;
            try {
                fos = new FileOutputStream(fProp);
                pw = new PrintWriter(fos);
                // The file opens with a three-line comment banner holding the title, then a blank
                // line, then one name=value line per entry. A null value is written as an empty
                // string, so the line reads "key=".
                pw.println("#");
                pw.println("# " + title);
                pw.println("#");
                pw.println("");
                if (props != null && !props.isEmpty()) {
                    Set pset = props.keySet();
                    Iterator it = pset.iterator();
                    String name;
                    String value;
                    while (it.hasNext()) {
                        name = (String)it.next();
                        value = (String)props.get(name);
                        if (value == null) value = "";
                        pw.println(name + "=" + value);
                    }
                }
            } catch (Exception ex) {
                throw new WebUtilException("create_err_10", path, 
                                           ex.getLocalizedMessage());
            }
            // The writer and the stream are closed separately, and a failure in either close is
            // swallowed rather than reported.
            try {
                if (pw != null) {
                    pw.close();
                }
            } catch (Exception ex) {
                // ignore
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
