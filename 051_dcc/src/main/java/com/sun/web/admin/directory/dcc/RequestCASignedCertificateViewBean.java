/*
 * Form page for requesting a CA-signed certificate. It reuses the self-signed certificate form and
 * adds a hidden IsDS flag. It also replaces the details radio buttons, uses its own validation for
 * directory servers, and forwards to a progress page. That progress page runs a
 * RequestCASignedCertificateOperation stored in the session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCRadioButton;

public class RequestCASignedCertificateViewBean extends NewSelfSignedCertificateViewBean {
  private static final String DISPLAY_URL =
    ViewBeanUtils.getJSPPath()+"/RequestCASignedCertificate.jsp";

  /**
   * Hidden field holding "true" or "false" from isDirectoryOperation, so the page can tell which
   * server type the form is for.
   */
  private static final String CHILD_IS_DS = "IsDS";

  /** Returns the default display url */
  public String getDefaultDisplayURL() {
    return DISPLAY_URL;
  }

  public void registerChildren() {
    super.registerChildren();
    registerChild(CHILD_IS_DS, CCHiddenField.class);
  }

  protected View createChild(String name) {
    View child = null;

    // Children named DetailsRadio, DetailsRadio1 and DetailsRadio2 are all handled here. The
    // suffix picks a single option: "1" gives specifyvalues, "2" gives specifydn. No suffix gives
    // a null option list and the default value. Any other suffix throws IllegalStateException.
    if (name.startsWith("DetailsRadio")) {
      OptionList options = null; // Default (blank) option list
      Object value = "newselfsignedcertificate.specifyvalues"; // Default value

      String index = name.substring("DetailsRadio".length());

      if ("1".equals(index)) {
        value = Boolean.TRUE.toString();
        options = new OptionList(
          new String[] {"newselfsignedcertificate.specifyvalues"},
          new String[] {"newselfsignedcertificate.specifyvalues"});
      } else if ("2".equals(index)) {
        value = Boolean.FALSE.toString();
        options = new OptionList(
          new String[] {"newselfsignedcertificate.specifydn"},
          new String[] {"newselfsignedcertificate.specifydn"});
      } else if (index.length() > 0) {
        throw new IllegalStateException("Unknown index: "+index);
      }

      // Every variant is bound to the field name "DetailsRadio", not to its own child name, so all
      // of them share one submitted value.
      CCRadioButton radio = new CCRadioButton(this, "DetailsRadio", value);
      radio.setOptions(options);

      child = radio;

    } else if (name.equals(CHILD_IS_DS)) {
      child = new CCHiddenField(this, name, isDirectoryOperation()?"true":"false");
    } else {
      child = super.createChild(name);
    }

    return child;
  }

  /**
   * For directory servers, the DN and CN checks each clear their label flag first and set it again
   * only on failure. Only the check that matches the selected radio option runs. For example,
   * choosing specifydn with an invalid DN adds only the DN error. Messages from both checks are
   * joined with "\n".
   */
  protected String getErrorMessage() {
    String errorMessage = null;
    if (!isDirectoryOperation()) {
      errorMessage = super.getErrorMessage();
    } else { // isDirectoryOperation()
      setShowLabelError("DNLabel", false);
      if (("newselfsignedcertificate.specifydn".equals(getDisplayFieldValue("DetailsRadio"))) &&
        !ViewBeanUtils.isDN((String) getDisplayFieldValue("DN"))) {
        errorMessage =  ViewBeanUtils.addToErrorMessage(errorMessage,
            getI18n().getMessage("newselfsignedcertificate.invaliddn.error"), "\n");
        setShowLabelError("DNLabel", true);
      }

      setShowLabelError("CNLabel", false);
      if (("newselfsignedcertificate.specifyvalues".equals(getDisplayFieldValue("DetailsRadio"))) &&
        (noCNValueProvided())) {
        setShowLabelError("CNLabel", true);
        errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
          getI18n().getMessage(
            "newselfsignedcertificate.nocnvalueprovided.error"), "\n");
      }
    }
    return errorMessage;
  }

  protected void forwardToProgress(RequestContext context) {
    JMXAuthenticationOperationViewBean progressPage = (JMXAuthenticationOperationViewBean)
      getViewBean(JMXAuthenticationOperationViewBean.class);

    // A unique model name keeps several progress windows in one session from overwriting each
    // other's models.
    String progressModelName = "Progress Model"+HtmlUtil.getUniqueValue();
    ProgressModel progressModel = new ProgressModel();
    progressModel.setValue("Masthead Source",
      "general.dialog.masthead.logo");
    progressModel.setValue("Masthead Alt",
      "requestcasignedcertificate.masthead.altText");
    progressModel.setValue("Window Title",
      "requestcasignedcertificate.progress.window.title");
    progressModel.setValue("Page Title",
      "requestcasignedcertificate.progress.page.title");
    RequestCASignedCertificateOperation op = new RequestCASignedCertificateOperation();
    op.setServer(getServer());
    op.setSession(getSession());
    op.setModel(progressModel);
    op.setI18n(getI18n());
    op.setOptions(getOptions());
    // The name is set only for non-directory servers, matching the operation, which appends the
    // name only in that case.
    if (!isDirectoryOperation()) {
      op.setName(getDisplayFieldStringValue("Name"));
    }
    // The operation goes into the model, and the model is stored in the session under the name the
    // progress page receives as its page session attribute.
    progressModel.setValue("Operation", op);
    progressPage.setPageSessionAttribute("Model Name",
       progressModelName);
    getSession().setAttribute(progressModelName, progressModel);
    progressPage.forwardTo(context);
  }

}
