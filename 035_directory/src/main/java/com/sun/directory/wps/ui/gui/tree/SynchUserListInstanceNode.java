package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.IPage;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.SynchronizationUserListView;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Synchronization user list instance
 *
 * @see SynchronizationUserListsNode
 */
public class SynchUserListInstanceNode  extends ConfigurationInstanceNodeBase {


	/**
	 * The only constructor. The node name is taken from the model and kept
	 * up to date when the model changes.
	 *
	 * @param model The synchronization user list shown by this node
	 * @param mview The parent view for the configuration manager
	 */
	public SynchUserListInstanceNode(SynchronizationUserListModel model,
			ConfigurationManagerView mview) {

		super(model.getDisplayName(), mview);

		// The listener keeps the tree label in step with the model, so a rename shows without
		// rebuilding the tree.
		listener = new CROMModelListenerAdapter() {

				public void modelChanged(ModelEvent e) {

					SynchronizationUserListModel model = (SynchronizationUserListModel) e.getModel();

					// An event without a model leaves the node name and view unchanged.
					if (model != null) {

						setName(model.getDisplayName());
						IPage viewObject = getViewInstance();
						TreeUtilities.update(viewObject, SynchUserListInstanceNode.this);
					}
				}
			};
		model.addModelListener(listener);
		// The view field starts as null, so this always builds one view per node and registers it
		// with the managing view.
		if (view == null) {

			view =
				new SynchronizationUserListView(this.getConsoleInfo(), model, managingView);
			managingView.addView(view);
		}
		setAllowsChildren(false);
	}


	/**
	 * Returns the view associated with this node.
	 *
	 * @return The view for this synchronization user list
	 */
	public ConfigurationView getView() {

		return view;
	}


	/**
	 * Returns the icon for the main frame tree view
	 *
	 * @return The graphic for a synchronization user list
	 */
	public Icon getIcon() {

		return ImageFactory.getImage("SUL_16");
	}


	/**
	 * Shows the view associated with this node and returns the content panel
	 * of the managing view.
	 *
	 * @return The content panel showing this node's view
	 */
	public Component getCustomPanel() {

		Debug.println(9);
		// The managing view picks the page to show by its title text, so the title must be unique
		// among added views.
		managingView.showView(view.getTitleText());
		return managingView.getContentPanel();
	}


	/**
	 * Deletes a synchronization user list instance.
	 *
	 * @return True if we were able to find an active configuration
	 */
	public boolean doDelete() {

		boolean ok = true;

		PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
		ActiveConfigurationModel config = facade.getConfiguration();

		// OKAY
		if (config != null) {

			try {

				// Without a view model there is nothing to remove from the configuration, and the
				// save and reset buttons stay as they were.
				if ((getView() != null) && (getView().getDataModel() != null)) {
					config.removeSUL((SynchronizationUserListModel) getView().getDataModel());
					managingView.setSaveAndResetButtonsEnabled(true);
                } else {
                    Debug.println(0, "ERROR: MODEL IS NULL!");
                }
                // The view is removed even when the model was missing, so the deleted node leaves
                // no page behind.
                managingView.removeView(view);
            } catch (CROMModelException ex) {
                // A failed removal is only logged, and true is still returned.
                Debug.println(0, "ERROR: CROM MODEL EXCEPTION - " + ex.getLocalizedMessage());
            }

        // ERROR
        } else {
            Debug.println("ERROR - config is null");
            // False is returned only when no active configuration exists.
            ok = false;
        }
        return ok;
    }


    /** The view associated with this node */
    private SynchronizationUserListView view = null;

    private CROMModelListenerAdapter listener = null;
}
