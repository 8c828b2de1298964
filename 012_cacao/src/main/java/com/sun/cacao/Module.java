package com.sun.cacao;

import com.sun.cacao.container.Container;
import com.sun.cacao.element.ElementSupport;

import javax.management.MBeanServer;

/**
 * Base class of the module classes named in the deployment descriptors.
 * The container builds a module through its constructor taking the
 * descriptor, registers it as an MBean and unlocks it, which calls
 * {@link #start()}; locking it calls {@link #stop()}.
 */
public abstract class Module extends ElementSupport implements ModuleMBean {

    protected DeploymentDescriptor descriptor;

    public Module(DeploymentDescriptor descriptor) {
	// The element gets no name at construction. It is set just below, once the descriptor is
	// known, from the module class and the descriptor name as instance.
	super(null);
	this.descriptor = descriptor;
	setObjectName(Container.getCacaoObjectNameFactory()
	    .getObjectName(getClass(), descriptor.getName()));
    }

    public String getName() {
	return descriptor.getName();
    }

    public DeploymentDescriptor getDeploymentDescriptor() {
	return descriptor;
    }

    /**
     * @return the MBean server of the container
     */
    protected MBeanServer getMbs() {
	return Container.getMbs();
    }
}
