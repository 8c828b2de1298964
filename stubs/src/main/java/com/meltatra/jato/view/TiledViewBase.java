/* Stand-in for the JATO web framework (com.meltatra.jato): a tiled view; each tile is one row of the primary model
   (its default model), and its children's qualified names carry the tile index, as in "Table[2].Name". */
package com.meltatra.jato.view;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import java.util.Enumeration;
import javax.servlet.http.HttpServletRequest;

public abstract class TiledViewBase extends ContainerViewBase implements TiledView {
    private int tileIndex = -1;
    private int maxDisplayTiles = -1;
    private DatasetModel primaryModel;

    protected TiledViewBase() {
    }

    protected TiledViewBase(View parent, String name) {
        super(parent, name);
    }

    public String getQualifiedName() {
        return super.getQualifiedName() + "[" + Math.max(tileIndex, 0) + "]";
    }

    /** The qualified name without the tile index. */
    public String getQualifiedNameNoTile() { return super.getQualifiedName(); }

    public DatasetModel getPrimaryModel() {
        if (primaryModel == null) {
            Model m = getDefaultModel();
            primaryModel = m instanceof DatasetModel ? (DatasetModel) m : new DefaultModel();
        }
        return primaryModel;
    }

    public void setPrimaryModel(DatasetModel model) {
        primaryModel = model;
        setDefaultModel(model);
    }

    public int getMaxDisplayTiles() { return maxDisplayTiles; }
    public void setMaxDisplayTiles(int max) { maxDisplayTiles = max; }
    public int getTileIndex() { return tileIndex; }

    public void setTileIndex(int index) throws ModelControlException {
        tileIndex = index;
        getPrimaryModel().setLocation(index);
    }

    public int getNumTiles() throws ModelControlException {
        int n = getPrimaryModel().getSize();
        return maxDisplayTiles > 0 ? Math.min(n, maxDisplayTiles) : n;
    }

    public void resetTileIndex() throws ModelControlException {
        tileIndex = -1;
        getPrimaryModel().beforeFirst();
    }

    /** Moves to the next tile (row); false when the rows or the display limit run out. */
    public boolean nextTile() throws ModelControlException {
        if (tileIndex + 1 >= getNumTiles()) return false;
        setTileIndex(tileIndex + 1);
        return true;
    }

    /** Maps each posted tile's parameters into that row of the primary model, adding rows as needed. */
    public void mapRequestParameters(HttpServletRequest request) throws ModelControlException {
        String prefix = getQualifiedNameNoTile() + "[";
        int max = -1;
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String p = (String) e.nextElement();
            if (!p.startsWith(prefix)) continue;
            int end = p.indexOf(']', prefix.length());
            try {
                max = Math.max(max, Integer.parseInt(p.substring(prefix.length(), end)));
            } catch (RuntimeException ignored) {
                // not a tile parameter
            }
        }
        DatasetModel m = getPrimaryModel();
        for (int i = 0; i <= max; i++) {
            while (m.getSize() <= i && m instanceof DefaultModel) ((DefaultModel) m).appendRow();
            setTileIndex(i);
            super.mapRequestParameters(request);
        }
    }
}
