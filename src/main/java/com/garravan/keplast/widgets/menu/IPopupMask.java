/*
 * Lets a popup mask name the mask that owns it.
 */
package com.garravan.keplast.widgets.menu;

import com.garravan.kemro.kv.control.KvMask;

public interface IPopupMask {
   
   KvMask getMainMask();

}
