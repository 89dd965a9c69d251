/*
 * Shows the signed-in user's call history in a list. It reads the user id and mobile number saved
 * by SaveData and, when a network connection exists, posts them to the showHistory endpoint
 * through PostHttp. The JSON "data" array in the reply is turned into CallHistory objects and
 * bound to a RecyclerView through CallHistoryAdapter. Any status other than "200" hides the list
 * and shows the no-history text instead. A loading dialog stays up from the start of the request
 * until the callback handles the reply.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.Adapter.CallHistoryAdapter;
import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.CallHistory;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallHistoryActivity extends AppCompatActivity {

    SaveData saveData;
    String userId, mobileNo;
    AlertDialog spotsDialog;
    CallHistoryAdapter callHistoryAdapter;
    /**
     * Filled by the request callback; items are appended and the list is never cleared before a
     * new request.
     */
    ArrayList<CallHistory> callHistories = new ArrayList<>();
    RecyclerView recyclerView;
    TextView no_history_found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);

        saveData = new SaveData(this);
        // Both values are empty strings if the user details were never saved, and are sent to the
        // server as they are.
        userId = saveData.getUserDetails().getUserId();
        mobileNo = saveData.getUserDetails().getMobileNo();

        recyclerView = findViewById(R.id.call_history_layout);
        no_history_found = findViewById(R.id.no_history_found);

        Toolbar toolbar = findViewById(R.id.toolbar_history);
        toolbar.setTitle("Call History");
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a connection no request is made and the loading dialog is never shown.
        if (Utility.haveNetworkConnection(CallHistoryActivity.this)) {
            sendDetails(userId,mobileNo);
        } else  {
            Toast.makeText(this, "Please check internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog, then posts user_id and call_number to the history endpoint; every
     * branch of the callback dismisses the dialog, so a new branch must do the same or the dialog
     * stays on screen.
     */
    public void sendDetails(String userId, String mobileNo) {
        spotsDialog = new SpotsDialog.Builder().setContext(this).build();
        spotsDialog.setMessage("Loading....");
        spotsDialog.show();
        Log.e("userId", "H...." + userId + "..");
        Log.e("mobilenumber", "H...." + mobileNo + "..");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("user_id", userId);
        parms.put("call_number", mobileNo);
        new PostHttp("https://callapp.example/api/callnew/slim/public/showHistory", parms, new Responsable() {
            @Override
            public void done(String content) {
                try {
                    // A null content is treated as a failed request: the user is asked to retry
                    // and the list is left untouched.
                    if (content == null) {
                        spotsDialog.dismiss();
                        Toast.makeText(CallHistoryActivity.this, "Please try again letter", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = new JSONObject(content);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        // status is read as a string and compared case-insensitively with "200";
                        // any other value hides the list and shows no_history_found.
                        if (status.equalsIgnoreCase("200")) {
                            spotsDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.e("jsonArray1", ".." + jsonArray + "..");
                            Log.e("jsonArray", ".." + jsonArray.length() + "..");
                            // Each element must contain id, user_id, mobile, call_duration and
                            // call_date; a missing key throws JSONException, which skips the rest
                            // of this block, including the adapter setup.
                            for (int i=0; i<jsonArray.length(); i++) {
                                CallHistory callHistory = new CallHistory();
                                JSONObject json = jsonArray.getJSONObject(i);
                                String id = json.getString("id");
                                String user_id = json.getString("user_id");
                                String mobile = json.getString("mobile");
                                String call_duration = json.getString("call_duration");
                                String call_date = json.getString("call_date");
                                callHistory.setId(id);
                                callHistory.setUser_id(user_id);
                                callHistory.setMobile(mobile);
                                callHistory.setCall_duration(call_duration);
                                callHistory.setCall_date(call_date);
                                callHistories.add(callHistory);
                                Log.e("callHistories", ".." + callHistories.size() + "..");
                            }
                            for (int i=0; i<callHistories.size(); i++){
                                Log.e("getMobile", ".." + callHistories.get(i).getMobile() + "..");

                            }
                            callHistoryAdapter = new CallHistoryAdapter(callHistories, CallHistoryActivity.this);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // Reverses the list in place after the adapter is built from the same
                            // list object, so entries [A, B, C] from the server become [C, B, A]
                            // by the time the adapter is attached.
                            Collections.reverse(callHistories);
                            recyclerView.setAdapter(callHistoryAdapter);
                        } else {
                            spotsDialog.dismiss();
                            recyclerView.setVisibility(View.GONE);
                            no_history_found.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }).execute();
    }
}
