/*
 * Final, read-only page of the new data source pool wizard, which shows the pool's name,
 * description, load-balancing algorithm and member data sources. onBeginDisplay reads the pool
 * from "ACTIVEDATASOURCEPOOL" and takes the member list from the first of three sources that is
 * present. These are the pool's own associations, then an "ASSOCIATIONS" list of maps in the model
 * (the only one that also yields read and write weights), then the name set from the first step.
 * onNextStep adds no checks of its own. createNewWeightLabel builds a numbered pair of labels
 * holding one data source's weight text.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

public class NewProxyDataSourcePoolWizardSummaryView extends 
  AbstractProxyWizardPage implements CCWizardPage,IViewBeanConstants
{

  // -------------------- Static instance variables and constants ------

  /**
   * Identifier for the section of the properties file used by this class
   */
  public static final String SECTION = "newproxydatasourcepoolwizard";


  /**
   * No children are registered here, so these labels are built by name through createChild and the
   * shared ViewBeanUtils factory.
   */
  public static final String CHILD_NAME_VALUE_LABEL =  "NameValueLabel";
  public static final String CHILD_DESCRIPTION_VALUE_LABEL ="DescriptionValueLabel";
  public static final String CHILD_DATA_SOURCES_VALUE_LABEL = "DataSourcesValueLabel";

  public static final String CHILD_DATA_SOURCES_WEIGHTS_LABEL = "DataSourcesWeightsLabel";
  public static final String CHILD_DATA_SOURCES_WEIGHTS_VALUE_LABEL = "DataSourcesWeightsValueLabel";

  public static final String CHILD_ALGO_VALUE_LABEL = "AlgoValueLabel";

  /**
   * Resource keys, one per load-balancing algorithm, set as the value of the algorithm label.
   */
  public static final String ALGO_HASH = SECTION + ".summary.algo.hash";
  public static final String ALGO_SAT = SECTION + ".summary.algo.sat";
  public static final String ALGO_PROP = SECTION + ".summary.algo.prop";
  public static final String ALGO_FAIL = SECTION + ".summary.algo.fail";

  /**
   * The localized read and write headings are placed directly before each weight, with no
   * separator added.
   */
  public static final String READ_SETTING_TEXT = SECTION + ".summary.readweight";
  public static final String WRITE_SETTING_TEXT = SECTION + ".summary.writeweight";

  static final String TRUE = "true";
  static final String FALSE = "false";

  private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/" +
    "NewProxyDataSourcePoolWizardSummaryView" + ".jsp";

// -------------------- Constructors --------------------------------------

  public NewProxyDataSourcePoolWizardSummaryView(View parent, Model model) {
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
  }

  protected View createChild(String name) {
    View child = null;
        child = ViewBeanUtils.createChild(this, name);
        if(child == null) {
            child = super.createChild(name);
        }
    return child;
  }

  public void onBeginDisplay(Model model) {
    super.onBeginDisplay(model);

	if(model != null) {
        StringBuffer dataSourcesBuf;
        StringBuffer dataSourcesWeightsBuf;
		LdapDataSourcePool dataSourcePool = (LdapDataSourcePool)model.getValue("ACTIVEDATASOURCEPOOL");
		if(dataSourcePool != null) {
			String name = dataSourcePool.getName();
			String description = dataSourcePool.getDescription();
            LdapDataSourcePool.LoadBalancingAlgorithm la = dataSourcePool.getLoadBalancingAlgorithm();
            Set assocs = null;
            // If reading the associations throws, assocs stays null and the display falls back to
            // the model-based branches below.
            try {
                assocs = dataSourcePool.getDataSourceAssociations();
            } catch(NamingException ne) {
            } catch(VersionException ve) {
            }

			if(name != null) {
				CCLabel nameChild = (CCLabel)getChild(CHILD_NAME_VALUE_LABEL);
				nameChild.setValue(name);
			}
			if(description != null) {
				CCLabel descriptionChild = (CCLabel)getChild(CHILD_DESCRIPTION_VALUE_LABEL);
				descriptionChild.setValue(description);
			}
            if(la != null) {
                CCLabel algoChild = (CCLabel)getChild(CHILD_ALGO_VALUE_LABEL);
                // Each of the four known algorithms maps to its key; any other value leaves the
                // label unset.
                if(la == LdapDataSourcePool.LoadBalancingAlgorithm.PROPORTIONAL) {
				algoChild.setValue(ALGO_PROP);
                } else if(la == LdapDataSourcePool.LoadBalancingAlgorithm.SATURATION) {
				algoChild.setValue(ALGO_SAT);
                } else if(la == LdapDataSourcePool.LoadBalancingAlgorithm.OPERATIONAL_AFFINITY) {
				algoChild.setValue(ALGO_HASH);
                } else if(la == LdapDataSourcePool.LoadBalancingAlgorithm.FAILOVER) {
				algoChild.setValue(ALGO_FAIL);
                }
            }
            Iterator iterator;
            dataSourcesBuf = null;
            dataSourcesWeightsBuf = null;
            String readHeading = getI18n().getMessage(READ_SETTING_TEXT);
            String writeHeading = getI18n().getMessage(WRITE_SETTING_TEXT);
            LdapDataSourceDataSourcePoolAssociation assoc;

			// Each name is followed by a space, with " , " between entries. For names a and b this
			// gives "a  , b ". This branch builds no weight text, so the weights label is left
			// unset.
			if(assocs != null) {
                dataSourcesBuf = new StringBuffer();
                iterator = assocs.iterator();
				while(iterator.hasNext()) {
                    assoc = (LdapDataSourceDataSourcePoolAssociation)iterator.next();
                    dataSourcesBuf.append(assoc.getDataSourceName());
                    dataSourcesBuf.append(" ");
				    if(iterator.hasNext()) {
                        dataSourcesBuf.append(" , ");
                    }
   				}
            } else if(model.getValue("ASSOCIATIONS") != null) {
                // Each map holds string values under "DATA_SOURCE_NAME", "READ_OP_WEIGHT" and
                // "WRITE_OP_WEIGHT". With headings "R" and "W", an entry {a, 10, 20} gives "a R10
                // , W20", and entries in the weight text are separated by "<br/>".
                ArrayList modelAssocs = (ArrayList)model.getValue("ASSOCIATIONS");
                Map map;
                dataSourcesBuf = new StringBuffer();
                dataSourcesWeightsBuf = new StringBuffer();
                int x=0;

                iterator = modelAssocs.iterator();
                while(iterator.hasNext()) {
                    map = (Map)iterator.next();
                    String dataSourceName = (String)map.get("DATA_SOURCE_NAME");
                    String readWeight = (String)map.get("READ_OP_WEIGHT");
                    String writeWeight = (String)map.get("WRITE_OP_WEIGHT");

                    dataSourcesBuf.append(dataSourceName);
                    if(iterator.hasNext()) {
                        dataSourcesBuf.append(" , ");
                    }
                    dataSourcesWeightsBuf.append(dataSourceName);
                    dataSourcesWeightsBuf.append(" ");
                    dataSourcesWeightsBuf.append(readHeading);
                    dataSourcesWeightsBuf.append(readWeight);
                    dataSourcesWeightsBuf.append(" , ");
                    dataSourcesWeightsBuf.append(writeHeading);
                    dataSourcesWeightsBuf.append(writeWeight);

                    if(iterator.hasNext()) {
                      dataSourcesWeightsBuf.append("<br/>");
                    }
                   
                    x++;
                }
           } else {
			    // iterate through the selected list
			    Set stringAssocs = (Set)model.getValue("ACTIVEDATASOURCESINPOOL");
                // An empty or missing set leaves the buffer null, so the data sources label is not
                // set.
                if(stringAssocs != null && stringAssocs.size() > 0) {
                  dataSourcesBuf = new StringBuffer();
                  iterator = stringAssocs.iterator();
                  while(iterator.hasNext()) {
                    String dataSourceName = (String)iterator.next();
                    dataSourcesBuf.append(dataSourceName);
				    if(iterator.hasNext()) {
                        dataSourcesBuf.append(" , ");
                    }
                  }
                }
           }

            // A null buffer means no source supplied names, and the label keeps whatever value it
            // had.
            if(dataSourcesBuf != null) {
                CCLabel dataSourcesChild = (CCLabel)getChild(CHILD_DATA_SOURCES_VALUE_LABEL);
                dataSourcesChild.setValue(dataSourcesBuf.toString());
            }
            if(dataSourcesWeightsBuf != null) {
                CCLabel dataSourcesWeightsChild = (CCLabel)getChild(CHILD_DATA_SOURCES_WEIGHTS_VALUE_LABEL);
                dataSourcesWeightsChild.setValue(dataSourcesWeightsBuf.toString());
            }
		}
        
	}

  }

  public List onNextStep(CCI18N i18n, Model model) {
      List errorMessages = super.onNextStep(i18n,model);
      return errorMessages;
  }

  /**
   * For labelNumber 2 this creates value and heading labels named "DataSourcesWeightsValueLabel2"
   * and "DataSourcesWeightsLabel2", with the heading on a fixed resource key. Both are registered
   * as CCLabel. The value label gets the same "name R10 , W20" text that onBeginDisplay builds per
   * entry.
   */
  protected void createNewWeightLabel(int labelNumber, String dataSourceName, String readWeight, String writeWeight) {
    CCLabel newLabelValue = new CCLabel(this, CHILD_DATA_SOURCES_WEIGHTS_VALUE_LABEL + labelNumber, null);
    new CCLabel(this, CHILD_DATA_SOURCES_WEIGHTS_LABEL + labelNumber, "newproxydatasourcepoolwizard.summary.datasources.weights");

	registerChild(CHILD_DATA_SOURCES_WEIGHTS_VALUE_LABEL + labelNumber,CCLabel.class);
	registerChild(CHILD_DATA_SOURCES_WEIGHTS_LABEL + labelNumber,CCLabel.class);

    String readHeading = getI18n().getMessage(READ_SETTING_TEXT);
    String writeHeading = getI18n().getMessage(WRITE_SETTING_TEXT);

    StringBuffer buf = new StringBuffer();
    buf.append(dataSourceName);
    buf.append(" ");
    buf.append(readHeading);
    buf.append(readWeight);
    buf.append(" , ");
    buf.append(writeHeading);
    buf.append(writeWeight);
    newLabelValue.setValue(buf.toString());
  }
}
