/*
 * Base for wizard pages that builds children through ViewBeanUtils, loads i18n lazily from the
 * request, and keeps a new object under a fixed default-model key.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * This class manages the basic properties and mecanisms
 * of wizard pages
 */
public abstract class AbstractWizardPage extends RequestHandlingViewBase implements CCWizardPage,
        WizardPage, IViewBeanConstants {

    public static final String MODEL_KEY_NEW_OBJECT = "NewObject";
    private CCI18N _i18n;

    protected AbstractWizardPage() {
    }

    protected AbstractWizardPage(View parent, String name) {
        super(parent, name);
    }

    @Override
    protected View createChild(String name) {
        // ViewBeanUtils is asked first and the parent only when it returns null; if neither can
        // build the child, an unknown name throws IllegalArgumentException instead of returning
        // null.
        View child = ViewBeanUtils.createChild(this, name);
        if (child == null) {
            child = super.createChild(name);

            if (child == null) {
                throw new IllegalArgumentException(
                        "Illegal child name '" + name + "'");
            }
        }

        return child;
    }

    protected CCI18N getI18n() {
        if (_i18n == null) {
            // Loaded once per page instance from the current request and reused afterwards.
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    protected void setShowLabelError(
            String labelName, boolean value) {
        ViewBeanUtils.setShowLabelError(this, labelName, value);
    }

    protected TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }

    protected Object getNewObject() {
        // getNewObject and setNewObject share the MODEL_KEY_NEW_OBJECT key, so values set on one
        // page can be read back through the same default model.
        return getDefaultModel().getValue(MODEL_KEY_NEW_OBJECT);
    }

    protected void setNewObject(Object newObject) {
        getDefaultModel().setValue(MODEL_KEY_NEW_OBJECT, newObject);
    }
}
