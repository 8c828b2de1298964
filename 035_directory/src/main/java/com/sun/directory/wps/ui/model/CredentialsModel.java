/*
 * Puts a credentials bean in front of the UI. The user name is checked by checkValidity and then
 * stored as given. The public password accessors work only in cleartext: the bean decodes the
 * password on read and encodes it on write.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.CredentialsBean;

public class CredentialsModel extends CROMModel {
    
    private CredentialsBean m_typedDelegate = null;
    
    protected CredentialsModel() {
    }
    
    /**
     * Retrieves the delegate, cast to its actual type.
     * 
     * This is provided so extending classes can use the 
     * CredentialsBeans methods too.
     */
    protected CredentialsBean getTypedDelegate() {
        return m_typedDelegate;
    }
    
    protected CredentialsModel(CredentialsBean b) {
        super(b);
        
        m_typedDelegate = b;
    }
    
    /**
     * The parent bean is wrapped through ModelFactory, so callers always get a model rather than a
     * bean.
     */
    public CROMModel getParent() {
        return ModelFactory.wrapBean(m_typedDelegate.getParent());
    }

    public String getUserName() {
        return m_typedDelegate.getUserName();
    }

    public void setUserName(String userName) 
        throws InvalidValueException {
        checkValidity(this, "UserName", userName);
        m_typedDelegate.setUserName(userName);
    }

    public String getCleartextPassword() {
        return m_typedDelegate.getAndDecodePassword();
    }
    
    public void setCleartextPassword(String password)
        throws InvalidValueException {
        // The cleartext value is what gets validated; encoding happens afterwards inside the bean.
        checkValidity(this, "CleartextPassword", password);
        m_typedDelegate.setAndEncodePassword(password);
    }
    
    /**
     * This private pair reads and writes the bean's stored password directly, with none of the
     * decoding or encoding done by the cleartext pair.
     */
    private String getPassword() {
        return m_typedDelegate.getPassword();
    }
    
    private void setPassword(String password) {
        m_typedDelegate.setPassword(password);
    }
}
