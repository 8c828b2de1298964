package com.sun.cacao.agent.auth;

import com.sun.cacao.agent.DispatchInterceptor;
import com.sun.cacao.agent.audit.impl.Audit;
import com.sun.cacao.agent.audit.impl.AuditRecord;
import com.sun.cacao.agent.auth.impl.MBeanServerAccessAuditRecord;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.jdmk.interceptor.MBeanServerInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlContext;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;

/**
 * A AccessControl Dispatcher which (statically) checks permission. A mapping is created which
 * declares which principal-specific list is to be used. The mapping, principalMap, is a static
 * hashtable of Principal Class as the key and a list of AccessControls which need to be checked.
 */
public class AccessControlDispatcher {
    /** The logger for the class. */
    private static Logger logger = Logger.getLogger("com.sun.cacao.agent.auth");

    /**
     * booleans for readonly operations.
     */
    private static boolean[] isReadAction;

    /**
     * The principalMap. It has a Class for the KEY which is a java.security.Principal (or
     * subclass). The VALUE is a LinkedList of AccessController's to be checked for this sort of
     * user.
     * <p>
     * Note that there is one special case - if the key is null (not a Class...). In that case the
     * list holds the daemon access controller, used when there is no subject.
     * <p>
     * the mapping is from principal class to a LinkedList of AccessControllers which are to be
     * checked for this class
     */
    private static Map principalMap;

    /**
     * a cache of the properties for the classnames.
     */
    private static Map mbeanServerMap;

    /**
     * class initializer.
     */
    static {
        // readonly array.
        isReadAction = new boolean[
                AccessControlActionEnum.getEnumSet(AccessControlDispatcher.accessControlActionEnumClass == null ?
                (AccessControlDispatcher.accessControlActionEnumClass = classForName(
                        "com.sun.cacao.agent.auth.AccessControlActionEnum"))
                :  AccessControlDispatcher.accessControlActionEnumClass).size()];
        // Entries not set here stay false and count as writes. Adding and removing notification
        // listeners are treated as reads.
        isReadAction[AccessControlActionEnum.ADD_NOTIFICATION_LISTENER.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_ATTRIBUTE.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_CLASS_LOADER.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_CLASS_LOADER_FOR.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_CLASS_LOADER_REPOSITORY.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_DOMAINS.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_MBEAN_INFO.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.GET_OBJECT_INSTANCE.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.IS_INSTANCE_OF.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.QUERY_MBEANS.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.QUERY_NAMES.getOrdinal()] = true;
        isReadAction[AccessControlActionEnum.REMOVE_NOTIFICATION_LISTENER.getOrdinal()] = true;

        // HashMap permits a null key, which holds the list used when no subject is found.
        principalMap = new HashMap();
        LinkedList ll = new LinkedList();
        ll.add(new DaemonAccessController());
        principalMap.put(null, ll);

        // Weak keys let a cache entry go once its MBeanServer is no longer referenced elsewhere.
        mbeanServerMap = Collections.synchronizedMap(new WeakHashMap());
    }

    /**
     * is this a read or read-write operation? Some audit systems may want to know...
     * 
     * @param action the action being considered
     * @return boolean indicating whether the action was just a read request
     */
    public static boolean isReadAction(AccessControlActionEnum action) {
        // A null action throws NullPointerException.
        return isReadAction[action.getOrdinal()];
    }

    /**
     * returns the current Principal Map.
     * 
     * @return the map of principals to handlers
     */
    public static Map getPrincipalMap() {
        // Returns the live map, not a copy. The principal loop below synchronizes on it, so
        // writers should hold the same monitor.
        return principalMap;
    }

    /**
     * A (static) Access enforcement choke-point.
     * <p>
     * This is run through the (static) list of access controls. It is also a (quite expensive...)
     * choke point for security auditing.
     * 
     * @param classloader if the caller wants to override the looked up classloader
     * @param classname if the caller wants to override the looked up classname
     * @param member the member being acted upon (the attribute, the operation being invoked, the
     *        constructor being used or null if the request is for the MBean) if the type is one of
     *        the create types
     * @param objectName the objectName of the MBean for which access is being made; ignored for
     *        CREATE actions
     * @param action the action that caller wants to perform
     * @throws SecurityException if no access controller grants access
     */
    public static void checkMBeanPermission(ClassLoader classloader, String classname,
            String member, ObjectName objectName, AccessControlActionEnum action)
            throws SecurityException {
        MBeanServerInterceptor mbsi = DispatchInterceptor.getDispatchInterceptor(Container
                .getMbs());
        // A null subject makes the other overload take the subject from the calling thread's
        // access control context.
        checkMBeanPermission(null, classloader, classname, member, objectName, action, mbsi);
    }
    
    /**
     * Key method.
     * A (static) Access enforcement choke-point that is exposed to users.
     * This is run through the (static) list of access controls. It is also a (quite expensive...)
     * choke point for security auditing.
     * 
     * @param subject the Subject to be checked
     * @param classloader if the caller wants to override the looked up classloader
     * @param classname if the caller wants to override the looked up classname
     * @param member the member being acted upon (the attribute, the operation being invoked, the
     *        constructor being used or null if the request is for the MBean) if the type is one of
     *        the create types
     * @param objectName the objectName of the MBean for which access is being made; ignored for
     *        CREATE actions
     * @param action the action that caller wants to perform
     * @param mbsi the MBeanServerInterceptor
     * @throws SecurityException if no access controller grants access
     */
    public static void checkMBeanPermission(Subject subject, ClassLoader classloader,
            String classname, String member, ObjectName objectName, AccessControlActionEnum action,
            MBeanServerInterceptor mbsi) throws SecurityException {
        // With no object name there is no check and no audit record: the call is simply allowed.
        if (objectName == null) {
            // nothing to do...
            return;
        }
        
        if (subject == null) {
            // we're going to look up the context in the current thread...
            AccessControlContext acc = java.security.AccessController.getContext();
            // Still null when no Subject is bound to the current context; the daemon list is then
            // used below.
            subject = Subject.getSubject(acc);
        }
        
        // if the subject is the container's (daemon's) allow it
        if ((subject != null) && (subject.equals(ContainerPrivate.getContainerSubject()))) {
            // The container's own subject bypasses every controller and is never audited.
            return;
        }
        
        // An InstanceNotFoundException returns without any check or audit. Any other failure is
        // audited as refused and rethrown as a SecurityException with the cause kept.
        try {
            // A caller's classloader is kept only if non-null. If classname is supplied but
            // classloader is null, the loader stays null and audit properties are never read.
            if (classname == null) {
                MBeanInfo mbi = mbsi.getMBeanInfo(objectName);
                classname = mbi.getClassName();
                if (classloader == null) {
                    classloader = mbsi.getClassLoaderFor(objectName);
                }
                if (classloader == null) {
                    // fall back to this class's classloader
                    classloader = (accessControlDispatcherClass == null ?
                        (accessControlDispatcherClass = classForName(
                                "com.sun.cacao.agent.auth.AccessControlDispatcher"))
                        : accessControlDispatcherClass).getClassLoader();
                }
            }
        } catch (InstanceNotFoundException ex) {
            // that is OK for create operations - the MBean hasn't been created yet...
            return;
        } catch (Throwable e) {
            // for security purpose, let's make sure all exceptions are caught
            // we don't want to take action in the wrong security state...

            StringBuffer sb = new StringBuffer("caught exception doing security on ");
            sb.append(objectName);
            sb.append(" : ");
            sb.append(action);

            logger.log(Level.FINE, sb.toString(), e);

            AuditRecord auditRecord =
                new MBeanServerAccessAuditRecord(subject, false, isReadAction(action),
                        objectName, member, action);
            Audit.audit(auditRecord);
            SecurityException s = new SecurityException("security lookup problem ");
            s.initCause(e);
            throw s;
        }

        if (subject == null) {
            try {
                // no real user: use the daemon check in the list associated with null
                LinkedList acl = (LinkedList) principalMap.get(null);
                // The daemon controller grants only when the principal is null, which is what is
                // passed here.
                checkAclList(acl, subject, null, classloader, classname, member, objectName, action);
                return;
            } catch (SecurityException e) {
                // A refusal falls through to the single denial audit and exception at the end.
                logger.log(Level.FINEST, "Security exception thrown", e);
            }
        } else {
            // The first principal whose list grants wins. Their order is the Set's iteration
            // order.
            Set principals = subject.getPrincipals();
            Iterator it = principals.iterator();
            // try each principal of the subject in turn
            while (it.hasNext()) {
                try {
                    java.security.Principal principal = (Principal) it.next();

                    // We have a principal. The first thing we have to
                    // do is lookup the control list in the map based on class
                    synchronized (principalMap) {
                        // The map's monitor is held while the controllers run, so registrations
                        // that lock the map wait for the check to finish.
                        LinkedList acl = (LinkedList) principalMap.get(principal.getClass());
                        checkAclList(acl, subject, principal, classloader, classname, member,
                                objectName, action);
                    }
                    // no security exception in checkAclList means access was granted
                    return;
                } catch (SecurityException e) {
                    // A principal with no list, or whose controllers all refuse, just moves on to
                    // the next one.
                    logger.log(Level.FINEST, "Security exception thrown", e);
                }
            }
        }
        // No access control list granted permission.
        AuditRecord auditRecord =
            new MBeanServerAccessAuditRecord(subject, false, isReadAction(action), objectName,
                    member, action);
        // A denial is audited once, after every principal failed. A subject with no principals
        // lands here directly.
        Audit.audit(auditRecord);

        logger.log(Level.FINEST,
                "Security - permission denied - no access controller gave authorization");
        throw new SecurityException("permission not granted");
    }

    /**
     * check an AclList for permission.
     * 
     * @param acl the AccessControlList to check
     * @param subject the subject to be checked
     * @param principal the principal in question (which is effecting the ACL further...).
     * @param classloader the classloader of the MBean being operated upon
     * @param objectName the name of the MBean
     * @param action the action that the caller wants to perform
     * @exception SecurityException if access is denied
     */
    private static void checkAclList(LinkedList acl, Subject subject, Principal principal,
            ClassLoader classloader, String classname, String member, ObjectName objectName,
            AccessControlActionEnum action) throws SecurityException {
        // A principal class with no registered controllers counts as a refusal, not an error.
        if (acl == null) {
            // no access controllers registered for this principal class
            throw new SecurityException("No access controller registered for principal");
        }
        for (Iterator it = acl.iterator(); it.hasNext();) {
            AccessController ac = (AccessController) it.next();
            // Controllers are tried in list order, and the first to return true grants access.
            if (ac.checkMBeanPermission(principal, classloader, classname, member, objectName,
                    action)) {
                // security audit, if we need to. we shall
                boolean isRead = isReadAction[action.getOrdinal()];
                if (isRead == false) {
                    // Only INVOKE can turn out to be a read here, through the class's audit
                    // properties.
                    isRead = getAuditReadStatus(classname, classloader, member, action);
                }
                // Granted reads are recorded only when reads are wanted. Audit.audit applies the
                // same filter again.
                if ((isRead == false) || (Audit.isInterestedInReads() == true)) {
                    AuditRecord auditRecord =
                        new MBeanServerAccessAuditRecord(subject, true, isRead, objectName, member,
                                action);
                    Audit.audit(auditRecord);
                }
                return;
            }
        }

        throw new SecurityException("No access controller gave permission");
    }
    
    /**
     * given a class plus method, does that imply this access is read-only?
     * @param classname the name of the class
     * @param classloader the classloader of the class
     * @param member optional member
     * @param action the action being applied
     * @return whether the action was just a read
     */
    private static boolean getAuditReadStatus(String classname, ClassLoader classloader,
            String member, AccessControlActionEnum action) {
        // don't check audit control for obvious read actions
        if (isReadAction[action.getOrdinal()]) {
            // Not reached from checkAclList, which calls this only for actions not flagged as
            // reads.
            return true;
        } else if (action != AccessControlActionEnum.INVOKE) {
            return false;
        }

        Properties properties = null;
        try {
            // Looks for a resource such as com/example/Foo.audit.properties through the MBean's
            // classloader.
            properties = getPropertiesForClass(classname, "audit", classloader,
                    Container.getMbs());
        } catch (Exception e) {
            logger.log(Level.FINE, "Cannot find audit meta-data properties file for {0}", classname);
        }

        if (properties == null) {
            return false;
        }

        String attrs = null;

        if (member != null) {
            // A member-specific key wins over the generic one. For example, invoke.getStatus=read
            // marks only getStatus as a read.
            attrs = properties.getProperty("invoke." + member);
        }

        if (attrs == null) {
            // try invoke
            attrs = properties.getProperty("invoke");
        }

        if (attrs == null) {
            // no read attribute
            return false;
        }

        attrs = attrs.trim();
        // The match is case-sensitive after trimming. "Read" or "read-only" count as writes.
        return "read".equals(attrs);
    }
    
    /**
     * see overloaded method.
     * @param classname the name of the class to look up
     * @param qualifier a string that will be used as a suffix to the property file name
     * @param classLoader the ClassLoader to use
     * @return the list of property files found
     */
    public static Properties getPropertiesForClass(String classname, String qualifier,
            ClassLoader classLoader) {
        return getPropertiesForClass(classname, qualifier, classLoader, Container.getMbs());
    }

    /**
     * the properties file to get - the qualifier goes before the word 'properties'.
     * @param classname the name of the class to look up
     * @param qualifier a string that will be used as a suffix to the property file name
     * @param classLoader the ClassLoader to use
     * @param mbs the MBeanServer to use - relates to storing the data
     * @return the list of property files found
     */
    public static Properties getPropertiesForClass(String classname, String qualifier,
            ClassLoader classLoader, MBeanServer mbs) {
        // A null loader returns null, and the result is not cached.
        if (classLoader == null) {
            return null;
        }

        // cache of properties:
        // mbean server -> classloader -> classname -> qualifier
        Map classloaderClassnameMap = (Map) mbeanServerMap.get(mbs);
        if (classloaderClassnameMap == null) {
            synchronized (mbeanServerMap) {
                if (classloaderClassnameMap == null) {
                    classloaderClassnameMap = Collections.synchronizedMap(new WeakHashMap());
                    mbeanServerMap.put(mbs, classloaderClassnameMap);
                }
            }
        }

        Map classnameQualifierMap = (Map) classloaderClassnameMap.get(classLoader);
        Map qualifierPropertiesMap = null;

        Properties properties = null;
        if (classnameQualifierMap != null) {
            qualifierPropertiesMap = (Map) classnameQualifierMap.get(classname);
            if (qualifierPropertiesMap != null) {
                properties = (Properties) qualifierPropertiesMap.get(qualifier);
                // A null stored under the qualifier means an earlier lookup found no file, so the
                // search is not repeated.
                if ((properties == null) && qualifierPropertiesMap.containsKey(qualifier) == true) {
                    return null;
                }
            }
        }

        if (properties == null) {
            // discover the xxx.<qualifier>.properties.
            Class clazz = null;
            try {
                // Passing false means looking up the class does not run its static initializers.
                clazz = Class.forName(classname, false, classLoader);
                // walk up the superclasses until a properties file is found
                InputStream inputStream = null;
                while (inputStream == null) {
                    // For example, com.example.Foo with qualifier "audit" gives
                    // com/example/Foo.audit.properties where the separator is '/'.
                    String propertyFileName =
                        clazz.getName().replace('.', System.getProperty("file.separator")
                             .charAt(0)) + "." + qualifier + ".properties";

                    try {
                        // A missing resource gives null, and an exception is treated the same way.
                        inputStream = classLoader.getResourceAsStream(propertyFileName);
                    } catch (Exception e) {
                        // Swallow Exception not available.
                        inputStream = null;
                    }
                    if (inputStream == null) {
                        // try the superclass (an interface, which an MBean's info may name, ends
                        // at Object too)
                        clazz = clazz.isInterface() ? Object.class : clazz.getSuperclass();
                        if (clazz == null) {
                            // hit the limit, no file found...
                            break;
                        }
                    }
                }

                if (inputStream != null) {
                    properties = new Properties();
                    try {
                        properties.load(inputStream);
                    } catch (IOException e) {
                        // An IO failure returns null before anything is cached, so a later call
                        // tries again.
                        logger.log(Level.WARNING,
                                "IOException reading {0} properties file for class: {1}",
                                new Object[] {qualifier, classname});
                        // return null if IO exception
                        return null;
                    }
                }
            } catch (ClassNotFoundException e) {
                // no Properties file
                logger.log(Level.FINER, "Unable to find class named : {0}", classname);
            }

            // data structure keeping...
            if (classnameQualifierMap == null) {
                classnameQualifierMap = new HashMap();
                synchronized (classloaderClassnameMap) {
                    classloaderClassnameMap.put(classLoader, classnameQualifierMap);
                }
            }

            if (qualifierPropertiesMap == null) {
                qualifierPropertiesMap = new HashMap();
                synchronized (classnameQualifierMap) {
                    classnameQualifierMap.put(classname, qualifierPropertiesMap);
                }
            }

            // Null is stored too, which is what the containsKey test above relies on to remember
            // that nothing was found.
            qualifierPropertiesMap.put(qualifier, properties);
        }
        // Caller does not change this if properties is null
        return properties;
    }

	static Class accessControlActionEnumClass;

	static Class accessControlDispatcherClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, keeping the cause, for use in static
			// initializers.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

    /**
     * A daemon Access Controller.
     */
    static private class DaemonAccessController implements AccessController {
        public boolean checkMBeanPermission(Principal principal, ClassLoader classloader,
                String classname, String member, ObjectName objectName,
                AccessControlActionEnum action) throws SecurityException {
            // Grants only for a null principal, so placing this controller under a principal class
            // key never grants anything.
            return principal == null; // allowed only for null principals
        }
    }
}
