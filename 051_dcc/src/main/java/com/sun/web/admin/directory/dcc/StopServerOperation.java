package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ADSCacheException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * Mirrors StartServerOperation, but it does not ask for a password DB, has no proxy restart path
 * and no wait after the stop.
 */
public class StopServerOperation extends JMXAuthenticationOperation {
    private boolean _checkDone = true;
        
    /**
     * Creates a new <code>StopServerOperation</code>.
     */
    public StopServerOperation() {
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
        return false;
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

    /**
     * Sets whether the server state check has already been done.
     * @param    checkDone    true if the check has already been done
     */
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
            // stop server
            if (!getCheckDone())
            {
                if (!ViewBeanUtils.isServerRunning(getServer(), false, getSession()))
                {
                    String args[] =
                    {
                        ViewBeanUtils.getHostDisplay(getServer(), getI18n())
                    };
                    addTextInTextArea(getI18n().getMessage("stop.alreadystopped", args),
                        true);
                }
                else
                {
                    stopServer(mBean);
                }
            }
            else
            {
                stopServer(mBean);
            }

            // Refresh.
            if (doEndRefresh())
            {
                ViewBeanUtils.doRefresh(getSession());
            }

            // Stop successful - update model page accordingly.
            getModel().setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(COMPLETED_BAR_RATIO,
                _startTime, getI18n())); 
            getModel().setValue("Page main text",
                getI18n().getMessage("stop.succeeded",
                new String[]{ViewBeanUtils.getHostDisplay(getServer(), getI18n())}));
            getModel().setValue("Progress Bar ratio", COMPLETED_BAR_RATIO);
        }
        catch (OperationException oe)
        {
            // Directory Server failed to stop.
            // Display the error message.
            String args[] = { getDirectoryDisplay() };
            getModel().setValue("Page main text",
                    getI18n().getMessage("stop.error.main", args));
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
