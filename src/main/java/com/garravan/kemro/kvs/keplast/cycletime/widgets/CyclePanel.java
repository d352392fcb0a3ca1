/*
 * Shows one cycle-model row: a movement label, a CycleDisplay, and three read-only number fields
 * for the actual, comparison and difference values. setModel subscribes to the model's property
 * events. propertyChanged then updates only the parts that depend on the changed property type,
 * while changeDisplay rebuilds everything when the display mode or value mode changes. Display
 * mode 3 shows the actual start, end and duration against the reference. Other modes compare the
 * actual duration with the limit, reference or last value, chosen by value mode 0, 1 or 2. The
 * allowed maximum of the actual bar is the comparison duration plus a tolerance percentage.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelElement;
import com.garravan.kemro.kvs.keplast.cycletime.model.ElementPropertyChangeEvent;
import com.garravan.kemro.kvs.keplast.cycletime.model.ElementPropertyChangedListener;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.util.KChangeEvent;

import java.awt.Dimension;

public class CyclePanel extends KvPanel
    implements ElementPropertyChangedListener, KvVirtualKeyboardListener {
  private KvsLabel m_movementLbl;
  private CycleDisplay m_display;
  private KvNumFieldStd m_actValueFld;
  private KvNumFieldStd m_refValueFld;
  private KvNumFieldStd m_diffValueFld;
  /**
   * Both modes start at 0, and each setter ignores a value equal to the current one, so a call
   * with 0 does not rebuild the display.
   */
  private int m_displayMode;
  private int m_valueMode;
  private CycleModelElement m_model;

  public CyclePanel() {
    buildGUI();
  }

  private void buildGUI() {
    setLayout(new KRatioLayout());
    m_movementLbl = new KvsLabel();
    m_movementLbl.setJustification(32);
    m_display = new CycleDisplay();
    m_actValueFld = new KvNumFieldStd();
    m_refValueFld = new KvNumFieldStd();
    m_diffValueFld = new KvNumFieldStd();
    m_actValueFld.setEnabled(false);
    m_refValueFld.setEnabled(false);
    m_diffValueFld.setEnabled(false);
    m_actValueFld.setPostComma(2);
    m_refValueFld.setPostComma(2);
    m_diffValueFld.setPostComma(2);
    m_refValueFld.addVirtualKeyboardListener(this);

    m_display.setColumns(5);
    add("0, 0, 20, 100", m_movementLbl);
    add("20, 0, 50, 100", m_display);

    // no bottom border space when rendering with VPL2
    int bottomSpace = (PlastConstants.isRenderingToolkitVPL2()) ? 0 : 2;

    // Each field is wrapped in its own panel with the same padding, whose bottom space depends on
    // the rendering toolkit.
    KvPanel p = new KvPanel();
    p.setBorder(new KvEmptyBorder(2, 2, bottomSpace, 2));
    p.add(m_actValueFld);
    add("70, 0, 10, 100", p);
    p = new KvPanel();
    p.setBorder(new KvEmptyBorder(2, 2, bottomSpace, 2));
    p.add(m_refValueFld);
    add("80, 0, 10, 100", p);
    p = new KvPanel();
    p.setBorder(new KvEmptyBorder(2, 2, bottomSpace, 2));
    p.add(m_diffValueFld);
    add("90, 0, 10, 100", p);
    // The row stays hidden until a model with a positive position is set.
    setValid(false);
  }

  public void setDisplayMode(int mode) {
    if (m_displayMode != mode) {
      m_displayMode = mode;
      changeDisplay();
    }
  }

  private void changeDisplay() {
    // In display mode 3 the act field shows the start, the ref field the end and the diff field
    // the duration: start 2.0 and duration 3.5 give 2.0, 5.5 and 3.5.
    if (m_displayMode == 3) {
      if (m_model != null) {
        m_actValueFld.setValue(m_model.getActValueStart());
        m_refValueFld.setValue(m_model.getActValueStart() +
                               m_model.getActValueDuration());
        m_diffValueFld.setValue(m_model.getActValueDuration());
        m_display.setRefStartValue(m_model.getRefValueStart());
        m_display.setRefDurationValue(m_model.getRefValueDuration());
        m_display.setActStartValue(m_model.getActValueStart());
        m_display.setActDurationValue(m_model.getActValueDuration());
        // Tolerance is a percentage of the reference: reference 10 with tolerance 20 gives a
        // maximum of 10 + 0.1*20 = 12.
        m_display.setActMaxDurationValue(m_model.getRefValueDuration() +
            (m_model.getRefValueDuration() / 100) * m_model.getToleranceValue());
        // A zero reference duration forces the actual bar into the valid state.
        m_display.forceValid(m_model.getRefValueDuration() == 0);
      }
      m_refValueFld.setEnabled(false);
    }
    else {
      // The reference field is disabled here and re-enabled below only for value mode 0, so only
      // the limit can be edited.
      m_refValueFld.setEnabled(false);
      if (m_model != null) {
        m_display.setActStartValue(m_model.getActValueStart());
        m_display.setActDurationValue(m_model.getActValueDuration());
        switch (m_valueMode) {
          case 0:
            m_display.setRefStartValue(m_model.getActValueStart());
            // In limit mode the reference segment starts where the actual segment starts, and the
            // limit itself is the maximum, with no tolerance.
            m_display.setRefDurationValue(m_model.getLimitValueDuration());
            m_display.setActMaxDurationValue(m_model.getLimitValueDuration());
            m_display.forceValid(m_model.getLimitValueDuration() == 0);
            m_refValueFld.setEnabled(true);
            break;
          case 1:
            m_display.setRefStartValue(m_model.getRefValueStart());
            m_display.setRefDurationValue(m_model.getRefValueDuration());
            m_display.setActMaxDurationValue(m_model.getRefValueDuration() +
                (m_model.getRefValueDuration() / 100) * m_model.getToleranceValue());
            m_display.forceValid(m_model.getRefValueDuration() == 0);
            break;
          case 2:
            m_display.setRefStartValue(m_model.getLastValueStart());
            m_display.setRefDurationValue(m_model.getLastValueDuration());
            m_display.setActMaxDurationValue(m_model.getLastValueDuration() +
                (m_model.getLastValueDuration() / 100) * m_model.getToleranceValue());
            m_display.forceValid(m_model.getLastValueDuration() == 0);
            break;
          default:
        }
        float actValue = m_model.getActValueDuration();
        float compValue = 0;
        compValue = getCompValue();
        m_actValueFld.setValue(actValue);
        m_refValueFld.setValue(compValue);
        // The difference is comparison minus actual, so reference 10 and actual 8.5 give 1.5, and
        // a positive value means the actual cycle was shorter.
        m_diffValueFld.setValue(compValue - actValue);
      }
    }
    m_actValueFld.repaint();
    m_refValueFld.repaint();
    m_diffValueFld.repaint();
    m_display.repaint();
  }

  private float getCompValue() {
    float compValue = 0;
    // Any other value mode yields 0.
    switch (m_valueMode) {
      case 0:
        compValue = m_model.getLimitValueDuration();
        break;
      case 1:
        compValue = m_model.getRefValueDuration();
        break;
      case 2:
        compValue = m_model.getLastValueDuration();
        break;
      default:
    }
    return compValue;
  }

  public void setValueMode(int mode) {
    if (m_valueMode != mode) {
      m_valueMode = mode;
      changeDisplay();
    }
  }

  public void setColumns(int cols) {
    m_display.setColumns(cols);
  }

  public void setStartScale(float val) {
    m_display.setStartScale(val);
  }

  public void setEndScale(float val) {
    m_display.setEndScale(val);
  }

  public int getColumns() {
    return m_display.getColumns();
  }

  public float getStartScale() {
    return m_display.getStartScale();
  }

  public float getEndScale() {
    return m_display.getEndScale();
  }

  public CycleModelElement getModel() {
    return m_model;
  }

  public void setModel(CycleModelElement model) {
    // The old model's listener is removed first so that its events no longer reach this panel.
    if (m_model != null) {
      m_model.removePropertyChangeListener(this);
    }
    m_model = model;
    if (m_model != null) {
      m_model.addPropertyChangeListener(this);
      changeDisplay();
      // Only a model with a positive position makes the row visible.
      setValid(m_model.getPosition() > 0);
      m_movementLbl.setText(m_model.getMovement());
      m_movementLbl.setToolTipText(m_movementLbl.getText());
      m_movementLbl.repaint();
    }
    else {
      setValid(false);
    }
  }

  public void propertyChanged(ElementPropertyChangeEvent ev) {
    float val = ev.getValue();
    // Types pair as start and duration for the limit (2, 3), reference (4, 5), actual (6, 7) and
    // last (8, 9) values, matching value modes 0, 1 and 2. Types 0 and 1 carry the scale and 12
    // the tolerance; other types are ignored.
    switch (ev.getType()) {
      case 0:
        m_display.setStartScale(val);
        m_display.repaint();
        break;
      case 1:
        m_display.setEndScale(val);
        m_display.repaint();
        break;
      case 2:
        // The limit start is shown only in display mode 4 with limit comparison.
        if (m_displayMode == 4 &&
            m_valueMode == 0) {
          m_display.setRefStartValue(val);
          m_display.repaint();
        }
        break;
      case 3:
        if (m_displayMode == 3) {
          break;
        }
        setDurationValue(val, 0);
        // In limit mode the limit itself becomes the maximum, replacing the tolerance-based
        // maximum that setDurationValue has just set.
        if (m_valueMode == 0) {
          m_display.setActMaxDurationValue(val);
          m_display.forceValid(val == 0);
          m_display.repaint();
        }
        break;
      case 4:
        // In display mode 4 the reference start is shown only when comparing against the
        // reference; in any other display mode it is always shown.
        if (m_displayMode == 4) {
          if (m_valueMode == 1) {
            m_display.setRefStartValue(val);
            m_display.repaint();
          }
        }
        else {
          m_display.setRefStartValue(val);
          m_display.repaint();
        }
        break;
      case 5:
        setDurationValue(val, 1);
        break;
      case 6:
        if (m_displayMode == 3) {
          m_actValueFld.setValue(val);
          m_actValueFld.repaint();
          // The end shown in the ref field is the new start plus the model's current actual
          // duration.
          m_refValueFld.setValue(val + m_model.getActValueDuration());
          m_refValueFld.repaint();
        }
        m_display.setActStartValue(val);
        m_display.repaint();
        break;
      case 7:
        // In display mode 4 the act field shows the duration and the difference is recomputed
        // against the comparison value; other display modes follow the mode-3 layout of end and
        // duration.
        if (m_displayMode == 4) {
          float compValue = getCompValue();
          m_actValueFld.setValue(val);
          m_diffValueFld.setValue(compValue - val);
          m_actValueFld.repaint();
          m_diffValueFld.repaint();
        }
        else {
          m_refValueFld.setValue(m_model.getActValueStart() +
                                 m_model.getActValueDuration());
          m_refValueFld.repaint();
          m_diffValueFld.setValue(val);
          m_diffValueFld.repaint();
        }
        m_display.setActDurationValue(val);
        m_display.repaint();
        break;
      case 8:
        if (m_displayMode == 4 &&
            m_valueMode == 2) {
          m_display.setRefStartValue(val);
          m_display.repaint();
        }
        break;
      case 9:
        setDurationValue(val, 2);
        break;
      case 12:
        if (m_displayMode == 3) {
          // The tolerance value is a percentage: reference 20 with value 5 gives 20 + 0.2*5 = 21.
          m_display.setActMaxDurationValue(m_model.getRefValueDuration() +
              (m_model.getRefValueDuration() / 100) * val);
        }
        else {
          switch (m_valueMode) {
            case 0:
              // Limit comparison ignores the tolerance.
              m_display.setActMaxDurationValue(m_model.getLimitValueDuration());
              break;
            case 1:
              m_display.setActMaxDurationValue(m_model.getRefValueDuration() +
                  (m_model.getRefValueDuration() / 100) * val);
              break;
            case 2:
              m_display.setActMaxDurationValue(m_model.getLastValueDuration() +
                  (m_model.getLastValueDuration() / 100) * val);
              break;
            default:
          }
        }
        m_display.repaint();
        break;
      default:
    }
  }

  private void setDurationValue(float val, int mode) {
    // Only the duration that matches the current value mode changes anything, so a last-cycle
    // update (mode 2) is dropped while comparing against the reference (mode 1).
    if (m_valueMode == mode) {
      // The number fields are updated only in display mode 4, while the bars are updated in every
      // display mode.
      if (m_displayMode == 4) {
        m_refValueFld.setValue(val);
        m_refValueFld.repaint();
        if (m_model != null) {
          m_diffValueFld.setValue(val - m_model.getActValueDuration());
        }
        m_diffValueFld.repaint();
      }
      m_display.setRefDurationValue(val);
      m_display.setActMaxDurationValue(val + (val / 100) * m_model.getToleranceValue());
      m_display.forceValid(val == 0);
      m_display.repaint();
    }
  }

  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();

    // The height is pinned to the standard field height, while the width keeps the layout's
    // preferred value.
    dim.height = KvConstants.DEF_FIELD_H + 0;
    return dim;
  }

  public void setValid(boolean valid) {
    // Hiding the fields and label and deactivating the bars blanks the row; validate re-lays it
    // out after the visibility changes.
    m_refValueFld.setVisible(valid);
    m_actValueFld.setVisible(valid);
    m_diffValueFld.setVisible(valid);
    m_movementLbl.setVisible(valid);
    m_display.setActive(valid);
    m_movementLbl.repaint();
    m_refValueFld.repaint();
    m_actValueFld.repaint();
    m_diffValueFld.repaint();
    validate();
  }

  public int getPosition() {
    if (m_model != null) {
      return m_model.getPosition();
    }
    return -1;
  }

  public void stateChanged(KChangeEvent e) {
    // The number carried as the event source is stored as the model's limit duration; the
    // reference field registered with this listener is enabled only in value mode 0.
    m_model.setLimitValueDuration(((Number)e.getSource()).floatValue());
  }

  public void changeLocale() {
    // Reloads the label text and tooltip from the model so that they follow a new locale; a model
    // must be set first.
    m_movementLbl.setText(m_model.getMovement());
    m_movementLbl.setToolTipText(m_movementLbl.getText());
  }
}
