package com.garravan.keplast.odc.panels.sequence;

import com.garravan.keplast.odc.utils.Set;

/**
 * Interface fuer die die Sicht-Optionen.
 */
public interface IViewSettings extends Cloneable {
	/**
	 * Berechnet die ideale Breite fuer jede Spur
	 */
	public static final int DEFAULT = 0;

	/**
	 * Data gets calculated, so that everything fits into the view
	 */
	public static final int FIT_TO_EXTENT = 1; 

	/**
	 * Gibt die Groesse an
	 */
	public static final int USER_DEFINED = 2;

	
	/**
	 * Liefert das Clone dieses Objektes.
	 */
	public Object clone();

	/**
	 * Liefert die Standard Breite der Spuren, also den
	 * Abstand zwischen den einzelnen Spuren, in Pixel.
	 */
	public int getDefaultAggregateWidth();

	/**
	 * Liefert die minimale Breite der Spuren, also den
	 * Abstand zwischen den einzelnen Spuren, in Pixel.
	 */
	public int getMinAggregateWidth();

	/**
	 * Liefert die Standard Skalierung der Zeitachse, also den
	 * Abstand zwischen den Zeitpunkten, in Pixel.
	 */
	public float getDefaultHeightPerSecond();

	/**
	 * Liefert die minimale Skalierung der Zeitachse, also den
	 * Abstand zwischen den Zeitpunkten, in Pixel.
	 */
	public float getMinHeightPerSecond();

	/**
	 * Liefert die maximale Skalierung der Zeitachse, also den
	 * Abstand zwischen den Zeitpunkten, in Pixel.
	 */
	public float getMaxHeightPerSecond();

	/**
	 * Liefert den Index des MenueItems bezueglich der Zeitskalierung.
	 */
	public int getVerticalScaling();

	/**
	 * Setzt den Wert fuer Weite/Breite.
	 * @param mode USER_DEFINED - vom Anwender eingestellt
	 *  FIT_TO_EXTENT - komplette Sequenz auf Bildschirm sichtbar
	 *  DEFAULT - Default Skalierung
	 */
	public void setHorizontalScaling(int mode);

	/**
	 * Liefert den Mode der horizontalen Skalierung.
	 * @return Mode der horizontalen Skalierung
	 */
	public int getHorizontalScaling();

	/**
	 * Hole aggregate size used for scaling.
	 * @return int user defined spur breite
	 */
	public int getAggregateWidth();

	/**
	 * Setze die Breite der Aggregate. Nur gueltig wenn
	 * Mode auf USER_DEFINED steht.
	 * @param w Breite der Aggregate
	 */
	public void setAggregateWidth(int w);

	/**
	 * Setze Zeitbreite einer Sekunde. Nur gueltig wenn
	 * Mode auf USER_DEFINED steht.
	 * @param heightPerSecond Anzahl <B>Pixel</B> pro Sekunde
	 */
	public void setHeightPerSecond(float heightPerSecond);
	
	/**
	 * Gibt Breite einer Sekunde in <B>Pixel</B> an.
	 * @return Anzahl <B>Pixel</B> pro Sekunde
	 */
	public float getHeightPerSecond();

	/**
	 * Setze Menuepunkt fuer Verzweigungs-Faerbung.
	 * @param mode Modus der Verzweigungs-Faerbung
	 */
	public void setBranchColoringMode(int mode);

	/**
	 * Liefert Menuepunkt fuer Verzweigungs-Faerbung.
	 */
	public int getBranchColoringMode();

	/**
	 * Setze Menuepunkt fuer Pfad Hervorhebungs.
	 * @param mode No_Path, active_path, critical_path.
	 */
	public void setPathHighlightingMode(int mode);

	/**
	 * Liefert Menuepunkt fuer Pfad Hervorhebung.
	 */
	public int getPathHighlightingMode();

	/**
	 * Setze Namen der Teilsequenzen, die angezeigt werden sollen
	 * @param names Names of the partial sequences to be shown
	 */
	public void setShownPartialSequences(Set names);

	/**
	 * Liefert Namen der Teilsequenzen, die angezeigt werden sollen
	 * @return Set of the names of the partial sequences to be shown
	 */
	public Set getShownPartialSequences();

	/**
	 * Ermittelt ob eine Teilsequenz angezeigt werden soll
	 * @return boolean true, when name is in the collection of sequence names that 
	 *  should be shown
	 */
	public boolean isPartialSequenceShown(String name);

}
