/*
 * Stand-in for JPivot's TableComponent: the pivot table of an OLAP model, rendered to an XML document for the
 * mdxtable stylesheet. With no OLAP engine here (see MondrianModelFactory) the model holds no cells: the table
 * has no rows.
 */
package com.tonbeller.jpivot.table;

import com.tonbeller.jpivot.olap.model.OlapModel;
import com.tonbeller.wcf.controller.RequestContext;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class TableComponent {
    private final String id;
    private final OlapModel model;
    private final Map extensions = new LinkedHashMap();

    TableComponent(String id, OlapModel model) {
        this.id = id;
        this.model = model;
        extensions.put("drillPosition", new TableComponentExtension());
        extensions.put("sortRank", new TableComponentExtension());
    }

    public Map getExtensions() {
        return extensions;
    }

    public void initialize(RequestContext context) throws Exception {
        model.initialize();
    }

    public Document render(RequestContext context) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("mdxtable")).appendChild(doc.createElement("body"));
        doc.getDocumentElement().setAttribute("id", id);
        return doc;
    }
}
