/*
 * Contract for admin commands: process takes parsed options, returns a message.
 */
package com.sun.web.admin.cmds;

import java.util.HashMap;

public interface Command {
     
    public String process(HashMap hmap) throws Exception;
}
