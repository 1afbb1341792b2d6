/*
 * Counts down a sleep timer in whole minutes. startTimer registers one shared receiver for the
 * system's once-a-minute time tick. Each tick decrements remainingMinutes and publishes what is
 * left on countdownSubject; at zero the receiver unregisters itself and stops playback. appContext
 * must be set before startTimer is called.
 */
package lib.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.subjects.PublishSubject;

public class SleepTimerReceiver extends BroadcastReceiver {
    static SleepTimerReceiver instance;
    static Context appContext;
    public static PublishSubject<Integer> countdownSubject = PublishSubject.create();
    public static int remainingMinutes;

    public static SleepTimerReceiver getInstance(){
        if (instance == null)
            instance = new SleepTimerReceiver();
        return instance;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_TIME_TICK) ){
            // Example: startTimer(2) publishes 1 on the first tick and stops on the second. Ticks
            // come at minute boundaries, so the first minute may be shorter than a full minute.
            --remainingMinutes;
            if (remainingMinutes <= 0)
                try {
                    stopTimer();
                    PlayerManager.stopAsync();
                } catch (Exception e) {
                    Utils.logError(getClass().getSimpleName(), e);
                }
            else
                countdownSubject.onNext(remainingMinutes);
        }

    }


    public static void startTimer(int minutes) {
        // Unregisters first so that a repeated startTimer does not register the receiver twice.
        // Unregistering a receiver that was never registered throws, and stopTimer swallows that
        // exception.
        stopTimer();
        remainingMinutes = minutes;
        appContext.registerReceiver(getInstance(), new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public static  void stopTimer(){
        try {
            appContext.unregisterReceiver(getInstance());
        }catch(Exception ignore){}
        remainingMinutes = 0;
    }

}
