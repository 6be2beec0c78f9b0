package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import sv.fedecredito.models.Producto;

/**
 * Lists the user's savings accounts under section headers. Tapping an account opens
 * SavingAccountDetail.
 */
public class SavingAccount extends Fragment implements AdapterView.OnItemClickListener, OnProductListener {

    private View mView;
    private TextView mTextViewDate;
    private ListView mListView;
    private ProgressBar mProgressBarCurrentAccount;

    private ArrayList<Section> mListElements;
    private HashMap<String, String> mSectionHeader;
    private AccountAdapter mAdapter;
    private LinearLayout mLinearLayoutMainContent;
    private TextView mTextViewErrorMessage;
    public static final String TAG_SAVINGS_ACCOUNTS = "savings_account";

    /**
     * The list starts empty and is filled only by a successful onProduct.
     */
    public SavingAccount() {

        //Se inicializa el array que llena el listview
        mListElements = new ArrayList<>();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        //Animacion customizada al salir del frament con el boton back
        if (Utility.getDisablePopAnimationFlag()) {
            //Si la bandera es true se remueve la animacion que carga el fragment anterior
            Animation animation = new Animation() {
            };
            // A zero-length animation makes the fragment change happen with no visible transition.
            animation.setDuration(0);
            return animation;
        } else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /*Se indica el titulo de la actividad*/

        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_savings_accounts);

        /*Seteamos el listener de interaccion del usuario para hacer el reset del timer*/

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Replaces any earlier listener each time the view is requested, so activity on this
            // screen restarts the session timer.
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        //Se inflan las vistas una sola vez
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_saving_account, container, false);
            mLinearLayoutMainContent = (LinearLayout) mView.findViewById(R.id.linear_layout_main_content);
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            mListView = (ListView) mView.findViewById(R.id.list_savings_accounts);
            mProgressBarCurrentAccount = (ProgressBar) mView.findViewById(R.id.progress_bar_current_account);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);

            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());

            // Content and error stay hidden until onProduct decides which one to show; the
            // progress bar is visible meanwhile.
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            // The request is made only when the view is first built. Coming back from the detail
            // screen reuses the loaded list.
            makeApiRequest();

        }
        return mView;
    }

    public void makeApiRequest() {
        //Se realiza la llamada al api para obtener los productos
        sv.fedecredito.modelRequest.ProductRequest productRequestObject = new sv.fedecredito.modelRequest.ProductRequest();

        productRequestObject.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        productRequestObject.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        // Only products with this type and subtype are requested.
        productRequestObject.setTipoProducto("CAP");
        productRequestObject.setTipoSubProducto("AHO");

        ApiManager.getInstance(getActivity()).getProducts(productRequestObject, this);
        //Depues de realizar la llamada al api se esperara la respuesta por medio de
        // la interfaz OnProductListener
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list mixes section headers and accounts; taps on headers are ignored. position
        // indexes mListElements, which must be the same list the adapter holds.
        if (!mListElements.get(position).isSection()) {
            Producto account = (Producto) mListElements.get(position);
            /**
             * Cargamos el fragmento SavingAccountDetail
             */
            Bundle bundle = new Bundle();
            bundle.putSerializable("saving_account", account);
            SavingAccountDetail savingAccountDetail = new SavingAccountDetail();
            savingAccountDetail.setArguments(bundle);
            ((MainActivity) getActivity()).loadSecondaryFragment(savingAccountDetail, "SavingAccountDetail");
        }
    }

    @Override
    public void onProduct(boolean success, ArrayList<Producto> products, String errorMessage) {
        // The progress bar is hidden for both success and failure.
        mProgressBarCurrentAccount.setVisibility(View.GONE);


        if (success) {

            // Stored in Utility before the section list is built from
            // Utility.getSavingsAccounts().
            Utility.setProductsAccounts(products);

            mTextViewDate.setText(Utility.getDate());

            //Obtenemos el diccionario que contenga las secciones de la lista
            mSectionHeader = Utility.getSectionsHeaders(Utility.getSavingsAccounts());

            //Una vez obtenido el diccionario se agregan las secciones y los items
            // a la lista para produce el efecto de header
            mListElements = Utility.getListElements(mSectionHeader, Utility.getSavingsAccounts());

            // The adapter is built from the same mListElements that onItemClick indexes, so list
            // positions match.
            mAdapter = new AccountAdapter(mView.getContext(), mListElements);

            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(this);

            //Cargamos animacion para mostra los elementos del listview
            Animation listTransition = AnimationUtils.loadAnimation(mView.getContext(), R.anim.fast_fade_animation);
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            mLinearLayoutMainContent.startAnimation(listTransition);

        } else {
            //Mostramos mensaje de error
            mTextViewErrorMessage.setText(errorMessage);
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            ((MainActivity) getActivity()).restartAlarm();
        }
    }

    /**
     * Session expiry reported by the products request ends the session.
     */
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }
}
