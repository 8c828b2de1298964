/*
 * Backs the page that edits one directory server's SSL cipher setting, either all ciphers or a
 * chosen subset kept in the server's "ssl-cipher-family" property as a comma-separated list. The
 * OK button validates the form and, if the value differs from the stored one, sets a confirmation
 * message instead of writing. The confirm link then writes the new value through a SlapyContext,
 * mirrors it into the cached server properties and flags the server as needing a restart. Error
 * text, confirmation text and the completed flag reach the page through hidden fields filled in
 * beginDisplay.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.servlet.ServletException;

public class EditCipherViewBean extends ViewBeanBase implements IViewBeanConstants {

	/**
	 * Built lazily by getAddRemoveModel and reused for the rest of this bean's life.
	 */
	private CCAddRemoveModel _cipherModel;
	private String _errorMessage;
	private String _confirmationMessage;
	/**
	 * Set by either handler when nothing is left to do; beginDisplay renders it as "true" or
	 * "false".
	 */
	private boolean _isOperationComplete = false;
	private CCI18N _i18n;
	/**
	 * Cached result of getDirectoryServer; it stays null when the page-session instance id matches
	 * no server, so it is looked up again on each call.
	 */
	private DSServerCacheEntry _server;
	private static final String CHILD_FORM = "Form";
	private static final String CHILD_MASTHEAD = "Masthead";
	private static final String CHILD_PAGE_TITLE = "PageTitle";
	private static final String CHILD_LABEL = "CipherLabel";
	private static final String CHILD_RADIO = "CipherRadio";
	private static final String CHILD_ADDREMOVE = "CipherAddRemove";
	private static final String CHILD_OK_BUTTON = "OKButton";
	private static final String CHILD_CANCEL_BUTTON = "CancelButton";
	private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
	private static final String CHILD_HIDDEN_CONFIRMATION_MESSAGE = "ConfirmationMessage";
	private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";
	private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";
	private static final String CHILD_CONFIRM_HREF = "ConfirmHref";
	private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/EditCipher.jsp";
	private static final String SECTION = "editcipher";
	private static final String ALL_CIPHERS = "allciphers";
	private static final String SELECTED_CIPHERS = "selectedciphers";
	/**
	 * Labels are message keys built from SECTION; the values are the strings that
	 * getCipherRadioValue and getCipherDisplayedValue compare against.
	 */
	private final OptionList RADIO_OPTIONS = new OptionList(new String[] {
			SECTION + ".allciphers", SECTION + ".selectedciphers" },
			new String[] { ALL_CIPHERS, SELECTED_CIPHERS });
	public static final String INSTANCE_ID = "instance id";
	/**
	 * Shared by all instances and filled on the first call to getLabelForCipher.
	 */
	private static Map _hmLabels;

	public EditCipherViewBean() {
		super("");
		setName(ViewBeanUtils.getPageName(getClass()));
		// Children are registered only when the page session already holds an instance id.
		if (getPageSessionAttribute(INSTANCE_ID) != null)
			registerChildren();
	}

	public String getDefaultDisplayURL() {
		return DISPLAY_URL;
	}

	public void handleCancelButtonRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
	}

	/**
	 * Saves nothing. It validates first, then asks for confirmation only if the cipher value
	 * changed; an unchanged, valid form finishes at once.
	 */
	public void handleOKButtonRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		if (getDirectoryServer() != null) {
			_errorMessage = getErrorMessage();
			if (_errorMessage == null) {
				_confirmationMessage = getConfirmationMessage();
				if (_confirmationMessage == null)
					_isOperationComplete = true;
			}
			forwardTo(event.getRequestContext());
		} else {
			forwardToErrorPage(event.getRequestContext());
		}
	}

	/**
	 * Runs after the user accepts the confirmation and does the actual write; a failure becomes a
	 * message on the same page instead of an exception.
	 */
	public void handleConfirmHrefRequest(RequestInvocationEvent event)
			throws ServletException, IOException {
		if (getDirectoryServer() != null) {
			try {
				updateServer();
				_isOperationComplete = true;
			} catch (NamingException ne) {
				_errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(ne,
						getInstanceName(), getI18n());
			} catch (SlapyException se) {
				_errorMessage = ViewBeanUtils.getErrorMessageUpdatingServer(se,
						getInstanceName(), getI18n());
			}
			forwardTo(event.getRequestContext());
		} else {
			forwardToErrorPage(event.getRequestContext());
		}
	}

	public void beginDisplay(DisplayEvent event)
			throws ModelControlException {
		// Without a resolvable server the page is not rendered and the generic error page is shown
		// instead.
		if (getDirectoryServer() != null) {
			setDisplayFieldValue(CHILD_HIDDEN_ERROR_MESSAGE, _errorMessage);
			setDisplayFieldValue(CHILD_HIDDEN_CONFIRMATION_MESSAGE,
					_confirmationMessage);
			setDisplayFieldValue(CHILD_HIDDEN_OPERATION_COMPLETED,
					_isOperationComplete ? "true" : "false");
			super.beginDisplay(event);
		} else {
			forwardToErrorPage(getRequestContext());
		}
	}

	public void registerChildren() {
		registerChild(CHILD_FORM, CCForm.class);
		registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
		registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
		registerChild(CHILD_LABEL, CCLabel.class);
		registerChild(CHILD_RADIO, CCRadioButton.class);
		registerChild(CHILD_ADDREMOVE, CCAddRemove.class);
		registerChild(CHILD_OK_BUTTON, CCButton.class);
		registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
		registerChild(CHILD_CONFIRM_HREF, CCHref.class);
		registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
		registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
		registerChild(CHILD_HIDDEN_CONFIRMATION_MESSAGE, CCHiddenField.class);
		registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
	}

	protected View createChild(String name) {
		View child = null;
		// The masthead needs no model, so it returns before the shared cast below.
		if (name.equals(CHILD_MASTHEAD)) {
			child = new CCSecondaryMasthead(this, name);
			return child;
		}
		// create remaining view objects
		Object o;
		if (name.equals(CHILD_FORM)) {
			o = new CCForm(this, name);
		} else if (name.equals(CHILD_PAGE_TITLE)) {
			CCPageTitleModel pageTitleModel = new CCPageTitleModel();
			// The title message takes the host display name as its one argument; this is an empty
			// string when no server is found.
			String[] arg = { getInstanceName() };
			pageTitleModel.setPageTitleText(getI18n().getMessage(
					SECTION + ".pagetitle", arg));
			o = new CCPageTitle(this, pageTitleModel, name);
		} else if (name.equals(CHILD_LABEL)) {
			o = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_OK_BUTTON)
				|| name.equals(CHILD_CANCEL_BUTTON)) {
			o = new CCButton(this, name, null);
		} else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)
				|| name.equals(CHILD_HIDDEN_CONFIRMATION_MESSAGE)
				|| name.equals(CHILD_HIDDEN_ERROR_MESSAGE)) {
			o = new CCHiddenField(this, name, null);
		} else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
			o = new CCHiddenField(this, name, getCloseListenersValue());
		} else if (name.equals(CHILD_RADIO)) {
			CCRadioButton rb = new CCRadioButton(this, name, null);
			// The current value is read from the server only if one exists; otherwise the radio
			// starts with no value.
			if (getDirectoryServer() != null)
				rb.setValue(getCipherRadioValue());
			rb.setOptions(RADIO_OPTIONS);
			o = rb;
		} else if (name.equals(CHILD_ADDREMOVE)) {
			o = new CCAddRemove(this, getAddRemoveModel(), name);
		} else if (name.equals(CHILD_CONFIRM_HREF)) {
			o = new CCHref(this, name, null);
		} else {
			// Any name not registered in registerChildren ends up here.
			throw new IllegalArgumentException(
					"EditCipherViewBean.createChild unknown :" + name);
		}

		return (View) o;
	}

	private void updateServer() throws NamingException, SlapyException {
		// Unchanged values skip the write, the session flag and the restart status.
		if (ciphersChanged()) {
			Map mods = new HashMap();
			String value = getCipherDisplayedValue();
			mods.put("ssl-cipher-family", value);
			SlapyContext ctx = null;
			try {
				ctx = ViewBeanUtils.getSlapyContext(getDirectoryServer(),
						getSession());
				ctx.setProperties(mods);
				// The cached properties are updated only after setProperties returns, so a failed
				// write leaves the cache unchanged.
				getDirectoryServer().getProperties().putAll(mods);
			} catch (NamingException ne) {
				// On either failure the context is handed back before the exception is rethrown to
				// handleConfirmHrefRequest.
				if (ctx != null)
					ViewBeanUtils.releaseSlapyContext(ctx, getSession());
				throw ne;
			} catch (SlapyException se) {
				if (ctx != null)
					ViewBeanUtils.releaseSlapyContext(ctx, getSession());
				throw se;
			}
			// The key combines the instance id with a fixed suffix, so the flag is kept per server
			// in the session.
			getSession().setAttribute(getInstanceID() + "Ciphers Modified",
					Boolean.TRUE);
			ServerStatusCache.addStatus(getDirectoryServer(),
					ServerStatus.REQUIRES_RESTART);
		}
	}

	protected DSServerCacheEntry getDirectoryServer() {
		if (_server == null) {
			String id = getInstanceID();
			// Looks up the id among all servers in the topology cache stored in the session.
			_server = ViewBeanUtils.getDirectoryServerForID(id,
					getTopologyCache().getAllDSServers());
		}
		return _server;
	}

	private String getInstanceID() {
		return (String) getPageSessionAttribute(INSTANCE_ID);
	}

	private TopologyCache getTopologyCache() {
		return (TopologyCache) getSession().getAttribute("Topology Cache");
	}

	protected CCI18N getI18n() {
		if (_i18n == null)
			_i18n = ViewBeanUtils.get18N(getRequestContext());
		return _i18n;
	}

	protected String getErrorMessage() {
		String errorMessage = null;
		// Only the subset choice can be empty: with "all" selected no list is needed.
		if (!ALL_CIPHERS.equals(getDisplayFieldValue(CHILD_RADIO))) {
			CCAddRemove addRemove = (CCAddRemove) getChild(CHILD_ADDREMOVE);
			OptionList selectedOptions = getAddRemoveModel()
					.getSelectedOptionList(addRemove);
			// When the add/remove child returns no submitted list, the server's stored subset is
			// checked instead.
			if (selectedOptions == null)
				selectedOptions = getSelectedCiphersOptionList();
			// For example, choosing the subset option with nothing moved to the selected side
			// yields the "nociphersselected" message.
			if (selectedOptions == null || selectedOptions.size() == 0)
				errorMessage = ViewBeanUtils.addToErrorMessage(errorMessage,
						getI18n().getMessage(SECTION + ".nociphersselected"));
		}
		return errorMessage;
	}

	protected String getConfirmationMessage() {
		String confirmationMessage = null;
		if (ciphersChanged()) {
			confirmationMessage = getI18n().getMessage(
					SECTION + ".cipherschanged.confirm");
		}
		return confirmationMessage;
	}

	private String getCloseListenersValue() {
		return "Form-DSInstanceEncryption.SimpleReloadHref";
	}

	/**
	 * Shows the "server does not exist" message and gives the error page the same close listeners
	 * that StartServerOperation uses.
	 */
	protected void forwardToErrorPage(RequestContext context) {
		String msg = getI18n().getMessage("general.serverdoesnotexist");
		ErrorMessageViewBean errorPage = (ErrorMessageViewBean) getViewBean(ErrorMessageViewBean.class);
		errorPage.setErrorMessage(msg);
		Iterator it = StartServerOperation.getCloseListeners().iterator();
		while (it.hasNext())
			errorPage.addCloseListener((PairFormLink) it.next());
		errorPage.forwardTo(context);
	}

	private String getInstanceName() {
		String n = "";
		DSServerCacheEntry server = getDirectoryServer();
		if (server != null) {
			n = ViewBeanUtils.getHostDisplay(server, getI18n());
		}
		return n;
	}

	private String getCipherRadioValue() {
		String cipher = (String) ViewBeanUtils.getFirstValue(
				getDirectoryServer().getProperties(),
				"ssl-cipher-family");
		String v;
		// Only an exact "all" picks the all-ciphers option: "all,X", another list or a missing
		// value (null) all select the subset option.
		if ("all".equals(cipher))
			v = ALL_CIPHERS;
		else
			v = SELECTED_CIPHERS;
		return v;
	}

	private CCAddRemoveModel getAddRemoveModel() {
		if (_cipherModel == null) {
			_cipherModel = new CCAddRemoveModel();
			_cipherModel
					.setAvailableLabel(SECTION + ".cipheravailable.label");
			_cipherModel.setSelectedLabel(SECTION + ".cipherselected.label");
			// With no server, both lists stay unset and only the labels are configured.
			if (getDirectoryServer() != null) {
				_cipherModel.setAvailableOptionList(getAvailableCiphersOptionList());
				_cipherModel.setSelectedOptionList(getSelectedCiphersOptionList());
			}
		}
		return _cipherModel;
	}

	private OptionList getAvailableCiphersOptionList() {
		OptionList list = new OptionList();
		// Lists each supported cipher that is not already selected, sorted by display label. Two
		// ciphers with the same label keep a single entry, the one put into the map last.
		String[] ciphers = (String[]) getDirectoryServer().getProperties()
				.get("ssl-supported-ciphers");
		Set selectedCiphers = getSelectedCiphers();
		Set labels = new TreeSet();
		Map hmCiphers = new HashMap();
		for (int i = 0; i < ciphers.length; i++) {
			if (!selectedCiphers.contains(ciphers[i])) {
				String l = getLabelForCipher(ciphers[i], getI18n());
				labels.add(l);
				hmCiphers.put(l, ciphers[i]);
			}
		}
		Iterator it = labels.iterator();
		while (it.hasNext()) {
			String label = (String) it.next();
			list.add(label, (String) hmCiphers.get(label));
		}
		return list;
	}

	private Set getSelectedCiphers() {
		Set ciphers = new HashSet();
		String v = (String) ViewBeanUtils.getFirstValue(getDirectoryServer()
				.getProperties(), "ssl-cipher-family");
		// A missing property gives an empty set. For example, "A, B,all" splits and trims to
		// {"A","B"}, because "all" is never added.
		if (v != null) {
			String[] cs = v.split(",");
			for (int i = 0; i < cs.length; i++) {
				cs[i] = cs[i].trim();
				if (!"all".equals(cs[i]))
					ciphers.add(cs[i]);
			}
		}
		return ciphers;
	}

	private OptionList getSelectedCiphersOptionList() {
		OptionList list = new OptionList();
		Set ciphers = getSelectedCiphers();
		// The TreeSet sorts the entries by display label, not by cipher name.
		Set labels = new TreeSet();
		Map hmCiphers = new HashMap();
		Iterator it = ciphers.iterator();
		while (it.hasNext()) {
			String cipher = (String) it.next();
			String l = getLabelForCipher(cipher, getI18n());
			labels.add(l);
			hmCiphers.put(l, cipher);
		}
		it = labels.iterator();
		while (it.hasNext()) {
			String label = (String) it.next();
			list.add(label, (String) hmCiphers.get(label));
		}
		return list;
	}
	
	/**
	 * Maps a cipher name to its localized label. Names without a tag are returned unchanged.
	 */
	static String getLabelForCipher(String cipher, CCI18N i18n) {
		if (_hmLabels == null) {
			_hmLabels = new HashMap();
			String[] tags = new String[] {
					"cipher.SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5",
					"cipher.TLS_RSA_WITH_AES_128_CBC_SHA",
					"cipher.TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
					"cipher.SSL_DHE_DSS_WITH_DES_CBC_SHA",
					"cipher.TLS_RSA_EXPORT1024_WITH_RC4_56_SHA",
					"cipher.TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
					"cipher.SSL_RSA_WITH_NULL_SHA",
					"cipher.SSL_CK_RC2_128_CBC_WITH_MD5",
					"cipher.SSL_RSA_WITH_3DES_EDE_CBC_SHA",
					"cipher.SSL_CK_RC2_128_CBC_EXPORT40_WITH_MD5",
					"cipher.SSL_CK_DES_192_EDE3_CBC_WITH_MD5",
					"cipher.TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
					"cipher.SSL_DHE_RSA_WITH_DES_CBC_SHA",
					"cipher.TLS_RSA_WITH_AES_256_CBC_SHA",
					"cipher.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
					"cipher.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
					"cipher.SSL_CK_RC4_128_WITH_MD5",
					"cipher.TLS_DHE_DSS_WITH_RC4_128_SHA",
					"cipher.SSL_CK_DES_64_CBC_WITH_MD5",
					"cipher.SSL_RSA_WITH_RC4_128_MD5",
					"cipher.SSL_FORTEZZA_DMS_WITH_RC4_128_SHA",
					"cipher.SSL_CK_RC4_128_EXPORT40_WITH_MD5",
					"cipher.SSL_RSA_WITH_NULL_MD5",
					"cipher.SSL_RSA_FIPS_WITH_3DES_EDE_CBC_SHA",
					"cipher.SSL_FORTEZZA_DMS_WITH_FORTEZZA_CBC_SHA",
					"cipher.SSL_RSA_FIPS_WITH_DES_CBC_SHA",
					"cipher.SSL_RSA_EXPORT_WITH_RC4_40_MD5",
					"cipher.TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
					"cipher.TLS_RSA_EXPORT1024_WITH_DES_CBC_SHA",
					"cipher.SSL_RSA_WITH_RC4_128_SHA",
					"cipher.SSL_RSA_WITH_DES_CBC_SHA",
					"cipher.SSL_FORTEZZA_DMS_WITH_NULL_SHA",
			};
			String[] ciphers = new String[] {
					"SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5",
					"TLS_RSA_WITH_AES_128_CBC_SHA",
					"TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
					"SSL_DHE_DSS_WITH_DES_CBC_SHA",
					"TLS_RSA_EXPORT1024_WITH_RC4_56_SHA",
					"TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
					"SSL_RSA_WITH_NULL_SHA",
					"SSL_CK_RC2_128_CBC_WITH_MD5",
					"SSL_RSA_WITH_3DES_EDE_CBC_SHA",
					"SSL_CK_RC2_128_CBC_EXPORT40_WITH_MD5",
					"SSL_CK_DES_192_EDE3_CBC_WITH_MD5",
					"TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
					"SSL_DHE_RSA_WITH_DES_CBC_SHA",
					"TLS_RSA_WITH_AES_256_CBC_SHA",
					"SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
					"SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
					"SSL_CK_RC4_128_WITH_MD5",
					"TLS_DHE_DSS_WITH_RC4_128_SHA",
					"SSL_CK_DES_64_CBC_WITH_MD5",
					"SSL_RSA_WITH_RC4_128_MD5",
					"SSL_FORTEZZA_DMS_WITH_RC4_128_SHA",
					"SSL_CK_RC4_128_EXPORT40_WITH_MD5",
					"SSL_RSA_WITH_NULL_MD5",
					"SSL_RSA_FIPS_WITH_3DES_EDE_CBC_SHA",
					"SSL_FORTEZZA_DMS_WITH_FORTEZZA_CBC_SHA",
					"SSL_RSA_FIPS_WITH_DES_CBC_SHA",
					"SSL_RSA_EXPORT_WITH_RC4_40_MD5",
					"TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
					"TLS_RSA_EXPORT1024_WITH_DES_CBC_SHA",
					"SSL_RSA_WITH_RC4_128_SHA",
					"SSL_RSA_WITH_DES_CBC_SHA",
					"SSL_FORTEZZA_DMS_WITH_NULL_SHA",
			};
			// tags and ciphers are matched by index, so both arrays must keep the same length and
			// order.
			for (int i = 0; i < tags.length; i++)
				_hmLabels.put(ciphers[i], tags[i]);
		}
		String tag = (String) _hmLabels.get(cipher);
		String label;
		if (tag != null)
			label = i18n.getMessage(tag);
		else
			label = cipher;
		return label;
	}
	
	private String getCipherDisplayedValue() {
		String v;
		// "all" is written literally; otherwise the selected option values are joined with commas,
		// e.g. options A and B give "A,B".
		if (ALL_CIPHERS.equals(getDisplayFieldValue(CHILD_RADIO)))
			v = "all";
		else {
			StringBuffer buf = new StringBuffer();
			CCAddRemove addRemove = (CCAddRemove) getChild(CHILD_ADDREMOVE);
			OptionList selectedOptions = getAddRemoveModel()
					.getSelectedOptionList(addRemove);
			// A null submitted list falls back to the stored subset, which rebuilds the stored
			// value in label order.
			if (selectedOptions == null)
				selectedOptions = getSelectedCiphersOptionList();
			if (selectedOptions != null) {
				for (int i = 0; i < selectedOptions.size(); i++) {
					if (i != 0)
						buf.append(",");
					buf.append(selectedOptions.getValue(i));
				}
			}
			v = buf.toString();
		}
		return v;
	}

	private boolean ciphersChanged() {
		String oldValue = (String) ViewBeanUtils.getFirstValue(
				getDirectoryServer().getProperties(),
				"ssl-cipher-family");
		String value = getCipherDisplayedValue();
		// Plain string comparison: a missing old value always counts as a change, and so does the
		// same set stored in another order, e.g. "B,A" against "A,B".
		return !value.equals(oldValue);
	}

}
