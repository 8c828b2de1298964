package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;

import java.util.HashMap;

import javax.swing.JScrollPane;

/**
 *  Extension to the LoadableView that could be used for any
 *  view that uses JTabbedPane
 *
 */
public abstract class TabbedLoadableView extends LoadableView {

    /**
     * Maps each registered view to the scroll pane that wraps it.
     */
    private HashMap componentMap = new HashMap();

    public TabbedLoadableView( ConsoleInfo info ) {
        super( info );
    }

    public TabbedLoadableView( ConsoleInfo info, boolean listensForModelEvents ) {
        super( info, listensForModelEvents );
    }

    /**
     * Wraps the view into a JScrollPane and registers it
     * @param view the view to be wrapped into a JScrollPane
     * @return the JScrollPane wrapping view
     */
    protected JScrollPane registerViewIntoScrollPane(ConfigurationView view) {
        // Only registered when both the view and the scroll pane are non-null; a null pane is
        // still returned to the caller.
        JScrollPane sp = PSWUtilities.setViewIntoScrollPane(view);
        if ( (view != null) && (sp != null) ) {
            this.componentMap.put( view, sp );
        }
        return sp;
    }

    /**
     * @param view
     * @return the scroll pane registered with the view, null if no scroll pane
     */
    protected JScrollPane getScrollPaneFromView( ConfigurationView view ) {
        // here we don't check if view is null because it is not possible for
        // a null view to be a key in hashmap
        return (JScrollPane)componentMap.get(view.getPanel());
    }

    /**
     * @param sp
     * @return the ConfigurationView registered with the ScrollPane, null
     * if sp is null
     */
    protected ConfigurationView getViewFromScrollPane( JScrollPane sp ) {
        // The cast needs the viewport's view to be a ConfigurationView; any other component throws
        // ClassCastException.
        ConfigurationView view = null;
        if ( sp != null ) {
            view = (ConfigurationView)sp.getViewport().getView();
        }
        return view;
    }

}
