/*
 * Publishes every instance of one Java interface as a virtual MBean: the constructor turns the
 * interface into a single MBeanInfo that all instances share. No-argument getters and boolean
 * is-methods become read-only attributes, one-argument void setters are skipped, and all other
 * methods become operations, each described from a properties lookup. JMX calls by ObjectName are
 * mapped to an instance name through the object name factory and forwarded to abstract
 * String-based methods that subclasses implement, along with getInstances. start() names the
 * interceptor, adds it to the dispatcher, registers it with the MBean server and sends
 * registration notifications, and stop() undoes these steps. queryNames and obtainBulkAttributes
 * walk all instances and bind any query to this interceptor while they filter.
 */
package com.sun.cacao.agent;

import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.agent.auth.AccessControlDispatcher;
import com.sun.jdmk.JdmkMBeanServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

public abstract class VirtualMBeanInterceptor
    extends VirtualMBeanSupport
    implements VirtualMBeanInterceptorMBean {

  /**
   * Passed as the source class to logger.entering in start and stop.
   */
  private static final String logTag = "VirtualMBeanInterceptor";


  // instance variables

  private final VirtualMBeanDomainDispatcher dispatcher;
  private final MBeanServer mbs;
  private final ObjectNameFactoryInterface objectNameFactory;
  private final Class mBeanInterface;
  private final MBeanInfo mbInfo;
  /**
   * Holds each attribute name the constructor derives; obtainBulkAttributes uses it as the full
   * list when no names are given.
   */
  private Set attributeNamesSet;

  /**
   * Accessor for subclass.
   */
  protected VirtualMBeanDomainDispatcher getVirtualMbeanDomainDispatcher() {
    return dispatcher;
  }


  // public methods

  public ObjectNameFactoryInterface getObjectNameFactory() {
    return objectNameFactory;
  }

  /**
   * Returns one pattern, built by the factory from the managed interface, that matches the object
   * names of this interceptor's instances.
   */
  public ObjectName[] getManagedObjectNamePatterns() {
    ObjectName[] result = new ObjectName[1];
    result[0] = objectNameFactory.getObjectNamePattern(getMBeanInterface());
    return result;
  }

  public Class getMBeanInterface() {
    return mBeanInterface;
  }


  // constructors

  public VirtualMBeanInterceptor(VirtualMBeanDomainDispatcher dispatcher,
      Class mBeanInterface) {
    // The dispatcher's MBean server is cast to JdmkMBeanServer to get its delegate, so a server of
    // any other type makes construction fail with ClassCastException.
    super(dispatcher,
        ((JdmkMBeanServer)dispatcher.getMBeanServer()).getMBeanServerDelegate());
    this.dispatcher = dispatcher;
    mbs = dispatcher.getMBeanServer();
    objectNameFactory = dispatcher.getObjectNameFactory();
    this.mBeanInterface = mBeanInterface;

    Method[] methods = null;
    try {
      // getMethods returns the public methods, including inherited ones; any failure is rethrown
      // unchecked, so the interceptor is never built.
      methods = mBeanInterface.getMethods();
    } catch (Exception e) {
      throw new RuntimeException("Unexpected Exception",
          e);
    }

    Properties props = null;
    // Descriptions are looked up by the concrete class name under "description"; a null result
    // becomes empty Properties, so each getProperty below falls back to its default.
    props = AccessControlDispatcher.getPropertiesForClass(getClass().getName(),
          "description", getClass().getClassLoader(), mbs);
    if (props == null) {
      props = new Properties();
    }

     ArrayList attrList = new ArrayList();
     ArrayList operList = new ArrayList();
     attributeNamesSet = new HashSet();

     for (int i = 0; i < methods.length; i++) {
       String methodName = methods[i].getName();
       Class[] parameterTypes = methods[i].getParameterTypes();
       Class returnType = methods[i].getReturnType();

       // Example: getStatus() returning String gives the read-only attribute "Status"; a bare
       // "get" fails the length check, and a getter returning void is handled as an operation.
       if (methodName.startsWith("get") && methodName.length() > 3 &&
           parameterTypes.length == 0 && !returnType.equals(void.class)) {
         String attrName = methodName.substring(3);
         String description = props.getProperty(DESC_ATTR + attrName,
                                                DESC_ATTR_TEXT);
          attrList.add(new MBeanAttributeInfo(attrName, returnType.getName(),
              description, true, false, false));
         attributeNamesSet.add(attrName);
       } else if (methodName.startsWith("is") && methodName.length() > 2 &&
                  parameterTypes.length == 0 &&
                  returnType.equals(boolean.class)) {
         // Example: isEnabled() returning boolean gives "Enabled"; a method returning the Boolean
         // wrapper fails the equals check and becomes an operation.
         String attrName = methodName.substring(2);
         String description = props.getProperty(DESC_ATTR + attrName,
                                                DESC_ATTR_TEXT);
         attrList.add(new MBeanAttributeInfo(attrName, returnType.getName(),
              description,true, false, false));
         attributeNamesSet.add(attrName);
       } else if (methodName.startsWith("set") && methodName.length() > 3 &&
                  parameterTypes.length == 1 &&
                  returnType.equals(void.class)) {
         // we have a set method.
         // not supported for attributes for the moment...
         logger.finer("set methods are not supported for attributes.");
       } else {
         // other operation
         MBeanParameterInfo[] signature
             = new MBeanParameterInfo[parameterTypes.length];
         for (int j = 0; j < parameterTypes.length; j++) {
           // Example: for reset(int), the key "desc.operation.reset.0" names the parameter,
           // otherwise it is "p1"; its description is then read from "desc.operation.reset.p1"
           // with no default, so it may be null.
           String paramName = props.getProperty(DESC_OP+methodName+"."+j,
               "p"+(j+1));
           String paramDesc = props.getProperty(DESC_OP+methodName+"."+
               paramName);
           signature[j] = new MBeanParameterInfo(paramName,
               parameterTypes[j].getName(), paramDesc);
         }
         String methodDesc = props.getProperty(DESC_OP+methodName,
                                               DESC_OP_TEXT);
         // Every operation is declared with ACTION impact, whatever the method does.
         operList.add(new MBeanOperationInfo(methodName, methodDesc, signature,
             returnType.getName(), MBeanOperationInfo.ACTION));
       }
     }

     // construct the list of attributes.
     int n = attrList.size();
     // MBeanInfo needs typed arrays, so each list is copied into an array of its exact size.
     MBeanAttributeInfo[] attributeInfos = new MBeanAttributeInfo[n];
     for (int i = 0; i < n; i++)
       attributeInfos[i] = (MBeanAttributeInfo)attrList.get(i);

     // construct the list of operations.
     n = operList.size();
     MBeanOperationInfo[] operationInfos = new MBeanOperationInfo[n];
     for (int i = 0; i < n; i++)
       operationInfos[i] = (MBeanOperationInfo)operList.get(i);

     // construct the MBeanInfo.
     String classDesc = props.getProperty(DESC, DESC_CLASS_TEXT);
     // Constructors and notifications are left null, and this one MBeanInfo is returned for every
     // instance.
     mbInfo = new MBeanInfo(getClass().getName(), classDesc, attributeInfos,
         null, operationInfos, null);

  }



  /**
   * Obtain many object attributes.
   * @param attributes attribute names or null for all
   * @param query null or query applied to the object name of each instance
   * to filter objects.
   * @return Map key = instance names, value = (key = attr name ; attr value).
   */
  public Map obtainBulkAttributes(
      String[] attributes, QueryExp query) {
    // A null array from getInstances yields an empty map.
    String[] instances = internalGetInstances();
    if (instances == null) return new HashMap();
    // Null attributes means all names collected by the constructor.
    if (attributes == null)
        attributes = (String [])attributeNamesSet.toArray(new String[0]);
    Map ret = new HashMap(instances.length);
    // While the instances are filtered, attribute lookups made by the query go through this
    // interceptor.
    if (query != null) query.setMBeanServer(this);
    for (int i = 0; i < instances.length; i++) {
      // are we concerned?
      if (query != null) {
        ObjectName objectName =
            objectNameFactory.getObjectName(mBeanInterface, instances[i]);
        try {
          // If the query throws, the instance is skipped. The query is bound to this
          // interceptor while the instances are filtered.
          if (!query.apply(objectName)) continue;
        } catch (Exception e) {
          continue;
        }
      }
      // pick the attributes
      try {
        // Calls the subclass's String-based getAttributes; any exception, including a null list,
        // leaves that instance out of the result without logging.
        AttributeList attributeList = getAttributes(instances[i], attributes);
      // transform them to a map of values.
      Map attributeMap = new HashMap(attributeList.size());
      for (Iterator it =  attributeList.iterator(); it.hasNext(); ) {
        Attribute attr = (Attribute) it.next();
        attributeMap.put(attr.getName(), attr.getValue());
      }
      ret.put(instances[i], attributeMap);
      } catch (Exception e) {
      }
    }
    // Unbinds the query again so it keeps no reference to this interceptor.
    if (query != null) query.setMBeanServer(null);
    return ret;
  }

  /**
   * Filled on first use by classForName and then reused by start and
   * getStandardNotificationEmitterMBean.
   */
  static Class interceptorClass;
  static Class interceptorMBeanClass;

  protected void  start() {
    logger.entering(logTag, "start");
    // register itself to the virtual domain.
    // come up with a name for this mbean.
    if (getObjectName() == null) {
      // When no name is set yet, one is built from the VirtualMBeanInterceptor class and the
      // managed interface's name.
      setObjectName(objectNameFactory.getObjectName(
          (interceptorClass ==
           null? (interceptorClass =
               classForName("com.sun.cacao.agent.VirtualMBeanInterceptor")):
             interceptorClass), getMBeanInterface().getName()));
    }
    // The dispatcher learns of the interceptor before MBean registration; a registration failure
    // is only logged at FINE, and the notifications are still sent.
    dispatcher.addInterceptor(this);
    try {
        mbs.registerMBean(getStandardNotificationEmitterMBean(), getObjectName());
    } catch (Exception e) {
      logger.log(Level.FINE, "Unexpected exception registering MBean", e);
    }
    sendMBeanServerNotifications(
        MBeanServerNotification.REGISTRATION_NOTIFICATION);
  }

  /**
   * Does nothing unless a name is set, so a second call is harmless; the name is cleared and the
   * dispatcher entry removed even if unregistering fails.
   */
  protected void  stop() {
    logger.entering(logTag, "stop");
    // cleanup
    if (getObjectName() != null) {
      try {
        // Unregistration notifications go out while the instances are still reachable, before the
        // MBean itself is unregistered.
        sendMBeanServerNotifications(
          MBeanServerNotification.UNREGISTRATION_NOTIFICATION);
      mbs.unregisterMBean(getObjectName());
      } catch (Exception e) {
        logger.log(Level.FINE, "Unexpected exception unregistering MBean", e);
      }
      setObjectName(null);
      dispatcher.removeInterceptor(this);
    }
  }

  // protected methods

  protected StandardNotificationEmitterMBean getStandardNotificationEmitterMBean() {
    try {
      // The empty braces create an anonymous subclass that exposes this object through the
      // VirtualMBeanInterceptorMBean interface.
      return new StandardNotificationEmitterMBean(this,
          interceptorMBeanClass ==
           null? (interceptorMBeanClass =
               classForName("com.sun.cacao.agent.VirtualMBeanInterceptorMBean")):
             interceptorMBeanClass) {
      };
    } catch (NotCompliantMBeanException e) {
      // we know the interface is compliant
      throw new RuntimeException("Internal error", e);
    }
  }

  public String getMBeanClassName() {
    return getClass().getName();
  }

  /**
   * Wraps getInstances with FINER logging; callers treat a null result as no instances.
   */
  private String[] internalGetInstances() {
    String[] result = null;
    logger.finer("calling getInstances()");
    {
      result = getInstances();
    }
    logger.finer("returned from getInstances()");
    return result;
  }

  public abstract String[] getInstances();

  // standard interceptor transformations
  public AttributeList getAttributes(ObjectName name, String[] attributes)
      throws InstanceNotFoundException, ReflectionException {
    // An IOException from the subclass is logged as a warning and turned into a null result
    // instead of being thrown.
    try {
      return
          getAttributes(objectNameFactory.getInstanceName(name), attributes);
    } catch (IOException e) {
      logger.log(Level.WARNING, "caught exception", e);
      return null;
    }
  }

  public abstract AttributeList getAttributes(String instanceName,
                                              String[] attributes)
      throws InstanceNotFoundException, ReflectionException, IOException;

  public MBeanInfo getMBeanInfo(ObjectName name)
      throws InstanceNotFoundException, IntrospectionException,
      ReflectionException {
    // Unknown instances get InstanceNotFoundException; known ones all share the same MBeanInfo.
    if (!isRegistered(name)) throw new InstanceNotFoundException(name.toString());
    return mbInfo;
  }

  public Object invoke(ObjectName name, String operationName, Object[] params,
                       String[] signature)
      throws InstanceNotFoundException, MBeanException, ReflectionException {
    if (!isRegistered(name)) throw new InstanceNotFoundException(name.toString());
    try {
      // IOException cannot pass through the JMX signature, so it is wrapped in MBeanException.
      return invoke(objectNameFactory.getInstanceName(name), operationName, params, signature);
    } catch (IOException e) {
      logger.log(Level.WARNING, "caught exception", e);
      throw new MBeanException(e, "Unexpected IOException : " + e.getMessage());
    }
  }

  public abstract Object invoke(String instanceName, String operationName, Object[] params,
                                String[] signature)
      throws InstanceNotFoundException, MBeanException, ReflectionException, IOException;

  public boolean isRegistered(ObjectName name) throws RuntimeOperationsException {
    try {
      // An IOException counts as not registered, after a warning is logged.
      return
          isRegistered(objectNameFactory.getInstanceName(name));
    } catch (IOException e) {
      logger.log(Level.WARNING, "caught exception", e);
      return false;
    }
  }

  public abstract boolean isRegistered(String instanceName) throws IOException;

  public Set queryNames(ObjectName objectNamePattern, QueryExp query) {
    String[] instances = internalGetInstances();
    if (instances == null) return new HashSet();
    if (query != null) query.setMBeanServer(this);
    HashSet result = new HashSet(instances.length);
    for (int i = 0; i < instances.length; i++) {
      ObjectName objectName =
          objectNameFactory.getObjectName(mBeanInterface, instances[i]);
      // A null pattern matches everything; otherwise the pattern is tested before the query, and a
      // query that throws drops just that name.
      if (objectNamePattern == null || objectNamePattern.apply(objectName)) {
        try {
          if (query == null || query.apply(objectName))
              result.add(objectName);
        } catch (Exception e) {
        }
      }
    }
    // neutralize the query back...
    if (query != null) {
      // After filtering, the query is tried once more on one matched name against the real MBean
      // server; if that throws, an empty set replaces the whole result. Example: three names
      // matched and the retry throws, so an empty set is returned.
      if (result.size() >= 1) {
        // get one object name
        ObjectName objectName = (ObjectName)result.iterator().next();
        // set the mbean server to a real mbean server.
        query.setMBeanServer(mbs);
        // try the query
        try {
          query.apply(objectName);
        } catch (Exception e) {
          result = new HashSet(1);
        }
      }
      // set the mbean server to null
      query.setMBeanServer(null);
    }
    return result;
  }

  public AttributeList setAttributes(ObjectName name, AttributeList attributes)
      throws InstanceNotFoundException, ReflectionException {
    // Forwards to the protected setAttributes, which rejects every write unless a subclass
    // overrides it.
    return
        setAttributes(objectNameFactory.getInstanceName(name), attributes);
  }

  protected AttributeList setAttributes(String instanceName,
                                        AttributeList attributes)
        throws InstanceNotFoundException, ReflectionException {
    // Attributes built by the constructor are read-only, so the base version always throws
    // ReflectionException.
    throw new ReflectionException(null, "setAttributes not implemented");
  }

  /**
   * A missing class is reported as NoClassDefFoundError carrying the ClassNotFoundException as its
   * cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
    }
  }

  // final static instance variables

  private static final String DESC = "desc";
  /**
   * Keys are formed as prefix plus name, e.g. "desc.attribute.Status", "desc.operation.reset" and
   * "desc.operation.reset.0".
   */
  private static final String DESC_ATTR = "desc.attribute.";
  private static final String DESC_OP = "desc.operation.";

  // constants

  private static final String DESC_ATTR_TEXT =
      "VirtualMBean attribute exposed for management";
  /**
   * Default texts used when the properties hold no description for an attribute, operation or the
   * class.
   */
  private static final String DESC_OP_TEXT =
      "VirtualMBean operation exposed for management";
  private static final String DESC_CLASS_TEXT =
      "VirtualMBean exposed for management";
}
