package com.sun.mfwk;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;

/**
 * The framework configuration the tests share (MfConfig is read once per JVM): the probes'
 * native library folder, service tags on, and a discovery group on a free port.
 */
public class MfTestConfig {

    /**
     * Made absolute against the working directory once, when the class loads.
     */
    public static final File NATIVE_LIB_DIR = new File("target/native-test").getAbsoluteFile();

    private static boolean written = false;

    /**
     * Only the first call writes the file and sets the system properties. Later calls return at
     * once, so the port and folders stay fixed for the whole JVM.
     */
    public static synchronized void install() throws IOException {
        if (written) {
            return;
        }
        // A TCP port that is free at this moment is used as the discovery port. It is closed
        // before use, so it is only likely to be free.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        File conf = new File("target/mfwk-test-config").getAbsoluteFile();
        conf.mkdirs();
        FileWriter w = new FileWriter(new File(conf, "mfwk.properties"));
        w.write("mfwk.lib32.dir=" + NATIVE_LIB_DIR.getPath() + "\n"
                + "mfwk.servicetag.enable=true\n"
                + "mfwk.discovery.mcast.group=239.255.42.42\n"
                + "mfwk.discovery.mcast.port=" + port + "\n");
        w.close();
        // Set only after the file is written and closed, so the configuration folder already holds
        // mfwk.properties.
        System.setProperty("mfwk.config.dir", conf.getPath());
        System.setProperty("servicetag.registry.dir", new File("target/servicetag-test").getAbsolutePath());
        written = true;
    }
}
