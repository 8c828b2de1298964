/*
 * Launches proxy programs as child JVMs with the current java executable and class path, feeds
 * each one its standard input and collects the exit code, output and error text in a Result. Two
 * copy threads drain output and error while waitFor waits up to 180 seconds. The threads are
 * joined before the buffers are read. Static helpers pick free ports, poll a port until it accepts
 * connections, write the property file, create instances, read back the stored key store password
 * and delete folder trees. The test checks that each tool given no arguments fails and mentions
 * usage.
 */
package com.sun.directory.proxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Assert;
import org.junit.Test;

/**
 * Runs the proxy's programs the way a user does, each in its own JVM (they end with
 * System.exit), and makes instances with setup.CreateInstance. The other tests of the part use
 * its helpers.
 */
public class ProxyToolsTest
{
    public static final String ROOT_PASSWORD = "secret12";

    /** The exit code and output of a finished program. */
    public static class Result
    {
        /**
         * Process exit value; out and err are decoded as UTF-8.
         */
        public int exitCode;
        public String out;
        public String err;

        public String toString()
        {
            return "exit " + exitCode + "\nstdout: " + out + "\nstderr: " + err;
        }
    }

    @Test
    public void toolsWithoutArgumentsPrintTheirUsageAndFail() throws Exception
    {
        String[] tools = { "setup.CreateInstance", "setup.RemoveInstance", "util.ChangePassword",
                           "util.ListCerts", "util.Pkcs12Import", "util.SplitLDIF" };
        for (String tool : tools) {
            Result r = run("com.sun.directory.proxy." + tool, "");
            Assert.assertTrue(tool + ": " + r, r.exitCode != 0);
            // stdout and stderr are joined, so the usage text may appear on either stream, and
            // either phrase satisfies the check.
            Assert.assertTrue(tool + ": " + r, (r.out + r.err).toLowerCase().contains("usage")
                              || (r.out + r.err).contains("Missing mandatory"));
        }
    }

    public static ProcessBuilder command(String mainClass, String... args)
    {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Dsun.proxy.chmod_exe=/bin/chmod");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd);
    }

    public static Result run(String mainClass, String stdin, String... args) throws Exception
    {
        return waitFor(command(mainClass, args).start(), stdin);
    }

    public static Result waitFor(Process p, String stdin) throws Exception
    {
        OutputStream in = p.getOutputStream();
        // A null stdin sends nothing, but the pipe is closed either way, so a program reading
        // input sees end of file.
        if (stdin != null) {
            in.write(stdin.getBytes("UTF-8"));
        }
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Both streams are drained while the process runs, so a program that fills a pipe buffer
        // is not left waiting for a reader.
        Thread t1 = copy(p.getInputStream(), out);
        Thread t2 = copy(p.getErrorStream(), err);
        // On timeout the process is killed and an IOException is thrown, so a hung program fails
        // the caller.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IOException("program did not finish in time");
        }
        t1.join();
        t2.join();
        Result r = new Result();
        r.exitCode = p.exitValue();
        r.out = out.toString("UTF-8");
        r.err = err.toString("UTF-8");
        return r;
    }

    public static Thread copy(final InputStream in, final OutputStream out)
    {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                int n;
                try {
                    // The copy ends at end of stream, where read returns -1. An IOException also
                    // just ends it, keeping whatever was already copied.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                }
            }
        };
        t.start();
        return t;
    }

    public static int freePort() throws IOException
    {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Waits until something listens on the loopback port. */
    public static boolean waitForPort(int port, long millis) throws InterruptedException
    {
        // Tries a loopback connection every 200 ms until one succeeds or millis have passed. For
        // example, 5000 allows at most about 25 tries.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                new Socket("127.0.0.1", port).close();
                return true;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        return false;
    }

    /** Writes the property file CreateInstance and RemoveInstance read. */
    public static File properties(File dir, File instance, int ldapPort, int ldapsPort) throws IOException
    {
        // Named after the instance folder: instance dir/p1 gives dir/p1.properties. installDir is
        // resolved against the working directory.
        File props = new File(dir, instance.getName() + ".properties");
        FileWriter w = new FileWriter(props);
        w.write("installDir=" + new File("028_proxy/install").getAbsolutePath() + "\n");
        w.write("instanceDir=" + instance.getAbsolutePath() + "\n");
        w.write("ldapPort=" + ldapPort + "\n");
        w.write("ldapsPort=" + ldapsPort + "\n");
        w.write("defaultRootDn=cn=Proxy Manager\n");
        w.close();
        return props;
    }

    /** Creates an instance with setup.CreateInstance, as a user would. */
    public static File createInstance(File dir, String name, int ldapPort, int ldapsPort) throws Exception
    {
        File instance = new File(dir, name);
        // The root password is the only line of stdin. A non-zero exit becomes an IOException
        // carrying the whole Result.
        Result r = run("com.sun.directory.proxy.setup.CreateInstance", ROOT_PASSWORD + "\n",
                       properties(dir, instance, ldapPort, ldapsPort).getPath());
        if (r.exitCode != 0) {
            throw new IOException("CreateInstance failed: " + r);
        }
        return instance;
    }

    public static void append(File file, String text) throws IOException
    {
        FileWriter w = new FileWriter(file, true);
        w.write(text);
        w.close();
    }

    /** Reads back the key store password that CreateInstance stored, shuffled, in etc/pass.txt. */
    public static String keyStorePassword(File instance) throws IOException
    {
        // The file must hold at least two characters. The first two are swapped before Base64
        // decoding, so stored text BAxyz is decoded as ABxyz.
        byte[] b = java.nio.file.Files.readAllBytes(new File(instance, "etc/pass.txt").toPath());
        char[] c = new String(b, "UTF-8").trim().toCharArray();
        char t = c[0];
        c[0] = c[1];
        c[1] = t;
        return new String(java.util.Base64.getDecoder().decode(new String(c)), "UTF-8");
    }

    public static void delete(File f)
    {
        // Children are deleted before their folder. listFiles gives null for a plain file, which
        // ends the recursion. A failed delete is not reported.
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                delete(k);
            }
        }
        f.delete();
    }
}
