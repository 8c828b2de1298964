package com.sun.web.common;

import com.meltatra.jato.ModelTypeMap;
import com.meltatra.jato.ModelTypeMapBase;

/**
 * ModelTypeMap implementation based on ModelTypeMapBase.
 *
 * @see ModelTypeMapBase
 */
public class ModelTypeMapImpl
    extends ModelTypeMapBase
    implements ModelTypeMap
{
}
