/*
 * Opens the service mask through Screens, which logs in the service user and waits until the PLC
 * has told the mask its values. One field of each kind is then changed, and its value is read back
 * from the PLC.
 */
package com.garravan.keplast.service;

import static com.garravan.keplast.test.Screens.*;
import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;

import org.junit.Test;

/** The service intervals: the PLC has the oil maintenance device with its oil cooler output. */
public class ServiceTest {

    @Test
    public void tabsOfTheDevicesThatExistEditTheServiceData() throws Exception {
        KvMask mask = open(ServiceMask.class.getName());
        // Three tabs, one for each service device that the PLC has.
        assertEquals(3, all(mask, KvTabPanel.class).get(0).getTabCount());
        type(find(mask, KvsNumField.class, "Service1.sv_ServiceDataOilCooler.iInterval"), "500");
        assertEquals(500, ((Number) plc("Service1.sv_ServiceDataOilCooler.iInterval")).intValue());
        click(find(mask, KvsCheckBox.class, "Service1.sv_ServiceDataGrease.bConfirm"));
        assertEquals(Boolean.TRUE, plc("Service1.sv_ServiceDataGrease.bConfirm"));
        // The selection is set directly, not through a click, and the PLC value shows that the
        // list writes on selection.
        find(mask, KvsTextSelectList.class, "Service1.sv_ServiceDataOilFilterReplace.Type").setSelectedIndex(1);
        assertEquals(1, ((Number) plc("Service1.sv_ServiceDataOilFilterReplace.Type")).intValue());
    }
}
