package com.garravan.keplast.odc.parts;

/** Listener for handling a part pressed event */
public interface IPartPressedListener
{
    /** Tell listeners about the fact that user clicked on a part.
     * This event gets fired after part relative "pressed" coordinates
     * has been calculated but BEFORE the selection is handled in
     * PartContainer.
     * If you return <em>false</em>, you inform the container that you have handled the selection,
     * that means if its selected you have set its new bounds, if it shall be deselected,
     * you have deselected it through {@link IPart#setSelected(boolean)}
     * @param currentUserSelection
     * can be retrieved from the PartContainer too, but then the PartContainer has
     * to calculate it again ...
     * @param toggleSelection
     * true if the selection should toggle
     * @return false if you handled the selection, most of the time shall return
     * always true, which tells the container to do its job
     */
    public boolean partPressedPreSelection(IPart part, int x, int y,
                                           boolean currentUserSelection,
                                           boolean toggleSelection);

    /** Tell listeners about the fact that user clicked on a part.
     * This event gets fired after part relative "pressed" coordinates
     * has been calculated and AFTER the selection logic in PartContainer.
     * @param currentUserSelection
     * can be retrieved from the PartContainer too, but then the PartContainer has
     * to calculate it again ...
     * @param toggleSelection
     * true if the selection should toggle
     */
    public void partPressedPostSelection(IPart part, int x, int y,
                                         boolean currentUserSelection,
                                         boolean toggleSelection);
}
