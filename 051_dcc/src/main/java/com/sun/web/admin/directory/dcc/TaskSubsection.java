package com.sun.web.admin.directory.dcc;

/**
 * One task link of a <code>TasksSectionModel</code>: its id, label, the script run when it is
 * clicked, the optional URL and target it opens, and the optional help title and text.
 */
public class TaskSubsection {

    /**
     * The id is fixed here; no setter exists for it.
     */
    public TaskSubsection(String id) {
	_id = id;
    }


    public String getId() {
	return _id;
    }


    public void setName(String name) {
	_name = name;
    }


    public String getName() {
	return _name;
    }


    public void setOnClick(String onClick) {
	_onClick = onClick;
    }


    public String getOnClick() {
	return _onClick;
    }


    /**
     * Sets the title and content of the help shown for this task.
     */
    public void setHelp(String title, String content) {
	_helpTitle = title;
	_helpContent = content;
    }


    public String getHelpTitle() {
	return _helpTitle;
    }


    public String getHelpContent() {
	return _helpContent;
    }


    /**
     * Setting null makes getURL return "#" again.
     */
    public void setURL(String url) {
	_url = url;
    }


    /**
     * The link's URL; "#" when the task runs only its script.
     */
    public String getURL() {
	return (_url == null) ? "#" : _url;
    }


    public void setTarget(String target) {
	_target = target;
    }


    /**
     * Null until setTarget is called.
     */
    public String getTarget() {
	return _target;
    }

    private String _id;
    private String _name;
    private String _onClick;
    private String _helpTitle;
    private String _helpContent;
    private String _url;
    private String _target;
}
