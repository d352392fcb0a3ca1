// Stands in for the host framework's persistence interface: named string elements kept across starts.
package com.garravan.kemro.kvs.recipe.persistence;

public interface PersistenceMgrIF {
	String readElement(String name);
	void writeElement(String name, String value);
	void writeElement(String name, String value, boolean writeFile);
	void writeFile();
}
