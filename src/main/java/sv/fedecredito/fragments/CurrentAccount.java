/*
 * Shows the user's current and savings accounts as a sectioned list and opens the detail screen
 * for the account that is tapped. onCreateView builds the view only once and then starts a product
 * request through ApiManager, passing this fragment as the listener. When ApiManager answers,
 * onProduct either fills the list and fades the content in, or shows the error text. The list rows
 * in mListElements mix section headers and Producto items, and onItemClick reads that same list.
 * Any later answer from ApiManager, or any user interaction, restarts the MainActivity alarm.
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
import sv.fedecredito.adapters.AccountAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.ProductRequest;
import sv.fedecredito.models.Producto;

/**
 * Consultar cuentas de ahorros y corrientes
 */
public class CurrentAccount extends Fragment implements AdapterView.OnItemClickListener, OnProductListener {
    public static final String TAG_CURRENTS_ACCOUNTS = "Currents_accounts";

    private View mView;
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewDate;
    private HashMap<String, String> mSectionHeader;
    /**
     * Starts empty and is replaced on each successful answer with the list built from
     * mSectionHeader. The adapter and onItemClick both index this list, so their positions always
     * match.
     */
    private ArrayList<Section> mListElements;
    private ListView mListView;
    private AccountAdapter mAdapter;
    private TextView mTextViewErrorMessage;
    private ProgressBar mProgressBarCurrentAccount;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the flag is set, a blank animation with zero duration makes the fragment transition
        // happen at once. Otherwise the default transition from the superclass is used.
        if (Utility.getDisablePopAnimationFlag()) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public CurrentAccount() {
        mListElements = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_currents_savings_account);

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });


        // Views are inflated and the request is sent only the first time. When the fragment comes
        // back from the back stack, the cached mView is returned as it is, with no new request.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_current_account, container, false);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);

            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);

            mListView = (ListView) mView.findViewById(R.id.list_current_accounts);

            mProgressBarCurrentAccount = (ProgressBar) mView.findViewById(R.id.progress_bar_current_account);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // The content and the error text stay hidden until onProduct decides which of the two
            // to show.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            makeApiRequest();
        }

        return mView;
    }

    public void makeApiRequest() {
        ProductRequest productRequest = new ProductRequest();

        productRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        productRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // The user name and session token come from stored preferences. The product and subproduct
        // values are fixed codes sent with every request.
        productRequest.setTipoProducto("CAP");
        productRequest.setTipoSubProducto("COR");

        // The result comes back asynchronously through onProduct, or through onExpiredSession.
        ApiManager.getInstance(getActivity()).getProducts(productRequest, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are ignored. For example, with the list [header, account A, account B],
        // tapping position 0 does nothing and tapping position 1 opens the detail for A.
        if (!mListElements.get(position).isSection()) {
            Producto producto = (Producto) mListElements.get(position);

            Bundle args = new Bundle();
            // CurrentAccountDetail.onCreate reads the account back under this same key, so the two
            // must stay the same.
            args.putSerializable(CurrentAccountDetail.TAG_PRODUCT, producto);

            CurrentAccountDetail currentAccountDetail = new CurrentAccountDetail();

            currentAccountDetail.setArguments(args);

            ((MainActivity) getActivity()).loadSecondaryFragment(currentAccountDetail, "CurrentAccountDetail");
        }
    }

    /**
     * Este método se ejecuta cuando se finaliza la solicitud de productos.
     *
     * @param successful   True si la petición se realizó correctamente, false de lo contrario.
     * @param productos    La lista de cuentas de ahorros/corrientes.
     * @param errorMessage El mensaje de error.
     */
    @Override
    public void onProduct(boolean successful, ArrayList<Producto> productos, String errorMessage) {
        // The answer can arrive after the fragment has left its activity. Returning early keeps
        // the code below from casting or using a missing activity.
        if (getActivity() == null) {
            return;
        }
        mProgressBarCurrentAccount.setVisibility(View.GONE);
        if (successful) {
            // The accounts are first stored in Utility and then read back through
            // getCurrentAccounts, so the list shows what Utility returns, not the raw productos.
            Utility.setProductsAccounts(productos);

            mTextViewDate.setText(Utility.getDate());

            mSectionHeader = Utility.getSectionsHeaders(Utility.getCurrentAccounts());

            // Combines the headers with the accounts into a single row list in which headers and
            // Producto items are interleaved.
            mListElements = Utility.getListElements(mSectionHeader, Utility.getCurrentAccounts());

            mAdapter = new AccountAdapter(getActivity(), mListElements);

            mListView.setAdapter(mAdapter);

            // The click listener is set only after a successful load, so taps cannot reach
            // onItemClick before there are rows to read.
            mListView.setOnItemClickListener(this);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);

            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(animation);
        } else {
            // The error text from the server is shown as it is, and the list stays hidden.
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        ((MainActivity) getActivity()).restartAlarm();
    }

    /**
     * Este método se ejecuta cuando una sesión ha expirado.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
