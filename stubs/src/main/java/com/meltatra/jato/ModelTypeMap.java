/* Stand-in for the JATO web framework (com.meltatra.jato): maps a model interface to its implementing class. */
package com.meltatra.jato;

public interface ModelTypeMap {
    Class getModelClass(Class modelInterface);
}
