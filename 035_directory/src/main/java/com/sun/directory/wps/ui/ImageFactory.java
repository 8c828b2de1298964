package com.sun.directory.wps.ui;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The console's images by name: images/NAME.gif (or .png) beside this class;
 * an image not there is a blank placeholder, 32 pixels square when its
 * name ends in 32, else 16.
 */
public class ImageFactory {

    private static final Map s_images = new HashMap();

    public static synchronized ImageIcon getImage(String name) {
        // The cache holds placeholders too, so a missing image is looked up only once per name.
        ImageIcon icon = (ImageIcon) s_images.get(name);
        if (icon == null) {
            // A .gif is preferred; the .png is tried only when there is no .gif.
            URL url = ImageFactory.class.getResource("images/" + name + ".gif");
            if (url == null) {
                url = ImageFactory.class.getResource("images/" + name + ".png");
            }
            int size = name.endsWith("32") ? 32 : 16;
            icon = url != null ? new ImageIcon(url)
                : new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
            s_images.put(name, icon);
        }
        return icon;
    }
}
