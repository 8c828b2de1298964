/*
 * Backs the form that asks for a self-signed certificate's name and subject. The subject comes
 * from one of three radio choices: defaults, separate CN/O/OU/L/ST/C fields, or a full DN.
 * getErrorMessage validates the entries and flags the matching labels. forwardToProgress then
 * turns the entries into command options through getOptions and hands a
 * NewSelfSignedCertificateOperation to the progress page through a ProgressModel kept in the
 * session. Both this class and the operation check, ignoring case, for an existing certificate
 * with the same name.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;

import java.util.ArrayList;
import java.util.Set;

public class NewSelfSignedCertificateViewBean extends CertificateOperationViewBean {	
	//----------------------------------------
	// Constants
	//----------------------------------------	
	private static final String CHILD_LABEL_SERVER   = "ServerLabel";
	private static final String CHILD_SERVER         = "Server";
	private static final String CHILD_LABEL_NAME     = "NameLabel";
    protected static final String CHILD_NAME         = "Name";
	private static final String CHILD_LABEL_DETAILS  = "DetailsLabel";
	protected static final String	CHILD_RADIO_DETAILS  = "DetailsRadio";
	protected static final String	CHILD_DN             = "DN";
	private static final String	CHILD_CN             = "CN";
	protected static final String	CHILD_LABEL_DN       = "DNLabel";
	protected static final String	CHILD_LABEL_CN       = "CNLabel";
	private static final String	CHILD_O              = "O";
	private static final String	CHILD_LABEL_O        = "OLabel";
	private static final String	CHILD_OU             = "OU";
	private static final String	CHILD_LABEL_OU       = "OULabel";
	private static final String	CHILD_L              = "L";
	private static final String	CHILD_LABEL_L        = "LLabel";
	private static final String	CHILD_ST             = "ST";
	private static final String	CHILD_LABEL_ST       = "STLabel";
	private static final String	CHILD_C              = "C";
	private static final String	CHILD_LABEL_C        = "CLabel";
	private static final String	DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/NewSelfSignedCertificate.jsp";
	private static final String	USE_DEFAULT = "newselfsignedcertificate.usedefault";
	protected static final String	SPECIFY_VALUES = "newselfsignedcertificate.specifyvalues";
	protected static final String	SPECIFY_DN = "newselfsignedcertificate.specifydn";
	protected static final String	SECTION = "newselfsignedcertificate";

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    public void registerChildren() {
		super.registerChildren();
		
		registerChild(CHILD_LABEL_SERVER,   CCLabel.class);
		registerChild(CHILD_SERVER,         CCStaticTextField.class);
		registerChild(CHILD_LABEL_NAME,     CCLabel.class);
		registerChild(CHILD_NAME,           CCTextField.class);
		registerChild(CHILD_LABEL_DETAILS,  CCLabel.class);
		registerChild(CHILD_RADIO_DETAILS,       CCRadioButton.class);
		registerChild(CHILD_DN,		        CCTextField.class);
		registerChild(CHILD_LABEL_DN,       CCLabel.class);
		registerChild(CHILD_CN,		        CCTextField.class);
		registerChild(CHILD_LABEL_CN,       CCLabel.class);
		registerChild(CHILD_O,		        CCTextField.class);
		registerChild(CHILD_LABEL_O,        CCLabel.class);
		registerChild(CHILD_OU,		        CCTextField.class);
		registerChild(CHILD_LABEL_OU,       CCLabel.class);
		registerChild(CHILD_L,		        CCTextField.class);
		registerChild(CHILD_LABEL_L,        CCLabel.class);
		registerChild(CHILD_ST,		        CCTextField.class);
		registerChild(CHILD_LABEL_ST,       CCLabel.class);
		registerChild(CHILD_C,		        CCTextField.class);
		registerChild(CHILD_LABEL_C,        CCLabel.class);
    }
   
    /**
     * Maps each registered child name to a widget. Names not handled here go to the superclass.
     */
    protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_LABEL_SERVER) || name.equals(CHILD_LABEL_NAME) ||
			name.equals(CHILD_LABEL_DETAILS) || name.equals(CHILD_LABEL_DN) ||
			name.equals(CHILD_LABEL_CN) || name.equals(CHILD_LABEL_O) ||
			name.equals(CHILD_LABEL_OU) || name.equals(CHILD_LABEL_L) ||
			name.equals(CHILD_LABEL_ST) || name.equals(CHILD_LABEL_C)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_SERVER)) {
			child = new CCStaticTextField(this, name, getInstanceName());
		} else if (name.equals(CHILD_NAME) || name.equals(CHILD_DN) ||
			name.equals(CHILD_CN) || name.equals(CHILD_O) || 
			name.equals(CHILD_OU) || name.equals(CHILD_L) || 
			name.equals(CHILD_ST) || name.equals(CHILD_C)) {
			child = new CCTextField(this, name, null);
		} else if (name.startsWith(CHILD_RADIO_DETAILS)) {
		    OptionList options = null;
			Object value = USE_DEFAULT;
			String index = name.substring(CHILD_RADIO_DETAILS.length());
			if ("1".equals(index)) {
				value = Boolean.TRUE.toString();
				options = new OptionList(
					new String[] { USE_DEFAULT },
					new String[] { USE_DEFAULT });
			} else if ("2".equals(index)) {
				value = Boolean.FALSE.toString();
				options = new OptionList(
					new String[] { SPECIFY_VALUES },
					new String[] { SPECIFY_VALUES });
			} else if ("3".equals(index)) {
				value = Boolean.FALSE.toString();
				options = new OptionList(
					new String[] { SPECIFY_DN },
					new String[] { SPECIFY_DN });
			} else if (index.length() > 0) {
				throw new IllegalStateException("Unknown index: " + index);
			}
			CCRadioButton radio = new CCRadioButton(this, CHILD_RADIO_DETAILS, value);
			radio.setOptions(options);
			child = radio;
		} else {
			child = super.createChild(name);
		}
		return child;      
    }

	/**
	 * Collects every problem into one message joined by newlines, and returns null when the form
	 * passes.
	 */
	protected String getErrorMessage() {
		//----------------------------------------
		// If an error is found, setShowLabelError()
		// is called for the matching label
		//----------------------------------------
		String errorMessage = null;
		String name = (String)getDisplayFieldValue(CHILD_NAME);
		if ((name == null) || (name.trim().length() == 0)) {
			errorMessage = ViewBeanUtils.addToErrorMessage
				(errorMessage, 
				getI18n().getMessage(SECTION + ".noname.error"),
				"\n");
		}
		// Only the name check has run at this point, so a non-null message here means the name is
		// missing.
		setShowLabelError(CHILD_LABEL_NAME, (errorMessage != null));
		// Each label flag is cleared before its conditional check, so a flag from an earlier
		// submission does not remain when that choice is no longer selected.
		setShowLabelError(CHILD_LABEL_DN, false);
		if (SPECIFY_DN.equals(getDisplayFieldValue(CHILD_RADIO_DETAILS))) {
			String dn = getDisplayFieldStringValue(CHILD_DN);
			// An empty DN is rejected, as is any value isDN refuses.
			if ((!ViewBeanUtils.isDN(dn)) || "".equals(dn)) {
				setShowLabelError(CHILD_LABEL_DN, true);
				errorMessage = ViewBeanUtils.addToErrorMessage
					(errorMessage, 
					getI18n().getMessage(SECTION + ".invaliddn" +
					".error"),
					"\n");
			}
		}
		setShowLabelError(CHILD_LABEL_CN, false);
		if (SPECIFY_VALUES.equals(getDisplayFieldValue(CHILD_RADIO_DETAILS))) {
			if (noCNValueProvided()) {
				setShowLabelError(CHILD_LABEL_CN, true);
				errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage, getI18n().getMessage(SECTION + 
						  ".nocnvalueprovided" + ".error"), "\n");
			} 
		}
		// The duplicate lookup runs only when every other check passed, and its message stands
		// alone. If the lookup fails, alreadyExists returns false and the name passes here.
		if ((errorMessage == null) && alreadyExists(name)) {
			String[] args = new String[] { name, getInstanceName() };
			setShowLabelError(CHILD_LABEL_NAME, true);
			errorMessage = getI18n().getMessage(SECTION + ".error.alreadyexists", args);
		}
		return errorMessage;
	}
	
	/**
	 * Returns true when the CN field is null or holds only whitespace, such as "  ".
	 */
	protected boolean noCNValueProvided() {
		boolean valueProvided = false;
		String value = (String)getDisplayFieldValue("CN");
		if (value != null) {
			if (value.trim().length() > 0) {
				valueProvided = true;
			}
		}
		return !valueProvided;
	}
	
	/**
	 * Stores the ProgressModel in the session under a unique Progress Model name and passes only
	 * that name to the progress page. Each forward therefore gets its own model. op.setModel also
	 * puts the close listeners into this model.
	 */
	protected void forwardToProgress(RequestContext context) {
		JMXAuthenticationOperationViewBean progressPage =
		    (JMXAuthenticationOperationViewBean)getViewBean(JMXAuthenticationOperationViewBean.class);
		String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
		ProgressModel progressModel = new ProgressModel();
		progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
		progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");
		progressModel.setValue("Window Title", SECTION + ".progress.window.title");
		progressModel.setValue("Page Title", SECTION + ".progress.page.title");
		NewSelfSignedCertificateOperation op = new NewSelfSignedCertificateOperation();
		op.setServer(getServer());
		op.setSession(getSession());
		op.setModel(progressModel);
		op.setI18n(getI18n());
		op.setOptions(getOptions());
		op.setName(getDisplayFieldStringValue(CHILD_NAME));
		progressModel.setValue("Operation", op);
		progressPage.setPageSessionAttribute("Model Name", progressModelName);
		getSession().setAttribute(progressModelName, progressModel);
		progressPage.forwardTo(context);
	}
	
	/**
	 * Turns the subject choice into command arguments. The DN choice gives -S and the DN. The
	 * field choice always gives --name and the CN, then adds each of the other five fields only
	 * when it is non-empty; for example, CN host and O Sales give --name host --org Sales. The
	 * default choice gives an empty array, so the operation passes only its own arguments.
	 */
	protected String[] getOptions() {
		ArrayList options = new ArrayList();
		Object radioValue = getDisplayFieldValue(CHILD_RADIO_DETAILS);
		if (SPECIFY_DN.equals(radioValue)) {
			options.add("-S");
			options.add(getDisplayFieldValue(CHILD_DN)); 
		} else if (SPECIFY_VALUES.equals(radioValue)) {
			options.add("--name");
			options.add(getDisplayFieldValue(CHILD_CN)); 
			String[] ops = new String[] { "--org", "--org-unit", "--city", 
				"--state", "--country" };
			String[] fields = new String[] { CHILD_O, CHILD_OU, CHILD_L, 
				CHILD_ST, CHILD_C }; 
			for (int i = 0; i < ops.length; i++) {
				String v = getDisplayFieldStringValue(fields[i]);
				if ((v != null) && (v.length() > 0)) {
					options.add(ops[i]);
					options.add(v);
				}
			}
		}
		String[] array = new String[options.size()];
		options.toArray(array);
		return array;
	}

	/**
	 * Reads the certificate database password stored in the session for the page's instance id,
	 * fetches the certificate IDs and compares the name ignoring case. Any exception yields false.
	 */
	private boolean alreadyExists(String name) {
		boolean exists = false;
		try {
			ServerCacheEntry server = getServer();
			ViewBeanUtils.getMBean(server, getSession());
			String id = (String)getPageSessionAttribute("instance id");
			ViewBeanUtils.getPath(server);
			String pwd = ViewBeanUtils.getCertDBPasswordFromSession(id, getSession());
			Set ids = getCertificatesCache().getCertificateIDs(server, pwd);
			exists = ViewBeanUtils.containsCaseInsensitive(name, ids);
		} catch (Exception ex) {
			// Ignore
		}
		return exists;
	}
}
