/*
 * Serves one SNMP row describing a servlet by reading live values from an MBean through an
 * MBeanServer. The constructor fixes the MBean name and the four index columns. Each counter
 * getter fetches a statistics CompositeData via MFWK_Utils.getStats and takes one item from it:
 * directly when its type name equals the CMM_ServiceStats class name, otherwise from the
 * CMM_SWRQueueStats-typed composites nested inside it. The name getter reads the MBean's Name
 * attribute instead. Getters keep the value they return in a protected field and raise
 * SnmpStatusException when no value is found.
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

public class MFWK_WsServletEntry extends WsServletEntry {

	/**
	 * Together with svOName this identifies the one MBean every counter getter and the name getter
	 * query; both are set once by the constructor.
	 */
	private MBeanServer mbs = null;
	private ObjectName svOName = null;

	private final String sourceClass = getClass().getName();

	private static Logger logger = MfLogService
			.getLogger("snmp.cmmmediation.sws");

	public MFWK_WsServletEntry(SnmpMib myMib, MBeanServer mbs,
			ObjectName otName, int servletIndex, int webAppIndex, int vsIndex,
			int instanceIndex) {
		super(myMib);

		this.mbs = mbs;
		svOName = otName;

		// The constructor body runs after the field initializers, so these index values replace
		// the default 1 declared further down.
		this.WsVsIndex = new Integer(vsIndex);
		this.WsServletIndex = new Integer(servletIndex);
		this.WsWebAppIndex = new Integer(webAppIndex);
		this.WsInstanceIndex = new Integer(instanceIndex);

	}

	@Override
	public Long getWsServletPeakProcessingTime() throws SnmpStatusException {
		Long tmp = null;
		logger.entering(sourceClass, "getIwsSjPeakTicksProcessing");

		// The result is dereferenced at once, so a null return would end in NullPointerException
		// rather than SnmpStatusException.
		final CompositeData data = MFWK_Utils.getStats(mbs, svOName);

		// Type names are compared with the fully qualified class name, e.g.
		// com.sun.cmm.statistics.CMM_ServiceStats, so they must match exactly; this call is also
		// what first triggers the lazy class lookup below.
		if (data.getCompositeType().getTypeName().equals(
				CMM_ServiceStatsClass().getName())) {
			tmp = (Long) data.get("ResidentTimeMaxTime");
		} else {
			// Every value of the composite is cast to CompositeData, so any other kind of value
			// raises ClassCastException; when several children have the queue-stats type the last
			// one read wins, and when none does tmp stays null.
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {

				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRQueueStatsClass().getName())) {

					tmp = (Long) cd.get("ResidentTimeMaxTime");

				}

			}
		}

		// A null tmp, from either no matching composite or a null item, becomes
		// SnmpStatusException, and the cached field is updated only on success.
		if (tmp != null) {
			WsServletPeakProcessingTime = new Long(tmp.longValue());
			logger.exiting(sourceClass, "getIwsSjPeakTicksProcessing");
			return WsServletPeakProcessingTime;
		} else {
			final String msg = "Cannot retrieve IwsSjPeakTicksProcessing : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);
		}
	}

	@Override
	public Long getWsServletProcessingTime() throws SnmpStatusException {
		Long tmp = null;
		logger.entering(sourceClass, "getIwsSjTicksProcessing");

		// Same two-way lookup as the peak time, reading ResidentTime instead of
		// ResidentTimeMaxTime.
		final CompositeData data = MFWK_Utils.getStats(mbs, svOName);

		if (data.getCompositeType().getTypeName().equals(
				CMM_ServiceStatsClass().getName())) {

			tmp = (Long) data.get("ResidentTime");
		} else {
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {

				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRQueueStatsClass().getName())) {

					tmp = (Long) cd.get("ResidentTime");

				}

			}
		}

		if (tmp != null) {
			WsServletProcessingTime = new Long(tmp.longValue());
			logger.exiting(sourceClass, "getIwsSjTicksProcessing");
			return WsServletProcessingTime;
		} else {
			final String msg = "Cannot retrieve IwsSjTicksProcessing : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);
		}
	}

	@Override
	public Long getWsServletCountErrors() throws SnmpStatusException {

		logger.entering(sourceClass, "getIwsSjCountError");

		final CompositeData data = MFWK_Utils.getStats(mbs, svOName);

		if (data.getCompositeType().getTypeName().equals(
				CMM_ServiceStatsClass().getName())) {
			// Here the field itself is assigned: a null item sets it to null and fails below,
			// while a nested composite with no queue-stats child leaves the previous value,
			// initially 1, which is then returned.
			WsServletCountErrors = (Long) data.get("FailedRequests");
		} else {
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {

				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRQueueStatsClass().getName())) {

					WsServletCountErrors = (Long) cd.get("FailedRequests");

				}

			}
		}

		if (WsServletCountErrors != null) {
			logger.exiting(sourceClass, "getIwsSjCountError");
			return WsServletCountErrors;
		} else {
			final String msg = "Cannot retrieve IwsSjCountError : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);
		}
	}

	@Override
	public Long getWsServletCountRequests() throws SnmpStatusException {

		logger.entering(sourceClass, "getIwsSjCountRequest");

		// Same pattern as the error count, reading InRequests; the field likewise keeps its
		// previous value when no nested child matches.
		CompositeData data = MFWK_Utils.getStats(mbs, svOName);

		if (data.getCompositeType().getTypeName().equals(
				CMM_ServiceStatsClass().getName())) {
			WsServletCountRequests = (Long) data.get("InRequests");
		} else {
			for (CompositeData cd : (Collection<CompositeData>) data.values()) {

				if (cd.getCompositeType().getTypeName().equals(
						CMM_SWRQueueStatsClass().getName())) {

					WsServletCountRequests = (Long) cd.get("InRequests");

				}

			}
		}

		if (WsServletCountRequests != null) {
			logger.exiting(sourceClass, "getIwsSjCountRequest");
			return WsServletCountRequests;
		} else {
			final String msg = "Cannot retrieve IwsSjCountRequest : it is null";
			logger.warning(msg);
			throw new SnmpStatusException(msg);
		}
	}

	@Override
	public String getWsServletName() throws SnmpStatusException {

		logger.entering(sourceClass, "getIwsSjName");

		// Any Throwable, such as a missing MBean or attribute or a non-String value failing the
		// cast, is logged with its message and rethrown as SnmpStatusException carrying only the
		// exception class name.
		try {
			WsServletName = (String) mbs.getAttribute(svOName, "Name");

		} catch (Throwable t) {
			final String msg = "Cannot retrieve IwsSjName : got Exception :"
					+ t.getMessage();
			logger.severe(msg);
			logger.throwing(sourceClass, "getIwsSjName", t);

			final String msg2 = "Caught exception " + t.getClass().getName()
					+ "while retrieving attribute";
			throw new SnmpStatusException(msg2);
		}

		logger.exiting(sourceClass, "getIwsSjName");
		return WsServletName;
	}

	/**
	 * Index getters return the values fixed at construction and never consult the MBean.
	 */
	@Override
	public Integer getWsServletIndex() throws SnmpStatusException {
		return WsServletIndex;
	}

	@Override
	public Integer getWsInstanceIndex() throws SnmpStatusException {
		return WsInstanceIndex;
	}

	@Override
	public Integer getWsVsIndex() throws SnmpStatusException {
		return WsVsIndex;
	}

	@Override
	public Integer getWsWebAppIndex() throws SnmpStatusException {
		return WsWebAppIndex;
	}

	// default values
	protected Long WsServletPeakProcessingTime = new Long(1);
	protected Long WsServletProcessingTime = new Long(1);
	protected Long WsServletCountErrors = new Long(1);
	protected Long WsServletCountRequests = new Long(1);
	protected String WsServletName = new String("JDMK 5.1");
	protected Integer WsServletIndex = new Integer(1);
	protected Integer WsInstanceIndex = new Integer(1);
	protected Integer WsVsIndex = new Integer(1);
	protected Integer WsWebAppIndex = new Integer(1);

	/***************************************************************************************
	 * The members below are used to avoid NoClassDefFoundError occurring at
	 * once at management library startup
	 ***************************************************************************************/

	static Class cmmServiceStatsClass;

	/**
	 * Resolves the class by name on first call and keeps it in a static field shared by every
	 * servlet entry, so the CMM statistics classes are needed only once a counter getter runs.
	 */
	private Class CMM_ServiceStatsClass() {

		if (cmmServiceStatsClass == null) {
			cmmServiceStatsClass = classForName("com.sun.cmm.statistics.CMM_ServiceStats");
		}
		return cmmServiceStatsClass;
	}

	static Class cmmSwrQueueStatsClass;

	private Class CMM_SWRQueueStatsClass() {

		if (cmmSwrQueueStatsClass == null) {
			cmmSwrQueueStatsClass = classForName("com.sun.cmm.statistics.CMM_SWRQueueStats");
		}
		return cmmSwrQueueStatsClass;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError with the original as cause, so a
	 * missing class surfaces as an Error from whichever getter first needs it.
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
