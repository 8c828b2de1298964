/*
 * Produces product name images in a folder. createImagesFromAppxml parses the descriptor with
 * AppXmlChecker and takes the management app's name. It looks the name up in the properties file
 * when the name is marked localizable, then passes the text on. createImagesFromNames checks the
 * type, creates the folder and has GenerateProductImage draw each chosen image. Failures surface
 * as keyed WebUtilExceptions.
 */
package com.sun.web.util;

import com.sun.management.services.registration.Name;
import com.sun.management.services.registration.RegistrationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Makes a web application's product name images (primary.png, secondary.png, version.png, drawn by
 * GenerateProductImage) from a name or from the name in its app.xml; a localizable name is looked up
 * in the resource (properties) file given.
 */
public class ProductImageUtility {
    /**
     * The single-image types; "all" is accepted as well and selects each of them.
     */
    private static final String[] TYPES = { "primary", "secondary", "version" };

    private String console_home;
    private String resfile;

    public ProductImageUtility(String consolePath, String resfile) {
        this.console_home = consolePath;
        this.resfile = resfile;
    }

    public void createImagesFromAppxml(String type, String xmlfile, String dirpath)
        throws WebUtilException {
        // No logger is given, which suffices because only parse is called and parse never logs.
        RegistrationInfo info = new AppXmlChecker(console_home, null).parse(false, xmlfile);
        Name name = info.getManagementApp().getName();
        // A descriptor with no name, or a name without content, cannot yield images.
        if (name == null || name.getNameContent() == null) {
            throw new WebUtilException("image_err_05", xmlfile);
        }
        String text = name.getNameContent();
        if (name.isLocalizable()) {
            text = getResource(text);
        }
        createImagesFromNames(type, text, dirpath);
    }

    /** Writes the images of the type ("primary", "secondary", "version" or "all") into the folder. */
    public void createImagesFromNames(String type, String name, String dirpath)
        throws WebUtilException {
        // For example, "version" matches one entry and only version.png is written, while
        // "Primary" matches nothing because the comparison is case-sensitive, so image_err_02 is
        // thrown.
        boolean all = type.equals("all");
        boolean known = all;
        for (int i = 0; i < TYPES.length; i++) {
            known |= type.equals(TYPES[i]);
        }
        if (!known) {
            throw new WebUtilException("image_err_02", type);
        }
        File dir = new File(dirpath);
        // mkdirs can fail or the path can name a plain file, so the directory test that follows
        // decides.
        dir.mkdirs();
        if (!dir.isDirectory()) {
            throw new WebUtilException("image_err_03", dirpath);
        }
        GenerateProductImage gpi = new GenerateProductImage();
        String base = dir.getPath() + File.separator;
        if (all || type.equals("primary")) {
            gpi.GeneratePrimaryImageDebug(base + "primary.png", name);
        }
        if (all || type.equals("secondary")) {
            gpi.GenerateSecondaryImageDebug(base + "secondary.png", name);
        }
        if (all || type.equals("version")) {
            gpi.GenerateVersionImageDebug(base + "version.png", name);
        }
    }

    /**
     * The file is loaded anew on each call; an unset file and an absent key both give
     * image_err_06.
     */
    private String getResource(String key) throws WebUtilException {
        if (resfile == null) {
            throw new WebUtilException("image_err_06", key);
        }
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(resfile);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            throw new WebUtilException("image_err_07", resfile, ex.getLocalizedMessage());
        }
        String value = props.getProperty(key);
        if (value == null) {
            throw new WebUtilException("image_err_06", key);
        }
        return value;
    }
}
