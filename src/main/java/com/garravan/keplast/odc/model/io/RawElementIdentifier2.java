/*
 * Wraps the five PLC variables of one element identifier: component id, component index, move id,
 * direction and count. It converts between these live variables and a plain ElementIdentifier2
 * value in both directions. setTo copies an ElementIdentifier2 into the variables, either written
 * at once or queued in a list. toElementIdentifier2 reads the variables back. All fields are
 * final, so each instance stays bound to the same variables.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

import java.util.Vector;

//TYPE ELEMENT_IDENTIFIER2

public class RawElementIdentifier2 {
    final private KVariable componentId;
    final private KVariable componentIndex;
    final private KVariable moveId;
    final private KVariable dir;
    final private KVariable count;
    
    public RawElementIdentifier2(KVariable componentId,
            KVariable componentIndex,
            KVariable moveId,
            KVariable dir,
            KVariable count) {
    
        this.componentId = componentId;
        this.componentIndex = componentIndex;
        this.moveId = moveId;
        this.dir = dir;
        this.count = count;
    }
    
    public KVariable getComponentId() {
        return componentId;
    }
    
    public KVariable getComponentIndex() {
        return componentIndex;
    }
    
    public KVariable getMoveId() {
        return moveId;
    }
    
    public KVariable getDir() {
        return dir;
    }
    
    public KVariable getCount() {
        return count;
    }
	
	/**
	 * Builds all five write requests first and passes them to IOSupport.writeValidValues as a
	 * single array. Each int is boxed to Integer to match the WriteableObject constructor.
	 */
	public void setTo(ElementIdentifier2 elementIdentifier2) throws Exception {
		WriteableObject[] writeableObjects = {
				new WriteableObject(componentId, new Integer(elementIdentifier2.getComponentId())),
				new WriteableObject(componentIndex, new Integer(elementIdentifier2.getComponentIndex())),
				new WriteableObject(moveId, new Integer(elementIdentifier2.getMoveId())),
				new WriteableObject(dir, new Integer(elementIdentifier2.getDir())),
				new WriteableObject(count, new Integer(elementIdentifier2.getCount()))
		};

		IOSupport.writeValidValues(writeableObjects);
	}
	
    /**
     * Appends five requests to the caller's list in the order componentId, componentIndex, moveId,
     * dir, count. Nothing is written here, so a caller can collect several identifiers and send
     * them together.
     */
    public void setTo(Vector list, ElementIdentifier2 elementIdentifier2) throws Exception {
        list.addElement(new WriteableObject(componentId,
                new Integer(elementIdentifier2.getComponentId())));
        list.addElement(new WriteableObject(componentIndex,
                new Integer(elementIdentifier2.getComponentIndex())));
        list.addElement(new WriteableObject(moveId,
                new Integer(elementIdentifier2.getMoveId())));
        list.addElement(new WriteableObject(dir,
                new Integer(elementIdentifier2.getDir())));
        list.addElement(new WriteableObject(count,
                new Integer(elementIdentifier2.getCount())));
    }


    /**
     * Reads each variable's current int value. This throws VartypeException if a variable cannot
     * be read as int.
     */
    public ElementIdentifier2 toElementIdentifier2() throws VartypeException {
        return new ElementIdentifier2(
            componentId.getIntValue(),
            componentIndex.getIntValue(),
            moveId.getIntValue(),
            dir.getIntValue(),
            count.getIntValue());
    }

    /**
     * Uses getStringValue instead of getIntValue, so it does not declare VartypeException and fits
     * toString's signature.
     */
    public String toString() {
        return new StringBuffer("RawElementIdentifier2:\n")
        .append("componentId=").append(componentId.getStringValue()).append('\n')
        .append("componentIndex=").append(componentIndex.getStringValue()).append('\n')
        .append("moveId=").append(moveId.getStringValue()).append('\n')
        .append("dir=").append(dir.getStringValue()).append('\n')
        .append("count=").append(count.getStringValue()).toString();
    }
    
}
