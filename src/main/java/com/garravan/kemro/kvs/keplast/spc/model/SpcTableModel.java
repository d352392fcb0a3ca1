/*
 * Shows SPC measurement data in a table. Columns come from an SpcDataModel that pairs each column
 * index with a variable object and an id object. Rows are Object[] arrays in dataVector, capped at
 * maxRows. Variable-model events pass through stateChanged, then updateModel, then addVariable or
 * removeVariable, which add, remove or move columns while keeping m_dataModel, m_columnErrorLimits
 * and the table columns aligned by index. Measurement batches arrive in spcDataChanged: the
 * strategy's prepareData turns them into rows on the calling thread, and addData appends them on
 * the event dispatch thread, or to tempData while hold is set. Mutations are wrapped in
 * writeBegin/writeFinish.
 */
package com.garravan.kemro.kvs.keplast.spc.model;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.keplast.spc.util.ISpcChangedListener;
import com.garravan.kemro.kvs.keplast.spc.widgets.items.SpcTableItem;
import com.garravan.kemro.kvs.pdp.common.VarModelChangeEvent;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.widgets.KvsToolTipSource;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KTextFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.Utilities;

import espial.awt.config.RenderingToolkit;
import espial.datasource.table.DefaultTableColumn;
import espial.datasource.table.TableColumn;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * With this class all the work to view spc data with a table field
 * is done.
 */
public class SpcTableModel extends KvAbstractTableModel implements
		KChangeListener, ISpcChangedListener, KvsToolTipSource {

	/**
	 * Fixed sample date used only to measure how wide a formatted date is when addVariable sizes a
	 * date column; no cell ever shows it.
	 */
	private static final Date DUMMY_DATE = new Date(977529300000L);

	static final protected Category CAT_MODEL = Category
			.getInstance(SpcTableModel.class.getName());

	/**
	 * Header button insets, five pixels on each side by default. addVariable overwrites them with
	 * the rendering toolkit's values when it can get them and uses them to size column 0 around
	 * the constCol icon.
	 */
	private Insets insets = new Insets(5, 5, 5, 5);

	/**
	 * Read once from the "PdpListSize" config property, falling back to 50. addData and setHold
	 * drop the oldest row each time dataVector already holds this many.
	 */
	private final static int maxRows = Config.getIntProperty(
			"PdpListSize", 50);

	/**
	 * Each element is one row: an Object[] laid out like the m_dataModel columns, normally holding
	 * SpcTableItem cells, oldest row first.
	 */
	protected Vector dataVector;

	/**
	 * For every column this holds a variable object (getVarAt, its param1 is the KVariable) and an
	 * id object (getIdAt/indexOfId, its param1 is the SvId), which is how incoming SvIds are
	 * mapped to columns.
	 */
	SpcDataModel m_dataModel;

	/**
	 * Column 0 header icon when not printing; its width plus the insets is also the fixed width of
	 * column 0.
	 */
	protected static Image constCol = ImageLoader
			.loadStdIcon("defectlarge.gif");

	FontMetrics m_metrics;

	FontMetrics m_headerMetrics;

	KVariable m_measureVar;

	/**
	 * Rows collected while hold is set; they move into dataVector when setHold(false) is called or
	 * when the buffer reaches maxRows.
	 */
	Vector tempData;

	boolean hold = false;

	/**
	 * -1 means no explicit unit format. Any other value is passed to convertValue and getUnitText
	 * and changes the header and cell text.
	 */
	protected int m_format = -1;

	/**
	 * In print mode rows hold raw values instead of SpcTableItem cells, and column 0 uses
	 * SpcFirstColNumber signs and a blank header.
	 */
	protected boolean m_print;

	/**
	 * Added to every computed column width in addVariable.
	 */
	int m_rowgap = 0;

	/**
	 * One long text per column, indexed like m_dataModel and read by getToolTipAt; rebuilt in
	 * stateChanged and languageChanged.
	 */
	private String[] m_toolTips;

	/**
	 * Creates and appends rows and supplies column 0 values; the constructor binds it to the
	 * defect counter.
	 */
	AddModelDataStrategy m_addStrategy;

	private SpcMask m_mask;

	/**
	 * the error limits for all measurements
	 *
	 */
	private Vector m_columnErrorLimits;

    /**
	 * Constructs object.
	 */
	public SpcTableModel(SpcMask mask, FontMetrics metrics, int rowgap) {
		// No header metrics, so addVariable measures header text with m_metrics.
		this(mask, metrics, null, rowgap, false);
	}

	/**
	 * Constructs object.
	 */
	public SpcTableModel(SpcMask mask, FontMetrics metrics, int rowgap,
			boolean print) {
		this(mask, metrics, null, rowgap, print);
	}

	/**
	 * Constructs object.
	 */
	public SpcTableModel(SpcMask mask, FontMetrics metrics, FontMetrics headerMetrics, int rowgap) {
		this(mask, metrics, headerMetrics, rowgap, false);
	}

	/**
	 * Constructs object.
	 */
	public SpcTableModel(SpcMask mask, FontMetrics metrics, FontMetrics headerMetrics, int rowgap,
			boolean print) {
		// Starts with no columns; addVariable adds them later.
		super(new String[0]);

		m_mask = mask;

		SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();
		// The strategy keeps the defect counter variable; its value decides the column 0 icon or
		// sign for every row.
		m_addStrategy = new AddStrategyOnlyDefCounter(config
				.getDefectCounter());

		m_rowgap = rowgap;
		m_metrics = metrics;
		m_headerMetrics = headerMetrics;
		m_print = print;
		dataVector = new Vector();
		m_dataModel = new SpcDataModel();
		// A subclass may override the factory. Null checks in updateModel, addVariable and
		// prepareData skip the limit bookkeeping when it returns null.
		m_columnErrorLimits = createColumnErrorLimitVector();
		tempData = new Vector();
	}


    /**
     * @return <code>Vector</code>
     */
    protected Vector createColumnErrorLimitVector() {
        // Starts empty; entries are added and removed together with m_dataModel columns.
        return new Vector();
    }

    public int getColumnCount() {
        // Column 0, the defect counter column, is counted like any other model entry.
        return m_dataModel.size();
    }

    /**
     * column mapping from column index to SPC var
     * @param col colIdx
     * @return <code>SvId</code>
     */
    public SvId getColumnId(int col) {
        // The id object of a column carries its SvId as param1.
        return (SvId) ((SvId) m_dataModel.getIdAt(col).getParam1());
    }

    /**
     * @param id
     * @return <code>Object[]</code>
     */
    public Object[] getValues(SvId id) {
        // Lookup key built with the non-combi flag; indexOfId compares against the stored id
        // objects.
        SpcObject tmp = new SpcObject(id, null, false);
        int idx = m_dataModel.indexOfId(tmp);

        // An SvId without a column gives an empty array, not null.
        if (idx == -1) {
            return new Object[0];
        }

        int rowCnt = dataVector.size();
        
        Object[] samples = new Object[rowCnt];
        
        for (int i = 0;  i < rowCnt; i++) {
            // Expects SpcTableItem cells, so this is for the screen layout. The result has one raw
            // IEC value per row, oldest first.
            Object obj = ((SpcTableItem)(((Object[]) dataVector.elementAt(i))[idx])).getIecValue();
            samples[i] = obj;
        }
        
        return samples;
    }

    /**
	 * Initialises the format
	 *
	 * @param format
	 *            The format of measure values
	 */
	public void setFormat(int format) {
		m_format = format;
	}

	/**
	 * Column 0 always comes from the strategy. Other cells are checked in this order: a Date in
	 * column 1 becomes a medium time string, then an explicit format goes through convertValue,
	 * then a null value becomes a combi name or "---", and anything else is formatted by the
	 * column's KVariable.
	 */
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return m_addStrategy.getFirstColValueAt(row);
		}

		Object value = null;

		// Print rows store raw values, so they are not unwrapped from SpcTableItem.
		if (m_print) {
			value = ((Object[]) dataVector.elementAt(row))[col];
		} else {
			value = ((SpcTableItem) ((Object[]) dataVector.elementAt(row))[col])
					.getIecValue();
		}

		// Only the time part is shown, in the locale of the current date language.
		if ((value instanceof Date) && (col == 1)) {
			return DateFormat.getTimeInstance(
					DateFormat.MEDIUM,
					LanguageManager.sharedInstance().getDateLanguage()
							.getLocale()).format((Date) value);
		} else if (m_format > -1) {
			// The format branch comes before the null check, so null values also reach
			// convertValue when m_format is set.
			value = ((SpcObject) m_dataModel.getVarAt(col)).convertValue(
					value, m_format, m_separator);
		} else if (value == null) {
			// Null IEC value: for a combi column with an SpcTableItem cell the item's name is
			// shown; every other case shows "---".
			SpcObject spcObj = (SpcObject) m_dataModel.getVarAt(col);

			value = ((Object[]) dataVector.elementAt(row))[col];

			if (spcObj.isCombi() && (value instanceof SpcTableItem)) {
				value = ((SpcTableItem) value).getName();
			} else {
				value = "---";
			}
		} else {
			value = ((KVariable) ((SpcObject) m_dataModel.getVarAt(col))
					.getParam1()).convertValueToString(value);
		}

		return value;
	}

	public int getRowCount() {
		return dataVector.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.garravan.util.KChangeListener#stateChanged(com.garravan.util.KChangeEvent)
	 */
	public void stateChanged(KChangeEvent ev) {
		// The whole update runs in one write bracket; updateModel opens a nested bracket inside
		// it.
		try {
			boolean changed = false;
			writeBegin();

			// A non-VarModelChangeEvent fails this cast; the exception is logged below and
			// listeners are still notified after the finally block.
			VarModelChangeEvent event = (VarModelChangeEvent) (Object) ev;

			// Type 9 carries both vectors: removals run first, then the add vector goes through
			// the type 0 path. changed keeps only the result of the second call.
			if (event.getType() == 9) {
				changed = updateModel(1, event
						.getRemoveVector());
				changed = updateModel(0, event
						.getAddVector());
			} else {
				// For types 4 and 8 the event source is the single element that changed.
				changed = updateModel(event.getType(), event.getSource());
			}

			if (changed) {
				try {
					int cnt = m_dataModel.size();
					// Rebuilt from scratch with the current column count so tool tip indices match
					// column indices.
					m_toolTips = new String[cnt];

					for (int i = 0; i < cnt; i++) {
						KVariable var = (KVariable) ((SpcObject) m_dataModel
								.getVarAt(i)).getParam1();
						m_toolTips[i] = PdGlobalConfig.textGen.getSvLongText(
								var, Locale.getDefault(), KUnit.getUnitMode());
					}
				} catch (Exception ex) {
					// If this fails the array stays partly filled; missing entries are returned as
					// null by getToolTipAt.
					CAT_MODEL.debug(null, ex);
				}
			}
		} catch (Exception ex) {
			CAT_MODEL.debug("SPC-Info:", ex);
		} finally {
			writeFinish();
		}

		// These notifications sit outside the write bracket and fire even when nothing changed or
		// the update threw.
		fireContentsChangedEvent(268435456);
        fireColumnPropertyChangedEvent();
	}

	/**
	 * @param eventType
	 * @param obj
	 * @return <code>boolean</code>
	 */
	protected boolean updateModel(int eventType, Object obj) {
		// Returns true after types 0 and 1 and after a move under type 8 that got past the
		// fixed-column checks. Type 4 and unknown types return false, so stateChanged does not
		// rebuild tool tips for them.
		boolean changed = false;
		writeBegin();

		try {
			SpcVisVarModelElement element;
			Enumeration enumeration;
			int idx = -1;
			SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();

			switch (eventType) {
			case 0:
				// rebuild the columns from the given elements
				removeAll();
				enumeration = ((Vector) obj).elements();

				while (enumeration.hasMoreElements()) {
					element = (SpcVisVarModelElement) enumeration.nextElement();
					addVariable(element);
				}

				changed = true;
				break;
			case 1:
				// remove the columns of the given elements
				enumeration = ((Vector) obj).elements();

				while (enumeration.hasMoreElements()) {
					element = (SpcVisVarModelElement) enumeration
							.nextElement();
					removeVariable(element);
				}

				changed = true;
				break;
			case 4:
				// update error limits and item colors of the element's column
			    element = (SpcVisVarModelElement) obj;
                // The lookup must use the same combi flag the column was created with, or
                // indexOfId will not match.
                SpcObject tmp = new SpcObject(((VisVarModelElement) element)
                        .getVariable().getId(), null, element.getVarData() instanceof SpcCombiVarData);
                idx = m_dataModel.indexOfId(tmp);

                // Replaces the column's limits in place, then repaints every existing cell of that
                // column against the new limits.
                if (m_columnErrorLimits != null && m_columnErrorLimits.size() > idx) {
                    m_columnErrorLimits.setElementAt(getElementErrorLimits(element), idx);
                }
                setItemColorsForColumn(idx);
				break;
			case 8:
				// move the element's column to its new index
				try {
					element = (SpcVisVarModelElement) obj;
					SvId varId = ((VisVarModelElement) element).getVariable().getId();
					SvId tmpId = null;

                    // The time variable keeps its fixed column and is never moved; the break
                    // leaves changed false.
                    if (varId.equals(
                            ((PdGlobalConfig) config).getTimeVariable().getId())) {
						break;
					}

					// The defect and post-production counters stay in columns 0 and 1 and are not
					// moved either.
					if (varId.equals(config.getDefectCounter().getId())
							|| varId.equals(tmpId) || varId.equals(
                                    config.getSpcPostProductionCounter().getId())) {
						break;
					}

					tmp = new SpcObject(((VisVarModelElement) element)
							.getVariable().getId(), null, element.getVarData() instanceof SpcCombiVarData);
					idx = m_dataModel.indexOfId(tmp);

					// tmpId is null at this point, so the target index is the element's own index.
					int elemIdx = tmpId == null ? ((VisVarModelElement) element).getIdx() : ((VisVarModelElement) element).getIdx() - 1;

					// A move saves the column's cells, removes the table column, model entry and
					// limits at idx, reinserts them at elemIdx, and then shifts the cells inside
					// each row array. Row arrays keep their length.
					if (idx != elemIdx) {
					    // backup column data
						Object[] data = new Object[dataVector.size()];

						for (int i = 0; i < data.length; i++) {
							data[i] = ((Object[]) dataVector.elementAt(i))[idx];
						}

						// The column object is kept and reinserted, so its widths and header
						// survive the move.
						DefaultTableColumn column = (DefaultTableColumn) getColumnInfo(idx);
						// remove old column
						removeTableColumn(idx);
						// remove old model element
						m_dataModel.removeElementAt(idx);
						if (m_columnErrorLimits != null && m_columnErrorLimits.size() > idx) {
						    m_columnErrorLimits.removeElementAt(idx);
						}
						
						// insert model element
						if (m_dataModel.size() > elemIdx) {
						    m_dataModel.insertElementsAt(new SpcObject(((VisVarModelElement) element)
                                    .getVariable(), null, element.getVarData() instanceof SpcCombiVarData),
                                    new SpcObject(((VisVarModelElement) element)
                                            .getVariable().getId(), null,
                                            element.getVarData() instanceof SpcCombiVarData),
                                            elemIdx);
						    if (m_columnErrorLimits != null && m_columnErrorLimits.size() > elemIdx) {
	                            m_columnErrorLimits.insertElementAt(getElementErrorLimits(element), elemIdx);
	                        }
						} else {
	                        m_dataModel.addElements(
	                                new SpcObject(((VisVarModelElement) element)
	                                        .getVariable(), null,
	                                        element.getVarData() instanceof SpcCombiVarData),
	                                        new SpcObject(((VisVarModelElement) element)
	                                                .getVariable().getId(), null,
	                                                element.getVarData() instanceof SpcCombiVarData)
	                        );
	                        
	                        if (m_columnErrorLimits != null) {
	                            m_columnErrorLimits.addElement(getElementErrorLimits(element));
	                        }
	                    }

						// insert column data
						if (idx < elemIdx) {
							// Moving right, for example idx 2 to elemIdx 4: slots 3..4 shift down
							// to 2..3, and the saved cell goes into slot 4.
							for (int i = 0; i < data.length; i++) {
								Object[] help = (Object[]) dataVector
										.elementAt(i);
								System.arraycopy(help, idx + 1, help, idx,
										elemIdx - idx);
								help[elemIdx] = data[i];
							}
						} else {
							// Moving left, for example idx 4 to elemIdx 2: slots 2..3 shift up to
							// 3..4, and the saved cell goes into slot 2.
							for (int i = 0; i < data.length; i++) {
								Object[] help = (Object[]) dataVector
										.elementAt(i);
								System.arraycopy(help, elemIdx,
										help, elemIdx + 1, idx - elemIdx);
								help[elemIdx] = data[i];
							}
						}
						// while adding the column data is retrieved from the model
						// see getValueAt()
						insertTableColumn(column, elemIdx);
					}

					changed = true;
				} catch (Exception ex) {
					CAT_MODEL.debug(null, ex);
				}

                break;
			default:
				; break;
			}
		} catch (Exception ex) {
			// Errors are logged, and writeFinish still runs; changed keeps whatever value it had
			// reached.
			KvAbstractTableModel.CAT.kebaDebug("", ex);
		} finally {
			writeFinish();
		}

		return changed;
	}

	/**
	 * @param element
	 */
	protected void removeVariable(VisVarModelElement element) {
		// Remove variable table column
		SpcObject tmp = new SpcObject(((VisVarModelElement) element)
				.getVariable().getId(), null, element.getVarData() instanceof SpcCombiVarData);
		// Removing a column first drops all rows, because every row array has one slot per column.
		// Then the model entry, its limits and the table column are removed at the same index.
		if (m_dataModel.containsId(tmp)) {
			int idx = m_dataModel.indexOfId(tmp);
			removeAll();
			m_dataModel.removeElementAt(idx);
			if (m_columnErrorLimits != null && m_columnErrorLimits.size() > idx) {
				m_columnErrorLimits.removeElementAt(idx);
			}
			removeTableColumn(idx);
		}
	}

	/**
	 * @param element
	 * @return <code>ElementErrorLimits</code>
	 */
	private ElementErrorLimits getElementErrorLimits(SpcVisVarModelElement element) {
		// The element's lower and upper tolerance become the column's limits.
		ElementErrorLimits errorLimits = new ElementErrorLimits(element.getLowerTol(),
				element.getUpperTol());
		return errorLimits;
	}

	/**
	 * @param item
	 * @param errorLimits
	 */
	protected void setItemColor(SpcTableItem item, ElementErrorLimits errorLimits) {
         // The background is reset first, so a cell that was red turns back once its value is in
         // range.
         item.setColor(KvTouchUI.getColorProperty("spc.table.bg", Color.white));

		 if (errorLimits.isLimitsActive()) {
             Object value = item.getIecValue();
    
             if (value != null && value instanceof Number) {
                 double val = ((Number) value).doubleValue();
        
                 // Example: limits 10..20. A value of 25 or 5 turns red; 15 stays on the
                 // background. Non-numeric values are never marked.
                 if (val < errorLimits.getLowerLimit() || val > errorLimits.getUpperLimit()) {
                     item.setColor(Color.red);
                 }
             }
		 }
    }
    
    /**
     * @param columnIndex
     */
    protected void setItemColorsForColumn(int columnIndex) {
        // Every row must have an SpcTableItem at columnIndex, and m_columnErrorLimits must have an
        // entry there.
        int rowCnt = getRowCount();
        
        for (int i = 0; i < rowCnt; i++) {
            SpcTableItem item = (SpcTableItem) getRowAt(i)[columnIndex];
            setItemColor(item, (ElementErrorLimits) m_columnErrorLimits.elementAt(columnIndex));
        }
    }

	public void spcStatusChanged(PdStatusChangedEvent event) {
		// unused
	}



	/**
	 * Updates tool tips and column headers for the new language.
	 */
	public void languageChanged(LanguageChangedEvent ev) {
		// Keeps the tool tip array the same length as the model before refilling it.
		if (m_dataModel.size() != m_toolTips.length) {
            m_toolTips = new String[m_dataModel.size()];
        }

		int cnt = m_dataModel.size();
		// Column infos are paired with m_dataModel entries by index.
		TableColumn[] columns = getColumnInfo();

		for (int i = 0; i < cnt; i++) {
			KVariable var = (KVariable) ((SpcObject) m_dataModel.getVarAt(i))
					.getParam1();
			var.languageChanged(ev);
			m_toolTips[i] = PdGlobalConfig.textGen.getSvLongText(var, Locale
					.getDefault(), KUnit.getUnitMode());
			((DefaultTableColumn) columns[i]).setHeader(getHeaderTxtForCol(i));
		}
	}

	/**
	 * get header text
	 *
	 * @param idx
	 * @return <code>Object</code>
	 */
	protected Object getHeaderTxtForCol(int idx) {
	    // Without columns the header is empty text.
	    if (m_dataModel.size() == 0) {
            return "";
        }

		KVariable variable = (KVariable) ((SpcObject) m_dataModel.getVarAt(idx))
				.getParam1();

		// Column 0 shows the icon on screen and blank text when printing.
		if (idx == 0) {
			if (m_print) {
				return "";
			}
			return constCol;
		}

		// When printing, the header is only the short text. An explicit m_format replaces the unit
		// mode.
		if (m_print) {
			return PdGlobalConfig.textGen.getSvShortText(variable, Locale
					.getDefault(), m_format == -1 ? KUnit.getUnitMode() : m_format);
		}

		// On screen the header is "short;[unit]", for example "Cycle;[s]". The unit text follows
		// m_format when one is set.
		if (m_format != -1) {
			return PdGlobalConfig.textGen.getSvShortText(variable,
					Locale.getDefault(), KUnit.getUnitMode())
					+ ";[" + variable.getUnit().getUnitText(m_format) + "]";
		} else {
			return PdGlobalConfig.textGen.getSvShortText(variable,
					Locale.getDefault(), KUnit.getUnitMode())
					+ ";[" + variable.getUnit().getUnitText() + "]";
		}
	}

	/**
	 * Adds the variable value to the table-model
	 *
	 * @param element
	 *            model-element
	 */
	protected void addVariable(VisVarModelElement element) {
		// The column position starts at the element's own index. The time variable (with time
		// measurement) or the post-production counter (without it) goes to 1, the defect counter
		// goes to 0, and other indices 0 or 1 move up by 2 once more than two columns exist. For
		// example, index 1 with 3 columns becomes 3.
		SvId tmpId = null;
		int pos = element.getIdx();
		SvId elementId = element.getVariable().getId();

		SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();

		// The time variable (with time measurement) or else the post production
		// counter goes to column 1, the defect counter to column 0.

		if (elementId.equals(((PdGlobalConfig) config).getTimeVariable().getId())
				|| elementId.equals(config.getSpcPostProductionCounter().getId())) {
			if (m_mask.getProfileSettings().isTimeMeasure()
					&& elementId.equals(((PdGlobalConfig) config).getTimeVariable().getId())) {
                pos = 1;
            }
			if (!m_mask.getProfileSettings().isTimeMeasure()
					&& elementId.equals(config.getSpcPostProductionCounter().getId())) {
                pos = 1;
            }
			
		} else if (elementId.equals(config.getDefectCounter().getId())
				|| elementId.equals(tmpId)) {
			pos = 0;
		} else if (pos < 2 && m_dataModel.size() > 2) {
			pos += 2;
		}

		// Clamped to the end. For example, pos 5 with 3 columns becomes 3, which appends.
		if (pos > m_dataModel.size()) {
            pos = m_dataModel.size();
        }

		SpcObject tmpIdObj = null;
		SpcObject tmpVar = null;

		// The defect counter gets only one column; if it is already present, nothing is added.
		if (elementId.equals(tmpId)
				|| elementId.equals(config.getDefectCounter().getId())) {
			tmpIdObj = new SpcObject(config.getDefectCounter()
					.getId(), tmpId, false);

			tmpVar = new SpcObject(
					config.getDefectCounter(), null, false);

			int idx = m_dataModel.indexOfId(tmpIdObj);

			if (idx > -1) {
                return;
            }
		}

		if (tmpIdObj == null) {
			tmpIdObj = new SpcObject(elementId, null, element.getVarData() instanceof SpcCombiVarData);
			tmpVar = new SpcObject(element.getVariable(), null, element.getVarData() instanceof SpcCombiVarData);
		}

		// Widths are set only when m_metrics is present. The header is always set, at the end.
		DefaultTableColumn column = new DefaultTableColumn();

		if (m_dataModel.size() > pos) {
			m_dataModel.insertElementsAt(tmpVar, tmpIdObj, pos);
			if (m_columnErrorLimits != null && m_columnErrorLimits.size() > pos) {
				m_columnErrorLimits.insertElementAt(getElementErrorLimits((SpcVisVarModelElement)element), pos);
			}
			insertTableColumn(column, pos);
		} else {
			m_dataModel.addElements(tmpVar, tmpIdObj);
			if (m_columnErrorLimits != null) {
				m_columnErrorLimits.addElement(getElementErrorLimits((SpcVisVarModelElement) element));
			}
			addTableColumn(column);
		}

		KVariable var = element.getVariable();

		int formatSize = 0;
		int stringSize = 0;

		try {
			// If the toolkit lookup fails, the previous insets are kept.
			insets = ((RenderingToolkit)KvToolkit.getRenderingToolkit()).getTableHeaderRenderer().getTHButtonInsets(0L, null);
		} catch (Exception ex) {
			KvAbstractTableModel.CAT.kebaDebug("", ex);
		}

		// Width of column 0: icon width plus left and right insets.
		int size = constCol.getWidth(null) + insets.left + insets.right;

		// Calculate width
		if (m_metrics != null) {
			// Column 0 keeps the icon width; every other column is measured from its content and
			// header.
			if (pos != 0) {
				String text = PdGlobalConfig.textGen.getSvShortText(var,
						Locale.getDefault(), KUnit.getUnitMode());
                PdSvData varData = element.getVarData();

                // get width of format string
                if (varData instanceof SpcCombiVarData) {
                	// Four 'W' widths per combi entry. For example, 3 entries with 'W' 10 pixels
                	// wide give 120.
                	int charWidth = m_metrics.charWidth('W');
                    formatSize = charWidth * 4 * ((SpcCombiVarData) varData).getData().length;
                } else {
                    int charWidth = m_metrics.charWidth('0');

                    // Date columns are as wide as the formatted sample date string.
                    if (var.getValue() instanceof Date) {
                        formatSize = m_metrics.stringWidth(
                                var.convertValueToString(DUMMY_DATE) +
                                (pos == 1 ? 5 : 0));
                    } else if ((Object) var.getFormat() instanceof KTextFormat) {
                        // Text formats use the longest string length in '0' widths, but at least
                        // 25 of them.
                        formatSize =
                                Math.max(
                                        var.getFormat()
                                                .getMaxStringLen()
                                                * charWidth, charWidth * 25);
                    } else {
                        // Numbers use the digits before and after the comma plus 2. For example, 4
                        // + 2 + 2 digits with '0' 7 pixels wide give 56.
                        formatSize =
                                charWidth
                                        * (var.getFormat().getPostKomma()
                                                + var.getFormat().getPreKomma() + 2);
                    }
                }

                // get width of header string
				if (m_headerMetrics != null) {
					stringSize = m_headerMetrics.stringWidth(text);
				} else {
					stringSize = m_metrics.stringWidth(text);
				}

				// set for each column
				size = (formatSize > stringSize ? formatSize : stringSize) + 10
						+ m_rowgap;

				// A positive configured maximum caps the width.
				if (config.getMaxColumnWidth() > 0) {
                    size = Math.min(size, config.getMaxColumnWidth());
                }

				// Column 1 takes a fixed width from the config when one is set, overriding
				// everything above.
				if (pos == 1) {
					int fixColWidth = config.getFixColumnWidth(pos);
					if (fixColWidth > 0) {
                        size = fixColWidth;
                    }
				}
			}

			// Setting minimum, preferred and maximum to the same size stops the user from resizing
			// the column.
			column.setPrefWidth(size);
			column.setMaxWidth(size);
			column.setMinWidth(size);
		}

		// The header is computed from the column's final position, after insertion, so
		// getVarAt(pos) returns this variable.
		column.setHeader(getHeaderTxtForCol(pos));
	}

	/**
	 * Return the variables of all columns.
	 *
	 * @return Vector with all columns
	 */
	public Vector getColumnVars() {
		// Returns the KVariables in column order, column 0 included.
		int cnt = m_dataModel.size();
		Vector tmp = new Vector(cnt);

		for (int i = 0; i < cnt; i++) {
			tmp.addElement(((SpcObject) m_dataModel.getVarAt(i)).getParam1());
		}

		return tmp;
	}

	/**
	 * Column 0 is typed as an image and every other column as a string; each Class is loaded once
	 * and cached.
	 */
	public Class getColumnClass(int col) {
		if (col == 0) {
			return imageClass == null ? imageClass = classForName("java.awt.Image")
					: imageClass;
		} else {
			return stringClass == null ? stringClass = classForName("java.lang.String")
					: stringClass;
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * When no rows exist it returns at once, fires no events and leaves tempData untouched.
	 */
	public void removeAll() {
		if (dataVector.size() == 0) {
			return;
		}

		writeBegin();

		try {
			// Marks the change for KvAbstractTableModel before the rows are removed.
			m_changeCount++;
			m_changeModFlags |= 2;

			// Removes rows from the last to the first and fires a removal event for each one.
			for (int i = dataVector.size() - 1; i >= 0; i--) {
				Object obj = dataVector.elementAt(i);
				dataVector.removeElementAt(i);
				fireDataRemovedEvent(obj);
			}

			// Held rows are dropped too, so they cannot come back under a new column layout.
			if (tempData != null) {
                tempData.removeAllElements();
            }
		} finally {
			writeFinish();
		}
	}

	/**
	 * Wraps one prepared batch so addData runs on the event queue.
	 */
	class Updateable implements Runnable {


		private Object[] m_data;

		public Updateable(Object[] data) {
			m_data = data;
		}

		public void run() {
			m_addStrategy.addData(m_data);
		}

		public String toString() {
			return "  runnable addData in PdpTableModel ";
		}
	}

	/**
	 * Prepares the received rows and adds them on the event dispatch thread.
	 */
	public void spcDataChanged(PdDataChangedEvent ev) {
		// Rows are prepared on the calling thread. The progress display is closed even when
		// nothing could be prepared.
		final Object[] preparedData = m_addStrategy.prepareData((PdMessData[]) ev
				.getSource());
		m_mask.closeProgress();
		if (preparedData == null) {
            return;
        }

		if (!Utilities.isEventDispatchThread()) {
			Thread.yield();
		}

		// Rows are appended later on the event queue, not in this call.
		Utilities.invokeLater(new Updateable(preparedData));

		// Sends at most one contents-changed notification per 1000 ms. Batches that arrive inside
		// that window get no notification of their own.
		if (NativeSystem.currentTimeMillis() - m_callCnt >= 1000) {
			Utilities.invokeLater(new Runnable() {
				public void run() {
					fireContentsChangedEvent(1);
				}

				public String toString() {
					return "  invoker: " + SpcTableModel.this.getClass().getName()
							+ ".dataChanged(...)  ";
				}
			});

			m_callCnt = NativeSystem.currentTimeMillis();
		}
	}

	/**
	 * Time in milliseconds of the last notification sent by spcDataChanged. Starting at 0 makes
	 * the first batch notify.
	 */
	long m_callCnt = 0;

	/**
	 * Number separator passed to convertValue when m_format is set.
	 */
	protected int m_separator;

    /**
     * @param s
	 * @return <code>Class</code>
	 */
	private static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	//helper members for classForName()
	private static Class imageClass;
	private static Class stringClass;

	/**
	 * Does nothing; the table is read-only, as isCellEditable also says.
	 */
	public void setValueAt(Object aValue, int row, int col) {
	}


	/**
	 * @param rowIdx
	 * @return the data of the row
	 */
	public Object[] getRowAt(int rowIdx) {
		// Returns the stored array itself, so a change to it changes the row.
		return (Object[]) dataVector.elementAt(rowIdx);
	}



	/**
	 * @param rowData
	 * @return index of the row data
	 */
	public int indexOf(Object[] rowData) {
		// Arrays do not override equals, so only the same array instance is found.
		return dataVector.indexOf(rowData);
	}



	public String getColumnName(int col) {
		// The column 0 icon is turned into text with toString.
		Object obj = getHeaderTxtForCol(col);
		if (obj instanceof String) {
			return (String) obj;
		} else {
			return obj.toString();
		}
	}

	/**
	 * sets the hold flag
	 *
	 * @param hold
	 */
	public void setHold(boolean hold) {
		// Releasing hold appends the buffered rows oldest first, dropping the oldest visible row
		// whenever maxRows is reached, then notifies listeners. Setting hold throws away any
		// earlier buffer.
		this.hold = hold;
		if (!hold) {
			for (int i = 0; i < tempData.size(); i++) {
				if (dataVector.size() == maxRows) {
                    dataVector.removeElementAt(0);
                }
				dataVector.addElement(tempData.elementAt(i));
			}
			tempData.removeAllElements();
			fireContentsChangedEvent(1);
		} else {
            tempData.removeAllElements();
        }
	}

	/**
	 * adds a new data row to dataVector
	 *
	 * @param obj
	 */
	public void addRow(Object[] obj) {
		// Appends with no maxRows cap and no event.
		writeBegin();
		try {
			dataVector.addElement(obj);
		} finally {
			writeFinish();
		}
	}

	/**
	 * sets the data model
	 *
	 * @param model
	 */
	public void setData(SpcDataModel model) {
		// Replaces the column model only. Table columns, error limits and rows are not adjusted
		// here.
		m_dataModel = model;
	}

	public void addRowAt(Object[] rowObjs, int rowIdx) {

	}


    /**
     * @param rowIdx
     */
    public void removeRowAt(int rowIdx) {

    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.widgets.KvsToolTipSource#getToolTipAt(int)
     */
    public String getToolTipAt(int x) {
        // A bad index or a missing array gives an empty tip, and the exception is logged.
        try {
            return m_toolTips[x];
        } catch (Throwable th) {
            KvAbstractTableModel.CAT.kebaDebug("", th);
            return "";
        }
    }

	/**
	 * Builds rows from PLC batches and decides how column 0 shows changes of the defect counter;
	 * oldDefectValue is the starting point for the first row.
	 */
	class AddStrategyOnlyDefCounter implements AddModelDataStrategy {

		protected KVariable m_defVar;

		/**
		 * Defect counter value read when the table was empty; the first row is compared with it.
		 */
		protected Number oldDefectValue;

		/**
		 * Constructor.
		 *
		 * @param defVar counter
		 */
		AddStrategyOnlyDefCounter(KVariable defVar) {
			m_defVar = defVar;
		}

		/**
		 * @return <code>Object[]</code>
		 */
	    public Object[] prepareData(PdMessData[] newData) {
			// newData[i] holds the samples of one variable, and getData()[j] is its j-th sample.
			// One row is built per sample index, using the sample count of newData[0]. For
			// example, 3 variables with 5 samples each give 5 rows, each as wide as
			// getColumnCount().
			Object[] result = null;
			int j = 0;
			try {
				int oldNumRows = getRowCount();

				// An empty table first reads the current defect counter as the comparison value.
				if (oldNumRows == 0) {
					intFirstColValue();
				}

				if (newData.length == 0) {
                    return null;
                }

				Object[] row = null;

				if (newData.length <= 0) {
                    return null;
                }

				int rowDataCnt = newData[0].getData().length;

				result = new Object[rowDataCnt];

				SpcTableItem item = null;
				SpcObject tmp = new SpcObject(null, null, false);

				long startTime = System.currentTimeMillis();
				boolean isevD = Utilities.isEventDispatchThread();

				for (j = 0; j < rowDataCnt; j++) {
					// Off the event thread, the loop yields once every second of work.
					if (!isevD && System.currentTimeMillis() - startTime > 1000) {
						Thread.yield();
						startTime = System.currentTimeMillis();
					}

					row = new Object[getColumnCount()];

					// count number of items created, we have...
					int rowLength = row.length;
					int nrOfItemsCreated = 0;

					for (int i = 0; i < newData.length; i++) {
						// Variables without a column give -1 and are skipped.
						int idx = getModelIndex(newData, tmp, i);

						if (idx > -1 && idx < rowLength) {
							item = createItem(((SpcTableItem) row[idx]), newData, j,
									i, idx);

							// Column 1 cells are tagged with column type 2.
							if (idx == 1) {
                                item.setColType(2);
                            }

							if (m_columnErrorLimits != null && m_columnErrorLimits.size() > idx) {
								setItemColor(item, (ElementErrorLimits) m_columnErrorLimits.elementAt(idx));
							}
							row[idx] = item;

							nrOfItemsCreated++;
						}
					}

					// ..but have created fewer items than the row has columns.
					// Then all empty items are filled up with dummy entries.
					if (nrOfItemsCreated < rowLength) {
						// complete set...
						for (int i = 0; i < rowLength; i++) {
							// Fills the slots of columns that got no sample in this batch.
							if (row[i] == null) {
								// ...with dummy items
								row[i] = new SpcTableItem("---", Color.white);
							}
						}
					}

					result[j] = row;
				}
			} catch (Exception ex) {
				CAT_MODEL.debug("SPC-Info:", ex);
			} catch (Throwable th) {
				CAT_MODEL.debug("SPC-Info:", th);
			}

			// After a failure only the rows finished so far are returned. For example, an error
			// while building row 3 of 5 leaves rows 0..2.
			if (result != null && result.length > j) {
				Object[] tmp = new Object[j];
				System.arraycopy(result, 0, tmp, 0, j);
				result = tmp;
			}

			return result;
		}

		/**
		 * @param newData
		 *            prepared rows
		 */
		public void addData(Object[] newData) {
			// Only the last maxRows rows of the batch are used. If the batch is bigger than
			// maxRows, all existing rows are dropped first. For example, with maxRows 50, a 60-row
			// batch leaves rows 10..59.
			try {
	            writeBegin();
	            try {
					int rowDataCnt = newData.length;

					if (rowDataCnt > maxRows) {
						removeAll();
					}

					for (int j = Math.max(rowDataCnt - maxRows, 0); j < rowDataCnt; j++) {
						Object[] row = (Object[]) newData[j];

						if (row == null) {
                            // A null row ends the batch; the rows after it are not added.
                            return;
                        }

						// While holding, rows go to the buffer. Once it reaches maxRows, it
						// replaces the visible rows completely and is emptied.
						if (hold) {
							tempData.addElement(row);
							if (tempData.size() == maxRows) {
								dataVector.removeAllElements();
								Enumeration enumeration = tempData.elements();
								while (enumeration.hasMoreElements()) {
									dataVector.addElement(enumeration.nextElement());
								}
								tempData.removeAllElements();
							}
						} else {
							// Rolling window: the oldest row is dropped to make room.
							if (dataVector.size() == maxRows) {
                                dataVector.removeElementAt(0);
                            }

							dataVector.addElement(row);
						}
					}
	            } catch (Exception ex) {
	                CAT_MODEL.debug("PDP-Info:", ex);
	            }
	            catch (Throwable th) {
	                CAT_MODEL.debug("PDP-Info:", th);
	            }
	        } finally {
				writeFinish();
			}
		}

		public void intFirstColValue() {
			try {
	            // Reads the counter from the controller into the variable before its value is
	            // taken.
	            HmiVariableService.getService().readValue(m_defVar);
	            oldDefectValue = (Number) m_defVar.getValue();
	        } catch (Exception ex) {
	            CAT_MODEL.debug("PDP-Info:", ex);
	        }
		}

		/**
		 * @param row
		 * @return <code>Object</code>
       */
		public Object getFirstColValueAt(int row) {
			// In print mode the cell is the SpcFirstColNumber sign relative to the previous row's
			// value, or to oldDefectValue for row 0. On screen the error icon shows when the
			// counter differs from the previous row, or from oldDefectValue for row 0. For
			// example, 12 followed by 13 shows the error icon, and 13 followed by 13 shows the
			// default icon.
			Object value = null;

			if (m_print) {
				if (row >= 1) {
					value = ((SpcFirstColNumber) ((Object[]) dataVector
							.elementAt(row))[0])
							.getSign(((SpcFirstColNumber) ((Object[]) dataVector
									.elementAt(row - 1))[0]).getDefValue(), null);
				} else {
					value = ((SpcFirstColNumber) ((Object[]) dataVector
							.elementAt(row))[0]).getSign(oldDefectValue, null);
				}
			} else {
				// In the non-print path the default icon is used when the counter comparison
				// found no change.
				if (row >= 1) {
					if (((Number) ((SpcTableItem) ((Object[]) dataVector
							.elementAt(row - 1))[0]).getIecValue()).doubleValue() != ((Number) ((SpcTableItem) ((Object[]) dataVector
									.elementAt(row))[0]).getIecValue()).doubleValue()) {
                        value = SpcTableItem.errorIcon;
                    }
				} else {
					if (oldDefectValue != null) {
						if (oldDefectValue.doubleValue() != ((Number) ((SpcTableItem) ((Object[]) dataVector
								.elementAt(row))[0]).getIecValue()).doubleValue()) {
                            value = SpcTableItem.errorIcon;
                        }
					}
				}
				if (value == null) {
					value = SpcTableItem.defaultIcon;
				}
			}

			return value;
		}

		/**
		 * @param item
		 * @param newData
		 * @param dataValueIdx
		 * @param dataVarIdx
		 * @param modelIdx
		 * @return <code>SpcTableItem</code>
       */
		public SpcTableItem createItem(SpcTableItem item, PdMessData[] newData,
				int dataValueIdx, int dataVarIdx, int modelIdx) {
			// A new item is built every time. Combi columns store the sample text with column type
			// 3; other columns store the raw sample as the IEC value.
			if (((SpcObject) m_dataModel.getVarAt(modelIdx)).isCombi()) {
				item = new SpcTableItem(newData[dataVarIdx].getData()[dataValueIdx]
						.toString());
				item.setColType(3);
			} else {
				item = new SpcTableItem();
				Object obj = newData[dataVarIdx].getData()[dataValueIdx];
				item.setIecValue(obj);
			}

			item.setVariable((KVariable)((SpcObject) m_dataModel.getVarAt(modelIdx)).getParam1());

			// The defect counter cell is marked as an error when it differs from the previous
			// sample in the same batch or, for the batch's first sample, from the last stored row.
			// Null counts as 0. For example, last row 7 and batch [7, 8] marks only the 8.
			if (modelIdx == 0) {
				item.setColType(1);

				if ((getRowCount() >= 1)) {
                    double oldValue = 0;

					SpcTableItem oldItem = (SpcTableItem) ((Object[]) dataVector.elementAt(getRowCount() - 1))[modelIdx];
                    if (dataValueIdx > 0) {
                        Object prevValue = newData[dataVarIdx].getData()[dataValueIdx - 1];
                        if (prevValue != null) {
                            oldValue = ((Number) prevValue).doubleValue();
                        }
                    } else if (oldItem != null && oldItem.getIecValue() != null) {
                        oldValue = ((Number) oldItem.getIecValue()).doubleValue();
                    }

                    double newValue = 0;
                    if (item.getIecValue() != null) {
                        newValue = ((Number) item.getIecValue()).doubleValue();
                    }

                    if (oldValue != newValue) {
                        item.setError(true);
                    }
				} else { // Es ist die erste Zeile
					// With an empty table the value is compared with oldDefectValue, which is
					// updated only when they differ.
					if (oldDefectValue != null
							&& oldDefectValue.doubleValue() != ((Number) item
									.getIecValue()).doubleValue()) {
						item.setError(true);
						oldDefectValue = (Number) item.getIecValue();
					}
				}
			}
			return item;
		}

		/**
		 * @param newData
		 * @param tmp
		 * @param i
		 * @return <code>int</code>
       */
		public int getModelIndex(PdMessData[] newData, SpcObject tmp, int i) {

			// Rewrites the caller's shared key with this variable's SvId before the lookup.
			tmp.setParam1(newData[i].getSvId());
			int idx = m_dataModel.indexOfId(tmp);
			return idx;
		}

	}

	/**
	 * Tolerance pair for one column, used by setItemColor.
	 */
	class ElementErrorLimits {

		double lowerLimit;

		double upperLimit;

		ElementErrorLimits(double lowerLimit, double upperLimit) {
			this.lowerLimit = lowerLimit;
			this.upperLimit = upperLimit;
		}

		double getLowerLimit() {
			return this.lowerLimit;
		}

		double getUpperLimit() {
			return this.upperLimit;
		}

		boolean isLimitsActive() {
			// Limits count as active when either bound is below the HmiPdpService.INACTIVE value.
			return (lowerLimit < HmiPdpService.INACTIVE || upperLimit < HmiPdpService.INACTIVE);
		}

	}

	/**
	 * Define number format.
	 *
	 * @param separator
	 */
	public void setSeparator(int separator) {
		m_separator = separator;
	}


    /**
     * @return the maxRows
     */
    public int getMaxListSize()
    {
        // Same cap that addData and setHold use for dataVector.
        return maxRows;
    }

	/**
	 * Contract for building and storing rows: prepareData runs on the thread that receives the
	 * data, and addData runs afterwards on the event queue with its result.
	 */
	interface AddModelDataStrategy {
		public Object[] prepareData(PdMessData[] newData);

		public void addData(Object[] newData);

		public Object getFirstColValueAt(int row);

		public void intFirstColValue();

		public SpcTableItem createItem(SpcTableItem item, PdMessData[] newData,
				int dataValueIdx, int dataVarIdx, int modelIdx);

		public int getModelIndex(PdMessData[] newData, SpcObject tmp, int i);
	}

}
