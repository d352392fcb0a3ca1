// Stands in for the host framework's action button: a button with text and image (placed by the image
// position), enabled and shown by the user level like the input fields.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import java.awt.Dimension;
import java.awt.Image;

public class KvsActionButton extends KvButton implements KvVisibilitySetup {
	/** The preferred size that was set (null: the computed one). */
	protected Dimension preferredSize;
	protected VisibilityController visController = new VisibilityController();

	public KvsActionButton() {
		super();
	}

	public KvsActionButton(String text) {
		super(text);
	}

	public KvsActionButton(Image image) {
		super();
		setIcon(image);
	}

	public KvsActionButton(String text, String imageName, int imagePosition) {
		super(text);
		setIconName(imageName);
		setImagePosition(imagePosition);
	}

	public KvsActionButton(String text, Image image, int imagePosition) {
		super(text);
		setIcon(image);
		setImagePosition(imagePosition);
	}

	public void setPreferredSize(int width, int height) {
		super.setPreferredSize(width, height);
		preferredSize = width < 0 || height < 0 ? null : new Dimension(width, height);
	}

	public VisibilityController getVisiController() { return visController; }
}
