/*
 * Starts ADS on a background thread and streams its output into the shared progress model. start()
 * creates two capturing writers and launches a thread that runs run(). run() gives those writers
 * to the ADSInstall, calls its start, and then writes either a 100% progress bar with success text
 * or an error message and error flag into the model. Every write to either writer rebuilds the
 * model's text area from both buffers, so output appears as it is produced. setADSInstall must be
 * called before start(), because run() uses the installer without a null check.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;

public class StartADSOperation extends AbstractOperation
{
    private ADSInstall _adsInstall;
    /**
     * Fresh buffers are created by each start(). They collect everything the installer writes
     * during one run and are read back in full by updateTextArea.
     */
    private StringWriter _out;
    private StringWriter _err;
    /**
     * Prefix for i18n keys; for example SECTION + ".started" gives "startadsoperation.started".
     */
    private final String SECTION = "startadsoperation";
    
    /**
     * Setter of the ADSInstall this object uses to start ADS.
     * @param adsInstall ADSInstall to be used to start ADS.
     */
    public void setADSInstall(ADSInstall adsInstall)
    {
        _adsInstall = adsInstall;
    }
    
    /**
     * set the model, which is the part of MVC that contains
     * all model. It also add listeners to this interface.
     */
    public void setModel(ProgressModel model)
    {
        super.setModel(model);
        
        // getModel() must already return the new model here, which is why this runs after
        // super.setModel. The set holds one link, to ADSStartRequired.StartOverHref.
        HashSet closeListeners = new HashSet();
        closeListeners.add(new PairFormLink("Form",
                        "ADSStartRequired.StartOverHref"));
        getModel().setValue("Close listeners", closeListeners);
    }
    
    /**
     * Starts ADS.
     */
    public void start() {
        _out = new OutStringWriter();
        _err = new ErrStringWriter();
        // Start ADS in a new thread.
        Thread thread = new Thread(this);
        thread.start();
        try
        {
            // Gives the worker thread half a second to begin before start() returns. An
            // interruption here is only logged.
            Thread.sleep(500);
        }
        catch (Exception ex)
        {
            ViewBeanUtils.debug("StartADSOperation.start exception: " + ex);
            ViewBeanUtils.debug(ex);
        }
    }

    /**
     * Performs the operation.
     * Runs in the thread created by the start() method.
     */
    public void run() {
        // Elapsed time for every progress message in this run is measured from this moment.
        long startTime = System.currentTimeMillis();
        Integer progressRatio = new Integer(0);
        getModel().setValue("Progress Bar ratio",
                progressRatio);
        getModel().setValue("Progress Bar text",
                ViewBeanUtils.getProgressMessage(progressRatio, startTime,
                        getI18n()));
        
        // PrintWriter(Writer) adds no buffer of its own, so each write it passes on reaches the
        // overridden write methods below and refreshes the text area.
        _adsInstall.setOutWriter(new PrintWriter(_out, true));
        _adsInstall.setErrWriter(new PrintWriter(_err, true));
        try
        {
            // Start ADS
            _adsInstall.start();
            // Start successful - update model page accordingly.
            String startedMessage =
                    getI18n().getMessage(SECTION + ".started");
            getModel().setValue("Page main text", startedMessage);
            
            // 100%
            progressRatio = new Integer(100);
            getModel().setValue("Progress Bar ratio",
                    progressRatio);
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(progressRatio, startTime,
                            getI18n()));

        }
        catch (ADSInstallException adsie)
        {
            String msg;
            // ERROR_DOES_NOT_EXIST and ERROR_UNEXPECTED get their own messages; any other code
            // falls to errorunknown.
            int errorCode = adsie.getError();
            switch (errorCode)
            {
                case ADSInstallException.ERROR_DOES_NOT_EXIST:
                {
                    msg =
                            getI18n().getMessage(SECTION + ".errordoesnotexist");
                    break;
                }
                case ADSInstallException.ERROR_UNEXPECTED:
                {
                    msg =
                            getI18n().getMessage(SECTION + ".errorunexpected");
                    Throwable t = adsie.getCause();
                    if (t != null)
                    {
                        // Writing through _err also triggers updateTextArea, so the cause's
                        // details show in the error block.
                        _err.write("\n\n" + ViewBeanUtils.getExceptionDisplay(t, false));
                    }
                    break;
                }
                default:
                {
                    msg =
                            getI18n().getMessage(SECTION + ".errorunknown");
                    break;
                }
            }
            // Display the error message.
            getModel().setValue("Page main text", msg);
            // progressRatio is still 0 here, because it is set to 100 only after a successful
            // start.
            getModel().setValue("Progress Bar ratio",
                    progressRatio);
            getModel().setValue("Progress Bar text",
                    ViewBeanUtils.getProgressMessage(progressRatio, startTime,
                            getI18n(), true));
            // Signal end of operation to the model.
            getModel().setValue("Operation Over with error", Boolean.TRUE);
        }
    }
    
    /**
     * handle the Text Area Text in a nice format.
     * called by the output and error writers on each write.
     */
    private void updateTextArea() {
        // First clear current message if any.
        getModel().setValue("Text Area Text", null);
        // Files, logs and errors
        startLineInTextArea();
        addTextInTextArea(getI18n().getMessage(SECTION + ".logs"), true);
        addTextInTextArea("<br>", false);
        startTabInTextArea();
        startServerLogsInTextArea();
        // The stdout logs.
        addTextInTextArea(_out.getBuffer().toString(), true);
        // The error block is added only when something was written to _err. For example, a run
        // with stdout output only shows just the logs.
        if (_err.getBuffer().length() > 0)
        {
            startLineInTextArea();
            addErrorInTextArea(_err.getBuffer().toString());
        }
        // The closing calls mirror the opening calls in reverse order.
        closeServerLogsInTextArea();
        closeTabInTextArea();
    }

    /**
     * All four write overloads store the text and then rebuild the whole text area. Each write's
     * cost therefore grows with the size of the buffers.
     */
    class OutStringWriter extends StringWriter
    {
        public void write(String str)
        {
            super.write(str);
            updateTextArea();
        }
        
        public void write(char[] cbuf, int off, int len)
        {
            super.write(cbuf, off, len);
            updateTextArea();
        }
        
        public void write(int c)
        {
            super.write(c);
            updateTextArea();
        }
        
        public void write(String str, int off, int len)
        {
            super.write(str, off, len);
            updateTextArea();
        }
    }
    
    /**
     * Mirrors OutStringWriter for the error stream. Both call the same updateTextArea, which reads
     * both buffers.
     */
    class ErrStringWriter extends StringWriter
    {
        public void write(String str)
        {
            super.write(str);
            updateTextArea();
        }
        
        public void write(char[] cbuf, int off, int len)
        {
            super.write(cbuf, off, len);
            updateTextArea();
        }
        
        public void write(int c)
        {
            super.write(c);
            updateTextArea();
        }
        
        public void write(String str, int off, int len)
        {
            super.write(str, off, len);
            updateTextArea();
        }
    }

}
