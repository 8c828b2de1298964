/*
 * Builds the wizard page that asks for the path of an LDIF file to import into the suffix chosen
 * on the method page. At display time it shows that suffix DN, read from the default model under
 * the method page's combo key. It also shows help text, which changes when any replica of the
 * suffix is replicated. getErrorMsg validates the path and flags the path label.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

import java.util.Iterator;

public class InitializeSuffixLDIFPageView extends AbstractWizardPage {

	private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/InitializeSuffixLDIFPage.jsp";

	private static final String SECTION = "initializesuffixldifpage";

	static final String CHILD_LABEL = "PathLabel";

	static final String CHILD_LABEL_SUFFIX = "SuffixLabel";

	static final String CHILD_SUFFIXDN = "SuffixDN";

	static final String CHILD_TEXTFIELD = "PathTextField";

	static final String CHILD_HELP_TEXT = "LDIFHelp";

	public InitializeSuffixLDIFPageView(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		registerChildren();
	}

	public InitializeSuffixLDIFPageView(View parent, Model model) {
		this(parent, model, ViewBeanUtils.getPageName(InitializeSuffixLDIFPageView.class));
	}

	public String getPageletUrl() {
		return PAGELET_URL;
	}

	public String getErrorMsg() {
		String errorMsg = null;
		// The path is read from the default model rather than from the display field.
		if (!ViewBeanUtils.isValidPath((String) getDefaultModel().getValue(CHILD_TEXTFIELD))) {
			errorMsg = getI18n().getMessage(SECTION + ".invalidpath");
		}

		// Passing false clears the label's error flag once the path is valid.
		setShowLabelError(CHILD_LABEL, (errorMsg != null));
		return errorMsg;
	}

	public void beginComponentDisplay(DisplayEvent event) throws ModelControlException {
		// set the suffix dn
		setDisplayFieldValue(CHILD_SUFFIXDN, getSuffixDN());

		setDisplayFieldValue(CHILD_HELP_TEXT, getHelpText());
		super.beginComponentDisplay(event);
	}

	// CHILDREN

	protected void registerChildren() {
		registerChild(CHILD_LABEL_SUFFIX, CCLabel.class);
		registerChild(CHILD_LABEL, CCLabel.class);
		registerChild(CHILD_SUFFIXDN, CCStaticTextField.class);
		registerChild(CHILD_TEXTFIELD, CCTextField.class);
		registerChild(CHILD_HELP_TEXT, CCStaticTextField.class);
	}

	/**
	 * Names not handled here are passed to the superclass.
	 */
	protected View createChild(String name) {
		View child;
		if (name.equals(CHILD_LABEL_SUFFIX) || name.equals(CHILD_LABEL)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_TEXTFIELD)) {
			child = new CCTextField(this, name, null);
		} else if (name.equals(CHILD_SUFFIXDN) || name.equals(CHILD_HELP_TEXT)) {
			child = new CCStaticTextField(this, name, null);
		} else {
			child = super.createChild(name);
		}
		return child;
	}

	private String getSuffixDN() {
		return (String) getDefaultModel().getValue(InitializeSuffixMethodPageView.CHILD_COMBOBOX);
	}

	private String getHelpText() {
		// if the suffix is replicated add a message
		String text;
		if (isReplicated())
			text = getI18n().getMessage(SECTION + ".importldifhelptext.replicated");
		else
			text = getI18n().getMessage(SECTION + ".importldifhelptext");

		return text;
	}

	private boolean isReplicated() {
		// true as soon as one replica of the suffix is replicated
		boolean isReplicated = false;
		// isReplicated stops at the first replicated replica. It returns false when the DN is not
		// found in the cached suffixes or the suffix has no replicas.
		SuffixCacheEntry suffix = ViewBeanUtils.getSuffixCacheEntryForDn(getSuffixDN(),
				getTopologyCache().getAllSuffixes());
		if (suffix != null) {
			Iterator it = suffix.getReplicas().iterator();
			while (it.hasNext() && (!isReplicated)) {
				ReplicaCacheEntry rep = (ReplicaCacheEntry) it.next();
				isReplicated = ViewBeanUtils.isReplicated(rep);
			}

		}
		return isReplicated;
	}

}
