package com.sun.directory.wps.registry.model;

/**
 * The system manager's settings.
 */
public class SystemManagerConfigurationBean extends SysCmpConfigBean {
}
