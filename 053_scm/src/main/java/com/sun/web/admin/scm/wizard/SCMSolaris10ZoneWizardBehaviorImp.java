package com.sun.web.admin.scm.wizard;

/**
 * Zone wizard behavior. It follows the pool wizard's path but has no zone list page, so the
 * reservation, name entry and summary views shift down one index.
 */
class SCMSolaris10ZoneWizardBehaviorImp extends SCMHostWizardBehaviorImp 
{

    public int[] getPages(){
        // Page indexes run 0 through 7 and match the positions in getPageClasses one to one.
        int[] pages = { 0, 1, 2, 3, 4, 5, 6, 7 };
        return pages;
    }

    /**
     *  Returns last page number used in this wizard.
     *  
     *  @return int last page number used in Wizard.
     */
    public int getLastPage(){
        return 7;
    }

    /**
     *  Returns a two-dimensional array describing the
     *  next pages for a page at an index.
     *
     *  @return  int [][] (index of last page = no nextPages)
     */
    public int[][] getNextPages(){
        // Page 1 branches to 2, 3 or 4, and all three rejoin at 5. Each row index is the page the
        // user is currently on.
        int[][] nextPages = { { 1 },
			      { 2, 3, 4 }, 
			      { 5 }, { 5 }, { 5, }, 
			      { 6 }, { 7 } };
        return nextPages;
    }

    /**
     *  Returns a two-dimensional array describing the
     *  future pages for a page at an index.
     *
     *  @return  int [][] (first page = no futurePages)
     */
    public int[][] getFuturePages(){
        // Future pages follow the branch through page 2, in the same way as the pool wizard but
        // one page shorter.
        int[][] futurePages = { { 1, 2, 5, 6, 7 }, 
				{ 2, 5, 6, 7 }, { 5, 6, 7 }, 
				{ 5, 6, 7 }, { 5, 6, 7 }, 
				{ 6, 7 }, { 7 } };
        return futurePages;
    }

    /**
     *  Returns a handle to the Page Views used in this wizard.
     *
     *  @return  Class[] 
     */    
    public Class[] getPageClasses(){
        // The order here defines the page indexes: 0 overview, 1 project type, 2 user, 3 group, 4
        // process, 5 reservation, 6 name entry, 7 summary.
        return new Class[] {
	    SCMOverViewWizardPageView.class,
	    SCMProjectTypeWizardPageView.class,
	    SCMUserProjectWizardPageView.class,
	    SCMGroupProjectWizardPageView.class,
	    SCMProcessProjectWizardPageView.class,
	    SCMReservationWizardPageView.class,
	    SCMTempCreateWizardPageView.class,
	    SCMContainerSummaryPageView.class                
	};        
    }

}
