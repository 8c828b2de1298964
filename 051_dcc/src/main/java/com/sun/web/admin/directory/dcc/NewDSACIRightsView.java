/*
 * Wizard page where the user chooses whether a new directory server ACI rule allows or denies, and
 * which rights and special rights it covers. Child names double as model keys: each checkbox
 * stores "true" or "false" in the page's default model under its own name, and getErrorMsg reads
 * those values back. registerChildren declares the children, and createChild builds each one on
 * demand by name. The keyword arrays line up index by index with the name arrays, so a checked
 * name can be mapped to its ACI keyword.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;

public class NewDSACIRightsView extends AbstractWizardPage {
    // Constants ---------------------------------------------------------------

    /** Path to JSP Client page */
    private static final String PAGELET_URL = 
        ViewBeanUtils.getJSPPath() + "/NewDSACIRights.jsp";

    private static final String SECTION = "newdsacirights"; //NOI18N

    // Children
    // Messages
    static final String CHILD_LABEL_RULE = "LabelRule"; //NOI18N
    static final String CHILD_LABEL_RIGHTS = "LabelRights"; //NOI18N
    static final String CHILD_LABEL_SPECIAL_RIGHTS = "LabelSpecialRights"; //NOI18N

    static final String CHILD_RADIO_RULE = "RadioRule"; //NOI18N

    // Rights
    static final String CHILD_CHECKBOX_READ = 
        "Read"; //NOI18N
    static final String CHILD_CHECKBOX_COMPARE = 
        "Compare"; //NOI18N
    static final String CHILD_CHECKBOX_SEARCH = 
        "Search"; //NOI18N
    static final String CHILD_CHECKBOX_SELFWRITE = 
        "Selfwrite"; //NOI18N
    static final String CHILD_CHECKBOX_WRITE = 
        "Write"; //NOI18N
    static final String CHILD_CHECKBOX_DELETE = 
        "Delete"; //NOI18N
    static final String CHILD_CHECKBOX_ADD = 
        "Add"; //NOI18N
     // Special Rights
    static final String CHILD_CHECKBOX_IMPORT =
        "Import"; //NOI18N
    static final String CHILD_CHECKBOX_EXPORT =
        "Export"; //NOI18N
    static final String CHILD_CHECKBOX_PROXY =
        "Proxy"; //NOI18N

    /**
     * The allow and deny keys are built from SECTION and serve as both the labels and the values
     * of the rule radio button options. ALLOW is the radio's initial value.
     */
    static final String ALLOW = SECTION+".allow";
    static final String DENY = SECTION+".deny";
    private final OptionList RADIO_OPTIONS = new OptionList(
        new String[] {ALLOW, DENY},
        new String[] {ALLOW, DENY});   

    // Constants -----------------------------------------------------
    static final String TRUE = "true"; //NOI18N
    static final String FALSE = "false"; //NOI18N

    /**
     * Must keep the same order and length as RIGHTS_KEYWORDS, because position i of one names the
     * checkbox for keyword i of the other. The entries equal the CHILD_CHECKBOX_* names for the
     * ordinary rights.
     */
    static final String[] RIGHTS = new String[] {
        "Read", "Compare", "Search", "Selfwrite", "Write", "Delete", "Add" //NOI18N        
    };

    static final String[] RIGHTS_KEYWORDS = new String[] {
        ACI.KEYWORD_READ, ACI.KEYWORD_COMPARE, ACI.KEYWORD_SEARCH, 
        ACI.KEYWORD_SELFWRITE, ACI.KEYWORD_WRITE, ACI.KEYWORD_DELETE,
        ACI.KEYWORD_ADD        
    };

    /**
     * Paired by index with SPECIAL_RIGHTS_KEYWORDS in the same way, and equal to the
     * CHILD_CHECKBOX_* names for the special rights.
     */
    static final String[] SPECIAL_RIGHTS = new String[] {
        "Import", "Export", "Proxy" //NOI18N
    };

    static final String[] SPECIAL_RIGHTS_KEYWORDS = new String[] {
        ACI.KEYWORD_IMPORT, ACI.KEYWORD_EXPORT, ACI.KEYWORD_PROXY
    };
    
    // Constructors --------------------------------------------------------------
    /** Constructor */
    public NewDSACIRightsView(View parent, Model model, String name) {
        super(parent, name);
        // The model is set as default before children are registered, so every child created later
        // reads and writes its value under its own name in this model.
        setDefaultModel(model);
        registerChildren();
    }

    /** Constructor */
    public NewDSACIRightsView(View parent, Model model) {
        // The page name is derived from this class through ViewBeanUtils.getPageName.
        this(parent, model, ViewBeanUtils.getPageName(NewDSACIRightsView.class));
    }

    // View implementation -------------------------------------------------------
    /** Return the JSP URL */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    // Page implementation -------------------------------------------------------
    /**
     * Return an error message or <code>null</code> 
     * if no error message should be displayed
     * @return an error message or <code>null</code> if no error message 
     * should be displayed
     */
    public String getErrorMsg() {
        String errorMsg = null;
        // Check rights 
        boolean oneChecked = false;
        // Both loops stop at the first checkbox whose model value is "true". For example, with
        // only Proxy checked, the first loop runs through all seven rights without a match, the
        // second finds Proxy on its third step, and null is returned.
        for (int i=0; i<RIGHTS.length && !oneChecked; i++)
            oneChecked = getDefaultModel().getValue(RIGHTS[i]).equals(TRUE);
        for (int j=0; j<SPECIAL_RIGHTS.length && !oneChecked; j++)
            oneChecked = getDefaultModel().getValue(SPECIAL_RIGHTS[j]).equals(TRUE);
        if (!oneChecked) {
            errorMsg = getI18n().getMessage("newdsacirights.norights");
        }

	// Both rights labels are flagged together, or both cleared once any box is checked, because
	// the rule spans the two groups.
	setShowLabelError(CHILD_LABEL_SPECIAL_RIGHTS, errorMsg != null);
	setShowLabelError(CHILD_LABEL_RIGHTS, errorMsg != null);

        return errorMsg;
    }

    // Protected: Init methods ---------------------------------------------------
    protected void registerChildren() {

        // Messages and Radios
        registerChild(CHILD_LABEL_RULE, CCLabel.class);
        registerChild(CHILD_LABEL_RIGHTS, CCLabel.class);
        registerChild(CHILD_LABEL_SPECIAL_RIGHTS, CCLabel.class);
        registerChild(CHILD_RADIO_RULE, CCRadioButton.class);

        // Rights check boxes      
        for (int i=0; i<RIGHTS.length; i++) {
            // Each name in the two arrays becomes a registered checkbox child, so adding a right
            // means adding it to the name array and to its keyword array at the same index.
            registerChild(RIGHTS[i], CCCheckBox.class);
        }
        // Special Rights check boxes
        for (int i=0; i<SPECIAL_RIGHTS.length; i++) {
            registerChild(SPECIAL_RIGHTS[i], CCCheckBox.class);
        }
    }

    // Child management --------------------------------------------------------
    /** Create the child view */
    protected View createChild(String name) {
        Object o = null;
        if (name.equals(CHILD_LABEL_RULE) ||
            name.equals(CHILD_LABEL_RIGHTS) ||
            name.equals(CHILD_LABEL_SPECIAL_RIGHTS)) {
            o = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_RADIO_RULE)) {
            o = new CCRadioButton(this, name, ALLOW);
            ((CCRadioButton)o).setOptions(RADIO_OPTIONS);
        // *rights*          
        } else {
            // Names that are neither labels nor the radio are looked up in RIGHTS first, then in
            // SPECIAL_RIGHTS. A checkbox is built on each pass, so the one returned comes from the
            // pass where the name matched. Rights get true as the last constructor argument and
            // special rights get false. Once found is true the second loop is skipped, and a name
            // in neither array leaves found false and throws IllegalArgumentException.
            boolean found = false;
            for (int i=0; i<RIGHTS.length && !found; i++) {
                found = name.equals(RIGHTS[i]);
                o = new CCCheckBox(this,
                    name,
                    TRUE,
                    FALSE,
                    true);
            }
            for (int i=0; i<SPECIAL_RIGHTS.length && !found; i++) {
                found = name.equals(SPECIAL_RIGHTS[i]);
                o = new CCCheckBox(this,
                    name,
                    TRUE,
                    FALSE,
                    false);
            }            
            if (!found) {
                throw new IllegalArgumentException(
                    "NewDSACIRightsView : Invalid child name ["+name+"]");
            }
        }
        return (View) o;
    }    
}
