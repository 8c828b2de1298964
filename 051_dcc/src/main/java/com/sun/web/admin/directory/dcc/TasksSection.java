package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.RequestHandlingViewBase;

/**
 * This class has the methods necessary for rendering the content
 * of a Task Section in the HomePage Topology drawer.  It uses the
 * JATO framework and generating XHTML through JSP page.
 */
public class TasksSection
    extends RequestHandlingViewBase {

    /**
     * Constructor
     * @param model for <code>TasksSection</code>.
     */
    public TasksSection(TasksSectionModel model) {
	_model = model;
    }


    public TasksSectionModel getTasksSectionModel() {
	return _model;
    }


    private TasksSectionModel _model;
}
