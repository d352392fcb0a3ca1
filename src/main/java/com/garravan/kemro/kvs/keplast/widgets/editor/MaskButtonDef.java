/*
 * Holds an array of mask names given at construction and returns that same reference unchanged.
 */
package com.garravan.kemro.kvs.keplast.widgets.editor;

public class MaskButtonDef
{
  private String[] maskNames = null;

  public MaskButtonDef(String[] names)
  {
    maskNames = names;
  }

  public String[] getMaskNames()
  {
    return maskNames;
  }

}
