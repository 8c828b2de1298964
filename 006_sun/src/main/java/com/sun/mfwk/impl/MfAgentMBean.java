/*
 * Routes each JMX request for one CMM object either to MfAbstractMBean or to a delegate that is
 * kept in a field read and written under the object's monitor. getAttribute and invoke first ask
 * the superclass whether it owns the name and answer from there; anything else goes to the
 * delegate. setAttribute picks its path once per object, not per name. Any exception from the
 * delegate that is not passed through is wrapped in an MBeanException.
 */
package com.sun.mfwk.impl;

import com.sun.mfwk.MfDelegate;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

/**
 * The MBean of a CMM object whose values come from a delegate (MfDelegate) that reaches the
 * product's own instrumentation: the CMM-owned attributes and the relation operations are
 * answered by MfAbstractMBean, the other attributes and operations by the delegate. Until a
 * delegate is set, those throw MfDelegate.NOT_INITIALIZED.
 */
public class MfAgentMBean extends MfAbstractMBean {

    /**
     * May be null: the constructor accepts null as it is, and it is read only through delegate(),
     * which turns null into an MBeanException.
     */
    private MfDelegate delegate;

    public MfAgentMBean(Class cmmInterface, MfDelegate delegate, String objectName) {
        super(cmmInterface, objectName);
        this.delegate = delegate;
    }

    /**
     * The new delegate is stored before refresh() runs, and both happen under the same lock that
     * getDelegate takes, so refresh reads the new delegate.
     */
    public synchronized void setDelegate(MfDelegate delegate) {
        this.delegate = delegate;
        refresh();
    }

    public synchronized MfDelegate getDelegate() {
        return delegate;
    }

    private MfDelegate delegate() throws MBeanException {
        // Read once into a local through the synchronized getter, so the null check and the
        // returned value are the same object even if setDelegate runs at the same time.
        MfDelegate d = getDelegate();
        if (d == null) {
            throw new MBeanException(MfDelegate.NOT_INITIALIZED);
        }
        return d;
    }

    public Object getAttribute(String attributeName)
            throws AttributeNotFoundException, MBeanException, ReflectionException {
        // Names the superclass owns are answered without touching the delegate, so they work
        // before any delegate is set.
        if (isAttributeHandledByAbstractMBean(attributeName)) {
            return super.getAttribute(attributeName);
        }
        try {
            return delegate().getAttribute(attributeName);
        } catch (AttributeNotFoundException e) {
            throw e;
        } catch (MBeanException e) {
            throw e;
        } catch (ReflectionException e) {
            throw e;
        } catch (Exception e) {
            throw new MBeanException(e);
        }
    }

    public void setAttribute(Attribute attribute)
            throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        // There is no per-name check here: on a capabilities object every write goes to the
        // superclass, and on any other object every write goes to the delegate.
        if (isCapabilities()) {
            super.setAttribute(attribute);
            return;
        }
        try {
            delegate().setAttribute(attribute);
        } catch (AttributeNotFoundException e) {
            throw e;
        } catch (MBeanException e) {
            throw e;
        } catch (Exception e) {
            throw new MBeanException(e);
        }
    }

    public Object invoke(String operationName, Object[] params, String[] signature)
            throws MBeanException, ReflectionException {
        if (isOperationHandledByAbstractMBean(operationName)) {
            return super.invoke(operationName, params, signature);
        }
        try {
            // No lock is held while the delegate runs; only the fetch of the delegate is
            // synchronized.
            return delegate().invoke(operationName, params, signature);
        } catch (MBeanException e) {
            throw e;
        } catch (ReflectionException e) {
            throw e;
        } catch (Exception e) {
            throw new MBeanException(e);
        }
    }
}
