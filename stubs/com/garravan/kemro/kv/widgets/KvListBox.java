// Stands in for the host framework's KvListBox: the list of the double select list.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.list.KvList;

public class KvListBox extends KvList {
}
