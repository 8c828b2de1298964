/*
 * Exposes Windows operating-system statistics through the CMM statistics interface as one shared
 * object obtained from getDefault. The private constructor builds a fixed instance identifier from
 * the os.name property and the local host name, then calls initialize to zero the counters and the
 * snapshot time. refresh sets the snapshot time to the current clock, and resetSelectedStats puts
 * it back to zero through initialize. Every counter, memory, process and association getter
 * returns a constant zero, 0.0 or null without reading the instance fields. toString gathers these
 * getters into a multi-line report, and main prints that report before and after one refresh.
 */
package com.sun.mfwk.cmmnative.windows;

import com.sun.cmm.statistics.CMM_WindowsOperatingSystemStats;
import com.sun.cmm.statistics.TimeUnit;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Serializable lets the shared instance be written out with its host name, identifier and snapshot
 * time. The CMM interface sets which getters must exist, so each one is kept even where it returns
 * a constant.
 */
public class WindowsOperatingSystemStats
  implements CMM_WindowsOperatingSystemStats, Serializable
{
  /**
   * Created while the class initializes, so loading the class already performs the host-name
   * lookup in the constructor. Every caller of getDefault gets this same object and sees each
   * other's refresh and reset calls.
   */
  private static WindowsOperatingSystemStats defaultOSStats = new WindowsOperatingSystemStats();
  /**
   * FSCALE equals 1 << FSHIFT, that is 2^8 = 256. MILLION holds 10^6 as a BigInteger.
   */
  private static final int FSHIFT = 8; private static final int FSCALE = 256; private static final BigInteger MILLION = BigInteger.valueOf(1000000L);
  /**
   * Matches the prefix the constructor writes literally into instanceID; the constructor does not
   * read this constant.
   */
  private static final String domain = "com.sun.cmm.mfwk:";
  /**
   * Set once in the constructor and never changed after that, so it stays the same across refresh
   * and reset.
   */
  private String instanceID = null;
  /**
   * Stays "unknown" when the local host lookup in the constructor throws.
   */
  private String hostName = "unknown";
  private Date Start = new Date();
  private Date Now = new Date();
  /**
   * The constructor's call to initialize overwrites this start value with 0. SnapTime therefore
   * reads zero until the first refresh.
   */
  private long SnapTime = System.currentTimeMillis();
  private long currentTime = 0L;
  private long bootTime = 0L;
  private long pagesPagedIn = 0L;
  private long pagesPagedOut = 0L;
  private long pagesSwappedIn = 0L;
  private long pagesSwappedOut = 0L;
  private double avgRunQLengthForOneMinute = 0.0D;
  private double avgRunQLengthForFiveMinutes = 0.0D;
  private double avgRunQLengthForFifteenMinutes = 0.0D;
  private long interruptsCount = 0L;
  private long contextSwitchCount = 0L;
  private long syscallCount = 0L;
  private long totalInputPackets = 0L;
  private long totalOutputPackets = 0L;
  private long totalInputErrors = 0L;
  private long totalOutputErrors = 0L;
  private long totalPacketCollisions = 0L;
  private long userTime = 0L;
  private long systemTime = 0L;
  private long waitTime = 0L;
  private long idleTime = 0L;
  private long runqueueThreadCount = 0L;
  private long blockedThreadCount = 0L;
  private long swappedThreadCount = 0L;
  private long pageFaults = 0L;
  private long pageReclaims = 0L;
  private Vector netifs = new Vector();
  private int[] cpuids;
  private String[] fsnames;
  private String[] ddnames;

  /**
   * Gives the one shared instance; the constructor is private, so no other object of this class
   * can be created from outside.
   */
  public static WindowsOperatingSystemStats getDefault()
  {
    return defaultOSStats;
  }
  /**
   * The lookup can fail on a host with no resolvable name. Any exception is caught, so
   * construction, and with it class initialization, still completes.
   */
  private WindowsOperatingSystemStats() { try {
      this.hostName = InetAddress.getLocalHost().getHostName();
    }
    catch (Exception ignored)
    {
      // host name stays "unknown"
    }

    // If os.name is unset, StringBuffer.append writes the text "null" in its place. For example,
    // os.name "OS1" and host "hostA" give
    // "com.sun.cmm.mfwk:name=OS1@hostA,type=CMM_WindowsOperatingSystemStats".
    String osName = System.getProperty("os.name");
    this.instanceID = new StringBuffer().append("com.sun.cmm.mfwk:name=").append(osName).append("@").append(this.hostName).append(",type=").append("CMM_WindowsOperatingSystemStats").toString();

    // Runs after the identifier is built. Its main visible effect is setting SnapTime from its
    // field start value to 0.
    initialize(); }

  /**
   * Zeroes the counters, load averages and SnapTime. It leaves hostName, instanceID, Start, Now,
   * bootTime and the name arrays as they are. It is public and is also reached through
   * resetSelectedStats.
   */
  public void initialize()
  {
    this.SnapTime = 0L;
    this.totalInputPackets = 0L;
    this.totalOutputPackets = 0L;
    this.totalInputErrors = 0L;
    this.totalOutputErrors = 0L;
    this.totalPacketCollisions = 0L;

    this.userTime = 0L;
    this.systemTime = 0L;
    this.waitTime = 0L;
    this.idleTime = 0L;
    this.interruptsCount = 0L;
    this.syscallCount = 0L;
    this.contextSwitchCount = 0L;
    this.currentTime = 0L;
    this.pagesPagedIn = 0L;
    this.pagesPagedOut = 0L;
    this.pagesSwappedIn = 0L;
    this.pagesSwappedOut = 0L;

    this.avgRunQLengthForOneMinute = 0.0D;
    this.avgRunQLengthForFiveMinutes = 0.0D;
    this.avgRunQLengthForFifteenMinutes = 0.0D;

    this.runqueueThreadCount = 0L;
    this.blockedThreadCount = 0L;
    this.swappedThreadCount = 0L;
    this.pageFaults = 0L;
    this.pageReclaims = 0L;
  }

  public String getCaption()
  {
    return "Windows Operating System Statistical Information";
  }

  public String getCreationClassName() {
    return "CMM_WindowsOperatingSystemStats";
  }

  public String getDescription() {
    return "A class derived from OperatingSystemStats to provide Statiscal Information for a running Windows OS .";
  }

  public String getElementName() {
    return "Windows Operating System Stats";
  }

  /**
   * Reads os.name again on each call, so it shows the property's current value. The instanceID
   * keeps the value seen at construction, with the same "os@host" form.
   */
  public String getName() {
    return new StringBuffer().append(System.getProperty("os.name")).append("@").append(this.hostName).toString();
  }

  public String getInstanceID() {
    return this.instanceID;
  }

  /**
   * All four arguments are ignored, and the result is 0 for every group, instance, name and stat
   * combination.
   */
  public long getLongValue(String group, int instance, String name, String stat)
  {
    return 0L;
  }

  /**
   * Same as getLongValue: the arguments have no effect and the result is always 0.
   */
  public long readLongValue(String group, int instance, String name, String stat)
  {
    return 0L;
  }
  /**
   * The getters from here on return literal values and do not read the fields that initialize
   * resets. refresh therefore does not change what they report.
   */
  public long getUserTime() {
    return 0L;
  }

  public long getSystemTime() {
    return 0L;
  }

  public long getWaitTime() {
    return 0L;
  }

  public long getIdleTime() {
    return 0L;
  }

  /**
   * Returns 0 on its own; it is not computed as a sum of the user, system, wait and idle getters.
   */
  public long getTotalTime() {
    return 0L;
  }

  public long getInterruptsCount() {
    return 0L;
  }

  public long getSysCallsCount() {
    return 0L;
  }

  public long getContextSwitchCount() {
    return 0L;
  }

  public long getTotalInputPackets() {
    return 0L;
  }

  public long getTotalOutputPackets() {
    return 0L;
  }

  public long getTotalInputErrors() {
    return 0L;
  }

  public long getTotalOutputErrors() {
    return 0L;
  }

  public long getTotalPacketCollisions() {
    return 0L;
  }

  /**
   * A new Date is made on each call, so the value is the moment of the call, not the currentTime
   * field.
   */
  public Date getCurrentTime() {
    return new Date();
  }

  /**
   * Like getCurrentTime, it gives the moment of the call and ignores the bootTime field. Two calls
   * in a row can return different instants.
   */
  public Date getBootTime() {
    return new Date();
  }

  public long getPagesPagedIn() {
    return 0L;
  }

  public long getPagesPagedOut() {
    return 0L;
  }

  public long getPagesSwappedIn() {
    return 0L;
  }

  public long getPagesSwappedOut() {
    return 0L;
  }

  /**
   * The result is 0.0 whatever the local value, for all three averaging windows.
   */
  public double getAvgRunQLengthForOneMinute() {
    long l = 0L;
    return 0.0D;
  }

  public double getAvgRunQLengthForFiveMinutes() {
    long l = 0L;
    return 0.0D;
  }

  public double getAvgRunQLengthForFifteenMinutes() {
    long l = 0L;

    return 0.0D;
  }

  public long getRunQueueThreadCount() {
    return 0L;
  }

  public long getBlockedThreadCount() {
    return 0L;
  }

  public long getSwappedThreadCount() {
    return 0L;
  }

  public long getPageReclaims() {
    return 0L;
  }

  public long getPageFaults() {
    return 0L;
  }

  public long getAllocatedSwapSpace() {
    return 0L;
  }
  public long getReservedSwapSpace() {
    return 0L;
  }
  public long getUsedSwapSpace() {
    return 0L;
  }

  public long getAvailableSwapSpace() {
    return 0L;
  }

  public long getTotalSwapSpace() {
    return 0L;
  }

  public long getTotalPhysicalMemory() {
    return 0L;
  }

  public long getFreePhysicalMemory() {
    return 0L;
  }

  public long getUsedPhysicalMemory() {
    return 0L;
  }

  public long getTotalVirtualMemory() {
    return 0L;
  }

  public long getTotalVisibleMemory() {
    return 0L;
  }

  public long getFreeVirtualMemory() {
    return 0L;
  }

  public int getUserCount()
  {
    return 0;
  }

  public int getProcessCount() {
    return 0;
  }

  public int getRunningProcessCount() {
    return 0;
  }

  public int getSleepingProcessCount() {
    return 0;
  }

  public int getStoppedProcessCount() {
    return 0;
  }

  public int getZombieProcessCount() {
    return 0;
  }

  /**
   * Callers get null, not an empty array, so they must check for null before iterating.
   */
  public long[] getAllProcessIds()
  {
    return null;
  }

  /**
   * A zero interval here is separate from SnapTime. It does not change after refresh.
   */
  public long getSampleInterval() {
    return 0L;
  }

  /**
   * Wraps SnapTime, which is 0 right after construction or a reset, so the Date is the epoch until
   * refresh runs. After refresh it is the wall-clock time of that refresh call.
   */
  public Date getStatisticTime() {
    return new Date(this.SnapTime);
  }

  /**
   * Returns null, so toString prints the text "null" for StartStatTime.
   */
  public Date getStartStatisticTime() {
    return null;
  }

  /**
   * Milliseconds fit SnapTime, which refresh takes from System.currentTimeMillis.
   */
  public TimeUnit getTimeUnit() {
    return TimeUnit.MILLISECONDS;
  }

  /**
   * Only the snapshot timestamp changes here. The counter getters return constants, so the rest of
   * a report printed after refresh stays the same.
   */
  public void refresh()
  {
    this.SnapTime = System.currentTimeMillis();
  }

  /**
   * statNames is not examined, and every field that initialize covers is cleared, including
   * SnapTime. After this call getStatisticTime goes back to the epoch until the next refresh. The
   * method returns 0 and throws neither of its declared exceptions.
   */
  public int resetSelectedStats(String[] statNames)
    throws UnsupportedOperationException, InvalidAttributeValueException
  {
    initialize();
    return 0;
  }

  /**
   * Builds the report one line at a time, each as two spaces, a label and the getter's value,
   * ending in a newline. Each step rebuilds the whole string with a new StringBuffer.
   */
  public String toString()
  {
    String result = "";

    // Object's toString supplies the first line, the class name followed by "@" and the hash code
    // in hex.
    result = new StringBuffer().append(super.toString()).append("\n").toString();
    result = new StringBuffer().append(result).append("  instanceID: ").append(getInstanceID()).append("\n").toString();
    result = new StringBuffer().append(result).append("  userTime: ").append(getUserTime()).append("\n").toString();
    result = new StringBuffer().append(result).append("  systemTime: ").append(getSystemTime()).append("\n").toString();
    result = new StringBuffer().append(result).append("  waitTime: ").append(getWaitTime()).append("\n").toString();
    result = new StringBuffer().append(result).append("  idleTime: ").append(getIdleTime()).append("\n").toString();
    result = new StringBuffer().append(result).append("  interruptsCount: ").append(getInterruptsCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  syscallCount: ").append(getSysCallsCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  contextSwitchCount: ").append(getContextSwitchCount()).append("\n").toString();
    // This call and the next each make a new Date, so currentTime and bootTime may differ by a few
    // milliseconds in one report.
    result = new StringBuffer().append(result).append("  currentTime: ").append(getCurrentTime()).append("\n").toString();
    result = new StringBuffer().append(result).append("  bootTime: ").append(getBootTime()).append("\n").toString();
    result = new StringBuffer().append(result).append("  pagesPagedIn: ").append(getPagesPagedIn()).append("\n").toString();
    result = new StringBuffer().append(result).append("  pagesPagedOut: ").append(getPagesPagedOut()).append("\n").toString();
    // Swapped-out is printed before swapped-in, the reverse of the getter order above. Keep this
    // order in mind if anything parses the report.
    result = new StringBuffer().append(result).append("  pagesSwappedOut: ").append(getPagesSwappedOut()).append("\n").toString();
    result = new StringBuffer().append(result).append("  pagesSwappedIn: ").append(getPagesSwappedIn()).append("\n").toString();
    result = new StringBuffer().append(result).append("  pageReclaims: ").append(getPageReclaims()).append("\n").toString();
    result = new StringBuffer().append(result).append("  pageFaults: ").append(getPageFaults()).append("\n").toString();
    result = new StringBuffer().append(result).append("  avgRunQLengthForOneMinute: ").append(getAvgRunQLengthForOneMinute()).append("\n").toString();
    result = new StringBuffer().append(result).append("  avgRunQLengthForFiveMinutes: ").append(getAvgRunQLengthForFiveMinutes()).append("\n").toString();
    result = new StringBuffer().append(result).append("  avgRunQLengthForFifteenMinutes: ").append(getAvgRunQLengthForFifteenMinutes()).append("\n").toString();
    result = new StringBuffer().append(result).append("  totalInputPackets: ").append(getTotalInputPackets()).append("\n").toString();
    result = new StringBuffer().append(result).append("  totalOutputPackets: ").append(getTotalOutputPackets()).append("\n").toString();
    result = new StringBuffer().append(result).append("  totalInputErrors: ").append(getTotalInputErrors()).append("\n").toString();
    result = new StringBuffer().append(result).append("  totalOutputErrors: ").append(getTotalOutputErrors()).append("\n").toString();
    result = new StringBuffer().append(result).append("  totalPacketCollisions: ").append(getTotalPacketCollisions()).append("\n").toString();
    // From this line on the labels are capitalized and written as "Label:" with no space after the
    // colon, unlike the "label: " form used above.
    result = new StringBuffer().append(result).append("  AllocatedSwapSpace:").append(getAllocatedSwapSpace()).append("\n").toString();
    result = new StringBuffer().append(result).append("  ReservedSwapSpace:").append(getReservedSwapSpace()).append("\n").toString();
    result = new StringBuffer().append(result).append("  UsedSwapSpace:").append(getUsedSwapSpace()).append("\n").toString();
    result = new StringBuffer().append(result).append("  AvailableSwapSpace:").append(getAvailableSwapSpace()).append("\n").toString();
    result = new StringBuffer().append(result).append("  TotalSwapSpace:").append(getTotalSwapSpace()).append("\n").toString();
    result = new StringBuffer().append(result).append("  TotalVirtualMemory:").append(getTotalVirtualMemory()).append("\n").toString();
    result = new StringBuffer().append(result).append("  FreeVirtualMemory:").append(getFreeVirtualMemory()).append("\n").toString();
    result = new StringBuffer().append(result).append("  FreePhysicalMemory:").append(getFreePhysicalMemory()).append("\n").toString();
    result = new StringBuffer().append(result).append("  TotalVisibleMemory:").append(getTotalVisibleMemory()).append("\n").toString();
    result = new StringBuffer().append(result).append("  UserCount:").append(getUserCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  TotalProcessCount:").append(getProcessCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  ZombieProcessCount:").append(getZombieProcessCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  StoppedProcessCount:").append(getStoppedProcessCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  SleepingProcessCount:").append(getSleepingProcessCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  RunningProcessCount:").append(getRunningProcessCount()).append("\n").toString();
    result = new StringBuffer().append(result).append("  StartStatTime:").append(getStartStatisticTime()).append("\n").toString();
    // The only line whose value changes between reports; it shows the epoch before the first
    // refresh and the refresh time after it.
    result = new StringBuffer().append(result).append("  SnapTime:").append(getStatisticTime()).append("\n").toString();

    return result;
  }

  /**
   * These three private static natives are backed by platform code through JNI; calling one needs
   * a matching native library bound to this class.
   */
  private static native int[] getIntCPUIds();
  private static native String[] getFSNames();
  private static native String[] getDiskNames();
  /**
   * Writes the report to standard error twice. Only the SnapTime line differs between the two
   * outputs, showing the epoch first and then the time of the refresh call.
   */
  public static void main(String[] args) {
    WindowsOperatingSystemStats stats = getDefault();

    System.err.println(stats);
    stats.refresh();
    System.err.println(stats);
  }
  /**
   * The Windows-specific counters from here to the end return literal zeros. These values do not
   * follow refresh or resetSelectedStats.
   */
  public long getAlignmentFixups() {
    return 0L;
  }
  public long getExceptionDispatches() {
    return 0L;
  }
  public long getFileControlBytes() {
    return 0L;
  }
  public long getFileControlOperations() {
    return 0L;
  }
  public long getFileDataOperations() {
    return 0L;
  }
  public long getFileReadBytes() {
    return 0L;
  }
  public long getFileReadOperations() {
    return 0L;
  }
  public long getFileWriteBytes() {
    return 0L;
  }
  public long getFileWriteOperations() {
    return 0L;
  }
  public long getFloatingEmulations() {
    return 0L;
  }
  public long getRegistryQuotaInUse() {
    return 0L;
  }
  public long getRegistryQuotaInUse_Base() {
    return 0L;
  }
  public long getSystemUpTime() {
    return 0L;
  }
  public long getThreadCount() {
    return 0L;
  }
  public long getC1Transitions() {
    return 0L;
  }
  public long getC2Transitions() {
    return 0L;
  }
  public long getC3Transitions() {
    return 0L;
  }
  public long getDPCRate() {
    return 0L;
  }
  public long getDPCsQueued() {
    return 0L;
  }
  public long getC1Time() {
    return 0L;
  }
  public long getC2Time() {
    return 0L;
  }
  public long getC3Time() {
    return 0L;
  }
  public long getDPCTime() {
    return 0L;
  }
  public long getInterruptTime() {
    return 0L;
  }
  /**
   * Returns null rather than throwing either declared exception, so callers must check the result
   * for null.
   */
  public CompositeData toCompositeData() throws UnsupportedOperationException, OpenDataException {
    return null;
  }

  /**
   * This and the association methods below return null whatever their boolean arguments, and none
   * throws its declared exception.
   */
  public String elementStatisticalData_ManagedElement() {
    return null;
  }

  public String[] relatedStatisticalData_StatisticalData(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }

  public String[] component_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }

  public String[] dependency_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }

  public String[] hostedDependency_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }

  public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
    return null;
  }

  public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
    return null;
  }

  /**
   * Both flags are ignored; the result is null for all four flag combinations.
   */
  public String[] elementSettingData_SettingData(boolean firstFlag, boolean secondFlag) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }

  public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
    return null;
  }

  public String[] logicalIdentity_ManagedElement(boolean flag) throws UnsupportedOperationException {
    return null;
  }

  public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
    return null;
  }

  public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
    return null;
  }

  public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
    return null;
  }

  public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
    return null;
  }

  public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
    return null;
  }

  /**
   * The file-cache read counters from here on, with their _Base partners, all return 0.
   */
  public long getAsyncCopyReads()
  {
    return 0L;
  }

  public long getAsyncDataMaps()
  {
    return 0L;
  }

  public long getAsyncFastReads()
  {
    return 0L;
  }

  public long getAsyncMDLReads()
  {
    return 0L;
  }

  public long getAsyncPinReads()
  {
    return 0L;
  }

  public long getCopyReadHits()
  {
    return 0L;
  }

  public long getCopyReadHits_Base()
  {
    return 0L;
  }

  public long getCopyReads()
  {
    return 0L;
  }

  public long getDataFlushes()
  {
    return 0L;
  }

  public long getDataFlushPages()
  {
    return 0L;
  }

  public long getDataMapHits()
  {
    return 0L;
  }

  public long getDataMapHits_Base()
  {
    return 0L;
  }

  public long getDataMapPins()
  {
    return 0L;
  }

  public long getDataMapPins_Base()
  {
    return 0L;
  }

  public long getDataMaps()
  {
    return 0L;
  }

  public long getFastReadNotPossibles()
  {
    return 0L;
  }

  public long getFastReadResourceMisses()
  {
    return 0L;
  }

  public long getFastReads()
  {
    return 0L;
  }

  public long getLazyWriteFlushes()
  {
    return 0L;
  }

  public long getLazyWritePages()
  {
    return 0L;
  }

  public long getMDLReadHits()
  {
    return 0L;
  }

  public long getMDLReadHits_Base()
  {
    return 0L;
  }

  public long getMDLReads()
  {
    return 0L;
  }

  public long getPinReadHits()
  {
    return 0L;
  }

  public long getPinReadHits_Base()
  {
    return 0L;
  }

  public long getPinReads()
  {
    return 0L;
  }

  public long getReadAheads()
  {
    return 0L;
  }

  public long getSyncCopyReads()
  {
    return 0L;
  }

  public long getSyncDataMaps()
  {
    return 0L;
  }

  public long getSyncFastReads()
  {
    return 0L;
  }

  public long getSyncMDLReads()
  {
    return 0L;
  }

  public long getSyncPinReads()
  {
    return 0L;
  }

  /**
   * Usage and UsagePeak return 0, and so do their _Base partners.
   */
  public long getUsage()
  {
    return 0L;
  }

  public long getUsage_Base()
  {
    return 0L;
  }

  public long getUsagePeak()
  {
    return 0L;
  }

  public long getUsagePeak_Base()
  {
    return 0L;
  }

  /**
   * The kernel object counts below, for events, mutexes, processes, sections, semaphores and
   * threads, are fixed at 0.
   */
  public long getEvents()
  {
    return 0L;
  }

  public long getMutexes()
  {
    return 0L;
  }

  public long getProcesses()
  {
    return 0L;
  }

  public long getSections()
  {
    return 0L;
  }

  public long getSemaphores()
  {
    return 0L;
  }

  public long getThreads()
  {
    return 0L;
  }

  /**
   * All three available-memory units return 0, so they stay consistent with one another, while the
   * real byte-to-kilobyte scaling is never used.
   */
  public long getAvailableBytes()
  {
    return 0L;
  }

  public long getAvailableKBytes()
  {
    return 0L;
  }

  public long getAvailableMBytes()
  {
    return 0L;
  }

  public long getCacheBytes()
  {
    return 0L;
  }

  public long getCacheBytesPeak()
  {
    return 0L;
  }

  public long getCacheFaults()
  {
    return 0L;
  }

  public long getCommitLimit()
  {
    return 0L;
  }

  public long getCommittedBytes()
  {
    return 0L;
  }

  public long getDemandZeroFaults()
  {
    return 0L;
  }

  public long getFreeSystemPageTableEntries()
  {
    return 0L;
  }

  public long getPageReads()
  {
    return 0L;
  }

  public long getPagesInput()
  {
    return 0L;
  }

  public long getPagesOutput()
  {
    return 0L;
  }

  public long getPages()
  {
    return 0L;
  }

  public long getPageWrites()
  {
    return 0L;
  }

  public long getCommittedBytesInUse()
  {
    return 0L;
  }

  public long getCommittedBytesInUse_Base()
  {
    return 0L;
  }

  /**
   * The pool allocation and resident-byte getters from here on return 0.
   */
  public long getPoolNonpagedAllocs()
  {
    return 0L;
  }

  public long getPoolNonpagedBytes()
  {
    return 0L;
  }

  public long getPoolPagedAllocs()
  {
    return 0L;
  }

  public long getPoolPagedBytes()
  {
    return 0L;
  }

  public long getPoolPagedResidentBytes()
  {
    return 0L;
  }

  public long getSystemCacheResidentBytes()
  {
    return 0L;
  }

  public long getSystemCodeResidentBytes()
  {
    return 0L;
  }

  public long getSystemCodeTotalBytes()
  {
    return 0L;
  }

  public long getSystemDriverResidentBytes()
  {
    return 0L;
  }

  public long getSystemDriverTotalBytes()
  {
    return 0L;
  }

  public long getTransitionFaults()
  {
    return 0L;
  }

  public long getWriteCopies()
  {
    return 0L;
  }

  /**
   * The server counters from here to the end of the class return literal zeros, and toString does
   * not print them.
   */
  public long getBlockingRequestsRejected()
  {
    return 0L;
  }

  public long getBytesReceived()
  {
    return 0L;
  }

  public long getBytesTotal()
  {
    return 0L;
  }

  public long getBytesTransmitted()
  {
    return 0L;
  }

  public long getContextBlocksQueued()
  {
    return 0L;
  }

  public long getErrorsAccessPermissions()
  {
    return 0L;
  }

  public long getErrorsGrantedAccess()
  {
    return 0L;
  }

  public long getErrorsLogon()
  {
    return 0L;
  }

  public long getErrorsSystem()
  {
    return 0L;
  }

  public long getFileDirectorySearches()
  {
    return 0L;
  }

  public long getFilesOpen()
  {
    return 0L;
  }

  public long getFilesOpenedTotal()
  {
    return 0L;
  }

  public long getLogon()
  {
    return 0L;
  }

  public long getLogonTotal()
  {
    return 0L;
  }

  public long getPoolNonpagedFailures()
  {
    return 0L;
  }

  public long getPoolNonpagedPeak()
  {
    return 0L;
  }

  public long getPoolPagedFailures()
  {
    return 0L;
  }

  public long getPoolPagedPeak()
  {
    return 0L;
  }

  public long getServerSessions()
  {
    return 0L;
  }

  public long getSessionsErroredOut()
  {
    return 0L;
  }

  public long getSessionsForcedOff()
  {
    return 0L;
  }

  public long getSessionsLoggedOff()
  {
    return 0L;
  }

  public long getSessionsTimedOut()
  {
    return 0L;
  }

  public long getWorkItemShortages()
  {
    return 0L;
  }
}
