/*
 * Runs one admin command as a JMX operation, with the command's descriptor properties deciding
 * what is checked and sent. validate checks the password and option rules named in the properties,
 * getParamsInfo turns the "params" strings into typed arguments matched by position to
 * "paramtypes", and getMBeanObjectName and getOperationName supply the target. command takes
 * these, streams an optional upload file and invokes the operation over a connection held in a
 * static field, so every GenericCommand and subclass in the process shares it. displayResult
 * passes a non-null result to ReturnHandler.output and returns ShowSuccess for a null one.
 */
package com.sun.web.admin.cli.commands;

import com.sun.enterprise.admin.jmx.remote.streams.JMXInbandStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public class GenericCommand extends CommandBase {

    /**
     * Created on the first getConnection call and reused after that; nothing here clears it, so
     * later commands keep the first host, port and user.
     */
    private static MBeanServerConnection _mbsc = null;
   

    /*
    *@override
    */
    public void validate()
        throws Exception 
    {
        // Each call takes one property Vector of option names; the two flags differ per call, so
        // the optional, required and confirmed password lists are told apart only by these
        // arguments.
        setPasswordOptions((Vector)getProperty("optionalpasswords"), 
                           false, false);
        setPasswordOptions((Vector)getProperty("requiredpasswords"), 
                           false, true);
        setPasswordOptions((Vector)getProperty("confirmpasswords"), 
                           true, false);
        checkMuxOptions((Vector) getProperty("mux_options"));
        checkAtleastOneOptions((Vector) getProperty("atleastone"));
        checkAtleastOneOptionsOrOperand(
            (Vector) getProperty("atleastone_or_operand"));
        checkAdminAllowed();
    }

    /**
     * Return an array of objects of actual type of params from the 
     * "params" array in cli-descriptor.xml.
     */
    protected Object[] getParamsInfo()
        throws Exception 
    {
        // Element k of "params" is converted by element k of "paramtypes", so both lists must have
        // the same length or the bad_descriptor_xml exception with code 81 is thrown.
        Vector params = (Vector)getProperty("params");
        if (params == null)
            return null;
        String[] types = getTypesInfo();
        Object[] paramsInfo = new Object[params.size()];
        
        if (paramsInfo.length != types.length)
            throw new WadmException(
                message("wscommand.bad_descriptor_xml", new Object[] { getName() }),
                81);

        for (int k = 0; k < params.size(); k++) {
            String pstr = (String)params.get(k);

            // getType maps the type string to a case label; any type without its own case falls to
            // the default and is sent as a string after replacePattern and handleQuotes.
            switch(getType(types[k])) {
                case HashMap:
                    paramsInfo[k] = getMapFromParam(pstr);
                    break;
                case ArrayList:
                    paramsInfo[k] = getListFromParam(pstr);
                    break;
                case Boolean:
                    // Boolean.valueOf yields true only for "true" in any case; anything else,
                    // including null, gives false.
                    paramsInfo[k] = Boolean.valueOf(replacePattern(pstr));
                    break;
                case Integer:
                    String value = replacePattern(pstr);
                    // A null result from replacePattern leaves this argument null rather than
                    // failing the parse.
                    paramsInfo[k] = null;

                    if (value != null) {
                        try {
                            paramsInfo[k] = Integer.parseInt(value);
                        } catch (java.lang.NumberFormatException nfe) {
                            // The message shows pstr without its first two characters and its last
                            // one; for a pstr of length 7 that is the characters at indexes 2 to
                            // 5.
                            throw new WadmException(
                                message("wscommand.bad_int", new Object[] { pstr.substring(2, pstr.length() - 1) }),
                                17);
                        }
                   }

                   break;
                default:
                    paramsInfo[k] = handleQuotes(replacePattern(pstr));
            }

            debug("\nParamStr= " + pstr);
            debug("TypeInfo = " + types[k]);
            debug("ParamsInfo = " + paramsInfo[k]);
        }

        return paramsInfo;
    }

    protected String[] getTypesInfo()
        throws Exception
    {
        // Returns null when the descriptor has no "paramtypes"; otherwise copies each entry in
        // order and echoes it to the debug output.
        Vector v = (Vector)getProperty("paramtypes");
        if (v == null)
            return null;
        ArrayList typesInfo = new ArrayList();
                        
        debug("Types = [");
        for (Iterator i = v.iterator(); i.hasNext();) {
            String info = (String)i.next();
            typesInfo.add(info);
            debug(info + ",");
        }
        debug("]\n");
     
        return (String[])typesInfo.toArray(new String[0]);
    }
    
    protected String getMBeanObjectName() {
        try {
            // A missing property makes v null and an empty one makes get(0) fail; both exceptions
            // are caught, so the caller gets null instead of an error.
            Vector v = (Vector)getProperty("objectname");
            String property = (String)v.get(0);
            return property;
        } catch (Exception e) {
            debug(e);
            return null;
        }
    }

    protected String getOperationName() {
        try {
            Vector v = (Vector)getProperty("operation");
            // Unlike the object name, the operation name goes through replacePattern before it is
            // returned.
            String opName = replacePattern((String)v.get(0));
            return opName;
        } catch (Exception e) {
            debug(e);
            return null;
        }
    }

    protected MBeanServerConnection getConnection() 
        throws Exception 
    {
        if (_mbsc == null) {
            try {
                // The password comes from the password-file option given to createConnection, not
                // from a prompt here.
                _mbsc = createConnection(getUser(), getOption("password-file"), 
                                         getHost(), getPort());
            } catch (Exception exc) {
                // A WadmException passes through with its own code; any other failure keeps its
                // message and cause but is wrapped with code 1.
                if (exc instanceof WadmException)
                    throw (WadmException)exc;
                throw new WadmException(exc.getMessage(), exc, 1);
            }
        }
        return _mbsc;
    }

    
    /*
    * @override
    */
    public Message displayResult(Object result)
        throws Exception
    {
        if (result == null) {
            // A null result leaves the output to the success message path.
            return Message.ShowSuccess;
        }
         
        ReturnHandler.output(result, this);
        return Message.NoMessage;
    }

    /*
    *@override
    */
    protected void showSuccess() {
        Vector v = (Vector)getProperty("successmessage");

        if ((v != null) && (v.size() > 0)) {
            // The first element is used as a message key, not as literal text; without it the
            // generic message with the command name is shown.
            String msg = (String)v.get(0);
            out(message(msg, null));
        } else {   
            out(message("wscommand.command_successful", new Object[]{name}));
        }
    }

    public Object command(String objectName,
                          Object[] paramsInfo, 
                          String operation, 
                          String[] types) 
        throws Exception {
       
        FileInputStream fis = null;
        try {
            String fname = getUploadFile();

            // The upload stream is handed to JMXInbandStream, with the file length, before invoke,
            // so the operation can read the file during the same call.
            if (fname != null) {
                File f = getValidFile(fname);
                fis = new FileInputStream(f);
                JMXInbandStream.setOutputStream(fis, f.length());
            }

            MBeanServerConnection mbsc = getConnection();
            return mbsc.invoke(new ObjectName(objectName), 
                           operation,
                           paramsInfo, 
                           types);
        } finally {
            // The stream is closed after invoke returns or throws; a close failure is only logged
            // so that it cannot replace the operation's result or exception.
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                debug(e);
            }
        }
    
    }
}
