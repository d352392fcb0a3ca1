/*
 * Surrounds a block with a group by putting the group begin before its first node and the group
 * end after its last, and undoes by removing both again.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.GroupBegin;

public class EncloseInGroupCommand extends Command {
  private final GroupBegin group;
  private final Block block;

  public EncloseInGroupCommand(GroupBegin group, Block block) {
    this.group = group;
    this.block = block;
  }

  public void execute() {
    // Notifications stay paused until both ends are placed, and finally resumes them even if a
    // step throws.
    group.getGraph().pauseNotifications();
    try {
      block.getBegin().prepend(group);
      block.getEnd().append(group.getGroupEnd());
    }
    finally {
      group.getGraph().resumeNotifications();
    }
  }

  public void undo() {
    group.getGraph().pauseNotifications();
    try {
      group.remove();
      group.getGroupEnd().remove();
    }
    finally {
      group.getGraph().resumeNotifications();
    }
  }
}
