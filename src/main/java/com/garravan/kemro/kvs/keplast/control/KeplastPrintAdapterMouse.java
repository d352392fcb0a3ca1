/*
 * Mouse listener that, on each button release, casts the KvFrame singleton to KvsFrame and prints
 * its current mask.
 */
package com.garravan.kemro.kvs.keplast.control;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.control.KvsFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class KeplastPrintAdapterMouse extends MouseAdapter
{
  public void mouseReleased(MouseEvent e)
  {
  	((KvsFrame)KvFrame.getInstance()).printCurrentMask();
  }
}
