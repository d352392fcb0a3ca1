/*
 * Pairs a KAnimation with an object that reports its current Image.
 */
package com.garravan.kemro.kvs.keplast.widgets.animation;

import java.awt.Image;

public interface ImageController {

	public void setAnimation(KAnimation animation);

	public Image getCurrentImage();
}
