/*
 * The model of a page title. Its page buttons and page actions come from an XML document:
 *
 *   <pagetitle>
 *     <pagebuttons><cc name="SaveButton" tagclass="com.sun.web.ui.taglib.html.CCButtonTag"/></pagebuttons>
 *     <pageactions><cc name="ViewMenu" tagclass="com.sun.web.ui.taglib.html.CCDropDownMenuTag"/></pageactions>
 *   </pagetitle>
 *
 * Each cc element becomes a child of the page (a button, link, menu or text by its tag class) whose value is the
 * model's value of that name (e.g. the button's label key); attribute elements inside it are the tag's attributes.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CCPageTitleModel extends DefaultModel implements CCPageTitleModelInterface {
    private String pageTitleText;
    private String pageTitleHelpMessage;
    private String alertIconType;
    /**
     * True until set otherwise, so the separator shows by default.
     */
    private boolean showPageTitleSeparator = true;
    private Document document;
    /** name -> tag class name, page buttons then page actions */
    private final Map children = new LinkedHashMap();
    /**
     * The cc elements in document order, for every pagebuttons section; rebuilt by each
     * setDocument.
     */
    private final List pageButtons = new ArrayList();
    private final List pageActions = new ArrayList();

    public CCPageTitleModel() {
    }

    /**
     * Fails with IllegalArgumentException when the file is missing or cannot be parsed; see
     * setDocument.
     */
    public CCPageTitleModel(ServletContext context, String file) {
        setDocument(context, file);
    }

    public CCPageTitleModel(Document document) {
        setDocument(document);
    }

    public String getPageTitleText() { return pageTitleText; }
    public void setPageTitleText(String text) { pageTitleText = text; }
    public String getPageTitleHelpMessage() { return pageTitleHelpMessage; }
    public void setPageTitleHelpMessage(String message) { pageTitleHelpMessage = message; }
    public String getAlertIconType() { return alertIconType; }
    public void setAlertIconType(String type) { alertIconType = type; }
    public boolean getShowPageTitleSeparator() { return showPageTitleSeparator; }
    public void setShowPageTitleSeparator(boolean show) { showPageTitleSeparator = show; }
    public Document getDocument() { return document; }
    /** The cc elements of the page buttons. */
    public List getPageButtons() { return pageButtons; }
    /** The cc elements of the page actions. */
    public List getPageActions() { return pageActions; }

    /** Reads the XML document from the web application (a path relative to its root). */
    public void setDocument(ServletContext context, String file) {
        // ServletContext.getResourceAsStream wants a path that starts with "/", so "pagetitle.xml"
        // becomes "/pagetitle.xml".
        String path = file.startsWith("/") ? file : "/" + file;
        try {
            InputStream in = context.getResourceAsStream(path);
            if (in == null) throw new IllegalArgumentException("No page title file " + path);
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                setDocument(f.newDocumentBuilder().parse(in));
            } finally {
                // Closes the stream even when parsing throws.
                in.close();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            CCDebug.trace1("Cannot read page title file " + path, e);
            throw new IllegalArgumentException("Cannot read page title file " + path + ": " + e);
        }
    }

    /**
     * Replaces all state from any earlier document; page buttons are read before page actions, so
     * the children map keeps that order for registration. A null document fails in read.
     */
    public void setDocument(Document document) {
        this.document = document;
        children.clear();
        pageButtons.clear();
        pageActions.clear();
        read("pagebuttons", pageButtons);
        read("pageactions", pageActions);
    }

    /**
     * getElementsByTagName searches all descendants, so cc elements nested at any depth under a
     * section count, and several sections of the same tag add up in document order. A repeated
     * name keeps its first place in the map, but its tag class is overwritten by the later
     * element; both elements stay in the list.
     */
    private void read(String section, List into) {
        NodeList sections = document.getElementsByTagName(section);
        for (int s = 0; s < sections.getLength(); s++) {
            NodeList ccs = ((Element) sections.item(s)).getElementsByTagName("cc");
            for (int i = 0; i < ccs.getLength(); i++) {
                Element cc = (Element) ccs.item(i);
                into.add(cc);
                children.put(cc.getAttribute("name"), cc.getAttribute("tagclass"));
            }
        }
    }

    /**
     * Registers each distinct name once, with the view class chosen from its tag class.
     */
    public void registerChildren(ContainerViewBase view) {
        for (java.util.Iterator i = children.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            view.registerChild(name, viewClass((String) children.get(name)));
        }
    }

    public boolean isChildSupported(String name) { return children.containsKey(name); }

    /**
     * A name not in the map has a null tag class, which viewClass turns into CCButton, so an
     * unknown name yields a button rather than an error.
     */
    public View createChild(View parent, String name) {
        Class c = viewClass((String) children.get(name));
        Object value = getValue(name);
        if (c == CCHref.class) return new CCHref(parent, name, value);
        if (c == CCDropDownMenu.class) return new CCDropDownMenu(parent, name, value);
        if (c == CCStaticTextField.class) return new CCStaticTextField(parent, name, value);
        return new CCButton(parent, name, value);
    }

    /**
     * Matches by suffix: "com.sun.web.ui.taglib.html.CCHrefTag" gives CCHref. Anything else gives
     * CCButton, including CCButtonTag and an empty tagclass (DOM returns "" for a missing
     * attribute).
     */
    private static Class viewClass(String tagClass) {
        if (tagClass == null) return CCButton.class;
        if (tagClass.endsWith("CCHrefTag")) return CCHref.class;
        if (tagClass.endsWith("CCDropDownMenuTag")) return CCDropDownMenu.class;
        if (tagClass.endsWith("CCStaticTextFieldTag")) return CCStaticTextField.class;
        return CCButton.class;
    }
}
