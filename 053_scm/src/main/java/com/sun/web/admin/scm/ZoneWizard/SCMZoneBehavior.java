/*
 * Describes the zone wizard's page graph and text. Pages are integers 0 to 9, and each page's
 * number is its index into getPageClasses. getNextPages and getFuturePages give, per page, the
 * pages that can follow and all the pages still ahead. The remaining methods return fixed resource
 * keys and the bundle that holds them.
 */
package com.sun.web.admin.scm.ZoneWizard;

class SCMZoneBehavior {
    String  wizardTitle = "zone.newZoneLabel";
            
    public String[] getCancelMessage() {
        // The same key serves as both entries.
        String strMsg[] =  { "zone.wizard.title.cancel",
                "zone.wizard.title.cancel"
        };
        return strMsg;
    }
    
    public String[] getFinishMessage() {
        String strMsg[] =  {"zone.wizard.title.submit",
                "zone.wizard.title.submit"
        };
          return strMsg;
    }
    public String getWizardTitle() {
        return wizardTitle;
    }
    public String getResourceBundle()
    {
        return "com.sun.web.admin.scm.common.Resources";
    }
    
    public int getFirstPage()
    {
        return 0;
    }
    
    public int getLastPage()
    {
        // Page 9 is the summary class, the final step.
        return 9;
    }
    
    public int[] getPages()
    {
        return (new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8,  9});
    }
    
    public int[][] getNextPages()
    {
        // Row i lists the successors of page i; page 4 offers both 9 and 5, so pages 5 to 8 can be
        // skipped.
        return (new int[][] {
            { 1 },
            { 2 },
            { 3 },
            { 4 },
            { 9, 5 },
            { 6 },
            { 7 },
            { 8 },
            { 9 }
        });
    }
    
    public int[][] getFuturePages()
    {
        // Row i lists every page after i, e.g. row 7 is {8, 9}.
        return (new int[][] {
            { 1, 2, 3, 4, 5, 6, 7, 8,  9 },
            { 2, 3, 4, 5, 6, 7, 8, 9 },
            { 3, 4, 5, 6, 7, 8, 9 },
            { 4, 5, 6, 7, 8, 9 },
            { 5, 6, 7, 8, 9 },
            { 6, 7, 8, 9 },
            { 7, 8, 9 },
            { 8, 9 },
            { 9 }
        });
    }
    
    public Class[] getPageClasses()
    {
        // The order matters: the array index is the page number used in the tables above.
        return (new Class[] {
             SCMZoneCreateWizardPageView.class,
             SCMZoneAddlAttrWizardPageView.class,
             SCMPoolListPagelet.class,
             SCMZoneCPUSharesWizardPageView.class,
             SCMZoneIPQoSWizardPageView.class,
             SCMAdditionIPPageView.class,
             SCMDevicesPageView.class,
              SCMFileSystemPageView.class,                
             SCMInheritPkgDirPageView.class,                                
             SCMZonePageletSummary.class
        });
    }    

}
