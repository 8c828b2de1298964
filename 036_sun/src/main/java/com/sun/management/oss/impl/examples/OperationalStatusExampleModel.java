/*
 * Gives the operational-status monitor fixed answers for its generic data model. Most methods
 * ignore their arguments and return a constant value or an empty result.
 * getObservableObjectClasses is the only method with real content: it reports the two classes
 * Application and Service. It logs entry and exit through the static logger of the
 * operational-status session, so that logger must be assigned before the method is called.
 */
package com.sun.management.oss.impl.examples;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.job.opstatus.MonitoredObjectElement;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.impl.pm.util.ObservableObjectClassIteratorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectIteratorImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The OperationalStatusExampleModel is the implementation of the generic 
 * data model interface.
 */
public class OperationalStatusExampleModel
    implements OperationalStatusGenericModel
{
  public OperationalStatusExampleModel() {}

  private static final String E_CLASS_APPLI = "Application";
  private static final String E_CLASS_SERVICE = "Service";

  /**
   * Always returns null, whatever the name or candidate classes.
   */
  public String isOfClass (ObjectName objectName, String[] searchedClassList) throws IllegalArgumentException
  {
    return null;
  }

  /**
   * Accepts every class name, including null.
   */
  public boolean isValidClass(String objectClass)
  {
    return true;
  }
  
  public boolean isMatchingNamingRules(ObjectName objectName)
  {
    return true;
  }
  
  /**
   * The server is ignored; nothing is stored.
   */
  public void setMBS(MBeanServer mbs) throws IllegalArgumentException
  {
  }

  public PerformanceAttributeDescriptor[]
  getObservableAttributes(String JobClass) throws IllegalArgumentException
  {
    return new PerformanceAttributeDescriptor[0];
  }

  public int[] getSupportedGranularities(String jobClass) throws IllegalArgumentException
  {
      return new int[0];
  }

  /**
   * Always an empty iterator, whatever the class or object name.
   */
  public ObservableObjectIterator getObservableObjects(String classe, 
                                                       ObjectName obName)
                                                       throws IllegalArgumentException
  {
      return new ObservableObjectIteratorImpl(new ObjectName[0]);
  }
  
  /**
   * On any exception the error is logged as severe and null is returned instead of an iterator.
   */
  public ObservableObjectClassIterator getObservableObjectClasses() 
  {
    try
    {
      JmxJVTOperationalStatusMonitorSession.logger.entering("OperationalStatusExampleModel",
                                               "getObservableObjectClasses");

      // Build the list of observable classes
      String[] res = new String[2];
      res[0] = E_CLASS_APPLI;
      res[1] = E_CLASS_SERVICE;
      ObservableObjectClassIteratorImpl it = new ObservableObjectClassIteratorImpl(res);
      JmxJVTOperationalStatusMonitorSession.logger.exiting("OperationalStatusExampleModel",
                                                             "getObservableObjectClasses",
                                                             it);
      return it;
    }
    catch(Exception e)
    {
      JmxJVTOperationalStatusMonitorSession.logger.severe(e.toString());
    }
    return null;
  }
  
  public ObjectName[] getSupportedObservableObjects(ObjectName[] list)
  {
      return new ObjectName[0];
  }


  /**
   * Reports true for every object and attribute set without checking them.
   */
  public boolean hasPerformanceAttributes(ObjectName pObjectRef,
      PerformanceAttributeDescriptor[]
      pAttributes)
      throws ObjectNotFoundException
  {
      return true;
  }

  /**
   * Always false, so no object name is ever treated as a valid class here.
   */
  public boolean isValidObjectClass(ObjectName objectName)
      throws ObjectNotFoundException
  {
      return false;
  }

  public boolean isObjectInstanciated(ObjectName objectName)
  {
      return false;
  }

  /**
   * Always true, and the monitored element is left unchanged.
   */
  public boolean getData(MonitoredObjectElement monObj) throws IllegalStateException
  {
    return true;
  }
}
