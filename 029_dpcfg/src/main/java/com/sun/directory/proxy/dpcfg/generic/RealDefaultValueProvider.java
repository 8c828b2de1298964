/*
 * Returns the single default value object given at construction, and passes itself to a visitor
 * through accept.
 */
package com.sun.directory.proxy.dpcfg.generic;

public class RealDefaultValueProvider implements DefaultValueProvider {
	Object defaultValues;

	public RealDefaultValueProvider(Object initialValues) {
		defaultValues = initialValues;
	}

	public Object getDefaultValue() {
		return defaultValues;
	}

	public void accept(DefaultValueProviderVisitor visitor) {
		visitor.visit(this);
	}
}
