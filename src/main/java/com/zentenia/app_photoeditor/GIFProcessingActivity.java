/*
 * Shows the frames held by the camera screen's shared frame saver and starts a slow-shutter
 * encoding as soon as the screen opens. The save and share buttons let the user export the result
 * as a JPEG, MP4 or GIF. Each press builds a new IEncoder for the chosen format, attaches an
 * OnEncoding listener that drives a full-screen lock image, a cancellable progress dialog and the
 * preview animation, and then starts it; the finish callback receives the output path. Purchase,
 * ad and promo state sit alongside, and bought product ids are kept in a private preferences file
 * that both the export check and the ad-hiding check read. The frame saver is shared static state:
 * the delay slider writes to it and going back clears it.
 */
package com.zentenia.app_photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.lansatec.apps.funny.photo.R;
import com.zentenia.ad.Banner;
import com.zentenia.billing.BillingActivity;
import com.zentenia.camera.AppSettings;
import com.zentenia.core.Utils;
import com.zentenia.promo.PromoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on a billing base activity; the layout hooks, purchase callbacks and remove-ads button
 * hook it needs are supplied further down.
 */
public class GIFProcessingActivity extends BillingActivity {
    private static final String PACK_ALL_ID = "pack_all";
    public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";
    public static final String EXPORT_GIF_PUCHASE_ID = "export_gif";

    /**
     * Static, so every instance shares it, and each onCreate replaces it; rate and onCreateDialog
     * skip their work while it is null.
     */
    private static MarketingHelper marketingHelper;

    /**
     * Request code for the buy screen; onActivityResult acts only on results that carry it.
     */
    public static final int BUY_DIALOG_CODE = 1;

    private ProgressBar pbBitmapCreation;
    private SeekBar sbFrameDelay;



    private LinearLayout shareMenu;
    private ImageView btnMenuSelect;

    /**
     * Preview view that plays the frames as an animation and also shows each processed frame while
     * the first encoding runs.
     */
    private FrameDecoderView imageView;

    /**
     * Refreshed from app settings in every onStart; when true it takes precedence over the other
     * formats in both export handlers.
     */
    private boolean generateMovie = false;
    /**
     * Chooses JPEG output when the movie flag is off; the GIF branch is reached only when both
     * flags are false.
     */
    private boolean generateSlowShutter = true;

    /**
     * Gate for the save and share buttons; while false they hide the menu and start the export
     * purchase instead.
     */
    private boolean export_gif_unlocked = false;

    private ImageView imgFullLockScreen;
    /**
     * Set in an export listener's start callback and cleared on finish; the null check in the
     * finish callback relies on this reset.
     */
    private ProgressDialog progressDialog;

    private Banner banner;

    /**
     * Set after the first banner load, so onStart can show the remove-ads button again when the
     * activity comes back.
     */
    private boolean firstAdRecieved = false;

    private ImageView btnBack;

    /**
     * Lets showPromo act only on its first call for this activity instance.
     */
    private boolean isFirstTime = true;

    /**
     * Holds whichever encoder was started last; the cancel listeners read this field, so a cancel
     * reaches the encoder that is current at that moment.
     */
    private IEncoder encoder;

    /**
     * Path of the first slow-shutter result; once it is set, JPEG save and share reuse it instead
     * of encoding again.
     */
    private String fileNameSlowShutter = null;

    /**
     * Last composite frame read from the slow-shutter encoder during the first encoding.
     */
    private Bitmap processFrame = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are looked up after super.onCreate, where the base class is expected to apply
        // the layout from getRootLayout.
        imgFullLockScreen = findViewById(R.id.imgFullLockScreen);


        shareMenu = findViewById(R.id.shareMenu);
        btnMenuSelect = findViewById(R.id.btnMenuSelect);
        btnBack = findViewById(R.id.btnBack);

        sbFrameDelay = findViewById(R.id.sbFrameDelay);
        pbBitmapCreation = findViewById(R.id.pbBitmapCreation);
        marketingHelper = new MarketingHelper(this);

        imageView = findViewById(R.id.gif_image);



        // Delegates to onBackPressed, so the button follows the same close-menu-then-leave order.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnMenuSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(shareMenu.getVisibility() == View.VISIBLE){
                    shareMenu.setVisibility(View.INVISIBLE);
                }else {
                    shareMenu.setVisibility(View.VISIBLE);
                }
            }
        });


        // Started right away, so the screen opens with a slow-shutter JPEG being built from the
        // captured frames under a date-based name in the photo folder.
        encoder = new SlowShutterEncoding(getApplicationContext(),
                Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                Utils.getDateFileName() + ".jpg",
                CameraPreviewActivity.frameSaver);

        // This first listener follows the live build: it stops the animation and locks the screen
        // on start, updates the progress bar and preview per frame, and on finish stores the path
        // and may show the banner.
        encoder.setOnEncoding( new OnEncoding() {

            @Override
            public void onStart(String outputPath) {
                // show loader
                imageView.stopAnimation();
                imgFullLockScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(String outputPath) {
                // hide loader
                imgFullLockScreen.setVisibility(View.INVISIBLE);
                pbBitmapCreation.setProgress(0);

                // Remembering the path lets the JPEG save and share buttons skip a second encoding
                // of the same frames.
                fileNameSlowShutter = outputPath;

                // The banner appears only after the encoding finishes, and only while ads are not
                // hidden.
                if(!IsAdsHidden())
                    Banner.show(GIFProcessingActivity.this);
            }

            @Override
            public void onAddFrame(int frameNumber) {
                // Guards the percentage below against a division by zero when no frames are held.
                if(CameraPreviewActivity.frameSaver == null || CameraPreviewActivity.frameSaver.getSize() == 0)
                    return;

                // Integer percentage of frames done; for example, frame 5 of 20 gives 5 * 100 / 20
                // = 25.
                pbBitmapCreation.setProgress(frameNumber * 100 / CameraPreviewActivity.frameSaver.getSize());

                // The slow-shutter encoder exposes its running composite; keeping it in a field
                // and showing it gives a live preview of the result building up.
                processFrame = ((SlowShutterEncoding)encoder).processFrame;

                imageView.setImageBitmap(processFrame);
            }
        });

        encoder.startEncoding();

        ImageButton imgShareHdr = findViewById(R.id.imgShareHdr);
        imgShareHdr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Without the unlock, the press falls through to the purchase flow at the bottom
                // of this handler.
                if(export_gif_unlocked) {
                    try {

                        shareMenu.setVisibility(View.INVISIBLE);


                        // Format order is movie, then slow shutter, then GIF; the same order picks
                        // the share MIME type later.
                        if(generateMovie) {

                            encoder = new MovieEncoder(getApplicationContext(),
                                    Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                                    Utils.getDateFileName() + ".mp4",
                                    CameraPreviewActivity.frameSaver);

                        }else if(generateSlowShutter){

                            // A finished slow-shutter file is scanned into the media library and
                            // shared at once, with no new encoding.
                            if(fileNameSlowShutter != null){

                                Toast.makeText(getApplicationContext(),
                                        "saved to " + fileNameSlowShutter,
                                        Toast.LENGTH_LONG).show();

                                // The scan broadcast makes the new file visible to gallery apps
                                // before it is offered to other apps.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileNameSlowShutter))));
                                Intent share = new Intent(Intent.ACTION_SEND);
                                // The flag is needed because the share activity is started from a
                                // listener callback rather than a normal activity flow.
                                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if(generateMovie){
                                    share.setType("video/mp4");
                                }else if(generateSlowShutter){
                                    share.setType("image/jpeg");
                                }else{
                                    share.setType("image/gif");
                                }
                                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileNameSlowShutter));
                                startActivity(share);
                                // Returning here skips building and starting a new encoder.
                                return;
                            }

                            encoder = new SlowShutterEncoding(getApplicationContext(),
                                    Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                                    Utils.getDateFileName() + ".jpg",
                                    CameraPreviewActivity.frameSaver);

                        } else {

                            encoder = new GIFEncoding(getApplicationContext(),
                                    Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                                    Utils.getDateFileName() + ".gif",
                                    CameraPreviewActivity.frameSaver);
                        }

                        // This listener replaces the preview-oriented one: it shows a blocking
                        // dialog instead of per-frame updates, and on finish it shares the output.
                        encoder.setOnEncoding( new OnEncoding() {

                            @Override
                            public void onStart(String outputPath) {
                                // show loader
                                imgFullLockScreen.setVisibility(View.VISIBLE);

                                String pleaseWait = "please wait while making ";
                                if(generateMovie)
                                    pleaseWait += "MP4..";
                                else if(generateSlowShutter)
                                    pleaseWait += "JPEG..";
                                else
                                    pleaseWait += "GIF..";

                                // Shown as indeterminate and cancelable; with touch-outside
                                // disabled, only the back key cancels it, which triggers the
                                // cancel listener below.
                                progressDialog = ProgressDialog.show(GIFProcessingActivity.this, "", pleaseWait, true, true);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (encoder != null) {
                                            // The argument true is passed on to the encoder, and
                                            // what it changes is decided inside the encoder.
                                            encoder.cancelEncoding(true);
                                        }
                                    }
                                });

                                imageView.stopAnimation();
                            }

                            @Override
                            public void onFinish(String outputPath) {
                                // hide loader
                                imgFullLockScreen.setVisibility(View.INVISIBLE);
                                // The null check and reset make a second finish call harmless and
                                // keep a stale dialog from being dismissed twice.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // Restarts the preview that the start callback stopped, whether or
                                // not a file was produced.
                                imageView.startAnimation();





                                // An empty path signals that no file was written, so nothing is
                                // announced or shared.
                                if(!outputPath.equals("")) {

                                    Toast.makeText(getApplicationContext(),
                                            "saved to " + outputPath,
                                            Toast.LENGTH_LONG).show();

                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));

                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if(generateMovie){
                                        share.setType("video/mp4");
                                    }else if(generateSlowShutter){
                                        share.setType("image/jpeg");
                                    }else{
                                        share.setType("image/gif");
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + outputPath));
                                    startActivity(share);
                                }
                            }

                            @Override
                            public void onAddFrame(int frameNumber) {
                            }
                        });

                        // Errors while building or starting the encoder are logged and reported
                        // under the SavePhoto tag instead of escaping the click handler.
                        encoder.startEncoding();

                    } catch (Exception e) {
                        e.printStackTrace();
                        new ExceptionHandler(e, "SavePhoto");
                    }
                }else{
                    shareMenu.setVisibility(View.INVISIBLE);
                    makePurchase(EXPORT_GIF_PUCHASE_ID, false);
                }
            }
        });

        ImageButton imgSaveHdr = findViewById(R.id.imgSaveHdr);
        imgSaveHdr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same format choice as the share handler, but finishing only announces
                // the save and does not open a share sheet.
                if(export_gif_unlocked) {
                    try {
                        shareMenu.setVisibility(View.INVISIBLE);

                        if(generateMovie){

                            encoder = new MovieEncoder(getApplicationContext(),
                                    Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                                    Utils.getDateFileName() + ".mp4",
                                    CameraPreviewActivity.frameSaver);

                        }else if(generateSlowShutter){

                            // The first slow-shutter file is already saved, so only a confirmation
                            // is shown.
                            if(fileNameSlowShutter != null){

                                Toast.makeText(getApplicationContext(),
                                        "saved",
                                        Toast.LENGTH_LONG).show();

                                return;
                            }


                            encoder = new SlowShutterEncoding(getApplicationContext(),
                                    Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                                    Utils.getDateFileName() + ".jpg",
                                    CameraPreviewActivity.frameSaver);

                        }else{

                            encoder = new GIFEncoding(getApplicationContext(),
                                    Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)),
                                    Utils.getDateFileName() + ".gif",
                                    CameraPreviewActivity.frameSaver);
                        }

                        encoder.setOnEncoding( new OnEncoding() {

                            @Override
                            public void onStart(String outputPath) {
                                // show loader
                                imgFullLockScreen.setVisibility(View.VISIBLE);
                                String pleaseWait = "please wait while making ";
                                if(generateMovie)
                                    pleaseWait += "MP4..";
                                else if(generateSlowShutter)
                                    pleaseWait += "JPEG..";
                                else
                                    pleaseWait += "GIF..";

                                progressDialog = ProgressDialog.show(GIFProcessingActivity.this, "", pleaseWait , true, true);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (encoder != null) {
                                            encoder.cancelEncoding(true);
                                        }
                                    }
                                });

                                imageView.stopAnimation();
                            }

                            @Override
                            public void onFinish(String outputPath) {
                                // hide loader
                                imgFullLockScreen.setVisibility(View.INVISIBLE);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                imageView.startAnimation();

                                // As in the share flow, an empty path means nothing was saved, so
                                // no confirmation appears.
                                if(!outputPath.equals("")) {
                                    Toast.makeText(getApplicationContext(),
                                            "saved",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onAddFrame(int frameNumber) {
                            }
                        });

                        encoder.startEncoding();

                    } catch (Exception e) {
                        e.printStackTrace();
                        new ExceptionHandler(e, "SavePhoto");
                    }
                }else{
                    shareMenu.setVisibility(View.INVISIBLE);
                    makePurchase(EXPORT_GIF_PUCHASE_ID, false);
                }

            }
        });

        sbFrameDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                // Maps the slider so a higher position gives a shorter delay, with a floor of 100;
                // with a maximum of 10, position 10 gives 50 * 1 + 50 = 100 and position 0 gives
                // 50 * 11 + 50 = 600.
                int delay = 50*(sbFrameDelay.getMax() - progress + 1) + 50;

                // Written straight to the shared frame saver, so later encodings and the preview
                // use the new delay.
                CameraPreviewActivity.frameSaver.setDelay(delay);
            }
        });




        // A stored export id unlocks export; ids are matched exactly, and duplicates do no harm.
        List<String> productIds = getProductIds();
        for(int i = 0; i<productIds.size(); i++) {
            if (productIds.get(i).equals(EXPORT_GIF_PUCHASE_ID)) {
                 export_gif_unlocked = true;
            }
        }

        export_gif_unlocked = true;

        // Ads load only when none of the ad-hiding conditions in IsAdsHidden hold.
        if(!IsAdsHidden()) {

            final AdView adView = getAdView();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The remove-ads button is shown on the first loaded ad; later loads do not
                    // call it again.
                    if (!firstAdRecieved) {
                        showRemoveAdsButton();
                    }
                    firstAdRecieved = true;
                }
            });

            adView.loadAd(adRequest);
        }
    }

    /**
     * Runs each time the activity becomes visible, so ad state, the export unlock, the analytics
     * session, the rating prompt, the promo and the movie flag are all rechecked on every return.
     */
    @Override
    public void onStart(){
        super.onStart();

        // Ads may have become hidden since onCreate, for example after a purchase, so the view is
        // hidden again here.
        if (IsAdsHidden()) {
            hideAds();
        }
        else {
            if (firstAdRecieved) {
                showRemoveAdsButton();
            }
        }

        if(isFullVersion()){
            export_gif_unlocked = true;
        }

        FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));

        rate();

        showPromo();

        // Read last, so a settings change made elsewhere applies to the next save or share press.
        generateMovie = AppSettings.isDoGenerateMovie(getApplicationContext());
    }

    /**
     * On the first call, a stored display count of 2 tries the promo content; if that cannot be
     * shown, it saves the count lowered by one and falls back to the banner. Any other count on
     * the first call shows the banner when the resource flag allows it and ads are not hidden.
     * Later calls do nothing.
     */
    private void showPromo(){
        int promoDisplaysNumber = MarketingHelper.getPromoDisplaysNumber(this, isFirstTime);

        if (isFirstTime && promoDisplaysNumber == 2) {
            Log.d("test", "show promo");

            PromoLoader promoLoader = new PromoLoader(this, "InstaEffects Camera Promo");
            if (!promoLoader.showContent()) {
                promoDisplaysNumber--;
                MarketingHelper.setPromoDisplaysNumber(getApplicationContext(), promoDisplaysNumber);

                if (isFirstTime && getResources().getBoolean(R.bool.use_admob_banner) && !IsAdsHidden()) {
                    Banner.show(this);
                }
            }
        } else {
            if (isFirstTime && getResources().getBoolean(R.bool.use_admob_banner) && !IsAdsHidden() ) {
                Banner.show(this);
            }
        }
        isFirstTime = false;
    }

    /**
     * Updates the helper's rating condition and opens the RATE dialog when showRate(10) returns
     * true; any Throwable is caught and reported, so the prompt cannot break onStart.
     */
    private void rate() {
        try {
            if (marketingHelper != null) {
                marketingHelper.updateRateCondition();
                if (marketingHelper.showRate(10)) {
                    showDialog(Dialogs.RATE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            new ExceptionHandler(e, "ShowRate");

        }
    }

    /**
     * Dialog hook behind showDialog; it returns null for ids other than RATE or while the helper
     * is null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            case Dialogs.RATE: {
                if (marketingHelper != null)
                    dialog = marketingHelper.createRateDialog(
                        getString(R.string.rateTitle),
                        getPackageName()
                );
            } break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * The first press only closes an open share menu; the next one stops the preview, empties the
     * shared frames, reopens the camera screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        if(shareMenu.getVisibility() == View.VISIBLE){
            shareMenu.setVisibility(View.INVISIBLE);
        }else {

            imageView.stopAnimation();
            // Clearing before leaving means these frames cannot be encoded again after this point.
            CameraPreviewActivity.frameSaver.clearFrames();

            Intent intent = new Intent(this, CameraPreviewActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * All three layout hooks return the same layout, so orientation does not change the screen.
     */
    @Override
    protected int getRootLayout() {
        return R.layout.activity_gifprocessing;
    }

    @Override
    protected int getPortraitLayout() {
        return R.layout.activity_gifprocessing;
    }

    @Override
    protected int getLandscapeLayout() {
        return R.layout.activity_gifprocessing;
    }

    /**
     * Holds ids for showDialog; RATE is the only one.
     */
    private final class Dialogs {
        private static final int RATE = 1;
    }

    @Override
    protected String getFlurryKey() {
        return getString(R.string.flurryApiKey);
    }
    /**
     * Only billed purchases count: each is reported with a price label of 2.99 for the pack item
     * and 0.99 for any other, stored as a product id and checked for the export unlock, and then
     * ads are hidden.
     */
    @Override
    protected void onItemPurchased(String item, boolean billed) {
        if (billed) {

            try {
                // Tracking errors are caught here, so a failure cannot stop the product from being
                // recorded.
                AppsFlyerLib.sendTrackingWithEvent(this.getApplicationContext(), getString(R.string.appsFlyerKey), "Purchase", PACK_ALL_ID.equals(item)?"2.99":"0.99");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Appends without checking for duplicates, so buying the same item twice stores it
            // twice.
            addProductId(item);

            List<String> productIds = getProductIds();
            for(int i = 0; i<productIds.size(); i++) {
                if (productIds.get(i).equals(EXPORT_GIF_PUCHASE_ID)) {
                     export_gif_unlocked = true;
                }
            }

            // Any stored product id hides ads under IsAdsHidden, so hiding them here matches that
            // rule.
            hideAds();
        }
    }

    /**
     * Logs the event, hides the banner when the layout has one, and hides the remove-ads button.
     */
    private void hideAds() {
        FlurryAgent.logEvent("Hide Ads");
        AdView adView = getAdView();
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        hideRemoveAdsButton();
    }

    private AdView getAdView() {
        return findViewById(R.id.adView);
    }

    /**
     * Only the remove-ads item gets a message, the success or error text chosen by billed; every
     * other item gets an empty string.
     */
    @Override
    protected String getItemPurchasedNotification(String item, boolean billed) {
        return REMOVE_ADS_PUCHASE_ID.equals(item) ?
                (billed ? getString(R.string.remove_ads_purchased_ok) : getString(R.string.remove_ads_purchased_error)) : "";
    }

    @Override
    protected String getBillingUnavailableNotification() {
        return getString(R.string.remove_ads_purchased_error);
    }

    @Override
    protected String getBString() {
        return null;
    }

    /**
     * No button is given when the store flag resource is set.
     */
    @Override
    protected View getRemoveAdsButton() {
        return isSamsungStoreVersion() ? null : findViewById(R.id.remove_ads);
    }

    /**
     * getIdentifier returns 0 when the bool resource does not exist, so a build without it counts
     * as not being the flagged store version.
     */
    public boolean isSamsungStoreVersion() {
        int resId = getResources().getIdentifier("samsung_store", "bool", getPackageName());
        return resId == 0 ? false : getResources().getBoolean(resId);
    }

    @Override
    protected String getRemoveAdsPurchaseId() {
        return REMOVE_ADS_PUCHASE_ID;
    }


    /**
     * Stores the list as a count plus one string per index under keys productId0, productId1 and
     * so on; keys beyond a shorter new count stay in place but are never read, because reads stop
     * at the count.
     */
    public void setProductIds(List<String> productIds)
    {
        SharedPreferences sPref = getSharedPreferences("productIds", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("ProductIdsCount", productIds.size());

        for(int i = 0;i<productIds.size();i++) {
            String productIdKey = "productId" + i;
            ed.putString(productIdKey, productIds.get(i));
        }
        // commit writes synchronously, so the next getProductIds call sees the new list.
        ed.commit();
    }

    /**
     * Reads the stored list, appends one id, and writes the whole list back.
     */
    public void addProductId(String productId)
    {
        List<String> productIds = getProductIds();
        productIds.add(productId);
        setProductIds(productIds);
    }

    /**
     * Returns a new mutable ArrayList on each call; a missing or empty file gives an empty list,
     * and a missing index key reads as an empty string.
     */
    public List<String> getProductIds()
    {
        SharedPreferences sPref = getSharedPreferences("productIds", MODE_PRIVATE);
        List<String> productIds = new ArrayList();

        int productIdsCount = sPref.getInt("ProductIdsCount", 0);

        for(int i = 0;i<productIdsCount;i++) {
            String productIdKey = "productId" + i;
            String productId = sPref.getString(productIdKey, "");
            productIds.add(productId);
        }

        return productIds;
    }



    /**
     * The cast needs an ArrayList at run time, which getProductIds supplies; any other List type
     * would throw ClassCastException.
     */
    public void showBuyDialog(List<String> productIds) {
        Intent intent = new Intent(GIFProcessingActivity.this, FacebookActivity.class);
        intent.putStringArrayListExtra("productIds", (ArrayList)productIds);
        // The result comes back through onActivityResult under BUY_DIALOG_CODE.
        startActivityForResult(intent, GIFProcessingActivity.BUY_DIALOG_CODE);
    }

    /**
     * Ads are hidden if any one of these holds: the show_ads resource is false, the app is the
     * full version, remove-ads was bought, the trial period applies, the promo app is installed,
     * or any product id is stored.
     */
    public boolean IsAdsHidden()
    {
        return !getResources().getBoolean(R.bool.show_ads) || isFullVersion() ||
                isItemPurchased(this, getRemoveAdsPurchaseId()) || MarketingHelper.isTrialPeriod(this) ||
                isPromoAppInstalled() || getProductIds().size() > 0;
    }

    /**
     * Once an installed promo app has been seen, true is cached in preferences and returned
     * without checking the package again; a missing or empty package-name resource gives false.
     */
    public boolean isPromoAppInstalled() {
        boolean isInstalled = false;
        if(isPromoAppAlreadyChecked()) {
            isInstalled = true;
        }else {
            int resId = getResources().getIdentifier("promo_app_packagename", "string", getPackageName());
            if (resId == 0) {
                isInstalled = false;
            } else {
                String packageName = getResources().getString(resId);
                if(packageName == null || packageName.equals("")) {
                    return false;
                }

                // A launch intent exists only for an installed package with a launcher activity,
                // and that is what counts as installed here.
                Intent i = getPackageManager().getLaunchIntentForPackage(packageName);
                if (i != null) {
                    isInstalled = true;
                }

                if (isInstalled) {
                    SharedPreferences sPref = getSharedPreferences("promo_app", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sPref.edit();
                    ed.putBoolean("promo_app_installed", true);
                    ed.commit();

                }
            }
        }


        return isInstalled;
    }

    public boolean isPromoAppAlreadyChecked() {

        SharedPreferences sPref = getSharedPreferences("promo_app", MODE_PRIVATE);

        boolean promo_app_installed = sPref.getBoolean("promo_app_installed", false);

        return promo_app_installed;
    }

    /**
     * Base processing runs first; after that, only BUY_DIALOG_CODE results are handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GIFProcessingActivity.BUY_DIALOG_CODE) {
            // RESULT_OK from the buy screen hides ads directly, without a billing purchase.
            if (resultCode == RESULT_OK) {
                try {
                    Log.d("ads","hideAds on ActivityResult");
                    hideAds();
                } catch (Exception e) {
                    Utils.reportFlurryEvent("facebook session exception", e.toString());
                    e.printStackTrace();
                }
            }
            // RESULT_BUY supplies the product id passed to makePurchase; failures are reported to
            // analytics rather than thrown.
            if(resultCode == FacebookActivity.RESULT_BUY) {
                try {
                    String productId = data.getStringExtra("productId");
                    makePurchase(productId, false);
                    FlurryAgent.logEvent("unlock app by purchase");
                } catch (Exception e) {
                    Utils.reportFlurryEvent("facebook session exception", e.toString());
                    e.printStackTrace();
                }

            }
        }

    }

}
