// Stand-in for the installer host's (com.zerog) console streams.
package com.zerog.ia.api.pub;

import java.io.PrintStream;

public class IASys {
    public static PrintStream out = System.out;
}
