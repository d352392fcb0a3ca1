// Stands in for the host framework's process data graphic: when it is created it takes the first
// graphic (type 1) profile of the PLC's process data service: its curves become the variable model, and
// the samples that the service reports are added to the line model.
package com.garravan.kemro.kvs.pdp.graphic;

import com.garravan.kemro.kvs.pdp.common.BasicMask;
import com.garravan.kemro.kvs.pdp.common.LineController;
import com.garravan.kemro.kvs.pdp.common.LineModel;
import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.histogramm.PdhGlobalConfig;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.event.PdChangedListener;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.util.MultiResourceBundle;

public class GraphicMask extends BasicMask {
	private final VisVarModel visVarModel = new VisVarModel();
	private final LineModel lineModel = new LineModel();
	private final LineController lineController = new LineController(visVarModel);

	public GraphicMask() {
		super(null);
		setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "graphicTitle"));
		try {
			build();
		} catch (Exception e) {
			CAT_BASICMASK.warn("PDP-Info:", e);
		}
	}

	public int getProfileType() { return 1; }

	private void build() throws Exception {
		m_service = HmiPdpService.getService();
		PdProfiles profiles = m_service.getProfiles();
		for (int id = 0; id < profiles.size(); id++) {
			if (profiles.getTypeAt(id) != getProfileType()) continue;
			PdProfileData profile = readProfile(id);
			if (profile != null) visVarModel.updateModel(profile.getPdSvData(), null);
			m_service.addPdStateChangedListener(id, new PdChangedListener() {
				public void dataChanged(PdDataChangedEvent e) { GraphicMask.this.dataChanged(e); }
				public void statusChanged(PdStatusChangedEvent e) { }
			});
			m_service.activateServiceThread(id);
			return;
		}
	}
	public VisVarModel getVisVarModel() { return visVarModel; }
	public LineModel getLineModel() { return lineModel; }
	public LineController getLineController() { return lineController; }
	public PdGlobalConfig getGlobalConfig() { return PdhGlobalConfig.getInstance(); }

	public boolean delete() {
		lineModel.clear();
		return true;
	}

	protected PdProfileData readProfile(int pid) {
		try {
			return HmiPdpService.getService().getPdmProfile(pid);
		} catch (Exception e) {
			CAT_BASICMASK.debug("PDP-Info:", e);
			return null;
		}
	}

	/** Adds the samples of each curve (the event's PdMessData, in curve order). */
	public void dataChanged(PdDataChangedEvent ev) {
		PdMessData[] data = (PdMessData[]) ev.getSource();
		lineModel.setLineCount(Math.max(lineModel.getLineCount(), data.length));
		for (int i = 0; i < data.length; i++) if (data[i] != null && data[i].getData() != null) lineModel.addSamples(i, data[i].getData());
	}
}
