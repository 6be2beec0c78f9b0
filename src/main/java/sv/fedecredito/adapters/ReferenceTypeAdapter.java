/*
 * Supplies the rows of a spinner-style list of reference types taken from the list given to the
 * constructor. getView inflates the shared three-line item layout once per new row, hides its
 * third line, and keeps the text views in a holder stored as the view's tag so recycled rows skip
 * the lookups. Each row shows only its description. An entry whose tipo is -1 is centered in the
 * medium font with its text as given; any other entry is left-aligned, upper-cased and in the
 * light font. Both fonts come from FontsManager once, in the constructor.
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

public class ReferenceTypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Type> mReferencesTypeList;
    private Typeface mFontLight;
    private Typeface mFont;

    public ReferenceTypeAdapter(Context context, ArrayList<Type> referenceTypeList) {
        this.mContext = context;
        this.mReferencesTypeList = referenceTypeList;
        this.mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
        this.mFont = FontsManager.getInstance(mContext).getRobotoMedium();
    }

    @Override
    public int getCount() {
        return mReferencesTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Per-row cache of the looked-up views, plus the Type entry the row shows right now.
     */
    public static class ReferenceTypeAdapterHolder{
        public Type Type;
        public TextView Descripcion;
        public TextView ItemB;
        public TextView itemA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReferenceTypeAdapterHolder holder;

        if(convertView == null)
        {
            holder = new ReferenceTypeAdapterHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.spinner_fedemovil_item_b, parent, false);
            holder.Descripcion = (TextView)convertView.findViewById(R.id.text_view_primary_element);
            holder.ItemB = (TextView)convertView.findViewById(R.id.text_view_secondary_element);
            // The third line is hidden only when the row is inflated; rows reused from this
            // adapter already have it hidden.
            convertView.findViewById(R.id.text_view_third_element).setVisibility(View.GONE);
        }
        else
        {
            holder = (ReferenceTypeAdapterHolder)convertView.getTag();
        }
        holder.Descripcion.setTypeface(mFontLight);
        // The secondary line is hidden on every bind, so only the description is visible.
        holder.ItemB.setVisibility(View.GONE);
        holder.Type = mReferencesTypeList.get(position);

        // Gravity and typeface are set in both branches because a recycled row may still carry the
        // other branch's settings. For example, an entry with tipo -1 and text "Select" shows
        // "Select" centered, while tipo 2 with "phone" shows "PHONE" at the left.
        if(mReferencesTypeList.get(position).getTipo() == -1){
            holder.Descripcion.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.Descripcion.setTypeface(mFont);
            holder.Descripcion.setText(mReferencesTypeList.get(position).getDescripcion());
        }else{
            holder.Descripcion.setGravity(Gravity.LEFT);
            holder.Descripcion.setTypeface(mFontLight);
            holder.Descripcion.setText(mReferencesTypeList.get(position).getDescripcion().toUpperCase());
        }

        // The tag is set on every call so the next reuse of this view finds the holder.
        convertView.setTag(holder);

        return convertView;
    }
}
