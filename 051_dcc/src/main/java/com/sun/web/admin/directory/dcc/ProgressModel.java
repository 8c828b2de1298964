package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.DefaultModel;

/**
 * This is a DefaultModel that will be shared by all the elements on the Form
 * to acces to the Strings that will be rendered.
 *
 */
public class ProgressModel extends DefaultModel
    implements ProgressModelInterface {

    ///////////////////////////////////////////////////////////////////////////
    // Static Variables
    ///////////////////////////////////////////////////////////////////////////

    public static final String MODEL_NAME = "Progress Model";

    /**
     * Lists the main progress keys and their current values after the default description, for
     * debugging; keys such as PAGE_MAIN_TEXT and the message keys are left out.
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        String[] strTab = { MASTHEAD_SRC, MASTHEAD_ALT,
                   		WINDOW_TITLE, CLOSE_LISTENERS,
                   		PAGE_TITLE,
				PROGRESS_BAR_TEXT, PROGRESS_BAR_RATIO,
				TEXT_AREA_TEXT,
                   		CLOSE_CHECKBOX, OPERATION,
                   		CALL_LISTENERS_WITHOUT_CLOSE };
        for (int i=0; i<strTab.length; i++) {
	    buffer.append("\n"+strTab[i]+": "+getValue(strTab[i]));
	}
	return buffer.toString();
    }

    /**
     * This function to set a value to the current ProgressModel
     * according to a String key
     */
    public synchronized void setValue(String key, Object value) {
	super.setValue(key,value);
    } 

    /**
     * Synchronized with setValue so readers see values written by the updating thread.
     */
    public synchronized Object getValue(String key) {
	return super.getValue(key);
    }

}
