package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import sv.fedecredito.Interfaces.OnSavingAccountListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.AccountMovementAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.AccountRequest;
import sv.fedecredito.models.Producto;

/**
 * Permite desplegar la información de una cuenta de ahorro
 */
public class SavingAccountDetail extends Fragment implements OnSavingAccountListener{

    /**
     * Key under which the caller stores the Producto in the arguments Bundle. onCreate reads it
     * with getSerializable, so the arguments must be set before the fragment is created.
     */
    public static final String TAG_PRODUCT = "saving_account";
    /**
     * Kept across onCreateView calls. Once it is set, later calls, such as a return from the back
     * stack, reuse the same view and do not send the account request again.
     */
    private View mView;
    /**
     * Each *Tag view labels the amount view beside it. The error message view starts INVISIBLE and
     * is shown only when the response reports failure.
     */
    private TextView mTextViewDate, mTextViewAvailableTag, mTextViewGeneralDataTag, mTextViewSavingAccountTag,
    mTextViewSavingAccountNumber, mTextViewCurrentBalanceTag, mTextViewCurrentBalanceAmount,
    mTextViewAvailableAmount, mTextViewRestrictedAmountTag, mTextViewRestrictedAmount,
    mTextViewLastMovementTag, mTextViewErrorMessage;
    /**
     * Product received in the arguments. On success only its alias is shown. The number and the
     * three balances come from the Producto returned by the request.
     */
    private Producto mProducto;
    /**
     * Built again on every successful response, over the movement list that response returned.
     */
    private AccountMovementAdapter mAdapter;
    private ListView mListViewLastMovements;
    /**
     * Visible while the request is pending. It goes GONE on both success and failure, so a failed
     * request leaves only the error message on screen.
     */
    private ProgressBar mProgressbar;
    /**
     * Starts INVISIBLE, which keeps its layout space, and becomes visible with a fade only after a
     * successful response.
     */
    private LinearLayout mLinearLayoutMainContent;

    /**
     * Metodo que se llama al crearse el fragmento
     * @param savedInstanceState Objeto Bundle con estado de la aplicación (no usado)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments Bundle is required. The product is read from it with no null check, and
        // makeSavingAccountRequest takes the entity code and account number from it.
        super.onCreate(savedInstanceState);
        //Recuperando producto a desplegar
        mProducto = (Producto) getArguments().getSerializable(TAG_PRODUCT);
    }

    /**
     * Metodo que se ejcuta cuando el fragmento  entra o sale de primer plano
     * @param transit Valor indicando si entra o sale de primer plano
     * @param enter   Verdadero si va a aparecer de primer plano
     * @param nextAnim Identificador de la animación
     * @return Objeto Animation con la información de la animación
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        //Verificando si se debe deshabilitar la animación
        if(Utility.getDisablePopAnimationFlag()){
            //Creando instancia del objeto Animation
            Animation animation = new Animation() {
            };
            //Deshabilitando la animación
            animation.setDuration(0);
            //Retornando animación creada
            return animation;
        }else {
            //Retornando animación deseada
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Metodo que se llama al crearse la vista
     * @param inflater Objeto para inflar la vista
     * @param container Contenedor de la vista
     * @param savedInstanceState Objeto packete con estado anterior de la aplicación
     * @return Objeto View con la vista
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Estableciendo listener para reinicio de contador por cada interacción
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // Called for every user interaction MainActivity reports while this listener is
            // registered. It is registered on every onCreateView, so returning to this fragment
            // claims it again even when the cached view is reused.
            public void onUserInteraction() {
                //Reiniciando contador
                ((MainActivity)getActivity()).restartAlarm();
            }
        });
        //Verificando si la vista debe crearse
        if(mView==null){
            //Generando vista a partir de un layout
            mView = inflater.inflate(R.layout.fragment_saving_account_detail, container, false);
            //Instanciando texview para desplegar la fecha actual
            mTextViewDate = (TextView) mView.findViewById(R.id.text_view_query_date);
            //Instanciando textview para denotar sección de información
            mTextViewGeneralDataTag = (TextView) mView.findViewById(R.id.text_view_general_data_tag);
            //Instanciando textview para tag de cuentas de ahorro
            mTextViewSavingAccountTag = (TextView) mView.findViewById(R.id.text_view_savings_account_tag);
            //Instanciando textview para numero de cuenta de ahorros
            mTextViewSavingAccountNumber = (TextView) mView.findViewById(R.id.text_view_savings_account_number);
            //Instanciando textview para tag de saldo actual
            mTextViewCurrentBalanceTag = (TextView) mView.findViewById(R.id.text_view_current_balance_tag);
            //Instanciando textview para saldo actual
            mTextViewCurrentBalanceAmount = (TextView) mView.findViewById(R.id.text_view_current_balance_amount);
            //Instanciando textview para saldo disponible
            mTextViewAvailableTag = (TextView) mView.findViewById(R.id.text_view_available_tag);
            //Instanciando textview para saldo disponible
            mTextViewAvailableAmount = (TextView) mView.findViewById(R.id.text_view_available_amount);
            //Instanciando textview para saldo restringido
            mTextViewRestrictedAmountTag = (TextView) mView.findViewById(R.id.text_view_restricted_amount_tag);
            //Instanciando textview para saldo restringido
            mTextViewRestrictedAmount = (TextView) mView.findViewById(R.id.text_view_restricted_amount);
            //Instanciando textview para tag de ultimos movmientos
            mTextViewLastMovementTag = (TextView) mView.findViewById(R.id.text_view_last_movement_tag);
            //Instanciando textview para mensaje de error
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            //Instanciando listview para desplegar movimientos
            mListViewLastMovements = (ListView) mView.findViewById(R.id.list_view_last_movement);
            //Instanciando progressbar
            mProgressbar = (ProgressBar) mView.findViewById(R.id.progress_bar_saving_account);
            //Instanciando linearlayout de contenido principal
            mLinearLayoutMainContent = (LinearLayout)mView.findViewById(R.id.linear_layout_main_content);
            //Aplicando tipo de fuente a componentes
            mTextViewDate.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            // Tag labels and the error message use the light face. The date, section headings,
            // account number and amounts use the medium face.
            mTextViewGeneralDataTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewSavingAccountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewSavingAccountNumber.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewCurrentBalanceTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewCurrentBalanceAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewAvailableTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewAvailableAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewRestrictedAmountTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            mTextViewRestrictedAmount.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewLastMovementTag.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());
            //Desplegando fecha actual
            mTextViewDate.setText(Utility.getDate());
            //Ocultando contenido principal
            mLinearLayoutMainContent.setVisibility(View.INVISIBLE);
            //Ocultando mensaje de error
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
            //Realizando solicitud al ws
            makeSavingAccountRequest();
        }
        //Haciendo return a la vista
        return mView;
    }

    /**
     * Realiza una solicitud de consulta de cuenta de ahorros
     */
    public void makeSavingAccountRequest(){
        //Creando objeto de solicitud
        AccountRequest request = new AccountRequest();
        //Estableciendo datos de usuario
        request.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());
        //Estableciendo código de entidad
        request.setCodigoEntidad(mProducto.getCodigoEntidad());
        //Estableciendo número de cuenta
        request.setNumeroCuenta(mProducto.getNumeroProducto());
        //Estableciendo token de sesicón
        request.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
        //Realizando llamada al api manager
        ApiManager.getInstance(getActivity()).getSavingAccount(request, this);
    }

    /**
     * Método ejecutado luego de realizar una llamada a la api de cuentas de ahorro
     * @param success   Boolean con flag de éxito
     * @param producto  Objeto Producto con información de cuenta de ahorro (en caso de existir)
     * @param errorCode Código de error en caso de error
     */
    @Override
    public void onSavingAccount(boolean success, Producto producto, int errorCode) {
        //Verificando que el fragmento siga asociado a la actividad
        if(getActivity()==null){
            //Descartando vista para repetir la solicitud si se vuelve a mostrar
            mView = null;
            return;
        }
        //Ocultando progressbar
        mProgressbar.setVisibility(View.GONE);
        //Verificando resultado devuelto
        if(success){
            //Estableciendo alias del producto
            mTextViewGeneralDataTag.setText(mProducto.getAlias());
            //Estableciendo número de cuenta
            mTextViewSavingAccountNumber.setText(producto.getNumeroProducto());
            //Estableciendo saldo actual
            mTextViewCurrentBalanceAmount.setText(Utility.getValanceRepresentation(String.valueOf(producto.getSaldoActual())));
            //Estableciendo saldo disponible
            mTextViewAvailableAmount.setText(Utility.getValanceRepresentation(String.valueOf(producto.getSaldoDisponible())));
            //Estableciendo saldo restringido
            mTextViewRestrictedAmount.setText(Utility.getValanceRepresentation(String.valueOf(producto.getSaldoRestringido())));
            //Estableciendo últimos movimientos
            mAdapter = new AccountMovementAdapter(getActivity(), producto.getUltimosMovimientos());
            //Seteando adaptador
            mListViewLastMovements.setAdapter(mAdapter);
            //Cargando animación
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
            //Estableciendo vista visible
            mLinearLayoutMainContent.setVisibility(View.VISIBLE);
            //Iniciando animación
            mLinearLayoutMainContent.startAnimation((animation));
        }else{
            //Estableciendo mensaje de error
            mTextViewErrorMessage.setText(R.string.text_saving_account_detail_error);
            //Estableciendo mensaje de error visible
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
        }
        //Reiniciando tiempo de espera
        ((MainActivity)getActivity()).restartAlarm();
    }

    /**
     * Ejectuado si se expira la sesión del usuario
     */
    @Override
    public void onExpiredSession() {
        //Cerrando sesión
        ((MainActivity)getActivity()).closeSessionByExpiration();
    }
}
