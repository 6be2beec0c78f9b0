/*
 * Builds the home screen's summary of the customer's products and checks for pending QR payment
 * requests. When the view is created it inflates the layout, caches its views and two typefaces,
 * and then fills four cards from product lists supplied by Utility: savings accounts, credit
 * cards, credits and investments. Each product becomes a row built in code, and a card whose list
 * is empty is hidden. It also shows the customer name with the last session's date and hour.
 * Separately, creation sends a QR notification request through ApiManager; positive counts open
 * dialogs whose accept button loads the QR request history screen through MainActivity.
 */
package sv.fedecredito.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnQrNotificationsListener;
import sv.fedecredito.Interfaces.OnUserInteractionListener;
import sv.fedecredito.Utilities.Utility;
import sv.fedecredito.fedemovil.MainActivity;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.managers.PreferencesManager;
import sv.fedecredito.modelRequest.QrNotificationsRequest;
import sv.fedecredito.modelResponse.QrNotificationsResponse;
import sv.fedecredito.models.Producto;

/**
 * The fragment is its own listener for the QR notification call and for the dialog's accept
 * button, so both asynchronous answers arrive on this instance and can reach its views and child
 * fragment manager.
 */
public class HomeFragment extends Fragment implements OnQrNotificationsListener, OnButtonAcceptClicked {
   public static final String TAG_PRODUCTS = "products";

    private View mView;
    /**
     * mFont is the medium typeface, used for titles and amounts; mFontLight is the light typeface,
     * used for labels and names. Both must be loaded before any set* builder runs, because every
     * generated TextView reads them when it is created.
     */
    private Typeface mFont, mFontLight;
    /**
     * Title labels get the medium font in onCreateView; mTextViewDate receives the customer name
     * and last-session text from setDate.
     */
    private TextView mTextViewDate, mTextViewAccountsTitle, mTextViewCreditsCards, mTextViewCredits, mTextViewInvestment;
    /**
     * Outer card for each product group. A group whose list is empty has its card set to GONE,
     * which removes it from the layout entirely rather than leaving blank space.
     */
    private FrameLayout mFrameLayoutSavingsAccounts, mFrameLayoutCreditsCards, mFrameLayoutCredits, mFrameLayoutInvestment;
    /**
     * Inner containers that the set* builders append rows and separators into. They come from the
     * layout inflated anew in each onCreateView, so a recreated view starts with empty containers.
     */
    private LinearLayout mLinearLayoutSavingAccount, mLinearLayoutCreditsCards, mLinearLayoutCredits, mLinearLayoutInvestment;
    private ArrayList<Producto> mProductsList;

    /**
     * Sets date.
     */
    public void setDate() {
        String isSessionActive, date,fixedDate, hour;
        String fullDate;

        // The stored last-session string is split by fixed positions rather than parsed, so its
        // layout must stay stable: a date part of exactly 10 characters, one separator character,
        // then the hour.
        isSessionActive = PreferencesManager.getInstance(requireContext()).getLastSessionInfo();
        // The string needs at least 11 characters, or substring throws
        // StringIndexOutOfBoundsException. For example, a 19-character value gives date =
        // characters 0 to 9 and hour = characters 11 to 18, and the character at index 10 is
        // dropped.
        date = isSessionActive.substring(0, 10);
        hour = isSessionActive.substring(11, isSessionActive.length());
        fixedDate= "Última sesión " +date + " Hora " + hour;
        // A newline joins the customer name and the session line, so the single date label shows
        // two lines: the name first and the session info below it.
        fullDate = PreferencesManager.getInstance(requireContext()).getCustomerName()+ "\n"+ fixedDate;

        // mTextViewDate must already be bound, which is why onCreateView calls setDate only after
        // its findViewById calls.
        mTextViewDate.setText(fullDate);
    }

    /**
     * Sets savings accounts.
     */
    public void setSavingsAccounts(){
        // Builds one block per savings product: a full-width line with the entity name, then a
        // two-column row with account type and number on the left and the available balance on the
        // right. Blocks are appended in list order to mLinearLayoutSavingAccount.
        ArrayList<Producto> productsList= Utility.getProductsAccounts();
        LinearLayout.LayoutParams params, params2,simpleTextViewParams,
                fieldsLinearParams, separatorParams;
        TextView simpleTextView, AccountType, numberAccount, AvailableBalance, totalBalance;
        LinearLayout fieldsLinearLayout;
        LinearLayout linearLayoutField1, linearLayoutField2;
        View separator;

        // Rows are built only when there is at least one product; an empty list takes the else
        // branch and hides the whole card instead.
        if (productsList.size()!= 0){
            for(int i=0; i<productsList.size();i++){
                // The entity name line spans the full width with zero margins, sitting directly
                // above the two-column row of the same product.
                simpleTextViewParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                simpleTextViewParams.setMargins(0, 0, 0, 0);

                simpleTextView= new TextView(getActivity());
                simpleTextView.setText(productsList.get(i).getNombreEntidad());
                simpleTextView.setLayoutParams(simpleTextViewParams);
                simpleTextView.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                simpleTextView.setTypeface(mFontLight);

                mLinearLayoutSavingAccount.addView(simpleTextView);

                fieldsLinearParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // A horizontal row that holds the two vertical columns; it fills the container's
                // width.
                fieldsLinearLayout= new LinearLayout(getActivity());
                fieldsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                fieldsLinearLayout.setLayoutParams(fieldsLinearParams);

                linearLayoutField1= new LinearLayout(getActivity());
                linearLayoutField1.setOrientation(LinearLayout.VERTICAL);
                // Giving both columns width 0 and weight 1 makes LinearLayout divide the row's
                // width equally between them whatever the text lengths. With WRAP_CONTENT widths,
                // each column would size to its own text and the right-hand amounts would not line
                // up from one row to the next.
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField1.setLayoutParams(fieldsLinearParams);

                linearLayoutField2= new LinearLayout(getActivity());
                linearLayoutField2.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField2.setLayoutParams(fieldsLinearParams);

                // One params object is shared by both left-column labels; each is full width
                // within its column, so their left gravity aligns them at the column's left edge.
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                AccountType= new TextView(getActivity());
                // The account-type text is derived from the whole product by
                // Utility.getAccountType, not read from a single field.
                AccountType.setText(Utility.getAccountType(getActivity(), productsList.get(i)));
                AccountType.setLayoutParams(params);
                AccountType.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                AccountType.setGravity(Gravity.LEFT);
                AccountType.setTypeface(mFontLight);

                numberAccount= new TextView(getActivity());
                numberAccount.setText(productsList.get(i).getNumeroProducto());
                numberAccount.setLayoutParams(params);
                numberAccount.setGravity(Gravity.LEFT);
                numberAccount.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                numberAccount.setTypeface(mFontLight);

                linearLayoutField1.addView(AccountType);
                linearLayoutField1.addView(numberAccount);

                params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The right column uses its own full-width params with right gravity, so the label
                // and the amount align to the row's right edge.
                AvailableBalance= new TextView(getActivity());
                AvailableBalance.setText("Saldo Disponible");
                AvailableBalance.setLayoutParams(params2);
                AvailableBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                AvailableBalance.setGravity(Gravity.RIGHT);
                AvailableBalance.setTypeface(mFontLight);

                totalBalance = new TextView(getActivity());
                // The available balance is turned into text with String.valueOf and then formatted
                // for display by Utility.getValanceRepresentation. It uses the medium font so the
                // amount stands out from the light labels.
                totalBalance.setText(Utility.getValanceRepresentation(String.valueOf(productsList.get(i).getSaldoDisponible())));
                totalBalance.setLayoutParams(params2);
                totalBalance.setGravity(Gravity.RIGHT);
                totalBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                totalBalance.setTypeface(mFont);

                linearLayoutField2.addView(AvailableBalance);
                linearLayoutField2.addView(totalBalance);

                fieldsLinearLayout.addView(linearLayoutField1);
                fieldsLinearLayout.addView(linearLayoutField2);

                mLinearLayoutSavingAccount.addView(fieldsLinearLayout);
                // A separator goes only between blocks, never after the last one. With three
                // products, indices 0 and 1 each get one and index 2 gets none, giving two
                // separators.
                if (i != productsList.size() - 1) {
                    separatorParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // Height 1 and margins 30 are raw pixels on LayoutParams, not
                    // density-independent units, so the line is one pixel thick with 30 pixels of
                    // space above and below it on every screen.
                    separatorParams.height = 1;
                    separatorParams.topMargin = 30;
                    separatorParams.bottomMargin = 30;
                    separator = new View(getActivity());
                    separator.setLayoutParams(separatorParams);
                    separator.setBackgroundColor(getResources().getColor(R.color.fedemovil_light_gray));
                    mLinearLayoutSavingAccount.addView(separator);
                }

            }
        }else{
            // With no savings products the card is collapsed, and the title inside it disappears
            // too.
            mFrameLayoutSavingsAccounts.setVisibility(View.GONE);
        }
    }

    /**
     * Sets credits cards.
     */
    public void setCreditsCards(){
        // Builds one two-column row per credit card, without a separate name line: card type and
        // masked number on the left; on the right, the available-to-spend amount and then the
        // current balance, each below its label.
        ArrayList<Producto> productsList = Utility.getProductsCreditCards();
        LinearLayout.LayoutParams params, fieldsLinearParams, separatorParams;
        LinearLayout fieldsLinearLayout;
        LinearLayout linearLayoutField1, linearLayoutField2;
        TextView cardType, cardNumber, availableValue, availableText, currentBalance, currentBalanceValue;
        View separator;

        if (productsList.size()!= 0) {
            for(int i=0; i<productsList.size();i++){
                fieldsLinearParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                fieldsLinearLayout= new LinearLayout(getActivity());
                fieldsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                fieldsLinearLayout.setLayoutParams(fieldsLinearParams);
                linearLayoutField1= new LinearLayout(getActivity());
                linearLayoutField1.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField1.setLayoutParams(fieldsLinearParams);

                linearLayoutField2= new LinearLayout(getActivity());
                linearLayoutField2.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField2.setLayoutParams(fieldsLinearParams);
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                cardType= new TextView(getActivity());
                // The left column's first line is the card type from getTipoTarjeta, not the
                // entity name used by the other groups.
                cardType.setText(productsList.get(i).getTipoTarjeta());
                cardType.setLayoutParams(params);
                cardType.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                cardType.setGravity(Gravity.LEFT);
                cardType.setTypeface(mFontLight);

                cardNumber= new TextView(getActivity());
                // Only the characters from index 12 onward are shown, after a fixed mask. For a
                // 16-digit number that leaves the last four, for example "**** **** **** " plus
                // digits 13 to 16. A number shorter than 12 characters makes substring throw. A
                // number of exactly 12 characters shows just the mask.
                cardNumber.setText("**** **** **** " +productsList.get(i).getNumeroProducto().substring(12));
                cardNumber.setLayoutParams(params);
                cardNumber.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                cardNumber.setGravity(Gravity.LEFT);
                cardNumber.setTypeface(mFontLight);

                linearLayoutField1.addView(cardType);
                linearLayoutField1.addView(cardNumber);

                availableText= new TextView(getActivity());
                availableText.setText("Disponible compra");
                availableText.setLayoutParams(params);
                availableText.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                availableText.setGravity(Gravity.RIGHT);
                availableText.setTypeface(mFontLight);

                availableValue = new TextView(getActivity());
                // The available amount comes from getSaldoDisponible and is formatted the same way
                // as the savings balance.
                availableValue.setText(Utility.getValanceRepresentation(String.valueOf(productsList.get(i).getSaldoDisponible())));
                availableValue.setLayoutParams(params);
                availableValue.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                availableValue.setGravity(Gravity.RIGHT);
                availableValue.setTypeface(mFont);

                currentBalance = new TextView(getActivity());
                currentBalance.setText("Saldo Actual");
                currentBalance.setLayoutParams(params);
                currentBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                currentBalance.setGravity(Gravity.RIGHT);
                currentBalance.setTypeface(mFontLight);

                currentBalanceValue = new TextView(getActivity());
                // The current balance comes from getSaldoActual, which is a different field from
                // the available amount shown above it.
                currentBalanceValue.setText(Utility.getValanceRepresentation(String.valueOf(productsList.get(i).getSaldoActual())));
                currentBalanceValue.setLayoutParams(params);
                currentBalanceValue.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                currentBalanceValue.setGravity(Gravity.RIGHT);
                currentBalanceValue.setTypeface(mFont);

                // The order of addView sets the on-screen order in the right column: label, value,
                // label, value.
                linearLayoutField2.addView(availableText);
                linearLayoutField2.addView(availableValue);
                linearLayoutField2.addView(currentBalance);
                linearLayoutField2.addView(currentBalanceValue);


                fieldsLinearLayout.addView(linearLayoutField1);
                fieldsLinearLayout.addView(linearLayoutField2);

                mLinearLayoutCreditsCards.addView(fieldsLinearLayout);
                // As in the other groups, a card gets a separator only when another card follows
                // it.
                if (i != productsList.size() - 1) {
                    separatorParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    separatorParams.height = 1;
                    separatorParams.topMargin = 30;
                    separatorParams.bottomMargin = 30;
                    separator = new View(getActivity());
                    separator.setLayoutParams(separatorParams);
                    separator.setBackgroundColor(getResources().getColor(R.color.fedemovil_light_gray));
                    mLinearLayoutCreditsCards.addView(separator);
                }
            }

        }else{
            // With no credit cards the whole credit card section is collapsed.
            mFrameLayoutCreditsCards.setVisibility(View.GONE);
        }

    }

    /**
     * Sets credits.
     */
    public void setCredits(){
        // Builds one row per credit: entity name and alias on the left; the granted amount and the
        // current balance on the right, each below its label.
        ArrayList <Producto> productsList = Utility.getProductsCredits();
        LinearLayout.LayoutParams params, fieldsLinearParams, separatorParams;
        LinearLayout fieldsLinearLayout;
        LinearLayout linearLayoutField1, linearLayoutField2;
        TextView creditName, creditNumber, grantedBalance, totalBalance, currentBalance, currentBalanceValue;
        View separator;

        if (productsList.size()!= 0) {
            for(int i=0; i<productsList.size();i++){
                fieldsLinearParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                fieldsLinearLayout= new LinearLayout(getActivity());
                fieldsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                fieldsLinearLayout.setLayoutParams(fieldsLinearParams);
                linearLayoutField1= new LinearLayout(getActivity());
                linearLayoutField1.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField1.setLayoutParams(fieldsLinearParams);

                linearLayoutField2= new LinearLayout(getActivity());
                linearLayoutField2.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );

                linearLayoutField2.setLayoutParams(fieldsLinearParams);

                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                creditName= new TextView(getActivity());
                creditName.setText(productsList.get(i).getNombreEntidad());
                creditName.setLayoutParams(params);
                creditName.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                creditName.setGravity(Gravity.LEFT);
                creditName.setTypeface(mFontLight);

                creditNumber= new TextView(getActivity());
                // The second left line shows the product's alias from getAlias.
                creditNumber.setText(productsList.get(i).getAlias());
                creditNumber.setLayoutParams(params);
                creditNumber.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                creditNumber.setGravity(Gravity.LEFT);
                creditNumber.setTypeface(mFontLight);

                linearLayoutField1.addView(creditName);
                linearLayoutField1.addView(creditNumber);

                grantedBalance= new TextView(getActivity());
                grantedBalance.setText("Monto otorgado");
                grantedBalance.setLayoutParams(params);
                grantedBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                grantedBalance.setGravity(Gravity.RIGHT);
                grantedBalance.setTypeface(mFontLight);

                totalBalance = new TextView(getActivity());
                // The granted amount comes from getMonto, which differs from the current balance
                // shown below it from getSaldoActual.
                totalBalance.setText(Utility.getValanceRepresentation(String.valueOf(productsList.get(i).getMonto())));
                totalBalance.setLayoutParams(params);
                totalBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                totalBalance.setGravity(Gravity.RIGHT);
                totalBalance.setTypeface(mFont);

                currentBalance = new TextView(getActivity());
                currentBalance.setText("Saldo Actual");
                currentBalance.setLayoutParams(params);
                currentBalance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                currentBalance.setGravity(Gravity.RIGHT);
                currentBalance.setTypeface(mFontLight);

                currentBalanceValue = new TextView(getActivity());
                currentBalanceValue.setText(Utility.getValanceRepresentation(String.valueOf(productsList.get(i).getSaldoActual())));
                currentBalanceValue.setLayoutParams(params);
                currentBalanceValue.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                currentBalanceValue.setGravity(Gravity.RIGHT);
                currentBalanceValue.setTypeface(mFont);

                linearLayoutField2.addView(grantedBalance);
                linearLayoutField2.addView(totalBalance);
                linearLayoutField2.addView(currentBalance);
                linearLayoutField2.addView(currentBalanceValue);

                fieldsLinearLayout.addView(linearLayoutField1);
                fieldsLinearLayout.addView(linearLayoutField2);
                mLinearLayoutCredits.addView(fieldsLinearLayout);
                // A separator goes between credits only, so n credits produce n - 1 lines.
                if (i != productsList.size() - 1) {
                    separatorParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    separatorParams.height = 1;
                    separatorParams.topMargin = 30;
                    separatorParams.bottomMargin = 30;
                    separator = new View(getActivity());
                    separator.setLayoutParams(separatorParams);
                    separator.setBackgroundColor(getResources().getColor(R.color.fedemovil_light_gray));
                    mLinearLayoutCredits.addView(separator);
                }
            }
        }else{
            // With no credits the credits card is collapsed.
            mFrameLayoutCredits.setVisibility(View.GONE);
        }
    }

    /**
     * Sets investments.
     */
    public void setInvestments(){
        // Builds one row per investment: only the entity name on the left; on the right, the
        // amount from getMonto and the value of getNumeroAcciones under the actions_numbers label,
        // each below its label.
        ArrayList <Producto> productsList = Utility.getProductsInvestments();
        LinearLayout.LayoutParams params, fieldsLinearParams, separatorParams;
        LinearLayout fieldsLinearLayout;
        LinearLayout linearLayoutField1, linearLayoutField2;
        TextView investmentName, investmentAmount, balance, actions, actionsAmount;
        View separator;

        if (productsList.size()!= 0) {
            for(int i=0; i<productsList.size();i++){
                fieldsLinearParams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                fieldsLinearLayout= new LinearLayout(getActivity());
                fieldsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                fieldsLinearLayout.setLayoutParams(fieldsLinearParams);
                linearLayoutField1= new LinearLayout(getActivity());
                linearLayoutField1.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField1.setLayoutParams(fieldsLinearParams);

                linearLayoutField2= new LinearLayout(getActivity());
                linearLayoutField2.setOrientation(LinearLayout.VERTICAL);
                fieldsLinearParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                );
                linearLayoutField2.setLayoutParams(fieldsLinearParams);

                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                investmentName= new TextView(getActivity());
                investmentName.setText(productsList.get(i).getNombreEntidad());
                investmentName.setLayoutParams(params);
                investmentName.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                investmentName.setGravity(Gravity.LEFT);
                investmentName.setTypeface(mFontLight);

                linearLayoutField1.addView(investmentName);

                balance= new TextView(getActivity());
                balance.setText("Monto");
                balance.setLayoutParams(params);
                balance.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                balance.setGravity(Gravity.RIGHT);
                balance.setTypeface(mFontLight);

                investmentAmount = new TextView(getActivity());
                investmentAmount.setText(Utility.getValanceRepresentation(String.valueOf(productsList.get(i).getMonto())));
                investmentAmount.setLayoutParams(params);
                investmentAmount.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                investmentAmount.setGravity(Gravity.RIGHT);
                investmentAmount.setTypeface(mFont);

                actions = new TextView(getActivity());
                // Passing a resource id to setText makes the TextView resolve the string resource
                // itself.
                actions.setText(R.string.actions_numbers);
                actions.setLayoutParams(params);
                actions.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                actions.setGravity(Gravity.RIGHT);
                actions.setTypeface(mFontLight);

                // The pattern groups digits in threes and prints at most three decimals, dropping
                // trailing zeros, with the default locale's separators and DecimalFormat's default
                // half-even rounding. For example, 1234.5678 becomes "1,234.568" and 1500.0
                // becomes "1,500".
                DecimalFormat df = new DecimalFormat("#,###,###.###");
                actionsAmount = new TextView(getActivity());
                actionsAmount.setText(String.valueOf(df.format(productsList.get(i).getNumeroAcciones())));
                actionsAmount.setLayoutParams(params);
                actionsAmount.setTextColor(getResources().getColor(R.color.fedemovil_black_text_color));
                actionsAmount.setGravity(Gravity.RIGHT);
                actionsAmount.setTypeface(mFont);

                linearLayoutField2.addView(balance);
                linearLayoutField2.addView(investmentAmount);
                linearLayoutField2.addView(actions);
                linearLayoutField2.addView(actionsAmount);

                fieldsLinearLayout.addView(linearLayoutField1);
                fieldsLinearLayout.addView(linearLayoutField2);

                mLinearLayoutInvestment.addView(fieldsLinearLayout);
                // As in the other groups, a separator goes only between consecutive investments.
                if (i != productsList.size() - 1) {
                    separatorParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    separatorParams.height = 1;
                    separatorParams.topMargin = 30;
                    separatorParams.bottomMargin = 30;
                    separator = new View(getActivity());
                    separator.setLayoutParams(separatorParams);
                    separator.setBackgroundColor(getResources().getColor(R.color.fedemovil_light_gray));
                    mLinearLayoutInvestment.addView(separator);
                }
            }
        }else{
           // With no investments the investment card is collapsed.
           mFrameLayoutInvestment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification request starts as soon as the fragment is created, before its view
        // exists. requireContext works here because the fragment is attached by then. The answer
        // arrives later through onNotificationsSuccess or onNotificationsError.
        checkQrRequestMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setToolbarTitle(R.string.text_fedemovil);

        ((MainActivity) getActivity()).setUserInteractionListener(new OnUserInteractionListener() {
            // The listener is registered each time the view is created. On every user interaction
            // that MainActivity reports, it calls MainActivity.restartAlarm.
            @Override
            public void onUserInteraction() {
                ((MainActivity) getActivity()).restartAlarm();
            }
        });

        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view itself. Each call yields fresh, empty product containers.
        mView = inflater.inflate(R.layout.fragment_home, container, false);

        mTextViewDate = mView.findViewById(R.id.text_view_query_date);
        mFrameLayoutSavingsAccounts = mView.findViewById(R.id.frame_layout_accounts_card);
        mLinearLayoutSavingAccount = mView.findViewById(R.id.linear_layout_savings_account_container);
        mTextViewAccountsTitle = mView.findViewById(R.id.text_view_title_savings_accounts);

        mFrameLayoutCreditsCards = mView.findViewById(R.id.frame_layout_credits_cards_container);
        mLinearLayoutCreditsCards = mView.findViewById(R.id.linear_layout_credits_cards_container);
        mTextViewCreditsCards = mView.findViewById(R.id.text_view_title_credits_card);

        mFrameLayoutCredits = mView.findViewById(R.id.frame_layout_credits_container);
        mLinearLayoutCredits = mView.findViewById(R.id.linear_layout_credits_container);
        mTextViewCredits = mView.findViewById(R.id.text_view_title_credits);

        mFrameLayoutInvestment = mView.findViewById(R.id.frame_layout_investment);
        mLinearLayoutInvestment = mView.findViewById(R.id.linear_layout_investment_container);
        mTextViewInvestment = mView.findViewById(R.id.text_view_title_investment);

        // Both typefaces come from FontsManager and must be assigned before the builders below,
        // which apply them to every row they create.
        mFont = FontsManager.getInstance(getActivity()).getRobotoMedium();
        mFontLight = FontsManager.getInstance(getActivity()).getRobotoLight();

        mTextViewDate.setTypeface(mFont);
        mTextViewAccountsTitle.setTypeface(mFont);
        mTextViewCreditsCards.setTypeface(mFont);
        mTextViewCredits.setTypeface(mFont);
        mTextViewInvestment.setTypeface(mFont);

        // Every field must be bound before these calls, because each builder writes into its own
        // container and frame. The four groups are independent, so their call order only affects
        // nothing shared. setDate runs last and needs only the date label.
        setSavingsAccounts();
        setCreditsCards();
        setCredits();
        setInvestments();
        setDate();

        return mView;
    }

    /**
     * Builds the request from the stored user name, session token and QR code plus the device id,
     * and passes this fragment as the listener that ApiManager reports back to.
     */
    private void checkQrRequestMessages() {
        QrNotificationsRequest qrNotificationsRequest = new QrNotificationsRequest(
                PreferencesManager.getInstance(requireContext()).getUserName(),PreferencesManager.getInstance(requireContext()).getSessionToken(),
                PreferencesManager.getInstance(requireContext()).getQrCode(), Utility.getDeviceId(requireContext()));
        ApiManager.getInstance(requireContext()).getQrNotifications(qrNotificationsRequest, this);
    }

    @Override
    public void onNotificationsSuccess(QrNotificationsResponse qrNotificationsResponse) {
        // The response can arrive after the fragment is detached from its activity. Without this
        // check, getString and the child fragment manager would fail, because both need an
        // attached fragment.
        if (getActivity() == null) {
            return;
        }
        // A response without detail shows nothing.
        if(qrNotificationsResponse.getDetalle() != null) {
            // The two checks are independent, so both dialogs can open, the pending one first. For
            // example, 2 old and 0 new transactions give only the pending dialog, while 1 and 3
            // give both.
            if(qrNotificationsResponse.getDetalle().getTransaccionesAntiguas() > 0)
                showGeneralMessage(getString(R.string.text_qr_notification_pending_title),getString(R.string.text_qr_notification_pending_content),getString(R.string.text_qr_notification_pending_button));
            if(qrNotificationsResponse.getDetalle().getTransaccionesNuevas()> 0)
                showGeneralMessage(getString(R.string.text_qr_notification_received_title),getString(R.string.text_qr_notification_received_content),getString(R.string.text_qr_notification_received_button));
        }
    }

    /**
     * A failed request is ignored: no message appears and nothing is retried, so the home screen
     * looks the same as when there are no notifications.
     */
    @Override
    public void onNotificationsError(String s) {

    }

    /**
     * The dialog receives this fragment as its OnButtonAcceptClicked, which routes its accept
     * button to onAceptedClicked. It is shown through the child fragment manager, so its lifecycle
     * follows this fragment.
     */
    private void showGeneralMessage(String title, String content, String buttonText) {
        GeneralDialogFragment generalDialogFragment =
                new GeneralDialogFragment(this, title, content, buttonText);
        generalDialogFragment.show(getChildFragmentManager(), generalDialogFragment.getTag());
    }

    /**
     * The accept button of either dialog ends here, because both are created with this fragment as
     * their listener. Either one opens a new QR request history screen through
     * MainActivity.loadSecondaryFragment.
     */
    @Override
    public void onAceptedClicked() {
        QrRequestHistoryFragment qrRequestHistoryFragment =
                new QrRequestHistoryFragment();
        ((MainActivity) getActivity()).loadSecondaryFragment(qrRequestHistoryFragment, qrRequestHistoryFragment.getTag());
    }
}
