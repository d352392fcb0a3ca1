/*
 * Called for each ZIP entry in turn; returning false stops FileUtils.visitZipEntries from reading
 * further entries.
 */
package com.garravan.keplast.odc.utils;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public interface IZipEntryListener {
  public boolean zipEntry(ZipInputStream zipInputStream, ZipEntry zipEntry);
}
