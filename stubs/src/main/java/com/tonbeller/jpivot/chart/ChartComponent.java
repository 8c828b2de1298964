/*
 * Stand-in for JPivot's ChartComponent: the chart of the OLAP model kept in the session under its query name,
 * rendered to an XML document for the chart stylesheet, with its settings as attributes. With no OLAP engine here
 * (see MondrianModelFactory) the model holds no cells to draw.
 */
package com.tonbeller.jpivot.chart;

import com.tonbeller.jpivot.olap.model.OlapModel;
import com.tonbeller.wcf.controller.RequestContext;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChartComponent {
    private final String id;
    private final String queryRef;
    private final Map settings = new TreeMap();

    public ChartComponent(String id, String domain, String queryRef, RequestContext context) {
        this.id = id;
        this.queryRef = queryRef;
    }

    public void initialize(RequestContext context) throws Exception {
        OlapModel model = (OlapModel) context.getSession().getAttribute(queryRef);
        if (model == null)
            throw new IllegalStateException("no OLAP model in the session under " + queryRef);
        model.initialize();
    }

    public void setAxisFontName(String v) { settings.put("axisFontName", v); }
    public void setAxisTickFontName(String v) { settings.put("axisTickFontName", v); }
    public void setChartTitle(String v) { settings.put("chartTitle", v); }
    public void setFontName(String v) { settings.put("fontName", v); }
    public void setHorizAxisLabel(String v) { settings.put("horizAxisLabel", v); }
    public void setLegendFontName(String v) { settings.put("legendFontName", v); }
    public void setSlicerFontName(String v) { settings.put("slicerFontName", v); }
    public void setVertAxisLabel(String v) { settings.put("vertAxisLabel", v); }
    public void setAxisFontSize(int v) { settings.put("axisFontSize", String.valueOf(v)); }
    public void setAxisFontStyle(int v) { settings.put("axisFontStyle", String.valueOf(v)); }
    public void setAxisTickFontSize(int v) { settings.put("axisTickFontSize", String.valueOf(v)); }
    public void setAxisTickFontStyle(int v) { settings.put("axisTickFontStyle", String.valueOf(v)); }
    public void setBgColorB(int v) { settings.put("bgColorB", String.valueOf(v)); }
    public void setBgColorG(int v) { settings.put("bgColorG", String.valueOf(v)); }
    public void setBgColorR(int v) { settings.put("bgColorR", String.valueOf(v)); }
    public void setChartHeight(int v) { settings.put("chartHeight", String.valueOf(v)); }
    public void setChartType(int v) { settings.put("chartType", String.valueOf(v)); }
    public void setChartWidth(int v) { settings.put("chartWidth", String.valueOf(v)); }
    public void setFontSize(int v) { settings.put("fontSize", String.valueOf(v)); }
    public void setFontStyle(int v) { settings.put("fontStyle", String.valueOf(v)); }
    public void setLegendFontSize(int v) { settings.put("legendFontSize", String.valueOf(v)); }
    public void setLegendFontStyle(int v) { settings.put("legendFontStyle", String.valueOf(v)); }
    public void setLegendPosition(int v) { settings.put("legendPosition", String.valueOf(v)); }
    public void setSlicerAlignment(int v) { settings.put("slicerAlignment", String.valueOf(v)); }
    public void setSlicerFontSize(int v) { settings.put("slicerFontSize", String.valueOf(v)); }
    public void setSlicerFontStyle(int v) { settings.put("slicerFontStyle", String.valueOf(v)); }
    public void setSlicerPosition(int v) { settings.put("slicerPosition", String.valueOf(v)); }
    public void setTickLabelRotate(int v) { settings.put("tickLabelRotate", String.valueOf(v)); }
    public void setImageMap(boolean v) { settings.put("imageMap", String.valueOf(v)); }
    public void setShowLegend(boolean v) { settings.put("showLegend", String.valueOf(v)); }
    public void setShowSlicer(boolean v) { settings.put("showSlicer", String.valueOf(v)); }

    public Document render(RequestContext context) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element chart = (Element) doc.appendChild(doc.createElement("chart"));
        chart.setAttribute("id", id);
        for (Iterator i = settings.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            chart.setAttribute((String) e.getKey(), (String) e.getValue());
        }
        return doc;
    }
}
