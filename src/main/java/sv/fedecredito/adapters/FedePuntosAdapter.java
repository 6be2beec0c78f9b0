/*
 * Builds a list that mixes section headers with card rows showing each card's points balance.
 * Items implement Section and report isSection(): headers are cast to SectionItem and card rows to
 * Producto. Every non-null item gets a freshly inflated view, so no holder or tag is kept. The
 * offered recycled view is used only when the item itself is null.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.Utilities.SectionItem;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;

public class FedePuntosAdapter extends ArrayAdapter<Section> {

    private Context mContext;
    private ArrayList<Section> mProductList;
    private LayoutInflater mInflater;
    private Typeface mFont;
    private Typeface mFontLight;

    public FedePuntosAdapter(Context context, ArrayList<Section> element) {
        // Resource id 0 is passed because getView inflates its own layouts instead of relying on
        // ArrayAdapter's default row.
        super(context, 0, element);
        mContext = context;
        mProductList = element;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFont = FontsManager.getInstance(mContext).getRobotoMedium();
        mFontLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Section indexItem = mProductList.get(position);

        View view;

        if (indexItem != null) {
            if (indexItem.isSection()) {
                SectionItem sectionItem = (SectionItem) indexItem;
                view = mInflater.inflate(R.layout.list_header_section, null);

                // Headers drop any click or long-click listener and are marked not long-clickable.
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);

                TextView sectionTitle = view.findViewById(R.id.text_view_header_section_title);
                sectionTitle.setText(sectionItem.getTitle());
                sectionTitle.setTypeface(mFont);

            } else {
                Producto regularItem = (Producto) indexItem;
                view = mInflater.inflate(R.layout.list_element_fede_puntos, null);

                TextView mTextViewMaskedNumber = view.findViewById(R.id.text_view_credit_card_number);
                TextView mTextViewAlias = view.findViewById(R.id.text_view_credit_card_alias);
                TextView mTextViewCardType = view.findViewById(R.id.text_view_credit_card_type);
                TextView mTextViewFedePuntos = view.findViewById(R.id.text_view_fede_puntos);

                // The image is requested only for a non-empty URL; otherwise the card image keeps
                // what the freshly inflated layout shows. Glide caches the download on disk and
                // shows the placeholder drawable if loading fails.
                if (regularItem.getUrl().compareTo("") != 0) {
                    Glide.with(mContext)
                            .load(regularItem.getUrl())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                            .into((ImageView) view.findViewById(R.id.image_view_credit_card));
                }
                mTextViewMaskedNumber.setTypeface(mFontLight);
                mTextViewAlias.setTypeface(mFontLight);
                mTextViewCardType.setTypeface(mFontLight);
                mTextViewFedePuntos.setTypeface(mFontLight);

                // Keeps the product number from index 12 onward behind a fixed mask, so a 16-digit
                // number shows only its last four digits. The number needs at least 12 characters.
                mTextViewMaskedNumber.setText("**** **** **** " + regularItem.getNumeroProducto().substring(12));
                mTextViewAlias.setText(regularItem.getAlias());

                mTextViewCardType.setText(regularItem.getTipoTarjeta());

                String puntoLegend;
                // The plural wording is used only above 1.0: a balance of 1.0 or 0.5 uses the
                // singular string, while 1.5 uses the plural.
                if (regularItem.getNuevoSaldo() > 1.0) {
                    puntoLegend = mContext.getString(R.string.text_fede_puntos);
                } else {
                    puntoLegend = mContext.getString(R.string.text_fede_puntos_singular);
                }

                /**
                 * Format Fede Puntos with '#,###,##0.###'
                 */
                DecimalFormat df = new DecimalFormat("#,###,##0.###");
                // With an English locale, a balance of 1234.5 becomes "1,234.5" and 0 becomes "0",
                // since the decimal digits are optional.
                double fedePuntos = regularItem.getNuevoSaldo();
                // The value from Utility.getFedePuntoCoversion is turned into a string and passed
                // through Utility.getValanceRepresentation. The result follows a slash after the
                // points text.
                String currency = Utility.getValanceRepresentation(String.valueOf(Utility.getFedePuntoCoversion(regularItem)));
                mTextViewFedePuntos.setText(df.format(fedePuntos) + " " + puntoLegend + " / " + currency);
            }
        } else {
            // A null item returns the recycled view unchanged, which may itself be null.
            view = convertView;
        }

        return view;
    }
}
