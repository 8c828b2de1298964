package com.sun.directory.wps.ui.gui.components;

/**
 * A listener that is notified when a <code>Loadable</code> object finishes loading or fails to load.
 */
public interface LoadableListener {
    
    /**
     * Called on the thread that runs loadingFinished(), which is the event thread when load() is
     * used.
     */
    void loadingFinished();
    void loadingFailed();

}
