/* Stand-in for the JATO web framework (com.meltatra.jato): a view holding named child views. */
package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

public interface ContainerView extends View {
    View getChild(String name);
    String[] getChildNames();
    Class getChildType(String name);
    int getNumChildren();
    Model getDefaultModel();
    void setDefaultModel(Model model);
    Object getDisplayFieldValue(String name);
    String getDisplayFieldStringValue(String name);
    void setDisplayFieldValue(String name, Object value);
    void beginDisplay(DisplayEvent event) throws ModelControlException;
    void endDisplay(DisplayEvent event);
    boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException;
    String endChildDisplay(ChildContentDisplayEvent event) throws ModelControlException;
    void resetChildren();
}
