package com.sun.mfwk.examples.agent.as;

import com.sun.mfwk.CMM_MBean;
import com.sun.mfwk.MfDelegate;
import com.sun.mfwk.MfMonitoringState;
import com.sun.mfwk.MfStatesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * This class is an example of an abstract delegate, it implements the
 * MfDelegate interface.
 * In order to support initialization, we have defined a mapping mechanism
 * based on an internal map. That way a value has been associated with each
 * CMM attribute, two possibilities :
 * <ul>
 * <li>The value is read from an internal AS MBean and
 * no duplication of data is incurred.</li>
 * <li>A default value is used.</li>
 * </ul>
 * So when we retrieve a CMM attribute, by getAttribute, we check on this
 * map, if the value is kept on a remote peer, we read it from the peer,
 * otherwise we return the default value.
 *
 * @see com.sun.mfwk.MfDelegate
 */

public abstract class AsAbstractDelegate
    implements MfDelegate {
    
    //
    // variables used for initialization
    //
    public CMM_MBean object = null;
    public MBeanServerConnection mbs = null;
    public ObjectName instrumentedObjectName = null;

    /**
     * Values are either RemoteAttribute (read from the peer) or a default returned as is. A later
     * put under the same name replaces the earlier one.
     */
    private Map mapper = null;
    private Integer monitoringState = MfMonitoringState.STATE_CREATED;
    private ArrayList managementChainStates = new ArrayList();
    private Boolean managementChainActivated = Boolean.FALSE;

    /**
     *  Default constructor
     */
    public AsAbstractDelegate() {
        mapper = new HashMap();
    }
    
    protected void addMappingEntry(String cmmAttrName, String asAttrName,
                                   ObjectName asPeer) {
        mapper.put(cmmAttrName, new RemoteAttribute(asAttrName, asPeer));
    }
    
    protected void addDefaultMappingEntry(String cmmAttrName, Object value) {
        mapper.put(cmmAttrName, value);
    }
    
    public Object getAttribute(String attributeName)
    throws AttributeNotFoundException, MBeanException, ReflectionException {
                
        // These three names are served from fields before the map is consulted, so map entries
        // with these names are never read.
        if(attributeName.equals("MonitoringState")) {
            return getMonitoringState();
        }
        else if(attributeName.equals("ManagementChainStates")) {
            return getManagementChainStates();
        }
        else if(attributeName.equals("ManagementChainActivated")) {
            return getManagementChainActivated();
        }
        
        Object value = mapper.get(attributeName);
        
        // Remote attr
        if (value instanceof RemoteAttribute) {
            RemoteAttribute attr = (RemoteAttribute)value;
            
            // get Value
            try {
                // Requires initialize to have received an MBeanServerConnection.
                value = mbs.getAttribute(attr.peer, attr.attribute);
                // The peer value is a Long of milliseconds. For example, 0 becomes the Date of the
                // epoch.
                if (attributeName.equals("StartupTime")) {
                    // We convert a Long into a Date
                    value = new Date(((Long)value).longValue());
                }
                
            }
            catch (InstanceNotFoundException inf) {
                System.err.println("InstanceNotFoundException : " + inf);
                // Both lookup failures reach the caller wrapped in MBeanException.
                throw new MBeanException(inf);
            }
            catch (IOException ioe) {
                System.err.println("IOException : " + ioe);
                throw new MBeanException(ioe);
            }
            
            return value;
        }

        // An entry mapped to null is indistinguishable from a missing one, so both return the
        // string below.
        if (value != null) {
            return value;
        }

        // default value
        return "Not_supported_in_this_example";
    }

    /**
     * Results keep the request order. The first failing attribute aborts the whole call.
     */
    public AttributeList getAttributes(String[] attributes)
    throws Exception {
        AttributeList list = new AttributeList();
        
        for (int i = 0; i < attributes.length; i++) {
            list.add(new Attribute(attributes[i], getAttribute(attributes[i])));
        }
        return list;
    }

    /**
     * Is used to resolve the names of the AS MBeans on the remote
     * MBean server connection.
     *
     * @param pattern The ObjectName for which we want all the names.
     * @return A Set containing all the ObjectNames that match the
     *         ObjectName pattern, null if the query failed.
     */
    public Set queryNames(ObjectName pattern) {
        try {
            // A null query returns every name matching the pattern. On any error this returns
            // null, so callers must check for it.
            return mbs.queryNames(pattern, null);
        }
        catch(Exception e) {
            System.err.println("Error : " + e);
            return null;
        }
    }

    public void refresh()
    throws Exception {
        // Does nothing for the moment
    }

    /**
     * Arguments of other types are ignored. A later argument of the same type replaces an earlier
     * one.
     */
    public void initialize(Object[] initArgs)
    throws Exception {
        
        // Finds the CMM_MBean, the instrumented object name and the MBean server connection
        for (int loop=0; loop<initArgs.length; loop++) {
            if (initArgs[loop] instanceof CMM_MBean) {
                object = (CMM_MBean)initArgs[loop];
            } else if (initArgs[loop] instanceof ObjectName) {
                ObjectName on = (ObjectName) initArgs[loop];
                // A copy in canonical form, so key order in the given name does not matter.
                instrumentedObjectName = new ObjectName(on.getCanonicalName());
            } else if (initArgs[loop] instanceof MBeanServerConnection) {
                mbs = (MBeanServerConnection)initArgs[loop];
            }
        }
        
        // If we have a CMM_MBean, we try to resolve some default values
        if (object != null) {
            // A default is generated for every declared attribute according to its type.
            // Subclasses call this first, then overwrite chosen names.
            MBeanAttributeInfo[] attributes = object.getMBeanInfo().getAttributes();
            for (int ii=0; ii<attributes.length; ii++) {
                MBeanAttributeInfo mbainfo = attributes[ii];
                if (mbainfo.getType().equals("java.lang.String")) {
                    addDefaultMappingEntry(mbainfo.getName(), new String("Not Supported in this example"));
                }
                else if (mbainfo.getType().equals("java.lang.Long")) {
                    addDefaultMappingEntry(mbainfo.getName(), new Long(-1));
                }
                else if (mbainfo.getType().equals("long")) {
                    addDefaultMappingEntry(mbainfo.getName(), new Long(-1));
                }
                else if (mbainfo.getType().equals("java.util.Date")) {
                    // The date is captured once here, not on each read.
                    addDefaultMappingEntry(mbainfo.getName(), Calendar.getInstance().getTime());
                }
                else if (mbainfo.getType().equals("java.util.Set")) {
                    addDefaultMappingEntry(mbainfo.getName(), new HashSet());
                }
                else if (mbainfo.getType().equals("java.lang.Boolean")) {
                    addDefaultMappingEntry(mbainfo.getName(), Boolean.FALSE);
                }
                else if (mbainfo.getType().equals("boolean")) {
                    addDefaultMappingEntry(mbainfo.getName(), Boolean.FALSE);
                }
                else if (mbainfo.getType().equals("java.lang.Integer")) {
                    addDefaultMappingEntry(mbainfo.getName(), new Integer(-1));
                }
                else {
                    addDefaultMappingEntry(mbainfo.getName(), new Object());
                }
            }
        }
    }

    public Object invoke(String operationName,
                         Object[] params,
                         String[] signature)
    throws IOException, MBeanException, ReflectionException,
    InstanceNotFoundException {
        // Does nothing for the moment
        return null;
    }

    public Class getCMMInterface() {
        // Valid only after initialize has received a CMM_MBean.
        return object.getCMMInterface();
    }

    /**
     * Only these two names are writable. Any other name is ignored without error.
     */
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException
    {
        String attname = attribute.getName();

        if(attname.equals("MonitoringState")) {
            setMonitoringState((Integer) attribute.getValue());
            return;
        }
        else if(attname.equals("ManagementChainStates")) {
            setManagementChainStates((ArrayList )attribute.getValue());
            return;
        }       
    }

    public void setOffLine(boolean offline)
    {
        // Does nothing for the moment
    }
    
    public Integer getMonitoringState() {
        return monitoringState;
    }

    public ArrayList getManagementChainStates() {
        return managementChainStates;
    }

    public Boolean getManagementChainActivated() {
        return managementChainActivated;
    }

    private synchronized void setManagementChainStates(ArrayList states) {
        managementChainStates.clear();
        // The given list is stored as a single element, keeping managementChainStates a list of
        // lists as setManagementChainActivated expects.
        managementChainStates.add(states);
    }

    private synchronized void setMonitoringState(Integer state) {
        if(monitoringState != state ) {
            Integer oldState = monitoringState;
            monitoringState = state;

            // notify the monitoring state change
            MfStatesManager.sendNotification("MonitoringState",
                oldState,
                monitoringState,
                object.getInstanceID());

            // capabilities also publish their management chain states
            if (getCMMInterface().getName().equals("com.sun.cmm.CMM_Capabilities")) {
                ArrayList mgtStatesState = new ArrayList();
                ArrayList oldMgtStates = new ArrayList(managementChainStates);
                // One entry holding the string form of the new state.
                mgtStatesState.add(MfMonitoringState.toString(state));

                managementChainStates.clear();
                managementChainStates.add(mgtStatesState);
                object.sendAttributeChangeNotification("ManagementChainStates",
                    oldMgtStates,
                    managementChainStates);

                // update ManagementChainActivated accordingly
                setManagementChainActivated();
            }
        }//MonitoringState change
    }

    /**
     * Examples: [["Initialized"], []] gives true, [["Initialized", "Failed"]] gives false, and an
     * empty outer list gives true.
     */
    private synchronized void setManagementChainActivated() {
        // The management chain is activated only if every
        // state in every non-empty list is "Initialized".
        boolean activated = true;

        Iterator iterator = managementChainStates.iterator();
       
        while (iterator.hasNext() && activated)
        {
            ArrayList states = ((ArrayList)iterator.next());
            if (states.isEmpty()) {
                continue;
            }
            
            // Iterates on all managers states
            Iterator iterStates = states.iterator();

            while (iterStates.hasNext() && activated)
            {
                String state = (String) iterStates.next();
                if (!state.equals("Initialized") ) {
                    activated = false;
                }
            }
        }

        Boolean newActivated = new Boolean(activated);
        // A notification is sent only on a change, and the field is updated after it is sent.
        if (! newActivated.equals(managementChainActivated) ) {
            // Sends an attribute change notification for ManagementChainActivated
            Boolean oldActivated = managementChainActivated;
            object.sendAttributeChangeNotification("ManagementChainActivated",
                oldActivated,
                newActivated);
           
            managementChainActivated = newActivated;
        }
    }
        

    /**
     *  This class is used to save the peer MBean name and attribute pairs.
     */
    private class RemoteAttribute {
        /**
         * Attribute name on the peer, and the peer MBean to read it from.
         */
        String attribute = null;
        ObjectName peer = null;
        
        public RemoteAttribute(String attribute, ObjectName peer) {
            this.attribute = attribute;
            this.peer = peer;
        }
    }
}
