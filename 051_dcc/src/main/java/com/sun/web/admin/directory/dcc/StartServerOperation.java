package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;

public class StartServerOperation extends JMXAuthenticationOperation
    implements Runnable
{
    private int _serverWaitTime = 0;
    /**
     * These static sets are shared by every operation instance. Registering is not synchronized.
     */
    private static HashSet _closeListeners = new HashSet();
    private static HashSet _registeredListenerClasses = new HashSet();
    
    /**
     * Pages that must be reloaded once a server has started.
     */
    static
    {
        registerCloseListener(DirectoryServersViewBean.class);
        registerCloseListener(ProxyServersViewBean.class);
        registerCloseListener(ServerGroupsViewBean.class);
        registerCloseListener(SuffixesViewBean.class);
        registerCloseListener(AgreementsViewBean.class);
    }
    
    private boolean _checkDone = true;
    
    private static final String FORM = "Form";
    
    /**
     * Adds clazz to the list of page that must be reloaded
     * upon server start.
     */
    public static void registerCloseListener(Class clazz)
    {
        // Null and repeated classes are ignored, so each page gets only one reload link.
        if ((clazz != null) && !_registeredListenerClasses.contains(clazz))
        {
            _closeListeners.add(new PairFormLink(FORM, clazz, "SimpleReloadHref"));
            _registeredListenerClasses.add(clazz);
        }
    }
    
    /**
     * Sets the time to wait for the server after it has been started.
     * @param    waitTime    time to wait for the server
     */
    public void setServerWaitTime(int waitTime)
    {
        _serverWaitTime = waitTime;
    }
    
    /**
     * Return the list of classes to be reloaded upon operation completion.
     */
    public static HashSet getCloseListeners()
    {
        // Returns the live shared set. Changes made by callers affect every operation.
        return _closeListeners;
    }
    
    /**
     * decide if a path check is required before the operation is performed
     */
    public boolean requirePathCheck()
    {
        return true;
    }
    
    /** 
     * Decides whether this operation can use Certificate based authentication
     */
    public boolean requiresDSAuthentication()
    {
        return false;
    }
    /**
     * decide if the password DB is requried
     */
    public boolean askForPasswordDB()
    {
        return true;
    }
    
    /**
     * decide if the operation requests for continuation if agent is unrechable
     */
    public boolean askForContinuationIfAgentUnreachable()
    {
        return false;
    }  
    
    /**
     * decide if the operation requests for continuation if server does not exist
     */
    public boolean askForContinuationIfServerDoesNotExist()
    {
        return false;
    }      
    
    public boolean requiresSystemAdministratorRights(ServerMBean mBean)
    {
        return false;
    }

    public void setCheckDone(boolean checkDone)
    {
        _checkDone = checkDone;
    }

    protected boolean getCheckDone()
    {
        return _checkDone;
    }
    
    /**
     * contains specific user code.
     */
    public void run() {
        // Starting
        getModel().setValue("Progress Bar text",
            ViewBeanUtils.getProgressMessage(STARTING_BAR_RATIO, _startTime,
                                            getI18n()));
        getModel().setValue("Progress Bar ratio", STARTING_BAR_RATIO);
        
        // Get server 
        ServerMBean mBean = getServerMBean();
        
        try
        {
            // start server.
            try
            {
                // When the running check has not been done yet, an already running server is
                // reported in the text area instead of being started again. This still counts as
                // success.
                if (!getCheckDone())
                {
                    if (ViewBeanUtils.isServerRunning(getServer(), false, getSession()))
                    {
                        String args[] =
                        {
                            ViewBeanUtils.getHostDisplay(getServer(), getI18n())
                        };
                        addTextInTextArea(getI18n().getMessage("start.alreadystarted", args),
                            true);
                    }
                    else
                    {
                        startServer(mBean);
                    }
                }
                else
                {
                    startServer(mBean);
                }
            }
            catch (OperationException oe)
            {
                // For a proxy (non-directory) operation, return code 220 makes it restart the
                // server instead of failing. All other failures are rethrown to the outer handler.
                if (!isDirectoryOperation() && (oe.getReturnCode() == 220))
                {
                    // Restart server as a PROXY.
                    restartServer(mBean);
                }
                else
                {
                    throw oe;
                }
            }
            // Remove the "server restart needed" status.
            ServerStatusCache.removeStatus(getServer(), ServerStatus.REQUIRES_RESTART);
            
            // Refresh.
            if (doEndRefresh())
            {
                ViewBeanUtils.doRefresh(getSession());
            }
            
            // Wait for the server to be completely up if necessary.
            if (_serverWaitTime > 0)
            {
                waitForServer(_serverWaitTime);
            }
            
            // Start successful - update model page accordingly.
            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                _startTime, getI18n())); 
            getModel().setValue("Page main text",
                getI18n().getMessage("start.succeeded",
                new String[]{ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);

        }
        catch (OperationException oe)
        {
            // Directory Server failed to start.
            // Display the error message.
            String args[] = { getDirectoryDisplay() };
            getModel().setValue("Page main text",
                    getI18n().getMessage("start.error.main", args));
            getModel().setValue("Progress Bar text",
                    getI18n().getMessage("general.operation.error.bar"));
            
            // Also put the error message in the text areas.
            startLineInTextArea();
            addErrorInTextArea(oe);
            // Signal end of operation to the model.
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
        catch (ADSCacheException adsce)
        {
            getModel().setValue("Page main text",
            getI18n().getMessage("general.operation.errorrefreshing.summary"));
            startLineInTextArea();
            String args[] = {adsce.toString()};
            addErrorInTextArea(getI18n().getMessage("general.operation.errorrefreshing.detail",
                                                args));
            // Signal end of operation to the model.
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }

        // Release the MBean.
        getNquickPool().releaseServerMBean(mBean);
        
        //record end time
        setEndTime(System.currentTimeMillis());
    }
}
