/*
 * Holds one ACLFILE element of server.xml as a bean whose only typed setting, the id, is read and
 * written as an attribute through the store ConfigBean inherits from the schema2beans base bean.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

/**
 * Config bean for one ACLFILE element; its settings are attributes.
 */
public class Aclfile extends ConfigBean implements Serializable {
	static Vector comparators = new Vector();

	public Aclfile() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public Aclfile(int options) {
		// Hands the base bean the comparator list shared by all Aclfile instances and bean version
		// 1.0.8.
		super(comparators, new GenBeans.Version(1, 0, 8));
	}

	public String getId() {
		return getAttributeValue(ServerTags.ID);
	}

	public void setId(String value) {
		setAttributeValue(ServerTags.ID, value);
	}
}
