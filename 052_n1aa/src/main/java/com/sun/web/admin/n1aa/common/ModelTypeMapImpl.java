/*
 * Adds nothing of its own; all behaviour comes from ModelTypeMapBase.
 */
package com.sun.web.admin.n1aa.common;

import com.meltatra.jato.ModelTypeMap;
import com.meltatra.jato.ModelTypeMapBase;

public class ModelTypeMapImpl extends ModelTypeMapBase
implements ModelTypeMap
{
}
