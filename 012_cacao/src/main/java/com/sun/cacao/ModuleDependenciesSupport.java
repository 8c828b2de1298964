package com.sun.cacao;

import com.sun.cacao.container.Container;
import com.sun.cacao.element.AvailabilityStatusEnum;
import com.sun.cacao.element.ElementSupport;
import com.sun.cacao.element.OperationalStateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * An element that needs the modules named as dependencies in its
 * descriptor: it stays disabled, with the dependency status, while one of
 * them is not deployed and enabled, and follows their registrations.
 */
public abstract class ModuleDependenciesSupport extends ElementSupport
    implements NotificationListener {

    private static Logger logger = Logger.getLogger("com.sun.cacao");

    protected DeploymentDescriptor descriptor;

    /**
     * Set once the listener is on the delegate, so it is added at most once and removed only after
     * being added.
     */
    private boolean listening = false;

    protected ModuleDependenciesSupport(DeploymentDescriptor descriptor,
					ObjectName objName) {
	super(objName);
	this.descriptor = descriptor;
    }

    public DeploymentDescriptor getDeploymentDescriptor() {
	return descriptor;
    }

    /**
     * @return the object name under which the given dependency is deployed
     */
    protected abstract ObjectName getDependencyObjectName(String moduleName);

    /**
     * @return the filter of the MBean server notifications followed
     */
    protected abstract NotificationFilter getFilter();

    /**
     * @return the object names of the dependencies
     */
    protected List getValidDependenciesObjectName() {
	List names = new ArrayList();
	Iterator it = descriptor.getDependencies().iterator();
	while (it.hasNext()) {
	    names.add(getDependencyObjectName(
		((Dependency) it.next()).getModuleName()));
	}
	return names;
    }

    /**
     * @param listen also follow the registrations of the dependencies
     * @return true when every dependency is deployed and enabled
     */
    protected boolean areDependenciesOk(boolean listen) throws Exception {
	MBeanServer mbs = Container.getMbs();
	if (listen && !listening) {
	    // The MBean server delegate announces registrations and unregistrations; the subclass
	    // filter chooses which of them reach handleNotification.
	    mbs.addNotificationListener(MBeanServerDelegate.DELEGATE_NAME,
		this, getFilter(), null);
	    listening = true;
	}
	Iterator it = getValidDependenciesObjectName().iterator();
	while (it.hasNext()) {
	    ObjectName name = (ObjectName) it.next();
	    // This compares by identity with ENABLED, which relies on a single instance per constant.
	    if (!mbs.isRegistered(name)
		|| mbs.getAttribute(name, "OperationalState")
		    != OperationalStateEnum.ENABLED) {
		// Checking stops at the first dependency that is missing or not enabled. An empty
		// dependency list always passes.
		return false;
	    }
	}
	return true;
    }

    protected void disableWithDependencyFailure() {
	setOperationalState(OperationalStateEnum.DISABLED);
	availabilityStatusSetAdd(AvailabilityStatusEnum.DEPENDENCY);
    }

    /**
     * A dependency came or went: the element is enabled and started when
     * all are there, disabled when one is missing.
     */
    public void handleNotification(Notification notification, Object handback) {
	try {
	    // No listener is added here, since this call already runs as the listener.
	    boolean ok = areDependenciesOk(false);
	    boolean waiting =
		getAvailabilityStatus().contains(AvailabilityStatusEnum.DEPENDENCY);
	    // Only the DEPENDENCY status decides. An element waiting on dependencies is enabled and
	    // unlocked once all are present, and one not waiting is disabled when one goes. Any other
	    // change leaves the state alone.
	    if (ok && waiting) {
		availabilityStatusSetRemove(AvailabilityStatusEnum.DEPENDENCY);
		setOperationalState(OperationalStateEnum.ENABLED);
		unlock();
	    } else if (!ok && !waiting) {
		disableWithDependencyFailure();
	    }
	} catch (Exception e) {
	    // A failed check is only logged and leaves the state as it was.
	    logger.log(Level.FINE, "Cannot check dependencies of "
		+ descriptor.getName(), e);
	}
    }

    /**
     * Stops following the dependencies.
     */
    public void release() {
	if (listening) {
	    try {
		Container.getMbs().removeNotificationListener(
		    MBeanServerDelegate.DELEGATE_NAME, this);
	    } catch (Exception e) {
		logger.log(Level.FINE, "Cannot remove listener", e);
	    }
	    // Cleared even when removal fails, so a later check may add the listener again.
	    listening = false;
	}
    }
}
