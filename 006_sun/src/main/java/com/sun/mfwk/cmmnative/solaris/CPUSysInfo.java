package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

/**
 * Holds one snapshot of the per-CPU counters for a single CPU. Every counter field is filled only
 * by the native get_cpu_sysinfo call, so the native library must be loaded before any instance is
 * built.
 */
public class CPUSysInfo {

    /**
     * Native method that loads the CPU system info into this object
     *
     * @param CPUId CPU ID to be monitored (0==CPU=='processorID')
     */
    protected native void get_cpu_sysinfo(int CPUId);

    /**
     * Constructor
     *
     * @param CPUId CPU ID to be monitored
     */
    public CPUSysInfo(int CPUId) {
        // cpuID is assigned first because refresh() later reads it back to pick the same CPU
        // again.
        this.cpuID = CPUId;
        // Reset status to -1 and all counters to zero before the native call. If the native side
        // fails to set a field, that field then reads as zero rather than keeping a value from an
        // earlier read.
        initialize();
        // The native method writes into this object's fields, directly or through the protected
        // setters. Until the library is loaded this call throws UnsatisfiedLinkError, which the
        // constructor does not catch.
        get_cpu_sysinfo(CPUId);
    }

    /**
     * Initialisation
     */
    public void initialize() {
        // -1 marks a refresh that has not succeeded yet. The native call is expected to overwrite
        // it, so a caller reading -1 after construction or refresh() knows no fresh data arrived.
        status = -1;
        // Zeroing every counter here means a partially failed native read leaves zeros rather than
        // mixing old and new values.
        physicalBlockReads = 0;
        physicalBlockWrites = 0;
        logicalBlockReads = 0;
        logicalBlockWrites = 0;
        rawIOReads = 0;
        rawIOWrites = 0;
        contextSwitches = 0;
        traps = 0;
        deviceInterrupts = 0;
        sysCalls = 0;
        sysReads = 0;
        sysWrites = 0;
        sysForks = 0;
        sysVforks = 0;
        sysExec = 0;
        readChar = 0;
        writeChar = 0;
        rawChar = 0;
        canonicalChar = 0;
        outputChar = 0;
        msgCount = 0;
        semaOpsCount = 0;
        pnameLookups = 0;
        ufsInodeGets = 0;
        ufsDirBlksRead = 0;
        ufsInodePages = 0;
        ufsInodeNoPages = 0;
        inodeTableOvfs = 0;
        fileTableOvfs = 0;
        procTableOvfs = 0;
        intrThreads = 0;
        intrBlkd = 0;
        idleThread = 0;
        involSwtch = 0;
        threadCreates = 0;
        cpuMigrate = 0;
        xCalls = 0;
        mutexAdEnters = 0;
        readerFailures = 0;
        writerFailures = 0;
        modLoad = 0;
        modUnload = 0;
        asyncBlkWrites = 0;
    }

    /**
     * Refreshe and call the update methode to re-load the attributes
     *
     */
    public void refresh() {
        // The reset runs before every reload, so a failed refresh shows status -1 and zero
        // counters instead of stale numbers from the previous call.
        initialize();
        // Reuses the CPU id stored at construction. setCpuId changes which CPU this call reads.
        get_cpu_sysinfo(cpuID);
    }

    /**
     * Getter for property cpuId.
     *
     * @return Value of property cpuId.
     *
     */
    public int getCpuId() {
        return this.cpuID;
    }

    /**
     * Getter for property Status.
     *
     * @return Value of property Status.  (status of the refresh opperation)
     *
     */
    public int getStatus() {
        // Status comes from the last native load. It stays -1 when that load did not set it.
        return this.status;
    }

    /**
     * Getter for property physicalBlockReads.
     *
     * @return Value of property physicalBlockReads.
     *
     */
    public long getPhysicalBlockReads() {
        return this.physicalBlockReads;
    }

    /**
     * Getter for property physicalBlockWrites.
     *
     * @return Value of property physicalBlockWrites.
     *
     */
    public long getPhysicalBlockWrites() {
        return this.physicalBlockWrites;
    }

    /**
     * Getter for property logicalBlockReads.
     *
     * @return Value of property logicalBlockReads.
     *
     */
    public long getLogicalBlockReads() {
        return this.logicalBlockReads;
    }

    /**
     * Getter for property logicalBlockWrites.
     *
     * @return Value of property logicalBlockWrites.
     *
     */
    public long getLogicalBlockWrites() {
        return this.logicalBlockWrites;
    }

    /**
     * Getter for property rawIOReads.
     *
     * @return Value of property rawIOReads.
     *
     */
    public long getRawIOReads() {
        return this.rawIOReads;
    }

    /**
     * Getter for property rawIOWrites.
     *
     * @return Value of property rawIOWrites.
     *
     */
    public long getRawIOWrites() {
        return this.rawIOWrites;
    }

    /**
     * Getter for property contextSwitches.
     *
     * @return Value of property contextSwitches.
     *
     */
    public long getContextSwitches() {
        return this.contextSwitches;
    }

    /**
     * Getter for property traps.
     *
     * @return Value of property traps.
     *
     */
    public long getTraps() {
        return this.traps;
    }

    /**
     * Getter for property deviceInterrupts.
     *
     * @return Value of property deviceInterrupts.
     *
     */
    public long getDeviceInterrupts() {
        return this.deviceInterrupts;
    }

    /**
     * Getter for property sysCalls.
     *
     * @return Value of property sysCalls.
     *
     */
    public long getSysCalls() {
        return this.sysCalls;
    }

    /**
     * Getter for property sysReads.
     *
     * @return Value of property sysReads.
     *
     */
    public long getSysReads() {
        return this.sysReads;
    }

    /**
     * Getter for property sysWrites.
     *
     * @return Value of property sysWrites.
     *
     */
    public long getSysWrites() {
        return this.sysWrites;
    }

    /**
     * Getter for property sysForks.
     *
     * @return Value of property sysForks.
     *
     */
    public long getSysForks() {
        return this.sysForks;
    }

    /**
     * Getter for property sysVforks.
     *
     * @return Value of property sysVforks.
     *
     */
    public long getSysVforks() {
        return this.sysVforks;
    }

    /**
     * Getter for property sysExec.
     *
     * @return Value of property sysExec.
     *
     */
    public long getSysExec() {
        return this.sysExec;
    }

    /**
     * Getter for property readChar.
     *
     * @return Value of property readChar.
     *
     */
    public long getReadChar() {
        return this.readChar;
    }

    /**
     * Getter for property writeChar.
     *
     * @return Value of property writeChar.
     *
     */
    public long getWriteChar() {
        return this.writeChar;
    }

    /**
     * Getter for property rawChar.
     *
     * @return Value of property rawChar.
     *
     */
    public long getRawChar() {
        return this.rawChar;
    }

    /**
     * Getter for property canonicalChar.
     *
     * @return Value of property canonicalChar.
     *
     */
    public long getCanonicalChar() {
        return this.canonicalChar;
    }

    /**
     * Getter for property outputChar.
     *
     * @return Value of property outputChar.
     *
     */
    public long getOutputChar() {
        return this.outputChar;
    }

    /**
     * Getter for property msgCount.
     *
     * @return Value of property msgCount.
     *
     */
    public long getMsgCount() {
        return this.msgCount;
    }

    /**
     * Getter for property semaOpsCount.
     *
     * @return Value of property semaOpsCount.
     *
     */
    public long getSemaOpsCount() {
        return this.semaOpsCount;
    }

    /**
     * Getter for property pnameLookups.
     *
     * @return Value of property pnameLookups.
     *
     */
    public long getPnameLookups() {
        return this.pnameLookups;
    }

    /**
     * Getter for property ufsInodeGets.
     *
     * @return Value of property ufsInodeGets.
     *
     */
    public long getUfsInodeGets() {
        return this.ufsInodeGets;
    }

    /**
     * Getter for property ufsDirBlksRead.
     *
     * @return Value of property ufsDirBlksRead.
     *
     */
    public long getUfsDirBlksRead() {
        return this.ufsDirBlksRead;
    }

    /**
     * Getter for property ufsInodePages.
     *
     * @return Value of property ufsInodePages.
     *
     */
    public long getUfsInodePages() {
        return this.ufsInodePages;
    }

    /**
     * Getter for property ufsInodeNoPages.
     *
     * @return Value of property ufsInodeNoPages.
     *
     */
    public long getUfsInodeNoPages() {
        return this.ufsInodeNoPages;
    }

    /**
     * Getter for property inodeTableOvfs.
     *
     * @return Value of property inodeTableOvfs.
     *
     */
    public long getInodeTableOvfs() {
        return this.inodeTableOvfs;
    }

    /**
     * Getter for property fileTableOvfs.
     *
     * @return Value of property fileTableOvfs.
     *
     */
    public long getFileTableOvfs() {
        return this.fileTableOvfs;
    }

    /**
     * Getter for property procTableOvfs.
     *
     * @return Value of property procTableOvfs.
     *
     */
    public long getProcTableOvfs() {
        return this.procTableOvfs;
    }

    /**
     * Getter for property intrThreads.
     *
     * @return Value of property intrThreads.
     *
     */
    public long getIntrThreads() {
        return this.intrThreads;
    }

    /**
     * Getter for property intrBlkd.
     *
     * @return Value of property intrBlkd.
     *
     */
    public long getIntrBlkd() {
        return this.intrBlkd;
    }

    /**
     * Getter for property idleThread.
     *
     * @return Value of property idleThread.
     *
     */
    public long getIdleThread() {
        return this.idleThread;
    }

    /**
     * Getter for property involSwtch.
     *
     * @return Value of property involSwtch.
     *
     */
    public long getInvolSwtch() {
        return this.involSwtch;
    }

    /**
     * Getter for property threadCreates.
     *
     * @return Value of property threadCreates.
     *
     */
    public long getThreadCreates() {
        return this.threadCreates;
    }

    /**
     * Getter for property cpuMigrate.
     *
     * @return Value of property cpuMigrate.
     *
     */
    public long getCpuMigrate() {
        return this.cpuMigrate;
    }

    /**
     * Getter for property xCalls.
     *
     * @return Value of property xCalls.
     *
     */
    public long getXCalls() {
        return this.xCalls;
    }

    /**
     * Getter for property mutexAdEnters.
     *
     * @return Value of property mutexAdEnters.
     *
     */
    public long getMutexAdEnters() {
        return this.mutexAdEnters;
    }

    /**
     * Getter for property readerFailures.
     *
     * @return Value of property readerFailures.
     *
     */
    public long getReaderFailures() {
        return this.readerFailures;
    }

    /**
     * Getter for property writerFailures.
     *
     * @return Value of property writerFailures.
     *
     */
    public long getWriterFailures() {
        return this.writerFailures;
    }

    /**
     * Getter for property modLoad.
     *
     * @return Value of property modLoad.
     *
     */
    public long getModLoad() {
        return this.modLoad;
    }

    /**
     * Getter for property modUnload.
     *
     * @return Value of property modUnload.
     *
     */
    public long getModUnload() {
        return this.modUnload;
    }

    /**
     * Getter for property asyncBlkWrites.
     *
     * @return Value of property asyncBlkWrites.
     *
     */
    public long getAsyncBlkWrites() {
        return this.asyncBlkWrites;
    }

    /**
     * Setter for property cpuId.
     *
     * @param cpuID New value of property cpuId.
     */
    protected void setCpuId(int cpuID) {
        // This is protected and has no matching public path, so only subclasses or the native side
        // can point the object at another CPU. The next refresh() uses the new id.
        this.cpuID = cpuID;
    }

    /**
     * Setter for property physicalBlockReads.
     *
     * @param physicalBlockReads New value of property physicalBlockReads.
     */
    protected void setPhysicalBlockReads(long physicalBlockReads) {
        this.physicalBlockReads = physicalBlockReads;
    }

    /**
     * Setter for property physicalBlockWrites.
     *
     * @param physicalBlockWrites New value of property physicalBlockWrites.
     */
    protected void setPhysicalBlockWrites(long physicalBlockWrites) {
        this.physicalBlockWrites = physicalBlockWrites;
    }

    /**
     * Setter for property logicalBlockReads.
     *
     * @param logicalBlockReads New value of property logicalBlockReads.
     */
    protected void setLogicalBlockReads(long logicalBlockReads) {
        this.logicalBlockReads = logicalBlockReads;
    }

    /**
     * Setter for property logicalBlockWrites.
     *
     * @param logicalBlockWrites New value of property logicalBlockWrites.
     */
    protected void setLogicalBlockWrites(long logicalBlockWrites) {
        this.logicalBlockWrites = logicalBlockWrites;
    }

    /**
     * Setter for property rawIOReads.
     *
     * @param rawIOReads New value of property rawIOReads.
     */
    protected void setRawIOReads(long rawIOReads) {
        this.rawIOReads = rawIOReads;
    }

    /**
     * Setter for property rawIOWrites.
     *
     * @param rawIOWrites New value of property rawIOWrites.
     */
    protected void setRawIOWrites(long rawIOWrites) {
        this.rawIOWrites = rawIOWrites;
    }

    /**
     * Setter for property contextSwitches.
     *
     * @param contextSwitches New value of property contextSwitches.
     */
    protected void setContextSwitches(long contextSwitches) {
        this.contextSwitches = contextSwitches;
    }

    /**
     * Setter for property traps.
     *
     * @param traps New value of property traps.
     */
    protected void setTraps(long traps) {
        this.traps = traps;
    }

    /**
     * Setter for property deviceInterrupts.
     *
     * @param deviceInterrupts New value of property deviceInterrupts.
     */
    protected void setDeviceInterrupts(long deviceInterrupts) {
        this.deviceInterrupts = deviceInterrupts;
    }

    /**
     * Setter for property sysCalls.
     *
     * @param sysCalls New value of property sysCalls.
     */
    protected void setSysCalls(long sysCalls) {
        this.sysCalls = sysCalls;
    }

    /**
     * Setter for property sysReads.
     *
     * @param sysReads New value of property sysReads.
     */
    protected void setSysReads(long sysReads) {
        this.sysReads = sysReads;
    }

    /**
     * Setter for property sysWrites.
     *
     * @param sysWrites New value of property sysWrites.
     */
    protected void setSysWrites(long sysWrites) {
        this.sysWrites = sysWrites;
    }

    /**
     * Setter for property sysForks.
     *
     * @param sysForks New value of property sysForks.
     */
    protected void setSysForks(long sysForks) {
        this.sysForks = sysForks;
    }

    /**
     * Setter for property sysVforks.
     *
     * @param sysVforks New value of property sysVforks.
     */
    protected void setSysVforks(long sysVforks) {
        this.sysVforks = sysVforks;
    }

    /**
     * Setter for property sysExec.
     *
     * @param sysExec New value of property sysExec.
     */
    protected void setSysExec(long sysExec) {
        this.sysExec = sysExec;
    }

    /**
     * Setter for property readChar.
     *
     * @param readChar New value of property readChar.
     */
    protected void setReadChar(long readChar) {
        this.readChar = readChar;
    }

    /**
     * Setter for property writeChar.
     *
     * @param writeChar New value of property writeChar.
     */
    protected void setWriteChar(long writeChar) {
        this.writeChar = writeChar;
    }

    /**
     * Setter for property rawChar.
     *
     * @param rawChar New value of property rawChar.
     */
    protected void setRawChar(long rawChar) {
        this.rawChar = rawChar;
    }

    /**
     * Setter for property canonicalChar.
     *
     * @param canonicalChar New value of property canonicalChar.
     */
    protected void setCanonicalChar(long canonicalChar) {
        this.canonicalChar = canonicalChar;
    }

    /**
     * Setter for property outputChar.
     *
     * @param outputChar New value of property outputChar.
     */
    protected void setOutputChar(long outputChar) {
        this.outputChar = outputChar;
    }

    /**
     * Setter for property msgCount.
     *
     * @param msgCount New value of property msgCount.
     */
    protected void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * Setter for property semaOpsCount.
     *
     * @param semaOpsCount New value of property semaOpsCount.
     */
    protected void setSemaOpsCount(long semaOpsCount) {
        this.semaOpsCount = semaOpsCount;
    }

    /**
     * Setter for property pnameLookups.
     *
     * @param pnameLookups New value of property pnameLookups.
     */
    protected void setPnameLookups(long pnameLookups) {
        this.pnameLookups = pnameLookups;
    }

    /**
     * Setter for property ufsInodeGets.
     *
     * @param ufsInodeGets New value of property ufsInodeGets.
     */
    protected void setUfsInodeGets(long ufsInodeGets) {
        this.ufsInodeGets = ufsInodeGets;
    }

    /**
     * Setter for property ufsDirBlksRead.
     *
     * @param ufsDirBlksRead New value of property ufsDirBlksRead.
     */
    protected void setUfsDirBlksRead(long ufsDirBlksRead) {
        this.ufsDirBlksRead = ufsDirBlksRead;
    }

    /**
     * Setter for property ufsInodePages.
     *
     * @param ufsInodePages New value of property ufsInodePages.
     */
    protected void setUfsInodePages(long ufsInodePages) {
        this.ufsInodePages = ufsInodePages;
    }

    /**
     * Setter for property ufsInodeNoPages.
     *
     * @param ufsInodeNoPages New value of property ufsInodeNoPages.
     */
    protected void setUfsInodeNoPages(long ufsInodeNoPages) {
        this.ufsInodeNoPages = ufsInodeNoPages;
    }

    /**
     * Setter for property inodeTableOvfs.
     *
     * @param inodeTableOvfs New value of property inodeTableOvfs.
     */
    protected void setInodeTableOvfs(long inodeTableOvfs) {
        this.inodeTableOvfs = inodeTableOvfs;
    }

    /**
     * Setter for property fileTableOvfs.
     *
     * @param fileTableOvfs New value of property fileTableOvfs.
     */
    protected void setFileTableOvfs(long fileTableOvfs) {
        this.fileTableOvfs = fileTableOvfs;
    }

    /**
     * Setter for property procTableOvfs.
     *
     * @param procTableOvfs New value of property procTableOvfs.
     */
    protected void setProcTableOvfs(long procTableOvfs) {
        this.procTableOvfs = procTableOvfs;
    }

    /**
     * Setter for property intrThreads.
     *
     * @param intrThreads New value of property intrThreads.
     */
    protected void setIntrThreads(long intrThreads) {
        this.intrThreads = intrThreads;
    }

    /**
     * Setter for property intrBlkd.
     *
     * @param intrBlkd New value of property intrBlkd.
     */
    protected void setIntrBlkd(long intrBlkd) {
        this.intrBlkd = intrBlkd;
    }

    /**
     * Setter for property idleThread.
     *
     * @param idleThread New value of property idleThread.
     */
    protected void setIdleThread(long idleThread) {
        this.idleThread = idleThread;
    }

    /**
     * Setter for property involSwtch.
     *
     * @param involSwtch New value of property involSwtch.
     */
    protected void setInvolSwtch(long involSwtch) {
        this.involSwtch = involSwtch;
    }

    /**
     * Setter for property threadCreates.
     *
     * @param threadCreates New value of property threadCreates.
     */
    protected void setThreadCreates(long threadCreates) {
        this.threadCreates = threadCreates;
    }

    /**
     * Setter for property cpuMigrate.
     *
     * @param cpuMigrate New value of property cpuMigrate.
     */
    protected void setCpuMigrate(long cpuMigrate) {
        this.cpuMigrate = cpuMigrate;
    }

    /**
     * Setter for property xCalls.
     *
     * @param xCalls New value of property xCalls.
     */
    protected void setXcalls(long xCalls) {
        // The lowercase "c" in this setter's name does not match the getter getXCalls. Any native
        // code that looks up setters by name must use this exact spelling.
        this.xCalls = xCalls;
    }

    /**
     * Setter for property mutexAdEnters.
     *
     * @param mutexAdEnters New value of property mutexAdEnters.
     */
    protected void setMutexAdEnters(long mutexAdEnters) {
        this.mutexAdEnters = mutexAdEnters;
    }

    /**
     * Setter for property readerFailures.
     *
     * @param readerFailures New value of property readerFailures.
     */
    protected void setReaderFailures(long readerFailures) {
        this.readerFailures = readerFailures;
    }

    /**
     * Setter for property writerFailures.
     *
     * @param writerFailures New value of property writerFailures.
     */
    protected void setWriterFailures(long writerFailures) {
        this.writerFailures = writerFailures;
    }

    /**
     * Setter for property modLoad.
     *
     * @param modLoad New value of property modLoad.
     */
    protected void setModLoad(long modLoad) {
        this.modLoad = modLoad;
    }

    /**
     * Setter for property modUnload.
     *
     * @param modUnload New value of property modUnload.
     */
    protected void setModUnload(long modUnload) {
        this.modUnload = modUnload;
    }

    /**
     * Setter for property asyncBlkWrites.
     *
     * @param asyncBlkWrites New value of property asyncBlkWrites.
     */
    protected void setAsyncBlkWrites(long asyncBlkWrites) {
        this.asyncBlkWrites = asyncBlkWrites;
    }

    /**
     * Formats and returns in a human readable form a string representation of
     * the object.
     *
     * @return a string representation of the object.
     */
    public String toString() {
        // Starts with Object.toString (class name and hash) on its own line, then prints one
        // counter per line. The first three fields are tab-indented and the rest are indented with
        // three spaces.
        String str = super.toString() + "\n";
        str += "\tcpuID: " + cpuID + "\n";
        str += "\tphysicalBlockReads: " + physicalBlockReads + "\n";
        str += "\tphysicalBlockWrites: " + physicalBlockWrites + "\n";
        str += "   logicalBlockReads: " + logicalBlockReads + "\n";
        str += "   logicalBlockWrites: " + logicalBlockWrites + "\n";
        str += "   rawIOReads: " + rawIOReads + "\n";
        str += "   rawIOWrites: " + rawIOWrites + "\n";
        str += "   contextSwitches: " + contextSwitches + "\n";
        str += "   traps: " + traps + "\n";
        str += "   deviceInterrupts: " + deviceInterrupts + "\n";
        str += "   sysCalls: " + sysCalls + "\n";
        str += "   sysReads: " + sysReads + "\n";
        str += "   sysWrites: " + sysWrites + "\n";
        str += "   sysForks: " + sysForks + "\n";
        str += "   sysVforks: " + sysVforks + "\n";
        str += "   sysExec: " + sysExec + "\n";
        str += "   readChar: " + readChar + "\n";
        str += "   writeChar: " + writeChar + "\n";
        str += "   rawChar: " + rawChar + "\n";
        str += "   canonicalChar: " + canonicalChar + "\n";
        str += "   outputChar: " + outputChar + "\n";
        str += "   msgCount: " + msgCount + "\n";
        str += "   semaOpsCount: " + semaOpsCount + "\n";
        str += "   pnameLookups: " + pnameLookups + "\n";
        str += "   ufsInodeGets: " + ufsInodeGets + "\n";
        str += "   ufsDirBlksRead: " + ufsDirBlksRead + "\n";
        str += "   ufsInodePages: " + ufsInodePages + "\n";
        str += "   ufsInodeNoPages: " + ufsInodeNoPages + "\n";
        str += "   inodeTableOvfs: " + inodeTableOvfs + "\n";
        str += "   fileTableOvfs: " + fileTableOvfs + "\n";
        str += "   procTableOvfs: " + procTableOvfs + "\n";
        str += "   intrThreads: " + intrThreads + "\n";
        str += "   intrBlkd: " + intrBlkd + "\n";
        str += "   idleThread: " + idleThread + "\n";
        str += "   involSwtch: " + involSwtch + "\n";
        str += "   threadCreates: " + threadCreates + "\n";
        str += "   cpuMigrate: " + cpuMigrate + "\n";
        str += "   xCalls: " + xCalls + "\n";
        str += "   mutexAdEnters: " + mutexAdEnters + "\n";
        str += "   readerFailures: " + readerFailures + "\n";
        str += "   writerFailures: " + writerFailures + "\n";
        str += "   modLoad: " + modLoad + "\n";
        str += "   modUnload: " + modUnload + "\n";
        str += "   asyncBlkWrites: " + asyncBlkWrites + "\n";

        return str;
    }

    /**
     * Entry point of test
     *
     * @param args Command line arguments.
     */
    public static void main(String[] args) {

        // A null configuration means the library directory cannot be found, so the test stops
        // before any native call.
        MfConfig conf = MfConfig.getConfig();
        if (conf == null) {
            System.out.println("Wrong Configuration");
            return;
        }

        try {
            // System.load needs an absolute file path, built here from the configured 32-bit
            // library directory. Throwable is caught so that both UnsatisfiedLinkError and
            // SecurityException lead to the fallback below.
            System.load(conf.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable th) {
            System.out.println("Wrong config, enable to load: '" +
                    conf.getDirLib32() + "/" +
                    "libcmm_native.so'\n" +
                    "The java exception is: " + th);
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                // The fallback resolves the bare name "cmm_native" through java.library.path. If
                // that fails too, the test returns before constructing anything, because the
                // constructor would otherwise fail on the native call.
                System.loadLibrary("cmm_native");
            } catch (Throwable t) {
                System.out.println("Unable to load: cmm_native ");
                return;
            }
        }
        // CPU 0 is used because it is the id this test reads; the result goes to stderr while the
        // load messages go to stdout.
        CPUSysInfo cpu = new CPUSysInfo(0);
        System.err.println(cpu);
    }

    /**
     * This object ID
     */
    private int cpuID;

    /**
     * status of last attributes refresh
     */
    private int status;

    /**
     * number of physical block reads
     */
    private long physicalBlockReads;

    /**
     * number of physical block writes
     */
    private long physicalBlockWrites;

    /**
     * number of logical block reads
     */
    private long logicalBlockReads;

    /**
     * number of logical block writes
     */
    private long logicalBlockWrites;

    /**
     * number of raw I/O reads
     */
    private long rawIOReads;

    /**
     * number of raw I/O writes
     */
    private long rawIOWrites;

    /**
     * number of context switches
     */
    private long contextSwitches;

    /**
     * number of traps
     */
    private long traps;

    /**
     * number of device interrupts
     */
    private long deviceInterrupts;

    /**
     * number of system calls
     */
    private long sysCalls;

    /**
     * number of system reads
     */
    private long sysReads;

    /**
     * number of system writes
     */
    private long sysWrites;

    /**
     * number of system forks
     */
    private long sysForks;

    /**
     * number of system vforks
     */
    private long sysVforks;

    /**
     * number of system execs
     */
    private long sysExec;

    /**
     * number of bytes transferred by the read(2) system call
     */
    private long readChar;

    /**
     * number of bytes transferred by the write(2) system call
     */
    private long writeChar;

    /**
     * number of bytes transferred by read operations from a tty in raw mode
     */
    private long rawChar;

    /**
     * number of bytes transferred by read operations from a tty in
     * canonical mode
     */
    private long canonicalChar;

    /**
     * number of bytes transferred by write operations to a tty
     */
    private long outputChar;

    /**
     * number of message operations
     */
    private long msgCount;

    /**
     * number of semaphore operations
     */
    private long semaOpsCount;

    /**
     * name lookups (text files)
     */
    private long pnameLookups;

    /**
     * ufs_iget() calls
     */
    private long ufsInodeGets;

    /**
     * directory blocks read
     */
    private long ufsDirBlksRead;

    /**
     * inodes taken with attached pages
     */
    private long ufsInodePages;

    /**
     * inodes taken without attached pages
     */
    private long ufsInodeNoPages;

    /**
     * times ufs_iget() failed to find space
     */
    private long inodeTableOvfs;

    /**
     * times getf() failed because there was no space in the file table
     */
    private long fileTableOvfs;

    /**
     * times newproc() was forced to sleep
     */
    private long procTableOvfs;

    /**
     * interrupts as threads
     */
    private long intrThreads;

    /**
     * interrupts blocked
     */
    private long intrBlkd;

    /**
     * idle thread scheduled
     */
    private long idleThread;

    /**
     * involuntary context switches
     */
    private long involSwtch;

    /**
     * thread_create calls
     */
    private long threadCreates;

    /**
     * cpu migrations by threads
     */
    private long cpuMigrate;

    /**
     * IPI cross calls
     */
    private long xCalls;

    /**
     * adaptive mutex enter attempts taken from debug
     */
    private long mutexAdEnters;

    /**
     * reader lock failures taken from debug info
     */
    private long readerFailures;

    /**
     * writer lock failures taken from debug info
     */
    private long writerFailures;

    /**
     * module loads event
     */
    private long modLoad;

    /**
     * module unloads event
     */
    private long modUnload;

    /**
     * async filesystem writes
     */
    private long asyncBlkWrites;
}
