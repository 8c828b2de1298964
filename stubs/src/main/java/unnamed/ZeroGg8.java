// Stand-in for an installer host (com.zerog) check box.
package unnamed;

import javax.swing.JCheckBox;

public class ZeroGg8 extends JCheckBox {
    public ZeroGg8(String text) {
        super(text);
    }
}
