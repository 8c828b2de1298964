/*
 * Holds the DAV settings element of the server configuration as a bean with two repeatable child
 * lists, ElementProperty entries keyed by their name attribute and Davcollection entries keyed by
 * uri, plus string attributes such as lockdb and maxpropdbsize and an enabled flag. The
 * constructor registers both child types and each Davcollection attribute with the ConfigBean
 * base, then initialize writes default attribute values. The same defaults are repeated in
 * getDefaultAttributeValue and the getDefaultX methods, so all three places must change together.
 * Adds go through the by-key lookups, so each list refuses a second entry with a key already
 * present. dump and dumpBeanNode render the children as indented text.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigBean;
import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.config.StaleWriteConfigException;

import java.io.Serializable;
import java.util.Vector;

import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GenBeans;

public class Dav extends ConfigBean
                                  implements Serializable {
	/**
	 * Comparator list shared by every Dav instance and handed to the ConfigBean constructor;
	 * addComparator and removeComparator change this one static Vector, so they affect all Dav
	 * beans at once.
	 */
	static Vector comparators = new Vector();

	public static final String ELEMENT_PROPERTY = "ElementProperty";	// NOI18N

	public static final String DAVCOLLECTION = "Davcollection";	// NOI18N

	public Dav() {
		this(Common.USE_DEFAULT_VALUES);
	}

	public Dav(int options) {
		super(comparators, new GenBeans.Version(1, 0, 8));
		this.createProperty("PROPERTY", 
			ELEMENT_PROPERTY, 
			66096,
			ElementProperty.class);	// NOI18N
		this.createAttribute(ELEMENT_PROPERTY, "name", "Name", 
						257, null, null);	// NOI18N
		this.createAttribute(ELEMENT_PROPERTY, "value", "Value", 
						257, null, null);	// NOI18N

		this.createProperty("DAVCOLLECTION", 
			DAVCOLLECTION, 
			66096,
			Davcollection.class);	// NOI18N
		// The Davcollection attributes are declared here on the parent's DAVCOLLECTION property,
		// while Davcollection's own constructor registers only its Description child.
		this.createAttribute(DAVCOLLECTION, "uri", "Uri", 
						257, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "sourceuri", "Sourceuri", 
						513, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "lockdb", "Lockdb", 
						513, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "lockdbupdateinterval", "Lockdbupdateinterval", 
						513, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "minlocktimeout", "Minlocktimeout", 
						513, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "propdbupdateinterval", "Propdbupdateinterval", 
						513, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "maxpropdbsize", "Maxpropdbsize", 
						513, null, null);	// NOI18N
		this.createAttribute(DAVCOLLECTION, "maxxmlrequestbodysize", "Maxxmlrequestbodysize", 
						513, null, null);	// NOI18N
		// maxpropdepth is the only attribute given a list of allowed strings: 0, 1 or infinity.
		this.createAttribute(DAVCOLLECTION, "maxpropdepth", "Maxpropdepth", 
						514, new String[] { "0", "1", "infinity"}, null);	// NOI18N
		// enabled is the only attribute passed a non-null final argument, the string true, which
		// matches the value initialize writes.
		this.createAttribute(DAVCOLLECTION, "enabled", "Enabled", 
						1, null, "true");	// NOI18N
		this.initialize(options);
	}

	// Initialize called by constructors; sets the attribute defaults.
	void initialize(int options) {
		// These six values must stay equal to those in getDefaultAttributeValue and the
		// getDefaultX methods; lockdb and minlocktimeout get no default here.
		this.setAttributeValue(ServerTags.LOCKDBUPDATEINTERVAL, "0");
		this.setAttributeValue(ServerTags.PROPDBUPDATEINTERVAL, "0");
		this.setAttributeValue(ServerTags.MAXPROPDBSIZE, "8192");
		this.setAttributeValue(ServerTags.MAXXMLREQUESTBODYSIZE, "8192");
		this.setAttributeValue(ServerTags.MAXPROPDEPTH, "1");
		this.setAttributeValue(ServerTags.ENABLED, "true");
	}

	public void setElementProperty(int index, ElementProperty value) {
		this.setValue(ELEMENT_PROPERTY, index, value);
	}

	public ElementProperty getElementProperty(int index) {
		return (ElementProperty)this.getValue(ELEMENT_PROPERTY, index);
	}

	public void setElementProperty(ElementProperty[] value) {
		this.setValue(ELEMENT_PROPERTY, value);	// NOI18N
	}

	public ElementProperty[] getElementProperty() {
		return (ElementProperty[])this.getValues(ELEMENT_PROPERTY);
	}

	// Return the number of properties
	public int sizeElementProperty() {
		return this.size(ELEMENT_PROPERTY);
	}

	// Add a new element returning its index in the list
	public int addElementProperty(ElementProperty value) throws ConfigException {
		// Passes map as true.
		return addElementProperty(value, true);
	}

	/**
	 * Rejects value when an entry with the same name already exists, compared with case-sensitive
	 * String.equals; otherwise map is forwarded to addValue and its index is returned. value must
	 * be non-null because its name is read first. Example: adding two entries named foo succeeds
	 * once and throws ConfigException on the second call, leaving the list unchanged.
	 */
	public int addElementProperty(ElementProperty value,boolean map) throws ConfigException {
		ElementProperty obj = getElementPropertyByName(value.getName());
		if (obj != null) {
			throw new ConfigException ("ElementProperty Already Exists: cannot add duplicate");
		}
		return this.addValue(ELEMENT_PROPERTY, value, map);
	}

	// Remove an element using its reference
	// Returns the index the element had in the list
	public int removeElementProperty(ElementProperty value) {
		return this.removeValue(ELEMENT_PROPERTY, value);
	}

	// Remove an element using its reference
	// Returns the index the element had in the list
	public int removeElementProperty(ElementProperty value,boolean map) throws StaleWriteConfigException {
		return this.removeValue(ELEMENT_PROPERTY, value, map);
	}

	//to return element by key (primary-key value of sub-element)
	public com.meltatra.ias.config.serverbeans.ElementProperty getElementPropertyByName(String name){
		com.meltatra.ias.config.serverbeans.ElementProperty[] properties = this.getElementProperty();
		if(properties==null)
			return null;
	
		for(int i=0;i<properties.length;i++){
			if(!properties[i].getAttributeValue(Common.convertName(ServerTags.NAME)).equals(name)) 
				continue;
			else{
				return properties[i];	
			}
		}//for
		return null;
	}

	public void setDavcollection(int index, Davcollection value) {
		this.setValue(DAVCOLLECTION, index, value);
	}

	public Davcollection getDavcollection(int index) {
		return (Davcollection)this.getValue(DAVCOLLECTION, index);
	}

	public void setDavcollection(Davcollection[] value) {
		this.setValue(DAVCOLLECTION, value);	// NOI18N
	}

	public Davcollection[] getDavcollection() {
		return (Davcollection[])this.getValues(DAVCOLLECTION);
	}

	// Return the number of properties
	public int sizeDavcollection() {
		return this.size(DAVCOLLECTION);
	}

	// Add a new element returning its index in the list
	public int addDavcollection(Davcollection value) throws ConfigException {
		// Passes map as true.
		return addDavcollection(value, true);
	}

	/**
	 * Same duplicate rule as addElementProperty but keyed on uri: a second collection with uri
	 * /docs throws ConfigException and is not added. value must be non-null because getUri is
	 * called on it first.
	 */
	public int addDavcollection(Davcollection value,boolean map) throws ConfigException {
		Davcollection obj = getDavcollectionByUri(value.getUri());
		if (obj != null) {
			throw new ConfigException ("Davcollection Already Exists: cannot add duplicate");
		}
		return this.addValue(DAVCOLLECTION, value, map);
	}

	// Remove an element using its reference
	// Returns the index the element had in the list
	public int removeDavcollection(Davcollection value) {
		return this.removeValue(DAVCOLLECTION, value);
	}

	// Remove an element using its reference
	// Returns the index the element had in the list
	public int removeDavcollection(Davcollection value,boolean map) throws StaleWriteConfigException {
		return this.removeValue(DAVCOLLECTION, value, map);
	}

	//to return element by key (primary-key value of sub-element)
	public com.meltatra.ias.config.serverbeans.Davcollection getDavcollectionByUri(String uri){
		com.meltatra.ias.config.serverbeans.Davcollection[] properties = this.getDavcollection();
		if(properties==null)
			return null;
	
		for(int i=0;i<properties.length;i++){
			if(!properties[i].getAttributeValue(Common.convertName(ServerTags.URI)).equals(uri)) 
				continue;
			else{
				return properties[i];	
			}
		}//for
		return null;
	}

	/**
	 * The accessors below read and write this bean's own attributes as strings; the overloads
	 * taking map pass it to the base setter and may throw StaleWriteConfigException, the
	 * single-argument ones do not declare it.
	 */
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
		// Parsing of the stored text is left to toBoolean; the setters below store the flag as the
		// text true or false by string concatenation.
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
	// Fixed path step for this element; Davcollection instead builds its step from its uri.
	return "DAV";	// NOI18N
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

	/**
	 * Returns the default string for an attribute tag, or null for a null tag, an unknown tag or
	 * an attribute without a default; for example ServerTags.MAXPROPDBSIZE gives 8192 and
	 * ServerTags.LOCKDB gives null.
	 */
	public static String getDefaultAttributeValue(String s) {
		if (s == null) return null;
		if (s.equals(ServerTags.LOCKDBUPDATEINTERVAL)) {
			return "0";
		}
		else if (s.equals(ServerTags.PROPDBUPDATEINTERVAL)) {
			return "0";
		}
		else if (s.equals(ServerTags.MAXPROPDBSIZE)) {
			return "8192";
		}
		else if (s.equals(ServerTags.MAXXMLREQUESTBODYSIZE)) {
			return "8192";
		}
		else if (s.equals(ServerTags.MAXPROPDEPTH)) {
			return "1";
		}
		else if (s.equals(ServerTags.ENABLED)) {
			return "true";
		}
		else  return null;
	}

	static public String getDefaultLockdbupdateinterval() { return "0"; }

	static public String getDefaultPropdbupdateinterval() { return "0"; }

	static public String getDefaultMaxpropdbsize() { return "8192"; }

	static public String getDefaultMaxxmlrequestbodysize() { return "8192"; }

	static public String getDefaultMaxpropdepth() { return "1"; }

	static public String getDefaultEnabled() { return "true"; }

	/**
	 * For each list, appends a header with its size such as ElementProperty[2], then for each
	 * index a #i: marker, the child's own dump one tab deeper (or the text null), and the
	 * attributes stored for that index. The size is re-read on every loop pass.
	 */
	public void dump(StringBuffer str, String indent){
		str.append(indent);
		str.append("ElementProperty["+sizeElementProperty()+"]");
		for(int i=0; i<sizeElementProperty(); i++)
		{ 
			str.append(indent+"\t");
			str.append("#"+i+":");
			ElementProperty o = getElementProperty(i);
			if (o != null) {
				o.dump(str, indent + "\t");
			}
			else {
				str.append(indent+"\tnull");
			}
			dumpAttributes(ELEMENT_PROPERTY, i, str, indent);
		}
		str.append(indent);
		str.append("Davcollection["+sizeDavcollection()+"]");
		for(int i=0; i<sizeDavcollection(); i++)
		{ 
			str.append(indent+"\t");
			str.append("#"+i+":");
			Davcollection o = getDavcollection(i);
			if (o != null) {
				o.dump(str, indent + "\t");
			}
			else {
				str.append(indent+"\tnull");
			}
			dumpAttributes(DAVCOLLECTION, i, str, indent);
		}
	}
	/**
	 * Because the indent starts with a newline, each header and entry begins on its own line; with
	 * no children the result is Dav followed by ElementProperty[0] and Davcollection[0], each on a
	 * new line indented by two spaces.
	 */
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("Dav\n");
		this.dump(str, "\n  ");
		return str.toString();
	}

}
