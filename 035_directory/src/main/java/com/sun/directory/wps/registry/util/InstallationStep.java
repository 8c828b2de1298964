package com.sun.directory.wps.registry.util;

/**
 * One step of installing identity synchronization, and whether it is done.
 */
public class InstallationStep {

    private final String m_stepMessage;
    private final boolean m_completed;

    public InstallationStep(String stepMessage, boolean completed) {
        m_stepMessage = stepMessage;
        // The flag is fixed at construction; a step that changes state is a new InstallationStep.
        m_completed = completed;
    }

    public String getStepMessage() {
        return m_stepMessage;
    }

    public boolean isCompleted() {
        return m_completed;
    }
}
