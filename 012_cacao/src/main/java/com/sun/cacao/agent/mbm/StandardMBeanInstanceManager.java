package com.sun.cacao.agent.mbm;

import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.agent.mbm.impl.StandardMBeanFactory;

import java.lang.reflect.Constructor;

import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * MBean instance manager for MBeans implemented using the StandardMBean class.
 * This manager can create MBeans from the MBeanInterface / MBeanImplementation
 * pair of classes given in its constructor.
 */
public abstract class StandardMBeanInstanceManager extends MBeanInstanceManagerSupport {

	/** The management interface of the MBean. */
	private Class __mbeanInterface = null;
	/** The implementation class of the MBean. */
	private Class __mbeanImplementation = null;

	/**
	 * Store the two classes which will be used to construct
	 * MBeans.
	 *
	 * @param domain The MBean Server domain for the ObjectNames
	 * of this class of MBeans.
	 * @param mbeanInterface The management interface of the
	 * MBean.
	 * @param mbeanImplementation The implementation class of
	 * the MBean.
	 * @param mbs The local MBean Server.
	 */
	public StandardMBeanInstanceManager(String domain,
			Class mbeanInterface,
			Class mbeanImplementation,
			MBeanServer mbs) {
		super(null, mbs);
		ObjectNameFactory onf = new ObjectNameFactory(domain);
		ObjectName pattern = onf.getObjectNamePattern(mbeanInterface);
		setObjectNamePattern(pattern);
		__mbeanInterface = mbeanInterface;
		// Both fields must be assigned before the trial call below; if they were still null, that
		// call would fail with IllegalArgumentException.
		__mbeanImplementation = mbeanImplementation;

		// Create a throwaway MBean using the classes given, to make sure
		// we've been passed valid parameters.
		getMBean(null);
	}

	/**
	 * Returns a StandardMBean wrapped around a newly constructed
	 * MBeanImplementation.
	 *
	 * @param objectName Ignored by this implementation.
	 *
	 * @return The managed MBean.
	 */
	public DynamicMBean getMBean(ObjectName objectName) {
		DynamicMBean mbean = null;

		try {
			// This needs an accessible no-argument constructor. Any failure to build or wrap the
			// instance, including an exception from the constructor itself, ends in the
			// IllegalArgumentException below. Errors are not caught.
			Object impl = __mbeanImplementation.newInstance();
			mbean = StandardMBeanFactory.createStandardMBean(impl,
					__mbeanInterface);
		} catch (Exception e) {
			IllegalArgumentException ex =
					new IllegalArgumentException(
					"Cannot create StandardMBean for interface class " +
					__mbeanInterface +
					" and implementation class " +
					__mbeanImplementation);
			// The original failure is kept as the cause so the real reason stays visible.
			ex.initCause(e);
			throw ex;
		}

		return mbean;
	}

	/**
	 * Returns the management interface class passed to the constructor.
	 *
	 * @return The MBeanInterface class passed to the constructor.
	 */
	public Class getMBeanInterfaceClass() {
		return __mbeanInterface;
	}

	/**
	 * Returns the implementation class passed to the constructor.
	 *
	 * @return The MBeanImplementation class passed to the constructor.
	 */
	public Class getMBeanImplementationClass() {
		return __mbeanImplementation;
	}

	/**
	 * Returns a class loader for the class implementing MBeans
	 * managed by this manager.
	 *
	 * @param objectName The name of the MBean for which a class
	 * loader is requested.  Ignored by this implementation.
	 *
	 * @return A class loader for the MBean class.
	 */
	public ClassLoader getClassLoader(ObjectName objectName) {
		// This can be null when the implementation class was loaded by the bootstrap loader.
		return getMBeanImplementationClass().getClassLoader();
	}

	/**
	 * Constructs an MBean instance having the interface defined
	 * by the constructor of this class, and an implementation built
	 * with the implementation class constructor matching the
	 * parameters passed to this method.
	 *
	 * @param objectName The name of the MBean to create.
	 * @param parameterTypes The types of the constructor
	 * parameters.
	 * @param parameterValues The values of the constructor
	 * parameters.
	 *
	 * @return A StandardMBean with the specified implementation.
	 *
	 * @exception InstanceAlreadyExistsException The requested
	 * instance name is already in use.  This exception will be
	 * thrown even if a different constructor signature is used.
	 */
	public DynamicMBean createMBean(ObjectName objectName,
			Class[] parameterTypes,
			Object[] parameterValues)
			throws InstanceAlreadyExistsException {

		// Only the name is checked, so a taken name is rejected before any implementation is
		// built, whatever constructor signature is asked for.
		if (getMbs().isRegistered(objectName)) {
			throw new InstanceAlreadyExistsException(objectName.toString());
		}

		try {
			// Only a public constructor whose parameter types match exactly is found. A null array
			// is treated as an empty one.
			Constructor cons =
					getMBeanImplementationClass().getConstructor(parameterTypes);
			Object impl = cons.newInstance(parameterValues);
			// The name is used only for the check above. Failures here, including a constructor's
			// own exception wrapped in InvocationTargetException, become an unchecked
			// RuntimeException.
			return StandardMBeanFactory.createStandardMBean(impl,
					__mbeanInterface);
		} catch (Exception e) {
			// The reflective calls above throw several checked exceptions.
			throw new RuntimeException("Cannot create MBean " +
					"with given parameters", e);
		}
	}
}
