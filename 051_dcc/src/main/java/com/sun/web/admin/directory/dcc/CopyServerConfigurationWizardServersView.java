/*
 * Abstract first page of a copy-configuration wizard. The user picks a source server from a
 * drop-down, then picks destinations either as a server group or as an explicit server list in a
 * TripleAddRemove, and getErrorMsg checks that choice. Subclasses supply the message section
 * prefix, the registered-server options, lookup by id, and the isDS flag used for group
 * membership. Widgets are built lazily in createChild. Their first-time defaults and the
 * add-remove model are recorded in the shared default model, so later rebuilds keep the user's
 * choices. Group data comes from the session's "Topology Cache".
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.ServerGroupCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCRadioButton;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

public abstract class CopyServerConfigurationWizardServersView extends AbstractWizardPage
{
    static final String CHILD_LABEL_SOURCE = "Page1LabelSource";


	static final String CHILD_LABEL_DESTINATION = "Page1LabelDestination";
    static final String CHILD_COMBOBOX_SOURCE = "Page1ComboboxSource";
	static final String CHILD_ADDREMOVE = "Page1AddRemove";
	static final String CHILD_RADIO = "Page1Radio";
	static final String CHILD_COMBOBOX_GROUPS = "Page1ComboBoxGroup";

	static final String PROPERTY_ADD_REMOVE_MODEL = "Page1PropertyAddRemoveModel";
	static final String PROPERTY_ADD_REMOVE = "Page1PropertyAddRemove";

	/**
	 * Model keys set to TRUE once a widget's default value has been applied, so the default is
	 * applied only on the first build.
	 */
	static final String COMBO_DEFAULT_VALUE_SET = "Page1ComboDefaultValueSet";
	static final String COMBO_GROUP_DEFAULT_VALUE_SET = "Page1ComboGroupDefaultValueSet";
	static final String RADIO_DEFAULT_VALUE_SET = "Page1RadioDefaultValueSet";

	/**
	 * Values of the destination radio button: explicit servers or a server group.
	 */
	static final String SERVERS = "servers";
	static final String GROUPS = "groups";
	static final String TRUE = "true";

	abstract String getSection();



	public CopyServerConfigurationWizardServersView(View parent, Model model, String name) {
		super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

	public CopyServerConfigurationWizardServersView(View parent, Model model) {
         this(parent, model,
              ViewBeanUtils.getPageName(CopyServerConfigurationWizardServersView.class));
    }

	abstract ServerCacheEntry getServerFromId(String serverID);

	abstract boolean isDS();


	/**
	 * Source checks stop at the first failure, and the source label is flagged until all pass.
	 * Destination errors are appended with a "\\n" separator, so one message can report source and
	 * destination problems together.
	 */
	public String getErrorMsg() {
		String errorMsg = null;
        CCI18N i18n = getI18n();

		String serverID = getDisplayFieldStringValue(CHILD_COMBOBOX_SOURCE);
		ServerCacheEntry server = getServerFromId(serverID);
		setShowLabelError(CHILD_LABEL_SOURCE, true);
		// When no servers are registered, the combobox holds only the placeholder option whose
		// value is section + ".noservers", built by createComboSourceOptionList.
		if (serverID.equals(getSection() + ".noservers")) {
			errorMsg = i18n.getMessage(getSection() + ".noservers.error");
		} else if (server == null) {
			errorMsg = i18n.getMessage(getSection() + ".sourcenotfound.error");
		} else if (!ViewBeanUtils.isServerRunning(server, false, getSession())) {
			errorMsg = i18n.getMessage(getSection() + ".sourcenotrunning.error");
		} else if (!ViewBeanUtils.isServerAccessible(server)) {
			errorMsg = i18n.getMessage(getSection() + ".sourcenotaccessible.error");
		} else {
			setShowLabelError(CHILD_LABEL_SOURCE, false);
		}

		CCRadioButton rb = (CCRadioButton)getChild(CHILD_RADIO);

		setShowLabelError(CHILD_LABEL_DESTINATION, false);

		// The group combobox value is read from the default model; the placeholder value means no
		// groups exist.
		if (GROUPS.equals(rb.getValue())) {
			String groupName = (String)
				getDefaultModel().getValue(CHILD_COMBOBOX_GROUPS);
			if ((getSection() + ".noservergroups").equals(groupName)) {
				errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
						i18n.getMessage(getSection() + ".noservergroupsdefined.error"), "\\n");
				setShowLabelError(CHILD_LABEL_DESTINATION, true);
			} else {
				ServerGroupCacheEntry group =
						getServerGroupByName(groupName);
				if (group == null) {
					String[] arg = {groupName};
					errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
						i18n.getMessage(getSection() + ".groupnotfound.error", arg), "\\n");
					setShowLabelError(CHILD_LABEL_DESTINATION, true);
				} else {
					Set members = ViewBeanUtils.getMembers(group, isDS());
					if (members.size() == 0) {
						String[] arg = {groupName};
						errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
							i18n.getMessage(getSection() + ".grouphasnomembers.error", arg), "\\n");
						setShowLabelError(CHILD_LABEL_DESTINATION, true);
					} else if (members.size() == 1) {
						ServerCacheEntry s =
							(ServerCacheEntry)members.iterator().next();
						String id = ViewBeanUtils.getServerID(s);
						if (id.equals(serverID)) {
							String[] arg = {groupName};
							errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
								i18n.getMessage(getSection() + ".grouphasonlysource.error", arg), "\\n");
							setShowLabelError(CHILD_LABEL_DESTINATION, true);
						}
					}
				}
			}
		} else {
			TripleAddRemove addRemove = (TripleAddRemove)getChild(CHILD_ADDREMOVE);
			TripleAddRemoveModel model = addRemove.getModel();
			// An explicit list counts only the servers in the selected list; null is treated as
			// empty.
			OptionList selectedOptions = model.getSelected1OptionList(addRemove);
			int size=0;
			if (selectedOptions != null) {
				size = selectedOptions.size();
			}
			if (size == 0) {
				errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
						i18n.getMessage(getSection() + ".emptydestinationservers.error"), "\\n");
				setShowLabelError(CHILD_LABEL_DESTINATION, true);
			} else {
				CCDropDownMenu comboBox = (CCDropDownMenu)getChild(CHILD_COMBOBOX_SOURCE);
				String selectedSourceServer = (String)comboBox.getValue();
				boolean isSourceInDestination = false;
				String value;
				// Scans the chosen destinations until one equals the selected source value.
				for (int i=0; i<size && !isSourceInDestination; i++) {
					value = selectedOptions.get(i).getValue();
					isSourceInDestination = value.equals(selectedSourceServer);
				}
				if (isSourceInDestination) {
					// Finds the source's display label for the message; if no option matches, the
					// argument is null.
					OptionList options = comboBox.getOptions();
					String display = null;
					for (int i=0; i<options.size() && display == null; i++) {
						if (selectedSourceServer.equals(options.get(i).getValue()))
							display = options.get(i).getLabel();
					}
					String[] arg = {display};
					errorMsg = ViewBeanUtils.addToErrorMessage(errorMsg,
								i18n.getMessage(getSection() + ".sourceindestination", arg), "\\n");
					setShowLabelError(CHILD_LABEL_DESTINATION, true);
					// Both labels are flagged because either choice can be changed to fix the
					// clash.
					setShowLabelError(CHILD_LABEL_SOURCE, true);
				}
			}
		}
		return errorMsg;
	}

    protected void registerChildren() {
        registerChild(CHILD_ADDREMOVE, TripleAddRemove.class);
		registerChild(CHILD_LABEL_SOURCE, CCLabel.class);
		registerChild(CHILD_LABEL_DESTINATION, CCLabel.class);
		registerChild(CHILD_COMBOBOX_SOURCE, CCDropDownMenu.class);
		registerChild(CHILD_COMBOBOX_GROUPS, CCDropDownMenu.class);
		registerChild(CHILD_RADIO, CCRadioButton.class);
	}

    protected View createChild(String name) {
		View child = null;
		Object o = null;
        if (name.equals(CHILD_LABEL_SOURCE) ||
			name.equals(CHILD_LABEL_DESTINATION)) {
			o = new CCLabel(this, name, null);
		} else if (name.equals(CHILD_ADDREMOVE)) {
			// The add-remove model is built once, filled with the available servers, and then
			// reused from the default model.
			TripleAddRemoveModel model = (TripleAddRemoveModel)getDefaultModel().getValue(PROPERTY_ADD_REMOVE_MODEL);
            if (model == null) {
				model = new TripleAddRemoveModel();
				model.setAvailableOptionList(createAvailableServersOptionList());
				model.setAvailableLabel(getSection() + ".available.label");
				model.setSelected1Label(getSection() + ".selected.label");
				model.setShowMoveUpDownButtons("false");
                getDefaultModel().setValue(PROPERTY_ADD_REMOVE_MODEL, model);
            }
			o = new TripleAddRemove(this, model, name);
			// The widget itself is also stored in the default model under PROPERTY_ADD_REMOVE.
			getDefaultModel().setValue(PROPERTY_ADD_REMOVE, o);
		} else if (name.equals(CHILD_RADIO)) {
			CCRadioButton rb = new CCRadioButton(this, name, null);
			OptionList radioOptions = new OptionList(
				new String[] {getSection() + ".groups", getSection() + ".servers"},
				new String[] {GROUPS, SERVERS} );
			rb.setOptions(radioOptions);
			boolean radioValueSet = TRUE.equals(
					getDefaultModel().getValue(RADIO_DEFAULT_VALUE_SET));
			// On the first build the radio defaults to explicit servers; later builds keep the
			// posted value.
			if (!radioValueSet) {
				rb.setValue(SERVERS);
				getDefaultModel().setValue(RADIO_DEFAULT_VALUE_SET, TRUE);
			}
			o = rb;
		} else if (name.equals(CHILD_COMBOBOX_SOURCE)) {
            o = new CCDropDownMenu(this, name, null);
			((CCDropDownMenu)o).setOptions(createComboSourceOptionList());
			boolean comboDefaultValueSet = TRUE.equals(getDefaultModel().
					getValue(COMBO_DEFAULT_VALUE_SET));
            if (!comboDefaultValueSet) {
				((CCDropDownMenu)o).setValue(getPreselectedServerID());
                getDefaultModel().setValue(COMBO_DEFAULT_VALUE_SET, TRUE);
            }
		} else if (name.equals(CHILD_COMBOBOX_GROUPS)) {
            CCDropDownMenu combo;
            o = combo = new CCDropDownMenu(this, name, null);
            OptionList options = createComboGroupsOptionList();
			combo.setOptions(options);
            boolean groupDefaultValueSet = TRUE.equals(
            		getDefaultModel().getValue(COMBO_GROUP_DEFAULT_VALUE_SET));
            if (!groupDefaultValueSet) {
				// The option list always has at least one entry (a group name or the no-groups
				// placeholder), so the first entry exists.
				combo.setValue(options.get(0).getValue());
                getDefaultModel().setValue(COMBO_GROUP_DEFAULT_VALUE_SET, TRUE);
			}
        } else {
			ViewBeanUtils.debug("CopyServerConfigurationWizardServersView.createChild invalid child" + name);
            throw new IllegalArgumentException(
                    "NewServerWizardPage1View : Invalid child name [" + name + "]");
        }
        return (View) o;
    }

    abstract OptionList createRegisteredServersOptionList();

	/**
	 * With no registered servers, a single placeholder is added whose value and label are both
	 * section + ".noservers", which getErrorMsg recognizes.
	 */
	private OptionList createComboSourceOptionList() {
        OptionList options = createRegisteredServersOptionList();

        if (options.size() == 0) {
            options.add(new CCOption(getSection() + ".noservers",
									 getSection() + ".noservers",
                                     false));
        }
        return options;
	}

	/**
	 * With no servers the available list stays empty instead of holding the placeholder; otherwise
	 * a new registered-server list is built again through createComboSourceOptionList.
	 */
	private OptionList createAvailableServersOptionList() {
        OptionList options = createRegisteredServersOptionList();

        if (options.size() == 0) {
            return new OptionList();
        } else {
			return createComboSourceOptionList();
		}
	}

	private String getPreselectedServerID() {
		String selectedServerID = (String)getDefaultModel().getValue("SelectedServerID");
		return selectedServerID;
	}

	private OptionList createComboGroupsOptionList() {
        OptionList options = new OptionList();
		// Names come from a SortedSet, so group options appear in sorted order with the name as
		// both label and value.
		SortedSet serverGroupNames =
			ViewBeanUtils.getServerGroupNames(getServerGroups());

        if (serverGroupNames.size() > 0) {
			Iterator it = serverGroupNames.iterator();
			String serverGroupName;
			while (it.hasNext()) {
				serverGroupName = (String)it.next();
				options.add(new CCOption(serverGroupName, serverGroupName, false));
            }
        } else {
			options.add(new CCOption(getSection() + ".noservergroups",
                                     getSection() + ".noservergroups",
                                     false));
        }
        return options;
	}

	protected Set getServerGroups() {
		return
			getTopologyCache().getAllServerGroups();
	}

    /**
     * Assumes the session holds the topology cache under "Topology Cache"; getServerGroups
     * dereferences the result directly.
     */
    protected TopologyCache getTopologyCache() {
        return (TopologyCache)
            getSession().getAttribute(
                "Topology Cache");
    }

	protected ServerGroupCacheEntry getServerGroupByName(String name) {
		return ViewBeanUtils.getServerGroupByName(name, getSession());
	}
}
