/*
 * Enables or disables one proxy log as an operation. The constructor accepts only LOG_TYPE_ERROR
 * or LOG_TYPE_ACCESS and stores the target state, and doOperation fetches that log's settings from
 * DataFacade, sets the enabled flag and commits them. A failure becomes a localized
 * OperationException, which is written to the operation's text area and rethrown. A shared set of
 * close listeners, pointing at the reload links of both log pages, goes into the model.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.LogSettings;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * Operation that enables or disables the error or access log of a proxy instance.
 */
public class ProxyInstanceLogEnablementOperation extends GenericProxyOperation {

    public static final int LOG_TYPE_ERROR = 0;
    public static final int LOG_TYPE_ACCESS = 1;

	/**
	 * Shared by all instances; the static block fills it once with the reload links of the access
	 * log page and the error log page.
	 */
	private static Set CLOSE_LISTENERS = new HashSet();

	static {
		CLOSE_LISTENERS.add(new PairFormLink("Form", ProxyInstanceAccessLogConfigurationViewBean.class,
				"SimpleReloadHref"));
		CLOSE_LISTENERS.add(new PairFormLink("Form", ProxyInstanceErrorLogConfigurationViewBean.class,
				"SimpleReloadHref"));
	}

    private int logType = LOG_TYPE_ERROR;
    private boolean enable = false;

    public ProxyInstanceLogEnablementOperation(InstanceGlobalViewBean bean, CCI18N cci18n, DPSServerCacheEntry server,
            int logType, boolean enable) {
        super(bean, cci18n, server);
        // Any other log type is rejected here, so doOperation always sees one of the two types.
        if (logType != LOG_TYPE_ACCESS && logType != LOG_TYPE_ERROR) {
            throw new IllegalArgumentException("invalid log type");
        }
        this.logType = logType;
        this.enable = enable;

		getModel().setValue("Close listeners", CLOSE_LISTENERS);
    }

	public String getOperationName() {
		return null;
	}

	public String getSection() {
		return getBean().getSection();
	}

    public void doOperation(Object operatedOnObject) throws OperationException {
        try {
            DataFacade df = DataFacade.getInstance(bean);
            // Starts with the error log settings and switches to the access log settings for the
            // access type.
            LogSettings sc = df.getErrorLogSettings();
            if (logType == LOG_TYPE_ACCESS) {
                sc = df.getAccessLogSettings();
            }
            else if (logType == LOG_TYPE_ERROR) {
                sc = df.getErrorLogSettings();
            }
            sc.setLogEnabled(enable);
            df.commit(sc);
            return;
        } catch (Exception e) {
        	// TODO Catch specific exceptions and provide specific messages
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            // Every exception, of whatever kind, becomes one message about communicating with the
            // server's host display.
            String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }
}
