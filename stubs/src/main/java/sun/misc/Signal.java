/*
 * Stand-in for the JDK's sun.misc.Signal (module jdk.unsupported), which javac --release 8 does
 * not show. It only lets callers compile: at run time on Java 9+ the package belongs to the
 * jdk.unsupported module, so the JDK's own class is loaded and this one never is.
 */
package sun.misc;

public final class Signal {

    private final String name;

    public Signal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Installing a handler needs the JDK's native support, which this stand-in lacks. */
    public static synchronized SignalHandler handle(Signal signal, SignalHandler handler) {
        // The JDK's handle throws this only for a signal it cannot handle.
        throw new IllegalArgumentException("Signal handling unavailable: SIG" + signal.name);
    }

    public String toString() {
        return "SIG" + name;
    }
}
