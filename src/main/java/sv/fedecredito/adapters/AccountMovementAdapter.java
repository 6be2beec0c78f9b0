/*
 * Feeds a list of UltimoMovimiento entries to a list view, one row per movement showing an income
 * or expense icon, amount, description and date. getView uses the view-holder pattern: when a row
 * view is first built it looks up its four child views into an AccountMovementAdapterHolder and
 * stores that holder as the view's tag, so a recycled view can skip the lookups. The amount uses
 * the medium font and the other texts the light one.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.UltimoMovimiento;

public class AccountMovementAdapter extends BaseAdapter
{
    private Context                         mContext;
    private ArrayList<UltimoMovimiento>     mLastMovements;
    private Typeface                        mFont;
    private Typeface                        mFontLight;

    public AccountMovementAdapter(Context mContext, ArrayList<UltimoMovimiento> lastMovements)
    {
        this.mContext           = mContext;
        this.mLastMovements     = lastMovements;

        mFont                   = FontsManager.getInstance(this.mContext).getRobotoMedium();
        mFontLight              = FontsManager.getInstance(this.mContext).getRobotoLight();
    }

    @Override
    public int getCount()
    {
        return mLastMovements.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        AccountMovementAdapterHolder holder;
        // Only a freshly inflated view needs the findViewById lookups; a recycled one already
        // carries its holder in the tag set at the end of this method.
        if(convertView == null)
        {
            holder = new AccountMovementAdapterHolder();

            LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent but attachToRoot false lets the layout's params apply
            // while leaving attachment to the list.
            convertView = infalInflater.inflate(R.layout.list_element_last_movement, viewGroup, false);

            holder.Icon                     = (ImageView)convertView.findViewById(R.id.image_view_movement_indicator);
            holder.Amount                   = (TextView)convertView.findViewById(R.id.text_view_amount);
            holder.Description              = (TextView)convertView.findViewById(R.id.text_view_description);
            holder.Date                     = (TextView)convertView.findViewById(R.id.text_view_date);
        }
        else
            holder = (AccountMovementAdapterHolder)convertView.getTag();

        // Only a sign exactly equal to "+" gets the income icon; any other value, such as "-",
        // shows the expense icon. Both branches set the image, so a recycled view never keeps the
        // previous row's icon.
        if(mLastMovements.get(position).getSigno().compareTo("+") == 0)
            holder.Icon.setImageResource(R.drawable.ic_income);
        else
            holder.Icon.setImageResource(R.drawable.ic_expense);

        holder.Amount.setText(Utility.getValanceRepresentation(String.valueOf(mLastMovements.get(position).getMonto())));
        holder.Description.setText(mLastMovements.get(position).getDescripcion());
        holder.Date.setText(Utility.getDateWithMonth(mLastMovements.get(position).getFechaTransaccion()));

        holder.Amount.setTypeface(mFont);
        holder.Description.setTypeface(mFontLight);
        holder.Date.setTypeface(mFontLight);

        convertView.setTag(holder);

        return convertView;
    }

    public final class AccountMovementAdapterHolder
    {
        ImageView   Icon;

        TextView    Amount;
        TextView    Description;
        TextView    Date;
    }
}
