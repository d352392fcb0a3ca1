/*
 * Builds a VisibilityChangeEvent from a user. The no-argument constructor takes the service's
 * current user, and the user constructor reads that user's level, name and write permission.
 */
package com.garravan.keplast.general.util;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiUserService;

/**
 * Visibility change event built from a user's level, name and write permission.
 */

public class SimpleVisiChangedEvent extends VisibilityChangeEvent {
  public SimpleVisiChangedEvent() {
    this(HmiUserService.getService().getCurrentUser());
  }
  public SimpleVisiChangedEvent(AbstractUser user) {
    // The user itself becomes the event sender; a null user fails here with a NullPointerException
    // when its getters are called.
    this(user, user.getUserLevel(), user.getName(), user.hasWritePermission());
  }

  public SimpleVisiChangedEvent(Object sender, int userLevel, String userName, boolean writePermission) {
    super(sender, userLevel, userName, writePermission);
  }

}
