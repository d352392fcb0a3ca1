/*
 * Builds one of several demo flow graphs for the graph editor and wraps it in a command that
 * installs it on a panel. createSample first calls createAggregates, which fills the action fields
 * that the sample builders read, and then creates the graph and NodeFactory that the append
 * helpers need. It then picks a builder by sample number and sets the finished root sequence on
 * the graph. The builders compose three kinds of pieces: single action blocks, parallel branch
 * pairs, and labelled if or loop blocks. Samples 1 to 3 model machine cycles, sample 4 nests if,
 * loop and parallel forms, and samples 5 to 12 are grids of one repeated action.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Alignment;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.ControlKind;
import com.garravan.keplast.odc.model.core.ControlParentAction;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.core.DurationAction;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.GroupParentAction;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.MovementAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeFactory;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.SetGraphCommand;

import java.util.Vector;

/**
 * Keeps the actions built by createAggregates and the current NodeFactory in fields, so the
 * private helpers can reach them without extra parameters. Each createSample call replaces all of
 * them.
 */
public class SampleFactory implements IODCEditorImages{
   /**
    * Parent actions for the control aggregate; appendIfStatement builds its blocks from condition
    * and appendLoopStatement from loop, so both must be set before any sample builder runs.
    */
   private ControlParentAction condition;
   private ControlParentAction loop;
   private GroupParentAction group;
   
   /**
    * Per-aggregate actions that the sample builders place into the graph. Each field is assigned
    * once per createAggregates call and also added to its aggregate's action list.
    */
   private IAction airValve1Blow; 
   private IAction airValve2Blow; 
   private IAction airValve3Blow; 
   private IAction coolingTime; 
   private IAction core1In; 
   private IAction core1Out; 
   private IAction core2In; 
   private IAction core2Out; 
   private IAction core3In; 
   private IAction core3Out; 
   private IAction core4In; 
   private IAction core4Out; 
   private IAction core5In; 
   private IAction core5Out; 
   private IAction core6In; 
   private IAction core6Out; 
   private IAction core8Shake; 
   private IAction ejectorBackward; 
   private IAction ejectorForward; 
   private IAction ejectorShake; 
   private IAction indexCW; 
   private IAction indexCCW; 
   private IAction injectionUnitInject; 
   private IAction injectionUnitPlast; 
   private IAction injectionUnitInject1A; 
   private IAction injectionUnitInject2A; 
   private IAction injectionUnitInject1B; 
   private IAction injectionUnitInject2B; 
   private IAction injectionUnitPlast1A; 
   private IAction injectionUnitPlast1B; 
   private IAction injectionUnitPlast2A; 
   private IAction injectionUnitPlast2B; 
   private IAction moldClose; 
   private IAction moldClosePosA1; 
   private IAction moldClosePosB2; 
   private IAction moldOpen; 
   private IAction moldOpenMid; 
   private IAction nozzleBackward; 
   private IAction nozzleForward; 
   private IAction nozzleForwardAndCont; 
   private IAction platenDown;
   private IAction platenHome;
   private IAction platenUnlock;
   private IAction platenUp;
   
   /**
    * Factory bound to the graph of the current createSample call; appendNode, appendIfStatement,
    * appendLoopStatement, appendParallelBlock and appendVoidNode all create their nodes through
    * it.
    */
   private NodeFactory factory;

   /**
    * Samples 1 to 4 are hand-built graphs and samples 5 to 12 are grids made by addSample. Any
    * other number skips the switch, so the command still carries a graph whose root holds only its
    * start linked to its end.
    */
   public Command createSample(IGraphPanel graphPanel, final int sample) {
      // Message provider that returns the model's own names unchanged: action and aggregate names
      // come from getName, and a partial sequence id is returned as its own name.
      ICoreMessageProvider messageProvider= new ICoreMessageProvider() {
         public String getActionName(IAction action) {
            return action.getName();
         }

         public String getAggregateName(Aggregate aggregate) {
            return aggregate.getName();
         }

         public String getPartialSequenceName(String id) {
            return id;
         }         
      };

      
      // Must run before any addSample call, because it assigns the condition, loop and action
      // fields that the builders read. It does not touch factory, so it may run before the graph
      // exists.
      Aggregate[] aggregates= createAggregates();
      // Names handed to SetGraphCommand alongside the graph; nothing else in this class reads
      // them.
      String[] sequenceNames= {"MoldClose", "Inject", "Dose", "MoldeOpen"};
      
      Graph graph= new Graph();
      // The factory is created against this graph and also registered on it. The field is then
      // replaced, so the helpers below always build into the graph of the current call.
      factory= new NodeFactory(graph);
      graph.setNodeFactory(factory);
      
      // Creates the outer start and end pair that every sample builder uses as its first from node
      // and final to node.
      Sequence root= factory.createSequencePair();
      // Links the root's start straight to its end, so the chain is valid before anything is
      // inserted. The builders then place their blocks between root and root.getSequenceEnd().
      root.append(root.getSequenceEnd());
      // Cases 5 to 12 differ only in grid size. For example, 5 gives one series of 1000 cooling
      // blocks, 8 gives 2 parallel branches of 500 each, 11 gives 1000 branches of one block each,
      // and 12 gives 16 by 180, which is 2880 blocks.
      switch(sample) {
         case 1 :
         {
            addSample1(root);
            break;
         }
         case 2 :
         {
            addSample2(root);
            break;
         }
         case 3 :
         {
            addSample3(root);
            break;
         }
         case 4 :
         {
            addSample4(root);
            break;
         }
         case 5 :
         {
            addSample(root, 1, 1000);
            break;
         }
         case 6 :
         {
            addSample(root, 1, 2000);
            break;
         }
         case 7 :
         {
            addSample(root, 1, 4000);
            break;
         }
         case 8 :
         {
            addSample(root, 2, 500);
            break;
         }
         case 9 :
         {
            addSample(root, 2, 1000);
            break;
         }
         case 10 :
         {
            addSample(root, 2, 2000);
            break;
         }
         case 11 :
         {
            addSample(root, 1000, 1);
            break;
         }
         case 12 :
         {
            addSample(root, 16, 180);
            break;
         }
      }
      
      // The root is attached only after the builder has finished, so the graph is handed to the
      // command complete.
      graph.setRoot(root);
      return new SetGraphCommand(graphPanel, messageProvider, aggregates, sequenceNames, graph, false, false);
   }
   
   /**
    * Creates the aggregates and, for each one, its actions, registering each action in its
    * aggregate's list through addAction. As side effects it assigns every action field plus
    * condition, loop and group. The returned array holds the aggregates listed at its
    * construction, in that order.
    */
   private Aggregate[] createAggregates() {
      Aggregate control= new Aggregate(0, 136, 0,"Control", AGGREGATE_PREFIX+"control.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate airValve1= new Aggregate(0, 118, 0,"AirValve 1", "AirValve1/hmi/images/compAirValve1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate airValve2= new Aggregate(0,257,0,"AirValve 1", "AirValve1/hmi/images/compAirValve1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate airValve3= new Aggregate(0,263,0,"AirValve 1", "AirValve1/hmi/images/compAirValve1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate cooling= new Aggregate(0, 110, 0,"Cooling", "CoolingTime1/hmi/images/compCoolingTime1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core1= new Aggregate(0, 109, 0,"Core 1", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core2= new Aggregate(0, 255, 0,"Core 2", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core3= new Aggregate(0, 259, 0,"Core 3", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core4= new Aggregate(0, 260, 0,"Core 4", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core5= new Aggregate(0, 261, 0,"Core 5", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core6= new Aggregate(0, 262, 0,"Core 6", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate core8= new Aggregate(0, 264, 0,"Core 8", "Core1/hmi/images/compCore1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate ejector= new Aggregate(0, 102, 0,"Ejector", "Ejector1/hmi/images/compEjector1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate index= new Aggregate(0, 256, 0,"Index", AGGREGATE_PREFIX+"index.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate injectionUnit= new Aggregate(0, 104, 0,"InjectionUnit", "Injection1/hmi/images/compInjection1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate injectionUnit2= new Aggregate(0, 258, 0,"InjectionUnit 2", "Injection1/hmi/images/compInjection1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate mold= new Aggregate(0, 101, 0,"Mold", "Mold1/hmi/images/compMold1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate nozzle= new Aggregate(0, 103, 0,"Nozzle", "Nozzle1/hmi/images/compNozzle1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      Aggregate platen= new Aggregate(0, 265,0,"Nozzle", "Nozzle1/hmi/images/compNozzle1.gif", Direction.LEFT_TO_RIGHT, 0, Alignment.LEFT);
      
      // The order of this array is the order the aggregates reach SetGraphCommand. The platen
      // aggregate is built below but is not listed here.
      Aggregate[] aggregates= new Aggregate[]{control, airValve1, airValve2,airValve3,
               cooling, core1, core2, core3, core4, core5, core6, core8, ejector, index, 
               injectionUnit, injectionUnit2, mold, nozzle};
      
      // The control parent for if blocks. Its 100 child actions are attached straight after it,
      // and appendIfStatement later reaches one of them through the BranchBegin's
      // getControlAction.
      condition= new ControlParentAction(ControlKind.CONDITION, 0, "condition", control, null, false, false, false);
      addAction(control, condition);
      // The children can only be built once the parent exists, because each child is constructed
      // with a reference to it.
      condition.setChildren(createControlChildActions(condition));
      loop= new ControlParentAction(ControlKind.LOOP, 1, "loop", control, null, false, false, false);
      addAction(control, loop);
      loop.setChildren(createControlChildActions(loop));
      // Group parent with 100 group children; the sample builders in this class do not place it in
      // any graph.
      group= new GroupParentAction(7, "Group", control, null, false, false, false);
      addAction(control, group);
      group.setChildren(createGroupChildActions(group));
      
      // Movement actions take an id, a name, a direction and their owning aggregate. Ids repeat
      // across different aggregates, for example 0 and 1 appear for several cores, so an id is
      // only unique within one aggregate here.
      airValve1Blow= new MovementAction(19, "blow", Direction.LEFT_TO_RIGHT, airValve1, null, false, false, false);
      addAction(airValve1, airValve1Blow);
      airValve2Blow= new MovementAction(0, "blow", Direction.LEFT_TO_RIGHT, airValve2, null, false, false, false);
      addAction(airValve2, airValve2Blow);
      airValve3Blow = new MovementAction(0,"blow",Direction.LEFT_TO_RIGHT, airValve3, null, false, false, false);
      addAction(airValve3, airValve3Blow);
      // coolingTime is the only DurationAction built here. Samples 4 to 12 use it for every action
      // block they create, and samples 1 and 2 use it inside their plast stages.
      coolingTime= new DurationAction(25, "coolingTime", cooling, null, false, Direction.LEFT_TO_RIGHT, true, false);
      addAction(cooling, coolingTime);
      core1In= new MovementAction(21, "in", Direction.LEFT_TO_RIGHT, core1, null, false, false, false);
      addAction(core1, core1In);
      core1Out= new MovementAction(22, "out", Direction.LEFT_TO_RIGHT, core1, null, false, false, false);
      addAction(core1, core1Out);
      core2In= new MovementAction(0, "in", Direction.LEFT_TO_RIGHT, core2, null, false, false, false);
      addAction(core2, core2In);
      core2Out= new MovementAction(1, "out", Direction.LEFT_TO_RIGHT, core2, null, false, false, false);
      addAction(core2, core2Out);
      core3In= new MovementAction(0, "in", Direction.LEFT_TO_RIGHT, core3, null, false, false, false);
      addAction(core3, core3In);
      core3Out= new MovementAction(1, "out", Direction.LEFT_TO_RIGHT, core3, null, false, false, false);
      addAction(core3, core3Out);
      core4In= new MovementAction(0, "in", Direction.LEFT_TO_RIGHT, core4, null, false, false, false);
      addAction(core4, core4In);
      core4Out= new MovementAction(1, "out", Direction.LEFT_TO_RIGHT, core4, null, false, false, false);
      addAction(core4, core4Out);
      core5In= new MovementAction(0, "in", Direction.LEFT_TO_RIGHT, core5, null, false, false, false);
      addAction(core5, core5In);
      core5Out= new MovementAction(1, "out", Direction.LEFT_TO_RIGHT, core5, null, false, false, false);
      addAction(core5, core5Out);
      core6In= new MovementAction(0, "in", Direction.LEFT_TO_RIGHT, core6, null, false, false, false);
      addAction(core6, core6In);
      core6Out= new MovementAction(1, "out", Direction.LEFT_TO_RIGHT, core6, null, false, false, false);
      addAction(core6, core6Out);
      core8Shake = new MovementAction(0,"shake",Direction.LEFT_TO_RIGHT, core8, null, false, false, false);
      addAction(core8, core8Shake);
      ejectorBackward= new MovementAction(11, "backward", Direction.LEFT_TO_RIGHT, ejector, null, false, false, false);
      addAction(ejector, ejectorBackward );
      ejectorForward = new MovementAction(12, "forward", Direction.LEFT_TO_RIGHT, ejector, null, false, false, false);
      addAction(ejector, ejectorForward);
      ejectorShake = new MovementAction(18, "shake", Direction.LEFT_TO_RIGHT, ejector, null, false, false, false);
      addAction(ejector, ejectorShake);
      indexCW = new MovementAction(0,"cw", Direction.LEFT_TO_RIGHT, index, null, false, false, false);
      addAction(index, indexCW);
      indexCCW = new MovementAction(1,"ccw", Direction.LEFT_TO_RIGHT, index, null, false, false, false);
      addAction(index, indexCCW);
      injectionUnitInject = new MovementAction(14,"close", Direction.LEFT_TO_RIGHT, injectionUnit, null, false, false, false);
      addAction(injectionUnit, injectionUnitInject);
      injectionUnitPlast = new MovementAction(55,"plast", Direction.LEFT_TO_RIGHT, injectionUnit, null, false, false, false);
      addAction(injectionUnit, injectionUnitPlast);
      injectionUnitInject1A = new MovementAction(4,"inject 1A", Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitInject1A);
      injectionUnitInject1B = new MovementAction(5,"inject 1B", Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitInject1B);
      injectionUnitInject2A = new MovementAction(6,"inject 2A", Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitInject2A);
      injectionUnitInject2B = new MovementAction(7,"inject 2B", Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitInject2B);
      injectionUnitPlast1A = new MovementAction(0,"plast 1A",Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitPlast1A);
      injectionUnitPlast1B = new MovementAction(1,"plast 1B",Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitPlast1B);
      injectionUnitPlast2A = new MovementAction(2,"plast 2A",Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitPlast2A);
      injectionUnitPlast2B = new MovementAction(3,"plast 2B",Direction.LEFT_TO_RIGHT, injectionUnit2, null, false, false, false);
      addAction(injectionUnit2, injectionUnitPlast2B);
      moldClose= new MovementAction(12,"close", Direction.LEFT_TO_RIGHT, mold, null, false, false, false);
      addAction(mold, moldClose);
      moldClosePosA1= new MovementAction(100,"close pos A1", Direction.LEFT_TO_RIGHT, mold, null, false, false, false);
      addAction(mold, moldClosePosA1);
      moldClosePosB2= new MovementAction(101,"close pos B2", Direction.LEFT_TO_RIGHT, mold, null, false, false, false);
      addAction(mold, moldClosePosB2);
      moldOpen= new MovementAction(11,"open", Direction.LEFT_TO_RIGHT, mold, null, false, false, false);
      addAction(mold, moldOpen);
      moldOpenMid= new MovementAction(102,"open mid", Direction.LEFT_TO_RIGHT, mold, null, false, false, false);
      addAction(mold, moldOpenMid);
      nozzleBackward=new MovementAction(11,"backward", Direction.LEFT_TO_RIGHT, nozzle, null, false, false, false);
      addAction(nozzle, nozzleBackward);
      nozzleForwardAndCont = new MovementAction(66,"forward", Direction.LEFT_TO_RIGHT, nozzle, null, false, false, false);
      addAction(nozzle, nozzleForwardAndCont);
      // nozzleForward is not a separate action: it refers to the same object as
      // nozzleForwardAndCont. Samples that append nozzleForward therefore place that single
      // "forward" action, which is registered only once on the nozzle.
      nozzleForward = nozzleForwardAndCont;
      platenDown = new MovementAction(0, "down", Direction.LEFT_TO_RIGHT, platen, null, false, false, false);
      addAction(platen,platenDown);
      platenHome = new MovementAction(1, "home", Direction.LEFT_TO_RIGHT, platen, null, false, false, false);
      addAction(platen,platenHome);
      platenUnlock = new MovementAction(2, "unlock", Direction.LEFT_TO_RIGHT, platen, null, false, false, false);
      addAction(platen,platenUnlock);
      platenUp = new MovementAction(3, "up", Direction.LEFT_TO_RIGHT, platen, null, false, false, false);
      addAction(platen,platenUp);
      
      return aggregates;
   }

   /**
    * Builds 100 child actions for a control parent, numbered 1 to 100 by i + 1, each created with
    * the flag true. They are collected in a Vector and copied into an array of exactly its size.
    */
   private ControlChildAction[] createControlChildActions(ControlParentAction parent) {
      Vector children= new Vector();
      for (int i= 0; i < 100; ++i) {
         ControlChildAction child= new ControlChildAction(parent, i + 1, true);
         children.addElement(child);
      }
      ControlChildAction[] result= new ControlChildAction[children.size()];
      children.copyInto(result);
      return result;
   }
   
   /**
    * Same scheme as the control children: numbers 1 to 100 and the flag true. In addition, each
    * child gets an empty property array, so no child has a null property list.
    */
   private IChildAction[] createGroupChildActions(GroupParentAction parent) {
      Vector children= new Vector();
      for (int i= 0; i < 100; ++i) {
         GroupChildAction child= new GroupChildAction(parent, i + 1, true);
         child.setProperties(new IProperty[0]);
         children.addElement(child);
      }
      // The array's element type is GroupChildAction although the method's return type is
      // IChildAction[]. Java array covariance allows this return.
      GroupChildAction[] result= new GroupChildAction[children.size()];
      children.copyInto(result);
      return result;
   }

   /**
    * Appends to the aggregate's own action Vector, so the order of addAction calls is the order
    * the actions are listed in each aggregate.
    */
   private void addAction(Aggregate aggregate, IAction action) {
      aggregate.getActions().addElement(action);
   }
   
   /**
    * Sample 1 is an if on EC whose two branches each run a core, an index turn and an inner if on
    * A; the inner if holds one action branch and one empty branch. After it comes a parallel block
    * with the main cycle in one branch and, in other branches, if blocks on EC and NFC.
    */
   private void addSample1(Sequence root) {
      Node end= root.getSequenceEnd();

      BranchBegin ifEC= appendIfStatement(root, end, "EC");
      BranchEnd endIfEC= ifEC.getBranchEnd();
      
      // Both this call and the one at 341 pass ifEC itself as from, so each begins its own branch
      // of the EC if. The node that comes back then carries that branch on.
      Node node= appendNode(ifEC, endIfEC, core1In);
      node= appendNode(node, endIfEC, indexCW);
      // The inner if is inserted after indexCW and before endIfEC, so it closes within the same
      // branch of the outer if.
      BranchBegin ifA= appendIfStatement(node, endIfEC, "A");
      BranchEnd endIfA= ifA.getBranchEnd();
      appendNode(ifA, endIfA, core2Out);
      appendVoidNode(ifA, endIfA);
      node= appendNode(ifEC, endIfEC, core2In);
      node= appendNode(node, endIfEC, indexCCW);
      BranchBegin ifA2= appendIfStatement(node, endIfEC, "A");
      BranchEnd endIfA2= ifA2.getBranchEnd();
      appendNode(ifA2, endIfA2, core1Out);
      appendVoidNode(ifA2, endIfA2);
      
      // The parallel block is attached after endIfEC, so it runs once the whole EC if has joined.
      BranchBegin startParallelOutput= appendParallelBlock(endIfEC, end);
      BranchEnd endParallelOutput= startParallelOutput.getBranchEnd();

      node= appendNode(startParallelOutput, endParallelOutput, moldClose);
      node= appendNode(node, endParallelOutput, nozzleForward);
      node= appendNode(node, endParallelOutput, injectionUnitInject);
      // The plast and cooling blocks are appended with startParallelPlast as from, which makes
      // them two parallel branches. nozzleBackward is then chained after endParallelPlast, so it
      // waits for both branches.
      BranchBegin startParallelPlast= appendParallelBlock(node, endParallelOutput);
      BranchEnd endParallelPlast= startParallelPlast.getBranchEnd();

      appendNode(startParallelPlast, endParallelPlast, injectionUnitPlast);
      appendNode(startParallelPlast, endParallelPlast, coolingTime);
      node= appendNode(endParallelPlast, endParallelOutput, nozzleBackward);
      node= appendNode(node, endParallelOutput, moldOpen);
      
      // Attached with startParallelOutput as from, this if forms a second branch beside the main
      // cycle. The two B ifs below are, in turn, separate branches of it.
      BranchBegin ifEC_Start= appendIfStatement(startParallelOutput, endParallelOutput, "EC");
      BranchEnd ifEC_End= ifEC_Start.getBranchEnd();
      BranchBegin ifB_A= appendIfStatement(ifEC_Start, ifEC_End, "B");
      BranchEnd endB_A= ifB_A.getBranchEnd();
      appendNode(ifB_A, endB_A, core2Out);
      appendVoidNode(ifB_A, endB_A);
      // Each air valve blow is appended after its B if's end and before ifEC_End, so within its EC
      // branch it follows that if.
      appendNode(endB_A, ifEC_End, airValve2Blow);
      BranchBegin ifB_B= appendIfStatement(ifEC_Start, ifEC_End, "B");
      BranchEnd endB_B= ifB_B.getBranchEnd();
      appendNode(ifB_B, endB_B, core1Out);
      appendVoidNode(ifB_B, endB_B);
      appendNode(endB_B, ifEC_End, airValve1Blow);
      
      // Chained after ifEC_End and still inside endParallelOutput, so the NFC if follows the EC if
      // within the same parallel branch.
      BranchBegin ifNFC= appendIfStatement(ifEC_End, endParallelOutput, "NFC");
      BranchEnd ifNFC_End= ifNFC.getBranchEnd();
      appendNode(ifNFC, ifNFC_End, ejectorShake);
      appendVoidNode(ifNFC, ifNFC_End);
   }
   
   private void addSample2(Sequence root) {
      Node end= root.getSequenceEnd();
      BranchBegin ifCA= appendIfStatement(root, end, "CA");
      BranchEnd endIfCA= ifCA.getBranchEnd();
      Node node= appendNode(ifCA, endIfCA, core1In);
      node= appendNode(node, endIfCA, moldClosePosA1);
      node= appendNode(node, endIfCA, core3In);
      // Each parallel stage is chained after the node or branch end before it, and each new stage
      // reuses the startParallel and endParallel variables. Every stage must therefore read its
      // own getBranchEnd before the next stage is appended.
      BranchBegin startParallel= appendParallelBlock(node, endIfCA);
      BranchEnd endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, moldClose);
      appendNode(startParallel, endParallel, core5In);
      // Continues after the join of the first parallel stage, so nozzleForward waits for both
      // moldClose and core5In.
      node= appendNode(endParallel, endIfCA, nozzleForward);
      startParallel= appendParallelBlock(node, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, injectionUnitInject1A);
      appendNode(startParallel, endParallel, injectionUnitInject2A);
      startParallel= appendParallelBlock(endParallel, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, injectionUnitPlast1B);
      appendNode(startParallel, endParallel, injectionUnitPlast2B);
      appendNode(startParallel, endParallel, coolingTime);
      node= appendNode(endParallel, endIfCA, nozzleBackward);
      node= appendNode(node, endIfCA, indexCW);
      node= appendNode(node, endIfCA, core6Out);
      startParallel= appendParallelBlock(node, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, moldOpen);
      // moldOpen is one branch. The two air valve blows form a second branch, in series, because
      // the second call chains from the returned node rather than from startParallel.
      node= appendNode(startParallel, endParallel, airValve1Blow);
      node= appendNode(node, endParallel, airValve2Blow);
      startParallel= appendParallelBlock(endParallel, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, core1Out);
      appendNode(startParallel, endParallel, core3Out);
      appendNode(endParallel, endIfCA, ejectorShake);
      
      
      // Passing ifCA as from again starts the second branch of the CA if. From here on, every node
      // is closed by endIfCA.
      node= appendNode(ifCA, endIfCA, core2In);
      node= appendNode(node, endIfCA, moldClosePosB2);
      node= appendNode(node, endIfCA, core4In);
      node= appendNode(node, endIfCA, moldClose);
      node= appendNode(node, endIfCA, core6In);
      node= appendNode(node, endIfCA, nozzleForward);
      startParallel= appendParallelBlock(node, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, injectionUnitInject1B);
      appendNode(startParallel, endParallel, injectionUnitInject2B);
      startParallel= appendParallelBlock(endParallel, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, injectionUnitPlast1A);
      appendNode(startParallel, endParallel, injectionUnitPlast2A);
      appendNode(startParallel, endParallel, coolingTime);
      node= appendNode(endParallel, endIfCA, nozzleBackward);
      node= appendNode(node, endIfCA, indexCCW);
      startParallel= appendParallelBlock(node, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, moldOpen);
      node= appendNode(startParallel, endParallel, airValve1Blow);
      node= appendNode(node, endParallel, airValve3Blow);
      startParallel= appendParallelBlock(endParallel, endIfCA);
      endParallel= startParallel.getBranchEnd();
      appendNode(startParallel, endParallel, core2Out);
      appendNode(startParallel, endParallel, core4Out);
      appendNode(endParallel, endIfCA, core8Shake);
   }
   
   /**
    * Creates a block for the action, inserts it between from and to, and returns its begin node.
    * The callers use that returned node as the next from to build a series. Passing a BranchBegin
    * as from instead starts a new branch.
    */
   private Node appendNode(Node from, Node to, IAction action) {
      Block block= factory.createBlockFor(action);
      from.appendBlock(block.getBegin(), block.getEnd(), to);
      return block.getBegin();
   }
   
   /**
    * Builds an if block with the given label. The label is set on the block's control action,
    * which is then cast to IChildAction and marked used. The block arrives with two branches that
    * are removed before insertion, so callers add their own branches with the BranchBegin as from.
    */
   private BranchBegin appendIfStatement(Node from, Node to, String label) {
      BranchBegin beginConditionPair = (BranchBegin) factory.createBlockFor(condition).getBegin();
      beginConditionPair.getControlAction().setLabel(label);
      ((IChildAction)beginConditionPair.getControlAction()).setUsed(true);
      BranchEnd endConditionPair= beginConditionPair.getBranchEnd();
      // drop the two default branches of the new block
      beginConditionPair.getFirstSuccessor().remove();
      beginConditionPair.getFirstSuccessor().remove();
      // The pair is linked in only after the default branches are gone, so the graph never holds
      // them.
      from.appendBlock(beginConditionPair, endConditionPair, to);
      return beginConditionPair;
   }

   /**
    * Works in the same steps as appendIfStatement but uses the loop parent. The same cast to
    * IChildAction applies, and the two default branches are removed in the same way.
    */
   private BranchBegin appendLoopStatement(Node from, Node to, String label) {
      BranchBegin beginLoopPair = (BranchBegin) factory.createBlockFor(loop).getBegin();
      beginLoopPair.getControlAction().setLabel(label);
      ((IChildAction)beginLoopPair.getControlAction()).setUsed(true);
      BranchEnd endLoopPair= beginLoopPair.getBranchEnd();
      beginLoopPair.getFirstSuccessor().remove();
      beginLoopPair.getFirstSuccessor().remove();
      from.appendBlock(beginLoopPair, endLoopPair, to);
      return beginLoopPair;
   }

   /**
    * Returns the begin of an empty parallel pair placed between from and to. Callers read the
    * matching end with getBranchEnd, append branches from the begin, and continue the outer chain
    * from the end.
    */
   private BranchBegin appendParallelBlock(Node from, Node to) {
      BranchBegin startParallel= factory.createBranchPair();
      // First places the branch begin between from and to.
      from.append(startParallel, to);
      BranchEnd endParallel= startParallel.getBranchEnd();
      // Then links the begin to its own end, so the pair is connected before any branch is added.
      startParallel.append(endParallel, to);
      return startParallel;
   }
   
   /**
    * Adds an empty node as a branch, which the builders use for the branch of an if or loop that
    * runs no action.
    */
   private Node appendVoidNode(Node from, Node to) {
      Node node= factory.createVoidNode();
      from.append(node, to);
      return node;
   }


   /**
    * Sample 3 runs moldClose, then two parallel inject stages of two injections each. It then runs
    * a final parallel stage: one branch is a long series of core, platen, mold and air valve
    * steps, and four further branches each hold one plast action.
    */
   private void addSample3(Sequence root) {
      Node endRoot= root.getSequenceEnd();
      Node node = appendNode(root,endRoot,moldClose);

      // Each inject stage begins at the previous stage's end, so the 1A and 1B injections both
      // finish before 2A and 2B start.
      BranchBegin beginParallel= appendParallelBlock(node,endRoot);
      BranchEnd endParallel= beginParallel.getBranchEnd();
      appendNode(beginParallel,endParallel,injectionUnitInject1A);
      appendNode(beginParallel,endParallel,injectionUnitInject1B);
      beginParallel= appendParallelBlock(endParallel,endRoot);
      endParallel= beginParallel.getBranchEnd();
      appendNode(beginParallel,endParallel,injectionUnitInject2A);
      appendNode(beginParallel,endParallel,injectionUnitInject2B);

      beginParallel = appendParallelBlock(endParallel,endRoot);
      endParallel = beginParallel.getBranchEnd();
      node = appendNode(beginParallel,endParallel,core1In);
      node = appendNode(node,endParallel,platenUnlock);
      node = appendNode(node,endParallel,platenUp);
      node = appendNode(node,endParallel,moldClose);
      node = appendNode(node,endParallel,airValve1Blow);
      node = appendNode(node,endParallel,moldOpenMid);
      node = appendNode(node,endParallel,core1Out);
      node = appendNode(node,endParallel,platenDown);
      node = appendNode(node,endParallel,moldClose);
      node = appendNode(node,endParallel,airValve2Blow);
      node = appendNode(node,endParallel,moldOpenMid);
      node = appendNode(node,endParallel,platenHome);
      node = appendNode(node,endParallel,platenUnlock);
      node = appendNode(node,endParallel,moldOpen);
      node = appendNode(node,endParallel,airValve2Blow);

      // Each plast call passes beginParallel as from, so these become four more branches beside
      // the long series above.
      appendNode(beginParallel,endParallel,injectionUnitPlast1A);
      appendNode(beginParallel,endParallel,injectionUnitPlast2A);
      appendNode(beginParallel,endParallel,injectionUnitPlast1B);
      appendNode(beginParallel,endParallel,injectionUnitPlast2B);
   }
   
   /**
    * Sample 4 exercises nesting. It adds one subsample in series, then a parallel block holding
    * four subsample branches. After that block comes an if labelled C with two subsample branches,
    * followed by a loop labelled L.
    */
   private void addSample4(Sequence root) {
      Node endRoot= root.getSequenceEnd();

      // The returned node is the subsample's last loop end, so the parallel block is attached
      // after the whole subsample.
      Node beforeBeginParallelA = insertSubsample4(root, endRoot);
      
      // The nested braces below only scope the blocks; each insertSubsample4 call here uses
      // beginParallelA as its begin, making four parallel branches.
      BranchBegin beginParallelA= appendParallelBlock(beforeBeginParallelA,endRoot);
      BranchEnd endParallelA= beginParallelA.getBranchEnd();
      {
         insertSubsample4(beginParallelA,endParallelA);

         {
            insertSubsample4(beginParallelA,endParallelA);
         }
         
         {
            insertSubsample4(beginParallelA,endParallelA);
         }
         
         {
            insertSubsample4(beginParallelA,endParallelA);
         }
         
         {
            // Chained after endParallelA and before endRoot, so this if follows the parallel block
            // in the outer sequence rather than being another branch of it.
            BranchBegin ifB= appendIfStatement(endParallelA, endRoot, "C");
            BranchEnd endIfB= ifB.getBranchEnd();
            {
               insertSubsample4(ifB,endIfB);
            }
            
            {
               insertSubsample4(ifB,endIfB);
            }

            // The loop follows the C if's end. Its first branch is a subsample and its second is
            // the empty node added just after.
            BranchBegin loopC= appendLoopStatement(endIfB, endRoot, "L");
            BranchEnd endLoopC= loopC.getBranchEnd();
            {
               insertSubsample4(loopC,endLoopC);
            }
            // Gives the loop its second, empty branch to go with the subsample branch above.
            appendVoidNode(loopC, endLoopC);
         }
      }
   }
   
   
   /**
    * Builds one fixed pattern between begin and end, using only coolingTime. The pattern is an
    * action, a two-branch parallel block, four ifs labelled C1 to C4 with every mix of empty and
    * action branches, and loops L1 and L2. The returned node lets callers continue after it.
    */
   private Node insertSubsample4(Node begin, Node end) {
      // Passing a BranchBegin as begin makes the whole pattern a single new branch of it, which is
      // how addSample4 builds parallel and if branches from this method.
      Node node = appendNode(begin, end, coolingTime);

      BranchBegin beginParallelB= appendParallelBlock(node,end);
      BranchEnd endParallelB= beginParallelB.getBranchEnd();
      appendNode(beginParallelB,endParallelB,coolingTime);
      appendNode(beginParallelB,endParallelB,coolingTime);

      // The ifs run in series: each is chained from the previous end. C1 has two empty branches,
      // C2 has an action then an empty branch, C3 has them the other way round, and C4 has two
      // actions.
      BranchBegin ifC= appendIfStatement(endParallelB, end, "C1");
      BranchEnd endIfC= ifC.getBranchEnd();
      appendVoidNode(ifC,endIfC);
      appendVoidNode(ifC,endIfC);

      ifC= appendIfStatement(endIfC, end, "C2");
      endIfC= ifC.getBranchEnd();
      appendNode(ifC,endIfC,coolingTime);
      appendVoidNode(ifC,endIfC);

      ifC= appendIfStatement(endIfC, end, "C3");
      endIfC= ifC.getBranchEnd();
      appendVoidNode(ifC,endIfC);
      appendNode(ifC,endIfC,coolingTime);

      ifC= appendIfStatement(endIfC, end, "C4");
      endIfC= ifC.getBranchEnd();
      appendNode(ifC,endIfC,coolingTime);
      appendNode(ifC,endIfC,coolingTime);

      // L1 has two empty branches, and L2 has one action branch and one empty branch.
      BranchBegin loopC= appendLoopStatement(endIfC, end, "L1");
      BranchEnd endLoopC= loopC.getBranchEnd();
      appendVoidNode(loopC,endLoopC);
      appendVoidNode(loopC,endLoopC);

      loopC= appendLoopStatement(endLoopC, end, "L2");
      endLoopC= loopC.getBranchEnd();
      appendNode(loopC,endLoopC,coolingTime);
      appendVoidNode(loopC,endLoopC);

      // Returning the last loop end rather than end lets a caller append after the pattern while
      // staying inside the same enclosing block.
      return endLoopC;
   }

   /**
    * Builds a grid of coolingTime blocks. With one column it is a series of nRows in the root;
    * otherwise it is one parallel block with nColumns branches of nRows each. For example, (2,
    * 500) gives 2 branches of 500 blocks, 1000 in all.
    */
   void addSample(Sequence root,int nColumns,int nRows) {

      // With a single column no parallel block is created, so the blocks sit directly in the root
      // sequence. With nRows of 0, nothing is added.
      if( nColumns == 1 ) {
         Node first = root;
         for(int j=0; j<nRows; j++) {
            first = appendNode(first,root.getSequenceEnd(), coolingTime);
         }
      }
      else {
         // For any column count other than 1, including 0, one parallel block is created even if
         // the loops below add no branches to it.
         BranchBegin startParallel= appendParallelBlock(root, root.getSequenceEnd());
         BranchEnd endParallel= startParallel.getBranchEnd();
         
         // Each column restarts from startParallel, which makes it a new branch; within a column,
         // each row chains from the previous block's begin.
         for(int i=0; i<nColumns; i++) {
            Node first = startParallel;
            for(int j=0; j<nRows; j++) {
               first = appendNode(first,endParallel, coolingTime);
            }
         }
      }

   }
}
