// Stands in for the host framework's process data variable model: the curves (VisVarModelElement) of a
// profile; listeners hear each change as a VarModelChangeEvent.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.util.KChangeListener;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class VisVarModel {
	private final Vector elements = new Vector();
	private final List listeners = new CopyOnWriteArrayList();

	/** The element type of this model (subclasses make their own). */
	public VisVarModelElement createModelElement() { return new VisVarModelElement(); }

	public synchronized VisVarModelElement[] getModelElements() {
		VisVarModelElement[] a = new VisVarModelElement[elements.size()];
		elements.copyInto(a);
		return a;
	}

	public synchronized int getElementCnt() { return elements.size(); }

	public synchronized VisVarModelElement getElement(SvId id) {
		for (int i = 0; i < elements.size(); i++) {
			VisVarModelElement e = (VisVarModelElement) elements.elementAt(i);
			if (e.getVariable() != null && e.getVariable().getId().equals(id)) return e;
		}
		return null;
	}

	public boolean containsElement(VisVarModelElement element) {
		return element.getVariable() != null && getElement(element.getVariable().getId()) != null;
	}

	public void addElement(VisVarModelElement element) {
		synchronized (this) {
			elements.addElement(element);
		}
		Vector v = new Vector();
		v.addElement(element);
		fireModelChanged(new VarModelChangeEvent(v, 0));
	}

	/** Takes the curves of the PLC (those not in the filter): known ones are updated, new ones added,
	 * the ones the PLC no longer has removed; one event (type 9) tells the added and removed ones. */
	public void updateModel(PdSvData[] data, SvId[] filter) {
		Vector add = new Vector(), remove = new Vector(), keep = new Vector();
		int idx = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == null || contains(filter, data[i].getSvId())) continue;
			VisVarModelElement e = getElement(data[i].getSvId());
			if (e != null) {
				e.update(data[i], this, idx);
			} else {
				e = createModelElement();
				e.setVarData(data[i]);
				e.setIdx(idx);
				add.addElement(e);
			}
			keep.addElement(e);
			idx++;
		}
		synchronized (this) {
			for (int i = 0; i < elements.size(); i++) if (!keep.contains(elements.elementAt(i))) remove.addElement(elements.elementAt(i));
			elements.removeAllElements();
			for (int i = 0; i < keep.size(); i++) elements.addElement(keep.elementAt(i));
		}
		fireModelChanged(new VarModelChangeEvent(this, add, remove));
	}

	/** True when the list (may be null) holds the id. */
	static boolean contains(SvId[] ids, SvId id) {
		if (ids != null) for (int i = 0; i < ids.length; i++) if (ids[i] != null && ids[i].equals(id)) return true;
		return false;
	}

	/** The differences of another model to this one: its new elements (2), this one's elements that
	 * it lacks (4) and the elements of both that differ (1). */
	public CompareResult[] getModelChanges(VisVarModel other) {
		Vector result = new Vector();
		VisVarModelElement[] mine = getModelElements(), theirs = other.getModelElements();
		for (int i = 0; i < theirs.length; i++) {
			VisVarModelElement old = getElement(theirs[i].getVariable().getId());
			if (old == null) result.addElement(new CompareResult(theirs[i], 2, 0));
			else {
				int changes = theirs[i].getElementChanges(old);
				if (changes != 0) result.addElement(new CompareResult(theirs[i], 1, changes));
			}
		}
		for (int i = 0; i < mine.length; i++)
			if (other.getElement(mine[i].getVariable().getId()) == null) result.addElement(new CompareResult(mine[i], 4, 0));
		CompareResult[] a = new CompareResult[result.size()];
		result.copyInto(a);
		return a;
	}

	public void addChangeListener(KChangeListener l) { if (!listeners.contains(l)) listeners.add(l); }

	public void fireModelChanged(VarModelChangeEvent e) {
		for (Object l : listeners) ((KChangeListener) l).stateChanged(e);
	}

	/** One difference between two models: the element, what happened to it (2 added, 4 removed,
	 * 1 changed) and for a changed one the bit mask of getElementChanges. */
	public static class CompareResult {
		private final VisVarModelElement elem;
		private final int modelResult, elemResult;

		public CompareResult(VisVarModelElement elem, int modelResult, int elemResult) {
			this.elem = elem;
			this.modelResult = modelResult;
			this.elemResult = elemResult;
		}

		public VisVarModelElement getElem() { return elem; }
		public int getModelCompareResult() { return modelResult; }
		public int getElemCompareResult() { return elemResult; }
	}
}
