// Stands in for the host framework's injection record view mask (the project only names it).
package com.garravan.kemro.kvs.inject;

import com.garravan.kemro.kvs.control.KvsMask;

public class RecordViewMask extends KvsMask {
}
