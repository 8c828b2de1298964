/*
 * Builds a Swing hyperlink for a breadcrumb trail. Clicking it switches the main area back to the
 * test group view or the test options view, through that panel's changeMainPanelChild3. It passes
 * the panel being left and the click's action command.
 */
package com.sun.sunvts.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;

public class BreadcrumbLink 
{
    private JXHyperlink link = null;
    String panelString = null;
    JPanel oldPanel;

    public BreadcrumbLink(String panel, JPanel oldPanel)
    {
        this.panelString = panel;
        this.oldPanel = oldPanel;
        // The link text and tooltip both come from the panel string, so "Test Options" shows as
        // that text with the tooltip "Test Options View".
        link = new JXHyperlink(new LinkAction(panelString)); 
    }

    public JXHyperlink getLink()
    {
        return link;
    }

    public void setLink(JXHyperlink link)
    {
        this.link = link;
    }

    private class LinkAction extends AbstractAction
    {
        public LinkAction(String linkName)
        {
            super.putValue(Action.NAME, linkName);
            super.putValue(Action.SHORT_DESCRIPTION, linkName + " View");
        }

        public void actionPerformed(ActionEvent e)
        {
            hyperlinkAction(e);
        }

        public void hyperlinkAction(ActionEvent evt)
        {
            // The two checks compare ignoring case; a panel string other than "Test Group" or
            // "Test Options" makes the click do nothing.
            if(BreadcrumbLink.this.panelString.equalsIgnoreCase("Test Group"))
            {
                TestPanel testpanel = TestPanel.getTestPanel();
                testpanel.changeMainPanelChild3(LTGroupPanel.getLTGroupPanel(), BreadcrumbLink.this.oldPanel, evt.getActionCommand());
            }
            
            if(BreadcrumbLink.this.panelString.equalsIgnoreCase("Test Options"))
            {
                LTOptionsPanel ltoptpanel = LTOptionsPanel.getLTOptionsPanel();
                ltoptpanel.changeMainPanelChild3(ltoptpanel, BreadcrumbLink.this.oldPanel, evt.getActionCommand());
            }
        }
    }
}
