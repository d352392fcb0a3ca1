// Stands in for the host framework's KvTextSelectListStd: the standard select list of texts.
package com.garravan.kemro.kv.widgets.std;

public class KvTextSelectListStd extends KvAbstractSelectListStd {

    public KvTextSelectListStd() {
        super();
    }
}
