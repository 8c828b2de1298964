/*
 * The file chooser window: a file chooser over the server's file system, starting in the folder named by the
 * system property com.sun.web.ui.filechooser.home (else the user's home), with the alert it reports errors in.
 */
package com.sun.web.ui.servlet.filechooser;

import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCFileChooserModel;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.filechooser.CCFileChooser;

public class FileChooserViewBean extends TagsViewBeanBase {
    public static final String PAGE_NAME = "FileChooser";
    public static final String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/filechooser/FileChooser.jsp";
    public static final String CHILD_FILE_CHOOSER = "FileChooser";
    public static final String CHILD_ALERT = "Alert";

    /**
     * One model per view bean, handed to the file chooser child when it is created.
     */
    private final CCFileChooserModel model = new CCFileChooserModel();

    public FileChooserViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // When the property is set, it replaces the model's home directory.
        String home = System.getProperty("com.sun.web.ui.filechooser.home");
        if (home != null) model.setHomeDirectory(home);
        // This must follow the override, so the current directory starts at whichever home
        // applies.
        model.setCurrentDirectory(model.getHomeDirectory());
        // This must stay equal to the name the alert child is registered under, or the chooser's
        // errors have nowhere to show.
        model.setAlertChildView(CHILD_ALERT);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_FILE_CHOOSER, CCFileChooser.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_ALERT)) return new CCAlertInline(this, name, null);
        if (name.equals(CHILD_FILE_CHOOSER)) return new CCFileChooser(this, model, name);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
}
