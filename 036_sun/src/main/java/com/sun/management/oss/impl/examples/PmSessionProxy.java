/*
 * Exposes a performance-management session, held as an MBean, through ordinary typed Java methods.
 * Each call goes over the MBeanServerConnection to the MBean named by the stored ObjectName.
 * Methods that read state call getAttribute with the getter's name minus its get prefix.
 * Operations call invoke with an argument array and an index-matched array of type-name strings.
 * When an MBeanException's target is one of the method's declared exception types, a new exception
 * of that type is thrown carrying only the message; every other failure is printed or dropped, and
 * the method returns null or, for void methods, returns normally.
 */
package com.sun.management.oss.impl.examples;

import com.sun.management.oss.EventPropertyDescriptor;
import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.ManagedEntityValueIterator;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.pm.measurement.CurrentResultReport;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKeyResult;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValueIterator;
import com.sun.management.oss.pm.measurement.ReportFormat;
import com.sun.management.oss.pm.measurement.ReportInfoIterator;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import java.util.Calendar;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Nothing is cached between calls, so every getter performs a fresh remote read and two calls in a
 * row may see different values.
 */
public class PmSessionProxy {
    /**
     * Used by every getAttribute and invoke call. If the constructor was given null, each call's
     * NullPointerException falls into the generic catch, is printed, and the method returns null
     * rather than throwing.
     */
    private MBeanServerConnection pmSession = null;
    /**
     * Sent unchanged as the first argument of every remote call, so one proxy instance only ever
     * addresses this one MBean.
     */
    private ObjectName on = null;

    /**
     * Stores both references without checking or contacting them, so a wrong name or a closed
     * connection only shows up on the first method call.
     */
    public PmSessionProxy(ObjectName on, MBeanServerConnection pmSession) {
        try {
            this.pmSession = pmSession;
            this.on = on;
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
    } 

    /**
     * Has the server build a PerformanceMonitorValue for the universal name. The caller gets a
     * value to fill in and pass to createPerformanceMonitorByValue or getSupportedGranularities.
     */
    public PerformanceMonitorValue makePerformanceMonitorValue(String universalName) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        // The signature array must line up index for index with args. The server matches these
        // type-name strings against the operation's parameter types to choose which operation to
        // run, so changing one array needs the same change in the other.
        String signature[] = new String[1];
        args[0] = universalName;

        // Specify the signature of the method being invoked.
        signature[0] = new String("java.lang.String");
        // Invoke the method
        try {
            // The cast assumes the operation returns a PerformanceMonitorValue. A genuine null
            // from the server passes through the cast and is returned as null.
            return ((PerformanceMonitorValue)(pmSession.invoke(on, "makePerformanceMonitorValue", args, signature)));
        } catch (MBeanException ref_ex) {
            // Only the target's message survives the translation below. The new exception carries
            // a fresh stack trace from this proxy and no cause, so the server-side trace never
            // reaches the caller.
            Exception target_ex = ref_ex.getTargetException();
            // A target of any other type drops out of this block without being printed and reaches
            // the final return null.
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            // Catches connector and lookup failures, such as IOException,
            // InstanceNotFoundException and ReflectionException, as well as runtime exceptions
            // raised on the server. The standard JMX server reports those as RuntimeMBeanException
            // rather than MBeanException, so they land here, are printed, and end in null.
            ref_ex.printStackTrace();
        }
        // Reached after an unmatched MBeanException or any caught exception. A null result can
        // therefore mean a failure just as well as a real null answer from the MBean.
        return null;
    }


    /**
     * Reads attribute ReportFormats, which is this method's name with the get prefix removed.
     * Every attribute getter below follows the same naming rule, for example getQueryTypes reads
     * QueryTypes.
     */
    public ReportFormat[] getReportFormats(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            // A non-array result makes the cast throw a ClassCastException, which the
            // generic catch turns into null.
            return ((ReportFormat[])(pmSession.getAttribute(on, "ReportFormats")));
        } catch (MBeanException ref_ex) {
            // An MBeanException raised by the remote getter is dropped here without printing,
            // unlike other exceptions, which are printed. Either way the method returns null.
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Asks the server for the attribute descriptors it reports for the given type string. Only a
     * wrapped IllegalArgumentException is rethrown; any other failure gives null.
     */
    public PerformanceAttributeDescriptor[] getObservableAttributes(String type) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = type;

        // Specify the signature of the method being invoked.
        signature[0] = new String("java.lang.String");
        // Invoke the method
        try {
            // An empty array from the server is returned as it is, so callers can tell "no
            // attributes" (length 0) apart from a failed call (null).
            return ((PerformanceAttributeDescriptor[])(pmSession.invoke(on, "getObservableAttributes", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a monitor on the server from the value and returns the key the server reports for
     * it. Three declared exceptions are translated, but any other failure yields a null key, so
     * callers must check for null before using the key for later lookups, suspension or removal.
     */
    public PerformanceMonitorKey createPerformanceMonitorByValue(PerformanceMonitorValue value) throws com.sun.management.oss.CreateException,
        com.sun.management.oss.DuplicateKeyException,
        IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = value;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorValue");
        // Invoke the method
        try {
            return ((PerformanceMonitorKey)(pmSession.invoke(on, "createPerformanceMonitorByValue", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            // Branches are tested in order and the first instanceof match wins, so if one of these
            // types extended another, a branch for the subtype placed after its supertype would
            // never be reached.
            if (target_ex instanceof IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.CreateException) { throw new com.sun.management.oss.CreateException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.DuplicateKeyException) { throw new com.sun.management.oss.DuplicateKeyException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads attribute SupportedOptionalOperations as a String array. Callers can check this before
     * using the try-batch or suspend and resume operations, which may throw
     * UnsupportedOperationException.
     */
    public java.lang.String[] getSupportedOptionalOperations(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((java.lang.String[])(pmSession.getAttribute(on, "SupportedOptionalOperations")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Fetches the current result report for one monitor in the requested format. This method
     * translates four server-side exception types, more than any other method here.
     */
    public CurrentResultReport getCurrentResultReport(PerformanceMonitorKey key,
        ReportFormat format) throws java.lang.IllegalArgumentException,
        com.sun.management.oss.UnsupportedOperationException,
        java.lang.IllegalStateException,
        com.sun.management.oss.ObjectNotFoundException{
        // Instantiate the input parameters
        Object args[] = new Object[2];
        String signature[] = new String[2];
        // Argument order must follow the signature order set below: the key at index 0 and the
        // format at index 1.
        args[0] = key;
        args[1] = format;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorKey");
        signature[1] = new String("ReportFormat");
        // Invoke the method
        try {
            return ((CurrentResultReport)(pmSession.invoke(on, "getCurrentResultReport", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            // A server-side IllegalStateException that arrives wrapped in an MBeanException is
            // rethrown as a local IllegalStateException with the same message, so callers can
            // catch it by type as they would for a local call.
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) { throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
            } else if (target_ex instanceof java.lang.IllegalStateException) { throw new java.lang.IllegalStateException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.ObjectNotFoundException) { throw new com.sun.management.oss.ObjectNotFoundException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the single ReportFormat held in attribute CurrentReportFormat. It is a single value,
     * unlike getReportFormats, which reads an array.
     */
    public ReportFormat getCurrentReportFormat(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((ReportFormat)(pmSession.getAttribute(on, "CurrentReportFormat")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads attribute ManagedEntityTypes as a String array, returned without any change or check.
     */
    public java.lang.String[] getManagedEntityTypes(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((java.lang.String[])(pmSession.getAttribute(on, "ManagedEntityTypes")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads attribute QueryTypes as a String array, returned without any change or check.
     */
    public java.lang.String[] getQueryTypes(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((java.lang.String[])(pmSession.getAttribute(on, "QueryTypes")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }

    /**
     * Has the server build a QueryValue for the type string. The result is the kind of object that
     * queryPerformanceMonitors and queryManagedEntities take as their query argument.
     */
    public QueryValue makeQueryValue(String queryType) throws IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = queryType;

        // Specify the signature of the method being invoked.
        signature[0] = new String("java.lang.String");
        // Invoke the method
        try {
            return ((QueryValue)(pmSession.invoke(on, "makeQueryValue", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the query and the attribute names in a single invoke and returns the server's iterator
     * over monitor values. A null attributesToGet is sent as a null element of args without any
     * local check.
     */
    public PerformanceMonitorValueIterator queryPerformanceMonitors(QueryValue query,
        java.lang.String[] attributesToGet) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[2];
        String signature[] = new String[2];
        args[0] = query;
        args[1] = attributesToGet;

        // Specify the signature of the method being invoked.
        signature[0] = new String("QueryValue");
        // [Ljava.lang.String; is the JVM binary name of String[], the form Class.getName returns
        // for a String array, so this marks the second parameter as an array of strings.
        signature[1] = new String("[Ljava.lang.String;");
        // Invoke the method
        try {
            return ((PerformanceMonitorValueIterator)(pmSession.invoke(on, "queryPerformanceMonitors", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads attribute ObservableObjectClasses, which the server returns as a ready-made iterator
     * object.
     */
    public ObservableObjectClassIterator getObservableObjectClasses(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((ObservableObjectClassIterator)(pmSession.getAttribute(on, "ObservableObjectClasses")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Takes a class name and the ObjectName of a managed entity, and forwards both to the server
     * operation of the same name.
     */
    public ObservableObjectIterator getObservableObjects(String observableObjectClassName,
        javax.management.ObjectName managedEntityName) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[2];
        String signature[] = new String[2];
        args[0] = observableObjectClassName;
        args[1] = managedEntityName;

        // Specify the signature of the method being invoked.
        signature[0] = new String("java.lang.String");
        // Unlike several other entries here, this type name is fully qualified, matching what
        // Class.getName gives for ObjectName.
        signature[1] = new String("javax.management.ObjectName");
        // Invoke the method
        try {
            return ((ObservableObjectIterator)(pmSession.invoke(on, "getObservableObjects", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }

    /**
     * The operation's result is discarded. Any failure other than the three translated types is
     * printed or dropped and the method still returns normally, so a normal return does not prove
     * the monitor was removed.
     */
    public void removePerformanceMonitorByKey(PerformanceMonitorKey key) throws java.lang.IllegalArgumentException,
        com.sun.management.oss.ObjectNotFoundException,
        com.sun.management.oss.RemoveException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = key;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorKey");
        // Invoke the method
        try {
            pmSession.invoke(on, "removePerformanceMonitorByKey", args, signature);

        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            // RemoveException is checked before ObjectNotFoundException. The first instanceof
            // match decides which local type the caller receives.
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.RemoveException) { throw new com.sun.management.oss.RemoveException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.ObjectNotFoundException) { throw new com.sun.management.oss.ObjectNotFoundException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }

    }


    /**
     * Reads attribute Version as a String array, returned without any change or check.
     */
    public java.lang.String[] getVersion(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((java.lang.String[])(pmSession.getAttribute(on, "Version")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads attribute EventTypes as a String array, returned without any change or check.
     */
    public java.lang.String[] getEventTypes(){
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((java.lang.String[])(pmSession.getAttribute(on, "EventTypes")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Looks up the event descriptor for one universal name on the server. A wrapped
     * IllegalArgumentException is rethrown; every other failure gives null.
     */
    public EventPropertyDescriptor getEventDescriptor(java.lang.String universalName) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = universalName;

        // Specify the signature of the method being invoked.
        signature[0] = new String("java.lang.String");
        // Invoke the method
        try {
            return ((EventPropertyDescriptor)(pmSession.invoke(on, "getEventDescriptor", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }



    /**
     * The attribute value is cast to a primitive int array, so the server must supply int[] itself
     * rather than an array of Integer objects.
     */
    public int[] getReportModes() {
        // Instantiate the input parameters
        Object args[] = new Object[0];
        String signature[] = new String[0];
        // Invoke the method
        try {
            return ((int[])(pmSession.getAttribute(on, "ReportModes")));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * No exception types are translated here. Every exception, including one the MBean raises
     * inside an MBeanException, ends in a null result, and the method never throws a checked
     * exception.
     */
    public javax.management.ObjectName[] getSupportedObservableObjects(javax.management.ObjectName[] ObjectNames) {
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = ObjectNames;

        // Specify the signature of the method being invoked.
        signature[0] = new String("[Ljavax.management.ObjectName;");
        // Invoke the method
        try {
            return ((javax.management.ObjectName[])(pmSession.invoke(on, "getSupportedObservableObjects", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Sends one monitor value and returns the server's int array for it. A wrapped
     * IllegalArgumentException is rethrown; other failures give null.
     */
    public int[] getSupportedGranularities(PerformanceMonitorValue PerformanceMonitorValue) throws java.lang.IllegalArgumentException {
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = PerformanceMonitorValue;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorValue");
        // Invoke the method
        try {
            return ((int[])(pmSession.invoke(on, "getSupportedGranularities", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Passes a monitor key and a Calendar start date to the server operation of the same name and
     * returns its ReportInfoIterator. Two server-side exception types are translated.
     */
    public ReportInfoIterator getPerformanceReportInfo(PerformanceMonitorKey monitorKey,
        Calendar startDate) throws java.lang.IllegalArgumentException,
        com.sun.management.oss.ObjectNotFoundException {
        // Instantiate the input parameters
        Object args[] = new Object[2];
        String signature[] = new String[2];
        args[0] = monitorKey;
        args[1] = startDate;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorKey");
        // java.util.Calendar is fully qualified, so this entry is the Class.getName form of the
        // parameter type.
        signature[1] = new String("java.util.Calendar");
        // Invoke the method
        try {
            return ((ReportInfoIterator)(pmSession.invoke(on, "getPerformanceReportInfo", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.ObjectNotFoundException) { throw new com.sun.management.oss.ObjectNotFoundException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }


    /**
     * Reads one monitor by key, sending attributesToGet along with the key. An
     * ObjectNotFoundException from the server reaches the caller as a local exception only when it
     * arrives wrapped in an MBeanException.
     */
    public PerformanceMonitorValue getPerformanceMonitorByKey(PerformanceMonitorKey monitorKey, String[] attributesToGet)
        throws com.sun.management.oss.ObjectNotFoundException,
        IllegalArgumentException {
        Object args[] = new Object[2];
        String signature[] = new String[2];
        args[0] = monitorKey;
        args[1] = attributesToGet;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorKey");
        // This is the same array name for String[] used by the query methods.
        signature[1] = new String("[Ljava.lang.String;");
        // Invoke the method
        try {
            return ((PerformanceMonitorValue)(pmSession.invoke(on, "getPerformanceMonitorByKey", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.ObjectNotFoundException) { throw new com.sun.management.oss.ObjectNotFoundException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }

    /**
     * Batch read for several keys at once. FinderException is translated here, where the
     * single-key form translates ObjectNotFoundException.
     */
    public PerformanceMonitorValueIterator getPerformanceMonitorsByKeys(PerformanceMonitorKey[] monitorKeys, String[] attributesToGet)
      throws com.sun.management.oss.FinderException,
      java.lang.IllegalArgumentException
    {
        Object args[] = new Object[2];
        String signature[] = new String[2];
        args[0] = monitorKeys;
        args[1] = attributesToGet;

        // Specify the signature of the method being invoked.
        signature[0] = new String("[LPerformanceMonitorKey;");
        signature[1] = new String("[Ljava.lang.String;");

        // Invoke the method
        try {
            return ((PerformanceMonitorValueIterator)(pmSession.invoke(on, "getPerformanceMonitorsByKeys", args, signature)));

        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) 
            	{ throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            	} 
            else if (target_ex instanceof com.sun.management.oss.FinderException) 
            	{ throw new com.sun.management.oss.FinderException(target_ex.getMessage());
            	} 
        } 
        catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
    }

    /**
     * Batch create that returns the server's PerformanceMonitorKeyResult array. Per-item outcomes
     * are in that array, so only call-level failures of the three translated types are thrown.
     */
    public PerformanceMonitorKeyResult[] tryCreatePerformanceMonitorsByValues(PerformanceMonitorValue[] values)
        throws java.lang.IllegalArgumentException,
		com.sun.management.oss.UnsupportedOperationException,
		com.sun.management.oss.DuplicateKeyException 
    {
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = values;

        // Specify the signature of the method being invoked.
        signature[0] = new String("[LPerformanceMonitorValue;");

        // Invoke the method
        try {
            return ((PerformanceMonitorKeyResult[])(pmSession.invoke(on,"tryCreatePerformanceMonitorsByValues", args, signature)));
        } 
        catch (MBeanException ref_ex) 
        {
            Exception target_ex = ref_ex.getTargetException();
            // UnsupportedOperationException is tested first here, while the single-item methods
            // test IllegalArgumentException first. The order only matters if one of these types
            // extends another.
            if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) 
           	{ 	throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
           	} 
            else if (target_ex instanceof java.lang.IllegalArgumentException) 
           	{ 	throw new java.lang.IllegalArgumentException(target_ex.getMessage());
           	} 
            else if (target_ex instanceof com.sun.management.oss.DuplicateKeyException) 
           	{ throw new com.sun.management.oss.DuplicateKeyException(target_ex.getMessage());
           	} 

        } 
        catch (Exception ref_ex) 
        {
            ref_ex.printStackTrace();
        }
        return null;
	}


    /**
     * Batch remove with the same result-array contract as the batch create. A null return means
     * the whole call failed and gives no per-key outcome.
     */
    public PerformanceMonitorKeyResult[] tryRemovePerformanceMonitorsByKeys(PerformanceMonitorKey[] keys)
        throws java.lang.IllegalArgumentException,
		com.sun.management.oss.UnsupportedOperationException
	{
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = keys;

        // Specify the signature of the method being invoked.
        signature[0] = new String("[LPerformanceMonitorKey;");

        // Invoke the method
        try {
            return ((PerformanceMonitorKeyResult[])(pmSession.invoke(on,"tryRemovePerformanceMonitorsByKeys", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) { throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
            } else if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 

        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
	}

    /**
     * Void operation, so an unmatched failure ends in a normal return. Callers cannot tell from a
     * normal return that the monitor was actually suspended.
     */
    public void suspendPerformanceMonitorByKey(PerformanceMonitorKey key)
        throws com.sun.management.oss.UnsupportedOperationException,
		com.sun.management.oss.ObjectNotFoundException,
		java.lang.IllegalArgumentException
	{
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = key;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorKey");

        // Invoke the method
        try {
            pmSession.invoke(on,"suspendPerformanceMonitorByKey", args, signature);
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) { throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.ObjectNotFoundException) { throw new com.sun.management.oss.ObjectNotFoundException(target_ex.getMessage());
            } 

        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
		// This explicit return changes nothing, because the method would end here anyway after the
		// catch blocks.
		return;

	}

	/**
	 * Batch suspend that returns the server's per-key result array, or null when the call as a
	 * whole fails in an untranslated way.
	 */
	public PerformanceMonitorKeyResult[] trySuspendPerformanceMonitorsByKeys(PerformanceMonitorKey[] keys)
        throws java.lang.IllegalArgumentException,
		com.sun.management.oss.UnsupportedOperationException{
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = keys;

        // Specify the signature of the method being invoked.
        signature[0] = new String("[LPerformanceMonitorKey;");

        // Invoke the method
        try {
            return ((PerformanceMonitorKeyResult[])(pmSession.invoke(on,"trySuspendPerformanceMonitorsByKeys", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) { throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
            } else if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 

        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
	}

    /**
     * Counterpart of suspendPerformanceMonitorByKey, with the same three translated exceptions and
     * the same silent normal return on any other failure.
     */
    public void resumePerformanceMonitorByKey(PerformanceMonitorKey key)
        throws java.lang.IllegalArgumentException,
		com.sun.management.oss.UnsupportedOperationException,
		com.sun.management.oss.ObjectNotFoundException
	{
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = key;

        // Specify the signature of the method being invoked.
        signature[0] = new String("PerformanceMonitorKey");

        // Invoke the method
        try {
            pmSession.invoke(on,"resumePerformanceMonitorByKey", args, signature);
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) { throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.ObjectNotFoundException) { throw new com.sun.management.oss.ObjectNotFoundException(target_ex.getMessage());
            } 

        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
	}


	/**
	 * Batch resume. The translation order here (IllegalArgumentException before
	 * UnsupportedOperationException) differs from the other try-batch methods.
	 */
	public PerformanceMonitorKeyResult[] tryResumePerformanceMonitorsByKeys(PerformanceMonitorKey[] keys)
        throws java.lang.IllegalArgumentException,
		com.sun.management.oss.UnsupportedOperationException{
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = keys;

        // Specify the signature of the method being invoked.
        signature[0] = new String("[LPerformanceMonitorKey;");

        // Invoke the method
        try {
            return ((PerformanceMonitorKeyResult[])(pmSession.invoke(on,"tryResumePerformanceMonitorsByKeys", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } else if (target_ex instanceof com.sun.management.oss.UnsupportedOperationException) { throw new com.sun.management.oss.UnsupportedOperationException(target_ex.getMessage());
            } 

        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;

	}


	/**
	 * Has the server build a ManagedEntityValue for the universal name. A wrapped
	 * IllegalArgumentException is rethrown and other failures give null.
	 */
	public ManagedEntityValue makeManagedEntityValue(java.lang.String universalName) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[1];
        String signature[] = new String[1];
        args[0] = universalName;

        // Specify the signature of the method being invoked.
        signature[0] = new String("java.lang.String");
        // Invoke the method
        try {
            return ((ManagedEntityValue)(pmSession.invoke(on, "makeManagedEntityValue", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
	}


	/**
	 * Runs a managed-entity query built by makeQueryValue and returns the server's
	 * ManagedEntityValueIterator. It follows the same signature layout as
	 * queryPerformanceMonitors: a query first, then [Ljava.lang.String; for the attribute list.
	 */
	public com.sun.management.oss.ManagedEntityValueIterator queryManagedEntities(com.sun.management.oss.QueryValue query,
		java.lang.String[] attributesToGet) throws java.lang.IllegalArgumentException{
        // Instantiate the input parameters
        Object args[] = new Object[2];
        String signature[] = new String[2];
        args[0] = query;
        args[1] = attributesToGet;

        // Specify the signature of the method being invoked.
        signature[0] = new String("QueryValue");
        signature[1] = new String("[Ljava.lang.String;");
        // Invoke the method
        try {
            return ((ManagedEntityValueIterator)(pmSession.invoke(on, "queryManagedEntities", args, signature)));
        } catch (MBeanException ref_ex) {
            Exception target_ex = ref_ex.getTargetException();
            // As in every method here, the rethrown IllegalArgumentException keeps only the
            // message, so its stack trace starts in this proxy and not on the server.
            if (target_ex instanceof java.lang.IllegalArgumentException) { throw new java.lang.IllegalArgumentException(target_ex.getMessage());
            } 
        } catch (Exception ref_ex) {
            ref_ex.printStackTrace();
        }
        return null;
	}



}
