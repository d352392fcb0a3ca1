/*
 * Shared constants for ODC: component identity, placeholder values for empty elements,
 * initialization levels, element IDs for block markers, compare operators and property-name
 * patterns.
 */
package com.garravan.keplast.odc.model.io;

public interface IODCConstants {

    public static final int ODC_COMPONENT_ID = 136;

    public static final int ODC_COMPONENT_INDEX = 1;

    public static final String ODC = "ODC1";

    public static final int EMPTY_ELEMENT_COMPONENT_ID = 100;

    public static final int EMPTY_ELEMENT_COMPONENT_INDEX = 1;

    public static final int EMPTY_ELEMENT_MOVE_DIR = 1;

    public static final int EMPTY_ELEMENT_MOVE_ID = 1;

    public static final int EMPTY_ELEMENT_COUNT = 0;

    public static final int ODC_NOT_INITIALIZED = 0;

    public static final int ODC_SEQUENCE_ARRAY_INITIALIZED = 10;

    public static final int ODC_ALL_ARRAYS_INITIALIZED = 20;

    public static final String ODC_DEVICE_ORDER_PROPERTY = "ODCDeviceOrder"; //$NON-NLS-1$

    /**
     * Holds {0} twice; formatted with java.text.MessageFormat both get the same argument, so 7
     * gives 7/hmi/images/comp7.gif.
     */
    public static final String AGGREGATE_ICON_PATH = "{0}/hmi/images/comp{0}.gif";

    // ODC Variante
    /**
     * Beginn einer parallelen Bewegung mit / ohne Auf- oder Zumachen am Ende
     */
    public static final int BEGIN_PARALLEL_ELEMENT_ID = 45;

    /**
     * Ende einer parallelen Bewegung mit / ohne Auf- oder Zumachen am Anfang
     */
    public static final int END_PARALLEL_ELEMENT_ID = 46;
    
    /**
     * IDs 2 to 10 are begin/end markers for if/else, loop, group and open-parallel blocks,
     * separate from the IElementType codes even where the numbers coincide.
     */
    public static final int IF_CONDITION_ELEMENT_ID = 2;
    
    public static final int ELSE_CONDITION_ELEMENT_ID = 3;
    
    public static final int END_IF_CONDITION_ELEMENT_ID = 4;
    
    public static final int BEGIN_LOOP_ELEMENT_ID = 5;
    
    public static final int END_LOOP_ELEMENT_ID = 6;
    
    public static final int BEGIN_GROUP_ELEMENT_ID = 7;
    
    public static final int END_GROUP_ELEMENT_ID = 8;
    
    public static final int BEGIN_PARALLEL_OPEN_ELEMENT_ID = 9;
    
    public static final int END_PARALLEL_OPEN_ELEMENT_ID = 10;

    /**
     * Compare operators run from 0 to 6; MODULO sits alongside the ordinary comparisons in the
     * same range.
     */
    public static final int COMPARE_OPERATOR_EQUAL = 0;

    public static final int COMPARE_OPERATOR_NOT_EQUAL = 1;

    public static final int COMPARE_OPERATOR_LOWER_THAN = 2;

    public static final int COMPARE_OPERATOR_LOWER_EQUAL = 3;

    public static final int COMPARE_OPERATOR_GREATER_THAN = 4;

    public static final int COMPARE_OPERATOR_GREATER_EQUAL = 5;

    public static final int COMPARE_OPERATOR_MODULO = 6;
    
    public static final String ODC_OBJECTS_GROUP_PROPERTY = "ODCObjects.Group{0}"; //$NON-NLS-1$
    
    /**
     * Concatenation keeps the placeholder, giving ODCObjects.Group{0}.Icon; the color property is
     * built the same way with .Color.
     */
    public static final String ODC_OBJECTS_GROUP_ICON_PROPERTY = ODC_OBJECTS_GROUP_PROPERTY + ".Icon"; //$NON-NLS-1$
    
    public static final String ODC_OBJECTS_GROUP_COLOR_PROPERTY = ODC_OBJECTS_GROUP_PROPERTY + ".Color"; //$NON-NLS-1$
    
    /**
     * Names wrapped in underscores mark built-in groups, kept apart from user group names.
     */
    public static final String CONTROL_STRUCTURES_GROUP="_ControlStructures_";
    
    public static final String TEMPLATES_GROUP="_Templates_";
    
    public static final String AUTO_CYCLE_TYPE_NAME = "TxtAutoCycleLoop";
}
