package com.sun.web.admin.scm.wizard;

/**
 * interface used to implement the wizard behavior: which pages to display and
 * the next page button behavior
 */
public interface SCMWizardBehaviorInterface
{

    /**
     * Message for the cancel button
     */
    public String[] getCancelMessage();

    /**
     * Message for the last page finish button
     */

    public String[] getFinishMessage();

    /**
     * the wizard title
     */
    public String getWizardTitle();
    /**
     * the resource bundle name
     */
    public String getResourceBundle();

    /**
     * the page index of the first page
     */
    public int getFirstPage();

    /**
     * the page index of the last page
     */
    public int getLastPage();


    /**
     * the page indexs of the pages to access when next button is pressed
     * from the current page for a particular type of wizard
     */
    public int[] getPages();

    /*
     * the next anticipated pages for each pagee in the sequence for getPages()
     */
    public int[][] getNextPages();

    /*
     * the pages to be skipped for each page in the sequence for getPages()
     * Typically, these pages are used to display the results
     */
    public int[][] getFutherPages();

    /*
     * returns the class of each page in the sequence for getPages()
     */
    public Class[] getPageClasses();
}
