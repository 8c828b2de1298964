/*
 * Shows a demo page with a job scheduler, a Schedule button and a result text. createChild builds
 * the scheduler over a model whose start is zero milliseconds after the epoch and which offers two
 * repeat intervals. It throws for any other name. On Schedule, Result becomes "now" when the job
 * is scheduled for now. Otherwise it gets the chosen start and repeat interval, but only when the
 * chooser's input validates. The page is then shown again.
 */
package com.sun.web.ui.servlet.datetime;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.servlet.common.TagsViewBeanBase;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.datetime.CCJobScheduler;
import com.sun.web.ui.view.html.CCButton;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The job scheduler's page, scheduling a job as the change manager's host pages do; Schedule tells when it runs. */
public class JobSchedulerViewBean extends TagsViewBeanBase {
    public JobSchedulerViewBean() {
        super("JobScheduler");
        setDefaultDisplayURL("/com_sun_web_ui/jsp/datetime/JobScheduler.jsp");
        registerChild("Scheduler", CCJobScheduler.class);
        registerChild("Schedule", CCButton.class);
        registerChild("Result", StaticTextField.class);
    }

    protected View createChild(String name) {
        if (name.equals("Scheduler")) {
            CCDateTimeModel model = new CCDateTimeModel();
            model.setStartDateTime(new Date(0));
            model.setRepeatIntervals(new String[] { "onetime", "daily" });
            return new CCJobScheduler(this, name, model, true);
        }
        if (name.equals("Schedule")) return new CCButton(this, name, "Schedule");
        if (name.equals("Result")) return new StaticTextField(this, name, "");
        // Only the three registered names reach here, so any other name fails at once instead of
        // yielding a null child.
        throw new IllegalArgumentException(name);
    }

    public void handleScheduleRequest(RequestInvocationEvent event) {
        CCJobScheduler scheduler = (CCJobScheduler) getChild("Scheduler");
        CCDateTime chooser = scheduler.getDateTimeChooser();
        // Checked before the chooser, so input in the date fields is not validated when "now" is
        // chosen.
        if (scheduler.isScheduledForNow()) {
            setDisplayFieldValue("Result", "now");
        } else if (chooser.validateDataInput()) {
            // The pattern gives year-month-day and then 24-hour hour:minute, followed by a space
            // and the selected interval name, such as "daily". When validation fails, Result keeps
            // its previous text.
            setDisplayFieldValue("Result", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                chooser.getModel().getStartDateTime()) + " " + chooser.getModel().getSelectedRepeatIntervalName());
        }
        forwardTo(getRequestContext());
    }
}
