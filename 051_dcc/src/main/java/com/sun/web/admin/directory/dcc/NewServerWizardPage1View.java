/*
 * Validates and gathers the first page of a wizard that adds a new server: the host, the LDAP and
 * secure ports, the instance path, the manager DN and password, the user id and password, a
 * description and a cacao port. The constructor registers every child name and type, and
 * createChild builds each child on demand, splitting each radio group into per-option children
 * chosen by a numeric name suffix. getErrorMsg reads the submitted values from the default model,
 * flags the label of each bad field and returns every message joined into one string. The host,
 * port and path checks compare against the servers held in the topology cache.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class NewServerWizardPage1View extends AbstractWizardPage {
	private static final String CHILD_LABEL_HOST = "Page1LabelHost";
	private static final String CHILD_LABEL_PORT = "Page1LabelPort";
	private static final String CHILD_LABEL_SECURE_PORT = "Page1LabelSecurePort";
	private static final String CHILD_LABEL_PATH = "Page1LabelPath";
	private static final String CHILD_LABEL_MANAGER_DN = "Page1LabelManagerDn";
	private static final String CHILD_LABEL_MANAGER_PWD = "Page1LabelManagerPwd";
	private static final String CHILD_LABEL_CONFIRM_MANAGER_PWD = "Page1LabelConfirmManagerPwd";
	/**
	 * Child names without the private modifier can be reached by other classes in this package.
	 */
	static final String CHILD_LABEL_USER_ID = "Page1LabelUserId";
	static final String CHILD_LABEL_USER_PWD = "Page1LabelUserPwd";
	private static final String CHILD_LABEL_DESCRIPTION = "Page1LabelDescription";
	static final String CHILD_LABEL_CACAO_PORT = "CacaoPortLabel";
	private static final String CHILD_LABEL_DEFAULT_CACAO_PORT = "CacaoDefaultPortLabel";
	private static final String CHILD_LABEL_CACAO_OTHER_PORT = "CacaoOtherPortLabel";

	static final String CHILD_COMBOBOX_HOST = "Page1ComboboxHost";

	static final String CHILD_RADIO_HOST = "Page1RadioButtonHost";
	static final String CHILD_TEXTFIELD_HOST = "Page1TextfieldHost";
	static final String CHILD_TEXTFIELD_PORT = "Page1TextfieldPort";
	static final String CHILD_TEXTFIELD_SECURE_PORT = "Page1TextfieldSecurePort";
	static final String CHILD_TEXTFIELD_PATH = "Page1TextfieldPath";
	static final String CHILD_TEXTFIELD_MANAGER_DN = "Page1TextfieldManagerDn";
	static final String CHILD_TEXTFIELD_MANAGER_PWD = "Page1TextfieldManagerPwd";
	static final String CHILD_TEXTFIELD_CONFIRM_MANAGER_PWD = "Page1TextfieldConfirmManagerPwd";
	static final String CHILD_TEXTFIELD_USER_ID = "Page1TextfieldUserId";
	static final String CHILD_TEXTFIELD_USER_PWD = "Page1TextfieldUserPwd";
	static final String CHILD_TEXTFIELD_DESCRIPTION = "Page1TextfieldDescription";
	static final String CHILD_TEXTFIELD_CACAO_PORT = "TextfieldCacaoPort";
	static final String CHILD_RADIO_CACAO_PORT = "RadioCacaoPort";

	static final String RADIO_DEFAULT_VALUE_SET = "Page1RadioButtonDefaultValueSet";

	private static final String PAGELET_URL = ViewBeanUtils.getJSPPath()
			+ "/NewServerWizardPage1.jsp";
	private static final String SECTION = "newserverwizardpage1";
	// Radio button 1 & 2.
	static final String REGISTERED = SECTION + ".radiobutton.registered";
	static final String NOT_REGISTERED = SECTION + ".radiobutton.others";

	static final String TRUE = "true";
	static final String FALSE = "false";

	/**
	 * The model value posted by the cacao port radio for the default choice; getErrorMsg reads the
	 * cacao text field only when the radio holds NOT_DEFAULT_PORT.
	 */
	static final String DEFAULT_PORT = "registerserverhostpathcacaoport.defaultport";

	static final String NOT_DEFAULT_PORT = "registerserverhostpathcacaoport.otherport";

	/**
	 * Inclusive bounds for a custom cacao port, so 1 and 65535 pass while 0 and 65536 fail.
	 */
	static final int MIN_CACAO_PORT = 1;
	static final int MAX_CACAO_PORT = 65535;

	/**
	 * The model is set before registerChildren so that createChild can read the radio values from
	 * it when children are built.
	 */
	public NewServerWizardPage1View(View parent, Model model) {
		super(parent, ViewBeanUtils.getPageName(NewServerWizardPage1View.class));
		setDefaultModel(model);
		registerChildren();
	}

	public String getPageletUrl() {
		return PAGELET_URL;
	}
       
    /**
     * Runs every check even after one fails, so all errors are collected; returns null when
     * nothing failed, otherwise the messages in check order.
     */
    public String getErrorMsg() {
		String errorMessage = null, newHost = null, hostValue = null, sPort = null, sSecurePort = null, path = null, managerDn = null, pwd = null, pwd2 = null, uid = null;
		ArrayList errorMessages = new ArrayList();
		CCI18N i18n = getI18n();
		DefaultModel model = (DefaultModel) getDefaultModel();
        // Validate host name
		setShowLabelError(CHILD_LABEL_HOST, false);
		// The host defaults to the drop-down choice and is replaced by the typed host only when
		// the radio holds NOT_REGISTERED; the resulting hostValue feeds the port-in-use and
		// duplicate-server checks below.
		newHost = (String) model.getValue(CHILD_RADIO_HOST);
		hostValue = (String) model.getValue(CHILD_COMBOBOX_HOST);
		if ((newHost != null) && newHost.equals(NOT_REGISTERED)) {
			hostValue = (String) model.getValue(CHILD_TEXTFIELD_HOST);
			if (!ViewBeanUtils.isValidHostValue(hostValue)) {
				errorMessages.add(i18n.getMessage(SECTION + ".invalidhostname"));
				setShowLabelError(CHILD_LABEL_HOST, true);
			}
		}
        // Validate port No.
		boolean isValidPort = false;
		// A null, non-numeric or non-positive value leaves isValidPort false; "0" and "-5" fail,
		// while unlike the cacao port there is no upper bound, so "70000" passes.
		sPort = (String) model.getValue(CHILD_TEXTFIELD_PORT);
		if (sPort != null) {
			try {
				int port = Integer.parseInt(sPort);
				isValidPort = (port > 0);
			} catch (NumberFormatException nfe) {
                // Do nothing, already failed.
			}
		}
		if (!isValidPort) {
			errorMessages.add(i18n.getMessage(SECTION + ".invalidport"));
		}
		// The flag is set on every call, so an error shown by an earlier submit is cleared once
		// the value is fixed.
		setShowLabelError(CHILD_LABEL_PORT, (!isValidPort));
        // Validate secure port No.
		boolean isValidSecurePort = false;
		sSecurePort = (String) model.getValue(CHILD_TEXTFIELD_SECURE_PORT);
		if (sSecurePort != null) {
			try {
				int port = Integer.parseInt(sSecurePort);
				isValidSecurePort = (port > 0);
			} catch (NumberFormatException nfe) {
                // Do nothing, already failed.
			}
		}
		if (!isValidSecurePort) {
			errorMessages.add(i18n.getMessage(SECTION + ".invalidsecureport"));
		}
		setShowLabelError(CHILD_LABEL_SECURE_PORT, (!isValidSecurePort));

		// Uniqueness is checked only when both ports parsed, because the comparisons below need
		// usable text.
		if (isValidPort && isValidSecurePort) {
			// Check for unique ports for any port in use
			if (sSecurePort.trim().equals(sPort.trim())) {
				errorMessages.add(i18n.getMessage(SECTION + ".portsareequal"));
				setShowLabelError(CHILD_LABEL_PORT, true);
				setShowLabelError(CHILD_LABEL_SECURE_PORT, true);
			} else {
				// Each port is tested separately against both the LDAP and secure ports of known
				// servers on the same host, so each clash gets its own message naming the port and
				// host.
				if (portInUse(hostValue, sPort.trim())) {
					errorMessages
							.add(i18n
									.getMessage(
											SECTION + ".portsinuse",
											new String[] { sPort.trim(), hostValue }));
					setShowLabelError(CHILD_LABEL_PORT, true);
				}
				if (portInUse(hostValue, sSecurePort.trim())) {
					errorMessages
							.add(i18n
									.getMessage(
											SECTION + ".portsinuse",
											new String[] { sSecurePort.trim(),
													hostValue }));
					setShowLabelError(CHILD_LABEL_SECURE_PORT, true);
				}
			}
		}

        // Validate instance path
		path = (String) model.getValue(CHILD_TEXTFIELD_PATH);
		// The ID of an existing server is looked up only for a valid path, since the ID is built
		// from host and path.
		if (!ViewBeanUtils.isValidPath(path)) {
			setShowLabelError(CHILD_LABEL_PATH, true);
			errorMessages.add(i18n.getMessage(SECTION + ".invalidpath"));
		} else {
			setShowLabelError(CHILD_LABEL_PATH, false);
			// An ID that already matches a cached server means this host and path pair is
			// registered, and the path label is flagged.
			String id = ViewBeanUtils.getServerID(hostValue, path);
			if (ViewBeanUtils.getServerForID(id, getTopologyCache()
					.getAllServers()) != null) {
				String[] args = { hostValue, path };
				errorMessages.add(i18n.getMessage(SECTION + ".alreadyexists",
						args));
				setShowLabelError(CHILD_LABEL_PATH, true);
			}
		}

        // Validate manager DN
		managerDn = (String) model.getValue(CHILD_TEXTFIELD_MANAGER_DN);
		// A blank or whitespace-only DN is rejected even if isDN accepts it.
		if ((!ViewBeanUtils.isDN(managerDn) || managerDn.trim().equals(""))) {
			setShowLabelError(CHILD_LABEL_MANAGER_DN, true);
			errorMessages.add(i18n.getMessage(SECTION + ".invalidmanagerdn"));
		} else {
			setShowLabelError(CHILD_LABEL_MANAGER_DN, false);
		}

        // Validate passwords. At least 8 characters.
		pwd = (String) model.getValue(CHILD_TEXTFIELD_MANAGER_PWD);
		boolean isValidPwd;
		isValidPwd = (pwd != null);
		if (isValidPwd) {
			// Length above 7 means at least 8 characters, so "abcdefg" fails and "abcdefgh"
			// passes.
			isValidPwd = pwd.length() > 7;
		}
		if (!isValidPwd) {
			errorMessages.add(i18n.getMessage(SECTION + ".tooshortpwd"));
		}
		setShowLabelError(CHILD_LABEL_MANAGER_PWD, (!isValidPwd));
		setShowLabelError(CHILD_LABEL_CONFIRM_MANAGER_PWD, (!isValidPwd));
		// The confirmation is compared only when the first password is long enough; when it is too
		// short both labels were already flagged above.
		if (isValidPwd) {
			pwd2 = (String) model.getValue(CHILD_TEXTFIELD_CONFIRM_MANAGER_PWD);
			if (!pwd.equals(pwd2)) {
				setShowLabelError(CHILD_LABEL_CONFIRM_MANAGER_PWD, true);
				errorMessages.add(i18n.getMessage(SECTION + ".differentpwd"));
			}
		}
		// Validate UID
		uid = (String) model.getValue(CHILD_TEXTFIELD_USER_ID);
		if (!ViewBeanUtils.isValidUID(uid)) {
			setShowLabelError(CHILD_LABEL_USER_ID, true);
			errorMessages.add(i18n.getMessage(SECTION + ".invaliduid"));
		} else {
			setShowLabelError(CHILD_LABEL_USER_ID, false);
		}
		// Validate UserPWD
		pwd = (String) model.getValue(CHILD_TEXTFIELD_USER_PWD);
		// Any non-empty user password passes; there is no minimum length here.
		isValidPwd = (pwd != null);
		if (isValidPwd) {
			isValidPwd = (pwd.length() > 0);
		}
		if (!isValidPwd) {
			// The message depends on the uid: when isNobody accepts it, the text says a root
			// password is needed to run as that user.
			if (!ViewBeanUtils.isNobody(uid)) {
				errorMessages.add(i18n.getMessage(SECTION + ".invaliduserpwd"));
			} else {
				errorMessages.add(i18n.getMessage(SECTION
						+ ".rootpwdrequiredtorunasnobody"));
			}
			setShowLabelError(CHILD_LABEL_USER_PWD, (!isValidPwd));
		}
		String radioPort = (String) model.getValue(CHILD_RADIO_CACAO_PORT);
		// The custom cacao port is parsed only when the "other port" option is chosen; "70000"
		// fails the range, and "x" or null is caught and also fails.
		if (radioPort.equals(NOT_DEFAULT_PORT)) {
			String portValue = (String) model.getValue(CHILD_TEXTFIELD_CACAO_PORT);
			isValidPort = false;
			try {
				int p = Integer.parseInt(portValue);
				if ((p >= MIN_CACAO_PORT) && (p <= MAX_CACAO_PORT)) {
					isValidPort = true;
				}
			} catch (Exception ex) {
			}
			if (isValidPort == false) {
				errorMessages.add(i18n.getMessage(SECTION
						+ ".invalidcacaoport"));
			}
			setShowLabelError(CHILD_LABEL_CACAO_PORT, !isValidPort);
		} else {
			setShowLabelError(CHILD_LABEL_CACAO_PORT, false);
		}

		if (errorMessages.size() > 0) {
			Iterator it = errorMessages.iterator();
			while (it.hasNext()) {
				if (errorMessage == null) {
					errorMessage = (String) it.next();
				} else {
					// Adds the two characters backslash and n between messages, not a newline
					// character.
					errorMessage += "\\n" + (String) it.next();
				}
			}
		}
		return errorMessage;
	}

	/**
	 * Sets the default cacao port label before the component is displayed.
	 */
	@Override
	public void beginComponentDisplay(DisplayEvent event)
			throws ModelControlException {
		CCI18N i18n = getI18n();
		// The number passed here is shown as the default port in the label text; it is set before
		// super.beginComponentDisplay so it is in place when the page renders.
		String[] arg = { String.valueOf(11162) };
		String label = i18n.getMessage("registerserverhostpathcacaoport.defaultportnum",arg);
		setDisplayFieldValue(CHILD_LABEL_DEFAULT_CACAO_PORT, label);
		super.beginComponentDisplay(event);
	}

	/**
	 * Each name registered here must be handled in createChild, which decides the actual instance;
	 * the types here must agree with it.
	 */
	protected void registerChildren() {
		registerChild(CHILD_LABEL_HOST, CCLabel.class);
		registerChild(CHILD_LABEL_PORT, CCLabel.class);
		registerChild(CHILD_LABEL_SECURE_PORT, CCLabel.class);
		registerChild(CHILD_LABEL_PATH, CCLabel.class);
		registerChild(CHILD_LABEL_MANAGER_DN, CCLabel.class);
		registerChild(CHILD_LABEL_MANAGER_PWD, CCLabel.class);
		registerChild(CHILD_LABEL_CONFIRM_MANAGER_PWD, CCLabel.class);
		registerChild(CHILD_LABEL_USER_ID, CCLabel.class);
		registerChild(CHILD_LABEL_USER_PWD, CCLabel.class);
		registerChild(CHILD_LABEL_DESCRIPTION, CCLabel.class);
		registerChild(CHILD_LABEL_CACAO_PORT, CCLabel.class);
		registerChild(CHILD_LABEL_DEFAULT_CACAO_PORT, CCLabel.class);
		registerChild(CHILD_LABEL_CACAO_OTHER_PORT, CCLabel.class);
		registerChild(CHILD_TEXTFIELD_HOST, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_PORT, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_SECURE_PORT, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_PATH, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_MANAGER_DN, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_MANAGER_PWD, CCPassword.class);
		registerChild(CHILD_TEXTFIELD_CONFIRM_MANAGER_PWD, CCPassword.class);
		registerChild(CHILD_TEXTFIELD_USER_ID, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_USER_PWD, CCPassword.class);
		registerChild(CHILD_TEXTFIELD_DESCRIPTION, CCTextField.class);
		registerChild(CHILD_TEXTFIELD_CACAO_PORT, CCTextField.class);

		registerChild(CHILD_RADIO_HOST, CCRadioButton.class);
		registerChild(CHILD_COMBOBOX_HOST, CCDropDownMenu.class);

		registerChild(CHILD_RADIO_CACAO_PORT, CCRadioButton.class);
	}

	/**
	 * Picks the child type by name; names no branch knows fall through to the superclass.
	 */
	@Override
	protected View createChild(String name) {
		View child = null;
		if (name.equals(CHILD_LABEL_HOST) || name.equals(CHILD_LABEL_PORT)
				|| name.equals(CHILD_LABEL_SECURE_PORT)
				|| name.equals(CHILD_LABEL_PATH)
				|| name.equals(CHILD_LABEL_MANAGER_DN)
				|| name.equals(CHILD_LABEL_MANAGER_PWD)
				|| name.equals(CHILD_LABEL_CONFIRM_MANAGER_PWD)
				|| name.equals(CHILD_LABEL_USER_ID)
				|| name.equals(CHILD_LABEL_USER_PWD)
				|| name.equals(CHILD_LABEL_CACAO_PORT)
				|| name.equals(CHILD_LABEL_DEFAULT_CACAO_PORT)
				|| name.equals(CHILD_LABEL_CACAO_OTHER_PORT)
				|| name.equals(CHILD_LABEL_DESCRIPTION)) {
			child = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_TEXTFIELD_HOST)
				|| name.equals(CHILD_TEXTFIELD_PORT)
				|| name.equals(CHILD_TEXTFIELD_SECURE_PORT)
				|| name.equals(CHILD_TEXTFIELD_PATH)
				|| name.equals(CHILD_TEXTFIELD_MANAGER_DN)
				|| name.equals(CHILD_TEXTFIELD_USER_ID)
				|| name.equals(CHILD_TEXTFIELD_CACAO_PORT)
				|| name.equals(CHILD_TEXTFIELD_DESCRIPTION)) {
			child = new CCTextField(this, name, null);
		} else if (name.equals(CHILD_TEXTFIELD_MANAGER_PWD)
				|| name.equals(CHILD_TEXTFIELD_CONFIRM_MANAGER_PWD)
				|| name.equals(CHILD_TEXTFIELD_USER_PWD)) {
			child = new CCPassword(this, name, null);
		} else if (name.startsWith(CHILD_RADIO_HOST)) {
			String modelValue = (String) getDefaultModel().getValue(
					CHILD_RADIO_HOST);
			if (modelValue == null) {
				// With no value in the model, the registered-host option starts selected.
				modelValue = REGISTERED;
			}
			CCRadioButton rb = new CCRadioButton(this, CHILD_RADIO_HOST, null);
			OptionList options = null;
			String index = name.substring(CHILD_RADIO_HOST.length());
			if ("1".equals(index)) {
				options = new OptionList(new String[] { REGISTERED },
						new String[] { REGISTERED });
			} else if ("2".equals(index)) {
				options = new OptionList(new String[] { NOT_REGISTERED },
						new String[] { NOT_REGISTERED });
			} else {
				// The bare name without a suffix is allowed and gets no options; any other suffix,
				// such as "3", throws.
				if (index.length() > 0) {
					throw new IllegalStateException("Unknown index: " + index);
				}
			}
			rb.setOptions(options);
			rb.setValue(modelValue);
			child = rb;
		} else if (name.startsWith(CHILD_RADIO_CACAO_PORT)) {
			String modelValue = (String) getDefaultModel().getValue(
					CHILD_RADIO_CACAO_PORT);
			// With no value in the model, the default cacao port option starts selected.
			if (modelValue == null) {
				modelValue = DEFAULT_PORT;
			}
			CCRadioButton rb = new CCRadioButton(this, CHILD_RADIO_CACAO_PORT,
					null);
			OptionList options = null;
			String index = name.substring(CHILD_RADIO_CACAO_PORT.length());
			if ("1".equals(index)) {
				// Cacao options have an empty label text; only the value tells the two choices
				// apart.
				options = new OptionList(new String[] { "" },
						new String[] { DEFAULT_PORT });
			} else if ("2".equals(index)) {
				options = new OptionList(new String[] { "" },
						new String[] { NOT_DEFAULT_PORT });
			} else {
				if (index.length() > 0) {
					throw new IllegalStateException("Unknown index: " + index);
				}
			}
			rb.setOptions(options);
			rb.setValue(modelValue);
			child = rb;
		} else if (name.equals(CHILD_COMBOBOX_HOST)) {
			// The host list is built when the drop-down is created, from the cached servers.
			child = new CCDropDownMenu(this, name, null);
			((CCDropDownMenu) child).setOptions(createComboHostOptionList());
		} else {
			child = super.createChild(name);
		}
		return child;
	}

	/**
	 * Reads the topology cache from the session attribute named "Topology Cache" and collects each
	 * server's host name into a TreeSet, which drops duplicates and sorts. For servers on hostB,
	 * hostA and hostA the menu gets two options, hostA then hostB, with none preselected.
	 */
	private OptionList createComboHostOptionList() {
		TopologyCache cache = (TopologyCache) getSession().getAttribute(
				"Topology Cache");
		Set allServers = cache.getAllServers();
		Iterator it = allServers.iterator();
		String hostName;
		ServerCacheEntry server;
		TreeSet orderedHostNames = new TreeSet();
		while (it.hasNext()) {
			server = (ServerCacheEntry) it.next();
			hostName = ViewBeanUtils.getHostName(server);
			orderedHostNames.add(hostName);
		}
		// The array is sized from the set, after duplicates are gone, so every slot is filled by
		// the loop below.
		CCOption[] options = new CCOption[orderedHostNames.size()];
		it = orderedHostNames.iterator();
		int i = 0;
		while (it.hasNext()) {
			hostName = (String) it.next();
			options[i] = new CCOption(hostName, hostName, false);
			i++;
		}
		return new OptionList(options);
	}

	/**
	 * Scans the cached servers and stops at the first one whose host matches, ignoring case, and
	 * whose first ldap-port or ldap-secure-port value equals the given port as exact text. For
	 * host "HostA" and port "389", a server on "hosta" with secure port "389" returns true.
	 */
	private boolean portInUse(String host, String port) {
		boolean found = false;
		ServerCacheEntry server;
		String hostName;
		Set allServers = getTopologyCache().getAllServers();
		Iterator it = allServers.iterator();
		while (it.hasNext() && found == false) {
			server = (ServerCacheEntry) it.next();
			hostName = ViewBeanUtils.getHostName(server);
			if (host.equalsIgnoreCase(hostName)) {
				String p = (String) ViewBeanUtils.getBestEffortFirstValue(
						server, "ldap-port");
				String sP = (String) ViewBeanUtils.getBestEffortFirstValue(
						server, "ldap-secure-port");
				found = (port.equals(p) || port.equals(sP));
			}
		}
		return found;
	}
}
