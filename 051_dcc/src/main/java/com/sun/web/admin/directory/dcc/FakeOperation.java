package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * An <code>ImportLDIFOperation</code> that is not started by
 * <code>start()</code>; the import only runs on <code>startImport()</code>.
 */
class FakeOperation extends ImportLDIFOperation {
    /**
     * Left empty so that a caller invoking start() does not run the import. Only startImport()
     * runs it.
     */
    @Override
    public void start() {
        // Do nothing.
    }
    /**
     * Overrides the recorded start time used by getEllapsedTime.
     */
    public void setStartTime(final long startTime) {
        _startTime = startTime;
    }
    public void startImport() {
        // End refresh is turned off before super.start() so it is in effect when the import runs.
        setDoEndRefresh(false);
        super.start();
    }
    @Override
    public long getEllapsedTime() {
        long ellapsedTime;
        
        // An end time of -1 means no end time has been recorded yet.
        if (getEndTime() != -1) {
            ellapsedTime = getEndTime() - _startTime;
        } else {
            // If the operation is completed with an error or has reached
            // 100% without an end time, record the end time now.
            if (Boolean.TRUE.equals(getModel().getValue(
                    "Operation Over with error")) || 
                COMPLETED_BAR_RATIO.equals(getModel()
                    .getValue("Progress Bar ratio"))) {
                // Records the end time once, so later calls return a fixed duration instead of a
                // growing one.
                setEndTime(System.currentTimeMillis());
                ellapsedTime = getEndTime() - _startTime;
            } else {
                ellapsedTime = System.currentTimeMillis() - _startTime;
            }
        }
        
        return ellapsedTime;
    }
    @Override
    public String getDetailLabel() {
        return ViewBeanUtils.getHostDisplay(getServer(),
                getI18n());
    }
}
