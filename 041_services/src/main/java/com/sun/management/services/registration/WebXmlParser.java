package com.sun.management.services.registration;

import com.sun.management.services.common.Debug;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX helper parser for web.xml.
 */
public class WebXmlParser extends DefaultHandler {

    private static final String FILTER = "filter";
    private static final String FILTER_NAME = "filter-name";
    private static final String FILTER_CLASS = "filter-class";
    private static final String FILTER_MAPPING = "filter-mapping";
    private static final String URL_PATTERN = "url-pattern";

    private CharArrayWriter contents = new CharArrayWriter();

    private Hashtable resDTDs = new Hashtable();
    private String publicId = null;

    /**
     * hasFilter marks being inside <filter>, hasMapping inside <filter-mapping>.
     */
    private boolean hasFilter = false;
    private boolean hasMapping = false;
    private boolean hasContent = false;
    /**
     * Set false at the first </filter>, so only the first filter's name and class are kept.
     */
    private boolean isFirstFilter = true;
    /**
     * Set when any mapping's filter-name equals the first filter's name.
     */
    private boolean nameMatchesMapping = false;

    private String filter_name = null;
    private String filter_mapping_name = null;
    private String filter_class = null;
    private String url_pattern = null;

    public void parse(InputSource is) throws IOException, SAXException {
	SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	saxParserFactory.setNamespaceAware(false);
	saxParserFactory.setValidating(false);

	// do not resolve external entities or load external DTDs
	try {
	    // A parser lacking a feature still parses; the failure is only traced.
	    saxParserFactory.setFeature(
		"http://xml.org/sax/features/external-general-entities", false);
	    saxParserFactory.setFeature(
		"http://xml.org/sax/features/external-parameter-entities", false);
	    saxParserFactory.setFeature(
		"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (Exception ex) {
	    Debug.trace3("web.xml parser feature not supported: " + ex.getMessage());
	}

	SAXParser saxParser;

	try {
	    saxParser = saxParserFactory.newSAXParser();
	} catch (ParserConfigurationException pcex) {
	    throw new SAXException("Could not create parser!");
	}

	// startElement and endElement match on localName as this adapter delivers it.
	ParserAdapter parser = new ParserAdapter(saxParser.getParser());
	parser.setContentHandler(this);
	
	try {
	    // Parse errors are traced, not thrown. The fields then stay null and isFilterSet() reports
	    // false.
	    parser.parse(is);
	    Debug.trace3("filter_name: " + this.filter_name);
	    Debug.trace3("filter_mapping_name: " + this.filter_mapping_name);
	    Debug.trace3("filter_class: " + this.filter_class);
	    Debug.trace3("url_pattern: " + this.url_pattern);
	} catch (Exception e) {
	    Debug.trace1("web.xml parsing error", e);
	}
    }

    public void startElement(String namespace, String localName,
                             String qName, Attributes atts)
	throws SAXException {

        // Tag names match case-insensitively.
        if (localName.equalsIgnoreCase(FILTER)) {
            hasFilter = true;
        }
        else if (localName.equalsIgnoreCase(FILTER_NAME)) {
            // Resetting here makes the buffer hold only this element's text when its end tag
            // arrives.
            contents.reset();
            hasContent = true;
        }
        else if (localName.equalsIgnoreCase(FILTER_CLASS)) {
            contents.reset();
            hasContent = true;
        }
        else if (localName.equalsIgnoreCase(FILTER_MAPPING)) {
            hasMapping = true;
        }
        else if (localName.equalsIgnoreCase(URL_PATTERN)) {
            contents.reset();
            hasContent = true;
        }

    }

    public void endElement(String namespace, String localName, String qName)
	throws SAXException {

        if (localName.equalsIgnoreCase(FILTER)) {
            hasFilter = false;
            hasContent = false;
            isFirstFilter = false;
        }
        else if (localName.equalsIgnoreCase(FILTER_NAME)) {
            // The same filter-name tag is read as the filter's own name or as a mapping reference,
            // depending on which element encloses it.
            if (hasFilter) {
                // only consider the first found filter (filter_name tag)
                if (isFirstFilter) {
                    filter_name = contents.toString().trim();
                }
            }
            else if (hasMapping) {
                filter_mapping_name = contents.toString().trim();
                if ((filter_name != null) && filter_name.equals(
                    filter_mapping_name)) {
                    nameMatchesMapping=true;
                }
            }
            hasContent = false;
        }
        else if (localName.equalsIgnoreCase(FILTER_CLASS)) {
            if (hasFilter && isFirstFilter) {
                filter_class = contents.toString().trim();
            }
            hasContent = false;
        }
        else if (localName.equalsIgnoreCase(FILTER_MAPPING)) {
            hasMapping = false;
            hasContent = false;
        }
        else if (localName.equalsIgnoreCase(URL_PATTERN)) {
            // Captured only if the mapping's filter-name came before its url-pattern.
            if (hasMapping && filter_name != null && filter_name.equals(
                filter_mapping_name)) {
                url_pattern = contents.toString().trim();
            }
            hasContent = false;
        }
        
    }

    public void characters(char buf [], int offset, int len)
	throws SAXException {
        // Text may arrive in several chunks, so it is appended and read at the end tag.
        contents.write(buf, offset, len);
    }

    /**
     * Checks to see if the filter name and filter mapping name are set,
     * and are the same.
     *
     * @return boolean indicating if filter name and filter mapping name are
     *         set and that they match.
     */
    public boolean isFilterSet() {
        // A filter counts as set only with a name, a matching mapping and a URL pattern.
        if(filter_name == null || filter_mapping_name == null) {
            Debug.trace1("filters are null");
            return false;
        }
        else if(!nameMatchesMapping) {
            Debug.trace1("filters names don't match");
            return false;
        }
	else if(url_pattern == null) {
	    Debug.trace1("URL pattern is null");
	    return false;
	}
        return true;
    }

    /**
     * Return the filter implementation class name
     * @return String the filter impl class name
     */
    public String getFilterImplClassName() {
        return this.filter_class;
    }

    /**
     * Static method for parser callers to trim the web.xml.
     * Removes comments and line breaks and trims each line.
     *
     * @param instream input stream for web.xml file
     * @return trimmed XML string or null if an error occurs
     */
    public static String trimWebXml(InputStream instream) {
        if (instream == null) {
            return null;
        }
        // Decodes with the platform default charset.
        InputStreamReader isr = new InputStreamReader(instream);
        BufferedReader br = new BufferedReader(isr);
        StringBuffer buff = new StringBuffer(4096);
        String line = null;
        // Carries across lines so a multi-line comment is skipped until its "-->".
        boolean bCmt = false;

        try {
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator: "foo" and "bar" on separate lines become
                // "foobar".
                line = line.trim();
                // Each pass either consumes the rest of the line or strips one comment start or
                // end.
                while (line.length() > 0) {
                    // read until end of comment
                    if (bCmt) {
                        int i = line.indexOf("-->");
                        if (i == -1) {
                            line = "";
                            continue;
                        } else { // finished comment
                            // trim off comment text
                            bCmt = false;
                            // Skips past "-->"; the text after it is kept.
                            i += 3;
                            if (i > line.length()) {
                                line = "";
                                continue;
                            } else {
                                line = line.substring(i);
                            }
                        }
                    }

                    // clear out any comments found in line
                    int i = line.indexOf("<!--");
                    if (i != -1) {
                        bCmt = true;
                        if (i > 0) {
                            // Text before "<!--" on the same line is kept.
                            buff.append(line.substring(0, i));
                        }
                        // trim off comment text
                        i += 4;
                        if (i > line.length()) {
                            line = "";
                            continue;
                        } else {
                            line = line.substring(i);
                        }
                        continue;
                    }
                    // transfer complete line
                    buff.append(line);
                    line = "";
                }
            }
        } catch (Exception ex) {
            Debug.trace1("Error reading web.xml stream: " + ex.getMessage());
            // Any read error yields null, not partial output.
            return null;
        }
        
        try {
            // Closing the BufferedReader also closes the reader and the caller's stream.
            br.close();
        } catch (Exception ex) {}
        try {
            isr.close();
        } catch (Exception ex) {}

        // return the results as a string
        return buff.toString();
    }

    /**
     * Static method for parser callers to strip the DOCTYPE declaration
     * and the attributes of the web-app element from a web.xml.
     *
     * @param inxml XML string for web.xml file
     * @return trimmed XML string or null if an error occurs
     */
    public static String neuterWebXml(String inxml) {
	if ((inxml == null) || (inxml.length() == 0))
		return null;

	StringBuffer buff = new StringBuffer(inxml.length());

	int i = 0;
	int j = 0;
	int pos = 0;

	// If the DOCTYPE declaration exists ignore it.
	i = inxml.indexOf("<!DOCTYPE", pos);
	// Text before the DOCTYPE, such as an XML declaration, is kept. The DOCTYPE is dropped through
	// its first '>'.
	if (i != -1) {
		if (i > 0)
			buff.append(inxml.substring(pos, i));

		j = inxml.indexOf(">", i);
		if (j == -1)
			return null;

		pos = j + 1;
	}

	// Keep "<web-app" but drop its attributes up to the closing ">"
	i = inxml.indexOf("<web-app", pos);
	// No web-app element yields null.
	if (i == -1)
		return null;

	// 8 is the length of "<web-app".
	i += 8;
	buff.append(inxml.substring(pos, i));

	pos = i;
	j = inxml.indexOf(">", pos);
	if (j == -1)
		return null;

	// pos points at the '>' itself, so it is kept: '<web-app version="2.4">' becomes "<web-app>".
	pos = j;
	buff.append(inxml.substring(pos));

	// return the results as a string
	return buff.toString();
    }
}
