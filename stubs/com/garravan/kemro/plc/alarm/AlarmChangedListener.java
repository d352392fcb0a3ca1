/* Stands in for the host's AlarmChangedListener: hears each change of the pending alarms. */
package com.garravan.kemro.plc.alarm;

import com.garravan.util.KChangeListener;

public interface AlarmChangedListener extends KChangeListener {
}
