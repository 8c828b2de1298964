/*
 * Stand-in for the JDK's sun.misc.SignalHandler (module jdk.unsupported), which javac --release 8
 * does not show; see Signal. At run time the JDK's own interface is loaded.
 */
package sun.misc;

public interface SignalHandler {

    void handle(Signal signal);
}
