package tcl.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The shell's interpreter. Jacl reads its start-up scripts (init.tcl, the java package) through
 * java.lang.Class, which since Java 9 finds no class path resources; they are read through the
 * interpreter's own class loader here instead.
 */
public class WadmInterp extends Interp {

    void evalResource(String resName) throws TclException {
        // The name resolves against package tcl.lang. A resource that is not found gives null and
        // is reported as a TclException.
        InputStream in = Interp.class.getResourceAsStream(resName);
        if (in == null) {
            throw new TclException(this, "cannot read resource \"" + resName + "\"");
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read blocks until at least one byte arrives or returns -1 at end of stream, so the
            // loop ends only at end of stream.
            for (int n; (n = in.read(b)) > 0;) {
                buf.write(b, 0, n);
            }
            in.close();
            // ISO-8859-1 maps each byte to one char, so any script bytes decode without error.
            eval(buf.toString("ISO-8859-1"), 0);
        } catch (IOException e) {
            throw new TclException(this, "cannot read resource \"" + resName + "\"");
        }
    }
}
