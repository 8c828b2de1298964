/*
 * Holds one PROPERTY element of server.xml as a bean with two string settings, name and value,
 * each kept as an attribute through the store ConfigBean inherits from the schema2beans base bean.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

/**
 * Config bean for one PROPERTY element; its settings are attributes.
 */
public class ElementProperty extends ConfigBean implements Serializable {
	static Vector comparators = new Vector();

	public ElementProperty() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public ElementProperty(int options) {
		super(comparators, new GenBeans.Version(1, 0, 8));
	}

	public String getName() {
		return getAttributeValue(ServerTags.NAME);
	}

	public void setName(String value) {
		setAttributeValue(ServerTags.NAME, value);
	}

	/**
	 * The attribute key is the literal "value", since ServerTags has no constant for it.
	 */
	public String getValue() {
		return getAttributeValue("value");
	}

	public void setValue(String value) {
		setAttributeValue("value", value);
	}
}
