/* Stands in for the host's native SystemInfo: the kind of operating system and hardware the program runs on, from the
 * PLC settings ("system.osType": 1 Windows, 4 the PLC's real-time system, 7 Linux; default from os.name;
 * "system.hwType": 0 a PC unless set). */
package com.garravan.kemro.jni;

import com.garravan.kemro.plc.network.SvNetworkClient;

import java.net.InetAddress;
import java.net.Socket;

public class SystemInfo {
	public static int getOSType() {
		String set = SvNetworkClient.getSettings().getProperty("system.osType");
		if (set != null) {
			return Integer.parseInt(set.trim());
		}
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? 1 : 7;
	}

	/** The local address of a connection socket; the loopback address without one. */
	public static String getLocalAddress(Socket socket) {
		return socket != null ? socket.getLocalAddress().getHostAddress() : InetAddress.getLoopbackAddress().getHostAddress();
	}

	public static int getHWType() {
		return Integer.parseInt(SvNetworkClient.getSettings().getProperty("system.hwType", "0").trim());
	}
}
