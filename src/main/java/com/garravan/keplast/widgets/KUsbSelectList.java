/*
 * A select list of USB devices that reads the current devices again each time its popup opens. The
 * chosen entry maps to a directory path ending in a slash.
 */
package com.garravan.keplast.widgets;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.keplast.utils.usb.UsbInfo;
import com.garravan.keplast.utils.usb.UsbUtils;

import espial.datasource.ReadWriteAccess;
import espial.datasource.list.MutableListDataSource;

public class KUsbSelectList extends KvTextSelectListStd
{
    private UsbInfo[] m_usbList;

    public void showPopup()
    {
        comboBoxUsbUpdate();
        super.showPopup();
    }

    public void setData(UsbInfo[] list)
    {
        KvListModelInterface model;

        model = (KvListModelInterface)getModel();

        ((MutableListDataSource)model).removeAll();

        ((ReadWriteAccess)model).writeBegin();

        // A null or empty list leaves the model cleared and removes the selection.
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++)
                ((MutableListDataSource)model).addData(list[i]);
        } else {
            setSelectedIndex(-1);
        }

        ((ReadWriteAccess)model).writeFinish();
    }

    public String getSelectedUsbPath()
    {
        if (getSelectedIndex() == -1)
            return null;

        // The index is read against the array fetched at the last popup opening, which also filled
        // the model; a path a/b gives a/b/, and a/b/ stays as it is.
        String usbTarget = m_usbList[getSelectedIndex()].getPath();
        if (!usbTarget.endsWith("/"))
            usbTarget += '/';
        return usbTarget;
    }

    private void comboBoxUsbUpdate()
    {
        m_usbList = UsbUtils.getCurrentUsbInfo();
        setData(m_usbList);
        repaint();
    }

}
