/*
 * Lists the user's cards for the points section by fetching two product types in sequence and
 * showing them in one sectioned list. onCreateView requests type "TAR" once. onProduct then always
 * requests "DEB", whatever the first result was. On the second response it builds section headers
 * and list rows from the cards stored in Utility. mIsCreditCard records which of the two responses
 * is arriving, so the requests must keep this order. Tapping a card row opens FedePuntosDetail
 * with that card.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import sv.fedecredito.Interfaces.OnProductListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Interfaces.Section;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.FedePuntosAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.ProductRequest;
import sv.fedecredito.models.Producto;

public class FedePuntos extends Fragment implements AdapterView.OnItemClickListener, OnProductListener
{
    public static final String TAG_CREDITS_CARDS = "credits_cards";

    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewDate;
    private ListView mListView;
    private ProgressBar mProgressBarCurrentAccount;
    private TextView mTextViewErrorMessage;

    /**
     * Mixed list of section headers and Producto rows, rebuilt in onProduct. onItemClick indexes
     * it by list position, so it must stay the same list the adapter was built from.
     */
    private ArrayList<Section> mListElements = new ArrayList<>();

    private FedePuntosAdapter mAdapter;
    private View mView;

    /**
     * True until the first response arrives and never set back, so every later response is handled
     * as the debit-card step.
     */
    private boolean mIsCreditCard = true;
    private int mResponseCount = 0;
    private HashMap<String, String> mSectionHeader;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        if(Utility.getDisablePopAnimationFlag())
        {
            Animation animation = new Animation()
            {
            };
            animation.setDuration(0);
            return animation;
        }else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((MainActivity)getActivity()).setToolbarTitle(R.string.text_fede_puntos);
        ((MainActivity)getActivity()).setUserInteractionListener(new OnUserInteractionListener()
        {
            @Override
            public void onUserInteraction()
            {
                ((MainActivity)getActivity()).restartAlarm();
            }
        });

        // Only the first view creation starts the request chain; later calls return the cached
        // view without fetching again.
        if(mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_credit_card, container, false);

            mLinearLayoutMainContent = (LinearLayout)mView.findViewById(R.id.linear_layout_main_content);
            mTextViewDate = (TextView)mView.findViewById(R.id.text_view_query_date);
            mListView = (ListView)mView.findViewById(R.id.list_credit_cards);
            mProgressBarCurrentAccount = (ProgressBar)mView.findViewById(R.id.progress_bar_current_account);
            mTextViewErrorMessage = (TextView)mView.findViewById(R.id.text_view_error_message);

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            makeApiRequest("TAR");
        }
        return mView;
    }
    /**
     * Builds the request from the stored user name and session token plus the given product type.
     * The answer comes back to this fragment through onProduct or onExpiredSession.
     */
    public void makeApiRequest(String accountType)
    {
        ProductRequest creditCardRequest = new ProductRequest();
        creditCardRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        creditCardRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        creditCardRequest.setTipoProducto(accountType);

        ApiManager.getInstance(getActivity()).getProducts(creditCardRequest,this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Header rows are ignored. Any other row is cast to Producto and passed to the detail
        // screen under the "credit_card" key.
        if(!mListElements.get(position).isSection())
        {
            Producto creditCard = (Producto)mListElements.get(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("credit_card",creditCard);

            FedePuntosDetail fedePuntosDetail = new FedePuntosDetail();
            fedePuntosDetail.setArguments(bundle);

            ((MainActivity)getActivity()).loadSecondaryFragment(fedePuntosDetail,"FedePuntosDetail");
        }
    }

    @Override
    public void onProduct(boolean success, ArrayList<Producto> products, String message)
    {
        // On the first response, credit cards are stored only on success. The debit request is
        // sent in both cases, so a failure here does not stop the list from loading.
        if(mIsCreditCard)
        {
            if(success)
            {
                Utility.setProductsCreditCards(products);
                mIsCreditCard = false;
                makeApiRequest("DEB");
            }else
            {
                mIsCreditCard = false;
                makeApiRequest("DEB");
            }

        }else
        {
            mProgressBarCurrentAccount.setVisibility(View.GONE);

            // Debit cards are stored only when the call succeeded with a non-null list; otherwise
            // the server's message is shown.
            if(success && products != null)
            {
                mTextViewDate.setText(Utility.getDate());
                Utility.setProductsDebitCards(products);
            }else
            {
                mTextViewErrorMessage.setText(message);
                mTextViewErrorMessage.setVisibility(View.VISIBLE);
            }

            // The rows come from Utility.getCards rather than from this response alone. So if the
            // debit call fails but getCards still yields entries, the list is filled and the error
            // message is hidden again.
            mSectionHeader = Utility.getSectionsHeaders(Utility.getCards());
            mListElements = Utility.getListElements(mSectionHeader,Utility.getCards());

            if(!mListElements.isEmpty()) {
                mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            }

            mAdapter = new FedePuntosAdapter(getActivity(),mListElements);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animation);
        }
        mResponseCount++;

        ((MainActivity)getActivity()).restartAlarm();
    }

    @Override
    public void onExpiredSession()
    {
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
