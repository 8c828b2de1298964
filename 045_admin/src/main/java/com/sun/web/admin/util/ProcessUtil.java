package com.sun.web.admin.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Reads pid files and wraps native process control calls.
 */
public class ProcessUtil { 
    static {
        Util.loadAdminJNILibrary(); 
    }

    public ProcessUtil() {
    }

    /**
     * Reads the first line of the file as a decimal pid; an empty file or non-number throws.
     */
    public int readPid(String path) throws Exception{

        FileInputStream  fs = new FileInputStream(path);
        BufferedReader partReader =
            new BufferedReader(new InputStreamReader(fs));
        String strg = partReader.readLine();
        return Integer.parseInt(strg);
    }

    //Terminates the process with the given pid.
    public native boolean jniTerminate(int pid);

    //Kills the process with the given pid.
    public native boolean jniKill(int pid);

    //Determines whether the given pid refers to a valid process
    public native boolean jniIsValid(int pid);

    //Sets the current UID to that of the user name
    public static void setUID(String userName) {    
        // Changes the UID of the whole running process, not just of this thread.
        jniSetUID(userName);
    }

    public static native void jniSetUID(String userName);
}
