/*
 * Builds an XML table descriptor as one string: a header with a DTD declaration, a filter
 * drop-down whose options are the given profile names, four identical static-text columns, and a
 * footer. getTableXML is the only public entry and joins the pieces in that fixed order. Each name
 * is XML-escaped before it goes into the label and value attributes. A null or empty set still
 * yields the filter block, just with no options.
 */
package com.sun.web.admin.n1aa.builder;

import java.util.Iterator;
import java.util.Set;

public class BuilderOSProvisioningTableXml
{
    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE table SYSTEM \"tags/dtd/table.dtd\">\n<table>\n";
    private static final String FOOTER = "</table>\n";
    /**
     * FILTER_HEADER opens the filters element and the drop-down tag without closing them;
     * FILTER_FOOTER closes both, so option elements must be appended between the two.
     */
    private static final String FILTER_HEADER = "<filters>\n" + 
				"<cc name=\"FilterMenu\" tagclass=\"com.sun.web.ui.taglib.html.CCDropDownMenuTag\">\n" +
				"<attribute name=\"commandChild\" value=\"FilterMenuHref\" />\n" + 
				"<attribute name=\"escape\" value=\"false\" />\n";
    private static final String FILTER_FOOTER = "</cc>\n" + "</filters>\n";

    public BuilderOSProvisioningTableXml()
    {
    }

    public static String getTableXML(Set osProfileNames)
    {
        return (new StringBuffer()).append(HEADER).append(getFilter(osProfileNames)).append(getTableColumns()).append(FOOTER).toString();
    }

    private static String getTableColumns()
    {
        StringBuffer buf = new StringBuffer(400);
        // The four columns differ only by index; for i = 0 the result is column "Column0" with
        // sortname "Text0", wrapping a static text tag named "Text0".
        for(int i = 0; i < 4; i++)
        {
            buf.append((new StringBuffer()).append("<column name=\"Column").append(i).toString());
            buf.append((new StringBuffer()).append("\" sortname=\"Text").append(i).toString());
            buf.append("\" extrahtml=\"nowrap='nowrap'\">\n");
            buf.append((new StringBuffer()).append("<cc name=\"Text").append(i).append("\" ").toString());
            buf.append("tagclass=");
            buf.append("\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\"/>");
            buf.append("\n</column>\n");
        }

        return buf.toString();
    }

    private static String getFilter(Set osProfileNames)
    {
        return (new StringBuffer()).append(FILTER_HEADER).append(getFilterOptions(osProfileNames)).append(FILTER_FOOTER).toString();
    }

    private static String getFilterOptions(Set osProfileNames)
    {
        StringBuffer buf = new StringBuffer(256);
        if(osProfileNames == null || osProfileNames.isEmpty())
            return "";
        String osProfileName;
        // The closing attribute and tag are appended in the loop update, after each option's body.
        // Names are escaped before insertion, so quotes, ampersands and angle brackets stay
        // inside the attribute values.
        for(Iterator i = osProfileNames.iterator(); i.hasNext(); buf.append("\" />\n"))
        {
            osProfileName = escapeXml((String)i.next());
            buf.append("<option label=\"");
            buf.append(osProfileName);
            buf.append("\" value=\"");
            buf.append(osProfileName);
        }

        return buf.toString();
    }

    private static String escapeXml(String s)
    {
        if(s == null)
            return s;
        // Sixteen chars of slack cover a few entity expansions before the buffer must grow; for
        // example a"b becomes a&quot;b, and & becomes &amp;.
        StringBuffer out = new StringBuffer(s.length() + 16);
        for(int k = 0; k < s.length(); k++)
        {
            char c = s.charAt(k);
            switch(c)
            {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&apos;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
}
