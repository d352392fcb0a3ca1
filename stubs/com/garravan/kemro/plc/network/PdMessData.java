/* Stands in for the host's PdMessData: the samples of one curve read from a recorder, from the corrected start index on,
 * with the recorder's change counters (measure number, parameter changes) and the samples' mean and deviation. */
package com.garravan.kemro.plc.network;

public class PdMessData {
	private SvId svId;
	private int iecType;
	private Object[] data = new Object[0];
	private int correctedStartIndex;
	private int[] changeCounters = new int[2];

	public PdMessData() {
	}

	public PdMessData(SvId svId, int iecType, Object[] data, int correctedStartIndex, int[] changeCounters) {
		this.svId = svId;
		this.iecType = iecType;
		this.data = data;
		this.correctedStartIndex = correctedStartIndex;
		this.changeCounters = changeCounters;
	}

	public SvId getSvId() { return svId; }
	public void setSvId(SvId id) { svId = id; }
	public int getIecType() { return iecType; }
	public Object[] getData() { return data; }
	public void setData(Object[] d) { data = d; }
	public int getCorrectedStartIndex() { return correctedStartIndex; }
	public int[] getChangeCounters() { return changeCounters; }

	/** Whether the samples are numbers, of which mean and deviation can be told. */
	public boolean isStat() {
		if (data.length == 0) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			if (!(data[i] instanceof Number)) {
				return false;
			}
		}
		return true;
	}

	/** The mean of the samples. */
	public double getXq() {
		double sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += ((Number) data[i]).doubleValue();
		}
		return data.length == 0 ? 0 : sum / data.length;
	}

	/** The standard deviation of the samples. */
	public double getStatS() {
		if (data.length < 2) {
			return 0;
		}
		double m = getXq(), sum = 0;
		for (int i = 0; i < data.length; i++) {
			double d = ((Number) data[i]).doubleValue() - m;
			sum += d * d;
		}
		return Math.sqrt(sum / (data.length - 1));
	}
}
