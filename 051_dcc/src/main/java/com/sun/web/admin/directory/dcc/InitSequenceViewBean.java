package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.ViewBeanBase;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;

/**
 * Base page for the startup sequence. It chooses which page follows, based on ADS state and the
 * current user.
 */
class InitSequenceViewBean
    extends ViewBeanBase
    implements IViewBeanConstants {

    private com.sun.web.ui.common.CCI18N _i18n;

    protected InitSequenceViewBean(String name) {
	super(name);
    }

    protected com.sun.web.ui.common.CCI18N getI18n() {
	// Created once per bean from the request context, then reused.
	if (_i18n == null) {
	    _i18n = ViewBeanUtils.get18N(getRequestContext());
	}
	return _i18n;
    }

    /**
     * Returns the next class in the DSCC initialization sequence
     * (suggested)
     */
    protected Class getNextInitSequenceViewBeanClass() {
	Class viewBeanClass;
	// A null user name sends the sequence to the External* pages, which do not depend on this
	// user's rights.
	String lockhartUserName = ViewBeanUtils.getLockhartUserName();
	if (!getADSInstall().exists()) {
	    if (lockhartUserName != null) {
		if (canInstall()) {
		    viewBeanClass = InstallationRequiredViewBean.class;
		} else {
		    viewBeanClass = LogAsAuthorizedToInstallViewBean.class;
		}
	    } else {
		viewBeanClass = ExternalInstallationRequiredViewBean.class;
	    }
	} else {
	    // isRunning may throw ADSInstallException. That case leads to the exception page rather
	    // than to a start or login page.
	    try {
		if (!getADSInstall().isRunning()) {
		    if (lockhartUserName != null) {
			if (canStart()) {
			    viewBeanClass = ADSStartRequiredViewBean.class;
			} else {
			    viewBeanClass =
				LogAsAuthorizedToADSStartViewBean.class;
			}
		    } else {
			viewBeanClass =
			    ExternalADSStartRequiredViewBean.class;
		    }
		} else {
		    viewBeanClass = LoginViewBean.class;
		}
	    } catch (ADSInstallException adsie) {
		ViewBeanUtils.debug(adsie);
		viewBeanClass = ADSInstallExceptionViewBean.class;
	    }
	}
	return viewBeanClass;
    }

    /**
     * Returns the exception thrown while checking whether ADS is
     * running, or null if there is none.
     */
    protected ADSInstallException getInstallException() {
	ADSInstallException ex = null;
	try {
	    // The running state is discarded. The call is made only to capture the exception it may
	    // throw.
	    getADSInstall().isRunning();
	} catch (ADSInstallException adsie) {
	    ex = adsie;
	}
	return ex;
    }

    /**
     * DSCC can be installed or started only by the user who created
     * the ADS instance: the current Lockhart user is compared to the
     * ADS creator (ignoring case on Windows).
     * @return boolean
     */
    protected boolean canInstall() {
	String lockhartUser = ViewBeanUtils.getLockhartUserName();
	String adsCreator = getADSInstall().getCreatorSubjectName();
	boolean result;

	// With no Lockhart user, installing is always refused.
	if (lockhartUser != null) {
	    // Names are compared ignoring case only on Windows. A null creator never matches.
	    if (ADSInstall.isWindows()) {
		result = lockhartUser.equalsIgnoreCase(adsCreator);
	    } else {
		result = lockhartUser.equals(adsCreator);
	    }
	} else {
	    result = false;
	}
	CCDebug.trace1("lockhartUser = " + lockhartUser);
	CCDebug.trace1("adsCreator = " + adsCreator);
	if (result) {
	    CCDebug.trace1("DSCC install/startup is permitted");
	} else {
	    CCDebug.trace1("DSCC install/startup is not permitted");
	}
	return result;
    }

    /**
     * Can we start ADS using the current user?
     */
    protected boolean canStart() {
	// Starting follows exactly the same rule as installing.
	return canInstall();
    }

    protected ADSInstall getADSInstall() {
	return ADSInstall.getInstance();
    }

}
