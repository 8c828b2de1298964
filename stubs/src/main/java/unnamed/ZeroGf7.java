// Stand-in for an installer host (com.zerog) list: a() selects indices, d() gives every item.
package unnamed;

import java.util.Vector;
import javax.swing.JList;

public class ZeroGf7 extends JList {

    public ZeroGf7(Vector items) {
        super(items);
    }

    public void a(int[] indices) {
        setSelectedIndices(indices);
    }

    public Object[] getSelectedObjects() {
        return getSelectedValuesList().toArray();
    }

    public Object[] d() {
        Object[] items = new Object[getModel().getSize()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getModel().getElementAt(i);
        }
        return items;
    }
}
