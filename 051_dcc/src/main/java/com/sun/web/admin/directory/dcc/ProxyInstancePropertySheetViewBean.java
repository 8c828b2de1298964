/*
 * Abstract base for proxy instance property-sheet pages that passes the three JSP paths to its
 * superclass and returns ProxyGlobalInstanceDelegate as the section delegate unless a subclass
 * overrides it.
 */
package com.sun.web.admin.directory.dcc;

public abstract class ProxyInstancePropertySheetViewBean
    extends InstancePropertySheetViewBean
{
    protected ProxyInstancePropertySheetViewBean(String mainUrl,
                                                 String notAccessibleUrl,
                                                 String notRunningUrl)
    {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }


//
// Section properties
//
    protected Class getDelegateClass() { 
	return ProxyGlobalInstanceDelegate.class; 
    }
}
