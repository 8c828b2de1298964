/* Stand-in for the JATO web framework (com.meltatra.jato): a container shown once per row of its primary model. */
package com.meltatra.jato.view;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.ModelControlException;

public interface TiledView extends ContainerView {
    boolean nextTile() throws ModelControlException;
    void resetTileIndex() throws ModelControlException;
    int getTileIndex();
    void setTileIndex(int index) throws ModelControlException;
    int getNumTiles() throws ModelControlException;
    int getMaxDisplayTiles();
    void setMaxDisplayTiles(int max);
    DatasetModel getPrimaryModel();
    void setPrimaryModel(DatasetModel model);
}
