/*
 * Draws a background band across the given aggregates' tracks for each partial sequence that the
 * view settings show, covering the time from its begin marker to the matching end marker. Each
 * MarkerBegin visit converts both times to y coordinates through the layout's coordinate system
 * and passes the band to GraphBuilder.createTracks.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;

import java.awt.Color;

class PartialSequenceCreator extends NodeVisitor {
  private final KvPanel panel;

  private final Aggregate[] aggregates;
  private final LayoutManager manager;
  private final IViewSettings viewSettings;

  PartialSequenceCreator( KvPanel panel, Aggregate[] aggregates, LayoutManager manager, IViewSettings viewSettings ) {
    this.panel = panel;
    this.aggregates = aggregates;
    this.manager = manager;
    this.viewSettings = viewSettings;
  }

  public boolean visit( MarkerBegin begin ) throws Exception {
    // A sequence that the settings hide draws nothing.
    if ( !viewSettings.isPartialSequenceShown( begin.getName() ) ) {
      return true;
    }

    MarkerEnd end = begin.getMarkerEnd();

    int startTime = begin.getStartTime();
    int endTime = end.getStartTime();

    // A zero-length sequence draws nothing.
    if ( startTime == endTime ) {
      return true;
    }

    int top = manager.getCoordinateSystem().getYForTime( startTime );
    int bottom = manager.getCoordinateSystem().getYForTime( endTime );
    // Both end rows are included, e.g. top 20 and bottom 59 give height 40.
    int height = bottom - top + 1;

    Color color = IColors.PARTIAL_SEQUENCE_BACKGROUND;
    Color backgroundColor = IColors.PARTIAL_SEQUENCE_BASE_COLOR;

    GraphBuilder.createTracks( panel, aggregates, top, height, manager, color, false, backgroundColor );

    return true;
  }

}
