/*
 * Badges (alarm marks) of a topology view by id: an image path and the colour of the link drawn for it.
 */
package com.sun.web.ui.model;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletContext;

public class CCTopologyBadgeSet extends CCTopologyIconSet {
    private final Map colors = new HashMap();

    public CCTopologyBadgeSet(ServletContext context) {
        super(context);
    }

    public void addBadge(int id, String path, Color color) {
        // The image goes through the icon set, so getPath and getImage work for badges too. Adding
        // the same id again replaces the image, the path and the colour.
        addIcon(id, path);
        colors.put(new Integer(id), color);
    }

    /**
     * Null for an id never added.
     */
    public Color getColor(int id) { return (Color) colors.get(new Integer(id)); }
}
