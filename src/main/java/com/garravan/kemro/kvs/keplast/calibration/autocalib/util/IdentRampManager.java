package com.garravan.kemro.kvs.keplast.calibration.autocalib.util;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets.IdentDeviceDisplay;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * This class is responsible for the display of devices for the system "Identify Ramps".
 * 
 */
public class IdentRampManager implements IConstantsCalibration
{
	/** Hmi-Variable service used to read HMI variables. */
	protected static HmiVariableService	hmiService									= HmiVariableService.getService();

	/** Variable for the size of the movement array */
	private int							iMoveArraySize								= 0;

	/** initialize flag */
	private boolean						bInitDone;

	/** List to store the movements for the ident-System */
	private MovementList				movListIdent;

	/** Objects from the special calibration class IdentDeviceDisplay */
	private IdentDeviceDisplay[]		identDevices;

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

	/** Maximum ramp header labels */
	private KLabelTip					textareaFwdRamp;
	private KLabelTip					textareaBwdRamp;

	/** Dead time header labels */
	private KLabelTip					textareaFwdTime;
	private KLabelTip					textareaBwdTime;

	// --- Panel definition for header --------------------------------------------
	/** Header panel for the forward/backward labels */
	private KvPanel						panelHeaderFwdBwd							= new KvPanel();

	/** Layout of the forward/backward header panel */
	private KPBeanLayout				beanLayoutHeaderFwdBwd						= new KPBeanLayout(true);

	// --- Panel definition for header --------------------------------------------
	/** Header panel for the parameter labels */
	private KvPanel						panelHeaderParams							= new KvPanel();

	/** Layout of the parameter header panel */
	private KPBeanLayout				beanLayoutHeaderParams						= new KPBeanLayout(true);

	/**
	 * Constructor is empty
	 */
	public IdentRampManager()
	{
		// nothing to do
	}

	/**
	 * This method is responsible for the initializing of the ident ramps.
	 * 
	 * The Ident devices are created and initialized with the data read out of the PLC-Controller.
	 */
	@SuppressWarnings("deprecation")
	public void readConfiguration()
	{
		// ---- READ OUT MOVEMENTS OF CURRENT IDENTSYSTEM -----------------------------------

		// count the movement entries until the variable lookup fails at the array end
		int _iCnt = 1;
		// The loop only ends by an exception: a NetworkException is taken as the end of the array,
		// and any other exception is logged; either way _iCnt is one past the last index that was
		// found.
		try
		{

			while (true)
			{
				hmiService.getTempVariable(new StringBuffer("AutoCalibration1.sv_GlobalIdentStatus.pMovements[")
						.append(_iCnt).append("]")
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
			LOG_AC.error(new StringBuffer("CalibManager: checking for movements failed - ").append(ex.getMessage())
					.toString());
			if (bDEBUG_AUTO_CALIB)
			{
				ex.printStackTrace();
			}
		}

		// The PLC array is 1-based, so after finding indices 1..3 the count is 4 and the size
		// becomes 3; if index 1 already fails, the size is 0 and no devices are created.
		iMoveArraySize = _iCnt - 1;
		// The list capacity equals the counted entries, so addMovement can never overflow it;
		// entries that fail to read in the loop below are skipped, and the list then stays shorter
		// than its capacity.
		movListIdent = new MovementList(iMoveArraySize);

		KVariable kvarOrder;
		for (int i = 1; i <= iMoveArraySize; i++)
		{
			try
			{
				// get the order for the movement
				kvarOrder = hmiService.getVariable(new StringBuffer("AutoCalibration1.sv_GlobalIdentStatus.pMovements[")
						.append(i).append("]^iOrder").toString());
				hmiService.readValue(kvarOrder);

				// get the movement itself
				KVariable kvarTemp = hmiService.getVariable(new StringBuffer(
						"AutoCalibration1.sv_GlobalIdentStatus.pMovements[")
						.append(i).append("]")
						.toString());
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
				LOG_AC.error(new StringBuffer("identManager: Initialize of movements failed (Movement: ")
						.append(i)
						.append(", Reason: ").append(ex.getLocalizedMessage()).append(")").toString());
			}
		}

		// Sorting must happen before the device displays are built, because devices are created
		// and added to the panel in the order of asMovementVars.
		movListIdent.sortOrder();

		// --- Define labels and textareas and add to panel -----------------------------

		labelFwd = new KLabelTip();
		labelBwd = new KLabelTip();

		panelHeaderFwdBwd.setLayout(beanLayoutHeaderFwdBwd);
		// The unit width is one field plus two gaps plus half a unit field; the parameter header
		// uses the same value so that both header rows line up.
		beanLayoutHeaderFwdBwd.setUnitWidth((IPlastConstants.iDEF_FIELD_WIDTH
		+ (2 * PlastConstants.iGAP_FIELD) + (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2)));
		// The empty panel takes the first column, above the device name column, so the direction
		// labels start over the value columns.
		KvPanel justDummy = new KvPanel();
		panelHeaderFwdBwd.add(justDummy);
		((KvLabel) labelFwd).setPreferredSize(
				(IPlastConstants.iDEF_FIELD_WIDTH * 2) + (IPlastConstants.iDEF_UNIT_FIELD_WIDTH * 2)
						+ PlastConstants.iGAP_FIELD,
				IPlastConstants.iDEF_FIELD_HEIGHT);
		((KvLabel) labelBwd).setPreferredSize(
				(IPlastConstants.iDEF_FIELD_WIDTH * 2) + (IPlastConstants.iDEF_UNIT_FIELD_WIDTH * 2)
						+ PlastConstants.iGAP_FIELD,
				IPlastConstants.iDEF_FIELD_HEIGHT);

		// Each direction label is sized to cover two fields, two unit fields and one gap, spanning
		// the ramp and dead time columns of that direction beneath it.
		panelHeaderFwdBwd.add(labelFwd);
		panelHeaderFwdBwd.add(labelBwd);

		// ------- add all components with preferred sizes for the headings below FWD and BWD--------------------------

		textareaFwdRamp = new KLabelTip();
		textareaFwdTime = new KLabelTip();
		textareaBwdRamp = new KLabelTip();
		textareaBwdTime = new KLabelTip();

		panelHeaderParams.setLayout(beanLayoutHeaderParams);
		beanLayoutHeaderParams.setUnitWidth((IPlastConstants.iDEF_FIELD_WIDTH + (2 * PlastConstants.iGAP_FIELD)
				+ (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2)));

		((KvLabel) textareaFwdRamp).setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH + IPlastConstants.iDEF_UNIT_FIELD_WIDTH),
				IPlastConstants.iDEF_FIELD_HEIGHT);
		((KvLabel) textareaFwdTime).setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH + IPlastConstants.iDEF_UNIT_FIELD_WIDTH),
				IPlastConstants.iDEF_FIELD_HEIGHT);
		((KvLabel) textareaBwdRamp).setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH + IPlastConstants.iDEF_UNIT_FIELD_WIDTH),
				IPlastConstants.iDEF_FIELD_HEIGHT);
		((KvLabel) textareaBwdTime).setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH + IPlastConstants.iDEF_UNIT_FIELD_WIDTH),
				IPlastConstants.iDEF_FIELD_HEIGHT);

		// The empty panel keeps the parameter headings aligned with the direction labels above
		// them.
		panelHeaderParams.add(new KvPanel());
		panelHeaderParams.add(textareaFwdRamp);
		panelHeaderParams.add(textareaFwdTime);
		panelHeaderParams.add(textareaBwdRamp);
		panelHeaderParams.add(textareaBwdTime);

		panelDevices.add(panelHeaderFwdBwd);
		panelDevices.add(panelHeaderParams);

		// ---- CREATE POSITION/SPEED AXES DISPLAY ---------------------------------------------

		if (movListIdent.iLenght > 0)
		{
			// When there are no movements, identDevices and dcomstructRedoFlags stay null, and
			// getRedoCommStruct then returns null.
			identDevices = new IdentDeviceDisplay[movListIdent.iLenght];
			dcomstructRedoFlags = new RedoCommStruct[movListIdent.iLenght];

			for (int i = 0; i < movListIdent.iLenght; i++)
			{
				identDevices[i] = new IdentDeviceDisplay(movListIdent.asMovementVars[i]);

				dcomstructRedoFlags[i] = identDevices[i].getRedoCommStruct();

				// add the units panel once, before the first device
				if (i == 0)
				{
					// The units panel is taken from the first device and is placed between the
					// headers and the first device row.
					panelDevices.add(identDevices[0].getPanelUnits());
				}
				panelDevices.add(identDevices[i]);
			}
		}

		panelDevices.setBorder(border);
		panelDeviceWrap.add(panelDevices, BorderLayout.NORTH);

		// This is set even when reading from the PLC failed; it only tells that the panels have
		// been built.
		bInitDone = true;
	}

	/**
	 * Returns the panel containing the display panel for the ident ramps.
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
	 * @param sMaxRamp
	 *            : string for the max. ramp
	 * @param sDeadTime
	 *            : string for the dead time
	 */
	public void setTitleTexts(String sForward, String sBackward, String sMaxRamp, String sDeadTime)
	{
		// Call this only after readConfiguration, because the labels are created there and are
		// null before.
		labelFwd.setText(sForward);
		labelBwd.setText(sBackward);

		// set also the second header row
		textareaFwdRamp.setText(sMaxRamp);
		textareaFwdTime.setText(sDeadTime);
		textareaBwdRamp.setText(sMaxRamp);
		textareaBwdTime.setText(sDeadTime);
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
			// Unused slots keep -1 in aMovements, which sort uses to skip entries that were never
			// added.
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

			// Returns false when the list is full; the new movement is then dropped.
			if (bInit && (iLenght < asMovementVars.length))
			{
				// first put information in list and after that increase counter
				asMovementVars[iLenght] = sMovement;
				// aMovements keeps the insertion index, so after sorting it still points to the
				// entry's slot in the unsorted asMovementVars.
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
			// The return value is always false and carries no result.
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

			// This is a bubble sort by ascending order number, with equal numbers keeping their
			// read order. Unused slots have order -1, so they move to the front and are filtered
			// out afterwards.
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

			// The result holds only the iLenght entries that were really added; for example, with
			// orders 5, 2 at capacity 3 the output is the second movement, then the first.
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

}
