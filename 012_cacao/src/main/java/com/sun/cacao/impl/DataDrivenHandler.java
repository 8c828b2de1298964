package com.sun.cacao.impl;

import com.sun.cacao.agent.JmxClient;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX2 handler used by container to parse the data driven module
 * deployment descriptor.
 */
public class DataDrivenHandler extends DefaultHandler {

    /* List of elements related to a module */
    private static final String MBEANS_ELEMENT = "mbeans";

    private static final String MBEAN_ELEMENT = "mbean";

    private static final String PARAMETERS_ELEMENT = "parameters";

    private static final String PARAMETER_ELEMENT = "parameter";

    /* List of attributes related to the modules */
    private static final String TYPE_ATTRIBUTE = "type";

    private static final String CLASS_ATTRIBUTE = "class";

    private static final String NAME_ATTRIBUTE = "instance";

    private static final String DESC_ATTRIBUTE = "description";

    /* List of attributes related to the parameter element */
    private static final String PARAMETER_NAME_ATTRIBUTE = "param-name";

    private static final String PARAMETER_VALUE_ATTRIBUTE = "param-value";

    /* the module deployment descriptor uri */
    private static final String MODULE_DTD_URI = 
	"urn:sun:n1:cacao:datadriven:dtd:1_1";

    private static Logger logger = Logger.getLogger("com.sun.cacao");

    private String text = "";

    private List mbeans = null;

    private DataDrivenInfo mbean = null;

    private Properties parameters = null;

    /**
     * @return the <code>List</code> of mbean info, one per mbean element
     *         of the descriptor.
     */
    public List getMBeans() {
	return mbeans;
    }

    /**
     * SAX2 compliant reader for resolving entities.
     * 
     * @param publicId the public identifier of the external entity being
     *            referenced, or null if none was supplied.
     * @param systemId the system identifier of the external entity being
     *            referenced.
     */
    public InputSource resolveEntity(String publicId,
				     String systemId) throws SAXException {
        // When use.j2me is true no DTD is supplied, so the descriptor is parsed without local
        // validation.
        String useJ2ME = JmxClient.getStringParameter(null, "use.j2me");
        if(Boolean.valueOf(useJ2ME).booleanValue()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("no XML validation with J2ME SAX parser");
            }
            return null;
        }
	// Only this exact URI, compared case-insensitively, is served from the jar; any other system
	// id returns null and the parser resolves it itself. A null systemId throws
	// NullPointerException here.
	if (systemId.toLowerCase().equals(MODULE_DTD_URI)) {
	    // return the module deployment DTD from the local jar
	    InputStream dtd = this.getClass()
		.getClassLoader()
		.getResourceAsStream("com/sun/cacao/module_xml.dtd");
	    // A missing DTD resource fails parsing rather than falling back to fetching the URI.
	    if (dtd != null)
		return new InputSource(dtd);
	    else
		throw new SAXException("Module DTD not found in local classloader");
	}
	return null;
    }

    /**
     * Receive notification of the start of an element.
     */
    public void startElement(String uri, String localName, String qName,
			     Attributes atts) {
	// reinit the string buffer
	text = "";

	// Each mbeans element replaces the list, so only the last one is returned by getMBeans.
	if (qName.equals(MBEANS_ELEMENT)) {
	    mbeans = new LinkedList();
	} else if (qName.equals(MBEAN_ELEMENT)) {
	    // Attributes absent from the element are stored as null.
	    mbean = new DataDrivenInfo();
	    mbean.setType(atts.getValue(TYPE_ATTRIBUTE));
	    mbean.setInstance(atts.getValue(NAME_ATTRIBUTE));
	    mbean.setClassName(atts.getValue(CLASS_ATTRIBUTE));
	    mbean.setDescription(atts.getValue(DESC_ATTRIBUTE));
	} else if (qName.equals(PARAMETERS_ELEMENT)) {
	    parameters = new Properties();
	} else if (qName.equals(PARAMETER_ELEMENT)) {
	    String parameterName = atts.getValue(PARAMETER_NAME_ATTRIBUTE);
	    // Missing or empty parameter names abort parsing; a missing value is stored as an empty
	    // string.
	    if ((parameterName == null) || (parameterName.equals("")))
		throw new IllegalArgumentException("Missing a parameter name in parameter section");
	    String parameterValue = atts.getValue(PARAMETER_VALUE_ATTRIBUTE);
	    if (parameterValue == null)
		parameterValue = "";
	    // A duplicate parameter name overwrites the earlier value. A parameter outside a
	    // parameters element throws NullPointerException because parameters is still null.
	    parameters.setProperty(parameterName, parameterValue);
	}

    }

    /**
     * Receive notification of the end of an element.
     */
    public void endElement(String uri, String localName, String qName) {
	if (qName.equals(PARAMETERS_ELEMENT)) {
	    // Parameters are attached only when their parameters element closes, so they must appear
	    // inside an mbean element.
	    mbean.setParameters(parameters);
	} else if (qName.equals(MBEAN_ELEMENT)) {
	    mbeans.add(mbean);
	}
    }

    /**
     * Receive notification of character data.
     */
    public void characters(char ch[], int start, int length) {
	String str = new String(ch, start, length);
	// Each chunk is trimmed, so whitespace between chunks of the same text is lost; the text is
	// collected but not read in this class.
	text += str.trim();
    }

    /**
     * Handle warnings.
     */
    public void warning(SAXParseException e) throws SAXException {
	if (logger.isLoggable(Level.INFO)) {
	    logger.info(e.getMessage());
	}
	// Warnings are rethrown like errors, so any warning stops the parse.
	throw e;
    }

    /**
     * Handle non fatal errors.
     */
    public void error(SAXParseException e) throws SAXException {
	if (logger.isLoggable(Level.WARNING)) {
	    logger.warning(e.getMessage());
	}
	throw e;
    }

    /**
     * Handle fatal errors.
     */
    public void fatalError(SAXParseException e) throws SAXException {
	if (logger.isLoggable(Level.WARNING)) {
	    logger.warning(e.getMessage());
	}
	throw e;
    }
}
