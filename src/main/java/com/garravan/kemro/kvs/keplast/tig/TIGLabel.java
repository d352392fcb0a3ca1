/*
 * Empty label with a caller-given column width and a fixed justification setting.
 */
package com.garravan.kemro.kvs.keplast.tig;

import com.garravan.kemro.kv.widgets.KvLabel;

public class TIGLabel extends KvLabel {

  /**
   * Konstruktor.
   */
  public TIGLabel(int col) {
    super("");
    ( (KvLabel) this).setColumns(col);
    this.setJustification(7);
  }
}
