package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.alarm.AlarmChangedListener;
import com.garravan.kemro.plc.alarm.AlarmUpdateListener;
import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.KChangeEvent;

import espial.awt.borders.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;
import java.beans.Beans;

/**
 * Class that displays the active alarms if availabe
 */
public class AlarmDisplayPlast extends KvPanel implements AlarmChangedListener, AlarmUpdateListener {
	//Actual instance of the Alarm-Service 
	private static HmiAlarmService alarmService = null; 
	//Visual elements to display an alarm
	private KvsBitmap bmpAlarmTriangle = new KvsBitmap();
	/**
	 * The count label sits EAST and is sized to its text width so the alarm text keeps the rest of
	 * the row.
	 */
	private KLabelTip labelAlarm = new KLabelTip();
	private KLabelTip labelAlarmCount = new KLabelTip();
	private FontMetrics metricsAlarmCount = null;
	//displayed color
	private Color alarmBackgroundColor = IPlastColors.COL_PLAST_RED;

	/** Constructor
	 *
	 */
	public AlarmDisplayPlast() {
		super(new BorderLayout(5,0));
		bmpAlarmTriangle.setIconName( PlastImageLoader.getImageNameInt( "system.hmi.images.iconAlarm.gif" ) );
		// set Border
		BevelBorder border = new BevelBorder(false);
		border.setOuterInsets(0,3,0,3);
		border.setInnerInsets(0,5,0,5);
		setBorder(border);

		// let align the alarm to the left
		labelAlarm.setCentered(false);

		// add alarm-icon and text
		add(bmpAlarmTriangle, BorderLayout.WEST);
		add(labelAlarm, BorderLayout.CENTER);
		add(labelAlarmCount, BorderLayout.EAST);
		// set size of labelAlarmCount
		labelAlarmCount.setPreferredSize(25, 1);
		// The metrics are taken once from the font at construction; a later font change is not
		// reflected in measured widths.
		metricsAlarmCount = labelAlarmCount.getFontMetrics( labelAlarmCount.getFont() );

		// At design time no service exists, so alarmService stays null and stateChanged must not
		// be called there.
		if(!( Beans.isDesignTime() )) {
			// register the listener to the alarmservice
			alarmService = HmiAlarmService.getService();
			alarmService.addAlarmChangedListener(this);
			// A synthetic shown event makes the service report the current state immediately
			// instead of waiting for the next change.
			alarmService.componentShown( new ComponentEvent( this,0 ) ); //draw the alarm at start-up
		}
	}

	/**
	 *
	 * @param e KChangeEvent
	 */
	public void stateChanged(KChangeEvent e) {
		//Test if new alarm has occured
		HmiAlarm la = alarmService.getLatestAlarm();
		// No latest alarm means nothing is pending: the count shrinks to a 2-pixel stub and the
		// background is cleared.
		if( la == null ) {
			setAlarmCountAndResizeLabel(null);
			setTextAlarm( null );
		} else {
			int iAlarms = 0;
			// If reading the pending alarms fails, the count is hidden while the latest alarm text
			// is still shown.
			try {
				iAlarms = alarmService.readPendingAlarms().length;
				setAlarmCountAndResizeLabel(String.valueOf(iAlarms));
			} catch( Exception e1 ) { 
				setAlarmCountAndResizeLabel(null);
			}
			
			//load text
			try {
			  // A text loading failure is ignored; getAlarmText then returns whatever text the
			  // alarm already holds.
			  la.loadText();
			} catch ( Exception e1 ) {}

			setTextAlarm( la.getAlarmText() );
		}
	}

	private void setAlarmCountAndResizeLabel(String sAlarmCount) {
		labelAlarmCount.setText(sAlarmCount);
		// resize size of labelAlarmCount
		if( sAlarmCount == null ) {
			labelAlarmCount.setPreferredSize(2, 1);
		} else {
			int w = metricsAlarmCount.stringWidth(sAlarmCount);
			labelAlarmCount.setPreferredSize(w, 1);
		}
	}

	/**
	 * Sets the latest alarm
	 * @param text String
	 */
	public void setTextAlarm(String text) {
		// A null text doubles as "no alarm": the background is cleared and the icon hidden.
		Color ca = null;
		if( text != null )
			ca = alarmBackgroundColor;
		setBackground( ca );
		bmpAlarmTriangle.setVisible( text!=null );
		labelAlarm.setText(text);
		// Relayout is forced because the label text and icon visibility change the preferred
		// sizes.
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Sets the color used to display an alarm
	 * @param color Color
	 */
	public void setBackgroundAlarm( Color color ) {
		// Null falls back to the default red, so the alarm colour is never null.
		if( color != null )
			alarmBackgroundColor = color;
		else
			alarmBackgroundColor = IPlastColors.COL_PLAST_RED;
		// The new colour is applied at once only while an alarm text is displayed.
		setBackground( labelAlarm.getText()!=null ? alarmBackgroundColor : null  );
	}

	/**
	 * Gets the color used to display an alarm
	 * @return Color
	 */
	public Color getBackgroundAlarm() {
		return alarmBackgroundColor;
	}

	/**
	 * Sets the forecolor of subcomponents
	 * @param color Color
	 */
	public void setForeground( Color color ) {
		labelAlarm.setForeground( color );
		labelAlarmCount.setForeground( color );
		// Subcomponents are coloured explicitly because they may not inherit the panel foreground.
		super.setForeground(color);
	}
}
