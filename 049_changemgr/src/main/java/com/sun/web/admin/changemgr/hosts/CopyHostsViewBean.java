/*
 * Copies topology objects from the group shown in the breadcrumb into another group that the user
 * names, within the same domain. The names to copy are read from two page-session vectors. The
 * target group comes from a text field that has a browse button. On Save, each name is copied from
 * the parent path to the target path in turn. The first failure shows this page again with an
 * error alert, and full success redirects to the group page with an info alert. Cancel returns to
 * the group page without copying.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ListBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Vector;

/**
* This class represents the action page used for copying hosts between groups.
*
*/
public class CopyHostsViewBean extends AppViewBeanBase {
    public static final String PAGE_NAME = "CopyHosts";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/CopyHosts.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_HELP1 = "Help1";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_CONTENTLABEL = "ContentLabel";
    public static final String CHILD_HOSTSLIST = "List";
    public static final String CHILD_COPYLABEL = "CopyLabel";
    public static final String CHILD_TOLABEL = "ToLabel";
    public static final String CHILD_TO = "To";
    public static final String CHILD_SAVE = "Save";
    public static final String CHILD_CANCEL = "Cancel";

    /**
     * Page-session keys for two parallel Vectors of String, matched by index: the names of the
     * objects to copy and their types. handleSaveRequest needs both to be present, with the type
     * vector at least as long as the name vector.
     */
    public static final String ATTR_NAME = "copynodes.name";
    public static final String ATTR_TYPE = "copynodes.type";

    private static final int logoBorder = 0;
    private static final int logoHeight = 16;
    private static final int logoWidth = 157;

    /**
     * Constructor for CopyHostsViewBean.
     * Sets the default view URL.
     * Registers children.
     */
    public CopyHostsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Register children.
     */
    protected void registerChildren() {
        // Each name registered here has its own branch in createChild below; a name without a
        // branch falls through to the base class.
        registerChild(CHILD_BREADCRUMB,
            CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP,
            StaticTextField.class);
        registerChild(CHILD_HELP1,
            StaticTextField.class);
        registerChild(CHILD_ALERT,
            com.sun.web.ui.view.alert.CCAlertInline.class);
        registerChild(CHILD_CONTENTLABEL,
            StaticTextField.class);
	registerChild(CHILD_HOSTSLIST,
            ListBox.class);
        registerChild(CHILD_COPYLABEL,
            StaticTextField.class);
        registerChild(CHILD_TOLABEL,
            StaticTextField.class);
        registerChild(CHILD_TO,
            CCTextFieldWizard.class);
        registerChild(CHILD_SAVE,
            CCButton.class);
        registerChild(CHILD_CANCEL,
            CCButton.class);
    }

    /**
     * Create the children.
     * @param name of child.
     * @return a view object.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            // The breadcrumb is set up under the "Group" key, the same key that handleSaveRequest
            // and reset use to read and extend the container path.
            BreadCrumb.init(this, model, "Group",
                "breadcrumb.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.copyHosts");
        } else if (name.equals(CHILD_HELP1)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.copyHosts.group");
        } else if (name.equals(CHILD_ALERT)) {
            // Built by the base-class helper from page-session state rather than as a fresh
            // component.
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_CONTENTLABEL)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.copyHosts.copyInformation.title");
        } else if (name.equals(CHILD_HOSTSLIST)) {
            // The list is created with no options; reset fills it from the name vector.
            ListBox list = new ListBox(this, name, "");
            list.setMultiSelect(false);
            return list;
        } else if (name.equals(CHILD_COPYLABEL)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.copyHosts.hosts.label");
        } else if (name.equals(CHILD_TOLABEL)) {
            return new StaticTextField(this, name,
                "hosts.actionPage.copyHosts.group.label");
        } else if (name.equals(CHILD_TO)) {
            // Text field paired with a browse button that points to the LocalBrowse page;
            // handleSaveRequest reads its value as the target group path.
            return new CCTextFieldWizard(this, name, "",
                "hosts.button.browse",
                "../hosts/LocalBrowse");
        } else if (name.equals(CHILD_SAVE)) {
            // Neither button is bound to a model; a click reaches handleSaveRequest or
            // handleCancelRequest through the JATO handle<Name>Request naming convention.
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL)) {
            return new CCButton(this, name, null);
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Request handler for the save event.
     * @param event
     */
    public void handleSaveRequest(RequestInvocationEvent event)
        throws ICAPIException {
        // The source is the container path held by the "Group" breadcrumb, and the target stays in
        // that path's domain.
        String parent = BreadCrumb.getContainerPath(this, "Group");
        String domain = ICPathNames.getDomainName(parent);
        String group = (String)getDisplayFieldStringValue(CHILD_TO);
        // Makes the entered group absolute within the domain: "web" becomes "/web", so the target
        // is the domain name followed by "/web". A value that already starts with "/" is used as
        // it is.
        if (!group.startsWith("/")) {
            group = "/" + group;
        }
        String target = domain + group;
        Vector copyChildName = (Vector)getPageSessionAttribute(ATTR_NAME);
        Vector copyChildType = (Vector)getPageSessionAttribute(ATTR_TYPE);
        // The loop runs to the size of the name vector and reads the type vector at the same
        // index.
        int size = copyChildName.size();
        for (int i = 0; i < size; i++) {
            String name = (String)copyChildName.get(i);
            String type = (String)copyChildType.get(i);
            ICSoftException icse = null;
            try {
                // Source and target paths keep the same leaf name, so the object lands under the
                // target group with its original name.
                getTargetManager().copyObject(
                   ICPathNames.makeTopologyPath(parent, name),
                   ICPathNames.makeTopologyPath(target, name));
            } catch (ICSoftException e) {
                icse = e;
                Debug.trace1("Error copying topology object(s).", icse);
                Alert.error(this, "hosts.alert.copyHosts.failure.summary",
                    icse.getMessage(), new String[] {target});
                // Stops at the first failed copy: objects copied earlier in the loop stay copied,
                // and later ones are not attempted. reset stores the vectors again and rebuilds
                // the list before this page is shown with the error.
                reset(copyChildName, copyChildType);
                forwardTo(getRequestContext());
                return;
            }
        }

        // Forward to the parent page.
        ViewBean vb = getViewBean(GroupViewBean.class);
        Alert.info(vb, "hosts.alert.copyHosts.success.summary",
            "hosts.alert.copyHosts.success.details", new String[] {group});
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    /**
     * Request handler for the cancel event.
     * @param event
     */
    public void handleCancelRequest(RequestInvocationEvent event) {
        // Cancel copies nothing and returns to the group page with the breadcrumb path carried
        // over.
        ViewBean vb = getViewBean(GroupViewBean.class);
        BreadCrumb.forwardPath(this, vb);
        sendRedirect(vb);
    }

    /**
     * Puts the name and type vectors back into the page session and lists each name as both label
     * and value. It then appends a separator line whose value is "dummy" and adds a leaf for this
     * page to the "Group" breadcrumb.
     */
    private void reset(Vector name, Vector type) {
        setPageSessionAttribute(ATTR_NAME, name);
        setPageSessionAttribute(ATTR_TYPE, type);
        int size = name.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = (String)name.get(i);
        }
        ListBox lb = (ListBox)getChild(CHILD_HOSTSLIST);
        OptionList options = new OptionList(array, array);
        options.add("____________________", "dummy");
        lb.setOptions(options);
        BreadCrumb.addNextLeaf(this, this, "Group",
            "hosts.action.upgradeHosts");
    }


}
