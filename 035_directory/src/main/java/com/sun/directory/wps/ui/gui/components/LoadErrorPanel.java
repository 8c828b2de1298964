/*
 * Shows a localized loading-error message with the option pane's error icon and a retry button
 * beneath it, stacked in a single GridBagLayout column. The constructor builds both widgets
 * through initComponents, and callers then attach their reload behaviour with
 * addReloadButtonActionListener.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * @brief A standard panel used to indicate to the user that something went wrong when trying to load data.
 * Added a reload button
 */
public class LoadErrorPanel extends JPanel implements SuiConstants {
    
    /**
     * Stays null until initComponents runs, so the reload button can take listeners only after
     * construction.
     */
    protected JButton butReload = null;

    /**
     * @brief Constructor.
     */
    public LoadErrorPanel() {        
        initComponents();        
    }
    
    /**
     * Each call adds another listener, so adding the same one twice makes it run twice per click.
     */
    public void addReloadButtonActionListener(ActionListener listener){
        butReload.addActionListener(listener);
    }

    protected void initComponents(){
        
        JLabel lblMessage = new JLabel(PSWResourceSet.getString("error", "ERROR_LOADING_DATA_MSG"));
        lblMessage.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
        
        butReload = SOJButtonFactory.create(PSWResourceSet.getString("button", "RETRY"));        
        
        setLayout(new GridBagLayout());
        // Row counter: the label takes row 0 and the post-increment leaves 1 for the button.
        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 0);
        gbc.gridx = 0;
        gbc.gridy = y++;
        // Only the label is anchored to the north-east, while the button keeps the default centre
        // anchor.
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(lblMessage, gbc);
        
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        add(butReload, gbc);
    }

}
