/*
 * Configures the audit log of a directory server instance by specializing the parent
 * log-configuration view bean. Each override passes the log type "Audit" to a parent method that
 * takes the type, so the parent does the reading, modifying, enabling and rotating. Its own work
 * is to pick the three audit JSP pages and the audit property sheet XML, and to register both
 * through initializeProperties.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.Map;

import javax.naming.NamingException;

public class DSInstanceAuditLogConfigurationViewBean extends
		DSInstanceLogConfigurationViewBean {

	// Display url
	private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()
			+ "/DSInstanceAuditLogConfiguration.jsp";

	private static final String DISPLAY_URL_NOT_ACCESSIBLE = ViewBeanUtils
			.getJSPPath()
			+ "/DSInstanceAuditLogConfigurationNotAccessible.jsp";

	private static final String DISPLAY_URL_NOT_RUNNING = ViewBeanUtils
			.getJSPPath()
			+ "/DSInstanceAuditLogConfigurationNotRunning.jsp";
	
	private static final String PROPERTY_SHEET_MODEL_XML =
			ViewBeanUtils.getXMLPath()+ "/dsinstanceauditlogconfigurationpropertysheet.xml";
	
	/**
	 * Gives the parent the three audit JSP paths in the order normal, not accessible, not running.
	 */
	public DSInstanceAuditLogConfigurationViewBean() {
		super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
				DISPLAY_URL_NOT_RUNNING);
	}

	/**
	 * Show the audit log rotation config page
	 */
	public void handleRotationLogLauncherHrefRequest(
			RequestInvocationEvent event) {
		handleRotationLogLauncherHrefRequest(event, "Audit");
	}

	/** Initialize properties */
	@Override
	protected void initializeProperties() {
		super.initializeProperties();
		// Both properties must be set after the parent's initialization so these audit values are
		// the ones stored.
		setProperty("Property Sheet xml", PROPERTY_SHEET_MODEL_XML);
		setProperty("Log type property", "Audit");
	}

	/** Set the contents of the property sheet */
	@Override
	protected boolean initContentsOfPropertySheetModel(
			CCPropertySheetModel propertySheetModel) {
		// The model passed in is not used; the parent fills the sheet for the Audit type, and this
		// method always returns true.
		super.initContentsOfPropertySheetModel("Audit");

		return true;
	}

	/** Get the confirmation message */
	@Override
	protected String getConfirmationMessage() {
		return super.getConfirmationMessage("Audit");
	}
	
	/** Return the modifications */
	@Override
	protected Map getModifications() {
		Map mods = getModifications("Audit");
		return mods;
	}

	/** Return the page title */
	@Override
	protected String getTitleText() {
		String[] arg = { getInstanceName() };
		// The key joins to "dsinstancelogconfiguration.pagetitle.audit", and the instance name
		// fills its argument.
		String title = getI18n().getMessage(
				"dsinstancelogconfiguration.pagetitle" + ".audit", arg);

		return title;
	}

	/** set the message for the title help */
	@Override
	protected String getTitleHelpMessage() {
		return getI18n().getMessage(
				"dsinstancelogconfiguration.audit.titlehelp");
	}

	/** Overwrite the label for some fields */
	@Override
	protected void overwriteLabelsForBeginDisplay() {
		// An enabled log gets the disable label, EnabledHidden "true" and a null confirmation. A
		// disabled log gets the enable label, "false", and the localized confirmenableauditlog
		// message.
		if (isLogEnabled("Audit")) {
			setDisplayFieldValue(
					"EnableDisableButton",
					"dsinstancelogconfiguration.disable.button.audit");
			setDisplayFieldValue("EnabledHidden", "true");
			setDisplayFieldValue("ConfirmEnableDisableHidden", null);
		} else {
			setDisplayFieldValue(
					"EnableDisableButton",
					"dsinstancelogconfiguration.enable.button.audit");
			setDisplayFieldValue("EnabledHidden", "false");
			setDisplayFieldValue(
					"ConfirmEnableDisableHidden",
					getI18n().getMessage(
							"dsinstancelogconfiguration.confirmenableauditlog"));
		}

		setDisplayFieldValue("EnabledLabel",
				"dsinstancelogconfiguration.enabledlabel.audit");
		setDisplayFieldValue("EnabledText",
				getEnabledText("Audit"));

	}

	/**
	 * Enables or disables the Audit log
	 */
	@Override
	protected void changeEnableDisableState() throws NamingException,
			SlapyException {
		changeEnableDisableState("Audit");
	}

	/**
	 * Returns whether a rotation of the Audit log can be executed now
	 */
	@Override
	protected boolean canRotate() {
		return super.canRotate("Audit");
	}
}
