package com.netscape.management.client.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Stand-in for the management console's GridBagUtil: adds a component to a GridBagLayout
 * container with the given cell, size, weights, anchor, fill and insets.
 */
public class GridBagUtil {
    public static void constrain(Container container, Component component, int gridx, int gridy,
                                 int gridwidth, int gridheight, double weightx, double weighty, int anchor,
                                 int fill, int top, int left, int bottom, int right) {
        GridBagConstraints c = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                                                      anchor, fill, new Insets(top, left, bottom, right), 0, 0);
        if (container.getLayout() instanceof GridBagLayout) {
            ((GridBagLayout) container.getLayout()).setConstraints(component, c);
            container.add(component);
        } else {
            container.add(component, c);
        }
    }
}
