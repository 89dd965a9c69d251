/*
 * Shows call records in a RecyclerView and opens Home1Activity with a row's number when that row
 * is tapped. Each bind reads the record at the given position from the caller's list, which is
 * kept by reference and not copied. It then splits the stored call date at index 10: the first ten
 * characters go to the date view and the rest go to the time view.
 */
package calling.rudraum.com.callingapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.PoJoClass.CallHistory;
import calling.rudraum.com.callingapp.R;

import java.util.List;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.MyViewHolder> {
    private List<CallHistory> callHistories;
    /**
     * Overwritten on every bind, so it holds whichever record was bound last rather than the
     * record of any particular row.
     */
    CallHistory callHistory;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mobile_no, duration, date, time;
        LinearLayout item_linear_layout_callhisory;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_linear_layout_callhisory = itemView.findViewById(R.id.item_linear_layout_callhisory);
            mobile_no = itemView.findViewById(R.id.mobile_no);
            duration = itemView.findViewById(R.id.duration);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
        }
    }

    public CallHistoryAdapter(List<CallHistory> callHistories, Context context) {
        this.callHistories = callHistories;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_history_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        callHistory = callHistories.get(position);
        holder.mobile_no.setText(callHistory.getMobile());
        holder.duration.setText(callHistory.getCall_duration());
        String call_date = callHistory.getCall_date();
        // The call date must be at least ten characters long, or substring throws. For a
        // 19-character value, date gets characters 0–9 and time gets characters 10–18, including
        // whatever character sits at index 10.
        String time = call_date.substring(10);
        String date = call_date.substring(0, 10);
        Log.e("holder.", ".." + holder.mobile_no.getText() + "..");

        holder.date.setText(date);
        holder.time.setText(time);

        holder.item_linear_layout_callhisory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("holder.", ".." + holder.mobile_no.getText() + "..");
                // The number is read back from this holder's TextView rather than from the
                // callHistory field, because that field points at the last bound row and not at
                // the row that was tapped.
                String phone = String.valueOf(holder.mobile_no.getText());
                Log.e("phone", ".." + phone + "..");
                Intent intent = new Intent(context, Home1Activity.class);
                intent.putExtra("Number", phone);
                // This adapter always sends the value "no" for this extra alongside the number.
                intent.putExtra("h_number", "no");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it reflects changes to that list once
        // the RecyclerView is notified.
        return callHistories.size();
    }
}
