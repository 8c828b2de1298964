package org.apache.jasper.runtime;

/**
 * Stand-in for the old Jasper runtime's JspException, which pages compiled by that Jasper declare
 * on _jspx_init(); today's Jasper (org.mortbay.jasper) no longer has it, so it is the JSP API's
 * exception under this name.
 */
public class JspException extends javax.servlet.jsp.JspException {
    public JspException(String msg) {
        super(msg);
    }
}
