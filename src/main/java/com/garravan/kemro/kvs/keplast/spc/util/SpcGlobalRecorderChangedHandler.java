package com.garravan.kemro.kvs.keplast.spc.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiMessData;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarDescriptor;
import com.garravan.kemro.kvs.keplast.spc.data.SpcProfileChangedListener;
import com.garravan.kemro.kvs.pdp.common.ProfileSettings;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedEvent;
import com.garravan.kemro.plc.event.PdProfileChangedListener;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.PdProfiles;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This singleton class is responsible for observing SPC recorder changes. It
 * additionally provides functionality to read and synchronize SPC pre- and post-recorder data sets.
 */
public class SpcGlobalRecorderChangedHandler implements PdProfileChangedListener
{
	/**
	 * Singleton instance of this class.
	 */
	private static SpcGlobalRecorderChangedHandler m_instance = null;

	/**
	 * CAtegorie for log4j logging.
	 */
	private static Category CAT = Category.getInstance(SpcGlobalRecorderChangedHandler.class.getName());
	
	/**
	 * The SPC desktop instance
	 */
	private SpcMask m_mask;

	/**
	 * SPC pre-recorder data sets.
	 */
	private PdMessData[] m_preRecorderData;

	/**
	 * SPC post-recorder data sets.
	 */
	private PdMessData[] m_postRecorderData;

	/**
	 * Remaining SPC pre-recorder data of the previous recorder cycle. These data will be added
	 * to the new, incoming recorder data set.
	 */
	private Vector[] m_remainingPreRecorderData;

	/**
	 * Remaining SPC post-recorder data of the previous recorder cycle. These data will be added
	 * to the new, incoming recorder data set.
	 */
	private Vector[] m_remainingPostRecorderData;

	/**
	 * A list of SPC changed listeners.
	 */
	private EventListenerList m_listeners;

	/**
	 * The <tt>HmiPdpService<tt> instance.
	 */
	private HmiPdpService m_service;

	/**
	 * Profile-id of the SPC pre-recorder.
	 */
	private int m_profileId_Pre;	

	/**
	 * Profile-id of the SPC post-recorder.
	 */
	private int m_profileId_Post;
	
	/**
	 * The post SPC profile measure data
	 */
	private PdSvData[] m_svDataPost;	
	/**
	 * The pre SPC profile measure data
	 */
	
	private PdSvData[] m_svDataPre;	
	
	/**
	 * The listener for SPC pre-recorder state changes.
	 */
	private SpcRecorderChangedListener spcChangedListenerPre;
	
	/**
	 * The listener for SPC post-recorder state changes.
	 */
	private SpcRecorderChangedListener spcChangedListenerPost;

	/**
	 * Indicates whether or not the SPC pre-recorder is running. This can influence if the pre- and 
	 * post-recorder data sets have to be synchronized before they are processed.
	 */
	private boolean m_PreRecorderRunning;
	
	private boolean m_CombiVarUsedInPre;
	private boolean m_CombiVarUsedInPost;
	
	private boolean m_NoData;
	
	/**
	 * Constructs the one and only instance of this class.
	 * 
	 * @param mask The current SPC mask instance.
	 */
	private SpcGlobalRecorderChangedHandler(SpcMask mask)
	{
		super();
		
		m_PreRecorderRunning = false;
		m_CombiVarUsedInPre = false;
		m_CombiVarUsedInPost = false;
		m_NoData = false;
		m_mask = mask;
		m_listeners = new EventListenerList();
		m_service = HmiPdpService.getService();
	}
	
	/**
	 * Returns the one and only instance of this class.
	 * 
	 * @param mask The current SPC mask instance.
	 * @return The one and only instance of this class.
	 */
	public static SpcGlobalRecorderChangedHandler getInstance(SpcMask mask)
	{
		// Creation is not synchronized, and the mask of a later call is ignored once the instance
		// exists.
		if (m_instance == null)
		{
			m_instance = new SpcGlobalRecorderChangedHandler(mask);
		}
		
		return m_instance;
	}

	/**
	 * Appends an <tt>ISpcChangedListener</tt>.
	 * 
	 * @param listener The <tt>ISpcChangedListener</tt> to append.
	 */
	public void addSpcChangedListener(ISpcChangedListener listener)
	{
		m_listeners.add(ISpcChangedListener.class, listener);
	}
	
	/**
	 * Resets all SPC pre- and post-recorder data.
	 */
	public void reset()
	{
		m_preRecorderData = null;
		m_postRecorderData = null;
		
		m_remainingPreRecorderData = null;
		m_remainingPostRecorderData = null;
	}
	
	/**
	 * This method is called when the recorder data has been changed. The new data is appended
	 * to the collected data of the recorder; when post-recorder data arrives, both data sets
	 * are synchronized.
	 * 
	 * @param ev The data changed event.
	 * @param profileId Profile-id changed.
	 */										
	public void recorderDataChanged(PdDataChangedEvent ev, int profileId)
	{		
		// Any incoming data clears the flag set by deleteVarData, so a later startProfile skips
		// the restart event again.
		m_NoData = false;
		
		// Data from a profile id that is neither pre nor post is ignored.
		if (profileId == m_profileId_Pre)
		{
			PdMessData[] newRecorderData = (PdMessData[])ev.getSource();

			if (m_preRecorderData != null)
			{
				// appendRecorderData expects the new packet to have at least as many columns as
				// the collected data.
				appendRecorderData(m_preRecorderData, newRecorderData);					
			}
			else
			{
				m_preRecorderData = newRecorderData;
			}
			
			if (CAT.isDebugEnabled())
			{
				debugPrint(newRecorderData, "New PRE recorder data received");
			}
		}
		else if (profileId == m_profileId_Post)
		{
			PdMessData[] newRecorderData = (PdMessData[])ev.getSource();

			if (m_postRecorderData != null)
			{
				appendRecorderData(m_postRecorderData, newRecorderData);					
			}
			else
			{
				m_postRecorderData = newRecorderData;
			}

			// Leftover rows from the last synchronization are put in front of the collected data,
			// so older rows stay first. They are used up once here.
			if (m_preRecorderData != null)
			{
				prependRemainingRows(m_preRecorderData, m_remainingPreRecorderData);
				m_remainingPreRecorderData = null;
			}
			prependRemainingRows(m_postRecorderData, m_remainingPostRecorderData);
			m_remainingPostRecorderData = null;

			if (CAT.isDebugEnabled())
			{
				debugPrint(newRecorderData, "New POST recorder data received");
			}

			//plausibility check...															
			if (CAT.isDebugEnabled())
			{
				if (m_preRecorderData != null)
				{
					// Only column 0 is printed because all columns of a data set have the same
					// number of rows.
					System.out.println("Current PRE data length: " + m_preRecorderData[0].getData().length + " row(s)");
				}
				if (m_postRecorderData != null)
				{
					System.out.println("Current POST data length: " + m_postRecorderData[0].getData().length + " row(s)\n");
				}
			}

			//if present then synchronize both recorder data sets and fire the SPC changed event
			if ((m_preRecorderData != null || m_PreRecorderRunning == false) && m_postRecorderData != null)
			{
				PdMessData[] syncedData = syncMeasData(m_preRecorderData, m_postRecorderData, true, true);

				// The collected sets are only cleared when synchronization produced at least one
				// row. Otherwise they keep growing and are tried again with the next post packet.
				if (syncedData != null && syncedData.length > 0 && syncedData[0].getData().length > 0)
				{
					m_preRecorderData = null;
					m_postRecorderData = null;
				}
			}
		}
	}
	
	/**
	 * This method appends the new recorder data to the old ones.
	 * 
	 * @param recorderData The old recorder data.
	 * @param newRecorderData The new recorder data.
	 * @return <tt>true</tt> when the new recorder data has been appended to the old one.
	 */
	private boolean appendRecorderData(PdMessData[] recorderData, PdMessData[] newRecorderData)
	{
		if (recorderData != null) 
		{
			Object[] oldData;
			Object[] newData;
			Object[] data;

			for (int i = 0; i < recorderData.length; i++)
			{
				oldData = recorderData[i].getData();
				// Columns are matched by position, so both packets must list the variables in the
				// same order.
				newData = newRecorderData[i].getData();

				data = new Object[oldData.length + newData.length];

				//no cyclic array access
				// sumentaries: add the content from oldData on the data[0].
				System.arraycopy(oldData, 0, data, 0, oldData.length);
				//sumentaries: add the content from newData on the data[oldData.length].
				System.arraycopy(newData, 0, data, oldData.length, newData.length);

				recorderData[i].setData(data);
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Prepends remaining SPC recorder data of the previous recorder run to the new 
	 * incoming data set.
	 * 
	 * @param recorderData The new incoming recorder data.
	 * @param remainingMeasData Data that is remaining from the previous recorder run.
	 */
	private void prependRemainingRows(PdMessData[] recorderData, Vector[] remainingMeasData)
	{
		Object[] existingMeasData;
		Object[] data;

		// Only column 0 is checked, since appendRemainingRow always fills every column together.
		if (remainingMeasData == null || remainingMeasData[0] == null)
		{
			return;
		}

		// recorderData must not be null here when leftovers exist. Leftovers are only saved while
		// both data sets were present.
		for (int i = 0; i < recorderData.length; i++)
		{
			existingMeasData = recorderData[i].getData();			
			data = new Object[existingMeasData.length + remainingMeasData[i].size()];

			//no cyclic array access // prepend the values from the old recorder data 
			for (int j = 0; j < remainingMeasData[i].size(); j++) {
				data[j] = remainingMeasData[i].elementAt(j);
			}

			//append the new recorder data
			System.arraycopy(existingMeasData, 0, data, remainingMeasData[i].size(), existingMeasData.length);

			recorderData[i].setData(data);
		}
	}

	/**
	 * This method indicates whether or not the SPC recorders are running.
	 * 
	 * @param ev The status changed event.
	 * @param profileId Profile-id of the recorder.
	 */
	public void recorderStatusChanged(PdStatusChangedEvent ev, int profileId)
	{
		if (profileId == m_profileId_Post)
		{
			// Only post-recorder status changes go to listeners. Pre status only controls whether
			// post data has to wait.
			fireSpcChanged(ev, ISpcChangedListener.class, "spcStatusChanged");
		}
		else
		{
			// Any profile other than post is treated as the pre-recorder. Its state 0 means
			// stopped, and any other value means running.
			int state = ((Integer)ev.getSource()).intValue();
			
			if (state == 0)
			{
				m_PreRecorderRunning = false;
			}
			else
			{
				m_PreRecorderRunning = true;
			}
		}
	}
	
	/**
	 * Reads a given number of corrected recorder values of the actual, running recorder run
	 * beginning with the actual recorder value and stepping backwards to older values.
	 * 
	 * @param profileName Profile of which the values are read.
	 * @param nrOfRecords Number of records to read.
	 * @return Corrected recorder data for the given profile.
	 */
	public synchronized PdMessData[] readCorrectedMeasData(String profileName, int nrOfRecords)
	{
		return readCorrectedMeasData(profileName, nrOfRecords, false);
	}

	/**
	 * Reads a given number of corrected recorder values. When <tt>fromStart</tt> is used, the
	 * values are read starting with the oldest values of the running recorder. Otherwise, the
	 * last values up to the actual recorder value are read.
	 * 
	 * @param profileName Profile of which the values are read.
	 * @param nrOfRecords Number of records to read.
	 * @param fromStart If <tt>true</tt>, recorder data is read from start to end.
	 * @return Corrected recorder data for the given profile.
	 */
	public synchronized PdMessData[] readCorrectedMeasData(String profileName, int nrOfRecords, boolean fromStart)
	{
		try
		{
			int profileId = m_service.getProfileId(profileName);
			
			if (profileId < 0)
			{
				CAT.error("Reading corrected measure data failed: Profile " + profileName + " not found!");
				return null;
			}

			PdSvData[] svData = m_service.getPdmCurves(profileName, profileId);
			// getPdmCurves is assumed to return a non-null array, because a null result would
			// throw here. That exception is caught and logged, and null is returned.
			int nrOfSVs = svData.length;
			
			if (nrOfSVs <= 0)
			{
				CAT.error("Reading corrected measure data failed: No curves for profile " + profileName);
				return null;				
			}
			
			// Column 0 supplies the current write index for every column of the profile.
			int actVarDataIdx = m_service.getPdVarDataIndex(profileId, svData[0].getSvId());
			int startIdx = 0;
			int count = 0;
			
			if(fromStart)
			{
				int recorderBufSize = m_service.getPdMaxValueCnt(profileId);
				
				// When fromStart is set, the start is clamped so no more than the recorder buffer
				// is read back. Example: index 1200 with buffer size 1000 starts at 200.
				startIdx = actVarDataIdx > recorderBufSize ? actVarDataIdx - recorderBufSize : 0;
				// Example for fromStart: index 1200, buffer 1000, nrOfRecords 50 reads rows 200 to
				// 249.
				count = Math.min(actVarDataIdx - startIdx, nrOfRecords);
			}
			else
			{
				// Example without fromStart: index 1200 with nrOfRecords 50 reads the last 50
				// rows, 1150 to 1199. With index 30, rows 0 to 29 are read.
				startIdx = actVarDataIdx > nrOfRecords ? actVarDataIdx - nrOfRecords : 0;
				count = actVarDataIdx - startIdx;
			}			
			
			PdMessData[] measData = null;
			
			if (count > 0)
			{
				measData = new PdMessData[nrOfSVs];
				
				for (int i = 0; i < nrOfSVs; i++)
				{
					measData[i] = m_service.getPdVarData(profileId, svData[i].getSvId(), svData[i].getIecType(), startIdx, count);
					
					//if the start index of the read data packet has been corrected, rows are deleted
					//so that the columns read so far stay aligned with the current one
					int correctedStartIdx = measData[i].getCorrectedStartIndex();
					
					if (correctedStartIdx != startIdx)
					{
						int idxDiff = correctedStartIdx - startIdx;
						
						// idxDiff leading rows are removed from the columns read before, 0 to i-1,
						// so their first row lines up with the corrected start.
						for (int rowIdx = 0; rowIdx < idxDiff; rowIdx++)
						{
							deleteRow(measData, 0, 0, i - 1);
						}
						
						// For the current column, rows are deleted at the tail starting from count
						// - idxDiff.
						for (int rowIdx = count - idxDiff; rowIdx < count; rowIdx++)
						{
							deleteRow(measData, count - idxDiff, i, i);
						}
						
						startIdx = correctedStartIdx;
						// count drops by idxDiff.
						count -= idxDiff;
					}
				}
			}

			return measData;
		}
		catch(Exception e)
		{
			CAT.error("Reading corrected measure data from profile " + profileName + " failed", e);
			return null;
		}
	}
	
	/**
	 * Synchronizes and converts two given SPC data sets. This means that only recorder rows 
	 * remain in both data sets with equal sync values.
	 * 
	 * @param measDataPre Unsynchronized SPC pre-recorder data.
	 * @param measDataPost Unsynchronized SPC post-recorder data.
	 * @param fireSpcChangedEvent If <tt>true</tt> then the SPC changed event is fired.
	 * @return Synchronized combined SPC data.
	 */
	public synchronized PdMessData[] syncMeasData(PdMessData[] measDataPre, PdMessData[] measDataPost, boolean fireSpcChangedEvent)
	{
		return syncMeasData(measDataPre, measDataPost, fireSpcChangedEvent, false);
	}
	
	/**
	 * Synchronizes and converts two given SPC data sets. This means that only recorder rows 
	 * remain in both data sets with equal sync values.
	 * 
	 * @param measDataPre Unsynchronized SPC pre-recorder data.
	 * @param measDataPost Unsynchronized SPC post-recorder data.
	 * @param fireSpcChangedEvent If <tt>true</tt> then the SPC changed event is fired.
	 * @param saveRemainingRecorderData If <tt>true</tt>, unsynchronized rows are kept for the next run.
	 * @return Synchronized combined SPC data.
	 */
	private synchronized PdMessData[] syncMeasData(PdMessData[] measDataPre, PdMessData[] measDataPost, boolean fireSpcChangedEvent, boolean saveRemainingRecorderData)
	{
		if (CAT.isDebugEnabled())
		{
			debugPrint(measDataPre, "PRE data to be combined");
			debugPrint(measDataPost, "POST data to be combined");
		}

		PdMessData[] combinedData;
		
		if (measDataPre != null)
		{
			if (measDataPost == null)
			{
				combinedData = convertCombiMeasData(measDataPre, m_profileId_Pre);
			}
			else
			{
				int preRecorderColumnCnt = measDataPre.length;
				int postRecorderColumnCnt = measDataPost.length;

				//synchronize pre- and post-recorder data
				try	
				{
					int rowIdxPre, rowIdxPost;	
					int nrOfIncompleteRowsPre, nrOfIncompleteRowsPost;
					long syncValPre, syncValPost;
					KVariable syncVar = null;
					KVariable shotCounterVar = null;
			
					if (m_mask.getProfileSettings().isTimeMeasure())
					{
						syncVar = ((SpcGlobalConfig)m_mask.getGlobalConfig()).getTimeVariable();
					}
					else
					{
						syncVar = ((SpcGlobalConfig)m_mask.getGlobalConfig()).getSpcPreProductionCounter();
						shotCounterVar = ((SpcGlobalConfig)m_mask.getGlobalConfig()).getSpcPostProductionCounter();
					}

					//get sync pre-recorder data
					PdMessData syncRecDataPre = null;
							
					for (int i = 0; i < preRecorderColumnCnt; i++)
					{
						if (measDataPre[i].getSvId().equals(syncVar.getId()))
						{
							syncRecDataPre = measDataPre[i];
							break;
						}
					}

					//get sync post-recorder data
					PdMessData syncRecDataPost = null;
					PdMessData shotCounterRecData = null;
										
					for (int i = 0; i < postRecorderColumnCnt; i++)
					{
						if (syncRecDataPost == null && measDataPost[i].getSvId().equals(syncVar.getId()))
						{
							syncRecDataPost = measDataPost[i];							
							
							if (shotCounterVar == null) break;
						}
						
						if (shotCounterVar != null && measDataPost[i].getSvId().equals(shotCounterVar.getId()))
						{
							shotCounterRecData = measDataPost[i];
									
							if (syncRecDataPost != null) break;
						}						
					}	
						
					if (syncRecDataPre != null && syncRecDataPost!= null)
					{		
						rowIdxPre = rowIdxPost = 0;
						
						if (saveRemainingRecorderData)
						{
							m_remainingPreRecorderData = new Vector[preRecorderColumnCnt];
							m_remainingPostRecorderData = new Vector[postRecorderColumnCnt];
						}	
				
						// Merge walk over both sync columns: equal sync values advance both sides,
						// and the smaller side loses its row. Deleting a row shrinks every column
						// of that data set, so the index is not advanced after a delete. Example:
						// pre sync 5,6,8 and post sync 6,7,8 drop pre 5, keep 6, drop post 7, keep
						// 8.
						while (rowIdxPre < syncRecDataPre.getData().length && rowIdxPost < syncRecDataPost.getData().length)
						{
							Object syncValObjPre = syncRecDataPre.getData()[rowIdxPre];
							Object syncValObjPost = syncRecDataPost.getData()[rowIdxPost];
							
							if (syncValObjPre instanceof Date && syncValObjPost instanceof Date)
							{
								//extract dates in seconds
								syncValPre = ((Date)syncValObjPre).getTime() / 1000;
								syncValPost = ((Date)syncValObjPost).getTime() / 1000;
							}
							else
							{
								// Non-date sync values must be Integer. Any other type throws a
								// ClassCastException, which the catch below only logs, leaving the
								// rows partly synchronized.
								syncValPre = ((Integer)syncValObjPre).longValue();
								syncValPost = ((Integer)syncValObjPost).longValue();
							}
							
							// The shot counter column is indexed by the post row. It is only found
							// when counters are used as the sync variable, not for time measuring.
							Integer shotCounterVal = shotCounterRecData != null ? (Integer)shotCounterRecData.getData()[rowIdxPost] : null;
							
							if (shotCounterVal != null && shotCounterVal.intValue() == 0)
							{
								//post-recorder rows with a shot counter of zero are dropped
								deleteRow(measDataPost, rowIdxPost);
								// The index stays the same because the delete moved the next row
								// into this position.
								continue;
							}
					
							//check if the sync values are equal
							if (syncValPre == syncValPost)
							{
								rowIdxPre++;
								rowIdxPost++;
							}
							//check if there are too less values in pre-recorder data
							else if (syncValPre > syncValPost)
							{
								deleteRow(measDataPost, rowIdxPost);
							}
							//check if there are too less values in post-recorder
							else
							{
								deleteRow(measDataPre, rowIdxPre);
							}
						} //end while

						// Rows past the merge end have no partner yet. They are moved out of both
						// data sets so the returned data holds only matched rows.
						nrOfIncompleteRowsPre = syncRecDataPre.getData().length - rowIdxPre;
						
						//if all synchronized rows have been detected and there are remaining pre-recorder data, add them to the remaining pre-recorder data
						while (rowIdxPre < syncRecDataPre.getData().length)
						{
							// With more than 10 leftover rows, a row is only kept when the next
							// sync value does not fall below it. This keeps rows after a counter
							// reset or time jump out of the next run.
							boolean appendRow = nrOfIncompleteRowsPre > 10 ? checkAscendingOrder(syncRecDataPre, rowIdxPre) : true;							
							// deleteRow always works at rowIdxPre, so the loop ends once the
							// column shrinks to that length.
							Object[] deletedRow = deleteRow(measDataPre, rowIdxPre); //this also sets the shortend datas

							// Leftover rows are collected only when saveRemainingRecorderData is
							// set. recorderDataChanged then prepends them to the next incoming
							// data.
							appendRemainingRow(saveRemainingRecorderData && appendRow, m_remainingPreRecorderData, deletedRow);
						}
					
						nrOfIncompleteRowsPost = syncRecDataPost.getData().length - rowIdxPost;
						
						//if all synchronized rows have been detected and there are remaining post-recorder data, add them to the remaining post-recorder data
						while (rowIdxPost < syncRecDataPost.getData().length)
						{
							boolean appendRow = nrOfIncompleteRowsPost > 10 ? checkAscendingOrder(syncRecDataPost, rowIdxPost) : true;							
							Object[] deletedRow = deleteRow(measDataPost, rowIdxPost); //this also sets the shortend datas

							appendRemainingRow(saveRemainingRecorderData && appendRow, m_remainingPostRecorderData, deletedRow);					
						}
					}
				}
				catch (Exception e)
				{				
					CAT.error("error in syncMeasData", e);
				}
 
				// The conversion still runs when the sync step failed, so listeners get the partly
				// synchronized data instead of nothing.
				PdMessData[] measDataPreNew = convertCombiMeasData(measDataPre, m_profileId_Pre);
				PdMessData[] measDataPostNew = convertCombiMeasData(measDataPost, m_profileId_Post);
				
				preRecorderColumnCnt = measDataPreNew.length; 
				postRecorderColumnCnt = measDataPostNew.length;
				
				//fill combined data information
				combinedData = new PdMessData[preRecorderColumnCnt + postRecorderColumnCnt];								
			
				//no cyclic array access
				System.arraycopy(measDataPreNew, 0, combinedData, 0, preRecorderColumnCnt);
				//sumentaries: add the content from measDataPost on the combinedData[measDataPre.length].				
				System.arraycopy(measDataPostNew, 0, combinedData, preRecorderColumnCnt, postRecorderColumnCnt);
			}
		}
		else
		{
			combinedData = convertCombiMeasData(measDataPost, m_profileId_Post);
		}

		if (CAT.isDebugEnabled())
		{
			debugPrint(combinedData, "Combined data");
			System.out.println("\n\n\n");
		}

		if (combinedData != null && fireSpcChangedEvent)
		{
			PdDataChangedEvent event = new PdDataChangedEvent(combinedData);
			fireSpcChanged(event, ISpcChangedListener.class, "spcDataChanged");
		}
		
		return combinedData;
	}
	
	/**
	 * Checks that the row after rowIdx of the sync-receipt data is not smaller than the rowIdx row.
	 * @param syncRecData sync-receipt data
	 * @param rowIdx row index 
	 * @return true if is last row or the next row is not smaller than the actual one
	 */
	private boolean checkAscendingOrder(PdMessData syncRecData, int rowIdx)
	{
		// The last row has no next row, so it always counts as ascending.
		if (rowIdx < syncRecData.getData().length - 1)
		{
			Object tmpSyncObjActRow = syncRecData.getData()[rowIdx];
			Object tmpSyncObjNextRow = syncRecData.getData()[rowIdx+1];					
			
			if (tmpSyncObjActRow instanceof Date)
			{					
				if (((Date)tmpSyncObjNextRow).getTime() / 1000 < ((Date)tmpSyncObjActRow).getTime() / 1000)
				{
					return false;
				}
			}						
			else
			{									
				if (((Integer)tmpSyncObjNextRow).longValue() < ((Integer)tmpSyncObjActRow).longValue())
				{									
					return false;
				}																			
			}		
		}
		
		return true;
	}
	
	/**
	 * This method checks if there are combi variables in the recorder data and combines them.
	 * 
	 * @param measData Unprocessed SPC recorder data.
	 * @param profileId Profile-id of the given SPC recorder data.
	 * @return Converted SPC recorder data.
	 */	
	private PdMessData[] convertCombiMeasData(PdMessData[] measData, int profileId)
	{
		// Without combi variables in a profile, the array is returned unchanged. These flags are
		// only set by convertCombiVarData, so profile information must be read before data is
		// converted.
		if (measData == null || (profileId == m_profileId_Post && m_CombiVarUsedInPost == false) || (profileId == m_profileId_Pre && m_CombiVarUsedInPre == false))
		{	
			return measData;
		}

		Hashtable combiMeasDataTable = new Hashtable();
		Vector measDataVector = new Vector();
		
		for (int i = 0; i < measData.length; i++)
		{
			try
			{
 				String varName = HmiVariableService.getService().getVarName(measData[i].getSvId());
				String combiGroupName = SpcCombiVarDescriptor.getSpcCombiName(measData[i].getSvId());

				if (combiGroupName == null)
				{
					//no combi variable
					measDataVector.addElement(measData[i]);
				}
				else
				{
					SpcCombiMessData combi = (SpcCombiMessData)combiMeasDataTable.get(combiGroupName);

					// The first member of a combi group creates the group. Its position in the
					// result follows the first member, and later members join it.
					if (combi == null)
					{
						//init the new combi variable
						combi = new SpcCombiMessData(SpcCombiVarDescriptor.getDescription(combiGroupName));
												
						combi.addData(varName, measData[i]);
						combiMeasDataTable.put(combiGroupName, combi);
						measDataVector.addElement(combi);
					}
					else
					{
						//if the combi variable exists add the variable combi elements
						combi.addData(varName, measData[i]);
					}
				}
			}
			catch (NetworkException e)
			{
				// A column whose variable name cannot be looked up is dropped from the result.
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		//complete all combi measure data
		Enumeration enumeration = combiMeasDataTable.elements();
		while (enumeration.hasMoreElements())
		{
			((SpcCombiMessData)enumeration.nextElement()).complete();
		}
		
		PdMessData[] result = new PdMessData[measDataVector.size()];
		measDataVector.copyInto(result);
		
		return result;
	}

	/**
	 * Returns the actual row of the SPC data by deleting each element of 
	 * the row.
	 * 
	 * @param measData Source of actual row.
	 * @param rowIdxToDelete Index of the row that should be deleted.
	 * @return An array of <tt>Object</tt> that contain the elements of the deleted row.
	 */
	private Object[] deleteRow(PdMessData[] measData, int rowIdxToDelete, int colStartIdx, int colEndIdx)
	{
		// The returned row always has one slot per column. Slots outside colStartIdx..colEndIdx,
		// and columns too short to hold the row, stay null.
		Object[] deletedRow = new Object[measData.length];
		Object[] dataResult, dataSrc;
		
		for (int i = colStartIdx; i <= colEndIdx; i++)
		{
			dataSrc = measData[i].getData();

			// A column without that row is left unchanged. This lets columns of different lengths
			// be trimmed without an exception.
			if (dataSrc != null && dataSrc.length > rowIdxToDelete)
			{			
				deletedRow[i] = measData[i].getData()[rowIdxToDelete];
				
				dataResult = new Object[dataSrc.length - 1];

				System.arraycopy(dataSrc, 0, dataResult, 0, rowIdxToDelete);
				
				// When the deleted row was the last one, nothing follows it to copy.
				if (dataResult.length != rowIdxToDelete)
				{
					System.arraycopy(dataSrc, rowIdxToDelete + 1, dataResult, rowIdxToDelete, dataResult.length - rowIdxToDelete);				
				}	
			
				measData[i].setData(dataResult);				
			}			
		}
		
		return deletedRow;
	}
	
	/**
	 * Returns the actual row of the SPC data by deleting each element of 
	 * the row.
	 * 
	 * @param measData Source of actual row.
	 * @param rowIdxToDelete Index of the row that should be deleted.
	 * @return An array of <tt>Object</tt> that contain the elements of the deleted row.
	 */
	private Object[] deleteRow(PdMessData[] measData, int rowIdxToDelete)
	{
		return deleteRow(measData, rowIdxToDelete, 0, measData.length - 1);
	}

	/**
	 * Appends a row to the remaining recorder data if it is enabled.
	 * 
	 * @param enabled If <tt>false</tt>, no data will be appended.
	 * @param remainingMeasData The remaining recorder data.
	 * @param rowToAppend The data of the row that should be appended.
	 */
	private void appendRemainingRow(boolean enabled, Vector[] remainingMeasData, Object[] rowToAppend)
	{
		if (!enabled) return;
		
		for (int i = 0; i < remainingMeasData.length; i++)
		{
			if (remainingMeasData[i] == null)
			{
				// Remaining rows are stored per column, and each Vector holds one column's values
				// in row order.
				remainingMeasData[i] = new Vector(3);
			}
					
			remainingMeasData[i].addElement(rowToAppend[i]);
		}
	}

	/**
	 * Fires an SPC changed event to all related listeners.
	 * 
	 * @param ev All listeners of the given listener class will be notifed of this event.
	 * @param listenerClass The listener class. For supported listeners see in the code.
	 * @param event The name of the listener method to call.
	 */
	private synchronized void fireSpcChanged(KChangeEvent ev, java.lang.Class listenerClass, String event)
	{
		Object[] args = new Object[] {ev};
		Class[] argClass = new Class[] {ev.getClass()};
		try
		{
			Object [] list = m_listeners.getListenerList();
			argClass[0] = ev.getClass();
			// The listener method is looked up with the event's runtime class. An event subclass
			// without a matching method signature makes getMethod fail, and nobody is notified.
			Method m = listenerClass.getMethod(event, argClass);
			int cnt = list.length;

			// Listener entries come in pairs of class and listener, so the loop steps by two. It
			// runs in reverse, from the last registered listener to the first.
			for (int i=cnt-2; i>=0; i-=2)
				if (list[i] == listenerClass)
					try
					{
						// One failing listener is logged and the remaining listeners are still
						// called.
						m.invoke (list[i+1], args);
					} catch ( Exception ex ) {
						CAT.kebaDebug(
						"SPC Info", ex);
					}
		}
		catch( Exception e ) {
			CAT.kebaDebug(
			"error in fireSpcChanged", e );
			if ( e instanceof InvocationTargetException )
				CAT.kebaDebug ( "nested exception is",
						((java.lang.reflect.InvocationTargetException)e).getTargetException() );
		}
	}
	
	/**
	 * Debug method that prints SPC recorder data to the standard out.
	 * 
	 * @param measData SPC recorder data to be printed.
	 * @param dataName Logging name of the given data.
	 */
	private void debugPrint(PdMessData[] measData, String dataName)
	{
		StringBuffer buf;
		String varName;
		Object data;
		
		if (measData != null && measData.length > 0)
		{
			System.out.println(dataName + ": ");

			try
			{
				buf = new StringBuffer();
				
				for (int colIdx = 0; colIdx < measData.length; colIdx++)
				{
					varName = HmiVariableService.getService().getVarName(measData[colIdx].getSvId());
					buf.append(varName);
					buf.append("   ");
				}

				buf.append("\n----------------------------------------");
				System.out.println(buf.toString());
				
				for (int rowIdx = 0; rowIdx < measData[0].getData().length; rowIdx++)
				{
					buf = new StringBuffer();
			
					for (int colIdx = 0; colIdx < measData.length; colIdx++)
					{
						data = measData[colIdx].getData()[rowIdx];
						buf.append(data.toString());
						buf.append("   ");
					}
			
					System.out.println(buf.toString());
				}
		
				System.out.println("----------------------------------------\n");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
    /**
     * The method installs the pre and post profile and add the variables to the recorder.
     * @return true if a spc-profile is installed
     */
    public boolean install() throws NetworkException, IOException
    {
        boolean profilesOk = false;
        
		PdProfiles profiles = m_service.getProfiles();

		SpcGlobalConfig config = (SpcGlobalConfig)m_mask.getGlobalConfig();

		//check, if SPC profiles (SPCPRE and SPCPOST) have been configured
		if (config.getSpcPreProfileName() != null)
		{
			int indx = profiles.indexOf(config.getSpcPreProfileName());
			// Both profiles must exist and have type 2. A missing or wrong pre profile cannot be
			// made up for by the post profile.
			profilesOk = (indx >= 0) && (profiles.getTypeAt(indx) == 2);
		}
		else
		{
			profilesOk = false;
		}

		if (config.getSpcPostProfileName() != null)
		{
			int indx = profiles.indexOf(config.getSpcPostProfileName());
			profilesOk = profilesOk && (indx >= 0) && (profiles.getTypeAt(indx) == 2);
		}
		else
		{
			profilesOk = false;
		}

		if (profilesOk)
		{
			String preProdCounterName = ((SysVarTextObject)config.getSpcPreProductionCounter()).getName();
			//install pre profile
			m_profileId_Pre = m_service.installSpcPreProfile(config.getSpcPreProfileName(), preProdCounterName);

			String postProdCounterName = ((SysVarTextObject)config.getSpcPostProductionCounter()).getName();
			String defectCounterName = ((SysVarTextObject)config.getDefectCounter()).getName();
			//install post profile
			m_profileId_Post = m_service.installSpcPostProfile(
				config.getSpcPostProfileName(), 
				postProdCounterName, 
				defectCounterName,
				preProdCounterName);

			// Listeners are only registered when both installs gave a non-negative id. Otherwise
			// this method returns false and nothing is registered.
			if (m_profileId_Pre > -1 && m_profileId_Post > -1)
			{
				//register data changed listeners for pre and post to combines the data.
				spcChangedListenerPre = new SpcRecorderChangedListener(this, m_profileId_Pre);					
				// Pre and post each get their own state listener, which reports to this handler
				// with its profile id.
				m_service.addPdStateChangedListener(m_profileId_Pre, spcChangedListenerPre);

				spcChangedListenerPost = new SpcRecorderChangedListener(this, m_profileId_Post);					
				m_service.addPdStateChangedListener(m_profileId_Post, spcChangedListenerPost);

				m_service.addProfileChangedListener(m_profileId_Pre, this);
				m_service.addProfileChangedListener(m_profileId_Post, this);
			}
			else
			{
				profilesOk = false;
			}
		}
	
		return profilesOk;
    } 
     
    /**
     * The method activates the data update for the recorders.
     */
    public void activateDataUpdate()
    {
    	// Pre and post are always activated, deactivated and started as a pair, using the ids set
    	// by install.
    	m_service.activateServiceThread(m_profileId_Pre);
    	m_service.activateServiceThread(m_profileId_Post);
    }

    /**
     * The method deactivates the data update for the recorders.
     */
    public void deActivateDataUpdate()
    {
    	m_service.deactivateServiceThread(m_profileId_Pre);
    	m_service.deactivateServiceThread(m_profileId_Post);
    }

    public void deleteVarData()
    {
    	m_service.deletePdVarData(m_profileId_Pre);
    	m_service.deletePdVarData(m_profileId_Post);
    	
    	m_NoData = true;
    }
    
	/**
	 * This method calls the service to get the actual measuring status
	 * 
	 * @return Status
	 * @exception NetworkException if communication error
	 * @exception IOException if connection error
	 */
	public int getMeasStatus() throws NetworkException, IOException
	{
		// The measuring status is taken from the post-recorder only.
		return m_service.getPdMeasStatus(m_profileId_Post);
	}	
	
    /**
     * The method starts the service thread for the recorders.
     */
    public void startService()
    {
    	m_service.startService(m_profileId_Pre);
    	m_service.startService(m_profileId_Post);
    }	
    
	/**
	 * The curve data changed. 
	 * 
	 * @param ev The profile changed event.   
	 * @see com.garravan.kemro.plc.event.PdProfileChangedListener#profileChanged(com.garravan.kemro.plc.event.PdProfileChangedEvent)
	 */
	public void profileChanged(PdProfileChangedEvent ev)
	{
		try
		{
			PdProfileChangedEvent event;
			
			switch(ev.getType())
			{
				case 0:
				case 2:
					// Types 0 and 2 both rebuild the combined curve list. A true first argument is
					// passed only for type 0.
					PdSvData[] newSvData = curveDataChanged(ev.getType() == 0, (PdSvData[])ev.getSource(), ev.getProfileId());
					// Forwarded events carry profile id -1 because they describe the combined pre
					// and post curves, not one profile.
					event = new PdProfileChangedEvent(-1, ev.getType(), newSvData);
					fireSpcChanged(event, SpcProfileChangedListener.class, "profileChanged");
					break;
				case 1:
					event = new PdProfileChangedEvent(-1, ev.getType(), ev.getSource());
					fireSpcChanged(event, SpcProfileChangedListener.class, "profileChanged");
					break;
				case 3:
					PdProfileData newProfile = profileChanged((PdProfileData)ev.getSource());
					
					if (newProfile != null)
					{
						event = new PdProfileChangedEvent(-1, ev.getType(), newProfile);
						fireSpcChanged(event, SpcProfileChangedListener.class, "profileChanged");
					}
					
					break;
				default:
					break;					

			}
		}
		catch( Exception ex )
		{
			CAT.debug(
				"SPC-Info:",
				ex );
		}
	}
	
	/**
	 * The profile changed. 
	 * 
	 * @param profile The profile.
	 * @return The profile with combined curve data, or null if no profile is given or an error occurred.   
	 */
	private PdProfileData profileChanged(PdProfileData profile)
	{
		try
		{
			if (profile == null)
			{	
				return null;
			}
			
			// Only the first argument selects add or remove handling. The stored profile data is
			// rebuilt with the combined curves.
			PdSvData[] newSvData = curveDataChanged(true, profile.getPdSvData(), profile.getProfileId());

			PdProfileData newProfile = new PdProfileData();
			
			newProfile.setMeasure( profile.getMeasure());
			newProfile.setProfileName( profile.getProfileName());
			newProfile.setProfileId( profile.getProfileId());
			newProfile.setPdSvData( newSvData);
			
			return newProfile;			
		}
		catch( Exception ex )
		{
			CAT.debug(
				"SPC-Info:",
				ex );

			return null;
		}
	}
	
	/**
	 * The curve data changed. 
	 * 
	 * @param addRemoved If the variable added or removed.
	 * @param svData The curve data of the changed profile.
	 * @param profileId The profile id. 
	 * @return The combined pre- and post-recorder curve data, or null if the post-recorder data is still missing.   
	 */
	protected PdSvData[] curveDataChanged(boolean addRemoved, PdSvData[] svData, int profileId)
	{
		ProfileSettings settings = m_mask.getProfileSettings();
		PdSvData[] combinedData;
	
		if (profileId == m_profileId_Post)
		{
			m_svDataPost = convertCombiVarData(svData, profileId);
		}
		else
		{
			// In time measuring, the pre-recorder time variable is only used for synchronization,
			// so it is removed from the curves shown. Only the first match is removed.
			if (settings.isTimeMeasure())
			{
			 	//Hide the time variable !!!
			 	SpcGlobalConfig config = (SpcGlobalConfig)SpcGlobalConfig.getInstance();
			 	
			 	for (int i = 0; i < svData.length; i++)
			 	{
			 		if (svData[i].getSvId().equals(config.getTimeVariable().getId()))
			 		{
			 			PdSvData[] svDataNew = new PdSvData[svData.length - 1];
						          
						System.arraycopy(svData, 0, svDataNew, 0, i);
			 		    //copy the entries after the time variable unless it was the last one
			 		    if (svDataNew.length != i) 
						    System.arraycopy(svData, i + 1, svDataNew, i, svDataNew.length - i);
						svData = svDataNew;
						
						break;
			 		}
			 	}
			} 
			
			m_svDataPre = convertCombiVarData(svData, profileId);
		}
		
		// Pre curves that are still missing give the post curves alone. Missing post curves give
		// null, so listeners are not called with half of the set.
		if (m_svDataPre == null)
		{
			combinedData = m_svDataPost;
		}
		else if (m_svDataPost == null)
		{
			// Returning null here means a type 0 or 2 event is fired with null source data.
			return null;
		}
		else
		{
			int preDataCnt = m_svDataPre.length;
			int postDataCnt = m_svDataPost.length;
			
			combinedData = new PdSvData[preDataCnt + postDataCnt];

			System.arraycopy(m_svDataPre, 0, combinedData, 0, preDataCnt);
			System.arraycopy(m_svDataPost, 0, combinedData, preDataCnt, postDataCnt);
		}

		return combinedData;
	}
	
	/**
	 * Checks if combi variables are used in the given profile data and combines them. 
	 * 
	 * @param svData The profile data.
	 * @param profileId Id of the profile to combine.
	 * @return The converted profile data, or the given data if no combi variables are available.
	 */
	private PdSvData[] convertCombiVarData(PdSvData[] svData, int profileId) 
	{
		if (svData == null || !SpcCombiVarDescriptor.isCombiVarAvailable())
		{
			return svData;
		}

		Hashtable combiVars = new Hashtable();
		Vector spcData = new Vector();
		
		for (int i = 0; i < svData.length; i++)
		{
			try
			{
				String varName = HmiVariableService.getService().getVarName(svData[i].getSvId());
				// The combi name is looked up by variable name here. convertCombiMeasData passes
				// the SV id instead.
				String combiName = SpcCombiVarDescriptor.getSpcCombiName(varName);

				if (combiName == null)
				{
					//no multi variable
					spcData.addElement(svData[i]);
				}
				else
				{
					SpcCombiVarData combi = (SpcCombiVarData)combiVars.get(combiName);

					if (combi == null)
					{
						//init the new combi variable
						combi = new SpcCombiVarData(
										combiName, 
										SpcCombiVarDescriptor.getDescription(combiName), 
										varName, 
										svData[i],
										false);
						
						combiVars.put(combiName, combi);
						spcData.addElement(combi);
					}
					else
					{
						//if the combi variable exists add the variable combi elements
						combi.addData(varName, svData[i]);
					}
				}
			}
			catch (NetworkException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		if (profileId == m_profileId_Post)
		{
			// These flags decide whether convertCombiMeasData groups the recorder data of this
			// profile.
			m_CombiVarUsedInPost = !combiVars.isEmpty();
		}
		else
		{
			m_CombiVarUsedInPre = !combiVars.isEmpty();
		}
		
		//complete all combi measure data
		Enumeration enumeration = combiVars.elements();
		while (enumeration.hasMoreElements())
		{
			((SpcCombiVarData)enumeration.nextElement()).complete();
		}

		PdSvData[] result = new PdSvData[spcData.size()];
		spcData.copyInto(result);

		return result;
	}
    
    /**
     * This method starts both profiles
     */
	public void startProfile()
	{
		try
		{
			if (!m_NoData)
			{
				// The data event caused by restarting a profile is skipped only if old data is
				// still present. After deleteVarData it is passed on. spcChangedListenerPre is
				// null until install succeeds, and that NullPointerException is only logged.
				spcChangedListenerPre.ignoreNextDataChangedEvent(true);
			}
			
			// Each profile is started in its own try block, so a failure on pre does not keep post
			// from starting.
			m_service.startProfileNoDelete(2, m_profileId_Pre, false);
		}
		catch( Exception ex )
		{
			CAT.debug(
				"SPC-Info:",
				ex );
		}
		
		try
		{
			if (!m_NoData)
			{
				spcChangedListenerPost.ignoreNextDataChangedEvent(true);
			}
			
			m_service.startProfileNoDelete(2, m_profileId_Post, false);
		}
		catch( Exception ex )
		{
			CAT.debug(
				"SPC-Info:",
				ex );
		}
		
		// The no-data state is cleared even when a start failed.
		m_NoData = false;
	}

	/**
	 * Stops both profiles
	 */
	public void stopProfile()
	{
		try
		{
			m_service.stopProfile(m_profileId_Pre);
		}
		catch( Exception ex )
		{
			CAT.debug(
				"SPC-Info:",
				ex );
		}

		try
		{
			m_service.stopProfile(m_profileId_Post);
		}
		catch( Exception ex )
		{
			CAT.debug(
				"SPC-Info:",
				ex );
		}
	}
	  
	/**
	 * Returns the profile-id of the pre-recorder.
	 * 
	 * @return Profile-id of the pre-recorder.
	 */
	public int getProfileId_Pre()
	{
		return m_profileId_Pre;
	}

	/**
	 * Returns the profile-id of the post-recorder.
	 * 
	 * @return Profile-id of the post-recorder.
	 */
	public int getProfileId_Post()
	{
		return m_profileId_Post;
	}

	/**
	 * Resets the measuring counter
	 * @exception NetworkException if communication error
	 * @exception IOException if connection error
	 */	
	public void resetMeasureCnt() throws NetworkException, IOException
	{
		m_service.resetMeasureCnt(m_profileId_Pre);
		m_service.resetMeasureCnt(m_profileId_Post);
	}

	/**
	 * update the settings of all variables of the SPC recorders.
	 * @param svDataPre the database representation for the pre recorder variables
	 * @param svDataPost the database representation for the post recorder variables
	 */
	public void updateVarSettings(PdSvData[] svDataPre, PdSvData[] svDataPost)
	{
		m_service.updateVarSettings(m_profileId_Pre, svDataPre);
		m_service.updateVarSettings(m_profileId_Post, svDataPost);
	}

	/**
	 * Appends an <tt>SpcProfileChangedListener</tt>.
	 * 
	 * @param listener The <tt>SpcProfileChangedListener</tt> to append.
	 */	
	public void addProfileChangedListener(SpcProfileChangedListener listener)
	{
		m_listeners.add(SpcProfileChangedListener.class, listener);
	}

	
	/**
	 * Reads a given number of recorder values of both SPC recorders and
	 * returns them synchronized.
	 * 
	 * @param maxListSize Maximum size of each recorder.
	 * @param spcPreProfileName Profile name of pre-recorder.
	 * @param spcPostProfileName Profile name of post-recorder.
	 * @return List of all read recorder values.
	 */
	public PdMessData[] initRead(int maxListSize, String spcPreProfileName, String spcPostProfileName)
	{
		//read the corrected measure data from actual pre-recorder
		PdMessData[] measDataPre = readCorrectedMeasData(spcPreProfileName, maxListSize);

		if (measDataPre != null)
		{
			//the next changed event is ignored because it doesn't make sense to react on this changed event
			//caused by reader read
			spcChangedListenerPre.ignoreNextDataChangedEvent(true);
		}

		//read the corrected measure data from actual post-recorder
		PdMessData[] measDataPost = readCorrectedMeasData(spcPostProfileName, maxListSize);

		if (measDataPost != null)
		{
			//the next changed event is ignored because it doesn't make sense to react on this changed event
			//caused by reader read
			spcChangedListenerPost.ignoreNextDataChangedEvent(true);
		}

		//get the synchronized data sets and fire the SPC data changed event
		PdMessData[] syncedMeasData = syncMeasData(measDataPre, measDataPost, true); //syncMeasData fires SPC changed event

		return syncedMeasData;
	}
	
	/**
	 * Initializes the SPC recorder profiles by getting their information.
	 */
	public void initProfiles()
	{
		PdProfileData profileDataPre = null;
		PdProfileData profileDataPost = null;
		
		try
		{
			profileDataPre = m_service.getPdmProfile(m_profileId_Pre);
			// Profile information is routed through the type 3 handler. That sets the combi flags
			// and the stored curves before data arrives.
			profileChanged(new PdProfileChangedEvent(m_profileId_Pre, 3, profileDataPre));
			
			profileDataPost = m_service.getPdmProfile(m_profileId_Post);
			profileChanged(new PdProfileChangedEvent(m_profileId_Post, 3, profileDataPost));
		}
		catch (NetworkException e)
		{
			CAT.error("Getting profile failed", e);
		}
		catch (IOException e)
		{
			CAT.error("Getting profile failed", e);
		}
	}
}
