package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * The system manager's periodic word, on the console topic, that it is alive.
 */
public class SystemManagerStatus implements Serializable {
}
