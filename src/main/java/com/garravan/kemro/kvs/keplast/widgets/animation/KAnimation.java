/*
 * Draws one image on a panel at a position driven by two PLC number variables, scaled so that each
 * axis maximum maps onto a set pixel span. Two listeners store the X and Y values and call
 * calcPosition. Two others turn the max variables into the scale factors dXScale and dYScale.
 * calcPosition combines the scaled values, the panel centre, a reference point and an offset into
 * an image position and, when something changed, calls updateDisplay. updateDisplay picks the
 * image, notifies ImageChangedListeners of a new image and repaints old and new image areas, after
 * which paint draws the image there.
 */
package com.garravan.kemro.kvs.keplast.widgets.animation;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.ImageChangedEvent;
import com.garravan.kemro.kv.widgets.ImageChangedListener;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPosition;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Serializable state covers names, variables, geometry and mode; images and image listeners are
 * transient and are rebuilt or reloaded after reading.
 */
public class KAnimation extends KvPanel implements Serializable {
	private String defaultImageFilename = "";
  private KVariable kvarXValue;
  private KVariable kvarYValue;
  private KVariable kvarXMax;
  private KVariable kvarYMax;
  private ImageController imgController;
  private transient Image defaultImage;
  private transient Image currImage;
  private transient Image lastImage;
  private transient Vector imageChangedListeners;
  /**
   * Starts with the largest int width and height, so the first repaint region, which is unioned
   * with it, takes in the whole panel.
   */
  private Rectangle currentClipArea = new Rectangle(0, 0, 2147483647, 2147483647);
  private Rectangle newClipArea = new Rectangle(0, 0, 0, 0);
  private Rectangle tempClipArea = new Rectangle(0, 0, 0, 0);
  public static final int BEZUGSPUNKT_LINKS = 0;
  public static final int BEZUGSPUNKT_RECHTS = 1;
  public static final int BEZUGSPUNKT_MITTE = 2;
  public static final int BEZUGSPUNKT_OBEN = 0;
  public static final int BEZUGSPUNKT_UNTEN = 1;
  public static final int MODE_LEFT_TO_RIGHT = 0;
  public static final int MODE_RIGHT_TO_LEFT = 1;
  private int iBezugsPktX = 0;
  private int iBezugsPktY = 0;
  private int iMode = 0;
  private Point pointImagePos = new Point(0, 0);
  private Point pointRefPoint = new Point(0, 0);
  private Point pointOffset = new Point(0, 0);
  /**
   * Starts different from the initial offset (0,0), so the first calcPosition counts as an offset
   * change and repaints.
   */
  private Point pointOffsetOld = new Point(-1, -1);
  private Point pointCalculation = new Point(0, 0);
  /**
   * Integer.MIN_VALUE sentinel so the first computed point differs from it and forces a repaint;
   * registerVars restores it for the same reason.
   */
  private Point pointCalcPosOld = new Point(-2147483648, -2147483648);
  private String sxVariable;
  private String syVariable;
  /**
   * Set to true by the variable name setters; while true, calcPosition skips the repaint when
   * neither the scaled point nor the offset changed.
   */
  private boolean m_bChangedByListener = false;
  private boolean m_bChangedByOffset = false;
  private Enumeration eenum_ichg;
  private Vector listeners_ichg;
  private Dimension size_calc;
  private String sxMaxVariable;
  private String syMaxVariable;
  int iAnimWidth = 0;
  int iAnimHeight = 0;

  private ValueChangedListener xListener;
  private ValueChangedListener yListener;
  private ValueChangedListener xMaxListener;
  private ValueChangedListener yMaxListener;
  /**
   * Both stay 0.0 until a max variable reports, which keeps the image at the panel centre plus
   * reference point and offset.
   */
  double dXScale;
  double dYScale;

  private KvPosition kvposActPosition = new KvPosition(0.0, 0.0);

  public KAnimation() {
    this.xListener = new KAnimation.XVarChangedListener();
    this.yListener = new KAnimation.YVarChangedListener();
    // Example: iAnimWidth 300 and an X max of 600 give dXScale 0.5, so an X value of 40 moves the
    // image 20 pixels. The scale is not recomputed when iAnimWidth changes later, only on the next
    // max event.
    this.xMaxListener = new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        // Only events with reason 0 update the scale; other reasons are ignored.
        if(e.getReason() == 0) {
          try {
            double d = e.getVariable().getDoubleValue();
            // A zero maximum gives scale 0 instead of dividing by zero, pinning the axis at the
            // centre.
            if(d != 0.0D) {
              KAnimation.this.dXScale = (double)KAnimation.this.iAnimWidth / d;
            } else {
              KAnimation.this.dXScale = 0.0D;
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }
      }
    };
    this.yMaxListener = new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        if(e.getReason() == 0) {
          try {
            double d = e.getVariable().getDoubleValue();
            if(d != 0.0D) {
              KAnimation.this.dYScale = (double)KAnimation.this.iAnimHeight / d;
            } else {
              KAnimation.this.dYScale = 0.0D;
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }
      }
    };
    this.imageChangedListeners = new Vector();
  }

  /**
   * True registers all four stored names with their listeners; false detaches the listeners from
   * the held variables. Either way the remembered point and offset are reset first, so the closing
   * enforceUpdate repaints.
   */
  public void registerVars(boolean bReg) {
    this.pointCalcPosOld.x = -2147483648;
    this.pointCalcPosOld.y = -2147483648;
    this.pointOffsetOld.x = this.pointOffset.x - 1;
    this.pointOffsetOld.y = this.pointOffset.y - 1;

    try {
      if(bReg) {
        // The variables returned here are not stored, so the detach branch only reaches variables
        // kept by the name setters.
        HmiVariableService.registerVariable(this.sxVariable, this.xListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        HmiVariableService.registerVariable(this.syVariable, this.yListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        HmiVariableService.registerVariable(this.sxMaxVariable, this.xMaxListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        HmiVariableService.registerVariable(this.syMaxVariable, this.yMaxListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
      } else {
        if(this.kvarXValue != null) {
          this.kvarXValue.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.xListener);
        }

        if(this.kvarYValue != null) {
          this.kvarYValue.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.yListener);
        }

        if(this.kvarXMax != null) {
          this.kvarXMax.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.xMaxListener);
        }

        if(this.kvarYMax != null) {
          this.kvarYMax.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.yMaxListener);
        }
      }
    } catch (Exception ex) {
      // Registration or removal failures are ignored and the update below still runs.
      ;
    }

    this.enforceUpdate();
  }

  public void setDefaultImageFilename(String defImgFilename) {
    this.defaultImageFilename = defImgFilename;
    // updateDisplay shows this image only when no ImageController is set.
    this.defaultImage = PlastImageLoader.loadIcon(this.defaultImageFilename);
    this.updateDisplay();
  }

  /**
   * The image position depends on the panel centre, so every resize path recalculates it.
   */
  public void setSize(Dimension newSize) {
    super.setSize(newSize);
    this.calcPosition();
  }

  public void setSize(int width, int height) {
    super.setSize(width, height);
    this.calcPosition();
  }

  public void setCurrentPos(KvPosition newPos) {
    this.kvposActPosition = newPos;
    this.calcPosition();
  }

  /**
   * Without a position object a new one is created with Y set to 0.
   */
  public void setCurrentXValue(double dValue) {
    if(this.kvposActPosition != null) {
      this.kvposActPosition.x = dValue;
      this.calcPosition();
    } else {
      this.setCurrentPos(new KvPosition(dValue, 0.0D));
    }
  }

  public void setCurrentYValue(double dValue) {
    if(this.kvposActPosition != null) {
      this.kvposActPosition.y = dValue;
      this.calcPosition();
    } else {
      this.setCurrentPos(new KvPosition(0.0D, dValue));
    }
  }

  public void setXVariableName(String varName) {
    if(varName == null) {
      if(this.kvarXValue != null) {
        this.kvarXValue.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.xListener);
      }

      this.kvarXValue = null;
    } else {
      this.sxVariable = varName;

      try {
        // Registers first, then detaches the listener from the old variable only when a different
        // object came back, so re-setting the same name keeps the listener attached.
        KVariable kvarNew = HmiVariableService.registerVariable(varName, this.xListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        if(this.kvarXValue != null && this.kvarXValue != kvarNew) {
          this.kvarXValue.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.xListener);
        }
        this.kvarXValue = kvarNew;
        this.m_bChangedByListener = true;
      } catch (Exception ex) {
        KvMessageDialog.showException(ex, false, null);
      }
    }

  }

  public void setXMaxVariableName(String varName) {
    if(varName == null) {
      if(this.kvarXMax != null) {
        this.kvarXMax.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.xMaxListener);
      }

      this.kvarXMax = null;
    } else {
      this.sxMaxVariable = varName;

      try {
        // The held variable is passed along with the listener, and the returned variable replaces
        // it.
        this.kvarXMax = HmiVariableService.registerVariable(varName, this.kvarXMax, this.xMaxListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        this.m_bChangedByListener = true;
      } catch (Exception ex) {
        KvMessageDialog.showException(ex, false, null);
      }
    }

  }

  public void setYMaxVariableName(String varName) {
    if(varName == null) {
      if(this.kvarYMax != null) {
        this.kvarYMax.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.yMaxListener);
      }

      this.kvarYMax = null;
    } else {
      this.syMaxVariable = varName;

      try {
        this.kvarYMax = HmiVariableService.registerVariable(varName, this.kvarYMax, this.yMaxListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        this.m_bChangedByListener = true;
      } catch (Exception ex) {
        KvMessageDialog.showException(ex, false, null);
      }
    }

  }

  public void setYVariableName(String varName) {
    if(varName == null) {
      if(this.kvarYValue != null) {
        this.kvarYValue.remove(KAnimation.loadClass("com.garravan.kemro.plc.event.ValueChangedListener"), this.yListener);
      }

      this.kvarYValue = null;
    } else {
      this.syVariable = varName;

      try {
        this.kvarYValue = HmiVariableService.registerVariable(varName, this.kvarYValue, this.yListener, KAnimation.loadClass("com.garravan.kemro.plc.variable.KNumber"));
        this.m_bChangedByListener = true;
      } catch (Exception ex) {
        KvMessageDialog.showException(ex, false, null);
      }
    }

  }

  public ImageController getImageController() {
    return this.imgController;
  }

  public String getDefaultImageFilename() {
    return this.defaultImageFilename;
  }

  public KvPosition getCurrentPos() {
    return this.kvposActPosition;
  }

  public double getCurrentXValue() {
    return this.kvposActPosition != null?this.kvposActPosition.x:0.0D;
  }

  public double getCurrentYValue() {
    return this.kvposActPosition != null?this.kvposActPosition.y:0.0D;
  }

  public String getXVariableName() {
    // Assumes the held variable is a SysVarTextObject; any other type throws ClassCastException.
    return this.kvarXValue != null?((SysVarTextObject)this.kvarXValue).getName():null;
  }

  public String getYVariableName() {
    return this.kvarYValue != null?((SysVarTextObject)this.kvarYValue).getName():null;
  }

  public void paint(Graphics g) {
    super.paint(g);
    // Draws only after calcPosition has set a position and an image exists. The drawn rectangle is
    // recorded so the next updateDisplay also repaints where the image was.
    if(this.kvposActPosition != null && this.currImage != null) {
      g.drawImage(this.currImage, this.pointImagePos.x, this.pointImagePos.y, this);
      this.currentClipArea.x = this.pointImagePos.x;
      this.currentClipArea.y = this.pointImagePos.y;
      this.currentClipArea.width = this.currImage.getWidth(this);
      this.currentClipArea.height = this.currImage.getHeight(this);
    }
  }

  public void removeImageChangedListener(ImageChangedListener listener) {
    synchronized(this.imageChangedListeners) {
      this.imageChangedListeners.removeElement(listener);
    }
  }

  public void addImageChangedListener(ImageChangedListener listener) {
    synchronized(this.imageChangedListeners) {
      this.imageChangedListeners.addElement(listener);
    }
  }

  public void updateDisplay() {
    this.chooseCurrentImage();
    this.newClipArea.x = this.pointImagePos.x;
    this.newClipArea.y = this.pointImagePos.y;
    if(this.currImage != null) {
      this.newClipArea.width = this.currImage.getWidth(this);
      this.newClipArea.height = this.currImage.getHeight(this);
    } else {
      this.newClipArea.width = 0;
      this.newClipArea.height = 0;
    }

    // The repaint region is the union of the new image rectangle and the last drawn one, so the
    // old image is erased as the new one appears.
    this.tempClipArea = this.newClipArea;
    this.tempClipArea.add(this.currentClipArea);
    this.repaint(this.tempClipArea);
    this.currentClipArea.setBounds(this.newClipArea);
  }

  public void reshape(int x, int y, int width, int height) {
    super.reshape(x, y, width, height);
    this.calcPosition();
  }

  protected void fireImageChangedEvent(ImageChangedEvent e) {
    synchronized(this.imageChangedListeners) {
      // Listeners are copied under the lock and called outside it, so a listener may add or remove
      // listeners during dispatch without disturbing the loop.
      this.listeners_ichg = (Vector)this.imageChangedListeners.clone();
    }

    this.eenum_ichg = this.listeners_ichg.elements();

    while(this.eenum_ichg.hasMoreElements()) {
      ((ImageChangedListener)this.eenum_ichg.nextElement()).imageChanged(e);
    }

  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
    ois.defaultReadObject();
    // The listener Vector is transient and would be null after reading; images stay null until
    // setDefaultImageFilename or the controller supplies one.
    this.imageChangedListeners = new Vector();
  }

  private void chooseCurrentImage() {
    // The controller takes priority over the default image. If neither is present, currImage keeps
    // its previous value.
    if(this.imgController != null) {
      this.currImage = this.imgController.getCurrentImage();
    } else if(this.defaultImage != null) {
      this.currImage = this.defaultImage;
    }

    if(this.currImage != null) {
      // Compares by identity, so an event fires only when a different Image object is chosen, or
      // once when the image becomes null.
      if(this.lastImage != this.currImage) {
        this.lastImage = this.currImage;
        this.fireImageChangedEvent(new ImageChangedEvent(this, this.currImage));
      }
    } else if(this.lastImage != null) {
      this.lastImage = null;
      this.fireImageChangedEvent(new ImageChangedEvent(this, (Image)null));
    }

  }

  /**
   * Example for mode 0: a panel width of 200, dXScale 0.5, X value 40, reference 0 and offset 5
   * give x = 100 + 20 + 0 + 5 = 125. Returns true only when it repainted.
   */
  private boolean calcPosition() {
    // currImage is set only by updateDisplay, so until setDefaultImageFilename or an outside
    // updateDisplay call picks an image, the else branch parks the position at (-1,-1).
    if(this.kvposActPosition != null && this.currImage != null) {
      this.size_calc = ((Component) this).getSize();
      this.pointCalculation.x = (int)(this.dXScale * this.kvposActPosition.x);
      this.pointCalculation.y = (int)(this.dYScale * this.kvposActPosition.y);
      if(this.iMode == 0) {
        this.pointImagePos.x = this.size_calc.width / 2 + this.pointCalculation.x + this.pointRefPoint.x + this.pointOffset.x;
      } else {
        // Mode 1 mirrors the X axis: the scaled value and the offset are subtracted, so with the
        // same numbers x = 100 - 20 + 0 - 5 = 75.
        this.pointImagePos.x = this.size_calc.width / 2 - this.pointCalculation.x + this.pointRefPoint.x - this.pointOffset.x;
      }

      // Screen Y grows downward, so Y values and offsets are subtracted and a positive value moves
      // the image up. For example, height 100 and scaled Y 10 give y = 40.
      this.pointImagePos.y = this.size_calc.height / 2 - this.pointCalculation.y + this.pointRefPoint.y - this.pointOffset.y;
      this.m_bChangedByOffset = this.pointOffsetOld.x != this.pointOffset.x || this.pointOffsetOld.y != this.pointOffset.y;
      // The skip needs all three conditions. Before any name setter ran, every call repaints even
      // when nothing moved.
      if(this.pointCalcPosOld.x == this.pointCalculation.x && this.pointCalcPosOld.y == this.pointCalculation.y && this.m_bChangedByListener && !this.m_bChangedByOffset) {
        return false;
      } else {
        this.pointCalcPosOld.x = this.pointCalculation.x;
        this.pointCalcPosOld.y = this.pointCalculation.y;
        this.pointOffsetOld.x = this.pointOffset.x;
        this.pointOffsetOld.y = this.pointOffset.y;
        this.updateDisplay();
        return true;
      }
    } else {
      this.pointImagePos.x = -1;
      this.pointImagePos.y = -1;
      return false;
    }
  }

  /**
   * Changes the remembered X offset and recalculates; calcPosition repaints whenever the
   * remembered offset differs from the current one.
   */
  public void enforceUpdate() {
    this.pointOffsetOld.x = this.pointOffset.x - this.pointOffsetOld.x;
    this.calcPosition();
  }

  public class YVarChangedListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent e) {
      if(e.getReason() == 0) {
        try {
          // Non-numeric values raising VartypeException are ignored and leave the position
          // unchanged.
          KAnimation.this.setCurrentYValue(((KVariable)e.getSource()).getDoubleValue());
        } catch (VartypeException ex) {
          ;
        }

      }
    }
  }

  public class XVarChangedListener implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent e) {
      if(e.getReason() == 0) {
        try {
          KAnimation.this.setCurrentXValue(((KVariable)e.getSource()).getDoubleValue());
        } catch (VartypeException ex) {
          ;
        }

      }
    }
  }

  public void setOffsetX(int iOfs) {
    this.pointOffset.x = iOfs;
    this.calcPosition();
  }

  public void setOffsetY(int iOfs) {
    this.pointOffset.y = iOfs;
    this.calcPosition();
  }

  public Point getCalculatedPoint() {
    return this.pointCalculation;
  }

  public int getOffsetX() {
    return this.pointOffset.x;
  }

  public int getOffsetY() {
    return this.pointOffset.y;
  }

  public void setBezugsPunktX(int bezugsPunkt) {
    this.iBezugsPktX = bezugsPunkt;
    switch(this.iBezugsPktX) {
      case 0:
        this.pointRefPoint.x = 0;
        break;
      case 1:
        // Reads the current image width; without an image yet the reference point is 0. The
        // reference point is not recomputed when the image changes later. Values other than 0, 1
        // and 2 leave the reference point unchanged.
        this.pointRefPoint.x = this.currImage == null ? 0 : -this.currImage.getWidth(this);
        break;
      // Half the width is shifted left, so a 40-pixel-wide image moves 20 pixels and centres on
      // the computed point.
      case 2:
        this.pointRefPoint.x = this.currImage == null ? 0 : -(this.currImage.getWidth(this) / 2);
    }

  }

  public void setBezugsPunktY(int bezugsPunkt) {
    this.iBezugsPktY = bezugsPunkt;
    switch(this.iBezugsPktY) {
      case 0:
        this.pointRefPoint.y = 0;
        break;
      case 1:
        // Like the X case, 0 without an image. BEZUGSPUNKT_UNTEN (1) shifts the image up by its
        // full height.
        this.pointRefPoint.y = this.currImage == null ? 0 : -this.currImage.getHeight(this);
        break;
      case 2:
        // Centres vertically the same way as the X case.
        this.pointRefPoint.y = this.currImage == null ? 0 : -(this.currImage.getHeight(this) / 2);
    }

  }

  public int getBezugsPunktX() {
    return this.iBezugsPktX;
  }

  public int getBezugsPunktY() {
    return this.iBezugsPktY;
  }

  /**
   * 0 makes X values move the image right and any other value makes them move it left. Nothing is
   * recalculated here; the next position change applies it.
   */
  public void setMode(int iModetoSet) {
    this.iMode = iModetoSet;
  }

  public int getMode() {
    return this.iMode;
  }

  /**
   * Takes effect only when the X max variable next reports, since dXScale is derived in its
   * listener.
   */
  public void setAnimWidth(int iWidth) {
    this.iAnimWidth = iWidth;
  }

  public void setAnimHeight(int iHeight) {
    this.iAnimHeight = iHeight;
  }

  // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
