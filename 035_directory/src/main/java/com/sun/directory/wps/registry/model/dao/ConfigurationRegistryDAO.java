/*
 * Declares the registry operations the tools share: reading and writing named active
 * configurations and checking whether they are stale, reading the console and central logger
 * settings, and rereading a status entry. Each operation fails with WPSyncConfigurationException.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.StatusBean;

/**
 * Reads and writes the configuration beans in the configuration registry.
 */
public interface ConfigurationRegistryDAO {

    ActiveConfigurationBean readConfiguration(String name) throws WPSyncConfigurationException;

    /**
     * Takes only a name, so the bean written is one the implementation already holds; the LDAP
     * implementation keeps these from readConfiguration or addConfiguration.
     */
    void writeConfiguration(String name) throws WPSyncConfigurationException;

    boolean isConfigurationStale(String name) throws WPSyncConfigurationException;

    ConsoleConfigurationBean getConsoleConfiguration() throws WPSyncConfigurationException;

    CentralLoggerConfigurationBean getCentralLoggerConfiguration() throws WPSyncConfigurationException;

    void updateCentralLoggerConfiguration(CentralLoggerConfigurationBean bean) throws WPSyncConfigurationException;

    /**
     * Refreshes the given bean in place instead of returning a new one.
     */
    void rereadStatus(StatusBean status) throws WPSyncConfigurationException;
}
