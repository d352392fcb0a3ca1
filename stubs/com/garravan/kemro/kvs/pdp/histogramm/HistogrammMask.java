// Stands in for the host framework's histogram mask: the project's histogram mask shows the menu of this class
// (the menu file of its package), so only the class itself is needed.
package com.garravan.kemro.kvs.pdp.histogramm;

import com.garravan.kemro.kvs.control.KvsMask;

public class HistogrammMask extends KvsMask {
}
