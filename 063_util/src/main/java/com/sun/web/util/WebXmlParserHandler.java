package com.sun.web.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX DocumentHandler for parsing and validating web.xml information
 * and files.
 */

public class WebXmlParserHandler extends DefaultHandler
{
    private static final String WEB_APP_DTD_PREFIX = "web-app_";
    private static final String WEB_APP_DTD_SUFFIX = ".dtd";

    // Web deployment descriptor tags
    private static final String ELEM_WEBAPP         = "web-app";
    private static final String ELEM_PARAM_NAME     = "param-name";
    private static final String ELEM_PARAM_VALUE    = "param-value";
    private static final String ELEM_URL_PATTERN    = "url-pattern";

    private static final String ELEM_CONTEXT_PARAM  = "context-param";
    private static final String ELEM_INIT_PARAM     = "init-param";

    private static final String ELEM_FILTER         = "filter";
    private static final String ELEM_FILTER_NAME    = "filter-name";
    private static final String ELEM_FILTER_CLASS   = "filter-class";
    private static final String ELEM_FILTER_MAPPING = "filter-mapping";

    private static final String ELEM_LISTENER       = "listener";
    private static final String ELEM_LISTENER_CLASS = "listener-class";

    private static final String ELEM_SERVLET         = "servlet";
    private static final String ELEM_SERVLET_NAME    = "servlet-name";
    private static final String ELEM_SERVLET_CLASS   = "servlet-class";
    private static final String ELEM_SERVLET_MAPPING = "servlet-mapping";

    private static final String ELEM_TAGLIB          = "taglib";
    private static final String ELEM_TAGLIB_URI      = "taglib-uri";
    private static final String ELEM_TAGLIB_LOCATION = "taglib-location";

    private HashMap     tagmap = new HashMap();

    private String      dtdpath = null;
    private String      systemId = "(null)";
    private boolean     inContextParam = false;
    private boolean     inContextParamName = false;
    private boolean     inContextParamValue = false;
    private boolean     inFilter = false;
    private boolean     inFilterName = false;
    private boolean     inFilterClass = false;
    private boolean     inFilterMapping = false;
    private boolean     inFilterUrlPattern = false;
    private boolean     inFilterParam = false;
    private boolean     inFilterParamName = false;
    private boolean     inFilterParamValue = false;
    private boolean     inServlet = false;
    private boolean     inServletName = false;
    private boolean     inServletClass = false;
    private boolean     inServletMapping = false;
    private boolean     inServletUrlPattern = false;
    private boolean     inListener = false;
    private boolean     inListenerClass = false;
    private boolean     inTaglib = false;
    private boolean     inTaglibName = false;
    private boolean     inTaglibLocation = false;

    private boolean     inIgnoreTag = false;

    private String      paramName;
    private String      paramValue;
    private int         paramOrder;

    private String      filterName;
    private String      filterClass;
    private String      filterUrlPattern;
    private int         filterOrder;

    private String      servletName;
    private String      servletClass;
    private String      servletUrlPattern;
    private int         servletOrder;

    private String      taglibName;
    private String      taglibLocation;
    private int         taglibOrder;

    private String      listenerName;
    private String      listenerClass;
    private int         listenerOrder;

    private String      ignoreTagName;
    private String      tagValue;

    /**
     * Constructs a parser DocumentHandler.
     *
     * @param dtdfile Path where web.xml DTD files may be found on system.
     */
    public WebXmlParserHandler(String dtdfile)
    {
        dtdpath = dtdfile;
    }

    public String getSystemId()
    {
        return(systemId);
    }

    /**
     * Gets a parsed tag object for a specified element type and key value.
     *
     * @param    type            The element type of the object desired.
     *
     * @param    name            The key value of the object desired.
     *
     * @return                   A WebXmlParsedTag object which describes a
     *                           parsed element with the type and key value
     *                           requested, if found. Returns null if no parsed
     *                           tag object with that type and key is found.
     */
    public WebXmlParsedTag getParsedTag(String type, String name)
    {
        WebXmlParsedTag tag = getTag(type, name);
        return(tag);
    }

    /**
     * Gets an array of parsed tag objects for a specified element type.
     *
     * @param    type            The element type of the object desired.
     *
     * @return                   An array of WebXmlParsedTag objects which
     *                           describe the requested element type. Returns an
     *                           empty array if no parsed tag object entries for
     *                           the requested type are found.
     */
    public WebXmlParsedTag[] getParsedTags(String type)
    {
        WebXmlParsedTag[]   tags = new WebXmlParsedTag[0];

        // A null or empty type returns the empty array without reading tagmap.
        if ((type != null) && (type.length() > 0))
        {
            ArrayList list = getTags(type);
            tags = (WebXmlParsedTag[])list.toArray(tags);
        }

        return(tags);
    }

    /***************************************************************************
     * Inherited methods from SAX DocumentHandler interface.
     */

    /**
     * Records the System ID for the document being parsed.
     *
     * @param    locator     An object which permits locating the current point
     *                       in the document being parsed. Used to get the
     *                       System ID of the document.
     */
    public void setDocumentLocator(Locator locator)
    {
        try
        {
            // If the parser gives no locator, the exception is swallowed and systemId keeps
            // "(null)". A locator without a system ID sets it to null.
            systemId = locator.getSystemId();
        }
        catch (Exception lex)
        {
        }
    }

    /**
     * Called to notify start of the document being parsed. Resets all the
     * counters used for tracking relative order of the various web.xml tag
     * types.
     *
     *
     * @exception SAXException If a SAX parse error occurs.
     */
    public void startDocument() throws SAXException
    {
        // Only the order counters are reset and tagmap is kept. Parsing a second document with the
        // same handler adds to the first one's tags and replaces any with the same type and name.
        paramOrder = 0;
        filterOrder = 0;
        servletOrder = 0;
        taglibOrder = 0;
        listenerOrder = 0;
    }

    /**
     * Marks end of the document being parsed.
     *
     *
     * @exception SAXException If a SAX parse error occurs.
     */
    public void endDocument() throws SAXException
    {
    }

    /**
     * Receives notification of the start of an element. Records the values of
     * relevant element attributes and initializes structures for capturing
     * subsequent element content, if any.
     *
     * @param    namespaceURI    The Namespace URI, or the empty string if the
     *                           element has no Namespace URI or if Namespace
     *                           processing is not being performed.
     *
     * @param    lName           The local part of the element type, if
     *                           Namespaces are being used. If Namespace
     *                           processing is not being performed, this is the
     *                           element type. If Namespace processing is being
     *                           performed but this is not known, this should be
     *                           the empty string.
     *
     * @param    qName           The qualified name (with prefix), or the empty
     *                           string if qualified names are not available.
     *
     * @param    attrs           The special callback object which contains the
     *                           various attributes of a tag being parsed. Used
     *                           to obtain attribute values.
     *
     * @exception SAXException If a SAX parse error occurs.
     */
    public void startElement(String namespaceURI,
        String lName, String qName, Attributes attrs)
        throws SAXException
    {
        // Uses the local name, and falls back to qName when the parser runs without namespace
        // processing and passes an empty local name.
        String name = lName.trim();
        if (name.length() == 0)
        {
            name = qName.trim();
        }

        // web-app returns before tagValue is reset and before the skip check, so it never opens or
        // closes a skip block.
        if (name.equalsIgnoreCase(ELEM_WEBAPP))
        {
            // ignore top-level element

            return;
        }

        // Reset at every element start, so tagValue holds only the text seen since the most recent
        // start tag. An end handler that reads it gets nothing useful if a child element came in
        // between.
        tagValue = "";

        // Inside an unrecognized element, every nested start tag is skipped. The skip ends at the
        // first end tag with the same name, so a nested element with that name ends it early.
        if (inIgnoreTag == true)
        {
            // just ignore tag content if rest of tag is being ignored

            return;
        }

        if (name.equalsIgnoreCase(ELEM_CONTEXT_PARAM))
        {
            // add new parameter entry
            paramName = "";
            paramValue = "";
            // Counted at block start, so a context-param without a name still uses an order
            // number, and the recorded orders can have gaps.
            paramOrder++;
            inContextParam = true;
        }
        else if (name.equalsIgnoreCase(ELEM_PARAM_NAME))
        {
            // get parameter name attribute
            paramName = "";
            if (inContextParam == true)
            {
                inContextParamName = true;
            }
            else if (inFilterParam == true)
            {
                inFilterParamName = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_PARAM_VALUE))
        {
            // get parameter value attribute
            paramValue = "";
            if (inContextParam == true)
            {
                inContextParamValue = true;
            }
            else if (inFilterParam == true)
            {
                inFilterParamValue = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER))
        {
            // start new filter definition
            filterOrder++;
            inFilter = true;
        }
        else if (name.equalsIgnoreCase(ELEM_INIT_PARAM))
        {
            // add new parameter entry
            paramName = "";
            paramValue = "";
            // init-param counts as a filter parameter only inside a filter. Elsewhere, for example
            // in a servlet, its param-name and param-value flags stay unset, paramName stays empty
            // and the end handler adds nothing.
            if (inFilter == true)
            {
                inFilterParam = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER_NAME))
        {
            // get filter name attribute
            filterName = "";
            if ((inFilter == true) || (inFilterMapping == true))
            {
                // The <filter-name> element is used both in <filter> definitions
                // and in <filter-mapping> entries so need to check first which
                // type of element is being processed.
                // For <filter> definitions, the <filter-name> element must
                // be enclosed within the <filter> element. For <filter-mapping>
                // entries, the <filter-name> element must be enclosed within a
                // <filter-mapping> element.

                inFilterName = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER_CLASS))
        {
            // get filter class attribute
            filterClass = "";
            if (inFilter == true)
            {
                inFilterClass = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER_MAPPING))
        {
            // parsing a mapping to a filter
            inFilterMapping = true;
        }
        else if (name.equalsIgnoreCase(ELEM_URL_PATTERN))
        {
            // The <url-pattern> element must be enclosed within either a
            // <servlet-mapping> element or a <filter-mapping> element.

            servletUrlPattern = "";
            filterUrlPattern = "";
            // Both patterns are cleared, and the enclosing mapping decides which one the end tag
            // fills. A url-pattern outside any mapping is read by neither.
            if (inServletMapping == true)
            {
                inServletUrlPattern = true;
            }
            else if (inFilterMapping == true)
            {
                inFilterUrlPattern = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET))
        {
            // start of a new servlet definition block
            servletName = "";
            servletClass = "";
            servletOrder++;
            inServlet = true;
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET_NAME))
        {
            // get servlet name attribute
            servletName = "";
            if ((inServlet == true) || (inServletMapping == true))
            {
                // The <servlet-name> element is used both in <servlet> definitions
                // and in <servlet-mapping> entries so need to check first which
                // type of element is being processed.
                // For <servlet> definitions, the <servlet-name> element must
                // be enclosed within the <servlet> element. For <servlet-mapping>
                // entries, the <servlet-name> element must be enclosed within a
                // <servlet-mapping> element.

                inServletName = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET_CLASS))
        {
            // get servlet class attribute
            servletClass = "";
            if (inServlet == true)
            {
                inServletClass = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET_MAPPING))
        {
            servletName = "";
            servletUrlPattern = "";
            inServletMapping = true;
        }
        else if (name.equalsIgnoreCase(ELEM_TAGLIB))
        {
            // start of a new taglib reference block
            taglibName = "";
            taglibLocation = "";
            taglibOrder++;
            inTaglib = true;
        }
        else if (name.equalsIgnoreCase(ELEM_TAGLIB_URI))
        {
            // get taglib url attribute
            taglibName = "";
            if (inTaglib == true)
            {
                inTaglibName = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_TAGLIB_LOCATION))
        {
            // get taglib location attribute
            taglibLocation = "";
            if (inTaglib == true)
            {
                inTaglibLocation = true;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_LISTENER))
        {
            // start of a new listener definition block
            listenerName = "";
            listenerClass = "";
            listenerOrder++;
            inListener = true;
        }
        else if (name.equalsIgnoreCase(ELEM_LISTENER_CLASS))
        {
            // get listener class attribute
            listenerClass = "";
            if (inListener == true)
            {
                inListenerClass = true;
            }
        }
        else
        {
            // ignore remainder of unrecognized tag block

            inIgnoreTag = true;
            // Any element not listed above, such as display-name or load-on-startup, opens a skip
            // block; its content and children are discarded until its matching end tag.
            ignoreTagName = name;

            return;
        }
    }

    /**
     * Receives notification of the end of an element. Converts the data
     * collected within the element into the appropriate structures.
     *
     * @param    namespaceURI    The Namespace URI, or the empty string if the
     *                           element has no Namespace URI or if Namespace
     *                           processing is not being performed.
     *
     * @param    sName           The local part of the element type, if
     *                           Namespaces are being used. If Namespace
     *                           processing is not being performed, this is the
     *                           element type. If Namespace processing is being
     *                           performed but this is not known, this should be
     *                           the empty string.
     *
     * @param    qName           The qualified name (with prefix), or the empty
     *                           string if qualified names are not available.
     *
     * @exception SAXException If a SAX parse error occurs.
     */
    public void endElement(String namespaceURI, String sName, String qName)
        throws SAXException
    {
        String name = sName.trim();
        if (name.length() == 0)
        {
            name = qName.trim();
        }

        if (name.equalsIgnoreCase(ELEM_WEBAPP))
        {
            // ignore top-level element

            return;
        }

        // The end of the skip block is matched case-insensitively, like every element name here.
        if (inIgnoreTag == true)
        {
            // ignoring remainder of an unrecognized tag block?

            if (name.equalsIgnoreCase(ignoreTagName))
            {
                ignoreTagName = "";
                inIgnoreTag = false;
            }

            return;
        }

        WebXmlParsedTag tag = null;

        if (name.equalsIgnoreCase(ELEM_CONTEXT_PARAM))
        {
            // add new context-param entry
            if (paramName.length() > 0)
            {
                // A context-param is recorded only with a non-empty name; the value may be empty.
                // A repeated name replaces the earlier entry, including its order.
                tag = new WebXmlParsedTag("context-param", paramName);
                tag.setValue(paramValue);
                tag.setOrder(paramOrder);
                addTag(tag);
            }

            paramName = "";
            paramValue = "";
            inContextParam = false;
        }
        else if (name.equalsIgnoreCase(ELEM_PARAM_NAME))
        {
            // add param name

            if (inContextParamName == true)
            {
                paramName = tagValue;
                inContextParamName = false;
            }
            else if (inFilterParamName == true)
            {
                paramName = tagValue;
                inFilterParamName = false;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_PARAM_VALUE))
        {
            // add param value

            if (inContextParamValue == true)
            {
                paramValue = tagValue;
                inContextParamValue = false;
            }
            else if (inFilterParamValue == true)
            {
                paramValue = tagValue;
                inFilterParamValue = false;
            }
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER))
        {
            // filter definition block ended
            filterName = "";
            filterClass = "";
            inFilter = false;
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER_NAME))
        {
            // add filter name
            filterName = tagValue;

            // A filter tag is created as soon as its filter-name ends, not at the end of the
            // filter block. A filter-class or init-param is attached only if it comes after
            // filter-name; an earlier one finds no tag and is dropped. Inside filter-mapping no
            // tag is created, and the name only waits for the mapping end.
            if ((inFilter == true) && (filterName.length() > 0))
            {
                // create new filter entry

                tag = new WebXmlParsedTag("filter", filterName);
                tag.setOrder(filterOrder);
                addTag(tag);
            }

            inFilterName = false;

        }
        else if (name.equalsIgnoreCase(ELEM_FILTER_CLASS))
        {
            // fill in filter class name
            filterClass = tagValue;

            if (filterClass.length() > 0)
            {
                tag = this.getTag("filter", filterName);
                if (tag != null)
                {
                    tag.setClassname(filterClass);
                }
            }

            filterClass = "";
            inFilterClass = false;
        }
        else if (name.equalsIgnoreCase(ELEM_INIT_PARAM))
        {
            // add new init-param entry

            if (paramName.length() > 0)
            {
                tag = this.getTag("filter", filterName);
                if (tag != null)
                {
                    tag.addParameter(paramName, paramValue);
                }
            }

            paramName = "";
            paramValue = "";
            inFilterParam = false;
        }
        else if (name.equalsIgnoreCase(ELEM_FILTER_MAPPING))
        {
            // filter-mapping definition block ended

            if (filterName.length() > 0)
            {
                tag = this.getTag("filter", filterName);
                if (tag != null)
                {
                    tag.setValue(filterUrlPattern);
                }
            }

            filterName = "";
            filterUrlPattern = "";
            inFilterMapping = false;

        }
        else if (name.equalsIgnoreCase(ELEM_URL_PATTERN))
        {
            if (inServletMapping == true)
            {
                servletUrlPattern = tagValue;
                inServletUrlPattern = false;
            }
            else if (inFilterMapping == true)
            {
                filterUrlPattern = tagValue;
                inFilterUrlPattern = false;
            }

        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET))
        {
            // add servlet entry
            if (servletName.length() > 0)
            {
                tag = new WebXmlParsedTag("servlet", servletName);
                tag.setClassname(servletClass);
                tag.setOrder(servletOrder);
                addTag(tag);
            }

            servletName = "";
            servletClass = "";
            inServlet = false;
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET_NAME))
        {
            servletName = tagValue;
            inServletName = false;
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET_CLASS))
        {
            servletClass = tagValue;
            inServletClass = false;
        }
        else if (name.equalsIgnoreCase(ELEM_SERVLET_MAPPING))
        {
            // set URL pattern of the mapped servlet
            if (servletName.length() > 0)
            {
                tag = this.getTag("servlet", servletName);
                if (tag != null)
                {
                    tag.setValue(servletUrlPattern);
                }
            }

            servletName = "";
            servletUrlPattern = "";
            inServletMapping = false;
        }
        else if (name.equalsIgnoreCase(ELEM_TAGLIB))
        {
            // add taglib parameter entry
            if (taglibName.length() > 0)
            {
                // Keyed by taglib-uri, with the location as the value; a repeated URI replaces the
                // earlier entry.
                tag = new WebXmlParsedTag("taglib", taglibName);
                tag.setValue(taglibLocation);
                tag.setOrder(taglibOrder);
                addTag(tag);
            }

            taglibName = "";
            taglibLocation = "";
            inTaglib = false;
        }
        else if (name.equalsIgnoreCase(ELEM_TAGLIB_URI))
        {
            // add taglib URL
            taglibName = tagValue;
            inTaglibName = false;
        }
        else if (name.equalsIgnoreCase(ELEM_TAGLIB_LOCATION))
        {
            // add taglib location
            taglibLocation = tagValue;
            inTaglibLocation = false;
        }
        else if (name.equalsIgnoreCase(ELEM_LISTENER))
        {
            // add listener entry
            if (listenerName.length() > 0)
            {
                tag = new WebXmlParsedTag("listener", listenerName);
                tag.setClassname(listenerClass);
                tag.setOrder(listenerOrder);
                addTag(tag);
            }

            listenerName = "";
            listenerClass = "";
            inListener = false;
        }
        else if (name.equalsIgnoreCase(ELEM_LISTENER_CLASS))
        {
            listenerClass = tagValue;
            listenerName = listenerClass;
            // The listener name is the class name after the last dot: "com.example.AppListener"
            // gives "AppListener". With no dot, or a dot as the last character, the whole class
            // string is kept. Two listener classes with the same last part get the same key, and
            // the later one replaces the earlier.
            int i = listenerClass.lastIndexOf(".");
            if ((i >= 0) && (i < (listenerClass.length() - 1)))
            {
                listenerName = listenerClass.substring(i + 1);
            }

            inListenerClass = false;
        }
    }

    /**
     * Receives notification of character data inside an element.
     *
     * @param    buf             The characters.
     *
     * @param    offset          The start position in the character array.
     *
     * @param    len             The number of characters to use from the character array.
     *
     * @exception SAXException If a SAX parse error occurs.
     */
    public void characters(char[] buf, int offset, int len)
        throws SAXException
    {
        // SAX may deliver one text run in several calls, and each piece is trimmed before it is
        // appended, so whitespace at a split point is lost: "my app" delivered as "my " and "app"
        // is stored as "myapp". Whitespace inside a single piece is kept.
        String s = (new String(buf, offset, len)).trim(); // strip white space
        if (s.length() > 0)
        {
            // append character data to current tag value
            tagValue = tagValue + s;
 
        }
    }

    /**
     * Receives notification of a processing instruction.
     *
     * @param target            The processing instruction target.
     *
     * @param    data            The processing instruction data, or null if none was supplied.
     *
     * @exception SAXException If a SAX parse error occurs.
     */
    public void processingInstruction(String target, String data)
        throws SAXException
    {
    }

    /**
     * Called when there is a parse error.
     *
     * @param    e               The error information encapsulated in a SAX parse exception.
     *
     * @exception SAXParseException The client may throw an exception during processing.
     */
    public void error(SAXParseException e)
        throws SAXParseException
    {
        // Every parser error, and even a warning, is rethrown, so any validation problem stops the
        // parse.
        throw e;
    }

    /**
     * Called when there is a warning.
     *
     * @param    e               The warning information encapsulated in a SAX parse exception.
     *
     * @exception SAXParseException The client may throw an exception during processing.
     */
    public void warning(SAXParseException e)
        throws SAXParseException
    {
        throw e;
    }

    /**
     * Resolves entity references.
     *
     * @param publicId          Public ID of the entity being resolved.
     *
     * @param system_id         System ID of the entity being resolved.
     *
     * @return                  An InputSource object describing the new input source.
     *
     * @exception SAXException The client may throw an exception during processing.
     */
    public InputSource resolveEntity(String publicId, String system_id)
        throws SAXException
    {
        InputSource insrc = null;

        // Only system IDs ending in ".dtd" are handled here; for anything else this returns null
        // and the parser resolves the entity itself.
        if ((system_id != null) && (system_id.endsWith(WEB_APP_DTD_SUFFIX) == true))
        {
            String temp = system_id;
            int i = system_id.lastIndexOf("/");
            if (i >= 0)
            {
                temp = temp.substring(i + 1);
            }

            if (temp.startsWith(WEB_APP_DTD_PREFIX) == true)
            {
                // Among DTDs named "web-app_...", only web-app_2_3.dtd (compared
                // case-insensitively) is served locally. Any other one aborts the parse with a
                // SAXException.
                if (temp.equalsIgnoreCase("web-app_2_3.dtd"))
                {
                    String url;

                    // Resolve path to local web.xml DTD file

                    if ((dtdpath.startsWith("/")) ||
                        (dtdpath.startsWith(":", 1) == false))
                    {
                        url = "File://" + dtdpath;
                    }
                    else
                    {
                        url = "File:///" + dtdpath;
                    }

                    insrc = new InputSource(url);
                }
                else
                {
                    throw new SAXException("DOCTYPE DTD system ID is invalid: " + system_id);
                }
            }
        }

        return(insrc);
    }

    /**
     * Adds a parsed tag object to the parsed tag object table.
     */
    private void addTag(WebXmlParsedTag tag)
    {
        // The key is type + "." + name, so a second tag with the same type and name replaces the
        // first.
        String key = tag.getType() + "." + tag.getName();

        synchronized(tagmap)
        {
            tagmap.put(key, tag);
        }
    }

    /**
     * Gets a parsed tag object for a specified element type and key value.
     */
    private WebXmlParsedTag getTag(String type, String name)
    {
        WebXmlParsedTag tag = null;

        String key = type + "." + name;

        synchronized(tagmap)
        {
            tag = (WebXmlParsedTag)tagmap.get(key);
        }

        return(tag);
    }

    /**
     * Gets an array of parsed tag objects for a specified element type.
     */
    private ArrayList getTags(String type)
    {
        ArrayList list = new ArrayList();

        String key, typedot;
        synchronized(tagmap)
        {
            Set keys = tagmap.keySet();
            if (keys.isEmpty())
            {
                return(list);
            }

            typedot = type + ".";

            Iterator it = keys.iterator();
            while (it.hasNext())
            {
                key = (String)it.next();

                // The prefix "type." selects a single type. The list follows HashMap iteration
                // order, not document order; document position is in each tag's order field.
                if (key.startsWith(typedot))
                {
                        WebXmlParsedTag tag = (WebXmlParsedTag)tagmap.get(key);
                        list.add(tag);
                }
            }
        }

        return(list);
    }

    /**
     * Escapes reserved XML characters for specified string.
     */
    private String fixStringValue (String val)
    {
        // Escapes all five XML special characters, so a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
        // Already-escaped input is escaped again: "&lt;" becomes "&amp;lt;".
        StringBuffer sb = new StringBuffer(val.length());

        for (int i = 0; i < val.length(); i++)
        {
            char c = val.charAt(i);

            if (c == '<')
            {
                sb.append("&lt;");
            }
            else if (c == '>')
            {
                sb.append("&gt;");
            }
            else if (c == '&')
            {
                sb.append("&amp;");
            }
            else if (c == '"')
            {
                sb.append("&quot;");
            }
            else if (c == '\'')
            {
                sb.append("&apos;");
            }
            else
            {
                sb.append(c);
            }
        }

        return(sb.toString());
    }

    /**
     * Converts a string containing dotted decimal version numbers to a single
     * integer value. Assumes the first decimal value is the major product
     * version and the second decimal value is the minor product version.
     * Converts the two into a single integer value which can be used for
     * relative version ordering.
     */
    private int getVersionNumber(String version)
    {
        int vers = 0;

        try
        {
            // make sure initial characters are float version chars

            String vReg = "[^0123456789.]";
            String[] sl = version.trim().split(vReg);
            // Text from the first character that is not a digit or dot onward is dropped, and "0"
            // is prefixed so an empty remainder still parses. Examples: "2.3.1" becomes "02.3.1"
            // and gives 203; ".5" gives 5; "v2" becomes "0" and gives 0.
            version = "0" + sl[0];

            // Minor values of 100 or more overlap the next major, so "1.100" and "2.0" both give
            // 200.
            int major = 0;
            int minor = 0;
            StringTokenizer tk = new StringTokenizer(version, ".");
            int count = tk.countTokens();
            if (count > 0)
            {
                String temp = tk.nextToken();
                major = (new Integer(temp)).intValue();
            }

            if (count > 1)
            {
                String temp = tk.nextToken();
                minor = (new Integer(temp)).intValue();
            }

            // normalize to a single numeric value
            vers = (major * 100) + minor;
        }
        catch (Exception rx)
        {
            // Null input, or a number too large for int, also ends here with 0, the same as an
            // unparseable version.
            vers = 0;
        }

        return(vers);
    }

    /**
     * Matches an attribute name with an item in the attribute list. Returns the
     * index if the attribute is present, else returns -1
     */
    private int checkAttrName (Attributes attrs, String name)
    {
        int j = -1;

        if (attrs != null)
        {
            // Matches the local name, or the qualified name when the local name is empty. The
            // comparison is case-sensitive, unlike element names, and the first match wins. Null
            // attrs gives -1.
            for (int i = 0; i < attrs.getLength(); i++)
            {
                String aName = attrs.getLocalName(i);
                if ("".equals(aName))
                {
                    aName = attrs.getQName(i);
                }

                if (aName.equals(name))
                {
                    j = i;
                    break;
                }
            }
        }

        return j;
    }

    /**
     * Prints data in all parsed tag objects for debugging.
     */
    private void dumpTags()
    {
        Set keyset = tagmap.keySet();
        if (keyset.isEmpty())
        {
            System.out.println("Parser handler: no parsed tag objects");
        }
        else
        {
            Iterator it = keyset.iterator();
            while (it.hasNext())
            {
                String key = (String)it.next();
                WebXmlParsedTag tag = (WebXmlParsedTag)tagmap.get(key);
                    if (tag != null)
                    {
                        System.out.println("    " + tag.toString());
                    }
            }
        }
    }
}
