package sv.fedecredito.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;

/**
 * Este fragmento se muestra en el menu de navegación izquierdo.
 * Se encarga de preparar la carga del menú principal, cargar opciones primarias y submenues
 */

public class DrawerNavigationFragment extends Fragment {
    private View mView;
    private FragmentManager mFragmentManager;
    /**
     * True from the commit of a submenu transaction until OnSubMenuLoaded resets it. While true,
     * further submenu requests are ignored.
     */
    public boolean mIsLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });


        // The main menu is loaded only when the view is first inflated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_drawer_navigation, container, false);

            loadMainMenu();
        }

        return mView;
    }

    /**
     * Se usa para cargar el fragmento con el menú principal
     */
    public void loadMainMenu() {
        Fragment fragment = new GeneralMenuFragment(this);

        // mFragmentManager is assigned only here. loadSecondaryMenu and returnToMain therefore
        // need loadMainMenu to have run first.
        mFragmentManager = getChildFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.frame_layout_main_menu, fragment, "GeneralMenuFragment").commit();
    }

    /**
     * Se usa para solicitar la carga de un submenu
     *
     * @param index Indica el submenu que se cargará
     */
    public void loadSecondaryMenu(int index) {
        // Prevents a second submenu transaction while one is still loading, for example on
        // repeated taps.
        if (!mIsLoading) {
            String secondaryMenu = "";
            Fragment fragment;

            // Indexes 1 to 3 select specific submenus. Any other value, including 0 or a negative
            // number, opens the QR payment menu.
            switch (index) {
                case 1:
                    fragment = new ProductsInformationMenuFragment(this);
                    secondaryMenu = "ProductsInformationMenuFragment";
                    break;
                case 2:
                    fragment = new TransferFoundsMenuFragment(this);
                    secondaryMenu = "TransferFoundsMenuFragment";
                    break;
                case 3:
                    fragment = new CreditsCardPaymentsMenuFragment(this);
                    secondaryMenu = "CreditsCardPaymentsMenuFragment";
                    break;
                default:
                    fragment = new QrPaymentMenuFragment(this);
                    secondaryMenu = "QrPaymentMenuFragment";
                    break;
            }

            // The pop animations mirror the forward ones. The back stack entry lets returnToMain
            // go back to the main menu.
            mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.frame_layout_main_menu, fragment, secondaryMenu).addToBackStack(secondaryMenu).commit();
            mIsLoading = true;
        }
    }

    /**
     * Se usa para cargar una opción principal, opuesta a un submenú
     *
     * @param option Indica la opción que se cargará
     */
    public void loadPrimaryOption(int option) {
        // option is a view id. An id matching no case leaves fragment null, and it is passed on as
        // null.
        String fragmentOption = "";
        Fragment fragment = null;

        switch (option) {
            case R.id.linear_layout_payment_collectors:
                fragment = new PaymentCollectorCategory();
                fragmentOption = "PaymentCollectorCategory";
                break;
            case R.id.button_settings:
                fragment = new Settings();
                fragmentOption = "Settings";
                break;
            case R.id.linear_layout_credit_phone:
                fragment = new CreditPhone();
                fragmentOption = "CreditPhone";
                break;
            case R.id.linear_layout_local_remitance:
                fragment = new LocalRemittance();
                fragmentOption = "LocalRemittance";
                break;
            case R.id.linear_layout_fede_puntos:
                fragment = getFedePuntosFragment();
                fragmentOption = "FedePuntos";
                break;
            case R.id.linear_layout_local_remittance_in:
                Bundle bundleLocalRemittanceIn = new Bundle();

                // The same FamilyRemittance fragment serves both national and external
                // remittances. Only this flag tells them apart.
                bundleLocalRemittanceIn.putBoolean("is_national", true);

                fragment = new FamilyRemittance();
                fragment.setArguments(bundleLocalRemittanceIn);

                fragmentOption = "LocalRemittanceIn";
                break;
            case R.id.linear_layout_family_remittance:
                Bundle bundleExternalRemittanceIn = new Bundle();

                bundleExternalRemittanceIn.putBoolean("is_national", false);

                fragment = new FamilyRemittance();
                fragment.setArguments(bundleExternalRemittanceIn);

                fragmentOption = "FamilyRemittance";
                break;
            case R.id.linear_layout_purchase_report:
                fragment = new PurchaseReport();
                fragmentOption = "PurchaseReport";
                break;


        }

        ((MainActivity) getActivity()).loadPrimaryFragment(fragment, fragmentOption);
        ((MainActivity) getActivity()).closeMainMenu();
    }

    /**
     * Carga el fragmento inversiones
     */
    public void loadInvestmentScreen() {
        ((MainActivity) getActivity()).loadInvestmentScreen();
    }

    /**
     * Devuelve el fragmento del programa de fidelidad FedePuntos
     */
    public Fragment getFedePuntosFragment() {
        Fragment fragment;

        fragment = new FedePuntos();

        return fragment;
    }

    /**
     * Hace un pop a las pantallas de submenues del menú lateral vuelve al menú principal lateral.
     * Esto pasará cuando el usuario estaba en la pantalla: menú principal -> submenú y pulsó el botón atrás
     * del teléfono.
     */
    public void returnToMain() {
        int fragmentStackCount = mFragmentManager.getBackStackEntryCount();

        // Pops a single entry synchronously, and only when a submenu is on the back stack.
        if (fragmentStackCount >= 1) {
            mFragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Permite volver a un estado en el que se podrá solicitar la carga de un submenú nuevamente
     */
    public void OnSubMenuLoaded() {
        // Called once a submenu has finished loading so that another one can be requested.
        mIsLoading = false;
    }
}
