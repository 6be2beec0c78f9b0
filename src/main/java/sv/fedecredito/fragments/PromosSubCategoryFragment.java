/*
 * Shows the sub-categories handed over by the category screen. onCreate turns the
 * PromoCategoryParcelable array stored under "SUB_CATEGORIES" into PromoCategory objects.
 * onViewCreated binds them to a grid through PromoCategoriesAdapter. Tapping any item opens the
 * partner store list for that id, so there is no deeper nesting.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import sv.fedecredito.adapters.PromoCategoriesAdapter;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.models.PromoCategory;
import sv.fedecredito.models.PromoCategoryParcelable;

public class PromosSubCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView mRecyclerViewPromosSubCategory;
    private PromoCategoryParcelable[] promoCategoryParcelables;
    private ArrayList<PromoCategory> promoCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promoCategories = new ArrayList<>();
        // Needs the arguments bundle set by PromosCategoryFragment.loadSubCategoriesScreen.
        Parcelable[] subCategories = getArguments().getParcelableArray("SUB_CATEGORIES");
        // getParcelableArray returns Parcelable[], and copying it with the target class yields a
        // typed array. An element of another type makes Arrays.copyOf throw ArrayStoreException.
        promoCategoryParcelables = Arrays.copyOf(subCategories, subCategories.length, PromoCategoryParcelable[].class);
        // Only id, names and icon are copied. Children are dropped, so every sub-category is
        // treated as a leaf.
        for(PromoCategoryParcelable item : promoCategoryParcelables) {
            PromoCategory obj = new PromoCategory();
            obj.setId(item.getId());
            obj.setCategoryName(item.getName());
            obj.setCategoryNamePlural(item.getPluralName());
            obj.setIcon(item.getIcon());
            promoCategories.add(obj);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promos_sub_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerViewPromosSubCategory = (GridView) view.findViewById(R.id.recycler_view_promos_sub_category);
        // requireContext is safe to call here because a view exists only while the fragment is
        // attached.
        PromoCategoriesAdapter adapter = new PromoCategoriesAdapter(requireContext(), promoCategories);
        mRecyclerViewPromosSubCategory.setOnItemClickListener(this);
        mRecyclerViewPromosSubCategory.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PromoCategoriesAdapter.PromoCategoryViewHolder mHolder = (PromoCategoriesAdapter.PromoCategoryViewHolder) view.getTag();
        // Unlike the parent screen, ids are not checked for the special values -1 and -2; every
        // tap goes to the partner store list.
        loadPartnerStore(mHolder.Category.getId());
    }


    public void loadPartnerStore(int categoryId) {
        PartnerStoreFragment partnerStoreFragment = new PartnerStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        partnerStoreFragment.setArguments(bundle);
        ((StartActivity)getActivity()).loadSecondaryFragment(partnerStoreFragment, "PartnerStoreFragment");
    }
}
