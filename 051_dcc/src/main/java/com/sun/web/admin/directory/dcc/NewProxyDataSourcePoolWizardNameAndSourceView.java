/*
 * First step of a wizard that builds a new LDAP data source pool, collecting its name, description
 * and member data sources. onBeginDisplay prefills the text fields and the add/remove lists from
 * the pool and name set kept in the wizard model under "ACTIVEDATASOURCEPOOL" and
 * "ACTIVEDATASOURCESINPOOL". onNextStep creates the pool, or renames the one already held as the
 * wizard's new object, sets its description and enables it, then writes the pool and the chosen
 * names back under the same two keys. Failures are not thrown to the caller: each becomes a
 * localized message in the returned list. populateModel splits the non-system data source names
 * between the chosen and available sides of the add/remove control.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConfigurationObjectFilter;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

/**
 * This class contains the first step of the wizard
 * for the 'Add Data Source Pool' task.
 */

public class NewProxyDataSourcePoolWizardNameAndSourceView extends 
  AbstractProxyWizardPage implements CCWizardPage,IViewBeanConstants 
{

  // -------------------- Static instance variables and constants ------

  /**
   * Identifier for the section of the properties file used by this class
   */
  public static final String SECTION = "newproxydatasourcepoolwizard";

  /**
   * Besides naming the children, the name and description constants are the keys onNextStep uses
   * to read the submitted values from the wizard model.
   */
  public static final String CHILD_NAME_TEXTFIELD =  "NameTextField";
  public static final String CHILD_DESCRIPTION_TEXTFIELD ="DescriptionTextField";
  public static final String CHILD_DATA_SOURCES_ADD_REMOVE = "DataSourcesAddRemove";

  /**
   * Resource keys that populateModel passes as the headings of the two add/remove lists.
   */
  public static final String ADD_REMOVE_AVAILABLE = SECTION + ".nameandsource.datasources.available";

  public static final String ADD_REMOVE_CHOSEN = SECTION + ".nameandsource.datasources.chosen";
  

  static final String TRUE = "true";
  static final String FALSE = "false";

  /**
   * Built once when the class loads, from the JSP directory and the class's own simple name.
   */
  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/" +
    "NewProxyDataSourcePoolWizardNameAndSourceView" + ".jsp";

// -------------------- Constructors --------------------------------------

  public NewProxyDataSourcePoolWizardNameAndSourceView(View parent, Model model) {
    // Children are only registered here, by name and type; createChild builds each one when it is
    // first needed.
    super(parent, model, ViewBeanUtils.getPageName(NewProxyDataSourcePoolWizardNameAndSourceView.class));
    setDefaultModel(model);
    registerChildren();
  }

  // -------------------- Public methods ------------------------------------

  /**
   * Returns the URL to the JSP for this view bean.
   *
   * @return String containing the URL to the JSP
   */
  public String getPageletUrl() {
    return PAGELET_URL;
  }

  public String getErrorMsg() {
    return null;
  }

  // -------------------- Protected methods ---------------------------------
  protected void registerChildren() {
    // register children
    registerChild(CHILD_NAME_TEXTFIELD,CCTextField.class);
    registerChild(CHILD_DESCRIPTION_TEXTFIELD,CCTextField.class);
    registerChild(CHILD_DATA_SOURCES_ADD_REMOVE,CCAddRemove.class);
  }

  protected View createChild(String name) {
    View child = null;
    // The add/remove control starts with an empty model, which onBeginDisplay fills through
    // populateModel. Any other name goes to the shared ViewBeanUtils factory, and to the
    // superclass when that factory returns null.
    if(name.equals(CHILD_DATA_SOURCES_ADD_REMOVE)) {
      CCAddRemoveModel addRemoveModel = new CCAddRemoveModel();
      child = new CCAddRemove(this,addRemoveModel,name);
    } else {
      child = ViewBeanUtils.createChild(this, name);
      if(child == null) {
        child = super.createChild(name);
      }
    }
    return child;
  }

  public void onBeginDisplay(Model model) {
    super.onBeginDisplay(model);

	// With a null model nothing is prefilled. A null name or description leaves that field as it
	// is rather than setting it to null.
	if(model != null) {
		LdapDataSourcePool dataSourcePool = (LdapDataSourcePool)model.getValue("ACTIVEDATASOURCEPOOL");
        Set dataAssocs = (Set)model.getValue("ACTIVEDATASOURCESINPOOL");
        CCAddRemove child = (CCAddRemove)getChild(CHILD_DATA_SOURCES_ADD_REMOVE);
        CCAddRemoveModel addRemoveModel = (CCAddRemoveModel)child.getModel();

		if(dataSourcePool != null) {
			String name = dataSourcePool.getName();
			String description = dataSourcePool.getDescription();
			if(name != null) {
				CCTextField nameChild = (CCTextField)getChild(CHILD_NAME_TEXTFIELD);
				nameChild.setValue(name);
			}
			if(description != null) {
				CCTextField descriptionChild = (CCTextField)getChild(CHILD_DESCRIPTION_TEXTFIELD);
				descriptionChild.setValue(description);
			}
            populateModel(dataAssocs,dataSourcePool,addRemoveModel);

		} else {
            // With no pool yet, no names are chosen, so every non-system data source is listed as
            // available.
            populateModel(null,null,addRemoveModel);
        }
	}

  }

  public List onNextStep(CCI18N i18n, Model model) {
    // Starts from the parent's error list and appends to it, so callers get both sets of messages.
    List errorMessages = super.onNextStep(i18n,model);
    String name = (String)model.getValue(CHILD_NAME_TEXTFIELD);
    String description = (String)model.getValue(CHILD_DESCRIPTION_TEXTFIELD);
    try {
      DataFacade data;
      // On the first pass there is no new object, so the pool is created through DataFacade and
      // stored. Returning to this step later renames that same pool instead of creating a second
      // one.
      LdapDataSourcePool dataSourcePool = (LdapDataSourcePool)getNewObject();
      if(dataSourcePool == null) {
		  data = DataFacade.getInstance(this);
		  dataSourcePool = data.createLdapDataSourcePool(name,false);
		  setNewObject(dataSourcePool);
      } else {
		  dataSourcePool.setName(name);
      }
      // Separate try blocks let a PropertyException on the description still allow the pool to be
      // enabled, and let the step go on to collect the chosen data sources.
      try {
		  dataSourcePool.setDescription(description);
	  } catch(com.sun.directory.proxy.dpcfg.generic.PropertyException pe) {
		  errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,getInstanceId(),i18n));
	  }
      try {
          dataSourcePool.setEnabled(true);
	  } catch(com.sun.directory.proxy.dpcfg.generic.PropertyException pe) {
		  errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,getInstanceId(),i18n));
	  }

      CCAddRemove addRemove = (CCAddRemove)getChild(CHILD_DATA_SOURCES_ADD_REMOVE);
      // Each selected option's value is a data source name, and the HashSet drops repeats. If the
      // control, its model or its selection is null, an empty set is stored.
      HashSet dataAssocs = new HashSet();
      if(addRemove != null) {
        CCAddRemoveModel addRemoveModel = (CCAddRemoveModel)addRemove.getModel();
        if(addRemoveModel != null) {
          Object selections = addRemoveModel.getSelectedOptionList(addRemove);
          if(selections != null) {
            OptionList dataSources = (OptionList)selections;
            if(dataSources != null) {
              for(int x=0;x<dataSources.size();x++) {
                dataAssocs.add(dataSources.getValue(x));
              }
            }
          }
        }
      }

		// These model entries are read back by onBeginDisplay here and by the summary page. They
		// are written only when nothing earlier in the try block threw.
		model.setValue("ACTIVEDATASOURCEPOOL",dataSourcePool);
        model.setValue("ACTIVEDATASOURCESINPOOL",dataAssocs);

    } catch(com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException e) {
      ViewBeanUtils.debug(e);
      String errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, getInstanceId(), i18n);
      if(errorMessage != null) {
        ViewBeanUtils.debug(errorMessage);
        errorMessages.add(errorMessage);
      }
	} catch(VersionException ve) {
      ViewBeanUtils.debug(ve);
      errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(ve,getInstanceId(), i18n));
    } catch(IllegalNameException e) {
        // Message arguments are used only when none is null. For example, arguments {"pool1",
        // null} fall back to the bare message key.
        String key = e.getMessageKey();
        Object[] args = e.getMessageArguments();
        if(args != null) {
                        boolean notNull = true;
                        for(int x = 0; x < args.length; x++) {
                            if(args[x] == null) {
                                notNull = false;
                                break;
                            }
                        }
                        if(notNull) {
                            errorMessages.add(i18n.getMessage(key,args));
                        } else {
                            errorMessages.add(i18n.getMessage(key));
                        }

        } else {
            errorMessages.add(i18n.getMessage(key));
        }

    } catch(NamingException e) {
      ViewBeanUtils.debug(e);
      String errorMessage = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, getInstanceId(), i18n);
      if(errorMessage != null) {
        ViewBeanUtils.debug(errorMessage);
        errorMessages.add(errorMessage);
      }
    }
    return errorMessages;
  }

  /**
   * Fills the add/remove model. Chosen names come straight from dataAssocs, even names that
   * getDataSourceNames does not return. Available names are the non-system names not already
   * chosen. For example, names {a, b, c} with dataAssocs {b} give chosen [b] and available [a, c].
   */
  protected void populateModel(Set dataAssocs, LdapDataSourcePool dataSourcePool, CCAddRemoveModel model) {
		model.setAvailableLabel(ADD_REMOVE_AVAILABLE);
        model.setSelectedLabel(ADD_REMOVE_CHOSEN);

        Iterator iterator;
        String name;
        List availableOptions = new ArrayList();
        List selectedOptions = new ArrayList();

        try {
            Option o;
			// A NamingException, VersionException or DataFacadeException from this lookup is only
			// logged, so both lists stay unset and only the headings take effect.
			DataFacade pd = DataFacade.getInstance(this);
            Set nameList = pd.getDataSourceNames(ConfigurationObjectFilter.NO_SYSTEM);

            if(dataAssocs != null) {
              iterator = dataAssocs.iterator();
              while(iterator.hasNext()) {
                name = (String)iterator.next();
                o = new Option(name,name);
                selectedOptions.add(o);
              }
            }

            if(nameList != null) {
				iterator = nameList.iterator();
				while(iterator.hasNext()) {
					name = (String)iterator.next();
                    if(dataAssocs != null) {
                      if(!dataAssocs.contains(name)) {
                        o = new Option(name,name);
                        availableOptions.add(o);
                      }
                    } else {
                      o = new Option(name,name);
                      availableOptions.add(o);
                    }
				}
			}

            // A list is set only when it has at least one option, so an empty side leaves whatever
            // list the model already held.
            if(availableOptions != null && availableOptions.size() > 0) {
               Option[] list = (Option[])availableOptions.toArray(new Option[availableOptions.size()]);
               OptionList oList = new OptionList(list);
               model.setAvailableOptionList(oList);
            }

            if(selectedOptions != null && selectedOptions.size() > 0) {
               Option[] list = (Option[])selectedOptions.toArray(new Option[selectedOptions.size()]);
               OptionList oList = new OptionList(list);
               model.setSelectedOptionList(oList);
            }
		} catch(NamingException ne) {
			ViewBeanUtils.debug(ne);
		} catch(VersionException ve) {
			ViewBeanUtils.debug(ve);
		} catch(DataFacadeException dfe) {
			ViewBeanUtils.debug(dfe);
		}
    }
}
