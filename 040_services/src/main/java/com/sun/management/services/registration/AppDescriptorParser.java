package com.sun.management.services.registration;

import java.io.CharArrayWriter;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * This class is responsible for parsing the app.xml file and 
 * populating the Console Beans (JavaBeans) with the elements and
 * attribute values from the file. This file is provided by the
 * managament application and defines the information required
 * by the console to register the application. This class 
 * internally makes use of the DefaultHandler, ParserAdapter, and
 * SAXParserFactory. The SAXParserFactory, ParserAdapter, and 
 * DefaultHandler classes make up the JAXP components in the JSDK.
 *
 */

public class AppDescriptorParser extends DefaultHandler {

    /**
     * The parser is stateful; each instance parses one descriptor, and its fields hold the element
     * being built between SAX callbacks.
     */
    private RegistrationInfo app;
    private ManagementApp  mgmtApp;
    private UrlDesc urlDesc;
    private AuthType authType;
    private PermissionParam permissionParam;
    private Parameter parameter;
    /**
     * Text buffer for the current element. It is reset at the start of each text-bearing element
     * and read at that element's end.
     */
    private CharArrayWriter contents;

    public AppDescriptorParser() {
        app = new RegistrationInfo();
        mgmtApp = new ManagementApp();
        urlDesc = new UrlDesc();
        contents = new CharArrayWriter();
    }

    /**
     * Parses the application descriptor.
     *
     * @param source the application descriptor provided through a
     * sax input source.
     *
     * @throws IOException if an I/O operation failed
     *
     * @throws SAXException if a SAX error occured during parsing
     *
     * @throws RegistrationException if a registration error occured 
     *                              duirng parsing 
     * 
     * @return RegistrationInfo object that contains the information 
     * applications registration information of from the application
     * desriptor.
     * 
     */
    public RegistrationInfo parse(InputSource source) 
			    throws IOException, SAXException, RegistrationException {

	// Use JAXP to get a SAX parser
        SAXParserFactory factory = SAXParserFactory.newInstance();
	// Turning off external entities and external DTD loading stops the descriptor from making the
	// parser read outside files; unsupported features are ignored.
	try {
	    factory.setFeature(
		"http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature(
		"http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature(
		"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (Exception e) {
	    // the parser does not support these features
	}
	SAXParser sax_parser;

	try {
	    sax_parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            throw new RegistrationException("Could not create parser!");
        }

	// Create a ParserAdapter, and have it use the default SAX parser
	ParserAdapter parser = 
	    new ParserAdapter(sax_parser.getParser());  
	// This handler gets the namespace-aware startElement/endElement calls through the SAX1-to-SAX2
	// adapter.
	parser.setContentHandler(this);
	try {
	    // Parse errors are dropped here. Whatever was collected up to the error is still checked
	    // by validate(), which reports the problem.
	    parser.parse(source);
	} catch (SAXException ex) {
	    // parse errors are left to the validation below
	}

	// Add the ManagementApp after the parsing is complete
	app.setManagementApp(mgmtApp); 

	try {
	    // The cause is wrapped so the caller sees a single message that starts with the
	    // descriptor-invalid header.
	    app.validate();
        } catch (RegistrationException e) {
	    StringBuffer msg = new StringBuffer(
		"The application descriptor ").append(
		"file is invalid for the following reason:\n\n").append(
		e.getLocalizedMessage());
	    throw new RegistrationException(msg.toString());
        }

	return app;

    }  // end of parse
	    

    /**
     * Receive notification of the beginning of an element.
     *
     * @param namespace the namespace
     * @param localName the element's local name
     * @param qName the element's qualified (prefixed) name
     * @param attributes the element's attributes
     *
     * @exception SAXException thrown for any errors
     */
    public void startElement(String namespace, String localName, 
			String qName, Attributes attributes) 
		    throws SAXException {

	// Element names are matched on localName, ignoring case. Unknown elements are skipped, but
	// their text is still added to contents.
	if (localName.equalsIgnoreCase("registrationInfo")) {

	    app.setVersion(attributes.getValue("version"));

        } else if (localName.equalsIgnoreCase("managementApp")) {

	    mgmtApp.setVersion(attributes.getValue("version"));
	    mgmtApp.setCategory(attributes.getValue("category"));
	    mgmtApp.setPackage(attributes.getValue("package"));
	    mgmtApp.setBundle(attributes.getValue("bundle"));
	    mgmtApp.setBundleJar(attributes.getValue("bundleJar"));
	    mgmtApp.setNativeDir(attributes.getValue("nativeDir"));

        } else if (localName.equalsIgnoreCase("name")) {

	    // The Name object is attached now, so endElement can fill its text through
	    // mgmtApp.getName().
	    contents.reset();
	    Name name = new Name();
	    setLocalizable(name, attributes);
	    mgmtApp.setName(name);

        } else if (localName.equalsIgnoreCase("pluginName")) {
	    contents.reset();

        } else if (localName.equalsIgnoreCase("icon")) {
    
	    contents.reset();
	    Icon icon = new Icon();
	    setLocalizable(icon, attributes);
	    mgmtApp.setIcon(icon);

        } else if (localName.equalsIgnoreCase("shortDescription")) {

	    contents.reset();
	    ShortDescription sd = new ShortDescription();
	    setLocalizable(sd, attributes);
	    mgmtApp.setShortDescription(sd);

        } else if (localName.equalsIgnoreCase("description")) {

	    contents.reset();
	    Description desc = new Description();
	    setLocalizable(desc, attributes);
	    mgmtApp.setDescription(desc);

        } else if (localName.equalsIgnoreCase("masthead")) {

	    Masthead masthead = new Masthead();
	    masthead.setBundle(attributes.getValue("bundle"));
	    masthead.setBundleJar(attributes.getValue("bundleJar"));
	    masthead.setLogo(attributes.getValue("logo"));
	    masthead.setLogoAltText(attributes.getValue("logoAltText"));
	    masthead.setLogoBorder(attributes.getValue("logoBorder"));
	    masthead.setLogoHeight(attributes.getValue("logoHeight"));
	    masthead.setLogoWidth(attributes.getValue("logoWidth"));
	    // Boolean.valueOf yields false for a missing or unrecognised attribute value.
	    masthead.setShowUserRole(
		Boolean.valueOf(attributes.getValue("showUserRole")));
	    masthead.setShowServer(
		Boolean.valueOf(attributes.getValue("showServer")));
	    masthead.setShowClose(
		Boolean.valueOf(attributes.getValue("showClose")));
	    masthead.setShowHelp(
		Boolean.valueOf(attributes.getValue("showHelp")));
	    mgmtApp.setMasthead(masthead);

        } else if (localName.equalsIgnoreCase("help")) {

	    Help help = new Help();
	    help.setBundle(attributes.getValue("bundle"));
	    help.setBundleJar(attributes.getValue("bundleJar"));
	    help.setAnchor(attributes.getValue("anchor"));
	    help.setPathPrefix(attributes.getValue("pathPrefix"));
	    help.setHelpFileName(attributes.getValue("helpFileName"));
	    help.setVersionFileName(attributes.getValue("versionFileName"));
	    help.setStatus(attributes.getValue("status"));
	    help.setHelpTooltip(attributes.getValue("helpTooltip"));
	    help.setVersionTooltip(attributes.getValue("versionTooltip"));
	    help.setMastheadTitle(attributes.getValue("mastheadTitle"));
	    help.setWindowTitle(attributes.getValue("windowTitle"));
	    help.setHeight(attributes.getValue("height"));
	    help.setWidth(attributes.getValue("width"));
	    mgmtApp.setHelp(help);

        } else if (localName.equalsIgnoreCase("authTypes")) {

	    // Must come before any authType element; endElement adds each authType through
	    // getAuthTypes().
	    app.setAuthTypes(new AuthTypes());
	    return;

        } else if (localName.equalsIgnoreCase("authType")) {

	    // Kept as the current authType, so classType and permissionParam must appear inside it.
	    authType = new AuthType();
	    authType.setName(attributes.getValue("name"));

        } else if (localName.equalsIgnoreCase("classType")) {

	    contents.reset();

        } else if (localName.equalsIgnoreCase("permissionParam")) {

	    contents.reset();
	    permissionParam = new PermissionParam();
	    permissionParam.setName(attributes.getValue("name"));

        } else if (localName.equalsIgnoreCase("urlDesc")) {

	    // Replaces the default instance made in the constructor; parameters that come before this
	    // element go to the old instance.
	    urlDesc = new UrlDesc();

        } else if (localName.equalsIgnoreCase("url")) {

	    contents.reset();

        } else if (localName.equalsIgnoreCase("parameter")) {

	    parameter = new Parameter();
	    parameter.setName(attributes.getValue("name"));
	    parameter.setValue(attributes.getValue("value"));
	    // Added at element start; the parameter carries everything in its attributes and has no
	    // text.
	    urlDesc.addParameter(parameter);
        }

    }  // end of startElement


    /**
     * Receive notification of the end of an element.
     *
     * @param namespace the namespace
     * @param localName the element's local name
     * @param qName the element's qualified (prefixed) name
     *
     * @exception SAXException thrown for any errors
     */
    public void endElement(String namespace, String localName, String qName)
	throws SAXException {

	if (localName.equalsIgnoreCase("name")) {

	    mgmtApp.getName().setNameContent(contents.toString());

        } else if (localName.equalsIgnoreCase("pluginName")) {

	    StringBuffer pluginName = new StringBuffer(contents.toString());
	    // The version is appended to the text, e.g. "myapp" with version "2.0" gives "myapp_2.0".
	    // This relies on managementApp's version having been read first.
	    pluginName.append("_").append(mgmtApp.getVersion());
	    mgmtApp.setPluginName(pluginName.toString());

        } else if (localName.equalsIgnoreCase("icon")) {

	    mgmtApp.getIcon().setIconContent(contents.toString());

        } else if (localName.equalsIgnoreCase("shortDescription")) {

	    mgmtApp.getShortDescription().setShortDescriptionContent(
						contents.toString());

        } else if (localName.equalsIgnoreCase("description")) {

	    mgmtApp.getDescription().setDescriptionContent(contents.toString());

        } else if (localName.equalsIgnoreCase("authType")) {

	    app.getAuthTypes().addAuthType(authType);

        } else if (localName.equalsIgnoreCase("classType")) {

	    authType.setClassType(contents.toString());

        } else if (localName.equalsIgnoreCase("urlDesc") ) {

	    app.setUrlDesc(urlDesc);

        } else if (localName.equalsIgnoreCase("url")) {

	    urlDesc.setUrl(contents.toString());

        } else if (localName.equalsIgnoreCase("permissionParam")) {

	    // The permission is attached to the enclosing authType only after its text is complete.
	    permissionParam.setPermissionParamContent(contents.toString());
	    authType.addPermissionParam(permissionParam);
	}

    }  // end of endElement


    /**
     * Receive notification of character data inside an element.
     *
     * @param ch the characters
     * @param start the start position in the character array
     * @param length the number of characters to use
     *
     * @exception SAXException thrown for any errors
     */
    public void characters(char[] ch, int start, int length)
	throws SAXException {
	// SAX may split one text node across several calls, so chunks are appended rather than
	// assigned.
	contents.write(ch, start, length);
    }


    /**
     * Sets the value for the localizable attribute for the specified
     * element
     *
     * @param le - an object that implements LocalizableElement interface.
     *	The LocalizableElement indicates that the element can have a
     *	localizable attribute.
     * @param attrs the child element attributes
     *
     */
    public void setLocalizable(LocalizableElement le, Attributes attrs) {
	// A missing or non-"true" localizable attribute gives false.
	le.setLocalizable(Boolean.valueOf(attrs.getValue("localizable")));
    }

}  // end of AppDescriptorParser class
