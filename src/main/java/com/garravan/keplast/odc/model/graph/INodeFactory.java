package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IAction;

/**
 * Factory that creates some prefabricated node structures.
 * 
 */
public interface INodeFactory {
    /**
     * Creates a Sequence - SequenceEnd pair.
     * 
     * @return a Sequence - SequenceEnd pair.
     */
    public Sequence createSequencePair();

    /**
     * Creates a new BranchBegin - BranchEnd pair.
     * 
     * @return the created BranchBegin
     */
    public BranchBegin createBranchPair();

    /**
     * Creates a top and a bottom BranchBegin - BranchEnd pair and connects
     * their non-loop ends.
     * 
     * @param reference
     *            the reference node for creating the branches
     * @return the created BranchBegin
     */
    public BranchBegin createTopAndBottomBranchAcrossLoop(BranchBegin reference);

    /**
     * Creates a MarkerBegin - MarkerEnd pair.
     * 
     * @param name
     *            the name of the marker
     * 
     * @return the created MarkerBegin node
     */
    public MarkerBegin createMarkerPair(String name);

    /**
     * Creates a block of nodes containing an aggregates' start action and an
     * aggregates' end action that include execution of the given action,
     * included as necessary for preparation and post-processing of the given
     * action.
     * 
     * @param action
     *            the IAction object for which block is created
     * @return the created block or null if the parameter is null.
     */
    public Block createBlockFor(IAction action);

    /**
     * Creates a block of nodes as in {@link #createBlockFor(IAction)}. Action
     * being the only node between the block's boundaries is not connected to
     * the graph and its properties are reset to their defaults.
     * 
     * @param action
     *            the IAction object for which block is created
     * @param targetStatus
     *            the status to change to
     * @return the created block or null if the parameter is null.
     */
    public Block createBlockAndResetPropertiesFor(IAction action, Status targetStatus);

    /**
     * Creates a new void node.
     * 
     * @return the created node.
     */
    public VoidNode createVoidNode();

    /**
     * Sets the core model implementation with which the new object are
     * associated.
     * 
     * @param coreModel
     *            the model implementation behind the nodes
     */
    public void setCoreModel(CoreModel coreModel);
}
