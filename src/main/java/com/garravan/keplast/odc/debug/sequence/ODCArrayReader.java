package com.garravan.keplast.odc.debug.sequence;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Vector;

/**
 * Reads the ODC-Matrix from SysVar, and creates the visualisation-matrix.
 */
public class ODCArrayReader
{
    /** logger */
    protected static Category CAT = Category.getInstance(ODCArrayReader.class.getName());


    /**
     * Component ids below are compared against the iCompId read from the controller; COMP_NONE
     * marks an unused matrix cell, which the reader skips.
     */
    public static final int COMP_NONE       = 100;  /** Component: none */
    public static final int COMP_MOLD       = 101;  /** Component: Mold-clamp */
    public static final int COMP_INJECTION  = 104;  /** Component: injection */
    public static final int COMP_OPERATIONMODE = 111;  /** Component: operation mode */
    public static final int COMP_PDP     = 119;  /** Component: PDP */
    public static final int COMP_ODC     = 136;  /** Component: ODC */
    /**
     * Negative ids are never read from the controller; they are given only to placeholder elements
     * made here. COMP_DUMMY cells are drawn as connection lines, and COMP_DUMMY_NODRAW cells only
     * carry branch connector bits.
     */
    public static final int COMP_DUMMY      = -1;  /** we have to fill holes in the matrix */
    public static final int COMP_DUMMY_NODRAW = -2; /** no movement, just a dummy in order to let the arrows look good */


    /**
     * Move ids and directions are compared against iMoveId and iMoveDir. MOVE_FWD and MOVE_BWD
     * also act as the direction of begin and end sequence elements.
     */
    public static final int MOVE_NONE                   = 1;
    public static final int MOVE_FWD                    = 12;
    public static final int MOVE_BWD                    = 11;
    public static final int MOVE_BEGIN_SEQUENCE         = 43;
    public static final int MOVE_END_SEQUENCE           = 44;
    public static final int MOVE_START_PARALLEL         = 45;
    public static final int MOVE_END_PARALLEL           = 46;
    public static final int MOVE_INCREASE_SHOTCOUNTER   = 47;

    /**
     * Every SysVar path is prefixed with this function unit name, such as "ODC1.sv_iUsedRows".
     */
    private static final String FUNAME = "ODC1";
    /** SysVar-string */
    private static final String SEQUENCE_NAME = FUNAME + ".sv_ODCSequence";
    /**
     * Per-cell path, such as "ODC1.sv_ODCSequenceInt[2][3].PosNextStep.iColumn"; indices are
     * 1-based.
     */
    public static final String SEQUENCEINT_NAME = FUNAME + ".sv_ODCSequenceInt";
	private static final String COMPID = ".iCompId";
    private static final String INDEXID = ".iIndexId";
    private static final String MOVEDIR = ".iMoveDir";
    private static final String MOVEID = ".iMoveId";
    private static final String COUNT = ".iCount";
    private static final String NEXTCOL = ".PosNextStep.iColumn";
    private static final String NEXTROW = ".PosNextStep.iRow";
    private static final String MOVENUMBER = ".iMoveNumber";
    /**
     * Completed as "system.sv_MovementsAvailable[" + move number +
     * "].pMovementData^.iSafetyIdentifier".
     */
    public static final String SYSTEM_SV_MOVEMENTS_AVAILABLE = "system.sv_MovementsAvailable[";



    /** the elements matrix */
    private ODCElement[][] elements;
    /** list of Updaters */
    private Vector valueUpdaters;

	/**
	 * Matrix dimensions as read from the controller. calculateConnectors may lower iCountRow to
	 * cut the matrix at an end of sequence element.
	 */
	private int iCountColumn;
	private int iCountRow;

    /**
     * When true, reading keeps every move and buildArray does no filtering, removal or
     * rearranging.
     */
    private boolean bNoSimplify;

    /**
     * Constructor
     *
     * @param bNoSimplify   Flag if matrix should be simplified, or left untouched
     */
    public ODCArrayReader(boolean bNoSimplify)
    {
        this.bNoSimplify = bNoSimplify;
    }


    /**
     * Some Moves are filtered, so they not appear in the matrix.
     * 
     *  <ul>
     *      <li> "Increase Shotcounter" of PDP and operation mode </li>
     *      <li> "Begin Sequence" of ODC </li>
     * </ul>
     *  Nothing is filtered if the matrix is not simplified.
     *
     * @return true if the move shall be ignored
     */
    protected boolean checkIgnore(int ComponentId, int IndexId, int MoveId, int MoveDir)
    {
        if(bNoSimplify)
            return false;

        if(ComponentId==COMP_PDP && MoveId==MOVE_INCREASE_SHOTCOUNTER)
            return true;
        if(ComponentId==COMP_OPERATIONMODE && MoveId==MOVE_INCREASE_SHOTCOUNTER)
            return true;
        if(ComponentId==COMP_ODC && MoveId == MOVE_BEGIN_SEQUENCE)
            return true;
        return false;
    }

	public int getCountColumn() {
		return iCountColumn;
	}

	public int getCountRow() {
		return iCountRow;
	}

	/**
	 * Follows the linked list in the controller from cell [1][1] through each cell's PosNextStep
	 * until a negative column or row appears. It fills elements[col-1][row-1] and creates one
	 * value updater per stored element. Cells that are never reached stay null.
	 */
	protected void readArrayFromSv() throws ODCArrayReaderEmptyException
	{
		int iColumn = 1;
		int iRow = 1;
        int iSequenceOK = 0;

        valueUpdaters = new Vector();

        // Header values: the matrix size and an init status. Any read failure, a zero size, or a
        // status below 10 is reported as an empty ODC.
        HmiVariableService service = HmiVariableService.getService();
        KVariable kVarUsedColumns;
        KVariable kVarUsedRows;
        KVariable kVarInitOK;

        try {
            kVarUsedColumns = service.getVariable(FUNAME+".sv_iUsedColumns");
            kVarUsedRows = service.getVariable(FUNAME+".sv_iUsedRows");
            kVarInitOK = service.getVariable(FUNAME+".sv_iInitOK");
            KVariable[] vars = {kVarUsedColumns,kVarUsedRows, kVarInitOK};

            service.readValues(vars);

            iCountColumn = kVarUsedColumns.getIntValue();
            iCountRow = kVarUsedRows.getIntValue();
            iSequenceOK = kVarInitOK.getIntValue();
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new ODCArrayReaderEmptyException();
        }

        if(iCountColumn==0 || iCountRow==0 || iSequenceOK < 10)
            throw new ODCArrayReaderEmptyException();

        // Array is indexed [column][row] with 0-based indices, so a controller cell [3][2] is
        // stored at [2][1].
        elements = new ODCElement[iCountColumn][iCountRow];

        // The loop ends only when the controller gives a negative next position. If the chain
        // loops back on itself, this never returns, and an index outside the matrix throws. Read
        // errors here become an unchecked ODCArrayReaderInternalError, not the checked empty
        // exception.
        while(true)
		{
            String seq = new StringBuffer (SEQUENCE_NAME).append("[").append(iColumn).append("]").append("[").append(iRow).append("]").toString();
            String seqint = new StringBuffer (SEQUENCEINT_NAME).append("[").append(iColumn).append("]").append("[").append(iRow).append("]").toString();
            try
			{
                KVariable kVarCompId = service.getVariable(seq + COMPID);
                KVariable kVarIndexId = service.getVariable(seq + INDEXID);
                KVariable kVarMoveDir = service.getVariable(seq + MOVEDIR);
                KVariable kVarMoveId = service.getVariable(seq + MOVEID);
                KVariable kVarCount = service.getVariable(seq + COUNT);
                KVariable kVarNextCol = service.getVariable(seqint + NEXTCOL);
                KVariable kVarNextRow = service.getVariable(seqint + NEXTROW);
                KVariable kVarMoveNumber = service.getVariable(seqint + MOVENUMBER);
                KVariable[] vars = {kVarCompId,kVarIndexId,kVarMoveDir,kVarMoveId,kVarCount,kVarNextCol,kVarNextRow,kVarMoveNumber};

                service.readValues(vars);

                int ComponentId = kVarCompId.getIntValue();
                int IndexId = kVarIndexId.getIntValue();
                int MoveId = kVarMoveId.getIntValue();
                int MoveDir = kVarMoveDir.getIntValue();

				if(ComponentId!=COMP_NONE)
				{
						// moves which shall not be drawn are not added to the matrix
						if(!checkIgnore(ComponentId,IndexId,MoveId,MoveDir))
						{
                            // The safety flag is read by move number from the global movement
                            // table, one extra read for each stored element.
                            String safetyname = SYSTEM_SV_MOVEMENTS_AVAILABLE + kVarMoveNumber.getIntValue() + "].pMovementData^" + ".iSafetyIdentifier";
                            KVariable kVarSafetyIdentifier = service.getVariable(safetyname);
                            service.readValue(kVarSafetyIdentifier);

                            ODCElement element = new ODCElement();
							element.ComponentId = ComponentId;
							element.IndexId = IndexId;
							element.MoveId = MoveId;
							element.MoveDir = MoveDir;
							element.Count = kVarCount.getIntValue();
                            // Controller coordinates are kept because simplification later moves
                            // elements to other cells.
                            element.iOriginalColumn = (short)iColumn;
                            element.iOriginalRow = (short)iRow;
                            element.iConnectionSymbol = 0;
							element.bSafetyRelevant = kVarSafetyIdentifier.getIntValue()!=0;
                            element.bDeactivated = false;
							elements[iColumn-1][iRow-1] = element;

                            valueUpdaters.addElement(new ODCElementValueUpdater(element, kVarMoveNumber.getIntValue()));
						}
				}

                // The next position is taken even for ignored or COMP_NONE cells, so filtering
                // never breaks the chain.
                iColumn = kVarNextCol.getIntValue();
                iRow = kVarNextRow.getIntValue();
                if(iColumn<0 || iRow<0)
                    break;
			}
			catch (Exception e)
			{
                e.printStackTrace();
                throw new ODCArrayReaderInternalError("could not read internal array");
			}
		}
	}


    /**
     * get the elements matrix.
     *
     * @return  the matrix
     */
    public ODCElement[][] getArray()
    {
        return elements;
    }

    /**
     * List of ODCElementValueUpdater
     *
     * @return .
     */
    public Vector getValueUpdaters()
    {
        return valueUpdaters;
    }

    /**
     * This method detects, if a certain element in the array is a "sequence-beginning" for
     * a certain sequence bit
     * (1: mold backward, 2: mold forward, 4: injection forward, 8: injection backward).
     *
     * @param element   Element to test
     * @param sequence  Sequence bit 1, 2, 4 or 8
     */
    protected boolean isSequenceBegin(ODCElement element, int sequence)
    {
        // Sequence bits: 1 mold backward, 2 mold forward, 4 injection forward, 8 injection
        // backward. Any other value throws.
        switch(sequence)
        {

            case 1:
                if(element.ComponentId==COMP_MOLD && element.MoveId==MOVE_BEGIN_SEQUENCE && element.MoveDir==MOVE_BWD)
                    return true;
                break;
            case 2:
                if(element.ComponentId==COMP_MOLD && element.MoveId==MOVE_BEGIN_SEQUENCE && element.MoveDir==MOVE_FWD)
                    return true;
                break;
            case 4:
                if(element.ComponentId==COMP_INJECTION && element.MoveId==MOVE_BEGIN_SEQUENCE && element.MoveDir==MOVE_FWD)
                    return true;
                break;
            case 8:
                if(element.ComponentId==COMP_INJECTION && element.MoveId==MOVE_BEGIN_SEQUENCE && element.MoveDir==MOVE_BWD)
                    return true;
                break;
            default:
                throw new ODCArrayReaderInternalError("unknown sequence ID");
        }
        return false;
    }


    /**
     * This method detects, if a certain element in the array is a "end-sequence-element" for
     * a certain sequence bit
     * (1: mold backward, 2: mold forward, 4: injection forward, 8: injection backward).
     *
     * @param element   Element to test
     * @param sequence  Sequence bit 1, 2, 4 or 8
     */
    protected boolean isSequenceEnd(ODCElement element, int sequence)
    {
        switch(sequence)
        {
            case 1:
                if(element.ComponentId==COMP_MOLD && element.MoveId==MOVE_END_SEQUENCE && element.MoveDir==MOVE_BWD)
                    return true;
                break;
            case 2:
                if(element.ComponentId==COMP_MOLD && element.MoveId==MOVE_END_SEQUENCE && element.MoveDir==MOVE_FWD)
                    return true;
                break;
            case 4:
                if(element.ComponentId==COMP_INJECTION && element.MoveId==MOVE_END_SEQUENCE && element.MoveDir==MOVE_FWD)
                    return true;
                break;
            case 8:
                if(element.ComponentId==COMP_INJECTION && element.MoveId==MOVE_END_SEQUENCE && element.MoveDir==MOVE_BWD)
                    return true;
                break;
            default:
                throw new ODCArrayReaderInternalError("unknown sequence ID");
        }
        return false;
    }

    /***
     * Cleaning up the Matrix.
     *
     * @throws ODCArrayReaderEmptyException
     */
    public void buildArray() throws ODCArrayReaderEmptyException
	{
        int iColumn = 1;
		int iRow = 1;


        readArrayFromSv();

        // mark the sequence beginnings
        for(iRow = 0; iRow < iCountRow; iRow++)
            for(iColumn = 0; iColumn < iCountColumn; iColumn++)
            {
                ODCElement element = elements[iColumn][iRow];
                if(element==null)
                    continue;
                if(isSequenceBegin(element,2))
                    element.sequence |= 2;
                else if(isSequenceBegin(element,1))
                    element.sequence |= 1;
                else if(isSequenceBegin(element,4))
                    element.sequence |= 4;
                else if(isSequenceBegin(element,8))
                    element.sequence |= 8;
            }


        // Column-wise pass: seq collects the bits of all begin markers seen so far in the column,
        // and every element below gets them. For example, a mold-forward begin in row 0 gives bit
        // 2 to rows 1..n until a mold-forward end clears it.
        for(iColumn = 0; iColumn < iCountColumn; iColumn++)
		{
            int seq = 0;
            for(iRow = 0; iRow < iCountRow; iRow++)
			{
				ODCElement element = elements[iColumn][iRow];
				if(element!=null)
				{
					// calculate sequences,
					// means:
					// we have scroll down the array
					//  so if recent column has an active symbol, it shall move into field below
					//  if a new symbol just appeared, it shall have been moved into the recent column, so we dont have to move it.
					//  if symbol is removed, in next column just appearing symbols shall be set to "active" too.
					//
					//  so:
					//   visually these arrows MUST move one column down in the next column, IF in this colum
					//   a movement appeared, which does not stop this movement, and as long as this is the case
					// 	(that is: the first barrier stops such a movement)
                    seq |= element.sequence;
                    // The OR is applied before any branch handling below, so parallel and end
                    // elements also carry the bits that are active at them.
                    element.sequence |= seq;

                    // globally active movements for all branches
                    if(element.ComponentId==COMP_ODC && element.MoveId==MOVE_START_PARALLEL)
                    {
                        // pass the active sequences to all other "start parallel" elements of this row
                        for(int i=iColumn+1; i<iCountColumn; i++)
                        {
                            ODCElement element2 = elements[i][iRow];
                            if(element2==null)
                                continue;
                            if(element2.ComponentId!=COMP_ODC || element2.MoveId!=MOVE_START_PARALLEL)
                                continue;

                            element2.sequence |= seq;
                        }
                        continue;
                    }

                    if(element.ComponentId==COMP_ODC && element.MoveId==MOVE_END_PARALLEL)
                    {
                        // if there is a branch end on the left, the active sequences end here
                        int iLeftLine = getLeftBranchEnd(iColumn, iRow);
                        // The column's bits are dropped only when an end parallel element exists
                        // further left in the same row, meaning this column is a merging branch.
                        if(iLeftLine!=-1)
                        {
                            seq = 0;
                        }
                        continue;
                    }

                    // Flag 4 makes calculateConnectors cut the matrix at this row.
                    if(element.ComponentId==COMP_ODC && element.MoveId==MOVE_END_SEQUENCE)
                    {
                        // mark end of sequence
                        element.flags |= 4;
                        continue;
                    }


                    // End and begin markers are removed from the matrix after they have changed
                    // seq; the bits stay stored on the elements below.
                    if(isSequenceEnd(element,2))
                    {
                        seq &= ~2;
                        if(!bNoSimplify)
                            elements[iColumn][iRow] = null;
                    }
                    else if(isSequenceEnd(element,1))
                    {
                        seq &= ~1;
                        if(!bNoSimplify)
                            elements[iColumn][iRow] = null;
                    }
                    else if(isSequenceEnd(element,4))
                    {
                        seq &= ~4;
                        if(!bNoSimplify)
                            elements[iColumn][iRow] = null;
                    }
                    else if(isSequenceEnd(element,8))
                    {
                        seq &= ~8;
                        if(!bNoSimplify)
                            elements[iColumn][iRow] = null;
                    }
                    else
                    {
                        if(!bNoSimplify)
                        {
                            if(isSequenceBegin(element,2))
                            {
                                elements[iColumn][iRow] = null;
                            }
                            else if(isSequenceBegin(element,1))
                            {
                                elements[iColumn][iRow] = null;
                            }
                            else if(isSequenceBegin(element,4))
                            {
                                elements[iColumn][iRow] = null;
                            }
                            else if(isSequenceBegin(element,8))
                            {
                                elements[iColumn][iRow] = null;
                            }
                        }
                    }
                }
			}
		}

        if(!bNoSimplify)
            simplifyWrap();

        // mark last elements correctly: if there are more than one, maybe like
        // IN1 <> IN2 <> IN3
        // we have to label ALL rows, because of parallel branches, which have to be merged
        if(iCountColumn<=0 || iCountRow<=0)
            return;

        // With zero or one element in the last row, the first column's last element loses its
        // connector symbol. With several elements, such as IN1 <> IN2 <> IN3, all of them keep
        // theirs.
        int elementsInLastRow = 0;
        for(int i=0; i<iCountColumn; i++)
            if(elements[i][iCountRow-1]!=null)
                elementsInLastRow++;

        if(elementsInLastRow<=1 && elements[0][iCountRow - 1]!=null)
            elements[0][iCountRow - 1].iConnectionSymbol = 0;
    }

    /**
     *  Returns the row of the next movement in a given column,
     *  starting at the given row.
     *
     * @param el        Array with elements
     * @param iColumn   Column to look for
     * @param iRow      Row to start at
     * @return row of the next movement
     */
    protected int nextMovementInColumn(ODCElement[][] el, int iColumn, int iRow)
    {
        ODCElement element;
        int i = iRow;
        while(true)
        {
           element = el[iColumn][i];
           if(element!=null)
                return i;
            i++;
        }
    }



    /**
     * simply lets movements fall down to empty places.
     */
    protected void simplifyMovements()
	{
        ODCElement element, element2;
        CAT.debug("------------> simplifying easy stuff");
        
        // we have to take care of beginning/ending branches in thwe following way:
        // starting at parallel must be left at the same row
        // ending at parallel must be left at the same row
        // thats it.

        for(int iColumn = 0; iColumn < iCountColumn; iColumn++)
        {
            // Compacts each column upward into null cells. Parallel start/end elements and
            // elements with branch flag 1 or 2 are never moved. Rows above them can still fill,
            // but the scan continues below the barrier.
            for(int iRow = 0; iRow < iCountRow; iRow++)
            {
                element = elements[iColumn][iRow];
                if(element!=null)
                    continue;
                for (int i = iRow + 1; i < iCountRow; i++)
                {
                    element2 = elements[iColumn][i];
                    if(element2==null)
                        continue;
                    // the fields between are unoccupied,
                    // so move this entry up into the free field

                    // don't move parallel branches together
                    int flags1 = element2.flags;
                    if(element2.MoveId==MOVE_START_PARALLEL ||
                        element2.MoveId==MOVE_END_PARALLEL ||
                        (flags1&1)!=0 ||
                        (flags1&2)!=0)
                    {
                        CAT.debug("skip moving parallel begin/end at ["+iColumn+"]["+i+"]");
                        // Skips to the barrier row; the loop's iRow++ then starts the search just
                        // below it.
                        iRow = i;
                        break;
                    }
                    elements[iColumn][iRow] = element2;
                    elements[iColumn][i] = null;

                    CAT.debug("moving ["+iColumn+"]["+i+"] to ["+iColumn+"]["+(iRow)+"]");
                    // The next free cell is always the one directly below the cell just filled,
                    // because every cell between them was null.
                    iRow++;
                }
            }
        }
    }

    /**
     *
     * go from begining branch upward, and look if there is a blank space.
     * if there is, then just let the branch starts, except begin/end of movement.
     *
     * @return 1 if a branch begin/end was handled, 0 otherwise
     */
    protected int simplifyBranchesBeginEnd()
    {
        CAT.debug("------------> simplifying branch begin/end");

        for(int iRow = 0; iRow < iCountRow; iRow++)
        {
            for(int iColumn = 0; iColumn < iCountColumn; iColumn++)
            {
                ODCElement element = elements[iColumn][iRow];
                if(element==null)
                    continue;

                if( element.MoveId==MOVE_START_PARALLEL)
                {
                    // Start parallel elements move up to the row found, taking the element below
                    // them along (or a dummy in its place), and the moved element is tagged with
                    // flag 1. Once tagged, it no longer counts as a start element in later passes.
                    int iMinRow = findEmptySpaceUpward(iRow,true);
                    boolean no_move = iMinRow==-1;

                    if(no_move)
                        CAT.debug("we can not move \"start parallel\" movements up at "+iRow);
                    else
                        CAT.debug("we can move \"start parallel\" movements from "+iRow+" up to "+iMinRow);

                    // register this flag -> so the movements are invisible
                    for(int i=iColumn; i<iCountColumn; i++)
                    {
                        if(elements[i][iRow]==null || elements[i][iRow].MoveId!=MOVE_START_PARALLEL)
                            continue;

                        // Without room above, the start marker is replaced by the element directly
                        // below it. That element must exist, or the state is called an internal
                        // error. iRow+1 is assumed to lie inside the matrix.
                        if(no_move)
                        {
                            // cant move up -> only move all cells, WITH NO EXCEPTION
                            element = elements[i][iRow+1];
                            if(element==null)
                                throw new ODCArrayReaderInternalError("unexpected array state");
                            // move everything up
                            elements[i][iRow] = element;
                            elements[i][iRow+1] = null;
                            element.flags|= 1;
                            continue;
                        }

                        // move up can happen
                        if(elements[i][iMinRow]!=null)
                            throw new ODCArrayReaderInternalError("unexpected array state");

                        // free space now. move me up!
                        element = elements[i][iRow + 1];

                        // A parallel marker right below must not be pulled up as the branch head,
                        // so a dummy that inherits the marker's sequence bits is used instead.
                        if(element!=null && element.MoveId!=MOVE_START_PARALLEL && element.MoveId!=MOVE_END_PARALLEL)
                        {
                            elements[i][iRow + 1] = null;
                        }
                        else
                        {
                            element = new ODCElement();
                            element.MoveId = MOVE_NONE;
                            element.MoveDir = MOVE_NONE;
                            element.ComponentId = COMP_DUMMY;
                            element.flags = 0;
                            element.sequence = elements[i][iRow].sequence;
                            element.iConnectionSymbol = 0;
                        }
                        elements[i][iRow] = null;
                        elements[i][iMinRow] = element;
                        element.flags|= 1;
                    }
                    return 1;
                }
                if(element.MoveId==MOVE_END_PARALLEL)
                {
                     // we have to move up
                    int iMinRow = findEmptySpaceUpward(iRow,false);
                    if(iMinRow==-1)
                    {
                        CAT.debug("we can not move \"end parallel\" movements up at "+iRow);
                        throw new ODCArrayReaderInternalError("could not move up end branch");
                    }
                    else
                    {
                        CAT.debug("we can move \"end parallel\" movements from "+iRow+" up to "+iMinRow);
                    }
                    // move all "end parallel" elements of this row up
                    for(int i=iColumn; i<iCountColumn; i++)
                    {
                        if(elements[i][iRow]==null || elements[i][iRow].MoveId!=MOVE_END_PARALLEL)
                            continue;

                        element = elements[i][iMinRow];
                        if(element==null)
                        {
                            element = new ODCElement();
                            element.MoveId = MOVE_NONE;
                            element.MoveDir = MOVE_NONE;
                            element.ComponentId = COMP_DUMMY;
                            element.flags = 0;
                            element.sequence = elements[i][iRow].sequence;
                            element.iConnectionSymbol = 0;
                            elements[i][iMinRow] = element;
                        }
                        // free space now. move me up!
                        element.flags|= 2;
                        elements[i][iRow]=null;
                    }
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Returns the lowest row every branch column can reach by moving up from iRow, or -1 if any
     * flagged column has no free cell directly above. For end parallel, an earlier end marker two
     * rows up also blocks. A start may only go to just below the nearest occupied cell, while an
     * end may reach row 0.
     */
    protected int findEmptySpaceUpward(int iRow, boolean bStartParallel)
    {
        ODCElement element;
        if(iRow<=0)
            return -1;

            // detect the min-row, which is empty for every column
            int iMinRow = -1;
            // Only columns holding the marker type being searched for, or its flag, decide the
            // result; other columns are ignored.
            for(int iColumn = 0; iColumn < iCountColumn; iColumn++)
            {
                element = elements[iColumn][iRow];
                if(element==null)
                    continue;
                else if(bStartParallel &&  element.MoveId!=MOVE_START_PARALLEL && (element.flags&1)==0)
                    continue;
                else if(!bStartParallel &&  element.MoveId!=MOVE_END_PARALLEL && (element.flags&2)==0)
                    continue;

                // searching for entry containing "end parallel".

                // we have some place right now to move the movements up, IF there is room for us!
                // yes, if there is some space in a row ABOVE!
                if(elements[iColumn][iRow-1]!=null)
                    return -1;
                for(int i=iRow-2; i>=0; i--)
                {
                    ODCElement tmp = elements[iColumn][i];
                    if(tmp!=null && (tmp.MoveId==MOVE_END_PARALLEL || (tmp.flags&2)!=0))
                    {
                        if(i+2==iRow)
                            return -1;

                        // Taking the maximum over all columns gives the row that is free in every
                        // one of them.
                        iMinRow = Math.max(i+1, iMinRow);
                        break;
                    }
                    if(tmp!=null || (i==0))
                    {
                        if(bStartParallel)
                            iMinRow = Math.max(i+1, iMinRow);
                        else
                            iMinRow = Math.max(i  , iMinRow);
                        break;
                    }
                }
            }
        return iMinRow;
    }

    protected void simplifyWrap()
    {
        // One plain compaction first, then branch moves each followed by compaction, repeated
        // until no branch marker is left to move. Connectors are only worked out on the final
        // layout.
        int i = 0;
        int ret;
        simplifyMovements();
        do
        {
            CAT.debug("------------> doing simplification loop "+(i));
            ret = simplifyBranchesBeginEnd();
            simplifyMovements();
            i++;
        }
        while(ret!=0);
        CAT.debug("finished simplifying procedure");
        calculateConnectors();
        CAT.debug("finished calculating connectors");
    }


    /**
     * returns first movements column which marks END of a branch
     *
     * @param iColumn
     * @param iRow
     * @return   -1 if none is found
     */
    protected int getLeftBranchEnd(int iColumn, int iRow)
    {
        for(int i=iColumn-1; i>=0; i--)
        {
            ODCElement element2 = elements[i][iRow];
            if(element2!=null && (element2.MoveId==MOVE_END_PARALLEL || (element2.flags & 2)!=0))
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * returns first movements column which marks START of a branch
     *
     * @param iColumn
     * @param iRow
     * @return  -1 if none is found
     */
    protected int getLeftBranchBegin(int iColumn, int iRow)
    {
        for(int i=iColumn-1; i>=0; i--)
        {
            ODCElement element2 = elements[i][iRow];
            if(element2!=null && (element2.MoveId==MOVE_START_PARALLEL || (element2.flags & 1)!=0))
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * calculates all needed connection symbols like
     * <ul>
     *      <li> begin branch</li>
     *      <li> end branch</li>
     *      <li> blank fields connection</li>
     * </ul>
     *
     */
    protected void calculateConnectors()
	{
        for(int iColumn = 0; iColumn < iCountColumn; iColumn++)
		{
            boolean active = false;

            // the very first column is allways active (means, there is always an arrow in the topmost left row)
            if(iColumn==0)
            {
                active = true;
            }

            for(int iRow = 0; iRow < iCountRow; iRow++)
			{
				ODCElement element = elements[iColumn][iRow];
                ODCElement element2;

                //
                // ***************************   hole in an active column
                //

                // fill it with a connecting dummy
                if(active && element==null)
                {
                    element = new ODCElement();
                    element.MoveId = MOVE_NONE;
                    element.MoveDir = MOVE_NONE;
                    element.ComponentId = COMP_DUMMY;
                    element.flags = 0;
                    element.sequence = 0;
                    element.iConnectionSymbol = 3;
                    elements[iColumn][iRow] = element;
                    continue;
                }

                //
                // ***************************   whole sequence ends in this column
                //

                if(element!=null && (element.flags & 4)!=0)
                {
					elements[iColumn][iRow] = null;
                    // Shrinking iCountRow here also cuts the row range scanned in every later
                    // column and used by buildArray after this.
                    iCountRow = iRow;
                    break; // full stop.
                }
                
                //
                // ***************************   this is a beginning/ending movment
                //

				if(element!=null && ((element.flags&3)!=0))
                {
                    if((element.flags&1)!=0)
                    {
                        // a new branch below, possibly with multiple spaces
                        int left = getLeftBranchBegin(iColumn,iRow);
                        if(left!=-1)
                        {
                            // insert special symbols for begin branches
                            // here we just get a space for an entire branch, and let all other symbols flow in normally
                            for(int i=left+1; i<=iColumn; i++)
                            {
                                // Branch begins use the row above. Because getLeftBranchBegin only
                                // returns a column when a flagged cell is there, iRow-1 is
                                // expected to be at least 0 whenever flag 1 appears after row 0.
                                element2 = elements[i][iRow-1];
                                if(element2==null)
                                {
                                    // must be created
                                    element2 = new ODCElement();
                                    element2.MoveId = MOVE_NONE;
                                    element2.MoveDir = MOVE_NONE;
                                    element2.ComponentId = COMP_DUMMY_NODRAW;
                                    element2.flags = 0;
                                    element2.sequence = 0;
                                    element2.iConnectionSymbol = 0;
                                    elements[i][iRow-1] = element2;
                                }
                                element2.iConnectionSymbol |= 4;
                                if( i<iColumn )
                                     element2.iConnectionSymbol |= 8;
                            }
                             // draw a down arrow at begin of branch position
                            elements[iColumn][iRow-1].iConnectionSymbol |= 2;
                            // extend interconnection 1 column to the left for all lanes in between
                            elements[left][iRow-1].iConnectionSymbol |= 8;
                        }
                        element.iConnectionSymbol |= 3;
                        active = true;
                    }

                    if((element.flags&2)!=0)
                    {
                        // CAREFUL: there could be MULTIPLE sub-columns.
                        // so the lanes "coming from left" and the lane "going to left" are NOT the SAME.

                        // get last column of OTHER (=ending) branch
                        int left = getLeftBranchEnd(iColumn,iRow);

                        if(left!=-1)
                        {
                            active = false;

                            // insert special symbols for end branches
                            // first insert "normal" symbols
                            for(int i=left+1; i<=iColumn; i++)
                            {
                                element2 = elements[i][iRow];
                                if(element2==null)
                                {
                                    // must be created
                                    element2 = new ODCElement();
                                    element2.MoveId = MOVE_NONE;
                                    element2.MoveDir = MOVE_NONE;
                                    element2.ComponentId = COMP_DUMMY_NODRAW;
                                    element2.flags = 0;
                                    element2.sequence = 0;
                                    element2.iConnectionSymbol = 0;
                                    elements[i][iRow] = element2;
                                }
                                // Plain assignment here, unlike the OR used for branch begins: any
                                // earlier connector bits on these end-row cells are replaced.
                                element2.iConnectionSymbol = 4;
                                if( i<iColumn )
                                    element2.iConnectionSymbol |= 8;
                            }

                            // now, create corner for "upward left" lane from begin column <- means left <- with 1 character movement
                            elements[left][iRow].iConnectionSymbol |= 8;

                            // calculate corner for current column for "upward right" lane from another column <- with 1 character movement
                            element.iConnectionSymbol |= 5;
                            // The end cell joins from the left (bits 4|1) and loses the downward
                            // bit 2, since the branch stops here.
                            element.iConnectionSymbol &= ~2;
                        }
                        else
                        {
                            // no columns found -> this should not happen. just draw arrow down.
                            element.iConnectionSymbol |= 3;
                        }
                    }
				continue;
                }

                //
                // ***************************   "normal" movmement
                //

				if(element!=null)
				{
                    element.iConnectionSymbol |= 3;
                }
            }
		}
	}

}
