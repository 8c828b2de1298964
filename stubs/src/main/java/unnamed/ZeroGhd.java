// Stand-in for an installer host (com.zerog) popup menu.
package unnamed;

import java.util.Vector;
import javax.swing.JComboBox;

public class ZeroGhd extends JComboBox {
    public ZeroGhd(Vector items) {
        super(items);
    }
}
