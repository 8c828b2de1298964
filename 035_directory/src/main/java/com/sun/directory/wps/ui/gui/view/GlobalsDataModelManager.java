package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.UIModel;

/**
 * This class manages the globals data models (Sun, Active Directory and NT) for a view.
 *
 */

public class GlobalsDataModelManager {
    /**
     * Holds at most one model of each kind (Sun, Active Directory, NT); the view is the listener
     * added to and removed from each.
     */
    private ConfigurationView view = null;              // view being managed
    private SunDirectoryGlobalsModel sunModel = null;
    private ActiveDirectoryGlobalsModel adModel = null;
    private NTDirectoryGlobalsModel ntModel = null;

    /**
     * Constructor. Creates a GlobalsDataModelManager.
     *
     * @param view view being managed
     */
    public GlobalsDataModelManager(ConfigurationView view) {
        this.view = view;
    }

    /**
     * Unregister all models (if any) listening to the view. The model classes are from
     * com.sun.directory.wps.ui.model
     * To remove the listener from a particular model use unregisterModelListeners(Class).
     */
    public void unregisterModelListeners() {
        // remove model listeners
        unregisterModelListeners(null);
    }

    /**
     * Set the model that corresponds to the view. If reset is true the view will be refreshed
     * from this model.
     * This method allows an application to set the necessary models directly and then refresh
     * the view once all models are set.
     *
     * @param model model of the view (the model class is from com.sun.directory.wps.ui.model)
     * @param reset if true reset the view
     */
    public void setDataModel(UIModel model, boolean reset) {
        Debug.println("model=" + model + " reset=" + reset);
        // Dispatch follows the runtime type of the model; a model of any other type, or null,
        // changes nothing and is only logged.
        if (model instanceof ActiveDirectoryGlobalsModel) {
            setActiveDirectoryGlobalsModel((ActiveDirectoryGlobalsModel) model);
        } else if (model instanceof NTDirectoryGlobalsModel) {
            setNtDirectoryGlobalsModel((NTDirectoryGlobalsModel) model);
        } else if (model instanceof SunDirectoryGlobalsModel) {
            setSunDirectoryGlobalsModel((SunDirectoryGlobalsModel) model);
        } else {
            Debug.println("ERROR - model is not of globals type but of type ");
        }

        // The view is reset with events off, and event firing is turned back on here even when the
        // reset throws.
        if (reset && view != null) {
            // reset the view without firing events
            try {
                view.resetContentEventlessly();
            } catch (ConfigurationViewException cve) {
                PSWDebug.logUnexpectedException(cve, getClass());
            }
            // re-enable event firing
            view.setEventFiringEnabled(true);
        }
    }

    /**
     * Get the NTDirectoryGlobalsModel, ActiveDirectoryGlobalsModel or SunDirectoryGlobalsModel
     *
     * @param type the type of model to get. May NOT be null.
     * @return model
     */
    public com.sun.directory.wps.ui.model.UIModel getDataModel(Class type)
                throws ConfigurationViewException {
        // A null type throws NullPointerException here, before the type != null check below can be
        // reached.
        Debug.println(9, "get model type=" + type.getName());
        CROMModel model = null;
        if (type.equals(NTDirectoryGlobalsModel.class)) {
            model = ntModel;
        } else if (type.equals(ActiveDirectoryGlobalsModel.class)) {
            model = adModel;
        } else if (type.equals(SunDirectoryGlobalsModel.class)) {
            model = sunModel;
        } else if (type != null) {
            throw new ConfigurationViewException("unsupported type "
                    + type.getName());
        }
        // A supported type whose model has not been set also throws, so callers never get null
        // back.
        if (model == null) {
            throw new ConfigurationViewException("model is null");
        }
        return model;
    }

    /**
     * safer method to get the SunDirectoryGlobalsModel (requires no typecasts)
     *
     */
    public SunDirectoryGlobalsModel getSunDirectoryGlobalsModel() {
        return sunModel;
    }

    /**
     * safer method to get the ActiveDirectoryGlobalsModel (requires no typecasts)
     */
    public ActiveDirectoryGlobalsModel getActiveDirectoryGlobalsModel() {
        return adModel;
    }

    /**
     * safer method to get the NtDirectoryGlobalsModel (requires no typecasts)
     */
    public NTDirectoryGlobalsModel getNTDirectoryGlobalsModel() {
        return ntModel;
    }

    /**
     * Set the ActiveDirectoryGlobalsModel.
     * The ActiveDirectoryGlobalsModel class is from com.sun.directory.wps.ui.model
     *
     * @param model the ActiveDirectoryGlobalsModel
     */
    protected void setActiveDirectoryGlobalsModel(
            ActiveDirectoryGlobalsModel model) {
        Debug.println("ad model=" + model);
        // The view is removed from the old model first so it never listens to two models of the
        // same kind.
        if (adModel != null) {
            adModel.removeModelListener(view);
        }
        adModel = model;
        // The view is registered only when it asks for model events; a null model just clears the
        // slot.
        if (adModel != null && view.isListenerForModelEvents()) {
            adModel.addModelListener(view);
        }
    }

    /**
     * Set the NTDirectoryGlobalsModel.
     * The NTDirectoryGlobalsModel class is from com.sun.directory.wps.ui.model
     *
     * @param model the NTDirectoryGlobalsModel
     */
    protected void setNtDirectoryGlobalsModel(NTDirectoryGlobalsModel model) {
        Debug.println("nt model=" + model);
        // Same swap as for Active Directory: detach the old model, then attach the new one only if
        // the view wants events.
        if (ntModel != null) {
            ntModel.removeModelListener(view);
        }
        ntModel = model;
        if (ntModel != null && view.isListenerForModelEvents()) {
            ntModel.addModelListener(view);
        }
    }

    /**
     * Set the SunDirectoryGlobals.
     * The SunDirectoryGlobalsModel class is from com.sun.directory.wps.ui.model
     *
     * @param model the SunDirectoryGlobalsModel
     */
    protected void setSunDirectoryGlobalsModel(SunDirectoryGlobalsModel model) {
        Debug.println("sun model=" + model);
        // Same swap as for Active Directory: detach the old model, then attach the new one only if
        // the view wants events.
        if (sunModel != null) {
            sunModel.removeModelListener(view);
        }
        sunModel = model;
        if (sunModel != null && view.isListenerForModelEvents()) {
            sunModel.addModelListener(view);
        }
    }

    /**
     * Unregister the model listener for the specified model type.
     * If type is null all the models are deregistered as listeners.
     * The model classes are from com.sun.directory.wps.ui.model
     *
     * @param type the type of model to remove the listener from. May be null in which case the
     * listener is removed from all models.
     */
    protected void unregisterModelListeners(Class type) {
        // remove model listeners

        if (type == null) {
           unregisterActiveDirectoryGlobalsModelListeners();
           unregisterNtDirectoryGlobalsModelListeners();
           unregisterSunDirectoryGlobalsModelListeners();
        } else if (type.equals(NTDirectoryGlobalsModel.class)) {
           unregisterNtDirectoryGlobalsModelListeners();
        } else if (type.equals(ActiveDirectoryGlobalsModel.class)) {
           unregisterActiveDirectoryGlobalsModelListeners();
        } else if (type.equals(SunDirectoryGlobalsModel.class)) {
           unregisterSunDirectoryGlobalsModelListeners();
        }
    }

    /**
     * unregister listeners for ActiveDirectoryGlobalsModel
     */
    protected void unregisterActiveDirectoryGlobalsModelListeners() {
        // Unregistering leaves the model stored, so getDataModel still returns it afterwards.
        if (adModel != null) {
           adModel.removeModelListener(view);
        }
    }

    /**
     * unregister listeners for NtDirectoryGlobalsModel
     */
    protected void unregisterNtDirectoryGlobalsModelListeners() {
        if (ntModel != null) {
           ntModel.removeModelListener(view);
        }
    }

    /**
     * unregister listeners for SunDirectoryGlobalsModel
     */
    protected void unregisterSunDirectoryGlobalsModelListeners() {
        if (sunModel != null) {
           sunModel.removeModelListener(view);
        }
    }
}
