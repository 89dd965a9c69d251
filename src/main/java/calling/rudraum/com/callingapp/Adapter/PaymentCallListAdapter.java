/*
 * RecyclerView adapter that shows a credit and an amount for each entry in the caller's list,
 * reading the list by position. It inflates the same credits_spiner layout that MyAdapter uses and
 * keeps no selection state, so its rows only display data.
 */
package calling.rudraum.com.callingapp.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calling.rudraum.com.callingapp.PoJoClass.CreditesList;
import calling.rudraum.com.callingapp.R;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.List;

public class PaymentCallListAdapter extends RecyclerView.Adapter<PaymentCallListAdapter.MyViewHolder>  {
    private List<CreditesList> creditesLists;
    /**
     * Overwritten on every bind, so it holds only the most recently bound entry.
     */
    CreditesList creditesList;
    Context context;
    private ColorGenerator generator = ColorGenerator.MATERIAL;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView creadit, amount;
        CheckBox checkbox;
        ImageView image;
        LinearLayout recycler_linear, item_linear_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            creadit = itemView.findViewById(R.id.credit);
            amount = itemView.findViewById(R.id.amount);
            checkbox = itemView.findViewById(R.id.checkbox);
            recycler_linear = itemView.findViewById(R.id.recycler_linear_contact);
            item_linear_layout = itemView.findViewById(R.id.item_linear_layout);

        }
    }

    public PaymentCallListAdapter(List<CreditesList> creditesLists, Context context) {
        this.creditesLists = creditesLists;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.credits_spiner, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        creditesList = creditesLists.get(position);
        holder.creadit.setText(creditesList.getCredit());
        holder.amount.setText(creditesList.getAmount());
    }

    @Override
    public int getItemCount() {
        return creditesLists.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever entries move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView never reuses one position's
        // holder for another. onCreateViewHolder ignores the type and inflates the same layout
        // every time.
        return position;
    }


}
