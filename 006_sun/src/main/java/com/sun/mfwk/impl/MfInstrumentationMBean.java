package com.sun.mfwk.impl;

import com.sun.mfwk.instrum.MfMonitoredInstrumentationObject;
import com.sun.mfwk.instrum.me.impl.CIM_ManagedElementInstrumImpl;
import com.sun.mfwk.instrum.me.impl.CIM_StatisticalDataInstrumImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

/**
 * The MBean of a managed element made by a managed element server (instrumentation toolkit):
 * the CMM-owned attributes and the relation operations are answered by MfAbstractMBean, every
 * other attribute by the instrumentation object's getter or else by the value the application
 * set in it, and every other operation by the instrumentation object's method of that name. Once
 * its server stops, it is no longer valid and gives no more values.
 */
public class MfInstrumentationMBean extends MfAbstractMBean implements MfMonitoredInstrumentationObject {

    private final Object instrumentation;
    /**
     * Volatile so that setValid from the thread stopping the server is seen by JMX request threads
     * without locking.
     */
    private volatile boolean valid = true;

    public MfInstrumentationMBean(Class cmmInterface, Object instrumentation, String instanceId) {
        super(cmmInterface, instanceId);
        this.instrumentation = instrumentation;
    }

    public Object getInstrumentation() {
        return instrumentation;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    private void checkValid() throws MBeanException {
        if (!valid) {
            throw new MBeanException(new Exception(getInstanceID() + " is no longer valid: its server is stopped."));
        }
    }

    public Object getAttribute(String attributeName)
            throws AttributeNotFoundException, MBeanException, ReflectionException {
        // CMM-owned attributes are still answered after the server stops. Validity is checked only
        // on the instrumentation path.
        if (isAttributeHandledByAbstractMBean(attributeName)) {
            return super.getAttribute(attributeName);
        }
        checkValid();
        return getFlatGetterAttribute(attributeName, instrumentation);
    }

    /** The values the application set in the instrumentation object, and its statistics. */
    public Map getStats() {
        Map stats = new HashMap();
        if (instrumentation instanceof CIM_ManagedElementInstrumImpl) {
            // Application-set values go in first, so a statistic with the same key overwrites
            // them.
            stats.putAll(((CIM_ManagedElementInstrumImpl) instrumentation).getAttributeValues());
        }
        if (instrumentation instanceof CIM_StatisticalDataInstrumImpl) {
            try {
                stats.putAll(((CIM_StatisticalDataInstrumImpl) instrumentation).getStats());
            } catch (Exception e) {
                LOGGER.throwing(MfInstrumentationMBean.class.getName(), "getStats", e);
            }
        }
        return stats;
    }

    public Object invoke(String operationName, Object[] params, String[] signature)
            throws MBeanException, ReflectionException {
        if (isOperationHandledByAbstractMBean(operationName)) {
            return super.invoke(operationName, params, signature);
        }
        checkValid();
        // Operations are looked up by name only; the signature is ignored, so one method serves
        // each name.
        Method method = (Method) supportedOperations.get(operationName);
        if (method == null) {
            throw new MBeanException(new Exception(UNKNOWN_OPERATION_MESSAGE + operationName));
        }
        try {
            // The method is re-resolved on the instrumentation's own class by name and parameter
            // types. If that class has no public match, NoSuchMethodException becomes a
            // ReflectionException.
            return instrumentation.getClass().getMethod(method.getName(), method.getParameterTypes())
                .invoke(instrumentation, (params == null) ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            // An exception thrown by the operation is unwrapped. An Error stays inside the
            // InvocationTargetException.
            Throwable t = e.getTargetException();
            throw new MBeanException((t instanceof Exception) ? (Exception) t : e);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }
}
