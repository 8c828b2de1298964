package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;

import java.util.ArrayList;

/**
 * This class holds the necessary data and operations for a 
 * <code>TasksSection</code> in the HomePage Topology drawer
 */
public class TasksSectionModel
    extends DefaultModel {

    public void setName(String name) {
	_name = name;
    }


    public String getName() {
	return _name;
    }


    /**
     * Returns the live list, so changes made by callers change this model.
     */
    public ArrayList getSubsections() {
	return _subsections;
    }


    public void addSubsection(TaskSubsection subsection) {
	_subsections.add(subsection);
    }


    /**
     * Removes the first element equal to the argument; absent elements are ignored.
     */
    public void removeSubsection(TaskSubsection subsection) {
	_subsections.remove(subsection);
    }

    private String _name;
    private ArrayList _subsections = new ArrayList();
}
