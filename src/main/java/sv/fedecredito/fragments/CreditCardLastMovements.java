/*
 * Fragment that shows one Producto passed in its arguments. It shows the entity name, alias, card
 * type, a masked number, the current balance and a logo, followed by a list of last movements
 * built in code. onCreate reads the product and caches two typefaces. onCreateView inflates the
 * layout only once and keeps it in mView, then calls loadData, which fills the header and then
 * calls loadLastMovements to append one row per movement, with separators between rows. It also
 * hooks the host activity's user-interaction callback so each interaction restarts the activity's
 * alarm.
 */
package sv.fedecredito.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Producto;
import sv.fedecredito.models.UltimoMovimiento;

public class CreditCardLastMovements extends Fragment {
    /**
     * Bundle key under which callers must put a Serializable Producto; onCreate reads it
     * unconditionally, so missing arguments or a different type fail there.
     */
    public static final String TAG_CREDIT_CARD = "credit_card";

    /**
     * Cached root view: once set, later onCreateView calls return it unchanged, so labels are not
     * refilled and movement rows are not appended a second time.
     */
    private View mView;
    private AQuery mAQuery;
    private TextView mTextViewDate;
    private TextView mTextViewTitle;
    private TextView mTextViewCreditCardAlias;
    private TextView mTextViewCreditCardType;
    private TextView mTextViewCreditCardNumber;
    private TextView mTextViewCurrentBalanceTag;
    private TextView mTextViewCurrentBalance;
    private ProgressBar mProgressBarLogo;
    private TextView mTextViewTransactionTitle;
    private LinearLayout mLinearLayoutLastMovements;

    private Producto mCreditCard;
    /**
     * Cached in onCreate so every dynamically built movement row reuses the same two typefaces
     * instead of querying FontsManager per row.
     */
    private Typeface mFont;
    private Typeface mFontLight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything else in this fragment reads mCreditCard, so this must succeed before
        // onCreateView runs.
        mCreditCard = (Producto) getArguments().getSerializable(TAG_CREDIT_CARD);
        mFont = FontsManager.getInstance(getActivity()).getRobotoMedium();
        mFontLight = FontsManager.getInstance(getActivity()).getRobotoLight();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Skip the transition while pop animations are disabled.
        if(Utility.getDisablePopAnimationFlag()){
            // Animation is abstract, so an empty anonymous subclass is needed; with duration 0 it
            // finishes at once and the transition is effectively invisible.
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit,enter,nextAnim);
    }

    /**
     * The listener is registered on every call, outside the mView check, so a returning fragment
     * re-points the activity's hook at itself; the casts require the host to be a MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        // Inflation, view lookup, font setup and data loading happen only the first time; a cached
        // view skips all of them.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_credit_card_last_movements, container, false);
            mAQuery = new AQuery(mView);
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mTextViewTitle = (TextView) mView.findViewById(R.id.text_view_title);
            mTextViewCreditCardAlias = (TextView) mView.findViewById(R.id.text_view_credit_card_alias);
            mTextViewCreditCardType = (TextView) mView.findViewById(R.id.text_view_credit_card_type);
            mTextViewCreditCardNumber = (TextView) mView.findViewById(R.id.text_view_credit_card_number);
            mTextViewCurrentBalanceTag = (TextView) mView.findViewById(R.id.text_view_current_balance_tag);
            mTextViewCurrentBalance = (TextView) mView.findViewById(R.id.text_view_current_balance);
            mProgressBarLogo = (ProgressBar) mView.findViewById(R.id.progress_bar_logo);
            mTextViewTransactionTitle = (TextView) mView.findViewById(R.id.text_view_transaction_title);
            mLinearLayoutLastMovements = (LinearLayout) mView.findViewById(R.id.linear_layout_last_movements);
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardAlias.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCreditCardType.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCreditCardNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalance.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewTransactionTitle.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // Called only after all view fields above are assigned, since loadData and
            // loadLastMovements write to them directly.
            loadData();
        }
        return mView;
    }

    public void loadData(){
        // Shows the current date from Utility, not a date taken from the product.
        mTextViewDate.setText(Utility.getDate());
        mTextViewTitle.setText(mCreditCard.getNombreEntidad());
        mTextViewCreditCardAlias.setText(mCreditCard.getAlias());
        mTextViewCreditCardType.setText(mCreditCard.getTipoTarjeta());
        // substring(12) keeps the characters from index 12 onward, e.g. "1234567812345678" becomes
        // "**** **** **** 5678"; numbers shorter than 12 characters throw here.
        mTextViewCreditCardNumber.setText("**** **** **** " + mCreditCard.getNumeroProducto().substring(12));
        // The numeric balance is turned into a String first because the Utility formatter takes
        // text.
        mTextViewCurrentBalance.setText(Utility.getValanceRepresentation(String.valueOf(mCreditCard.getSaldoActual())));
        // compareTo("") != 0 means the URL is non-empty; a null URL would throw here. Glide caches
        // the image on disk and shows the placeholder drawable if loading fails; this branch does
        // not touch the progress bar.
        if (mCreditCard.getUrl().compareTo("") != 0) {
            Glide.with(mView)
                    .load(mCreditCard.getUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into( (ImageView) mView.findViewById(R.id.image_view_credit_card));
        } else {
            // With no URL nothing will load, so the spinner is hidden; INVISIBLE keeps its layout
            // space.
            mProgressBarLogo.setVisibility(View.INVISIBLE);
        }

        loadLastMovements();

    }

    public void loadLastMovements(){
        // With an empty list the title switches to the no-transactions text and the loop below
        // adds nothing.
        if(mCreditCard.getUltimosMovimientos().size() == 0) {
            mTextViewTransactionTitle.setText(R.string.text_no_transaction_to_show);
        }

        // Each movement becomes a horizontal row: an icon on the left and a column holding the
        // amount above a line with description and date. Sizes such as 120 and 90 are raw pixels.
        for(int i = 0; i < mCreditCard.getUltimosMovimientos().size(); i++){

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 120);
            row.setLayoutParams(layoutParams);

            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only a sign equal to "+" gets the income icon; any other value gets the expense
            // icon, and a null sign would throw.
            if (((UltimoMovimiento)mCreditCard.getUltimosMovimientos().get(i)).getSigno().compareTo("+") == 0) {
                imageView.setImageResource(R.drawable.ic_income);
            } else {
                imageView.setImageResource(R.drawable.ic_expense);
            }

            LinearLayout col = new LinearLayout(getActivity());
            col.setOrientation(LinearLayout.VERTICAL);
            col.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // Height 0 with weight 1, shared with row2 below, splits the column's height equally
            // between the amount line and the description/date line.
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            TextView textViewIncome = new TextView(getActivity());
            // The amount is formatted the same way as the header balance.
            textViewIncome.setText(Utility.getValanceRepresentation(String.valueOf(mCreditCard.getUltimosMovimientos().get(i).getMonto())));
            textViewIncome.setTypeface(mFont);
            textViewIncome.setGravity(Gravity.CENTER_VERTICAL);
            textViewIncome.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            textViewIncome.setLayoutParams(textViewLayoutParams);

            LinearLayout row2 = new LinearLayout(getActivity());
            row2.setOrientation(LinearLayout.HORIZONTAL);
            row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1));

            // Width 0 with weight 1 lets the description take whatever width the wrap-content date
            // leaves.
            LinearLayout.LayoutParams textViewLayoutParams2 = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            textViewLayoutParams2.rightMargin = 5;
            TextView description = new TextView(getActivity());
            description.setText(mCreditCard.getUltimosMovimientos().get(i).getDescripcion());
            description.setTypeface(mFontLight);
            description.setGravity(Gravity.CENTER_VERTICAL);
            description.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            description.setLayoutParams(textViewLayoutParams2);

            LinearLayout.LayoutParams textViewLayoutParams3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textViewLayoutParams3.rightMargin = 20;
            textViewLayoutParams3.leftMargin = 10;
            TextView textViewDate = new TextView(getActivity());
            textViewDate.setText(Utility.getDateWithMonth(mCreditCard.getUltimosMovimientos().get(i).getFechaTransaccion()));
            textViewDate.setTypeface(mFontLight);
            textViewDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textViewDate.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
            textViewDate.setLayoutParams(textViewLayoutParams3);

            // Children are added in display order: description then date inside row2, amount then
            // row2 inside col, icon then col inside row.
            row2.addView(description);
            row2.addView(textViewDate);
            col.addView(textViewIncome);
            col.addView(row2);
            row.addView(imageView);
            row.addView(col);
            mLinearLayoutLastMovements.addView(row);
            // A separator follows every row except the last, so 3 movements produce 3 rows and 2
            // separators.
            if (i != mCreditCard.getUltimosMovimientos().size() - 1) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Overrides the WRAP_CONTENT height above, giving a 1-pixel divider line.
                params1.height = 1;
                View view = new View(getActivity());
                view.setLayoutParams(params1);
                view.setBackgroundColor(getResources().getColor(R.color.fedemovil_light_gray));
                mLinearLayoutLastMovements.addView(view);
            }
        }

    }
}
