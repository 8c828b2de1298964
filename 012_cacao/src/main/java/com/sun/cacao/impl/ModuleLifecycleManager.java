package com.sun.cacao.impl;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.ModuleLifecycleManagerMBean;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.ObjectName;

import org.xml.sax.SAXException;

/**
 * This class implements the ModuleLifecycleManagerMBean
 */
public class ModuleLifecycleManager implements ModuleLifecycleManagerMBean {

    /**
     * Static and assigned by each constructor, so it remains null until an instance exists.
     */
    private static Logger logger = null;

    public ModuleLifecycleManager() {
	logger = Logger.getLogger("com.sun.cacao");
    }

    /**
     * Deploy the module found at the specified URL.
     * 
     * @param url the URL to get the module descriptor
     * @throws RuntimeException if the deployment fails
     */
    public ObjectName deployModule(URL url)
				throws SAXException,
					IOException,
					InstanceAlreadyExistsException,
					RuntimeException {
	// Failures from parsing, reading the URL, or an existing instance propagate to the caller
	// unchanged.
	return Container.deployModule(url);
    }

    /**
     * Deploy the module described by the specified descriptor.
     * @param descriptor the JavaBean that contains the module 
     * descriptor
     * @throws RuntimeException 
     * @throws              InstanceAlreadyExistsException 
     */
    public ObjectName deployModule(DeploymentDescriptor descriptor)
	throws RuntimeException, InstanceAlreadyExistsException {
	// Unlike the URL variant, this goes straight to the container internals with an already built
	// descriptor.
	return ContainerPrivate.deployModule(descriptor);
    }

    /**
     * Undeploy the module specified by the instanceName.
     * 
     * @param instanceName the instance name of the module to undeploy
     * @throws RuntimeException example: If there is no module with the
     * given instance name.
     */
    public void undeployModule(String instanceName)
				throws RuntimeException {
	// An unknown instance name is reported by a RuntimeException from the container.
	Container.undeployModule(instanceName);
    }
}
