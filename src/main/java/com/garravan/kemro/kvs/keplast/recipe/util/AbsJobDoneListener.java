/*
 * Callbacks for a job finishing, with or without error, or being cancelled.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

public abstract class AbsJobDoneListener
{
    public abstract void jobDone (boolean with_error);
    
    public abstract void jobCancelled();
}
