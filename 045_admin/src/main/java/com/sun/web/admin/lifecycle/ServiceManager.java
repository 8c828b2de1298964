package com.sun.web.admin.lifecycle;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configurator.UnixServices;
import com.sun.web.admin.exceptions.AdminException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The system service of an instance: an init script named after the instance in the platform's
 * init script folder that starts and stops it with its bin/startserv and bin/stopserv, linked
 * into the boot sequence when it is to start on boot.
 */
public class ServiceManager {
    private final String instanceName;

    /**
     * Package-private; instances come from ServiceManagerFactory.
     */
    ServiceManager(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getServiceName() {
        // Instance "https-a" gives "webserver7-https-a", which is also the script's file name.
        return "webserver7-" + instanceName;
    }

    private File script() {
        return new File(UnixServices.getInitScriptPlatformPath(), getServiceName());
    }

    public boolean doesServiceExist() {
        return script().exists();
    }

    public void createService(boolean startOnBoot) throws AdminException {
        String bin = AdminEnvironment.getInstanceDir(instanceName) + "/bin/";
        try {
            // A script already there is overwritten.
            Writer w = new OutputStreamWriter(new FileOutputStream(script()), "UTF-8");
            try {
                // exec replaces the shell with the instance's script, so that script's exit status
                // is the service's.
                w.write("#!/bin/sh\ncase \"$1\" in\nstart) exec " + bin + "startserv ;;\n"
                    + "stop) exec " + bin + "stopserv ;;\n*) echo \"usage: $0 start|stop\"; exit 1 ;;\nesac\n");
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new AdminException(e, "Could not create service " + getServiceName());
        }
        // The mode is set after the writer is closed; 0755 lets the init system run the script.
        UnixServices.setFilePermission(script().getPath(), 0755);
        if (startOnBoot) {
            // A non-null result is an error message.
            String error = UnixServices.createInitScripts(script().getPath(), getServiceName());
            if (error != null) {
                throw new AdminException(error);
            }
        }
    }

    public void deleteService() throws AdminException {
        // Boot links are removed before the script so that none are left pointing at a missing
        // file.
        UnixServices.removeInitScripts(getServiceName());
        // delete also returns false when no script exists, so deleting a service twice throws.
        if (!script().delete()) {
            throw new AdminException("Could not delete service " + getServiceName());
        }
    }
}
