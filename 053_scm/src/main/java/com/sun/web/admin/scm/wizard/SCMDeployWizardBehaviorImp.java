/*
 * Describes a nine-page container-creation wizard with pages numbered 0 to 8, starting at page 0
 * and ending at page 8. getPageClasses maps each page number to its view class. getNextPages lists
 * the pages that can directly follow each page. getFutherPages lists later pages for each page.
 * getResourceBundle names the bundle that holds the wizard's text.
 */
package com.sun.web.admin.scm.wizard;

class SCMDeployWizardBehaviorImp implements SCMWizardBehaviorInterface {
    /**
     * A key in the bundle returned by getResourceBundle, not display text; getWizardTitle returns
     * it unchanged.
     */
    String wizardTitle = "container.wizard.title.addcontainer";

    public SCMDeployWizardBehaviorImp() {}

    /**
     * Both entries of the returned array are the same sentence.
     */
    public String[] getCancelMessage() {
        return (new String[] {
            "Are you sure you want to quit container creation",
	    "Are you sure you want to quit container creation"
	});
    }

    public String[] getFinishMessage() {
        return (new String[] {
            "Submitting Wizard results from page 1",
	    "Submitting the container"
	});
    }

    public String getWizardTitle() {
        return wizardTitle;
    }
 
    public String getResourceBundle() {
	return "com.sun.web.admin.scm.common.Resources";
    }

    public int getFirstPage() {
       	return 0;
    }

    /* Get last page number. Last page is the summary page */
    public int getLastPage() {
    	return 8;
    }

    public int[] getPages() {
	return new int[] {
            0,
	    1,
	    2,
	    3,
	    4,
	    5,
	    6,
	    7,
	    8
	};
    }

    /**
     * Row i lists the pages that can directly follow page i. Rows 1, 3 and 4 hold more than one
     * entry, so those pages branch; for example, page 1 can go to 4, 2 or 7. There are eight rows
     * for pages 0 to 7, and page 8 gets none because it is last.
     */
    public int[][] getNextPages() {
        return new int[][] {
	    { 1 }, 
	    { 4, 
	      2,
	      7 },
	    { 3 },
	    { 4, 
	      7 },
	    { 5, 
	      6 },
	    { 7 },
	    { 7 },
	    { 8 }
	};
    }

    /**
     * Row i lists later pages for page i, and every row ends with the summary page 8. For example,
     * row 3 holds {4, 5, 7, 8}.
     */
    public int[][] getFutherPages() {
        return new int[][] {
	    { 1, 
	      2, 
	      3, 
	      5, 
	      7, 
	      8 },
	    { 4,
	      5, 
	      7, 
	      8 },
	    { 3,
	      4,
	      5, 
	      7, 
	      8 },
	    { 4,
	      5, 
	      7, 
	      8 },
	    { 5, 
	      7, 
	      8 },
	    { 7, 
	      8 },
	    { 7, 
	      8 },
	    { 8 }
	};
    }

    /**
     * Entry i is the view class for page number i, so the order must match the numbers used in
     * getPages and the two branch tables. Reordering would show a different view for a page.
     */
    public Class[] getPageClasses() {
	return new Class[] {
	    com.sun.web.admin.scm.wizard.SCMOverViewWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMHostSelectionWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMHostSearchWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMHostListWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMPoolSelectionWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMPoolCreateWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMPoolListWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMReservationWizardPageView.class,
	    com.sun.web.admin.scm.wizard.SCMContainerSummaryPageView.class
	};
    }

}
