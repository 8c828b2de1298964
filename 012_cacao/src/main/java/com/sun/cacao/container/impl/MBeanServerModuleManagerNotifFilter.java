/*
 * Notification filter that passes an MBean server notification only when its type is registration
 * or unregistration and the MBean it names matches the module manager pattern of the container's
 * object name factory.
 */
package com.sun.cacao.container.impl;

import com.sun.cacao.ModuleManagerMBean;

import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;

/**
 * Lets through the MBean server notifications of the registration and
 * unregistration of module managers.
 */
public class MBeanServerModuleManagerNotifFilter
    extends NotificationFilterSupport {

    /**
     * Built once per filter from the container factory, so the container's factory must exist when
     * the filter is created.
     */
    private final ObjectName pattern = ContainerPrivate
	.getCacaoObjectNameFactory().getObjectNamePattern(ModuleManagerMBean.class);

    public MBeanServerModuleManagerNotifFilter() {
	enableType(MBeanServerNotification.REGISTRATION_NOTIFICATION);
	enableType(MBeanServerNotification.UNREGISTRATION_NOTIFICATION);
    }

    public synchronized boolean isNotificationEnabled(Notification n) {
	// The type check comes first; the cast is reached only for MBeanServerNotification instances.
	return super.isNotificationEnabled(n)
	    && (n instanceof MBeanServerNotification)
	    && pattern.apply(((MBeanServerNotification) n).getMBeanName());
    }
}
