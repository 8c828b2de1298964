/*
 * Reads a module's XML deployment descriptor with SAX and exposes what it finds through getters.
 * The constructor opens the URL and runs the inner Handler over it. It then rejects a descriptor
 * without a module name and adds a default platform entry when none was listed. Handler reads
 * attribute-based settings in startElement and text-based ones in endElement; the two share one
 * text buffer that startElement clears. Public and private paths are turned into URLs by toURL,
 * while library paths stay as strings.
 */
package com.sun.cacao;

import com.sun.cacao.element.AdministrativeStateEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The deployment descriptor of a module, read from its XML file:
 * <pre>
 * &lt;module name="..." cacao-version="2.0"
 *         initial-administrative-state="UNLOCKED" enable-on-demand="false"&gt;
 *   &lt;module-class&gt;class extending com.sun.cacao.Module&lt;/module-class&gt;
 *   &lt;public-path&gt;jar or directory&lt;/public-path&gt;
 *   &lt;private-path&gt;jar or directory&lt;/private-path&gt;
 *   &lt;library-path&gt;directory of native libraries&lt;/library-path&gt;
 *   &lt;dependency module="other module name"/&gt;
 *   &lt;java-platform type="java.se" min-version="1.5"/&gt;
 *   &lt;property name="..." value="..."/&gt;
 *   &lt;mbeans&gt;...&lt;/mbeans&gt; (data driven module, no module-class)
 * &lt;/module&gt;
 * </pre>
 * Relative paths are taken from the directory of the descriptor.
 */
public class DeploymentDescriptor implements Serializable {

    private String name;

    private String moduleClass;

    private String cacaoVersion = "2.0";

    /**
     * Any initial-administrative-state other than LOCKED, including a missing one, leaves this
     * value as it is.
     */
    private AdministrativeStateEnum initialAdministrativeState =
	AdministrativeStateEnum.UNLOCKED;

    private boolean enableOnDemand = false;

    /**
     * The getters return these collections themselves, so a caller that changes them changes this
     * descriptor.
     */
    private final List publicPaths = new ArrayList();

    private final List privatePaths = new ArrayList();

    private final List libraryPaths = new ArrayList();

    private final List dependencies = new ArrayList();

    private final Map javaPlatformsSupported = new HashMap();

    private final Properties parameters = new Properties();

    private String canonicalPath;

    private URL url;

    /**
     * Reads the descriptor at the given URL.
     */
    public DeploymentDescriptor(URL url) throws SAXException, IOException {
	this.url = url;
	// Only a file URL has a canonical path; for any other protocol it stays null.
	if ("file".equals(url.getProtocol())) {
	    canonicalPath = new File(url.getPath()).getCanonicalPath();
	}
	InputStream in = url.openStream();
	try {
	    // ParserConfigurationException is wrapped below so callers only have to handle
	    // SAXException and IOException.
	    SAXParserFactory.newInstance().newSAXParser().parse(in, new Handler());
	} catch (ParserConfigurationException e) {
	    throw new SAXException(e);
	} finally {
	    // Closed in finally so the stream is released even when parsing fails.
	    in.close();
	}
	// The name is null when the document has no module element or that element has no name
	// attribute; an empty name is rejected as well.
	if (name == null || name.length() == 0) {
	    throw new SAXException("Missing module name in " + url);
	}
	// The default of java.se 1.5 applies only when no java-platform element was read.
	if (javaPlatformsSupported.isEmpty()) {
	    javaPlatformsSupported.put("java.se", "1.5");
	}
    }

    private class Handler extends DefaultHandler {

	private StringBuffer text = new StringBuffer();

	public void startElement(String uri, String localName, String qName,
				 Attributes atts) throws SAXException {
	    // Each start tag resets the buffer, so at a leaf element's end tag the buffer holds only
	    // that element's text.
	    text.setLength(0);
	    if (qName.equals("module")) {
		name = atts.getValue("name");
		if (atts.getValue("cacao-version") != null) {
		    cacaoVersion = atts.getValue("cacao-version");
		}
		String state = atts.getValue("initial-administrative-state");
		if ("LOCKED".equalsIgnoreCase(state)) {
		    initialAdministrativeState = AdministrativeStateEnum.LOCKED;
		}
		// Boolean.valueOf gives true only for "true" in any case, so a missing or other value
		// means false.
		enableOnDemand =
		    Boolean.valueOf(atts.getValue("enable-on-demand")).booleanValue();
	    } else if (qName.equals("dependency")) {
		dependencies.add(new Dependency(atts.getValue("module")));
	    } else if (qName.equals("java-platform")) {
		// A second java-platform with the same type replaces the earlier minimum version.
		javaPlatformsSupported.put(atts.getValue("type"),
		    atts.getValue("min-version"));
	    } else if (qName.equals("property")) {
		String value = atts.getValue("value");
		// A property without a value attribute is stored as an empty string.
		parameters.setProperty(atts.getValue("name"),
		    value == null ? "" : value);
	    }
	}

	public void endElement(String uri, String localName, String qName)
	    throws SAXException {
	    // Surrounding whitespace and line breaks around the element text are dropped before use.
	    String value = text.toString().trim();
	    if (qName.equals("module-class")) {
		moduleClass = value;
	    } else if (qName.equals("public-path")) {
		publicPaths.add(toURL(value));
	    } else if (qName.equals("private-path")) {
		privatePaths.add(toURL(value));
	    } else if (qName.equals("library-path")) {
		libraryPaths.add(value);
	    }
	}

	public void characters(char[] ch, int start, int length) {
	    text.append(ch, start, length);
	}
    }

    private static URL toURL(String path) throws SAXException {
	try {
	    if (path.indexOf(':') > 1) {
		return new URL(path);
	    }
	    // a directory URL must end with '/' for the class loader
	    if (!path.endsWith(".jar") && !path.endsWith("/")) {
		// For example "lib/classes" becomes "lib/classes/", while "lib/x.jar" is left as it is.
		path = path + "/";
	    }
	    return new URL("file", null, path);
	} catch (MalformedURLException e) {
	    throw new SAXException("Invalid path " + path, e);
	}
    }

    public String getName() {
	return name;
    }

    /**
     * @return the module class; for a data driven module, the one that
     *         registers the MBeans its descriptor lists
     */
    public String getModuleClass() {
	// When no module-class element was read, the data driven module class is returned.
	return moduleClass != null ? moduleClass
	    : ModuleConcreteClass.class.getName();
    }

    public String getCacaoVersion() {
	return cacaoVersion;
    }

    public AdministrativeStateEnum getInitialAdministrativeState() {
	return initialAdministrativeState;
    }

    public boolean getEnableOnDemand() {
	return enableOnDemand;
    }

    public List getPublicPaths() {
	return publicPaths;
    }

    public List getPrivatePaths() {
	return privatePaths;
    }

    public List getLibraryPaths() {
	return libraryPaths;
    }

    public List getDependencies() {
	return dependencies;
    }

    public Map getJavaPlatformsSupported() {
	return javaPlatformsSupported;
    }

    public Properties getParameters() {
	return parameters;
    }

    /**
     * @return the canonical path of the descriptor file, or null when it was
     *         not read from a file
     */
    public String getCanonicalPath() {
	return canonicalPath;
    }

    public URL getURL() {
	return url;
    }

    public String toString() {
	return name;
    }
}
