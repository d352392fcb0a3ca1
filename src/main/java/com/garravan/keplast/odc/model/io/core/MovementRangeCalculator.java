/*
 * Walks a device list and records, per device, the smallest and largest position values it meets.
 * These values are the device's maximum value, element target values and shake positions. Each
 * visit method feeds values into updateRange, which widens a Range stored under the device's
 * index, and getRange reads the result after the walk. A missing target value or shake position
 * stops the walk with VarNotExistException naming what is unassigned.
 */
package com.garravan.keplast.odc.model.io.core;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.io.CombinedPlastElement;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.DeviceListVisitor;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.model.io.MoveAndDurationElement;
import com.garravan.keplast.odc.model.io.MovementElement;
import com.garravan.keplast.odc.model.io.ShakeElement;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Collects the minimum and maximum target positions per device.
 */
public class MovementRangeCalculator extends DeviceListVisitor {

  /**
   * Mutable bounds, widened in place as values arrive; once set, min never exceeds max.
   */
  public static class Range {
    public double min;
    public double max;
  }

  /**
   * Keyed by Device.index boxed as Integer, so devices with equal index share one range.
   */
  private Hashtable componentToRangeMap = new Hashtable();

  /**
   * @param aDevice device whose index is the key.
   * @return range or <code>null</code> if none exists.
   * @see com.garravan.keplast.odc.model.io.Device#index
   */
  public Range getRange(Device aDevice) {
    Integer componentID = new Integer(aDevice.index);
    // Returns null for a device that produced no value.
    return (Range) componentToRangeMap.get(componentID);
  }

  private void updateRange(Device aDevice, KVariable aPosition) throws VartypeException {
    Integer componentID = new Integer(aDevice.index);
    double currentPosition = aPosition.getDoubleValue();

    Range range = (Range) componentToRangeMap.get(componentID);
    // The first value sets both bounds and later ones only widen them, e.g. values 10, 4, 25 give
    // min 4 and max 25.
    if (range == null) {
      range = new Range();
      range.min = currentPosition;
      range.max = currentPosition;
      componentToRangeMap.put(componentID, range);
    } else {
      if (range.min > currentPosition)
        range.min = currentPosition;
      if (currentPosition > range.max)
        range.max = currentPosition;
    }
  }

  private void checkElementTargetValue(Element aElement) throws VarNotExistException {
    if (aElement.targetValue == null) {
      String message;
      String moveIdVarName = ((SysVarTextObject) aElement.moveId).getName();
      // Names the missing reference from the move-id variable's name: "Foo.MoveId" yields
      // "Foo.prTargetValue"; without ".MoveId" the element's own text is used instead.
      int pos = moveIdVarName.indexOf(".MoveId");
      if (pos >= 0) {
        String refName = moveIdVarName.substring(0, pos) + ".prTargetValue";
        message = "Reference \"" + refName + "\" not assigned!";
      } else {
        message = "targetValue of movement \"" + aElement.toString() + "\" not assigned!";
      }
      throw new VarNotExistException(message);
    }
  }

  private void checkElementShakePosition(ShakeElement aElement) throws VarNotExistException {
    if (aElement.shakePosition == null) {
      String refName;
      String moveIdVarName = ((SysVarTextObject) aElement.moveId).getName();
      int pos = moveIdVarName.indexOf(".MoveId");
      if (pos >= 0) {
        // Here the reported name is just the part before ".MoveId", with nothing appended.
        refName = moveIdVarName.substring(0, pos);
      } else {
        refName = aElement.toString();
      }
      throw new VarNotExistException("shakePosition of movement \"" + refName + "\" missing");
    }
  }

  public boolean visitAggregate(Device aDevice) throws VartypeException, VarNotExistException,
      IOException, NetworkException {
    // A device without a maximum value adds nothing here, and the base visit's result is passed on
    // unchanged.
    if (aDevice.kvarMaxValue != null) {
      this.updateRange(aDevice, aDevice.kvarMaxValue);
    }
    return super.visitAggregate(aDevice);
  }

  public void visitMovement(Device aDevice, MovementElement aElement) throws VartypeException,
      VarNotExistException, IOException, NetworkException {
    // With per-instance data, each instance's target value is counted and the element's own target
    // value is neither read nor checked.
    if (aElement.instanceData != null) {
      MovementElement.InstanceData[] iDatas = aElement.instanceData;
      for (int i = 0; i < iDatas.length; i++) {
        updateRange(aDevice, iDatas[i].targetValue);
      }
    } else {
      this.checkElementTargetValue(aElement);
      this.updateRange(aDevice, aElement.targetValue);
    }
  }

  public void visitShake(Device aDevice, ShakeElement aElement) throws VartypeException,
      VarNotExistException, IOException, NetworkException {
    // The target is checked and recorded before the shake position, so a missing target is
    // reported first.
    this.checkElementTargetValue(aElement);
    this.updateRange(aDevice, aElement.targetValue);

    this.checkElementShakePosition(aElement);
    this.updateRange(aDevice, aElement.shakePosition);
  }

  public void visitCombinedPlast(Device aDevice, CombinedPlastElement aElement)
      throws VartypeException, VarNotExistException, IOException, NetworkException {
    this.checkElementTargetValue(aElement);
    this.updateRange(aDevice, aElement.targetValue);
  }

  public void visitMoveAndDuration(Device aDevice, MoveAndDurationElement aElement)
      throws VartypeException, VarNotExistException, IOException, NetworkException {
    this.checkElementTargetValue(aElement);
    this.updateRange(aDevice, aElement.targetValue);
  }
}
