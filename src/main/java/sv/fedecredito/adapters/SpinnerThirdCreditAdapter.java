/*
 * Supplies spinner rows for third-party credit products. A product with a non-empty number shows
 * three lines: alias, product number and entity name. One with an empty number shows only its
 * alias, centered in the medium font. No balance is added, and line visibility is never changed.
 * Views are cached in a holder stored as the view's tag, which also keeps the Producto last bound.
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
import sv.fedecredito.models.Producto;

public class SpinnerThirdCreditAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Producto> mAccounts;
    private Typeface mFont;
    private Typeface mFontLight;

    public SpinnerThirdCreditAdapter(Context context, ArrayList<Producto> accounts) {
        this.mAccounts = accounts;
        this.mContext = context;
        this.mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        this.mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class SpinnerThirdCreditHolder {
        public TextView Title;
        public TextView SubTitle;
        public TextView ThirdTitle;
        public Producto CreditAccount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerThirdCreditHolder holder;

        if (convertView == null) {
            holder = new SpinnerThirdCreditHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.spinner_fedemovil_item_b, parent, false);
            holder.Title = (TextView) convertView.findViewById(R.id.text_view_primary_element);
            holder.SubTitle = (TextView) convertView.findViewById(R.id.text_view_secondary_element);
            holder.ThirdTitle = (TextView) convertView.findViewById(R.id.text_view_third_element);

        } else {
            holder = (SpinnerThirdCreditHolder) convertView.getTag();
        }

        // An empty product number selects the centered alias-only style; any other value fills all
        // three lines.
        if (mAccounts.get(position).getNumeroProducto().compareTo("") != 0) {
            holder.Title.setText(mAccounts.get(position).getAlias());
            holder.SubTitle.setText(mAccounts.get(position).getNumeroProducto());
            holder.ThirdTitle.setText(mAccounts.get(position).getNombreEntidad());
            // Typeface and gravity are set in both branches because a recycled row may have been
            // bound in the other one.
            holder.Title.setTypeface(mFontLight);
            holder.Title.setGravity(Gravity.LEFT);

        } else {
            holder.Title.setText(mAccounts.get(position).getAlias());
            // The subtitle and third line are cleared so a recycled row does not keep another
            // account's number or entity name.
            holder.SubTitle.setText("");
            holder.ThirdTitle.setText("");
            holder.Title.setTypeface(mFont);
            holder.Title.setGravity(Gravity.CENTER);
        }

        // The holder keeps the Producto so the selected row's product can be read from its tag.
        holder.CreditAccount = mAccounts.get(position);
        // The lower-line fonts are applied on every bind, whichever branch ran.
        holder.SubTitle.setTypeface(mFontLight);
        holder.ThirdTitle.setTypeface(mFontLight);

        convertView.setTag(holder);
        return convertView;
    }
}
