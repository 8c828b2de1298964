// Stand-in for an installer host (com.zerog) text field.
package unnamed;

import javax.swing.JTextField;

public class ZeroGeu extends JTextField {
}
