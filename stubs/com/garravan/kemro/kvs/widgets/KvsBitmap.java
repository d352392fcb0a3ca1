// Stands in for the host framework's bitmap: shows an image (set directly or by its icon name).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import java.awt.Image;

public class KvsBitmap extends KvLabel {
	public KvsBitmap() {
		super();
	}

	public void setBitmap(Image image) { setIcon(image); }
}
