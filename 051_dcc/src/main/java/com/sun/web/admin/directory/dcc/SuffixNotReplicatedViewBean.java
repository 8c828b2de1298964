package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class SuffixNotReplicatedViewBean extends DSInstanceSuffixGlobalViewBean
{
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/SuffixNotReplicated.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
            ViewBeanUtils.getJSPPath() +
                "/SuffixNotReplicatedNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
            ViewBeanUtils.getJSPPath() +
                "/SuffixNotReplicatedNotAccessible.jsp";
            
    /**
     * Default constructor for the class.
     */
    public SuffixNotReplicatedViewBean()
    {
        // The order is main, not accessible, then not running. This differs from the order of the
        // constants declared above.
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
    }
    
    /**
     * Just before the page is displayed.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        // The info message is set before super.beginDisplay so it is ready when the page is
        // rendered.
        super.setInfoMessage("info", getSection() + ".info.summary",
                getSection() + ".info.detail");
        super.beginDisplay(event);
    }
    
    /**
     * Called in the constructor to initialize the properties.
     */
    protected void initializeProperties()
    {
        super.initializeProperties();
        setProperty("section", "suffixnotreplicated");
        // This page shows only the info message, with no table.
        setProperty("Use Table", Boolean.FALSE);
    }
    
    /**
     * Returns the XML file that contains the model managing the page title.
     */
    protected String getTitleModelXML()
    {
        // Returning null means there is no XML title model for this page.
        return null;
    }
    
    /**
     * Returns the XML file that contains the model managing the property sheet.
     */
    protected String getPropertySheetModelXML()
    {
        // Returning null means there is no property sheet model. The init below is then left
        // empty.
        return null;
    }
    
    /**
     * Called to init the contents of the property sheet model.
     */
    protected void initContentsOfPropertySheetModel()
    {
    }
}
