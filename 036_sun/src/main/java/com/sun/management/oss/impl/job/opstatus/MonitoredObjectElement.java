/*
 * Tracks the latest state and operational status of one JMX object and renders it as a
 * monitored-object XML fragment. The constructor picks a type from the object name's type key, and
 * that type selects both the attribute names to collect and the XML type label. Values arrive
 * through setState, setSingleAttribute or setException, and each is stored in a per-name tracker
 * that keeps the current value, the previous value and a changed flag. toXML reads the trackers
 * and prints a previous value only for trackers flagged as changed. It then clears those flags, so
 * each update is reported as previous only once.
 */
package com.sun.management.oss.impl.job.opstatus;

import com.sun.cmm.CMM_ApplicationSystem;
import com.sun.cmm.CMM_Cluster;
import com.sun.cmm.CMM_Service;
import com.sun.cmm.cim.ClusterState;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.ServingStatus;
import com.sun.management.oss.impl.job.measurement.PerformanceMonitorJob;
import com.sun.mfwk.MfSupportedCreationClassName;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

public class MonitoredObjectElement {

    /**
     * These values index both typeNames and attributeNames, so their order must match the row
     * order of both arrays. STATE_DATA is also the type left in place when the constructor matches
     * none of its three classes.
     */
    public static final int STATE_DATA = 0;
    public static final int APPLICATION_STATE = 1;
    public static final int SERVICE_STATE = 2;
    public static final int CLUSTER_STATE = 3;
    
    /**
     * Exception that occurred last time operational status had to be retrieved. 
     * <CODE>null</CODE> otherwise.
     */
    private Exception exception;
    /**
     * The monitored object's name
     */
    private ObjectName objectName;

    /**
     * Indicate the type of the monitored object among application system
     */
    private int type;


    /**
     * Support for printing data 
     * Fixed texts 
     */
    static private String[] typeNames = {
            "CMM_StateData",
            "CMM_ApplicationState",
            "CMM_ServiceState",
            "CMM_ClusterState"
        };
        
    static private  String OPERATIONAL_STATUS_ATTRIBUTE_NAME = "OperationalStatus";
    /**
     * These two names are shared with setException, which writes its forced values under them.
     */
    static private  String STATUS_DESCRIPTIONS_ATTRIBUTE_NAME = "StatusDescriptions";
    
    /**
     * One row per type. Every row shares the first eight state and operational status names, and
     * rows 1 to 3 add ServingStatus with LastServingStatusUpdate, then Started, then ClusterState.
     */
    static private String[][] attributeNames = {
        { "EnabledState",
          "OtherEnabledState",
          "RequestedState",
          "EnabledDefault",
          "TimeOfLastStateChange",
          OPERATIONAL_STATUS_ATTRIBUTE_NAME,
          "OperationalStatusLastChange",
          STATUS_DESCRIPTIONS_ATTRIBUTE_NAME
         },
        { "EnabledState",
          "OtherEnabledState",
          "RequestedState",
          "EnabledDefault",
          "TimeOfLastStateChange",
          OPERATIONAL_STATUS_ATTRIBUTE_NAME,
          "OperationalStatusLastChange",
          STATUS_DESCRIPTIONS_ATTRIBUTE_NAME,
          "ServingStatus",
          "LastServingStatusUpdate"
        },
        { "EnabledState",
          "OtherEnabledState",
          "RequestedState",
          "EnabledDefault",
          "TimeOfLastStateChange",
          OPERATIONAL_STATUS_ATTRIBUTE_NAME,
          "OperationalStatusLastChange",
          STATUS_DESCRIPTIONS_ATTRIBUTE_NAME,
          "Started"
         },
        { "EnabledState",
          "OtherEnabledState",
          "RequestedState",
          "EnabledDefault",
          "TimeOfLastStateChange",
          OPERATIONAL_STATUS_ATTRIBUTE_NAME,
          "OperationalStatusLastChange",
          STATUS_DESCRIPTIONS_ATTRIBUTE_NAME,
          "ClusterState"
        }
    };

    /**
     * The attributes list describing state or operational status.
     * Keys of this table are the attributes names and value of this table should be of type
     * {@link AttributeTracker} (to track attributes modification) 
     */
    private Map values;


    /**
     * State or operational status already collected in at least once or not.
     */
    private boolean isInitialized;


    public MonitoredObjectElement(ObjectName objectName) {
        this.objectName = objectName;
        values = new HashMap(10);
        // The type key of the object name is looked up in the supported creation class table to
        // get the class tested below.
        String nativeType = objectName.getKeyProperty("type");
        Class cl = (Class)MfSupportedCreationClassName.CMMSupportedCreationClassName.get(nativeType);
        // Order matters when a class passes more than one check: application system wins over
        // service, and service wins over cluster. No match leaves type at its default 0,
        // STATE_DATA.
        if (CMM_ApplicationSystem.class.isAssignableFrom(cl))
            type = APPLICATION_STATE; 
        else if (CMM_Service.class.isAssignableFrom(cl))
            type = SERVICE_STATE;
        else if (CMM_Cluster.class.isAssignableFrom(cl))
            type = CLUSTER_STATE;
    }

    /**
     * Get relevant attributes names 
     * @return
     *    The concerned attributes depending on type
     */
    public String[] getAttributeNames() {
        // Indexed by type, so the returned array is the shared static row, and a STATE_DATA object
        // gets only the eight common names.
        return attributeNames[type];
    }

    /**
     * Get the monitored object's name
     * @return
     *    The associated object name
     */
    public ObjectName getObjectName() {
        return objectName;
    }
    
    /**
     * Get object type
     *
     * @return
     *    The known type : STATE_DATA, APPLICATION_STATE, SERVICE_STATE or CLUSTER_STATE
     */
    public int getType() {
        return type;
    }

    /**
     * Indicate whether exception occurred last time operational status had to be retrieved.
     * @return
     *     <CODE>true</CODE> if exception occurred , <CODE>false<CODE> otherwise
     */
    public boolean hasException() {
        return (exception != null);
    }
    
    /**
     * Set exception occurred last time operational status had to be retrieved.
     * And force unavailability of operational status.
     * @param e the exception occurred (or null if data have just been recovered)
     */
    public void setException(Exception e) {
        exception = e;
        // A null argument only clears the exception; existing tracker values stay as they were
        // until the next successful collection overwrites them.
        if(exception != null)  {

            // Forces the operational status to the single value UNKNOWN. It creates the tracker if
            // absent, or updates it so that a different prior status becomes the previous value.
            Set s = new HashSet();
            s.add(OperationalStatus.UNKNOWN);
            AttributeTracker tracker = (AttributeTracker)values.get(OPERATIONAL_STATUS_ATTRIBUTE_NAME);
            if(tracker == null) {
                tracker = new AttributeTracker(s);
                values.put(OPERATIONAL_STATUS_ATTRIBUTE_NAME, tracker);
            } else {
                tracker.update(s);
            }
            // The description set gets one entry holding the exception text, so
            // appendOperationalStatus pairs it with the single UNKNOWN status.
            s = new HashSet();
            s.add("Unrecoverable exception : "+e.toString());
            tracker = (AttributeTracker)values.get(STATUS_DESCRIPTIONS_ATTRIBUTE_NAME);
            if(tracker == null) {
                tracker = new AttributeTracker(s);
                values.put(STATUS_DESCRIPTIONS_ATTRIBUTE_NAME, tracker);
            } else {
                tracker.update(s);

            }
        }
    }

    /**
     * Set the operational status for the concerned monitored object
     *
     * @param attributes Retrieved operational status if data have just changed
     *
     * @return <CODE>true</CODE> is state list has changed, <CODE>false</CODE> otherwise.
     */
    public boolean setState(AttributeList attributes) {
        // The exception is cleared after the loop, so toXML goes back to printing attributes
        // instead of only the exception header.
        boolean isChanged = false; // updated monitored object if state has changed
        // for each attribute: persist modification and check modification
        Attribute av = null;
        // Walks the list from last to first. Order only matters if a name repeats, and then the
        // earliest entry is applied last and wins.
        for (int i = attributes.size() - 1; i >= 0; i--) {
             // The non-short-circuit | below makes sure every attribute is stored, even after a
             // change has already been found.
             av = (Attribute)attributes.get(i);
             // set new value and tests if value has changed for this attribute (update case) 
             isChanged = isChanged | setSingleAttribute(av.getName(), av.getValue());
        }
        // indicate that operational status was correctly recovered
        exception = null;
        return isChanged;
    }
    
    /**
     * Set new single attribute value and test whether value has changed or not
     * @param name new attribute name
     * @param value new attribute value
     * @return
     *    <CODE>true</CODE> if this attribute value has changed (update case), <CODE>false</CODE> otherwise  
     */
    public boolean setSingleAttribute(String name, Object value) {
        // find tracker
        // if first intialization there is none
        AttributeTracker tracker = (AttributeTracker)values.get(name);
        if(tracker == null) {
            // A first value always counts as a change. It starts a tracker with no previous value
            // and its changed flag unset, so toXML shows no previous attribute for it.
            tracker = new AttributeTracker(value);
            values.put(name, tracker);
            return true;
        } else {
              //test and persist last modification
              return tracker.update(value);
        }
    }
        
        

    /**
     * Formatted state as <CODE>String</CODE>
     *
     * @return
     *   The formatted state
     */
    public String toXML() {
        // The object name and any exception text are escaped for XML attributes, and the type
        // label is taken from typeNames by type index.
        StringBuffer stateBuf = new StringBuffer(" <monitored-object objectname=\"")
                                       .append(PerformanceMonitorJob.replaceXMLSpecificCharacters(objectName.toString()));
        if (exception != null) {
           stateBuf.append("\" exception=\"").append(PerformanceMonitorJob.replaceXMLSpecificCharacters(String.valueOf(exception)));
        }
        stateBuf.append("\" type=\"")
                .append(typeNames[type])
                .append("\">\n");
        // When an exception is set, the element carries only its exception attribute and no
        // children, and no changed flags are cleared.
        if(exception == null) {
          AttributeTracker state = (AttributeTracker)values.get("EnabledState");
          Object otherEnableStateArg = null;
          if(state != null) {
              AttributeTracker lastChange = (AttributeTracker)values.get("TimeOfLastStateChange");
              String previousState = "";
              // A previous code is printed only when the last update changed the value from a
              // non-null one. For example, if EnabledState goes from one state to another, the
              // next toXML shows previous with the old code, and later calls show nothing until it
              // changes again.
              if(state.isUpdated && (state.oldValue != null)) {
                  previousState = "previous=\""+
                      ((EnabledState)state.oldValue).getCode()+"\" ";
              }
              String lastChangeAttrs = "";
              if(lastChange != null) {
                   // A TimeOfLastStateChange tracker with a null value still yields empty
                   // last-change and last-change-text attributes; without the tracker both are
                   // left out.
                   if(lastChange.value == null) {
                       lastChangeAttrs = "\" last-change=\"\" last-change-text=\"";
                   } else {
                       lastChangeAttrs = "\" last-change=\""+((Date)lastChange.value).getTime()
                                         +"\" last-change-text=\""+lastChange.value.toString();
                   }
                   lastChange.isUpdated = false;
              }
              stateBuf.append("  <enabled-state ").append(previousState)
                      .append("code=\"").append(((EnabledState)state.value).getCode())
                      .append(lastChangeAttrs)
                      .append("\">").append(((EnabledState)state.value).getDescription())
                      .append("</enabled-state>\n");
              state.isUpdated = false;
              // Compared by identity, so OtherEnabledState is printed only when the current state
              // is the EnabledState.OTHER constant itself.
              if(state.value == EnabledState.OTHER) {
                   AttributeTracker otherState = (AttributeTracker)values.get("OtherEnabledState");
                   if(otherState != null) {
                       String otherPreviousState = "";
                       if(otherState.isUpdated && (otherState.oldValue != null)) {
                           otherPreviousState = " previous=\""+
                              otherState.oldValue+"\"";
                       }
                       stateBuf.append("  <other-enabled-state").append(otherPreviousState)
                               .append(">").append((otherState.value!=null)?otherState.value:"")
                               .append("</other-enabled-state>");
		               otherState.isUpdated = false;
                   }
              }
          }
          
          AttributeTracker requested = (AttributeTracker)values.get("RequestedState");
          // Requested state and enabled default are skipped when their tracker is absent or holds
          // null, whereas enabled state needs only the tracker to exist.
          if(requested != null && requested.value != null) {
              String previousRequested = "";
              if(requested.isUpdated && (requested.oldValue != null)) {
                  previousRequested = "previous=\""+
                        ((RequestedState)requested.oldValue).getCode()+"\" ";
              }
              stateBuf.append("  <requested-state ").append(previousRequested)
                      .append("code=\"").append(((RequestedState)requested.value).getCode())
                      .append("\">").append(((RequestedState)requested.value).getDescription())
                      .append("</requested-state>\n");
              requested.isUpdated = false;
          }

          AttributeTracker eDefault = (AttributeTracker)values.get("EnabledDefault");
          if(eDefault != null && eDefault.value != null) {
              String previousDefault = "";
              if(eDefault.isUpdated && (eDefault.oldValue != null)) {
                  previousDefault = "previous=\""+
                        ((EnabledDefault)eDefault.oldValue).getCode()+"\" ";
              }
              stateBuf.append("  <enabled-default ").append(previousDefault)
                      .append("code=\"").append(((EnabledDefault)eDefault.value).getCode())
                      .append("\">").append(((EnabledDefault)eDefault.value).getDescription())
                      .append("</enabled-default>\n");
              eDefault.isUpdated = false;
          }
          AttributeTracker osl = (AttributeTracker)values.get("OperationalStatus");
          AttributeTracker oslc = (AttributeTracker)values.get("OperationalStatusLastChange");
          AttributeTracker descriptions = (AttributeTracker)values.get("StatusDescriptions");
          // The status list needs both the status tracker and the description tracker. Its
          // last-change attributes come from OperationalStatusLastChange, and only if that tracker
          // exists.
          if((osl != null) && (descriptions != null)) {
              stateBuf.append("  <operational-status-list")
                      .append((oslc!=null)?
                              ((oslc.value==null)?" last-change=\"\" last-change-text=\"\""
                                                         :" last-change=\""+((Date)oslc.value).getTime()
                                                           +"\" last-change-text=\""+oslc.value.toString()+"\"")
                              :"")
                      .append(">\n");
              if(oslc != null) {
                  oslc.isUpdated = false;
              }
              stateBuf.append("   <previous>\n");
              // Previous is filled from the stored old values, which toXML never clears. It
              // therefore keeps showing the last differing status even after the flags are reset,
              // and it stays empty until a first change.
              if(osl.oldValue != null && descriptions.oldValue != null) {
                   appendOperationalStatus(stateBuf, (Set)osl.oldValue,
                                                (Set)descriptions.oldValue);
              }
              stateBuf.append("   </previous>\n");
              stateBuf .append("   <current>\n");
              if(osl.value != null && descriptions.value != null) {
                   appendOperationalStatus(stateBuf, (Set)osl.value,
                                                (Set)descriptions.value);
              }
              stateBuf.append("   </current>\n");
              stateBuf.append("  </operational-status-list>\n");
              osl.isUpdated = false;
              descriptions.isUpdated = false;
          }

          // Type-specific extras: 1 is APPLICATION_STATE, 2 is SERVICE_STATE and 3 is
          // CLUSTER_STATE, while STATE_DATA has none.
          switch(type) {
          case 1:
              {
                  AttributeTracker servingStatus = (AttributeTracker)values.get("ServingStatus");
                  // Reuses oslc for LastServingStatusUpdate, whose time is added only when its
                  // value is non-null.
                  oslc = (AttributeTracker)values.get("LastServingStatusUpdate");
                  if(servingStatus != null && servingStatus.value != null) {
                      String previousStatus = "";
                      if(servingStatus.isUpdated && (servingStatus.oldValue != null)) {
                         previousStatus = "previous=\""+
                               ((ServingStatus)servingStatus.oldValue).getCode()+"\" ";
                      }
                      stateBuf.append("  <application-serving-status ").append(previousStatus)
                              .append("code=\"").append(((ServingStatus)servingStatus.value).getCode())
                              .append("\" ")
                              .append((oslc!=null && oslc.value!=null)?"last-change=\""+((Date)oslc.value).getTime()
                                                +"\" last-change-text=\""+oslc.value.toString()+"\"":"")
                              .append(">").append(((ServingStatus)servingStatus.value).getDescription())
                              .append("</application-serving-status>\n");
                      servingStatus.isUpdated = false;
                  }
              }
               break;
           case 2:
               {
                  // Started is printed as its value's string form, with a previous attribute after
                  // a change.
                  AttributeTracker startedService = (AttributeTracker)values.get("Started");
                  if(startedService != null && startedService.value != null) {
                      String started = "";
                      if(startedService.isUpdated && (startedService.oldValue != null)) {
                           started = " previous=\""+
                                 startedService.oldValue+"\"";
                      }
                      stateBuf.append("  <service-started")
                              .append(started)
                              .append(">")
                              .append(startedService.value)
                              .append("</service-started>\n");
                      startedService.isUpdated = false;
                  }
              }
               break;
             case 3:
               {
                  AttributeTracker clusterState = (AttributeTracker)values.get("ClusterState");
                  // The cluster state element's text is the value's string form, not its
                  // description as for the other coded states.
                  if(clusterState != null && clusterState.value != null) {
                     String previousClusterState = "";
                     if(clusterState.isUpdated && (clusterState.oldValue != null)) {
                           previousClusterState = "previous=\""+
                                   ((ClusterState)clusterState.oldValue).getCode()+"\" ";
                     }
                     stateBuf.append("  <cluster-state ").append(previousClusterState)
                              .append("code=\"").append(((ClusterState)clusterState.value).getCode())
                              .append("\">").append(clusterState.value)
                              .append("</cluster-state>\n");
                      clusterState.isUpdated = false;
                  }
               }
               break;
          }
        }
        // The closing tag is appended in every case, including the exception-only form.
        return stateBuf.append(" </monitored-object>\n").toString();
    }
        
    /**
     * Statuses and descriptions are paired by walking both sets' iterators in step, so which
     * description goes with which status depends on each set's iteration order.
     */
    private  void appendOperationalStatus(StringBuffer buf,
                                        Set status,
                                        Set description) {
        String desc;
        Iterator iterDesc = (description != null)?description.iterator():null;
        for(Iterator iterStatus = status.iterator() ; iterStatus.hasNext() ; ) {
            OperationalStatus oStatus = (OperationalStatus)iterStatus.next();
            desc = null;
            if(iterDesc != null) {
                // When descriptions run out, next throws and the status gets an empty description
                // attribute; any surplus descriptions are ignored.
                try {
                    desc = (String)iterDesc.next();
                } catch(Exception e) {
                    // no more descriptions
                }
            }
            // Only the paired description is XML-escaped; the element text comes from the
            // OperationalStatus constant's own description.
            buf.append("    <operational-status code=\"")
               .append(oStatus.getCode())
               .append("\" description=\"")
               .append(desc!=null?PerformanceMonitorJob.replaceXMLSpecificCharacters(desc):"")
               .append("\">")
               .append(oStatus.getDescription())
               .append("</operational-status>\n");
        }
    }

    /**
     * Keeps track of an attribute's current and previous value and whether it was just updated.
     */
    private class AttributeTracker {
        
    
        /**
         * oldValue keeps the value from before the last real change, and isUpdated says whether
         * the most recent update changed anything.
         */
        Object oldValue;
        Object value;
        boolean isUpdated;
        
        public AttributeTracker(Object value) {
             this.value = value;
        }
        
        public boolean update (Object value) {
            // Comparison is null-safe and uses equals. Null to null is no change, and null to a
            // value is a change with oldValue null. An equal value leaves oldValue alone but
            // resets isUpdated.
            if(this.value == null ? value != null : this.value.equals(value) == false) {
                // value has changed
                this.oldValue = this.value;
                this.value = value;
                this.isUpdated = true;
            } else {
                // value has not changed
                this.isUpdated = false;
            }
            return this.isUpdated;
        }
                
    }
}
