package com.garravan.keplast.widgets.chart.ms;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;

/**
 * descr: Thread responsible for periodically triggered data requests to ms service profiles 
 */

public abstract class MsProfileThread extends Thread {

    protected static Category CAT = Category.getInstance(MsProfileThread.class.getName());
     
    protected long mTimeToActivate = 0;
    /**
     * The default cycle is 200 ms.
     */
    protected int mCycleTime = 200;
    protected long mLastTime = 0;
    protected boolean mActivated = false;
    private int mWorkingCounter = 0;
    private boolean mbRunning = false;
     
    public MsProfileThread(String name){
        super("MsPro-"+name);
    }
    
    /**
     * sets cycle time of thread in milliseconds (cycle time between two cyclically triggered actions).
     * 0 cyclettime is allowed and means thread is triggered without any wait time between.
     */
    public void setCycleTime(int cycleTime){
        if (cycleTime >= 0){
            mCycleTime = cycleTime;
        }
        else{
            throw new IllegalArgumentException( getName() + ": cycletime " + cycleTime + " not allowed!");
        }
    }
    
    public int getCycleTime(){
        return mCycleTime;
    }
    
    public synchronized void start(){
        // A daemon thread does not keep the JVM alive.
        setDaemon(true);
        mTimeToActivate = System.currentTimeMillis();
        super.start();
        // mbRunning is set after start, so activate() called before this point throws.
        mbRunning = true;
    }
    
    /**
     * Resets the schedule to now and wakes the waiting thread, so the next cycle runs at once.
     */
    public synchronized void activate(){
        if (mbRunning){
            mTimeToActivate = System.currentTimeMillis();
            mActivated = true;
            notify();
        }
        else{
            throw new IllegalStateException("Thread not running any more");
        }
    }
    
    public synchronized void deactivate(){
        mActivated = false;
    }
    
    public boolean isActive(){
        return mActivated;
    }
    
  
    /**
     * @return counter which is changed on each completed cycle execution
     */
    public int getWorkingCounter(){
        return mWorkingCounter;
    }
    /**
     * main loop of Thread: waits for trigger events and calls processData if an event occurs
     */
    public void run() {
        try{
            // The loop ends only through an exception; after that mbRunning is false and activate
            // throws.
            while(true){
                waitForTrigger();
                processDataCyclic();
                mWorkingCounter ++;
                calcNextTrigger();
            }
        }catch(Exception ex){
            mbRunning = false;
            showException(ex);
        }
    }
    
    /**
     * the method running cyclically in thread
     */
    protected abstract void processDataCyclic();
    
     
    private void calcNextTrigger() {
        long actTime = System.currentTimeMillis();
        // Skips missed periods so that no burst of cycles follows a slow one. For example, with a
        // 200 ms cycle and a 650 ms overrun, the next trigger moves ahead by 800 ms.
        do {
            mTimeToActivate += mCycleTime;
        } while (mCycleTime > 0 && mTimeToActivate < actTime);
    }
    
    private synchronized void waitForTrigger(){
        int timeOut = 0;
        // Waits indefinitely while inactive; otherwise sleeps until within 10 ms of the next
        // trigger.
        while(!mActivated || ((timeOut=(int)(mTimeToActivate - System.currentTimeMillis())) > 10)){
            synchronized(this){ //needed for notify
                try{
                    // A wait of 0 waits without a limit until notify from activate.
                    wait(mActivated ? timeOut : 0);
                }catch(InterruptedException ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    
    private void showException(Exception ex){
        CAT.error(ex);
        KvMessageDialog.showException(ex, true, null);
    }
    
}
