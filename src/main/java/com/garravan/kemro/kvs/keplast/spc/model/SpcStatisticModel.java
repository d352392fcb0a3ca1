package com.garravan.kemro.kvs.keplast.spc.model;

import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.keplast.spc.SpcStatMonSettings;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItem;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItemCapability;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItemCheckBox;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItemDiff;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItemNumInput;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcStatMonItemViolCount;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcTableItem;
import com.garravan.kemro.kvs.pdp.common.VarModelChangeEvent;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KTextFormat;
import com.garravan.kemro.plc.variable.KVarSymbolFormat;
import com.garravan.kemro.plc.variable.KVarTextFormat;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.awt.FontMetrics;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

public class SpcStatisticModel extends SpcTableModel {

  public static final int STAT_MON_PARAM_CHANGED = 99;

  /**
   * The measured data of all variables.
   */
  private Hashtable m_measData = new Hashtable();

  private int currentCntSmpl = 0;

  private int maxData = 20;

  private SpcMask m_mask;

  private Object[] m_statMonParams = new Object[0];

  private int m_maxNrOfRows;

  /**
   * Create a new <code>SpcStatisticModel</code> for a given font metrics.
   *
   * @param mask
   *          The mask.
   * @param metrics
   *          The font metrics.
   * @param rowgap
   *          The gap between two rows.
   * @param print
   *          Whether the model is used for printing.
   */
  public SpcStatisticModel(SpcMask mask, FontMetrics metrics, int rowgap,
      boolean print) {
    this(mask, metrics, null, rowgap, print);
  }

  /**
   * Create a new <code>SpcStatisticModel</code> for a given font metrics.
   *
   * @param mask
   *          The mask.
   * @param metrics
   *          The font metrics.
   * @param headerMetrics
   *          The font metrics of the header.
   * @param rowgap
   *          The gap between two rows.
   * @param print
   *          Whether the model is used for printing.
   */
  public SpcStatisticModel(SpcMask mask, FontMetrics metrics, FontMetrics headerMetrics,
      int rowgap, boolean print) {
    super(mask, metrics, headerMetrics, rowgap, print);
    m_mask = mask;
  }

  /**
   * Deletes the measured data.
   */
  public void removeAll() {
    synchronized (m_measData) {
      m_measData.clear();
    }
    currentCntSmpl = 0;
  }

  /**
   * Resets the warning and error counters in the profile.
   *
   */
  public void resetErrWarnCounters() {
    KVariable resetFlag = ((SpcGlobalConfig) SpcGlobalConfig.getInstance())
        .getSpcResetMonDataFlag();
    if (null != resetFlag) {
      try {
        // Failures while setting the reset flag are ignored, and nothing happens if no flag is
        // configured.
        HmiVariableService.getService().writeValue(resetFlag, new Boolean(true),
            false);
      } catch (Exception e) {
      }
    }
  }

  protected Object getHeaderTxtForCol(int col) {
    // Column 1 holds the parameter names and gets an empty header.
    if (col == 1)
      return "";
    else
      return super.getHeaderTxtForCol(col);
  }

  /**
   * Set the table data into the model. <br>
   * <b>Note:</b> Defines only the columns. The rows have to be set afterwards
   * using the initStatMonRows.
   *
   * @param data
   *          The <code>SpcDataModel</code>.
   */
  public void setData(SpcDataModel data) {
    super.setData(data);
    initModel();
  }

  /**
   * Initializes the model to read the latest characteristic data profile.
   */
  public void initModel() {
    // Remove all rows.
    super.removeAll();
    // Remove the measured data.
    synchronized (m_measData) {
      m_measData.clear();
    }
    currentCntSmpl = 0;
    // If not variables available - no supplement for the header available.
    int colCnt = getColumnCount();
    // With at most one column there are no variable columns, so no rows are built, but listeners
    // are still notified below.
    if (colCnt > 1) {
      // If no characteristics file is selected
      if (m_statMonParams == null) {
        return;
      }
      boolean drawSeparator = false;
      // A separator creates no row of its own; it only marks the next real row to draw its
      // separator line.
      for (int i = 0; i < m_statMonParams.length; i++) {
        SpcStatMonParamElement param = (SpcStatMonParamElement) m_statMonParams[i];
        if (param.getType() == 60) // separator
          drawSeparator = true;
        else {
          // Create the row.
          SpcStatMonItem paramTextItem = new SpcStatMonItem(MultiResourceBundle
              .getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx",
                  param.getKey()));
          paramTextItem.setDrawSeparator(drawSeparator);
          Object[] row = new Object[colCnt];
          // Column 1 holds the row name; initRow fills column 0 and columns 2 and up.
          row[1] = paramTextItem;
          initRow(row, param, drawSeparator);
          super.addRow(row);
          drawSeparator = false;
        }
      }
    }
    // Inform all listeners.
    fireContentsChangedEvent(STAT_MON_PARAM_CHANGED); // Param changed
    fireColumnPropertyChangedEvent();
  }

  /**
   * Handle the event <code>LanguageChangedEvent</code> and translate the
   * cell.
   *
   * @param ev
   *          The <code>LanguageChangedEvent</code>.
   */
  public void languageChanged(LanguageChangedEvent ev) {
    super.languageChanged(ev);

    if (m_statMonParams == null)
      return;

    int rowIdx = 0;
    for (int i = 0; i < m_statMonParams.length; i++) {
      SpcStatMonParamElement param = (SpcStatMonParamElement) m_statMonParams[i];
      int paramType = param.getType();
      // The same separator skipping as in initModel keeps rowIdx aligned with the table rows.
      if (paramType != 60) { // not a separator
        Object[] row = (Object[]) getRowAt(rowIdx);
        ((SpcStatMonItem) row[1])
            .setName(MultiResourceBundle.getStringResource(
                "com.garravan.kemro.kvs.keplast.spc.text.spcTx", param.getKey()));
        // Rows with editable limits or set mean
        if (paramType == 42
            || paramType == 41
            || paramType == 52
            || paramType == 51
            || paramType == 10) {
          for (int j = 2; j < getColumnCount(); j++) {
            SpcStatMonItem item = (SpcStatMonItem) row[j];
            if (item instanceof SpcStatMonItemNumInput)
              ((SpcTableItem) item)
                  .setName(MultiResourceBundle.getStringResource(
                      "com.garravan.kemro.kvs.keplast.spc.text.spcTx",
                      param.getKey()));
          }
        }
        rowIdx++;
      }
    }
    fireContentsChanged();
  }

  public boolean isCellEditable(int row, int col) {
    if (col < 2) {
      return false;
    }
    // Only number-input and checkbox cells can be edited; the name and spacer columns never can.
    SpcStatMonItem item = (SpcStatMonItem) ((Object[]) super.dataVector
        .elementAt(row))[col];
    if (item instanceof SpcStatMonItemNumInput
        || item instanceof SpcStatMonItemCheckBox) {
      return true;
    }
    return false;
  }

  private void initRow(Object[] row, SpcStatMonParamElement param,
      boolean drawSeparator) {
    SpcStatMonItem item = null;
    row[0] = new SpcStatMonItem(""); // Spacer many charts in mask.
    int paramType = param.getType();
    for (int i = 2; i < getColumnCount(); i++) {
      boolean isCombi = super.m_dataModel.getVarAt(i).isCombi();
      KVariable var = (KVariable) ((SpcStatisticModel) this).getColumnVars()
          .elementAt(i);
      KFormat f = var.getFormat();
      // Only plain numeric variables get statistic values.
      if (!(var.getValue() instanceof Number)
          || var.getIecType() == 29 || f instanceof KTextFormat
          || f instanceof KVarSymbolFormat || f instanceof KVarTextFormat)
      {
        item = new SpcStatMonItem("---");
      } else {
        switch (paramType) {
        case 41: // upper tolerance
        case 42: // lower tolerance
        case 51: // upper warning
        case 52: // lower warning
        case 10: // set mean
          // Combination variables have no editable limits or set mean, so they get a read-only
          // cell.
          if (isCombi)
            item = new SpcStatMonItem("---");
          else {
            item = new SpcStatMonItemNumInput(var, this, paramType);
            ((SpcTableItem) item)
                .setName(MultiResourceBundle.getStringResource(
                    "com.garravan.kemro.kvs.keplast.spc.text.spcTx", param.getKey()));
            if (var instanceof KNumber) {
              SpcVisVarModelElement pdElement = (SpcVisVarModelElement) m_mask
                  .getVisVarModel().getElement(var.getId());
              if (pdElement == null) {
                // Without a profile element, the set mean defaults to 0 and the limits default to
                // the inactive marker.
                if (paramType == 10) {
                  ((SpcTableItem) item).setIecValue(new Double(0));
                } else {
                  Double inactive = new Double(HmiPdpService.INACTIVE);
                  ((SpcTableItem) item).setIecValue(inactive);
                }
              } else {
                PdSvData pdVarData = pdElement.getVarData();
                if (paramType == 10) {
                  ((SpcTableItem) item).setIecValue(pdVarData.getSetMean());
                } else if (paramType == 41) {
                  ((SpcTableItem) item).setIecValue(pdVarData.getUpperTol());
                } else if (paramType == 42) {
                  ((SpcTableItem) item).setIecValue(pdVarData.getLowerTol());
                } else if (paramType == 51) {
                  ((SpcTableItem) item).setIecValue(pdVarData.getUpperWarn());
                } else if (paramType == 52) {
                  ((SpcTableItem) item).setIecValue(pdVarData.getLowerWarn());
                }
              }
            }
          }
          break;
        case 20: // mean of the samples
        case 30: // mean of all data
        case 21: // standard deviation of the samples
        case 31: // standard deviation of all data
        case 11: // minimum
        case 12: // maximum
          // Set the name of the variable.
          item = new SpcStatMonItem("---");
          ((SpcTableItem) item).setVariable(var);
          break;
        case 13: // difference
          item = new SpcStatMonItemDiff("---");
          ((SpcTableItem) item).setVariable(var);
          break;
        case 22: // Cm of the samples
        case 23: // Cmk of the samples
        case 32: // Cp of all values
        case 33: // Cpk of all values
          // Set the name of the variable.
          item = new SpcStatMonItemCapability("---");
          ((SpcTableItem) item).setVariable(var);
          break;
        case 40: // error monitoring
        case 50: // warning monitoring
          SpcVisVarModelElement pdElement = (SpcVisVarModelElement) m_mask
              .getVisVarModel().getElement(var.getId());
          if (pdElement == null) {
            item = new SpcStatMonItem("---");
          } else {
            int pdmArrayIndex = pdElement.getPdmArrayIndex();
            String monSettingsArrayName = ((SpcGlobalConfig) SpcGlobalConfig
                .getInstance()).getSpcMonSettingsArrayName();;
            // A checkbox is bound only with a configured array name and a positive array index;
            // otherwise the cell is read-only.
            if (monSettingsArrayName == null || pdmArrayIndex <= 0) {
              item = new SpcStatMonItem("---");
            } else {
              if (paramType == 40) {
                item = new SpcStatMonItemCheckBox(monSettingsArrayName + "["
                    + pdmArrayIndex + "].ErrMonActive");
              } else {
                item = new SpcStatMonItemCheckBox(monSettingsArrayName + "["
                    + pdmArrayIndex + "].WarnMonActive");
              }
              ((SpcTableItem) item)
                  .setName(MultiResourceBundle.getStringResource(
                      "com.garravan.kemro.kvs.keplast.spc.text.spcTx", param.getKey()));
            }
          }
          break;
        case 43: // error count
        case 53: // warning count
          pdElement = (SpcVisVarModelElement) m_mask.getVisVarModel()
              .getElement(var.getId());
          if (pdElement == null) {
            item = new SpcStatMonItem("---");
          } else {
            int pdmArrayIndex = pdElement.getPdmArrayIndex();
            String monDataArrayName = ((SpcGlobalConfig) SpcGlobalConfig
                .getInstance()).getSpcMonDataArrayName();
            if (monDataArrayName == null || pdmArrayIndex <= 0) {
              item = new SpcStatMonItem("---");
            } else {
              if (paramType == 43) {
                item = new SpcStatMonItemViolCount(monDataArrayName + "["
                    + pdmArrayIndex + "].iErrCnt");
              } else {
                item = new SpcStatMonItemViolCount(monDataArrayName + "["
                    + pdmArrayIndex + "].iWarnCnt");
              }
            }
          }
          break;
        // A separator leaves item as it was, so the following lines would act on the previous
        // column's item or on null; rows with this type are never built, because initModel skips
        // them.
        case 60: // separator
          // Do nothing by definition.
          break;
        default:
          {
            // Set the name of the variable.
            item = new SpcStatMonItem("---");
            ((SpcTableItem) item).setVariable(var);
          }
          break;
        }
      }
      ((SpcTableItem) item).setColor(KvConstants.COL_BG_CONTROL);
      item.setDrawSeparator(drawSeparator);
      row[i] = item;
    }
  }

  // Data Handling
  /**
   * Get the number of the measured data for each variable.
   *
   * @return The number of the measured data.
   */
  public int getMeasCnt() {
    return currentCntSmpl;
  }

  /**
   * Set the number of values stored for the variables.
   *
   * @param newData
   *          The new maximum number of values. Must be bigger than 1.
   */
  public void setMaxData(int newData) {
    // Values of 1 or less fall back to the default of 20 instead of being rejected.
    maxData = (newData > 1) ? newData : 20;
  }

  public int getMaxNrOfRows() {
    return m_maxNrOfRows;
  }

  /**
   * Handle the event <code>PdDataChangedEvent</code>
   *
   * @param e
   *          The <code>PdDataChangedEvent</code>
   */
  public void spcDataChanged(PdDataChangedEvent e) {
    // The data is merged on the calling thread under the lock; the table items are updated later
    // on the UI thread.
    updateDataModel((PdMessData[]) e.getSource());
    // Update the statistic model on main thread.
    Utilities.invokeLater(new Runnable() {
      public void run() {
        updateModel();
      }

      public String toString() {
        return "PdpStatisticModel updateModel Runnable"; // To
                                                         // watch
                                                         // the
                                                         // Runnable
                                                         // queue
      }
    });
    // Make an update of the visible area of the table.
    if (NativeSystem.currentTimeMillis() - super.m_callCnt >= 1000L) {
      // Fire the update on the main thread.
      Utilities.invokeLater(new Runnable() {
        public void run() {
          fireContentsChangedEvent(1); // Data in table has
                                       // changed externally.
        }

        public String toString() {
          return "  invoker: " + SpcStatisticModel.this.getClass().getName()
              + ".dataChanged(...)  "; // To
                                       // watch
                                       // the
                                       // Runnable
                                       // queue
        }
      });
      super.m_callCnt = NativeSystem.currentTimeMillis();
    }
  }

  private void updateDataModel(PdMessData[] recorderMeasData) {
    synchronized (m_measData) {
      try {
        // An empty event leaves the stored data and the count unchanged.
        if (recorderMeasData.length == 0) {
          return;
        }
        // Write all measured data into the MeasData instances.
        if (recorderMeasData.length <= 0) {
          return;
        }
        // The batch length is taken from the first variable and used for every variable, so all
        // entries in one event must carry the same number of values.
        int rowDataCnt = recorderMeasData[0].getData().length;
        int tmpCurrentCnt = currentCntSmpl;
        int storedCnt = currentCntSmpl;
        // Storing the data
        for (int i = 0; i < recorderMeasData.length; i++) {
          // Get the data for the variable.
          SvId svId = recorderMeasData[i].getSvId();
          // Extracting the measData and Min / Max values
          MeasData mdata = (MeasData) m_measData.get(svId);
          if (mdata == null) {
            mdata = new MeasData();
            mdata.data = new Object[maxData];
            mdata.spcVarElement = getVarModelElement(svId);
            m_measData.put(svId, mdata);
          }
          mdata.recorderMeasData = recorderMeasData[i];
          Object[] measData = mdata.data;
          // If data array of variable not big enough.
          if (measData.length != maxData) {
            if (measData.length < maxData) {
              // Create a new bigger array and copy the elements in.
              Object[] tmpData = new Object[maxData];
              System.arraycopy(measData, 0, tmpData, 0, measData.length);
              mdata.data = measData = tmpData;
            } else {
              // Create a new smaller array and copy the newest
              // elements in.
              Object[] tmpData = new Object[maxData];
              int keepCnt = Math.min(storedCnt, tmpData.length);
              System.arraycopy(measData, (storedCnt - keepCnt),
                  tmpData, 0, keepCnt);
              mdata.data = measData = tmpData;
              // After shrinking, the shared sample count is set to the number of kept values, so all
              // variables in this batch continue from the same position.
              currentCntSmpl = keepCnt;
            }
          }
          // Each variable starts from the shared count, which was possibly reduced just above, and
          // not from a count left over by the previous variable in the loop.
          tmpCurrentCnt = currentCntSmpl;
          // Copy the data into the measData.
          if ((currentCntSmpl + rowDataCnt) > maxData) {
            // A batch larger than the whole window replaces it with its last maxData values.
            // Example with maxData 20 and 25 new values: values 5..24 are copied to 0..19.
            if (rowDataCnt > maxData) {
              System.arraycopy(mdata.recorderMeasData.getData(),
                  rowDataCnt - maxData, measData, 0, maxData);
            } else {
              // The shift is always between 1 and maxData here, because the sum exceeds maxData
              // and rowDataCnt is at most maxData.
              int shift = ((currentCntSmpl + rowDataCnt) - maxData);
              // Move data in measData by number of "new" data minus
              // maxData
              System.arraycopy(measData, shift, measData, 0, maxData - shift);
              // Copy the new data into measData afterwards
              System.arraycopy(mdata.recorderMeasData.getData(), 0,
                  measData, currentCntSmpl - shift, rowDataCnt);
            }
            // Once the window has overflowed it stays full, so the sample count is capped at
            // maxData.
            tmpCurrentCnt = maxData;
          } else {
            System.arraycopy(mdata.recorderMeasData.getData(), 0, measData,
                currentCntSmpl, rowDataCnt);
            tmpCurrentCnt += rowDataCnt;
          }
          // If we do not know yet if we have numbers.
          if (mdata.isNumber == false) {
            for (int j = 0; j < tmpCurrentCnt; j++) {
              mdata.isNumber = measData[j] != null
                  && measData[j] instanceof Number;
              if (mdata.isNumber) {
                // With the first found number we are finished.
                break;
              }
            }
          }
          // If we have numbers calculate the values.
          if (mdata.isNumber)
          {
            Object[] newMeasData = mdata.recorderMeasData.getData();
            if (newMeasData != null && newMeasData.length > 0) {
              // Get the previous min and max values.
              Number minValue = mdata.minValueTotal;
              // The running min and max start from the first non-null value of the numeric
              // batches.
              minValue = (minValue == null) ? (Number) newMeasData[0]
                  : minValue;
              Number maxValue = mdata.maxValueTotal;
              maxValue = (maxValue == null) ? (Number) newMeasData[0]
                  : maxValue;
              // Check with the new data if we have a new minimum or
              // maximum value.
              for (int j = 0; j < newMeasData.length; j++) {
                Number actMeasDataNumber = (Number) newMeasData[j];
                if (actMeasDataNumber != null) {
                  double actMeasData = actMeasDataNumber.doubleValue();
                  if (minValue == null)
                    minValue = actMeasDataNumber;
                  if (maxValue == null)
                    maxValue = actMeasDataNumber;
                  // A new Number object is kept only when it is strictly below the current
                  // minimum; ties keep the earlier object.
                  minValue = (Math.min(minValue.doubleValue(), actMeasData) == minValue
                      .doubleValue()) ? minValue : ((Number) newMeasData[j]);
                  // Set a new maximum
                  maxValue = (Math.max(maxValue.doubleValue(), actMeasData) == maxValue
                      .doubleValue()) ? maxValue : ((Number) newMeasData[j]);
                  // Summarize the all the values
                  mdata.sumTotal += actMeasData;
                  // Needed for the standard deviation
                  mdata.sumOfSquaresTotal += Math.pow(actMeasData, 2);
                }
              }
              mdata.minValueTotal = minValue;
              mdata.maxValueTotal = maxValue;
              // The count includes null entries although nulls are not added to the sums, so means
              // and deviations over batches with gaps are biased toward zero.
              mdata.countTotal += newMeasData.length;
            }
          }
        }
        // The shared count is committed only after all variables are stored, so every variable
        // sees the same starting position.
        currentCntSmpl = tmpCurrentCnt;
      } catch (Exception e) {
        KvAbstractTableModel.CAT.debug("PDP-Info:", e);
        e.printStackTrace();
      } catch (Throwable th) {
        KvAbstractTableModel.CAT.debug("PDP-Info:", th);
      }
    }
  }

  /**
   * Set all the calculated values to the model.
   */
  private void updateModel() {
    synchronized (m_measData) {
      try {
        writeBegin();
        try {
          SpcStatMonItem item = null;
          // For all columns (variables).
          int colCnt = getColumnCount();
          for (int i = 0; i < colCnt; i++) {
            // Get the id from the column.
            SvId svId = (SvId) super.m_dataModel.getIdAt(i).getParam1();
            // And the measured data from it.
            MeasData measData = (MeasData) m_measData.get(svId);
            if (measData != null) {
              int colIdx = i;
              // Columns 0 and 1 hold the spacer and the row names, so only columns 2 and up carry
              // values.
              if (colIdx > 1 && measData.isNumber) {
                int rowIdx = 0;
                // The total deviation is computed at most once per column and shared by rows 31,
                // 32 and 33.
                Double stdDevTotal = null;
                for (int j = 0; j < m_statMonParams.length; j++) {
                  int type = ((SpcStatMonParamElement) m_statMonParams[j])
                      .getType();
                  // Separator params have no table row, so the row index only advances on
                  // non-separator params. This mapping must match the one in initModel.
                  if (type != 60) { // not a separator
                    // Write in the item.
                    item = (SpcStatMonItem) ((Object[]) super.dataVector
                        .elementAt(rowIdx))[colIdx];
                    // Handle the different types.
                    switch (type) {
                    case 20: // mean of the samples
                      ((SpcTableItem) item)
                          .setColType(0); // decimal-right
                      ((SpcTableItem) item).setIecValue(new Double(
                          calcMeanSmpl(measData)));
                      break;
                    case 30: // mean of all data
                      ((SpcTableItem) item)
                          .setColType(0); // decimal-right
                      ((SpcTableItem) item).setIecValue(new Double(
                          calcMeanTotal(measData)));
                      break;
                    case 21: // standard deviation of the samples
                      if (measData.recorderMeasData.isStat()) {
                        ((SpcTableItem) item)
                            .setColType(0); // decimal-right
                        ((SpcTableItem) item).setIecValue(new Double(
                            measData.recorderMeasData.getStatS()));
                      } else {
                        ((SpcTableItem) item)
                            .setColType(3); // center in middle
                        ((SpcTableItem) item).setName("---"); // NotAvail
                      }
                      break;
                    case 31: // standard deviation of all data
                      ((SpcTableItem) item)
                          .setColType(0); // decimal-right
                      // calculate the std deviation only once per
                      // variable
                      if (stdDevTotal == null) {
                        stdDevTotal = new Double(calcStdDevTotal(measData));
                      }
                      ((SpcTableItem) item).setIecValue(stdDevTotal);
                      break;
                    case 22: // Cm of the samples
                      // Capability values are shown only when the recorder supplies a statistic
                      // with a nonzero s; otherwise they are marked as not available.
                      if (measData.recorderMeasData.isStat()
                          && measData.recorderMeasData.getStatS() != 0) {
                        // s can be 0 when a constant
                        // number is written in a variable
                        ((SpcTableItem) item)
                            .setColType(0); // decimal-right
                        ((SpcStatMonItemCapability) item)
                            .setCapabilityValue(new Double(calcCm(measData)));
                      } else {
                        ((SpcTableItem) item)
                            .setColType(3); // center in middle
                        ((SpcTableItem) item).setName("---"); // NotAvail
                      }
                      break;
                    case 23: // Cmk of the samples
                      if (measData.recorderMeasData.isStat()
                          && measData.recorderMeasData.getStatS() != 0) {
                        // s can be 0 when a constant
                        // number is written in a variable
                        ((SpcTableItem) item)
                            .setColType(0); // decimal-right
                        ((SpcStatMonItemCapability) item)
                            .setCapabilityValue(new Double(calcCmk(measData)));
                      } else {
                        ((SpcTableItem) item)
                            .setColType(3); // center in middle
                        ((SpcTableItem) item).setName("---"); // NotAvail
                      }
                      break;
                    case 32: // Cp of all values.
                      // The check uses the sample s even though Cp divides by the total deviation,
                      // which can still be 0 when all values are the same.
                      if (measData.recorderMeasData.isStat()
                          && measData.recorderMeasData.getStatS() != 0) {
                        ((SpcTableItem) item)
                            .setColType(0); // decimal-right
                        // calculate the std deviation only once per
                        // variable
                        if (stdDevTotal == null) {
                          stdDevTotal = new Double(calcStdDevTotal(measData));
                        }
                        ((SpcStatMonItemCapability) item)
                            .setCapabilityValue(new Double(calcCp(measData,
                                stdDevTotal)));
                      } else {
                        ((SpcTableItem) item)
                            .setColType(3); // center in middle
                        ((SpcTableItem) item).setName("---"); // NotAvail
                      }
                      break;
                    case 33: // Cpk of all values.
                      if (measData.recorderMeasData.isStat()
                          && measData.recorderMeasData.getStatS() != 0) {
                        ((SpcTableItem) item)
                            .setColType(0); // decimal-right
                        // calculate the std deviation only once per
                        // variable
                        if (stdDevTotal == null) {
                          stdDevTotal = new Double(calcStdDevTotal(measData));
                        }
                        ((SpcStatMonItemCapability) item)
                            .setCapabilityValue(new Double(calcCpk(measData,
                                stdDevTotal)));
                      } else {
                        ((SpcTableItem) item)
                            .setColType(3); // center in middle
                        ((SpcTableItem) item).setName("---"); // NotAvail
                      }
                      break;
                    case 11: // Total minimum
                      ((SpcTableItem) item).setColType(0); // decimal-right
                      ((SpcTableItem) item).setIecValue(measData.minValueTotal);
                      break;
                    case 12: // Total maximum
                      ((SpcTableItem) item).setColType(0); // decimal-right
                      ((SpcTableItem) item).setIecValue(measData.maxValueTotal);

                      break;
                    case 13: // Total difference
                      ((SpcTableItem) item).setColType(0); // decimal-right
                      ((SpcStatMonItemDiff) item).setDiffValues(
                          measData.minValueTotal, measData.maxValueTotal);
                      break;
                    }
                    rowIdx++;
                  }
                }
              }
            }
          }
        } catch (Exception e) {
          KvAbstractTableModel.CAT.debug("SPC-Info:", e);
        } catch (Throwable th) {
          KvAbstractTableModel.CAT.debug("SPC-Info:", th);
        }
      } finally {
        writeFinish();
      }
    }
  }

  /**
   * Handle the event <code>VarModelChangeEvent</code> changed.
   *
   * @param ev
   *          The <code>VarModelChangeEvent</code>.
   */
  public void stateChanged(KChangeEvent ev) {
    super.stateChanged(ev);
    VarModelChangeEvent event = (VarModelChangeEvent) ev;
    switch (event.getType()) {
    // Types 0, 1 and 9 rebuild the whole table. All other types only refresh limits in the column
    // of the changed variable.
    case 0:
    case 1:
    case 9:
      initModel();
      break;
    default:
      // The column is found by variable id and by whether the source is a combination variable,
      // matching how columns are keyed.
      SpcObject id = new SpcObject(
          ((VisVarModelElement) ((EventObject) ev).getSource()).getVariable()
              .getId(),
          null,
          ((VisVarModelElement) ((EventObject) ev).getSource()).getVarData() instanceof SpcCombiVarData);
      int colIdx = super.m_dataModel.indexOfId(id);
      int rowIdx = 0;
      for (int i = 0; i < m_statMonParams.length; i++) {
        int paramType = ((SpcStatMonParamElement) m_statMonParams[i]).getType();
        if (paramType != 60) { // not a separator
          SpcStatMonItem item = (SpcStatMonItem) ((Object[]) super.dataVector
              .elementAt(rowIdx))[colIdx];
          // Only the set mean and limit rows take values from the event; the other rows keep their
          // current values.
          if (paramType == 10) {
            ((SpcTableItem) item)
                .setIecValue(new Double(
                    ((SpcVisVarModelElement) ((EventObject) ev).getSource())
                        .getSetMean()));
          } else if (paramType == 41) {
            ((SpcTableItem) item)
                .setIecValue(new Double(
                    ((SpcVisVarModelElement) ((EventObject) ev).getSource())
                        .getUpperTol()));
          } else if (paramType == 42) {
            ((SpcTableItem) item)
                .setIecValue(new Double(
                    ((SpcVisVarModelElement) ((EventObject) ev).getSource())
                        .getLowerTol()));
          } else if (paramType == 51) {
            ((SpcTableItem) item)
                .setIecValue(new Double(
                    ((SpcVisVarModelElement) ((EventObject) ev).getSource())
                        .getUpperWarn()));
          } else if (paramType == 52) {
            ((SpcTableItem) item)
                .setIecValue(new Double(
                    ((SpcVisVarModelElement) ((EventObject) ev).getSource())
                        .getLowerWarn()));
          }
          rowIdx++;
        }
      }
      fireContentsChangedEvent(4);
      break;
    }
  }

  // Implement the abstract methods for super class.
  protected Vector createColumnErrorLimitVector() {
    return null;
  }

  protected void setItemColorsForColumn(int columnIndex) {
  }

  protected void setItemColor(SpcTableItem item,
      ElementErrorLimits errorLimits) {
  }

  public Object getValueAt(int row, int col) {
    if (col == 0) // Empty first column in table model
    {
      return " ";
    }
    Object value = null;
    // If a table should be printed, then return the current value, to
    // select a new format for the printing.
    // Else return the Item.
    if (super.m_print) {
      // In print mode the raw value is returned and formatted for output; otherwise the item
      // object itself is returned for rendering.
      Object obj = ((Object[]) super.dataVector.elementAt(row))[col];
      if (obj instanceof SpcStatMonItemDiff)
        value = ((SpcStatMonItemDiff) obj).getDiffIecValue();
      else
        value = ((SpcStatMonItem) obj).getIecValue();
      // Set the last value. - not available, if there is no item-objekt in
      // there.
      if (value == null && col != 1) {
        return "---";
      }
      if (col == 1) {
        return ((SpcStatMonItem) obj).getName();
      }
      if (((SpcStatMonItem) obj).m_variable != null) {
        // Set to extended format.
        if (super.m_format > -1) {
          value = super.m_dataModel.getVarAt(col).convertValue(
              value, super.m_format, super.m_separator);
        } else {
          // Convert standard convertValueToString to String.
          value = ((KVariable) super.m_dataModel.getVarAt(col)
              .getParam1()).convertValueToString(value);
        }
      }
      return value;
    }
    return ((Object[]) super.dataVector.elementAt(row))[col];
  }

  public Object getValueAt(int row, int col, int separator) {
    if (col == 0) // Empty first column in table model
    {
      return " ";
    }
    Object value = null;
    // If a table should be printed, then return the current value, to
    // select a new format for the printing.
    // Else return the Item.
    if (super.m_print) {
      Object obj = ((Object[]) super.dataVector.elementAt(row))[col];
      if (obj instanceof SpcStatMonItemDiff)
        value = ((SpcStatMonItemDiff) obj).getDiffIecValue();
      else
        value = ((SpcStatMonItem) obj).getIecValue();
    }
    // Set the last value. - not available, if there is no item-objekt in
    // there.
    if (value == null && col != 1) {
      return "---";
    }
    if (col == 1) {
      return ((SpcStatMonItem) ((Object[]) super.dataVector.elementAt(row))[col])
          .getName();
    }
    KVariable v = ((SpcStatMonItem) ((Object[]) super.dataVector
        .elementAt(row))[col]).m_variable;
    if (v != null) {
      KFormat f = v.getFormat();
      if (v.getIecType() == 29 || f instanceof KTextFormat
          || f instanceof KVarSymbolFormat || f instanceof KVarTextFormat) {
        return "---";
      }
      // Set to extended format.
      if (super.m_format > -1) {
        value = super.m_dataModel.getVarAt(col).convertValue(
            value, super.m_format, separator);
      } else {
        value = ((KVariable) super.m_dataModel.getVarAt(col)
            .getParam1()).convertValueToString(value);
      }
    }
    return value;
  }

  /**
   * Set the the by the user changed table value into the variable/struct.
   *
   * @param variable
   *          The variable to be written to.
   * @param iecValue
   *          The Iec value.
   * @param parameterType
   *          The parameter type.
   */
  public void valueChanged(KVariable variable, Object iecValue,
      Integer parameterType) {
    try {
      HmiPdpService service = HmiPdpService.getService();
      // Get the profile model id.
      int profileId = getVarModelElement(variable.getId()).getPId();
      // A null parameter type writes nothing but still increments the part change counter.
      if (parameterType != null) {
        int paramType = parameterType.intValue();
        if (paramType == 10) // Setmean
        {
          // Set the new mean.
          service.setPdmVarSetMean(profileId, variable.getId(),
              ((Number) iecValue).doubleValue());
        } else // Tollimits
        {
          // The current limits are read first so that only the edited limit changes and the other
          // three are written back unchanged.
          PdSvData data = service.getPdmTolWarnLimits(profileId,
              variable.getId());
          if (paramType == 41) {
            data.setUpperTol(new Double(((Number) iecValue).doubleValue()));
          } else if (paramType == 42) {
            data.setLowerTol(new Double(((Number) iecValue).doubleValue()));
          } else if (paramType == 51) {
            data.setUpperWarn(new Double(((Number) iecValue).doubleValue()));
          } else if (paramType == 52) {
            data.setLowerWarn(new Double(((Number) iecValue).doubleValue()));
          }
          // Set the new tol limits.
          service.setPdmTolWarnLimits(profileId, data.getSvId(),
              data.getIecType(), data.getLowerTol(), data.getUpperTol(),
              data.getLowerWarn(), data.getUpperWarn());
        }
      }
      // Increase the part change counter so reload of the data.
      service.incPartChangeCounts(profileId, 4);
    } catch (Exception e) {
      KvAbstractTableModel.CAT.debug(null, e);
    }
  }

  class MeasData {
    Object[] data;

    boolean isNumber;

    PdMessData recorderMeasData;

    SpcVisVarModelElement spcVarElement;

    double sumTotal;

    Number minValueTotal;

    Number maxValueTotal;

    double sumOfSquaresTotal;

    int countTotal;
  }

  public void initStatMonRows(SpcStatMonSettings statMonSettings) {
    // The selected parameters define the rows; until they are set, there are none.
    m_statMonParams = statMonSettings.getSelectedModel().toArray();
    m_maxNrOfRows = statMonSettings.getmaxNrOfRows();
    initModel();
  }

  public double calcMeanSmpl(SvId svId) {
    synchronized (m_measData) {
      Object obj = m_measData.get(svId);
      // An unknown id returns 0 instead of failing.
      if (obj != null && obj instanceof MeasData) {
        return calcMeanSmpl((MeasData) obj);
      }
      return 0.0;
    }
  }

  public double calcMeanTotal(SvId svId) {
    synchronized (m_measData) {
      Object obj = m_measData.get(svId);
      if (obj != null && obj instanceof MeasData) {
        return calcMeanTotal((MeasData) obj);
      }
      return 0.0;
    }
  }

  public double calcStdDevSmpl(SvId svId) {
    synchronized (m_measData) {
      Object obj = m_measData.get(svId);
      if (obj != null && obj instanceof MeasData) {
        // Returns the recorder's sample s and not a value computed from the local window.
        return ((MeasData) obj).recorderMeasData.getStatS();
      }
      return 0.0;
    }
  }

  public double calcStdDevTotal(SvId svId) {
    synchronized (m_measData) {
      Object obj = m_measData.get(svId);
      if (obj != null && obj instanceof MeasData) {
        return calcStdDevTotal((MeasData) obj);
      }
      return 0.0;
    }
  }

  private double calcCm(MeasData data) {
    // Cm = (upper tol - lower tol)/(6*s). Example with tolerances 10 and 4 and s 0.5: 6/3 = 2.
    double cm = ((data.spcVarElement.getUpperTol() - data.spcVarElement
        .getLowerTol()) / (3 * 2 * data.recorderMeasData.getStatS()));
    return cm;
  }

  private double calcCmk(MeasData data) {
    // Cmk uses the smaller distance from the mean Xq to either limit. Example with Xq 9, limits 10
    // and 4, s 0.5: min(1,5)/1.5 ≈ 0.67.
    double cmk = Math.min(
        (data.spcVarElement.getUpperTol() - data.recorderMeasData.getXq()),
        (data.recorderMeasData.getXq() - data.spcVarElement.getLowerTol()))
        / (3 * data.recorderMeasData.getStatS());
    return cmk;
  }

  private double calcCp(MeasData data, Double stdDevTotal) {
    // Same as Cm but uses the deviation over all data instead of the recorder's sample s.
    double cp = (data.spcVarElement.getUpperTol() - data.spcVarElement
        .getLowerTol()) / (3 * 2 * stdDevTotal);
    return cp;
  }

  private double calcCpk(MeasData data, Double stdDevTotal) {
    // Same as Cmk but divided by 3 times the deviation over all data.
    double cmk = Math.min(
        (data.spcVarElement.getUpperTol() - data.recorderMeasData.getXq()),
        (data.recorderMeasData.getXq() - data.spcVarElement.getLowerTol()))
        / (3 * stdDevTotal);
    return cmk;
  }

  private double calcMeanSmpl(MeasData data) {
    double sumSmpl = 0;
    int count = 0;
    // Only the first currentCntSmpl slots of the window are averaged, and null slots are skipped.
    // Example with values 1, null and 3: 4/2 = 2.
    for (int i = 0; i < currentCntSmpl; i++) {
      Object obj = data.data[i];
      if (obj != null) {
        sumSmpl += ((Number) obj).doubleValue();
        count++;
      }
    }
    if (count == 0) {
      return 0;
    } else {
      return sumSmpl / count;
    }
  }

  private double calcMeanTotal(MeasData data) {
    // If no numeric batch has been counted yet, countTotal is 0 and the result is NaN, or infinite
    // for a nonzero sum.
    double meanTotal = data.sumTotal / data.countTotal;
    return meanTotal;
  }

  private double calcStdDevTotal(MeasData data) {
    // A single value has no spread, and returning 0 here avoids dividing by n-1 = 0.
    if (data.countTotal == 1) {
      return 0;
    }
    // (n * Summe(X²) - (Summe(X))²) / (n * (n-1))
    // Calculate the standard deviation with the simple formula.
    double stdDevTotal = (data.sumOfSquaresTotal - ((Math.pow(data.sumTotal, 2)) / data.countTotal))
        / (data.countTotal - 1);
    stdDevTotal = Math.sqrt(stdDevTotal);
    return stdDevTotal;
  }

  private SpcVisVarModelElement getVarModelElement(SvId svId) {
    SpcVisVarModelElement spcVarElement = (SpcVisVarModelElement) m_mask
        .getVisVarModel().getElement(svId);
    return spcVarElement;
  }

}
