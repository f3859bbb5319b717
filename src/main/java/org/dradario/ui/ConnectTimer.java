/*
 * Runs one delayed action after the given number of milliseconds: either a Runnable on the
 * activity's UI thread or a broadcast of an intent with the given action. Starting again cancels
 * any action still pending.
 */
package org.dradario.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

class ConnectTimer
{
    
    private Timer timer;
    
    public void start( final Activity act, final long millis, final Runnable runnable )
    {
        TimerTask updateTask = new TimerTask()
        {
            @Override
            public void run()
            {
                act.runOnUiThread(runnable);
                ConnectTimer.this.stop();
            }
        };
        go(updateTask, millis); 
    }
    
    public void start( final Activity act, final String action, final long millis )
    {
        TimerTask updateTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent();
               	intent.setAction(action);
               	act.sendBroadcast(intent);
                ConnectTimer.this.stop();
            }
        };
        go(updateTask, millis);   
    }
    
    public void stop()
    {
        if (timer != null) 
        {
            timer.cancel();
            timer = null;
        }
    }
        
    private void go( final TimerTask updateTask, final long millis )
    {
        stop();
        timer = new Timer();
        // The task is scheduled to repeat every millis, but each task calls stop after its first
        // run, so it fires once.
        timer.schedule(updateTask, millis, millis);	
    }
}
