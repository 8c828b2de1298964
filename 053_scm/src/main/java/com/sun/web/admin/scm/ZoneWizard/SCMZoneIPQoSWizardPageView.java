package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
*  Wizard step 4: the zone's IP quality of service, the input and output bandwidth limits (KB/s,
*  empty for none), and whether the advanced pages (addresses, devices, file systems, inherited
*  package directories) follow before the summary.
*/

public class SCMZoneIPQoSWizardPageView extends RequestHandlingViewBase
			implements CCWizardPage, SCMZonePageletInterface {

	public static final String PAGE_NAME = "SCMZoneIPQoSWizardPageView";
	public static String STEP = "zone.wizard.step4";
	public static String PAGETITLE = STEP;
	public static String INSTRUCTION = "";
	public static String HELP = "wh.zw.step4.help";

	public String getPageletUrl() {
		return "/jsp/ZoneWizard/SCMZoneIPQoSWizardPage.jsp";
	}

	public SCMZoneIPQoSWizardPageView(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}

	public SCMZoneIPQoSWizardPageView(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		registerChildren();
	}

	protected void registerChildren() {
		registerChild("IPInputLimitLabel", CCLabel.class);
		registerChild("IPInputLimit", CCTextField.class);
		registerChild("IPOutputLimitLabel", CCLabel.class);
		registerChild("IPOutputLimit", CCTextField.class);
		registerChild("Advanced", CCCheckBox.class);
	}

	protected View createChild(String name) {
		// Any child name ending in "Label" becomes a label with no text.
		if (name.endsWith("Label")) {
			return new CCLabel(this, name, null);
		} else if (name.equals("IPInputLimit") || name.equals("IPOutputLimit")) {
			return new CCTextField(this, name, null);
		} else if (name.equals("Advanced")) {
			// The checkbox posts "true" or "false" and starts unchecked; getNextBranch compares
			// its value with "true".
			return new CCCheckBox(this, name, "true", "false", false);
		} else {
			throw new IllegalArgumentException(
				"SCMZoneIPQoSWizardPageView : Invalid child name [" + name + "]");
		}
	}

	/**
	 * 1 goes on to the advanced pages, 0 straight to the summary.
	 */
	public int getNextBranch() {
		return "true".equals(getDisplayFieldStringValue("Advanced")) ? 1 : 0;
	}

	/**
	 * The limits are copied to the model; each must be empty or a number of at least 0.
	 */
	public String getErrorMsg() {
		SCMZoneWizardModel model = (SCMZoneWizardModel)getDefaultModel();
		String[] fields = {"IPInputLimit", "IPOutputLimit"};
		for (int i = 0; i < fields.length; i++) {
			String value = (String)getDisplayFieldValue(fields[i]);
			value = value == null ? "" : value.trim();
			// The trimmed value is copied to the model before it is checked, so invalid input is
			// kept there too. The loop stops at the first bad field, so the output limit is not
			// copied when the input limit is invalid.
			model.setValue(fields[i], value);
			if (!value.equals("")) {
				try {
					// Decimal values such as "1.5" are accepted; only numbers below 0 and text
					// that does not parse are rejected.
					if (Float.parseFloat(value) < 0) {
						return "zone.ipqos.invalid";
					}
				} catch (NumberFormatException e) {
					return "zone.ipqos.invalid";
				}
			}
		}
		// Null means both limits passed the check.
		return null;
	}
}
