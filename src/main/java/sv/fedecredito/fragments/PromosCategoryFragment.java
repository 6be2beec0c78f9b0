/*
 * Shows the grid of promotion categories. onCreateView asks ApiManager for the categories once,
 * and OnPromoCategoryGet fills the grid, putting two fixed entries before the received categories.
 * onItemClick routes by category id: -2 opens the month promotions, -1 opens the map of nearby
 * branches, and any other id opens the sub-category screen when the category has children or the
 * partner store list when it has none. Each destination is shown through
 * StartActivity.loadSecondaryFragment.
 */
package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnPromoCategoryListener;
import sv.fedecredito.adapters.PromoCategoriesAdapter;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.PromoCategory;
import sv.fedecredito.models.PromoCategoryParcelable;

/**
 * A simple {@link Fragment} subclass.
 */
public class PromosCategoryFragment extends Fragment implements AdapterView.OnItemClickListener, OnPromoCategoryListener {

    private GridView mGridViewPromoCategories;
    private ProgressBar mProgressBarPromoCategories;
    private PromoCategoriesAdapter mAdapter;
    private TextView mTextViewMessage;
    private ArrayList<PromoCategory> mPromoCategoriesList;
    /**
     * Cached root view. The server request runs only when the view is first inflated, so coming
     * back to this fragment does not fetch the categories again.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_screen_name_cat_promo);
        ((StartActivity) getActivity()).showNavigationIcon();
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_promo_category, container, false);
            mGridViewPromoCategories = (GridView) mView.findViewById(R.id.grid_view_promo_categories);
            mProgressBarPromoCategories = (ProgressBar)mView.findViewById(R.id.progress_bar_promo_categories);
            mTextViewMessage = (TextView) mView.findViewById(R.id.text_view_message);
            mTextViewMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            // The result comes back asynchronously in OnPromoCategoryGet, which hides the progress
            // bar and fills the grid.
            ApiManager.getInstance(getActivity()).getPromoCategories(this);
        }
        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter keeps a view holder in each cell's tag, so the category is read from the
        // holder rather than looked up by position.
        PromoCategoriesAdapter.PromoCategoryViewHolder mHolder = (PromoCategoriesAdapter.PromoCategoryViewHolder) view.getTag();
        switch (mHolder.Category.getId()) {
            case -2:
                loadSeasonPromotions();
                break;
            case -1:
                loadBranchesNextToYou();
                break;
            default:
                // A null or empty child list makes the category a leaf, which goes straight to its
                // partner stores.
                if(mHolder.Category.getChildren() == null || mHolder.Category.getChildren().size() == 0) {
                    loadPartnerStore(mHolder.Category.getId());
                } else {
                    // go to sub category screen
                    loadSubCategoriesScreen(mHolder.Category.getChildren().toArray(new PromoCategoryParcelable[0]));
                }
                break;
        }
    }

    /***
     * Loads the sub categories screen for the selected category
     * @param parcelables sub categories of the selected category
     */
    private void loadSubCategoriesScreen(PromoCategoryParcelable[] parcelables) {
        PromosSubCategoryFragment promosSubCategoryFragment = new PromosSubCategoryFragment();
        Bundle bundle = new Bundle();
        // The key must match the one PromosSubCategoryFragment reads in onCreate.
        bundle.putParcelableArray("SUB_CATEGORIES", parcelables);
        promosSubCategoryFragment.setArguments(bundle);
        ((StartActivity)getActivity()).loadSecondaryFragment(promosSubCategoryFragment, "PromosSubCategoryFragment");
    }

    public void loadSeasonPromotions() {
        PromoMonthFragment mPromoMonthFragment = new PromoMonthFragment();
        ((StartActivity) getActivity()).loadSecondaryFragment(mPromoMonthFragment, "PromoMonthFragment");
    }

    public void loadBranchesNextToYou() {
        PromoNextToYouFragment mPromoNextToYouFragment = new PromoNextToYouFragment();
        ((StartActivity) getActivity()).loadSecondaryFragment(mPromoNextToYouFragment, PromoNextToYouFragment.TAG);
    }

    public void loadPartnerStore(int categoryId) {
        PartnerStoreFragment partnerStoreFragment = new PartnerStoreFragment();
        Bundle bundle = new Bundle();
        // The chosen category id travels to PartnerStoreFragment under "category_id".
        bundle.putInt("category_id", categoryId);
        partnerStoreFragment.setArguments(bundle);
        ((StartActivity) getActivity()).loadSecondaryFragment(partnerStoreFragment, "PartnerStoreFragment");
    }

    @Override
    public void OnPromoCategoryGet(boolean isOk, ArrayList<PromoCategory> mPromoCategoriesList) {
        // The progress bar is hidden whatever the outcome.
        mProgressBarPromoCategories.setVisibility(View.GONE);
        if(isOk) {
            // A successful but empty answer shows the message text instead of the grid.
            if(mPromoCategoriesList.size() > 0) {
                mAdapter = new PromoCategoriesAdapter(getActivity(), getCategories(mPromoCategoriesList));
                mGridViewPromoCategories.setOnItemClickListener(PromosCategoryFragment.this);
                mGridViewPromoCategories.setAdapter(mAdapter);
                makeFadeInAnimation();
            } else {
                mTextViewMessage.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure shows both the inline message and a dialog.
            mTextViewMessage.setVisibility(View.VISIBLE);
            GeneralMessageDialog mGeneralMessageDialog = new GeneralMessageDialog(R.string.text_screen_name_cat_promo, R.string.text_no_category_get_message);
            mGeneralMessageDialog.show(getChildFragmentManager(), "GeneralMessageDialog");
        }
    }

    /***
     * Builds the list shown in the grid: the fixed entries first, then the received categories
     * @param categoriesList categories received from the server
     * @return the categories to display
     */
    public ArrayList<PromoCategory> getCategories(ArrayList<PromoCategory> categoriesList) {
        ArrayList<PromoCategory> finalCategorieList = new ArrayList<>();
        // fixed entries: month promotion and promotions next to you
        finalCategorieList.add(new PromoCategory(-2, getString(R.string.text_month_promotion), R.drawable.ic_menu_promocion_del_mes));
        finalCategorieList.add(new PromoCategory(-1, getString(R.string.text_promotion_next_to_you), R.drawable.ic_menu_cerca_de_mi));
        for(int itemIndex = 0; itemIndex < categoriesList.size(); itemIndex++) {
            finalCategorieList.add(categoriesList.get(itemIndex));
        }
        return finalCategorieList;
    }

    public void makeFadeInAnimation() {
        Animation mFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        // The grid is made visible before the fade starts so that the animation can be seen.
        mGridViewPromoCategories.setVisibility(View.VISIBLE);
        mGridViewPromoCategories.startAnimation(mFadeInAnimation);
    }
}
