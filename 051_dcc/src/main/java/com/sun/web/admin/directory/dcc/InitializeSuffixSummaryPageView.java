/*
 * A read-only summary step of the initialize-suffix wizard. It shows the suffix DN, the chosen
 * method, and either one source line per replica (agreement method) or the instance list and LDIF
 * path. The property sheet XML is generated once, on first access. While it is generated, the
 * display values are collected into a map keyed by child name and then copied into the
 * CCPropertySheetModel. The selected replicas come from the add/remove model and view that
 * InitializeSuffixReplicasPageView stored in the default model. Every field is rendered with
 * escaping turned off, so user-derived text is HTML-escaped here before it is stored.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InitializeSuffixSummaryPageView extends AbstractWizardPage {

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
            + "/InitializeSuffixSummaryPage.jsp";

    private static final String SECTION = "initializesuffixsummary";

    final static String CHILD_PROPERTY_SHEET = "SummaryPropertySheet";

    final static String CHILD_SUFFIXDN = "SuffixDN";

    public InitializeSuffixSummaryPageView(View parent, Model model,
            String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();

    }

    public InitializeSuffixSummaryPageView(View parent, Model model) {
        this(parent, model, ViewBeanUtils
                .getPageName(InitializeSuffixSummaryPageView.class));
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * The summary has nothing to validate, so it always reports no error.
     */
    public String getErrorMsg() {
        String errorMsg = null;

        return errorMsg;
    }

    protected void registerChildren() {
        registerChild(CHILD_PROPERTY_SHEET, SimplePropertySheet.class);
        // This builds the property sheet model on first use. That model then registers the cc
        // children named in the generated XML.
        getPropertySheetModel().registerChildren(this);

    }

    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_PROPERTY_SHEET)) {
            child = new SimplePropertySheet(this, getPropertySheetModel(), name);
        } else if (getPropertySheetModel().isChildSupported(name)) {
            child = getPropertySheetModel().createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                    "InitializeSuffixSummaryPageView : Invalid child name ["
                            + name + "]");
        }
        return child;
    }

    /**
     * Built once per view instance. Default-model changes made after the first build are not
     * reflected in it.
     */
    private CCPropertySheetModel _propertySheetModel;

    private CCPropertySheetModel getPropertySheetModel() {
        if (_propertySheetModel == null) {
            HashMap hmValues = new HashMap();
            _propertySheetModel = new CCPropertySheetModel(
                    getXmlForPropertySheet(hmValues));
            // getXmlForPropertySheet fills hmValues while building the XML. The values can only be
            // applied once the model exists.
            Iterator it = hmValues.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                _propertySheetModel.setValue(key, hmValues.get(key));
            }
        }
        return _propertySheetModel;
    }

    private String getSuffixDN() {
        return (String) getDefaultModel().getValue("SuffixCombobox");
    }

    private String getInitMethod() {
        String m;
        if (useAgreements()) {
            m = getI18n().getMessage(
                    "initializesuffixmethodpage.agreementinitialization");
        } else {
            m = getI18n().getMessage(
                    "initializesuffixmethodpage.ldifinitialization");
        }
        return m;
    }

    /**
     * Joins the escaped replica labels with "<br/>" between entries. For example, the labels "a"
     * and "b<c" give "a<br/>b&lt;c". The break tags work because the field is rendered unescaped.
     */
    private String getInstances() {
        StringBuffer buffer = new StringBuffer();
        String sep = "<br/>";
        Iterator it = getReplicaLabels().iterator();
        int i = 0;
        while (it.hasNext()) {
            if (i != 0) {
                buffer.append(sep);
            }
            i++;
            buffer.append(escapeHtml((String) it.next()));
        }
        return buffer.toString();
    }

    /**
     * Returns null for null input. Covers the five characters that matter in HTML text and
     * attributes; for example, the input "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The IDs are returned in selected-list order, which matches getReplicaLabels index for index.
     * Both methods expect the replicas page to have stored its model and view first.
     */
    private ArrayList getReplicaIDs() {
        ArrayList replicaIDs = new ArrayList();
        TripleAddRemoveModel model = (TripleAddRemoveModel) getDefaultModel()
                .getValue(
                        InitializeSuffixReplicasPageView.PROPERTY_ADD_REMOVE_MODEL);
        TripleAddRemove addRemove = (TripleAddRemove) getDefaultModel()
                .getValue(
                        InitializeSuffixReplicasPageView.PROPERTY_ADD_REMOVE);
        OptionList selectedOptions = model.getSelected1OptionList(addRemove);
        for (int i = 0; i < selectedOptions.size(); i++) {
            replicaIDs.add(selectedOptions.getValue(i));
        }
        return replicaIDs;
    }

    private ArrayList getReplicaLabels() {
        ArrayList replicaLabels = new ArrayList();
        TripleAddRemoveModel model = (TripleAddRemoveModel) getDefaultModel()
                .getValue(
                        InitializeSuffixReplicasPageView.PROPERTY_ADD_REMOVE_MODEL);
        TripleAddRemove addRemove = (TripleAddRemove) getDefaultModel()
                .getValue(
                        InitializeSuffixReplicasPageView.PROPERTY_ADD_REMOVE);
        OptionList selectedOptions = model.getSelected1OptionList(addRemove);
        for (int i = 0; i < selectedOptions.size(); i++) {
            replicaLabels.add(selectedOptions.get(i).getLabel());
        }
        return replicaLabels;
    }

    private String getLDIFPath() {
        return (String) getDefaultModel().getValue("PathTextField");

    }

    private boolean useAgreements() {
        return "initializesuffixmethodpage.agreementinitialization".equals(getDefaultModel()
                .getValue("MethodRadio"));
    }

    private String getXmlForPropertySheet(Map hmValues) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
                        "<!DOCTYPE propertysheet SYSTEM ").append("\"com_sun_web_ui/dtd/propertysheet.dtd\">").append(
                "<propertysheet>");

        // only one section in the propertysheet
        buffer.append("<section name=\" \">");

        // The DN is escaped because the static text fields render their values as raw markup.
        appendAttributeProperty(SECTION + ".suffix.label", escapeHtml(getSuffixDN()), "dn property", buffer, hmValues);
        appendAttributeProperty(SECTION + ".method.label", getInitMethod(), "method property", buffer, hmValues);
        
        if (useAgreements()) {
            // The agreement page's model holds the source combo choices for each replica.
            CCPropertySheetModel model = (CCPropertySheetModel)getDefaultModel().getValue("property property sheet");
            // A header row with an empty value. It is followed by one full-width row per replica,
            // keyed "0 property", "1 property" and so on.
            appendAttributeProperty(SECTION + ".instances.label", "", "instances property", buffer, hmValues);
            
            ArrayList ids = getReplicaIDs();
            ArrayList labels = getReplicaLabels();
            // ids and labels are parallel lists, so index i refers to the same replica in both.
            for(int i = 0;i < ids.size(); i++) {
              String l = getLabelForAgreementInit((String)ids.get(i), (String)labels.get(i), model);
              appendAttributeProperty(null, l, i+" property", buffer, hmValues);
            }
        } else {
            appendAttributeProperty(SECTION + ".instances.label", getInstances(), "instances property", buffer, hmValues);
            appendAttributeProperty(SECTION + ".path.label", escapeHtml(getLDIFPath()), "ldif property", buffer, hmValues);
        }

        buffer.append("</section>").append("</propertysheet>");

        return buffer.toString();
    }

    /**
     * A null label produces a spanning row with no label element. The key names both the cc child
     * and its map entry, so a repeated key overwrites the earlier value in hmValues.
     */
    private void appendAttributeProperty(String label, String value,
            String key, StringBuffer buffer, Map hmValues) {
	
        if (label == null) {
            buffer.append("<property span=\"true\">");
	} else {	
	    buffer.append("<property>").append("<label name=\"label\" defaultValue=\""
			    + label + "\" />");
	}

        // Setting escape to false is why callers must pass values that are already HTML-safe.
        buffer.append("<cc name=\""
                + key
                + "\" tagclass=\"com.sun.web.ui.taglib.html.CCStaticTextFieldTag\">").append(
                "<attribute name=\"escape\" value=\"false\"/>").append("</cc>").append(
                "</property>");
        hmValues.put(key, value);
    }

    /**
     * Finds the name of this replica's source combo in the agreement page model, then reads that
     * combo's selected value. Two sentinel keys select the "do not initialize" and "no sources"
     * messages. Any other value is resolved as a source replica ID. A failed lookup, which
     * includes a null value, yields the "source not found" message.
     */
    private String getLabelForAgreementInit(String replicaID, String label, CCPropertySheetModel initPageModel) {
        String comboName =
                   (String)initPageModel.getValue("AgreementsSourceComboName"+replicaID);
        String l = null;
        String v = (String)initPageModel.getValue(comboName);
        // The label is escaped once here, so every message branch below inserts the safe form.
        label = escapeHtml(label);
        if ("initializesuffixagreements.donotinitialize".equals(v)) {
            String[] arg = { label };
            l = getI18n().getMessage(
                    "initializesuffixsummary.donotinitialize", arg);
        } else if ("initializesuffixagreements.nosources".equals(v)) {
            String[] arg = { label };
            l = getI18n().getMessage(
                    "initializesuffixsummary.nosourcesavailable", arg);
        } else {
            ReplicaCacheEntry rep = ViewBeanUtils.getReplicaForID(v,
                    getTopologyCache().getAllReplicas());
            if (rep != null) {
                String[] args = { label,
                        escapeHtml(ViewBeanUtils.getHostDisplay(rep.getServer(), getI18n())) };
                l = getI18n().getMessage(
                        "initializesuffixsummary.initialize", args);
            } else {
                String[] arg = { label };
                l = getI18n().getMessage(
                        "initializesuffixsummary.sourcenotfound", arg);
            }
        }
        return l;
    }
}
