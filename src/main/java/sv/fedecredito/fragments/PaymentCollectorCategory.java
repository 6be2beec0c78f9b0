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

import sv.fedecredito.Interfaces.OnCollectorCategoryListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.adapters.CollectorCategoryAdapter;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.CollectorCategoryRequest;
import sv.fedecredito.models.CollectorCategory;

//*********************************************************************************************
// Este fragmento muestra las diferentes categorias para consultar y pagar los recibos de los
// servicios aliados
public class PaymentCollectorCategory extends Fragment implements AdapterView.OnItemClickListener, OnCollectorCategoryListener {

    private View mView;
    private GridView mGridViewCollectorsCategories;
    private ProgressBar mProgressBarCollectorsCategories;
    private TextView mTextViewErrorMessage;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // When the flag is set, an empty zero-duration animation replaces the transition, so the
        // screen appears or leaves at once. Otherwise the default transition applies.
        if (Utility.getDisablePopAnimationFlag()){

            Animation nothingAnimation = new Animation() {
            };
            nothingAnimation.setDuration(0);
            return nothingAnimation;
        } else return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * The interaction listener is registered on every view creation, so each user action here
     * restarts the logout timer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Establece el título para este fragmento
        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_services_payment);

        // Cuando el usuario inicia sesión, se le da un periodo para que interactue con la aplicación (si el
        // usuario no realiza ninguna acción, la aplicación lo desloggeará automaticamente),
        // Esta función reinicia el tiempo y es llamada cada vez que el usuario hace algo dentro del fragmento
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {

            @Override
            public void onUserInteraction() {

                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Si esta vista ya esta creada la reutiliza
        if (mView == null){

            // Infla el gridview y la barra de progreso
            mView = inflater.inflate(R.layout.fragment_collector_payment, container, false);
            // This runs only when mView is null. Because onDestroyView clears it, coming back to
            // this screen rebuilds the view and fetches the categories again.
            mGridViewCollectorsCategories = (GridView) mView.findViewById(R.id.grid_view_collectors_categories);
            mProgressBarCollectorsCategories = (ProgressBar) mView.findViewById(R.id.progress_bar_collectors_categories);
            mTextViewErrorMessage = (TextView) mView.findViewById(R.id.text_view_error_message);
            mTextViewErrorMessage.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // Oculta los controles que se vuelven a mostrar cuando se obtienen las categorias desde el servidor
            mGridViewCollectorsCategories.setVisibility(View.INVISIBLE);
            // Both stay hidden until onCollectorCategory decides which one to show. The progress
            // bar is visible in the meantime.
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);

            // Define las propiedades del objeto CollectorCategoryRequest
            CollectorCategoryRequest collectorsCategoriesRequest = new CollectorCategoryRequest();
            collectorsCategoriesRequest.setToken(PreferencesManager.getInstance(getActivity()).getSessionToken());
            collectorsCategoriesRequest.setUsuario(PreferencesManager.getInstance(getActivity()).getUserName());

            // Manda la petición al servidor
            ApiManager.getInstance(getActivity()).getCollectorsCategories(collectorsCategoriesRequest, this);
        }
        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Extrae el holder que sostiene la categoria seleccionada
        CollectorCategoryAdapter.CollectorCategoryAdapterHolder collectorCategoryHolder = (CollectorCategoryAdapter.CollectorCategoryAdapterHolder) view.getTag();

        // Envía la categoria seleccionada al PaymentServiceCollector
        Bundle data = new Bundle();
        // The key belongs to PaymentServiceCollector, whose onCreate reads it back. The holder is
        // taken from the row's tag, so the adapter must keep setting it.
        data.putSerializable(PaymentServiceCollector.TAG_CATEGORY, collectorCategoryHolder.CollectorCategory);

        // Crea el fragmento y lo carga en su lugar
        PaymentServiceCollector paymentServiceCollector = new PaymentServiceCollector();
        paymentServiceCollector.setArguments(data);
        ((MainActivity) getActivity()).loadSecondaryFragment(paymentServiceCollector, "PaymentServiceCollector");
    }

    /**
     * The progress bar is hidden on every outcome, and exactly one of the grid or the error text
     * becomes visible.
     */
    @Override
    public void onCollectorCategory(boolean success, ArrayList<CollectorCategory> categories, String errorMessage) {
        if (getActivity() == null) {
            return;
        }

        // Oculta la barra de progreso independiente
        mProgressBarCollectorsCategories.setVisibility(View.INVISIBLE);

        // Si el proceso se completo correctamente
        if (success){

            // Si la aplicación obtiene un resultado positivo, quiere decir que se cargo un arreglo
            // con los ID y descripción de las categorias de cobradores
            if (categories.size() != 0){

                // Code 8 is added locally to every non-empty server list, and
                // PaymentServiceCollector builds that category's services itself. If the server
                // already sends code 8, it appears twice. An empty list stays empty, so this entry
                // is not shown then.
                categories.add(new CollectorCategory(8, "Educación", "NULL"));

                // Si el arreglo con las categorias para cobradores, entonces llena el GridView
                CollectorCategoryAdapter collectorCategoryAdapter = new CollectorCategoryAdapter(getActivity(), categories);
                mGridViewCollectorsCategories.setAdapter(collectorCategoryAdapter);
                mGridViewCollectorsCategories.setOnItemClickListener(this);
                mGridViewCollectorsCategories.setVisibility(View.VISIBLE);
                Animation push_left_in = AnimationUtils.loadAnimation(requireActivity(), R.anim.fast_fade_animation);
                mGridViewCollectorsCategories.startAnimation(push_left_in);
            } else {

                // No existen categorias aliadas
                mTextViewErrorMessage.setVisibility(View.VISIBLE);
                mTextViewErrorMessage.setText(getString(R.string.text_empty_collector_categories));
            }
        } else {

            // Aqui ocurrio un error con el servidor
            mTextViewErrorMessage.setVisibility(View.VISIBLE);
            mTextViewErrorMessage.setText(errorMessage);
        }

        // Cuando el usuario inicia sesión, se le da un periodo para que interactue con la aplicación (si el
        // usuario no realiza ninguna acción, la aplicación lo desloggeará automaticamente),
        // Esta función reinicia el tiempo y debe ser llamada cada vez que el usuario hace algo dentro de la aplicación
        ((MainActivity) getActivity()).restartAlarm();
    }

    //*****************************************************
    // Evento que se desencadena cuando la sesión de un
    // usuario se ha expirado
    @Override
    public void onExpiredSession() {
        ((MainActivity) getActivity()).closeSessionByExpiration();
    }

    @Override
    public void onDestroyView() {
        // Clearing the cached view here is what makes onCreateView rebuild the screen and send the
        // request again.
        mView = null;
        super.onDestroyView();
    }
}
