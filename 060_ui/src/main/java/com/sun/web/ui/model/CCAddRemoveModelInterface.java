/*
 * The model of an add/remove list pair: the available and selected options, their labels and the lists' width.
 */
package com.sun.web.ui.model;

/**
 * Only the option lists can be read back; the labels and the width are set here and have no
 * getters.
 */
public interface CCAddRemoveModelInterface extends com.meltatra.jato.model.Model {
    com.meltatra.jato.view.html.OptionList getAvailableOptionList();
    void setAvailableOptionList(com.meltatra.jato.view.html.OptionList options);
    com.meltatra.jato.view.html.OptionList getSelectedOptionList();
    void setSelectedOptionList(com.meltatra.jato.view.html.OptionList options);
    void setAvailableLabel(String label);
    void setSelectedLabel(String label);
    void setListboxWidth(int width);
}
