package com.sun.web.ui.taglib.version;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.sun.web.ui.common.CCAppDescriptor;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCHelpDescriptor;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCMastheadDescriptor;
import com.sun.web.ui.common.CCServerInterface;
import com.sun.web.ui.common.CCSystem;
import com.sun.web.ui.taglib.common.CCTagBase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * The Version Window tag renders a link to a popup window
 * displaying product version information.
 * The name of the link will display the text "Version" and
 * when clicked it will display a browser window containing
 * standardized version information.  The <CODE>productName</CODE>,
 * <CODE>versionNumber</CODE> and <CODE>versionFile</CODE> attributes
 * can be used to control and customize the content of the window.
 * The version file should be an HTML file located in the application's
 * <CODE>html</CODE> directory.
 *
 * <p>
 * HTML markup and JavaScript will be output to display version
 * information. In order to complete the JavaScript code on the client
 * browser, an external JavaScript file must be included in the current
 * JSP page on the client browser. See the Common tag documentation for
 * more information.
 *
 *
 * <p>
 * Example:
 * <pre>
 * {@code
 * <cc:versionWindow
 *   productName="Sun&trade; Cluster Console"
 *       productNameSrc="/cluster/images/cluster-console-176-32.gif"
 * productNameHeight="32"
 * productNameWidth="176"
 * versionNumber="1.0"
 * versionFile="version.html"
 * includeQuickNavigation="false"
 * />
 * }
 * </pre>
 *
 *
 * <p>
 * Tag Name: versionWindow
 *
 */
public class CCVersionWindowTag extends com.sun.web.ui.taglib.common.CCTagBase {
    /* Attribute constants */
    protected static final String ATTRIB_HEIGHT     = "height";
    protected static final String ATTRIB_PATHPREFIX = "pathPrefix";
    protected static final String ATTRIB_APPNAME    = "appName";
    protected static final String ATTRIB_VERSIONFILE   = "versionFile";
    protected static final String ATTRIB_VERSIONNUMBER = "versionNumber";
    protected static final String ATTRIB_WIDTH         = "width";
    protected static final String ATTRIB_WINDOWTITLE   = "windowTitle";
    protected static final String ATTRIB_PRODUCTNAME   = "productName";
    protected static final String ATTRIB_PRODUCTSRC    = "productNameSrc";
    protected static final String ATTRIB_PRODUCTHEIGHT = "productNameHeight";
    protected static final String ATTRIB_PRODUCTWIDTH  = "productNameWidth";
    protected static final String ATTRIB_ONCLICK       = "onClick";

    /* Defaults values for attributes */
    private static final String DEFAULT_HEIGHT  = "500";  // default winHeight
    private static final String DEFAULT_WIDTH   = "650";  // default winWidth
    private static final String DEFAULT_HELPDIR = "html"; // default help dir
    private static final String DEFAULT_TARGET  = "versionWindow";
    private static final String DISPLAY_URL     = "/ccversion/Version";

    /**
     * Process the end tag
     *
     * @return int Evaluation of remaining body
     *
     * @exception JspException If a JSP exception has occurred
     */
    public int doEndTag()
    throws JspException {
        try {
            // Both display events must agree: if the begin event declines, nothing is written but
            // the rest of the page still renders.
            if (fireBeginDisplayEvent()) {
                writeOutput(fireEndDisplayEvent(getHTMLString(getParent(),
                        pageContext, null)));
            }

            // Evaluate the remainder of the page
            return EVAL_PAGE;
        } catch (CompleteRequestException exception) {
            // A completed request is stored on the request so the view bean can tell that display
            // was ended early; the rest of the page is skipped.
            getRequestContext().getRequest().setAttribute(
                ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                exception);
        }

        // Skip the remainder of the page
        return SKIP_PAGE;
    }

    /**
     * Reinitialize the state of this tag for reuse.
     */
    public void reset() {
        // Allow the superclass to reset it's state
        super.reset();
    }

    /**
     * Get the HTML output's child
     *
     * @param parent The parent tag
     * @param pageContext The page context of the parent tag
     * @param view The child view.
     *
     * @return the HTML String
     *
     * @exception JspException If a JSP exception has occurred
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext,
        View view)
        throws JspException {

        // Check the parameters
        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }

        if (pageContext == null) {
            throw new IllegalArgumentException("pageContext cannot be null");
        }

        // Have the superclass do any work it needs to do
        super.getHTMLStringInternal(parent, pageContext, view);

        // Save the parent and page context
        setParent(parent);
        // The parent and page context are saved before setAttributes, which reads the request from
        // them.
        setPageContext(pageContext);

        // Sets the jato view attributes
        setAttributes();

        // Create a buffer to contain the generated HTML markup
        NonSyncStringBuffer buffer = 
            new NonSyncStringBuffer(8192);

        // Now write the content to the buffer
        try {
            appendOpeningTag(buffer);
        } catch (UnsupportedEncodingException ignored) {
            // If the encoding is not supported, the opening tag may be only partly written, yet
            // the label and closing anchor are still appended.
            CCDebug.trace3(encoding + " encoding is not supported.");
        }

        // The link text and the closing anchor come after the opening tag, so the result is always
        // one complete anchor element.
        buffer.append(getTagMessage("masthead.versionLabel"));
        buffer.append("</a>");

        return buffer.toString();
    }

    /**
     * Append the opening tag of the HTML representation to the specified
     * buffer.
     *
     * @param buffer The buffer to which content should be appended
     *
     * @exception JspException if any errors are encountered.
     */
    private void appendOpeningTag(NonSyncStringBuffer buffer)
        throws JspException, UnsupportedEncodingException {
        HttpServletRequest request =
            getRequestContext().getRequest();

        String appcontext = request.getContextPath();

        // Append the <a tag
        buffer.append("<a href=\"")
              .append(appcontext + DISPLAY_URL)
              .append("?");

        // The parameters follow a bare "?", so the first one starts with "&amp;"; the ampersands
        // are escaped because the URL sits inside an HTML attribute.
        CCDebug.trace3("VERSIONFILE: " + getVersionFile());

        /*
         * If the versionFile has been specified, the
         * value may need to made into a localized filename
         */

        String file = getLocalizedTextFile(getVersionFile());

        CCDebug.trace3("LOCALIZEDFILE: " + file);

        if (file != null) {
            // Only the version file and the window title are URL encoded; the other values are
            // appended as given and must already be safe inside a query string.
            buffer.append("&amp;versionFile=")
                  .append(URLEncoder.encode(file, encoding));
        }

        // Append version number attr value
        if (getVersionNumber() != null) {
            buffer.append("&amp;versionNumber=")
                  .append(getVersionNumber());
        }

        // Append product name src attr value
        if (getProductNameSrc() != null) {
            buffer.append("&amp;productNameSrc=")
                  .append(getProductNameSrc());
        }

        // Append product name height attr value
        if (getProductNameHeight() != null) {
            buffer.append("&amp;productNameHeight=")
                  .append(getProductNameHeight());
        }

        // Append product name width attr value
        if (getProductNameWidth() != null) {
            buffer.append("&amp;productNameWidth=")
                  .append(getProductNameWidth());
        }

        // Append window title
        String windowTitle = getTagMessage("masthead.versionWindowTitle");

        if (getProductName() != null) {
            // The product name is used as a message key; the localized text is added straight
            // after the title prefix.
            windowTitle = windowTitle +
                getTagMessage(getProductName());
        }

        buffer.append("&amp;windowTitle=")
              .append(URLEncoder.encode(windowTitle, encoding));

        // Close the href attribute
        buffer.append("\"");

        // Append the specified style class (if any)
        String styleClass = getStyleClass();

        // An empty style class counts as none and falls back to the masthead link class.
        if (styleClass != null && !styleClass.equals("")) {
            appendAttribute(buffer, "class", styleClass);
        } else {
            appendAttribute(buffer, "class", "MstLnk");
        }

        // Append target
        String defaultTarget = null;
        // Inside the console one shared window name is used, so every application reuses one
        // popup; standalone, the application name keeps each popup apart.
        if (CCSystem.isAppInConsole()) {
            defaultTarget = DEFAULT_TARGET;
        } else {
            defaultTarget = DEFAULT_TARGET + "_" + getAppName();
        }

        appendAttribute(buffer, "target", defaultTarget);

        // Set title attribute
        appendAttribute(buffer, "title",
                        getTagMessage("masthead.versionTooltip"));

        // Get proper text to be displayed in the browser status line
        NonSyncStringBuffer tmpBuffer = new NonSyncStringBuffer();

        // The status text is quote escaped because it is placed inside a single-quoted JavaScript
        // string.
        tmpBuffer.append("javascript:")
                 .append("window.status='")
                 .append(escapeJsQuotes(getTagMessage(
                             "masthead.versionStatus")) + "'; return true");
        // Set onMouseOver attribute
        appendAttribute(buffer, "onmouseover", tmpBuffer.toString());

        // Set onFocus attribute
        appendAttribute(buffer, "onfocus", tmpBuffer.toString());

        // Set OnMouseOut attribute
        tmpBuffer = new NonSyncStringBuffer("javascript: window.status=''; return true");
        appendAttribute(buffer, "onmouseout", tmpBuffer.toString());

        // Set onBlur attribute
        appendAttribute(buffer, "onblur", tmpBuffer.toString());

        // Set onClick attribute
        tmpBuffer = new NonSyncStringBuffer();

        // Add the contents of the onClick attribute first
        if (getOnClick() != null) {
            // Any user onClick code comes before the popup code, so it runs before the window
            // opens.
            tmpBuffer.append(getOnClick());
        }

        // Add popup window JavaScript
        tmpBuffer.append(getOpenWindowJavascript("", defaultTarget,
                                                 Integer.parseInt(
                                                     (getHeight() != null ?
                                                      getHeight() :
                                                      DEFAULT_HEIGHT)),
                                                 Integer.parseInt(
                                                     (getWidth() != null ?
                                                      getWidth() :
                                                      DEFAULT_WIDTH)),
                                                 "scrollbars,resizable"));

        appendAttribute(buffer, "onclick", tmpBuffer.toString());

        // Append tabindex if necessary
        if (getTabIndex() != null) {
            appendAttribute(buffer, "tabindex", getTabIndex());
        }
        // Finish up the link tag
        buffer.append(">");
    }
    
    /**
     * Gets the localized filename 
     * @param file base filename.
     * @return String localized file name 
     */
    private String getLocalizedTextFile(String file) {
        if (file == null) {
            return null;
        }

        NonSyncStringBuffer buffer =
            new NonSyncStringBuffer(256);

        NonSyncStringBuffer localeBuffer =
            new NonSyncStringBuffer(256);

        String localizedFile = null;
        String temp = getPathPrefix();
        if (temp != null && temp.length() > 0) {
            // A prefix given without a leading slash still gets one, so "myapp/html" and
            // "/myapp/html" build the same path.
            if (!temp.startsWith("/")) {
                buffer.append("/");
            }
            buffer.append(temp);
        } else {
            buffer.append("/").append(getAppName()).append("/").append(DEFAULT_HELPDIR);
        }

        CCDebug.trace3("PathPrefix: " + buffer.toString());

        HttpServletRequest request = getRequestContext().getRequest();
        String localAppName = request.getContextPath();
        String prefixedPath = buffer.toString();
        String urlStart = request.getScheme() + "://" +
                          request.getServerName() +":" +
                          request.getServerPort();

        ArrayList locales = new ArrayList();

        locales.add(CCI18N.getTagsLocale(pageContext.getRequest()));
        locales.add(Locale.ENGLISH);

        /*
         * If the versionFile lives in the application, then it
         * needs to be found within the servletContext
         */
        if ((prefixedPath + "/").startsWith(localAppName + "/")) {
            CCDebug.trace3("version file in same app");

            // need to remove the appname from the path
            prefixedPath = prefixedPath.substring(localAppName.length());

            ServletContext appContext =
                getRequestContext().getServletContext();
            /*
             * Step through the locales and try to find a localized version of
             * the file
             */
            for (int i = 0; i < locales.size(); i++) {
                // The lookup path is prefix, locale, file, for example "/html/en/version.html".
                String urlPath = prefixedPath + "/" + ((Locale)
                    locales.get(i)) + "/" + file;

                CCDebug.trace3("URLPATH 1 : " + urlPath);

                try {
                    if (appContext.getResource(urlPath) != null) {
                        // The returned URL is absolute, built from the scheme, host and port of
                        // the current request, so the popup loads it through the same server as
                        // the page.
                        localizedFile = urlStart + localAppName + urlPath;
                        CCDebug.trace3(
                            "LOCALIZED VERSION FILE: " + localizedFile);
                        return localizedFile;
                    }
                } catch (java.net.MalformedURLException muex) {
                    CCDebug.trace2(
                        "getResource failed for " + urlPath);
                }
            }
        }
        /*
         * If the file lives outside the app, get the protocol, host, and port
         * from the unsecure values on the server
         */
        else {

            // A file in another web application cannot be seen through this servlet context, so
            // its existence is checked over HTTP on the server's unsecure host and port.
            String host = CCSystem.getUnsecureServerName();
            String port = CCSystem.getUnsecurePort();

            /*
             * if the unsecure port and host were not available, we will try to
             * use the host name and the port number from the current http server
             */
            if ((port == null || host == null || host.length() == 0)
                && request.getScheme().equalsIgnoreCase("http")) {
                host = request.getServerName();
                port = Integer.toString(request.getServerPort());
            }

            if (host == null || port == null) {
                CCDebug.trace3("Unable to form http URL to find version file");
                return null;
            }

            // The check always uses plain http, even when the returned URL keeps the request's
            // scheme.
            String urlHdr = "http://" + host + ":" + port;
            String urlTemp = prefixedPath + "/";

            /*
             * Step through the locales and try to find a localized version of
             * the file
             */
            for (int i = 0; i < locales.size(); i++) {

                String urlPath = urlTemp + ((Locale)locales.get(i)) +
                    "/" + file;

                CCDebug.trace3("URLPATH 2 : " + urlPath);

                /*
                 * Make a URL object and try to open it. If the file is not
                 * found, try the next locale
                 */
                try {
                    URL url = new URL(urlHdr + urlPath);

                    // Opening the stream only proves the file exists; it is closed at once and
                    // nothing is read from it.
                    InputStream is = url.openStream();
                    is.close();
                    // The URL handed back uses the current request's scheme, host and port, not
                    // the unsecure host used for the check.
                    localizedFile = urlStart + urlPath;
                    return localizedFile;
                } catch (FileNotFoundException fnfex) {
                } catch (MalformedURLException muex) {
                    CCDebug.trace1(
                        "MalformedURLException", muex);
                } catch (IOException ioex) {
                    CCDebug.trace1("IOE", ioex);
                }
            }
        }
        // This is null when no locale directory holds the file, and then no versionFile parameter
        // is written into the link.
        return localizedFile;
    }

    /**
     * Sets the Jato view attributes.
     *
     */
    protected void setAttributes() {
        HttpServletRequest request =
            getRequestContext().getRequest();

        String appName = getAppName();

        String pluginName = null;

        // appName is dereferenced here before the null check below, so a null name fails at this
        // point.
        if (appName.startsWith("/")) {
            pluginName = appName.substring(1).trim();
        }

        String appDir = null;
        CCHelpDescriptor help = null;
        CCMastheadDescriptor masthead = null;
        try {

            CCServerInterface server =
                CCSystem.getServerInterface();
            if (server == null) {
                CCDebug.trace3("SERVER IS NULL...");
            }

            // Any failure while reading the descriptors is only traced and leaves help and
            // masthead null, so no defaults are applied.
            if (appName != null) {
                /*
                 * FIXME - appName may not be the appName of the tag in cases
                 * of multiple masthead/help pages in a single web.xml ?
                 */

                CCAppDescriptor app = server.getCCAppDescriptor(
                    getRequestContext().getRequest());

                CCI18N i18n = new CCI18N(pageContext.getRequest(),
                    pageContext.getResponse(), app.getBundle(), null, null);
                String key = app.getNameContent();
                String appDisplayName = app.isNameLocalizable() ?
                    i18n.getMessage(key) : key;

                // An explicit productName attribute takes precedence over the application's
                // display name.
                if (getProductName() == null) {
                    setProductName(appDisplayName);
                }

                masthead = server.getCCMastheadDescriptor(request);
                help = server.getCCHelpDescriptor(appName);
            }

        } catch (Exception exp) {
            CCDebug.trace3("Version related info not found " );
        }

        // Defaults are filled in only when both descriptors were found; explicit tag attributes
        // are never overwritten.
        if (help != null && masthead != null) {
            /*
             * Set any unspecified attributes to their default or parsed values
             */
            if (getBundleID() == null) {
                setBundleID(pluginName);
            }

            if (getPathPrefix() == null) {
                setPathPrefix(help.getPathPrefix());
            }

            if (getVersionFile() == null) {
                setVersionFile(help.getVersionFileName());
            }

            if (getWidth() == null) {
                setWidth(help.getWidth());
            }

            if (getVersionFile() == null) {
                setVersionFile(help.getVersionFileName());
            }

            if (getProductNameSrc() == null) {
                // The version logo and its size are preferred; the plain masthead logo values are
                // used only when the version ones resolve to null.
                String logo = getMessage(masthead.getVersionLogo());

                if (logo == null) {
                    setProductNameSrc(getMessage(masthead.getLogo()));
                } else {
                    setProductNameSrc(logo);
                }
            }

            if (getProductNameHeight() == null) {
                String height = getMessage(masthead.getVersionLogoHeight());

                if (height == null) {
                    setProductNameHeight(getMessage(
                            masthead.getLogoHeight()));
                } else {
                    setProductNameHeight(height);
                }
            }

            if (getProductNameWidth() == null) {
                String width = getMessage(masthead.getVersionLogoWidth());

                if (width == null) {
                    setProductNameWidth(masthead.getLogoWidth());
                } else {
                    setProductNameWidth(width);
                }
            }
        } else {
            CCDebug.trace1("Unable to obtain version information");
        }
    }

    /**
     * Returns the application name.
     *
     * @return Application name
     */
    public String getAppName() {
        // With no appName attribute, the context path without its leading slash is used; for
        // "/app" that gives "app".
        String appName = (String) getValue(ATTRIB_APPNAME);

        if (appName == null) {
            appName = getRequestContext().getRequest().getContextPath();

            if (appName.startsWith("/")) {
                appName = appName.substring(1).trim();
            }

            if (appName == null) {
                CCDebug.trace1("Unable to obtain app name from Request URI.");
            }
        }

        return appName;
    }

    /**
     * Sets the application name. The application name is
     * used to attempt to find the path for the version file
     * when none is specified.
     *
     * @param value Application name
     */
    public void setAppName(String value) {
        setValue(ATTRIB_APPNAME, value);
    }

    /**
     * Returns the height of the version window.
     *
     * @return Height of version window
     */
    public String getHeight() {
        return (String) getValue(ATTRIB_HEIGHT);
    }

    /**
     * Sets the height of the version window.
     *
     * @param value Height of version window
     */
    public void setHeight(String value) {
        setValue(ATTRIB_HEIGHT, value);
    }

    /**
     * Returns the path prefix.
     *
     * @return path prefix
     */
    public String getPathPrefix() {
        return (String) getValue(ATTRIB_PATHPREFIX);
    }

    /**
     * Sets the path prefix. The path prefix value is
     * prepended to the version file path.
     *
     * @param value path prefix
     */
    public void setPathPrefix(String value) {
        setValue(ATTRIB_PATHPREFIX, value);
    }

    /**
     * Returns the product version number.
     *
     * @return Product version number
     */
    public String getVersionNumber() {
        return (String) getValue(ATTRIB_VERSIONNUMBER);
    }

    /**
     * Sets the product version number.
     *
     * @param value Product version number
     */
    public void setVersionNumber(String value) {
        setValue(ATTRIB_VERSIONNUMBER, value);
    }

    /**
     * Returns the product version file path.
     *
     * @return Product version file path
     */
    public String getVersionFile() {
        return (String) getValue(ATTRIB_VERSIONFILE);
    }

    /**
     * Sets the product version file path. The version file is looked up
     * in a locale directory under the path prefix, or under the
     * application's html directory when no path prefix is set.
     *
     * @param value Product version file path
     */
    public void setVersionFile(String value) {
        setValue(ATTRIB_VERSIONFILE, value);
    }

    /**
     * Returns the width of the version window.
     *
     * @return Width of version window
     */
    public String getWidth() {
        return (String) getValue(ATTRIB_WIDTH);
    }

    /**
     * Sets the width of the version window.
     *
     * @param value Width of version window
     */
    public void setWidth(String value) {
        setValue(ATTRIB_WIDTH, value);
    }

    /**
     * Returns the product name.
     *
     * @return Product name
     */
    public String getProductName() {
        return (String) getValue(ATTRIB_PRODUCTNAME);
    }

    /**
     * Sets the product name. This value appears in the version window title.
     *
     * @param value Product name
     */
    public void setProductName(String value) {
        setValue(ATTRIB_PRODUCTNAME, value);
    }

    /**
     * Returns the product name source.
     *
     * @return Product name source
     */
    public String getProductNameSrc() {
        return (String) getValue(ATTRIB_PRODUCTSRC);
    }

    /**
     * Sets the product name source.
     *
     * @param value Product name source
     */
    public void setProductNameSrc(String value) {
        setValue(ATTRIB_PRODUCTSRC, value);
    }

    /**
     * Returns the product name height.
     *
     * @return Product name height
     */
    public String getProductNameHeight() {
        return (String) getValue(ATTRIB_PRODUCTHEIGHT);
    }

    /**
     * Sets the product name height.
     *
     * @param value Product name height
     */
    public void setProductNameHeight(String value) {
        setValue(ATTRIB_PRODUCTHEIGHT, value);
    }

    /**
     * Returns the product name width.
     *
     * @return Product name width
     */
    public String getProductNameWidth() {
        return (String) getValue(ATTRIB_PRODUCTWIDTH);
    }

    /**
     * Set the product name width.
     *
     * @param value Product name width
     */
    public void setProductNameWidth(String value) {
        setValue(ATTRIB_PRODUCTWIDTH, value);
    }

    /**
     * Returns the JavaScript when the link is clicked.
     *
     * @return JavaScript code to be executed
     */
    public String getOnClick() {
        return (String) getValue(ATTRIB_ONCLICK);
    }

    /**
     * Sets the JavaScript to be executed when the link is clicked.
     * This JavaScript code will be executed before the JavaScript
     * code to open the new window.
     * 
     *
     * @param value JavaScript code to be executed
     */
    public void setOnClick(String value) {
        setValue(ATTRIB_ONCLICK, value);
    }

}
