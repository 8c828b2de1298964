/*
 * Reports SAX parse problems through Deploy.log, each as the message followed by the line, column
 * and system id of the failing input. None of the handlers throws, so whether parsing goes on is
 * left to the parser.
 */
package com.sun.web.admin.cmds;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ErrorHandler for XML document build.
 */
// package access
class DeployXmlErrorHandler implements ErrorHandler {

   public DeployXmlErrorHandler() { }

   public void error(SAXParseException e) 
	throws SAXException {
      Deploy.log(2, "Error in parsing XML file .." + e.getMessage());
      Deploy.log(4, "(" + e.getLineNumber() + ", " + e.getColumnNumber() + ") in file " + e.getSystemId() );
      Deploy.log( 3, e);
   }

   public void fatalError(SAXParseException e) 
	throws SAXException {
      // Fatal errors log both lines at level 1 and, unlike error and warning, do not log the
      // exception object.
      Deploy.log(1, "Fatal error in parsing XML file .." + e.getMessage());
      Deploy.log(1, "(" + e.getLineNumber() + ", " + e.getColumnNumber() + ") in file " + e.getSystemId() );
   }

   public void warning(SAXParseException e) 
	throws SAXException {
      Deploy.log(4, "Warning in parsing XML file .." + e.getMessage());
      Deploy.log(4, "(" + e.getLineNumber() + ", " + e.getColumnNumber() + ") in file " + e.getSystemId() );
      Deploy.log( 3, e);
   }
}
