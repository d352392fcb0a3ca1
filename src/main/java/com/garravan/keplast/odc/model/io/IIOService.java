/*
 * Write operations toward the controller, addressed either by SvId with an explicit value type or
 * by KVariable with an infolog flag.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * Interface des IOService
 *
 */
public interface IIOService {
    /**
     * IOService leaves this empty because it forwards each write at once.
     */
    void flush() throws Exception;
    void writeValue(SvId varId, int valueType, Object value) throws Exception;
    void writeValues(SvId[] varIds, int[] valueTypes, Object[] values) throws Exception;
    void writeValue(KVariable variable, Object value, boolean infolog) throws Exception;
    void writeValidValues(final WriteableObject[] vars, boolean infolog) throws Exception;
}
