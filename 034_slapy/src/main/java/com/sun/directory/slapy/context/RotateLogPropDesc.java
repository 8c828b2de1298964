/*
 * Holds the single shared property description for log rotation tasks, built once when the class
 * loads. The constructor creates the map and then init fills it with the generic task properties
 * from super.init, plus log-to-rotate, which maps to nsslapd-log-to-rotate and takes ACCESS, ERROR
 * or AUDIT.
 */
package com.sun.directory.slapy.context;

import java.util.HashMap;

class RotateLogPropDesc extends TaskPropDesc {
  private static final RotateLogPropDesc _rotateLogPropDesc = new RotateLogPropDesc();

  protected static SlapyEntityPropDesc getInstance() {
    return _rotateLogPropDesc;
  }

  private RotateLogPropDesc() {
      // The map has to exist before init runs, because both init methods put their entries into
      // it.
      _propDescMap = new HashMap();
    init();
  }

  protected void init() {
    super.init();

    // log-to-rotate
    _propDescMap.put( "log-to-rotate",
                    new PropDesc( "log-to-rotate",
                                  8,
                                  new SlapdAttributeDesc( 0,
                                                          "nsslapd-log-to-rotate" ),
                                  null,
                                  1,
                                  new String[] {"ACCESS", "ERROR", "AUDIT"},
                                  null,
                                  false));

  }
}
