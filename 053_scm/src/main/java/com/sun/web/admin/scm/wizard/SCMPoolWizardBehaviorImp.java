package com.sun.web.admin.scm.wizard;

/**
 * Fixed behavior for the container wizard: nine pages numbered 0 to 8, with a three-way branch at
 * page 2.
 */
class SCMPoolWizardBehaviorImp
  implements SCMWizardBehaviorInterface
{
    String wizardTitle = "container.wizard.title.newcontainer";

    public SCMPoolWizardBehaviorImp()
    {
    }

    // This method specifies the escape, back and next message in case
    // they differ across wizard pages.
    // The first element of the message array can be used to specify
    // the message for the escape from first page and back from second page
    // message.
    public String[] getCancelMessage()
    {
        // Element 0 is shown on leaving from the first page and on going back from the second;
        // element 1 is used elsewhere.
        return new String[] {
                  "Are you sure you want to quit container creation",
			      "Are you sure you want to quit container creation"
			 };
    }

    public String[] getFinishMessage()
    {
        return new String[] {
                   "Submitting Wizard results from page 1",
				   "Submitting the container"
				  };
    }

    // This method is used to specify the Wizard title
    public String getWizardTitle()
    {
        return wizardTitle;
    }

    // This method specifies the name of the resource  bundle
    // which contains all the user visible messages used in the
    // Wizard wizard file and the Models.
    public String getResourceBundle()
    {
        return "com.sun.web.admin.scm.common.Resources";
    }

    // This method specifies the first page index to be
    // displayed by the wizard.
    public int getFirstPage()
    {
        return 0;
    }

    // This method is used to specify the last page index to be
    // displayed by the wizard
    public int getLastPage()
    {
        // Must stay equal to the last entry of getPages and to the last index of getPageClasses.
        return 8;
    }

    // This method is used to get the page list of the wizard,
    // the correct order should be given.
    public int[] getPages()
    {
        return  new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
    }

    // This method is used to get the next page or pages of each wizard page
    // It returns an matrix,  suppose there is 3 wizard pages, the matrix is
    // 0: {1, 2}
    // 1: {2}
    // 2: {0}
    // which means the next page of page 0 is page 1, and the next page of page 1
    // is page 2, while the next page of page 2 is page 0
    public int[][] getNextPages()
    {
        // Row n lists the pages that can follow page n; page 2 branches to 3, 4 or 5, and pages 3
        // to 5 all join at 6. Page 8 has no row because it is the last page.
        return new int[][] {
                        {1},
                        {2},
                        {3, 4, 5},
                        {6},
                        {6},
                        {6},
                        {8, 7},
                        {8},
                       };
    }

    // This method is used to get the futhur pages from from each wizard page
    // It returns an matrix
    // 0: {2}
    // 1: {1}
    // 2: {0}
    public int[][] getFutherPages()
    {
        // Row n lists the pages still ahead of page n along the default path; for example, from
        // page 0 the default path is 1, 2, 3, 6.
        return new int[][] {
                        {1, 2, 3, 6},
                        {2, 3, 6},
                        {3, 6},
                        {6},
                        {6},
                        {6},
                        {7, 8},
                        {8},
                       };
    }

    // This method is used to get all wizard page classes which can
    // be used to recover wizard page index to wizard page instance
    public Class[] getPageClasses()
    {
       // The array index is the page number used in the tables above, so reordering these entries
       // changes which class each page number refers to.
       return  new Class[]{
                    SCMOverViewWizardPageView.class,
                    SCMTempCreateWizardPageView.class,
                    SCMProjectTypeWizardPageView.class,
                    SCMUserProjectWizardPageView.class,
                    SCMGroupProjectWizardPageView.class,
                    SCMProcessProjectWizardPageView.class,
                    SCMDeployWizardPageView.class,
                    SCMReservationWizardPageView.class,
                    SCMContainerSummaryPageView.class
        };
    }
    
}
