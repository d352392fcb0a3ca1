/*
 * Walks a fixed array of devices for an IDeviceListVisitor and wraps the checked controller and
 * I/O exceptions from that walk in VariableAccessException.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

public class DeviceList {

    private Device[] devices;

    public DeviceList(Device[] devices) {
        this.devices = devices;
    }

    Device[] getDevices() {
        return devices;
    }

    /**
     * visitAggregate decides for each device whether its elements are visited. Each element then
     * gets visitElement, followed by its own accept, which calls the type-specific visit method.
     * The first exception ends the walk, so the remaining devices are not visited.
     */
    public void accept(IDeviceListVisitor visitor) throws VariableAccessException {
        try {
            for (int i = 0; i < devices.length; ++i) {
                Device device = devices[i];
                if (visitor.visitAggregate(device)) {
                    Element[] elements = device.element;
                    for (int j = 0; j < elements.length; ++j) {
                        Element element = elements[j];
                        visitor.visitElement(device, element);
                        element.accept(device, visitor);
                    }
                }
            }
        } catch (VartypeException e) {
            throw new VariableAccessException(e);
        } catch (VarNotExistException e) {
            throw new VariableAccessException(e);
        } catch (IOException e) {
            throw new VariableAccessException(e);
        } catch (NetworkException e) {
            throw new VariableAccessException(e);
        }
    }
}
