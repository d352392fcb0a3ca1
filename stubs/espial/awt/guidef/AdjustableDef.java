// Stands in for the host toolkit's AdjustableDef: a scroll bar or slider, with AWT's Adjustable members.
package espial.awt.guidef;

import java.awt.Adjustable;

public interface AdjustableDef extends Adjustable {
}
