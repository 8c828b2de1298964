package com.sun.directory.wps.ui.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An action a component binds to a key instead of its own handling of it:
 * the key's event goes to a KeyEventDirector.
 */
public class KeyEventIgnoringAction extends AbstractAction {

    private final JComponent m_component;
    private final int m_keyCode;
    private final KeyEventDirector m_target;

    private KeyEventIgnoringAction(JComponent component, int keyCode, KeyEventDirector target) {
        m_component = component;
        m_keyCode = keyCode;
        m_target = target;
    }

    /** Makes the key, pressed in the component, go to the target. */
    public static void directKeyEvent(JComponent component, int keyCode, KeyEventDirector target) {
        // The action name depends only on the key code, so binding the same key again on a
        // component replaces the earlier target.
        Object name = "direct-" + keyCode;
        // Only the key pressed without modifiers while the component has focus is taken. Other
        // combinations keep the component's own handling.
        component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0), name);
        component.getActionMap().put(name, new KeyEventIgnoringAction(component, keyCode, target));
    }

    public void actionPerformed(ActionEvent e) {
        // The key event is rebuilt from the action event's time and modifiers. The key character
        // is unknown, so CHAR_UNDEFINED is used.
        m_target.directEvent(new KeyEvent(m_component, KeyEvent.KEY_PRESSED, e.getWhen(), e.getModifiers(),
                                          m_keyCode, KeyEvent.CHAR_UNDEFINED));
    }
}
