/*
 * Serves component settings from one properties file shared by all callers, loaded lazily from the
 * context path reported by DatabaseManager. getN1aaProperty creates the single instance on first
 * use, loads the file once and looks up a key built from the caller's package.
 */
package com.sun.web.admin.n1aa.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class N1AAComponentProperties extends Properties
{
            private static N1AAComponentProperties n1aaComponentPropertes = null;

            private String      propertyFile = "n1aa_components.properties";
            private String      contextPath  = "";
            private boolean     initalized   = false;
            private String      common_prefix = "com\\.sun\\.web\\.admin\\.n1aa.";

    private void init() throws IOException, FileNotFoundException
    {
        // initalized is set only after load returns, so a failed load throws to the caller and the
        // next call tries again; contextPath and propertyFile are joined with no separator added.
        if (!initalized)
        {
            contextPath = DatabaseManager.getContextPath();
            LogManager.appendSystemLog(LogManager.LOG_DEBUG, "load properties file: " + contextPath+propertyFile);
            this.load(new FileInputStream(contextPath+propertyFile));
            initalized = true;
        }
    }

    public static String getN1aaProperty(Object obj, String propertyName)
        throws IOException, FileNotFoundException
    {
        if(n1aaComponentPropertes==null)
        {
            n1aaComponentPropertes = new N1AAComponentProperties();
        }

        if(! n1aaComponentPropertes.initalized)
        {
            n1aaComponentPropertes.init();
        }

        // property key is the caller's package without the common prefix, plus the property name
        String real_property_name = obj.getClass().getPackage().getName().replaceFirst(n1aaComponentPropertes.common_prefix,"");
        real_property_name = real_property_name.concat("."+propertyName);
        LogManager.appendSystemLog(LogManager.LOG_DEBUG, "real property name: " + real_property_name);
        return n1aaComponentPropertes.getProperty(real_property_name);
    }
}
