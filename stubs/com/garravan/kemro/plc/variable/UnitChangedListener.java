/* Stands in for the host's UnitChangedListener: hears each change of the unit mode or of a unit's settings. */
package com.garravan.kemro.plc.variable;

import com.garravan.util.KChangeListener;

public interface UnitChangedListener extends KChangeListener {
}
