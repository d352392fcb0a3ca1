package com.garravan.keplast.odc.model.core;

/**
 * Provides the access level required to change input.
 */
public interface IInputLevelProvider {
    /** @return the input-level */
    int getInputLevel();
}
