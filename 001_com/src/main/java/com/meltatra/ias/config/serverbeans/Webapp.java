/*
 * Holds one WEBAPP element of server.xml as a bean whose uri, path and enabled settings are kept
 * as string attributes, with enabled converted to and from a boolean.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

/**
 * Config bean for one WEBAPP element; its settings are attributes.
 */
public class Webapp extends ConfigBean implements Serializable {
	static Vector comparators = new Vector();

	public Webapp() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public Webapp(int options) {
		super(comparators, new GenBeans.Version(1, 0, 8));
	}

	public String getUri() {
		return getAttributeValue(ServerTags.URI);
	}

	public void setUri(String value) {
		setAttributeValue(ServerTags.URI, value);
	}

	public String getPath() {
		return getAttributeValue(ServerTags.PATH);
	}

	public void setPath(String value) {
		setAttributeValue(ServerTags.PATH, value);
	}

	/**
	 * A missing attribute gives null, which toBoolean turns into false, so an unset webapp counts
	 * as disabled.
	 */
	public boolean isEnabled() {
		return toBoolean(getAttributeValue(ServerTags.ENABLED));
	}

	public void setEnabled(boolean value) {
		// Concatenating with "" stores the text "true" or "false".
		setAttributeValue(ServerTags.ENABLED, "" + value);
	}
}
