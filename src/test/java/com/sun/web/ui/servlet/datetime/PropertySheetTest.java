/*
 * Drives the DateTime property sheet page. A GET must render the General section title, the
 * required-field marker, the name field and a When subsection with a start date but no start hour
 * field. Posting Save with the required name left empty marks an error and leaves the result
 * empty. Posting it with a name reports the name and the start date in reformatted form.
 */
package com.sun.web.ui.servlet.datetime;

import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PropertySheetTest {
    private static WebUiContainer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void sheetShowsItsSectionsAndTakesTheEnteredValues() throws Exception {
        String page = web.fetch("/datetime/DateTime", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page, page.contains("<div class=\"ConSecTtlTxt\">General</div>"));
        assertTrue(page, page.contains("<span class=\"ConRqdSym\">*</span>"));
        assertTrue(page, page.contains("name=\"DateTime.Name\""));
        assertTrue(page, page.contains("ConSubSecTtlTxt\">When<"));
        assertTrue(page, page.contains("name=\"DateTime.Start.StartDate\""));
        // The sheet's start field shows only the date, so no hour field is rendered.
        assertTrue(page, !page.contains("DateTime.Start.StartHour"));
        String missing = web.fetch("/datetime/DateTime", "DateTime.Name=&DateTime.Save=Save"
            + "&DateTime.Start.StartDate=03%2F01%2F2027");
        // The error label style appears because Name is required and was posted empty; nothing is
        // saved.
        assertTrue(missing, missing.contains("ConErrLblTxt"));
        assertTrue(missing, missing.contains("result: </p>"));
        String saved = web.fetch("/datetime/DateTime", "DateTime.Name=nightly&DateTime.Save=Save"
            + "&DateTime.Start.StartDate=03%2F01%2F2027");
        assertTrue(saved, saved.contains("result: nightly from 2027-03-01"));
    }
}
