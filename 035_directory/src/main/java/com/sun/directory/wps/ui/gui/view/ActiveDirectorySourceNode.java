/*
 * Tree node for an Active Directory source that owns one ActiveDirectorySourceView. It builds the
 * view at construction with a raised bevel border and registers it with the managing view. When
 * asked for its panel, it switches the managing view to that view by title and returns the shared
 * content panel.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;

public class ActiveDirectorySourceNode extends DirectorySourceInstanceNodeBase {
    private ActiveDirectorySourceView myView = null;

    public ActiveDirectorySourceNode(ActiveDirectorySourceModel model,
                                     ConfigurationManagerView managingView) {
        super(model, managingView);

        if (myView == null) {
            myView = new ActiveDirectorySourceView(getConsoleInfo(), model);
            myView.setBorder(BorderFactory.createRaisedBevelBorder());
            managingView.addView(myView);
        }

        // A leaf node: source instances have no children in the tree.
        setAllowsChildren(false);
    }

    public ConfigurationView getView() {
        return myView;
    }

    public Icon getIcon() {
        return ImageFactory.getImage("DATA_SOURCE_AD_16");
    }

    public Component getCustomPanel() {

        Debug.println(5);
        // Selects this node's view by its title text and returns the managing view's shared
        // content panel rather than the view itself.
        managingView.showView(myView.getTitleText());
        return managingView.getContentPanel();
    }
}
