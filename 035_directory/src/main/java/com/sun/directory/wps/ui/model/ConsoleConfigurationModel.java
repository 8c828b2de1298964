/*
 * Puts a console configuration bean in front of the UI. Its credentials are handed out by wrapping
 * the bean's credentials through ModelFactory and casting the result to CredentialsModel.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;

public class ConsoleConfigurationModel extends SystemComponentConfigurationModel {
    
    protected ConsoleConfigurationModel() {
    }
    
    private ConsoleConfigurationBean m_typedDelegate = null;
    
    protected ConsoleConfigurationModel(ConsoleConfigurationBean b) {
        super(b);
        m_typedDelegate = b;
    }
    
    public CredentialsModel getCredentials() {
        CROMModel model = ModelFactory.wrapBean(m_typedDelegate.getCredentials());
        return (CredentialsModel)model;
    }
}
