/*
 * Checks SplitLDIF on an instance made by ProxyToolsTest.createInstance. The instance's
 * configuration and etc/pass.txt are passed with the input LDIF. The output for the instance's
 * data view is read back from the temporary directory. All three input entries must land in it.
 */
package com.sun.directory.proxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.proxy.ProxyToolsTest;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.Test;

/**
 * SplitLDIF writes the entries of an LDIF file to one file per data view of an instance.
 */
public class SplitLDIFTest
{
    @Test
    public void splitsAnLdifFileByDataView() throws Exception
    {
        File dir = Files.createTempDirectory("dpssplit").toFile();
        try {
            File instance = ProxyToolsTest.createInstance(dir, "inst", 21389, 21636);
            File ldif = new File(dir, "in.ldif");
            FileWriter w = new FileWriter(ldif);
            // Three entries follow, separated by blank lines; the third uses the base64 "dn::"
            // form, so the tool must decode it before it can place the entry.
            w.write("dn: dc=example,dc=com\nobjectClass: domain\ndc: example\n\n"
                    + "dn: uid=alice,dc=example,dc=com\nobjectClass: person\nuid: alice\ncn: Alice\nsn: L\n\n"
                    // uid=bob,dc=example,dc=com in base64
                    + "dn:: dWlkPWJvYixkYz1leGFtcGxlLGRjPWNvbQ==\nobjectClass: person\nuid: bob\ncn: Bob\nsn: B\n\n");
            w.close();
            ProxyToolsTest.Result r = ProxyToolsTest.run(SplitLDIF.class.getName(), null,
                "-s", instance.getPath(), "-c", new File(instance, "config/conf.ldif").getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath(), "-l", ldif.getPath());
            assertEquals(r.toString(), 0, r.exitCode);
            // The output file is named after the data view and is written next to the input file,
            // not inside the instance.
            String out = new String(Files.readAllBytes(new File(dir, "root data view.ldif").toPath()), "UTF-8");
            assertTrue(out, out.contains("dn: dc=example,dc=com"));
            assertTrue(out, out.contains("dn: uid=alice,dc=example,dc=com"));
            assertTrue(out, out.contains("cn: Alice"));
            // The base64 DN must come out in plain form.
            assertTrue(out, out.contains("dn: uid=bob,dc=example,dc=com"));
        } finally {
            ProxyToolsTest.delete(dir);
        }
    }
}
