/*
 * Reads controller files in 4096-byte blocks into a ByteArray and pulls single entries out of
 * in-memory ZIP data. visitZipEntries walks the entries and hands each to an IZipEntryListener
 * until the listener returns false. extractZipEntry plugs in ZipEntryContentsExtractor, which
 * stops at the first entry whose name matches exactly. Both readFile and extractZipEntry report
 * failure as null rather than throwing.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
  
  public static byte[] readFile(String file) {
    HmiSystemService service = HmiSystemService.getService();
    FileHandle handle = null;
    ByteArray byteArray = new ByteArray();
    
    try {
        handle = service.fileOpen(file, 1);
        
        while(true) {
          byte[] block = service.fileRead(handle, 4096);
          
          // Reading ends on a null or empty block, or when fileRead throws EOFException; that
          // exception is caught before the general IOException, so it counts as a normal end.
          if (block == null || block.length == 0) {
            break;
          }

          byteArray.append(block);
        }
    } catch (EOFException ex) {
    } catch (NetworkException ex) {
      // Other I/O failures yield null instead of partial data; the finally block still runs and
      // closes the handle.
      return null;
    } catch (IOException ex) {      
      return null;
    } finally {
        if (handle != null) {
            try {
              // Close errors are ignored so they cannot replace the data or the null already
              // chosen.
              service.fileClose(handle);
            } catch (Exception ex) {
            }
        }
    }

    return byteArray.toArray();
  }
  
  public static byte[] extractZipEntry(byte[] contents, String name) {
    ZipEntryContentsExtractor extractor = new ZipEntryContentsExtractor(name);
    visitZipEntries(contents, extractor);
    // Null when no entry has that exact name or when reading the matching entry failed.
    return extractor.getResult();
  }
  
  private static class ZipEntryContentsExtractor implements IZipEntryListener {

    private final String name;
    private byte[] result;
    
    ZipEntryContentsExtractor(String name) {
      this.name = name;
    }
    
    public byte[] getResult() {
      return this.result;
    }
    
    public boolean zipEntry(ZipInputStream zipInputStream, ZipEntry zipEntry) {
      String zipEntryName = zipEntry.getName();
      
      if (!this.name.equals(zipEntryName)) {
        // Returning true moves the walk on to the next entry; every path below returns false, so
        // only the first match is read.
        return true;
      }
      
      // getSize can be -1 when unknown; such an entry is read until the end of the entry.
      long size = zipEntry.getSize();

      // Entries of unknown size are copied in chunks until read returns zero or less.
      if (size < 0) {
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          byte[] buffer = new byte[4096];
          int n;
          while ((n = zipInputStream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
          }
          this.result = out.toByteArray();
        } catch (Exception ex) {
        }
        return false;
      }

      // Such entries cannot fit in one array, so the walk stops and the result stays null.
      if (size > Integer.MAX_VALUE) {
        return false;
      }
      
      int offset = 0;
      int remainingSize = (int)size;
      byte[] bytes = new byte[(int)size];

      try {
        // When remainingSize reaches 0, a zero-length read returns 0, which ends the loop.
        for (offset = 0;;) {
          int bytesRead = zipInputStream.read(bytes, offset, remainingSize);
          
          if (bytesRead > 0) {
            offset += bytesRead;
            remainingSize -= bytesRead;
          }

          if (bytesRead <= 0) {
            break;
          }
        }
        
        this.result = bytes;
      } catch (Exception ex) {
      }
      
      return false;
    }
  }
      
  /**
   * Exceptions while reading the archive end the walk without a report, and the stream is closed
   * in every case.
   */
  public static void visitZipEntries(byte[] contents, IZipEntryListener zipEntryListener) {
    ByteArrayInputStream inputStream = new ByteArrayInputStream(contents);
    ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        
    try {
      for (ZipEntry zipEntry = zipInputStream.getNextEntry();
           zipEntry != null;
           zipEntry = zipInputStream.getNextEntry()) {
        if (!zipEntryListener.zipEntry(zipInputStream, zipEntry)) {
          break;
        }
      }
    } catch (Exception ex) {
    } finally {
      try {
        zipInputStream.close();
      } catch (IOException ex) {
      }
    }
  }
}
