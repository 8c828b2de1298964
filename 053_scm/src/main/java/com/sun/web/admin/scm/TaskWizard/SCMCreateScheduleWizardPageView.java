/*
 * Builds the wizard step where the user sets when a task runs, through a date-time child. The
 * child gets a fresh default schedule each time it is created. getErrorMsg then validates the
 * input and rejects a start time that has already passed. Only when the input passes does it copy
 * the chosen interval name, its unit and the start date into the wizard model.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCDateTimeModel;
import com.sun.web.ui.view.datetime.CCDateTime;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Date;

public class SCMCreateScheduleWizardPageView extends RequestHandlingViewBase implements CCWizardPage ,SCMTaskWizardPageInterface {
    public static final String PAGE_NAME = "SCMCreateScheduleWizardPageView";
    
    public static String STEP = "task.wizard.step.schedule";
    public static String INSTRUCTION = "task.wizard.step.schedule.instruction";
    public static String HELP = "jwh.create.deploy.schedule";
    public final static String  CHILD_DATETIME = "DateTime";
    
    
    public SCMCreateScheduleWizardPageView( View parent, Model m) {
        this(parent, m, PAGE_NAME);
    }
    
    public SCMCreateScheduleWizardPageView(View parent, Model m, String name ) {
        super( parent, name );
        setDefaultModel(m);
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild( CHILD_DATETIME,
        CCDateTime.class );
        
    }
    
    protected View createChild( String name ) {
        if (name.equals(CHILD_DATETIME)) {
            return new CCDateTime(this,getDateTimeModel(),name);
        }
        else	throw new IllegalArgumentException( "WizardPage1View : Invalid child name [" + name + "]");
    }
    
    /**
     * Starts the schedule at the moment the child is created, with daily selected as the repeat
     * interval.
     */
    private CCDateTimeModel getDateTimeModel() {
        
        CCDateTimeModel model = new CCDateTimeModel();
        model.createRepeatInterval("alternateDay",1,2,"Every Alternate Day");
        String[] intervalNames =  {"onetime","hourly","daily","weekly","monthly"};
        model.setRepeatIntervals(intervalNames);
        Date ct = new Date();
        model.setStartDateTime(ct);
        // End time is ten days after the start: 10 × 3600 × 24 × 1000 = 864,000,000 ms added to
        // the start.
        model.setEndTime(new Date(ct.getTime()+(10l*3600l*24l*1000l)));
        model.setSelectedRepeatIntervalName("daily");
        model.setRepeatLimitUnit(1);
        model.setRepeatLimitPeriod(10);
        model.setType(1);
        
        
        return model;
    }
    
    
    public String getPageletUrl() {
        return "/jsp/TaskWizard/SCMCreateScheduleWizardPage.jsp";
    }
    
    /**
     * Returns null when the step is valid and a message key otherwise. The schedule is saved into
     * the model only when it is valid, so a rejected page leaves any earlier model values in
     * place.
     */
    public String getErrorMsg() {
        String msg = null;
        
        CCDateTime dtTime = (CCDateTime)getChild(CHILD_DATETIME);
        CCDateTimeModel dtModel = (CCDateTimeModel) dtTime.getModel();
        
        
        if (dtTime.validateDataInput())  {
            
            SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();
            // store the repeatIntervalUnit and repeatInterval values in the model
            
            String intervalName = dtModel.getSelectedRepeatIntervalName();
            Log.log("Interval name "+intervalName);
            // The unit is looked up by the selected interval's name and boxed so that it can be
            // stored as a model value.
            Integer unit = new Integer(dtModel.getRepeatIntervalUnit(intervalName));
            Log.log("Interval unit "+unit);
            
            // check if the start time has passed the current time.
            Date startDate = dtModel.getStartDateTime();
            Date now = new Date();
            // Compared in milliseconds against the current time; returning here skips the model
            // updates below, so nothing from this page is saved.
            if (now.getTime() > startDate.getTime())  {
                msg = "error.task.wizard.sartTimePassed";
                return msg;
            }
            model.setValue("repeatIntervalUnit", unit);
            model.setValue("startDate", dtModel.getStartDateTime());
            model.setValue("repeatInterval", intervalName);
        }else {
            Log.log("Error while creating schedule");
            msg = "error.util.invalid";
        }
        return msg;
    }
    
    
}
