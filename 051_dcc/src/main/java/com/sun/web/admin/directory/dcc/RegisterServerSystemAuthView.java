package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

/**
 * Wizard page that asks for a system user id and password for a host. The host itself is only
 * shown, read from the default model, and cannot be edited.
 */
public class RegisterServerSystemAuthView extends AbstractWizardPage {

	// Pagelet JSP URL
	private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/RegisterServerSystemAuth.jsp";

	// Children names. Labels and fields !
	static final String CHILD_LABEL_HOST = "LabelHost";
	static final String CHILD_LABEL_UID = "LabelSystemUID";
	static final String CHILD_LABEL_PWD = "LabelSystemPwd";

	static final String CHILD_HOST = "Host";
	static final String CHILD_UID = "SystemUID";
	static final String CHILD_PWD = "SystemPwd";

	// Prefix of the i18n message keys of this page
	private static final String SECTION = "registerserversystemauth";


	/*
	 * Constructor
	 *
	 * @param parent
	 * @param model
	 */
	public RegisterServerSystemAuthView(View parent, Model model) {
		// Call parent constructor with page name / link to associated jsp
		super(parent, ViewBeanUtils.getPageName(RegisterServerSystemAuthView.class));

		// Set default model
		setDefaultModel(model);

		// Register children view bean linked with the jsp file
		registerChildren();
	}


	/**
	 * Gives the pagelet URL of this page.
	 *
	 * @return The Url to this class JSP file
	 */
	public String getPageletUrl() {
		return PAGELET_URL;
	}

	/*
	 * Overrides of AbstractWizardPage class. Implements the check of data entered into the fields.
	 */
	public String getErrorMsg() {
		// First check that the uid and pwd are not empty, set labels and build
		// the message to return
		String errorMessage = null;
		CCI18N i18n = getI18n();

		// Check UID
		DefaultModel model = (DefaultModel) getDefaultModel();
		String uid = (String) model.getValue(CHILD_UID);
		// The user id is trimmed, so a value of only spaces counts as missing. The password below
		// is not trimmed, so spaces are accepted there.
		if ((uid == null) || (uid.trim().length() == 0)) {
			// Show error on field
			setShowLabelError(CHILD_LABEL_UID, true);

			// Set message
			errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, i18n.getMessage(SECTION + ".nouidprovided"), "\\n");
		} else {
			// Clear the flag so a label marked by an earlier failed check is reset once the field
			// is filled.
			setShowLabelError(CHILD_LABEL_UID, false);
		}

		// Check pwd
		String pwd = (String) model.getValue(CHILD_PWD);
		if ((pwd == null) || (pwd.length() == 0)) {
			// Show error on field
			setShowLabelError(CHILD_LABEL_PWD, true);

			// Set message
			errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, i18n.getMessage(SECTION + ".nopwdprovided"), "\\n");
		} else {
			setShowLabelError(CHILD_LABEL_PWD, false);
		}
		// Null means both fields passed. Otherwise both messages are joined with the two
		// characters backslash and n, not a real newline.
		return errorMessage;
	}

	// Overrides of the beginComponentDisplay method. Gets the host name
	// from model and displays it in JSP field.
	@Override
	public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
		// Set display fields value
		setDisplayFieldValue(CHILD_HOST, getHostName());

		// Let parent do his job
		super.beginComponentDisplay(event);
	}

	//
	// Functions for initialization
	//

	// Register children. ie enumerates children displayed on this view
	protected void registerChildren() {
		// static label part
		registerChild(CHILD_LABEL_HOST, CCLabel.class);
		registerChild(CHILD_LABEL_UID, CCLabel.class);
		registerChild(CHILD_LABEL_PWD, CCLabel.class);

		// Fields part
		registerChild(CHILD_HOST, CCStaticTextField.class);
		registerChild(CHILD_UID, CCTextField.class);
		registerChild(CHILD_PWD, CCPassword.class);
	}

	// Creates children as registered earlier
	@Override
	protected View createChild(String name) {
		View child = null;
		// Every name registered in registerChildren must be matched here. Any other name goes to
		// the parent class.
		if (name.equals(CHILD_LABEL_HOST) || name.equals(CHILD_LABEL_UID) || name.equals(CHILD_LABEL_PWD)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_HOST)) {
			child = new CCStaticTextField(this, name, null);
		} else if (name.equals(CHILD_UID)) {
			child = new CCTextField(this, name, null);
		} else if ((name.equals(CHILD_PWD))) {
			child = new CCPassword(this, name, null);
		} else {
			// Delegate to parent to create the child
			child = super.createChild(name);
		}
		return child;
	}

	/*
	 * Private methods ------------------------------------------------------------------------------------------------------------------------
	 */

	// Reaches the host name in the model
	private String getHostName() {
		// The value is cast to String, so a non-String under "host name" throws
		// ClassCastException.
		return (String) getDefaultModel().getValue("host name");
	}
}
