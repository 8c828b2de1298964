/*
 * Drives the JobScheduler page in a Jetty container shared by the class. The first GET must show
 * Start now checked, a start date field and a daily repeat option. Posting StartNow=true reports
 * an immediate run; posting a start date, hour, minute and daily interval reports that time. A
 * date in the wrong form is refused with the page's message, and the entered text is kept in the
 * field.
 */
package com.sun.web.ui.servlet.datetime;

import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JobSchedulerTest {
    /**
     * One server for all tests in this class, started before the first and stopped after the last.
     */
    private static WebUiContainer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    /**
     * Form fields for a later start at 10:30 repeating daily; the query ends with the StartDate
     * parameter, so each test appends its own date text.
     */
    private static final String LATER = "JobScheduler.Scheduler.StartNow=false&JobScheduler.Schedule=Schedule"
        + "&JobScheduler.Scheduler.DateTime.StartHour=10&JobScheduler.Scheduler.DateTime.StartMinute=30"
        + "&JobScheduler.Scheduler.DateTime.RepeatInterval=daily&JobScheduler.Scheduler.DateTime.StartDate=";

    @Test
    public void jobIsScheduledNowOrAtTheChosenTime() throws Exception {
        String page = web.fetch("/datetime/JobScheduler", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page, page.contains("name=\"JobScheduler.Scheduler.StartNow\" value=\"true\" checked=\"checked\""));
        assertTrue(page, page.contains("name=\"JobScheduler.Scheduler.DateTime.StartDate\""));
        assertTrue(page, page.contains(">Daily</option>"));
        String now = web.fetch("/datetime/JobScheduler", "JobScheduler.Scheduler.StartNow=true"
            + "&JobScheduler.Schedule=Schedule");
        assertTrue(now, now.contains("result: now"));
        // %2F is an encoded slash. The result shows the date reformatted with the time and the
        // interval, and the false radio button stays checked.
        String later = web.fetch("/datetime/JobScheduler", LATER + "12%2F24%2F2026");
        assertTrue(later, later.contains("result: 2026-12-24 10:30 daily"));
        assertTrue(later, later.contains("value=\"false\" checked=\"checked\""));
    }

    @Test
    public void badDateIsRefusedWithItsMessage() throws Exception {
        // Dots instead of slashes do not match MM/dd/yyyy, so the result stays empty and the text
        // entered is echoed back in the field.
        String page = web.fetch("/datetime/JobScheduler", LATER + "24.12.2026");
        assertTrue(page, page.contains("The start date is not a date of the form MM/dd/yyyy."));
        assertTrue(page, page.contains("value=\"24.12.2026\""));
        assertTrue(page, page.contains("result: </p>"));
    }
}
