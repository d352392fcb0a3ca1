// Stands in for the host framework's KvNumFieldStd: the standard number field.
package com.garravan.kemro.kv.widgets.std;

public class KvNumFieldStd extends KvAbstractNumField {

    public KvNumFieldStd() {
        super();
    }
}
