/* Stands in for the host's AlarmUpdateListener: hears each update of the alarm texts. */
package com.garravan.kemro.plc.alarm;

import com.garravan.util.KChangeListener;

public interface AlarmUpdateListener extends KChangeListener {
}
