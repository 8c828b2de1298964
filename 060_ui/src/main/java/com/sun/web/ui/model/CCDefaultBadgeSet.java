package com.sun.web.ui.model;

import java.awt.Color;
import java.awt.Image;

import javax.servlet.ServletContext;

/**
 * CCDefaultBadgeSet.
 *
 * A simple, icon-based interface for indicating the severity of an event.
 */
public final class CCDefaultBadgeSet extends CCTopologyBadgeSet {

    /**
     * The scale constants are offsets added to a badge number to pick the image index.
     */
    public static final int SMALL = 0;
    public static final int MEDIUM = 5;

    private int scaleOffset;

    /**
     * Creates a new instance of CCDefaultBadgeSet using small size icons.
     */
    public CCDefaultBadgeSet(ServletContext context) {
        this(context, SMALL);
    }

    /**
     * Creates a new instance of CCDefaultBadgeSet.
     *
     * @param imageScale specifies SMALL or MEDIUM icons
     */
    public CCDefaultBadgeSet(ServletContext context, int imageScale) {
        super(context);
        // The scale is checked before any badge is added, so an invalid scale throws before the
        // table is built.
        setImageScale(imageScale);

        // Small badges; lower numbers are more severe.
        int offset = 0;
        // Badge numbers 1 to 4, where a lower number is more severe: 1 down, 2 critical, 3 major,
        // 4 minor.
        addBadge(4 + offset, "/com_sun_web_ui/images/alarms/minor_small.gif", Color.blue);
        addBadge(3 + offset, "/com_sun_web_ui/images/alarms/major_small.gif", new Color(0x99, 0x99, 0x00));
        addBadge(2 + offset, "/com_sun_web_ui/images/alarms/critical_small.gif", Color.red);
        addBadge(1 + offset, "/com_sun_web_ui/images/alarms/down_small.gif", Color.black);

        // Medium badges, with a blank entry at the start of the range.
        offset = 5;
        // At the MEDIUM offset, badge 0 maps to index 5. It is registered with no image or color.
        addBadge(0 + offset, null, null);
        addBadge(4 + offset, "/com_sun_web_ui/images/alarms/minor_medium.gif", Color.blue);
        addBadge(3 + offset, "/com_sun_web_ui/images/alarms/major_medium.gif", new Color(0x99, 0x99, 0x00));
        addBadge(2 + offset, "/com_sun_web_ui/images/alarms/critical_medium.gif", Color.red);
        addBadge(1 + offset, "/com_sun_web_ui/images/alarms/down_medium.gif", Color.black);

        // Space for one blank icon is reserved here.
        addBadge(0 + offset + 5, null, null);
    }


    /**
     * @return the image scale, either SMALL or MEDIUM
     */
    public int getImageScale() {
        return scaleOffset;
    }

    /**
     * Sets the image scale, either SMALL or MEDIUM.
     *
     * @param imageScale SMALL or MEDIUM constant
     */
    public void setImageScale(int imageScale) {
        if ((imageScale != SMALL) && (imageScale != MEDIUM)) {
            throw new IllegalArgumentException("imageScale must be SMALL or MEDIUM");
        }
        scaleOffset = imageScale;
    }

    public int getCombinedBadge(int badge1, int badge2) {
        // 0 means no badge, so the other one wins. Otherwise the more severe, lower number wins.
        // For example, (0, 3) gives 3 and (2, 4) gives 2.
        return (badge1 == 0) ? badge2 : (badge2 == 0) ? badge1 : Math.min(badge1, badge2);
    }


    public Image getImage(int icon) {
        // The scale is added before lookup. At MEDIUM, badge 2 becomes index 7, critical_medium.
        return super.getImage(icon + scaleOffset);
    }
}
