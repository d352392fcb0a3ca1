// Stands in for the host framework's I/O message generator: turns the message of an I/O error into the text shown to the user.
package com.garravan.kemro.kvs.util;

public interface IOMsgInterface {
	String getMessage(String ioMessage);
}
