/*
 * Holds what the launch page shows of one registered application and decides whether a subject may
 * see it. checkAccess resolves the application's authType through the authorization factory,
 * builds the permission named by authPerm, and asks the service whether the subject holds it. copy
 * gives an independent instance with the same values.
 */
package com.sun.management.services.registration;

import com.sun.management.services.authorization.AuthorizationService;
import com.sun.management.services.authorization.AuthorizationServiceFactory;
import com.sun.management.services.common.Debug;
import javax.security.auth.Subject;

/**
 * A registered application in a category, with what the launch page shows of it and the permission
 * a user needs to see it.
 */
public class CategoryApp implements CategoryElement {
    private String name;
    private String category;
    private String pluginName;
    private String url;
    private String bundleName;
    private String nameKey;
    private boolean nameLocalizable;
    private String tooltipKey;
    /**
     * Name passed to the authorization factory: "SolarisRbac" or a service class name. Null means
     * no check at all.
     */
    private String authType;
    /**
     * Permission name used both as the permission's name and as its single "permission" parameter.
     */
    private String authPerm;
    private String descKey;
    private boolean descLocalizable;
    private String desc;

    public CategoryApp(String name, String category) {
	this.name = name;
	this.category = category;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public String getPluginName() { return pluginName; }
    public void setPluginName(String pluginName) { this.pluginName = pluginName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getBundleName() { return bundleName; }
    public void setBundleName(String bundleName) { this.bundleName = bundleName; }
    public String getNameKey() { return nameKey; }
    public void setNameKey(String nameKey) { this.nameKey = nameKey; }
    public boolean isNameLocalizable() { return nameLocalizable; }
    public void setNameLocalizable(boolean b) { nameLocalizable = b; }
    public String getTooltipKey() { return tooltipKey; }
    public void setTooltipKey(String tooltipKey) { this.tooltipKey = tooltipKey; }
    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
    public String getAuthPerm() { return authPerm; }
    public void setAuthPerm(String authPerm) { this.authPerm = authPerm; }
    public String getDescKey() { return descKey; }
    public void setDescKey(String descKey) { this.descKey = descKey; }
    public boolean isDescLocalizable() { return descLocalizable; }
    public void setDescLocalizable(boolean b) { descLocalizable = b; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    /** Whether the subject holds the application's permission; an application without one is open. */
    public boolean checkAccess(Subject subject) {
	if (authType == null) {
	    return true;
	}
	try {
	    AuthorizationService svc =
		AuthorizationServiceFactory.getAuthorizationService(authType);
	    // For an authPerm such as "solaris.admin", this gives the name "solaris.admin" and the
	    // parameters {{"permission", "solaris.admin"}}.
	    String[][] params = { { "permission", authPerm } };
	    return svc.checkPermission(subject, svc.createPermission(authPerm, params));
	} catch (Exception e) {
	    Debug.trace1("CategoryApp: access check failed for " + pluginName, e);
	    return false;
	}
    }

    /**
     * Copies every field one by one, so a field added to this class must also be copied here.
     */
    public CategoryElement copy() {
	CategoryApp c = new CategoryApp(name, category);
	c.pluginName = pluginName; c.url = url; c.bundleName = bundleName;
	c.nameKey = nameKey; c.nameLocalizable = nameLocalizable; c.tooltipKey = tooltipKey;
	c.authType = authType; c.authPerm = authPerm; c.descKey = descKey;
	c.descLocalizable = descLocalizable; c.desc = desc;
	return c;
    }
}
