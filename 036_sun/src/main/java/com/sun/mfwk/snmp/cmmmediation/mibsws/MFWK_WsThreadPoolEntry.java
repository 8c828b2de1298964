/*
 * Serves one SNMP row describing a thread pool, backed by an MBean reached through an MBeanServer;
 * the constructor fixes the MBean name and the three index columns. The maximum comes from the
 * settings composite (MFWK_Utils.getSettings) matched against CMM_SWRBufferSetting, while the peak
 * and current counts come from the statistics composite matched against CMM_SWRQueueStats. In each
 * case the composite is used directly when its type name matches, otherwise its nested composites
 * are searched. Numeric results pass through MFWK_Utils.Counter32Value before being returned, and
 * missing values raise SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Collection;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public class MFWK_WsThreadPoolEntry extends WsThreadPoolEntry {

	private MBeanServer mbs = null;
	private ObjectName tpOName = null;

	private final String sourceClass = getClass().getName();

	private static Logger logger = MfLogService
			.getLogger("snmp.cmmmediation.sws");

	public MFWK_WsThreadPoolEntry(SnmpMib myMib, MBeanServer mbs,
			ObjectName otName, int threadpoolIndex, int processIndex,
			int instanceIndex) {
		super(myMib);

		this.mbs = mbs;
		tpOName = otName;

		// The constructor body runs after the field initializers, so these replace the default 1
		// declared below.
		this.WsThreadPoolIndex = new Integer(threadpoolIndex);
		this.WsProcessIndex = new Integer(processIndex);
		this.WsInstanceIndex = new Integer(instanceIndex);

	}

	@Override
	public Long getWsThreadPoolMax() throws SnmpStatusException {

		Long tmp = null;

		logger.entering(sourceClass, "getIwsThreadPoolMax");

		// Settings, not statistics, are fetched here; a null result would fail on the next line
		// with NullPointerException.
		final CompositeData data = MFWK_Utils.getSettings(mbs, tpOName);

		if (data.getCompositeType().getTypeName().equals(
				CMM_SWRBufferSettingClass().getName())) {
			tmp = (Long) data.get("UpperOutputLimit");
		} else {
			// Each nested value is cast to CompositeData; when several match, the last one's
			// UpperOutputLimit is used.
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {
				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRBufferSettingClass().getName())) {
					tmp = (Long) cd.get("UpperOutputLimit");
				}

			}
		}

		if (tmp != null) {

			logger.exiting(sourceClass, "getIwsThreadPoolMax");
			// The cached field holds the converted value, so it equals what is returned.
			WsThreadPoolMax = MFWK_Utils.Counter32Value(tmp);
			return WsThreadPoolMax;
		} else {
			final String msg = "Cannot retrieve IwsThreadPoolMax : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);

		}

	}

	@Override
	public Long getWsThreadPoolPeak() throws SnmpStatusException {

		logger.entering(sourceClass, "getIwsThreadPoolPeak");

		final CompositeData data = MFWK_Utils.getStats(mbs, tpOName);

		if (data.getCompositeType().getTypeName().equals(
				CMM_SWRQueueStatsClass().getName())) {
			// The raw item is stored in the field and only the return value is converted; a null
			// item sets the field to null and fails below, while a nested composite without a
			// queue-stats child leaves the previous field value, initially 1, to be converted and
			// returned.
			WsThreadPoolPeak = (Long) data.get("QueuedHighWater");
		} else {
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {
				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRQueueStatsClass().getName())) {
					WsThreadPoolPeak = (Long) cd.get("QueuedHighWater");
				}
			}
		}

		if (WsThreadPoolPeak != null) {
			logger.exiting(sourceClass, "getIwsThreadPoolPeak");
			return MFWK_Utils.Counter32Value(WsThreadPoolPeak);
		} else {
			final String msg = "Cannot retrieve IwsThreadPoolPeak : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);
		}

	}

	@Override
	public Long getWsThreadPoolCount() throws SnmpStatusException {

		Long tmp = null;

		logger.entering(sourceClass, "getIwsThreadPoolCount");

		// Reads QueuedCount the same way but through a local that starts null on each call, so a
		// missing item always fails instead of reusing the cached field.
		final CompositeData data = MFWK_Utils.getStats(mbs, tpOName);

		if (data.getCompositeType().getTypeName().equals(
				CMM_SWRQueueStatsClass().getName())) {
			tmp = (Long) data.get("QueuedCount");
		} else {
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {
				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRQueueStatsClass().getName())) {
					tmp = (Long) cd.get("QueuedCount");
				}
			}
		}

		if (tmp != null) {
			logger.exiting(sourceClass, "getIwsThreadPoolCount");
			WsThreadPoolCount = MFWK_Utils.Counter32Value(tmp);
			return WsThreadPoolCount;
		} else {
			final String msg = "Cannot retrieve IwsThreadPoolCount : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);
		}

	}

	@Override
	public String getWsThreadPoolId() throws SnmpStatusException {

		logger.entering(sourceClass, "getIwsThreadPoolId");

		// Any Throwable, including a failed cast of a non-String Name, is logged and rethrown as
		// SnmpStatusException naming only the exception class.
		try {
			WsThreadPoolId = (String) mbs.getAttribute(tpOName, "Name");

		} catch (Throwable t) {
			final String msg = "Cannot retrieve IwsThreadPoolId : got Exception :"
					+ t.getMessage();
			logger.severe(msg);
			logger.throwing(sourceClass, "getIwsThreadPoolId", t);

			final String msg2 = "Caught exception " + t.getClass().getName()
					+ "while retrieving attribute";
			throw new SnmpStatusException(msg2);
		}

		logger.exiting(sourceClass, "getIwsThreadPoolId");
		return WsThreadPoolId;

	}

	/**
	 * Index getters return the constructor's values without touching the MBean.
	 */
	@Override
	public Integer getWsThreadPoolIndex() throws SnmpStatusException {
		return WsThreadPoolIndex;
	}

	@Override
	public Integer getWsInstanceIndex() throws SnmpStatusException {
		return WsInstanceIndex;
	}

	@Override
	public Integer getWsProcessIndex() throws SnmpStatusException {
		return WsProcessIndex;
	}

	// default values
	protected Long WsThreadPoolMax = new Long(1);
	protected Long WsThreadPoolPeak = new Long(1);
	protected Long WsThreadPoolCount = new Long(1);
	protected String WsThreadPoolId = new String("JDMK 5.1");
	protected Integer WsThreadPoolIndex = new Integer(1);
	protected Integer WsInstanceIndex = new Integer(1);
	protected Integer WsProcessIndex = new Integer(1);

	/***************************************************************************************
	 * The members below are used to avoid NoClassDefFoundError occurring at
	 * once at management library startup
	 ***************************************************************************************/

	static Class cmmSwrBufferSettingClass;

	/**
	 * Looked up by name on first use and cached in a static field shared by all thread-pool
	 * entries; this class sits in the settings package, unlike the statistics class below.
	 */
	private Class CMM_SWRBufferSettingClass() {

		if (cmmSwrBufferSettingClass == null) {
			cmmSwrBufferSettingClass = classForName("com.sun.cmm.settings.CMM_SWRBufferSetting");
		}
		return cmmSwrBufferSettingClass;
	}

	static Class cmmSwrQueueStatsClass;

	private Class CMM_SWRQueueStatsClass() {

		if (cmmSwrQueueStatsClass == null) {
			cmmSwrQueueStatsClass = classForName("com.sun.cmm.statistics.CMM_SWRQueueStats");
		}
		return cmmSwrQueueStatsClass;
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as cause,
	 * thrown from whichever getter first needs it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}

	/****************************************************************************************/

}
