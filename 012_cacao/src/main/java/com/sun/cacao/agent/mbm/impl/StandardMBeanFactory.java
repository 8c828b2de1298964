/*
 * Wraps an implementation object and its management interface in a DynamicMBean. It picks the
 * notification-emitting wrapper when the object implements NotificationEmitter and the
 * registration wrapper otherwise, so an object that is both gets the emitter wrapper. Both
 * wrappers are created as anonymous subclasses.
 */
package com.sun.cacao.agent.mbm.impl;

import com.sun.cacao.agent.StandardNotificationEmitterMBean;
import com.sun.cacao.agent.StandardRegistrationMBean;

import javax.management.DynamicMBean;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationEmitter;

public class StandardMBeanFactory { 
    public static DynamicMBean createStandardMBean(Object mbeanImplementation,
                                                   Class mbeanInterface) 
            throws NotCompliantMBeanException {
                
        DynamicMBean mbean = null;
        
        if (mbeanImplementation instanceof NotificationEmitter) {
            mbean = new StandardNotificationEmitterMBean(
                    (NotificationEmitter)mbeanImplementation,
                    mbeanInterface) { };
        } else {            
            mbean = new StandardRegistrationMBean(mbeanImplementation,
                    mbeanInterface) { };
        }
        
        return mbean;
    }
}
