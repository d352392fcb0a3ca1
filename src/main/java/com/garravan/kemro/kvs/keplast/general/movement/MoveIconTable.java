package com.garravan.kemro.kvs.keplast.general.movement;

import com.ibm.log4j.Category;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Image;
import java.util.Hashtable;

/**
 * A simple table to store the image icons for each movement
 *
 **/
public final class MoveIconTable {
    /////////////////////////////////////////////////////////////////////////
    // static
    //

    private static final Category LOG = Category.getInstance(MoveIconTable.class.getName());

    /**
     * Both fields are static, so every MoveIconTable instance shares one icon table and one key
     * array; the last-created table's size decides the map capacity.
     */
    private static Hashtable  tableIcons;
    private static Integer [] aMoveKeys;

    //
    // Construction
    //
    /////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    /**
     * Default constructor.
     */
    public MoveIconTable () {
        // Default capacity of 50 movements, giving keys 0..50.
        this(50);
    }

    /////////////////////////////////////////////////////////////////////////
    /**
     * Description: constructor.
     */
    public MoveIconTable (int iMovementCount) {
        // The table and keys are created only by the first instance; later instances can only grow
        // the shared key array.
        setMovementCount(iMovementCount);
    }

    /////////////////////////////////////////////////////////////////////////
    /**
     * Description: sets the number of possible movements.
     */
    public void setMovementCount(int iMovementCount) {
        if (iMovementCount > 0) {
            // One extra slot so that ids 1..iMovementCount and id 0 (no movement) all fit; a count
            // of 4 gives keys 0..4.
            iMovementCount++;
            // First call builds the map and the key array; the map keeps its entries when the
            // array grows later.
            if (aMoveKeys == null) {
                tableIcons = new Hashtable(iMovementCount);
                aMoveKeys = new Integer [iMovementCount];
                for (int i = 0; i < iMovementCount; i++) {
                    aMoveKeys[i] = new Integer(i);
                }
            }
            else if (iMovementCount > aMoveKeys.length) {
                // The key array only grows: a smaller count than the current length leaves it
                // unchanged.
                Integer [] aKeysTmp = new Integer [iMovementCount];
                System.arraycopy(aMoveKeys, 0, aKeysTmp, 0, aMoveKeys.length);

                //= extend !!! =========================================
                int iIndex = aMoveKeys.length;
                // Existing Integer keys are kept, so icons already stored under them stay
                // reachable.
                aMoveKeys  = aKeysTmp;
                for (int i = iIndex; i < iMovementCount; i++) {
                    aMoveKeys[i] = new Integer(i);
                }
            }
        }
        else {
            // With zero or a negative count nothing is allocated, and if no earlier table exists
            // the add and get methods will throw on the null fields.
            LOG.error("MoveIconTable initialized with no movements");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Description: adds movement-icon.<br>
     * @param   iMoveID : kemro based general movement id.
     * @param   imgMovementIcon : the icon image.
     * @return  true on successfully added image, false otherwise
     */
    public boolean addMovementIcon(int iMoveID, Image imgMovementIcon) {
        if (imgMovementIcon != null) {
            // iMoveID must lie in 0..count, or the array access throws
            // ArrayIndexOutOfBoundsException.
            tableIcons.put(aMoveKeys[iMoveID], imgMovementIcon);
            return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Description: adds movement-icon with given resource-path.<br>
     * @param   iMoveID : kemro based general movement id.
     * @param   sImgPath : path to imageresource.
     * @return  true on successfully added image, false otherwise
     */
    public boolean addMovementIcon(int iMoveID, String sImgPath) {
        // A null path throws here; an empty path stores nothing and returns false.
        if (!sImgPath.equals("")) {
            Image imgMovement = PlastImageLoader.loadIcon(sImgPath);

            // Stores whatever the loader returns, so the method returns true even if no image was
            // loaded.
            tableIcons.put(aMoveKeys[iMoveID], imgMovement);
            return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Description: retrieves the icon for a specific movement.<br>
     * @param   iMoveID : kemro based movement id.
     * @return  image, null if not found
     */
    public Image getMovementIcon(int iMoveID) {
        // Returns null for an id that has a key but no stored icon; an id outside 0..count throws.
        return (Image)tableIcons.get(aMoveKeys[iMoveID]);
    }
}
