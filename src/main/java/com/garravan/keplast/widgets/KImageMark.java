/*
 * A mark that draws one of two images depending on the inherited m_state flag. The constructor
 * loads default images. When the image for the current state is null, the mark fills its bounds
 * with a solid colour instead.
 */
package com.garravan.keplast.widgets;

import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Graphics;
import java.awt.Image;

public class KImageMark extends KvsMark
{
  private Image imageOff = null;
  private Image imageOn = null;

  public KImageMark() {
    super();
    setImageNameOff( PlastImageLoader.getImageNameInt("system.hmi.images.Unreached.gif") );
    setImageNameOn( PlastImageLoader.getImageNameInt("system.hmi.images.ReachedMark.gif") );
  }
  
  /**
   * A null result from loadIcon makes paint fall back to a filled rectangle for the off state.
   */
  public void setImageNameOff(String sIconName) {
    imageOff = PlastImageLoader.loadIcon( sIconName );
  }

  public void setImageNameOn(String sIconName) {
    imageOn = PlastImageLoader.loadIcon( sIconName );
  }

  /**
   * Images are drawn unscaled at the origin; the fallback fill is one pixel short in each
   * direction, so a 25x25 mark fills 24x24.
   */
  public void paint(Graphics g) {
    if (m_state) {
      if( imageOn != null )
        g.drawImage(imageOn, 0, 0, this);
      else {
        g.setColor(IPlastColors.COL_WHITE);
        g.fillRect(0, 0, getBounds().width - 1, getBounds().height -
                   1);        
      }
    }
    else {
      if( imageOff != null )
        g.drawImage(imageOff, 0, 0, this);
      else {
        g.setColor(IPlastColors.COL_MAIN_ELEMTS);
        g.fillRect(0, 0, getBounds().width - 1, getBounds().height -
                   1);        
      }
    }
  }
}
