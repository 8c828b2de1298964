/*
 * Icons of a topology view by id: image paths under the web application, loaded on first use.
 */
package com.sun.web.ui.model;

import java.awt.Image;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

public class CCTopologyIconSet {
    private final ServletContext context;
    private final Map paths = new HashMap();
    /**
     * Id -> loaded image. A null value records a missing or unreadable image, so it is not read
     * again.
     */
    private final Map images = new HashMap();

    public CCTopologyIconSet(ServletContext context) {
        this.context = context;
    }

    public void addIcon(int id, String path) {
        paths.put(new Integer(id), path);
        // Drops the cached image, so the new path is read on next use.
        images.remove(new Integer(id));
    }

    public String getPath(int id) { return (String) paths.get(new Integer(id)); }

    /** The icon's image, or null when it has none or it cannot be read. */
    public Image getImage(int id) {
        Integer key = new Integer(id);
        // containsKey rather than a null test, so cached nulls count as already loaded.
        if (images.containsKey(key)) return (Image) images.get(key);
        Image img = null;
        String path = getPath(id);
        // Without a path or a context nothing is read, and null is cached.
        if (path != null && context != null) {
            try {
                InputStream in = context.getResourceAsStream(path);
                if (in != null) {
                    try {
                        img = ImageIO.read(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (java.io.IOException e) {
                com.sun.web.ui.common.CCDebug.trace1("Cannot read " + path, e);
            }
        }
        // Cached even when null; only addIcon for this id makes it read again.
        images.put(key, img);
        return img;
    }
}
