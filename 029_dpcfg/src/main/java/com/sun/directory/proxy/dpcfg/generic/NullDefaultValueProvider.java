/*
 * A default value provider whose value is always null, shared as one lazily created instance;
 * accept hands that instance to the visitor's matching overload.
 */
package com.sun.directory.proxy.dpcfg.generic;

public class NullDefaultValueProvider implements DefaultValueProvider {
    private static NullDefaultValueProvider instance = null;
    
    public static NullDefaultValueProvider getInstance() {
        if (instance == null) {
            instance = new NullDefaultValueProvider();
        }
        
        return instance;
    }

    private NullDefaultValueProvider() {}
    
    public Object getDefaultValue() {
        return null;
    }
    
    public void accept(DefaultValueProviderVisitor visitor) {
        visitor.visit(this);
    }
}
