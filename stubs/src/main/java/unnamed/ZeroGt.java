// Stand-in for an installer host (com.zerog) file helper: c() gives a file's absolute, normalized path.
package unnamed;

import java.io.File;

public class ZeroGt {
    public static String c(File f) {
        return f.getAbsoluteFile().toPath().normalize().toString();
    }
}
