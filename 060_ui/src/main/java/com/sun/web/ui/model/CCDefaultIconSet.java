package com.sun.web.ui.model;

import java.awt.Image;

import javax.servlet.ServletContext;

/**
 * CCDefaultIconSet.
 * <p>
 * A simple, icon-based interface for indicating the type of device.
 */
public final class CCDefaultIconSet extends CCTopologyIconSet {

    public static final int SMALL = 0;
    /**
     * MEDIUM is 3, which equals STORAGE. Small icons use 1 to 3 and medium icons use 4 to 6, so
     * the two ranges do not overlap.
     */
    public static final int MEDIUM = 3;

    public static final int SERVER = 1;
    public static final int SWITCH = 2;
    public static final int STORAGE = 3;

    private int scaleOffset;

    /**
     * Creates a new instance of CCDefaultIconSet using small size icons.
     */
    public CCDefaultIconSet(ServletContext context) {
        this(context, SMALL);
    }

    /**
     * Creates a new instance of CCDefaultIconSet.
     *
     * @param imageScale specifies SMALL or MEDIUM icons
     */
    public CCDefaultIconSet(ServletContext context, int imageScale) {
        super(context);
        // The scale is checked before any icon is added, so an invalid scale throws before the
        // table is built.
        setImageScale(imageScale);

        // Small icons.
        int offset = 0;
        addIcon(SERVER + offset, "/com_sun_web_ui/images/topology/server_small.gif");
        addIcon(SWITCH + offset, "/com_sun_web_ui/images/topology/switch_small.gif");
        addIcon(STORAGE + offset, "/com_sun_web_ui/images/topology/storage_small.gif");

        // Medium icons.
        offset = 3;
        // At the MEDIUM offset, switch is 5, server is 4 and storage is 6.
        addIcon(SWITCH + offset, "/com_sun_web_ui/images/topology/switch_medium.gif");
        addIcon(SERVER + offset, "/com_sun_web_ui/images/topology/server_medium.gif");
        addIcon(STORAGE + offset, "/com_sun_web_ui/images/topology/storage_medium.gif");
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

    /**
     * @return Image
     * @see com.sun.web.ui.model.CCTopologyIconSet#getImage
     */
    public Image getImage(int icon) {
        // The scale is added before lookup. At MEDIUM, STORAGE (3) becomes index 6,
        // storage_medium.
        return super.getImage(icon + scaleOffset);
    }
}
