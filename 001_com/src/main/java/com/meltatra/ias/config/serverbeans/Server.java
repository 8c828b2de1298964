package com.meltatra.ias.config.serverbeans;

import java.util.Vector;

import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GraphManager;

/**
 * Bean for the SERVER element: the graph of single children (Vars, Qosparams, Java, Log), indexed
 * lists (ElementProperty, Ls, Mime, Aclfile, Vsclass) and three attributes of its own. Every
 * accessor goes through the property names registered in initOptions, so a name constant and its
 * createProperty call must stay in step.
 */
public class Server extends com.meltatra.ias.config.ConfigBean implements java.io.Serializable {

    static Vector comparators = new Vector();
    public static final String VARS = "Vars";	// NOI18N
    public static final String ELEMENT_PROPERTY = "ElementProperty";	// NOI18N
    public static final String LS = "Ls";	// NOI18N
    public static final String MIME = "Mime";	// NOI18N
    public static final String ACLFILE = "Aclfile";	// NOI18N
    public static final String VSCLASS = "Vsclass";	// NOI18N
    public static final String QOSPARAMS = "Qosparams";	// NOI18N
    public static final String JAVA = "Java";	// NOI18N
    public static final String LOG = "Log";	// NOI18N

	/**
	 * Default constructor.
	 */
    public Server() {
	// A null node makes initFromNode create a fresh SERVER root element.
	this(null, Common.USE_DEFAULT_VALUES);
    }

    public Server(org.w3c.dom.Node doc, int options) {
	// Chains through the int constructor with NO_DEFAULT_VALUES so the caller's options only reach
	// initialize, after the DOM node is attached.
	this(Common.NO_DEFAULT_VALUES);
	initFromNode(doc, options);
    }

    protected void initFromNode(org.w3c.dom.Node doc, int options) {
	if (doc == null) {
	    // Only a null node is replaced; a node passed in must contain a SERVER element, or the
	    // check below throws.
	    doc = GraphManager.createRootElementNode("SERVER");	// NOI18N
	    if (doc == null) {
		throw new RuntimeException(
		Common.getMessage(
			"CantCreateDOMRoot_msg", // NOI18N
			"SERVER"));	// NOI18N
	    }
	}
	org.w3c.dom.Node n = GraphManager.getElementNode(
		"SERVER", doc); // NOI18N
	if (n == null) {
	    throw new RuntimeException(
		Common.getMessage(
			"DocRootNotInDOMGraph_msg", // NOI18N
			"SERVER", doc.getFirstChild().getNodeName())); // NOI18N
	}
	// Make sure we set the graphManager XmlDocument to
	// the node we are going to be using.
	graphManager.setXmlDocument(doc);
	this.createBean(n, graphManager());
	// Runs initialize a second time, after the node is bound, so a default qosactive is written
	// onto the real element.
	initialize(options);
    }

    public Server(int options)
    {
	// Every Server shares the static comparators vector, so addComparator and removeComparator
	// affect all instances.
	super(comparators, new org.netbeans.modules.schema2beans.GenBeans.Version(1, 0, 8));
	this.initOptions(options);
    }

    protected void initOptions(int options) {
	// Properties (see GenPropertyAttr)
	graphManager = new GraphManager(this);

	createRoot("SERVER", "Server", 544, Server.class); // NOI18N
	createProperty("VARS", "Vars", 66064, Vars.class); // NOI18N
	createProperty("PROPERTY", "ElementProperty", 66096, ElementProperty.class); // NOI18N
	createAttribute("ElementProperty", "name", "Name", 257, null, null); // NOI18N
	createAttribute("ElementProperty", "value", "Value", 257, null, null); // NOI18N
	createProperty("LS", "Ls", 66112, Ls.class); // NOI18N
	createAttribute("Ls", "id", "Id", 260, null, null); // NOI18N
	createAttribute("Ls", "ip", "Ip", 1, null, "any"); // NOI18N
	createAttribute("Ls", "port", "Port", 257, null, null); // NOI18N
	createAttribute("Ls", "security", "Security", 1, null, "false"); // NOI18N
	createAttribute("Ls", "acceptorthreads", "Acceptorthreads", 1, null, "1"); // NOI18N
	createAttribute("Ls", "family", "Family", 513, null, null); // NOI18N
	createAttribute("Ls", "blocking", "Blocking", 1, null, "false"); // NOI18N
	createAttribute("Ls", "defaultvs", "Defaultvs", 261, null, null); // NOI18N
	createAttribute("Ls", "servername", "Servername", 257, null, null); // NOI18N
	createProperty("MIME", "Mime", 66096, Mime.class); // NOI18N
	createAttribute("Mime", "id", "Id", 260, null, null); // NOI18N
	createAttribute("Mime", "file", "File", 513, null, null); // NOI18N
	createProperty("ACLFILE", "Aclfile", 66096, Aclfile.class); // NOI18N
	createAttribute("Aclfile", "id", "Id", 260, null, null); // NOI18N
	createAttribute("Aclfile", "file", "File", 257, null, null); // NOI18N
	createProperty("VSCLASS", "Vsclass", 66112, Vsclass.class); // NOI18N
	createAttribute("Vsclass", "id", "Id", 260, null, null); // NOI18N
	createAttribute("Vsclass", "objectfile", "Objectfile", 1, null, "obj.conf"); // NOI18N
	createAttribute("Vsclass", "rootobject", "Rootobject", 1, null, "default"); // NOI18N
	createAttribute("Vsclass", "acceptlanguage", "Acceptlanguage", 1, null, "false"); // NOI18N
	createProperty("QOSPARAMS", "Qosparams", 66064, Qosparams.class); // NOI18N
	createAttribute("Qosparams", "maxbps", "Maxbps", 513, null, null); // NOI18N
	createAttribute("Qosparams", "enforcebandwidth", "Enforcebandwidth", 1, null, "false"); // NOI18N
	createAttribute("Qosparams", "maxconn", "Maxconn", 513, null, null); // NOI18N
	createAttribute("Qosparams", "enforceconnections", "Enforceconnections", 1, null, "false"); // NOI18N
	createProperty("JAVA", "Java", 66064, Java.class); // NOI18N
	createAttribute("Java", "javahome", "Javahome", 257, null, null); // NOI18N
	createAttribute("Java", "debug", "Debug", 1, null, "false"); // NOI18N
	createAttribute("Java", "debugoptions", "Debugoptions", 1, null, "-Xdebug -Xrunjdwp:transport=dt_socket,server=y,suspend=n"); // NOI18N
	createAttribute("Java", "classpathprefix", "Classpathprefix", 513, null, null); // NOI18N
	createAttribute("Java", "serverclasspath", "Serverclasspath", 513, null, null); // NOI18N
	createAttribute("Java", "classpathsuffix", "Classpathsuffix", 513, null, null); // NOI18N
	createAttribute("Java", "nativelibrarypathprefix", "Nativelibrarypathprefix", 513, null, null); // NOI18N
	createAttribute("Java", "nativelibrarypathsuffix", "Nativelibrarypathsuffix", 513, null, null); // NOI18N
	createAttribute("Java", "envclasspathignored", "Envclasspathignored", 1, null, "true"); // NOI18N
	createAttribute("Java", "bytecodepreprocessors", "Bytecodepreprocessors", 513, null, null); // NOI18N
	createAttribute("Java", "dynamicreloadinterval", "Dynamicreloadinterval", 1, null, "2"); // NOI18N
	createAttribute("Java", "loglevel", "Loglevel", 513, null, null); // NOI18N
	createProperty("LOG", "Log", 66064, Log.class); // NOI18N
	createAttribute("Log", "file", "File", 1, null, "errors"); // NOI18N
	createAttribute("Log", "loglevel", "Loglevel", 1, null, "info"); // NOI18N
	createAttribute("Log", "logvsid", "Logvsid", 1, null, "false"); // NOI18N
	createAttribute("Log", "logstdout", "Logstdout", 1, null, "true"); // NOI18N
	createAttribute("Log", "logstderr", "Logstderr", 1, null, "true"); // NOI18N
	createAttribute("Log", "logtoconsole", "Logtoconsole", 1, null, "true"); // NOI18N
	createAttribute("Log", "createconsole", "Createconsole", 1, null, "false"); // NOI18N
	createAttribute("Log", "usesyslog", "Usesyslog", 1, null, "false"); // NOI18N
	// The three-argument createAttribute form registers attributes on SERVER itself, not on a
	// child element.
	createAttribute("qosactive", "Qosactive", 1, null, "false"); // NOI18N
	createAttribute("qosmetricsinterval", "Qosmetricsinterval", 513, null, null); // NOI18N
	createAttribute("qosrecomputeinterval", "Qosrecomputeinterval", 513, null, null); // NOI18N

	// Runs before initFromNode attaches a node, and initFromNode calls it again later.
	this.initialize(options);
    }

    void initialize(int options) {
	// Attribute "Qosactive" gets its default value "false" when default values are requested.
	if ((options & Common.USE_DEFAULT_VALUES) == Common.USE_DEFAULT_VALUES) {
	    setAttributeValue(ServerTags.QOSACTIVE, "false");	// NOI18N
	}
    }
	
    // Set the value of the "Vars" child property
    public void setVars(Vars value) {
	this.setValue(VARS, value);
    }
	
    //
    // This method returns the value of the "Vars" child property. 
    // If there was no child a 'null' value is returned.
    //
    public Vars getVars() {
	return (Vars)this.getValue(VARS);
    }
	
    // Set the value of the "ElementProperty" child property at the given index
    public void setElementProperty(int index, ElementProperty value) {
	this.setValue(ELEMENT_PROPERTY, index, value);
    }
	
    //
    // This method returns the value of the "ElementProperty" child property
    // at the given index.
    //
    public ElementProperty getElementProperty(int index) {
	return (ElementProperty)this.getValue(ELEMENT_PROPERTY, index);
    }

	// This attribute is an array, possibly empty
    public void setElementProperty(ElementProperty[] value) {
	this.setValue(ELEMENT_PROPERTY, value);
    }

    // This method returns all values of the "ElementProperty" child property.
    public ElementProperty[] getElementProperty() {
	return (ElementProperty[]) this.getValues(ELEMENT_PROPERTY);
    }

	// Return the number of properties
    public int sizeElementProperty() {
	return this.size(ELEMENT_PROPERTY);
    }

	// Add a new element returning its index in the list
    public int addElementProperty(ElementProperty value) throws com.meltatra.ias.config.ConfigException {
	return this.addElementProperty(value, true);
    }

	// Add a new element returning its index in the list
    public int addElementProperty(ElementProperty value, boolean overwrite)
		throws com.meltatra.ias.config.ConfigException {
			// Duplicate check by the "name" attribute runs before addValue, so even with overwrite
			// set to true a second property with an existing name is rejected with ConfigException
			// instead of being replaced.
			ElementProperty ev = this.getElementPropertyByName(value.getName());
			if (ev != null) throw new com.meltatra.ias.config.ConfigException("ElementProperty Already Exists: cannot add duplicate");
			return this.addValue(ELEMENT_PROPERTY, value, overwrite);
	}

    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeElementProperty(ElementProperty value) {
	return this.removeValue(ELEMENT_PROPERTY, value);
    }

	// Remove an element using its reference
	// Returns the index the element had in the list
    public int removeElementProperty(ElementProperty value, boolean strict)
		throws com.meltatra.ias.config.StaleWriteConfigException {
    	return this.removeValue(ELEMENT_PROPERTY, value, strict);
    }

    public ElementProperty getElementPropertyByName(String idval) {
    	ElementProperty[] arr = this.getElementProperty();
    	if (arr == null)
    		return null;
    	for(int i=0; i<arr.length; i++) {
				// Calls equals on the stored value, so an element that lacks a name attribute
				// throws NullPointerException here instead of being skipped; a null idval simply
				// matches nothing.
				if ( arr[i].getAttributeValue(Common.convertName(ServerTags.NAME)).equals(idval))
    			return arr[i];
    	}
    	return null;
    }

    public void setLs(int index, Ls value) {
	this.setValue(LS, index, value);
    }
	
    public Ls getLs(int index) {
	return (Ls)this.getValue(LS, index);
    }

	// This attribute is an array, possibly empty
    public void setLs(Ls[] value) {
	// Replaces the whole list without the duplicate-id check that addLs applies.
	this.setValue(LS, value);
    }

    public Ls[] getLs() {
	return (Ls[]) this.getValues(LS);
    }

    public int sizeLs() {
	return this.size(LS);
    }

	// Add a new element returning its index in the list
    public int addLs(Ls value) throws com.meltatra.ias.config.ConfigException {
	return this.addLs(value, true);
    }

	// Add a new element returning its index in the list
    public int addLs(Ls value, boolean overwrite)
		throws com.meltatra.ias.config.ConfigException {
			// Same rule as for ElementProperty, keyed on the "id" attribute: adding an Ls whose id
			// already exists always throws.
			Ls ev = this.getLsById(value.getId());
			if (ev != null) throw new com.meltatra.ias.config.ConfigException("Ls Already Exists: cannot add duplicate");
			return this.addValue(LS, value, overwrite);
	}

    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeLs(Ls value) {
	return this.removeValue(LS, value);
    }

	// Remove an element using its reference
	// Returns the index the element had in the list
    public int removeLs(Ls value, boolean strict)
		throws com.meltatra.ias.config.StaleWriteConfigException {
    	return this.removeValue(LS, value, strict);
    }

    public Ls getLsById(String idval) {
    	Ls[] arr = this.getLs();
    	if (arr == null)
    		return null;
    	for(int i=0; i<arr.length; i++) {
				// Matches on the "id" attribute; the first element in list order wins if the list
				// already holds duplicates added through setLs.
				if ( arr[i].getAttributeValue(Common.convertName(ServerTags.ID)).equals(idval))
    			return arr[i];
    	}
    	return null;
    }

    public void setMime(int index, Mime value) {
	this.setValue(MIME, index, value);
    }
	
    public Mime getMime(int index) {
	return (Mime)this.getValue(MIME, index);
    }

	// This attribute is an array, possibly empty
    public void setMime(Mime[] value) {
	this.setValue(MIME, value);
    }

    public Mime[] getMime() {
	return (Mime[]) this.getValues(MIME);
    }

    public int sizeMime() {
	return this.size(MIME);
    }

	// Add a new element returning its index in the list
    public int addMime(Mime value) throws com.meltatra.ias.config.ConfigException {
	return this.addMime(value, true);
    }

	// Add a new element returning its index in the list
    public int addMime(Mime value, boolean overwrite)
		throws com.meltatra.ias.config.ConfigException {
			Mime ev = this.getMimeById(value.getId());
			if (ev != null) throw new com.meltatra.ias.config.ConfigException("Mime Already Exists: cannot add duplicate");
			return this.addValue(MIME, value, overwrite);
	}

    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeMime(Mime value) {
	return this.removeValue(MIME, value);
    }

	// Remove an element using its reference
	// Returns the index the element had in the list
    public int removeMime(Mime value, boolean strict)
		throws com.meltatra.ias.config.StaleWriteConfigException {
    	return this.removeValue(MIME, value, strict);
    }

    public Mime getMimeById(String idval) {
    	Mime[] arr = this.getMime();
    	if (arr == null)
    		return null;
    	for(int i=0; i<arr.length; i++) {
				if ( arr[i].getAttributeValue(Common.convertName(ServerTags.ID)).equals(idval))
    			return arr[i];
    	}
    	return null;
    }

    public void setAclfile(int index, Aclfile value) {
	this.setValue(ACLFILE, index, value);
    }
	
    public Aclfile getAclfile(int index) {
	return (Aclfile)this.getValue(ACLFILE, index);
    }

	// This attribute is an array, possibly empty
    public void setAclfile(Aclfile[] value) {
	this.setValue(ACLFILE, value);
    }

    public Aclfile[] getAclfile() {
	return (Aclfile[]) this.getValues(ACLFILE);
    }

    public int sizeAclfile() {
	return this.size(ACLFILE);
    }

	// Add a new element returning its index in the list
    public int addAclfile(Aclfile value) throws com.meltatra.ias.config.ConfigException {
	return this.addAclfile(value, true);
    }

	// Add a new element returning its index in the list
    public int addAclfile(Aclfile value, boolean overwrite)
		throws com.meltatra.ias.config.ConfigException {
			Aclfile ev = this.getAclfileById(value.getId());
			if (ev != null) throw new com.meltatra.ias.config.ConfigException("Aclfile Already Exists: cannot add duplicate");
			return this.addValue(ACLFILE, value, overwrite);
	}

    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeAclfile(Aclfile value) {
	return this.removeValue(ACLFILE, value);
    }

	// Remove an element using its reference
	// Returns the index the element had in the list
    public int removeAclfile(Aclfile value, boolean strict)
		throws com.meltatra.ias.config.StaleWriteConfigException {
    	return this.removeValue(ACLFILE, value, strict);
    }

    public Aclfile getAclfileById(String idval) {
    	Aclfile[] arr = this.getAclfile();
    	if (arr == null)
    		return null;
    	for(int i=0; i<arr.length; i++) {
				if ( arr[i].getAttributeValue(Common.convertName(ServerTags.ID)).equals(idval))
    			return arr[i];
    	}
    	return null;
    }

    public void setVsclass(int index, Vsclass value) {
	this.setValue(VSCLASS, index, value);
    }
	
    public Vsclass getVsclass(int index) {
	return (Vsclass)this.getValue(VSCLASS, index);
    }

	// This attribute is an array, possibly empty
    public void setVsclass(Vsclass[] value) {
	this.setValue(VSCLASS, value);
    }

    public Vsclass[] getVsclass() {
	return (Vsclass[]) this.getValues(VSCLASS);
    }

    public int sizeVsclass() {
	return this.size(VSCLASS);
    }

	// Add a new element returning its index in the list
    public int addVsclass(Vsclass value) throws com.meltatra.ias.config.ConfigException {
	return this.addVsclass(value, true);
    }

	// Add a new element returning its index in the list
    public int addVsclass(Vsclass value, boolean overwrite)
		throws com.meltatra.ias.config.ConfigException {
			Vsclass ev = this.getVsclassById(value.getId());
			if (ev != null) throw new com.meltatra.ias.config.ConfigException("Vsclass Already Exists: cannot add duplicate");
			return this.addValue(VSCLASS, value, overwrite);
	}

    //
    // Remove an element using its reference
    // Returns the index the element had in the list
    //
    public int removeVsclass(Vsclass value) {
	return this.removeValue(VSCLASS, value);
    }

	// Remove an element using its reference
	// Returns the index the element had in the list
    public int removeVsclass(Vsclass value, boolean strict)
		throws com.meltatra.ias.config.StaleWriteConfigException {
    	return this.removeValue(VSCLASS, value, strict);
    }

    public Vsclass getVsclassById(String idval) {
    	Vsclass[] arr = this.getVsclass();
    	if (arr == null)
    		return null;
    	for(int i=0; i<arr.length; i++) {
				if ( arr[i].getAttributeValue(Common.convertName(ServerTags.ID)).equals(idval))
    			return arr[i];
    	}
    	return null;
    }

    // Set the value of the "Qosparams" child property
    public void setQosparams(Qosparams value) {
	this.setValue(QOSPARAMS, value);
    }
	
    //
    // This method returns the value of the "Qosparams" child property. 
    // If there was no child a 'null' value is returned.
    //
    public Qosparams getQosparams() {
	return (Qosparams)this.getValue(QOSPARAMS);
    }
	
    // Set the value of the "Java" child property
    public void setJava(Java value) {
	this.setValue(JAVA, value);
    }
	
    //
    // This method returns the value of the "Java" child property. 
    // If there was no child a 'null' value is returned.
    //
    public Java getJava() {
	return (Java)this.getValue(JAVA);
    }
	
    // Set the value of the "Log" child property
    public void setLog(Log value) {
	this.setValue(LOG, value);
    }
	
    //
    // This method returns the value of the "Log" child property. 
    // If there was no child a 'null' value is returned.
    //
    public Log getLog() {
	return (Log)this.getValue(LOG);
    }
	
    // This method returns the value of the "qosactive" attribute as a boolean.
    public boolean isQosactive() {
	return toBoolean(getAttributeValue(ServerTags.QOSACTIVE));
    }
	
    //
    // This method sets the value of the "qosactive" attribute.
    // Parameters:
    // value - The attribute value
    //
    public void setQosactive(boolean value, boolean overwrite)
			throws com.meltatra.ias.config.StaleWriteConfigException {
		// Stores the boolean as "true" or "false", the text that isQosactive reads back through
		// toBoolean.
		setAttributeValue(ServerTags.QOSACTIVE, ""+value, overwrite); // NOI18N

    }

    public void setQosactive(boolean value)
     {
		setAttributeValue(ServerTags.QOSACTIVE, ""+value);
    }

    //
    // This method returns the value of the "qosmetricsinterval" attribute.
    // If it was not set, a null is returned.
    //
    public String getQosmetricsinterval() {
	return getAttributeValue(ServerTags.QOSMETRICSINTERVAL);
    }
	
    //
    // This method sets the value of the "qosmetricsinterval" attribute.
    // Parameters:
    // value - The attribute value
    //
    public void setQosmetricsinterval(String value, boolean overwrite)
			throws com.meltatra.ias.config.StaleWriteConfigException {
		setAttributeValue(ServerTags.QOSMETRICSINTERVAL, value, overwrite);

    }

    public void setQosmetricsinterval(String value)
     {
		setAttributeValue(ServerTags.QOSMETRICSINTERVAL, value);
    }

    //
    // This method returns the value of the "qosrecomputeinterval" attribute.
    // If it was not set, a null is returned.
    //
    public String getQosrecomputeinterval() {
	return getAttributeValue(ServerTags.QOSRECOMPUTEINTERVAL);
    }
	
    //
    // This method sets the value of the "qosrecomputeinterval" attribute.
    // Parameters:
    // value - The attribute value
    //
    public void setQosrecomputeinterval(String value, boolean overwrite)
			throws com.meltatra.ias.config.StaleWriteConfigException {
		setAttributeValue(ServerTags.QOSRECOMPUTEINTERVAL, value, overwrite);

    }

    public void setQosrecomputeinterval(String value)
     {
		setAttributeValue(ServerTags.QOSRECOMPUTEINTERVAL, value);
    }

    //
    // This method returns the relative X path
    // of this element
    //
    protected String getRelativeXPath() {
	// s is never read; the path returned is always "SERVER".
	String s = null;
	return "SERVER";	// NOI18N
    } 

    public boolean verify() {
	// Performs no checks: every graph is accepted.
	return true;
    }

   /**
    * Adds a comparator to the comparators shared by all Server beans.
    */
    public static void addComparator(org.netbeans.modules.schema2beans.BeanComparator comp) {
	comparators.add(comp);
    }
    public static void removeComparator(org.netbeans.modules.schema2beans.BeanComparator comp) {
	comparators.remove(comp);
    }

	
    // Create a Server graph. 
    // doc - The document node to use as the root of the
    // graph. If null, a default one is created.
    public static Server createGraph(org.w3c.dom.Node doc) {
        // Builds with NO_DEFAULT_VALUES; the no-argument createGraph uses USE_DEFAULT_VALUES
        // instead.
        Server newGraph = new Server(doc, Common.NO_DEFAULT_VALUES);
    return newGraph;
    }

    // Create a Server graph. 
    // stream - The raw XML text stream containing the document 
    // for the Server.
    public static Server createGraph(java.io.InputStream stream) {
    	return createGraph(stream, false);
    }

    // Create a Server graph. 
    // stream - The raw XML text stream containing the document 
    // for the Server.
    public static Server createGraph(java.io.InputStream stream, boolean validate) {
    	try {
	    	// Parsing is not validating unless validate is true.
	    	return createGraph(GraphManager.createXmlDocument(stream, validate));
	    } catch (Throwable t) {
	    	// Any failure, including Errors, is printed and rethrown as a RuntimeException that
	    	// carries only the message text, not the cause.
	    	t.printStackTrace();
	    	throw new RuntimeException(Common.getMessage("DOMGraphCreateFailed_msg", // NOI18N
	    		t.getMessage())); 
	    }
    }

    public static Server createGraph() {
	return new Server();
    }

    /**
     * Only qosactive has a default; every other name, and null, gives null.
     */
    public static String getDefaultAttributeValue(String propertyName) {
	if (propertyName == null)
	    return null;
	if (propertyName.equals(ServerTags.QOSACTIVE)) {
	    return "false";
	}
	return null;
    }
    
    public static String getDefaultQosactive() {
	return "false";
    }


    private void writeObject(java.io.ObjectOutputStream out)
        throws java.io.IOException {
        java.io.ByteArrayOutputStream bstrm =
            new java.io.ByteArrayOutputStream();
        write(bstrm);
        // The whole graph travels as one writeUTF string, which limits the encoded text to 65535
        // bytes; a larger configuration makes writeUTF throw UTFDataFormatException.
        out.writeUTF(bstrm.toString());
    }

    private void readObject(java.io.ObjectInputStream in)
        throws java.io.IOException, java.lang.ClassNotFoundException {
        // Deserialization skips the constructors, so the base state is rebuilt here with the same
        // comparator list and version the int constructor passes; it must run before initOptions
        // registers properties.
        init(comparators, new org.netbeans.modules.schema2beans.GenBeans.Version(1, 0, 8));
        String s = in.readUTF();
        org.w3c.dom.Document doc = 
            GraphManager.createXmlDocument(new java.io.ByteArrayInputStream(s.getBytes()), false);
        // Property and attribute metadata is set up again before the XML is attached, because
        // initFromNode needs the registered SERVER root to bind the parsed document.
        this.initOptions(Common.NO_DEFAULT_VALUES);
        this.initFromNode(doc, Common.NO_DEFAULT_VALUES);
    }

    public void dump(StringBuffer str, String indent){
    	org.netbeans.modules.schema2beans.BaseBean n;
    	str.append(indent);
    	str.append(VARS); // DTD Element Name
    	n = this.getVars();
	if (n != null) {
	    n.dump(str, indent + "\t"); // NOI18N
	} else {
	    str.append(indent+"\tnull"); // NOI18N
	}
	this.dumpAttributes(VARS, 0, str, indent);

    	str.append(indent);
    	str.append(ELEMENT_PROPERTY+"["+this.sizeElementProperty()+"]"); // NOI18N
	// Size is read again on every pass, so the loop follows the list as it stands while the dump
	// is built.
	for(int i=0; i<this.sizeElementProperty(); i++)
	{
		str.append(indent + "\t");
		str.append("#"+i+":");
		n = (org.netbeans.modules.schema2beans.BaseBean) this.getElementProperty(i);
		if (n != null) {
		    n.dump(str, indent + "\t"); // NOI18N
		} else {
		    str.append(indent+"\tnull"); // NOI18N
		}
	this.dumpAttributes(ELEMENT_PROPERTY, i, str, indent);
	}

    	str.append(indent);
    	str.append(LS+"["+this.sizeLs()+"]"); // NOI18N
	for(int i=0; i<this.sizeLs(); i++)
	{
		str.append(indent + "\t");
		str.append("#"+i+":");
		n = (org.netbeans.modules.schema2beans.BaseBean) this.getLs(i);
		if (n != null) {
		    n.dump(str, indent + "\t"); // NOI18N
		} else {
		    str.append(indent+"\tnull"); // NOI18N
		}
	this.dumpAttributes(LS, i, str, indent);
	}

    	str.append(indent);
    	str.append(MIME+"["+this.sizeMime()+"]"); // NOI18N
	for(int i=0; i<this.sizeMime(); i++)
	{
		str.append(indent + "\t");
		str.append("#"+i+":");
		n = (org.netbeans.modules.schema2beans.BaseBean) this.getMime(i);
		if (n != null) {
		    n.dump(str, indent + "\t"); // NOI18N
		} else {
		    str.append(indent+"\tnull"); // NOI18N
		}
	this.dumpAttributes(MIME, i, str, indent);
	}

    	str.append(indent);
    	str.append(ACLFILE+"["+this.sizeAclfile()+"]"); // NOI18N
	for(int i=0; i<this.sizeAclfile(); i++)
	{
		str.append(indent + "\t");
		str.append("#"+i+":");
		n = (org.netbeans.modules.schema2beans.BaseBean) this.getAclfile(i);
		if (n != null) {
		    n.dump(str, indent + "\t"); // NOI18N
		} else {
		    str.append(indent+"\tnull"); // NOI18N
		}
	this.dumpAttributes(ACLFILE, i, str, indent);
	}

    	str.append(indent);
    	str.append(VSCLASS+"["+this.sizeVsclass()+"]"); // NOI18N
	for(int i=0; i<this.sizeVsclass(); i++)
	{
		str.append(indent + "\t");
		str.append("#"+i+":");
		n = (org.netbeans.modules.schema2beans.BaseBean) this.getVsclass(i);
		if (n != null) {
		    n.dump(str, indent + "\t"); // NOI18N
		} else {
		    str.append(indent+"\tnull"); // NOI18N
		}
	this.dumpAttributes(VSCLASS, i, str, indent);
	}

    	str.append(indent);
    	str.append(QOSPARAMS); // DTD Element Name
    	n = this.getQosparams();
	if (n != null) {
	    n.dump(str, indent + "\t"); // NOI18N
	} else {
	    str.append(indent+"\tnull"); // NOI18N
	}
	this.dumpAttributes(QOSPARAMS, 0, str, indent);

    	str.append(indent);
    	str.append(JAVA); // DTD Element Name
    	n = this.getJava();
	if (n != null) {
	    n.dump(str, indent + "\t"); // NOI18N
	} else {
	    str.append(indent+"\tnull"); // NOI18N
	}
	this.dumpAttributes(JAVA, 0, str, indent);

    	str.append(indent);
    	str.append(LOG); // DTD Element Name
    	n = this.getLog();
	if (n != null) {
	    n.dump(str, indent + "\t"); // NOI18N
	} else {
	    str.append(indent+"\tnull"); // NOI18N
	}
	this.dumpAttributes(LOG, 0, str, indent);	
    }
    public String dumpBeanNode(){
    	StringBuffer str = new StringBuffer();
    	str.append("Server\n"); // NOI18N
    	// The indent starts with a newline, so each dumped entry begins on its own line, indented
    	// two spaces deeper per nesting level.
    	this.dump(str, "\n  " ); // NOI18N
    	return str.toString();
    }

}
