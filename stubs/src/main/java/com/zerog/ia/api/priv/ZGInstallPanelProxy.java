// Stand-in for the installer host's (com.zerog) custom panel base: e is the panel's grid-bag area; the host
// calls a() to show the panel, b() to repaint it and c() when the user moves on.
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;

public abstract class ZGInstallPanelProxy {

    public static class Grid extends JPanel {
        public Grid() {
            super(new GridBagLayout());
        }

        public void a(Component c, int x, int y, int width, int height, int fill, Insets insets, int anchor,
                double weightX, double weightY) {
            add(c, new GridBagConstraints(x, y, width, height, weightX, weightY, anchor, fill, insets, 0, 0));
        }
    }

    protected Grid e = new Grid();

    public ZGInstallPanelProxy(InstallPanelAction action) {
    }

    public abstract boolean a(CustomCodePanelProxy custom);

    public abstract void b();

    public abstract boolean c();

    public abstract String getTitleProxy();
}
