// Stands in for the host framework's tool tip source of a table model (the stand-in table shows no tool tips, so it
// asks for none).
package com.garravan.kemro.kvs.widgets;

public interface KvsToolTipSource {
}
