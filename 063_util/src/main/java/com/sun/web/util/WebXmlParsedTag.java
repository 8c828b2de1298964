package com.sun.web.util;

import java.util.ArrayList;

/**
 * Class which defines an object representation of relevant XML parse elements, such as 
 * &lt;filter&gt;, &lt;servlet&gt;, ...
 */
public class WebXmlParsedTag {

    public static final String TAG_FILTER        = "filter";
    public static final String TAG_SERVLET       = "servlet";
    public static final String TAG_TAGLIB        = "taglib";
    public static final String TAG_LISTENER      = "listener";
    public static final String TAG_CONTEXT_PARAM = "context-param";

    String type;
    String name;
    String classname;
    String value;
    int order;
    ArrayList params;


    /**
     * Create a new instance of an object with the specified type and name
     *
     * @param type XML element type such as TAG_FILTER, TAG_SERVLET, ...
     * @param name Name associated with the element such as "SeamonkeyFilter", 
     *	"SeamonkeyTimeServlet", ...
     */
    public WebXmlParsedTag(String type, String name) {
        // Classname and value start as "" rather than null so callers can test length without a
        // null check.
        super();
	this.type = type;
	this.name = name;
	this.classname = "";
	this.value = "";
	// Order stays 0 until set, so a tag the parser never numbered fails the filter order-1 check.
	this.order = 0;
	this.params = new ArrayList(0);
    }


    public String getType() {
	return type;
    }

    public String getName() {
	return name;
    }

    public String getClassname() {
	return classname;
    }

    public String getValue() {
	return value;
    }

    public int getOrder() {
	return order;
    }


    /** 
     * Return any 'parameters' associated with the XML element - such as a filter's <init-param>
     * elements
     */
    public String[][] getParameters() {

	// Each entry in params is a two-element {name, value} array, as built by addParameter.
	int j = params.size();
	String[][] rval = new String[j][2];
	for (int i = 0; i < j; i++)
	    rval[i] = (String[]) params.get(i);
	return rval;
    }


    /** 
     * Return any parameter value associated with a name
     */
    public String getParameter(String name) {

	String value = null;
	// The first parameter with the name wins when a name repeats; null is returned when none
	// matches.
	for (int i = 0; i < params.size(); i++) {
	    String[] tval = (String[]) params.get(i);
	    if (name.equals(tval[0])) {
		value = tval[1];
		break;
	    }
	}

	return value;
    }


    public String toString() {

	String str = new StringBuffer()
	    .append(order)
	    .append(" | ")
	    .append(type)
	    .append(" | ")
	    .append(name)
	    .append(" | ")
	    .append(classname)
	    .append(" | ")
	    .append(value)
	    .toString();

	return str;
    }

    // Package-private setters
    void setClassname(String classname) {
	this.classname = classname;
    }

    void setValue(String value) {
	this.value = value;
    }

    void setOrder(int order) {
	this.order = order;
    }

    void addParameter(String name, String value) {
	String[] sval = new String[2];
	sval[0] = name;
	sval[1] = value;
	params.add(sval);
    }

}
