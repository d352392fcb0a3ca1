// Stands in for the host framework's tool tip source of a table model: the tool tip of a column.
package com.garravan.kemro.kvs.widgets;

public interface KvsToolTipSource {
	String getToolTipAt(int column);
}
