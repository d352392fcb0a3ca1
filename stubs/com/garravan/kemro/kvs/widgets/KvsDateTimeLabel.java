// Stands in for the host framework's clock label: shows the PLC's date and time, updated each second.
// Display format 0 date, 1 time, 2 date and time; the date/time format is the DateFormat style
// (0 full .. 3 short).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.plc.service.HmiSystemService;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import javax.swing.Timer;

public class KvsDateTimeLabel extends KvLabel {
	private int displayFormat = 2, dateTimeFormat = DateFormat.SHORT;
	private final Timer timer = new Timer(1000, e -> showTime());

	public KvsDateTimeLabel() {
		super();
		showTime();
		timer.start();
	}

	public void setDisplayFormat(int format) { displayFormat = format; showTime(); }
	public void setDateTimeFormat(int style) { dateTimeFormat = style; showTime(); }

	private void showTime() {
		Date now;
		try {
			now = HmiSystemService.getService().getDateTime();
		} catch (Exception e) {
			now = new Date();
		}
		Locale l = Locale.getDefault();
		DateFormat f = displayFormat == 0 ? DateFormat.getDateInstance(dateTimeFormat, l)
				: displayFormat == 1 ? DateFormat.getTimeInstance(dateTimeFormat, l) : DateFormat.getDateTimeInstance(dateTimeFormat, dateTimeFormat, l);
		setText(f.format(now));
	}
}
