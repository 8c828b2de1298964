/*
 * Abstract pagelet showing a subtree text field with its label, a page title built from an XML
 * model, and static text fields for the parent form, the parent link, the advanced filter hidden
 * field and the text field's name. Children are registered in the constructor. The page title
 * model is created lazily from the current request's servlet context, and it also registers and
 * creates its own children.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public abstract class AdvancedFilterSubtreeView extends RequestHandlingViewBase
  implements CCPagelet {

    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_FORM = "Form";
    protected static final String CHILD_SUBTREE_LABEL = "SubtreeLabel";
    static final String CHILD_SUBTREE_TEXTFIELD = "SubtreeTextfield";
    private static final String CHILD_TEXTFIELD_NAME =  "TextFieldName";
    protected static final String CHILD_ADVANCED_FILTER_HIDDEN_FIELD = "AdvancedFilterHiddenField";
    protected static final String CHILD_PARENT_FORM = "ParentForm";
    protected static final String CHILD_PARENT_LINK = "ParentLink";
  

  private static final String TITLE_MODEL_XML =
    ViewBeanUtils.getXMLPath() + "/advancedfiltersubtreetitle.xml";
  private static final String PAGELET_URL =
      ViewBeanUtils.getJSPPath() + "/AdvancedFilterSubtree.jsp";
  
  /**
   * Created on first use by getPageTitleModel and reused for both registering and creating
   * children.
   */
  private CCPageTitleModel _pageTitleModel = null;
  private CCI18N _i18n;
  
  /**
   * Consructor function
   */
  public AdvancedFilterSubtreeView(View parent, String name) {
      super(parent, name);
      registerChildren();
  }
  
  /**
   * Registers the children of this ViewBean
   */
  protected void registerChildren() {
      registerChild(CHILD_FORM, CCForm.class);
      registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
      registerChild(CHILD_SUBTREE_LABEL, CCLabel.class);
      registerChild(CHILD_SUBTREE_TEXTFIELD, CCTextField.class);
      registerChild(CHILD_PARENT_FORM, CCStaticTextField.class);
      registerChild(CHILD_PARENT_LINK, CCStaticTextField.class);
      registerChild(CHILD_ADVANCED_FILTER_HIDDEN_FIELD, CCStaticTextField.class);
      registerChild(CHILD_TEXTFIELD_NAME, CCStaticTextField.class);
      
      // Adds the title model's own child names so that createChild can resolve them.
      getPageTitleModel().registerChildren(this);
  }
  
  /**
   * Instantiate children.
   */
  protected View createChild(String name) {
      View child;
      
      if (name.equals(CHILD_FORM)) {
          child = new CCForm(this, name);
      }
      else if (name.equals(CHILD_PAGE_TITLE)) {
          child = new CCPageTitle(this, getPageTitleModel(), name);
      }
      else if (getPageTitleModel().isChildSupported(name)) {
          child = getPageTitleModel().createChild(this, name);
      }
      else if (name.equals(CHILD_SUBTREE_LABEL)) {
        child = new CCLabel(this, name, null);
      }
      else if (name.equals(CHILD_SUBTREE_TEXTFIELD)) {
        child = new CCTextField(this, name, null);
      }
     
      else if (name.equals(CHILD_PARENT_FORM) ||
               name.equals(CHILD_PARENT_LINK) ||
               name.equals(CHILD_ADVANCED_FILTER_HIDDEN_FIELD)) {
      	child = new CCStaticTextField(this, name, null);
      } 
      else if (name.equals(CHILD_TEXTFIELD_NAME)) {					
          // Its value is the fully qualified name of the subtree text field; getChild creates that
          // field first if needed.
          child = new CCStaticTextField(this, name, getChild(CHILD_SUBTREE_TEXTFIELD).getQualifiedName());
      }
      else {
          throw new IllegalArgumentException("Invalid child name [" + name + "]");
      }
      
      return child;
  }
  
  /**
   * Lazily creates the page title model.
   */
  private CCPageTitleModel getPageTitleModel() {
      if (_pageTitleModel == null) {
          // Reads the title layout from advancedfiltersubtreetitle.xml through the servlet context
          // of the request being handled, so the first call must happen during a request.
          _pageTitleModel = new CCPageTitleModel(
              RequestManager.getRequestContext().getServletContext(), TITLE_MODEL_XML);
      }
      return _pageTitleModel;
  }

  public String getPageletUrl() {
      return PAGELET_URL;
  }

  protected CCI18N getI18n() {

    if (_i18n == null) {
      // Loaded once from the current request context and cached for the life of this view.
      _i18n = ViewBeanUtils.get18N(
        RequestManager.getRequestContext());
    }
    return _i18n;
  } // getI18n()

} // class
