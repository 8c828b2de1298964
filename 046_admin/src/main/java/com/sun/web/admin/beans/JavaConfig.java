package com.sun.web.admin.beans;

import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;

/**
 * This is the Class that is used to encapsulate the request handling in the
 * loading and saving of the JVM settings.
 */
public class JavaConfig {

    /**
     * All fields below are set only by init and the initialize* loaders; every other method
     * dereferences wrapperXmlNode_, so init must run first.
     */
    private XmlNodeWrapper wrapperXmlNode_ = null;
    private String serverRoot_ = null;
    private String instanceName_ = null;
    private String serverXml_ = null;

    private String javaHome_ = "";
    private String debugEnabled_ = "";
    private String debugOptions_ = "";
    private String classpathSuffix_ = "";
    private String ignoreEnvClasspath_ = "";
    private String nativeLibPathPrefix_ = "";
    private String nativeLibPathSuffix_ = "";
    private String[] jvmOptions_ = null;

    private String profilerEnabled_ = "";
    private String profilerClasspath_ = "";
    private String profilerNativeLibPath_ = "";
    private String profilerJVMOptions_[] = null;

    /**
     * Refence for the JavaConfig Bean.  Performs all required
     * initialization for configuring the JVM Settings
     *
     * @param serverRoot the file system path for the server root of the instance
     * @param instanceName the name of the instance of the server
     * @see AdminConfig#getInstance(String, String)
     */
    public void init(String serverRoot, String instanceName)
        throws Exception {

            // trim() throws NullPointerException on a null argument, so both names are required.
            serverRoot_ = serverRoot.trim();
            instanceName_ = instanceName.trim();

            XmlNode instance = AdminConfig.getInstance(serverRoot_, instanceName_);
            wrapperXmlNode_ = new XmlNodeWrapper(instance);


            // Writes go to a backup copy, not the live config; e.g. root "/srv/ws" and instance
            // "https-a" give "/srv/ws/https-a/conf_bk/server.xml".
            serverXml_ = new StringBuffer().append(serverRoot_)
                .append("/")
                .append(instanceName_)
                .append("/")
                .append("conf_bk")
                .append("/")
                .append("server.xml").toString();
    }

    /**
     * Loads the Java home, debug flag and debug options from the
     * java configuration node.
     */
    public void initializeJVMGeneral() {

        XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();

        javaHome_ = javaConfigRootNode.getString("javahome", "").trim();
        debugEnabled_ = javaConfigRootNode.getString("debug", "" ).trim();
        debugOptions_ = javaConfigRootNode.getString("debugoptions", "").trim();
    }

    /**
     * Loads the values of all JVMOPTIONS elements of the
     * java configuration node.
     */
    public void initializeJVMOptions() {

        XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();

        // Two passes: the first only counts JVMOPTIONS children so the array can be sized exactly;
        // the second fills it in the same iteration order.
        int count = 0;
        XmlNode node = null;

        Iterator it = javaConfigRootNode.iterate("JVMOPTIONS");
        while( it.hasNext() ) {

            it.next();
            ++count;
        }
        // With no JVMOPTIONS children this is an empty array, not null; before this method runs,
        // getJVMOptions returns null.
        jvmOptions_ = new String[count];

        int i = 0;
        it = javaConfigRootNode.iterate("JVMOPTIONS");
        while( it.hasNext() ) {

            node = (XmlNode)it.next();
            jvmOptions_[i] = node.getValue();
            ++i;
        }
    }


    /**
     * Loads the classpath and native library path settings.
     */
    public void initializeJVMPathSettings() {

        XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();

        classpathSuffix_ = javaConfigRootNode.getString("classpathsuffix", "").trim();
        ignoreEnvClasspath_ = javaConfigRootNode.getString("envclasspathignored", "").trim();

        nativeLibPathPrefix_ = javaConfigRootNode.getString("nativelibrarypathprefix", "").trim();
        nativeLibPathSuffix_ = javaConfigRootNode.getString("nativelibrarypathsuffix", "").trim();
    }

    /**
     * Loads the profiler settings, if a profiler node exists.
     */
    public void initializeProfiler() {

        wrapperXmlNode_.getJavaConfigRootNode();

        XmlNode profilerNode = wrapperXmlNode_.getProfilerNode();
        // Without a profiler node the profiler fields keep their defaults: "" strings and a null
        // options array.
        if( profilerNode != null ) {

            profilerEnabled_ = profilerNode.getString("enabled", "").trim();
            profilerClasspath_ = profilerNode.getString("classpath", "").trim();
            profilerNativeLibPath_ = profilerNode.getString("nativelibrarypath", "").trim();

            int count = 0;

            Iterator it = profilerNode.iterate("JVMOPTIONS");
            while( it.hasNext() ) {

                ++count;
                it.next();
            }

            profilerJVMOptions_ = new String[count];

            int i = 0;
            it = profilerNode.iterate("JVMOPTIONS");

            while( it.hasNext() ) {

                XmlNode jvmNode = (XmlNode)it.next();
                profilerJVMOptions_[i] = jvmNode.getValue();
                ++i;
            }
        } // END if( profilerNode != null )
    }

    /**
     * This returns the location of the Java Home Directory
     */
    public String getJavaHome() { return javaHome_; }


    /**
     * Returns true only if debugEnabled_ is "true", "on", "yes" or "1"
     */
    public boolean isDebugEnabled() {

        // Matching is exact and case-sensitive, and anything unrecognised falls through to false,
        // so "TRUE", "Yes" or "" all read as disabled.
        if( debugEnabled_.equals("false") ||
            debugEnabled_.equals("off")   ||
            debugEnabled_.equals("no")    ||
            debugEnabled_.equals("0") ) {

                return false;
            }

        if( debugEnabled_.equals("true") ||
            debugEnabled_.equals("on")   ||
            debugEnabled_.equals("yes")  ||
            debugEnabled_.equals("1") ) {

                return true;
            }

        return false;
    }


    public String getDebugOptions() { return debugOptions_; }


    public void setJavaHome(String javaHome)             {}
    public void setDebugEnabled(boolean debugEnalbed)    {}
    public void setDebugOptions(String debugOptions)     {}


    /**
     *  Return String representing classpathsuffix_
     */
    public String getClassPathSuffix() { return classpathSuffix_; }


    /**
     * Returns true only if ignoreEnvClasspath_ is "true", "on", "yes" or "1"
     */
    public boolean isEnvClasspathIgnored() {

            // Same rule as isDebugEnabled: only the exact lower-case "true", "on", "yes" or "1"
            // give true.
            if( ignoreEnvClasspath_.equals("false") ||
                ignoreEnvClasspath_.equals("off")   ||
                ignoreEnvClasspath_.equals("no")    ||
                ignoreEnvClasspath_.equals("0")  ) {

                    return false;
            } // END if( ignoreEnvClasspath_ equals bad value )

            if( ignoreEnvClasspath_.equals("true") ||
                ignoreEnvClasspath_.equals("on")   ||
                ignoreEnvClasspath_.equals("yes")  ||
                ignoreEnvClasspath_.equals("1") ) {

                return true;
            } // END if( ignoreEnvClasspath_ equals good value )

        return false;
    }


    /**
     * Returns NativeLibPathPrefix_
     */
    public String getNativeLibPathPrefix() { return nativeLibPathPrefix_; }


    /**
     *  Returns nativeLibPathSuffix_
     */
    public String getNativeLibPathSuffix() { return nativeLibPathSuffix_; }


    /**
     * Returns jvmOptions_
     */
    public String[] getJVMOptions() {  return jvmOptions_; }


    /**
     * Returns true only if profilerEnabled_ is "true", "on", "yes" or "1"
     */
    public boolean isProfilerEnabled() {

        // Same rule as isDebugEnabled: only the exact lower-case "true", "on", "yes" or "1" give
        // true.
        if( profilerEnabled_.equals("false") ||
            profilerEnabled_.equals("off")   ||
            profilerEnabled_.equals("no")    ||
            profilerEnabled_.equals("0") ) {

            return false;
        }

        if( profilerEnabled_.equals("true") ||
            profilerEnabled_.equals("on")   ||
            profilerEnabled_.equals("yes")  ||
            profilerEnabled_.equals("1") ) {

            return true;
        }

        return false;
    }


    /**
     * Returns profilerClasspath_
     */
    public String getProfilerClasspath() { return profilerClasspath_; }


    /**
     * Returns profilerNativeLibPath_
     */
    public String getProfilerNativeLibPath() { return profilerNativeLibPath_; }


    /**
     * Returns profilerJVMOptions_
     */
    public String[] getProfilerJVMOptions() { return profilerJVMOptions_; }


    /**
     * Modifies the server.xml file in memory to set the
     * Java Home, Debug Enable, and Debug Options properties.
     *
     * The removal of previous values is performed by this function.
     *
     * @param javaHome  Java Home for JVM
     * @param debug     debug for JVM
     * @param debugOptions  debugOptions for JVM
     * @return Boolean success
     */
    public boolean setJVMGeneralParameters(
        String javaHome,
        String debug,
        String debugOptions) {

            // These edits change only the in-memory tree; nothing reaches disk until
            // saveXMLConfiguration.
            XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();

            // A null argument leaves the stored attribute as it is; an empty string is written as
            // an empty value, not removed.
            if( javaHome != null )
                wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "javahome", javaHome);

            if( debug != null )
                wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "debug", debug);

            if( debugOptions != null )
                wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "debugoptions", debugOptions);

            return true;
    }


    /**
     * Sets the JVMOPTIONS parameter in the server xml
     *
     * @param javaOption
     * @return Boolean success
     *
     */
    public boolean setJVMOptionParameter(String javaOption) {

        XmlNode node = wrapperXmlNode_.getJavaConfigRootNode();

        // A null option is ignored and the call still reports success.
        if( javaOption != null )
            wrapperXmlNode_.updateOrCreateElement(node, "JVMOPTIONS", javaOption);

        return true;
    }


    /**
     * This API is used to remove a javaoption element
     *
     * @param javaOption which should be removed
     * @return Boolean success
     * @see JavaConfig#setJVMOptionParameter(String)
     */
    public boolean removeJVMOptionParameter(String javaOption) {

        XmlNode node = wrapperXmlNode_.getJavaConfigRootNode();

        if( javaOption != null )
            wrapperXmlNode_.removeElement(node, "JVMOPTIONS", javaOption);

        return true;
    }


    /**
     * this method sets the following attributes in the server instance: <br>
     * <ul>
     * <li><b>classpathsuffix</b> : add this string to the jvm classpath
     * <li><b>envclasspathignored</b> : if set to true, the CLASSPATH environment variable will be ignored
     * <li><b>nativelibrarypathprefix</b> : add this string to the start of the dynamic library search path
     * <li><b>nativelibrarypathsuffix</b> : add this string to the end of the dynamic library search path
     *
     * A null value does NOT overwrite a previous setting
     * A whitespace-only path value removes the setting
     *
     * @return Boolean success
     */
    public boolean setJVMPathSettingsParameters(
        String classpathsuffix,
        String envclasspathignored,
        String nativelibrarypathprefix,
        String nativelibrarypathsuffix) {


            XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();

            // Path values are trimmed and passed through SlashUtil.de_slashes before storage; a
            // whitespace-only value removes the attribute instead.
            if( classpathsuffix != null ) {

                if( ValidateUtil.isWhitespace(classpathsuffix) ) javaConfigRootNode.removeChild("classpathsuffix");
                else {

                    wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "classpathsuffix",
                        SlashUtil.de_slashes(classpathsuffix.trim()));
                }
            }

            // Unlike the path values, this flag is stored exactly as given: not trimmed, and
            // whitespace does not remove it.
            if( envclasspathignored != null ) {

                wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "envclasspathignored",
                    envclasspathignored);
            }

            if( nativelibrarypathprefix != null ) {

                if( ValidateUtil.isWhitespace(nativelibrarypathprefix) ) javaConfigRootNode.removeChild("nativelibrarypathprefix");
                else {

                    wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "nativelibrarypathprefix",
                        SlashUtil.de_slashes(nativelibrarypathprefix.trim()));
                }
            }

            if( nativelibrarypathsuffix != null ) {

                if( ValidateUtil.isWhitespace(nativelibrarypathsuffix) ) javaConfigRootNode.removeChild("nativelibrarypathsuffix");
                else {

                    wrapperXmlNode_.updateOrCreateAttribute(javaConfigRootNode, "nativelibrarypathsuffix",
                        SlashUtil.de_slashes(nativelibrarypathsuffix.trim()));
                }
            }

        return true;
    }


    /**
     * If there isn't an XML node for profiler, create one.
     *
     * Otherwise, modify the XML node to contain these values.
     *
     * "" will ZAP the current value,
     * a null object WILL NOT modify the currently stored value.
     *
     * @param profilerClasspath
     * @param profilerNativeLibPath
     * @param profilerEnabled
     * @return Boolean success
     */
    public boolean setJVMProfilerGeneralParameters(
        String profilerClasspath,
        String profilerNativeLibPath,
        String profilerEnabled) {

            XmlNode profilerNode = wrapperXmlNode_.getProfilerNode();

            // When no profiler node exists, a new PROFILER node is built and attached to the java
            // config node.
            if( profilerNode == null ) {

                XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();

                profilerNode = new XmlNode(javaConfigRootNode, "PROFILER", "", "", 0);

                // don't create an empty node...
                if( !(profilerClasspath == null || profilerClasspath.equals("")) )
                    profilerNode.addChild("classpath", profilerClasspath, "", 0, true);

                if( !(profilerNativeLibPath == null || profilerNativeLibPath.equals("")) )
                    profilerNode.addChild("nativelibrarypath", profilerNativeLibPath, "", 0, true);

                // "enabled" is added whatever its value, while classpath and nativelibrarypath are
                // added only when non-null and non-empty.
                profilerNode.addChild("enabled", profilerEnabled, "", 0, true);

                javaConfigRootNode.addChild(profilerNode);
            } // end if( profilerNode == null )
            else {

                // For an existing node, only an exact "" removes classpath or nativelibrarypath;
                // whitespace is stored, and "enabled" is never removed.
                if( profilerEnabled != null )
                    wrapperXmlNode_.updateOrCreateAttribute(profilerNode, "enabled", profilerEnabled);

                if( profilerClasspath != null ) {

                    if( profilerClasspath.equals("") ) profilerNode.removeChild("classpath");
                    else wrapperXmlNode_.updateOrCreateAttribute(profilerNode, "classpath", profilerClasspath);
                }

                if( profilerNativeLibPath != null ) {

                    if( profilerNativeLibPath.equals("") ) profilerNode.removeChild("nativelibrarypath");
                    else wrapperXmlNode_.updateOrCreateAttribute(profilerNode, "nativelibrarypath", profilerNativeLibPath);
                }
            } // end else/if( profilerNode == null )

        return true;
    }


    /**
     * Create or Update a JVMOption in the Profiler XML Node
     *
     * @param profilerJVMOption Profiler JVM Option
     * @return Boolean success
     *
     * @see JavaConfig#setJVMOptionParameter(String)
     * @see JavaConfig#removeProfilerJVMOptionParameter(String)
     */
    public boolean setProfilerJVMOptionParameter(String profilerJVMOption) {

        // Options go under the PROFILER node, so one must already exist, e.g. created by
        // setJVMProfilerGeneralParameters.
        XmlNode node = wrapperXmlNode_.getProfilerNode();

        if( profilerJVMOption != null )
            wrapperXmlNode_.updateOrCreateElement(node, "JVMOPTIONS", profilerJVMOption);

        return true;
    }



    /**
     * This API is used to remove a javaoption element
     *
     * @param profilerJavaOption which should be removed
     * @return Boolean success
     * @see JavaConfig#setProfilerJVMOptionParameter(String)
     */
    public boolean removeProfilerJVMOptionParameter(String profilerJavaOption) {

        XmlNode node = wrapperXmlNode_.getProfilerNode();

        if( profilerJavaOption != null )
            wrapperXmlNode_.removeElement(node, "JVMOPTIONS", profilerJavaOption);

        return true;
    }


    /**
     * Removes the JVMProfiler, and all the associated parameters
     *
     * @return Boolean success
     * @see JavaConfig#setJVMProfilerGeneralParameters(String, String, String)
     * @see JavaConfig#setProfilerJVMOptionParameter(String)
     */
    public boolean removeJVMProfiler() {

        XmlNode javaConfigRootNode = wrapperXmlNode_.getJavaConfigRootNode();
        // Does nothing when there is no java config node or no profiler node, and still returns
        // true.
        if( javaConfigRootNode != null ) {

            XmlNode chile = wrapperXmlNode_.getProfilerNode();
            if( chile != null ) javaConfigRootNode.removeChild(chile);
        }

        return true;
    }


    /**
     * This API will save all the xml values into the appropriate
     * server.xml file.
     *
     * @return Boolean success
     */
    public boolean saveXMLConfiguration()
        throws IOException {

            XmlNode rootNode = null;
            // The whole server root node is written, not just the java settings, so every pending
            // in-memory edit is saved together.
            if( wrapperXmlNode_ != null ) rootNode = wrapperXmlNode_.getServerRootNode();
            AdminConfig.writeXmlToFile(rootNode, serverRoot_, serverXml_);

        return true;
    }
}
