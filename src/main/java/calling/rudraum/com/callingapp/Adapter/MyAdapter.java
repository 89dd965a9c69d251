/*
 * Spinner adapter for credit packs, where each row shows a credit, an amount and a checkbox. The
 * same custom view is returned for both the closed spinner and its dropdown. A boolean array with
 * one slot per item records which row is checked. A checkbox click sets only that row's slot to
 * true, clears all others, and redraws every row so the change shows everywhere.
 */
package calling.rudraum.com.callingapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import calling.rudraum.com.callingapp.PoJoClass.CreditesList;
import calling.rudraum.com.callingapp.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends ArrayAdapter<CreditesList> {
    private int selected_position = -1;
    private ArrayList<CreditesList> listState;
    private MyAdapter myAdapter;
    private boolean isFromView = false;
    private Context mContext;
    ArrayList<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
    /**
     * Its length is fixed to the item count at construction, so items must not be added later, or
     * array[position] goes out of range.
     */
    boolean[] array;

    public MyAdapter(Context context, int resource, List<CreditesList> objects) {
        super(context, resource, objects);
        mContext = context;
        // The list passed in must be an ArrayList, or this cast throws ClassCastException. The
        // adapter keeps a reference to it rather than a copy.
        listState = (ArrayList<CreditesList>) objects;
        myAdapter = this;
        array = new boolean[objects.size()];
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.credits_spiner, null);

            holder = new ViewHolder();
            holder.tag = convertView.findViewById(R.id.tag);
            holder.mTextView = convertView.findViewById(R.id.amount);
            holder.mCheckBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(listState.get(position).getCredit());
        holder.tag.setText(listState.get(position).getAmount());
        isFromView = true;
        holder.mCheckBox.setChecked(Boolean.parseBoolean(listState.get(position).getAmount()));
        isFromView = false;

        holder.mCheckBox.setTag(position);
        // The box finally shows array[position], so a reused view shows this row's choice instead
        // of the one it held before.
        holder.mCheckBox.setChecked(array[position]);
        // Single choice: only the clicked row stays checked
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            // For example, with three items and a click on row 1, array becomes [false, true,
            // false].
            for(int i = 0;i<array.length;i++){
                if(i == position)
                array[i]=true;
                else
                array[i]=false;
            }
                // The redraw makes every visible row re-read array, which unchecks whichever box
                // was checked before.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView mTextView,tag;
        private CheckBox mCheckBox;
    }
}
