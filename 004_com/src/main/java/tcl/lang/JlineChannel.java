package tcl.lang;

import java.io.IOException;
import java.io.InputStream;

import jline.ConsoleReaderInputStream;

/**
 * This class is a wrapper around Tcl's stdin channel that adds completion
 * and history features.
 */

public class JlineChannel extends StdChannel {

    private ConsoleReaderInputStream _clis = null;

    public JlineChannel() {
        // Channel 0 is stdin; reads go through the shared ConsoleReader, so they get completion
        // and history.
        super(0);
        _clis = new ConsoleReaderInputStream(JaclShell.reader());
    }

    protected InputStream getInputStream() throws IOException {
        return _clis;
    }
}
