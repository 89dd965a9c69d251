/*
 * Places an outgoing phone-number call through the client held statically by Home1Activity and
 * shows its ringing, connected and disconnected states, with an hh:mm:ss display driven by a
 * second counter in the bound SinchService. onStart binds the service and onCreate places the
 * call. When the call is established, start() launches a polling thread and starts the service
 * counter, and each change of the counter updates the display and the balance kept in SaveData.
 * When the call ends, the listener stops the counter, works out the wall-clock duration from the
 * established timestamp and posts a history record. A reply with status 200 resets callStauts and
 * finishes the screen.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.Activity.AudioPlayer;
import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Service.SinchService;
import calling.rudraum.com.callingapp.Util.Utility;

import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallScreenActivity extends AppCompatActivity {
    String CallNumber;
    int newBlance;
    String remainingblance;
    long mendTime, mstartTime;
    long diff;
    long minutes, getseconds, getHours;
    String dateTime;
    AudioPlayer mAudioPlayer;
    String userId, userMobNo;
    SaveData saveData;
    TextView callState, callDuration, callNumber, hours, mins, seconds, dout_hr;
    ImageView hangupButton, call_speaker, call_speaker_off;
    String gettime;
    int updateBlancel;
    /**
     * time holds the latest counter value read from the service, and timeCheck holds the last
     * value posted to the UI, so the display is refreshed only when the counter changes.
     */
    int time = 0, timeCheck = 0;
    /**
     * Volatile because the polling thread in start() reads cancleFlag while the call listener sets
     * it. serviceflag counts calls to start(), and onCallEnded stops the counter only when it
     * equals 1.
     */
    volatile int cancleFlag = 0, serviceflag = 0;
    int flagCallCheck = 0;
    /**
     * 0 means speakerphone off and 1 means on; each speaker button acts only in its matching
     * state, so the two buttons swap places.
     */
    int flagsp = 0;

    Timer timer;
    SinchService Bindservice;
    int remaningMiniutes;
    AudioManager audioManager;
    /**
     * Static so other classes can read it: it is 1 from call establishment until the history post
     * returns status 200, which sets it back to 0.
     */
    public static int callStauts;
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views, the audio manager and SaveData must exist before the user details below are read
        // from SaveData.
        initlizedParameter();
        mAudioPlayer = new AudioPlayer(this);
        userId = saveData.getUserDetails().getUserId();
        userMobNo = saveData.getUserDetails().getMobileNo();
        if (Utility.haveNetworkConnection(CallScreenActivity.this)) {
            CallNumber = getIntent().getStringExtra("CallerNumber");
            callNumber.setText(CallNumber);
            Log.e("CallNumber", ".." + CallNumber + "..");
            // An empty "CallerNumber" extra skips placing a call, but the screen and its buttons
            // are still set up.
            if (!CallNumber.equalsIgnoreCase("")) {
                if (call == null) {
                    Log.e("WWSS..CallNumber", ".." + CallNumber + "..");
                    // Dereferences the static client on Home1Activity, so that client must already
                    // be set when this screen opens. The listener is attached immediately so
                    // progress, establish and end events reach this screen.
                    call = Home1Activity.sinchClient.getCallClient().callPhoneNumber(CallNumber);
                    call.addCallListener(new SinchCallListener());
                    Log.e("getDetails..call", ".." + call.getDetails().getEndCause() + "..");
                } else {
                    call.hangup();
                }
            }

            call_speaker_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(flagsp==0){
                        // While the speaker is on, volume keys act on the voice-call stream; the
                        // other button returns them to the music stream.
                        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        call_speaker_off.setVisibility(View.GONE);
                        call_speaker.setVisibility(View.VISIBLE);
                        audioManager.setSpeakerphoneOn(true);
                        flagsp=1;
                    }
                }
            });
            call_speaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(flagsp==1){
                        call_speaker_off.setVisibility(View.VISIBLE);
                        call_speaker.setVisibility(View.GONE);
                        audioManager.setSpeakerphoneOn(false);
                        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        flagsp=0;
                    }

                }
            });

            hangupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (call != null) {
                        // Hanging up fires onCallEnded, which posts the history record;
                        // Home1Activity is then started on top.
                        call.hangup();
                        Intent intent = new Intent(CallScreenActivity.this, Home1Activity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Without a network no call is placed; the user sees a toast and the screen finishes.
            Toast.makeText(CallScreenActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
            finish();
            if(call!=null){
                call.hangup();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "********************************************************");
          // Hangs up whenever the screen stops being visible, so leaving it ends the call.
          if(call!=null) {
              call.hangup();
          }
    }

    public void initlizedParameter() {
        call_speaker_off = findViewById(R.id.call_speaker_off);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        saveData = new SaveData(this);
        mins = findViewById(R.id.mins);
        call_speaker = findViewById(R.id.call_speaker);
        hours = findViewById(R.id.hours);
        seconds = findViewById(R.id.seconds);
        callState = findViewById(R.id.callState1);
        callDuration = findViewById(R.id.callDuration);
        hangupButton = findViewById(R.id.hangupButton);
        dout_hr = findViewById(R.id.dout_hr);
        callNumber = findViewById(R.id.callNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent serviceIntnet = new Intent(this, SinchService.class);
        // The binding fills Bindservice through mConnection; start() and onCallEnded dereference
        // it, so the connection must complete before the call is established.
        bindService(serviceIntnet, mConnection, Context.BIND_AUTO_CREATE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "********************************************************");
        // Releases the binding made in onStart before hanging up any remaining call.
        unbindService(mConnection);
        if(call!=null){
            call.hangup();
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder mServiceIsInService) {               // after connected

            // The binder is cast to SinchService.LocalBinder to obtain the service instance that
            // provides the second counter.
            SinchService.LocalBinder binder = (SinchService.LocalBinder) mServiceIsInService;
            Bindservice = binder.getService();
            Log.e("Service.....", "work");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {                                  //when disconnect

            Log.e("Service.....", "onServiceDisconnected");

        }
    };

    /**
     * Clears cancleFlag, starts a background loop that reads Bindservice.getSecound() until
     * onCallEnded sets cancleFlag, then starts the service counter and counts the call in
     * serviceflag.
     */
    public void start() {
        cancleFlag = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (cancleFlag == 0) {
                    time = Bindservice.getSecound();
                    if (time != timeCheck) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Splits the total seconds into parts; for example, time 3725
                                // gives sec 5, min 62, minmin 2 and timerHrs 1, which displays
                                // 01:02:05.
                                int sec = time % 60;
                                int min = time / 60;
                                int minmin = min % 60;
                                int timerHrs = min / 60;
                                if (sec < 10) {
                                    seconds.setText("0" + sec);
                                    Log.e("in sec if", ".." + sec + "..");
                                    remaningMiniutes = Integer.parseInt(saveData.getBlance());
                                    Log.e("in sec remaningMiniutes", ".." + remaningMiniutes + "..");
                                    // Reaching second 1 of each minute (time 1, 61, 121…) writes
                                    // the balance read from getBlance, minus one, through
                                    // setCallBlance, so a unit is taken as each minute begins.
                                    if (sec == 1) {
                                        updateBlancel = remaningMiniutes - 1;
                                        Log.e(" service updateBlancel", ".." + updateBlancel + "..");
                                        saveData.setCallBlance(String.valueOf(updateBlancel));
                                    }

                                } else {
                                    Log.e("in sec else", "..");
                                    seconds.setText("" + sec);
                                    updateBlancel = Integer.parseInt(saveData.getBlance());
                                    Log.e("updateBlancel", "....." + updateBlancel + "...");
                                    Log.e("sec", "**..**.." + sec + "...");
                                    // When the stored balance reads 0, the call is hung up at
                                    // second 58 of the current minute, before the next deduction
                                    // at second 1, and the zero is written back.
                                    if (updateBlancel == 0 && sec == 58) {
                                        Log.e("in updateBlancel==0 ", "...");
                                        if (call != null) {
                                            Log.e("in call huangup", "...");
                                            call.hangup();
                                            Log.e("updateBlancel", "....999...." + updateBlancel + "...");
                                            saveData.setCallBlance(String.valueOf(updateBlancel));

                                        }
                                    }
                                }
                                if (minmin < 10) {
                                    mins.setText("0" + minmin);
                                    Log.e("mints", ".." + minmin + "..");
                                    Log.e("gettime", ".." + gettime + "..");
                                } else {
                                    Log.e("mints", ".." + minmin + "..");
                                    mins.setText("" + minmin);
                                }
                                // The hour views appear only once a full hour has passed and are
                                // not hidden again here.
                                if (timerHrs > 0) {
                                    if (timerHrs < 10) {
                                        hours.setVisibility(View.VISIBLE);
                                        dout_hr.setVisibility(View.VISIBLE);
                                        hours.setText("0" + timerHrs);
                                    } else {
                                        dout_hr.setVisibility(View.VISIBLE);
                                        hours.setVisibility(View.VISIBLE);
                                        hours.setText("" + timerHrs);
                                    }

                                }
                            }
                        });
                        // Recording the posted value stops the loop from posting the same second
                        // again.
                        timeCheck = time;
                    }
                }

            }
        }).start();
        Bindservice.start();
        serviceflag++;
    }

    private class SinchCallListener implements CallListener {

        @Override
        public void onCallEnded(Call call) {
            mAudioPlayer.stopProgressTone();
            callState.setText("Disconnected....");
            // Ends the polling loop and stops the counter only if start() ran exactly once; a call
            // that never connected leaves serviceflag at 0 and skips this.
            if(serviceflag==1){
                cancleFlag=1;
                Bindservice.stop();
            }

            // Timestamp for the history record: day-month-year with a 12-hour clock and AM/PM
            // marker; non-lenient formatting.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            simpleDateFormat.setLenient(false);
            Date date = new Date();
            dateTime = simpleDateFormat.format(date);
            Log.e("onCallEnded", "..**********************************************..............");
            Log.e("mstartTime", ".." + mstartTime + "..");
            Log.e("CallNumber", ".." + CallNumber + "..");
            Log.e("userId", ".." + userId + "..");
            Log.e("dateTime", ".." + dateTime + "..");
            mendTime = new Date().getTime();
            // mstartTime is nonzero only after onCallEstablished, so this measures from connection
            // to end. For example, diff 3725000 ms gives "62 min 5 sec", because minutes is not
            // reduced modulo 60. A call that never connected is recorded with "Ring" as its
            // duration.
            if (mstartTime != 0) {
                diff = mendTime - mstartTime;
                minutes = diff / (1000 * 60);
                getseconds = (diff / 1000) % 60;
                getHours = (diff / (1000 * 60 * 60)) % 24;
                String ms = minutes + " min " + getseconds + " sec";
                Log.e("M&S", ".." + ms + "..");
                // The credit sent is whatever balance is stored at the moment the call ends.
                remaningMiniutes = Integer.parseInt(saveData.getBlance());
               sendDetails(CallNumber, userId, ms, dateTime, String.valueOf(remaningMiniutes) ,userMobNo);
            } else {
                remaningMiniutes = Integer.parseInt(saveData.getBlance());
                sendDetails(CallNumber, userId, "Ring", dateTime, String.valueOf(remaningMiniutes) , userMobNo);

            }

        }

        @Override
        public void onCallEstablished(Call call) {
            // start() needs Bindservice already set by the service connection, or it fails on the
            // first counter read.
            callState.setText("Connected....");
            start();
            mAudioPlayer.stopProgressTone();
            mstartTime = new Date().getTime();
            Log.e("mstartTime**********", ".." + mstartTime + "..");
            // Marks a call as in progress until the history post succeeds.
            callStauts = 1;
        }

        @Override
        public void onCallProgressing(Call call) {

            callState.setText("Ringing....");
            mAudioPlayer.playProgressTone();
            Log.e("In Ringing", "...");

        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> list) {

        }
    }

    /**
     * Posts the call record as form fields through PostHttp. On reply, a null response shows a
     * toast, and JSON that cannot be parsed is only printed. Only a "status" of "200" resets
     * callStauts and finishes the screen; any other status leaves it open. With no network,
     * nothing is sent.
     */
    public void sendDetails(String mobileNo, String userId, String callDuration, String date, String remainingblance, String userMobNo) {
        Log.e("mobileNo In ", "..." + mobileNo + "..");
        Log.e("userId In ", "..." + userId + "..");
        Log.e("callDuration In ", "..." + callDuration + "..");
        Log.e("date In ", "..." + date + "..");
        Log.e("remainingblance In ", "..." + remainingblance + "..");
        Log.e("userMobNo In ", "..." + userMobNo + "..");
        if (Utility.haveNetworkConnection(CallScreenActivity.this)) {
            Map<String, String> map = new HashMap<>();
            // "mobile" carries the dialled number, and "call_number" carries the user's own
            // number.
            map.put("mobile", mobileNo);
            map.put("user_id", userId);
            map.put("call_duration", callDuration);
            map.put("call_date", date);
            map.put("credit", remainingblance);
            map.put("call_number", userMobNo);
            new PostHttp("https://calls.example/api/callnew/slim/public/insertHistory", map, new Responsable() {
                @Override
                public void done(String response) {
                    try {
                        if (response == null) {
                            Toast.makeText(CallScreenActivity.this, "Please try again letter", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if either key is missing, which the
                            // catch below absorbs without closing the screen.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (status.equalsIgnoreCase("200")) {
                                Log.e("CAll History Update", "...");
                                callStauts = 0;
                                CallScreenActivity.this.finish();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } else {
            Toast.makeText(CallScreenActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();

        }
    }
}
