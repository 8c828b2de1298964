/*
 * Builds a CreateDialog over three entries, once in check-box mode and once in list mode. It
 * drives a CreateDialogPanel through its calls and then reads the resulting variables from
 * VariableManager.
 */
package com.zerog.ia.installer.installpanels;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.installer.actions.CreateDialog;
import com.zerog.ia.installer.util.EntryAtom;
import com.zerog.ia.installer.util.VariableManager;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import unnamed.ZeroGf7;
import unnamed.ZeroGg8;

/** Plays the installer's part: shows the panel, changes an answer, moves on and reads the variables. */
public class CreateDialogPanelTest {

    private static Vector entries() {
        return new Vector(Arrays.asList(new EntryAtom("Server", "", true), new EntryAtom("Client", "Client:0", true),
                new EntryAtom("Docs", "Docs:1", false)));
    }

    @Test
    public void checkBoxesStartFromTheirDefaultsAndAreSaved() {
        CreateDialog action = new CreateDialog("Features", "Choose features", "FEATURES", "Check boxes", entries(), true);
        CreateDialogPanel panel = new CreateDialogPanel(action);
        panel.a(null);
        ((ZeroGg8) action.l.elementAt(0)).setSelected(false);
        panel.a(null); // shown again: the user's change stays
        panel.c();
        VariableManager vars = VariableManager.a();
        // The variable lists each entry quoted and comma-separated, empty for one not selected.
        // FEATURES_3 holds the third entry alone, and FEATURES_BOOLEAN_1 is "0" for the first.
        assertEquals("\"\",\"\",\"Docs\"", vars.get("FEATURES"));
        assertEquals("Docs", vars.get("FEATURES_3"));
        assertEquals("0", vars.get("FEATURES_BOOLEAN_1"));
    }

    @Test
    public void listSelectsCodedTrueAndUncodedDefaults() {
        CreateDialog action = new CreateDialog("Features", "Choose", "PICK", "List", entries(), false);
        CreateDialogPanel panel = new CreateDialogPanel(action);
        panel.a(null);
        panel.c();
        assertEquals("\"Server\",\"\",\"Docs\"", VariableManager.a().get("PICK"));
        // In list mode, no _BOOLEAN_ variable is set for the first entry.
        assertEquals(null, VariableManager.a().get("PICK_BOOLEAN_1"));
    }
}
