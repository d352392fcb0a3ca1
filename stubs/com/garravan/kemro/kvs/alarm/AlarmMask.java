// Stands in for the host framework's alarm mask: lists the PLC's pending alarms (following their changes)
// above its menu, whose buttons "alarmConfirm" and "alarmConfirmAll" (menu.xml of this package) the
// project hooks to confirm alarms.
package com.garravan.kemro.kvs.alarm;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.alarm.AlarmChangedListener;
import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.util.KChangeEvent;
import java.awt.BorderLayout;
import java.awt.GridLayout;

public class AlarmMask extends KvsMask implements AlarmChangedListener {
	private final KvPanel list = new KvPanel(new GridLayout(0, 1));

	public AlarmMask() {
		super();
		setTitle("Alarms");
		setLayout(new BorderLayout());
		add(list, BorderLayout.NORTH);
		add(getMenuBar().getMenuComponent(), BorderLayout.SOUTH);
		HmiAlarmService.getService().addAlarmChangedListener(this);
		showAlarms();
	}

	public void stateChanged(KChangeEvent e) { showAlarms(); }

	private void showAlarms() {
		list.removeAll();
		HmiAlarm[] alarms = HmiAlarmService.getService().readPendingAlarms();
		for (int i = 0; i < alarms.length; i++) list.add(new KvLabel(alarms[i].getAlarmText()));
		list.validate();
		list.repaint();
	}
}
