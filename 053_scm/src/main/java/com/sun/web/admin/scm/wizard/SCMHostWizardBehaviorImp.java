/*
 * Describes the page flow of a container-creation wizard that ends on a summary page: twelve page
 * indices, the page view class for each, which pages may follow each page, and the title, bundle
 * and finish and cancel strings. Page indices are positions in getPageClasses, and row i of
 * getNextPages and getFutherPages describes page i, so these arrays must be kept in the same
 * order.
 */
package com.sun.web.admin.scm.wizard;

class SCMHostWizardBehaviorImp implements SCMWizardBehaviorInterface {
    
    String wizardTitle = "container.wizard.title.newcontainer";
    
    // Must be in ascending order, (0, 1, ... n)
    public int getFirstPage() { return 0; }
    /**
     * Index 11 is the last entry of getPageClasses, the container summary page, so adding a page
     * means raising this value and extending getPages to match.
     */
    public int getLastPage() {return 11;}
    
    public int[] getPages() { return new int[]
    {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
    }
    /**
     * Row i lists the pages that can follow page i. For example, project type (2) branches to
     * user, group or process project (3, 4, 5), and each of those leads to deploy (6). Deploy goes
     * straight to the summary (11) or to pool selection (7), then to pool create or pool list (8,
     * 9), then to reservation (10) and finally the summary.
     */
    public int[][] getNextPages () {
        return new int [][] {
                    {1},                        /* overview              */
                    {2},                        /* template create       */
                    {3, 4, 5},                  /* project type          */
                    {6},                        /* user project          */
                    {6},                        /* group project         */
                    {6},                        /* process project       */
                    {11, 7},                    /* deploy                */
                    {8, 9},                     /* pool selection        */
                    {10},                       /* pool create           */
                    {10},                       /* pool list             */
                    {11}                        /* reservation           */
                    
                    };
    }
    
    /**
     * Indexed by page like getNextPages, but each row lists page indices later than its own page
     * in ascending order, such as {1, 2, 6} for the overview.
     */
    public int[][] getFutherPages () {
        return new int [][] {
                    {1, 2, 6},                   /* overview             */
                    {2, 6},                     /* template create       */
                    {3, 6},                     /* project type          */
                    {6},                   /* user project          */
                    {6},                   /* group project         */
                    {6},                   /* process project       */
                    {7},               /* deploy                */
                    {8, 10, 11},                /* pool selection        */
                    {10, 11},                   /* pool create           */
                    {10, 11},                   /* pool list             */
                    {11}                       /* reservation           */
                    
                    };
    }
    
     
    /**
     * Unlike the dotted title key, these two entries are English sentences.
     */
    public String[] getFinishMessage ()
    {
        return new String[] {
            "Submitting Wizard results from page 1",
            "Submitting the container"};
    }
    
    public String[] getCancelMessage ()
    {
        return new String[] {
            "Are you sure you want to quit container creation",
            "Are you sure you want to quit container creation"};
    }
    
     /**
      * The order of this array fixes each page's index: SCMOverViewWizardPageView is 0 and
      * SCMContainerSummaryPageView is 11, the value getLastPage returns.
      */
     public Class[] getPageClasses() {
        return new Class[] {
            SCMOverViewWizardPageView.class,
            SCMTempCreateWizardPageView.class,
            SCMProjectTypeWizardPageView.class,
            SCMUserProjectWizardPageView.class, 
            SCMGroupProjectWizardPageView.class,
            SCMProcessProjectWizardPageView.class,
            SCMDeployWizardPageView.class,
            SCMPoolSelectionWizardPageView.class,
            SCMPoolCreateWizardPageView.class,
            SCMPoolListWizardPageView.class, 
            SCMReservationWizardPageView.class, 
            SCMContainerSummaryPageView.class
        };
    }
    
    public String getWizardTitle()
    {
        return wizardTitle;
    }
    
    public String getResourceBundle()
    {
        return "com.sun.web.admin.scm.common.Resources";
    }
    
}
