// Stand-in for an installer host (com.zerog) look-and-feel constant: r is the panels' font.
package unnamed;

import java.awt.Font;

public class ZeroGd7 {
    public static final Font r = new Font("Dialog", Font.PLAIN, 12);
}
