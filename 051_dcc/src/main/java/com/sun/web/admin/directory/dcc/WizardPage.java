/*
 * Contract for a wizard page that reports an error message.
 */
package com.sun.web.admin.directory.dcc;

interface WizardPage {    
    public String getErrorMsg();               
}
