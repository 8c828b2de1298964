/*
 * Leaf tree node showing a directory source model's status. Its label tracks the model's display
 * name through a model listener, and its icon is chosen by model type. The status view is created
 * on first selection and then reused, and the listener keeps that view's title in step.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.gui.view.DirectorySourceStatusView;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A basic leaf TreeNode holding a Directory Source Model
 */
public class DirectorySourceStatusNode extends ResourceObject {

    /**
     * Constructs a DirectorySourceStatusNode
     *
     * @param     info The console info for this node
     * @param     model The directory source model
     */
    public DirectorySourceStatusNode(ConsoleInfo info, DirectorySourceModel model) {
        // The model is dereferenced here, so a null model throws before the check below is
        // reached.
        super(model.getDisplayName()); // Pass name to ResourceObject constructor

        this.info = info;
        this.model = model;

        if (model != null)
            this.model.addModelListener(new CROMModelListenerAdapter() {
                    public void modelChanged(ModelEvent event) {
                        setNodeName();
                    }
                    public void modelRenamed(ModelEvent event) {
                        setNodeName();
                    }
                    private void setNodeName() {
                        DirectorySourceStatusNode.this.setName(model.getDisplayName());
                        // The view exists only after getCustomPanel has run once, so before that
                        // only the node name is updated.
                        if(dsView != null)
                            dsView.setTitleText(model.getDisplayName());
                    }
                });

        // Model types other than the three listed leave the icon null.
        Icon icon = null;
        // Now process the Icon
        if(model instanceof ActiveDirectorySourceModel) {
            icon = ImageFactory.getImage("DATA_SOURCE_AD_16");
        }
        else if(model instanceof SunDirectorySourceModel) {
            icon = ImageFactory.getImage("DATA_SOURCE_DS_16");
        }
        else if(model instanceof NTDirectorySourceModel) {
            icon = ImageFactory.getImage("DATA_SOURCE_NT_16");
        }
        setIcon(icon);
    }

    /**
     * Override ResourceObject.getCustomPanel to display the component for this node
     *
     * @return    The component for this node
     */
    public Component getCustomPanel() {
        // On first use the view is titled, bound to the model and loaded. Later calls return the
        // same instance, so load runs only once.
        if(dsView==null) {
            dsView = new DirectorySourceStatusView(info);
            dsView.setTitleText(model.getDisplayName());
            dsView.setDataModel(model);
            dsView.load();
        }
        return dsView;
    }

    private DirectorySourceStatusView dsView = null;
    private DirectorySourceModel model;
    private ConsoleInfo info = null;
}
