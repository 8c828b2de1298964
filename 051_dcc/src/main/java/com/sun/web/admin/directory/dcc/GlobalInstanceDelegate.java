/*
 * Abstract base for delegates that give a DCCView section-specific data such as a section name,
 * server lookup by id, caller maps and tabs. The view comes from the constructor or, with the
 * no-argument form, stays null until setView.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.ui.model.CCTabsModel;

import java.util.Map;

public abstract class GlobalInstanceDelegate {
	
	protected DCCView _view = null ;
	
	abstract String getSection() ;

	abstract ServerCacheEntry getServerFromId(String serverId) ;
	
	abstract Class getInstanceMainClass() ;
	
	abstract void registerCallerClasses(Map map) ;
	abstract void registerCallerText(Map m) ;
	abstract void registerCallerTitle(Map m) ;
	abstract Map addTabs(CCTabsModel tabsModel) ;
	
	protected GlobalInstanceDelegate() { }
	
	
	protected GlobalInstanceDelegate(DCCView view) {
		setView( view ) ;
	}
	
	void setView(DCCView view) {
		_view = view ;
	}
}
