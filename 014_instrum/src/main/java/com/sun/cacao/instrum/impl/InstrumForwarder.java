/*
 * Wraps a JMX MBeanServer so that calls arriving through a connector are timed, counted and
 * logged, and tracks connections from the connector's notifications. Apart from the three
 * deserialize overloads, the MBeanServer methods resolve the caller's connection id at FINEST and
 * log the request. They then call the server stored by setMBeanServer and record elapsed
 * nanoseconds and one operation in the shared InstrumForwarderStats. A checked exception counts as
 * a failed operation and a SecurityException as an authentication failure; both are logged at
 * SEVERE and rethrown. handleNotification updates the same stats when connections open, close or
 * fail, and setMBeanServer must be called before any forwarded call.
 */
package com.sun.cacao.instrum.impl;

import com.sun.cacao.agent.auth.ConnectionIdentifier;
import com.sun.cacao.common.instrum.impl.InstrumConfiguration;
import com.sun.cacao.common.instrum.impl.InstrumForwarderStats;
import com.sun.cacao.common.instrum.impl.InstrumTimes;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.MBeanServerForwarder;
import javax.security.auth.Subject;

public class InstrumForwarder implements MBeanServerForwarder,
                                            NotificationListener {
    
    /**
     * The server every forwarding method delegates to, reached through getMBeanServer; it stays
     * null until setMBeanServer runs, so that setter must be called before any forwarded call.
     */
    private MBeanServer mbeanServer = null;
    /**
     * Counters supplied by the constructor and shared with whoever passed them in. Every
     * successful forwarded call adds its elapsed time and one operation, failures and security
     * rejections bump separate counters, and handleNotification maintains its set of open
     * connection ids.
     */
    private InstrumForwarderStats fwdStats = null;
    /**
     * Turns a connection id into a host and port for log messages; only the two-argument
     * constructor sets it, and while it is null the raw connection id is logged instead.
     */
    private InstrumConnectionIDParser myParser = null;
    /**
     * Kind of connector this forwarder serves; in the two-argument constructor it picks both the
     * logger name and the parser, and the one-argument constructor leaves it null.
     */
    private String typeOfForwarder = null;
    /**
     * Connector logger whose level decides how much work each call does: connection ids are looked
     * up only at FINEST, and request details are formatted only at FINE.
     */
    private Logger logger = null;
        
    /**
     * Builds a forwarder with no connector type, so it uses the generic connector logger and no
     * parser; connection ids then appear unparsed in every message.
     */
    public InstrumForwarder(InstrumForwarderStats stats) {
        fwdStats  = stats; 
        //get the forwarder logger
        logger = Logger.getLogger(
                InstrumConfiguration.getInstrumLoggerName("connector"));
        // A null level makes the logger inherit its effective level from its nearest ancestor with
        // a level, so the logging configuration above this logger controls it instead of a value
        // fixed here.
        logger.setLevel(null);
    } 

    /**
     * Builds a forwarder for one connector type: the type is added to the logger name and passed
     * to the parser factory, so forwarders of different types log under separate loggers and can
     * parse ids differently.
     */
    public InstrumForwarder(InstrumForwarderStats stats, 
                                String forwarderType) {
        typeOfForwarder = forwarderType;
        fwdStats  = stats;   
        //get the forwarder logger
        logger = Logger.getLogger(
          InstrumConfiguration.getInstrumLoggerName("connector", 
                typeOfForwarder));
        // As in the other constructor the level is inherited; the parser obtained next may be
        // null, and both places that use it below check for that.
        logger.setLevel(null);
        // get parser
        myParser = InstrumConnectionIDParserFactory.getParser(
                                            typeOfForwarder);
    } 

    /**
     * Receives connector connection notifications. The cast means only JMXConnectionNotification
     * instances may be delivered here; any other Notification raises ClassCastException. The
     * handback is not used.
     */
    public void handleNotification(Notification notification, 
                                            Object handback) {
        JMXConnectionNotification _notif = 
                (JMXConnectionNotification)notification;
        
        // The connection id is both the key handed to the stats set and the text parsed for host
        // and port.
        String cid = _notif.getConnectionId();
        String ctype = _notif.getType();
        String host = null;
        String port = null;
        
        // only do parsing if needed
        if (logger.isLoggable(Level.FINE)) {
            // Host and port are computed only when FINE is enabled, because parsing would
            // otherwise run on every notification; with FINE off they stay null, and the SEVERE
            // failure message below then prints null for both.
            if(myParser != null) {
                // use parser to get some detail out of cid
                InstrumConnectionClientDesc clnt = myParser.parse(cid);
                // get info to be logged
                host = clnt.getHost();
                port = clnt.getPort();
            } else {
            
                // Without a parser the whole id fills the host slot and the port is empty, so a
                // connection with id abc is logged as <abc:>.
                host = cid;
                port = "";
            }    
        }     
        // compareTo returning 0 is plain string equality. The three checks are independent, but
        // the OPENED, CLOSED and FAILED type strings differ, so at most one matches; other types,
        // such as lost-notification events, change nothing.
        if ((ctype.compareTo(JMXConnectionNotification.OPENED)) == 0) {
            // Records the id as an open connection; the CLOSED branch passes the same id to
            // connectionRemove.
            fwdStats.connectionAdd(cid);
            // Checked again because host and port were only filled in when the FINE test above
            // succeeded.
            if (logger.isLoggable(Level.FINE))
                logger.log(Level.FINE, 
                    "Connection opened from host <{0}:{1}>", 
                    new Object[] {host, port});
        }
        // Removes the id that the OPENED branch added, using the exact string carried by the
        // notification.
        if ((ctype.compareTo(JMXConnectionNotification.CLOSED)) == 0) {
            fwdStats.connectionRemove(cid);
            if (logger.isLoggable(Level.FINE))
                logger.log(Level.FINE, 
                    "Connection closed from host <{0}:{1}>", 
                    new Object[] {host, port});
        }
        // A failed connection only increments the failure counter by one; its id is not removed
        // from the open connections here, and the message goes out at SEVERE rather than FINE.
        if ((ctype.compareTo(JMXConnectionNotification.FAILED)) == 0) {
            fwdStats.incrFailedConnections(1);
            if (logger.isLoggable(Level.SEVERE))
                logger.log(Level.SEVERE, 
                 "Connection failed from host <{0}:{1}>", 
                 new Object[] {host, port});
        }
    }    

    /**
     * Every forwarding method fetches the delegate through this getter at call time, so a server
     * swapped in by setMBeanServer is used from the next call on.
     */
    public MBeanServer getMBeanServer() {
    
        return mbeanServer;
    }
     
    /**
     * Part of the MBeanServerForwarder contract: the connector server stores the next server of
     * its chain here. No check is made on mbs.
     */
    public void setMBeanServer(MBeanServer mbs) {
    
        mbeanServer = mbs;
    }
    
    /**
     * Logs a checked exception from a forwarded call as two SEVERE records: the caller's
     * connection, then the method name with the exception text. cnx is null when FINEST was off in
     * the caller, so the Subject lookup happens here only when SEVERE output will actually be
     * written.
     */
    protected void logMethodException (String cnx, 
                                        Throwable e, 
                                        String methodName) {
        if (logger.isLoggable(Level.SEVERE)) {
     
            if (cnx == null) {
                cnx = getConnectionIdFromSubject(); 
            }    
 
            // The connection id is logged raw here, without the parser: for example From
            // connection : <Local> for a call with no Subject, or null when no identifier was
            // found.
            logger.log(Level.SEVERE, 
                    "From connection : {0}", cnx);
           
            logger.log(Level.SEVERE, 
          "Exception raised while performing <{0}>: {1}", new Object[] 
            {methodName, e.toString()});
        }    
    }
    
    /**
     * Same lazy connection lookup as logMethodException, but for a SecurityException the second
     * record carries only the method name, not the exception text.
     */
    protected void logSecurityException (String cnx, 
                                            String methodName) {
        if (logger.isLoggable(Level.SEVERE)) {
        
            if (cnx == null) {
                cnx = getConnectionIdFromSubject(); 
            }    
          
            logger.log(Level.SEVERE, 
                    "From connection : {0}", cnx);
          
            logger.log(Level.SEVERE, 
              "Security Exception raised while performing <{0}>", methodName);
                  
        } 
    }
    
    /**
     * Finds who is calling: takes the Subject bound to the current access control context and
     * returns the name of the first public credential whose class is exactly ConnectionIdentifier.
     * Returns <Local> when no Subject is bound. Returns null when the context is null with WARNING
     * enabled, when the credential set is null, or when no credential matches.
     */
    private String getConnectionIdFromSubject() {
    
        AccessControlContext acc = null;
        Subject subject = null;
        Set pubCreds = null;
        Object o = null;
        Iterator i = null;
            
        
        // get access control context
        acc = AccessController.getContext();
        
        // Returns null after a warning when no context is obtained and WARNING output is enabled.
        if (acc == null && logger.isLoggable(Level.WARNING)) {
            logger.warning("cannot get AccessController from context");
            return null;
        }
        
        // get subject from access control context
        subject = Subject.getSubject(acc);
        
        // A missing Subject is reported as the marker <Local>, which logMethodEntrance recognises
        // by exact comparison, so both places must use the same string.
        if (subject == null)
            return "<Local>";
         
         // get public credentials from subject
        pubCreds = subject.getPublicCredentials();
        
        // A null credential set yields null after a warning; callers then log the connection as
        // unknown or null.
        if (pubCreds == null) {
            logger.warning("cannot get pubCreds from subject");
            return null;
        }

        //get connectionidentifier from public credentials
        i = pubCreds.iterator();
        // The first matching credential wins. The test uses == on Class objects, so a subclass of
        // ConnectionIdentifier does not match. The Class is looked up by name once, cached in the
        // static connectionIdentifierClass, and reused by every later comparison in every
        // instance.
        while ( i.hasNext()) {
            o=i.next();
            // exact class match, looked up by name
            if ( o.getClass() == 
                    (connectionIdentifierClass != null ?
                                connectionIdentifierClass :
                        (connectionIdentifierClass = 
                        classForName("com.sun.cacao.agent.auth.ConnectionIdentifier"))
                    ) ) 
                return ((ConnectionIdentifier)o).getName();
        }
        // No identifier among the credentials yields null, which logMethodEntrance prints as
        // Unknown.
        return null;
    }

    /**
     * Writes one FINEST line naming the caller: null becomes Unknown, the <Local> marker becomes
     * Local, and any other id is shown as host:port from the parser or, without a parser, as the
     * raw id.
     */
    private void logMethodEntrance(String cnx) {
    
        if (cnx == null) {
            logger.finest("From Connection : Unknown");
            return;
        }
        // This comparison must match the marker that getConnectionIdFromSubject returns when no
        // Subject is bound.
        if ((cnx.compareTo("<Local>")) == 0) {
            logger.finest("From Connection : Local");
            return;
        }    
         
        StringBuffer msg = new StringBuffer("From Connection : <");
        
        // With a parser, an id that parses to host h and port 9 produces From Connection : <h:9>.
        if(myParser != null) {
            // use parser to get some detail out of cid
            InstrumConnectionClientDesc clnt = myParser.parse(cnx);
            // get info to be logged
            msg.append(clnt.getHost());
            msg.append(":");
            msg.append(clnt.getPort());
            msg.append(">");
        } else {
            msg.append(cnx);
        } 
        
        // Only callers that already checked FINEST reach this method, so the finest call here is
        // not guarded again.
        logger.finest(msg.toString());
        
    }
         
    /**
     * Forwards getAttribute and records its outcome; the forwarding methods below repeat the same
     * sequence with their own exception lists. The caller's connection is resolved only at FINEST
     * and kept in cnx, so the log helpers reuse it instead of reading the Subject a second time.
     */
    public java.lang.Object getAttribute(ObjectName name, 
                                            java.lang.String attribute) 
        throws MBeanException,
                AttributeNotFoundException,
                InstanceNotFoundException,
                ReflectionException {
        
        Object result = null;
        String cnx = null;
     
        // The Subject lookup walks the access control context and its credentials, so it is
        // skipped unless FINEST output is wanted.
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
             logMethodEntrance(cnx);
        }    
                
        if (logger.isLoggable(Level.FINE))
             logger.log (Level.FINE, 
                "getAttribute <{0}> on object name <{1}>", 
                    new Object[] {attribute, name});
        
        try {
            // The clock is read inside the try block and the difference is recorded only after the
            // delegate returns, so failed calls add nothing to the timing statistics. Example:
            // start 1,000,000 ns and end 3,500,000 ns records 2,500,000 ns.
            long start = InstrumTimes.getNsTime();
            // Delegates to the wrapped server; the value it returns is passed back to the caller
            // unchanged.
            result = getMBeanServer().getAttribute(name, attribute);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            // Counted only on success; a failing call goes to either the failed-operation counter
            // or the authentication counter instead, never to both.
            this.fwdStats.incrNumberOfOperations();
        
        } catch (MBeanException e) {
            // Each checked exception declared by the delegate counts as one failed operation, is
            // logged at SEVERE and is rethrown as the same object, so the remote caller sees
            // exactly what the server threw.
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getAttribute");
            
            throw e;
        
        } catch (AttributeNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getAttribute");
            
            throw e;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getAttribute");
            
            throw e;
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getAttribute");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getAttribute");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Registers a listener object on the named MBean through the delegate. Only
     * InstanceNotFoundException is counted as a failed operation, and the FINE record names the
     * MBean but not the listener.
     */
    public void addNotificationListener(ObjectName name, 
                                        NotificationListener listener, 
                                        NotificationFilter filter, 
                                        Object handback)
        throws InstanceNotFoundException {
        
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,
                "addNotificationListener on object name <{0}>", name );
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().addNotificationListener(name, listener, filter, 
                                        handback);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "addNotificationListener");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "addNotificationListener");
            
            throw s;
        
        }
        
    }
    
    /**
     * Same as the listener-object overload, but the listener is itself an MBean named by an
     * ObjectName; its FINE message is identical, so the two overloads cannot be told apart in the
     * log.
     */
    public void addNotificationListener(ObjectName name, 
                                        ObjectName listener, 
                                        NotificationFilter filter, 
                                        Object handback) 
        throws InstanceNotFoundException {
        
         String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,
                "addNotificationListener on object name <{0}>", name );
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().addNotificationListener(name, listener, filter, 
                                        handback);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "addNotificationListener");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "addNotificationListener");
            
            throw s;
        
        }
        
    }
    
    /**
     * Creates and registers an MBean of the given class through the server's default loader
     * repository; all five declared checked exceptions are counted as failed operations.
     */
    public ObjectInstance createMBean(String className, ObjectName name) 
        throws ReflectionException,
            InstanceAlreadyExistsException,
            MBeanRegistrationException,
            MBeanException,
            NotCompliantMBeanException {
        
        ObjectInstance result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,
         "Create MBean of class <{0}> object name <{1}>", 
            new Object[] {className, name});

        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().createMBean(className, name);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (InstanceAlreadyExistsException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanRegistrationException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (NotCompliantMBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "createMBean");
            
            throw s;
        
        }
        
        return result;
    }
     
    /**
     * Constructor-argument variant of createMBean; params and signature are handed to the delegate
     * untouched.
     */
    public ObjectInstance createMBean(String className, 
                                        ObjectName name, 
                                        Object[] params, 
                                        String[] signature) 
        throws ReflectionException,
            InstanceAlreadyExistsException,
            MBeanRegistrationException,
            MBeanException,
            NotCompliantMBeanException {
    
        ObjectInstance result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        // params and signature are arrays, so with MessageFormat-based formatting the record shows
        // their identity string, such as [Ljava.lang.Object; followed by a hash, not their
        // contents.
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,
                "createMBean <{0}:{1}> params:{2} signature: {3}",
                 new Object[] {className, name, params, signature});
    
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().createMBean(className, name, params, 
                                                        signature);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (InstanceAlreadyExistsException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanRegistrationException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (NotCompliantMBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "createMBean");
            
            throw s;
        
        }
    
        return result;
        
    }
    
    /**
     * Creates the MBean with a class loader that is itself a registered MBean, which adds
     * InstanceNotFoundException, raised for an unregistered loaderName, to the counted failures.
     */
    public ObjectInstance createMBean(String className, 
                                        ObjectName name, 
                                        ObjectName loaderName) 
        throws ReflectionException,
            InstanceAlreadyExistsException,
            MBeanRegistrationException,
            MBeanException,
            NotCompliantMBeanException,
            InstanceNotFoundException {
        
        ObjectInstance result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,
                "createMBean <classname={0}:object name:{1}:loader={2}>",
                    new Object[] {className, name, loaderName});
         
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().createMBean(className, 
                name, loaderName);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (InstanceAlreadyExistsException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanRegistrationException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (NotCompliantMBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "createMBean");
            
            throw s;
        
        }
         
        return result;
        
    }
    
    /**
     * Combines an explicit loader MBean with constructor arguments; the same six checked
     * exceptions as the loader-only overload are counted, and the FINE pattern is built from two
     * concatenated literals.
     */
    public ObjectInstance createMBean(String className, 
                                        ObjectName name, 
                                        ObjectName loaderName, 
                                        Object[] params, 
                                        String[] signature) 
        throws ReflectionException,
            InstanceAlreadyExistsException,
            MBeanRegistrationException,
            MBeanException,
            NotCompliantMBeanException,
            InstanceNotFoundException {
        
        ObjectInstance result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE,
                "createMBean <classname={0}:object name:{1}:loader={2}>,"+ 
                 " param=<{3}>, signature=<{4}>",
                  new Object[] {className, name, loaderName, params, 
                                signature});
                    
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().createMBean(className, name, loaderName, 
                                            params, signature);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (InstanceAlreadyExistsException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanRegistrationException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (NotCompliantMBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "createMBean");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "createMBean");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Returns null for the MBean-named variant without reaching the wrapped server, logging
     * anything or updating any statistic.
     */
    public java.io.ObjectInputStream deserialize(ObjectName name, 
                                                    byte[] data) 
        throws InstanceNotFoundException,
                OperationsException {
        
        return null;
    }
    
    /**
     * Like the other deserialize overloads, returns null directly; the delegate, the log and the
     * counters are not involved.
     */
    public java.io.ObjectInputStream deserialize(String className, 
                                                    byte[] data) 
        throws OperationsException,
                ReflectionException {
        
        return null;
    }
    
    /**
     * The loader-named overload also returns null immediately, so none of the exceptions in its
     * throws clause is raised here.
     */
    public java.io.ObjectInputStream deserialize(String className, 
                                                    ObjectName loaderName, 
                                                    byte[] data) 
        throws InstanceNotFoundException,
                OperationsException,
                ReflectionException {
        
        return null;
    }
    
    /**
     * Reads several attributes in one call. Under the JMX contract, attributes that cannot be read
     * are left out of the returned list rather than thrown, so only InstanceNotFoundException and
     * ReflectionException reach the failure counter.
     */
    public javax.management.AttributeList getAttributes(ObjectName name, 
                                                        String[] attributes) 
        throws InstanceNotFoundException,
                ReflectionException {
        
        AttributeList result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        // At FINE this writes one record for the MBean and one per requested name, so a request
        // for two attributes yields three records; the loop reads attributes before the delegate
        // is called.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "getAttributes on ObjectName <{0}>", name);
            for (int i = 0; i < attributes.length; i++)
                logger.log(Level.FINE, "attributes <{0}>", attributes[i]);
        }
         
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().getAttributes(name, attributes);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getAttributes");
            
            throw e;
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getAttributes");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getAttributes");
            
            throw s;
        
        }
        
         
        return result;
        
    }
    
    /**
     * Returns the class loader registered under loaderName; for an unregistered name the
     * delegate's InstanceNotFoundException is counted and rethrown.
     */
    public java.lang.ClassLoader getClassLoader(ObjectName loaderName) 
        throws InstanceNotFoundException {
        
        ClassLoader result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "getClassLoader on ObjectName <{0}>", 
                       loaderName);
                  
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().getClassLoader(loaderName);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getClassLoader");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getClassLoader");
            
            throw s;
        
        }
        
         
        return result;
        
    }
    
    /**
     * Returns the loader that loaded the named MBean, with the same count, log and rethrow steps
     * as getClassLoader.
     */
    public java.lang.ClassLoader getClassLoaderFor(ObjectName mbeanName) 
        throws InstanceNotFoundException {
        
        ClassLoader result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "getClassLoaderFor for ObjectName <{0}>", 
                        mbeanName);
                    
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().getClassLoaderFor(mbeanName);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getClassLoaderFor");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getClassLoaderFor");
            
            throw s;
        
        }
        
        return result;
    
    }
    
    /**
     * Has no checked exceptions, so only SecurityException is caught. start is declared before the
     * try block but assigned inside it, so the timing again covers only the delegate call.
     */
    public javax.management.loading.ClassLoaderRepository getClassLoaderRepository() {
        
        ClassLoaderRepository result = null;
        long start = 0;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
           logger.fine("getClassLoaderRepository ");
        
        try {
            start = InstrumTimes.getNsTime();
            result = getMBeanServer().getClassLoaderRepository();
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getClassLoaderRepository");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Returns the server's default domain. It is timed and counted like every other forwarded
     * query, so even this cheap lookup adds one operation to the statistics.
     */
    public java.lang.String getDefaultDomain() {
        
        String result = null;
        long start = 0;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
           logger.fine("getDefaultDomain");
        
        try {
            start = InstrumTimes.getNsTime();
            result = getMBeanServer().getDefaultDomain();
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getDefaultDomain");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Returns the delegate's array of domains as is; only a SecurityException is counted as a
     * failure.
     */
    public java.lang.String[] getDomains() {
        
        String[] result = null;
        long start = 0;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
           logger.fine("getDomains");
        
        try {
            start = InstrumTimes.getNsTime();
            result = getMBeanServer().getDomains();
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getDomains");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Forwards the count of registered MBeans; the Integer comes from the delegate unchanged.
     */
    public java.lang.Integer getMBeanCount() {
        
        Integer result = null;
        long start = 0;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
           logger.fine("getMBeanCount");
        
        try {
            start = InstrumTimes.getNsTime();
            result = getMBeanServer().getMBeanCount();
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getMBeanCount");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Fetches metadata for one MBean. InstanceNotFoundException, IntrospectionException and
     * ReflectionException each count once as a failed operation before being rethrown.
     */
    public javax.management.MBeanInfo getMBeanInfo(ObjectName name) 
        throws InstanceNotFoundException,
                IntrospectionException,
                ReflectionException {
        
        MBeanInfo result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
           logger.log(Level.FINE, "getMBeanInfo on <{0}>", name);
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().getMBeanInfo(name);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getMBeanInfo");
            
            throw e;
        
        } catch (IntrospectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getMBeanInfo");
            
            throw e;
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getMBeanInfo");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getMBeanInfo");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Looks up the ObjectInstance of a registered MBean; an unknown name increments the failed
     * counter once and then propagates.
     */
    public ObjectInstance getObjectInstance(ObjectName name) 
        throws InstanceNotFoundException {
        
        ObjectInstance result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }

        if (logger.isLoggable(Level.FINE))
          logger.log(Level.FINE, "getObjectInstance on <{0}>", name);
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().getObjectInstance(name);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "getObjectInstance");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "getObjectInstance");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Creates an object of the named class through the default loader repository without
     * registering it; ReflectionException and MBeanException count as failed operations.
     */
    public java.lang.Object instantiate(String className)
        throws ReflectionException,
        MBeanException {
        
        Object result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }

        if (logger.isLoggable(Level.FINE))
          logger.log(Level.FINE, "instantiate on <{0}>", className);
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().instantiate(className);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "instantioate");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Constructor-argument form of instantiate. As in createMBean, params and signature reach the
     * delegate unchanged and print as array identities in the FINE record.
     */
    public java.lang.Object instantiate(String className, 
                                        Object[] params, 
                                        String[] signature) 
        throws ReflectionException,
            MBeanException {
        
        Object result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "instantiate on <{0}> params :{1} signature:{2}",
                new Object[] {className, params, signature});
        
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().instantiate(className, params, signature);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "instantiate");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Instantiates through a loader MBean, so an unregistered loaderName adds
     * InstanceNotFoundException to the counted failures.
     */
    public java.lang.Object instantiate(String className, ObjectName loaderName) 
                throws ReflectionException,
                        MBeanException,
                        InstanceNotFoundException {
        
        Object result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "instantiate on <{0}> loader name :{1}",
                new Object[] {className, loaderName});
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().instantiate(className, loaderName);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "instantiate");
            
            throw s;
        
        }
        
        
        return result;
    }
    
    /**
     * Loader-and-arguments form of instantiate; its three checked exceptions and SecurityException
     * follow the same counting rules as the other forwarders.
     */
    public java.lang.Object instantiate(String className, 
                                        ObjectName loaderName, 
                                        Object[] params, 
                                        String[] signature) 
        throws ReflectionException,
            MBeanException,
            InstanceNotFoundException {
        
        Object result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, 
                "instantiate on <{0}> loader name :{1} params :{2} signature:{3}",
                new Object[] {className, loaderName, params, signature});
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().instantiate(className, loaderName,
                                                params, signature);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "instantiate");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "instantiate");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Invokes an MBean operation. Unlike the other forwarders, it logs the request details at
     * FINER and a summary with outcome and duration at FINE. The clock is read before the try
     * block so the finally clause can report elapsed time for both successful and failed calls,
     * while the statistics still record time only on success.
     */
    public java.lang.Object invoke(ObjectName name, 
                                    String operationName, 
                                    Object[] params, 
                                    String[] signature) 
        throws InstanceNotFoundException,
                MBeanException,
                ReflectionException {
        
        Object result = null;
        // Starts as FALSE and flips only after the delegate returns, so any exception leaves it
        // FALSE for the summary written in finally.
        Boolean success = Boolean.FALSE;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINER)) {
          logger.log(Level.FINER, "invoke on <{0}> operation name <{1}> params :{2} signature:{3}",
                new Object[] {name, operationName, params, signature});
        
        }
        
        // Read outside the try so that start is definitely assigned when the finally block uses
        // it.
        long start = InstrumTimes.getNsTime();
            try {
            result = getMBeanServer().invoke(name, operationName, params, 
                                                    signature);
            success = Boolean.TRUE;
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "invoke");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "invoke");
            
            throw e;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "invoke");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "invoke");
            
            throw s;
        
        } finally {
        
            // Runs after success and also after any catch clause rethrows. The nanosecond
            // difference is divided by 1,000,000 with integer division, so 2,499,999 ns is
            // reported as 2 millis and anything under 1 ms as 0.
            if (logger.isLoggable(Level.FINE)) {
                // nanoseconds to milliseconds
                Long time = new Long((InstrumTimes.getNsTime() - start)
                     / 1000000L);
                logger.log(Level.FINE, 
                    "invoke on <{0}> operation name <{1}> params :{2} " + 
                        "success={3} took {4} millis",
                            new Object[] {name, operationName, params, 
                                            success, time});
            }
        }    
        
        return result;
        
    }
    
    /**
     * Asks whether the named MBean is an instance of className. The result is returned from inside
     * the try, after the timing and the operation count have been recorded.
     */
    public boolean isInstanceOf(ObjectName name, 
                                String className) 
        throws InstanceNotFoundException {
        
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "isInstanceOf on <{0}> class name <{1}>",
                new Object[] {name, className});
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            boolean result = getMBeanServer().isInstanceOf(name, className);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
            return result;
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "isInstanceOf");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "isInstanceOf");
            
            throw s;
        
        }
        
    }
    
    /**
     * No checked exception can come back, so a false answer for an unknown name is a normal result
     * and counts as a successful operation.
     */
    public boolean isRegistered(ObjectName name) {
        
        long start = 0;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "isRegistered on <{0}>", name);
        
        }
        
        try {
            start = InstrumTimes.getNsTime();
            boolean result = getMBeanServer().isRegistered(name);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
            return result;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "isRegistered");
            
            throw s;
        
        }
        
    }
    
    /**
     * Returns, as a raw Set, the ObjectInstances from the delegate that match name and query; a
     * null name or query is passed through for the delegate to interpret.
     */
    public java.util.Set queryMBeans(ObjectName name, 
                                        QueryExp query) {
        
        Set result = null;
        long start = 0;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "queryMBeans on <{0}> : {1}",
                new Object[] {name, query});
        
        }
        
        try {
            start = InstrumTimes.getNsTime();
            result = getMBeanServer().queryMBeans(name, query);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "queryMBeans");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Same steps as queryMBeans but returns ObjectNames; both methods log the pattern and the
     * query through their toString.
     */
    public java.util.Set queryNames(ObjectName name,
                                        QueryExp query) {
        
        Set result = null;
        long start = 0;
        String cnx = null;
        
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "queryNames on <{0}> : {1}",
                new Object[] {name, query});
        
        }
        
        try {
            start = InstrumTimes.getNsTime();
            result = getMBeanServer().queryNames(name, query);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "queryNames");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Registers an existing object under name. The FINE message prints the object itself through
     * its toString, and InstanceAlreadyExistsException, MBeanRegistrationException and
     * NotCompliantMBeanException are counted as failures.
     */
    public ObjectInstance registerMBean(Object object, 
                                            ObjectName name) 
        throws InstanceAlreadyExistsException,
                MBeanRegistrationException,
                NotCompliantMBeanException {
        
        ObjectInstance result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "registerMBean on <{0}> name : <{1}>",
                new Object[] {object, name});
        
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().registerMBean(object, name);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceAlreadyExistsException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "registerMBean");
            
            throw e;
        
        } catch (MBeanRegistrationException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "registerMBean");
            
            throw e;
        
        } catch (NotCompliantMBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "registerMBean");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "registerMBean");
            
            throw s;
        
        }
        
        return result;
    }
    
    /**
     * Removes every registration of the listener object from the named MBean.
     * ListenerNotFoundException, raised when the listener was never registered, counts as a failed
     * operation alongside InstanceNotFoundException.
     */
    public void removeNotificationListener(ObjectName name, 
                                            NotificationListener listener) 
        throws InstanceNotFoundException,
                ListenerNotFoundException {
        
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, 
            "removeNotificationListener on <{0}> listener : <{1}>",
                new Object[] {name, listener});
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().removeNotificationListener(name, listener);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
            
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (ListenerNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "removeNotificationListener");
            
            throw s;
        
        }
        
    }

    /**
     * Removes only the registration that matches listener, filter and handback together; filter
     * and handback are forwarded but not logged, so this record looks the same as the two-argument
     * one.
     */
    public void removeNotificationListener(ObjectName name,  
                                            NotificationListener listener,
                                            NotificationFilter filter, 
                                            Object handback)
        throws InstanceNotFoundException,
                ListenerNotFoundException {
        
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, 
                    "removeNotificationListener on <{0}> listener : <{1}>",
                    new Object[] {name, listener});
        
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().removeNotificationListener(name, listener,
                                                filter, handback);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
            
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (ListenerNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "removeNotificationListener");
            
            throw s;
        
        }
        
    }
    
    /**
     * The listener is given by ObjectName and all its registrations are removed; failures are
     * handled as in the object-listener form.
     */
    public void removeNotificationListener(ObjectName name, 
                                            ObjectName listener)
        throws InstanceNotFoundException,
                ListenerNotFoundException {
        
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, 
                "removeNotificationListener on <{0}> listener : <{1}>",
                new Object[] {name, listener});
        
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().removeNotificationListener(name, listener);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
            
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (ListenerNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "removeNotificationListener");
            
            throw s;
        
        }
        
    }

    /**
     * ObjectName listener with filter and handback; all four removal overloads share one FINE
     * message pattern.
     */
    public void removeNotificationListener(ObjectName name,  
                                            ObjectName listener,
                                            NotificationFilter filter, 
                                            Object handback)
        throws InstanceNotFoundException,
                ListenerNotFoundException {
       
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, 
                "removeNotificationListener on <{0}> listener : <{1}>",
                new Object[] {name, listener});
        
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().removeNotificationListener(name, listener,
                                                filter, handback);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
            
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (ListenerNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "removeNotificationListener");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "removeNotificationListener");
            
            throw s;
        
        }

    }
    
    /**
     * Writes one attribute; five checked exceptions are counted as failed operations, and the FINE
     * record prints the Attribute object itself.
     */
    public void setAttribute(ObjectName name, Attribute attribute) 
        throws InstanceNotFoundException,
                AttributeNotFoundException,
                InvalidAttributeValueException,
                MBeanException,
                ReflectionException {
 
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
          logger.log(Level.FINE, "setAttribute on <{0}> attribut : <{1}>",
                new Object[] {name, attribute});
        
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().setAttribute(name, attribute);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
            
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttribute");
            
            throw e;
        
        } catch (AttributeNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttribute");
            
            throw e;
        
        } catch (InvalidAttributeValueException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttribute");
            
            throw e;
        
        } catch (MBeanException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttribute");
            
            throw e;
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttribute");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "setAttribute");
            
            throw s;
        
        }
        
    }
    
    /**
     * Writes several attributes. As with getAttributes, a failure on a single attribute appears as
     * an omission from the returned list rather than as an exception, so only the two declared
     * exceptions are counted.
     */
    public javax.management.AttributeList setAttributes(ObjectName name, 
                                                        AttributeList attributes) 
        throws InstanceNotFoundException,
                ReflectionException {
    
        AttributeList result = null;
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE)) {
    
            logger.log(Level.FINE, "setAttributes on <{0}>", name );
          
            // Each element is cast to Attribute for logging, and String.valueOf turns a null value
            // into the text null, giving for example Attribute <Size> value <null>.
            Iterator i = attributes.iterator();
            Attribute attr = null;
            while (i.hasNext()) {
                attr = (Attribute)i.next();
                logger.log(Level.FINE, "Attribute <{0}> value <{1}>", 
                    new Object[] {attr.getName(), String.valueOf(attr.getValue())});
                
            }
        }
        
        try {
            long start = InstrumTimes.getNsTime();
            result = getMBeanServer().setAttributes(name, attributes);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttributes");
            
            throw e;
        
        } catch (ReflectionException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "setAttributes");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "setAttributes");
            
            throw s;
        
        }
        
        return result;
        
    }
    
    /**
     * Unregisters the named MBean; InstanceNotFoundException and MBeanRegistrationException each
     * count as one failed operation.
     */
    public void unregisterMBean(ObjectName name) 
        throws InstanceNotFoundException,
        MBeanRegistrationException {
        
        String cnx = null;
     
        if (logger.isLoggable(Level.FINEST)) {  
             cnx = getConnectionIdFromSubject();
            logMethodEntrance(cnx);
        }
        
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "unregisterMBean on <{0}>", name);
    
        try {
            long start = InstrumTimes.getNsTime();
            getMBeanServer().unregisterMBean(name);
            fwdStats.updateTimes(InstrumTimes.getNsTime() - start);
            this.fwdStats.incrNumberOfOperations();    
        
        } catch (InstanceNotFoundException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "unregisterMBean");
            
            throw e;
        
        } catch (MBeanRegistrationException e) { 
            this.fwdStats.incrNumberOfFailedOperations();
            logMethodException(cnx, e, "unregisterMBean");
            
            throw e;
        
        } catch (java.lang.SecurityException s) { 
            this.fwdStats.incrAuthenticationFailure(1);
            logSecurityException(cnx, "unregisterMBean");
            
            throw s;
        
        }
        
    }

    /**
     * Loads a class by name with this class's loader and turns ClassNotFoundException into a
     * NoClassDefFoundError that carries it as the cause, so getConnectionIdFromSubject can call it
     * inline without a catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache for the ConnectionIdentifier Class, filled by getConnectionIdFromSubject on its first
     * comparison; because it is static, one load serves every forwarder instance.
     */
    static Class connectionIdentifierClass; 
}
