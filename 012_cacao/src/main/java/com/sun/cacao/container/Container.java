package com.sun.cacao.container;

import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.container.impl.ContainerPrivate;

import java.io.IOException;
import java.net.URL;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.xml.sax.SAXException;

/**
 * What the container offers to its modules.
 */
public class Container {

    /**
     * No instances; this class only forwards to ContainerPrivate.
     */
    private Container() {
    }

    /**
     * @return the MBean server in which the modules register their MBeans
     */
    public static MBeanServer getMbs() {
	return ContainerPrivate.getMbs();
    }

    /**
     * @return the object name factory of the container domain
     *         "com.sun.cacao"
     */
    public static ObjectNameFactoryInterface getCacaoObjectNameFactory() {
	return ContainerPrivate.getCacaoObjectNameFactory();
    }

    /**
     * Deploys the module whose descriptor is at the URL.
     *
     * @return the object name of its module manager
     */
    public static ObjectName deployModule(URL url) throws SAXException,
	IOException, InstanceAlreadyExistsException {
	// The descriptor is parsed here, so a bad XML file fails with SAXException before anything is
	// deployed; a name already deployed fails with InstanceAlreadyExistsException.
	return ContainerPrivate.deployModule(
	    new com.sun.cacao.DeploymentDescriptor(url));
    }

    /**
     * Stops and removes the named module.
     */
    public static void undeployModule(String moduleName) {
	// Throws IllegalArgumentException when no module has this name.
	ContainerPrivate.undeployModule(moduleName);
    }
}
