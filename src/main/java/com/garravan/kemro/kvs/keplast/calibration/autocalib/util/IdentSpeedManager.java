package com.garravan.kemro.kvs.keplast.calibration.autocalib.util;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets.IdentSpeedDeviceDisplay;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

/**
 * This class is responsible for the display of devices for the speed identification.
 * 
 */
public class IdentSpeedManager implements IConstantsCalibration
{
	/** Hmi-Variable service used to read HMI variables. */
	protected static HmiVariableService	hmiService									= HmiVariableService.getService();

	/** Variable for the size of the movement array */
	private int							iMoveArraySize								= 0;

	/** initialize flag */
	private boolean						bInitDone;

	/** List to store the movements for the ident-System */
	private MovementList				movListIdent;

	/** Objects from the special calibration class IdentSpeedDeviceDisplay */
	private IdentSpeedDeviceDisplay[]		identDevices;

	/** Array from the object for redo (values and flags) */
	private RedoCommStruct[]			dcomstructRedoFlags;

	/** border */
	private KvEmptyBorder				border										= new KvEmptyBorder(1, 0, 1, 3);

	/** Container for all sub Panels */
	private KvPanel						panelDevices								= new KvPanel(new KvsGridLayout(
																							0, 1));

	/** additional panel for use of border + GridLayout for showing the devices */
	private KvPanel						panelDeviceWrap								= new KvPanel();

	/** Forward "direction" label */
	private KLabelTip					labelFwd;

	/** Backward "direction" label */
	private KLabelTip					labelBwd;

	// --- Panel definition for header --------------------------------------------
	/** Header panel for the forward/backward labels */
	private KvPanel						panelHeaderFwdBwd							= new KvPanel();

	/** Layout of the forward/backward header panel */
	private KPBeanLayout				beanLayoutHeaderFwdBwd						= new KPBeanLayout(true);

	/**
	 * Constructor is empty
	 */
	public IdentSpeedManager()
	{
		// nothing to do
	}

	/**
	 * This method is responsible for the initializing of the ident speed devices.
	 * 
	 * The Ident devices are created and initialized with the data read out of the PLC-Controller.
	 */
	@SuppressWarnings("deprecation")
	public void readConfiguration(String sVariable)
	{
		// ---- READ OUT MOVEMENTS OF CURRENT IDENTSYSTEM -----------------------------------

		// count the movement entries until the variable lookup fails at the array end
		int _iCnt = 1;
		// The loop only ends by an exception; a NetworkException marks the end of the array under
		// sVariable, and any other exception is logged.
		try
		{
			while (true)
			{
				hmiService.getTempVariable(new StringBuffer("AutoCalibration1.").append(sVariable)
						.append(".pMovements[").append(_iCnt).append("]")
						.toString(), false);
				++_iCnt;
			}
		}
		catch (NetworkException e)
		{
			if (bDEBUG_AUTO_CALIB)
			{
				System.out.println(new StringBuffer("Array end reached ").append(_iCnt - 1).toString());
			}
		}
		catch (Exception ex)
		{
			LOG_AC.error(new StringBuffer("IdentSpeedManager: checking for movements failed - ").append(ex.getMessage())
					.toString());
			if (bDEBUG_AUTO_CALIB)
			{
				ex.printStackTrace();
			}
		}

		// The PLC array is 1-based, so the count is one past the last index that was found; if
		// index 1 already fails, the size is 0 and no devices are created.
		iMoveArraySize = _iCnt - 1;
		movListIdent = new MovementList(iMoveArraySize);

		KVariable kvarOrder;
		
		// empty panels to place the labels "Forward" and "Backward" correctly
		KvPanel panelGap = new KvPanel();
		KvPanel panelGap2 = new KvPanel();
		
		for (int i = 1; i <= iMoveArraySize; i++)
		{
			try
			{
				// get the order for the movement
				kvarOrder = hmiService.getVariable(new StringBuffer("AutoCalibration1.").append(sVariable)
						.append(".pMovements[").append(i)
						.append("]^iOrder")
						.toString());
				hmiService.readValue(kvarOrder);

				// get the movement itself
				KVariable kvarTemp = hmiService.getVariable(new StringBuffer("AutoCalibration1.").append(sVariable)
						.append(".pMovements[").append(i).append("]").toString());
				hmiService.readValue(kvarTemp);
				movListIdent.addMovement(kvarTemp.getStringValue(), kvarOrder.getIntValue());
			}
			catch (NetworkException nec)
			{
				// A NetworkException with reason 3 is skipped without logging; the movement is
				// simply left out of the list.
				if (!(nec.getReason() == 3))
				{
					if (bDEBUG_AUTO_CALIB)
					{
						nec.printStackTrace();
					}
					LOG_AC.error(new StringBuffer("IdentManager: ").append(nec.getLocalizedMessage())
							.append("  reason: ")
							.append(nec.getReason()).toString());
				}
			}
			catch (Exception ex)
			{
				if (bDEBUG_AUTO_CALIB)
				{
					ex.printStackTrace();
				}
				LOG_AC.error(new StringBuffer("IdentManager: Initialize of movements failed (Movement: ")
						.append(i)
						.append(", Reason: ").append(ex.getLocalizedMessage()).append(")").toString());
			}
		}

		// Devices are created in the sorted order, so this must come before the device section.
		movListIdent.sortOrder();

		// --- Define labels and add to panel -----------------------------

		labelFwd = new KLabelTip();
		labelBwd = new KLabelTip();

		panelHeaderFwdBwd.setLayout(beanLayoutHeaderFwdBwd);
		beanLayoutHeaderFwdBwd.setUnitWidth((IPlastConstants.iDEF_FIELD_WIDTH
		+ (2 * PlastConstants.iGAP_FIELD) + (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2)));
		// The empty panel takes the first column, so the labels start over the value columns.
		KvPanel justDummy = new KvPanel();
		panelHeaderFwdBwd.add(justDummy);
		
		((KvLabel) labelFwd).setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + (2 * PlastConstants.iGAP_FIELD)
				+ (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2),
				IPlastConstants.iDEF_FIELD_HEIGHT);
		
		((KvLabel) labelBwd).setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + (2 * PlastConstants.iGAP_FIELD)
				+ (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2),
				IPlastConstants.iDEF_FIELD_HEIGHT);
		
		panelHeaderFwdBwd.add(labelFwd);
		
		// The gap panels are 1 pixel high and only set the horizontal spacing: the gap between
		// Forward and Backward is two thirds of a field plus two gaps, and the trailing gap is
		// half a field minus two gaps.
		panelGap2.setPreferredSize(((2*IPlastConstants.iDEF_FIELD_WIDTH)/3) + (2 * PlastConstants.iGAP_FIELD), 1);
		panelHeaderFwdBwd.add(panelGap2);
		
		panelHeaderFwdBwd.add(labelBwd);
		
		panelGap.setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH / 2) - (2 * PlastConstants.iGAP_FIELD), 1);		
		panelHeaderFwdBwd.add(panelGap);
		

		panelDevices.add(panelHeaderFwdBwd);

		// ---- CREATE POSITION/SPEED AXES DISPLAY ---------------------------------------------

		if (movListIdent.iLenght > 0)
		{
			// Without movements, dcomstructRedoFlags stays null, and enableRedoButtons and
			// disableRedoButtons then throw a NullPointerException.
			identDevices = new IdentSpeedDeviceDisplay[movListIdent.iLenght];
			dcomstructRedoFlags = new RedoCommStruct[movListIdent.iLenght];

			for (int i = 0; i < movListIdent.iLenght; i++)
			{
				identDevices[i] = new IdentSpeedDeviceDisplay(movListIdent.asMovementVars[i]);

				dcomstructRedoFlags[i] = identDevices[i].getRedoCommStruct();
				
				panelDevices.add(identDevices[i]);
			}
		}

		panelDevices.setBorder(border);
		panelDeviceWrap.add(panelDevices, BorderLayout.NORTH);

		// This is set even when the PLC reads failed; it only tells that the panels have been
		// built.
		bInitDone = true;
	}

	/**
	 * Returns the panel containing the display panel for the ident speed devices.
	 * 
	 * @return container added to the window
	 */
	public Container getDevicesContainer()
	{
		return panelDeviceWrap;
	}

	/**
	 * method to set the title label texts (calibration header texts)
	 * 
	 * @param sForward
	 *            : string for the forward movements
	 * @param sBackward
	 *            : string for the backward movements
	 */
	public void setTitleTexts(String sForward, String sBackward)
	{
		// Call this only after readConfiguration, because the labels are created there.
		labelFwd.setText(sForward);
		labelBwd.setText(sBackward);
	}

	/**
	 * Returns the Array of redo commandos
	 * 
	 * @return Redo Array
	 */
	public RedoCommStruct[] getRedoCommStruct()
	{
		return dcomstructRedoFlags;
	}

	/**
	 * method to return the initialize state
	 * 
	 * @return boolean value if initialize is done
	 */
	public boolean getInitDone()
	{
		return bInitDone;
	}

	/**
	 * Class MovementList contains a list of movements and order in struct
	 * 
	 * 
	 */
	private class MovementList
	{
		/** initialize flag */
		boolean				bInit				= false;

		/** MovementVars list */
		String[]			asMovementVars		= null;

		/** move-list */
		private int[]		aMovements			= null;

		/** order-list */
		private int[]		aOrder				= null;

		/** current number of movements */
		int					iLenght				= 0;

		/**
		 * Constructor takes the initial size. The arrays are initialized to this size and set with
		 * empty values.
		 * 
		 * @param iLenght
		 *            array size
		 */
		public MovementList(int iLenght)
		{
			asMovementVars = new String[iLenght];
			aMovements = new int[iLenght];
			aOrder = new int[iLenght];

			for (int i = 0; i < iLenght; i++)
			{
				aMovements[i] = -1;
				aOrder[i] = -1;
			}
			bInit = true;
		}

		/**
		 * Method to add a single movement
		 * 
		 * @param sMovement
		 *            name of movement - in appropriate format
		 * @param iOrder
		 *            order number of the movement
		 */
		public boolean addMovement(String sMovement, int iOrder)
		{

			// Returns false when the list is full; the movement is then dropped.
			if (bInit && (iLenght < asMovementVars.length))
			{
				// first put information in list and after that increase counter
				asMovementVars[iLenght] = sMovement;
				// The insertion index is kept so that sort can find the entry's slot in the
				// unsorted array.
				aMovements[iLenght] = iLenght;
				aOrder[iLenght] = iOrder;
				iLenght++;
				return true;

			}
			else
				return false;
		}

		/**
		 * This method sorts the single fields in the string depending on the corresponding order
		 * number in the parallel Array
		 */
		public boolean sortOrder()
		{
			asMovementVars = sort(aOrder, aMovements, asMovementVars);
			return false;
		}

		/**
		 * method for sorting the order and the corresponding movements
		 * 
		 * @param order
		 *            array of order
		 * @param moves
		 *            array of the positions within the original list
		 * @param vars
		 *            array of MovementVars list
		 * @return String array of the right (sorted) order of the movements
		 */
		private String[] sort(int[] order, int[] moves, String[] vars)
		{

			// This is a bubble sort by ascending order number; unused slots with -1 move to the
			// front and are skipped when building the result.
			for (int i = order.length; --i >= 0;)
			{
				for (int j = 0; j < i; j++)
				{
					if (order[j] > order[j + 1])
					{
						int tmpOrder = order[j];
						int tmpMove = moves[j];
						order[j] = order[j + 1];
						moves[j] = moves[j + 1];
						order[j + 1] = tmpOrder;
						moves[j + 1] = tmpMove;
					}
				}
			}

			// The result holds only the iLenght entries that were really added.
			String[] _r = new String[iLenght];
			int j = 0;
			for (int i = 0; i < order.length; i++)
			{
				if (moves[i] > -1)
				{
					_r[j] = vars[moves[i]];
					j++;
				}
			}
			return _r;
		}
	}

	
	/**
	 * Requires readConfiguration to have found at least one movement; otherwise the array is null.
	 */
	public void enableRedoButtons()
	{
		for (int i = 0; i < dcomstructRedoFlags.length; i++)
		{
			// check that the redo object or redo button is not NULL
			if (dcomstructRedoFlags[i] != null && dcomstructRedoFlags[i].getRedoButton() != null)
			{
				// in that case, enable the button
				dcomstructRedoFlags[i].getRedoButton().setActive(true);
				((Component) dcomstructRedoFlags[i].getRedoButton()).repaint();
			}
		}
	}

	public void disableRedoButtons()
	{
		for (int i = 0; i < dcomstructRedoFlags.length; i++)
		{
			// check that the redo object or redo button is not NULL
			if (dcomstructRedoFlags[i] != null && dcomstructRedoFlags[i].getRedoButton() != null)
			{
				// in that case, disable the button
				dcomstructRedoFlags[i].getRedoButton().setActive(false);
				((Component) dcomstructRedoFlags[i].getRedoButton()).repaint();
			}
		}
	}

}
