package com.sun.web.admin.n1aa.demo.deployment;

import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;

import java.util.Map;

/**
 * This class TO BE USED ONLY FOR DEMO defines list custom exception files
 * <P>
 */
public class ListCustomExceptionFiles extends SpsAbstractFunction {

    /**
     * Package-private and null until execute() fills it.
     */
    String[] exceptionFiles = null;

    /**
     * Calls {@link #execute()} to do the real work.
     * <p>
     * 
     * @param parameter
     *            Map , not used
     * @return boolean true if success, else false, coresponding error is also
     *         set into {@link #setError(String)}
     */
    public boolean execute(Map parameter) {
        appendLog(LogManager.LOG_DEBUG, "ListCustomExceptionFiles");

       return execute();
    }
    
    /**
     * This function fills the list of custom exception files
     * <p>
     * 
     * @return boolean true
     */
    public boolean execute(){

        // The list is fixed and the same on every call; no source is read.
        String[]files = {"File1", "File2", "File3", "File4"};
        exceptionFiles = files;
        return true;
    }
        
    /**
     * This function returns result of action
     * <p>
     * 
     * @return Object returns String[] or null if failed.
     */
    public Object getResult() {
       return exceptionFiles;
    }
    
    /**
     * getter for the exception files array
     * <p>
     * 
     * @return String[]
     */
    public String[] getResourceGroups() {
           // Returns the exception file names despite the method name.
           return exceptionFiles;
        }
    
    /**
     * function returns the exception files as string
     * <p>
     * 
     * @return String
     */


    public String print(){
        String output = "";
        // Throws NullPointerException if execute() has not run.
        for(int i = 0; i < exceptionFiles.length; i++){
            output = output +  exceptionFiles[i] + "\n";
        }
        return output;
    }
}
