/*
 * Polls a configured set of recipe drive roots on a background thread and tells registered
 * DriveListeners whenever the set of roots that currently exist changes. A single instance is
 * created lazily. Its constructor reads the root paths from configuration and starts the thread.
 * The thread checks once at once, then waits suspended until startRefresh is called, and from then
 * on rechecks every two seconds until stopRefresh. The available-roots list and listener
 * notification are both guarded by m_listLock, and each new listener is immediately sent the
 * current list.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.DriveListener;
import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.MemoryErrorLogger;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class RecipeDriveWatchdog implements Runnable
{
    private Thread m_thread;

    /**
     * Subset of m_ConfiguredRoots that existed at the last check, in the order found; this same
     * Vector object is handed to each KChangeEvent.
     */
    private Vector m_AvailableRoots;

    private File[] m_ConfiguredRoots;

    private EventListenerList m_listeners;

    /**
     * Starts true; while it is true the thread blocks in wait() until startRefresh clears it and
     * notifies.
     */
    private boolean m_suspended;

    private boolean m_running;

    private static RecipeDriveWatchdog m_instance;

    private Object m_listLock = new Object();

    private final boolean m_suspendAble = true;

    /**
     * Set inside checkRootFiles and reset there before it returns true, so each change is reported
     * once.
     */
    private boolean listHasChanged = false;

    /**
     * Synchronized so that concurrent first calls create only one instance, and with it only one
     * polling thread.
     */
    public static synchronized RecipeDriveWatchdog getInstance()
    {
        if (m_instance == null)
            m_instance = new RecipeDriveWatchdog();

        return m_instance;
    }

    protected RecipeDriveWatchdog()
    {
        m_thread = new Thread(this, "RecipeDriveWatchdog");
        m_running = true;
        m_suspended = true;
        m_listeners = new EventListenerList();
        m_AvailableRoots = new Vector(2);

        Vector rootFileList = new Vector(4);

        // USB roots from UsbDirectoryList are read only for two specific OS types reported by
        // SystemInfo.
        if (SystemInfo.getOSType() == 7 || SystemInfo.getOSType() == 4)
        {
            addConfiguredRootsToFileList("UsbDirectoryList", rootFileList, false);
        }

        // drives on the server are only browsed on a remote station
        if (!com.garravan.keplast.utils.SystemInfo.getInstance().isLocalStation())
        {
            addConfiguredRootsToFileList("RecipeDrivesServer", rootFileList, true);
        }

        // The configured roots are fixed here; later changes to the configuration are not picked
        // up.
        m_ConfiguredRoots = new File[rootFileList.size()];
        rootFileList.copyInto(m_ConfiguredRoots);

        // The thread is started only after m_ConfiguredRoots is set, because run reads that array
        // straight away.
        m_thread.start();
    }

    private void addConfiguredRootsToFileList(String configuredRoots,
                                              Vector rootFileList,
                                              boolean fromServer)
    {
        // Example: "/usb0|Stick;/usb1" yields the roots /usb0 and /usb1, because the text after |
        // in each entry is dropped. Server roots become KServerFile objects, and the others plain
        // Files.
        String s = Config.getStringProperty(configuredRoots);
        StringTokenizer tok = new StringTokenizer(s, ";");

        while (tok.hasMoreTokens())
        {
            String tmpPath = tok.nextToken();
            int sepIdx = tmpPath.indexOf("|");
            if (sepIdx >= 0)
                tmpPath = tmpPath.substring(0, sepIdx);

            File tmpFile;
            if (fromServer)
                tmpFile = new KServerFile(tmpPath, tmpPath, null);
            else
            tmpFile = new File(tmpPath);
                
            rootFileList.addElement(tmpFile);
        }
    }

    private boolean checkRootFiles()
    {
        synchronized (m_listLock)
        {
            // A root that now exists is appended once, since contains prevents duplicates. A
            // missing root is removed, and removeElement's result marks a change only if that root
            // was actually listed.
            for (int i = 0; i < m_ConfiguredRoots.length; i++)
            {
                File tmpFile = m_ConfiguredRoots[i];

                if (tmpFile.exists())
                {
                    if (!m_AvailableRoots.contains(tmpFile))
                    {
                        m_AvailableRoots.addElement(tmpFile);
                        listHasChanged = true;
                    }
                }
                else
                {
                    listHasChanged = listHasChanged ||
                                     m_AvailableRoots.removeElement(tmpFile);
                }
            }
        }

        // Example: when /usb0 appears, it is added, the flag is set, and the method returns true
        // with the flag reset; the next check with no change returns false.
        if (listHasChanged)
        {
            listHasChanged = false;
            return true;
        }
        return false;
    }

    public void run()
    {

        // first check
        if (checkRootFiles())
            notifyDriveChanged();

        while (m_running)
        {
            // The inner loop re-tests m_suspended after each wakeup, so after a notify from
            // stopRefresh the thread keeps waiting.
            while (m_suspendAble && m_suspended)
            {
                synchronized (this)
                {
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException e)
                    { /* nop */}
                }
            }

            if (checkRootFiles())
                notifyDriveChanged();

            synchronized (this)
            {
                try
                {
                    // This timed wait sets the two-second polling period; the notifyAll in
                    // stopRefresh cuts it short so the thread falls back into the suspend loop.
                    this.wait(2000);
                }
                catch (InterruptedException e)
                { /* nop */}
            }

        }
    }

    private void notifyDriveChanged()
    {
        synchronized (m_listLock)
        {
            Object[] list = m_listeners.getListenerList();
            KChangeEvent event = new KChangeEvent(m_AvailableRoots);

            // The listener list holds class/listener pairs, so each odd index holds a listener;
            // the pairs are visited from the end.
            for (int i = list.length - 2; i >= 0; i -= 2)
            {
                try
                {
                    ((DriveListener) list[i + 1]).stateChanged(event);
                }
                catch (OutOfMemoryError e)
                {
                    // An OutOfMemoryError drops the reserve buffer and runs the collector to free
                    // memory before logging. Any other error from one listener is logged, and the
                    // remaining listeners still run.
                    MemoryErrorLogger.memBuffer = null;
                    System.gc();
                    MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                }
                catch (Throwable e)
                {
                    Category.getInstance (HmiService.class.getName()).kebaDebug ("error in notifyDriveChanged", e);
                }
            }
        }
    }

    public void addDriveListener(DriveListener listener)
    {
        // The listener is registered before its initial event. That event goes only to this
        // listener and is sent under m_listLock, so the roots list cannot change meanwhile.
        m_listeners.add(DriveListener.class, listener);
        synchronized (m_listLock)
        {
            KChangeEvent event = new KChangeEvent(m_AvailableRoots);
            try
            {
                // notify the new listener of the currently available roots
                ((KChangeListener) listener).stateChanged(event);
            }
            catch (OutOfMemoryError e)
            {
                MemoryErrorLogger.memBuffer = null;
                System.gc();
                MemoryErrorLogger.logMemError(Thread.currentThread().getName());
            }
            catch (Throwable e)
            {
                Category.getInstance (HmiService.class.getName()).kebaDebug ("error in notifyDriveChanged", e);
            }
        }
    }

    public void removeDriveListener(DriveListener listener)
    {
        m_listeners.remove(DriveListener.class, listener);
    }


    public void startRefresh()
    {
        // The flag is cleared before notifyAll, so the woken thread sees it and leaves the suspend
        // loop.
        m_suspended = false;
        synchronized (this)
        {
            this.notifyAll();
        }
    }

    public void stopRefresh()
    {
        // Takes effect after the current check: notifyAll ends the two-second wait early, and the
        // thread then blocks in the suspend loop.
        m_suspended = true;
        synchronized (this)
        {
            this.notifyAll();
        }
    }

}
