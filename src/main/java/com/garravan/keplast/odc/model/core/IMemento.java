package com.garravan.keplast.odc.model.core;

/**
 * Provides an opaque property state for {@link IStatefulAction}.
 */
public interface IMemento {
}
