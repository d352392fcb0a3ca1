/*
 * Shows a grid of movement icons, two per row, where each cell is a SingleMovementDisplay bound to
 * one element of a PLC active-movements array, and all cells share one icon table. The constructor
 * builds the grid through setMovementIconsCount and, outside design time, listens to the init-done
 * flag. When that flag reports true, valueChanged reads the number of available movements and each
 * movement's icon path into the shared table, then stops listening once the count has been read.
 * setActMovementArray rebinds every cell to a new array prefix, with cells indexing the array from
 * 1.
 */
package com.garravan.keplast.widgets.movement;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.movement.MoveIconTable;
import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.widgets.Separator;

import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.beans.Beans;

public class MovementDisplay extends KvPanel implements ValueChangedListener
{
	/**
	 * This is null at design time, and the constructor only uses it inside the Beans.isDesignTime
	 * guard.
	 */
	private static HmiVariableService hmiService = Beans.isDesignTime() ? null : HmiVariableService.getService(); 
    /** Logging category. */
    protected static final Category CAT = Category.getInstance(MovementDisplay.class.getName());

    protected static final int iMOV_ID_NOMOVEMENT = 0;
	protected static final int iNOF_DISP_MOVEMENTS;
    static { 
    	// Number of icon cells comes from a property, with 6 passed as the fallback.
    	iNOF_DISP_MOVEMENTS = KePlastUI.getIntProperty("kmovement.display.nofmov", 6);
    }

	private SingleMovementDisplay[] aMoveDisplays = null;
	private MoveIconTable iconTable = null;
    private KVariable kvarInitDone = null;
    private KBox boxIcons = new KBox(1);
	private int iMovementIconsCount = 0;
    /**
     * Default PLC structure prefix; cell n is bound to this prefix plus ".ActiveMovements[n+1]".
     */
    private String sMovementArray = "system.sv_ActiveMovements";
	
	public MovementDisplay()
	{
		KvTitledBorder borderMain = new KvTitledBorder((Item) null);
		borderMain.setOuterInsets(0,0,0,0);
		borderMain.setInnerInsets(0,0,0,0);
		borderMain.setSides(true,false,true,false);
		setBorder(borderMain);
        setBackground(IPlastColors.COL_BG_PANEL);
        
        // The icon table must exist before the cells are built, because each cell is constructed
        // with it.
        initializeIconTable();
		// The count field starts at 0, so any other configured count builds the cells and layout
		// here.
		this.setMovementIconsCount(iNOF_DISP_MOVEMENTS);
		
        KvPanel panelIcons = new KvPanel();
        panelIcons.add(boxIcons, BorderLayout.EAST);
        int rlgap =(BaseMachineEquipment.isHorizontalPanel() ? 2 : 1);
        KvEmptyBorder border = new KvEmptyBorder(2,rlgap,2,rlgap);
        panelIcons.setBorder(border);
        add(panelIcons);

        // check if init is done to read the movement table...
        if (!Beans.isDesignTime()) {
            try {
                kvarInitDone = hmiService.getVariable("system.sv_bInitDone");
                HmiVariableService.registerVariable(kvarInitDone,
                                             null, 
                                             this, 
                                             KBoolean.class);
                hmiService.startRefresh(new KVariable[] { kvarInitDone });
            }
            catch (Exception e) {
                CAT.error("Could not register system.sv_bInitDone", e);
                e.printStackTrace(System.err);
            }
            // Binds every cell to the current prefix.
            setActMovementArray(sMovementArray);
        }
	}

    public MovementDisplay(String sMovementArray) {
        // The no-arg constructor has already bound the default array; this call rebinds every cell
        // to the given prefix.
        this();
        setActMovementArray(sMovementArray);
    }
	
	public void setMovementIconsCount(int iMovementIconsCount)
	{
		// Setting the same count again does nothing, so the layout is not rebuilt.
		if (this.iMovementIconsCount != iMovementIconsCount)
		{
			this.iMovementIconsCount = iMovementIconsCount;
			if (aMoveDisplays != null)
			{
				for (int i = 0; i < aMoveDisplays.length; i++)
				{
					// Old cells are detached from their variables before they are dropped, so they
					// stop receiving value updates.
					aMoveDisplays[i].setVariable(null);
					aMoveDisplays[i] = null;
				}
			}
			aMoveDisplays = new SingleMovementDisplay[iMovementIconsCount];
			for (int i = 0; i < iMovementIconsCount; i++)
			{
				aMoveDisplays[i] = new SingleMovementDisplay(iconTable);
                // A null or empty prefix leaves the new cells unbound.
                if (sMovementArray != null && !sMovementArray.equals(""))
                    aMoveDisplays[i].setVariable(sMovementArray + ".ActiveMovements[" + (i + 1) + "]");
                aMoveDisplays[i].setPreferredSize(32, 32);
			}

            boxIcons.removeAll();
            
            // rows = ceil(n/2); for example, 5 icons give 3 rows, and the last row's east slot
            // gets a blank 32x32 panel.
            int rows = (int)Math.ceil(iMovementIconsCount / 2.);
            int inset = 3;
            for (int i = 0; i < rows; i++)
            {
                KvPanel panelLine = new KvPanel();
                panelLine.add(aMoveDisplays[i*2], BorderLayout.WEST);
                //if there is no element for 2nd column in last row fill the space with a empty panel
                if (i*2+1 < iMovementIconsCount)
                    panelLine.add(aMoveDisplays[i*2+1], BorderLayout.EAST);
                else 
                {
                    KvPanel dummy = new KvPanel();
                    dummy.setPreferredSize(32, 32);
                    panelLine.add(dummy, BorderLayout.EAST);
                }
                Separator separator =Separator.createVerticalSeparator();
                separator.setInsets(inset,0,inset,0);
                panelLine.add(separator, BorderLayout.CENTER);
                boxIcons.add(panelLine);
                // Horizontal separators go only between rows, never after the last one.
                if (rows > i+1)
                {
                    separator = Separator.createHorizontalSeparator();
                    separator.setInsets(0,inset,0,inset);
                    boxIcons.add(separator);
                }
            }
            
            // Revalidates because the box's children were replaced.
            boxIcons.validate();
		}
	}
	
	public int getMovementIconsCount() { return iMovementIconsCount; }
		
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}
	
	private void initializeIconTable()
	{
		iconTable = new MoveIconTable();
		addBackgroundImage();
	}
	
	private void addBackgroundImage()
	{
		if (iconTable != null)
		{
			// ID 0 stands for no movement and gets its own icon, separate from the IDs 1..count
			// loaded later.
			iconTable.addMovementIcon(iMOV_ID_NOMOVEMENT, "com.garravan.kemro.kvs.keplast.general.movement.images.movNoMove.gif");
		}
	}
	
	public void setActMovementArray(String sMovementArray)
	{
        this.sMovementArray = sMovementArray;
		// Walks the cells built by setMovementIconsCount; index i+1 means cell 0 shows
		// ActiveMovements[1].
		for (int i = 0; i < aMoveDisplays.length; i++)
		{
			aMoveDisplays[i].setVariable(sMovementArray + ".ActiveMovements[" + (i + 1) + "]");
		}
	}
	
    public void valueChanged(ValueChangedEvent e)
    { 
        // Only events with reason 0 are handled; all others are ignored.
        if (e.getReason() != 0)
            return;
        boolean initDone = false;
        try 
        {
            // A type error leaves initDone false, so the table is not loaded for this event.
            initDone = e.getVariable().getBooleanValue(); 
        }
        catch (VartypeException ex) 
        {
            ex.printStackTrace(System.err);
        }
        if (initDone)
        {
        	// -1 marks a failed read; any exception keeps it, and the else branch logs the
        	// failure.
        	int iMovementCount = -1;
        	try
        	{
                KVariable kvarAvMove = hmiService.getTempVariable("system.sv_iMovementsAvailable", null, false);
                hmiService.readValue(kvarAvMove);
        		iMovementCount = kvarAvMove.getIntValue();
        	}
        	catch (Exception ex)
        	{
        		ex.printStackTrace(System.err);
        	}
        	if (iMovementCount > -1)
        	{	
				// Movement IDs run from 1 to count, so they never collide with ID 0, which is
				// reserved.
				iconTable.setMovementCount(iMovementCount);
				
				String sImgPath = null;
				KVariable _kvar = null;
				for (int i = 1; i <= iMovementCount; i++)
				{
					try
					{
						// Each movement's icon path is read separately; a failure skips only that
						// movement, and a null path adds no icon.
						_kvar = hmiService.getTempVariable("system.sv_MovementsAvailable[" + i + "].pMovementData^.sIconPath", null, false);
						hmiService.readValue(_kvar);
					    sImgPath = _kvar.getStringValue();
						if (sImgPath != null)
							iconTable.addMovementIcon(i, sImgPath);
					}
					catch (Exception ex) 
					{
						ex.printStackTrace(System.err);
					}
				}
                // Unregistering here loads the table once. If the count read fails, the listener
                // stays registered and a later event retries.
                kvarInitDone.remove(ValueChangedListener.class, this);
            }
			else
			{
				CAT.error("Movementcounter could not be read!");
				System.err.println("Movementcounter could not be read!");
			}
		}
    }	
}
