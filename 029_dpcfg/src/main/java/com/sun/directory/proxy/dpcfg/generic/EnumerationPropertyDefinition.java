/*
 * Describes a configuration property whose values are constants of one enumeration class. It
 * converts them in both directions between two text forms. The display string is read through
 * parseStringValue and written with toString. The LDAP value is read through parseLDAPStringValue
 * and written with getLDAPValue. Each conversion and check hands the stored class to a static
 * AbstractEnumeration helper, and a rejected value surfaces as PropertyHasInvalidSyntaxException.
 */
package com.sun.directory.proxy.dpcfg.generic;

/**
 * This class defines a property whose values are constants of an
 * AbstractEnumeration subclass.
 */
public class EnumerationPropertyDefinition extends
    SimplePropertyDefinition {
    private Class enumerationClass; // so we can call static methods on it

    public EnumerationPropertyDefinition(String name,
        PropertyOptionSet options, String[] ldapNameTemplates,
        String ldapAttributeName, SuitableVersions suitableVersions,
        Class enumerationClass) {
        super(name, options, ldapNameTemplates, ldapAttributeName,
            suitableVersions);

        // Accepts a class whose direct superclass, or that superclass's own superclass, is
        // AbstractEnumeration; a class three or more levels below it is rejected here.
        if (!(enumerationClass.getSuperclass()
            .equals(AbstractEnumeration.class))
            && !(enumerationClass.getSuperclass()
                .getSuperclass().equals(AbstractEnumeration.class))) {
            // enumerationClass or its superclass is not a subclass of
            // AbstractEnumeration
            throw (new IllegalArgumentException("The class \""
                + enumerationClass.getName() + "\" is not a subclass of \""
                + AbstractEnumeration.class.getName() + "\""));
        }

        // Passing true forces the class's static initialization to run now, before any static
        // helper receives it.
        try {
            // Load and initialize the enumeration class with its own class loader
            this.enumerationClass = Class.forName(enumerationClass.getName(),
                true, enumerationClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            // The name comes from an already loaded Class and is resolved through that class's own
            // loader, so not finding it is treated as impossible.
            throw (new AssertionError(e));
        }
    }

    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {
        try {
            return (AbstractEnumeration.parseStringValue(enumerationClass, value));
        } catch (IllegalArgumentException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    /**
     * Reads the LDAP form of a value; an IllegalArgumentException from the parser becomes a syntax
     * exception naming this entity, property and raw value.
     */
    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {
        try {
            return (AbstractEnumeration.parseLDAPStringValue(enumerationClass,
                value));
        } catch (IllegalArgumentException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    protected String encodeStringValue(Object value) {
        AbstractEnumeration enumValue = (AbstractEnumeration) value;
        return (enumValue.toString());
    }

    /**
     * Validates first and rethrows a failure unchecked, since this signature allows no
     * PropertyException; only after that is the cast to AbstractEnumeration reached.
     */
    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw (new IllegalArgumentException(e.getMessage()));
        }

        AbstractEnumeration enumValue = (AbstractEnumeration) value;
        return (enumValue.getLDAPValue());
    }

    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {
        try {
            AbstractEnumeration.validateValue(enumerationClass, value);
        } catch (IllegalArgumentException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    /**
     * This method returns the constants of the enumeration class of this
     * property.
     */
    public AbstractEnumeration[] getEnumerationValues() {
        return (AbstractEnumeration.getEnumerationValues(enumerationClass));
    }

    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}
