/*
 * Supplies spinner rows for credit card products. A product with a non-empty number shows its card
 * type, optionally followed by a balance in parentheses, above a masked number. A product with an
 * empty number is drawn as a centered, medium-font label with its alias and a blank second line.
 * The two constructor flags choose the balance: mShowBalance turns it on, and mShowFedePuntos
 * switches it from available balance to points times conversion factor. Views are cached in a
 * holder tag, which also keeps the Producto last bound.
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

public class SpinnerCreditCardAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Producto> mCards;
    private Typeface mFont;
    private Typeface mFontLight;
    /**
     * Both flags are fixed at construction and apply to every row.
     */
    private boolean mShowBalance;
    private boolean mShowFedePuntos;

    public SpinnerCreditCardAdapter(Context context, ArrayList<Producto> cards, boolean showBalance, boolean showFedepuntos) {
        this.mCards = cards;
        this.mContext = context;
        this.mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        this.mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
        this.mShowBalance = showBalance;
        this.mShowFedePuntos = showFedepuntos;
    }

    @Override
    public int getCount() {
        return mCards.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class SpinnerCreditCardHolder {
        public TextView Title;
        public TextView SubTitle;
        public Producto CreditCard;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerCreditCardHolder holder;

        if (convertView == null) {
            holder = new SpinnerCreditCardHolder();
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.spinner_fedemovil_item_b, parent, false);
            holder.Title = (TextView) convertView.findViewById(R.id.text_view_primary_element);
            holder.SubTitle = (TextView) convertView.findViewById(R.id.text_view_secondary_element);

        } else {
            holder = (SpinnerCreditCardHolder) convertView.getTag();
        }

        String number = "";
        // An empty product number selects the alias-only label style instead of the card layout.
        if (mCards.get(position).getNumeroProducto().compareTo("") != 0) {

            if (mShowBalance == true) {
                if (mShowFedePuntos) {
                    // Points multiplied by the conversion factor give a money value, which is
                    // turned into a String and formatted by Utility.getValanceRepresentation.
                    holder.Title.setText(mCards.get(position).getTipoTarjeta() + " ("+Utility.getValanceRepresentation(String.valueOf(mCards.get(position).getFedepuntos() * mCards.get(position).getFactorConversion()))+")");
                } else {
                    holder.Title.setText(mCards.get(position).getTipoTarjeta() + " ("+Utility.getValanceRepresentation(String.valueOf(mCards.get(position).getSaldoDisponible())) +")");
                }
            } else {
                holder.Title.setText(mCards.get(position).getTipoTarjeta());
            }
            // substring(12) keeps the characters from index 12 on; for example, "4000123412341234"
            // shows as "**** **** **** 1234".
            number = "**** **** **** " + mCards.get(position).getNumeroProducto().substring(12);
            holder.SubTitle.setText(number);
            holder.Title.setTypeface(mFontLight);
            // Typeface and gravity are set in both branches because a recycled row may have been
            // bound in the other one.
            holder.Title.setGravity(Gravity.LEFT);

        } else {
            holder.Title.setText(mCards.get(position).getAlias());
            holder.SubTitle.setText("");
            holder.Title.setTypeface(mFont);
            holder.Title.setGravity(Gravity.CENTER);
        }

        holder.CreditCard = mCards.get(position);
        // The subtitle font and the bound Producto are applied on every bind, whichever branch
        // ran.
        holder.SubTitle.setTypeface(mFontLight);

        convertView.setTag(holder);
        return convertView;
    }
}
