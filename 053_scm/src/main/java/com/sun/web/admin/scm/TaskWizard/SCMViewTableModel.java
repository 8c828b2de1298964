/*
 * Table model for the log table, laid out by viewTable.xml; constructModel gives its four columns
 * resource keys for the host, CPU, memory and time zone headings.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.RequestManager;
import com.sun.web.ui.model.CCActionTableModel;

public class SCMViewTableModel extends CCActionTableModel {
    
    public SCMViewTableModel(){
        super(RequestManager.getRequestContext().getServletContext(),
        "/jsp/TaskWizard/viewTable.xml");
        constructModel();
    }
    
    public void constructModel() {
        setActionValue("Col1","task.viewtable.hosts");
        setActionValue("Col2","task.viewtable.cpu");
        setActionValue("Col3","task.viewtable.mem");
        setActionValue("Col4","task.viewtable.timezone");               
    }
}
