/*
 * Describes an operational-status report format: an integer type plus specification, owner,
 * technology and version strings, each with defaults. Setters reject null strings and type codes
 * outside 0 to 3, so the fields stay non-null. The format advertises one serializer type, the name
 * of the XML serializer class, loaded on first request. It builds that serializer on demand.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.Serializer;
import com.sun.management.oss.impl.pm.opstatus.xml.PmXmlSerializerImpl;
import com.sun.management.oss.impl.util.Util;
import com.sun.management.oss.pm.opstatus.ReportFormat;

public class ReportFormatImpl implements ReportFormat
{
    /**
     * Must stay within 0 to 3, the only codes setType accepts.
     */
    private int type = 0;

    private String specification = "opstatus.dtd";

    private String owner = "Example Vendor";

    private String technology = "JMX_OSSJ";

    private String version = "1.0";
    /**
     * Starts null and is filled on the first getSupportedSerializerTypes call, then reused.
     */
    static Class pmXmlSerializerImplClass;

    /**
     * Field-by-field copy through Object.clone; a CloneNotSupportedException is swallowed and null
     * is returned.
     */
    public Object clone()
    {
	Object o = null;
	try {
	    o = super.clone();
	} catch (CloneNotSupportedException e) {
	}
	return o;
    }



    public int getType()
    {
	return type;
    }

    public String getVersion()
    {
	return version;
    }

    public String getOwner()
    {
	return owner;
    }

    public String getTechnology()
    {
	return technology;
    }

    public String getSpecification()
    {
	return specification;
    }

    public void setType(int type)
	throws IllegalArgumentException
    {
	// For example, setType(4) fails every comparison and throws, leaving the current type
	// unchanged.
	if ((type != 2) &&
	    (type != 1) &&
	    (type != 3) &&
	    (type != 0)) {
	    throw new IllegalArgumentException("Argument 'type' does not belong to the supported report formats.");
	}
	this.type = type;
    }


    public void setVersion(String version)
	throws IllegalArgumentException
    {
	if (version == null) {
	    throw new IllegalArgumentException("Argument 'version' is null.");
	}
	this.version = version;
    }

    public void setOwner(String owner)
	throws IllegalArgumentException
    {
	if (owner == null) {
	    throw new IllegalArgumentException("Argument 'owner' is null.");
	}
	this.owner = owner;
    }

    public void setSpecification(String specification)
	throws IllegalArgumentException
    {
	if (specification == null) {
	    throw new IllegalArgumentException("Argument 'specification' is null.");
	}
	this.specification = specification;
    }

    public void setTechnology(String technology)
	throws IllegalArgumentException
    {
	if (technology == null) {
	    throw new IllegalArgumentException("Argument 'technology' is null.");
	}
	this.technology = technology;
    }

    public String[] getSupportedSerializerTypes()
    {
	String[] serializerTypes = new String[1];
	// Loads the class the first time, caches it in the static field, and returns its fully
	// qualified name as the single entry.
	serializerTypes[0] =
	    new String(((pmXmlSerializerImplClass == null) ? (pmXmlSerializerImplClass = loadClass("com.sun.management.oss.impl.pm.opstatus.xml.PmXmlSerializerImpl")) : pmXmlSerializerImplClass).getName());
	return serializerTypes;
    }

    public Serializer makeSerializer(String serializerType)
	throws IllegalArgumentException
    {
	// The requested type is passed straight to the serializer without checking it against
	// getSupportedSerializerTypes.
	return new PmXmlSerializerImpl(serializerType);
    }

    public int hashCode()
    {
	// Uses only specification, which equals also compares, so equal objects always hash alike; -1
	// covers a null field.
	return (specification != null) ? specification.hashCode() : -1;
    }

    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	// Compares exact runtime classes, so an instance of a subclass never equals an instance of
	// this class.
	if ((obj == null) || (obj.getClass() != this.getClass()))
	    return false;
	// object must be ReportFormatImpl at this point
	ReportFormatImpl test = (ReportFormatImpl)obj;
	return ((type == test.type) &&
		Util.isEqual(owner, test.owner) &&
		Util.isEqual(specification, test.specification) &&
		Util.isEqual(technology, test.technology) &&
		Util.isEqual(version, test.version));
    }

    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException x) {
	    // Rethrows a failed lookup as an Error carrying the original exception as its cause.
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
	}
    }


}
