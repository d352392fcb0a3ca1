package com.garravan.keplast.test.util;

import java.util.Vector;

/**
 * TestUtils verwaltet einen Standard-Vector und liefert Methoden, um
 * Objekte hinzuzufügen oder zu entfernen und um zu prüfen, ob ein Objekt darin enthalten ist.
 * Objekte in diesem Vector werden verwendet, um manuell und automatisch gestartete Tests zu verwalten.
 * Gibt jemand zweimal das gleiche Objekt hinein, wird der alte Eintrag ersetzt.
 */

public class TestUtils { // $JL-STORE_ONLY_STATIC_REFERENCES$

  /**
   * Shared by all callers; every access except isAnyAutomaticTestRunning holds the class lock.
   */
  private static Vector vRunningTests = new Vector();
  /**
   *Erzeugt ein TestUtils-Objekt
   */
  public TestUtils() {
  	
  }
  /**
   * Gibt das Objekt hinzu, ersetzt ein älteres gleiches Objekt
   */
  public static synchronized void addRunning(Object pObj) {
    // Removing first keeps one entry per equal object; a null argument is still appended, but
    // removeRunning never removes it.
    if (pObj != null)
      vRunningTests.removeElement(pObj);
    vRunningTests.addElement(pObj);
  }
  /**
   * Entfernt einen Eintrag
   */
  public static synchronized void removeRunning(Object pObj) {
    if (pObj != null)
      vRunningTests.removeElement(pObj);
  }
  /**
   * Ist das Objekt in diesem Vektor enthalten
   */
  public static synchronized boolean isRunning(Object pObj) {
  	return vRunningTests.contains(pObj);
  }
  
  public static boolean isAnyAutomaticTestRunning() {
    // True if a queued test exists or anything was registered with addRunning.
    if (TestQueue.bIsAnyTestRunning() || !vRunningTests.isEmpty())
      return true;
    return false;
  }
  
}
