/*
 * Localised messages of the components and of the applications. A message is looked up in a resource bundle by
 * key, in the request's locale; an unknown key is returned as it is. Bundles are named directly or through a
 * bundle id registered for the request (setResourceBundle); "com.sun.web.ui" names the components' own bundle.
 */
package com.sun.web.ui.common;

import com.meltatra.jato.RequestContext;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.PageContext;

public class CCI18N {
    /** The bundle id of the components' own messages. */
    public static final String TAGS_BUNDLE_ID = "com.sun.web.ui";
    /** The components' own bundle. */
    public static final String TAGS_BUNDLE = "com.sun.web.ui.resources.Resources";
    /**
     * A request attribute mapping bundle ids to bundles. It lasts only as long as the request.
     */
    private static final String BUNDLES_ATTRIBUTE = "com.sun.web.ui.common.CCI18N.bundles";

    private final Locale locale;
    /**
     * Null when no bundle was found; getMessage then returns keys unchanged.
     */
    private ResourceBundle bundle;

    public CCI18N(RequestContext requestContext, String baseName) {
        this(requestContext.getRequest(), requestContext.getResponse(), baseName, null, null);
    }

    /** An application's messages: its bundle, else found in the application's folder or its bundle jar there. */
    public CCI18N(RequestContext requestContext, String baseName, String appDir, String bundleJar) {
        // The context class loader is tried first. The application's folder and jar are searched
        // only when it found nothing.
        this(requestContext, baseName);
        if (bundle == null && baseName != null && appDir != null) {
            try {
                URL dir = new File(appDir).toURI().toURL();
                // With no jar named, this URL is the folder itself again.
                URL jar = new File(appDir, bundleJar != null ? bundleJar : "").toURI().toURL();
                bundle = load(baseName, locale, new URLClassLoader(new URL[] { dir, jar },
                    Thread.currentThread().getContextClassLoader()));
            } catch (Exception e) {
                // Any failure leaves the bundle null, so messages fall back to their keys instead
                // of failing the page.
                bundle = null;
            }
        }
    }

    public CCI18N(ServletRequest request, ServletResponse response, String baseName, String bundleID,
            Locale locale) {
        // An explicit locale wins over the request's.
        this.locale = locale != null ? locale : getTagsLocale(request);
        // A bundle name takes precedence; the bundle id is used only when no name is given.
        if (baseName != null) {
            bundle = load(baseName, this.locale, Thread.currentThread().getContextClassLoader());
        } else if (bundleID != null) {
            bundle = getResourceBundle(request, bundleID);
        }
    }

    public Locale getLocale() { return locale; }

    public String getMessage(String key) {
        if (key == null) return null;
        if (bundle == null) return key;
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public String getMessage(String key, Object[] args) {
        String m = getMessage(key);
        // With arguments, MessageFormat reads apostrophes as quotes, so a literal one must be
        // written ''. Without arguments the message is returned raw.
        return m == null || args == null ? m : new MessageFormat(m, locale).format(args);
    }

    public String getMessage(String key, Object arg) {
        // The single argument fills {0}.
        return getMessage(key, new Object[] { arg });
    }

    /** The locale of the request (its Accept-Language), else the JVM's. */
    public static Locale getTagsLocale(ServletRequest request) {
        Locale l = request == null ? null : request.getLocale();
        return l != null ? l : Locale.getDefault();
    }

    public static ResourceBundle getResourceBundle(PageContext pageContext, String bundleID) {
        return getResourceBundle(pageContext.getRequest(), bundleID);
    }

    /** The bundle registered for that id in this request, or the components' own for "com.sun.web.ui". */
    public static ResourceBundle getResourceBundle(ServletRequest request, String bundleID) {
        // With no request, or no map registered yet, only the components' own bundle can be found.
        Map bundles = request == null ? null : (Map) request.getAttribute(BUNDLES_ATTRIBUTE);
        Object b = bundles == null ? null : bundles.get(bundleID);
        // A registered bundle wins, even under the components' own id.
        if (b instanceof ResourceBundle) return (ResourceBundle) b;
        if (TAGS_BUNDLE_ID.equals(bundleID))
            return load(TAGS_BUNDLE, getTagsLocale(request), CCI18N.class.getClassLoader());
        return null;
    }

    /** Registers a bundle under an id for this request, loaded from the application's folder or jar if given. */
    public static void setResourceBundle(PageContext pageContext, String baseName, String bundleID, Locale locale,
            String appDir, String jar) {
        ServletRequest request = pageContext.getRequest();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List urls = new ArrayList();
        try {
            if (appDir != null) urls.add(new File(appDir).toURI().toURL());
            if (appDir != null && jar != null) urls.add(new File(appDir, jar).toURI().toURL());
        } catch (java.net.MalformedURLException e) {
            // A bad location is only traced; the lookup goes on with whatever URLs were built.
            CCDebug.trace1("Bad bundle location " + appDir, e);
        }
        // URLClassLoader asks its parent first, so the application's locations are searched only
        // after the context loader.
        if (!urls.isEmpty()) loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), loader);
        ResourceBundle b = load(baseName, locale != null ? locale : getTagsLocale(request), loader);
        // Nothing is registered when the bundle is missing, and any earlier bundle under this id
        // stays.
        if (b == null) return;
        Map bundles = (Map) request.getAttribute(BUNDLES_ATTRIBUTE);
        // The map is created on first use. A later bundle under the same id replaces the earlier
        // one.
        if (bundles == null) request.setAttribute(BUNDLES_ATTRIBUTE, bundles = new HashMap());
        bundles.put(bundleID, b);
    }

    private static ResourceBundle load(String baseName, Locale locale, ClassLoader loader) {
        try {
            // ResourceBundle.getBundle rejects a null loader, hence the fallback. A missing bundle
            // is traced at level 2 and gives null.
            return ResourceBundle.getBundle(baseName, locale, loader != null ? loader : CCI18N.class.getClassLoader());
        } catch (MissingResourceException e) {
            CCDebug.trace2("No resource bundle " + baseName);
            return null;
        }
    }
}
