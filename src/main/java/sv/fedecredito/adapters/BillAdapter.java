/*
 * Adapts a list of Type entries to spinner rows that use a single description text view, with the
 * layout's second text view always hidden. Rows whose getTipo() is -1 are drawn centered in the
 * medium font with their text as given, and every other row is left-aligned in the light font and
 * upper-cased. Holders are built once per inflated view, kept in its tag, and also record the Type
 * shown.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Type;

public class BillAdapter extends BaseAdapter {
    private Context              mContext;
    private ArrayList<Type>      mBillList;

    private Typeface            mFontLight, mFont;

    public BillAdapter(Context context, ArrayList<Type> billList)
    {
        this.mContext      = context;
        this.mBillList     = billList;

        mFontLight          = FontsManager.getInstance(this.mContext).getRobotoLight();
        mFont               = FontsManager.getInstance(this.mContext).getRobotoMedium();
    }

    @Override
    public int getCount()
    {
        return this.mBillList.size();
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BillAdapterHolder holder;

        if (convertView == null)
        {
            holder = new BillAdapterHolder();

            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView     = inflater.inflate(R.layout.spinner_fedemovil_item_b, parent, false);

            holder.Descripcion  = (TextView)convertView.findViewById(R.id.text_view_primary_element);
            holder.ItemB        = (TextView)convertView.findViewById(R.id.text_view_secondary_element);

        }
        else
            holder = (BillAdapterHolder)convertView.getTag();

        holder.Descripcion.setTypeface(mFontLight);
        holder.ItemB.setVisibility(View.GONE);
        // Keeping the Type in the holder lets code that reads the view's tag find which entry the
        // row shows.
        holder.Type = mBillList.get(position);

        // Gravity and typeface are set in both branches because a recycled view may come from a
        // row of the other kind; for example, a -1 row reused for a normal entry is reset to LEFT
        // gravity and the light font.
        if(mBillList.get(position).getTipo() == -1)
        {
            holder.Descripcion.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.Descripcion.setTypeface(mFont);
            holder.Descripcion.setText(mBillList.get(position).getDescripcion());
        }
        else
        {
            holder.Descripcion.setGravity(Gravity.LEFT);
            holder.Descripcion.setTypeface(mFontLight);
            holder.Descripcion.setText(mBillList.get(position).getDescripcion().toUpperCase());
        }

        convertView.setTag(holder);

        return convertView;
    }

    public static class BillAdapterHolder
    {
        public TextView     Descripcion;
        public TextView     ItemB;

        public Type  Type;
    }
}
