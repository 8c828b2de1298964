/*
 * Supplies one row of the servlet response cache SNMP table from the statistics and settings
 * composites of a single cache MBean. Each counter getter reads one named item through a private
 * helper. Statistics come from the sub-composite stored under the CMM_WSServletCacheStats class
 * name, and settings from the one under CMM_WSServletCacheSetting, both located through
 * MFWK_Utils. Integer items are widened to Long, some Long items pass through
 * MFWK_Utils.Counter32Value, and each result is stored in its protected field before being
 * returned. Every lookup queries the MBean server again, and helper failures are logged and
 * rethrown as SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public class MFWK_WsServRespCacheEntry extends WsServRespCacheEntry
{
	private MBeanServer mbs = null;
	private ObjectName wsServletRespCacheOName = null;

	private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.sws");

	/**
	 * Holds the MBean server and cache object name that every helper lookup uses. The four indexes
	 * are boxed here and kept as given.
	 */
	public MFWK_WsServRespCacheEntry(SnmpMib theMib, MBeanServer server, 
			ObjectName iName, int index, 
			int virtIndex, int webappIndex,
			int wsServRespIndex) {
		super(theMib);

		mbs = server;
		wsServletRespCacheOName = iName; 
		WsInstanceIndex = new Integer(index);
		WsVsIndex = new Integer(virtIndex);
		WsWebAppIndex = new Integer(webappIndex);
		wsServRespCacheIndex = new Integer(wsServRespIndex);
	} 

	protected Long WsServRespCacheCountEntriesOverflowed = new Long(1);
	public Long getWsServRespCacheCountEntriesOverflowed()
		throws SnmpStatusException {
			// OverflowCount is an Integer item of the statistics composite, widened to Long, so 7
			// becomes 7L.
			Long l = new Long(getIntByName("OverflowCount").longValue());
			WsServRespCacheCountEntriesOverflowed = l;
			return(WsServRespCacheCountEntriesOverflowed);
	} 

	protected Long WsServRespCacheCountEntriesRefreshed = new Long(1);
	public Long getWsServRespCacheCountEntriesRefreshed()
		throws SnmpStatusException {
			Long l = new Long(getIntByName("RefreshCount").longValue());
			WsServRespCacheCountEntriesRefreshed = l;
			return(WsServRespCacheCountEntriesRefreshed);
	} 

	protected Long WsServRespCacheCountRemoval = new Long(1);
	public Long getWsServRespCacheCountRemoval()
		throws SnmpStatusException {
			Long l = new Long(getIntByName("RemovalCount").longValue());
			WsServRespCacheCountRemoval = l;
			return(WsServRespCacheCountRemoval);
	} 

	protected Long WsServRespCacheCountMisses = new Long(1);
	public Long getWsServRespCacheCountMisses()
		throws SnmpStatusException {
			// CacheMisses is read as a Long and passed through MFWK_Utils.Counter32Value before
			// being stored.
			WsServRespCacheCountMisses = MFWK_Utils.Counter32Value(getLongByName("CacheMisses"));
			return(WsServRespCacheCountMisses);
	} 

	protected Long WsServRespCacheCountHits = new Long(1);
	public Long getWsServRespCacheCountHits()
		throws SnmpStatusException {
			WsServRespCacheCountHits = MFWK_Utils.Counter32Value(getLongByName("CacheHits"));
			return(WsServRespCacheCountHits);
	} 

	protected Long WsServRespCacheSizeMax = new Long(1);
	public Long getWsServRespCacheSizeMax()
		throws SnmpStatusException {
			// Read from the settings composite rather than the statistics one. The Long is
			// returned as read, so it is null when either composite is absent.
			WsServRespCacheSizeMax = getSettingLongByName("UpperAllocationLimit");
			return(WsServRespCacheSizeMax);
	} 

	protected Long WsServRespCacheCountEntries = new Long(1);
	public Long getWsServRespCacheCountEntries()
		throws SnmpStatusException {
			WsServRespCacheCountEntries = MFWK_Utils.Counter32Value(getLongByName("EntriesCount"));
			return(WsServRespCacheCountEntries);
	} 

	protected Long WsServRespCacheTableSize = new Long(1);
	public Long getWsServRespCacheTableSize()
		throws SnmpStatusException {
			Long l = new Long(getIntByName("TableSize").longValue());
			WsServRespCacheTableSize = l;
			return(WsServRespCacheTableSize);
	} 

	protected Long WsServRespCacheSizeCurrent = new Long(1);
	public Long getWsServRespCacheSizeCurrent()
		throws SnmpStatusException {
			// BufferSize is returned as read, without the Counter32Value step applied to
			// CacheMisses, CacheHits, EntriesCount and UpperLimit.
			WsServRespCacheSizeCurrent = getLongByName("BufferSize");
			return(WsServRespCacheSizeCurrent);
	} 

	protected Long WsServRespCacheThreshold = new Long(1);
	public Long getWsServRespCacheThreshold()
		throws SnmpStatusException {
			// Threshold is an Integer item of the settings composite, widened to Long.
			Long l = new Long(getSettingIntByName("Threshold").longValue());
			WsServRespCacheThreshold = l;
			return(WsServRespCacheThreshold);
	} 

	protected Long WsServRespCacheCountEntriesRemoved = new Long(1);
	public Long getWsServRespCacheCountEntriesRemoved()
		throws SnmpStatusException {
			Long l = new Long(getIntByName("TrimCount").longValue());
			WsServRespCacheCountEntriesRemoved = l;
			return(WsServRespCacheCountEntriesRemoved);
	} 

	protected Long WsServRespCacheEntriesMax = new Long(1);
	public Long getWsServRespCacheEntriesMax()
		throws SnmpStatusException {
			WsServRespCacheEntriesMax = MFWK_Utils.Counter32Value(getLongByName("UpperLimit"));
			return(WsServRespCacheEntriesMax);
	} 

	protected Long WsServRespCacheCountEntriesAdded = new Long(1);
	public Long getWsServRespCacheCountEntriesAdded()
		throws SnmpStatusException {
			Long l = new Long(getIntByName("AddCount").longValue());
			WsServRespCacheCountEntriesAdded = l;
			return(WsServRespCacheCountEntriesAdded);
	} 

	/**
	 * The index values come from the constructor and are returned without any MBean query.
	 */
	protected Integer WsInstanceIndex = new Integer(1);
	public Integer getWsInstanceIndex()
		throws SnmpStatusException {
			return(WsInstanceIndex);
	} 

	protected Integer WsVsIndex = new Integer(1);
	public Integer getWsVsIndex()
		throws SnmpStatusException {
			return(WsVsIndex);
	} 

	protected Integer WsWebAppIndex = new Integer(1);
	public Integer getWsWebAppIndex()
		throws SnmpStatusException {
			return(WsWebAppIndex);
	} 

	protected Integer wsServRespCacheIndex = new Integer(1);
	/**
	 * Fetches a fresh statistics composite on each call and returns the named item, which must be
	 * a Long. It returns null, after a finer log line, when the statistics composite or its
	 * CMM_WSServletCacheStats sub-composite is missing. A wrong item type (ClassCastException) or
	 * an unknown key (InvalidKeyException from CompositeData.get) is caught like any other
	 * Exception, logged and rethrown as SnmpStatusException.
	 */
	private Long getLongByName(String name) 
		throws SnmpStatusException {
			CompositeData stats = null;
			CompositeData compData = null;
			Long l = null;
			try {
				stats = MFWK_Utils.getStats(mbs, wsServletRespCacheOName);
				if (stats != null) {
					compData = MFWK_Utils.getCompDataByClassName(stats,
							com.sun.cmm.statistics.CMM_WSServletCacheStats.class.getName());
					if (compData != null) {
						l = (Long)compData.get(name);
					} else {
						logger.finer(name + " didn't find compdata object");
					}
				} else {
					logger.finer(name + " didn't find stats object");
				}
				return(l);
			} catch (Exception e1) {
				logger.warning("Cannot retrieve objname:" + wsServletRespCacheOName + ":" + name 
						+ e1.getMessage());
				throw new SnmpStatusException("Cannot retrieve:" + e1.getMessage());
			}
	} 

	/**
	 * Follows the getLongByName pattern over the settings composite and its
	 * CMM_WSServletCacheSetting sub-composite, for Long-valued settings.
	 */
	private Long getSettingLongByName(String name) 
		throws SnmpStatusException {
			CompositeData setting = null;
			CompositeData compData = null;
			Long l = null;
			try {
				setting = MFWK_Utils.getSettings(mbs, wsServletRespCacheOName);
				if (setting != null) {
					compData = MFWK_Utils.getCompDataByClassName(setting,
							com.sun.cmm.settings.CMM_WSServletCacheSetting.class.getName());
					if (compData != null) {
						l = (Long)compData.get(name);
					} else {
						logger.finer(name + " didn't find compdata object");
					}
				} else {
					logger.finer(name + " didn't find settings object");
				}
				return(l);
			} catch (Exception e1) {
				logger.warning("Cannot retrieve objname:" + wsServletRespCacheOName + ":" + name 
						+ e1.getMessage());
				throw new SnmpStatusException("Cannot retrieve:" + e1.getMessage());
			}
	} 

	/**
	 * Settings lookup for Integer-valued items. A missing composite yields null, while a wrong
	 * type or unknown key ends as SnmpStatusException.
	 */
	private Integer getSettingIntByName(String name) 
		throws SnmpStatusException {
			CompositeData setting = null;
			CompositeData compData = null;
			Integer l = null;
			try {
				setting = MFWK_Utils.getSettings(mbs, wsServletRespCacheOName);
				if (setting != null) {
					compData = MFWK_Utils.getCompDataByClassName(setting,
							com.sun.cmm.settings.CMM_WSServletCacheSetting.class.getName());
					if (compData != null) {
						l = (Integer)compData.get(name);
					} else {
						logger.finer(name + " didn't find compdata object");
					}
				} else {
					logger.finer(name + " didn't find settings object");
				}
				return(l);
			} catch (Exception e1) {
				logger.warning("Cannot retrieve objname:" + wsServletRespCacheOName + ":" + name 
						+ e1.getMessage());
				throw new SnmpStatusException("Cannot retrieve:" + e1.getMessage());
			}
	} 

	/**
	 * Statistics lookup for Integer-valued items, used by the counters that are widened to Long.
	 * It follows the same null and error rules as getLongByName.
	 */
	private Integer getIntByName(String name) 
		throws SnmpStatusException {
			CompositeData stats = null;
			CompositeData compData = null;
			Integer l = null;
			try {
				stats = MFWK_Utils.getStats(mbs, wsServletRespCacheOName);
				if (stats != null) {
					compData = MFWK_Utils.getCompDataByClassName(stats,
							com.sun.cmm.statistics.CMM_WSServletCacheStats.class.getName());
					if (compData != null) {
						l = (Integer)compData.get(name);
					} else {
						logger.finer(name + " didn't find compdata object");
					}
				} else {
					logger.finer(name + " didn't find stats object");
				}
				return(l);
			} catch (Exception e1) {
				logger.warning("Cannot retrieve objname:" + wsServletRespCacheOName + ":" + name 
						+ e1.getMessage());
				throw new SnmpStatusException("Cannot retrieve:" + e1.getMessage());
			}
	} 

}
