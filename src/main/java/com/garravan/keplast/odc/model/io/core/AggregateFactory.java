package com.garravan.keplast.odc.model.io.core;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;
import com.garravan.keplast.odc.model.core.Alignment;
import com.garravan.keplast.odc.model.core.CombinedPlastAction;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.ControlParentAction;
import com.garravan.keplast.odc.model.core.DelayTimeDurationChildAction;
import com.garravan.keplast.odc.model.core.DelayTimeDurationParentAction;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.core.DurationAction;
import com.garravan.keplast.odc.model.core.EventAction;
import com.garravan.keplast.odc.model.core.EventChildAction;
import com.garravan.keplast.odc.model.core.EventParentAction;
import com.garravan.keplast.odc.model.core.EventParentActionInCfg;
import com.garravan.keplast.odc.model.core.EventType;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.GroupParentAction;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.core.IDurationAction;
import com.garravan.keplast.odc.model.core.IEventAction;
import com.garravan.keplast.odc.model.core.MoveAndDurationAction;
import com.garravan.keplast.odc.model.core.MovementAction;
import com.garravan.keplast.odc.model.core.MovementChildAction;
import com.garravan.keplast.odc.model.core.MovementParentAction;
import com.garravan.keplast.odc.model.core.ShakeAction;
import com.garravan.keplast.odc.model.io.CombinedPlastElement;
import com.garravan.keplast.odc.model.io.ControlElement;
import com.garravan.keplast.odc.model.io.DelayTimeDurationElement;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.model.io.EventElement;
import com.garravan.keplast.odc.model.io.EventElementInCfg;
import com.garravan.keplast.odc.model.io.GroupElement;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.MoveAndDurationElement;
import com.garravan.keplast.odc.model.io.MovementElement;
import com.garravan.keplast.odc.model.io.ShakeElement;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.Set;
import com.garravan.keplast.odc.utils.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible for creating <code>Aggregate</code>s from
 * <code>Element</code>s.
 */
public class AggregateFactory extends AggregateExtractor {


    /** Logger for this class */
    private static Category LOG = Category.getInstance(AggregateFactory.class.getName());


    /** Aggregates in the ODC object */
    private Vector aggregates;

    /** Links from an action to its variable name */
    private Hashtable actionToVariableMap;

    /** Links from an <code>Sequence</code> name to its
     * start variable
     */
    private Hashtable sequenceNameToVariableMap;

    /** Links from an <code>Sequence</code> name (string) to sequence element,
     * the element is the one with the smallest id
     */
    private Hashtable sequenceNameToElementMap;

    /** Names of all <code>Sequence</code>s */
    private Vector sequenceNames;

    /** Sequences whose name starts with this prefix are not collected */
    private final String ODC_SEQUENCE_IDENTIFIER = "136";

    /**
     * Creates a new <code>AggregateFactory</code> with the
     * given <code>MovementRangeCalculator</code>,
     * and <code>IMessageProvider</code>
     */
    public AggregateFactory(MovementRangeCalculator ranges,
                            IMessageProvider messageProvider) {
        super(ranges, messageProvider);

        aggregates = new Vector();
        actionToVariableMap = new Hashtable();
        sequenceNameToVariableMap = new Hashtable();
        sequenceNameToElementMap = new Hashtable();
        sequenceNames = new Vector();
    }


    /**
     * Returns the path to the icon of the given component type.
     *
     * @param componentName Name of the component
     * @return a <code>String</code> containing the path
     */
    private String getIcon(String componentName) {
        // The component name fills both placeholders, so "Clamp" gives
        // "Clamp/hmi/images/compClamp.gif".
        return MessageFormat.format("{0}/hmi/images/comp{0}.gif",
                                    new Object[] {componentName}
        );
    }

    /**
     * Returns the direction of the given <code>Element</code>.
     *
     * @param element <code>Element</code> whose direction is determined
     * @return the <code>Direction</code> of the element
     */
    protected Direction getElementDirection(Element element) {
        // An explicit direction of 2 or 1 on the element wins over its type. Types 0, 15 and 2
        // fall back to left-to-right silently; any other type without a direction is logged and
        // still gets left-to-right, so this never returns null.
        Direction direction;
        if (element.direction == 2) {
            direction = Direction.RIGHT_TO_LEFT;
        } else if (element.direction == 1) {
            direction = Direction.LEFT_TO_RIGHT;
        } else if (element.type == 0 ||
            element.type == 15 ||
            element.type == 2
        ) {
            direction = Direction.LEFT_TO_RIGHT;
        } else {
            // at least the direction should be specified in element
            LOG.error(new StringBuffer().append("Direction should be specified in element ").append(element).toString());
            direction = Direction.LEFT_TO_RIGHT;
        }

        return direction;
    }

    /**
     * Creates a new Aggregate from the given device.
     *
     * @param device the <code>Device</code> representing an entity in the plc project.
     * @return <code>Aggregate</code> the created <code>Aggregate</code>s from the given scan result
     */
    protected Aggregate getAggregate(Device device) {
        // The icon path is derived from the device's function unit name, the same name that is
        // matched against the ODCDeviceOrder configuration later.
        String icon = getIcon(device.fuName);
        // Only a device direction of 2 reverses the aggregate; every other value, including 0,
        // stays left-to-right.
        Direction direction = Direction.LEFT_TO_RIGHT;
        if (device.direction == 2) {
            direction = Direction.RIGHT_TO_LEFT;
        }
        Alignment alignment;
        // Only an initial position of 1 aligns left; every other value aligns right.
        if (device.initialPosition == 1) {
            alignment = Alignment.LEFT;
        } else {
            alignment = Alignment.RIGHT;
        }

        // Device and component indices are one-based here and become zero-based, so index 1
        // becomes 0. The aggregate is also recorded in this factory, which is what getAggregates
        // and the multiple-instance check read.
        Aggregate aggregate = new Aggregate(device.index - 1, device.componentId,
                                            device.componentIndex - 1, device.fuName,
                                            icon, direction, 0, alignment
        );
        aggregates.addElement(aggregate);
        return aggregate;
    }

    /**
     * Returns an <code>IDurationAction</code> corresponding to the given <code>Element</code>.
     *
     * @param aggregate <code>dito</code> to which the <code>Action</code>s
     *        is added
     * @param element Element to be converted
     * @return an <code>IDurationAction</code> corresponding to the given<code>Element</code>
     */
    protected IDurationAction getDurationAction(Aggregate aggregate,
            Element element) throws VartypeException {
        // The cast requires moveId to be a SysVarTextObject; any other type throws
        // ClassCastException before the action is registered.
        DurationAction durationAction =
            new DurationAction(element.id,
                               ((SysVarTextObject)element.moveId).getKurzText(),
                               aggregate,
                               element.attachmentIcon,
                               element.isSafetyRelevant(),
                               getElementDirection(element),
                               element.continuesWithoutReady,
                               element.bReadOnly
            );
        durationAction.setActionIcon(element.movementIcon);
        // Registration sets the action's dir, appends it to the aggregate and maps it to its
        // variable; every factory method goes through here.
        addAction(aggregate, durationAction, element);
        return durationAction;
    }

    /**
     * Returns an <code>IEventAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aggregate dito to which the <code>IEventAction</code> benongs.
     * @param element element to be converted.
     * @return an <code>IEventAction</code> corresponding to the given <code>Element</code>.
     */
    protected IEventAction getEventAction(Aggregate aggregate,
                                          EventElement element) throws VartypeException {
        EventAction eventAction = new EventAction(
            element.id,
            ((SysVarTextObject)element.moveId).getKurzText(),
            EventType.SEND,
            aggregate,
            element.attachmentIcon,
            element.kvarFunctionText,
            element.kvarHWEndpoint,
            element.isSafetyRelevant(), // safety relevant
            element.continuesWithoutReady,
            element.bReadOnly
        );
        eventAction.setActionIcon(element.movementIcon);
        addAction(aggregate, eventAction, element);
        return eventAction;
    }


    /**
     * Returns an <code>EventParentAction</code> corresponding to the given
     * <code>EventElement</code>.
     *
     * @param aggregate dito to which the <code>EventParentAction</code> belongs.
     * @param element element to be converted.
     * @return an <code>EventParentAction</code> corresponding to the given <code>Element</code>.
     */
    protected EventParentAction getEventParentAction(Aggregate aggregate,
                                                     EventElement element) throws VartypeException {

        EventParentAction eventParentAction = null;

        // The configuration variant is chosen by the element's runtime class; both variants take
        // the same arguments.
        if (element instanceof EventElementInCfg) {
            eventParentAction = new EventParentActionInCfg(
                    element.id,
                    ((SysVarTextObject)element.moveId).getKurzText(),
                    EventType.SEND,
                    aggregate,
                    element.attachmentIcon,
                    element.kvarFunctionText,
                    element.kvarHWEndpoint,
                    element.isSafetyRelevant(),
                    element.continuesWithoutReady,
                    element.bReadOnly);
        } else {
            eventParentAction = new EventParentAction(
                    element.id,
                    ((SysVarTextObject)element.moveId).getKurzText(),
                    EventType.SEND,
                    aggregate,
                    element.attachmentIcon,
                    element.kvarFunctionText,
                    element.kvarHWEndpoint,
                    element.isSafetyRelevant(),
                    element.continuesWithoutReady,
                    element.bReadOnly);
        }

        eventParentAction.setActionIcon(element.movementIcon);
        // One empty slot is reserved per instance data entry; getEventChildAction fills slot index
        // later, so an index outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
        eventParentAction.setChildren(new EventChildAction[element.instanceData.length]);
        addAction(aggregate, eventParentAction, element);
        return eventParentAction;
    }

    /**
     * Returns an <code>EventChildAction</code> corresponding to the given
     * <code>EventElement</code> and <code>EventParentAction</code>.
     *
     * @param eventParentAction dito to which the <code>EventChildAction</code> benongs.
     * @param element element to be converted.
     * @return an <code>EventChildAction</code> corresponding to the given <code>Element</code>.
     */
    protected EventChildAction getEventChildAction(EventParentAction eventParentAction, EventElement element, int index) throws VartypeException {
        EventChildAction eventAction = new EventChildAction(eventParentAction, index, element.continuesWithoutReady);
        // The child replaces whatever already sits in this slot of the parent's array.
        eventParentAction.getChildren()[index] = eventAction;
        return eventAction;
    }

    /**
     * Returns a <code>MovementAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aggregate <code>Aggregate</code> to which this
     *        <code>MovementAction</code> is added
     * @param element <code>MovementElement</code> to be converted.
     * @param homePositionOffset offset of the home position according to the initial position.
     * @param movementRange the total range of motion.
     * @return a <code>MovementAction</code> corresponding to the given
     *         <code>Element</code>.
     */
    protected MovementAction getMovementAction(Aggregate aggregate,
            MovementElement element,
            double homePositionOffset,
            double movementRange) throws
        VartypeException {
        Direction direction = getElementDirection(element);

        MovementAction action = new MovementAction(
            element.id,
            ((SysVarTextObject)element.moveId).getKurzText(),
            direction,
            aggregate,
            element.attachmentIcon,
            element.isSafetyRelevant(),
            element.continuesWithoutReady,
            element.bReadOnly);
        action.setActionIcon(element.movementIcon);
        addAction(aggregate, action, element);
        return action;
    }

    /**
     * Returns a <code>MovementParentAction</code> corresponding to the
     * given <code>MovementElement</code>.
     *
     * @param aggregate <code>Aggregate</code> to which this
     *        <code>MovementParentAction</code> is added
     * @param element <code>MovementElement</code> to be converted.
     * @param homePositionOffset offset of the home position according to the initial position.
     * @param movementRange the total range of motion.
     * @return a <code>MovementParentAction</code> corresponding to the given <code>Element</code>.
     */
    protected MovementParentAction getMovementParentAction(Aggregate aggregate,
            MovementElement element,
            double homePositionOffset,
            double movementRange) throws VartypeException {
        Direction direction = getElementDirection(element);

        MovementParentAction movementAction = new MovementParentAction(
            element.id,
            ((SysVarTextObject)element.moveId).getKurzText(),
            direction,
            aggregate,
            element.attachmentIcon,
            element.isSafetyRelevant(),
            element.continuesWithoutReady,
            element.bReadOnly);
        movementAction.setActionIcon(element.movementIcon);
        // Slots are sized to the instance data count and filled by getMovementChildAction.
        movementAction.setChildren(new MovementChildAction[element.instanceData.length]);
        addAction(aggregate, movementAction, element);
        return movementAction;
    }

    /**
     * Returns a <code>MovementChildAction</code> corresponding to the
     * given <code>MovementElement</code>.
     *
     * @param element <code>MovementElement</code> to be converted.
     * @param index index of the instance data to be used
     * @param instanceData instance data to be used
     * @param kMinMovementRange the total range of motion.
     * @param homePositionOffset offset of the home position according ot the initial position.
     * @return a <code>MovementChildAction</code> corresponding to the given <code>Element</code>.
     */
    protected MovementChildAction getMovementChildAction(MovementParentAction movementParentAction,
            MovementElement element,
            int index,
            MovementElement.InstanceData instanceData,
            double homePositionOffset,
            double kMinMovementRange) throws VartypeException {
        MovementChildAction action = new MovementChildAction(movementParentAction, index, element.continuesWithoutReady);
        // Index must be below the instance data length used when the parent was created.
        movementParentAction.getChildren()[index] = action;
        return action;
    }

    /**
     * Returns a <code>DelayTimeDurationParentAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aAggregateDelay <code>Aggregate</code> to which this
     *        <code>Action</code> is added
     * @param element Element to be converted
     * @return a <code>DelayTimeDurationParentAction</code> corresponding to the
     *         given <code>Element</code>
     */
    protected DelayTimeDurationParentAction getDelayTimeDurationParentAction(Aggregate aAggregateDelay,
            DelayTimeDurationElement element) throws VartypeException {

        DelayTimeDurationParentAction delayTimeDurationParentAction = new DelayTimeDurationParentAction(
            element.id,
            ((SysVarTextObject)element.moveId).getKurzText(),
            aAggregateDelay,
            element.attachmentIcon,
            element.isSafetyRelevant(),
            getElementDirection(element),
            element.continuesWithoutReady,
            element.bReadOnly
        );
        delayTimeDurationParentAction.setActionIcon(element.movementIcon);
        // Slots are sized to the instance data count and filled by
        // getDelayTimeDurationChildAction.
        delayTimeDurationParentAction.setChildren(new DelayTimeDurationChildAction[element.instanceData.length]);
        addAction(aAggregateDelay, delayTimeDurationParentAction, element);
        return delayTimeDurationParentAction;
    }

    /**
     * Returns an <code>DelayTimeDurationChildAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param delayTimeDurationParentAction parent to which the child is added
     * @param element Element to be converted
     * @return an <code>IChildAction</code> corresponding to the given
     *         <code>Element</code>
     */
    protected DelayTimeDurationChildAction getDelayTimeDurationChildAction(DelayTimeDurationParentAction delayTimeDurationParentAction,
            DelayTimeDurationElement element,
            int index,
            DelayTimeDurationElement.InstanceData instanceData) throws VartypeException {
        DelayTimeDurationChildAction delayAction = new DelayTimeDurationChildAction(delayTimeDurationParentAction, index, element.continuesWithoutReady);
        delayTimeDurationParentAction.getChildren()[index] = delayAction;
        return delayAction;
    }

    /**
     * Records the <code>Sequence</code> bound to the given
     * <code>Element</code>.
     * For each <code>Sequence</code> name the Element with the
     * smallest id and its variable are kept.
     *
     * @param device device in which the element is found
     * @param element bound element
     */
    public void visitSequenceBound(Device device,
                                   Element element
    ) throws VartypeException, VarNotExistException, IOException, NetworkException {
        // Sequences whose name starts with ODC_SEQUENCE_IDENTIFIER are skipped entirely, so they
        // appear neither in the names nor in the variable map.
        String sequenceName = IOSupport.getSequenceName(device, element);
        // only add the sequence if it does not start with 136
        if (!sequenceName.startsWith(ODC_SEQUENCE_IDENTIFIER)) {
            // check if this is the first Element of this Sequence
            Element oldElement = (Element)sequenceNameToElementMap.get(sequenceName);
            // The names list keeps first-seen order and gets each name once, even when a later
            // element replaces the stored one.
            if (oldElement == null) {
                // add it to the list of Sequence names
                sequenceNames.addElement(sequenceName);
            }

            // The element with the smallest id wins; on an equal id the earlier element is kept.
            // Element and variable are always replaced together so the two maps stay consistent.
            if ((oldElement == null) || (element.id < oldElement.id)) {
                // set or replace the Sequence element
                sequenceNameToElementMap.put(sequenceName, element);
                sequenceNameToVariableMap.put(sequenceName, element.moveId);
            }
        }
    }


    /**
     * Returns a <code>ShakeAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aggregate <code>Aggregate</code> to which this
     *        <code>ShakeAction</code> is added
     * @param element <code>ShakeElement</code> to be converted.
     * @param homePositionOffset
     * @param movementRange
     * @return a <code>ShakeAction</code> corresponding to the given
     *         <code>Element</code>.
     */
    protected ShakeAction getShakeAction(Aggregate aggregate,
                                         ShakeElement element,
                                         double homePositionOffset,
                                         double movementRange) throws
        VartypeException {
        Direction direction = getElementDirection(element);

        ShakeAction action = new ShakeAction(
            element.id,
            ((SysVarTextObject)element.moveId).getKurzText(),
            direction,
            aggregate,
            element.attachmentIcon,
            element.isSafetyRelevant(),
            element.continuesWithoutReady,
            element.bReadOnly);
        action.setActionIcon(element.movementIcon);
        addAction(aggregate, action, element);
        return action;
    }

    /**
     * Returns a <code>CombinedPlastAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aggregatePlast <code>Aggregate</code> to which this
     *        <code>CombinedPlastAction</code> is added
     * @param element <code>CombinedPlastElement</code> to be converted.
     * @param homePositionOffset
     * @param movementRange
     * @return a <code>CombinedPlastAction</code> corresponding to the given
     *         <code>Element</code>.
     */
    protected CombinedPlastAction getCombinedPlastAction(Aggregate aggregatePlast,
            CombinedPlastElement element,
            double homePositionOffset,
            double movementRange) throws
        VartypeException {
        Direction direction = getElementDirection(element);

        CombinedPlastAction combinedPlastAction = new CombinedPlastAction(element.id,
                ((SysVarTextObject)element.moveId).getKurzText(),
                direction,
                aggregatePlast,
                element.attachmentIcon,
                element.isSafetyRelevant(),
                element.continuesWithoutReady,
                element.bReadOnly);

        combinedPlastAction.setActionIcon(element.movementIcon);
        combinedPlastAction.setIconBefore(element.sIconPathBefore);
        combinedPlastAction.setIconPlast(element.sIconPathPlast);
        combinedPlastAction.setIconAfter(element.sIconPathAfter);

        combinedPlastAction.setStartConditionReference(element.sConditionReference);
        addAction(aggregatePlast, combinedPlastAction, element);
        return combinedPlastAction;
    }

    /**
     * Returns a <code>MovementAndDurationAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aggregateMoveAndDuration <code>Aggregate</code> to which this
     *        <code>MovementAndDurationAction</code> is added
     * @param element <code>MoveAndDurationElement</code> to be converted.
     * @param homePositionOffset
     * @param movementRange
     * @return a <code>MovementAndDurationAction</code> corresponding to the given
     *         <code>Element</code>.
     */
    protected MoveAndDurationAction getMovementAndDurationAction(Aggregate aggregateMoveAndDuration,
            MoveAndDurationElement element,
            double homePositionOffset,
            double movementRange) throws
        VartypeException {
        Direction direction = getElementDirection(element);

        MoveAndDurationAction moveAndDurationAction = new MoveAndDurationAction(element.id,
                ((SysVarTextObject)element.moveId).getKurzText(),
                direction,
                aggregateMoveAndDuration,
                element.attachmentIcon,
                element.isSafetyRelevant(),
                element.continuesWithoutReady,
                element.bReadOnly);

        moveAndDurationAction.setActionIcon(element.movementIcon);
        moveAndDurationAction.setIconMove(element.sIconPathMove);
        moveAndDurationAction.setIconDuration(element.sIconPathTime);

        moveAndDurationAction.setStartConditionReference(element.sConditionReference);
        addAction(aggregateMoveAndDuration, moveAndDurationAction, element);
        return moveAndDurationAction;
    }

    /**
     * Callers must handle null, which is returned for every id other than 2 or 5 without
     * registering anything.
     */
    protected ControlParentAction getControlParentAction(Aggregate aAggregate, ControlElement aControlElement) throws VartypeException {
        ControlKind aControlKind;

        // id 2 is a condition, id 5 a loop; other ids have no control action
        if (aControlElement.id == 2) {
            aControlKind = ControlKind.CONDITION;
        } else if (aControlElement.id == 5) {
            aControlKind = ControlKind.LOOP;
        } else {
            return null;
        }

        ControlParentAction aControlParentAction = new ControlParentAction(
            aControlKind,
            aControlElement.id,
            ((SysVarTextObject)aControlElement.moveId).getKurzText(),
            aAggregate,
            aControlElement.attachmentIcon,
            aControlElement.isSafetyRelevant(),
            aControlElement.continuesWithoutReady,
            aControlElement.bReadOnly
        );
        aControlParentAction.setActionIcon(aControlElement.movementIcon);
        // Slots are sized to the instance data count and filled by getControlChildAction.
        aControlParentAction.setChildren(new ControlChildAction[aControlElement.instanceData.length]);
        addAction(aAggregate, aControlParentAction, aControlElement);
        return aControlParentAction;
    }

    protected ControlChildAction getControlChildAction(ControlParentAction aControlParentAction, int aIndex) {
        // The child takes its continue-without-ready flag from the parent, not from an element.
        ControlChildAction aControlChildAction = new ControlChildAction(
            aControlParentAction,
            aIndex,
            aControlParentAction.continuesWithoutReady());
        aControlParentAction.getChildren()[aIndex] = aControlChildAction;
        return aControlChildAction;
    }


    /**
     * Adds the given <code>Action</code> to the <code>Aggregate</code>.
     *
     * @param aggregate <code>Aggregate</code> to which the <code>Action</code>s
     *        is added
     * @param action Action to add
     * @param element Element to be converted
     */
    private void addAction(Aggregate aggregate, IAction action, Element element) {
        // The map is keyed by the action object itself; the element's moveId becomes the variable
        // the message provider looks up for it.
        action.setDir(element.dir);
        aggregate.getActions().addElement(action);
        actionToVariableMap.put(action, element.moveId);
    }

    /**
     * Returns an <code>GroupParentAction</code> corresponding to the given
     * <code>Element</code>.
     *
     * @param aggregate <code>Aggregate</code> to which this
     *        <code>GroupParentAction</code> is added
     * @param groupElement <code>GroupElement</code> to be converted.
     * @return a <code>GroupParentAction</code> corresponding to the given
     *         <code>Element</code>.
     */
    protected GroupParentAction getGroupParentAction(Aggregate aggregate, GroupElement groupElement) throws VartypeException {
        GroupParentAction groupAction = new GroupParentAction(
            groupElement.id,
            ((SysVarTextObject)groupElement.moveId).getKurzText(),
            aggregate,
            groupElement.attachmentIcon,
            groupElement.isSafetyRelevant(),
            groupElement.continuesWithoutReady,
            groupElement.bReadOnly);
        groupAction.setActionIcon(groupElement.movementIcon);
        // Children are typed as IChildAction, so slots can hold any child kind.
        groupAction.setChildren(new IChildAction[groupElement.instanceData.length]);

        addAction(aggregate, groupAction, groupElement);
        return groupAction;
    }

    protected GroupChildAction getGroupChildAction(GroupParentAction aParent, int aIndex) {
        GroupChildAction aGroupChildAction = new GroupChildAction(aParent, aIndex, aParent.continuesWithoutReady());
        // Group children always start minimized.
        aGroupChildAction.setMinimized(true);
        aParent.getChildren()[aIndex] = aGroupChildAction;
        return aGroupChildAction;
    }

    /**
     * Returns the extracted <code>Aggregate</code>s.
     *
     * @return <code>Aggregate</code>s extracted from the PLC.
     */
    public Aggregate[] getAggregates() {
        // Sorting must happen before the sets are built, because set building only merges
        // aggregates that sit next to each other in the sorted array.
        Aggregate[] retVal = new Aggregate[aggregates.size()];
        aggregates.copyInto(retVal);
        retVal = sortAggregates(retVal);
        // Sets are linked into the returned aggregates themselves, so each call relinks the same
        // Aggregate objects.
        addAggregateSets(retVal);
        return retVal;
    }

    /**
     * Sorts the given <code>Aggregate</code>s in the user defined
     * odering.
     *
     * @param aAggregates <code>Aggregate</code>s to be sorted.
     * @return the sorted <code>Aggregate</code>s.
     */
    private Aggregate[] sortAggregates(Aggregate[] aAggregates) {
        int cnt = aAggregates.length;
        Aggregate[] retVal = new Aggregate[cnt];
        boolean[] used = new boolean[cnt];
        // ODCDeviceOrder holds groups separated by ";" and names inside a group separated by "&",
        // for example "A&B;C". An empty or missing property leaves the original order.
        StringTokenizer groupTokenizer = new StringTokenizer(KvsConfig.getInstance().getProperty("ODCDeviceOrder",
                ""),
                                                             ";"
        );
        int index = 0;
        while (groupTokenizer.hasMoreTokens()) {
            String tokenString = groupTokenizer.nextToken();
            StringTokenizer nameTokenizer = new StringTokenizer(tokenString, "&");
            while (nameTokenizer.hasMoreTokens()) {
                String name = nameTokenizer.nextToken();
                int aggIndex = getIndexOf(aAggregates, name);
                // The first aggregate with a matching name is taken, and only once; unknown names
                // and repeats are ignored, so index never exceeds cnt.
                if ((aggIndex != -1) && (!used[aggIndex])) {
                    used[aggIndex] = true;
                    retVal[index] = aAggregates[aggIndex];
                    index++;
                }
            }
        }

        // append all unused aggregates
        for (int i = 0; i < used.length; i++) {
            if (!used[i]) {
                retVal[index] = aAggregates[i];
                index++;
            }
        }

        return retVal;
    }

    /**
     * Adds correnspondign <code>AggregateSet</code>s according
     * to the given configuration.
     *
     * @param aAggregates <code>Aggregate</code>s to which
     *         the predefined <code>AggregateSet</code>s
     *         are added.
     */
    private void addAggregateSets(Aggregate[] aAggregates) {
        // The same property is read again, so with "A&B;C" the group A and B can form a set while
        // C alone cannot.
        String value = KvsConfig.getInstance().getProperty("ODCDeviceOrder", "");
        String[] merges = StringUtils.split(value, ";");
        // Marks are shared across all groups so an aggregate joins at most one set.
        boolean[] used = new boolean[aAggregates.length];

        for (int i = 0; i < merges.length; i++) {
            String s = merges[i];
            String[] deviceNames = StringUtils.split(s, "&");
            AggregateSet aggregateSet = createAggregateSet(deviceNames, aAggregates, used);
            if (aggregateSet != null) {
                linkAggregatesToSet(aggregateSet);
            }
        }
    }

    private AggregateSet createAggregateSet(String[] aMerges, Aggregate[] cAggregates, boolean[] aMarked) {
        // A group is anchored on the first match of its first name; a missing or already used
        // anchor yields no set.
        String name = aMerges[0];
        int index = getIndexOf(cAggregates, name);
        if ((index == -1) || (aMarked[index])) {
            return null;
        }

        Vector aggregatesInSet = collectAggregates(aMerges, cAggregates, aMarked, index);
        // A set needs at least two aggregates; a single match yields null and leaves its mark set.
        if (aggregatesInSet.size() < 2) {
            return null;
        }

        Aggregate[] aggregates = new Aggregate[aggregatesInSet.size()];
        aggregatesInSet.copyInto(aggregates);

        Aggregate firstAggregate = (Aggregate)aggregatesInSet.elementAt(0);
        // The set is named and iconed after its first aggregate.
        String aggSetName = firstAggregate.getName();
        String icon = getIcon(aggSetName);
        AggregateSet set = new AggregateSet(aggSetName, icon, false, aggregates);
        return set;
    }

    private int getIndexOf(Aggregate[] aAggregates, String aName) {
        for (int i = 0; i < aAggregates.length; i++) {
            // The first aggregate with this name wins; later ones with the same name are never
            // found here.
            if (aName.equals(aAggregates[i].getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks consecutive array positions from index while the names match in order, stopping at the
     * first mismatch, an already marked aggregate or the end of the array. With sorted "A,B,X" and
     * group "A&B&C", A and B are collected and C stops the walk.
     */
    private Vector collectAggregates(String[] aMerges, Aggregate[] cAggregates, boolean[] aMarked, int index) {
        Vector aggregatesInSet = new Vector();
        for (int i = 0; i < aMerges.length; i++) {
            String name = aMerges[i];
            Aggregate aAggregate = cAggregates[index];
            if (name.equals(aAggregate.getName())) {
                if (aMarked[index]) {
                    break;
                }
                aggregatesInSet.addElement(aAggregate);
                aMarked[index] = true;
                index++;
                if (index >= cAggregates.length) {
                    break;
                }
            } else {
                break;
            }
        }
        return aggregatesInSet;
    }

    private void linkAggregatesToSet(AggregateSet aAggregateSet) {
        Aggregate[] cAggregates = aAggregateSet.getAggregates();
        for (int i = 0; i < cAggregates.length; i++) {
            cAggregates[i].setAggregateSet(aAggregateSet);
        }
    }

    /**
     * Returns the extracted <code>Sequence</code> names.
     *
     * @return <code>Sequence</code> names extracted from the PLC
     */
    public String[] getSequenceNames() {
        String[] retVal = new String[sequenceNames.size()];
        sequenceNames.copyInto(retVal);
        return retVal;
    }

    /**
     * Returns theh <code>ICoreMessageProvider</code> corresponding to the
     * processed scanner output.
     *
     * @return the <code>ICoreMessageProvider</code>.
     */
    public ICoreMessageProvider getCoreMessageProvider() {
        // A new provider is built on every call from the current maps, so it reflects the actions
        // and sequences visited so far.
        CoreMessageProvider coreMsgProvider = new CoreMessageProvider(actionToVariableMap,
                sequenceNameToVariableMap,
                extractMultipleInstanceAggregates());
        return coreMsgProvider;
    }

    private Set extractMultipleInstanceAggregates() {
        // Aggregates are grouped by getId, in creation order rather than sorted order.
        Hashtable idToAggregateMap = new Hashtable();
        Set multaggregates = new Set();
        for (Enumeration it = aggregates.elements(); it.hasMoreElements();) {
            Aggregate aggregate = (Aggregate)it.nextElement();
            Integer aggregateId = new Integer(aggregate.getId());
            Aggregate mapedAggregate = (Aggregate)idToAggregateMap.get(aggregateId);
            if (mapedAggregate == null) {
                idToAggregateMap.put(aggregateId, aggregate);
            } else {
                // Both the first aggregate seen with an id and each later one with the same id are
                // added; with three sharing an id, the first is added twice.
                multaggregates.add(mapedAggregate);
                multaggregates.add(aggregate);
            }
        }
        return multaggregates;
    }

}
