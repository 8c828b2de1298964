package com.sun.directory.proxy.dpcfg.generic;

/**
 * Raised if a property doesn't exist for a try to set.
 */
public class UnknownPropertyException extends PropertyException {

    private static final long serialVersionUID = -7752090263217730741L;

    /** the incorrect value */
    private Object invalidValue;

    private String msg;

    /**
     * Constructs a <code>UnknownPropertyException</code> with the default message
     * @param propertyName the unknown property name
     * @param e the related entity exception
     */
    public UnknownPropertyException(String propertyName, EntityException e) {
        this(null, propertyName, e);
    }

    /**
     * Constructs a <code>UnknownPropertyException</code> with a detail message
     * @param msg the message key, or <code>null</code> for the default one
     * @param propertyName the unknown property name
     * @param e the related entity exception
     */
    public UnknownPropertyException(String msg, String propertyName, EntityException e) {
        // No entity is attached; the property name also serves as the invalid value.
        super(null, propertyName);
        this.invalidValue = propertyName;

        if (msg != null) {
            // msg is a resource key, formatted with the property name.
            this.msg = I18N.getString(msg, propertyName);
        } else {
            this.msg = I18N.getString("property-unknown-property", propertyName);
        }
    }

    /**
     * Returns the incorrect value
     * @return the incorrect value
     */
    public Object getInvalidValue() {
        return invalidValue;
    }

    /**
     * Returns a localized description of this <code>Throwable</code>
     * @return the localized message or <code>null</code>.
     */
    public String getLocalizedMessage() {
        return msg;
    }
}
