package com.sun.web.admin.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML configuration file (server.xml, stats.xml, web.xml ...) into a tree of XmlNode:
 * parseConfig returns a nameless document node whose children are the top elements; an element's
 * attributes are attribute children (in document order, before its elements) and its text is its
 * value. With validation on, the file is checked against the DTD its DOCTYPE names when that DTD
 * can be read; without a DOCTYPE, or when its DTD is not there, it is only read.
 */
public class XmlConfig {
    private String xmlFile;
    private String certDB;
    private String dbPwd;
    private boolean validate = false;
    private XmlNode root;

    public XmlConfig(String xmlFile) {
        this.xmlFile = xmlFile;
    }

    public XmlConfig(String xmlFile, String certDB, String dbPwd) {
        this(xmlFile);
        this.certDB = certDB;
        this.dbPwd = dbPwd;
    }

    public void setValidation(boolean validate) {
        this.validate = validate;
    }

    /**
     * 0 when the file does not exist or cannot be read.
     */
    public long getLastModified() {
        return new File(xmlFile).lastModified();
    }

    public XmlNode parseConfig() throws Exception {
        return parseConfig(null);
    }

    /**
     * Each call builds a new tree and replaces the one findConfig uses. A given errorHandler sees
     * every error and warning. Errors end the parse only if it throws; fatal errors always end it.
     */
    public XmlNode parseConfig(ErrorHandler errorHandler) throws Exception {
        File f = new File(xmlFile);
        if (!f.isFile()) {
            throw new IOException("File " + xmlFile + " not found.");
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With validation on, the parser asks resolveEntity below for the DOCTYPE's DTD.
        factory.setValidating(validate);
        SAXParser parser = factory.newSAXParser();
        Builder builder = new Builder(errorHandler);
        parser.parse(f, builder);
        root = builder.doc;
        return root;
    }

    /**
     * Finds a node of the last parsed tree, parsing the file first if needed.
     */
    public XmlNode findConfig(String path) throws Exception {
        // The file is parsed only once here. Later changes to it are not seen until parseConfig is
        // called again.
        if (root == null) {
            parseConfig();
        }
        return root.findConfig(path);
    }

    private class Builder extends DefaultHandler {
        XmlNode doc = new XmlNode(null, "", null, xmlFile, 0);
        XmlNode current = doc;
        StringBuffer text = new StringBuffer();
        Locator locator;
        ErrorHandler handler;
        boolean dtdRead = false;

        Builder(ErrorHandler handler) {
            this.handler = handler;
        }

        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        /**
         * 0 when the parser gave no locator.
         */
        private int line() {
            return locator == null ? 0 : locator.getLineNumber();
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) {
            // Text gathered so far belongs to the enclosing element, so it is stored before
            // current moves down.
            flushText();
            XmlNode node = current.addChild(qName, null, xmlFile, line());
            for (int i = 0; i < atts.getLength(); i++) {
                // The last argument marks an attribute node. Attributes are added before any child
                // element exists, so they come first among the children.
                node.addChild(atts.getQName(i), atts.getValue(i), xmlFile, line(), true);
            }
            current = node;
        }

        public void endElement(String uri, String localName, String qName) {
            flushText();
            current = current.getParentNode();
        }

        public void characters(char[] ch, int start, int length) {
            // A parser may deliver one run of text in several calls, so the pieces gather until
            // the next tag.
            text.append(ch, start, length);
        }

        private void flushText() {
            // Each run is trimmed and runs around child elements are joined without a separator:
            // "<a> x <b/> y </a>" gives a the value "xy".
            String s = text.toString().trim();
            text.setLength(0);
            if (s.length() > 0 && current != doc) {
                current.setValue(current.getValue() == null ? s : current.getValue() + s);
            }
        }

        /**
         * Returning null lets the parser read systemId itself. That happens only with validation
         * on, for a file that exists or a URI that is not a file.
         */
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            if (validate && systemId != null) {
                try {
                    URI u = new URI(systemId);
                    if (!"file".equals(u.getScheme()) || new File(u.getPath()).isFile()) {
                        dtdRead = true;
                        return null;
                    }
                } catch (Exception e) {
                    // not a URI we can check: read no DTD
                }
            }
            // This empty source stands in for every external DTD or entity that is not read.
            // Without validation, none is ever read.
            return new InputSource(new ByteArrayInputStream(new byte[0]));
        }

        /**
         * Validity errors count only when the document's DTD was read.
         */
        public void error(SAXParseException e) throws SAXException {
            if (handler != null) {
                handler.error(e);
            } else if (dtdRead) {
                throw e;
            }
        }

        public void warning(SAXParseException e) throws SAXException {
            if (handler != null) {
                handler.warning(e);
            }
        }

        /**
         * A fatal error ends the parse even when the handler returns normally.
         */
        public void fatalError(SAXParseException e) throws SAXException {
            if (handler != null) {
                handler.fatalError(e);
            }
            throw e;
        }
    }
}
