/*
 * Shows a zone's iName value in a numeric field and draws the image of the zone's ZoneType
 * variable at the field's left edge. The constructor binds the field to iName and registers this
 * object as a listener for ZoneType. valueChanged then loads the symbolic image and repaints, and
 * paint draws it over the field. Once a minimum preferred size is set, both setPreferredSize
 * overloads raise later requests up to it.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Displays the zone name of a zone together with the symbol of its zone type.
 */
public class ZoneTypeIdxDisplay extends KvsNumField implements IVariableNamesHeatingMold, ValueChangedListener {
  private final static Category LOG = Category.getInstance(ZoneTypeIdxDisplay.class.getName());
  private KVariable             kvarSymbol;
  private Image                 image              = null;
  private Dimension             minimumPreferredSize;

  public ZoneTypeIdxDisplay(String pcName, int index) {
    setVariable(pcName + ".sv_ZoneArray[" + index + "].DataRetain^.iName");
    // If the lookup or registration throws, the error is only logged and construction completes;
    // the iName binding set above stays in place.
    try {
      minimumPreferredSize = null;
      kvarSymbol = HmiVariableService.getService().getVariable(
          pcName + ".sv_ZoneArray[" + index + "].DataRetain^.ZoneType");
      HmiVariableService.registerVariable(kvarSymbol, null, this, KVariable.class);
    } catch (Exception e) {
      LOG.error("Could not register variable!", e);
    }
  }

  /**
   * @see java.awt.Component#paint(java.awt.Graphics)
   */
  @Override
  public void paint(Graphics g) {
    super.paint(g);
    // draw background Image
    if (image != null) {
      int xpos = 5;
      // Centres the image vertically in the height left above the shadow: with a height of 30, a
      // shadow width of 4 and a 16-pixel image, ypos = (30 - 4 - 16) / 2 = 5.
      int ypos = (this.getBounds().height - PlastConstants.iSHADOW_WIDTH - image.getHeight(this)) / 2;
      g.drawImage(image, xpos, ypos, this);
    }
  }

  /**
   * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
   */
  public void valueChanged(ValueChangedEvent event) {
    // Only events for the ZoneType variable change the image.
    if (event.getVariable().equals(kvarSymbol)) {
      try {
        image = kvarSymbol.getSymbolicValue();
      } catch (VartypeException x) {
        // A value with no symbolic form clears the image, so paint draws none instead of keeping
        // the previous symbol.
        image = null;
      }

      repaint();
    }
  }

  /**
   * fixes a minimum width and height for the preferred size
   */
  public void setMinimumPreferredSize(int width, int height) {
    // Stored before setPreferredSize is called, so the override below already clamps against it.
    minimumPreferredSize = new Dimension(width, height);
    setPreferredSize(minimumPreferredSize);
  }

  /**
   * overridden to fix a minimum width and height
   */
  @Override
  public void setPreferredSize(Dimension dim) {
    // Raises each dimension to the minimum and changes the passed Dimension object itself; a
    // minimum of 100x20 and a request of 80x30 give 100x30.
    if (minimumPreferredSize != null) {
      if (dim.height < minimumPreferredSize.height) {
        dim.height = minimumPreferredSize.height;
      }
      if (dim.width < minimumPreferredSize.width) {
        dim.width = minimumPreferredSize.width;
      }
    }
    super.setPreferredSize(dim);
  }

  /**
   * overridden to fix a minimum width and height
   */
  @Override
  public void setPreferredSize(int width, int height) {
    // Same clamping for the int overload; without a minimum the values pass through unchanged.
    if (minimumPreferredSize != null) {
      if (height < minimumPreferredSize.height) {
        height = minimumPreferredSize.height;
      }
      if (width < minimumPreferredSize.width) {
        width = minimumPreferredSize.width;
      }
    }
    super.setPreferredSize(width, height);
  }

}
