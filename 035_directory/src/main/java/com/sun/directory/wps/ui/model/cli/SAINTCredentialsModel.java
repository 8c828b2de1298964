package com.sun.directory.wps.ui.model.cli;

import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.ui.model.CredentialsModel;

/**
 * CLI Model for SAINT Credentials
 */
public class SAINTCredentialsModel extends CredentialsModel
{
    /**
     * Typed cast for wrapped object
     */
    private SAINTCredentialsBean m_typedDelegate = null;

    /**
     * @return Wrapped SAINTCredentialsBean
     */
    protected CredentialsBean getTypedDelegate()
    {
        // Declared as the general CredentialsBean type, so callers cast it when they need the
        // SAINT type.
        return m_typedDelegate;
    }

    /**
     * Default Constructor
     */
    public SAINTCredentialsModel() {}

    /**
     * Constructor with wrapped bean
     *
     * @param bean SAINTCredentialsBean
     */
    public SAINTCredentialsModel(SAINTCredentialsBean bean)
    {
        // The base class keeps the bean as a general CredentialsBean; the typed field keeps the
        // SAINT type.
        super(bean);
        m_typedDelegate = bean;
    }
}
