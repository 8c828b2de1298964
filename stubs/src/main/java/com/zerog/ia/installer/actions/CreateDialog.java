// Stand-in for the installer host's (com.zerog) "get user input" dialog action: builds the entry components
// for its input method (popup menu, list, text fields, check boxes or radio buttons). l holds the entry
// components, m the popup, f the variable name; g() gives the entry names and e() whether 0/1 values
// are stored too.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.EntryAtom;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ZeroGeu;
import unnamed.ZeroGf7;
import unnamed.ZeroGg8;
import unnamed.ZeroGha;
import unnamed.ZeroGhd;

public class CreateDialog extends InstallPanelAction {

    public Vector l = new Vector();
    public ZeroGhd m;
    public String f;
    private final String inputMethod;
    private final Vector entryAtoms;
    private final boolean storeBooleans;

    public CreateDialog(String title, String prompt, String variableName, String inputMethod, Vector entryAtoms,
            boolean storeBooleans) {
        super(title, prompt);
        this.f = variableName;
        this.inputMethod = inputMethod;
        this.entryAtoms = entryAtoms;
        this.storeBooleans = storeBooleans;
    }

    public String getInputMethod() { return inputMethod; }
    public String getVariableName() { return f; }
    public Vector getEntryAtoms() { return entryAtoms; }
    public int f() { return entryAtoms.size(); }
    public boolean e() { return storeBooleans; }

    public Vector g() {
        Vector names = new Vector();
        for (int i = 0; i < entryAtoms.size(); i++) {
            names.addElement(((EntryAtom) entryAtoms.elementAt(i)).getName());
        }
        return names;
    }

    /** Builds the entry components in the given font. */
    public Component a(Font font) {
        Vector names = g();
        if (inputMethod.equals("Popup menu")) {
            m = new ZeroGhd(names);
            return m;
        }
        if (inputMethod.equals("List")) {
            return new ZeroGf7(names);
        }
        JPanel panel = new JPanel(new GridLayout(0, inputMethod.equals("Text fields") ? 2 : 1));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            Component c;
            if (inputMethod.equals("Text fields")) {
                panel.add(new JLabel(name));
                c = new ZeroGeu();
            } else if (inputMethod.equals("Radio buttons")) {
                c = new ZeroGha(name);
                group.add((ZeroGha) c);
            } else {
                c = new ZeroGg8(name);
            }
            if (font != null) {
                c.setFont(font);
            }
            l.addElement(c);
            panel.add(c);
        }
        return panel;
    }

    /** Called each time the panel is shown: lays the components out again. */
    public void i() {
        for (int i = 0; i < l.size(); i++) {
            ((Component) l.elementAt(i)).validate();
        }
    }
}
