/*
 * Property sheet page for the ACI tab of a proxy data view. It passes ProxyDataViewViewBean the
 * normal, not-accessible and not-running page paths, the ACI property sheet XML and the section
 * name. It adds an add-remove control whose available list holds the non-system data view names.
 * commitToServer writes nothing and returns false, and initialization reports success only when an
 * object id and a model are both present.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;

import java.util.Set;

import javax.naming.NamingException;

public class ProxyAciDataViewAciViewBean extends ProxyDataViewViewBean {

	public ProxyAciDataViewAciViewBean() {
		super(
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewAci.jsp",
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewAciNotAccessible.jsp",
				ViewBeanUtils.getXMLPath() + "/ProxyAciDataViewAciNotRunning.jsp"
		);
		// set property sheet attributes
		setProperty(
				"Property Sheet xml",
				ViewBeanUtils.getXMLPath() + "/proxyacidataviewacipropertysheet.xml"
		);
		// section of this page
		setProperty("section", "proxyacidataviewaci");
		
	}
	
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);        
	}
	
	protected View createChild(String name) {
		View child = null;
		
		if (name.equals(CHILD_DATA_VIEWS_TO_PROTECT_ADDREMOVE)) {
			CCAddRemoveModel model = new CCAddRemoveModel();
			
			try {
				DataFacade data = DataFacade.getInstance(this);
				
				// Names come from the DataFacade for this page with system data views filtered
				// out, then become options unsorted and without a no-selection entry.
				Set allDataViewNames = data.getDataViewNames(ConfigurationObjectFilter.NO_SYSTEM);
				OptionList options = ViewBeanUtils.createOptionListFromCollection(allDataViewNames, false /* sort */, false /* noSelect */);
				model.setAvailableOptionList(options);
			} catch (Exception e) {
				// Any failure is only traced, so the control is still built with an empty
				// available list.
				CCDebug.trace1("Could not create data view set", e);
			}

			child = new CCAddRemove(this, model, name);
		} else {
			child = super.createChild(name);
		}
		
		return child;
	}
	
	protected boolean commitToServer(CCPropertySheetModel propertySheetModel)
	throws PropertyException, DataFacadeException, NamingException, SlapyException {
		boolean restart = false;
		
		return restart;
	}
	
	public boolean initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) {
		boolean state = false;
		
		// True only when both an object id and a model exist; the model itself is not filled here.
		if ((getObjectId() != null) && (propertySheetModel != null)) {
			state = true;
		}
		
		return state;
	}
	
	protected Class getDelegateClass() {
		// The tabs for this page come from the ACI data view delegate.
		return ProxyAciDataViewTabDelegate.class;
	}
	
	// Children names
	public static final String CHILD_DATA_VIEWS_TO_PROTECT_ADDREMOVE = "DataViewsToProtectAddRemove";
}
