package com.sun.web.ui.servlet.help;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * ViewBean for the Help masthead page. This classes registerChildren() method
 * calls on the super class's registerChild method to declare the child Views.
 * This classes createChild() method does the construction of the child views
 * after a reference to this ViewBean has been passed to its constructor.
 */
public class MastheadViewBean extends TagsViewBeanBase {

    /** MastheadViewBean page name */
    public static final String PAGE_NAME = "Masthead";

    /** Masthead display URL */
    public final static String DEFAULT_DISPLAY_URL = "/com_sun_web_ui/jsp/help/Masthead.jsp";

    /** View names */
    public static final String CHILD_SECMASTHEAD = "Masthead";

    /**
     * The page title child is built from this bean's pageTitleModel.
     */
    public static final String CHILD_PAGETITLE = "PageTitle";

    /**
     * This name is not registered by this class; its value is set on the page title model, which
     * registers the button itself.
     */
    public static final String CHILD_CLOSE_BUTTON = "CloseButton";


    /** PageTitle model */
    private CCPageTitleModel pageTitleModel = null;

    /**
     * Creates a new <code>MastheadViewBean</code> instance.
     */
    public MastheadViewBean() {
        super(PAGE_NAME);
        
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
          
        // Must be built before registerChildren, which calls into this model.
        pageTitleModel = createPageTitleModel();
        
        registerChildren();
    }

    /**
     * Reads the servlet context from the current request context, so the bean must be constructed
     * while a request is being handled.
     */
    private CCPageTitleModel createPageTitleModel() {
        // Create model.
        CCPageTitleModel ptm = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
                "/com_sun_web_ui/jsp/help/helpPagetitle.xml"
        );

        // Set the button action values.
        ptm.setValue(CHILD_CLOSE_BUTTON, "help.close");       

        return ptm;
    }

    protected void registerChildren() {
        registerChild(CHILD_SECMASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        // Lets the model register its own children, such as the close button, on this bean.
        pageTitleModel.registerChildren(this);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_SECMASTHEAD)) {
            CCSecondaryMasthead child = new CCSecondaryMasthead(this, name);
            return child;
        } else if (name.equals(CHILD_PAGETITLE)) {
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }
}
