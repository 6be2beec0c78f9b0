/*
 * Binds a list of Producto card entries into spinner rows with a title, a masked number and an
 * entity name, reusing row views through a holder stored as the view's tag. An entry whose product
 * number is empty is drawn as a single centered alias line. Any other entry shows its alias, the
 * last digits of its number behind a fixed mask, and its entity name.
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

public class SpinnerThirdCreditCardAdapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference rather than copied; getCount and getView read it
     * directly.
     */
    private ArrayList<Producto> mCreditCards;
    private Context mContext;
    private Typeface mFont;
    private Typeface mFontLight;

    public SpinnerThirdCreditCardAdapter(Context context, ArrayList<Producto> products) {
        mCreditCards = products;
        mContext = context;
        // Both typefaces are looked up once here and shared by every row.
        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mCreditCards.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerThirdCreditCardHolder spinnerThirdCreditCardHolder;
        View currentView;

        // A new row gets a fresh holder; a recycled row brings back the holder that was stored as
        // its tag at the end of an earlier call.
        if(convertView == null){
            spinnerThirdCreditCardHolder = new SpinnerThirdCreditCardHolder();
            currentView = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_b, parent, false);

            spinnerThirdCreditCardHolder.Title = (TextView) currentView.findViewById(R.id.text_view_primary_element);
            spinnerThirdCreditCardHolder.SubTitle = (TextView) currentView.findViewById(R.id.text_view_secondary_element);
            spinnerThirdCreditCardHolder.ThirdTitle = (TextView) currentView.findViewById(R.id.text_view_third_element);

        }else {
            currentView = convertView;
            spinnerThirdCreditCardHolder = (SpinnerThirdCreditCardHolder) convertView.getTag();
        }

        // Every property that differs between the two branches (visibility, title typeface,
        // gravity) is set in both, because a recycled row may still carry the other branch's
        // settings.
        if(mCreditCards.get(position).getNumeroProducto().compareTo("") == 0){
            spinnerThirdCreditCardHolder.Title.setText(mCreditCards.get(position).getAlias());
            spinnerThirdCreditCardHolder.SubTitle.setText(mCreditCards.get(position).getNumeroProducto());
            spinnerThirdCreditCardHolder.ThirdTitle.setVisibility(View.GONE);
            spinnerThirdCreditCardHolder.Title.setTypeface(mFont);
            spinnerThirdCreditCardHolder.Title.setGravity(Gravity.CENTER);

        }else{
            spinnerThirdCreditCardHolder.Title.setText(mCreditCards.get(position).getAlias());
            // A non-empty number must have at least 12 characters or substring throws; for
            // 1234567890123456 the row shows **** **** **** 3456.
            spinnerThirdCreditCardHolder.SubTitle.setText("**** **** **** " + mCreditCards.get(position).getNumeroProducto().substring(12));
            spinnerThirdCreditCardHolder.ThirdTitle.setVisibility(View.VISIBLE);
            spinnerThirdCreditCardHolder.ThirdTitle.setText(mCreditCards.get(position).getNombreEntidad());
            spinnerThirdCreditCardHolder.Title.setTypeface(mFontLight);
            spinnerThirdCreditCardHolder.Title.setGravity(Gravity.LEFT);
        }

        spinnerThirdCreditCardHolder.CreditCard = mCreditCards.get(position);
        spinnerThirdCreditCardHolder.SubTitle.setTypeface(mFontLight);
        // The tag is set on every call, not just on inflation, so the holder and its CreditCard
        // field stay attached for later reuse.
        currentView.setTag(spinnerThirdCreditCardHolder);

        return currentView;
    }

    public static class SpinnerThirdCreditCardHolder{
        public TextView Title;
        public TextView SubTitle;
        public TextView ThirdTitle;
        public Producto CreditCard;
    }
}
