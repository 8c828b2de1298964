package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.ui.common.CCI18N;

import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Lets the DN browser reach its host page for directory contexts, localization, alerts and error
 * pages without depending on a specific ViewBean class.
 */
public interface IBrowseParentView
{
    /**
     * Returns the Directory Server instance which will be used for the
     * DirContext that DNBrowser will use..
     */
    public DSServerCacheEntry getDirectoryServerInstance();

    /**
     * Obtain the I18N instance used.
     */
    public CCI18N getI18n();

    /**
     * Forwards to the error message page, made this way so that
     * there's no dependency to the ViewBean.  The close listeners
     * may be null.
     */
    public void forwardToErrorMessage( RequestInvocationEvent event,
                                       String errorMessageKey,
                                       Set closeListeners );

    /**
     * Obtain the name of the directory server instance.
     */
    public String getInstanceName();

    /**
     * The resources section used for I18N.
     */
    public String getSection();

    /**
     * The instanceID for use in I18N.
     */
    public String getInstanceID();

    /**
     * Show wrapper in place for DNBrowser
     * @param type
     * @param summary
     * @param details
     */
    public void setAlertMessage(String type, String summary, String details);

    /**
     * Show wrapper in place for DNBrowser
     */
    public void resetAlertMessage();

    /**
     * Show wrapper in place for DNBrowser
     * @param type
     * @param summary
     * @param details
     */
    public void setInfoMessage(String type, String summary, String details);

    /**
     * Show wrapper in place for DNBrowser
     */
    public void resetInfoMessage();

    /**
     * Obtain a DirContext from the calling object.
     * 
     * @return DirContext the context.
     */
    public DirContext getDirContext() throws NamingException;

    /**
     * Call back method to release a context.
     */
    public void releaseDirContext( DirContext context );
}
