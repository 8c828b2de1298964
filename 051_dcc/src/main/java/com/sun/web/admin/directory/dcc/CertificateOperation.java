package com.sun.web.admin.directory.dcc;

import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * This class represents the parent class for the operations
 * performed on certificates.
 */
public abstract class CertificateOperation extends JMXAuthenticationOperation{

    /**
     * A path check is required
     */
    public boolean requirePathCheck(){
	// Certificate operations require a path check and the certificate database password, but no
	// directory authentication and no system administrator rights.
	return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean requiresDSAuthentication(){
	return false;
    }

    /**
     * The user will be asked for the password db
     */
    public boolean askForPasswordDB(){
	return true;
    }

    /**
     * No continuation is asked if the agent is unreachable
     */
    public boolean askForContinuationIfAgentUnreachable(){
	return false;
    }

    /**
     * No continuation is asked if the server does not exist
     */
    public boolean askForContinuationIfServerDoesNotExist(){
	return false;
    }

    /**
     * No System administrator rights required
     */
    public boolean requiresSystemAdministratorRights(ServerMBean mBean){
	return false; 
    }

    /**
     * {@inheritDoc}
     */
    public void run(){
	// Progress is reported through model values that a progress page reads. An operation failure
	// is recorded there instead of being thrown, and so is any other exception.
	try{
	    getModel().setValue("Progress Bar text",
		    ViewBeanUtils.getProgressMessage(
		    STARTING_BAR_RATIO,
		    _startTime, getI18n()));
	    getModel().setValue("Progress Bar ratio",STARTING_BAR_RATIO);
	    ServerMBean mBean = getServerMBean();
	    try{
		doOperation(mBean);
		getModel().setValue("Progress Bar text",
		    ViewBeanUtils.getProgressMessage(
		    COMPLETED_BAR_RATIO,
		    _startTime, getI18n()));
		getModel().setValue("Progress Bar ratio",COMPLETED_BAR_RATIO);
		getModel().setValue("Page main text",
			getI18n().getMessage(getSucceededMessage()));
	    } catch (OperationException oe){
		// On failure the success messages and the completed ratio are never set, so the bar keeps
		// its starting ratio and shows the error text instead.
		getModel().setValue("Page main text",
			getI18n().getMessage(getErrorMessage()));
		getModel().setValue("Progress Bar text",
			getI18n().getMessage("general.operation.error.bar"));
		startLineInTextArea();
		addErrorInTextArea(oe);
		getModel().setValue("Operation Over with error",Boolean.TRUE);
	    }
	    // The MBean is released on both the success path and the OperationException path. If
	    // anything else throws, the release is skipped.
	    getNquickPool().releaseServerMBean(mBean);
	} catch (Exception ex){
	    ViewBeanUtils.debug(ex);
	    getModel().setValue("Page main text",
		getI18n().getMessage(getErrorMessage()));
	    getModel().setValue("Progress Bar text",
		getI18n().getMessage("general.operation.error.bar"));
	    getModel().setValue("Operation Over with error", Boolean.TRUE);
	}
    }

    protected CertificatesCache getCertificatesCache(){
	return (CertificatesCache)getSession().getAttribute(
	    "Certificates Cache");
    }

    protected void clearCache(){
	// Removes only this server's entries so the next access reloads its certificates after a
	// change.
	getCertificatesCache().clearCache(getServer());
    }

    protected abstract void doOperation(ServerMBean mBean)
	throws OperationException;

    protected abstract String getSucceededMessage();

    protected abstract String getErrorMessage();


}
