// Stands in for the host framework's language and unit changer: follows language changes and unit
// mode changes; its progress listeners hear STARTED when a change begins and FINISHED once the AWT
// event queue has run the updates that the change caused.
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.kemro.kv.util.KvLanguageManager;
import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KvsLanguageUnitChanger implements LanguageChangedListener, UnitChangedListener {
	private static final List listeners = new CopyOnWriteArrayList();
	private static KvsLanguageUnitChanger instance;

	private static synchronized void register() {
		if (instance != null) return;
		instance = new KvsLanguageUnitChanger();
		KvLanguageManager.sharedInstance().addLanguageChangedListener(instance);
		HmiVariableService.getService().addUnitChangedListener(instance);
	}

	public static void addLanguageProgressListener(KvsLanguageProgressListener l) {
		register();
		if (!listeners.contains(l)) listeners.add(l);
	}

	public void languageChanged(LanguageChangedEvent e) { changed(); }

	public void stateChanged(KChangeEvent e) { changed(); }

	private void changed() {
		fire(KvsLanguageProgressEvent.STARTED);
		EventQueue.invokeLater(() -> fire(KvsLanguageProgressEvent.FINISHED));
	}

	private void fire(int reason) {
		KvsLanguageProgressEvent ev = new KvsLanguageProgressEvent(this, reason);
		for (Object l : listeners) ((KvsLanguageProgressListener) l).languageProgressChanged(ev);
	}
}
