/*
 * Shows a payment form where the user picks a credit package and enters a name, email and mobile
 * number; the payment itself continues in PayUmoneyWebViewActivity. onCreate calls checkCredits,
 * which fetches packages from the server into creditesLists. Tapping the amount row opens
 * Showdialog, which lists those packages through CustomBaseAdapter and writes the chosen amount to
 * credit_text and SaveData. The pay button runs validateData and, if it passes, sends the four
 * form values as intent extras. The fetch callback, the dialog and its adapter all share
 * creditesLists, so opening the dialog before the fetch returns finds the list empty.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import calling.rudraum.com.callingapp.Adapter.PaymentCallListAdapter;
import calling.rudraum.com.callingapp.ApiCalling.PostHttp;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.CreditesList;
import calling.rudraum.com.callingapp.PoJoClass.Responsable;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utility;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUMoneyFromActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
   EditText pay_amount,first_name,mobileNo,get_email;
   SaveData saveData;
    Button pay;
    RecyclerView pay_list;
    PaymentCallListAdapter paymentCallListAdapter;
    Spinner spinner_amount;
    private ArrayList<CreditesList> creditesLists = new ArrayList<>();
    String spValue="Select credit";
    Spinner spinner_credits;
    TextView credit_text;
    LinearLayout amount_id_linear;
    WebView webviewPayment;
    String payamount;
    AlertDialog spotsDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_umoney);
        first_name = findViewById(R.id.first_name);
        get_email = findViewById(R.id.email);
        amount_id_linear = findViewById(R.id.amount_id_linear);
        credit_text = findViewById(R.id.credit_text);
        mobileNo = findViewById(R.id.mobileNo);
        pay = findViewById(R.id.pay);
        saveData =new SaveData(this);
        // Packages are fetched only if a connection exists when the screen is created. Nothing
        // here fetches again, so without a connection the dialog stays empty for the life of this
        // screen.
        if (Utility.haveNetworkConnection(PayUMoneyFromActivity.this)) {
           checkCredits();
        } else {
            Toast.makeText(PayUMoneyFromActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }

        amount_id_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Showdialog();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_history);
        toolbar.setTitle("Add Payment");
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("spinner_credits///om...", "..." + spinner_credits);
                boolean vaildData = validateData();
                if (vaildData) {
                    Intent mIntent = new Intent(PayUMoneyFromActivity.this, PayUmoneyWebViewActivity.class);
                    // The amount extra is the text of credit_text, which the package dialog fills
                    // when the user picks a row.
                    mIntent.putExtra("pay_amount", credit_text.getText().toString());
                    mIntent.putExtra("first_name", first_name.getText().toString());
                    mIntent.putExtra("get_email", get_email.getText().toString());
                    mIntent.putExtra("mobileNo", mobileNo.getText().toString());
                    startActivity(mIntent);
                }
        }
        });
    }
    /**
     * Checks the name, email, mobile and amount in that order and reports only the first failure:
     * with both name and email blank, only the name shows an error. Each check tests only for
     * blank text, not for format.
     */
    private Boolean validateData() {
        Boolean valid = true;
         if (first_name.getText().toString().trim().isEmpty()) {
              valid = false;
              first_name.setError("Please Enter Valid Name");
         } else if (get_email.getText().toString().trim().isEmpty()) {
             valid = false;
             get_email.setError("Please Enter Valid Email");
         } else if (mobileNo.getText().toString().trim().isEmpty()) {
             valid = false;
             mobileNo.setError("Please Enter Valid Mobile No");
         } else if (credit_text.getText().toString().equalsIgnoreCase("")) {
             Log.e("spinner_null ", "..");
             valid = false;
             Toast.makeText(PayUMoneyFromActivity.this, "Enter Valid amount", Toast.LENGTH_SHORT).show();
         }

        return valid;
    }
    public void Showdialog() {
        final Dialog dialog = new Dialog(PayUMoneyFromActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is centred horizontally, and clearing FLAG_DIM_BEHIND keeps the screen behind
        // it from being darkened. The transparent drawable set below removes the default window
        // background.
        attributes.gravity = Gravity.CENTER_HORIZONTAL;
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attributes);
        dialog.setContentView(R.layout.credit_list);
        // Not cancelable while it has rows, so back and outside taps do not close it and only
        // picking a row dismisses it. With no rows yet, back or an outside tap closes it.
        dialog.setCancelable(creditesLists.isEmpty());
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ListView listView = dialog.findViewById(R.id.credit_list);
        listView.setAdapter(new CustomBaseAdapter(PayUMoneyFromActivity.this, creditesLists));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes creditesLists directly. This is correct because the adapter
                // wraps that same list, in the same order.
                credit_text.setText(creditesLists.get(position).getAmount());
                // The chosen amount is saved through saveData.setpayamount, as well as shown on
                // screen.
                saveData.setpayamount(creditesLists.get(position).getAmount());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void checkCredits() {
        spotsDialog = new SpotsDialog.Builder().setContext(this).build();
        spotsDialog.setMessage("Loading....");
        spotsDialog.show();
        HashMap<String, String> map = new HashMap<>();
        // An empty parameter map is posted. The reply is expected to be a JSON array of objects,
        // each with id, amount and credit fields.
        new PostHttp("https://api.example/api/callnew/slim/public/creditsAccordingToAmount", map, new Responsable() {
            @Override
            public void done(String response) {
                try {
                    if (response == null) {
                        spotsDialog.dismiss();
                        Toast.makeText(PayUMoneyFromActivity.this, "Please try again letter", Toast.LENGTH_SHORT).show();
                    } else {
                        spotsDialog.dismiss();
                        JSONArray jarray = new JSONArray(response);
                        // Each element becomes a CreditesList appended to creditesLists. If an
                        // element lacks a field, getString throws and the loop stops, but the
                        // entries added before it stay in the list.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);
                            String id = object.getString("id");
                            String amount = object.getString("amount");
                            String credit = object.getString("credit");
                            Log.e("id", ".." + id + "..");
                            Log.e("amount", ".." + amount + "..");
                            Log.e("credit", ".." + credit + "..");
                            CreditesList myList = new CreditesList();
                            myList.setTag("Add Amount");
                            myList.setId(id);
                            myList.setAmount(amount);
                            myList.setCredit(credit);
                            creditesLists.add(myList);
                        }

                    }
                } catch (JSONException e) {
                    spotsDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shows the picked entry's toString text in a long toast.
        String item = parent.getItemAtPosition(position).toString();
        // Showing selected spinner item
        Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Adapter for the package dialog, where each row shows one package's credit and amount. It
     * keeps the passed list by reference, not as a copy.
     */
    public class CustomBaseAdapter extends BaseAdapter {
        Context context;
        List<CreditesList> rowItems;

        public CustomBaseAdapter(Context context, List<CreditesList> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
        }

        /*private view holder class*/
        private class ViewHolder {
            TextView credit;
            TextView amount;
        }

        public int getCount() {
            return rowItems.size();
        }

        public Object getItem(int position) {
            return rowItems.get(position);
        }

        public long getItemId(int position) {
            // Returns the index of the first item that equals the one at position. That is
            // position itself unless an earlier item is equal to it.
            return rowItems.indexOf(getItem(position));
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when no recycled view is offered. Its two TextViews are
            // cached in a ViewHolder stored as the view's tag, so reused rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_creadit, null);
                holder = new ViewHolder();

                holder.credit = convertView.findViewById(R.id.credit);
                holder.amount = convertView.findViewById(R.id.amount);
                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();
            holder.credit.setText(rowItems.get(position).getCredit());
            holder.amount.setText(rowItems.get(position).getAmount());

            return convertView;
        }

    }
}
