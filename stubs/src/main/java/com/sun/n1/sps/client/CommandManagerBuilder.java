/* Stand-in for the N1 Service Provisioning System client: builds the command manager; the CLI
   installation folder holds sps-server.properties, the users, hosts, folders, components, plans and
   installed components the stand-in server starts with. */
package com.sun.n1.sps.client;

import java.io.File;

public class CommandManagerBuilder {
    private File cliDir;

    public static String getVersion() {
        return "stand-in 1.0";
    }

    public void setCLIInstallationDir(File cliDir) {
        this.cliDir = cliDir;
    }

    public CommandManager build() throws ConfigurationException {
        if (cliDir == null || !new File(cliDir, "sps-server.properties").isFile())
            throw new ConfigurationException("no sps-server.properties in " + cliDir);
        return new CommandManager(new File(cliDir, "sps-server.properties"));
    }
}
