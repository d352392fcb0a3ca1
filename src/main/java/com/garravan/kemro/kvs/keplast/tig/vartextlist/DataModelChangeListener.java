package com.garravan.kemro.kvs.keplast.tig.vartextlist;

import java.util.EventListener;

/**
 * A listener which tells that the underlaying data model has changed.
 *
 */

public interface DataModelChangeListener extends EventListener {

  /**
   * Reason code passed to fireModelChanged when the text data was reloaded.
   */
  int REASON_TEXTDATA_CHANGED = 0;

  void stateChanged(DataModelChangeEvent e);
}
