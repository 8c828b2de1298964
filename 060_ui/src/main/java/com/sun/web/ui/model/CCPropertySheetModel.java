/*
 * The model of a property sheet. Its sections and properties come from an XML document:
 *
 *   <propertysheet>
 *     <section name="General" defaultValue="general.title">
 *       <property name="HostProperty" required="true">
 *         <label name="HostLabel" defaultValue="host.label" labelFor="HostText"/>
 *         <cc name="HostText" tagclass="com.sun.web.ui.taglib.html.CCTextFieldTag"/>
 *       </property>
 *     </section>
 *   </propertysheet>
 *
 * Each label and cc element becomes a child of the view that shows the sheet (a field by its tag class,
 * or a table / add-remove list given its model through setModel) whose value is the model's value of that
 * name (fields are bound to this model), else the element's defaultValue; the cells and actions of a table given its model are children of that view
 * too. Properties and sections can be hidden and marked in error by name.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.table.CCActionTable;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The field values live in this model under each child's name. Hidden and error marks are plain
 * names, never checked against the document.
 */
public class CCPropertySheetModel extends DefaultModel implements CCPropertySheetModelInterface {
    /**
     * Null until a setDocument call; until then no label or cc children exist.
     */
    private Document document;
    /** child name -> its label or cc element */
    private final Map children = new LinkedHashMap();
    /**
     * Child name -> the model handed to that child. Only table models also add children of their
     * own.
     */
    private final Map models = new HashMap();
    /**
     * Names hidden through setVisible(name, false); any name is kept, whether the document has it
     * or not.
     */
    private final Set hidden = new HashSet();
    /**
     * Names marked through setErrorProperty(name, true); any name is kept.
     */
    private final Set errors = new HashSet();

    public CCPropertySheetModel() {
    }

    /** A sheet read from the given XML text. */
    public CCPropertySheetModel(String xml) {
        setDocument(xml);
    }

    /** A sheet read from the web application (a path relative to its root). */
    public CCPropertySheetModel(ServletContext context, String file) {
        setDocument(context, file);
    }

    /** Reads the sheet from the web application (a path relative to its root). */
    public void setDocument(ServletContext context, String file) {
        // getResourceAsStream takes paths starting with "/", so "jsp/sheet.xml" becomes
        // "/jsp/sheet.xml".
        String path = file.startsWith("/") ? file : "/" + file;
        try {
            InputStream in = context.getResourceAsStream(path);
            // A missing file gets its own message rather than a parse error.
            if (in == null) throw new IllegalArgumentException("No property sheet file " + path);
            try {
                setDocument(builder().parse(in));
            } finally {
                in.close();
            }
        } catch (IllegalArgumentException e) {
            // Rethrown as is, so the missing-file message is not wrapped by the catch below.
            throw e;
        } catch (Exception e) {
            // The cause is traced and its text copied into the message; it is not chained.
            CCDebug.trace1("Cannot read property sheet file " + path, e);
            throw new IllegalArgumentException("Cannot read property sheet file " + path + ": " + e);
        }
    }

    public void setDocument(String xml) {
        try {
            // On any failure nothing is replaced: the old document and children stay.
            setDocument(builder().parse(new InputSource(new StringReader(xml))));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read property sheet: " + e);
        }
    }

    public void setDocument(Document document) {
        this.document = document;
        // Only the children are rebuilt; models, hidden and error names carry over to the new
        // document.
        children.clear();
        // All label elements are read before any cc element, each kind in document order. A later
        // element with a name already seen replaces the earlier one but keeps its place.
        for (String tag : new String[] {"label", "cc"}) {
            NodeList list = document.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                // Elements without a name attribute, or with an empty one, make no child.
                if (e.getAttribute("name").length() > 0) children.put(e.getAttribute("name"), e);
            }
        }
    }

    public Document getDocument() { return document; }

    /** The document's DTD (com_sun_web_ui/dtd/...) is not read. */
    private static DocumentBuilder builder() throws Exception {
        DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Every external entity, the DTD included, reads as empty text, so parsing never fetches
        // one.
        b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return b;
    }

    /** The model shown by the named child (a table, add-remove list, ...). */
    public void setModel(String name, Model model) { models.put(name, model); }
    public Model getModel(String name) { return (Model) models.get(name); }

    /** Shows or hides the named section or property. */
    public void setVisible(String name, boolean visible) {
        if (visible) hidden.remove(name); else hidden.add(name);
    }

    public boolean isVisible(String name) { return !hidden.contains(name); }

    /** Marks the named property (or the property holding the named child) as in error. */
    public void setErrorProperty(String name, boolean error) {
        if (error) errors.add(name); else errors.remove(name);
    }

    public boolean isErrorProperty(String name) { return errors.contains(name); }

    /**
     * Call after setDocument and after setModel for every table, or their children are not
     * registered. The label and cc children come first, in the order described above.
     */
    public void registerChildren(ContainerViewBase view) {
        for (Iterator i = children.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            view.registerChild(name, viewClass((Element) children.get(name)));
        }
        for (Iterator i = models.values().iterator(); i.hasNext();) {
            Object m = i.next();
            if (m instanceof CCActionTableModel) ((CCActionTableModel) m).registerChildren(view);
        }
    }

    /** The model of a table in the sheet having that cell or action, or null. */
    private CCActionTableModel tableModel(String name) {
        for (Iterator i = models.values().iterator(); i.hasNext();) {
            Object m = i.next();
            if (m instanceof CCActionTableModel && ((CCActionTableModel) m).isChildSupported(name)) {
                return (CCActionTableModel) m;
            }
        }
        return null;
    }

    public boolean isChildSupported(String name) { return children.containsKey(name) || tableModel(name) != null; }

    public View createChild(View parent, String name) {
        Element e = (Element) children.get(name);
        // A name from the document wins over a table child of the same name.
        CCActionTableModel table = e == null ? tableModel(name) : null;
        if (table != null) return table.createChild(parent, name);
        // The name is neither a label or cc element nor a child of a table model.
        if (e == null) throw new IllegalArgumentException("Invalid child name [" + name + "]");
        // The check box is checked only when this reads "true": the model's value, else
        // defaultValue.
        Object value = getValue(name);
        if (value == null && e.hasAttribute("defaultValue")) value = e.getAttribute("defaultValue");
        Class c = viewClass(e);
        // Bound fields start from defaultValue, or null when the attribute is absent.
        Object initial = e.hasAttribute("defaultValue") ? e.getAttribute("defaultValue") : null;
        if (c == CCLabel.class) return new CCLabel(parent, this, name, initial);
        // Views that take a model get the one set under their own name, or null if none was set. A
        // model of the wrong type fails here with ClassCastException.
        if (c == CCActionTable.class) {
            return new CCActionTable((ContainerView) parent, (CCActionTableModelInterface) getModel(name), name);
        }
        if (c == CCAddRemove.class) {
            return new CCAddRemove(parent, (CCAddRemoveModelInterface) getModel(name), name);
        }
        if (c == CCCheckBox.class) {
            // Unlike the other fields, the check box is not given this model.
            return new CCCheckBox(parent, name, "true", "false", "true".equals(String.valueOf(value)));
        }
        if (c == CCTextField.class) return new CCTextField(parent, this, name, initial);
        if (c == CCPassword.class) return new CCPassword(parent, this, name, initial);
        if (c == CCTextArea.class) return new CCTextArea(parent, this, name, initial);
        if (c == CCDropDownMenu.class) return new CCDropDownMenu(parent, this, name, initial);
        if (c == CCSelectableList.class) return new CCSelectableList(parent, this, name, initial);
        if (c == CCHiddenField.class) return new CCHiddenField(parent, this, name, initial);
        if (c == CCHref.class) return new CCHref(parent, this, name, initial);
        if (c == CCButton.class) return new CCButton(parent, this, name, initial);
        if (c == com.sun.web.ui.view.editablelist.CCEditableList.class) {
            return new com.sun.web.ui.view.editablelist.CCEditableList((ContainerView) parent,
                (CCEditableListModelInterface) getModel(name), name);
        }
        if (c == com.sun.web.ui.view.html.CCRadioButton.class) {
            return new com.sun.web.ui.view.html.CCRadioButton(parent, this, name, initial);
        }
        if (c == com.sun.web.ui.view.wizard.CCWizardWindow.class) {
            return new com.sun.web.ui.view.wizard.CCWizardWindow((ContainerView) parent, (CCWizardWindowModelInterface) getModel(name), name);
        }
        if (c == CCDateTime.class) {
            return new CCDateTime(parent, (com.sun.web.ui.model.CCDateTimeModelInterface) getModel(name), name);
        }
        // An unknown or empty tag class shows as static text.
        return new CCStaticTextField(parent, this, name, initial);
    }

    /**
     * The tag class is matched by its simple name, so the package does not matter:
     * "x.y.CCTextFieldTag" and "CCTextFieldTag" both give CCTextField. A cc without tagclass gives
     * "", and so static text.
     */
    private static Class viewClass(Element e) {
        if ("label".equals(e.getTagName())) return CCLabel.class;
        String tag = e.getAttribute("tagclass");
        String simple = tag.substring(tag.lastIndexOf('.') + 1);
        if (simple.equals("CCActionTableTag")) return CCActionTable.class;
        if (simple.equals("CCAddRemoveTag")) return CCAddRemove.class;
        if (simple.equals("CCCheckBoxTag")) return CCCheckBox.class;
        if (simple.equals("CCTextFieldTag")) return CCTextField.class;
        if (simple.equals("CCPasswordTag")) return CCPassword.class;
        if (simple.equals("CCTextAreaTag")) return CCTextArea.class;
        if (simple.equals("CCDropDownMenuTag")) return CCDropDownMenu.class;
        if (simple.equals("CCSelectableListTag")) return CCSelectableList.class;
        if (simple.equals("CCHiddenTag") || simple.equals("CCHiddenFieldTag")) return CCHiddenField.class;
        if (simple.equals("CCHrefTag")) return CCHref.class;
        if (simple.equals("CCButtonTag")) return CCButton.class;
        if (simple.equals("CCLabelTag")) return CCLabel.class;
        if (simple.equals("CCDateTimeTag")) return CCDateTime.class;
        if (simple.equals("CCEditableListTag")) return com.sun.web.ui.view.editablelist.CCEditableList.class;
        if (simple.equals("CCRadioButtonTag")) return com.sun.web.ui.view.html.CCRadioButton.class;
        if (simple.equals("CCWizardWindowTag")) return com.sun.web.ui.view.wizard.CCWizardWindow.class;
        return CCStaticTextField.class;
    }

    // The older form: sections built in code, the form they post with, their buttons and jump menu.
    private final java.util.List sections = new java.util.ArrayList();
    private final java.util.List buttons = new java.util.ArrayList();
    private String formName;
    /**
     * The jump menu is shown unless hasJumpMenu(false) is called.
     */
    private boolean jumpMenu = true;

    public void addSection(com.sun.web.ui.model.propertysheet.PropertySheetSection section) { sections.add(section); }
    /**
     * Throws IndexOutOfBoundsException unless 0 <= i < the number of sections.
     */
    public com.sun.web.ui.model.propertysheet.PropertySheetSection getSection(int i) {
        return (com.sun.web.ui.model.propertysheet.PropertySheetSection) sections.get(i);
    }
    /**
     * This is the live list, so changes made through it change the sheet.
     */
    public java.util.List getSections() { return sections; }
    public void addButton(String name) { buttons.add(name); }
    public java.util.List getButtons() { return buttons; }
    public void setFormName(String name) { formName = name; }
    public String getFormName() { return formName; }
    public void hasJumpMenu(boolean b) { jumpMenu = b; }
    public boolean hasJumpMenu() { return jumpMenu; }
}
