package com.garravan.kemro.plc.variable;

/**
 * Marker interface with no members.
 */
public interface IDefaultTransformer {

}
