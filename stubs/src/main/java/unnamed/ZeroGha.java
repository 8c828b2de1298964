// Stand-in for an installer host (com.zerog) radio button.
package unnamed;

import javax.swing.JRadioButton;

public class ZeroGha extends JRadioButton {
    public ZeroGha(String text) {
        super(text);
    }
}
