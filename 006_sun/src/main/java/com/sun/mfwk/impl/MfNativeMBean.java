package com.sun.mfwk.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

/**
 * The MBean of a CMM object implemented by a plain Java object of this JVM (e.g. the native
 * probes such as LinuxOperatingSystem): the CMM-owned attributes and the relation operations are
 * answered by MfAbstractMBean, every other attribute by the object's getter and every other
 * operation by the object's method of that name.
 */
public class MfNativeMBean extends MfAbstractMBean {

    private final Object delegate;

    public MfNativeMBean(Class cmmInterface, Object delegate, String objectName) {
        super(cmmInterface, objectName);
        this.delegate = delegate;
    }

    public Object getDelegate() {
        return delegate;
    }

    public Object getAttribute(String attributeName)
            throws AttributeNotFoundException, MBeanException, ReflectionException {
        if (isAttributeHandledByAbstractMBean(attributeName)) {
            return super.getAttribute(attributeName);
        }
        return getFlatGetterAttribute(attributeName, delegate);
    }

    public Object invoke(String operationName, Object[] params, String[] signature)
            throws MBeanException, ReflectionException {
        if (isOperationHandledByAbstractMBean(operationName)) {
            // Refresh is handled here rather than in MfAbstractMBean, so the object's own refresh
            // runs as well.
            if (operationName.equals(REFRESH_ACTION)) {
                refresh();
                return null;
            }
            return super.invoke(operationName, params, signature);
        }
        Method method = (Method) supportedOperations.get(operationName);
        if (method == null) {
            throw new MBeanException(new Exception(UNKNOWN_OPERATION_MESSAGE + operationName));
        }
        try {
            // Invoked directly with the supported Method, so the delegate must be an instance of
            // the method's declaring class. Otherwise the IllegalArgumentException becomes a
            // ReflectionException.
            return method.invoke(delegate, (params == null) ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            throw new MBeanException((t instanceof Exception) ? (Exception) t : e);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /** Refreshes the object's values, then drops the cached CompositeData. */
    public void refresh() throws UnsupportedOperationException {
        try {
            // An object without a public no-argument refresh is not an error. The failure is
            // logged, and the cached data is still dropped.
            delegate.getClass().getMethod(REFRESH_ACTION, new Class[0]).invoke(delegate, new Object[0]);
        } catch (Exception e) {
            LOGGER.throwing(MfNativeMBean.class.getName(), "refresh", e);
        }
        // This runs after the object's refresh, so data rebuilt later reflects the refreshed
        // values.
        super.refresh();
    }
}
