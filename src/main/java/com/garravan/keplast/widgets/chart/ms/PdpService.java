/*
 * Polls one PDP profile measurement through a state machine that cycles STOPPED, STARTING,
 * STARTED, STOPPING, then STOPPED again. It copies newly written samples from the device buffer
 * into mData, a ring of sampleCnt slots per curve. In that ring, mStartOfs is the logical start
 * and mDataCount the fill level. mLastIdx holds the last device write index consumed. When
 * mCalcXAxisStart is set and an x axis variable exists, the x offset is reread from the sample at
 * the ring start.
 */
package com.garravan.keplast.widgets.chart.ms;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.UncheckedException;

import java.io.IOException;

public class PdpService extends MsService {
	
	protected static Category CAT; 
	
	// states
	private static final int STOPPED  = 0;
	private static final int STARTING = 10;
	private static final int STARTED  = 20;
	private static final int STOPPING = 30;
	
	private static final int PROFILE_CONFIGURATION = 1;
	
	static {
		CAT = Category.getInstance(PdpService.class.getName());		
		mHmiPdpService = HmiPdpService.getService();
	}
	
	private static HmiPdpService mHmiPdpService;
	
	// Statemachine
	private int mState;	
	
	// wird zum Erkennen von Parameteränderungen verwendet
	private int mChangeCntParamOld;
	// Msnr zum Erkennen von neuen Messungen
	private int mMeasureNumber;
	// für xAxis Berechnung
	private boolean mCalcXAxisStart;	
	

	protected PdpService(MsProfileData profile){
		super(profile);
	}


	/**
	 * Uses the profile's sample rate as the x scale and hands offset, scale and unit mode to the
	 * model immediately.
	 */
	public void setXAxisVar(KVariable kVar) {
		mXAxisData = new XAxisData(ChartVariableFactory.createChartVariableWithLong(kVar), 
								   mProfile.getSampleRate());
		
		mModel.setRangeX(mXAxisData.getXOffset(), 
						 mXAxisData.getXScale(), 
			 		     mXAxisData.getXUnitMode());
	}


	protected void processDataCyclic() {
		try{
			// With no curves nothing is polled and the state stays unchanged.
			if(mProfile.getCurveCnt() == 0){
				return;
			}
			
			// These are plain ifs rather than else-ifs, so a state set by one handler runs in the
			// same call, e.g. STOPPED to STARTING to STARTED.
			if(mState == STOPPING){
				measureStopping();
			}
			if(mState == STOPPED){
				waitForStart();
			}
			if(mState == STARTING){
				measureStarting();
			}
			if(mState == STARTED){
				processMeasureData();
			}
			
		} catch(UnsupportedOperationException ex){
			// von der Firmware nicht unterstuetzt -> weiterwerfen
			throw new UncheckedException(getExceptionMessage(), ex);
		} catch(Exception ex){
			// Other failures are only logged, so the next cycle retries from the current state.
			CAT.error(getExceptionMessage(), ex);
		}
	}


	private void measureStopping() {
	
		mState = STOPPED;
	}


	private void waitForStart() throws NetworkException, IOException {

		// The measure number is captured here so that processMeasureData can detect a restarted
		// measurement.
		if(mHmiPdpService.getMeasureState(mProfile.getProfileId()) == PROFILE_CONFIGURATION){
		
			
			mState = STARTING;
			mMeasureNumber = readMeasureNumber();
		}
	}
	
	
	private void measureStarting() throws NetworkException, IOException {
		
		// Empties the local ring and requests an x axis recalculation before the first read.
		mStartOfs = 0;
		mDataCount = 0;
		invokeSetData(false, true, false);
		mCalcXAxisStart = true;
		
		mState = STARTED;
	}


	private void processMeasureData() throws NetworkException, IOException {
		
		if(mProfile.getCurveCnt() == 0){
			return;
		}
		
		// restliche Daten des aktuellen Updates
		final int sampleCnt = mProfile.getSampleCnt();
		// The first curve's write index serves as the write position for all curves.
		final int actWriteIdx = mHmiPdpService.getPdVarDataIndex(mProfile.getProfileId(), mProfile.getCurve(0).getId());
		// Reads at most one buffer length back. For example, with sampleCnt 100, mLastIdx 20 and
		// actWriteIdx 250, startIdx is 150 and dataLen is 100.
		int startIdx = Math.max(mLastIdx, actWriteIdx - sampleCnt);
		int dataLen = actWriteIdx - startIdx; 
		if(dataLen > 0){
			// Werte einlesen
			int dataCountNew = mDataCount + dataLen;
			
			if(dataCountNew > sampleCnt){
				// Puffer wird zu voll! Einige alte Werte loeschen
				int shiftOfs = Math.max(sampleCnt / 5, dataCountNew - sampleCnt);
				dataCountNew -= shiftOfs;
				mStartOfs = (mStartOfs + shiftOfs) % sampleCnt;
				mCalcXAxisStart = true;
				
				mDataCount = Math.max(0, mDataCount - shiftOfs);
				
				invokeSetData(false, true, false);
			}

			int pdpIndexForStartOfs = 0;
			for(int k = 0; k < mProfile.getCurveCnt(); k++){
				PdMessData data = null;
				
				data = mHmiPdpService.getPdVarData(mProfile.getProfileId(), 
												   mProfile.getCurve(k).getId(), 
												   mProfile.getCurve(k).getIecType(), 
												   startIdx, 
												   dataLen);
				
				int[] ccounters = data.getChangeCounters();

				// The measure number is read only when change counter 1 differs from the last
				// value seen.
				if(mChangeCntParamOld != ccounters[1]){
					mChangeCntParamOld = ccounters[1];
					
					// neue Measure-Nummer wird nur bei Parameteränderung gelesen 
					final int actMeasureNumber = readMeasureNumber();
					// A new measure number sends the state back to STARTING. mLastIdx jumps to the
					// write index so that old samples are skipped.
					if(mMeasureNumber != actMeasureNumber){
						// neue Messung -> alle Daten verwerfen und neu lesen
						mState = STARTING;
						mMeasureNumber = actMeasureNumber;
						mLastIdx = actWriteIdx;
						return;
					}
				}
				
				// Gives the ring distance from the requested start to the corrected start. Adding
				// sampleCnt keeps the value non-negative, e.g. requested 98, corrected 3 and
				// sampleCnt 100 give 5.
				int idxDif = (getCorrectedStartIndex(data, startIdx) - startIdx + sampleCnt) % sampleCnt;
				startIdx = getCorrectedStartIndex(data, startIdx);
				
				if(idxDif != 0){
					// mehr Werte inzwischen geschrieben
					mStartOfs = (mStartOfs + idxDif) % sampleCnt;
					mCalcXAxisStart = true;
					
					mDataCount = Math.max(0, mDataCount - idxDif);
					invokeSetData(false, false, false);
					dataCountNew -= idxDif;
					
				}
				
				// d.h. es haben sich Werte verschoben --> Korrektur
				final int n = mStartOfs + dataCountNew -(actWriteIdx - startIdx)  + sampleCnt;
				for(int i = 0; i < data.getData().length; i++){ 
					mData[k][(n + i) % sampleCnt] = (float)mProfile.getCurve(k).getDoubleValue(data.getData()[i]);
				}
				
				// Gives the device index of the sample at the ring start, 220 in the example
				// above, and is used for the x axis offset.
				pdpIndexForStartOfs = actWriteIdx- dataCountNew;
				
			}
			
			mDataCount = Math.max(0, dataCountNew);
			boolean updateXAxis = false;
			if(mXAxisData != null) {
				if(mCalcXAxisStart) {
					mCalcXAxisStart = false;
					calcXAxisData(pdpIndexForStartOfs);
					updateXAxis = true;
				}
			}

			invokeSetData(updateXAxis, false, true);
			// The consumed position is advanced only after all curves are stored.
			mLastIdx = actWriteIdx;

			
		} else {
			// keine Werte zu holen
			// Test ob Messung noch gestartet ist ...
			if(mHmiPdpService.getMeasureState(mProfile.getProfileId()) == 0){
				// Messung beendet
				mLastIdx = actWriteIdx;
				mState = STOPPING;
			}
		}
		
	}
	


	private int readMeasureNumber() throws NetworkException, IOException {
		// Element 0 of the extended measure status serves as the measure number.
		return mHmiPdpService.getPdMeasStatusExt(mProfile.getProfileId())[0]; 
	}
	
	/**
	 * Reads one x axis sample at startIdx into the axis offset. A corrected index shifts the ring
	 * start and count without publishing.
	 */
	private void calcXAxisData(int startIdx) throws NetworkException, IOException{
		final int sampleCnt = mProfile.getSampleCnt();
		PdMessData data = mHmiPdpService.getPdVarData(mProfile.getProfileId(), 
													  mXAxisData.getXAxisVariable().getId(), 
													  mXAxisData.getXAxisVariable().getIecType(),
													  startIdx, 
													  1);

		int idxDif = (getCorrectedStartIndex(data, startIdx) - startIdx + sampleCnt) % sampleCnt;
		startIdx = getCorrectedStartIndex(data, startIdx); 

		if(idxDif != 0){
			mStartOfs = (mStartOfs + idxDif) % sampleCnt;
			mDataCount = Math.max(0, mDataCount - idxDif);
		}
		mXAxisData.setXOffsetFromMsData(data.getData()[0]);
	}
	
	/**
	 * Liefert den korrigierten Startindex; -1 bedeutet, dass die Firmware diese Funktion nicht bietet.
	 */
	private int getCorrectedStartIndex(PdMessData data, int requestedStartIdx) {
		int correctedStartIdx = data.getCorrectedStartIndex();
		
		// -1 becomes UnsupportedOperationException, which processDataCyclic rethrows as
		// UncheckedException instead of logging.
		if (correctedStartIdx == -1) {
			throw new UnsupportedOperationException("function not available in firmware package");
		}
		
		return correctedStartIdx;
	}

	private String getExceptionMessage() {
		final StringBuffer msg = new StringBuffer("Exception in Thread ")
								.append(Thread.currentThread().getName())
								.append(": MsProfile<")
								.append(getProfileData().getName())
								.append(">");
		return msg.toString();		
	}

}
