package com.sun.web.ui.view.wizard;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.model.CCWizardWindowModelInterface;
import com.sun.web.ui.view.html.CCButton;

/**
 * Component to provide common widget to configure a button to launch
 * a wizard window.
 */
public class CCWizardWindow extends CCButton {

    /////////////////////////////////////////////////////////////////////////
    // Instance Variables
    /////////////////////////////////////////////////////////////////////////

    /**
     * Model data for this component.
     */
    private CCWizardWindowModelInterface model;
    private int padding;

    /** The space (in ems) the button keeps on its left and right. */
    public int getPadding() { return padding; }
    public void setPadding(int padding) { this.padding = padding; }

    /////////////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////////////

    /**
     * Creates a named CCWizardWindow component contained by the specified
     * ContainerView without a model.
     *
     * @param parent ContainerView hosting this component.
     * @param name (Child view) name of the component.
     */
    public CCWizardWindow(ContainerView parent, String name) {
        // With no model, the four-argument constructor passes a null model, so the button is
        // created without recording the wizard window name.
        this(parent, null, name, null);
    }

    /**
     * Creates a named CCWizardWindow component contained by the specified
     * ContainerView with the specified model.
     *
     * @param parent ContainerView hosting this component.
     * @param model Model to use for this named component.
     * @param name (Child view) name of the component.
     */
    public CCWizardWindow(ContainerView parent,
            CCWizardWindowModelInterface model, String name) {
        // The bound name defaults to the child view name, and the initial value is null.
        this(parent, model, name, name, null);
    }

    /**
     * Creates a named CCWizardWindow component contained by the specified
     * ContainerView with the specified model.
     *
     * @param parent ContainerView hosting this component.
     * @param model Model to use for this named component.
     * @param name (Child view) name of the component.
     * @param value Initial value of the component.
     */
    public CCWizardWindow(ContainerView parent,
            CCWizardWindowModelInterface model, String name, Object value) {
        // The child view name is also used as the name the component is bound to in the model.
        this(parent, model, name, name, value);
    }

    /**
     * Creates a named CCWizardWindow component contained by the specified
     * ContainerView with the specified model.
     *
     * @param parent ContainerView hosting this component.
     * @param model Model to use for this named component.
     * @param name (Child view) name of the component.
     * @param boundname Name the component is bound to in the model.
     * @param value Initial value of the component.
     */
    public CCWizardWindow(ContainerView parent,
            CCWizardWindowModelInterface model, String name, String boundname,
            Object value) {
        super(parent, model, name, boundname, value);
        // A null model is allowed; only when one is given is it told which container view hosts
        // the button.
        if (model != null) {
            // Stores the parent's fully qualified name under "wizWinName", so the model can refer
            // to the hosting view when the wizard window is launched; parent must not be null
            // here.
            model.setValue("wizWinName", parent.getQualifiedName());
        }
    }

    /**
     * Debug output hook; does nothing.
     *
     * @param message Message to be issued.
     */
    private void debugout(String message) {
    }
}
