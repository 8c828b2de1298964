package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.dcc.core.ServerCacheEntry;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Supplies the directory connection and server entry that a DataFacade works through.
 */
public interface DirContextProvider {

    /**
    * Returns the DirContext used by this DataFacade.
    *
    * @return the handler object for the DirContext used by this DataFacade
    * @throws NamingException  general naming exception
    */
    public DirContext getDirContext() throws NamingException;

    /**
    * Returns the DCC representation of the Proxy instance corresponding to the
    * object used by this DataFacade.
    *
    * @return a DCC representation of the Proxy instance
    */
    public ServerCacheEntry getServer();
}
