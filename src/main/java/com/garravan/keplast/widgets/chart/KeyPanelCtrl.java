/*
 * Builds a chart key panel with one key for each of the first twelve curves whose curve info has a
 * variable, and keeps each key's shown value in step with either its live variable or the chart
 * cursor. createKeyPanel builds the keys, registers their variables with the HMI variable service
 * as one communication group, and hooks panel visibility and model-change events. setUpdateMode
 * picks the mode from panel visibility, the model's cursor flag and the activation flag, and
 * activates the group only in actual-value mode. Clicking a key moves focus to it and points an
 * optional Y ruler at its curve.
 */
package com.garravan.keplast.widgets.chart;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.keplast.widgets.chart.data.AbstractChartDataModel;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedEvent;
import com.garravan.keplast.widgets.chart.data.ChartModelChangedListener;
import com.garravan.keplast.widgets.chart.vis.ChartComponentPanel;
import com.garravan.keplast.widgets.chart.vis.Key;
import com.garravan.keplast.widgets.chart.vis.KeyPanel;
import com.garravan.keplast.widgets.chart.vis.YRuler;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class KeyPanelCtrl extends ChartComponentPanel
{
	/**
	 * Shared by all instances and incremented per registration, so each instance's group name gets
	 * a different suffix.
	 */
	private static int mInstanceCnt = 0;
	private KeyPanel mPanelKeys = null;
	private AbstractChartDataModel mModel;
	private HmiVariableService mVarService = null;
	private Vector mVariables = new Vector();
	private Vector mKeys = new Vector();
	private Integer mCommGroupId;
	private boolean mActivateActValueUpdate;
	private boolean mModeCursorValue;
	private boolean mModeActValue;
	private YRuler mRulerForFocusedCurve;
	private Key mFocusComp;
	

public KeyPanelCtrl(AbstractChartDataModel model)
{
	mModel = model;
}
public ChartComponentPanel createKeyPanel()
{
	if (isPanelCreated())
		throw new IllegalStateException("chart component has been created already!");
	
	createComponents();
	// If no curve has a variable, no panel exists, finishInit is skipped and null is returned.
	if (isPanelCreated())
		finishInit();
	return mPanelKeys;
}

/**
 * The flag is kept even before the panel exists; setUpdateMode then returns early, and the flag
 * takes effect when finishInit calls it.
 */
public void activateActValueUpdate(boolean value)
{
	mActivateActValueUpdate = value;
	setUpdateMode();
}

public void setYRulerForFocus(YRuler rulerForFocusedCurve)
{
	mRulerForFocusedCurve = rulerForFocusedCurve;
}

private void finishInit()
{
	createAndAddVariableGroup();
	((Component) mPanelKeys).addComponentListener(new ComponentAdapter() {
		public void componentShown(ComponentEvent e) {setUpdateMode();}
		public void componentHidden(ComponentEvent e) {setUpdateMode();}});
	mModel.addChartModelChangedListener(new ChartModelChangedListener(){
		public void chartModelChanged(ChartModelChangedEvent e)
		{
			setUpdateMode();
			if (mModeCursorValue)
				updateCursorValues();
		}});
	// Initial evaluation, because the listeners above only react to later changes.
	setUpdateMode();
}
final void setUpdateMode()
{
	if (!isPanelCreated())
		return;
	
	boolean visibleAndActivated = ((Component) mPanelKeys).isVisible() && mActivateActValueUpdate;
	mModeCursorValue = mModel.isCursorOn() && ((Component) mPanelKeys).isVisible();
	// Cursor mode wins: a visible, activated panel with the cursor on is in cursor mode, and the
	// group gets deactivated.
	boolean modeActValue = !mModeCursorValue && visibleAndActivated;
	// The service is called only on a change of mode, so repeated calls in the same state leave
	// the group alone.
	if (mModeActValue != modeActValue)
	{
		mModeActValue = modeActValue;
		if (modeActValue)
		{
			for (int i = 0; i < mKeys.size(); i++)
			{
				final Key key = (Key)mKeys.elementAt(i);
				key.setValueFromVariable();//display present value without waiting for notification
			}
			mVarService.activateGroup(mCommGroupId);
		}
		else
			mVarService.deactivateGroup(mCommGroupId);			
	}
}
private boolean isPanelCreated()
{
	if (mPanelKeys != null)
		return true;
	else
		return false;
}
private void createComponents()
{
	// up to 12 curves, one key per curve that has a variable
	for (int i=0; i<12; i++)
		if (hasKey(i))
			createAndAddKey(i);
}
private boolean hasKey(int curveId)
{
	if (mModel.getCurveInfo(curveId).variable != null)
		return true;
	else
		return false;
}
private void updateCursorValues()
{
	for (int i=0; i < mKeys.size(); i++)
	{
		final Key key = (Key)mKeys.elementAt(i);
		float f = getDataAtCursor(key.getCurveId());
		key.setValueFromFloat(f);		
	}
}
private float getDataAtCursor(int curveId)
{
	int relCursorPosition = mModel.getCursorPosition();
	// Positions beyond the number of elements drawn for the curve give NaN, which is passed to the
	// key in place of a value.
	if (relCursorPosition > mModel.getElementsToDraw(curveId))
		return Float.NaN;
	else
		return mModel.getData(curveId, relCursorPosition, relCursorPosition);
}
private void createAndAddKey(int curveIndex)
{
	final Key key = new Key(curveIndex, mModel.getCurveInfo(curveIndex));
	mKeys.addElement(key);
	
	// The first key creates the panel and takes the initial focus, so the panel exists only once
	// some curve has a variable.
	if (mPanelKeys == null)
	{
		mPanelKeys = new KeyPanel();
		setFocus(key);
	}
	((Container) mPanelKeys).add(key);
	
	KVariable kVar = mModel.getCurveInfo(curveIndex).variable;
	mVariables.addElement(kVar);
	
	key.setValueFromVariable();
	// Notifications only refresh the key in actual-value mode, so in cursor mode they don't
	// overwrite the cursor value.
	kVar.addListenerWithoutRegistration(new ValueChangedListener(){
		public void valueChanged(ValueChangedEvent event)
		{
			if (mModeActValue)
				key.setValueFromVariable();
		}
	});
	key.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e)
	{
		// Only action events with ID 0 move the focus.
		if (e.getID() == 0)
			setFocus((Key)e.getSource());
	}});
}
protected void setFocus(Key focusComp)
{
	// Clearing the previous key first keeps the focus mark on one key at a time.
	if (mFocusComp != null)
		mFocusComp.setFocused(false);
	
	mFocusComp = focusComp;
	mFocusComp.setFocused(true);
	if (mRulerForFocusedCurve != null)
		mRulerForFocusedCurve.setCurveId(mFocusComp.getCurveId());
}
private void createAndAddVariableGroup()
{
	mVarService = HmiVariableService.getService();
	try
	{
		// mVariables holds the keys' variables in key order; checked failures from addGroup are
		// rethrown unchecked.
		mCommGroupId = mVarService.addGroup(getClass() + "-" + mInstanceCnt++, mVariables);
	}
	catch (Exception e)
	{
		throw new UncheckedException("", e);
	}	
}
}
