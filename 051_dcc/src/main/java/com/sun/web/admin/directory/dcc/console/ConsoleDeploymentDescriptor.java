package com.sun.web.admin.directory.dcc.console;

import com.sun.management.services.session.AppSessionManagerFilter;
import com.sun.web.admin.directory.dcc.DeploymentDescriptor;

public class ConsoleDeploymentDescriptor extends DeploymentDescriptor {

    public ConsoleDeploymentDescriptor() {
        addServlet(DCCConsoleServlet.class);
        addServletMapping(DCCConsoleServlet.class, "/dcc7Module/*");
        addFilter("SessionManagerFilter", AppSessionManagerFilter.class.getName(),
                  "ignore-path", "/images/*");
        addFilterMapping("SessionManagerFilter", "/*");

        addCommonItems();
    }

    /**
     * Prints the generated descriptor to standard output.
     */
    public static void main(String[] arg) {
        ConsoleDeploymentDescriptor descriptor = new ConsoleDeploymentDescriptor();
        System.out.println(descriptor.toString());
    }

}
