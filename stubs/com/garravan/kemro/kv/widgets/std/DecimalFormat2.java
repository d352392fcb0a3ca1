// Stands in for the host framework's DecimalFormat2: a decimal format with a count of digits before and a
// fixed count after the point.
package com.garravan.kemro.kv.widgets.std;

import com.garravan.util.DecimalFormatV2;

public class DecimalFormat2 extends DecimalFormatV2 {

    public DecimalFormat2(int preComma, int postComma) {
        super(preComma, postComma);
    }
}
