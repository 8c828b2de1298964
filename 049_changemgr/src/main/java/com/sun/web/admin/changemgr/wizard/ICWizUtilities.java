package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.RequestContext;
import com.sun.web.admin.changemgr.model.ICHostModel;

/**
 * Helpers shared by the wizard pages.
 */
public class ICWizUtilities {
    public static final String PS = System.getProperty("file.separator");

    public static final String appPrefix = "/changemgr/html";

    static Class icHostModelClass;

    public ICWizUtilities() {
    }

    /**
     * Same lookup as DHCPViewBean.getHostModel, so both reach the one "hostProfileModel" instance.
     */
    public ICHostModel getHostModel(RequestContext context) {
        return (ICHostModel) context.getModelManager().getModel(icHostModelClass == null ? (icHostModelClass = loadClass("com.sun.web.admin.changemgr.model.ICHostModel")) : icHostModelClass, "hostProfileModel", true);
    }

    /**
     * A missing class surfaces as NoClassDefFoundError instead of a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}   // End of class ICWizUtilities
