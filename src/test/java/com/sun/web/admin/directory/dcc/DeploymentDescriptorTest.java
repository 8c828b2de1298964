/*
 * Builds the common web.xml items, parses the printed text as XML and links each servlet-name to
 * its servlet-class. It then checks that every mapping names a declared servlet and that the URL
 * patterns reach the expected classes. Class.forName makes the test fail when a named class is not
 * on the classpath.
 */
package com.sun.web.admin.directory.dcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The web.xml part both the standalone and the console descriptor print (their common items). */
public class DeploymentDescriptorTest {

    @Test
    public void commonItemsMapEachServletToAClassThatLoads() throws Exception {
        DeploymentDescriptor descriptor = new DeploymentDescriptor();
        descriptor.addCommonItems();
        DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Every external entity, such as a DTD named in a DOCTYPE, resolves to empty input, so
        // parsing never tries to fetch it.
        b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document doc = b.parse(new InputSource(new StringReader(descriptor.toString())));

        Map classes = new HashMap();
        NodeList servlets = doc.getElementsByTagName("servlet");
        for (int i = 0; i < servlets.getLength(); i++) {
            Element s = (Element) servlets.item(i);
            String cls = text(s, "servlet-class");
            // Throws ClassNotFoundException, which fails the test, when a declared class is not on
            // the test classpath.
            Class.forName(cls);
            classes.put(text(s, "servlet-name"), cls);
        }
        NodeList mappings = doc.getElementsByTagName("servlet-mapping");
        // Only equal counts are checked, so one servlet mapped twice while another is left
        // unmapped would still pass.
        assertEquals(servlets.getLength(), mappings.getLength());
        Map patterns = new HashMap();
        for (int i = 0; i < mappings.getLength(); i++) {
            Element m = (Element) mappings.item(i);
            String name = text(m, "servlet-name");
            assertTrue(name + " is mapped but not declared", classes.containsKey(name));
            // Keys are URL patterns; a repeated pattern keeps the class of its last mapping.
            patterns.put(text(m, "url-pattern"), classes.get(name));
        }
        assertEquals("com.sun.web.ui.servlet.datetime.DateTimeServlet", patterns.get("/datetime/*"));
        assertEquals("com.sun.web.ui.servlet.table.TableServlet", patterns.get("/table/*"));
        // Only the first context-param in document order is read.
        assertEquals("../dcc7Module", text((Element) doc.getElementsByTagName("context-param").item(0),
            "param-value"));
    }

    private static String text(Element e, String tag) {
        // Reads the first descendant with that tag, trimmed. A missing tag makes item(0) null and
        // the call throws, which fails the test.
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
