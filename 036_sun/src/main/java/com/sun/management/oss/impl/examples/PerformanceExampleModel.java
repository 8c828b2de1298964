package com.sun.management.oss.impl.examples;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.job.measurement.GenericObject;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.measurement.PerformanceGenericModel;
import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectClassIteratorImpl;
import com.sun.management.oss.impl.pm.util.ObservableObjectIteratorImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.util.ObservableObjectClassIterator;
import com.sun.management.oss.pm.util.ObservableObjectIterator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Performance model for two object classes, Application and Service, identified by the "type" key
 * of their object names. Attribute values are read through the MBean server given to setMBS(),
 * which must be called before any other method that reaches the server. The observable attributes
 * of each class come from the getters of its MBean interface and are cached per class.
 */
public class PerformanceExampleModel implements PerformanceGenericModel
{
    //-------------------------------------------------------------------------
    // PRIVATE VARIABLES
    //-------------------------------------------------------------------------

    /**
    * MBean server where objects are registered
    */
    private MBeanServer myMBeanServer;

    /**
    * Attribute descriptors we've got for each object class (to avoid getting
    * them twice if getData() is invoked twice on the same class)
    */
    private HashMap cachedClassAttributes = null;



    //-------------------------------------------------------------------------
    // PRIVATE CONSTANTS
    //-------------------------------------------------------------------------

    /**
    * Class names
    */
    private final static String E_CLASS_APPLI = "Application";
    /**
     * These names are the accepted values of the "type" key.
     */
    private final static String E_CLASS_SERVICE = "Service";

    /**
    * Interface names
    */
    private final static String E_CLASS_APPLI_IF = "com.sun.management.oss.impl.examples.ApplicationMBean";
    /**
     * Loaded by reflection to list getters, and compared with the interfaces an MBean class
     * declares.
     */
    private final static String E_CLASS_SERVICE_IF = "com.sun.management.oss.impl.examples.ServiceMBean";

    /**
    * Keys
    */
    private final static String E_KEY_TYPE = "type";
    /**
     * Required for Application objects.
     */
    private final static String E_KEY_NAME = "name";
    /**
     * Required, with "instance", for Service objects.
     */
    private final static String E_KEY_APPLI = "application";
    private final static String E_KEY_INSTANCE = "instance";



    //-------------------------------------------------------------------------
    // PUBLIC METHODS - CONSTRUCTOR
    //-------------------------------------------------------------------------

    /**
    * Constructor
    */
    public PerformanceExampleModel()
    {
        // Initialize variables
        cachedClassAttributes = new HashMap();
    }



    //-------------------------------------------------------------------------
    // PUBLIC METHODS - INITIALIZATION
    //-------------------------------------------------------------------------

    /**
    * Used to provide the JMX agent to PerformanceEntity objects when they are created.
    * Must be called before starting using the model
    */
    public void setMBS(MBeanServer pe_MBeanServer)
        throws IllegalArgumentException
    {
        // Sanity check for MBeanServer
        if (pe_MBeanServer == null)
            throw new IllegalArgumentException("MBeanServer is null");

        // If here, everything went fine: store MBeanServer
        myMBeanServer = pe_MBeanServer;
    }



    //-------------------------------------------------------------------------
    // PRIVATE METHODS
    //-------------------------------------------------------------------------

    /**
    * Takes an object name.
    * Stores information for this object into a HashMap:
    * - key is name of the attribute
    * - associated value is the MBeanAttributeInfo corresponding to it
    * info on all attributes will be stored into the HashMap
    * => used to check attributes of an object only once in getData() method
    * Returns the HashMap or null in case of error (warning: NEVER returns null otherwise)
    */
    private HashMap storeAttributesInfo(ObjectName otObjectName)
    {
        HashMap hmToReturn = new HashMap(10,10);
        MBeanInfo mbiInfo = null;

        // Any failure returns null, and getData() treats that as an object-level error. This
        // covers an unregistered name, an exception from the MBean, and a server never set through
        // setMBS().
        try
        {
            // Try to get info corresponding to this object name
            // Store Attribute information in this HashMap
            mbiInfo = myMBeanServer.getMBeanInfo(otObjectName);
            MBeanAttributeInfo[] aAttributes = mbiInfo.getAttributes();
            for (int i=0; i<aAttributes.length; i++)
            {
                // Keyed by the attribute name as the MBean server reports it. getData() looks
                // entries up with descriptor names, which are getter names without "get".
                hmToReturn.put(aAttributes[i].getName(),
                    aAttributes[i]);
            }

            // If here, everything went fine: return this HashMap
            return hmToReturn;
        }
        catch (Exception ex)
        {
            // Return null
            return null;
        }
    }



    /**
    * Takes a string corresponding to an attribute type and an integer corresponding
    * to its expected type.
    * Returns true if they are compatible. false otherwise.
    *
    * Compatible types are:
    * Big decimal      + 1
    * Big integer      + 2
    * Boolean, boolean + 3
    * Byte, byte       + 4
    * Character, char  + 5
    * Double, double   + 6
    * Float, float     + 7
    * Integer, int     + 8
    * Long, long       + 9
    * Short, short     + 10
    * String           + 11
    */
    private boolean isTypeCompatible(String LStrClassName,
                                     int iTypeAttributeDescriptor)
    {
        // MBeanAttributeInfo.getType() gives primitive attributes their primitive name, such as
        // "int", and object attributes their class name. Each boolean, char and numeric code
        // therefore accepts both forms. BigDecimal, BigInteger and String have only the class-name
        // form. A code outside 1 to 11 never matches.
        if (    (LStrClassName.equals("java.math.BigDecimal"))
             && (iTypeAttributeDescriptor == 1)
           )
        {
            // If here, BigDecimal detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (LStrClassName.equals("java.math.BigInteger"))
             && (iTypeAttributeDescriptor == 2)
           )
        {
            // If here, BigInteger detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Boolean"))
                  || (LStrClassName.equals("boolean"))
                )
             && (iTypeAttributeDescriptor == 3)
           )
        {
            // If here, Boolean detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Byte"))
                  || (LStrClassName.equals("byte"))
                )
             && (iTypeAttributeDescriptor == 4)
           )
        {
            // If here, Byte detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Character"))
                  || (LStrClassName.equals("char"))
                )
             && (iTypeAttributeDescriptor == 5)
           )
        {
            // If here, Character or char detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Double"))
                  || (LStrClassName.equals("double"))
                )
             && (iTypeAttributeDescriptor == 6)
           )
        {
            // If here, Double or double detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Float"))
                  || (LStrClassName.equals("float"))
                )
             && (iTypeAttributeDescriptor == 7)
           )
        {
            // If here, Float or float detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Integer"))
                  || (LStrClassName.equals("int"))
                )
             && (iTypeAttributeDescriptor == 8)
           )
        {
            // If here, Integer or int detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Long"))
                  || (LStrClassName.equals("long"))
                )
             && (iTypeAttributeDescriptor == 9)
           )
        {
            // If here, Long or long detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (    (LStrClassName.equals("java.lang.Short"))
                  || (LStrClassName.equals("short"))
                )
             && (iTypeAttributeDescriptor == 10)
           )
        {
            // If here, Short or short detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        if (    (LStrClassName.equals("java.lang.String"))
             && (iTypeAttributeDescriptor == 11)
           )
        {
            // If here, String detected in MBeanAttributeInfo and in PerformanceAttributeDescriptor
            return true;
        }

        // If here, error
        return false;
    }



    //-------------------------------------------------------------------------
    // PUBLIC METHODS: CALLED BY METHODS OF PerformanceMonitorSession
    //-------------------------------------------------------------------------

    /**
    * Takes an array of object names of objects we want to monitor,
    * and an array of attributes we are interested in.
    * Tries to get the attributes specified in parameter for the specified objects.
    * If there is an error, an object must be returned. See the GenericObject.setExceptionMessage() method:
    * - this exception will be set for the GenericObject if there is an error at the object level
    * - otherwise set exception message for the attribute concerned using the GenericAttribute class
    */
    public GenericObject[] getData(ObjectName[] aonObjects,
                                   PerformanceAttributeDescriptor[] aPerformanceAttributeDescriptor)
    {
        // Log entering in method
        JmxJVTPerformanceMonitorSession.logger.entering(
            "PerformanceExampleModel", "getData",
            new Object[] {aonObjects, aPerformanceAttributeDescriptor});

        // Initialize variables
        GenericObject goGenericObject;
        // Null parameters give this empty array rather than null.
        GenericObject[] goaToReturn = new GenericObject[0];
        HashMap hmAttributesInfo;
        ArrayList alToReturn;

        // Sanity check for parameters
        if ((aonObjects == null)||(aPerformanceAttributeDescriptor == null))
        {
            JmxJVTPerformanceMonitorSession.logger.severe("getData() method called with null parameter(s)");
            return goaToReturn;
        }

        // No objects to read, so nothing is logged and no MBean server call is made.
        if (aonObjects.length == 0)
        {
            return new GenericObject[0];
        }

        // Initialize variables
        String strClassName;
        PerformanceAttributeDescriptor[] paAttributesToRecord;
        String strAttributeName;
        MBeanAttributeInfo mbaiInfo;
        Object oAttributeValue;
        PerformanceAttributeDescriptor[] paAttributes;


        // If here, object list is not null and has at least one element
        alToReturn = new ArrayList(10);


        // Loop on the objects
        objectLoop:
        for (int i=0; i<aonObjects.length; i++)
        {
            // Create a new GenericObject
            goGenericObject = new GenericObject(
                                       aonObjects[i].toString());
            // Reset for each object so the previous object's list never carries over.
            paAttributesToRecord = null;

            // Store Attributes information in hmAttributesInfo HashMap
            hmAttributesInfo = storeAttributesInfo(aonObjects[i]);
            // storeAttributesInfo() returns null when the MBean info cannot be read, for instance
            // for a name that is not registered. The object is still returned, with an
            // object-level message and no attributes.
            if (hmAttributesInfo == null)
            {
                // Log
                JmxJVTPerformanceMonitorSession.logger.severe("Could not get attributes information for object: " + aonObjects[i].toString());

                // Set exception message
                goGenericObject.setExceptionMessage(
                             "Could not get attributes information");

                // Add this newly created generic object to alToReturn
                alToReturn.add(goGenericObject);

                // Continue with next object
                continue;
            }

            // Initialize strClassName
            strClassName = aonObjects[i].getKeyProperty(E_KEY_TYPE);

            // Get list of observable attributes of class strClassName
            try
            {
                // A name without a type key gives a null class name. Any class other than
                // Application or Service makes getObservableAttributes() throw. Both cases end as
                // an object-level error.
                paAttributes = getObservableAttributes(strClassName);
            }
            catch (Exception ex)
            {
                // Log
                JmxJVTPerformanceMonitorSession.logger.severe(
                    "Could not get attributes for class: " + strClassName);

                // Set exception message
                goGenericObject.setExceptionMessage(
                             "Could not get attributes for class: " + strClassName);

                // Add this newly created generic object to alToReturn
                alToReturn.add(goGenericObject);

                // Continue with next object
                continue;
            }

            // An empty array means the class interface has no getter of a supported type.
            if ((paAttributes==null)||(paAttributes.length == 0))
            {
                // Log
                JmxJVTPerformanceMonitorSession.logger.severe(
                    "No monitorable attributes for class: " + strClassName);

                // Set exception message
                goGenericObject.setExceptionMessage(
                             "No monitorable attributes for class: " + strClassName);

                // Add this newly created generic object to alToReturn
                alToReturn.add(goGenericObject);

                // Continue with next object
                continue;
            }

            // Check if the provided attributes exist
            boolean blFound;
            // With a non-empty descriptor array, the caller's list is used as given. A descriptor
            // that matches no observable attribute is only logged here; it is still requested
            // below. It gets an error only if the MBean info lookup or the type check there fails.
            // An empty array means every observable attribute of the class is recorded.
            if (aPerformanceAttributeDescriptor.length > 0)
            {
                for (int ii=0; ii<aPerformanceAttributeDescriptor.length; ii++)
                {
                    String strAttrNameToBeProvided;

                    strAttrNameToBeProvided = aPerformanceAttributeDescriptor[ii].getName();
                    blFound = false;

                    for (int jj=0; jj<paAttributes.length; jj++)
                    {
                        // Name, type code and array flag must all match for the descriptor to
                        // count as found.
                        if ((paAttributes[jj].getName().compareTo(strAttrNameToBeProvided)==0)
                           && (paAttributes[jj].getType() == aPerformanceAttributeDescriptor[ii].getType())
                           && (paAttributes[jj].isArray() == aPerformanceAttributeDescriptor[ii].isArray())
                           )
                        {
                            blFound = true;
                            break;
                        }
                    }

                    if (blFound == false)
                    {
                        // Log
                        JmxJVTPerformanceMonitorSession.logger.severe(
                            "Could not find an attribute " + strAttrNameToBeProvided + " for class: " + strClassName);
                    }
                }

                // Substitute paAttributesToRecord
                paAttributesToRecord = aPerformanceAttributeDescriptor;
            }
            else
            {
                // Substitute paAttributesToRecord
                paAttributesToRecord = paAttributes;
            }


            // Loop on the required attributes
            for (int j=0; j<paAttributesToRecord.length; j++)
            {
                // Get next attribute
                strAttributeName = paAttributesToRecord[j].getName();

                // If attribute name is null or empty, do not try to get attribute
                if ((strAttributeName == null)||(strAttributeName.length() == 0))
                {
                    // Log
                    JmxJVTPerformanceMonitorSession.logger.severe(
                        "Could not get attribute: attribute name is null or empty for object: " + aonObjects[i]);

                    // Set exception message
                    goGenericObject.setExceptionMessage(
                                 "Attribute name is null or empty");

                    // Add this newly created generic object to alToReturn
                    alToReturn.add(goGenericObject);

                    // Continue with next attribute
                    continue;
                }

                // If attribute is unknown, set exception for this attribute and continue to next attribute
                mbaiInfo = (MBeanAttributeInfo) hmAttributesInfo.get(strAttributeName);

                // If no info for this specific attribute or if attribute type is not provided or not compatible, set exception message.
                // Compatibility is defined in the method isTypeCompatible()
                if (
                        (mbaiInfo==null)
                     || (isTypeCompatible(mbaiInfo.getType(), paAttributesToRecord[j].getType()) == false)
                   )
                {
                    // Log
                    JmxJVTPerformanceMonitorSession.logger.severe(
                        "Provided attribute type for " + strAttributeName + " for object: " + aonObjects[i] + " is wrong or attribute not found");

                    // Set exception message
                    goGenericObject.addAttribute(
                        new GenericAttribute(strAttributeName,
                                             "Wrong expected type or attribute not found"));

                    // Do not add again this attribute!
                    continue;
                }

                // Initialize oAttributeValue
                oAttributeValue = null;

                // If the MBean is unregistered between reading its info and this call, the whole
                // object is abandoned. It is added with an object-level message and any attributes
                // already recorded. The labelled continue skips the add at the end of the loop.
                // Other exceptions only mark this one attribute.
                try
                {
                    // Try to get this attribute
                    oAttributeValue = myMBeanServer.getAttribute(aonObjects[i], strAttributeName);
                }
                catch (InstanceNotFoundException infe)
                {
                    // Log
                    JmxJVTPerformanceMonitorSession.logger.warning("Object not found: " + aonObjects[i].toString());

                    // Set exception message
                    goGenericObject.setExceptionMessage("Object not found");

                    // Add this newly created generic object to alToReturn
                    alToReturn.add(goGenericObject);

                    // Continue with next object
                    continue objectLoop;
                }
                catch (AttributeNotFoundException anfe)
                {
                    // Log
                    JmxJVTPerformanceMonitorSession.logger.severe("No getter for attribute: " + strAttributeName);

                    // Store this attribute for this generic object
                    goGenericObject.addAttribute(
                        new GenericAttribute(strAttributeName, "No getter for attribute"));

                    // Continue with next attribute
                    continue;
                }
                catch (Exception ife)
                {
                    // Log
                    JmxJVTPerformanceMonitorSession.logger.severe("No getter for attribute: " + strAttributeName);

                    // Store this attribute for this generic object
                    goGenericObject.addAttribute(
                        new GenericAttribute(strAttributeName, "No getter for attribute"));

                    // Continue with next attribute
                    continue;
                }

                // Add recorded attribute to this generic object
                goGenericObject.addAttribute(
                    new GenericAttribute(strAttributeName, paAttributesToRecord[j].getType(), oAttributeValue));
            }
            // Add goGenericObject to alToReturn
            alToReturn.add(goGenericObject);
        }

        // Return the array
        goaToReturn = (GenericObject[])alToReturn.toArray(new GenericObject[alToReturn.size()]);

        // Log exiting method
        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceExampleModel", "getData");

        return goaToReturn;
    }



    /**
    * Takes an array of object names.
    * Returns an array containing object names supported by this model within the objects
    * specified in the array passed in parameter. Must return null value in case of problem.
    */
    public ObjectName[] getSupportedObservableObjects(ObjectName[] JmxAllObjects)
    {
        // Every failure in this method ends in the catch below and yields null, as the contract
        // above requires. This includes a null argument and a null iterator from
        // getObservableObjects().
        try
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.entering("PerformanceExampleModel",
                 "getSupportedObservableObjects", JmxAllObjects);

            // Return empty array immediately if provided array is empty
            if (JmxAllObjects.length==0)
                return new ObjectName[0];

            // Initialize vRepositoryObjects
            Vector vRepositoryObjects = new Vector(10,10);

            // Store existing known objects in vRepositoryObjects
            ObservableObjectClassIterator oocIterator = getObservableObjectClasses();
            String[] aMonitorables;
            // Class names are read in batches of up to 100, and an empty batch marks the end. Both
            // iterators are removed once fully read.
            for (aMonitorables = oocIterator.getNext(100);
                 aMonitorables.length != 0;
                 aMonitorables = oocIterator.getNext(100))
            {
                // Initialize variables
                ObservableObjectIterator ooiIterator = null;
                ObjectName[] aObjects;

                // Loop on all classes returned
                for (int j=0; j<aMonitorables.length; j++)
                {
                    // Get Iterator to get all objects
                    ooiIterator = getObservableObjects(aMonitorables[j], new ObjectName("*:*"));

                    // Get the objects from the iterator
                    for (aObjects = ooiIterator.getNext(100); aObjects.length != 0; aObjects = ooiIterator.getNext(100))
                    {
                        // Collects every observable object of every class in any domain, since the
                        // pattern used is "*:*".
                        for (int i=0; i<aObjects.length; i++)
                        {
                            // Add this new object to vRepositoryObjects
                            vRepositoryObjects.add(aObjects[i]);
                        }
                    }

                    // Delete Iterator
                    ooiIterator.remove();
                }
            }

            // Delete iterator
            oocIterator.remove();


            // Initialize vResult
            // Initialize numberOfObjects
            Vector vResult = new Vector(10,10);
            // If nothing is registered, none of the requested names can be supported.
            int numberOfObjects = vRepositoryObjects.size();

            // Fill vResult with the provided objects found in vRepositoryObjects
            if (numberOfObjects<=0)
                return new ObjectName[0];
            else
            {
                // Loop on all objects
                for (int i=0; i<JmxAllObjects.length; i++)
                {
                    // Every requested name is compared with every known one, so the cost is the
                    // product of both sizes. The result keeps the order and any duplicates of the
                    // caller's array.
                    for (int j=0; j<numberOfObjects; j++)
                    {
                        // ObjectName.equals() compares canonical names, so key order does not
                        // matter. "d:type=Service,instance=1,application=A" equals
                        // "d:application=A,instance=1,type=Service".
                        if (((ObjectName)vRepositoryObjects.elementAt(j)).equals(JmxAllObjects[i]))
                        {
                            // The caller's instance is returned, not the one found in the MBean
                            // server.
                            vResult.add(JmxAllObjects[i]);
                        }
                    }
                }
            }

            // Log
            JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceExampleModel",
                 "getSupportedObservableObjects");

            // Return array of ObjectName
            return (ObjectName[]) vResult.toArray(new ObjectName[vResult.size()]);

        }
        catch (Exception ex)
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.severe(ex.toString());

            // Return null value
            return null;
        }
    }



    /**
    * Takes a string corresponding to an object class.
    * Returns an array of int corresponding to the different granularity periods
    * supported by this class
    */
    public int[] getSupportedGranularities(String strClassName)
        throws IllegalArgumentException
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering(
            "PerformanceExampleModel", "getSupportedGranularities",
            strClassName);

        //
        // Regardless of the class name (Application or Service), we support
        // the following granularity period (in seconds):
        //    1, 2, 3, 4, 5, 6, 7, 8, 9, 10
        //    15, 20,25, 30, 35, 40, 45, 50, 55
        //    60, 120, 180, 240, 300, 360, 420, 480, 540
        //    600, 1200, 1800, 2400, 3000, 3600, 7200, 10800, 14400
        //    18000, 21600, 25200, 28800, 32400, 36000, 39600, 43200, 46800
        //    50400, 54000, 57600, 61200, 64800, 68400, 72000, 75600, 79200
        //    82800, 86400
        //
        int iArrayToReturn[] = new int[57];
        // The 57 values are periods in seconds, in ascending order, from 1 up to 86400 (one day);
        // 3600 is one hour. Adding or removing a value means changing the array size above. The
        // class name argument is not read, so every class gets the same list.
        iArrayToReturn[0] = 1;
        iArrayToReturn[1] = 2;
        iArrayToReturn[2] = 3;
        iArrayToReturn[3] = 4;
        iArrayToReturn[4] = 5;
        iArrayToReturn[5] = 6;
        iArrayToReturn[6] = 7;
        iArrayToReturn[7] = 8;
        iArrayToReturn[8] = 9;
        iArrayToReturn[9] = 10;
        iArrayToReturn[10] = 15;
        iArrayToReturn[11] = 20;
        iArrayToReturn[12] = 25;
        iArrayToReturn[13] = 30;
        iArrayToReturn[14] = 35;
        iArrayToReturn[15] = 40;
        iArrayToReturn[16] = 45;
        iArrayToReturn[17] = 50;
        iArrayToReturn[18] = 55;
        iArrayToReturn[19] = 60;
        iArrayToReturn[20] = 120;
        iArrayToReturn[21] = 180;
        iArrayToReturn[22] = 240;
        iArrayToReturn[23] = 300;
        iArrayToReturn[24] = 360;
        iArrayToReturn[25] = 420;
        iArrayToReturn[26] = 480;
        iArrayToReturn[27] = 540;
        iArrayToReturn[28] = 600;
        iArrayToReturn[29] = 1200;
        iArrayToReturn[30] = 1800;
        iArrayToReturn[31] = 2400;
        iArrayToReturn[32] = 3000;
        iArrayToReturn[33] = 3600;
        iArrayToReturn[34] = 7200;
        iArrayToReturn[35] = 10800;
        iArrayToReturn[36] = 14400;
        iArrayToReturn[37] = 18000;
        iArrayToReturn[38] = 21600;
        iArrayToReturn[39] = 25200;
        iArrayToReturn[40] = 28800;
        iArrayToReturn[41] = 32400;
        iArrayToReturn[42] = 36000;
        iArrayToReturn[43] = 39600;
        iArrayToReturn[44] = 43200;
        iArrayToReturn[45] = 46800;
        iArrayToReturn[46] = 50400;
        iArrayToReturn[47] = 54000;
        iArrayToReturn[48] = 57600;
        iArrayToReturn[49] = 61200;
        iArrayToReturn[50] = 64800;
        iArrayToReturn[51] = 68400;
        iArrayToReturn[52] = 72000;
        iArrayToReturn[53] = 75600;
        iArrayToReturn[54] = 79200;
        iArrayToReturn[55] = 82800;
        iArrayToReturn[56] = 86400;

        // Log
        JmxJVTPerformanceMonitorSession.logger.exiting(
            "PerformanceExampleModel", "getSupportedGranularities");

        // A new array is built on each call, so a caller can change it without affecting other
        // callers.
        return iArrayToReturn;
    }



    //-------------------------------------------------------------------------
    // PUBLIC METHODS - CALLED BY METHODS OF THE CLASS / JUST TO CHECK CONSTRAINTS
    //-------------------------------------------------------------------------

    /**
    * Takes a string corresponding to an object class.
    * Checks if the presented class is valid (Application, Service)
    * Returns true if everything went fine, false otherwise
    */
    public boolean isValidClass(String strClassName)
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering(
            "PerformanceExampleModel", "isValidClass",
            strClassName);

        // Exact, case-sensitive match. A null class name throws NullPointerException, so
        // getObservableObjects() tests for null before calling this.
        if (    (strClassName.compareTo(E_CLASS_APPLI)==0)
             || (strClassName.compareTo(E_CLASS_SERVICE)==0)
           )
        {
            JmxJVTPerformanceMonitorSession.logger.exiting(
                "PerformanceExampleModel", "isValidClass");

            return true;
        }

        JmxJVTPerformanceMonitorSession.logger.exiting(
            "PerformanceExampleModel", "isValidClass");

        return false;
    }



    /**
    * Takes an object name.
    * Returns false if the object name has no type key
    * Returns true or false according as if it is valid or not according to the naming rules
    */
    public boolean isMatchingNamingRules(ObjectName otObject)
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering(
            "PerformanceExampleModel", "isMatchingNamingRules",
            otObject);

        // Initialize strClassName
        String strClassName = otObject.getKeyProperty(E_KEY_TYPE);

        // A name without a type key matches no class.
        if (strClassName == null)
        {
            return false;
        }

        // Naming rules: Application needs a "name" key, as in "d:type=Application,name=A". Service
        // needs both "application" and "instance" keys, as in
        // "d:type=Service,application=A,instance=1". Other keys are allowed and not checked.
        if (strClassName.compareTo(E_CLASS_APPLI)==0)
        {
            // If application name not present: error
            if (otObject.getKeyProperty(E_KEY_NAME) == null)
                return false;

            return true;
        }
        else if (strClassName.compareTo(E_CLASS_SERVICE)==0)
        {
            // If application name not present: error
            if (otObject.getKeyProperty(E_KEY_APPLI) == null)
                return false;

            // If instance name not present: error
            if (otObject.getKeyProperty(E_KEY_INSTANCE) == null)
                return false;

            // If here, everything went fine: return true
            return true;
        }

        // If here, the class is not supported
        return false;
    }



    /**
    * Internal method
    * Takes an exact object name or a pattern.
    * Gets the matching names registered in the MBeanServer and
    * checks if they are matching the naming rules of the supported objects.
    * Returns a Vector containing matching names if some found, empty Vector otherwise
    */
    private Vector getMatchingNamingRulesObjects(ObjectName ObjectNamePattern)
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering(
            "PerformanceExampleModel", "getMatchingNamingRulesObjects",
            ObjectNamePattern);

        // Initialize sMatchingCALMObjects
        Set sMatchingCALMObjects;
        // The set returned by queryNames holds each name once, so the result has no duplicates.
        Iterator itMatchingCALMObjects;

        // A null query expression returns every registered name matching the pattern. The result
        // is then filtered by the naming rules.
        sMatchingCALMObjects = myMBeanServer.queryNames(ObjectNamePattern, null);
        itMatchingCALMObjects = sMatchingCALMObjects.iterator();

        Vector vFinalMatchingCALMObjects = new Vector(10,10);

        while (itMatchingCALMObjects.hasNext())
        {
            // Initialize on90ObjectName
            ObjectName on90ObjectName = (ObjectName) itMatchingCALMObjects.next();

            if (isMatchingNamingRules(on90ObjectName))
            {
                // Add this ObjectName
                vFinalMatchingCALMObjects.add(on90ObjectName);
            }

        }

        // Log
        JmxJVTPerformanceMonitorSession.logger.exiting(
            "PerformanceExampleModel", "getMatchingNamingRulesObjects",
            vFinalMatchingCALMObjects);

        return vFinalMatchingCALMObjects;
    }



    //-------------------------------------------------------------------------
    // PUBLIC METHODS: CALLED BY METHODS OF PerformanceManagementSessionFactory
    //-------------------------------------------------------------------------

    /**
    * Returns an iterator that can be used to get classes of the objects that can be observed in the system
    * by this model.
    */
    public ObservableObjectClassIterator getObservableObjectClasses()
    {
        // The list is fixed: only Application and Service objects are observable through this
        // model.
        try
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.entering("PerformanceExampleModel",
                 "getObservableObjectClasses");

            // Initialize the String array
            String[] aClasses = { E_CLASS_APPLI, E_CLASS_SERVICE };

            // Initialize an ObservableObjectClassIterator
            ObservableObjectClassIterator oocEntities = new ObservableObjectClassIteratorImpl(aClasses);

            // Log
            JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceExampleModel",
                 "getObservableObjectClasses", oocEntities);

            // Return the iterator
            return oocEntities;
        }
        catch (Exception ex)
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.severe(ex.toString());

            // Return null value
            return null;
        }
    }



    /**
    * Takes 2 parameters:
    * - a String representing a class
    * - a JMX ObjectName pattern, for example "*:*"
    * Returns an iterator that can be used to get the objects name of the asked class that can be observed in the system
    * by this model. Here, "within the system" should more be interpreted as "currently registered in the MBeanserver we manage".
    * Returns null in case of problem, including a null, empty or non-supported class or a missing or non-pattern name.
    */
    public ObservableObjectIterator getObservableObjects(String strClassName, ObjectName ObjectNameToMatch)
        throws IllegalArgumentException
    {
        // Every failure in this method, including the argument check, returns null.
        try
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.entering(
                 "PerformanceExampleModel", "getObservableObjects",
                 new Object[] {strClassName, ObjectNameToMatch});

            // Check class
            if (    (strClassName == null)
                 || (strClassName.length() == 0)
                 || (isValidClass(strClassName) == false)
                 || (ObjectNameToMatch == null)
                 || (ObjectNameToMatch.isPattern() == false)
               )
            {
                // This exception is caught by the catch at the end of this method. Callers get
                // null, not an exception, for a bad class or a name that is not a pattern.
                throw new IllegalArgumentException("Wrong class or JMX pattern");
            }

            // Query MBeanServer to discover already registered objects
            // Correct class name have already been checked (it cannot be null)
            // Create a Vector to store the existing objects
            Vector vAllRegisteredObjects = getMatchingNamingRulesObjects(ObjectNameToMatch);

            // Initialize vObjectNames
            Vector vObjectNames = new Vector(10,10);

            // Loop on vAllRegisteredObjects
            for (Enumeration eAllRegisteredObjets=vAllRegisteredObjects.elements(); eAllRegisteredObjets.hasMoreElements(); )
            {
                // Initialize On
                ObjectName on = (ObjectName) eAllRegisteredObjets.nextElement();
                // getKeyProperty() cannot return null here. getMatchingNamingRulesObjects() keeps
                // only names that pass isMatchingNamingRules(), and that requires a type key.
                if (on.getKeyProperty(E_KEY_TYPE).compareTo(strClassName)==0)
                    vObjectNames.add(on);
            }

            // Fill aObjectNames from vObjectNames
            ObjectName[] aObjectNames = (ObjectName[])vObjectNames.toArray(new ObjectName[vObjectNames.size()]);

            // Initialize an ObservableObjectIterator
            ObservableObjectIterator oodIterator = new ObservableObjectIteratorImpl(aObjectNames);

            // Log
            JmxJVTPerformanceMonitorSession.logger.exiting(
                "PerformanceExampleModel", "getObservableObjects",
                oodIterator);

            // Return the iterator
            return oodIterator;

        }
        catch (Exception ex)
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.severe(ex.toString());

            // Return null value
            return null;
        }
    }



    /**
    * Takes an object class.
    * Returns an array containing descriptors corresponding to the attributes that can be used
    * for performance monitoring purposes, built from the getters of the MBean interface of the class.
    * Results are cached per class.
    *
    * ATTRIBUTE TYPES: only non-array attributes of the following types are supported:
    *   - BigDecimal, BigInteger
    *   - boolean
    *   - character
    *   - integers of various sizes (8 bits or byte, 16 bits or short, 32 bits or int, 64 bits or long)
    *   - floating point of two different sizes (32-bit or float, 64-bit or double)
    *   - String
    *
    * Throws an IllegalArgumentException if:
    *    - the class is null, not valid or if it is not supported
    *    - the interface of the class cannot be inspected
    */
    public PerformanceAttributeDescriptor[] getObservableAttributes(String strClass)
        throws IllegalArgumentException
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering(
            "PerformanceExampleModel",
            "getObservableAttributes",
            strClass);

        // Get the result from the cache
        PerformanceAttributeDescriptor[] paListOfReturnedAttributes =
            (PerformanceAttributeDescriptor[])cachedClassAttributes.get(strClass);

        // A null class also reaches this branch, because HashMap.get(null) returns null, and is
        // rejected just below. Only non-empty arrays are ever put in the cache, so a cache hit is
        // never empty.
        if (paListOfReturnedAttributes == null)
        {
            // Sanity check for strClass
            if (strClass == null)
                throw new IllegalArgumentException("Class is null");

            // Initialize strFullInterfaceName
            String strFullInterfaceName = null;
            // Same class-to-interface mapping as in hasPerformanceAttributes(); both places must
            // change together.
            if (strClass.compareTo(E_CLASS_APPLI)==0)
            {
                strFullInterfaceName = E_CLASS_APPLI_IF;
            }
            else if (strClass.compareTo(E_CLASS_SERVICE)==0)
            {
                strFullInterfaceName = E_CLASS_SERVICE_IF;
            }
            else
            {
                throw new IllegalArgumentException("Wrong class: " + strClass);
            }

            // Try to get interface corresponding to this class
            try
            {
                // Try to get all the methods in the interface
                Class c = Class.forName(strFullInterfaceName);
                // Class.forName(String) loads through this class's loader, so the MBean interface
                // must be visible from here.
                Method[] methods = c.getMethods();

                if (methods == null)
                {
                    throw new IllegalArgumentException("Cannot get methods for interface: " + strFullInterfaceName);
                }

                // Returns before the cache is filled, so an interface with no methods is inspected
                // again on every call.
                if (methods.length == 0)
                {
                    return new PerformanceAttributeDescriptor[0];
                }

                // Initialize vListOfReturnedAttributes
                Vector vListOfReturnedAttributes = new Vector(10);

                // Initialize
                PerformanceAttributeDescriptor paCurrentAttribute;
                String strMethodName;
                String strReturnedType;
                int iPerformanceAttributeType;

                // Class.getMethods() returns methods in no fixed order. The order of the
                // descriptors, and of the attributes getData() records when no descriptors are
                // given, can therefore change between runs. Getters declared in super-interfaces
                // are included.
                for (int i=0; i<methods.length; i++)
                {
                    // Get next method name
                    strMethodName = methods[i].getName();

                    // If it starts with "get", take it into account...
                    if ((strMethodName.startsWith("get")) && (strMethodName.length()>=4))
                    {
                        // Get returned type
                        strReturnedType = methods[i].getReturnType().getName();

                        // Initialize iPerformanceAttributeType
                        iPerformanceAttributeType = -1;

                        // Compute associated iPerformanceAttributeType according to strReturnedType
                        if (strReturnedType.equals("java.math.BigDecimal"))
                        {
                            // Type codes 1 to 11 assigned here must stay the same as those tested
                            // in isTypeCompatible(). getData() checks them against MBean attribute
                            // types and against caller descriptors, so renumbering only one side
                            // makes those attributes fail.
                            iPerformanceAttributeType = 1;
                        }
                        else if (strReturnedType.equals("java.math.BigInteger"))
                        {
                            iPerformanceAttributeType = 2;
                        }
                        else if (    (strReturnedType.equals("java.lang.Boolean"))
                                  || (strReturnedType.equals("boolean"))
                                )
                        {
                            iPerformanceAttributeType = 3;
                        }
                        else if (    (strReturnedType.equals("java.lang.Byte"))
                                  || (strReturnedType.equals("byte"))
                                )
                        {
                            iPerformanceAttributeType = 4;
                        }
                        else if (    (strReturnedType.equals("java.lang.Character"))
                                  || (strReturnedType.equals("char"))
                                )
                        {
                            iPerformanceAttributeType = 5;
                        }
                        else if (    (strReturnedType.equals("java.lang.Double"))
                                  || (strReturnedType.equals("double"))
                                )
                        {
                            iPerformanceAttributeType = 6;
                        }
                        else if (    (strReturnedType.equals("java.lang.Float"))
                                  || (strReturnedType.equals("float"))
                                )
                        {
                            iPerformanceAttributeType = 7;
                        }
                        else if (    (strReturnedType.equals("java.lang.Integer"))
                                  || (strReturnedType.equals("int"))
                                )
                        {
                            iPerformanceAttributeType = 8;
                        }
                        else if (    (strReturnedType.equals("java.lang.Long"))
                                  || (strReturnedType.equals("long"))
                                )
                        {
                            iPerformanceAttributeType = 9;
                        }
                        else if (    (strReturnedType.equals("java.lang.Short"))
                                  || (strReturnedType.equals("short"))
                                )
                        {
                            iPerformanceAttributeType = 10;
                        }
                        else if (strReturnedType.equals("java.lang.String"))
                        {
                            iPerformanceAttributeType = 11;
                        }
                        else
                        {
                            // Unsupported type: continue to next method
                            continue;
                        }

                        // Create object
                        paCurrentAttribute =
                            new PerformanceAttributeDescriptorImpl();

                        // Set attribute descriptor
                        paCurrentAttribute.setIsArray(false);
                        // Drops the "get" prefix to form the attribute name, so "getCpuLoad" gives
                        // "CpuLoad". getData() looks values up by this name in the MBean info, so
                        // it must equal the name the MBean server reports. The length check above
                        // leaves at least one character.
                        paCurrentAttribute.setName(strMethodName.substring(3, strMethodName.length()));
                        paCurrentAttribute.setType(iPerformanceAttributeType);

                        // Add current attribute to vListOfReturnedAttributes
                        vListOfReturnedAttributes.add(paCurrentAttribute);

                    }
                }

                // Not cached either: an interface with no supported getter is inspected again on
                // each call.
                if (vListOfReturnedAttributes.size()==0)
                {
                    // If here, no attribute could be found
                    return new PerformanceAttributeDescriptor[0];
                }

                // Fill paListOfReturnedAttributes with the attributes actually found
                paListOfReturnedAttributes = (PerformanceAttributeDescriptor[])vListOfReturnedAttributes.toArray(new PerformanceAttributeDescriptor[vListOfReturnedAttributes.size()]);
            }
            catch (Exception ex)
            {
                // Every failure in the block above ends here and is rethrown as
                // IllegalArgumentException, so callers only ever see that one type. This includes
                // ClassNotFoundException and the IllegalArgumentException thrown for a null method
                // array. Nothing is cached in that case.
                throw new IllegalArgumentException("Cannot get info for interface: " + strFullInterfaceName);
            }

            // Store the found attributes for next invocations
            cachedClassAttributes.put(strClass, paListOfReturnedAttributes);

            // Log exiting method
            JmxJVTPerformanceMonitorSession.logger.exiting(
                "PerformanceExampleModel", "getObservableAttributes");
        }
        else
        {
            // Log exiting method
            JmxJVTPerformanceMonitorSession.logger.exiting(
                "PerformanceExampleModel", "getObservableAttributes");
        }

        // Return the attributes
        return paListOfReturnedAttributes;
    }



    /**
    * Takes object name and an array of classes
    * This method operates very much like the PerformanceModel.isOfClass() method, except that the array of
    * strings contains multiple classes
    * Returns null if the object is not matching the naming rules.
    * Throws an IllegalArgumentException if the type of the object cannot be read.
    *
    * Returns the class name that can be found in the array parameter that the object belongs to,
    * if a class can be found.
    * Returns null if none.
    */
    public String isOfClass(ObjectName aonObject, String[] aClasses)
        throws IllegalArgumentException
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceExampleModel",
             "isOfClass", new Object[] {aonObject, aClasses});

        // Checked first, so the type key read below is never null.
        if (isMatchingNamingRules(aonObject)==false)
            return null;

        // Check the value of the classes provided
        String strInitialClass = null,       // Initialize class to return to null
                                                strEachTargetClass = null;    // Initialize strEachTargetClass

        // A null class array gives null, the same result as no match.
        if (aClasses != null)
        {
            // Try to get the type of this object name
            try
            {
                // Initialize strEachTargetClass
                strEachTargetClass = aonObject.getKeyProperty(E_KEY_TYPE);
            }
            catch (Exception ex)
            {
                throw new IllegalArgumentException("Could not get object instance for: " + aonObject.toString());
            }

            for (int i=0; i<aClasses.length; i++)
            {
                // The first entry equal to the object's type wins.
                if (strEachTargetClass.compareTo(aClasses[i])==0)
                {
                    strInitialClass = aClasses[i];
                    break;
                }
            }
        }



        // Log
        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceExampleModel",
             "isOfClass", strInitialClass);

        return strInitialClass;
    }



    //-------------------------------------------------------------------------
    // PUBLIC METHODS: CALLED BY METHODS OF PerformanceEntityTemplate
    //-------------------------------------------------------------------------

    /**
    * This method checks if the object and the attributes are correctly supported
    * regarding the attributes description model, i.e. if they are supported within this specific model,
    * if they are supported in the class and get their associated types.
    * Returns a boolean set to true or false according as if they are supported or not.
    */
    public boolean hasPerformanceAttributes(ObjectName aonObject,
                                            PerformanceAttributeDescriptor[] aPerformanceAttributeDescriptor)
        throws ObjectNotFoundException
    {
        // Log
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceExampleModel",
            "hasPerformanceAttributes");

        // Check if the object actually corresponds to a class
        if (isMatchingNamingRules(aonObject)==false)
            return false;

        // Try to get object instance matching aonObject
        ObjectInstance oiObjectInstance;

        // Try to get object instance corresponding to this object
        try
        {
            // Try to get object instance corresponding to this object
            oiObjectInstance = myMBeanServer.getObjectInstance(aonObject);
        }
        catch (InstanceNotFoundException ex)
        {
            // Log
            JmxJVTPerformanceMonitorSession.logger.warning(
                "Could not get object instance for: " + aonObject.toString());
            // An unregistered name is reported by throwing ObjectNotFoundException. Every other
            // failure in this method returns false.
            throw new ObjectNotFoundException(aonObject.toString());
        }

        // Initialize strFullInterfaceName
        String strFullInterfaceName = null;
        // The type key is present, since isMatchingNamingRules() passed above.
        String strObjectType = oiObjectInstance.getObjectName().getKeyProperty(E_KEY_TYPE);
        // Same class-to-interface mapping as in getObservableAttributes(); both places must change
        // together.
        if (strObjectType.compareTo(E_CLASS_APPLI)==0)
        {
            strFullInterfaceName = E_CLASS_APPLI_IF;
        }
        else if (strObjectType.compareTo(E_CLASS_SERVICE)==0)
        {
            strFullInterfaceName = E_CLASS_SERVICE_IF;
        }
        else
        {
             // Log warning exiting method
            JmxJVTPerformanceMonitorSession.logger.warning(
                "Could not find matching interface for: " + strObjectType);

            // If here, we don't have an interface matching the object class
            return false;
        }

        // Check if the object implements the desired interface
        try
        {
            // Get classe corresponding to this object instance
            String strClass = oiObjectInstance.getClassName();

            // Get all the interfaces
            Class c = Class.forName(strClass);
            // getInterfaces() lists only the interfaces this MBean class declares itself, not
            // those of its superclasses. A class that gets ApplicationMBean or ServiceMBean only
            // from a parent class fails the check below, and the method returns false.
            Class[] interfacesClass = c.getInterfaces();

            if ((interfacesClass == null)||(interfacesClass.length == 0))
            {
                // Log warning exiting method
                JmxJVTPerformanceMonitorSession.logger.warning(
                    "No interfaces implemented by: " + strClass);

                // If here, we have a problem
                return false;
            }

            // Loop on interfaces until the appropriate one is found
            int j=0;
            // Stops at the first interface whose name matches exactly.
            while (j<interfacesClass.length)
            {
                if (strFullInterfaceName.compareTo(interfacesClass[j].getName())==0)
                {
                    break;
                }
                else
                {
                    j++;
                }
            }

            // j equal to the array length means no declared interface matched.
            if (j==interfacesClass.length)
            {
                // Log warning exiting method
                JmxJVTPerformanceMonitorSession.logger.warning(
                    "Object " + aonObject.toString() + " should implement interface: " + strFullInterfaceName);

                // If here, we have a problem
                return false;
            }
        }
        catch (Exception ex)
        {
            // Log warning exiting method
            JmxJVTPerformanceMonitorSession.logger.warning(
                "Could not get info for: " + aonObject.toString());

            // If here, we don't have an interface matching the object class
            return false;
        }

        // Initialize paListOfReturnedAttributes
        PerformanceAttributeDescriptor[] paListOfReturnedAttributes;

        // Check if the provided attributes actually correspond to an existing attribute associated to the class
        int iIndexOfAttribute;

        // getObservableAttributes() throws IllegalArgumentException for an unknown class or an
        // interface that cannot be inspected. Either case is reported as not monitorable.
        try
        {
            // Initialize paListOfReturnedAttributes (could not exist, thrown an IllegalArgumentException in this case)
            paListOfReturnedAttributes = getObservableAttributes(strObjectType);
        }
        catch (IllegalArgumentException ex)
        {
            // Log warning exiting method
            JmxJVTPerformanceMonitorSession.logger.warning(
                "Class is not monitorable: " + strObjectType);

            // If here, we don't have an interface matching the object class
            return false;
        }

        // Return false immediately if paListOfReturnedAttributes is null
        if (paListOfReturnedAttributes == null)
            return false;

        // Every requested descriptor must exist for the class with the same type code and array
        // flag, and the first mismatch returns false. An empty array passes.
        for (int i=0; i<aPerformanceAttributeDescriptor.length; i++)
        {
            String strObservableAttributeName = aPerformanceAttributeDescriptor[i].getName();

            // Let's trust that a class cannot have 2 attributes with the same name defined in paListOfReturnedAttributes!!!!
            iIndexOfAttribute = paListOfReturnedAttributes.length;

            // The first attribute with the requested name is used.
            for (int j= 0; j<paListOfReturnedAttributes.length; j++)
            {
                if (strObservableAttributeName.equals(paListOfReturnedAttributes[j].getName()))
                {
                    iIndexOfAttribute = j;
                    break;
                }
            }

            // If iIndexOfAttribute has not been modified => error
            if (iIndexOfAttribute == paListOfReturnedAttributes.length)
                return false;

            // If here, the index of the attribute is found: check the type
            if (    (aPerformanceAttributeDescriptor[i].getType() != paListOfReturnedAttributes[iIndexOfAttribute].getType())
                 || (aPerformanceAttributeDescriptor[i].isArray() != paListOfReturnedAttributes[iIndexOfAttribute].isArray())
               )
            {
                return false;
            }
        }

        // If here, all parameters appear to be correct
        // Log exiting method
        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceExampleModel",
            "hasPerformanceAttributes");

        return true;
    }


    public boolean isValidObjectClass(ObjectName otObject)
        throws ObjectNotFoundException
    {
        return false;
    }
    public boolean isObjectInstanciated(ObjectName otObject)
    {
        return false;
    }


}


//----------------------------------------------------------------------------
// End of the file
//----------------------------------------------------------------------------
