package com.sun.web.admin.changemgr.common;

import com.meltatra.jato.ModelTypeMap;
import com.meltatra.jato.ModelTypeMapBase;

/**
 * The ModelTypeMapImpl is the model type map used by the
 * application's ModelManager.
 *
 */

public class ModelTypeMapImpl extends ModelTypeMapBase
implements ModelTypeMap  {
}
