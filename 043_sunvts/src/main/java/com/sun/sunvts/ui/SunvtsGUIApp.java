/*
 * main starts the framework through launch, whose startup call shows the main view built around
 * this application. getApplication returns the running instance from the framework.
 */
package com.sun.sunvts.ui;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The test console application: shows the main frame (SunvtsGUIView).
 */
public class SunvtsGUIApp extends SingleFrameApplication {

    @Override
    protected void startup() {
        show(new SunvtsGUIView(this));
    }

    public static SunvtsGUIApp getApplication() {
        return Application.getInstance(SunvtsGUIApp.class);
    }

    public static void main(String[] args) {
        launch(SunvtsGUIApp.class, args);
    }
}
