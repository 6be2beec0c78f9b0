/*
 * Supplies CreditDestination names to a spinner, one text row per entry, using the view-holder
 * pattern with the holder kept in the view's tag. The first position is drawn in the medium font
 * and every other position in the light font, and the holder also records the entry it shows.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.CreditDestination;

public class CreditDestinationAdapter extends BaseAdapter {
    private Context                         mContext;
    private List<CreditDestination>         mCreditDestinationList;
    private Typeface mRobotoLight, mRobotoMedium;

    public CreditDestinationAdapter(Context context, List<CreditDestination> creditDestinationList)
    {
        this.mContext                   = context;
        this.mCreditDestinationList     = creditDestinationList;

        this.mRobotoLight               = FontsManager.getInstance(mContext).getRobotoLight();
        this.mRobotoMedium              = FontsManager.getInstance(mContext).getRobotoMedium();
    }

    @Override
    public int getCount()
    {
        return mCreditDestinationList
                .size();
    }

    @Override
    public Object getItem(int i)
    {
        // getItem returns the actual entry, while getItemId returns 0 for every position, so a
        // selection listener can read the chosen CreditDestination from the adapter by position.
        return mCreditDestinationList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CreditDestinationViewHolder holder;

        if (convertView == null)
        {
            holder = new CreditDestinationViewHolder();

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_fedemovil_item_d, parent, false);

            holder.Name = (TextView)convertView.findViewById(R.id.text_view_spinner_item_a);
        }
        else
            holder = (CreditDestinationViewHolder)convertView.getTag();

        holder.Name.setText(mCreditDestinationList.get(position).getName());
        holder.CreditDestination = mCreditDestinationList.get(position);

        // The font is set in both branches because a recycled view that showed position 0 would
        // otherwise keep the medium font on another row.
        if(position == 0)
            holder.Name.setTypeface(mRobotoMedium);
        else
            holder.Name.setTypeface(mRobotoLight);

        convertView.setTag(holder);

        return convertView;
    }

    public static class CreditDestinationViewHolder
    {
        public TextView             Name;
        public CreditDestination    CreditDestination;
    }
}
