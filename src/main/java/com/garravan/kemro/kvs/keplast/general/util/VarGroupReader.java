/*
 * Finds the mask enclosing a component through ComponentUtils and returns that mask's
 * communication group id, or null when no parent mask is found.
 */
package com.garravan.kemro.kvs.keplast.general.util;

import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.util.ComponentUtils;

import java.awt.Component;

/**
 * Reads VarGroupID from parent mask.
 */
public class VarGroupReader {
    
  private static Integer readParentMaskGroup (Component c) {
    KvsMask mask  = ComponentUtils.getParentMask(c);
    if (mask != null) {
      return mask.getCommGroupId();
    }
    return null;    
  }    

  public static Integer getParentMaskVarGroup(Component c) {      
    return readParentMaskGroup(c);      
  }
} //end class VarGroupReader
