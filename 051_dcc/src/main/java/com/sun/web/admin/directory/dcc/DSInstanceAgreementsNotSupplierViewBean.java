/*
 * Shown for the agreements section when the instance is not a supplier. The page sets its section
 * to "agreementsnotsupplier" and turns the table off. It provides no title XML, no property sheet
 * XML and no property sheet contents. Its only content is an info message, whose summary and
 * detail keys are built from the section name before the parent's beginDisplay runs.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSInstanceAgreementsNotSupplierViewBean
extends DSInstanceSuffixGlobalViewBean {

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceAgreementsNotSupplier.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
        ViewBeanUtils.getJSPPath() +
        "/DSInstanceAgreementsNotSupplierNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
        ViewBeanUtils.getJSPPath() +
        "/DSInstanceAgreementsNotSupplierNotAccessible.jsp";

    public DSInstanceAgreementsNotSupplierViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * The info message is set before super.beginDisplay, so it is already in place when the parent
     * does its display work.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Set the information message.
        setInfoMessage("info",
            getSection() + ".info.summary",
            getSection() + ".info.detail");

        // Allow the super class to carry out duties upon beginDisplay.
        super.beginDisplay(event);
    }

    protected void initializeProperties() {
        super.initializeProperties();
        // "Use Table" is set to Boolean.FALSE, and together with the null XML paths below, the
        // page has neither a table nor a property sheet.
        setProperty("section", "agreementsnotsupplier");
        setProperty("Use Table", Boolean.FALSE);
    }

    protected String getTitleModelXML() {
        return null;
    }

    protected String getPropertySheetModelXML() {
        return null;
    }

    protected void initContentsOfPropertySheetModel() {
    }
}
