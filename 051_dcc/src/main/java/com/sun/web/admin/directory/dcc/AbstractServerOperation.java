package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * This class manages the basic properties and mecanisms
 * of asynchronous operations launched on the progress popup
 */
public abstract class AbstractServerOperation extends AbstractOperation {

    private ServerCacheEntry _server;

    public void setServer(ServerCacheEntry server) {
	_server = server;
    }


    protected ServerCacheEntry getServer() {
	return _server;
    }


    /**
     * Labels the operation by its server's host.
     */
    @Override
    public String getDetailLabel() {
	return ViewBeanUtils.getHostDisplay(getServer(), getI18n());
    }


    protected String getPath() {
	return ViewBeanUtils.getPath(getServer());
    }
}
