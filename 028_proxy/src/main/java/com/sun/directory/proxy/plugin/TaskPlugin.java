package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.AddOperation;

/**
 * A plugin that performs a task requested by adding a task entry; getTaskName names the task.
 */
public interface TaskPlugin
{
	public void	initializeTask (DistributionServer ds, ConfigEntry configEntry)
		throws ConfigException;

	public String		getTaskPluginDN();

	/**
	 * The task this plugin performs.
	 */
	public String		getTaskName();

	public void		finalizeTask();

	/**
	 * Called with the add operation of the task entry; the result answers that add.
	 */
	public PluginResult
			doTask (AddOperation op);
}
