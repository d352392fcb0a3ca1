/*
 * Builds the editor's action model for a device by visiting its elements and turning each one into
 * actions attached to an Aggregate. visitAggregate must run first for each device, because it
 * stores the aggregate that every later visit method reads and sets that aggregate's physical
 * range. Subclasses create the concrete actions through the abstract factory methods. This class
 * fills in those actions' positions, delays, durations and property lists. Each property list is
 * built with the nested Properties helper, which lets specialised properties take the place of
 * generic ones for the same variable and drops any repeat of a variable.
 */
package com.garravan.keplast.odc.model.io.core;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ChoiceValue;
import com.garravan.keplast.odc.model.core.CombinedPlastAction;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.ControlParentAction;
import com.garravan.keplast.odc.model.core.DelayTimeDurationChildAction;
import com.garravan.keplast.odc.model.core.DelayTimeDurationParentAction;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.core.EventChildAction;
import com.garravan.keplast.odc.model.core.EventParentAction;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.GroupParentAction;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IDurationAction;
import com.garravan.keplast.odc.model.core.IEventAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.MoveAndDurationAction;
import com.garravan.keplast.odc.model.core.MovementAction;
import com.garravan.keplast.odc.model.core.MovementChildAction;
import com.garravan.keplast.odc.model.core.MovementParentAction;
import com.garravan.keplast.odc.model.core.Position;
import com.garravan.keplast.odc.model.core.Property;
import com.garravan.keplast.odc.model.core.ShakeAction;
import com.garravan.keplast.odc.model.io.CheckPositionElement;
import com.garravan.keplast.odc.model.io.CombinedPlastElement;
import com.garravan.keplast.odc.model.io.ControlElement;
import com.garravan.keplast.odc.model.io.ControlMetaModel;
import com.garravan.keplast.odc.model.io.DelayTimeDurationElement;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.model.io.EventElement;
import com.garravan.keplast.odc.model.io.EventElementInCfg;
import com.garravan.keplast.odc.model.io.GroupElement;
import com.garravan.keplast.odc.model.io.GroupIconList;
import com.garravan.keplast.odc.model.io.IDeviceListVisitor;
import com.garravan.keplast.odc.model.io.MoveAndDurationElement;
import com.garravan.keplast.odc.model.io.MovementElement;
import com.garravan.keplast.odc.model.io.ShakeElement;
import com.garravan.keplast.odc.model.io.StartConditionElement;
import com.garravan.keplast.odc.model.io.properties.ControlLabelProperty;
import com.garravan.keplast.odc.model.io.properties.ControlTypeProperty;
import com.garravan.keplast.odc.model.io.properties.DigitalInputProperty;
import com.garravan.keplast.odc.model.io.properties.DurationProperty;
import com.garravan.keplast.odc.model.io.properties.EnumerationProperty;
import com.garravan.keplast.odc.model.io.properties.EventNameProperty;
import com.garravan.keplast.odc.model.io.properties.GroupDescriptionProperty;
import com.garravan.keplast.odc.model.io.properties.GroupDisplayLevelProperty;
import com.garravan.keplast.odc.model.io.properties.GroupIconProperty;
import com.garravan.keplast.odc.model.io.properties.GroupInputLevelProperty;
import com.garravan.keplast.odc.model.io.properties.GroupNameProperty;
import com.garravan.keplast.odc.model.io.properties.MovementTargetValueProperty;
import com.garravan.keplast.odc.model.io.properties.SelectListEnumProperty;
import com.garravan.keplast.odc.model.io.properties.ShakeCounterProperty;
import com.garravan.keplast.odc.model.io.properties.ShakePositionProperty;
import com.garravan.keplast.odc.model.io.properties.StartDelayProperty;
import com.garravan.keplast.odc.model.io.properties.StringProperty;
import com.garravan.keplast.odc.panels.properties.IInstanceProperty;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.Set;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract visitor whose element callbacks fill actions created by subclass factories. Branch
 * bounds, check positions, sequence bounds and start conditions produce nothing here unless a
 * subclass overrides them.
 */
public abstract class AggregateExtractor implements IDeviceListVisitor
{
	/**
	 * Supplies the min/max physical range per device; it is consulted once per device in
	 * visitAggregate.
	 */
	private final MovementRangeCalculator        ranges;
	/**
	 * Source of localised texts, used for the "no icon" choice label and for control type
	 * metadata.
	 */
	private final IMessageProvider          		messageProvider;

	/**
	 * Current aggregate, replaced on every visitAggregate call, including with null when the
	 * subclass returns none; element visits use whatever was stored last.
	 */
	private Aggregate aggregate;

	public AggregateExtractor( MovementRangeCalculator ranges, IMessageProvider messageProvider )
	{
		this.ranges = ranges;
		this.messageProvider = messageProvider;
	}

	/**
	 * A missing variable gives position 0; otherwise the variable's double value is converted
	 * through Position.toPosition against the given range.
	 */
	static int positionFromVariable( KVariable variable, double min, double max ) throws VartypeException
	{
		if( variable == null )
			return 0;
		else
			return Position.toPosition( variable.getDoubleValue(), min, max );
	}

	/**
	 * A missing variable gives 0, so absent delays and durations read as zero time.
	 */
	static int discreteTimeFromVariable( KVariable variable ) throws VartypeException
	{
		if( variable == null )
			return 0;
		else
			return DiscreteTime.fromVariable( variable );
	}

	/**
	 * Returns false when the subclass supplies no aggregate for the device, leaving the enabled
	 * flag and range untouched; otherwise true.
	 */
	public boolean visitAggregate( Device device ) throws VartypeException, VarNotExistException,
			IOException, NetworkException
	{
		aggregate = getAggregate( device );

		if( aggregate == null )
			return false;

		// Enabled follows the device's activation variable; a device without one counts as
		// enabled.
		if( device.activated != null )
			aggregate.setEnabled( device.activated.getBooleanValue() );
		else
			aggregate.setEnabled( true );

		MovementRangeCalculator.Range range = ranges.getRange( device );

		// With no range for the device, the aggregate keeps its existing physical limits;
		// otherwise the RAW and the regular limits both get the same min and max.
		if( range != null )
		{
			aggregate.setMaximumPhysicalPositionRAW( range.max );
			aggregate.setMinimumPhysicalPositionRAW( range.min );

			aggregate.setMaximumPhysicalPosition( range.max );
			aggregate.setMinimumPhysicalPosition( range.min );
		}
		
		return true;
	}

	public void visitElement( Device device, Element element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
	}

	protected Aggregate getCurrentAggregate()
	{
		return aggregate;
	}

	/**
	 * Subclass hook that maps a device to its aggregate; returning null makes visitAggregate
	 * report false.
	 */
	protected abstract Aggregate getAggregate( Device device ) throws VartypeException;

	public void visitBranchBound( Device device, Element element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
	}

	public void visitCheckPosition( Device device, CheckPositionElement element )
			throws VartypeException, VarNotExistException, IOException, NetworkException
	{

	}

	/**
	 * Order matters: element properties go in before the start-delay default, so a start-delay
	 * variable already in the element's list keeps its first property and the later
	 * StartDelayProperty is dropped as a duplicate. Replacements the caller registered in
	 * properties only take effect here, when addPropertyFor meets their variable in the element's
	 * list.
	 */
	private void completeAction( Element element, IAction action, Properties properties )
			throws VartypeException
	{
		addElementProperties( properties, action, element );
		addDefaultProperties( properties, action, element );

		action.setProperties( properties.toArray() );
		// Start delay and duration come from the element itself, with 0 for each one that is
		// absent.
		action.setStartDelay( discreteTimeFromVariable( element.startDelay ) );
		action.setDuration( discreteTimeFromVariable( element.duration ) );
	}

	/**
	 * adds common default properties (like start delay)
	 */
	private void addDefaultProperties( Properties properties, IAction action, Element element )
	{
		// Added only when the element has a start delay variable; insertAt silently skips it if
		// that variable was already used.
		if( element.startDelay != null )
		{
			Property startDelayProperty = new StartDelayProperty( action, element.startDelay );
			properties.add( startDelayProperty );
		}
	}

	/**
	 * adds element properties
	 */
	private void addElementProperties( Properties properties, IAction action, Element element )
	{
		// Fetches the element's variables for this aggregate's name; each one passes through
		// addPropertyFor, so registered replacements win over generic properties.
		KVariable[] variables = element.getProperties( action.getAggregate().getName() );

		for( int i = 0; i < variables.length; i++ )
			properties.addPropertyFor( variables[i] );
	}

	/**
	 * adds properties with instance number
	 */
	private void addInstanceProperties( Properties properties, Element element, String fuName,
			int instance )
	{
		// The instance argument is a zero-based index while element lookups and instance
		// properties count from one; index 0 requests instance 1.
		KVariable[] variables = element.getProperties( fuName, instance + 1 );

		for( int i = 0; i < variables.length; i++ )
		{
			// The visibility object returned for the variable is updated in place with the
			// one-based instance number before its property is added.
			if( variables[i].getVisibilityClass() instanceof IInstanceProperty )
			{
				IInstanceProperty prop = (IInstanceProperty)variables[i].getVisibilityClass();
				prop.setPropertyInstance( instance + 1 );
			}

			properties.addPropertyFor( variables[i] );
		}
	}

	public void visitDuration( Device device, Element element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		// Plain duration elements yield one action with no instance children and no replacement
		// properties.
		IDurationAction action = getDurationAction( aggregate, element );

		completeAction( element, action, new Properties() );
	}

	public void visitDelayTimeDuration( Device device, DelayTimeDurationElement element )
			throws VartypeException, VarNotExistException, IOException, NetworkException
	{
		IDurationAction action;
		// Without instance data the element becomes a single action; otherwise a parent action
		// gets one child per instance entry.
		if( element.instanceData == null )
		{
			action = getDurationAction( aggregate, element );
		}
		else
		{
			DelayTimeDurationParentAction parent = getDelayTimeDurationParentAction( aggregate,
					element );
			// Children are completed first; the parent then goes through completeAction with its
			// own element-level properties, delay and duration.
			visitDelayTimeDurationInstanceData( parent, element );

			action = parent;
		}

		completeAction( element, action, new Properties() );
	}

	private void visitDelayTimeDurationInstanceData( DelayTimeDurationParentAction parent,
			DelayTimeDurationElement element ) throws VartypeException
	{
		DelayTimeDurationElement.InstanceData[] instanceData = element.instanceData;

		for( int i = 0; i < instanceData.length; i++ )
		{
			DelayTimeDurationElement.InstanceData data = instanceData[i];
			DelayTimeDurationChildAction child = getDelayTimeDurationChildAction( parent, element,
					i, data );
			
			// The instance's delay time variable is stored and also converted to the child's
			// duration, so a null delayTime gives duration 0 and no DurationProperty.
			child.setDelayTime(data.delayTime);
			int Duration = discreteTimeFromVariable( data.delayTime );
			child.setDuration( Duration );
			Properties properties = new Properties();
			if(data.delayTime !=null)
			{
				// Registered as a replacement, so it only appears if the instance's variable list
				// includes the same delay time variable.
				DurationProperty delayTimeProperty = new DurationProperty( child, data.delayTime);
				properties.addReplacement( delayTimeProperty );
			}
			addInstanceProperties( properties, element, child.getAggregate().getName(), child
					.getInstance() );

			child.setProperties( properties.toArray() );
		}
	}

	protected abstract IDurationAction getDurationAction( Aggregate aggregate, Element element )
			throws VartypeException;

	protected abstract DelayTimeDurationParentAction getDelayTimeDurationParentAction(
			Aggregate aggregate, DelayTimeDurationElement element ) throws VartypeException;

	/**
	 * The int argument is the zero-based position of data within element.instanceData.
	 */
	protected abstract DelayTimeDurationChildAction getDelayTimeDurationChildAction(
			DelayTimeDurationParentAction parent, DelayTimeDurationElement element, int i,
			DelayTimeDurationElement.InstanceData data ) throws VartypeException;

	public void visitEvent( Device device, EventElement element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		IEventAction action;
		if( element.instanceData == null )
		{
			action = getEventAction( aggregate, element );
		}
		else
		{
			EventParentAction parent = getEventParentAction( aggregate, element );
			
			// Configured event elements take a separate instance loop that adds a digital input
			// property; other event elements get the event name property instead.
			if( element instanceof EventElementInCfg)
			{
				visitInstanceDataEventCfg( parent, (EventElementInCfg)element );
			}
			else
			{
				visitInstanceData( parent, element );
			}

			action = parent;
		}

		completeAction( element, action, new Properties() );
	}

	protected abstract IEventAction getEventAction( Aggregate aggregate, EventElement element )
			throws VartypeException;

	protected abstract EventParentAction getEventParentAction( Aggregate aggregate,
			EventElement element ) throws VartypeException;

	private void visitInstanceData( EventParentAction parent, EventElement element )
			throws VartypeException
	{
		EventElement.InstanceData[] instanceData = element.instanceData;

		for( int i = 0; i < instanceData.length; i++ )
		{
			// Instance properties here are looked up with the parent's aggregate name, whereas the
			// delay and movement loops use the child's.
			EventChildAction child = getEventChildAction( parent, element, i );

			Properties properties = new Properties();			
			
			// The event name property is added directly rather than as a replacement, so it heads
			// every child's list and blocks a later generic property for its variable; it is built
			// from element-level fields and therefore identical for each instance.
			if(element.kvarFunctionText != null )
			{
				EventNameProperty propertyHW = new EventNameProperty( element.kvarFunctionText,element.kvarHWEndpoint );
				properties.add(propertyHW);
			}
			addInstanceProperties( properties, element, parent.getAggregate().getName(), child
					.getInstance() );

			child.setProperties( properties.toArray() );			
		}
	}

	private void visitInstanceDataEventCfg( EventParentAction parent,
			EventElementInCfg element ) throws VartypeException
	{
		// The cast requires that a configured element's instanceData array was created as
		// InstanceDataInCfg[]; otherwise a ClassCastException is thrown.
		EventElementInCfg.InstanceDataInCfg[] instanceData = (EventElementInCfg.InstanceDataInCfg[])element.instanceData;

		for( int i = 0; i < instanceData.length; i++ )
		{
			EventChildAction child = getEventChildAction(parent, element,i);

			Properties properties = new Properties();
			// Each configured instance may carry its own digital input variable; when present it
			// is placed before the instance properties.
			if( instanceData[i].kVarDigitalInput != null )
			{
				DigitalInputProperty propertyDI = new DigitalInputProperty( instanceData[i].kVarDigitalInput );
				properties.add(propertyDI);
			}

			addInstanceProperties( properties, element, parent.getAggregate().getName(), child
					.getInstance() );

			child.setProperties( properties.toArray() );
		}
	}

	protected abstract EventChildAction getEventChildAction( EventParentAction parent,
			EventElement element, int i ) throws VartypeException;

	public void visitMovement( Device device, MovementElement element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		// The range used for positions is whatever visitAggregate set on the aggregate, or its
		// earlier limits if no range was found.
		double min = aggregate.getMinimumPhysicalPosition();
		double max = aggregate.getMaximumPhysicalPosition();
		Properties properties = new Properties();

		IMovementAction action;
		if( element.instanceData == null )
		{
			// A single movement stores both the computed position and the raw target variable; the
			// target property replaces the generic one only when the element's variable list
			// contains that target.
			MovementAction movement = getMovementAction( aggregate, element, min, max );
			movement.setPosition( positionFromVariable( element.targetValue, min, max ) );
			movement.setTargetValue(element.targetValue );

			properties.addReplacement(new MovementTargetValueProperty(movement,
					element.targetValue, min, max) );

			action = movement;
		}
		else
		{
			MovementParentAction parent = getMovementParentAction( aggregate, element, min, max );
			visitMovementInstanceData( parent, element, min, max );

			action = parent;
		}

		// In the instance branch this properties object holds no replacements, so the parent's
		// list is made only of generic element properties and the start-delay default.
		completeAction( element, action, properties );
	}

	protected abstract MovementParentAction getMovementParentAction( Aggregate aggregate,
			MovementElement element, double min, double max ) throws VartypeException;

	protected abstract MovementAction getMovementAction( Aggregate aggregate,
			MovementElement element, double min, double max ) throws VartypeException;

	private void visitMovementInstanceData( MovementParentAction parent, MovementElement element,
			double min, double max ) throws VartypeException
	{
		MovementElement.InstanceData[] instanceData = element.instanceData;

		for( int i = 0; i < instanceData.length; i++ )
		{
			MovementElement.InstanceData data = instanceData[i];
			MovementChildAction child = getMovementChildAction( parent, element, i, data, min, max );

			// Each child takes position, start delay and duration from its own instance data, with
			// absent variables turning into 0.
			child.setPosition( positionFromVariable( data.targetValue, min, max ) );
			child.setTargetValue(data.targetValue);
			int startDelay =  discreteTimeFromVariable( data.startDelay ) ;
			child.setStartDelay( startDelay );
			int duration =  discreteTimeFromVariable( data.duration );
			child.setDuration( duration );
			
			Properties properties = new Properties();			

			// Start delay, target and duration are registered as replacements and show up only for
			// variables that addInstanceProperties actually returns for this instance.
			Property startDelayProperty = new StartDelayProperty(child, data.startDelay);
			properties.addReplacement( startDelayProperty );
			
			if(data.targetValue != null)
			{
				MovementTargetValueProperty targetValueProperty = new MovementTargetValueProperty(child, data.targetValue, min, max);
				properties.addReplacement( targetValueProperty );
			}
			
			if(data.duration != null )
			{
				DurationProperty durationProperty = new DurationProperty( child, data.duration);
				properties.addReplacement( durationProperty );
			}
			
			addInstanceProperties( properties, element, child.getAggregate().getName(), child
					.getInstance() );

			child.setProperties( properties.toArray() );
			
		}
	}

	protected abstract MovementChildAction getMovementChildAction( MovementParentAction parent,
			MovementElement element, int i, MovementElement.InstanceData data, double min, double max )
			throws VartypeException;

	
	public void visitShake( Device device, ShakeElement element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		double min = aggregate.getMinimumPhysicalPosition();
		double max = aggregate.getMaximumPhysicalPosition();
		// The counter variable is read directly, so a shake element needs a non-null counter.
		int count = element.counter.getIntValue();
		ShakeAction action = getShakeAction( aggregate, element, min, max );
		action.setShakePosition( positionFromVariable( element.shakePosition, min, max ) );
		action.setCounter( count );
		action.setTargetValue( element.targetValue );
		action.setShakeValue( element.shakePosition );
		Properties properties = new Properties();
		// Shake position and counter get specialised properties in place of generic ones when the
		// element lists those variables.
		properties.addReplacement(new ShakePositionProperty(action,
				element.shakePosition, min, max) );

		properties
				.addReplacement(new ShakeCounterProperty(action, element.counter) );

		completeAction( element, action, properties );
	}

	public void visitMoveAndDuration( Device device, MoveAndDurationElement element )
			throws VartypeException, VarNotExistException, IOException, NetworkException
	{
		double min = aggregate.getMinimumPhysicalPosition();
		double max = aggregate.getMaximumPhysicalPosition();
		MoveAndDurationAction action = getMovementAndDurationAction( aggregate, element, min, max );
		action.setPosition( positionFromVariable( element.targetValue, min, max ) );
		action.setTargetValue( element.targetValue );
		// A missing move or dwell duration is stored as -1 here, unlike the 0 that
		// discreteTimeFromVariable gives elsewhere.
		if(element.kvarDurationMove != null)
		{
			action.setDurationMove( DiscreteTime.fromVariable(element.kvarDurationMove));
		}
		else
		{
			action.setDurationMove( -1);
		}
		
		if(element.kvarDurationDuration != null)
		{
			action.setDurationDuration( DiscreteTime.fromVariable(element.kvarDurationDuration));
		}
		else
		{
			action.setDurationDuration( -1);
		}
		
		// No replacements are registered, so every listed variable gets a generic property.
		Properties properties = new Properties();
		
		completeAction( element, action, properties );
	}
	
	public void visitCombinedPlast( Device device, CombinedPlastElement element )
			throws VartypeException, VarNotExistException, IOException, NetworkException
	{
		double min = aggregate.getMinimumPhysicalPosition();
		double max = aggregate.getMaximumPhysicalPosition();
		CombinedPlastAction action = getCombinedPlastAction( aggregate, element, min, max );
		
		// Each of the four target variables is stored raw and also turned into a position; the
		// three phases get their durations and delays, each with 0 when absent.
		action.setTargetValue( element.targetValue );
		action.setTargetValueBefore(element.targetValueBefore);
		action.setTargetValuePlast(element.targetValuePlast);
		action.setTargetValueAfter(element.targetValueAfter);
		
		action.setPosition( positionFromVariable( element.targetValue, min, max ) );
		action.setPositionBefore( positionFromVariable( element.targetValueBefore, min, max ));
		action.setPositionPlast( positionFromVariable( element.targetValuePlast, min, max ));
		action.setPositionAfter(positionFromVariable( element.targetValueAfter, min, max ) );
		
		action.setDurationBefore( discreteTimeFromVariable( element.durationBefore) );
		action.setDurationPlast( discreteTimeFromVariable(element.durationPlast) );
		action.setDurationAfter( discreteTimeFromVariable(element.durationAfter) );
		
		action.setDelayBefore( discreteTimeFromVariable(element.delayBefore) );
		action.setDelayPlast( discreteTimeFromVariable(element.delayPlast) );
		action.setDelayAfter( discreteTimeFromVariable(element.delayAfter) );

		// As with move-and-duration, all properties come from the generic element list.
		Properties properties = new Properties();
		
		completeAction( element, action, properties );
	}

	protected abstract ShakeAction getShakeAction( Aggregate aggregate, ShakeElement element,
			double min, double max ) throws VartypeException;
	
	protected abstract CombinedPlastAction getCombinedPlastAction(Aggregate aggregate,
			CombinedPlastElement element, double min, double max) throws VartypeException;
	
	protected abstract MoveAndDurationAction getMovementAndDurationAction( Aggregate aggregate,
			MoveAndDurationElement element, double min, double max ) throws VartypeException;

	public void visitSequenceBound( Device device, Element element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
	}

	public void visitStartCondition( Device device, StartConditionElement element )
			throws VartypeException, VarNotExistException, IOException, NetworkException
	{
	}

	protected abstract ControlParentAction getControlParentAction( Aggregate aggregate,
			ControlElement element ) throws VartypeException;

	protected abstract ControlChildAction getControlChildAction( ControlParentAction parent, int i );

	public void visitIfCondition( Device device, ControlElement element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		// Only element id 2 produces a control action here; any other id is ignored. The parent
		// does not go through completeAction, so it gets no properties, delay or duration.
		if( element.id == 2 )
		{
			ControlParentAction action = getControlParentAction( aggregate, element );

			visitControlInstanceData( action, element );
		}
	}

	public void visitLoop( Device device, ControlElement element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		// Same scheme as visitIfCondition, but for element id 5.
		if( element.id == 5 )
		{
			ControlParentAction action = getControlParentAction( aggregate, element );

			visitControlInstanceData( action, element );
		}
	}

	private void visitControlInstanceData( ControlParentAction parent, ControlElement element )
	{
		for( int i = 0; i < element.instanceData.length; i++ )
		{
			ControlElement.InstanceData data = element.instanceData[i];
			ControlChildAction child = getControlChildAction( parent, i );

			Properties properties = new Properties();

			// Label and type are read straight from the instance's name and text variables, so
			// both must be present.
			child.setLabel( data.name.getStringValue() );
			properties.add(new ControlLabelProperty(child, data.name) );

			// The metadata is chosen by the child's control kind and passed to the type property
			// along with the raw instance data.
			ControlMetaModel metaModel = ControlMetaModel.getMetaModel( messageProvider, child
					.getControlKind() );

			properties.add(new ControlTypeProperty(child, data, metaModel,
					messageProvider) );

			child.setType( data.text.getStringValue() );

			child.setProperties( properties.toArray() );
		}
	}

	protected abstract GroupParentAction getGroupParentAction( Aggregate aggregate,
			GroupElement element ) throws VartypeException;

	protected abstract GroupChildAction getGroupChildAction( GroupParentAction parent, int id );

	public void visitGroup( Device device, GroupElement element ) throws VartypeException,
			VarNotExistException, IOException, NetworkException
	{
		// Only element id 7 produces group actions; other ids are ignored and the parent gets no
		// completeAction pass.
		if( element.id == 7 )
		{
			GroupParentAction action = getGroupParentAction( aggregate, element );

			visitGroupInstanceData( action, element );
		}
	}

	private void visitGroupInstanceData( GroupParentAction parent, GroupElement element )
			throws VartypeException
	{
		// The icon choice list is built once and shared by every child's icon property.
		ChoiceValue[] choices = createGroupIconList();

		for( int i = 0; i < element.instanceData.length; i++ )
		{
			GroupElement.InstanceData data = element.instanceData[i];
			GroupChildAction child = getGroupChildAction( parent, i );

			// Name, description, icon, display level and input level are all read without null
			// checks, so each instance needs all five variables.
			child.setGroupName( data.name.getStringValue() );
			child.setDescription( data.description.getStringValue() );
			child.setGroupIcon( data.icon.getStringValue() );
			child.setDisplayLevel( data.displayLevel.getIntValue() );
			child.setInputLevel( data.inputLevel.getIntValue() );

			Properties properties = new Properties();
			properties.add(new GroupNameProperty(child, data.name) );
			properties
					.add(new GroupIconProperty(child, data.icon, choices) );
			properties.add(new GroupDescriptionProperty(child,
					data.description) );
			properties
					.add(new GroupDisplayLevelProperty(child, data.displayLevel) );
			properties.add(new GroupInputLevelProperty(child, data.inputLevel) );

			child.setProperties( properties.toArray() );
		}
	}

	private ChoiceValue[] createGroupIconList()
	{
		String[] names = GroupIconList.getInstance().getNames();
		// One extra slot holds the empty-value "none" entry at index 0; with 3 icon names the
		// array has 4 entries, and names sit at 1..3 with value equal to label.
		ChoiceValue[] choices = new ChoiceValue[names.length + 1];
		choices[0] = new ChoiceValue( "", messageProvider.getString( "GroupIcon.None" ) );

		for( int i = 0; i < names.length; i++ )
			choices[i + 1] = new ChoiceValue( names[i], names[i] );

		return choices;
	}

	/**
	 * Ordered property list keyed by variable id. The first property added for a variable wins and
	 * later ones are dropped. Replacements are kept aside and used only when addPropertyFor meets
	 * their variable.
	 */
	private static class Properties
	{
		/**
		 * Ids of variables that already have a property in the list; this is the duplicate check
		 * for insertAt.
		 */
		private final Set                    usedVariables         = new Set();
		/**
		 * Variable id to pre-built property; filled only by addReplacement and read only by
		 * addPropertyFor.
		 */
		private final Hashtable              variableToPropertyMap = new Hashtable();
		/**
		 * Properties in final display order, copied out by toArray.
		 */
		private final Vector                 properties            = new Vector();

		public Properties()
		{
		}

		/**
		 * Does not put the property in the list; a later replacement for the same variable id
		 * overwrites an earlier one.
		 */
		public void addReplacement( IProperty property )
		{
			variableToPropertyMap.put( property.getVariable().getId(), property );
		}

		public void add( IProperty property )
		{
			insertAt( property, -1 );
		}

		public void insertAt( IProperty property, int position )
		{
			KVariable variable = property.getVariable();
			SvId id = variable.getId();

			// A variable that already has a property keeps it; the new one is discarded without
			// notice.
			if( usedVariables.contains( id ) )
				return;

			// A negative position appends at the end; otherwise the property is inserted at that
			// index, shifting later ones.
			if( position < 0 )
				properties.addElement( property );
			else
				properties.insertElementAt( property, position );

			usedVariables.add( id );
		}

		public void addPropertyFor( KVariable variable )
		{
			// A registered replacement is used when present; only otherwise is a property built
			// from the variable's IEC type.
			IProperty property = (IProperty)variableToPropertyMap.get( variable.getId() );

			if( property == null )
			{
				switch( variable.getIecType() )
				{
					case 19:
						property = new StringProperty( variable );
						break;

					case 29:
						// The editor configuration flag chooses between a select list and an
						// EnumerationProperty for type 29 variables.
						if(!ODCEditorConfiguration.showEnumerationAsRadioButton )
						{	
							property = new SelectListEnumProperty( variable );
						}
						else
						{
							property = new EnumerationProperty( variable );
						}
						break;

					default:
						property = new Property( variable );
				}
			}

			// Replacements go through add as well, so they are also dropped if their variable was
			// already used.
			this.add( property );
		}

		public IProperty[] toArray()
		{
			// Returns the properties in insertion order as a new array sized to the current count.
			IProperty[] result = new IProperty[properties.size()];
			properties.copyInto( result );

			return result;
		}
	}
}
