/*
 * A record for one movement, keyed by function unit name and direction. The factory stores each
 * record in a static table, so later calls return the same object and only add bits to its mask.
 * Records for directions 11 and 12 of the same unit are linked to each other as opposites. It also
 * holds a condition bit set with a saved copy that can be restored or committed. Setting a
 * reached-position variable name registers the record in a second static table.
 */
package com.garravan.keplast.odc.safetyeditor;

import java.util.Hashtable;

public class SEMovementData {
    private int m_iSortIdx = 0;
    private int iMovementIdx;
    private String sFUName;
    private int iMoveDir;
    private int svIdx;
    private String sIconPath;
    
    protected static Hashtable movementTable = new Hashtable();
    protected static Hashtable posReachedTable = new Hashtable();
    private int m_Mask = 0;
    private String m_PosReachedVarName = null;
    private String m_MoveDirString = null;
    private int m_Conditions = 0;
    private SEMovementData m_OppositeMovement = null; 
	private int m_ConditionsOld = 0;
	
	private boolean m_IsSafetyRelevant = false;

    protected SEMovementData() {
        super();
    }

    public SEMovementData getOppositeMovement() {
        return m_OppositeMovement;
    }
    
    public static SEMovementData createMovementDataObject(
            int svIdx, 
            int iMovementIdx, 
            boolean isSafetyRelevant, 
            String sFUName, 
            int iMoveDir) {

        // On a hit, the index, flags and name from the first creation are kept; only the mask bit
        // below is added.
        SEMovementData data = (SEMovementData)movementTable.get(getName(sFUName, iMoveDir));
		if (data == null) {
            data = new SEMovementData();
			data.svIdx = svIdx;
			data.iMovementIdx = iMovementIdx;
            data.sFUName = sFUName;
            data.iMoveDir = iMoveDir;
            data.m_MoveDirString = SEComConstants.getMoveIDString(iMoveDir);
			data.m_IsSafetyRelevant = isSafetyRelevant;
            movementTable.put(getName(sFUName, iMoveDir), data);
            // Direction 12 pairs with 11, and any other direction looks for 12. Whichever of the
            // pair is created second links both records.
            data.m_OppositeMovement = (SEMovementData)movementTable.get(
						getName(sFUName, iMoveDir == 12 ? 11 : 12));
            if (data.m_OppositeMovement != null) {
            	data.m_OppositeMovement.m_OppositeMovement = data;
            }
		}
		// Sets bit svIdx-1, so svIdx 1 gives 1 and svIdx 3 gives 4. Java masks the shift to five
		// bits, so only svIdx 1 to 32 give distinct bits.
		data.m_Mask |= 1 << (svIdx - 1);
        
		return data;
    }
    
    public boolean isSafetyRelevantMovement() {
    	return m_IsSafetyRelevant;
    }

    public int getMovementIdx() {
        return iMovementIdx;
    }

    public String getMoveDirString() {
        return m_MoveDirString;
    }

    public String getFUName() {
        return sFUName;
    }

    public String getIconName() {
        return sIconPath;
    }

    public void setIconName(String iconName) {
        sIconPath = iconName;
    }
    
    public int getMoveDir() {
        return iMoveDir;
    }

    /**
     * Also maps the variable name back to this record, so a later registration under the same name
     * replaces the earlier one.
     */
    public void setPosReachedVarName(final String varName) {
        m_PosReachedVarName = varName;
        posReachedTable.put(varName, this);
    }
    
    public String getPosReachedVarName() {
        return m_PosReachedVarName;
    }
    
    /**
     * Two records are equal when their unit name and direction string match.
     */
    public boolean equals(final Object o) {
        if(o instanceof SEMovementData)
            return getName().equals(((SEMovementData)o).getName());
        return super.equals(o);
    }
    
    public String getName() {
        return getName(sFUName, iMoveDir);
    }
    
    public static String getName(String fuName, int MoveDir) {
        return new StringBuffer(String.valueOf(fuName)).append(".").append(SEComConstants.getMoveIDString(MoveDir)).toString();
    }
    
    public String toString() {
        return getName();
    }
    
    public int getMask() {
        return m_Mask;
    }
    
	public void clearConditions() {
		m_Conditions = 0;
		m_ConditionsOld = 0;
	}
	public boolean setCondition(final int i, final boolean b) {
		return setCondition(true, i, b);
	}
	/**
	 * Flips bit i of the current conditions. With bStoreUndo set, the saved copy is updated too
	 * and false is returned. Without it, the result shows whether the conditions now differ from
	 * the saved copy. For example, saved 01 then setting bit 1 gives 11 and true.
	 */
	public boolean setCondition(final boolean bStoreUndo, final int i, final boolean b) {
        int mask = 1 << i;
		if (b) {
			m_Conditions |= mask;
		}
		else {
			m_Conditions &= ~mask;
		}

		if (bStoreUndo) {
			m_ConditionsOld = m_Conditions;
		}
		else {
			return (m_ConditionsOld != m_Conditions);
		}
		return false;
	}
	
	/**
	 * Restores the conditions saved by the last storing setCondition or applySelection call.
	 */
	public void undoSelection() {
		m_Conditions = m_ConditionsOld;
	}
	
	public void applySelection() {
		m_ConditionsOld = m_Conditions;
	}

	/**
	 * Tests bit i of the current, possibly uncommitted, conditions.
	 */
	public boolean getCondition(final int i) {
		if (((m_Conditions >> i) & 1) == 1) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasConditions() {
		if (m_Conditions != 0) return true;
		
		return false;
	}
	
	public int getSvIdx() {
		return svIdx;
	}
	
    public void setSortIdx(final int idx) {
    	m_iSortIdx = idx;
    }
    public int getSortIdx() {
    	return m_iSortIdx;
    }
}
