/*
 * Filters directory listings so that, on systems other than Windows, core files and symbolic links
 * are left out; on Windows every name is accepted.
 */
package com.sun.web.admin.util;

import com.sun.web.admin.configurator.UnixServices;

import java.io.File;
import java.io.FilenameFilter;

public class ConfigurationFilter implements FilenameFilter {

    /**
     * The platform is checked once at class load and shared by all instances.
     */
    static private boolean isWindows = Util.isWindows();

    public ConfigurationFilter() {
    
    }

    public boolean accept( File parent,
                           String name
                         )
    {
        boolean accepted = true;
        File file = new File(parent, name );
    
        /*
         * Don't filter when running on windows. 
         */
        if ( isWindows ) {
            return(accepted);
        }

        if ( UnixServices.isCoreFile(file) ||
             UnixServices.isSymLink(file.getAbsolutePath())   ) {
            accepted = false;
        }
        return( accepted );
    }
}
