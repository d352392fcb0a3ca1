package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kvs.widgets.KvsActionButton;

import java.awt.Dimension;
import java.awt.Image;

/**
 * The no-argument and image constructors clear the text so that only the image or nothing is
 * shown.
 */
public class KActionButton
    extends KvsActionButton
{

    /**
     * Creates a new KActionButton object.
     */
    public KActionButton()
    {
        super();
        setText(null);
    }


    /**
     * Creates a new KActionButton object.
     */
    public KActionButton(String name)
    {
        super(name);
    }


    /**
     * Creates a new KActionButton object.
     */
    public KActionButton(Image img)
    {
        super(img);
        setText(null);
    }


    /**
     * Creates a new KActionButton object.
     */
    public KActionButton(String label, String imgName, int pos)
    {
        super(label, imgName, pos);
    }


    /**
     * Creates a new KActionButton object.
     */
    public KActionButton(String label, Image img, int pos)
    {
        super(label, img, pos);
    }


    /**
     * Returns the explicitly set preferred size, if any.
     */
    public Dimension getPreferredSize()
    {
        // preferredSize is a field inherited from the superclass; when it is set it wins over the
        // computed size.
        if (preferredSize != null) return preferredSize;
        else return super.getPreferredSize();
    }
}
