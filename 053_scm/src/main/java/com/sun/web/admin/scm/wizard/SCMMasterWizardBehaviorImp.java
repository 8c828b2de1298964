/*
 * Describes a longer container-creation wizard flow that adds host selection, host search and host
 * list pages between deploy and pool selection, giving fifteen pages that end on the summary.
 * Positions in getPageClasses are the page indices, and row i of getNextPages and getFutherPages
 * describes page i. Inserting a page therefore shifts every later index in all of these tables.
 */
package com.sun.web.admin.scm.wizard;

class SCMMasterWizardBehaviorImp implements SCMWizardBehaviorInterface {
    
    String wizardTitle = "container.wizard.title.newcontainer";
    
    // Must be in ascending order, (0, 1, ... n)
    public int getFirstPage() { return 0; }
    /**
     * Index 14 is SCMContainerSummaryPageView, the last of the fifteen page classes.
     */
    public int getLastPage() {return 14;}
    
    public int[] getPages() { return new int[]
    {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
    }
    /**
     * Row i lists the possible successors of page i. From deploy (6) the flow goes straight to the
     * summary (14) or to host selection (7). Host selection leads to pool selection (10), host
     * search (8) or reservation (13). Host search feeds host list (9), which again offers pool
     * selection or reservation.
     */
    public int[][] getNextPages () {
        return new int [][] {
                    {1},                        /* overview              */
                    {2},                        /* template create       */
                    {3, 4, 5},                  /* project type          */
                    {6},                        /* user project          */
                    {6},                        /* group project         */
                    {6},                        /* process project       */
                    {14, 7},                    /* deploy                */
                    {10, 8, 13},                /* host selection        */
                    {9},                        /* host seach page       */
                    {10, 13},                   /* host list page        */
                    {11, 12},                   /* pool selection        */
                    {13},                       /* pool create           */
                    {13},                       /* pool list             */
                    {14}                        /* reservation           */
                    
                    };
    }
    
    /**
     * Uses the same page indexing as getNextPages. Each row lists page indices beyond its own page
     * in ascending order; for example, host search (8) gives {9, 10, 12, 13, 14}.
     */
    public int[][] getFutherPages () {
        return new int [][] {
                    {1, 2, 3, 6, 7, 10, 13, 14},/* overview             */
                    {2, 3, 6, 7, 10, 13, 14},   /* template create       */
                    {3, 6, 7, 10, 13, 14},      /* project type          */
                    {6, 7, 10, 13, 14},         /* user project          */
                    {6, 7, 10, 13, 14},         /* group project         */
                    {6, 7, 10, 13, 14},         /* process project       */
                    {7, 10, 12, 13, 14},        /* deploy                */
                    {10, 12, 13, 14},           /* host selection        */
                    {9, 10, 12, 13, 14},        /* host seach page       */
                    {10, 12, 13, 14},           /* host list page        */
                    {12, 13},                   /* pool selection        */
                    {13, 14},                   /* pool create           */
                    {13, 14},                   /* pool list             */
                    {14}                        /* reservation           */
                    
                    };
    }
    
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
     * The three host classes are inserted after SCMDeployWizardPageView, which moves pool
     * selection from index 7 in the host wizard to index 10 here. That is why the flow tables use
     * different numbers for the same pages.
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
            SCMHostSelectionWizardPageView.class,
            SCMHostSearchWizardPageView.class,
            SCMHostListWizardPageView.class,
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
