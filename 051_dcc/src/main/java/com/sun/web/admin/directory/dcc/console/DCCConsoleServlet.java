/*
 * Main console servlet. Its constructor routes two library loggers to the console trace and pushes
 * the configured slapx, variable, setup and sample LDIF paths into the classes that use them. It
 * then installs the console delegate in ViewBeanUtils. Each request's view beans are resolved from
 * the package derived from DCCViewBean's class name. An uncaught exception logs the user out when
 * the session has been cleaned, and otherwise forwards to the full-page error view.
 */
package com.sun.web.admin.directory.dcc.console;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.event.ViewCommandEvent;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.management.services.common.ConsoleConfiguration;
import com.sun.web.admin.directory.dcc.DCCViewBean;
import com.sun.web.admin.directory.dcc.FullPageErrorMessageViewBean;
import com.sun.web.admin.directory.dcc.NewSuffixOperation;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.common.ConsoleServletBase;
import com.sun.web.common.LogoutCommand;
import com.sun.web.ui.common.CCDebug;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

public class DCCConsoleServlet extends ConsoleServletBase {

    public DCCConsoleServlet() {
        initLogging();
        initJavaProps();
        CCDebug.trace2("setting the delegate for ViewBeanUtils");
        ViewBeanUtils.setDelegate(new ConsoleViewBeanUtilsDelegate());
    }

    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);
        ViewBeanManager viewBeanManager = new ViewBeanManager(requestContext,
            getPackageName(DCCViewBean.class.getName()));
        ((RequestContextImpl)requestContext).setViewBeanManager(viewBeanManager);
    }

    public String getModuleURL() {
        String result =
            (super.getModuleURL() != null) ? super.getModuleURL()
                                           : "../dcc7Module";
        return result;
    }

    public void onSessionTimeout(RequestContext requestContext) {
        // getSession(true) creates a session if none exists, so cleanup always runs before the
        // superclass's timeout handling.
        ViewBeanUtils.cleanUpSession(requestContext.getRequest().getSession(true) );
        super.onSessionTimeout(requestContext);
    }

    protected void onUncaughtException(RequestContext requestContext,
                                       Exception e)
        throws ServletException, IOException
    {
        ViewBeanUtils.debug(e);
        // When the session has already been cleaned, the error is answered by running the logout
        // command with a "DEFAULT" event instead of showing an error page; a failing logout is
        // only logged.
        if (ViewBeanUtils.isSessionClean(requestContext.getRequest().getSession(true) )) {
            try {
                LogoutCommand command = new LogoutCommand();
                CommandEvent event = new ViewCommandEvent(this, requestContext,
                        "DEFAULT", null, null);
                command.execute(event);
            } catch (CommandException ex) {
                ViewBeanUtils.debug(ex);
            }
        } else {
            try {
                FullPageErrorMessageViewBean view =
                    (FullPageErrorMessageViewBean)
                    requestContext.getViewBeanManager().
                    getViewBean(FullPageErrorMessageViewBean.class);
                view.setException(e);
                view.forwardTo(requestContext);
            } catch (Throwable t) {
                CCDebug.trace1("exception trying to direct to error page");
            }
        }
    }

    /**
     * Routes the nquick and ADS loggers to the console debug trace.
     */
    private void initLogging() {
        CCDebug.trace2("initializing logging");

        DccLogHandler dccHandler = new DccLogHandler();
        // Setting ALL on both loggers lets every record reach the shared DccLogHandler, which
        // picks the trace level.
        Level level = Level.ALL;

        CCDebug.trace3("configuring logger 'com.sun.directory.nquick'");
        Logger logger = Logger.getLogger("com.sun.directory.nquick");
        logger.addHandler(dccHandler);
        logger.setLevel(level);

        CCDebug.trace3("configuring logger 'com.sun.directory.dcc.ads'");
        logger = Logger.getLogger("com.sun.directory.dcc.ads");
        logger.addHandler(dccHandler);
        logger.setLevel(level);
    }

    /**
     * Sets the default paths from the console configuration.
     */
    private void initJavaProps() {
        // Each traced value is the same property that is applied below; the dccsetup path is
        // applied without a trace.
        CCDebug.trace2("setting sun.directory.dcc7.path.slapx to "
            + ConsoleConfiguration.getProperty("sun.directory.dcc7.path.slapx"));
        CCDebug.trace2("setting sun.directory.dcc7.path.var to "
            + ConsoleConfiguration.getProperty("sun.directory.dcc7.path.var"));
        CCDebug.trace2("setting sun.directory.dcc7.path.sample.ldif to "
            + ConsoleConfiguration.getProperty("sun.directory.dcc7.path.sample.ldif"));

        ADSInstall.setDefaultVarPath(ConsoleConfiguration.getProperty("sun.directory.dcc7.path.var"));
        SlapxCmd.setDefaultSlapxPath(ConsoleConfiguration.getProperty("sun.directory.dcc7.path.slapx"));
        ViewBeanUtils.setDccSetupPath( ConsoleConfiguration.getProperty("sun.directory.dcc7.path.dccsetup"));
        NewSuffixOperation.setDefaultExamplePath(ConsoleConfiguration.getProperty("sun.directory.dcc7.path.sample.ldif"));
    }

}
