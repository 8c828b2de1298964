/*
 * Carries out the sub-suffix creation progress on a background thread and writes each stage into
 * the ProgressModel that the progress page reads. setModel and setI18N must be called before
 * start(), because run() writes to the model and formats messages from the new thread. The stages
 * are fixed: five updates at 0, 3, 50, 75 and 100 percent, separated by five-second sleeps.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;

public class NewSubSuffixOperation implements Runnable {

    private TopologyCache   _cache;
    private ProgressModel   _model;
    private CCI18N      _i18n;
    public final static String WIZARD_MODEL = "Wizard Model";

    public void setTopologyCache(TopologyCache cache) {
        _cache = cache;
    }

    /**
     * Besides keeping the model, stores a HashSet of two form/link pairs under "Close listeners".
     * Because it is a HashSet, the order of the pairs is not fixed.
     */
    public void setModel(ProgressModel model) {
        _model = model;
        // set the close listeners
        HashSet closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form", "Suffixes.SimpleReloadHref"));
        closeListeners.add(new PairFormLink("Form", "DSInstanceSuffixes.SimpleReloadHref"));
        _model.setValue("Close listeners", closeListeners);
        _model = model;
    }

    public void setI18N(CCI18N i18n) {
        _i18n = i18n;
    }

    /**
     * Starts run() on a new thread, then blocks the caller for half a second, so the first
     * progress values are normally written before start returns. An interruption of that sleep is
     * only logged.
     */
    public void start() {
        Thread thread = new Thread(this);
        thread.start();
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
            ViewBeanUtils.debug("NewSubSuffixOperation.start exception: "+ex);
            ViewBeanUtils.debug(ex); 
        }
    }

    public void run() {
        // initialise
        StringBuffer text = new StringBuffer();
        try {
            Integer progressRatio = new Integer(0);
            // The start time is taken once, so each getProgressMessage call gets the same start
            // time together with the current ratio.
            long time = System.currentTimeMillis();
            text.append("Launching creation of new subsuffix\n");
            _model.setValue("Text Area Text", text);
            _model.setValue("Progress Bar ratio", progressRatio);
            _model.setValue("Page main text", "Launching creation of new subsuffix");
            // get a progress message
            _model.setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(progressRatio, time, _i18n));
            // Each stage waits five seconds before the next one, so going from 0 to 100 takes
            // about twenty seconds after the first update.
            Thread.sleep(5000);
            progressRatio = new Integer(3);
            text.append("Simulation of creation...\n");
            _model.setValue("Text Area Text", text);
            _model.setValue("Progress Bar ratio", progressRatio);
            _model.setValue("Page main text", "Simulating the creation");
            // get a progress message
            _model.setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(progressRatio, time, _i18n));
            Thread.sleep(5000);
            progressRatio = new Integer(50);
            text.append("We are trying to create...\n");
            _model.setValue("Text Area Text", text);
            _model.setValue("Progress Bar ratio", progressRatio);
            _model.setValue("Page main text", "Keeping on the simulation");
            // get a progress message
            _model.setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(progressRatio, time, _i18n));
            Thread.sleep(5000);
            progressRatio = new Integer(75);
            text.append("Almost done with the creation...\n");
            _model.setValue("Text Area Text", text);
            _model.setValue("Progress Bar ratio", progressRatio);
            _model.setValue("Page main text", "Finishing simulation");
            // get a progress message
            _model.setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(progressRatio, time, _i18n));
            Thread.sleep(5000);
            progressRatio = new Integer(100);
            text.append("New Subsuffix creation finished.\n");
            _model.setValue("Text Area Text", text);
            _model.setValue("Progress Bar ratio", progressRatio);
            _model.setValue("Page main text", "Subsuffix created in a simulated way");
            // get a progress message
            _model.setValue("Progress Bar text", ViewBeanUtils.getProgressMessage(progressRatio, time, _i18n));
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, stops the sequence at the last stage
            // already published and is only logged; nothing in the model marks the failure.
            ViewBeanUtils.debug("NewSubSuffixOperation.run() exception: "+ex);
            ViewBeanUtils.debug(ex);
        }
    }
}
