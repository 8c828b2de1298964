package com.sun.mfwk;

import com.sun.cmm.CMM_Object;
import javax.management.DynamicMBean;
import javax.management.MBeanRegistration;
import javax.management.NotificationEmitter;

/**
 * The MBean of a CMM object: a dynamic MBean exposing the attributes and operations of its CMM
 * interface, registered under its instance ID and sending attribute change notifications.
 */
public interface CMM_MBean extends CMM_Object, DynamicMBean, MBeanRegistration, NotificationEmitter {

    /** The CMM interface this MBean exposes. */
    Class getCMMInterface();

    /** Tells the listeners that the attribute changed from oldValue to newValue. */
    void sendAttributeChangeNotification(String attributeName, Object oldValue, Object newValue);
}
