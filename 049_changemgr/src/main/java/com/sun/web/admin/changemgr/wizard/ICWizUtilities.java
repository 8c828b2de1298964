/*
 * Holds shared wizard constants and a helper that looks up the host profile model by the same
 * class and instance name DHCPViewBean uses.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.RequestContext;
import com.sun.web.admin.changemgr.model.ICHostModel;

public class ICWizUtilities {
    /**
     * The platform file separator, read once when the class loads.
     */
    public static final String PS = System.getProperty("file.separator");

    public static final String appPrefix = "/changemgr/html";


    public ICWizUtilities() {
    }

    public ICHostModel getHostModel(RequestContext context) {
        return (ICHostModel) context.getModelManager().getModel(ICHostModel.class, "hostProfileModel", true);
    }

}   // End of class ICWizUtilities
