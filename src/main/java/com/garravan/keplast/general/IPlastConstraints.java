/*
 * Declares two fixed integer constraint codes, HLEFT_VMIDDLE and HRIGHT_VMIDDLE.
 */
package com.garravan.keplast.general;

public interface IPlastConstraints {

  public static final int HLEFT_VMIDDLE = 32;

  public static final int HRIGHT_VMIDDLE = 33;
}
