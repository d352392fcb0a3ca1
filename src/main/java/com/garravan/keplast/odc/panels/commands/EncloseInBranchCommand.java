/*
 * Wraps a set of blocks in a new branch by building a compound command at execute time: the empty
 * branch is inserted before the first block, every block is detached, then each block is inserted
 * as its own path of the branch.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Node;

public class EncloseInBranchCommand extends CompoundCommand implements IInsertNodeCommand {
  private final BranchBegin newBranch;
  private final Block[] blocks;

  public EncloseInBranchCommand(BranchBegin newBranch, Block[] blocks) {
    this.newBranch = newBranch;
    this.blocks = blocks;
  }

  public void execute() {
    // The branch goes in front of the first block, so blocks[0] must have a predecessor and the
    // array must not be empty.
    Node predecessor = blocks[0].getBegin().getFirstPredecessor();
    Node successor = blocks[0].getBegin();
    addCommand(new InsertBlockCommand(predecessor, successor, newBranch, newBranch.getBranchEnd()));
    for (int i = 0; i < blocks.length; i++) {
      Block block = blocks[i];
      addCommand(new RawRemoveBlockCommand(block.getBegin(), block.getEnd()));
    }
    // Detaching every block before reinserting any keeps the paths out of the main chain while the
    // branch is filled.
    for (int i = 0; i < blocks.length; i++) {
      Block block = blocks[i];
      addCommand(new InsertBlockCommand(newBranch, newBranch.getBranchEnd(), block.getBegin(), block.getEnd()));
    }
    super.execute();
  }

  public Node getReferenceNode() {
    return blocks[0].getBegin();
  }

  public String getInsertPosition() {
    return POSITION_PARALLEL;
  }
}
