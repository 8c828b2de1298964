package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.nmclf.SuiConstants;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.SOJButtonFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This panel appears in the case of a load error occurring. The panel
 * presents an error message and a reload button that may be used to invoke
 * a new attempt at loading the module.
 * 
 */
public class LoadErrorPanel extends JPanel implements SuiConstants {

    // Constants
    private static final String ERROR = 
        PSWResourceSet.getString("error", "LOAD_ERROR");

    private static final String RETRY = 
        PSWResourceSet.getString("button", "RETRY");
    
    // GUI objects
    protected JButton butReload = null;

    /**
     * Creates the panel with all its contents.
     */
    public LoadErrorPanel() {
        initComponents();
    }

    /**
     * Adds a listener to the reload button.
     * 
     * @param listener The listener that reacts to the reload.
     */
    public void addReloadButtonActionListener(ActionListener listener) {
        butReload.addActionListener(listener);
    }

    /**
     * Initializes the GUI objects laying them out in the panel.
     */
    protected void initComponents() {
        JLabel lblMessage = new JLabel(ERROR);
        // Uses the look and feel's standard error icon so the message looks like an option pane
        // error.
        lblMessage.setIcon(UIManager.getIcon("OptionPane.errorIcon"));

        butReload = SOJButtonFactory.create(RETRY);
        
        setLayout(new GridBagLayout());

        int y = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 0);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        this.add(lblMessage, gbc);
        
        // Fresh constraints, so the button does not take the label's NORTHEAST anchor; it goes in
        // the row under the message.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        this.add(butReload, gbc);
    }
}
