/*
 * The model of a page title: the title text, its help message, the alert icon beside it, the separator under it,
 * and the page buttons and actions (children it registers on the page) described by an XML document.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import java.util.List;

public interface CCPageTitleModelInterface extends Model {
    String getPageTitleText();
    void setPageTitleText(String text);
    String getPageTitleHelpMessage();
    void setPageTitleHelpMessage(String message);
    String getAlertIconType();
    void setAlertIconType(String type);
    boolean getShowPageTitleSeparator();
    void setShowPageTitleSeparator(boolean show);
    List getPageButtons();
    List getPageActions();
    /**
     * In CCPageTitleModel these three work from the same names, those of the cc elements in the
     * document.
     */
    void registerChildren(ContainerViewBase view);
    boolean isChildSupported(String name);
    View createChild(View parent, String name);
}
