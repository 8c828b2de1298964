/*
 * Wraps a parsed W3C DOM document and provides static helpers that read the encoding from an XML
 * header, build DOM documents from bytes or strings, and select elements by a backslash-separated
 * path. Both create paths share getXMLBuilder, which configures a fresh factory per call and
 * installs CustomErrorHandler as the error handler and the entity resolver. That handler logs and
 * rethrows every parser warning, error and fatal error, so any of them ends the parse with an
 * exception.
 */
package com.sun.directory.wps.ui.shell.impl.xml;

import com.sun.directory.wps.ui.shell.impl.uri.URI;
import com.sun.directory.wps.ui.shell.impl.util.Constants;
import com.sun.directory.wps.ui.shell.impl.util.Resource;
import com.sun.directory.wps.ui.shell.impl.util.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class Document {

  private org.w3c.dom.Document w3cDocument;

  public Document(org.w3c.dom.Document aDocument) {
    w3cDocument = aDocument;
  }

  /**
   * Each call wraps the document element in a new Node rather than caching one.
   */
  public Node getRootNode() {
    return new Node(this.w3cDocument.getDocumentElement());
  }

  /** gets the encoding from the xml file */
  public static String parseEncoding(String aXMLData) {
    //defaults to the default in the vm
    String result = System.getProperty("file.encoding");
    // The header runs from the first "<?" to the first "?>"; substring(2, length - 2) strips those
    // delimiters before TagParser reads the name and attributes. For example, `<?xml version="1.0"
    // encoding="UTF-8"?>` gives the tag name "xml", so the result becomes "UTF-8". With no header,
    // a non-xml tag name or no encoding attribute, the JVM's file.encoding property is returned.
    String lHeadder = parseHeadder(aXMLData);
    if (lHeadder.length() != 0) {
      Tag lTag = TagParser.parse(lHeadder.substring(2, lHeadder.length() - 2));
      if (lTag.getName().equalsIgnoreCase("xml")) {
        String encoding = lTag.get("encoding");
        if (encoding != null)
          result = encoding;
      }
    }
    return result;
  }

  public static String parseEncoding(byte[] aXMLData) {
    // The bytes are decoded with the platform default charset only to locate the header.
    return parseEncoding(new String(aXMLData));
  }

  public static String parseHeadder(String aXMLData) {
    aXMLData = StringHelper.normalize(aXMLData);
    int i = aXMLData.indexOf("<?");
    int j = aXMLData.indexOf("?>");
    // The header is returned with its delimiters; an empty string means one of the two markers was
    // not found.
    if ((i != -1) && (j != -1))
      return aXMLData.substring(i, j + 2);
    else
      return "";
  }

  public static Document create(byte[] aXMLBytes) throws Exception {
    // Defaults to DTD validation and namespace awareness; entity references are always expanded on
    // the byte path.
    return create(aXMLBytes, true, true);
  }

  public static Document create(byte[] aXMLBytes, boolean aDTDCheck, boolean aNSAware)
      throws Exception {

    // An empty array is rejected before parsing and reported with the KEY_DOES_NOT_EXIST code.
    if (aXMLBytes.length == 0) {
      throw new InvalidXMLException(
          "Key May not exist in the Store or Zero length XML Bytes supplied ", new String(aXMLBytes),
          null, InvalidXMLException.KEY_DOES_NOT_EXIST);
    }

    DocumentBuilder lDBuilder = getXMLBuilder(aDTDCheck, aNSAware, true);

    //parse the supplied XML
    org.w3c.dom.Document lDocument =
        lDBuilder.parse(new InputSource(new ByteArrayInputStream(aXMLBytes)));

    return new Document(lDocument);
  }

  public static Document create(String aXMLString) throws Exception {
    return create(aXMLString, true, true, true);
  }

  public static Document create(String aXMLString, boolean aDTDCheck, boolean aNSAware,
      boolean aExpandEntities) throws Exception {

    String check = StringHelper.normalize(aXMLString);
    // Input that StringHelper.normalize reduces to nothing is rejected, but the unnormalized
    // string is what gets parsed.
    if (check.length() < 1) {
      throw new InvalidXMLException("Key May not exist in the Store or null XML String supplied ",
          aXMLString, null, InvalidXMLException.KEY_DOES_NOT_EXIST);
    }

    DocumentBuilder lDBuilder = getXMLBuilder(aDTDCheck, aNSAware, aExpandEntities);

    //parse the supplied XML
    org.w3c.dom.Document lDocument =
        lDBuilder.parse(new InputSource(new StringReader(aXMLString.toString())));

    return new Document(lDocument);
  }

  private static DocumentBuilder getXMLBuilder(boolean aDTDCheck, boolean aNSAware,
      boolean aExpandEntities) throws ParserConfigurationException {
    DocumentBuilderFactory lDBFactory = DocumentBuilderFactory.newInstance();

    lDBFactory.setNamespaceAware(aNSAware);

    // With validation on, DTD violations reach CustomErrorHandler.error, which rethrows them, so
    // an invalid document fails instead of only producing warnings.
    lDBFactory.setValidating(aDTDCheck);
    lDBFactory.setExpandEntityReferences(aExpandEntities);

    //do not pull in external general or parameter entities
    try {
      // Each feature is set in its own try block, so a parser that lacks one still gets the other;
      // an unsupported feature is silently skipped.
      lDBFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    }
    catch (ParserConfigurationException e) {
      //the parser does not support this feature
    }
    try {
      lDBFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e) {
      //the parser does not support this feature
    }

    DocumentBuilder lDBuilder = lDBFactory.newDocumentBuilder();

    DefaultHandler customHandler = new CustomErrorHandler();
    lDBuilder.setErrorHandler(customHandler);
    // The same handler resolves entities, so DTDs and external entities go through resolveEntity
    // below.
    lDBuilder.setEntityResolver(customHandler);

    return lDBuilder;
  }

  public static Node[] selectNodes(Document aDocument, String aXPath) {
    aXPath = aXPath.trim();
    // Only paths that begin with a backslash are handled; the first two characters are dropped and
    // the rest is split on backslashes by StringHelper.tokenize. Elements named by the last
    // segment are found anywhere in the document, then their ancestors are compared against the
    // earlier segments from right to left. For segments [a, b, c], a c element is kept only if its
    // parent is b and b's parent is a; the first mismatch breaks out.
    if (aXPath.startsWith("\\")) {
      String[] arrayPath = StringHelper.tokenize(aXPath.substring(2), "\\", true);
      if ((aDocument != null) && (aDocument.w3cDocument != null)) {
        org.w3c.dom.Document w3cDocument = aDocument.w3cDocument;
        List lNodes = new ArrayList();
        NodeList nodeList = w3cDocument.getElementsByTagName(arrayPath[arrayPath.length - 1]);
        for (int i = 0; i < nodeList.getLength(); i++) {
          org.w3c.dom.Node childNode = nodeList.item(i);
          for (int j = arrayPath.length - 2; j >= 0; j--) {
            org.w3c.dom.Node parentNode = childNode.getParentNode();
            if (parentNode.getNodeName().equals(arrayPath[j])) {
              if (j != 0) {
                childNode = parentNode;
              }
              else {
                //the current one is an exact match, add the node to the list
                lNodes.add(new Node(nodeList.item(i)));
              }
            }
            else {
              break;
            }
          }
        }

        if (lNodes.size() > 0) {
          return (Node[])lNodes.toArray(Constants.EMPTY_NODE_ARRAY);
        }
      }
    }
    else {
      // Any other path form is logged and yields an empty array.
      Logger.getLogger("XML").severe("bug - in Document.java");
    }

    // The result is never null; no match, a null document or an unsupported path all give the
    // shared empty array.
    return Constants.EMPTY_NODE_ARRAY;
  }

  public static void main(String[] args) throws Exception {
    // Parses the resource named by the first argument; any parse failure propagates out of main.
    Document.create(Resource.read(args[0]));
  }

  private static class CustomErrorHandler extends DefaultHandler {

    private Logger logger = Logger.getLogger(getClass().getName());

    private String getParseExceptionInfo(SAXParseException spe) {
      String systemId = spe.getSystemId();

      // A null system ID is printed as the text "null".
      if (systemId == null) {
        systemId = "null";
      }

      String info = "URI = " + systemId + " Line = " + spe.getLineNumber() + ": " +
          spe.getMessage();

      return info;
    }

    // The following methods are standard SAX ErrorHandler methods.
    // See SAX documentation for more info.

    public void fatalError(SAXParseException spe) throws SAXException {
      String message = "Fatal Error: " + getParseExceptionInfo(spe);
      doRest(message, spe);
    }

    public void error(SAXParseException spe) throws SAXException {
      String message = "Error: " + getParseExceptionInfo(spe);
      doRest(message, spe);
    }

    public void warning(SAXParseException spe) throws SAXException {
      String message = "Warning: " + getParseExceptionInfo(spe);
      doRest(message, spe);
    }

    private void doRest(String aMsg, SAXException aException) throws SAXException {
      //log the problem, then pass it on to the parser
      logger.log(Level.WARNING, aMsg, aException);
      // Rethrowing turns warnings as well as errors into parse failures.
      throw aException;
    }

    public InputSource resolveEntity(String aPublicID,
        String aSystemID) {
      if ((aSystemID != null) &&
          StringHelper.startsWithIgnoreCase(aSystemID, "jar://")) {
        //try reading in the DTD
        try {
          String resourcePath = StringHelper.normalize(new URI(aSystemID).getPath());
          if (resourcePath.length() == 0) {
            return null;
          }
          String dtdValue = StringHelper.normalize(Resource.read(resourcePath));
          if (dtdValue.length() == 0) {
            return null;
          }
          if (logger.isLoggable(Level.FINEST)) {
            logger.finest(" System ID: " + aSystemID + "Public ID: " + aPublicID);
          }
          return new InputSource(new StringReader(dtdValue));
        }
        catch (Exception e) {
          if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, "Error while reading the DTD..", e);
          }
          return null;
        }
      }
      else {
        //only jar resources are read, anything else resolves to empty content
        return new InputSource(new StringReader(""));
      }
    }
  }
}
