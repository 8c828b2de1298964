/* Stand-in for the JATO web framework (com.meltatra.jato): a model type map filled by addModelType. */
package com.meltatra.jato;

import java.util.HashMap;
import java.util.Map;

public class ModelTypeMapBase implements ModelTypeMap {
    private final Map types = new HashMap();

    public ModelTypeMapBase() {
    }

    protected void addModelType(Class modelInterface, Class modelClass) {
        types.put(modelInterface, modelClass);
    }

    public Class getModelClass(Class modelInterface) {
        Class c = (Class) types.get(modelInterface);
        return c != null ? c : modelInterface;
    }
}
