package com.sun.web.admin.changemgr.files;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.report.ICReportManager;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  The PrintViewBean is a custom class used for the Report browsing
 *  operation in the "Files" module.
 *
 */
public class PrintViewBean extends AppViewBeanBase {

    public static final String PAGE_NAME = "Print";
    public static final String DEFAULT_DISPLAY_URL =
    "/jsp/files/Print.jsp";

    /**
     * Create a PrintViewBean object.
     */
    public PrintViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * We override the beginDisplay() method to display the report.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException 
    {
        HttpServletRequest req = getRequestContext().getRequest();
        String fullReportName = req.getParameter("report.path");

        HttpServletResponse resp = null;
        PrintWriter out = null;
        try {
            resp = getRequestContext().getResponse();
            out = resp.getWriter();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        }

        try {
            ICReportManager rm = getReportManager();
  
            // get an array of lines of the report.
            int size = rm.getTotalLines(fullReportName);
            
            // A report with zero lines produces no pre block, but the writer is still flushed.
            if (size > 0) {
                String[] lines = rm.getLinesOfReport(fullReportName, 0, size);
                out.println ("<pre>");
                for(int i=0; i< size; i++) {
                    // Report lines are escaped so markup in a report shows as text. A null line
                    // prints as "null".
                    out.println(escapeHtml(lines[i]));
                }
                out.println ("</pre>");
            }

            out.flush();
        } catch (ICAPIException ex) {
            // The error message is escaped the same way and written in place of the report,
            // without a pre block.
            out.println(escapeHtml(ex.getMessage()));
            out.flush();
        }
        
        super.beginDisplay(event);
    }

    /**
     * Replaces the five HTML-special characters with entities, for example "a<b & 'c'" becomes
     * "a&lt;b &amp; &#39;c&#39;". Returns null for null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    protected void registerChildren() {}

    protected View createChild (String name) {
        // should only happen if we forget to implement the handling of a
        // known child, i.e. this is for debugging purposes...
        return super.createChild(name);
    }
}
