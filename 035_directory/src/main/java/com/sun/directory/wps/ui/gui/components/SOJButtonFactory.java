package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.JButtonFactory;
import com.sun.directory.wps.ui.PSWResourceSet;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** Factory for creating JButtons with a standard look and feel. */
public class SOJButtonFactory extends JButtonFactory {
    /**
     * Creates a save button.
     * 
     * @param l
     *            The action listener for the button to use.
     * @return A JButton with default configuration and given action listener.
     */
    public static JButton createSaveButton(ActionListener l) {
        JButton button = create(PSWResourceSet.getString("button",
                "SAVE"));
        button.addActionListener(l);
        button.setActionCommand("SAVE");
        button.registerKeyboardAction(l, "SAVEK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        JButtonFactory.resize(button);
        JButtonFactory.initializeMnemonic(button);
        return button;
    }

    /**
     * Creates a reset button.
     * 
     * @param l
     *            The action listener for the button to use.
     * @return A JButton with default configuration and given action listener.
     */
    public static JButton createResetButton(ActionListener l) {
        JButton button = create(PSWResourceSet.getString("button",
                "RESET"));
        button.addActionListener(l);
        button.setActionCommand("RESET");
        button.registerKeyboardAction(l, "RESETK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_FOCUSED);
        JButtonFactory.resize(button);
        JButtonFactory.initializeMnemonic(button);
        return button;
    }

    /**
     * Gets a new JButton with appropriate label and mnemonic.
     * 
     * @param label
     *            Full length label of button
     * @return A JButton formatted for maximum usability
     */
    public static JButton create(String label) {
        JButton button = JButtonFactory.create(label);
        // Runs initializeMnemonic on a button the base factory has just created; the save and
        // reset builders then run it a second time after resizing.
        JButtonFactory.initializeMnemonic(button);
        return button;
    }
}
