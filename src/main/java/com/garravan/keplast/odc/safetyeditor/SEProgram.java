/*
 * Translates the safety-condition matrix of an SEDataModel to and from a flat line program kept in
 * PLC variables, and keeps a numbered text log of each program. readProgram resolves the variable
 * ids, reads all values into a ReadProgram and, when a model is set, rebuilds the model's
 * conditions from it. writeProgram encodes the model as a WriteProgram of operator, condition,
 * type and parameter lines and writes those values back. Both directions share the id cache, the
 * id array and the type array, and the type array is filled only by readProgram, so a write uses
 * the types taken from an earlier read. Each path writes a trace through logProgram.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

public class SEProgram
{

  /**
   * Client obtained once per instance from the variable service; used for id lookups, reads and
   * writes.
   */
  protected SvNetworkClient svClient = HmiVariableService.getService().getNetworkClient();
  protected SEDataModel        m_Model       = null;
  /**
   * Grows only: ids are appended line by line, L per line with L the length of
   * cSafetyProgElements, so entry i*L+k is element k of list line i+1.
   */
  private Vector               m_VectSvId    = new Vector(150);
  private SvId[]               m_SvId        = null;
  /**
   * One type per variable, covering 200 lines times L, taken from the first read.
   */
  private int[]                m_SvType      = null;
  private ReadProgram          m_ProgramRead = new ReadProgram();

  // /////////////////////////////////////////////////////////////////////////////////////////
  // ---------------------------PLC program handling----------------------------------------------
  // ////////////////////////////////////////////////////////////////////////////////////////
  /**
   * read from PLC: operators, types conditions and parameters of the program
   * always all values are read
   */
  private abstract class AbstractProgram
  {
    public AbstractProgram()
    {
    }


    /**
     * Returns element elem of program line idx (0 operator, 1 condition, 2 type, 3 parameter); the
     * four typed getters cast its result.
     */
    public abstract Object getElement(int idx, int elem);


    public int getOperator(int i)
    {
      return ((Integer)(getElement(i, 0))).intValue();
    }


    public int getCondition(int i)
    {
      return ((Integer)(getElement(i, 1))).intValue();
    }


    public int getType(int i)
    {
      return ((Integer)(getElement(i, 2))).intValue();
    }


    public String getParameter(int i)
    {
      return (String)(getElement(i, 3));
    }


    public abstract int length();


    /**
     * Writes a header with the current user, the editor IP with the local-station flag, the PLC
     * time, the line count and the reason, then one row per line: three two-digit hex codes
     * followed by their names and the parameter. If the local host cannot be resolved, the IP part
     * is dropped and the header line is still ended.
     */
    public void trace(String reason, PrintStream out)
    {
      out.println("=========================================================================");
      out.println("User: " + KvsUserManager.getSharedInstance().getCurrentUser().getName());
      try
      {
        out.print("IP Editor: ");
        out.print(InetAddress.getLocalHost().getHostAddress() + " (local: " + HmiSystemService.getService().isLocalStation() + ")");
      }
      catch (UnknownHostException exc)
      {
      }
      out.println();
      out.println("Time PLC: " + HmiSystemService.getService().getDateTime());

      out.println("Program length: " + length());
      out.println(reason);
      out.println("=========================================================================");
      for (int i = 0; i < length(); i++)
      {
        int operator = getOperator(i);
        int condition = getCondition(i);
        int type = getType(i);
        String parameter = getParameter(i);
        // Adding 0x100 and dropping the first digit pads to two hex digits: operator 1 gives "101"
        // and then "01", 255 gives "1ff" and then "ff"; only the low byte is shown.
        out.println(Integer.toString((operator & 0xff) + 0x100, 16).substring(1) + " " + Integer.toString((condition & 0xff) + 0x100, 16).substring(1) + " "
            + Integer.toString((type & 0xff) + 0x100, 16).substring(1) + "\t" + SEComConstants.operatorToString(operator) + "\t"
            + SEComConstants.conditionToString(condition) + "\t" + SEComConstants.paramTypeToString(type) + "\t" + parameter);
      }
      System.out.println("================================================");
    }
  }
  /**
   * Views the raw array of one read of m_SvId without copying it, so each setRawValues call
   * replaces what it shows.
   */
  private class ReadProgram extends AbstractProgram
  {
    private Object[] values = null;


    public ReadProgram()
    {
      super();
    }


    public void setRawValues(Object[] values)
    {
      this.values = values;
    }


    /**
     * Reads index (i % L) * 4 + 2, since % binds before *; the result repeats with period L in i.
     */
    public int getSvType(int i)
    {
      return ((Integer)(values[i % SEComConstants.cSafetyProgElements.length * 4 + 2])).intValue();
    }


    /**
     * Maps line idx and element elemId to raw index idx*L*4 + 3 + elemId*L.
     */
    public Object getElement(int idx, int elemId)
    {
      return values[idx * SEComConstants.cSafetyProgElements.length * 4 + 3 + elemId * SEComConstants.cSafetyProgElements.length];
    }


    public int length()
    {
      // A remainder that does not fill a whole line is dropped by the integer division.
      return values.length / 4 / SEComConstants.cSafetyProgElements.length;
    }

  }

  /**
   * Collects a program to be written: each line takes four consecutive vector entries in operator,
   * condition, type, parameter order, which getElement, length and toArray rely on.
   */
  private class WriteProgram extends AbstractProgram
  {
    public Vector elements = new Vector();


    /**
     * Accepts a line while the vector holds fewer than 200*L entries; otherwise throws, which
     * makes modelToProgram and so writeProgram fail.
     */
    public void addLine(int operator, int condition, int type, String parameter)
        throws Exception
    {
      if (elements.size() < 200 * SEComConstants.cSafetyProgElements.length)
      {
        elements.addElement(new Integer(operator));
        elements.addElement(new Integer(condition));
        elements.addElement(new Integer(type));
        elements.addElement(parameter);
      }
      else
        throw new Exception("SafetyEditor - program to long (max. 200 Elements allowed)");
    }


    public Object getElement(int idx, int elem)
    {
      return elements.elementAt(idx * 4 + elem);
    }


    public int length()
    {
      return elements.size() / 4;
    }


    /**
     * Copies the entries in line order; this array is what writeProgram passes to writeValues.
     */
    public Object[] toArray()
    {
      Object[] array = new Object[elements.size()];
      elements.copyInto(array);
      return array;
    }

  }


  /**
   * Stores the model and fills it from the program of the latest readProgram call.
   */
  public void setModel(SEDataModel model)
  {
    m_Model = model;
    programToModel();
  }

  // /////////////////////////////////////////////////////////////////////////////////////////
  // ---------------------------SVs--------------------------------------------
  // ////////////////////////////////////////////////////////////////////////////////////////


  public boolean writeProgram()
  {

    try
    {
      long startTime = System.currentTimeMillis();
      Object[] values = modelToProgram();
      // The value count divided by L gives the number of list lines whose ids are needed, and
      // createSVData sizes m_SvId to that many lines times L.
      int iSvCnt = values.length / SEComConstants.cSafetyProgElements.length;
      createSVData(iSvCnt);
      try
      {
        // m_SvType is passed as it stands; only readProgram sets it.
        svClient.writeValues(m_SvId, m_SvType, values);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return false;
      }
      System.out.println("SE writeProgram time: " + (System.currentTimeMillis() - startTime));
      // Returns false when the write itself fails or when building the program throws, for
      // example when it exceeds the line limit.
      return true;
    }
    catch (Exception e)
    {
      return false;
    }

  }


  private void createSVData(int listLen)
  {
    SvId svId = null;
      int arrayLen = listLen * SEComConstants.cSafetyProgElements.length;
      // Starting at the cached line count means repeated calls fetch only lines not yet resolved;
      // a smaller listLen fetches nothing.
      for (int i = m_VectSvId.size() / SEComConstants.cSafetyProgElements.length; i < listLen; i++)
      {// Mold number in SV starts with 1

        try
        {
          for (int k = 0; k < SEComConstants.cSafetyProgElements.length; k++)
          {
            svId = svClient.getItemId("ODC1.sv_SafetyCondition.List[" + (i + 1) + SEComConstants.cSafetyProgElements[k] + "");
            m_VectSvId.addElement(svId);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }

      }
      // On a length change the first arrayLen cached ids are copied; elementAt throws if the cache
      // holds fewer.
      if (m_SvId == null || m_SvId.length != arrayLen)
      {
        m_SvId = new SvId[arrayLen];
        for (int i = 0; i < arrayLen; i++)
        {
          m_SvId[i] = (SvId)m_VectSvId.elementAt(i);
        }
      }
  }


  /**
   * Reads the whole id list in one call, fills the type table on the first read, updates the model
   * if one is set and logs with the given reason code. A read or rebuild failure is printed and
   * logging still runs on whatever raw values were last stored.
   */
  public void readProgram(int listLen, int log)
  {
    long startTime = System.currentTimeMillis();
    createSVData(listLen);
    try
    {
      m_ProgramRead.setRawValues(svClient.readValues(m_SvId));
      // Types come from the first read only and cover 200 lines regardless of listLen.
      if (m_SvType == null)
      {
        m_SvType = new int[200 * SEComConstants.cSafetyProgElements.length];
        for (int i = 0; i < m_SvType.length; i++)
          m_SvType[i] = m_ProgramRead.getSvType(i);
      }
      if (m_Model != null)
        programToModel();

    }
    catch (Exception ex1)
    {
      ex1.printStackTrace();
    }
    logProgram(log, m_ProgramRead);
    System.out.println("SE readProgram time: " + (System.currentTimeMillis() - startTime));
  }


  /**
   * Example: movement "A" with conditions on the columns of B and C yields (1,0,0,"A"), (2,17,2,
   * PosReached name of B), (3,17,2, PosReached name of C), and the program ends with (255,0,0,"").
   * Movements without conditions add no lines.
   */
  private Object[] modelToProgram()
    throws Exception
  {
    // every movement with conditions starts a block (operator 1) followed by
    // its PosReached conditions (operator 2 for the first, 3 for the others)
    WriteProgram prog = new WriteProgram();
    SEMovementData data = null;
    SEMovementData posData = null;
    for (int i = 0; i < m_Model.getRowCount(); i++)
    {
      data = m_Model.getMovement(i);
      if (data.hasConditions())
      {
        prog.addLine(1, 0, 0, data.getName());
        int op = 2;
        // Columns are movements as well: column k is looked up as movement k and matched through
        // its SV index.
        for (int k = 0; k < m_Model.getColCount(); k++)
        {
          posData = m_Model.getMovement(k);
          if (data.getCondition(posData.getSvIdx()))
          {
            prog.addLine(op, 17, 2, posData.getPosReachedVarName());
            op = 3;
          }
        }
      }
    }
    // end of program
    prog.addLine(255, 0, 0, "");

    Object[] progArray = prog.toArray();
    // The built program is logged with reason code 3 before it is written, so the log entry exists
    // even if the write fails.
    logProgram(3, prog);
    return progArray;
  }


  /**
   * Writes the trace into the "SafetyEditor" persistence folder: code 0 never logs, 1 and 2 log
   * only on the local station, 3 always logs, and any other code logs with a null reason. The new
   * file gets the number after the newest file modulo 1000, and the file 256 numbers back is
   * deleted first. Errors are printed and the log is skipped.
   */
  private void logProgram(int log, AbstractProgram prog)
  {
    String reason = null;
    boolean isLocal = HmiSystemService.getService().isLocalStation();
    switch (log)
    {
      case 0:
        return;
      case 1:
        if (!isLocal)
        {
          return;
        }
        reason = "Reason for program change: loaded Default program";
        break;
      case 2:
        if (!isLocal)
        {
          return;
        }
        reason = "Reason for program change: Mold Data loaded";
        break;
      case 3:
        reason = "Reason for program change: modified by User in Safety Editor";
        break;
      default:
        break;
    }

    String rootPath = HmiSystemService.getService().getPersitencePath() + "SafetyEditor";
    int idxLen = 3;
    int idxNew = -1;
    String fn = null;
    try
    {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      PrintStream out = new PrintStream(byteOut);
      prog.trace(reason, out);
      byte[] byteData = byteOut.toByteArray();
      byteOut.close();
      out.close();

      HmiSystemService.getService().createDir(rootPath);
      Vector files = HmiSystemService.getService().getDirInfo("SafetyEditor").getFileInfo();

      // find the newest log file to continue its index
      Date dateNewest = new Date(0);
      Date dateAct = null;
      idxNew = -1;

      // Newest means the latest date; on equal dates the first one found is kept, and an empty
      // folder leaves idxNew at -1.
      for (int i = 0; i < files.size(); i++)
      {
        dateAct = ((FileInfo)files.elementAt(i)).getDate();
        if (dateAct.getTime() > dateNewest.getTime())
        {
          dateNewest = dateAct;
          idxNew = i;
        }
      }

      if (idxNew >= 0)
      {
        fn = ((FileInfo)files.elementAt(idxNew)).getName();
        // Takes the idxLen digits just before the four-character ".txt": "SafetyEditor041.txt"
        // gives "041", parsed as 41.
        fn = fn.substring(fn.length() - 4 - idxLen, fn.length() - 4);
        idxNew = Integer.parseInt(fn);
      }
      int maxIdx = 1;
      for (int i = 0; i < idxLen; i++)
        maxIdx *= 10;
      // With idxLen 3 the number wraps at 1000: 41 becomes 42, 999 becomes 0, and -1 from an empty
      // folder becomes 0.
      idxNew = (idxNew + 1) % maxIdx;

      // keep the last 256 log files
      int idx2Delete = idxNew - 256;
      // Wraps the number to delete: new number 42 deletes 42 - 256 + 1000 = 786, new number 300
      // deletes 44.
      if (idx2Delete < 0)
        idx2Delete += maxIdx;
      HmiSystemService.getService().deleteFile(rootPath + "\\" + getLogFileName(idxLen, idx2Delete));
      FileHandle file = HmiSystemService.getService().fileOpen(rootPath + "\\" + getLogFileName(idxLen, idxNew), 2);
      HmiSystemService.getService().fileWrite(file, byteData);
      HmiSystemService.getService().fileClose(file);
      return;

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }


  /**
   * Zero-pads idx to idxLen digits between the prefix and ".txt": idx 7 with length 3 gives
   * "SafetyEditor007.txt"; longer numbers are kept whole.
   */
  public String getLogFileName(int idxLen, int idx)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(idx);
    for (int i = buffer.length(); i < idxLen; i++)
      buffer.insert(0, '0');
    buffer.insert(0, "SafetyEditor");
    buffer.append(".txt");

    return buffer.toString();
  }


  /**
   * Clears all conditions, then replays the read lines: operator 1 selects the movement named by
   * the parameter, 2 and 3 set the condition for the position whose variable name matches, and 255
   * ends the block. Lines before any operator 1, or naming an unknown movement or position, change
   * nothing.
   */
  private void programToModel()
  {
    SEMovementData data = null;
    SEMovementData posData = null;

    m_Model.clearConditions();
    for (int i = 0; i < m_ProgramRead.length(); i++)
    {
      int operator = m_ProgramRead.getOperator(i);
      String parameter = m_ProgramRead.getParameter(i);
      switch (operator)
      {
        case 1:
          data = m_Model.getMovement(parameter);
          break;
        case 2:
        case 3:
          if (data == null)
            break;
          posData = m_Model.getMovementPosition(parameter);

          try
          {
            if (posData != null)
              data.setCondition(posData.getSvIdx(), true);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }

          break;
        case 255:
          data = null;
          break;
        default:
          // An unknown operator stops the rebuild after the conditions were already cleared;
          // readProgram catches and prints it, while setModel passes it to its caller.
          throw new IllegalArgumentException("invalid operator in element " + i);
      }
    }
    // Listeners are notified once after all conditions are set, with state code 4.
    m_Model.fireMovementStateChanged(4);

  }

}
