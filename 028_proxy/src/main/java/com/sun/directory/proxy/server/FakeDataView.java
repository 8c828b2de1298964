/*
 * Supplies a DataView that does no work: every operation context getter returns null, mapAndSetDN
 * ignores its arguments, and isParentCheckNeeded reports false.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigChangeListener;

/**
 * This class provides a basic DataView implementation whose context
 * getters all return null.
 *
 */
public class FakeDataView extends DataView implements ConfigChangeListener
{
    /**
     * Used to create a FakeDataView without a DistributionServer.
     */
    public FakeDataView()
    {}

    /**
     * Used to create a FakeDataView with a DistributionServer.
     * @param distributionServer used to access the distribution server. 
     */
    public FakeDataView(DistributionServer distributionServer)
    {
        // Passes the server to DataView; the no-argument constructor relies on the superclass
        // default constructor instead.
        super(distributionServer);
    }

    @Override
    public boolean isParentCheckNeeded()
    {
        // Always false, so callers asking this view are told no parent entry check is needed.
        return false;
    }

    /**
     * Ignores all three arguments and sets no DN.
     */
    @Override
    public void mapAndSetDN(String originalDN, String sourceDN, ClientConnection clientConnection)
    { return; }

    /**
     * Returns null and leaves errorMessage and parentCtx untouched; each context getter below
     * behaves the same, with or without the psearch flag.
     */
    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation, boolean psearch, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getSearchContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getModifyContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getAddContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getImportContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getBindContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getModifyDNContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getCompareContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }

    @Override
    public DataViewOpContext getDeleteContext(ClientOperation operation, LDAPError errorMessage, DataViewOpContext parentCtx)
    { return null; }
}
