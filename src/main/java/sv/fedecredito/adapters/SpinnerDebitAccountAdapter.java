/*
 * Supplies spinner rows for debit account products with up to three lines: the alias, optionally
 * followed by the available balance, then the product number and the entity name. An entry with an
 * empty product number shows only its alias, centered in the medium font, with the other two lines
 * cleared and hidden. A single constructor flag decides whether the balance is appended. Views are
 * cached in a holder tag, which also keeps the Producto last bound.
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

import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

public class SpinnerDebitAccountAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Producto> mAccounts;
    private Typeface mFont;
    private Typeface mFontLight;
    /**
     * Fixed at construction; when true, every numbered row appends the available balance to the
     * alias.
     */
    private boolean mShowBalance;

    public SpinnerDebitAccountAdapter(Context context, ArrayList<Producto> accounts, boolean showBalance) {
        this.mAccounts = accounts;
        this.mContext = context;
        this.mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        this.mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
        this.mShowBalance = showBalance;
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

    public static class SpinnerDebitAccountHolder {
        public TextView Title;
        public TextView SubTitle;
        public TextView ThirdTitle;
        public Producto DebitAccount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerDebitAccountHolder holder;

        if (convertView == null) {
            holder = new SpinnerDebitAccountHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.spinner_fedemovil_item_b, parent, false);
            holder.Title = (TextView) convertView.findViewById(R.id.text_view_primary_element);
            holder.SubTitle = (TextView) convertView.findViewById(R.id.text_view_secondary_element);
            holder.ThirdTitle = (TextView) convertView.findViewById(R.id.text_view_third_element);

        } else {
            holder = (SpinnerDebitAccountHolder) convertView.getTag();
        }

        if (mAccounts.get(position).getNumeroProducto().compareTo("") != 0) {

            if(mShowBalance == true){
                // For example, an alias "Ahorro" gives "Ahorro (x)", where x is the text
                // Utility.getValanceRepresentation returns for the balance.
                holder.Title.setText(mAccounts.get(position).getAlias() +" ("+Utility.getValanceRepresentation(String.valueOf(mAccounts.get(position).getSaldoDisponible())) + ")");
            }else{
                holder.Title.setText(mAccounts.get(position).getAlias());
            }
            // The full product number is shown here, unlike the masked number in the credit card
            // spinner.
            holder.SubTitle.setText(mAccounts.get(position).getNumeroProducto());
            holder.ThirdTitle.setText(mAccounts.get(position).getNombreEntidad());
            holder.Title.setTypeface(mFontLight);
            holder.Title.setGravity(Gravity.LEFT);
            // Visibility is restored here because the other branch hides these lines and the row
            // may be recycled from it.
            holder.SubTitle.setVisibility(View.VISIBLE);
            holder.ThirdTitle.setVisibility(View.VISIBLE);

        } else {
            holder.Title.setText(mAccounts.get(position).getAlias());
            holder.SubTitle.setText("");
            holder.ThirdTitle.setText("");
            holder.Title.setTypeface(mFont);
            holder.Title.setGravity(Gravity.CENTER);
            holder.SubTitle.setVisibility(View.GONE);
            // GONE rather than empty text also removes the lines' space, leaving the centered
            // alias alone in the row.
            holder.ThirdTitle.setVisibility(View.GONE);
        }

        // The bound Producto and the fonts of the lower lines are set on every bind, whichever
        // branch ran.
        holder.DebitAccount = mAccounts.get(position);
        holder.SubTitle.setTypeface(mFontLight);
        holder.ThirdTitle.setTypeface(mFontLight);

        convertView.setTag(holder);
        return convertView;
    }
}
