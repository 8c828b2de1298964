/*
 * Checks that the Linux probes report the same figures that /proc holds when it is read directly.
 * procValue gives the expected number for a key. Each test builds one probe and compares its
 * getters with that number, or with sums of its other getters. The CPU-info command's printout is
 * captured from System.out and checked. The tokenizer and the process-directory filter are tested
 * on fixed input.
 */
package com.sun.mfwk.cmmnative.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.mfwk.cmmnative.utils.DirFilter;
import com.sun.mfwk.cmmnative.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The Linux probes that read /proc without the native library: the LxCpuInfo command and the
 * /proc readers the other probes are built on.
 */
public class LinuxProbesTest {

    /**
     * Splits the /proc file into lines, and each line into tokens on ':' and space. It returns the
     * token at index from the first line whose first token is key. For example, "MemTotal:
     * 16318480 kB" with index 1 gives 16318480.
     */
    private static long procValue(String file, String key, int index) {
        String[] lines = Utils.listOfTokens(Utils.openFile("/proc", file), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] toks = Utils.listOfTokens(lines[i], ": ");
            if (toks[0].equals(key)) {
                return Long.parseLong(toks[index]);
            }
        }
        // A missing key fails the test here instead of yielding a value that would be compared.
        throw new AssertionError(key + " not in /proc/" + file);
    }

    @Test
    public void cpuInfoCommandListsEveryProcessor() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped so the command's printout lands in buf; the finally puts it back
        // even when main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            LxCpuInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text, text.startsWith("CPU INFO"));
        int count = 0;
        // Counts each processor number from 0 to n-1 that has its own "processor i" line. The
        // count equals n only if every processor is listed.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            if (text.indexOf("processor " + i + "\n") >= 0) {
                count++;
            }
        }
        assertEquals(Runtime.getRuntime().availableProcessors(), count);
    }

    @Test
    public void tokensAreTrimmedSoCpuInfoKeysMatch() {
        // Only ':' and '\n' are delimiters, yet the tabs and spaces beside them are gone and the
        // blank last line adds no token, so tokens come back trimmed and empties are dropped.
        assertEquals(Arrays.asList(new String[] {"processor", "0", "vendor_id", "GenuineIntel"}),
                     Arrays.asList(Utils.listOfTokens("processor\t: 0\nvendor_id\t: GenuineIntel\n\n", ":\n")));
    }

    @Test
    public void processorWithoutVendorReportsDefaultWidth() {
        LinuxProcessor proc = new LinuxProcessor(0);
        short width = proc.getAddressWidth();
        // Without a vendor the probe still has to give one of the two usual widths.
        assertTrue(width == 32 || width == 64);
        assertEquals("CMM_LinuxProcessor", proc.getCreationClassName());
    }

    @Test
    public void memInfoFollowsProcMeminfo() {
        LxMemInfo mem = new LxMemInfo();
        assertEquals(procValue("meminfo", "MemTotal", 1), mem.getMemTotal());
        // The derived figures are simple differences and sums of the read ones, for example a
        // total of 16000 and free of 4000 give 12000 used.
        assertEquals(mem.getMemTotal() - mem.getMemFree(), mem.getMemUsed());
        assertEquals(mem.getMemTotal() + mem.getSwapTotal(), mem.getTotalVirtual());
        assertEquals(mem.getSwapTotal() - mem.getSwapFree(), mem.getSwapUsed());
    }

    @Test
    public void kernStatSumsCpuTimesAndKeepsBootTime() {
        LxKernStat stat = new LxKernStat();
        assertEquals(procValue("stat", "btime", 1), stat.getBootTime());
        // The total is only required not to be less than these three parts, so any other times it
        // counts are allowed.
        assertTrue(stat.getTotal() >= stat.getUserTotal() + stat.getSystemTotal() + stat.getIdleTotal());
        assertTrue(stat.getTotalTime(0) > 0);
        // An index far past the last CPU gives 0 instead of throwing.
        assertEquals(0L, stat.getTotalTime(100000));
    }

    @Test
    public void netStatNamesInterfacesByPosition() {
        LxNetStat net = new LxNetStat();
        String[] names = net.getIfNames();
        int lo = Arrays.asList(names).indexOf("lo");
        assertTrue(Arrays.asList(names).toString(), lo >= 0);
        // The position of "lo" in getIfNames is the index the per-interface getters take, and the
        // total covers every interface.
        assertTrue(net.getPacketsReceivedTotal() >= net.getPacketsReceived(lo));
        // names.length is one past the last interface, so it is out of range and reads as 0.
        assertEquals(0L, net.getBytesReceived(names.length));
    }

    @Test
    public void dirFilterKeepsProcessDirectoriesOnly() {
        DirFilter filter = new DirFilter();
        File proc = new File("/proc");
        assertTrue(filter.accept(proc, "1"));
        assertFalse(filter.accept(proc, "self"));
        // The filter accepts "1", which is the directory of process 1. It rejects "self", which is
        // not numeric, and a numeric name with no such process.
        assertFalse(filter.accept(proc, "999999999"));
    }
}
