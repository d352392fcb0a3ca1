// Stands in for the host framework's KvBooleanGroup: a group of check boxes or radio buttons of which at most
// one is set.
package com.garravan.kemro.kv.widgets;

import espial.awt.EBooleanGroup;

public class KvBooleanGroup extends EBooleanGroup {
}
