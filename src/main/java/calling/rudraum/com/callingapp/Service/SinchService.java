/*
 * Bound service that counts elapsed seconds on a background task. start launches a fresh Timer
 * seeded with the current count. The Timer increments the shared time once per second until it is
 * cancelled. pause cancels the task but keeps the count, so a later start resumes from it. stop
 * also cancels but resets the count to zero, and getSecound reads the count at any point.
 */
package calling.rudraum.com.callingapp.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SinchService extends Service{

    Timer timer;
   /**
    * Written by the background loop and read by getSecound callers; volatile so readers see the
    * latest value.
    */
   volatile int time = 0;

    IBinder iBinder=new LocalBinder();



    /**
     * Returned from onBind so a bound client can call start, pause, stop and getSecound on this
     * instance.
     */
    public class LocalBinder extends Binder {
        public SinchService getService() {
            return SinchService.this;
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Example: after pause at 5, start passes 5 in, and about three seconds later getSecound
     * returns 8.
     */
    public void start(){

        timer = null;

        timer = new Timer();
        timer.execute(time);


        Log.e("timer Start",".."+time+"..");

    }

    /**
     * Relies on start having created timer first.
     */
    public  void stop(){

        timer.cancel(true);
        time = 0;

        Log.e("timer  cancel",".."+time+"..");
    }

    public void pause() {

        timer.cancel(true);


        Log.e("timer  pause",".."+time+"..");
    }

    public int getSecound() {



        return time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel(true);
        }








    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);


    }

    class Timer extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... integers) {

           // Reseeds the shared count from the value start passed in, which is how a resume
           // continues.
           time =  integers[0];

            Log.e("params","..."+integers[0]);

            while (!isCancelled()){

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(SinchService.class.getName()).log(Level.SEVERE, null, ex);
                    // cancel(true) interrupts the sleep; the flag is restored, and the task ends
                    // without counting that second.
                    Thread.currentThread().interrupt();
                    break;

                }
                time++;

                Log.e("Increment","...."+time);
            }

            return null;
        }
    }
}
