/*
 * Shows ticket options for city, count and type, and keeps a price text in step with the two radio
 * groups. The dialog is the listener for both groups, so every check change recalculates the price
 * from AppSettings.getTicketPrice.
 */
package at.valtetia.app.dialog;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import at.valtetia.app.AppSettings;
import at.valtetia.common.dialog.BaseDialog;
import at.nextstop.mannheim.R;

/**
 * dialog to display ticket settings
 */
public final class TicketDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    /**
     * spinner with cities
     */
    public Spinner citySpinner;

    /**
     * group of ticket count
     */
    private RadioGroup countGroup;

    /**
     * text view to display the ticket price
     */
    private TextView priceText;

    /**
     * group of ticket type
     */
    private RadioGroup typeGroup;

    /**
     * radio button for single type
     */
    public RadioButton singleTypeButton;

    /**
     * radio button for a count of one
     */
    public RadioButton oneCountButton;

    public TicketDialog(Context context) {
        super(context);
        inflateContent(R.layout.dialog_ticket);

        setIconResource(R.drawable.ic_dialog_ticket);
        setTitle(this.context.getString(R.string.dialog_ticket_title));

        citySpinner = (Spinner) findViewById(R.id.to_city_input);
        countGroup = (RadioGroup) findViewById(R.id.to_count_group);
        priceText = (TextView) findViewById(R.id.to_ticket_price);
        typeGroup = (RadioGroup) findViewById(R.id.to_ticket_type_group);
        singleTypeButton = (RadioButton) findViewById(R.id.rb_single);
        oneCountButton = (RadioButton) findViewById(R.id.rb_1);

        countGroup.setOnCheckedChangeListener(this);
        // The listeners are attached before the default checks, so these calls already trigger
        // updatePrice; the explicit call below runs once both groups are set.
        countGroup.check(R.id.rb_1);
        typeGroup.setOnCheckedChangeListener(this);
        typeGroup.check(R.id.rb_single);

        updatePrice();
    }

    private void updatePrice() {
        float price = AppSettings.getTicketPrice();

        // Any type other than single doubles the base price, and any count other than one doubles
        // the total again. With a base of 2.5, a non-single type and a count other than one give
        // (2.5 + 2.5) * 2 = 10.0.
        if (!singleTypeButton.isChecked()) {
            price += AppSettings.getTicketPrice();
        }

        if (!oneCountButton.isChecked()) {
            price *= 2f;
        }

        // Appends "0" to the float's text, so 2.5 shows as "2.50€" and 10.0 as "10.00€".
        priceText.setText(price + "0\u20ac");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updatePrice();
    }
}
