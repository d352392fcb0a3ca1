package com.garravan.kemro.kvs.keplast.spc.data;

import com.garravan.kemro.plc.event.PdProfileChangedListener;

/**
 * ProfileChangedListener for SPC.
 * 
 */
public interface SpcProfileChangedListener extends PdProfileChangedListener {

}
