package com.sun.web.admin.n1aa.n1sps;

import com.sun.web.admin.n1aa.cli.CliMain;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;
import com.sun.web.admin.n1aa.common.Util;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Map;

/**
 * Job class for all sps jobs. It takes the command line as arguments to the job
 * and finds the corresponding sps task and executes it.
 * 
 * The task is an instance of SpsAbstractFunction class. Whether scheduled or
 * executed directly the SpsJob acts like the CliMain.
 */
public class SpsJob extends SchedulingJob {

    /**
     * Cached class object for SpsAbstractFunction, loaded by name on the first run and reused
     * after that.
     */
    static Class spsAbstractFunctionClass;

    /**
     * Schedule a SpsJob with the specified argument list (passed to
     * corresponding sps class). The job name is derived from the class name.
     * 
     * @param argv
     *            Argument list for SPS call. The args will be passed to the
     *            corresponding SpsAbstractFunction class.
     */
    public void schedule(String argv[]) {
        // The job name drops the first 23 characters of the class name, which is the length of
        // "com.sun.web.admin.n1aa." so the name keeps the rest; a class name shorter than 23
        // characters throws StringIndexOutOfBoundsException.
        String name = "SPS call " + argv[0].substring(23);
        schedule(name, argv);
    }

    /**
     * Schedule a SpsJob with the specified name and argument list. The argument
     * list will be passed to the corresponding SpsAbstractFunction class.
     * 
     * @param name
     *            Name.
     * @param argv
     *            Argument list for SPS call. The args will be passed to the
     *            corresponding SpsAbstractFunction class.
     */
    public void schedule(String name, String argv[]) {
        setJobName(name);
        setJobArgv(argv);
        setTime(System.currentTimeMillis());
        setChangedBy(Util.currentUserName());
        setChangedOn(new Date(getTime()));
        SchedulingManager.add(this);
    }

    /**
     * Execute this SpsJob as configured with the parameters given in the
     * command line.
     * 
     * @param argv
     *            The argument list.
     * @exception Exception
     */
    public void run(String argv[]) throws Exception {
        // The stored job arguments are used; the argv parameter is not read, and element 0 must be
        // a fully qualified class name.
        String cmdline[] = getJobArgv();
        if (cmdline.length < 1) {
            log("ERROR", "SpsJob: arguments missing");
            return;
        }
        String name = cmdline[0];
        // A class name that does not resolve throws ClassNotFoundException out of run before the
        // subclass check.
        Class spsFuncClass = Class.forName(cmdline[0]);
        Class spsFuncSuperClass = spsAbstractFunctionClass;
        if (spsFuncSuperClass == null)
            spsFuncSuperClass = spsAbstractFunctionClass = classForName("com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction");
        // Only SpsAbstractFunction subclasses run, so the cast below cannot fail.
        if (!spsFuncSuperClass.isAssignableFrom(spsFuncClass)) {
            log("ERROR", name + " must be a subclass of " + spsFuncSuperClass.getName());
            return;
        }
        // The function class needs a public no-argument constructor, or NoSuchMethodException is
        // thrown.
        Constructor spsFuncConst = spsFuncClass.getConstructor(null);
        SpsAbstractFunction spsFunc = (SpsAbstractFunction) spsFuncConst.newInstance(null);
        // The job is attached before the parameters are checked, so the function can use it while
        // parsing and executing.
        spsFunc.setSchedulingJob(this);
        // Parsing starts at index 1 because index 0 holds the class name; a null result means the
        // parameters were rejected and the reason is in getError.
        Map param = CliMain.checkParameter(spsFunc, cmdline, 1);
        if (param == null) {
            log("ERROR", "Execution of " + name + " failed!");
            log("ERROR", "Reason: " + spsFunc.getError());
        } else if (spsFunc.execute(param)) {
            log("INFO", spsFunc.print());
        } else {
            log("ERROR", "Execution of " + name + " failed!");
            log("ERROR", "Reason: " + spsFunc.getError());
        }
    }

    /**
     * Execute the SpsJob directly as configured with the parameters given in
     * the command line.
     * 
     * @param argv
     *            The argument list.
     */
    public static void main(String argv[]) {
        // The scheduling manager is set up before the job runs and torn down after it, so a direct
        // command-line call behaves like a scheduled one.
        SchedulingManager.init();
        SpsJob job = new SpsJob();
        job.setJobName("SpsJob (from command line)");
        job.setJobArgv(argv);
        job.setTime(System.currentTimeMillis());
        job.setChangedBy(Util.currentUserName());
        job.setChangedOn(new Date(job.getTime()));
        job.run();
        SchedulingManager.destroy();
    }

    /**
     * Checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError that keeps
     * the original as its cause.
     */
    static Class classForName(String s) { // loads a class, a missing one raises NoClassDefFoundError
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classNotFoundException) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
        }
    }

}
