/*
 * Reports SAX parse problems. Warnings are only logged, so parsing goes on, while errors and fatal
 * errors are rethrown as SAXException, which ends the parse.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class MyErrorHandler implements ErrorHandler {
    
    /** Returns a string describing parse exception details */
    private String getParseExceptionInfo(SAXParseException spe) {
        // A missing system id prints as the text null, and the result reads like URI=tasks.xml
        // Line=12: message.
        String systemId = spe.getSystemId();
        if (systemId == null) {
            systemId = "null";
        }
        String info = "URI=" + systemId +
        " Line=" + spe.getLineNumber() +
        ": " + spe.getMessage();
        return info;
    }
    
    // The following methods are standard SAX ErrorHandler methods.
    // See SAX documentation for more info.
    
    public void warning(SAXParseException spe) throws SAXException {
        Log.log("Warning: " + getParseExceptionInfo(spe));
    }
    
    /**
     * Throwing here makes recoverable errors stop the parse just as fatal ones do.
     */
    public void error(SAXParseException spe) throws SAXException {
        String message = "Error: " + getParseExceptionInfo(spe);
        throw new SAXException(message);
    }
    
    public void fatalError(SAXParseException spe) throws SAXException {
        String message = "Fatal Error: " + getParseExceptionInfo(spe);
        throw new SAXException(message);
    }
}
