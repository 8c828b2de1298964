/*
 * Tells whether a filename ends in one of a set of extensions, matched without regard to case.
 */
package com.sun.web.search.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ExtensionChecker {

    private HashSet extensions;


    /**
     * Upper-cases a comma-separated list, so "htm,pdf" stores HTM and PDF; spaces around commas
     * stay in the entries.
     */
    public ExtensionChecker(String extension){
        extensions = new HashSet();
        if (extension == null || extension.equals(""))
            return;
        extension = extension.toUpperCase();
        StringTokenizer st = new StringTokenizer(extension, ",");
        while (st.hasMoreElements())
            extensions.add(st.nextElement());
    }

    /**
     * Stored as given, while checkExtension upper-cases the filename, so only upper-case entries
     * can match.
     */
    public void addExtension(String ext){
        extensions.add(ext);
    }

    public boolean checkExtension(String filename){
        Iterator iter = extensions.iterator();
        while(iter.hasNext()){
            if(filename.toUpperCase().endsWith("." + (String)iter.next()))
                return true;
        }
        return false;
    }
}
