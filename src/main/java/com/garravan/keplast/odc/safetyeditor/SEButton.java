package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.odc.IModeChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button, which enables to switch to safety editor segments.
 * 
 * SEButton can switch to monitor mode or to editor mode.
 */
public class SEButton extends KvButton
    implements ActionListener, OperationModeChangedListener,
               IModeChangedListener
{

  /**
   * Fixed at construction; decides both the icon and which visualization controller enables the
   * button.
   */
  protected int mMode = 0;

  /**
   * Creates an SEButton in the specified mode.
   * 
   * @param mode
   *          either SafetyEditorMask.MODE_EDIT or SafetyEditorMask.MODE_MONITOR
   */
  public SEButton(int mode)
  {
    super();

    mMode = mode;
    setIconName(mode == SafetyEditorMask.MODE_MONITOR
                                                    ? ISafetyEditorImages.MONITOR_ICON
                                                    : ISafetyEditorImages.EDITOR_ICON);

    // Registers with the singleton mask and the operation mode admin; no removal is shown, so
    // every button stays registered.
    SafetyEditorMask.getMaskInstance().addModeChangedListener(this);
    OperationModeAdmin.getInstance().addListener(this);

    addActionListener(this);
  }

  /**
   * Switches to the segment that this button represents.
   */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // The mask is shown before its mode is switched. Any failure is swallowed, so a press may do
      // nothing.
      KvFrame.getInstance().showMask(SafetyEditorMask.getMaskInstance());
      SafetyEditorMask.getMaskInstance().setMode(mMode);
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Returns true if the button is enabled, as decided by the
   * visualization controller of the mode this button represents.
   * 
   * @return true if the button is enabled
   */
  public boolean isEnabled()
  {
    // Enablement is asked for on every call rather than stored, so a repaint is enough to show a
    // change.
    if (mMode == SafetyEditorMask.MODE_EDIT)
      return SafetyEditorMask.getVisControllerEditMode().isEnabled();
    else
      return SafetyEditorMask.getVisControllerMonitoringMode().isEnabled();
  }

  /**
   * Invoked when there is a change between automatic and manual
   * operating-mode or the other way round.
   * If button is shown due to <code>setVisible</code> it is
   * repainted since the disabled/enabled-state could change!
   */
  @Override
  public void operationModeChanged(OperationModeChangedEvent event)
  {
    if (isShowing())
    {
      repaint();
    }
  }

    /**
   * Informs the button about a change of the visualization. 
   * 
   * @param mode   the new visualization mode 
   */
  public void modeChanged(int mode)
  {
    // The button that matches the current mask mode gets the highlight color; the other gets the
    // panel background.
    if (mMode == SafetyEditorMask.MODE_EDIT)
    {
      if (mode == SafetyEditorMask.MODE_MONITOR)
      {
        setBackground(IPlastColors.COL_BG_PANEL);
      }
      else
      {
        setBackground(IPlastColors.COL_MAIN_ELEMTS);
      }
    }
    else
    {
      if (mode == SafetyEditorMask.MODE_MONITOR)
      {
        setBackground(IPlastColors.COL_MAIN_ELEMTS);
      }
      else
      {
        setBackground(IPlastColors.COL_BG_PANEL);
      }
    }
    if (isShowing())
    {
      repaint();
    }
  }

}
