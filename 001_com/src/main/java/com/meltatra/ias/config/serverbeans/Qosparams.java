/*
 * Holds one QOSPARAMS element of server.xml as a bean with no typed accessors, so its attributes
 * are reached only through the ConfigBean methods.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

/**
 * Config bean for one QOSPARAMS element; its settings are attributes.
 */
public class Qosparams extends ConfigBean implements Serializable {
	static Vector comparators = new Vector();

	public Qosparams() {
		this(Common.USE_DEFAULT_VALUES);
	}

	/**
	 * Passes the class-wide comparator list and bean version 1.0.8 to the base bean.
	 */
	public Qosparams(int options) {
		super(comparators, new GenBeans.Version(1, 0, 8));
	}
}
