package com.sun.web.ui.servlet.datetime;

import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JobSchedulerTest {
    private static WebUiContainer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    private static final String LATER = "SampleSchedule.Scheduler.StartNow=false&SampleSchedule.Schedule=Schedule"
        + "&SampleSchedule.Scheduler.DateTime.StartHour=10&SampleSchedule.Scheduler.DateTime.StartMinute=30"
        + "&SampleSchedule.Scheduler.DateTime.RepeatInterval=daily&SampleSchedule.Scheduler.DateTime.StartDate=";

    @Test
    public void jobIsScheduledNowOrAtTheChosenTime() throws Exception {
        String page = web.fetch("/datetime/SampleSchedule", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page, page.contains("name=\"SampleSchedule.Scheduler.StartNow\" value=\"true\" checked=\"checked\""));
        assertTrue(page, page.contains("name=\"SampleSchedule.Scheduler.DateTime.StartDate\""));
        assertTrue(page, page.contains(">Daily</option>"));
        String now = web.fetch("/datetime/SampleSchedule", "SampleSchedule.Scheduler.StartNow=true"
            + "&SampleSchedule.Schedule=Schedule");
        assertTrue(now, now.contains("result: now"));
        String later = web.fetch("/datetime/SampleSchedule", LATER + "12%2F24%2F2026");
        assertTrue(later, later.contains("result: 2026-12-24 10:30 daily"));
        assertTrue(later, later.contains("value=\"false\" checked=\"checked\""));
    }

    @Test
    public void badDateIsRefusedWithItsMessage() throws Exception {
        String page = web.fetch("/datetime/SampleSchedule", LATER + "24.12.2026");
        assertTrue(page, page.contains("The start date is not a date of the form MM/dd/yyyy."));
        assertTrue(page, page.contains("value=\"24.12.2026\""));
        assertTrue(page, page.contains("result: </p>"));
    }
}
