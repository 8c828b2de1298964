/*
 * Supplies the action table model for the tasks table. The constructor loads the table layout from
 * an XML file through the current request's servlet context, then maps each button and column name
 * to its resource key.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.RequestManager;
import com.sun.web.ui.model.CCActionTableModel;

/*
 * Table model for Tasks table
 */   
public class SCMTaskTableModel extends CCActionTableModel {

   /**
    * Constructor
    */
    public SCMTaskTableModel() {
        super(RequestManager.getRequestContext().getServletContext(),
              "/jsp/TaskWizard/taskTable.xml");
        // The model is filled here, so every instance arrives with its button and column keys
        // already set.
        constructModel();
    }

   /**
    * Constructs model 
    *
    */
    public void constructModel() {
	// Each call binds a button or column name from the XML layout to a resource key, such as
	// "Col1" to the task name header.
	setActionValue("ViewButton", "task.view");
	setActionValue("DeleteButton", "task.delete");
        setActionValue("Col1", "task.table.name");
        setActionValue("Col2", "task.table.hosts");
        setActionValue("Col3", "task.table.schedule");
        setActionValue("Col4", "task.table.state");
    }

}
