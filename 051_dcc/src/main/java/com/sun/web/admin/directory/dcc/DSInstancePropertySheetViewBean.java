/*
 * Base for directory server property sheet pages: narrows the generic server instance to a
 * directory server entry, giving null for any other kind, and names the delegate class.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;

public abstract class DSInstancePropertySheetViewBean
extends InstancePropertySheetViewBean {
	protected DSInstancePropertySheetViewBean(String displayURL,
			String notAccessibleURL,
			String notRunningURL) {
		super(displayURL, notAccessibleURL, notRunningURL);
	}

	protected Class getDelegateClass() {
		return DirectoryGlobalInstanceDelegate.class;
	}

	protected DSServerCacheEntry getDirectoryServerInstance() {
		DSServerCacheEntry dsInstance = null;
		ServerCacheEntry instance = getInstance();
		// A null or non-directory instance both yield null, so callers must check before use.
		if (instance instanceof DSServerCacheEntry) {
			dsInstance = (DSServerCacheEntry)instance;
		}
		return dsInstance;
	}
}
