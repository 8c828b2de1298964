/*
 * Declares the remote operations that deploy a module, either from a descriptor URL or from an
 * already parsed descriptor, returning its ObjectName, and that undeploy a module by its instance
 * name.
 */
package com.sun.cacao;

import java.io.IOException;
import java.net.URL;

import javax.management.InstanceAlreadyExistsException;
import javax.management.ObjectName;

import org.xml.sax.SAXException;

/**
 * Deploys and undeploys modules of a running container.
 */
public interface ModuleLifecycleManagerMBean {

    public ObjectName deployModule(URL url) throws SAXException, IOException,
	InstanceAlreadyExistsException, RuntimeException;

    public ObjectName deployModule(DeploymentDescriptor descriptor)
	throws RuntimeException, InstanceAlreadyExistsException;

    public void undeployModule(String instanceName) throws RuntimeException;
}
