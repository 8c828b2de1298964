package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.statistics.CMM_SolarisProcessorSysinfoStats;
import com.sun.cmm.statistics.TimeUnit;
import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatChainUpdateException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException;
import com.sun.mfwk.cmmnative.utils.UnsignedInt64;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Per-CPU sysinfo statistics for one processor. Live values come from cpusi, which is fixed to the
 * CPU id given to the constructor. The long fields are a cached snapshot that only initialize()
 * and the protected setters write, and only toString() reads them.
 */
public class SolarisProcessorSysinfoStats implements CMM_SolarisProcessorSysinfoStats, Serializable {

    protected static final String domain = "com.sun.cmm.mfwk:";
    protected String instanceID = null;
    protected String procName = null;
    /**
     * Set once at construction and returned by getStartStatisticTime(). No method here moves it,
     * so refresh() and resetSelectedStats() leave the window start unchanged.
     */
    protected Date Start = new Date();
    protected Date Now = new Date();
    /**
     * Holds the time of the last initialize() or refresh(). resetSelectedStats() does not touch
     * it.
     */
    protected long SnapTime = System.currentTimeMillis();

 	/**
 	 * One millisecond is 1,000,000 nanoseconds.
 	 */
 	public final static long NANOTOMILLI = 1000000;
 	public final static BigInteger MILLION = BigInteger.valueOf(1000000);

	public KstatCtl kc;
	public boolean is590 = true;
	public boolean is510 = false;

	private int cpuID;
	private long  physicalBlockReads;
	private long  physicalBlockWrites;
	private long  logicalBlockReads;
	private long  logicalBlockWrites;
	private long  rawIOReads;
	private long  rawIOWrites;	
	private long  contextSwitches;
	private long  traps;
	private long  deviceInterrupts;
	private long  sysCalls;
	private long  sysReads;
	private long  sysWrites;
	private long  sysForks;
	private long  sysVforks;
	private long  sysExec;
	private long  readChar;
	private long  writeChar;
	private long  rawChar;
	private long  canonicalChar;
	private long  outputChar;
	private long  msgCount;
	private long  semaOpsCount;
	private long  pnameLookups;
	private long  ufsInodeGets;
	private long  ufsDirBlksRead;
	private long   ufsInodePages;
	private long   ufsInodeNoPages;
	private long   inodeTableOvfs;
	private long   fileTableOvfs;
	private long   procTableOvfs;
	private long   intrThreads;
	private long   intrBlkd;
	private long   idleThread;
	private long   involSwtch;
	private long   threadCreates;
	private long   cpuMigrate;
	private long   xCalls;
	private long   mutexAdEnters;
	private long   readerFailures;
	private long   writerFailures;
	private long   modLoad;
	private long   modUnload;
	private long   asyncBlkWrites;

	/**
	 * Built once in the constructor with the original cpuID. Later setCpuId() calls do not rebuild
	 * it, so the int getters keep reading the first CPU.
	 */
	CPUSysInfo cpusi;

    //the main constructor
    public SolarisProcessorSysinfoStats(int cpuID) {

		this.cpuID = cpuID;
	   String hostname = "unknown";
		cpusi = new CPUSysInfo(cpuID);

	   	try {
		    // If the kstat control cannot be opened, kc stays null. initialize() checks for this,
		    // but getLongValue() does not and throws NullPointerException on its first call.
		    kc = new KstatCtl();
	   	} catch (KstatOpenException ex) {
		    kc = null;
	    }

		// Any failure to resolve the local host leaves hostname as "unknown" rather than aborting
		// construction.
		try {
		    InetAddress host = InetAddress.getLocalHost();
		    hostname = host.getHostName();
		} catch (Exception e) {
		}

	    String processor = System.getProperty("os.arch");

		// For example, os.arch "sparc", cpuID 2 and host "alpha" give "sparc_2@alpha".
		procName = processor + "_" + this.cpuID + "@" + hostname;

		// With the example above this yields
		// "com.sun.cmm.mfwk:name=sparc_2@alpha,type=CMM_SolarisProcessorSysinfoStats". It is
		// computed once, so a later setCpuId() does not change it.
		instanceID = domain + "name=" + procName + ",type="
		+ "CMM_SolarisProcessorSysinfoStats";

	}


    /**
     * Copies every counter from cpusi into the cached fields, which toString() prints. It reads
     * whatever cpusi already holds and does not call cpusi.refresh() first.
     */
    public void initialize() {

			// The timestamp is taken before the counters are copied, so it marks the start of this
			// snapshot.
			SnapTime = System.currentTimeMillis();

			physicalBlockReads = cpusi.getPhysicalBlockReads();
			physicalBlockWrites = cpusi.getPhysicalBlockWrites();
			logicalBlockReads = cpusi.getLogicalBlockReads();
			logicalBlockWrites = cpusi.getLogicalBlockWrites();
			rawIOReads = cpusi.getRawIOReads();
			rawIOWrites = cpusi.getRawIOWrites();	
			contextSwitches = cpusi.getContextSwitches();
			traps = cpusi.getTraps();
			deviceInterrupts = cpusi.getDeviceInterrupts();
			sysCalls = cpusi.getSysCalls();
			sysReads = cpusi.getSysReads();
			sysWrites = cpusi.getSysWrites();
			sysForks = cpusi.getSysForks();
			sysVforks = cpusi.getSysVforks();
			sysExec = cpusi.getSysExec();
			readChar = cpusi.getReadChar();
			writeChar = cpusi.getWriteChar();
			rawChar = cpusi.getRawChar();
			canonicalChar = cpusi.getCanonicalChar();
			outputChar = cpusi.getOutputChar();
			msgCount = cpusi.getMsgCount();
			semaOpsCount = cpusi.getSemaOpsCount();
			pnameLookups = cpusi.getPnameLookups();
			ufsInodeGets = cpusi.getUfsInodeGets();
			ufsDirBlksRead = cpusi.getUfsDirBlksRead();
			ufsInodePages = cpusi.getUfsInodePages();
			ufsInodeNoPages = cpusi.getUfsInodeNoPages();
			inodeTableOvfs = cpusi.getInodeTableOvfs();
			fileTableOvfs = cpusi.getFileTableOvfs();
			procTableOvfs = cpusi.getProcTableOvfs();
			intrThreads = cpusi.getIntrThreads();
			intrBlkd = cpusi.getIntrBlkd();
			idleThread = cpusi.getIdleThread();
			involSwtch = cpusi.getInvolSwtch();
			threadCreates = cpusi.getThreadCreates();
			cpuMigrate = cpusi.getCpuMigrate();
			xCalls = cpusi.getXCalls();
			mutexAdEnters = cpusi.getMutexAdEnters();
			readerFailures = cpusi.getReaderFailures();
			writerFailures = cpusi.getWriterFailures();
			modLoad = cpusi.getModLoad();
			modUnload = cpusi.getModUnload();
			asyncBlkWrites = cpusi.getAsyncBlkWrites();

			// The chain is updated after the counters are copied, so it affects later
			// getLongValue() calls and not the values just cached. A null kc or a failed update is
			// tolerated, and the previous chain stays in use.
			try {
				if ( kc != null)  kc.chainUpdate();
			} catch (KstatChainUpdateException e) {
			// Update failed; keep the previous chain
			}
			
    }


	//10.1. Description Methods

	/** Return the classname */
	public String getCreationClassName() {
		return "CMM_SolarisProcessorSysinfoStats";
	}


	/** Return the caption */
	public String getCaption() {
		return "Solaris Processor System Performance Information";
	}


	/** Return the name of the component */
	public String getElementName() {

		return "Solaris Processor System Performance Information" + " [" + procName + "]";
	}


	/** Return the name of the component */
	public String getName() {
		return procName;
	}


	/** Return the instanceID */
	public String getInstanceID() {
		return instanceID;
	}


	/** Returns a brief description of the CMM class */
	public String getDescription() {
		return "A class derived from ProcessorStats to provide System Usage Statiscal Information for an instance of a Processor running the Solaris OS .";
	}


	//10.2. Time Window Methods

	/** Get Time Start statics were started */
	public Date getStartStatisticTime() {
		return Start;
	}


	/** Get the Sample Interval; always 0 */
	public long getSampleInterval() {
		// A zero interval means no fixed sampling period is reported.
		return (long)0;
	}


	/** Get the time when statistic where taken */
	public Date getStatisticTime() {
		return new Date(SnapTime);
	}


	/** Get the Time Unit of stats - in this case milliseconds */
	public TimeUnit getTimeUnit() {
		return TimeUnit.MILLISECONDS;
	}

	/** Refresh the statistical information.
	 * This operation is sometimes used if the properties in the ManagedElements have
	 * been accessed their values are of interest and will update at that point. This
	 * could occur in a program loop when the values of the properties are not necessarlly
	 * needed at every cycle so they are set to be invalid every N cycles and refreshed
	 * via this method so their current values can be retrieved.
	 */
	public void refresh() {

		// The timestamp is taken after the re-read, so getStatisticTime() reports when the read
		// finished.
		cpusi.refresh();
		SnapTime = System.currentTimeMillis();

	}


	/** Reset the Statistical information Time and Selected Counters.
	 * Here the counters are only refreshed and 0 is always returned.
	 * @param statNames names of stats to be cleared
	 * @throws UnsupportedOperationException  Thrown If method is not supported.
	 * @throws InvalidAttributeValueException  Thrown If values were found to be invalid.
	 */
	public int resetSelectedStats(String statNames[]) throws UnsupportedOperationException, InvalidAttributeValueException {

		cpusi.refresh();
		return 0;
	}

	public int getCpuId() {

		return cpuID;
	}

    /**
     * Reads one kstat attribute, using this object's cpuID as the kstat instance. The chain is
     * updated on every call, so each call pays for a chainUpdate() and a read().
     */
    public long getLongValue(String module, String name, String attribute)
	 throws KstatTypeNotSupportedException,
    KstatException,
	 NullPointerException
 	{

    Long val = (long)0;

	kc.chainUpdate();
	// kc must be non-null here. A null kc surfaces as the declared NullPointerException.
	Kstat ks = kc.lookup(module, cpuID, name);
	ks.read();
	Object retval = ks.getValue(attribute);
	// Long, Double and UnsignedInt64 values are converted. Any other type, including a null value,
	// returns 0.
	if (retval instanceof Long) {
			val = ((Long)retval).longValue();
	} else if (retval instanceof Double) {
		 	// The conversion truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2.
		 	Double temp = (Double)retval;
		 	val = temp.longValue();
	} else if (retval instanceof UnsignedInt64) {

			UnsignedInt64 temp = (UnsignedInt64)retval;
			val = (long)temp.longValue();

	}

	return val.longValue();

	}


    /**
     * Same conversion rules as the three-argument form, but the kstat instance is given by the
     * caller instead of cpuID. This allows reading kstats that are not tied to this processor.
     */
    public long getLongValue(String module, int instance, String name, String attribute)
	 throws KstatTypeNotSupportedException,
    KstatException,
	 NullPointerException
 	{

    Long val = (long)0;
	// kc must be non-null here. A null kc surfaces as the declared NullPointerException.
	kc.chainUpdate();

	Kstat ks = kc.lookup(module, instance, name);
	ks.read();

	Object retval = ks.getValue(attribute);
	// Long, Double and UnsignedInt64 values are converted. Any other type, including a null value,
	// returns 0.
	if (retval instanceof Long) {
			val = ((Long)retval).longValue();
	} else if (retval instanceof Double) {
		 	// The conversion truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2.
		 	Double temp = (Double)retval;
		 	val = temp.longValue();
	} else if (retval instanceof UnsignedInt64) {

			UnsignedInt64 temp = (UnsignedInt64)retval;
			val = (long)temp.longValue();

	}

	return val.longValue();

	}

	//10.3. Kstat Attributes

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:Physicalreads */

	public int getPhysicalBlockReads() {

		cpusi.refresh();
		// The cast keeps only the low 32 bits of the long counter. 2,147,483,648 becomes
		// -2,147,483,648, and 4,294,967,301 becomes 5. Counters above Integer.MAX_VALUE therefore
		// read as negative or wrapped values.
		return (int)(cpusi.getPhysicalBlockReads());
	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:physicalwrites */
	public int getPhysicalBlockWrites() {
		cpusi.refresh();
		return (int)(cpusi.getPhysicalBlockWrites());
	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:logicalreads */
	public int getLogicalBlockReads() {

		cpusi.refresh();
		return (int)(cpusi.getLogicalBlockReads());
	}
					

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:logicalwrites */
	public int getLogicalBlockWrites() {
		cpusi.refresh();
		return (int)(cpusi.getLogicalBlockWrites());
	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:rawreads */
	public int getRawIOReads() {

		cpusi.refresh();
		return (int)(cpusi.getRawIOReads());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:rawwrites */
	public int getRawIOWrites() {

		cpusi.refresh();
		return (int)(cpusi.getRawIOWrites());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:pswitch */
	public int getContextSwitches() {

		cpusi.refresh();
		return (int)(cpusi.getContextSwitches());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:trap */
	public int getTraps() {

		cpusi.refresh();
		return (int)(cpusi.getTraps());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:intr */
	public int getDeviceInterrupts() {

		cpusi.refresh();
		return (int)(cpusi.getDeviceInterrupts());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:syscall */
	public int getSysCalls() {

		cpusi.refresh();
		return (int)(cpusi.getSysCalls());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:sysread */
	public int getSysReads() {

		cpusi.refresh();
		return (int)(cpusi.getSysReads());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:syswrite */
	public int getSysWrites() {

		cpusi.refresh();
		return (int)(cpusi.getSysWrites());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:sysfork */
	public int getSysForks() {

		cpusi.refresh();
		return (int)(cpusi.getSysForks());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:sysvfork */
	public int getSysVforks() {

		cpusi.refresh();
		return (int)(cpusi.getSysVforks());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:sysexec */
	public int getSysExec() {

		cpusi.refresh();
		return (int)(cpusi.getSysExec());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:readch */
	public int getReadChar() {

		cpusi.refresh();
		return (int)(cpusi.getReadChar());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:writech */
	public int getWriteChar() {

		cpusi.refresh();
		return (int)(cpusi.getWriteChar());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:rawch */
	public int getRawChar() {

		cpusi.refresh();
		return (int)(cpusi.getRawChar());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:canch */
	public int getCanonicalChar() {

		cpusi.refresh();
		return (int)(cpusi.getCanonicalChar());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:oublk */
	public int getOutputChar() {

		cpusi.refresh();
		return (int)(cpusi.getOutputChar());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:msg */
	public int getMsgCount() {

		cpusi.refresh();
		return (int)(cpusi.getMsgCount());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:sema */
	public int getSemaOpsCount() {

		cpusi.refresh();
		return (int)(cpusi.getSemaOpsCount());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:namei */
	public int getPnameLookups() {

		cpusi.refresh();
		return (int)(cpusi.getPnameLookups());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:ufsiget */
	public int getUfsInodeGets() {

		cpusi.refresh();
		return (int)(cpusi.getUfsInodeGets());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:ufsdirblk */
	public int getUfsDirBlksRead() {

		cpusi.refresh();
		return (int)(cpusi.getUfsDirBlksRead());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:ufsipage */
	public int getUfsInodePages() {

		cpusi.refresh();
		return (int)(cpusi.getUfsInodePages());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:ufsinopage */
	public int getUfsInodeNoPages() {

		cpusi.refresh();
		return (int)(cpusi.getUfsInodeNoPages());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:inodeovf */
	public int getInodeTableOvfs() {

		cpusi.refresh();
		return (int)(cpusi.getInodeTableOvfs());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:fileovf */
	public int getFileTableOvfs() {

		cpusi.refresh();
		return (int)(cpusi.getFileTableOvfs());

	}



	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:procovf */
	public int getProcTableOvfs() {

		cpusi.refresh();
		return (int)(cpusi.getProcTableOvfs());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:intrthread */
	public int getIntrThreads() {

		cpusi.refresh();
		return (int)(cpusi.getIntrThreads());

	}
					
	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:intrblk */
	public int getIntrBlkd() {

		cpusi.refresh();
		return (int)(cpusi.getIntrBlkd());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:idlethread */
	public int getIdleThread() {

		cpusi.refresh();
		return (int)(cpusi.getIdleThread());

	}


	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:inv_swtch */
	public int getInvolSwtch() {

		cpusi.refresh();
		return (int)(cpusi.getInvolSwtch());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:tnf_tid */
	public int getThreadCreates() {

		cpusi.refresh();
		return (int)(cpusi.getThreadCreates());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:cpumigrate */
	public int getCpuMigrate() {

		cpusi.refresh();
		return (int)(cpusi.getCpuMigrate());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:xcalls */
	public int getXCalls() {

		cpusi.refresh();
		return (int)(cpusi.getXCalls());

	}

	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:mutex_adenters */
	public int getMutexAdEnters() {

		cpusi.refresh();
		return (int)(cpusi.getMutexAdEnters());

	}


	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:rw_rdfails */
	public int getReaderFailures() {

		cpusi.refresh();
		return (int)(cpusi.getReaderFailures());

	}


	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:rw_wrfails */
	public int getWriterFailures() {

		cpusi.refresh();
		return (int)(cpusi.getWriterFailures());

	}


	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:modload */
	public int getModLoad() {

		cpusi.refresh();
		return (int)(cpusi.getModLoad());

	}


	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:modunload */
	public int getModUnload() {

		cpusi.refresh();
		return (int)(cpusi.getModUnload());

	}


	/** SolarisProcessorSysinfoStats attribute cpu:x:sys:bawrite */
	public int getAsyncBlkWrites() {

		cpusi.refresh();
		return (int)(cpusi.getAsyncBlkWrites());

	}

    /**
     * Changes only the id that toString() prints and that the three-argument getLongValue() uses
     * as the kstat instance. cpusi, procName and instanceID keep the original id.
     */
    protected void setCpuId(int id) {

		this.cpuID = id;

    }

    /**
     * This setter and the others below write the cached snapshot only. The public int getters read
     * cpusi and ignore these values.
     */
    protected void setPhysicalBlockReads(long val) {

	this.physicalBlockReads = val;

    }

    protected void setPhysicalBlockWrites(long val) {

	this.physicalBlockWrites = val;

    }

    protected void setLogicalBlockReads(long val) {

	this.logicalBlockReads = val;

    }

    protected void setLogicalBlockWrites(long val) {

	this.logicalBlockWrites = val;

    }

    protected void setRawIOReads(long val) {

	this.rawIOReads = val;

    }

    protected void setRawIOWrites(long val) {

	this.rawIOWrites = val;

    }

    protected void setContextSwitches(long val) {

	this.contextSwitches = val;

    }

    protected void setTraps(long val) {

	this.traps = val;

    }

    protected void setDeviceInterrupts(long val) {

	this.deviceInterrupts = val;

    }

    protected void setSysCalls(long val) {

	this.sysCalls = val;

    }

    protected void setSysReads(long val) {

	this.sysReads = val;

    }

    protected void setSysWrites(long val) {

	this.sysWrites = val;

    }

    protected void setSysForks(long val) {

	this.sysForks = val;

    }

    protected void setSysVforks(long val) {

	this.sysVforks = val;

    }

    protected void setSysExec(long val) {

	this.sysExec = val;

    }

    protected void setReadChar(long val) {

	this.readChar = val;

    }

    protected void setWriteChar(long val) {

	this.writeChar = val;

    }

    protected void setRawChar(long val) {

	this.rawChar = val;

    }

    protected void setCanonicalChar(long val) {

	this.canonicalChar = val;

    }

    protected void setOutputChar(long val) {

	this.outputChar = val;

    }

    protected void setMsgCount(long val) {

	this.msgCount = val;

    }

    protected void setSemaOpsCount(long val) {

	this.semaOpsCount = val;

    }

    protected void setPnameLookups(long val) {

	this.pnameLookups = val;

    }

    protected void setUfsInodeGets(long val) {

	this.ufsInodeGets = val;

    }

    protected void setUfsDirBlksRead(long val) {

	this.ufsDirBlksRead = val;

    }

    protected void setUfsInodePages(long val) {

	this.ufsInodePages = val;

    }

    protected void setUfsInodeNoPages(long val) {

	this.ufsInodeNoPages = val;

    }

    protected void setInodeTableOvfs(long val) {

	this.inodeTableOvfs = val;

    }

    protected void setFileTableOvfs(long val) {

	this.fileTableOvfs = val;

    }

    protected void setProcTableOvfs(long val) {

	this.procTableOvfs = val;

    }

    protected void setIntrThreads(long val) {

	this.intrThreads = val;

    }

    protected void setIntrBlkd(long val) {

	this.intrBlkd = val;

    }

    protected void setIdleThread(long val) {

	this.idleThread = val;

    }

    protected void setInvolSwtch(long val) {

	this.involSwtch = val;

    }

    protected void setThreadCreates(long val) {

	this.threadCreates = val;

    }

    protected void setCpuMigrate(long val) {

	this.cpuMigrate = val;

    }

    protected void setXcalls(long val) {

	this.xCalls = val;

    }

    protected void setMutexAdEnters(long val) {

	this.mutexAdEnters = val;

    }

    protected void setReaderFailures(long val) {

	this.readerFailures = val;

    }

    protected void setWriterFailures(long val) {

	this.writerFailures = val;

    }

    protected void setModLoad(long val) {

	this.modLoad = val;

    }

    protected void setModUnload(long val) {

	this.modUnload = val;

    }

    protected void setAsyncBlkWrites(long val) {

	this.asyncBlkWrites = val;

    }

    public String toString() {

	// Prints the cached snapshot from the last initialize() or setter calls, not live counters.
	// super.toString() supplies the Object class name and hash.
	String str = "";

	str = str + super.toString() + "\n";
	str = str + "\tcpuID: " + cpuID  + "\n";
	str = str + "\tphysicalBlockReads: " + physicalBlockReads  + "\n";
	str = str + "\tphysicalBlockWrites: " + physicalBlockWrites  + "\n";
	str = str + "   logicalBlockReads: " + logicalBlockReads + "\n";
	str = str + "   logicalBlockWrites: " + logicalBlockWrites + "\n";
	str = str + "   rawIOReads: " + rawIOReads  + "\n";
	str = str + "   rawIOWrites: " + rawIOWrites  + "\n";
	str = str + "   contextSwitches: " + contextSwitches + "\n";
	str = str + "   traps: " + traps + "\n";
	str = str + "   deviceInterrupts: " + deviceInterrupts + "\n";
	str = str + "   sysCalls: " + sysCalls + "\n";
	str = str + "   sysReads: " + sysReads + "\n";
	str = str + "   sysWrites: " + sysWrites + "\n";
	str = str + "   sysForks: " + sysForks + "\n";
	str = str + "   sysVforks: " + sysVforks + "\n";
	str = str + "   sysExec: " + sysExec + "\n";
	str = str + "   readChar: " + readChar + "\n";
	str = str + "   writeChar: " + writeChar + "\n";
	str = str + "   rawChar: " + rawChar + "\n";
	str = str + "   canonicalChar: " + canonicalChar + "\n";
	str = str + "   outputChar: " + outputChar + "\n";
	str = str + "   msgCount: " + msgCount + "\n";
	str = str + "   semaOpsCount: " + semaOpsCount + "\n";
	str = str + "   pnameLookups: " + pnameLookups + "\n";
	str = str + "   ufsInodeGets: " + ufsInodeGets + "\n";
	str = str + "   ufsDirBlksRead: " + ufsDirBlksRead + "\n";
	str = str + "   ufsInodePages: " + ufsInodePages + "\n";
	str = str + "   ufsInodeNoPages: " + ufsInodeNoPages + "\n";
	str = str + "   inodeTableOvfs: " + inodeTableOvfs + "\n";
	str = str + "   fileTableOvfs: " + fileTableOvfs + "\n";
	str = str + "   procTableOvfs: " + procTableOvfs + "\n";
	str = str + "   intrThreads: " + intrThreads + "\n";
	str = str + "   intrBlkd: " + intrBlkd + "\n";
	str = str + "   idleThread: " + idleThread + "\n";
	str = str + "   involSwtch: " + involSwtch + "\n";
	str = str + "   threadCreates: " + threadCreates + "\n";
	str = str + "   cpuMigrate: " + cpuMigrate + "\n";
	str = str + "   xCalls: " + xCalls+ "\n";
	str = str + "   mutexAdEnters: " + mutexAdEnters  + "\n";
	str = str + "   readerFailures: " + readerFailures  + "\n";
	str = str + "   writerFailures: " + writerFailures  + "\n";
	str = str + "   modLoad: " + modLoad  + "\n";
	str = str + "   modUnload: " + modUnload  + "\n";
	str = str + "   asyncBlkWrites: " + asyncBlkWrites  + "\n";

	return str;
    }


	/** returns the value (data) of this statistic instance as JMX OpenType.
	* Not provided here; always returns null.
	*/
	public CompositeData toCompositeData() throws UnsupportedOperationException, OpenDataException {
		// Callers must handle null here. No CompositeData is built from the counters.
		return null;
	}


	/** Returns the ManagedElements for which this StatisticalData holds data. Used if this class is a derived subclass of StatisticalData.
	*/
	public String elementStatisticalData_ManagedElement() {
		// This and the relationship methods below always return null, never an empty array.
		// Callers must null-check before iterating.
		return null;
	}


	/** Returns the associated StatisticalData info.
	* Many implementations are for subclassing so the return array is empty when not used.
	* The associated data are all logically contained in the this instance so this is the getter
	* for the data from other class instances.
	* @param createIfNecessary  Experimental flag to create a stats class if needed and returns its name.
	* return a null or empty array if not used.
	* @throws UnsupportedOperationException perhaps the method is not supported in this subclass
	* @throws InvalidAttributeValueException throws if invalid information is set.
	*/
	public String[] relatedStatisticalData_StatisticalData(boolean createIfNecessary)
	throws UnsupportedOperationException, InvalidAttributeValueException {
		// createIfNecessary is ignored and nothing is created.
		return null;
	}

	/**  Returns an Array of parts of this composite.
	* Typically used in subclass implementations, often the array is empty or null.
	* @param createIfNecessary  Experimental flag to create a class if needed and returns its name.
	* return a null or empty array if not used.
	* @throws UnsupportedOperationException perhaps the method is not supported in this subclass
	* @throws InvalidAttributeValueException throws if invalid information is set.
	*/
	public String[] component_ManagedElement(boolean createIfNecessary)
	throws UnsupportedOperationException, InvalidAttributeValueException {
		return null;
	}


	/** Returns an Array of related ManagedElements.
	* Typically used in subclass implementations, often the array is empty or null.
	* @param createIfNecessary  Experimental flag to create a class if needed and returns its name.
	* return a null or empty array if not used.
	* @throws UnsupportedOperationException perhaps the method is not supported in this subclass
	* @throws InvalidAttributeValueException throws if invalid information is set.
	*/
	public String[] dependency_ManagedElement(boolean createIfNecessary)
	throws UnsupportedOperationException, InvalidAttributeValueException {
		return null;
	}


	/** Returns the ManagedElement that are related by HostedDependency for which this CMM_Processor
	* holds statistical data.
	* @param createIfNecessary  Experimental flag to create a class if needed and returns its name.
	* return a null or empty array if not used.
	* @throws UnsupportedOperationException perhaps the method is not supported in this subclass
	* @throws InvalidAttributeValueException throws if invalid information is set.
	*/
	public String[] hostedDependency_ManagedElement(boolean createIfNecessary)
	throws UnsupportedOperationException, InvalidAttributeValueException {
		return null;
	}


	/** Returns the ElementCapabilities that are target of the ElementCapabilities relationship and for
	* which this ManagedElement holds statistical data.
	*/
	public String[] elementCapabilities_Capabilities()  throws UnsupportedOperationException {
		return null;
	}


	/** Returns the StatisticalData for which this CMM_Processor statistical data holds statistical data.
	*/
	public String[] elementStatisticalData_StatisticalData()  throws UnsupportedOperationException {
		return null;
	}


	/**  Returns the associated SettingData.
	* @param createIfNecessary  Experimental flag to create a class if needed and returns its name.
	* return a null or empty array if not used.
	* @throws UnsupportedOperationException perhaps the method is not supported in this subclass
	* @throws InvalidAttributeValueException throws if invalid information is set.
	*/
	public String[] elementSettingData_SettingData(boolean createIfNecessary,
	boolean isCurrent)   throws UnsupportedOperationException, InvalidAttributeValueException {
		// Both createIfNecessary and isCurrent are ignored.
		return null;
	}


	/** The ScopedSettingData associated to this element.
	*/
	public String[] scopedSetting_ScopedSettingData()  throws UnsupportedOperationException {
		return null;
	}


	/**
	* Description Relationship LogicalIdentity.
	*/
	public String[] logicalIdentity_ManagedElement(boolean isMirror) throws UnsupportedOperationException {
		return null;
		}


	/**
	* Description Relationship ServiceAffectsElement.
	*/
	public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
		return null;
		}



	/**
	* Description Relationship ServiceAvailableToElement.
	*/
	public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
		return null;
		}


	/**
	* Description Relationship SapAvailableForElement.
	*/
	public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
		return null;
		}


	/**
	* Description Relationship MemberOfCollection - This is the managed object that represents a grouping/collection
	* related to one or other CMM_ManagedElements of the same TypeOf or SubType of CMM_ManagedElement
	*/
	public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
		return null;
		}


	/**
	* Description Relationship OrderedMemberOfCollection - orders a collection members
	*/
	public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
		return null;
		}

}
