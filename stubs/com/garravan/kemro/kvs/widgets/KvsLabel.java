// Stands in for the host framework's label: a KvLabel with text and/or image (placed by the image
// position), whose text can also be set as its label.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import java.awt.Image;

public class KvsLabel extends KvLabel {
	public KvsLabel() {
		super();
	}

	public KvsLabel(String text) {
		super(text);
	}

	public KvsLabel(Image image) {
		super();
		setIcon(image);
	}

	public KvsLabel(String text, Image image, int imagePosition) {
		super(text);
		setIcon(image);
		setImagePosition(imagePosition);
	}

	public void setLabel(String text) { setText(text); }
}
