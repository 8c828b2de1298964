/*
 * Defines a hidden add-admin subcommand that takes exactly one operand, the administrator user id.
 * It prompts twice for a password and registers the id and password as a central administrator
 * through ADSContext, using the registry connection. Each step runs only while the result code is
 * still 0, so the first failure skips the rest: 20 for an IOException while reading a prompt, 125
 * for a mismatch or a registry error. The connection is closed whichever of these outcomes occurs.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class CmdAddAdmin extends CmdBase {

    public CmdAddAdmin() {
        setOperandMinCount(1);
        setOperandMaxCount(1);
    }

    public String getName() {
        return "add-admin";
    }

    public boolean isHidden() {
        return true;
    }

    protected int perform() {
        int res = 0;
        String password = null;
        String confirmPassword = null;

        res = performCreateDirContext();

        if (res == 0) {
            try {
                password = PasswordUtils.getPassword("Choose new administrator password:");
            } catch (IOException x) {
                res = 20;
            }
        }
        
        if (res == 0) {
            try {
                confirmPassword = PasswordUtils.getPassword("Confirm new administrator password:");
            } catch (IOException x) {
                res = 20;
            }
        }
        
        // A mismatch returns 125, the same code as a registry failure, so callers cannot tell the
        // two apart by exit code alone.
        if ( (res == 0) && !password.equals(confirmPassword) ) {
            res = 125;
            System.err.println("Passwords do not match");
        }

        if (res == 0) {
            // The map carries only the uid from the single operand and the typed password, under
            // the keys handed to registerCentralAdmin.
            Map adminProperties = new HashMap();
            String userId = (String) getOperands().get(0);
            ADSContext adsCtx = new ADSContext(getDirContext());

            adminProperties.put("admin-uid", userId);
            adminProperties.put("admin-password", password);

            try {
                // On ADSContextException the stack trace is printed and 125 is returned, but the
                // connection is still closed below.
                adsCtx.registerCentralAdmin(adminProperties);
            } catch (ADSContextException x) {
                x.printStackTrace();
                res = 125;
            }
        }

        // This runs even when performCreateDirContext failed, so it is reached with whatever state
        // that step left behind.
        closeDirContext();

        return res;
    }

    public String getHelpDescription() {
        return "Add an administrator to the DSCC registry";
    }

    protected String getHelpSynopsis(int kind) {
        String res = null;
        if (kind == 0)
            res = getClipParser().getCommandName() + " " + getName() + " USER_ADMIN";
        return res;
    }

    protected String getOptionHelpArgument(String name) {
        return super.getOptionHelpArgument(name);
    }

    protected String getOptionHelpDescription(String name) {
        return super.getOptionHelpDescription(name);
    }
}
