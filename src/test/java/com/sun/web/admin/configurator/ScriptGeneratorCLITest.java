/*
 * Runs ScriptGeneratorCLI.main on a temporary install root holding three templates. It then
 * compares each generated file with its template, placeholders filled in. Install and instance
 * root are the same directory, so both placeholders expand to one path. The directory is deleted
 * in a finally block whatever the outcome.
 */
package com.sun.web.admin.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ScriptGeneratorCLITest {

    @Test
    public void writesTheConfigureScriptsAndPropertiesFromTheTemplates() throws Exception {
        File install = Files.createTempDirectory("wsinstall").toFile();
        try {
            File t = new File(install, "lib/install/templates");
            // ${UNKNOWN} has no value and must be left as written. WS_JDK_HOME takes the
            // --java-home argument and WS_INSTALL_ROOT the --install-root argument.
            ServerRootFixture.write(new File(t, "scripts/configureServer.template"),
                "#!/bin/sh\nexec ${WS_JDK_HOME}/bin/java -Droot=${WS_INSTALL_ROOT} Configure ${UNKNOWN}\n");
            ServerRootFixture.write(new File(t, "scripts/unconfigureServer.template"),
                "#!/bin/sh\necho ${WS_INSTANCE_ROOT}\n");
            ServerRootFixture.write(new File(t, "properties/configureServer.properties.template"),
                "WS_INSTALL_ROOT=${WS_INSTALL_ROOT}\n");
            String javaHome = System.getProperty("java.home");
            String root = install.getPath();

            ScriptGeneratorCLI.main(new String[] { "--install-root", root, "--instance-root", root,
                "--java-home", javaHome });

            // Scripts are written to lib/ without the .template suffix, and the properties file to
            // setup/.
            File script = new File(install, "lib/configureServer");
            assertEquals("#!/bin/sh\nexec " + javaHome + "/bin/java -Droot=" + root
                + " Configure ${UNKNOWN}\n", ServerRootFixture.read(script));
            // The configure script must also be executable.
            assertTrue(script.canExecute());
            assertEquals("#!/bin/sh\necho " + root + "\n",
                ServerRootFixture.read(new File(install, "lib/unconfigureServer")));
            assertEquals("WS_INSTALL_ROOT=" + root + "\n",
                ServerRootFixture.read(new File(install, "setup/configureServer.properties")));
        } finally {
            ServerRootFixture.delete(install);
        }
    }
}
