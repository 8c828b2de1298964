/*
 * Drives the sample table page in a container shared by the class. It covers the initial order,
 * sorting by a column and reversing on a second click, the selection checkboxes posted with
 * Remove, and the advanced sort window. A fresh session before each test keeps a sort made in one
 * test from changing the order another sees. Row order is checked by finding each name, written as
 * >name<, after the position of the one before.
 */
package com.sun.web.ui.servlet.table;

import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TableServletTest {
    private static WebUiContainer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @org.junit.Before
    public void newBrowser() {
        web.newSession();
    }

    /**
     * Looks for each >name< after the previous match and returns false as soon as one is missing.
     * For a page showing a, b, c, the names a, c, b fail because no b follows c.
     */
    private static boolean inOrder(String page, String... names) {
        int at = -1;
        for (String n : names) {
            int i = page.indexOf(">" + n + "<", at + 1);
            if (i < 0) return false;
            at = i;
        }
        return true;
    }

    /**
     * Finds the sort link in the given column's header. The href is relative and escaped, so it is
     * rebased on /table/ and &amp; becomes &.
     */
    private static String sortLink(String page, String column) {
        Matcher m = Pattern.compile("href=\"\\.\\./table/(SampleTable\\?SampleTable\\.Table\\.SortHref=" + column
            + "[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return "/table/" + m.group(1).replace("&amp;", "&");
    }

    @Test
    public void tableSortsByAColumnAndReversesOnTheSecondClick() throws Exception {
        String page = web.fetch("/table/SampleTable", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page, inOrder(page, "a.txt", "b.txt", "c.txt")); // first by its first column
        // Sizes are b 2, a 3, c 1, so the first click sorts ascending: c, b, a.
        String bySize = web.fetch(sortLink(page, "Size"), null);
        assertTrue(bySize, inOrder(bySize, "c.txt", "b.txt", "a.txt"));
        // The link on the sorted page reverses the order, giving a, b, c.
        String reversed = web.fetch(sortLink(bySize, "Size"), null);
        assertTrue(reversed, inOrder(reversed, "a.txt", "b.txt", "c.txt"));
    }

    @Test
    public void actionSeesTheSelectedRows() throws Exception {
        // Checkboxes 0 and 2 are the first and third rows filled, b.txt and c.txt, whatever the
        // display order.
        String page = web.fetch("/table/SampleTable", "SampleTable.Table.SelectionCheckbox=0"
            + "&SampleTable.Table.SelectionCheckbox=2&SampleTable.RemoveButton=Remove");
        assertTrue(page, page.contains("removed: b.txt c.txt"));
        // The checked state survives the post.
        assertTrue(page, page.contains("value=\"2\" checked=\"checked\""));
    }

    @Test
    public void theCheckBoxShownBesideASortedRowSelectsThatRow() throws Exception {
        String page = web.fetch("/table/SampleTable", null); // a.txt, filled second, is shown first
        // Cuts the page just before a.txt's cell, so the last checkbox value in that part belongs
        // to a.txt's row.
        String before = page.substring(0, page.indexOf(">a.txt<"));
        Matcher m = Pattern.compile("SelectionCheckbox\" value=\"(\\d+)\"").matcher(before);
        String value = null;
        while (m.find()) value = m.group(1);
        String removed = web.fetch("/table/SampleTable", "SampleTable.Table.SelectionCheckbox=" + value
            + "&SampleTable.RemoveButton=Remove");
        // Posting that value removes a.txt, so a checkbox's value follows its row's fill position,
        // not where the row is shown.
        assertTrue(removed, removed.contains("removed: a.txt<"));
    }

    @Test
    public void advancedSortWindowSortsTheTable() throws Exception {
        // This GET puts the table into the session, so the AdvancedSort window can find it by the
        // name SampleTable.Table.
        web.fetch("/table/SampleTable", null);
        String window = web.fetch("/table/AdvancedSort?table=SampleTable.Table", null);
        assertTrue(window, window.contains("<option value=\"Size\" class=\"MnuStdOpt\">Size</option>"));
        Matcher ps = Pattern.compile("name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(window);
        assertTrue(ps.find());
        // Descending by size gives a (3), b (2), c (1); the window answers with a script that
        // closes it.
        String done = web.fetch("/table/AdvancedSort", "AdvancedSort.AdvancedSort.AdvancedSortNameMenu=Size"
            + "&AdvancedSort.AdvancedSort.AdvancedSortOrderMenu=descending&AdvancedSort.AdvancedSort.SubmitButton=Sort"
            + "&jato.pageSession=" + ps.group(1));
        assertTrue(done, done.contains("window.close()"));
        // A new GET shows the order the advanced sort left in the session.
        String page = web.fetch("/table/SampleTable", null);
        assertTrue(page, inOrder(page, "a.txt", "b.txt", "c.txt"));
    }
}
