/*
 * Lists the user's frequent services for a dropdown, each row showing an alias and a reference
 * number, with special layouts chosen by the reference value. Rows are recycled through a holder
 * kept as the view's tag. Every bind resets text, font, gravity and visibility, because a recycled
 * row may have been styled for a different case.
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
import sv.fedecredito.models.FrequentlyServices;

public class FrequentlyServiceAdapter extends BaseAdapter {

    /**
     * Held in the row's tag so that code holding the row view can read the bound service. itemC is
     * the layout's third text element, which this adapter only shows or hides.
     */
    public static class FrequentlyServiceAdapterHolder {
        public FrequentlyServices Service;
        public TextView Alias;
        public TextView CodigoFactura;
        public TextView itemC;
    }

    private Context mContext;
    private ArrayList<FrequentlyServices> mListService;
    private Typeface mFont;
    private Typeface mFontLight;

    public FrequentlyServiceAdapter(Context context, ArrayList<FrequentlyServices> listService) {
        mContext = context;
        mListService = listService;
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
    }

    @Override
    public int getCount() {
        return mListService.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so a selection must be read from the holder's Service field or from the
        // caller's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        FrequentlyServiceAdapterHolder frequentlyServiceAdapterHolder;

        if (convertView == null) {
            frequentlyServiceAdapterHolder = new FrequentlyServiceAdapterHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_b, parent, false);
            frequentlyServiceAdapterHolder.Alias = view.findViewById(R.id.text_view_primary_element);
            frequentlyServiceAdapterHolder.CodigoFactura = view.findViewById(R.id.text_view_secondary_element);
            frequentlyServiceAdapterHolder.itemC = view.findViewById(R.id.text_view_third_element);
        } else {
            view = convertView;
            frequentlyServiceAdapterHolder = (FrequentlyServiceAdapterHolder) view.getTag();
        }

        // The alias is shown upper-cased and in the light font by default; the "0" branch below
        // overrides both.
        frequentlyServiceAdapterHolder.Alias.setText(mListService.get(position).getAlias().toUpperCase());
        frequentlyServiceAdapterHolder.Alias.setTypeface(mFontLight);

        frequentlyServiceAdapterHolder.CodigoFactura.setText(mListService.get(position).getNumeroReferencia());
        frequentlyServiceAdapterHolder.CodigoFactura.setTypeface(mFontLight);

        frequentlyServiceAdapterHolder.Service = mListService.get(position);

        // A reference of "0" marks a prompt-like row. Both secondary lines are hidden and the
        // alias is centered, in medium weight and in its original case, so an alias "Water" stays
        // "Water" instead of "WATER".
        if(frequentlyServiceAdapterHolder.Service.getNumeroReferencia().compareTo("0") == 0) {
            frequentlyServiceAdapterHolder.CodigoFactura.setVisibility(View.GONE);
            frequentlyServiceAdapterHolder.itemC.setVisibility(View.GONE);
            frequentlyServiceAdapterHolder.Alias.setGravity(Gravity.CENTER_HORIZONTAL);
            frequentlyServiceAdapterHolder.Alias.setTypeface(mFont);
            frequentlyServiceAdapterHolder.Alias.setText(mListService.get(position).getAlias());
        } else {
            // Left gravity restores the alignment of a recycled row that last showed a "0" entry.
            frequentlyServiceAdapterHolder.Alias.setGravity(Gravity.LEFT);
            frequentlyServiceAdapterHolder.itemC.setVisibility(View.VISIBLE);

            // A "-1" reference hides only the reference line. The third element is shown again
            // above, since a recycled view may have hidden it.
            if(frequentlyServiceAdapterHolder.Service.getNumeroReferencia().compareTo("-1") == 0) {
                frequentlyServiceAdapterHolder.CodigoFactura.setVisibility(View.GONE);
            } else {
                frequentlyServiceAdapterHolder.CodigoFactura.setVisibility(View.VISIBLE);
            }
        }

        view.setTag(frequentlyServiceAdapterHolder);

        return view;
    }
}
