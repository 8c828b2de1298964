/*
 * Extends the delegate support with virtual entries, one per element of a Table attribute whose
 * elements expose a getKey method. As a notification listener it forwards each attribute change to
 * the CMM object and applies it locally. It then compares the old and new Table keys to announce,
 * through MfStatesManager, entries that appeared or vanished. Each entry is identified by the
 * instance ID plus ",entry=" and its key, carried as the notification's user data. Changes to the
 * object's own monitoring state are repeated for every entry currently in the Table.
 */
package com.sun.mfwk;

import com.sun.mfwk.util.log.MfLogService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * <p>
 * Implementation that handles Virtual MBean
 * </p>
 *
 **/
public class MfVirtualDelegateSupport
        extends MfDelegateSupport
        implements MfDelegate, NotificationListener {

    private static Logger logger = MfLogService.getLogger("MfVirtualDelegate");

    private static String  sourceClass =
                             MfVirtualDelegateSupport.class.getName();


    public MfVirtualDelegateSupport() {
        super();
    }

    /**
     * Forwards notification received by external agent.
     *
     */
    public void handleNotification(Notification notifMsg, Object handback) {

        // Other notification types are ignored.
        if (notifMsg instanceof AttributeChangeNotification) {
            logger.finest( "Received a AttributeChangeNotification" );
            AttributeChangeNotification notif_remote = (AttributeChangeNotification) notifMsg;

            String attributeName = notif_remote.getAttributeName();
            Object newValue = notif_remote.getNewValue();

	    // Forwards remote's notification
            logger.finest( "forward AttributeChangeNotification to CMM object" );
            // Forwarding happens before the local update, so listeners of the CMM object see the
            // change even if setAttribute then fails.
            object.sendAttributeChangeNotification(
                attributeName,
                notif_remote.getOldValue(),
                newValue);

            // Update the delegate values
            try {
                logger.finest ("Update the local values");
                // A failing local update is only logged at finest level, and entry handling still
                // runs afterwards.
                setAttribute(new Attribute(attributeName, newValue));
            } catch (Exception e) {
                logger.finest ("Error : "+e);
            }
            // Create entry if needed
            handleVirtualCreationDeletion(notif_remote);
        }
    }
    
     /**
     * Sets the monitoring state.
     * 
     */
    protected void setMonitoringState(Integer state) {

        // When the state differs, the new value is stored, announced for the object itself, and
        // then repeated for each Table entry with the same old and new values.
        if (getMonitoringState() != state) {
            Integer oldState = getMonitoringState();
            this.setMonitoringStateVariable(state);

            MfStatesManager.sendNotification(
		    "MonitoringState",
		    oldState,
		    getMonitoringState(),
		    object.getInstanceID());

            setVirtualMonitoringState(oldState, getMonitoringState());
	}
    }
    
    private void handleVirtualCreationDeletion(AttributeChangeNotification notif_remote) {
        
        String attributeName = notif_remote.getAttributeName();
        Object newValue = notif_remote.getNewValue();
        // Sets drop duplicate keys, so a key that appears twice in one array yields at most one
        // event.
        HashSet oldEntries = new HashSet();
        HashSet newEntries = new HashSet();
        
        try {
            // Only Table changes affect virtual entries; other attributes produce no entry events.
            if (attributeName.equals("Table")) {
                // Elements are read reflectively through a public no-argument getKey that returns
                // a String; a missing method or a non-String result is caught below and logged.
                Object oldArray[] = (Object[])notif_remote.getOldValue();
                Object newArray[] = (Object[])notif_remote.getNewValue();
                
                // A null old value counts as an empty table, so on first publication every new key
                // is announced as created; a null new value is not guarded and ends in the catch
                // below.
                if (oldArray != null) {
                    for (int i =0; i< oldArray.length; i++) {
                        String key = (String)oldArray[i].getClass().getMethod("getKey", null).invoke(oldArray[i], null);
                        oldEntries.add(key);
                         logger.finer("old key : " + key);
                    }
                }
                for (int i =0; i< newArray.length; i++) {
                    String key = (String)newArray[i].getClass().getMethod("getKey", null).invoke(newArray[i], null); 
                    newEntries.add(key);
                    logger.finer("new key : " + key);
                }
                // Send notification if new entries
                for (Iterator i = newEntries.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    if ((oldEntries.contains(key)) == false) {
                        String virtualID = object.getInstanceID() + ",entry="+key;
                        logger.finer(">>>> send a new event for " + virtualID );
                        
                        // New entries go from STATE_CREATED to STATE_INITIALIZED whatever the
                        // object's own state is.
                        sendVirtualNotification(
                            "MonitoringState",
                            MfMonitoringState.STATE_CREATED,
                            MfMonitoringState.STATE_INITIALIZED,
                            virtualID
                        );
                    }
                }
                // Send notification if entries deleted
                for (Iterator i = oldEntries.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    if ((newEntries.contains(key)) == false) {
                        String virtualID = object.getInstanceID() + ",entry="+key;
                        logger.finer(">>>> send a deleted event for " + virtualID );
                        // Removed entries move from the object's current state to STATE_BYE.
                        sendVirtualNotification(
                            "MonitoringState",
                            getMonitoringState(),
                            MfMonitoringState.STATE_BYE,
                            virtualID
                        );
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops processing where it occurs, so events already sent stay sent and
            // the remaining keys get none.
            logger.severe("Cannot handle new virtual creation or deletion on : " + object.getInstanceID() + " : " + e.getMessage());
            logger.throwing(sourceClass, "handleVirtualCreationDeletion", e);
        }
    }
    
    /**
    * Sets the monitoring state in all virtual instances.
    *
    */
    private void setVirtualMonitoringState(Integer oldState, Integer newState) {
        try {
            // Entries come from the current Table value returned by getAttribute; a null value
            // means no entry notifications are sent.
            Object arrayV[] = (Object[])getAttribute("Table");
            HashSet entries = new HashSet();
            if (arrayV != null) {
                    for (int i =0; i< arrayV.length; i++) {
                         entries.add((String)arrayV[i].getClass().getMethod("getKey", null).invoke(arrayV[i], null));
                    }
            }
            for (Iterator i = entries.iterator(); i.hasNext();) {
                String key = (String)i.next();
                String virtualID = object.getInstanceID() + ",entry="+key;
                logger.finer(">>>> set MfMonitoringState for " + virtualID );
                sendVirtualNotification(
                    "MonitoringState",
                    oldState,
                    newState,
                    virtualID
                );
            }
        } catch (Exception e) {
            logger.severe("Cannot handle new virtual set monitoring state : " + e.getMessage());
            logger.throwing(sourceClass, "setVirtualMonitoringState", e);
        }
    }
    
    private void sendVirtualNotification(
        String attrName, 
        Object oldValue, 
        Object newValue,
        String virtualID
        ) {
        
        // The source is the states manager, the sequence number is one past its count, the message
        // is null and the attribute type is the class name of newValue, so newValue must not be
        // null.
        AttributeChangeNotification notification = new AttributeChangeNotification(
            MfStatesManager.getStatesManager(),
            MfStatesManager.getStatesManager().getNumberNotification()+1,
            System.currentTimeMillis(),
            null,
            attrName,
            newValue.getClass().getName(),
            oldValue,
            newValue
            );
        // The virtual ID travels as user data, which is how receivers tell entries apart, since
        // every notification built here has the states manager as its source.
        notification.setUserData(virtualID); 
        MfStatesManager.sendNotification(notification);
    }
}
