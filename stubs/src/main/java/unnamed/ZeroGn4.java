// Stand-in for an installer host (com.zerog) label: a() sets its text.
package unnamed;

import javax.swing.JLabel;

public class ZeroGn4 extends JLabel {

    public ZeroGn4(String text) {
        super(text);
    }

    public void a(String text) {
        setText(text);
    }
}
