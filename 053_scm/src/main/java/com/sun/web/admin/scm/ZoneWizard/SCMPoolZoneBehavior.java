/*
 * Describes the zone wizard's page flow as nine pages numbered 0 to 8, where getPages lists the
 * numbers, getPageClasses maps each number to a view class by array index, and getNextPages and
 * getFuturePages give the branches and remaining pages for each number.
 */
package com.sun.web.admin.scm.ZoneWizard;

/**
 * Page flow of the zone wizard.
 */
class SCMPoolZoneBehavior extends SCMZoneBehavior {
    String wizardTitle =  "zone.newZoneLabel";

    public String[] getCancelMessage() {
        return new String[] { "zone.wizard.title.cancel", "zone.wizard.title.cancel" };
    }

    public String[] getFinishMessage() {
        return new String[] { "zone.wizard.title.submit", "zone.wizard.title.submit" };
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
    
    public int getLastPage() {
        return 8;
    }
    
    public int [] getPages() {
        return new int [] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    }
    
    /**
     * Row i lists the pages that can follow page i, so page 3 can jump straight to summary page 8
     * or go on to page 4; page 8 has no row because it is last.
     */
    public int [][] getNextPages() {
        return new int [][] { { 1 }, { 2 }, { 3 }, { 8, 4 }, { 5 }, { 6 }, { 7 }, { 8 } };
    }
    
    /**
     * Row i lists every higher page number, including pages that the branch at page 3 skips.
     */
    public int [][] getFuturePages() {
        return new int[][] { { 1, 2, 3, 4, 5, 6, 7, 8 }, { 2, 3, 4, 5, 6, 7, 8 }, 
                             { 3, 4, 5, 6, 7, 8 }, { 4, 5, 6, 7, 8 }, 
                             { 5, 6, 7, 8 }, { 6, 7, 8 }, { 7, 8 }, { 8 } };
    }
    
    /**
     * Reordering this array changes which view each page number shows; index 8 must stay the
     * summary view to match getLastPage.
     */
    public Class [] getPageClasses() {
        return new Class [] {
                com.sun.web.admin.scm.ZoneWizard.SCMZoneCreateWizardPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMZoneAddlAttrWizardPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMZoneCPUSharesWizardPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMZoneIPQoSWizardPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMAdditionIPPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMDevicesPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMFileSystemPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMInheritPkgDirPageView.class,
                com.sun.web.admin.scm.ZoneWizard.SCMZonePageletSummary.class
        };
    }
}
