/*
 * Renders an HTML anchor that opens a version-information window served at the request's context
 * path plus "/ccversion/Version". doEndTag drives rendering through the base class display events.
 * getHTMLStringInternal first fills unset attributes from the application, help and masthead
 * descriptors in setAttributes, then builds the opening tag, whose query string carries the
 * located version file URL, product logo data and window title. getLocalizedTextFile finds the
 * version file for each candidate locale, either through the servlet context when the path prefix
 * lies under this application's context path, or by opening an HTTP stream to another application.
 * Attribute values live in the base class store under the ATTRIB_ keys, so defaults written by
 * setAttributes are what later getter calls return.
 */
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
 * The CCVersionWindowTag renders a link that opens the version window.
 */
public class CCVersionWindowTag 
extends CCTagBase {
    /**
     * Attributes public constants
     */
    protected static final String ATTRIB_HEIGHT    = "height";
    /**
     * Each key names one tag attribute in the getValue/setValue store; explicit tag attributes and
     * defaults from setAttributes share these keys.
     */
    protected static final String ATTRIB_PATHPREFIX    = "pathPrefix";
    protected static final String ATTRIB_APPNAME    = "appName";
    protected static final String ATTRIB_VERSIONFILE    = "versionFile";
    protected static final String ATTRIB_WIDTH    = "width";
    protected static final String ATTRIB_WINDOWTITLE = "windowTitle";    
    protected static final String ATTRIB_PRODUCTNAME = "productName";
    protected static final String ATTRIB_PRODUCTSRC  = "productNameSrc";
    protected static final String ATTRIB_PRODUCTHEIGHT  = "productNameHeight";
    protected static final String ATTRIB_PRODUCTWIDTH  = "productNameWidth";
    protected static final String ATTRIB_ONCLICK  = "onClick";
    
    /**
     * Used when height or width is unset; appendOpeningTag passes the chosen value to
     * Integer.parseInt, so a non-numeric height or width attribute raises NumberFormatException
     * there.
     */
    private static final String DEFAULT_HEIGHT  = "500";
    private static final String DEFAULT_WIDTH  = "650";
    
    /**
     * Used when no path prefix is set: for app name "foo" the prefix becomes "/foo/html".
     */
    private static final String DEFAULT_HELPDIR = "html";	
    /**
     * Base window name; outside the console the app name is appended, e.g. "versionWindow_foo".
     */
    private static final String DEFAULT_TARGET = "versionWindow";
    
    /**
     * Appended to the request context path to form the href, e.g. context "/foo" gives
     * "/foo/ccversion/Version".
     */
    private static final String DISPLAY_URL = "/ccversion/Version";
    
    /**
     * Constructor
     */
    public CCVersionWindowTag() {
        super();
    }
    
    /**
     * Callback method called at the end of the tag. This method
     * will fire display event.
     */
    public int doEndTag() 
    throws JspException
    {
        try {
            // Output is written only when fireBeginDisplayEvent returns true; the end event
            // receives the rendered HTML, and its return value is what gets written. EVAL_PAGE is
            // returned either way.
            if (fireBeginDisplayEvent()) {
                writeOutput(fireEndDisplayEvent(getHTMLString(getParent(),
                pageContext, null)));
            }
            
            return EVAL_PAGE;
        } catch(CompleteRequestException crex) {
            // Set attribute to indicate that the processing of
            // the request is complete.
            getRequestContext().getRequest().setAttribute(
            ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
            crex);
            // Reached after the CompleteRequestException is stored as a request attribute;
            // SKIP_PAGE stops evaluation of the rest of the JSP.
            return SKIP_PAGE;
        }
        
    }
    
    /**
     * Only delegates; this tag keeps no fields of its own, since every attribute lives in the base
     * class value store.
     */
    public void reset() {
        super.reset();
    }
    
    /**
     * getHTMLStringInternal
     */
    protected String getHTMLStringInternal(Tag parent, PageContext pageContext, View currentView)
    throws JspException
    {
        // Both arguments are checked before any state is touched.
        if (parent == null)
            throw new IllegalArgumentException("parent cannot be null");
        if (pageContext == null)
            throw new IllegalArgumentException("pageContext cannot be null");
        
        // The base class result is not used here.
        super.getHTMLStringInternal(parent,pageContext, currentView);        
        
        // Stored on the tag because setAttributes and getLocalizedTextFile read pageContext, and
        // the request helpers below run after this point.
        setParent(parent);
        setPageContext(pageContext);
        
        // attributes have to be set first because they are used by instance 
        // resources
        setAttributes();
        
        NonSyncStringBuffer htmlStr = new NonSyncStringBuffer(8192);
        
        // Opening tag
        try {
            // If URLEncoder.encode rejects the encoding, the exception is only traced and
            // rendering goes on, so the buffer keeps whatever part of the opening tag was appended
            // before the failure, followed by the label and "</a>".
            appendOpeningTag(htmlStr);
        } catch (UnsupportedEncodingException usex) {
            CCDebug.trace3(encoding + " encoding is not supported.");
        }
        
        // Write out link contents.  
        htmlStr.append(getTagMessage("masthead.versionLabel"));
        
        // End tag.
        htmlStr.append("</a>");
        
        // Result shape: <a href="/ctx/ccversion/Version?&amp;versionFile=...&amp;windowTitle=..."
        // class=... target=... title=... handlers...>label</a>.
        return htmlStr.toString();
    } // end, getHTMLStringInternal
 
    // appendOpeningTag(NonSyncStringBuffer)
    private void appendOpeningTag(NonSyncStringBuffer htmlStr)
    throws JspException, UnsupportedEncodingException
    {
        String target = null;
        String windowTitle = null;
        
        // getContextPath is "/foo" for an app under /foo and the empty string for the root
        // context.
        HttpServletRequest request = (HttpServletRequest)
	getRequestContext().getRequest();
        
        String requestUrl = request.getContextPath();
       
        // Add link content: URI, path prefix, appl name, help root dir,
        // version file name.
        htmlStr.append("<a href=\"")
        .append(requestUrl + DISPLAY_URL).append("?");
        
        // Set DirectoryStructure relative path.        
        CCDebug.trace3("VERSIONFILE: " + getVersionFile());
        // Null when no version file is configured or no locale copy was found; the versionFile
        // parameter is then left out of the query.
        String localizedVersionFile = getLocalizedTextFile(getVersionFile());
        CCDebug.trace3("LOCALIZEDFILE: " + localizedVersionFile);
        // Every parameter, including the first, starts with "&amp;", the escaped ampersand an HTML
        // attribute value needs. The query therefore begins "?&amp;".
        if (localizedVersionFile != null) {
            // only write versionFile if we have one, otherwise get the default
            htmlStr.append("&amp;versionFile=")
            .append(URLEncoder.encode(localizedVersionFile,encoding));
        }
            
        // Unlike versionFile and windowTitle, the three product values are appended without URL
        // encoding.
        if (getProductNameSrc() != null) { 
            htmlStr.append("&amp;productNameSrc=")
            .append(getProductNameSrc());
        }
        
        if (getProductNameHeight() != null) { 
            htmlStr.append("&amp;productNameHeight=")
            .append(getProductNameHeight());
        }
        
        if (getProductNameWidth() != null) { 
            htmlStr.append("&amp;productNameWidth=")
            .append(getProductNameWidth());
        }

        // The title is the localized base title followed directly by the message for the product
        // name, with no separator; the product name is used as a message key.
        windowTitle = getTagMessage("masthead.versionWindowTitle");
        
        if (getProductName() != null) {
            windowTitle += getTagMessage(getProductName());
        }
        htmlStr.append("&amp;windowTitle=")
        .append(URLEncoder.encode(windowTitle,encoding));
        
        htmlStr.append("\"");
            
        // class
        String classStr = getStyleClass();
        // An empty style class counts as unset, so "MstLnk" is used.
        if ((classStr != null) && !classStr.equals("")){
            appendAttribute(htmlStr, "class", classStr);
        }
        else{
            appendAttribute(htmlStr, "class", "MstLnk");
        }
        
        // Name of the window that will contain the version information.
        if (CCSystem.isAppInConsole()){
             target = DEFAULT_TARGET;
        }
        else{
             target = DEFAULT_TARGET +"_"+ getAppName();
        }    
        appendAttribute(htmlStr, "target", target);
        
        // title        
        String title = getTagMessage("masthead.versionTooltip");
        appendAttribute(htmlStr, "title", title);
       
        // javascript event handlers
        NonSyncStringBuffer javascriptEventHandler = new NonSyncStringBuffer();
        String statusMessage = getTagMessage("masthead.versionStatus");
        
        // The same script is used for mouseover and focus, so keyboard navigation shows the status
        // text too; escapeJsQuotes is applied because the message sits inside single quotes in the
        // script.
        javascriptEventHandler.append("javascript:")
        .append("window.status='")
        .append(escapeJsQuotes(statusMessage))
        .append("'; return true");
        appendAttribute(htmlStr,"onmouseover", javascriptEventHandler.toString());
        appendAttribute(htmlStr,"onfocus", javascriptEventHandler.toString());
            
        // Mouseout and blur clear the status bar text set above.
        javascriptEventHandler = new NonSyncStringBuffer("javascript: window.status=''; return true");
        appendAttribute(htmlStr,"onmouseout", javascriptEventHandler.toString());
        appendAttribute(htmlStr,"onblur", javascriptEventHandler.toString());
        
        // A user-supplied onClick script runs first, then the window-opening script is appended to
        // the same attribute. With no height or width set, the window is 500 high by 650 wide.
        javascriptEventHandler = new NonSyncStringBuffer();
        if (getOnClick() != null) {
            javascriptEventHandler.append(getOnClick());
        }     
        javascriptEventHandler.append(getOpenWindowJavascript(
        "", target, 
        Integer.parseInt((getHeight() != null) ? getHeight() : DEFAULT_HEIGHT),
        Integer.parseInt((getWidth() != null) ? getWidth(): DEFAULT_WIDTH),
        "scrollbars,resizable"));
        appendAttribute(htmlStr,"onclick", javascriptEventHandler.toString());
        
        // tab index
        if (getTabIndex() != null) {
            // tabindex is written only when the attribute was given.
            appendAttribute(htmlStr, "tabindex", getTabIndex());
        }
         // end tag
        htmlStr.append(">");                            
    } // end, appendOpeningTag()
    
    // getLocalizedTextFile(String)
    /**
     * Looks for the specified text file under the path prefix, first in the
     * directory of the tags locale and then in the English one, returning a
     * URL string for the version text file.
     * <p>
     * If the file isn't located within that URL path, returns null.
     */
    private String getLocalizedTextFile(String versionFile) {
        
        // A null file name short-circuits every lookup below.
        if (versionFile == null) {
            return null;
        }
        
        NonSyncStringBuffer urlPathPrefix = new NonSyncStringBuffer(256);
        NonSyncStringBuffer urlPath = new NonSyncStringBuffer(256);
        String returnURL = null;
        
        String pathPrefix = getPathPrefix();   
        // The prefix is given a leading slash if it lacks one, e.g. "docs/help" becomes
        // "/docs/help"; an empty prefix is treated like a missing one.
        if ((pathPrefix != null) && (pathPrefix.length() > 0)) {
            if (!pathPrefix.startsWith("/")) {
                urlPathPrefix.append("/");
            }
            urlPathPrefix.append(pathPrefix);
        } else {
            urlPathPrefix.append("/")
                    .append(getAppName())
                    .append("/")
                    .append(DEFAULT_HELPDIR);  
        }  
        
        CCDebug.trace3("PathPrefix: " + urlPathPrefix.toString());
                    
        HttpServletRequest req = ((HttpServletRequest) 
            getRequestContext().getRequest());
        String contextPath = req.getContextPath();
        String relative = urlPathPrefix.toString();
        String relativeWithSlash = relative + "/";
        String serverUrl = req.getScheme() + "://" +
            req.getServerName() + ":" +
            req.getServerPort();
            
        // Lookup order is the tags locale first, then English; the first locale with a file wins.
        // When the tags locale is English it is simply checked twice.
        ArrayList locales = new ArrayList(2);
        locales.add(CCI18N.getTagsLocale(pageContext.getRequest()));
        locales.add(Locale.ENGLISH);

        // The trailing slash keeps sibling contexts apart: with context "/foo", "/foo/html/"
        // matches but "/foobar/html/" does not. For the root context the test is against "/", so
        // every prefix matches.
        if (relativeWithSlash.startsWith(contextPath + "/")) {
            // Local file, check through the servlet context
            CCDebug.trace3("version file in same app");
            
            // Drops the context path because ServletContext.getResource takes a path relative to
            // the context root: "/foo/html" becomes "/html", and the probe is
            // "/html/en/version.html".
            String relativeWithoutContext = 
                relative.substring(contextPath.length());
        
            // Check servlet context to see if file exists.
            ServletContext ctx = getRequestContext().getServletContext();
            for (int i=0; i<locales.size(); i++) {
                String urlPathString = relativeWithoutContext + "/" 
                    + locales.get(i) + "/" + versionFile; 
                CCDebug.trace3("URLPATH 1 : " + urlPathString);
                try {
                    if (ctx.getResource(urlPathString) != null) {
                        // The context path removed above is put back so the URL is usable from the
                        // browser.
                        returnURL = serverUrl 
                                + contextPath 
                                + urlPathString;
                        CCDebug.trace3("LOCALIZED VERSION FILE: " + returnURL);
                        break;
                    }
                } catch (MalformedURLException e) {
                    // A malformed path is traced and the next locale is tried.
                    CCDebug.trace2("getResource failed for " + urlPathString);
                }
            }
        } else {                     
            // File in another application
            String webserverName = null;	
            String port = null;        
            // For another application the configured unsecure host and port are used; if either is
            // missing, the request's own server is used only when the request came over plain
            // http.
            webserverName = CCSystem.getUnsecureServerName();
            port = CCSystem.getUnsecurePort();
            if (port == null || webserverName == null
                || webserverName.length() == 0) {
                // assume that if we're using http, we can go back to same server
                String proto = req.getScheme();
                if (proto.equalsIgnoreCase("http")) {
                    webserverName = (String)req.getServerName();
                    port = Integer.toString(req.getServerPort());
                }
            }
            
            if (webserverName != null && port != null) {                  
                String urlPathString = null;
                // The probe always uses http to the chosen host, while the returned URL uses
                // serverUrl built from the request, so the two can differ in scheme, host and
                // port.
                String hostForUrl = "http://" + webserverName + ":" +
                    port;

                // Recomputed here from the prefix; the value equals the one built before the
                // branch.
                relativeWithSlash = urlPathPrefix.toString() + "/";
                for (int i=0; i<locales.size(); i++) {
                    urlPathString = relativeWithSlash + 
                        locales.get(i) + "/" + versionFile;
                    CCDebug.trace3("URLPATH 2 : " + urlPathString);
                    try {
                        //  openStream to see if it exists, close so we don't
                        //  leak resources
                        String urlString = hostForUrl + urlPathString;
                        URL url = new URL(urlString);
                        // Opening and closing the stream proves the file exists; for an HTTP 404
                        // the stream open throws FileNotFoundException, which silently moves on to
                        // the next locale. Malformed URLs and other I/O errors are traced, and the
                        // loop also goes on to the next locale.
                        url.openStream().close();
                        returnURL = serverUrl + urlPathString;
                        break;
                    } catch (FileNotFoundException e) {
                        // not present for this locale, try the next one
                    } catch (MalformedURLException mue) {
                        CCDebug.trace1("MalformedURLException", mue);
                    } catch (IOException ioe) {
                        CCDebug.trace1("IOE", ioe);
		    }
                }
            } else {
                // can't do anything here, no server to look the file up on
                CCDebug.trace3("Unable to form http URL to find version file");
            }
        }

        // Null when no locale copy was found or no server could be formed.
        return returnURL;
    } // end, getLocalizedTextFile(String)
    
    /**
     * Fills only attributes that are still null, so values given on the tag always win. It must
     * run before the opening tag is built, because path prefix, version file and product values
     * are read there.
     */
    protected void setAttributes() {
        HttpServletRequest req = ((HttpServletRequest) 
            getRequestContext().getRequest());
        String appName = getAppName();
        String id = null;
        
		// id is set only when the app name carries a leading slash, which happens when the appName
		// attribute is given that way; getAppName strips the slash from a context-path-derived
		// name. id becomes the default bundle ID.
		if (appName.startsWith("/")) {
            id = appName.substring(1).trim();
        }
        // Get Application Descriptor
	CCAppDescriptor app = null;
        CCHelpDescriptor help = null;
        CCMastheadDescriptor masthead = null;        
        
        // Any exception in the descriptor lookups is traced and swallowed; help and masthead then
        // stay null and no defaults below are applied.
        try {
            CCServerInterface server = CCSystem.getServerInterface();
            if (server == null) {
                CCDebug.trace3("SERVER IS NULL...");                
            }            
            if (appName != null) {
		app =  server.getCCAppDescriptor(
                    getRequestContext().getRequest());            
                // Get the associated i18n object to localize text
    		CCI18N i18n = new CCI18N(pageContext.getRequest(),
			pageContext.getResponse(), app.getBundle(),
			null, null);
                String name = app.getNameContent();
                // The product name default comes from the app descriptor, localized through the
                // app's bundle when the descriptor marks it localizable.
                if (app.isNameLocalizable()) {
    			name = i18n.getMessage(name);
		}  
                if (getProductName() == null) {
                    setProductName(name);
                }
                masthead = server.getCCMastheadDescriptor(req);              
                help = server.getCCHelpDescriptor(appName);
            }
        } catch (Exception e) {               
            CCDebug.trace3("Version related info not found ");
        }
                
        // Defaults are applied only when both the help and the masthead descriptors were found.
        if ((help != null) && (masthead != null)) {
            if (getBundleID() == null)  {
                setBundleID(id);
            }
            if (getPathPrefix() == null) {
                setPathPrefix(help.getPathPrefix());
            }
            if (getVersionFile() == null)  {
                setVersionFile(help.getVersionFileName());
            }
            if (getWidth() == null) {
                setWidth(help.getWidth());
            } 
            if (getVersionFile() == null) {
                setVersionFile(help.getVersionFileName()
                );            }
            
            if (getProductNameSrc() == null) {                
                // For source and height, the version-logo message is preferred and the regular
                // logo message is the fallback when it resolves to null.
                String versionLogo = masthead.getVersionLogo();
                setProductNameSrc(
                    (getMessage(versionLogo) == null) ?
                    getMessage(masthead.getLogo()) : 
                    getMessage(versionLogo)
                );
            }
                
            if (getProductNameHeight() == null) {
                String versionLogoHeight = masthead.getVersionLogoHeight();
                setProductNameHeight(
                    (getMessage(versionLogoHeight) == null) ?
                    getMessage(masthead.getLogoHeight()) : 
                    getMessage(versionLogoHeight)
                );
            }
                
            if (getProductNameWidth() == null) {
                // Same fallback as above, except the regular logo width is used as returned by the
                // descriptor, without getMessage.
                String versionLogoWidth = masthead.getVersionLogoWidth();
                setProductNameWidth(
                    (getMessage(versionLogoWidth) == null) ?
                    masthead.getLogoWidth() : 
                    getMessage(versionLogoWidth)
                );
            }
        } else {
            CCDebug.trace1("Unable to obtain version information");
        }
    } // end, setAttributes()
    
    // getAppName() 
    public String getAppName() 
    {
        // An explicit appName attribute wins; otherwise the context path minus its leading slash
        // is used, e.g. "/foo" becomes "foo" and the root context gives "".
        String appName = (String) getValue(ATTRIB_APPNAME);
        if (appName == null) {
            HttpServletRequest req = (HttpServletRequest) 
            getRequestContext().getRequest();
            appName = req.getContextPath();
            if (appName.startsWith("/")) {
                appName = appName.substring(1).trim();
            }
            if (appName == null) {
                CCDebug.trace1("Unable to obtain app name from Request URI.");
            }
        }
        return appName;
    }
    
    // setAppName(String)
    public void setAppName(String appName) {
        setValue(ATTRIB_APPNAME, appName);
    }
    
    //getHeight()
    public String getHeight() {
        // Null means DEFAULT_HEIGHT is used when the window script is built.
        return (String) getValue(ATTRIB_HEIGHT);
    }
    
    // setHeight(String)
    public void setHeight(String height) {
        setValue(ATTRIB_HEIGHT, height);
    }
     
    // getPathPrefix()
    public String getPathPrefix() {
        // Null until set on the tag or defaulted from the help descriptor; getLocalizedTextFile
        // then falls back to "/appName/html".
        return (String) getValue(ATTRIB_PATHPREFIX);
    }
    
    // setPathPrefix(String)
    public void setPathPrefix(String pathPrefix) {
        setValue(ATTRIB_PATHPREFIX, pathPrefix);
    }
    
    // getVersionFile()
    public String getVersionFile() {
        // Holds a bare file name; getLocalizedTextFile turns it into an absolute URL for a locale
        // directory.
        return (String) getValue(ATTRIB_VERSIONFILE);
    }
    
    // setVersionFile(String)
    public void setVersionFile(String versionFile) {
        setValue(ATTRIB_VERSIONFILE, versionFile);
    }
    
    // getWidth()
    public String getWidth() {
        // Null means DEFAULT_WIDTH; setAttributes may default it from the help descriptor.
        return (String) getValue(ATTRIB_WIDTH);
    }
    
    // setWidth(String)
    public void setWidth(String width) {
        setValue(ATTRIB_WIDTH, width);
    }
     
    public String getProductName() {
        // Used as a message key when the window title is built; setAttributes may default it to
        // the app's already-localized name.
        return (String) getValue(ATTRIB_PRODUCTNAME);
    }

    public void setProductName(String productName) {
        setValue(ATTRIB_PRODUCTNAME, productName);
    }    
    
    public String getProductNameSrc() {
        // Passed unencoded in the productNameSrc query parameter.
        return (String) getValue(ATTRIB_PRODUCTSRC);
    }

    public void setProductNameSrc(String productNameSrc) {
        setValue(ATTRIB_PRODUCTSRC, productNameSrc);
    }
    
    public String getProductNameHeight() {
        // Passed unencoded in the productNameHeight query parameter.
        return (String) getValue(ATTRIB_PRODUCTHEIGHT);
    }

    public void setProductNameHeight(String productNameHeight) {
        setValue(ATTRIB_PRODUCTHEIGHT, productNameHeight);
    }  
    
    public String getProductNameWidth() {
        // Passed unencoded in the productNameWidth query parameter.
        return (String) getValue(ATTRIB_PRODUCTWIDTH);
    }

    public void setProductNameWidth(String productNameWidth) {
        setValue(ATTRIB_PRODUCTWIDTH, productNameWidth);
    }  
       
    //onClick Accessors
    public String getOnClick() {
        // Script placed ahead of the window-opening script in the onclick attribute.
        return (String) getValue(ATTRIB_ONCLICK);
    }
    
    public void setOnClick(String onClick) {
        setValue(ATTRIB_ONCLICK, onClick);
    }    
}
