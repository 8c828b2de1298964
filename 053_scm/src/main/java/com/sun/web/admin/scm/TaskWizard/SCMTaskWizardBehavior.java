package com.sun.web.admin.scm.TaskWizard;

/*
 * Containes constants and Class definations
 */
interface SCMTaskWizardBehavior {


    /**
     * Either entry gives the same cancel prompt; only the first is read.
     */
    public static String cancelmsg[] = {
        "Are you sure you want to quit task creation",
	"Are you sure you want to quit task creation",
    };
    /**
     * Indexed by zero-based page number, so entry 0 is the prompt for page id "1".
     */
    public static String finishmsg[] = {
        "Submitting Wizard results from page 1",
        "Submitting the task",
    };

    public static String name = "SCMTaskWizardImpl";
    public static String title = "task.wizard.title.newjob";
    public static String resourceBundle = "com.sun.web.admin.scm.common.Resources";

    public static int firstPage = 0;
    /**
     * lastPage must stay the highest index in pages and pageClass, or isFinishPageId never
     * matches.
     */
    public static int lastPage = 5;
    public static int pages[] = {0, 1, 2, 3, 4 , 5};
    /**
     * nextPages[i][0] is the page after page i, so the last page has no entry; pageClass order
     * must match these indices.
     */
    public static int nextPages[][] = {{1}, {2}, {3}, {4}, {5}};
    public static Class pageClass[] = {
	SCMOverViewWizardPageView.class, //overview
        SCMNameWizardPageView.class, //task name
	SCMCreateGroupWizardPageView.class, //group creation
	SCMSetPropertyWizardPageView.class,//set min cpu and max mem
	SCMCreateScheduleWizardPageView.class, //run now or schedule later
	SCMTaskSummaryWizardPageView.class, //task summary
    };
}
