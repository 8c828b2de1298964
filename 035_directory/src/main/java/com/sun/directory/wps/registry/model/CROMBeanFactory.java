package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Makes configuration beans, by class or by the type name the registry
 * stores them under.
 */
public class CROMBeanFactory {

    private static final CROMBeanFactory s_instance = new CROMBeanFactory();

    public static CROMBeanFactory getInstance() {
        return s_instance;
    }

    protected CROMBeanFactory() {
    }

    /**
     * Makes a bean of the given class; null when the class is null or
     * cannot be made.
     */
    public CROMBean createBean(Class beanClass) {
        if (beanClass == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Any failure is logged as a warning and
            // gives null rather than an exception.
            return (CROMBean) beanClass.newInstance();
        } catch (Exception e) {
            Log.debug.warning(ErrorID.getLocalizedMessage(ErrorID.CROM_REFLECTION_ERROR_1, beanClass.getName()));
            return null;
        }
    }

    /**
     * Makes a bean of the type stored under the given name, e.g.
     * "MQTopic" for MQTopicBean.
     */
    public CROMBean createBean(String typeName) throws ClassNotFoundException {
        // An unknown name throws ClassNotFoundException; a class that exists but cannot be made
        // gives null.
        return createBean(Class.forName(CROMBean.class.getPackage().getName() + "." + typeName + "Bean"));
    }

    /**
     * Makes a copy of a bean: its values, and copies of its child beans.
     */
    public CROMBean createBean(CROMBean bean) {
        // Listeners are not copied, so the events fired while the copy is filled reach no one.
        CROMBean copy = createBean(bean.getClass());
        copy.setVersion(bean.getVersion());
        for (Iterator it = bean.getProperties().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            if (value instanceof CROMBean) {
                // A child held in two places is copied separately each time, so shared children
                // are no longer shared in the copy.
                value = createBean((CROMBean) value);
            } else if (value instanceof List) {
                List kids = new ArrayList();
                for (Iterator k = ((List) value).iterator(); k.hasNext();) {
                    kids.add(createBean((CROMBean) k.next()));
                }
                value = kids;
            } else if (value instanceof String[]) {
                // Arrays are cloned so the copy and the original do not share them; strings are
                // immutable and are shared.
                value = ((String[]) value).clone();
            }
            copy.setProperty((String) e.getKey(), value);
        }
        return copy;
    }

    public CentralLoggerConfigurationBean createCentralLoggerConfigurationBean() {
        return new CentralLoggerConfigurationBean();
    }

    public AttributeDescriptionBean createAttributeDescriptionBean() {
        return new AttributeDescriptionBean();
    }

    public CredentialsBean createDirectoryCredentialsBean() {
        return new CredentialsBean();
    }

    public ActiveDirectorySourceBean createActiveDirectorySourceBean() {
        return new ActiveDirectorySourceBean();
    }

    public NTDirectorySourceBean createNTDirectorySourceBean() {
        return new NTDirectorySourceBean();
    }
}
