package com.sun.admin.usermgr.common.cli;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Test support playing the management toolkit's part: writes a small set of account and rights files,
 * points usermgr.etc at them, and runs a tool by its bean class name as the launcher does.
 */
public class EtcFiles {

    public final File dir;
    public String out = "";

    public EtcFiles(File dir) throws IOException {
        this.dir = dir;
        write("passwd", "root:x:0:0:Super-User:/root:/bin/sh\nalice:x:1001:10:Alice Smith:/home/alice:/bin/bash\n"
                + "operator:x:300:14:Operator role:/home/operator:/bin/pfsh\n");
        write("group", "root::0:\nstaff::10:\nsysadmin::14:alice\n");
        write("shadow", "root:*LK*:::::::\nalice:*LK*:::::::\noperator:*LK*:::::::\n");
        write("user_attr", "alice::::profiles=Printer Management;roles=operator\noperator::::type=role;profiles=Operator\n");
        write("prof_attr", "Printer Management:::Manage printers:auths=solaris.print.*;help=RtPrntMngmnt.html\n"
                + "Operator:::Simple administrative tasks:profiles=Printer Management;help=RtOperator.html\n");
        write("exec_attr", "Printer Management:solaris:cmd:::/usr/sbin/accept:euid=lp\n");
        write("shells", "/bin/sh\n/bin/bash\n/bin/pfsh\n");
        // The tools read their file location from this system property. Each new instance points
        // it at its own folder, replacing the last.
        System.setProperty("usermgr.etc", dir.getPath());
    }

    public void write(String name, String text) throws IOException {
        FileWriter w = new FileWriter(new File(dir, name));
        w.write(text);
        w.close();
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    /** Runs a fresh instance of the tool, keeping what it printed in out. */
    public int run(String beanClass, String... args) throws Exception {
        // A fresh instance per call keeps one run's state out of the next.
        UMgrCliTool tool = (UMgrCliTool) Class.forName(beanClass).newInstance();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Only standard output is captured. The tool is handed the replaced stream, while standard
        // error passes through.
        System.setOut(new PrintStream(buf, true));
        try {
            return tool.runCommandLine(args, System.in, System.out, System.err);
        } finally {
            System.setOut(old);
            // Set in finally, so out always holds the latest run's output, even when the tool
            // throws.
            out = buf.toString();
        }
    }
}
