package com.garravan.kemro.kvs.keplast.tig.vartextlist;

import java.util.EventObject;

/**
 * Tells a DataModelChangeListener that a data model has changed, and why.
 */
public class DataModelChangeEvent extends EventObject {

  /**
   * Stored as given; it is not checked against the known reasons.
   */
  private int reason;

  /**
   * @param source the data model that changed
   * @param reason the reason of the change, e.g. DataModelChangeListener.REASON_TEXTDATA_CHANGED
   */
  public DataModelChangeEvent(Object source, int reason) {
    super(source);
    this.reason = reason;
  }

  public int getReason() {
    return reason;
  }
}
