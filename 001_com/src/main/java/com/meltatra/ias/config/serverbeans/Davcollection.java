/*
 * Represents one DAV collection entry inside Dav: a Description text child plus string attributes
 * such as uri, sourceuri, lockdb and the size limits, and an enabled flag. The constructor
 * registers only Description. The attributes read here are declared by Dav on its DAVCOLLECTION
 * property. uri is the key Dav uses to refuse duplicate collections, and getRelativeXPath puts it
 * into the path. initialize sets enabled to true, which is the one default this class reports
 * through getDefaultAttributeValue and getDefaultEnabled.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;
import com.meltatra.ias.config.StaleWriteConfigException;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

public class Davcollection extends ConfigBean
                                  implements Serializable {
	/**
	 * Comparator list shared by every Davcollection instance and handed to the ConfigBean
	 * constructor; addComparator and removeComparator change it for all of them.
	 */
	static Vector comparators = new Vector();

	public static final String DESCRIPTION = "Description";	// NOI18N

	public Davcollection() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public Davcollection(int options) {
		super(comparators, new GenBeans.Version(1, 0, 8));
		this.createProperty("DESCRIPTION", 
			DESCRIPTION, 
			65808,
			String.class);	// NOI18N
		this.initialize(options);
	}

	// Initialize called by constructors; sets the attribute defaults.
	void initialize(int options) {
		// Only enabled gets a value here; maxpropdepth and the size attributes stay unset on a new
		// collection, even though Dav writes defaults for its own copies of those attributes.
		this.setAttributeValue(ServerTags.ENABLED, "true");
	}

	public String getDescription() {
		// The cast to String matches the String.class type the constructor registers for this
		// child.
		return (String)this.getValue(ServerTags.DESCRIPTION);
	}

	public void setDescription(String value) {
		this.setValue(ServerTags.DESCRIPTION, value);
	}

	public String getUri() {
		// uri is the key Dav.getDavcollectionByUri matches on, and getRelativeXPath embeds it, so
		// changing it after the entry is added changes both its lookup key and its path.
		return getAttributeValue(ServerTags.URI);
	}

	public void setUri(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.URI, value, map); }

	public void setUri(String value) {
		setAttributeValue(ServerTags.URI, value);
	}

	public String getSourceuri() {
		return getAttributeValue(ServerTags.SOURCEURI);
	}

	public void setSourceuri(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.SOURCEURI, value, map); }

	public void setSourceuri(String value) {
		setAttributeValue(ServerTags.SOURCEURI, value);
	}

	public String getLockdb() {
		return getAttributeValue(ServerTags.LOCKDB);
	}

	public void setLockdb(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.LOCKDB, value, map); }

	public void setLockdb(String value) {
		setAttributeValue(ServerTags.LOCKDB, value);
	}

	public String getLockdbupdateinterval() {
		return getAttributeValue(ServerTags.LOCKDBUPDATEINTERVAL);
	}

	public void setLockdbupdateinterval(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.LOCKDBUPDATEINTERVAL, value, map); }

	public void setLockdbupdateinterval(String value) {
		setAttributeValue(ServerTags.LOCKDBUPDATEINTERVAL, value);
	}

	public String getMinlocktimeout() {
		return getAttributeValue(ServerTags.MINLOCKTIMEOUT);
	}

	public void setMinlocktimeout(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.MINLOCKTIMEOUT, value, map); }

	public void setMinlocktimeout(String value) {
		setAttributeValue(ServerTags.MINLOCKTIMEOUT, value);
	}

	public String getPropdbupdateinterval() {
		return getAttributeValue(ServerTags.PROPDBUPDATEINTERVAL);
	}

	public void setPropdbupdateinterval(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.PROPDBUPDATEINTERVAL, value, map); }

	public void setPropdbupdateinterval(String value) {
		setAttributeValue(ServerTags.PROPDBUPDATEINTERVAL, value);
	}

	public String getMaxpropdbsize() {
		return getAttributeValue(ServerTags.MAXPROPDBSIZE);
	}

	public void setMaxpropdbsize(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.MAXPROPDBSIZE, value, map); }

	public void setMaxpropdbsize(String value) {
		setAttributeValue(ServerTags.MAXPROPDBSIZE, value);
	}

	public String getMaxxmlrequestbodysize() {
		return getAttributeValue(ServerTags.MAXXMLREQUESTBODYSIZE);
	}

	public void setMaxxmlrequestbodysize(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.MAXXMLREQUESTBODYSIZE, value, map); }

	public void setMaxxmlrequestbodysize(String value) {
		setAttributeValue(ServerTags.MAXXMLREQUESTBODYSIZE, value);
	}

	public String getMaxpropdepth() {
		return getAttributeValue(ServerTags.MAXPROPDEPTH);
	}

	public void setMaxpropdepth(String value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.MAXPROPDEPTH, value, map); }

	public void setMaxpropdepth(String value) {
		setAttributeValue(ServerTags.MAXPROPDEPTH, value);
	}

	public boolean isEnabled() {
		// Parsing is left to toBoolean; the setters store the text true or false via string
		// concatenation.
		return toBoolean(getAttributeValue(ServerTags.ENABLED));
	}

	public void setEnabled(boolean value, boolean map) throws StaleWriteConfigException
	{ setAttributeValue(ServerTags.ENABLED, ""+value, map); }

	public void setEnabled(boolean value) {
		setAttributeValue(ServerTags.ENABLED, ""+value);
	}

	/**
	 * Return a relative xpath reference.
	 */
	protected String getRelativeXPath(){
		String _tmpXPath = null;
	// Embeds the current uri in an attribute predicate; for example uri /docs gives
	// DAVCOLLECTION[@uri='/docs'].
	return "DAVCOLLECTION[@uri='"+getAttributeValue("uri")+"']";	// NOI18N
    }

	// Always reports the bean as valid.
	public boolean verify() {
		boolean result = true;
		return result;
	}

	public static void addComparator(BeanComparator bc) {
		comparators.add(bc);
	}

	public static void removeComparator(BeanComparator bc) {
		comparators.remove(bc);
	}

	public static String getDefaultAttributeValue(String s) {
		// Knows only enabled; a null tag and every other tag, including maxpropdepth, give null.
		if (s == null) return null;
		else if (s.equals(ServerTags.ENABLED)) {
			return "true";
		}
		else  return null;
	}

	static public String getDefaultEnabled() { return "true"; }

	/**
	 * Writes nothing, so Dav's dump shows only the #i: marker and the stored attributes for each
	 * collection, and dumpBeanNode returns just the Davcollection line.
	 */
	public void dump(StringBuffer str, String indent){
	}
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("Davcollection\n");
		this.dump(str, "\n  ");
		return str.toString();
	}

}
