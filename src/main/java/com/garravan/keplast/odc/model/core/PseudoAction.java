/*
 * Abstract IAction base that answers every member with a neutral value. The id, direction, delay
 * and duration are 0, the move number is -1, and object results are null. The properties are an
 * empty array, and each setter ignores its input, so values written to a pseudo action are never
 * read back.
 */
package com.garravan.keplast.odc.model.core;

public abstract class PseudoAction implements IAction {

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void setDir(int dir) {
    }

    @Override
    public int getDir() {
        return 0;
    }

    @Override
    public String getAttachmentIcon() {
        return null;
    }

	@Override
	public void setStartDelay(int time) {
	}

	@Override
	public int getStartDelay() {
		return 0;
	}

    @Override
    public int getDuration() {
        return 0;
    }

	@Override
	public void setDuration(int duration) {
	}
	
    @Override
    public boolean isSafetyRelevant() {
        return false;
    }

    @Override
    public boolean continuesWithoutReady() {
        return false;
    }

    @Override
    public void setProperties(IProperty[] properties) {
    }
    
    @Override
    public IProperty[] getProperties() {
        // Returns the shared empty array rather than null, so callers can iterate without a null
        // check.
        return IProperty.EMPTY_ARRAY;
    }
    
    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Aggregate getAggregate() {
        return null;
    }

    public void setActionStateVarName(String sActionStateVarName) {
    }
    
    public String getActionStateVarName() {
        return null;
    }
    
    public void setMoveNumber(int moveNumber) {
    }
    
    public int getMoveNumber() {
        // -1 is returned where real actions would give a move number.
        return -1;
    }
    
}
