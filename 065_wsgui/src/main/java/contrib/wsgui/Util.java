/*
 * Enables or disables a component, recursing through JPanel children first so that a whole panel
 * subtree changes state together.
 */
package contrib.wsgui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Util {

    private Util() {
    }

    public static void setComponentEnabled(JComponent c, boolean enabled) {
	if (c instanceof JPanel) {
	    Component comp = null;
	    for (int i = 0; i < c.getComponentCount(); i++) {
		comp = c.getComponent(i);
		setComponentEnabled((JComponent) comp, enabled);
	    }
	}
	c.setEnabled(enabled);
    }
}
