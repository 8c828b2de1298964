/*
 * Tree page for containers that passes its page name, JSP URL and "_services" to SCMTreeViewBean.
 * It accepts only the child "Tree", which the parent creates, and throws for any other name.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;

public class SCMContainerTreeViewBean extends SCMTreeViewBean {

    public static final String PAGE_NAME = "SCMContainerTree";

    public static final String DEFAULT_DISPLAY_URL =
    	"/jsp/hosts/SCMContainerTree.jsp";

    public SCMContainerTreeViewBean(RequestContext context) {
	super(context, PAGE_NAME, DEFAULT_DISPLAY_URL, "_services");
        this.registerChildren();
    }

    protected void registerChildren() {
    	super.registerChildren();
    }

    /**
     * Only "Tree" is created, by SCMTreeViewBean; every other name throws
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
    	if (name.equals("Tree")) {
    		return super.createChild(name);
    	}
    	else {
    		throw new IllegalArgumentException(
			"Invalid child name [" + name + "]");
    	}
    	
    }
}
