package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.servlet.datetime.DateTimeServlet;
import com.sun.web.ui.servlet.filechooser.FileChooserServlet;
import com.sun.web.ui.servlet.help.HelpServlet;
import com.sun.web.ui.servlet.help2.Help2Servlet;
import com.sun.web.ui.servlet.table.TableServlet;
import com.sun.web.ui.servlet.version.VersionServlet;

import java.util.Iterator;
import java.util.Map;

/**
 * The <code>DeploymentDescriptor</code> class is used to generate a web.xml
 * deployment descriptor for the application.
 *
 */
public class DeploymentDescriptor {
    public static final String MODULE_NAME = "dcc7Module";
    public static final String SLAPX_PATH_PROP =
                          "sun.directory.dcc7.path.slapx";
    public static final String DCCSETUP_PATH_PROP =
                          "sun.directory.dcc7.path.dccsetup";
    public static final String VAR_PATH_PROP =
                          "sun.directory.dcc7.path.var";
    public static final String SAMPLE_LDIF_PATH_PROP =
                          "sun.directory.dcc7.path.sample.ldif";
    /**
     * Each element kind collects in its own buffer so toString can emit them grouped in a fixed
     * order, whatever order the add calls were made in.
     */
    StringBuffer contextParamBuffer = new StringBuffer();
    StringBuffer filterBuffer = new StringBuffer();
    StringBuffer filterMappingBuffer = new StringBuffer();
    StringBuffer servletBuffer = new StringBuffer();
    StringBuffer servletMappingBuffer = new StringBuffer();
    StringBuffer tagLibBuffer = new StringBuffer();
    
    /**
     * Adds the specified name/value pair to the list of context parameters.
     */
    public void addContextParam(String name, String value) {
        // Name and value are inserted as given, with no XML escaping, so a value holding '<' or
        // '&' yields malformed output. A null name or value is written as the text "null".
        contextParamBuffer.append("<context-param>\n");
        contextParamBuffer.append("  <param-name>" +
            name +
            "</param-name>\n");
        contextParamBuffer.append("  <param-value>" +
            value +
            "</param-value>\n");
        contextParamBuffer.append("</context-param>\n");
        contextParamBuffer.append("\n");
    }
    
    /**
     * Adds a filter with the specified name and class to the deployment
     * descriptor.
     */
    public void addFilter(String name, String className) {
        // Passing a null init-param name makes the four-argument form omit the init-param block
        // entirely.
        addFilter(name, className, null, null);
    }
    
    /**
     * Adds a filter with name derived from the specified class name and class
     * to the deployment descriptor.
     */
    public void addFilter(Class classObject,
        String name,
        String value) {
        // Here name and value are the init parameter, not the filter name; the filter name is the
        // class's simple name, e.g. "a.b.GzipFilter" becomes "GzipFilter".
        addFilter(unqualifiedName(classObject.getName()),
            classObject.getName(),
            name,
            value);
    }
    
    /**
     * Add a filter with the specified name, class, and initialization
     * parameter to the deployment descriptor.
     */
    public void addFilter(String name,
        String className,
        String initParamName,
        String initParamValue) {
        filterBuffer.append("<filter>\n");
        filterBuffer.append("  <filter-name>" + name +
            "</filter-name>\n");
        filterBuffer.append("  <filter-class>" + className +
            "</filter-class>\n");
        // Only the name is checked. A non-null name with a null value still writes an init-param
        // whose value is the text "null".
        if (initParamName != null) {
            filterBuffer.append("  <init-param>\n");
            filterBuffer.append("     <param-name>" +
                initParamName +
                "</param-name>\n");
            filterBuffer.append("     <param-value>" +
                initParamValue +
                "</param-value>\n");
            filterBuffer.append("  </init-param>\n");
        }
        filterBuffer.append("</filter>\n");
        filterBuffer.append("\n");
    }
    
    /**
     * Adds the specified filter mapping to the deployment descriptor.
     */
    public void addFilterMapping(String name, String urlPattern) {
        filterMappingBuffer.append("<filter-mapping>\n");
        filterMappingBuffer.append("  <filter-name>" +
            name +
            "</filter-name>\n");
        filterMappingBuffer.append("  <url-pattern>" +
            urlPattern +
            "</url-pattern>\n");
        filterMappingBuffer.append("</filter-mapping>\n");
        filterMappingBuffer.append("\n");
    }
    
    /**
     * Adds a filter mapping with a name derived from the specified class to the
     * deployment descriptor.
     */
    public void addFilterMapping(Class classObject,
        String urlPattern) {
        // The filter name is derived the same way as in addFilter(Class, ...), so a mapping added
        // through this overload matches a filter added through that one.
        addFilterMapping(unqualifiedName(classObject.getName()),
            urlPattern);
    }
    
    /**
     * Add a servlet with the specified name, class, and initialization
     * parameters to the deployment descriptor.
     */
    public void addServlet(String name,
        String className,
        Map initParamMap) {
        servletBuffer.append("<servlet>\n");
        servletBuffer.append("  <servlet-name>" + name +
            "</servlet-name>\n");
        servletBuffer.append("  <servlet-class>" + className +
            "</servlet-class>\n");
        // A null map means no init parameters. Entries come out in the map's own iteration order,
        // which a HashMap does not fix.
        if (initParamMap != null) {
            Iterator it = initParamMap.keySet().iterator();
            while (it.hasNext()) {
                // Keys and values are cast to String, so any other type in the map throws
                // ClassCastException here.
                String key = (String)it.next();
                String value = (String)initParamMap.get(key);
                servletBuffer.append("  <init-param>\n");
                servletBuffer.append("    <param-name>" +
                    key +
                    "</param-name>\n");
                servletBuffer.append("    <param-value>" +
                    value +
                    "</param-value>\n");
                servletBuffer.append("  </init-param>\n");
            }
        }
        servletBuffer.append("</servlet>\n");
        servletBuffer.append("\n");
    }
    
    /**
     * Adds a servlet with the name of the specified class, the class, and the
     * specified initialization parameters to the deployment descriptor.
     */
    public void addServlet(Class classObject,
        Map initParamMap) {
        // The servlet name is the unqualified class name, so two servlet classes with the same
        // simple name in different packages would get duplicate servlet-name entries.
        addServlet(unqualifiedName(classObject.getName()),
            classObject.getName(),
            initParamMap);
    }
    
    /**
     * Adds a servlet with the name of the specified class and the class to the
     * deployment descriptor.
     */
    public void addServlet(Class classObject) {
        addServlet(
            unqualifiedName(classObject.getName()),
            classObject.getName(),
            null
            );
    }
    
    /**
     * Adds the specified servlet mapping to the deployment descriptor.
     */
    public void addServletMapping(String name, String urlPattern) {
        servletMappingBuffer.append("<servlet-mapping>\n");
        servletMappingBuffer.append("  <servlet-name>" +
            name +
            "</servlet-name>\n");
        servletMappingBuffer.append("  <url-pattern>" +
            urlPattern +
            "</url-pattern>\n");
        servletMappingBuffer.append("</servlet-mapping>\n");
        servletMappingBuffer.append("\n");
    }
    
    /**
     * Adds a servlet mapping with the name of the supplied class to the
     * deployment descriptor.
     */
    public void addServletMapping(Class classObject,
        String urlPattern) {
        // This must derive the same name as addServlet(Class) did, or the mapping refers to a
        // servlet name that was never declared.
        addServletMapping(unqualifiedName(classObject.getName()),
            urlPattern);
    }
    
    /**
     * Adds a tag library with the specified URI to the deployment descriptor.
     */
    public void addTagLib(String uri, String location) {
        tagLibBuffer.append("<taglib>\n");
        tagLibBuffer.append("  <taglib-uri>" +
            uri +
            "</taglib-uri>\n");
        tagLibBuffer.append("  <taglib-location>" +
            location +
            "</taglib-location>\n");
        tagLibBuffer.append("</taglib>\n");
        tagLibBuffer.append("\n");
    }
    
    /**
     * Returns a string representation of the deployment descriptor, suitable
     * for writing to a file.
     */
    @Override
    public String toString() {
        // The 2.3 DTD requires elements in a fixed order: context-param, filter, filter-mapping,
        // servlet, servlet-mapping, taglib. The append sequence below keeps that order, so do not
        // reorder it.
        StringBuffer result = new StringBuffer();
        result.append("<!DOCTYPE web-app PUBLIC\n");
        result.append("  \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\"\n");
        // The closing '>' of the DOCTYPE sits at the start of the following line, which is still
        // well-formed XML.
        result.append("  \"http://java.sun.com/dtd/web-app_2_3.dtd\"\n>");
        result.append("\n");
        result.append("<web-app>\n");
        result.append("\n");
        result.append(contextParamBuffer);
        result.append(filterBuffer);
        result.append(filterMappingBuffer);
        result.append(servletBuffer);
        result.append(servletMappingBuffer);
        result.append(tagLibBuffer);
        result.append("</web-app>\n");
        return result.toString();
    }

    /**
     * Returns the unqualified name of the specified class. The unqualified name
     * is the part of the name that follows the last dot (.) in the class name.
     */
    public static String unqualifiedName(String qualifiedName) {
        int i = qualifiedName.lastIndexOf('.');
        // With no dot the whole string is returned; for "a.b.C" the result is "C". A nested-class
        // name such as "a.b.Outer$Inner" keeps its "$".
        return (i == -1) ? qualifiedName : qualifiedName.substring(i+1);
    }
    
    /**
     * Adds the tag libraries and servlets that are common to all
     * configurations.
     */
    public void addCommonItems() {
        // context parameters
        addContextParam("jato:com.sun.web.admin." +
            "directory.dcc.*:moduleURL",
            "../" + MODULE_NAME);
        // servlets
        addServlet(TableServlet.class);
        addServlet(DateTimeServlet.class);
        addServlet(FileChooserServlet.class);
        addServlet(Help2Servlet.class);
        addServlet(HelpServlet.class);
        addServlet(VersionServlet.class);
        addServlet(WizardServlet.class);
        addServlet(ReplicationTopologyImageServlet.class);
        // servlet mappings
        addServletMapping(TableServlet.class, "/table/*");
        // Each mapping below names the same class as a servlet added above, so the derived servlet
        // names match.
        addServletMapping(DateTimeServlet.class, "/datetime/*");
        addServletMapping(FileChooserServlet.class, "/filechooser/*");
        // The mapping order differs from the servlet order above (HelpServlet before
        // Help2Servlet); only the names need to match.
        addServletMapping(HelpServlet.class, "/cchelp/*");
        addServletMapping(Help2Servlet.class, "/cchelp2/*");
        addServletMapping(VersionServlet.class, "/ccversion/*");
        addServletMapping(WizardServlet.class, "/wizard/*");
        addServletMapping(ReplicationTopologyImageServlet.class, "/replicationTopologyImage/*");
        // tag libraries
        addTagLib("/WEB-INF/tld/com_sun_web_ui/cc.tld",
            "/WEB-INF/tld/com_sun_web_ui/cc.tld");
        addTagLib("/WEB-INF/tld/com_meltatra_jato/jato.tld",
            "/WEB-INF/tld/com_meltatra_jato/jato.tld");
        addTagLib("/WEB-INF/tld/dcc.tld",
            "/WEB-INF/tld/dcc.tld");
    }

        
}
