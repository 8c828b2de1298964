/*
 * Shows the top-level page for synchronization user lists: a title panel and a New button that
 * asks the owning tree node to create a list. Nothing on this page is editable, so applyChanges
 * and resetContent do nothing. The constructor stores the node before initComponents so that the
 * button's listener can reach it.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.ug.TitlePanel;
import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;
import com.sun.directory.wps.ui.gui.tree.SynchronizationUserListsNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class SynchronizationUserListsView extends ConfigurationView 
implements SuiConstants {
    public SynchronizationUserListsView(ConsoleInfo consoleInfo, SynchronizationUserListsNode us) {
        super(consoleInfo);
        node = us;
        initComponents();
    }

    public Icon getIcon() {
    	return ImageFactory.getImage("SUL_16");
    }
    
    public String getHelpTopic() {
	    return "suls";
    }
    
    public String getTitleText() {
    	return PSWResourceSet.getString("sul", "TITLE");
    }
    
    protected void applyChanges() throws ConfigurationViewException {
    }
    
    public void resetContent() throws ConfigurationViewException {
    }
    
    public void initComponents() {
		this.setLayout( new GridBagLayout() );
        GridBagConstraints c;

        TitlePanel pnlTitle = new TitlePanel();
        pnlTitle.setIcon(this.getIcon());
        pnlTitle.setText(this.getTitleText());

        JButton butNew = SOJButtonFactory.create(PSWResourceSet.getString("sul", "NEW_SUL"));
        butNew.setIcon(ImageFactory.getImage("SUL_16"));
        butNew.setHorizontalTextPosition(SwingConstants.RIGHT);
        // modify the width to be the default + 20 pixels
        Dimension d = butNew.getPreferredSize();
        double w = d.getWidth(); double h = d.getHeight();
        w += 20;
        // For example, a default size of 85 by 25 becomes a request for 105 by 25; casting back to
        // int drops any fractional part.
        Dimension d2 = new Dimension((int)w, (int)h);
        butNew.setPreferredSize(d2);
        butNew.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // create a new SUL through the node
              if (node != null) {
                  ResourcePage page = (ResourcePage) PSWUtilities.getContainer(
                      SynchronizationUserListsView.this, ResourcePage.class);
                  node.createNewSul(page);
              }
          }
        });
        
        int row = 0;
        c = new GridBagConstraints();
                 
        // The title spans the whole first row, takes all spare width and leaves a 9-pixel gap
        // below it.
        c = new GridBagConstraints();
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.bottom = 9;
        c.insets.right = 0;
        c.gridx = 0;
        c.gridy = row++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(pnlTitle, c);
        
        // The same constraints object is reused, so gridwidth and weightx carry over; weighty 1.0
        // gives this last row all spare height, which keeps both the title and the button at the
        // top.
        c.insets.top = 9;	
        c.insets.left = 9;
        c.insets.bottom = 9;
        c.insets.right = 9;
        c.gridx = 0;
        c.gridy = row++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 1.0;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        this.add(butNew, c);
    }
    /**
     * The node may be null, in which case the New button has no effect.
     */
    private SynchronizationUserListsNode node = null;
}
