/*
 * Defines the alignment fractions left 0, center 0.5 and right 1, and fixed arrays that hold one
 * fraction per position. The letters after ALIGN_ give the order of the entries; for example
 * ALIGN_LCCL is left, center, center, left.
 */
package com.garravan.keplast.general;

/**
 * Interface for alignments definition
 * 
 */

public interface IPlastAlignments {

  //------ Alignment Definitions

  public static final float LEFT_ALIGNMENT = 0.0f;

  public static final float RIGHT_ALIGNMENT = 1.0f;

  public static final float CENTER_ALIGNMENT = 0.5f;

  //------ ALIGNMENT definitions

  public static final float[] ALIGN_LL = { LEFT_ALIGNMENT,
    LEFT_ALIGNMENT};

  /**
   * Each array's length equals the number of letters in its name, so this one has four entries.
   */
  public static final float[] ALIGN_RRRR = { RIGHT_ALIGNMENT,
    RIGHT_ALIGNMENT, RIGHT_ALIGNMENT, RIGHT_ALIGNMENT};

  public static final float[] ALIGN_LLLL = { LEFT_ALIGNMENT,
    LEFT_ALIGNMENT, LEFT_ALIGNMENT, LEFT_ALIGNMENT};

  public static final float[] ALIGN_LLLLLL = { LEFT_ALIGNMENT,
    LEFT_ALIGNMENT, LEFT_ALIGNMENT, LEFT_ALIGNMENT,
    LEFT_ALIGNMENT, LEFT_ALIGNMENT};

  public static final float[] ALIGN_LCCL = { LEFT_ALIGNMENT,
    CENTER_ALIGNMENT, CENTER_ALIGNMENT, LEFT_ALIGNMENT};

  /**
   * Five entries: center, left, center, center, left.
   */
  public static final float[] ALIGN_CLCCL = { CENTER_ALIGNMENT,
    LEFT_ALIGNMENT, CENTER_ALIGNMENT, CENTER_ALIGNMENT,
    LEFT_ALIGNMENT};

  public static final float[] ALIGN_CCC = { CENTER_ALIGNMENT,
    CENTER_ALIGNMENT, CENTER_ALIGNMENT};

  public static final float[] ALIGN_CCL = { CENTER_ALIGNMENT,
    CENTER_ALIGNMENT, LEFT_ALIGNMENT};

  /**
   * Three entries, with center only in the middle position.
   */
  public static final float[] ALIGN_LCL = { LEFT_ALIGNMENT,
    CENTER_ALIGNMENT, LEFT_ALIGNMENT};

}
