package com.garravan.kemro.kvs.keplast.widgets.header;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsHeader;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;

import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;

/**
 * Header that splits its text over two label rows when it is wider than the panel or contains a
 * line break.
 */
public class KPMaskHeader extends KvsHeader
{

  /** The panel for the labels */
  private KvPanel kvsPanel1C;
  /** The label array */
  private KvsLabel[] kvsLabels = new KvsLabel[2];

  private GridLayout gridLayoutLabelsC;

  /** The text last given to setText(String), split again when the panel is resized */
  private String lastText;

  /**
  * Constructor.
  */
  public KPMaskHeader()
  {
    this(2);
  }

  /**
  * Constructor
  *
  * @param rowCnt number of rows
  */
  public KPMaskHeader(int rowCnt)
  {
    super( rowCnt );

    // Get and init the panel
    this.kvsPanel1C = (KvPanel)this.getComponent(1);
    this.kvsLabels[0] = (KvsLabel)this.kvsPanel1C.getComponent(0);
    this.kvsLabels[1] = (KvsLabel)this.kvsPanel1C.getComponent(1);

    this.kvsLabels[0].setForeground(IPlastColors.COL_FONT);
    this.kvsLabels[1].setForeground(IPlastColors.COL_FONT);

    // One column, so the rows can be switched between one and two as the text needs.
    gridLayoutLabelsC = new GridLayout();
    gridLayoutLabelsC.setColumns(1);
    this.kvsPanel1C.setLayout(gridLayoutLabelsC);

    this.kvsPanel1C.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (lastText != null)
        {
          setText(lastText);
        }
      }
    });
  }

  /**
   * Sets the text to the first line of the header. For texts longer than one
   * line a second line will automatically be added.
   * @param text the text.
   */
  public void setText(String text)
  {
    // If the design time
    if (Beans.isDesignTime() == true)
    {
      super.setText(text);
      return;
    }

    if (PlastConstants.bSHOW_TOOLTIP)
    {
      if (this.kvsLabels[0] != null)
      {
        this.kvsLabels[0].setToolTipText(text);
      }

      if (this.kvsLabels[1] != null)
      {
        this.kvsLabels[1].setToolTipText(text);
      }
    }

    // Get the width
    int iWidth = kvsPanel1C.getSize().width;

    // Get the Fontmetrics for the row label
    FontMetrics fm = getFontMetrics(this.kvsLabels[0].getFont());

    // Get the text width
    int iSWidth = fm.stringWidth(text);

    // Check if there is a "\n" inside the text
    int iSlash = text.indexOf("\n");

    // A break at index 0 gives iSlash == 0, which does not count as a line break here.
    if ((iWidth > 0) && ((iSWidth > iWidth) || (iSlash > 0)))
    {
      // Leave a gap of 11 pixel
      iWidth -= 11;
      int i = 0;
      StringBuffer buffer = new StringBuffer();

      // Always takes at least one character; stops when the line reaches the width or the break.
      // Text that runs out before either point throws StringIndexOutOfBoundsException.
      do
      {
        buffer.insert(i, text.charAt(i));
        i++;
      }
      while ((fm.stringWidth(buffer.toString()) < iWidth) && ((i < iSlash) || (iSlash < 0)));

      setText(buffer.toString(), 0);

      // If the next char is a "\n" skip it
      if ((i < text.length()) && (text.charAt(i) == '\n'))
      {
        i++;
      }

      // Everything after the split goes to row 1, however long it is.
      setText(text.substring(i, text.length()), 1);

      this.kvsPanel1C.add(this.kvsLabels[1]);

      this.gridLayoutLabelsC.setRows(2);
    }
    else
    {
      setText(text, 0);

      // Removing the second label and setting the rows to 1 frees its space for single-line text.
      this.kvsPanel1C.remove(this.kvsLabels[1]);

      this.gridLayoutLabelsC.setRows(1);
    }

    this.kvsPanel1C.validate();

    this.lastText = text;
  }

  /**
   * Sets the text to the specified line of the header. The values are as
   * follows
   * 0: the text will be set to the first line.
   * 1: the text will be set to the second line.
   * @param text the text.
   * @param row the line of the header.
   */
  public void setText(String text, int row)
  {
    this.lastText = null;
    super.setText(text, row);

    // A non-empty row 1 puts the second label back, but only if it is not already attached.
    if ((row == 1) && (text.length() > 0))
    {
      if (this.kvsLabels[1].getParent() == null)
      {
        this.kvsPanel1C.add(this.kvsLabels[1]);

        this.gridLayoutLabelsC.setRows(2);

        this.kvsPanel1C.validate();
      }
    }
  }

}
