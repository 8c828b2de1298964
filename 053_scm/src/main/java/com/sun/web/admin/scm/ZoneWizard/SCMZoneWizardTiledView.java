/*
 * Shows the rows of an action table model as a tiled view. The model registers and creates every
 * child, and it is also the view's primary model. When a child whose name contains "PhysicalMenu"
 * is about to be displayed, the view loads the given option list into that drop-down menu, if a
 * list was given.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.html.CCDropDownMenu;

public class SCMZoneWizardTiledView extends RequestHandlingTiledViewBase
{
    private CCActionTableModel model = null;
    private OptionList dropDownOption = null;

    public SCMZoneWizardTiledView(View parent, CCActionTableModel model, String name)
    { 
        // With no option list, drop-down menus keep whatever options the model gave them.
        this(parent, model, name, null);
    }

    public SCMZoneWizardTiledView(View parent, CCActionTableModel model, String name, OptionList option)
    {
        super(parent, name);       
        this.model = model; 
        this.dropDownOption = option;
        // registerChildren reads the model field, so the field must be assigned first.
        registerChildren();
        setPrimaryModel(model);
    }
   
    protected void registerChildren()
    {
        model.registerChildren(this);       
    }
    
    protected View createChild(String name)
    {
        if (model != null && model.isChildSupported(name))
            return model.createChild(this, name);

        // Names the model does not support, and any name when the model is null, throw an
        // exception here instead of returning null.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }   
    
    /**
     * Sets the drop down menu options on the physical menu children
     * when they are displayed.
     */
 
    public boolean beginChildDisplay(ChildDisplayEvent event)   
    {
        super.endDisplay(event);
        if (event.getChildName().indexOf("PhysicalMenu") != -1)
        {
            try
            { 
                CCDropDownMenu v = null;             
                if (dropDownOption != null)
                {                     
                    // Assumes each child named with PhysicalMenu is a CCDropDownMenu. A failed
                    // lookup or cast is caught below and only printed.
                    v = (CCDropDownMenu)getChild(event.getChildName());
                    v.setOptions(dropDownOption);
                }   
            }
            catch (Exception ex)
            {
                System.out.println("=---- seting option wrong");
                ex.printStackTrace();
            }
        } 
        // Always true, so each child is still displayed even when setting its options failed.
        return true;       
    }
}
