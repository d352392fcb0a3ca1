/* Stands in for the host's AxisOperation: an operation on drive axes that the program hands to the drive service. */
package com.garravan.kemro.plc.service;

public interface AxisOperation {
}
