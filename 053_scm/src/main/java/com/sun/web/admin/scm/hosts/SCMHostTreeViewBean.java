/*
 * Host-tree page bean: the constructor hands the page name, JSP URL and "_hosts" to
 * SCMTreeViewBean, then registers children, and only the child named "Tree" is built, by
 * delegating to the superclass.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;

public class  SCMHostTreeViewBean extends SCMTreeViewBean {

    public static final String PAGE_NAME =  "SCMHostTree";
    public static final String DEFAULT_DISPLAY_URL = 
        "/jsp/hosts/SCMHostTree.jsp";

    public SCMHostTreeViewBean(RequestContext rc) {
        super( rc, PAGE_NAME  , DEFAULT_DISPLAY_URL,
            "_hosts"  );        

        registerChildren();
    }


    /**
     ** registerChildren
     */
    protected void registerChildren() {
        super.registerChildren();
    }

    /**
     ** createChild
     ** Build the tree model
     */
    protected View createChild(String name) {
        if (name.equals("Tree")) {
			return super.createChild(name);	
        }


        // Any other name throws IllegalArgumentException, so a page asking for another child
        // fails.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
