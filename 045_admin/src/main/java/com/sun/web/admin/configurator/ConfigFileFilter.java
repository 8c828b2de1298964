/*
 * Accepts only names that neither end in ".db" nor denote a subdirectory of dir, so listings
 * through it exclude database files and folders.
 */
package com.sun.web.admin.configurator;

import java.io.File;
import java.io.FilenameFilter;

public class ConfigFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        boolean flag = true;
    
        if(name.endsWith(".db")) {
            flag = false;
        } 
        else {
            File file = new File(dir.getAbsolutePath()+"/"+name);
            if (file.isDirectory()) {
                flag = false;
            }
        }
    
        return flag;
    }
}
