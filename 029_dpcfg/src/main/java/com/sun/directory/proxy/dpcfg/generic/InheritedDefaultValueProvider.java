package com.sun.directory.proxy.dpcfg.generic;

/**
 * Default value provider marking a property whose default value is
 * inherited; it provides no value of its own.
 */
public class InheritedDefaultValueProvider implements
    DefaultValueProvider {
    /**
     * Always null: this provider stands for an inherited default, not a value of its own.
     */
    public Object getDefaultValue() {
        return (null);
    }

    public void accept(DefaultValueProviderVisitor visitor) {
        visitor.visit(this);
    }
}
