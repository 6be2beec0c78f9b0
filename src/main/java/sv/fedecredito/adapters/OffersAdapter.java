/*
 * Supplies offer rows for a dropdown whose first entry is always a fixed prompt. The constructor
 * builds its own list with the prompt in front of the caller's offers. getView then binds the
 * names through a holder kept in each row's tag.
 */
package sv.fedecredito.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Offer;

public class OffersAdapter extends BaseAdapter {
    public static class OfferAdapterViewHolder
    {
        public Offer offer;
        public TextView Name;

    }
    private Context mContext;
    private Typeface mRobotoLight;
    private ArrayList<Offer> mOffers;

    public OffersAdapter(Context context, List<Offer> offerList)
    {
        mContext = context;
        // The adapter works on its own new list, so later changes to offerList are not seen.
        // Positions are shifted by one: offer i of the input appears at position i + 1.
        mOffers = getOffers(offerList) ;
        mRobotoLight = FontsManager.getInstance(mContext).getRobotoLight();
    }

    @Override
    public int getCount() {
        return mOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the prompt offer, not one of the caller's offers.
        return mOffers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        OffersAdapter.OfferAdapterViewHolder offerAdapterViewHolder;

        if (convertView == null) {
            offerAdapterViewHolder = new OffersAdapter.OfferAdapterViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_fedemovil_item_d, parent, false);
            offerAdapterViewHolder.Name = view.findViewById(R.id.text_view_spinner_item_a);
        } else {
            view = convertView;
            offerAdapterViewHolder = (OffersAdapter.OfferAdapterViewHolder) view.getTag();
        }

        offerAdapterViewHolder.Name.setText(mOffers.get(position).getName());
        offerAdapterViewHolder.offer = mOffers.get(position);
        offerAdapterViewHolder.Name.setTypeface(mRobotoLight);

        view.setTag(offerAdapterViewHolder);

        return view;
    }

    private ArrayList<Offer> getOffers(List<Offer> offerList) {
        ArrayList<Offer> offers = new ArrayList<Offer>();
        // The prompt offer has id "0". An empty input list leaves it as the only row, so getCount
        // is never below 1.
        offers.add(new Offer("0","Seleccione una promoción"));
        offers.addAll(offerList);
        return offers;
    }


}
