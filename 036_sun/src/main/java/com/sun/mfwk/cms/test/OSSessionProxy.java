/*
 * Gives test code a typed local view of one remote performance-monitoring MBean reached over a JMX
 * connection. The constructor stores the connection and the MBean's ObjectName, and every method
 * then uses that same pair. Property-style methods call getAttribute with an attribute name.
 * Operation methods call invoke with the operation name, an argument array and a parallel array of
 * type-name strings. Each result arrives as Object and is cast to the declared return type.
 * Failures raised inside the MBean come back wrapped in MBeanException, and the matched types are
 * rebuilt on this side from their message alone.
 */
package com.sun.mfwk.cms.test;

import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.EventPropertyDescriptor;
import com.sun.management.oss.FinderException;
import com.sun.management.oss.ManagedEntityValue;
import com.sun.management.oss.ManagedEntityValueIterator;
import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.opstatus.CurrentResultReport;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKeyResult;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValueIterator;
import com.sun.management.oss.pm.opstatus.ReportFormat;
import com.sun.management.oss.pm.opstatus.ReportInfoIterator;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import java.util.Calendar;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Client-side wrapper that forwards each call to a single MBean through JMX invoke. Each method
 * packs its arguments into a params array and a parallel signature array, then unwraps selected
 * target exceptions. Every other failure ends as a null return, or as a thrown exception for the
 * void methods.
 */
public class OSSessionProxy {
    /**
     * Connection used by every call. The class never opens, closes or null-checks it, so a null
     * connection makes each call throw a NullPointerException, which the generic catch (Exception)
     * handlers then turn into null or into the void methods' fallback exception.
     */
    private  MBeanServerConnection pmSession = null;
    /**
     * Name of the single MBean that every attribute read and operation invocation in this class
     * targets.
     */
    private  ObjectName on = null;

    /**
     * Only stores both references. Nothing is contacted here, so an unreachable server or an
     * unregistered name shows up only on the first method call.
     */
    public OSSessionProxy( ObjectName on,
            MBeanServerConnection pmSession ) {
        this.pmSession = pmSession;
        this.on = on;        
    }

    /**
     * Asks the MBean to build a value object of the given type. Example: if the MBean wraps an
     * IllegalArgumentException("bad type") in an MBeanException, the caller gets a new
     * IllegalArgumentException("bad type"); any other wrapped exception gives null.
     */
    public OperationalStatusMonitorValue makeOperationalStatusMonitorValue( java.lang.String type) throws java.lang.IllegalArgumentException {
        OperationalStatusMonitorValue msv = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = type;
        // JMX uses these type-name strings together with the operation name to select the MBean
        // operation, so they must equal the parameter types the MBean declares, position by
        // position.
        signature[0] = new String( "java.lang.String" );
        
        try {
            // The cast happens here, so a result of another type raises ClassCastException, which
            // the generic handler below catches, turning it into null.
            msv = ( OperationalStatusMonitorValue ) pmSession.invoke( on,
                    "makeOperationalStatusMonitorValue", params, signature);
            return msv;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            // Only the message crosses over: the new exception has a fresh stack trace and no
            // cause, so the MBean-side trace is not available to the caller.
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(
                        e.getMessage() );
            else
                return null;

            
        } catch (Exception e) {
            // Reached for failures that are not MBeanException, such as IOException,
            // InstanceNotFoundException, ReflectionException or a ClassCastException from the
            // cast; the trace goes to standard error and the caller sees only null.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the ReportFormats attribute instead of invoking an operation, so the MBean must expose
     * a readable attribute with exactly that name.
     */
    public ReportFormat[] getReportFormats() {
        ReportFormat [] rfb = null;

        Object[] params = new Object[0];
        String[] signature = new String[0];
        
        try {
            // getAttribute takes no signature; the attribute name alone selects the MBean's
            // getter.
            rfb = ( ReportFormat [] ) pmSession.getAttribute( on,
                    "ReportFormats");
            return rfb;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             // Whatever the getter threw, the result is null, the same value as an attribute that
             // is itself null, so callers cannot tell the two cases apart.
             return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Lists the performance attribute descriptors the MBean reports for the given type; only a
     * wrapped IllegalArgumentException is passed on, and any other failure gives null.
     */
    public PerformanceAttributeDescriptor[] getObservableAttributes(java.lang.String type) throws java.lang.IllegalArgumentException {
        PerformanceAttributeDescriptor [] pad = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];
 
        params[0] = type;
        signature[0] = new String( "java.lang.String" );  
       
        try {
            pad = ( PerformanceAttributeDescriptor [] ) pmSession.invoke( on,
                    "getObservableAttributes", params, signature );
            return pad;
        } catch (MBeanException me) {
            Exception e = me.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Creates a monitor on the MBean from a filled value object and returns a key of the type
     * taken by the by-key get, suspend, resume and remove methods below.
     */
    public OperationalStatusMonitorKey createOperationalStatusMonitorByValue(OperationalStatusMonitorValue param) throws CreateException, DuplicateKeyException, IllegalArgumentException {
        OperationalStatusMonitorKey key = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];
 
        params[0] = param;
        // This entry is a bare type name, not a package-qualified one, so it must equal the
        // parameter type string in the MBean's operation description for the invocation to match.
        signature[0] = new String( "OperationalStatusMonitorValue" );



        //Invoke the "Create" method from the MBean server using the args provided
        try {
            key = ( OperationalStatusMonitorKey ) pmSession.invoke( on,
                    "createOperationalStatusMonitorByValue", params, signature);
            return key;
        } catch (MBeanException me) {
            Exception e = me.getTargetException();
            // The tests run in order and the first match decides; if one listed type extended
            // another listed later, the later test would never be reached. A wrapped exception
            // matching none of them gives null.
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.CreateException )
                throw new com.sun.management.oss.CreateException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.DuplicateKeyException )
                throw new com.sun.management.oss.DuplicateKeyException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the SupportedOptionalOperations attribute as a String array; a failed read and a null
     * attribute value both give null.
     */
    public java.lang.String[] getSupportedOptionalOperations( ) {
        String[] ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( String[] ) pmSession.getAttribute( on,
                    "SupportedOptionalOperations");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Fetches the current report for one monitor in the requested format. Four wrapped types are
     * rebuilt and thrown (IllegalArgumentException, the OSS UnsupportedOperationException,
     * IllegalStateException, ObjectNotFoundException); any other failure gives null.
     */
    public CurrentResultReport getCurrentResultReport(OperationalStatusMonitorKey key, ReportFormat format) throws IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, IllegalStateException, ObjectNotFoundException {
        CurrentResultReport ret = null;

        // Arguments and signature entries pair by index: index 0 is the key and index 1 is the
        // format, and the MBean operation must take them in that order.
        Object[] params = new Object[2];
        String[] signature = new String[2];

        params[0] = key;
        params[1] = format;

        signature[0] = new String("OperationalStatusMonitorKey");
        signature[1] = new String("ReportFormat");

       try {
            ret = ( CurrentResultReport  ) pmSession.invoke( on,
                    "getCurrentResultReport", params, signature);
            return ret;
        } catch (MBeanException me) {
            Exception e = me.getTargetException();
            // The UnsupportedOperationException tested in this chain is the OSS type, so a
            // java.lang.UnsupportedOperationException wrapped by the MBean matches none of the
            // tests and gives null.
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.UnsupportedOperationException )
                throw new com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else if ( e instanceof java.lang.IllegalStateException )
                throw new java.lang.IllegalStateException(e.getMessage());
             else if ( e instanceof com.sun.management.oss.ObjectNotFoundException )
                throw new com.sun.management.oss.ObjectNotFoundException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the CurrentReportFormat attribute, a single ReportFormat, unlike getReportFormats,
     * which reads an array attribute.
     */
    public ReportFormat getCurrentReportFormat( ) {
        ReportFormat ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( ReportFormat ) pmSession.getAttribute( on,
                    "CurrentReportFormat");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the ManagedEntityTypes attribute as a String array; a failure gives null, just as in
     * the other attribute readers.
     */
    public java.lang.String[] getManagedEntityTypes( ) {
        String[] ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( String[] ) pmSession.getAttribute( on,
                    "ManagedEntityTypes");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the QueryTypes attribute as a String array, with the same null-on-failure handling.
     */
    public java.lang.String[] getQueryTypes( ) {
        String[] ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( String[] ) pmSession.getAttribute( on,
                    "QueryTypes");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a query object of the given type on the MBean; the result has the type that
     * queryOperationalStatusMonitors and queryManagedEntities take as their first argument.
     */
    public QueryValue makeQueryValue( java.lang.String type  ) throws java.lang.IllegalArgumentException {
        QueryValue ret=null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = type;

        signature[0] = new String( "java.lang.String" );


       try {
            ret = ( QueryValue ) pmSession.invoke( on,
                    "makeQueryValue", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Runs a query on the MBean and returns an iterator over matching monitor values; query and
     * attrNames are passed through unchanged, including null.
     */
    public OperationalStatusMonitorValueIterator queryOperationalStatusMonitors( QueryValue query, String[] attrNames   ) throws java.lang.IllegalArgumentException {
        OperationalStatusMonitorValueIterator ret=null;

        Object[] params = new Object[2];
        String[] signature = new String[2];

        params[0] = query;
        params[1] = attrNames;

        signature[0] = new String( "QueryValue" );
        // "[Ljava.lang.String;" is the name Class.getName gives for String[], the form JMX
        // signatures use for array parameters.
        signature[1] = new String( "[Ljava.lang.String;" );

       try {
            ret = ( OperationalStatusMonitorValueIterator ) pmSession.invoke( on,
                    "queryOperationalStatusMonitors", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the ObservableObjectClasses attribute and casts it to the iterator type; a failure
     * gives null.
     */
    public ObservableObjectClassIterator getObservableObjectClasses( ) {
        ObservableObjectClassIterator ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( ObservableObjectClassIterator ) pmSession.getAttribute( on,
                    "ObservableObjectClasses");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks for the observable objects of one class, narrowed by an ObjectName pattern; both
     * arguments are passed on as given, including null.
     */
    public ObservableObjectIterator getObservableObjects( String clsName,  ObjectName pattern) throws java.lang.IllegalArgumentException {
        ObservableObjectIterator ret=null;

        Object[] params = new Object[2];
        String[] signature = new String[2];

       params[0] = clsName;

       params[1] = pattern;

       signature[0] = new String("java.lang.String");
       // Both entries here are fully qualified, unlike the bare names used for the OSS key and
       // value types elsewhere in this class.
       signature[1] = new String("javax.management.ObjectName");

       try {
            ret = ( ObservableObjectIterator ) pmSession.invoke( on,
                    "getObservableObjects", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * void operation, so any failure other than the three passed-on types is rethrown as a
     * RemoveException.
     */
    public void removeOperationalStatusMonitorByKey(OperationalStatusMonitorKey key) throws java.lang.IllegalArgumentException, com.sun.management.oss.ObjectNotFoundException, com.sun.management.oss.RemoveException {
         Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = key;

        signature[0] = new String("OperationalStatusMonitorKey");

       try {
            // The invocation's return value is discarded; success is shown only by returning
            // normally.
            pmSession.invoke( on,
                    "removeOperationalStatusMonitorByKey", params, signature);
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            // A target exception matching none of these tests is rethrown as a RemoveException.
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.RemoveException)
                throw new com.sun.management.oss.RemoveException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.ObjectNotFoundException)
                throw new com.sun.management.oss.ObjectNotFoundException(e.getMessage());
            else
                throw new com.sun.management.oss.RemoveException(e.getMessage());

        } catch (Exception e) {
            // Transport and lookup failures land here. The trace is printed and a RemoveException
            // is thrown carrying only the message, which may be null, for example for a
            // NullPointerException.
            e.printStackTrace();
            throw new com.sun.management.oss.RemoveException(e.getMessage());
        }
    }


    /**
     * Reads the Version attribute as a String array; a failure gives null.
     */
    public java.lang.String[] getVersion( ) {
        String[] ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( String[] ) pmSession.getAttribute( on,
                    "Version");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the EventTypes attribute as a String array; a failure gives null.
     */
    public java.lang.String[] getEventTypes( ) {
        String[] ret=null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( String[] ) pmSession.getAttribute( on,
                    "EventTypes");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the property descriptor for one event type string; only a wrapped
     * IllegalArgumentException is rebuilt, and everything else gives null.
     */
    public EventPropertyDescriptor getEventDescriptor(java.lang.String type) throws java.lang.IllegalArgumentException {
        EventPropertyDescriptor ret=null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] =  type ;

        signature[0] = new String("java.lang.String");

       try {
            ret = ( EventPropertyDescriptor ) pmSession.invoke( on,
                    "getEventDescriptor", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The cast to int[] succeeds only if the attribute value is a primitive int array; an
     * Integer[] would raise ClassCastException and lead to null.
     */
    public int[] getReportModes( ) {
        int[] ret = null;

        Object[] params = new Object[0];
        String[] signature = new String[0];

       try {
            ret = ( int[] ) pmSession.getAttribute( on,
                    "ReportModes");
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sends an array of names and receives an array back. No wrapped exception is rebuilt here, so
     * every failure, including a rejected argument, gives null.
     */
    public ObjectName[] getSupportedObservableObjects( ObjectName[] objectName ) {
        ObjectName[] ret = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = objectName;

        // "[Ljavax.management.ObjectName;" is the Class.getName form of ObjectName[].
        signature[0] = new String("[Ljavax.management.ObjectName;");

       try {
            ret = ( ObjectName[] ) pmSession.invoke( on,
                    "getSupportedObservableObjects", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Asks the MBean which granularities apply to the monitor described by the value object; the
     * int values are returned as received, with no checks on this side.
     */
    public int[] getSupportedGranularities( OperationalStatusMonitorValue param ) throws java.lang.IllegalArgumentException {
        int[] ret = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = param;

        signature[0] = new String("OperationalStatusMonitorValue");

       try {
            ret = ( int[] ) pmSession.invoke( on,
                    "getSupportedGranularities", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Gets report information for one monitor, with the Calendar passed to the MBean unchanged;
     * IllegalArgumentException and ObjectNotFoundException are rebuilt, and other wrapped failures
     * give null.
     */
    public ReportInfoIterator getOperationalStatusReportInfo(OperationalStatusMonitorKey key, Calendar c) throws java.lang.IllegalArgumentException, com.sun.management.oss.ObjectNotFoundException {
        ReportInfoIterator ret=null;

        Object[] params = new Object[2];
        String[] signature = new String[2];

        params[0] = key;
        params[1] = c;

        signature[0] = new String("OperationalStatusMonitorKey");
        signature[1] = new String("java.util.Calendar");

       try {
            ret = ( ReportInfoIterator ) pmSession.invoke( on,
                    "getOperationalStatusReportInfo", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.ObjectNotFoundException)
                throw new com.sun.management.oss.ObjectNotFoundException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads one monitor by key, limited to the named attributes. Rebuilding
     * ObjectNotFoundException lets the caller tell a missing monitor apart from the null that
     * other failures produce.
     */
    public OperationalStatusMonitorValue getOperationalStatusMonitorByKey(OperationalStatusMonitorKey key, String [] attrName) throws com.sun.management.oss.ObjectNotFoundException, java.lang.IllegalArgumentException {
        OperationalStatusMonitorValue operationalStatusMonitorValue=null;

        Object[] params = new Object[2];
        String[] signature = new String[2];

        params[0] = key;
        params[1] = attrName;

        signature[0] = new String("OperationalStatusMonitorKey");
        // Index 0 is the key and index 1 the attribute names, matching the order of the params
        // entries above.
        signature[1] = new String("[Ljava.lang.String;");

       try {
            operationalStatusMonitorValue = ( OperationalStatusMonitorValue ) pmSession.invoke( on,
                    "getOperationalStatusMonitorByKey", params, signature);
            return operationalStatusMonitorValue;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.ObjectNotFoundException)
                throw new com.sun.management.oss.ObjectNotFoundException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }   
    }


    /**
     * Fetches several monitors by key in one call; a wrapped FinderException or
     * IllegalArgumentException is rebuilt, and other wrapped failures give null.
     */
    public OperationalStatusMonitorValueIterator getOperationalStatusMonitorsByKeys( OperationalStatusMonitorKey[] keys, String [] attrName ) throws FinderException, java.lang.IllegalArgumentException {
        OperationalStatusMonitorValueIterator operationalStatusMonitorValueIter=null;

        Object[] params = new Object[2];
        String[] signature = new String[2];

        params[0] = keys;
        params[1] = attrName;

        // Array signature built from a bare element name; it must equal the MBean's declared
        // parameter type string exactly, or the operation is not found and the call gives null.
        signature[0] = new String( "[LOperationalStatusMonitorKey;" );
        signature[1] = new String("[Ljava.lang.String;");

       try {
           operationalStatusMonitorValueIter = ( OperationalStatusMonitorValueIterator ) pmSession.invoke( on,
                    "getOperationalStatusMonitorsByKeys", params, signature);
           return operationalStatusMonitorValueIter;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.FinderException)
                throw new com.sun.management.oss.FinderException(e.getMessage());
            else
                return null;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    
    /**
     * Batch create that returns the MBean's array of key results. Three wrapped types are rebuilt
     * and thrown, any other wrapped failure gives null, and a null result is also returned if the
     * MBean itself returns null.
     */
    public OperationalStatusMonitorKeyResult[] tryCreateOperationalStatusMonitorsByValues(OperationalStatusMonitorValue [] param) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, DuplicateKeyException{
        OperationalStatusMonitorKeyResult[] OperationalStatusMonitorKeyResultIterator = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];


        params[0] = param;

        signature[0] = new String("[LOperationalStatusMonitorValue;");
        //Invoke the "tryCreateOperationalStatusMonitorsByValues" method from the MBean server using the args provided
       try {
           OperationalStatusMonitorKeyResultIterator = ( OperationalStatusMonitorKeyResult[] ) pmSession.invoke( on,
                    "tryCreateOperationalStatusMonitorsByValues", params, signature);
           return OperationalStatusMonitorKeyResultIterator;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             // The OSS UnsupportedOperationException is tested first in this chain; the first
             // matching test decides which type the caller sees.
             if( e instanceof com.sun.management.oss.UnsupportedOperationException )
                throw new com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else if ( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.DuplicateKeyException )
                throw new com.sun.management.oss.DuplicateKeyException(e.getMessage());
            else
                return null;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Batch remove by keys. Unlike removeOperationalStatusMonitorByKey, an unmatched wrapped
     * failure or a transport error gives null here instead of a RemoveException.
     */
    public OperationalStatusMonitorKeyResult[] tryRemoveOperationalStatusMonitorsByKeys(OperationalStatusMonitorKey[] keys) throws com.sun.management.oss.UnsupportedOperationException, java.lang.IllegalArgumentException{
        OperationalStatusMonitorKeyResult[] OperationalStatusKeyResultVector = null;


        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = keys;

        signature[0] = new String("[LOperationalStatusMonitorKey;");
        //Invoke the "tryRemoveOperationalStatusMonitorsByKeys" method from the MBean server using the args provided
       try {
           OperationalStatusKeyResultVector = ( OperationalStatusMonitorKeyResult[] ) pmSession.invoke( on,
                    "tryRemoveOperationalStatusMonitorsByKeys", params, signature);
           return OperationalStatusKeyResultVector;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof com.sun.management.oss.UnsupportedOperationException )
                throw new com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else if ( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


        /**
         * An unmatched target exception or a transport failure is rethrown as an
         * IllegalStateException, so the caller learns that the call failed.
         */
        public void suspendOperationalStatusMonitorByKey(OperationalStatusMonitorKey key) throws com.sun.management.oss.UnsupportedOperationException, com.sun.management.oss.ObjectNotFoundException, java.lang.IllegalArgumentException {
         Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = key;

        signature[0] = new String("OperationalStatusMonitorKey");

       try {
            // The return value is ignored; returning normally is the only sign that the suspend
            // succeeded.
            pmSession.invoke( on,
                    "suspendOperationalStatusMonitorByKey", params, signature);
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             // The three matched types are rebuilt from the message alone, while the
             // IllegalStateException built for anything else also keeps the original exception as
             // its cause.
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
             else if( e instanceof com.sun.management.oss.UnsupportedOperationException )
                throw new com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.ObjectNotFoundException)
                throw new com.sun.management.oss.ObjectNotFoundException(e.getMessage());
            else
                throw new java.lang.IllegalStateException(e.getMessage(), e);
        } catch (Exception e) {
            // IllegalStateException is unchecked, so it needs no throws clause; it wraps transport
            // failures with the original exception as cause.
            e.printStackTrace();
            throw new java.lang.IllegalStateException(e.getMessage(), e);
        }
    }


    /**
     * Batch form of suspend. Unmatched wrapped failures and transport errors give null, whereas
     * the single-key suspend throws IllegalStateException for them.
     */
    public OperationalStatusMonitorKeyResult[] trySuspendOperationalStatusMonitorsByKeys(OperationalStatusMonitorKey[] keys) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException{
       OperationalStatusMonitorKeyResult[] OperationalStatusKeyResultVector = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = keys;

        signature[0] = new String("[LOperationalStatusMonitorKey;");
        //Invoke the "trySuspendOperationalStatusMonitorsByKeys" method from the MBean server using the args provided
       try {
          OperationalStatusKeyResultVector = ( OperationalStatusMonitorKeyResult[] ) pmSession.invoke( on,
                    "trySuspendOperationalStatusMonitorsByKeys", params, signature);
          return OperationalStatusKeyResultVector;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof com.sun.management.oss.UnsupportedOperationException )
                throw new com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else if ( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Resume counterpart of suspendOperationalStatusMonitorByKey with the same handling: three
     * types rebuilt from the message, and anything else rethrown as IllegalStateException with the
     * original as cause.
     */
    public void resumeOperationalStatusMonitorByKey(OperationalStatusMonitorKey key) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException, com.sun.management.oss.ObjectNotFoundException {
         Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = key;

        signature[0] = new String("OperationalStatusMonitorKey");

       try {
            pmSession.invoke( on,
                    "resumeOperationalStatusMonitorByKey", params, signature);
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             // A wrapped ObjectNotFoundException for an unknown key reaches the caller as the same
             // type, so it can be handled apart from transport errors, which arrive as
             // IllegalStateException.
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.UnsupportedOperationException )
                throw new com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else if ( e instanceof com.sun.management.oss.ObjectNotFoundException)
                throw new com.sun.management.oss.ObjectNotFoundException(e.getMessage());
            else
                throw new java.lang.IllegalStateException(e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new java.lang.IllegalStateException(e.getMessage(), e);
        }
    }


    /**
     * Batch resume by keys; only IllegalArgumentException and the OSS
     * UnsupportedOperationException are rebuilt, and every other failure gives null.
     */
    public OperationalStatusMonitorKeyResult[] tryResumeOperationalStatusMonitorsByKeys(OperationalStatusMonitorKey[] keys) throws java.lang.IllegalArgumentException, com.sun.management.oss.UnsupportedOperationException{

        OperationalStatusMonitorKeyResult[] OperationalStatusMonitorKeyResultIterator = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = keys;

        signature[0] = new String("[LOperationalStatusMonitorKey;");
        //Invoke the "tryResumeOperationalStatusMonitorsByKeys" method from the MBean server using the args provided
       try {
            OperationalStatusMonitorKeyResultIterator = ( OperationalStatusMonitorKeyResult[] ) pmSession.invoke( on,
                    "tryResumeOperationalStatusMonitorsByKeys", params, signature);
            return OperationalStatusMonitorKeyResultIterator;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
             else if ( e instanceof  com.sun.management.oss.UnsupportedOperationException)
                throw new  com.sun.management.oss.UnsupportedOperationException(e.getMessage());
            else
                return null;
       } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a managed-entity value object of the given type on the MBean; only a wrapped
     * IllegalArgumentException is rebuilt, and other failures give null.
     */
    public ManagedEntityValue makeManagedEntityValue(java.lang.String type) throws java.lang.IllegalArgumentException {
        ManagedEntityValue ret = null;

        Object[] params = new Object[1];
        String[] signature = new String[1];

        params[0] = type;

        signature[0] = new String("java.lang.String");

       try {
            ret = ( ManagedEntityValue ) pmSession.invoke( on,
                    "makeManagedEntityValue", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
             if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
    }


    /**
     * Same shape as queryOperationalStatusMonitors, but it invokes queryManagedEntities and casts
     * the result to ManagedEntityValueIterator.
     */
    public ManagedEntityValueIterator queryManagedEntities(QueryValue query, java.lang.String[] attrNames) throws java.lang.IllegalArgumentException {
        ManagedEntityValueIterator ret = null;

        Object[] params = new Object[2];
        String[] signature = new String[2];

        params[0] = query;
        params[1] = attrNames;

        signature[0] = new String("QueryValue");
        // The bare "QueryValue" entry must match the MBean's declared parameter type, as in
        // queryOperationalStatusMonitors, or the invocation fails and null is returned.
        signature[1] = new String("[Ljava.lang.String;");

       try {
            ret = ( ManagedEntityValueIterator ) pmSession.invoke( on,
                    "queryManagedEntities", params, signature);
            return ret;
        } catch (MBeanException mbe) {
            Exception e = mbe.getTargetException();
            if( e instanceof java.lang.IllegalArgumentException )
                throw new java.lang.IllegalArgumentException(e.getMessage());
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
