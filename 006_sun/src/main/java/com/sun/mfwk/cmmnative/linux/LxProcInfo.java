package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;
import com.sun.mfwk.config.MfConfig;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class LxProcInfo {
    long pid=0;
    String command="";
    String state="";
    long ppid=0;
    long pgrp=0;
    long session=0;
    long tty=0;
    long tty_pgrp=0;
    long flags=0;
    long min_flt=0;
    long cmin_flt=0;
    long maj_flt=0;
    long cmaj_flt=0;
    long utime=0;//user time (clock_t)
    long stime=0;
    long cutime=0; //user time of a children
    long cstime=0;
    long priority=0;
    long nice=0;
    long timeout=0;
    long it_real_value=0;
    long start_time=0; //in jiffies (clock_t)
    long vsize=0;//in bytes
    long rss=0;//resident set size in kb
    String rlim=null;
    long start_code=0;
    long end_code=0;
    long start_stack=0;
    String esp=null;//start stack pointer
    String eip=null; //instruction pointer(address of next instruction)
    long signal=0;
    long blocked=0;
    long sigignore=0;
    long sigcatch=0;
    String wchan=null; // 'channel' in which it is waiting
    long nswap=0;
    long cnswap=0;
    long exit_signal=0;

    long size=0;//statm total memory pages
    long resident=0; //resident pages
    long share=0; //shared pages
    long trs=0; //text resident set size
    long lrs=0; //library resident set size
    long drs=0; //data/stack resident set size
    long dt=0; //dirty pages

    String name=null; //name
    String stateL=null; //state
    long sleepAVG=0; //sleep average in percent
    long tracerPid=0;//pid of process tracing this process
    long uid=0; //real user id
    long gid=0; //real group id
    long fdsize=0;
    String groups=null;
    long vmsize=0; //total vm size
    long vmlck=0; //lock size
    long vmrss=0; //resident set size
    long vmdata=0; //dataSize
    long vmstk=0; //stack size
    long vmexe=0; //exe size
    long vmlib=0; //library size
    String staBrk=null; //start of brk()
    String brk=null;    //current brk
    String staStk=null; //start of stack
    long threads=0; //number of threads when using MT lib.



    String[] parameters = null; // parameters

    String[] stat=null;
    String[] statm=null;
    String[] status=null;

    //list of socket from file descriptor
        Vector sockets=new Vector();
    //list of socket from established tcp on socket's local addr
        Vector Sockets=new Vector();
    //list of /file from file descriptor
        Vector files=new Vector();
    //list of pipe from file descriptor
        Vector pipes=new Vector();
    //list of device from file descriptor
        Vector devices=new Vector();

        double uptime = 0;
        int HZ = 0;
        long MemTotal=0;
        float MemUsage=0;
    /*
     * Constructs a Process from the PID.
     * @param pid The PID of the process to construct
     */
    public LxProcInfo(String pid)
    {
       // A non-numeric pid throws NumberFormatException before any /proc read.
       this(Long.valueOf(pid).longValue());
    }

    public LxProcInfo(long pid){
            this.pid=pid;
            //used for %cpu
            HZ = getHZ();
            // HZ must be set before refresh, because reload computes CPU usage from it.
            refresh();
    }
    /**
     * Parses the arrays filled by reload() into fields. stat is split on single spaces, so each
     * index is a fixed field position: 1 is the command, 2 the state letter, 3 the parent pid, and
     * so on up to 37.
     */
    public void refresh(){
        int i =0;
        int j =0;
        // reload() must run first. Every index below reads the arrays it has just refilled.
        reload();
       try{
            command=stat[1].replace('\u0000', ' ');
            state=stat[2];
            ppid=Long.valueOf(stat[3]);
            pgrp=Long.valueOf(stat[4]);
            session=Long.valueOf(stat[5]);
            // controlling terminal number (major,minor)
            tty=Long.valueOf(stat[6]);
            // Group leader of the terminal emulator
            tty_pgrp=Long.valueOf(stat[7]);
            //Kernel flags of process (long)
            flags=Long.valueOf(stat[8]);
            min_flt=Long.valueOf(stat[9]);
            cmin_flt=Long.valueOf(stat[10]);
            maj_flt=Long.valueOf(stat[11]);
            cmaj_flt=Long.valueOf(stat[12]);
            utime=Long.valueOf(stat[13]);
            stime=Long.valueOf(stat[14]);
            cutime=Long.valueOf(stat[15]);
            cstime=Long.valueOf(stat[16]);
            //sched.c: fct: scheduler_tick(void)
            //If process is Real-time process, then priority represent the negative
            //of real-time priority, minus one;
            //that is, range from 0 to 99, with 0 being highest priority.
            //Otherwise (and this is almost every case), the priority is
            //78 minus the nice value.  Jiffies are in /proc/sys/
            //kernel/HZ
            //Program in 2.6x seems to stop Updating processus priority
            //and use in place Static_prio
            priority=Long.valueOf(stat[17]);
            //The value of process nice(). If negative: priority = 20 + nice;
            // must be in 0 to 39 range
            nice=Long.valueOf(stat[18]);
            //Always 0 with 2.6 kernel
            timeout=Long.valueOf(stat[19]);
            //Always 0 with 2.6 kernel
            it_real_value=Long.valueOf(stat[20]);
            //in jiffies
            start_time=Long.valueOf(stat[21]);
            //in bytes
            vsize=Long.valueOf(stat[22]);
            //resident set size in kb
            rss=Long.valueOf(stat[23]);
            //current limit in resident page for process
            rlim=stat[24];
            //from parent_start_code to mmap memory region
            start_code=Long.valueOf(stat[25]);
            //to parent_end_code + bss
            end_code=Long.valueOf(stat[26]);
            start_stack=Long.valueOf(stat[27]);
            esp=stat[28];
            eip=stat[29];
            signal=Long.valueOf(stat[30]);
            blocked=Long.valueOf(stat[31]);
            sigignore=Long.valueOf(stat[32]);
            sigcatch=Long.valueOf(stat[33]);
            wchan=stat[34];
            // these 2 fields are only returned >2.4
            nswap=Long.valueOf(stat[35]);
            cnswap=Long.valueOf(stat[36]);
            //to be sent to parent on its death )
            exit_signal=Long.valueOf(stat[37]);

             //statm
            //TOTAL memory pages used by process in kb
            size=Long.valueOf(statm[0]);
            //CURENTLY resident pages useful for process in kb
            resident=Long.valueOf(statm[1]);
            //nb of pages of shared memory ,(total shared between different process (ex shared libs)
            share=Long.valueOf(statm[2]);
            //text (ROM) set size
            trs=Long.valueOf(statm[3]);
            //Library (unused in 2.6)
            lrs=Long.valueOf(statm[4]);
            //data + stack size from differents LWPs
            drs=Long.valueOf(statm[5]);
            //Dirty pages (unused in 2.6)
            dt=Long.valueOf(statm[6]);

            //status
            //Lines ends with \n !!! it's lines,not tab separated
            for(i=0;(i<status.length-1); i++){
                // Each status line is split on colon, tab and space. For example "State:\tS
                // (sleeping)" becomes "State", "S", "(sleeping)".
                String[] sta = Utils.listOfTokens(status[i], ":\t ");
                if (sta[0].equals("Name"))  {name=sta[1];}
                else if (sta[0].equals("State"))  {
                    //something like "S (sleeping)" or "R (running)"
                    stateL= (sta[2]!=null?sta[2]:sta[1]);}
                else if (sta[0].equals("SleepAVG"))  {sleepAVG =  Long.valueOf(sta[1].substring(0,
                                 sta[1].length()-1).trim()).longValue();}
                else if (sta[0].equals("TracerPid"))  {tracerPid= Long.parseLong(sta[1]);}
                else if (sta[0].equals("Uid"))  {
                    // The Uid line carries several ids. Only the first, the real user id, is kept.
                    uid=Long.parseLong(Utils.listOfTokens(sta[1],"\t")[0]);
                }
                else if (sta[0].equals("Gid"))  {
                    // As with Uid, only the first value, the real group id, is kept.
                    gid=Long.parseLong(Utils.listOfTokens(sta[1],"\t")[0]);
                }
                else if (sta[0].equals("FDSize"))  {fdsize= Long.parseLong(sta[1]);}
                else if (sta[0].equals("Groups"))  {for (j=1; j<sta.length; j++)
                                                         groups+=sta[j]+" ";
                    }
                else if (sta[0].equals("VmSize"))  {vmsize=Long.parseLong(sta[1]);}
                else if (sta[0].equals("VmLck"))  {vmlck=Long.parseLong(sta[1]);}
                else if (sta[0].equals("VmRSS"))  {vmrss=Long.parseLong(sta[1]);}
                else if (sta[0].equals("VmData"))  {vmdata=Long.parseLong(sta[1]);}
                else if (sta[0].equals("VmStk"))  {vmstk=Long.parseLong(sta[1]);}
                else if (sta[0].equals("VmExe"))  {vmexe=Long.parseLong(sta[1]);}
                else if (sta[0].equals("VmLib"))  {vmlib=Long.parseLong(sta[1]);}
                else if (sta[0].equals("StaBrk"))  {staBrk=sta[1];}
                else if (sta[0].equals("Brk"))  {brk=sta[1];}
                else if (sta[0].equals("StaStk"))  {staStk=sta[1];}
                else if (sta[0].equals("Threads"))  {threads=Long.parseLong(sta[1]);}
            }
        }catch(NumberFormatException e){
            // Only the Vm* fields are reset here. Fields parsed before the failing number keep
            // their new values, and later ones keep the old ones.
            vmsize=0;
            vmlck=0;
            vmrss=0;
            vmdata=0;
            vmstk=0;
            vmexe=0;
            vmlib=0;
        }
    }

    /**
     * Get a list of sockets
     *
     * @return the list of Socket used by the process
     */
    public Vector getSockets(){
        return Sockets;
    }

    /**
     * Get the list of file used by the process
     *
     * @return the list of file on the disk
     */
    public Vector getFiles(){
        return files;
    }

    /**
     * Get the pipe used by the process
     *
     * @return the list of pipe
     */
    public Vector getPipes(){
        return pipes;
    }

    /**
     * Get the list of the devices used by the process
     *
     * @return the list of device
     */
    public Vector getDevices(){
        return devices;
    }

    /**
     * Get the process's CPU usage
     *
     * @return the process's Cpu used
     */
        public float getCpuUsage(){
                getHZ();
                // start_time is in clock ticks, so dividing by HZ gives seconds after boot. For
                // example, 5000 ticks at HZ=100 is 50 s.
                double uptimemin=(double)start_time/HZ;
                //from the uptime
                double secs = getUptime() - uptimemin;
                //Process time=system_time+user_time
                return (float)Math.floor(
                         (float)((double)(utime+
                            stime)/HZ/secs*100)*10)/10;
        }

        /**
         * Native clock-tick rate. It is used to turn the stat tick counts into seconds.
         */
        private native int getHZ();

        /**
         * Reads the system uptime in seconds from /proc/uptime.
         */
        private double getUptime(){
            char c = 0;
            StringBuffer buffer = new StringBuffer();
            FileReader in;
            try {
                in = new FileReader("/proc/uptime");
                // Reads only the first field of /proc/uptime, up to and including the first space.
                // Double.valueOf ignores that trailing space.
                while(c != ' '){
                        c = (char)in.read();
                        buffer.append(c);
                }
                in.close();
                String u = new String(buffer);
                uptime = Double.valueOf(u).doubleValue();
            }
            catch(IOException e){
            }catch (NumberFormatException e) {
            }
            // On a read or parse failure this returns the last uptime stored, or 0 if none was
            // ever read.
            return uptime;
        }

        private long getMemTotal(){
            // 0 means not loaded yet. It is read once and then cached. If LxMemInfo throws
            // NullPointerException, it stays 0 and the read is retried on the next call.
            if(MemTotal == 0) {
                try{
                MemTotal = new LxMemInfo().getMemTotal();
                }catch (NullPointerException e) {
                        return MemTotal;
                }
            }
            return MemTotal;
        }

        public float getMemUsage(){
                // rss is in pages, MemTotal in kB: rss over MemTotal, times pagesize/1024, gives
                // the share of memory. For example, rss=256 and MemTotal=10240 with 4096-byte pages
                // gives 256/10240*4*100 = 10.0. pagesize/1024 is integer division, so a page size
                // under 1024 gives 0. The result is rounded to one decimal.
                MemUsage=(float)(Math.round(((double)(rss/(double)(getMemTotal()))*(getpagesize()/1024)*100)*10.0)/10.0);
                return MemUsage;
        }

    private String[] getCmdLine(){
        String cmdline=null;
        cmdline = Utils.openFile("/proc/"+pid+"/","cmdline");
        // cmdline is split on newlines only, so the arguments are whatever lines Utils.openFile
        // yields.
        parameters = Utils.listOfTokens(cmdline,"\n");
        return parameters;
    }
    /**
     * Re-reads the /proc entries of the process.
     */
    public void reload() {
        int i =0;
        int j =0;
        int k =0;
        String fd[] = null;
        String tmp = null;
        //stat read and split
        tmp = Utils.openFile("/proc/"+pid+"/","stat");
        // The command sits between the first "(" and the last ")" and may hold spaces. They are
        // masked so that it stays one token.
        if (tmp != null && tmp.indexOf('(') >= 0 && tmp.lastIndexOf(')') > tmp.indexOf('(')) {
            tmp = tmp.substring(0, tmp.indexOf('('))
                + tmp.substring(tmp.indexOf('('), tmp.lastIndexOf(')')).replace(' ', '\u0000')
                + tmp.substring(tmp.lastIndexOf(')'));
        }
        stat = Utils.listOfTokens(tmp, " ");
        statm = Utils.listOfTokens(Utils.openFile("/proc/"+pid+"/","statm"), " ");
        status = Utils.listOfTokens(Utils.openFile("/proc/"+pid+"/","status"), "\n");
        //
        //reading the fd directory (no token are needed)
        sockets.removeAllElements();
        Sockets.removeAllElements();
        files.removeAllElements();
        pipes.removeAllElements();
        devices.removeAllElements();
        try {
                //each descriptor target is sorted into socket, pipe,
                //device (under /dev) or plain file
                fd = (new File("/proc/"+pid+"/fd")).list();
                // Each fd entry is a symlink. Its target names the kind: "socket:[N]", "pipe:[N]",
                // a /dev path or a file path.
                for (i=0; i<fd.length; i++){
                         tmp = readlink("/proc/"+pid+"/fd/"+fd[i]);
                     // The vectors are cleared at the start of reload, so each call holds only the
                     // current entries.
                     if (tmp.startsWith("socket")){
                         //filtering socket
                         j = tmp.indexOf(":[");
                         k = tmp.indexOf("]");
                         // Keeps only the number between ":[" and "]". For "socket:[4321]" that is
                         // "4321".
                         sockets.addElement(tmp.substring(j+2, k));
                     } else if (tmp.startsWith("pipe")){
                         j = tmp.indexOf(":[");
                         k = tmp.indexOf("]");
                             pipes.addElement(tmp.substring(j+2, k));
                     } else if (tmp.startsWith("/dev")){
                             devices.addElement(tmp);
                     } else{
                             files.addElement(tmp);
                     }
                }
                } catch (NullPointerException e) {
                }
                // These run before refresh() parses the new stat fields, so they use the values
                // from the previous parse. The results are not stored here except MemUsage.
                getMemUsage();
                getCpuUsage();
                getCmdLine();
            //For the sockets we must read establised tcp
            for (i=0; i<sockets.size(); i++){
                        // Each socket inode string is trimmed and parsed as an int to look up its
                        // TCP entry. A non-numeric entry throws NumberFormatException out of
                        // reload.
                        Sockets.addElement(new LxSockInfo(Integer.valueOf(((String)sockets.elementAt(i)).trim()).intValue()));
            }
    }

    private native String readlink(String filename);

    private native int getpagesize();

    public long getProcessID(){return pid;}
    public String getModulePath(){return command;}
    public int getExecutionState(){
        // Only the first letter of the state counts. It is mapped to a fixed numeric code, and any
        // other letter gives 0.
        String uppercase = state.substring(0,1);
        if (uppercase.equals("W")) return 1; //waiting
        else if (uppercase.equals("R")) return 3; //running
        else if (uppercase.equals("D")) return 4; //not interruptible
        else if (uppercase.equals("S")) return 6; //interruptible
        else if (uppercase.equals("Z")) return 11;    //zombie
        else if (uppercase.equals("T")) return 8; //stopped or traced
        else return 0; //unknown
    }

    public long getParentProcessID(){return ppid;}

    public long getProcessGroupID(){return pgrp;}

    public long getProcessSessionID(){return session;}

    public long getProcessTTY(){return tty;}

    public long getProcessTTYGroup(){return tty_pgrp;}

    public long getFlags(){return flags;}

    public long getMinorPageFaults(){return min_flt;}

    public long getCumulativeMinorPageFaults(){return cmin_flt;}

    public long getMajorPageFaults(){return maj_flt;}

    public long getCumulativeMajorPageFaults(){return cmaj_flt;}

    public long getUserModeTime(){return utime;}

    public long getKernelModeTime(){return stime;}

    public long getCumulativeUserModeTime(){return cutime;}

    public long getCumulativeKernelModeTime(){return cstime;}

    public long getPriority(){return priority;}

    public long getProcessNiceValue(){return nice;}

    public long getTimeout(){return timeout;}

    public long getItRealValue(){return it_real_value;}

    public long getStartTime(){return start_time;}

    public long getVirtualMemSize(){return vsize;}

    public long getResidentSetSize(){return rss;}

    public String getResidentPages(){return rlim;}

    public long getStartingCodeAddress(){return start_code;}

    public long getEndingCodeAddress(){return end_code;}

    public long getAddressOfStack(){return start_stack;}

    public String getSegmentPointer(){return esp;}

    public String getInstructionPointer(){return eip;}

    public long getSignal(){return signal;}

    public long getBlocked(){return blocked;}

    public long getIgnoredSignalSet(){return sigignore;}

    public long getCatchedSignalSet(){return sigcatch;}

    public String getWaitChannel(){return wchan;}

    public long getSwap(){return nswap;}

    /**
     * Always returns 0 and clears cnswap. The value parsed from stat is discarded.
     */
    public long getCumulativeSwap(){
        cnswap = 0;
                return 0;
        }

    public long getExitSignal(){return exit_signal;}
    //macro
    public long getTotalMemSize(){return size;}
    //macro
    public long getResidentMemSize(){return resident;}
    //macro
    public long getSharedMemSize(){return share;}
    //macro
    public long getTextResidentSize(){return trs;}
    //macro
    public long getLibraryResidentSize(){return lrs;}
    //macro
    public long getStackResidentSize(){return drs;}
    //macro
    public long getDirty(){return dt;}
    //macro
        public String getStateLong(){return stateL;}
    //macro
        public long getRealUserID(){return uid;}
    //macro
        public long getRealGroupID(){return gid;}
    //macro
        public long getTotalVirtualMemSize(){return vmsize;}
    //macro
        public long getVirtualMemLockSize(){return vmlck;}
    //macro
        public long getVirtualMemResidentSetSize(){return vmrss;}
    //macro
        public long getVirtualMemDataSize(){return vmdata;}
    //macro
        public long getVirtualMemStackSize(){return vmstk;}
    //macro
        public long getVirtualMemExeSize(){return vmexe;}
    //macro
        public long getVirtualMemLibrarySize(){return vmlib;}
    //macro
        public String[] getParameters(){return parameters;}

    public String toString(){
        StringBuffer result= new StringBuffer("");
        result.append("ProcessID: ");
        result.append(pid);
        result.append("\n");
        result.append("ModulePath: ");
        result.append(command);
        result.append("\n");
        result.append("State: ");
        result.append(state);
        result.append("\n");
        result.append("Parent process ID: ");
        result.append(ppid);
        result.append("\n");
        result.append("Process group ID : ");
        result.append(pgrp);
        result.append("\n");
        result.append("Session ID : ");
        result.append(session);
        result.append("\n");
        result.append("Minor device number of tty : ");
        result.append(tty);
        result.append("\n");
        result.append("Controlling tty process group ID : ");
        result.append(tty_pgrp);
        result.append("\n");
        result.append("Flags as in long format F filed : ");
        result.append(flags);
        result.append("\n");
        result.append("Number of minor page faults : ");
        result.append(min_flt);
        result.append("\n");
        result.append("Cumulative number of minor page faults : ");
        result.append(cmin_flt);
        result.append("\n");
        result.append("Number of major page faults : ");
        result.append(maj_flt);
        result.append("\n");
        result.append("Cumulative number of major page faults : ");
        result.append(cmaj_flt);
        result.append("\n");
        result.append("User time : ");
        result.append(utime);
        result.append("\n");
        result.append("System time : ");
        result.append(stime);
        result.append("\n");
        result.append("Cumulative user time : ");
        result.append(cutime);
        result.append("\n");
        result.append("Cumulative system time : ");
        result.append(cstime);
        result.append("\n");
        result.append("Priority, time in HZ of process's possible timeslice : ");
        result.append(priority);
        result.append("\n");
        result.append("Nice value : ");
        result.append(nice);
        result.append("\n");
        result.append("Timeout : ");
        result.append(timeout);
        result.append("\n");
        result.append(" ? IT real value ? : ");
        result.append(it_real_value);
        result.append("\n");
        result.append("Time process was started : ");
        result.append(start_time);
        result.append("\n");
        result.append("Total virtual memory size : ");
        result.append(vsize);
        result.append("\n");
        result.append("Resident set size, kb of program in memory : ");
        result.append(rss);
        result.append("\n");
        result.append(" ? resident pages ?  : ");
        result.append(rlim);
        result.append("\n");
        result.append(" ? starting code address in memory : ");
        result.append(start_code);
        result.append("\n");
        result.append(" ? ending code address in memory : ");
        result.append(end_code);
        result.append("\n");
        result.append(" ? address of stack ?  : ");
        result.append(start_stack);
        result.append("\n");
        result.append(" ? segment pointer : ");
        result.append(esp);
        result.append("\n");
        result.append(" ? instruction pointer : ");
        result.append(eip);
        result.append("\n");
        result.append(" signal ? : ");
        result.append(signal);
        result.append("\n");
        result.append("Blocked : ");
        result.append(blocked);
        result.append("\n");
        result.append("Ignore signal set : ");
        result.append(sigignore);
        result.append("\n");
        result.append("Catch signal set : ");
        result.append(sigcatch);
        result.append("\n");
        result.append("Kernel  function  where the process is sleeping (/etc/psdatabase) : ");
        result.append(wchan);
        result.append("\n");
        result.append("Kilobytes on swap device : ");
        result.append(nswap);
        result.append("\n");
        result.append("Cumulative Kilobytes on swap device : ");
        result.append(cnswap);
        result.append("\n");
        result.append("Exit signal : ");
        result.append(exit_signal);
        result.append("\n");
        result.append("Kb in total memory : ");
        result.append(size);
        result.append("\n");
        result.append("Kb resident in memory : ");
        result.append(resident);
        result.append("\n");
        result.append("Kb in shared memory : ");
        result.append(share);
        result.append("\n");
        result.append("Text resident size : ");
        result.append(trs);
        result.append("\n");
        result.append("Library resident size : ");
        result.append(lrs);
        result.append("\n");
        result.append("Stack resident size : ");
        result.append(drs);
        result.append("\n");
        result.append("Dirty : ");
        result.append(dt);
        result.append("\n");
        result.append("Long version of state : ");
        result.append(stateL);
        result.append("\n");
        result.append("User ID : ");
        result.append(uid);
        result.append("\n");
        result.append("Group ID : ");
        result.append(gid);
        result.append("\n");
        result.append("Total vm size : ");
        result.append(vmsize);
        result.append("\n");
        result.append("Lock size : ");
        result.append(vmlck);
        result.append("\n");
        result.append("Resident set size : ");
        result.append(vmrss);
        result.append("\n");
        result.append("Data size : ");
        result.append(vmdata);
        result.append("\n");
        result.append("Stack size : ");
        result.append(vmstk);
        result.append("\n");
        result.append("Exe size : ");
        result.append(vmexe);
        result.append("\n");
        result.append("Library size : ");
        result.append(vmlib);
        result.append("\n");
        // parameters is set by getCmdLine during reload, so it is filled once the constructor has
        // run.
        for(int i=0;i<parameters.length;i++){
            result.append("process parametres : ");
            result.append(parameters[i]);
            result.append("\n");
        }
        result.append("Cpu Usage: ");
        // Usage is recomputed at print time, so it reflects the current uptime rather than the one
        // at the last reload.
        result.append(getCpuUsage());
        result.append("\n");
        result.append("Mem Usage: ");
        result.append(getMemUsage());
        result.append("\n");
        result.append("sockets: ");
        result.append(sockets.size());
        result.append("\n");
        result.append("         ");
        result.append(sockets.toString());
        result.append("\n");
        result.append("pipes: ");
        result.append(pipes.size());
        result.append("\n");
        result.append("       ");
        result.append(pipes.toString());
        result.append("\n");
        result.append("devices: ");
        result.append(devices.size());
        result.append("\n");
        result.append("         ");
        result.append(devices.toString());
        result.append("\n");
        result.append("files: ");
        result.append(files.size());
        result.append("       ");
        result.append(files.toString());
        result.append("\n");
        return result.toString();
    }
    public static void main(String argv[]){
    MfConfig mfConfig=MfConfig.getConfig();
    if(mfConfig == null) {
            System.out.println("Wrong Configuration");
            return;
    }
    try {
            // The library is loaded first from the configured 32-bit directory. The native methods
            // need it before any LxProcInfo is built.
            System.load(mfConfig.getDirLib32() + "/libcmm_native.so");
    }
    catch(Throwable e) {
            System.out.println(
                    "Wrong config, enable to load: '"
                    +mfConfig.getDirLib32()+"/libcmm_native.so'"
                    +"\nThe java exception is: "+e);
        //fall back to the generic library name
        try {
                System.out.println(
                        "Try loading from the Classpath/ld_library_path");
                // Falls back to the system library path under the plain name cmm_native.
                System.loadLibrary("cmm_native");
            }catch(Throwable ex) {
                System.out.println(
                        "Unable to load: cmm_native ");
                return;
            }
    }

        String proc=null;
        //one argument : expected pid
        if (argv.length > 0){
            for (int i=0; i < argv.length; i++) {
                // "-p" takes the next argument as the pid.
                if (argv[i].equals("-p")){
                    try{
                        // A missing value here throws ArrayIndexOutOfBoundsException, which the
                        // NumberFormatException handler does not catch.
                        proc=argv[i+1];
                        i++;
                    }catch(NumberFormatException e){
                        System.out.println("hmm");
                    }
                    System.out.println("Parsing "+proc);
                }
           }
           // If no "-p" was given, proc stays null and the String constructor receives null.
           LxProcInfo p = new LxProcInfo(proc);
           System.out.println(p);
        }
        else{
            // With no arguments, a fixed pid is inspected.
            LxProcInfo p = new LxProcInfo(4764L);
           System.out.println(p);
       }
    }
}
