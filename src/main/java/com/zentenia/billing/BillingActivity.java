/*
 * Base activity that connects a remove-ads button to a Play purchase and records each successful
 * purchase in a private preferences file keyed by product id. Subclasses supply the button, its
 * product id, the string passed to PlayBilling, and the notice texts and hook called after each
 * purchase. The billing object is created in onCreate, so makePurchase can be used only after
 * that.
 */
package com.zentenia.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;
import com.zentenia.ui.BaseActivity;

public abstract class BillingActivity extends BaseActivity
{
    private static final String PURCHASES = "purchases";

    private PlayBilling billing;

    protected abstract void onItemPurchased(String item, boolean billed);

    protected abstract String getItemPurchasedNotification(String item, boolean billed);

    protected abstract String getBillingUnavailableNotification();

    protected abstract String getBString();

    protected abstract View getRemoveAdsButton();

    protected abstract String getRemoveAdsPurchaseId();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        billing = new PlayBilling(getBString());

        // A null button means no remove-ads click handler, and the show and hide calls skip it
        // too.
        View removeAds = getRemoveAdsButton();
        if (removeAds != null)
        {
            removeAds.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    makePurchase(getRemoveAdsPurchaseId(), false);
                }
            });
        }
    }

    public void makePurchase(String productId, boolean subscription)
    {
        billing.purchase(this, productId, subscription, new PlayBilling.OnPurchaseFinished()
        {
            public void onPurchaseFinished(int result, String item)
            {
                // When billing is unavailable, only its notice is shown; nothing is stored and
                // onItemPurchased is not called.
                if (result == PlayBilling.RESULT_BILLING_UNAVAILABLE)
                {
                    showNotification(getBillingUnavailableNotification());
                    return;
                }
                // Any other result but OK counts as not billed: nothing is stored, but the notice
                // and onItemPurchased still run with billed false.
                boolean billed = result == PlayBilling.RESULT_OK;
                if (billed)
                {
                    // Nothing here clears the flag, so isItemPurchased stays true for that id.
                    getSharedPreferences(PURCHASES, MODE_PRIVATE).edit().putBoolean(item, true).commit();
                }
                showNotification(getItemPurchasedNotification(item, billed));
                onItemPurchased(item, billed);
            }
        });
    }

    /**
     * Reads the same file that makePurchase writes; an unknown id gives false.
     */
    public static boolean isItemPurchased(Context context, String productId)
    {
        SharedPreferences sPref = context.getSharedPreferences(PURCHASES, MODE_PRIVATE);
        return sPref.getBoolean(productId, false);
    }

    public void showRemoveAdsButton()
    {
        setRemoveAdsButtonVisibility(View.VISIBLE);
    }

    public void hideRemoveAdsButton()
    {
        setRemoveAdsButtonVisibility(View.GONE);
    }

    private void setRemoveAdsButtonVisibility(int visibility)
    {
        View removeAds = getRemoveAdsButton();
        if (removeAds != null)
        {
            removeAds.setVisibility(visibility);
        }
    }

    private void showNotification(String text)
    {
        // Null or empty text shows nothing, so a subclass can skip a notice.
        if (text != null && !text.equals(""))
        {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
