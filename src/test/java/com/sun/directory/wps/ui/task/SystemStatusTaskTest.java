package com.sun.directory.wps.ui.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.registry.messages.SystemManagerStatus;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;

/**
 * The status poll's system manager check: the system manager counts as running while its last
 * status object arrived at most 45 s ago. Time passing is played by moving that arrival back.
 */
public class SystemStatusTaskTest {

    /** Moves the last status object's arrival back by ms, as if that much time had passed. */
    private static void pass(SystemStatusTask task, long ms) throws Exception {
        Field last = SystemStatusTask.class.getDeclaredField("lastHeardFromSystemManager");
        last.setAccessible(true);
        last.set(task, new Date(((Date) last.get(task)).getTime() - ms));
    }

    /** One status object, then none: polls 16 s apart find it running twice, then stopped. */
    @Test
    public void theSystemManagerIsReportedStoppedOnceItsStatusObjectsStop() throws Exception {
        SystemStatusTask task = SystemStatusTask.init(null, "o=example");
        task.listener.incomingObject(new SystemManagerStatus());
        pass(task, 16000);
        assertTrue(task.isSystemManagerRunning());
        pass(task, 16000);
        assertTrue(task.isSystemManagerRunning());
        pass(task, 16000);
        assertFalse(task.isSystemManagerRunning());
        task.listener.incomingObject(new SystemManagerStatus());
        assertTrue(task.isSystemManagerRunning());
    }
}
