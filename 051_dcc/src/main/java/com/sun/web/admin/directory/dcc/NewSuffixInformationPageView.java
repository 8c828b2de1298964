/*
 * Wizard page that takes the new suffix DN from a text field. When the DN is valid, it stores it
 * in the shared model under SUFFIX_DN, which the database and replication pages read.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

public class NewSuffixInformationPageView extends AbstractWizardPage {
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
                                            "/NewSuffixInformationPage.jsp";
  private static final String SECTION = "newsuffixinformationpage";

  // Child names
  static final String CHILD_LABEL_DN = "InformationLabelDN";
  static final String CHILD_TEXTFIELD_DN = "InformationTextfieldDN";

  // Attributes of child
  static final String SUFFIX_DN = "InformationSuffixDN";

  // Constructors
  public NewSuffixInformationPageView(View parent, Model model, String name) {
    super(parent, name);
    setDefaultModel(model);
    registerChildren();
  }

  public NewSuffixInformationPageView(View parent, Model model) {
    this(parent, model, ViewBeanUtils.getPageName(NewSuffixInformationPageView.class));
  }

  public String getPageletUrl() { return PAGELET_URL; }

  public String getErrorMsg() {
    // Cleared first so a failed check leaves no stale DN for the pages that follow.
    getDefaultModel().setValue(SUFFIX_DN, null);
    String errorMsg = null;
    CCI18N i18n = getI18n();
    CCTextField tf = (CCTextField) getChild(CHILD_TEXTFIELD_DN);
    String dn = (String) tf.getValue();
    // The label error is shown by default and cleared only when the DN is accepted.
    setShowLabelError(CHILD_LABEL_DN, true);
    if (!ViewBeanUtils.isDN(dn)) {
      errorMsg = i18n.getMessage(SECTION + ".invaliddn");
    } else if (dn.trim().equals("")) {
      errorMsg = i18n.getMessage(SECTION + ".nodn");
    } else {
      setShowLabelError(CHILD_LABEL_DN, false);
      getDefaultModel().setValue(SUFFIX_DN, dn);
    }
    return errorMsg;
  }

  protected void registerChildren() {
    registerChild(CHILD_LABEL_DN, CCLabel.class);
    registerChild(CHILD_TEXTFIELD_DN, CCTextField.class);
  }

  protected View createChild(String name) {
    View child = null;
    
    if (name.equals(CHILD_LABEL_DN)) {
      child = new CCLabel(this, name, null);
    } else if (name.equals(CHILD_TEXTFIELD_DN)) {
      child = new CCTextField(this, name, null);
    } else {
      // Other child names are handled by AbstractWizardPage.
      child = super.createChild(name);
    }
    
    return child;
  }

}
