/* Stands in for the PLC's sequence interpreter (function unit ODC1): it builds the interpreted sequence from the cells
 * of the sequence matrix, ODC1.sv_ODCSequence[column][row], at start and whenever the HMI hands the sequence back to it
 * (an editor leaves teach mode: ODC1.sv_iActiveEditors written 0; a data job ends, e.g. a sequence data file loaded:
 * system.sv_DataState written 0), and counts ODC1.sv_iODCSequenceUpdated up when the sequence changed. Of the
 * interpreted sequence it sets the links ODC1.sv_ODCSequenceInt[column][row].PosNextStep.iColumn/.iRow, by the matrix
 * writer's layout: each cell with a component (id above 100) links to the next such cell down its column; a branch
 * begin (sequencer component 136, move 45) in a branch's first column links to the begin cells of the branch's other
 * columns, left to right, and the last of them down its column; the end (move 46) of each of those columns links to the
 * cell below the begin of the next of them on its left; the last cell links to -1/-1. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.ibm.log4j.Category;

import java.util.Vector;

class SequenceInterpreter implements ValueChangedListener {
	private static final String CELL = "ODC1.sv_ODCSequence[", LINK = "ODC1.sv_ODCSequenceInt[";
	private final HmiVariableService plc = HmiVariableService.getService();
	/** the cells of the sequence last interpreted */
	private String last;
	private int columns, rows;

	static void start() {
		SequenceInterpreter interpreter = new SequenceInterpreter();
		interpreter.interpret();
		try {
			interpreter.plc.getTempVariable("ODC1.sv_iActiveEditors", false).addListener(interpreter);
			interpreter.plc.getTempVariable("system.sv_DataState", false).addListener(interpreter);
		} catch (Exception e) {
			throw new IllegalStateException("the sequence interpreter cannot listen", e);
		}
	}

	public void valueChanged(ValueChangedEvent e) {
		try {
			if (e.getReason() == 0 && e.getVariable().getIntValue() == 0) {
				interpret();
			}
		} catch (Exception ex) {
			Category.getInstance(SequenceInterpreter.class.getName()).error("cannot read " + e.getVariable().getName(), ex);
		}
	}

	private synchronized void interpret() {
		try {
			columns = value("ODC1.sv_iUsedColumns");
			rows = value("ODC1.sv_iUsedRows");
			Vector order = new Vector();
			walk(1, 1, order);
			StringBuffer cells = new StringBuffer();
			for (int i = 0; i < order.size(); i++) {
				int[] cell = (int[]) order.elementAt(i), next = i + 1 < order.size() ? (int[]) order.elementAt(i + 1) : new int[] { -1, -1 };
				String at = cell[0] + "][" + cell[1] + "]";
				write(LINK + at + ".PosNextStep.iColumn", next[0]);
				write(LINK + at + ".PosNextStep.iRow", next[1]);
				cells.append(at);
				String[] fields = { ".iCompId", ".iIndexId", ".iMoveId", ".iMoveDir", ".iCount" };
				for (int f = 0; f < fields.length; f++) {
					cells.append(' ').append(value(CELL + at + fields[f]));
				}
			}
			if (!cells.toString().equals(last)) {
				last = cells.toString();
				write("ODC1.sv_iODCSequenceUpdated", value("ODC1.sv_iODCSequenceUpdated") + 1);
			}
		} catch (Exception e) {
			Category.getInstance(SequenceInterpreter.class.getName()).error("cannot interpret the sequence", e);
		}
	}

	/** Adds the cells of the column from the row on to its branch's end (for column 1, to the last row). */
	private void walk(int column, int row, Vector order) throws Exception {
		for (int depth = 0; row <= rows; row++) {
			String cell = CELL + column + "][" + row + "]";
			int component = value(cell + ".iCompId");
			if (component <= 100) {
				continue;
			}
			order.addElement(new int[] { column, row });
			int move = component == 136 ? value(cell + ".iMoveId") : 0;
			if (move == 46 && depth-- == 0) {
				return;
			}
			if (move == 45) {
				depth++;
				for (int c = column + 1; c <= columns; c++) {
					if (begins(c, row)) {
						order.addElement(new int[] { c, row });
					}
				}
				for (int c = columns; c > column; c--) {
					if (begins(c, row)) {
						walk(c, row + 1, order);
					}
				}
			}
		}
	}

	private boolean begins(int column, int row) throws Exception {
		String cell = CELL + column + "][" + row + "]";
		return value(cell + ".iCompId") == 136 && value(cell + ".iMoveId") == 45;
	}

	private int value(String name) throws Exception {
		return plc.getTempVariable(name, false).getIntValue();
	}

	private void write(String name, int value) throws Exception {
		plc.writeValue(plc.getTempVariable(name, false), Integer.valueOf(value));
	}
}
