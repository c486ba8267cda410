/*
 * Shows one promotion, either a fidelity reward or a gift, and lets the user redeem it at the
 * nearest restaurant. onCreate reads the extras built by newFidelityIntent or newGiftIntent, loads
 * the promotion from the app cache, fills in the title and image, and wires the buttons. Redeeming
 * needs a network and a location. When no location is known, redeem requests one, and
 * onLocationReceived stores it and calls redeem again. On that second pass redeem picks the
 * nearest cached restaurant and hands the request to UsePromotionPresenter. The presenter reports
 * back through the PromotionView callbacks, and showGift opens the result and closes this screen.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.PromotionType;
import be.ralnotra.mcdo.model.Restaurant;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PromotionDetailActivity extends TitledToolbarActivity implements UsePromotionContract.PromotionView {

   /**
    * Extra keys shared by the two intent factories and onCreate; the writer and the reader must
    * use the same strings.
    */
   private static final String ARG_TYPE = "arg_type";
   private static final String ARG_FC_PROMOTION_ID = "arg_fc_promotion_id";
   private static final String ARG_GIFT_ID = "arg_gift_id";
   private static final String ARG_FC_PROMOTION_REQ_SCORE = "arg_fc_promotion_req_score";
   private static final String ARG_SCORE = "arg_fc_score";
   private static final String DATA_PREFS = "data_prefs";
   private static final String SHOW_FIDELITY_DETAIL_TUTORIAL = "show_fidelity_detail_tutorial";
   /**
    * Values of ARG_TYPE. Any other value sends no analytics, keeps the details button visible and
    * starts the tutorial without a tutorial_type extra.
    */
   private static final int TYPE_FC = 1;
   private static final int TYPE_GIFT = 2;
   /**
    * Package-private so RedeemDialogListener can read them; promotion is null when the cache has
    * no promotion for the id.
    */
   Promotion promotion;
   int requiredScore;
   private int giftId;
   private int score;
   private Location location;
   /**
    * date and timestamp are set once in onCreate, so a redeem that runs after a location wait
    * still sends the time the screen opened.
    */
   private String date;
   private int timestamp;
   /**
    * Holds the last nearest restaurant found. It stays null until redeem finds one, and a later
    * lookup that finds no restaurants leaves the earlier value in place.
    */
   private Restaurant restaurant;
   private ImageView imageView;
   private TextView titleView;
   private RelativeLayout redeemLayout;
   private RelativeLayout detailsLayout;
   private int type;

   private ProgressBar progressBar;
   private UsePromotionPresenter presenter;

   @Override public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout goes into content, which must already be in the content view set up
      // by the base class, or findViewById returns null.
      View view = getLayoutInflater().inflate(R.layout.item_promotion_detail, null);
      FrameLayout promotionDetailRoot = (FrameLayout) findViewById(R.id.content);
      promotionDetailRoot.addView(view);

      presenter = new UsePromotionPresenter(this);

      // getExtras() returns null for an intent without extras, so the screen must be started from
      // one of the factory intents. Any key that is absent reads as 0, so gift intents get a
      // requiredScore and score of 0.
      this.type = getIntent().getExtras().getInt(ARG_TYPE);

      int promotionId = getIntent().getExtras().getInt(ARG_FC_PROMOTION_ID);
      requiredScore = getIntent().getExtras().getInt(ARG_FC_PROMOTION_REQ_SCORE);
      score = getIntent().getExtras().getInt(ARG_SCORE);

      titleView = (TextView) findViewById(R.id.promotionDetail_title);
      imageView = (ImageView) findViewById(R.id.promotionDetail_image);

      redeemLayout = (RelativeLayout) findViewById(R.id.promotionDetail_redeem);
      detailsLayout = (RelativeLayout) findViewById(R.id.promotionDetail_details);

      progressBar = (ProgressBar) findViewById(R.id.progressBar);
      progressBar.getIndeterminateDrawable().setColorFilter(0xFF05430D, PorterDuff.Mode.MULTIPLY);

      switch (type) {
         case TYPE_FC:
            // Each branch sets up analytics and sends one screen view, named by the type.
            Analytics.initialize(getApplicationContext());
            Tracker t = Analytics.getTracker();
            t.setScreenName("Fidelity-detail");
            t.send(new HitBuilders.AppViewBuilder().build());
            break;
         case TYPE_GIFT:
            Analytics.initialize(getApplicationContext());
            Tracker s = Analytics.getTracker();
            s.setScreenName("Gift-detail");
            s.send(new HitBuilders.AppViewBuilder().build());
            break;
      }

      // Only gifts hide the details button and read a gift id; for fidelity rewards giftId stays
      // 0, but redeem sends -1 in its place.
      if (type == TYPE_GIFT) {
         detailsLayout.setVisibility(View.GONE);
         giftId = getIntent().getExtras().getInt(ARG_GIFT_ID);
      }

      // When the promotion is missing, the screen gets no title, image or click handlers, but the
      // date, timestamp and location setup below still run.
      promotion = ((MainApplication) getApplicationContext()).cacheManager.getPromotion(promotionId);

      if (promotion != null) {
         setToolbarTitle(promotion.getTitle());

         String titleTemplate = getString(R.string.label_activity_detail_gifts_title);
         // The promotion title fills the template's placeholder; for the UNCHANGERS type this
         // formatted title is then replaced by a fixed string.
         String title = String.format(titleTemplate, promotion.getTitle());
         if (promotion.getPromotionType().equals(PromotionType.UNCHANGERS)) {
            title = getString(R.string.label_activity_detail_gifts_title_unchangers);
         }
         titleView.setText(title);
         String imageUrl = ImageUrls.buildImageUrl((MainApplication) getApplicationContext(), promotion.getImageUrl());
         Picasso.with(getApplicationContext()).load(imageUrl).into(imageView);

         redeemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               redeem();
            }
         });
         detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               AlertDialog.Builder builder = new AlertDialog.Builder(PromotionDetailActivity.this);
               builder.setTitle(getString(R.string.label_no_more_digital_gifts));
               builder.setMessage(getString(R.string.label_no_more_digital_gifts_message));
               builder.setPositiveButton(getString(R.string.label_activity_fidelity_tutorial), new RedeemDialogListener(PromotionDetailActivity.this));
               builder.setNegativeButton(getString(R.string.label_cancel_cta), new CancelDialogListener(PromotionDetailActivity.this));
               builder.create().show();
            }
         });

         ((ImageButton) findViewById(R.id.promotionDetail_infoBtn)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               showTutorial();
            }
         });

         // The tutorial opens on its own only on the first visit: the flag defaults to true and is
         // written false right after. commit stores the flag synchronously before onCreate
         // continues.
         boolean showOverlay = getApplicationContext()
               .getSharedPreferences(DATA_PREFS, MODE_PRIVATE)
               .getBoolean(SHOW_FIDELITY_DETAIL_TUTORIAL, true);

         if (showOverlay) {
            showTutorial();
            getApplicationContext()
                  .getSharedPreferences(DATA_PREFS, MODE_PRIVATE)
                  .edit()
                  .putBoolean(SHOW_FIDELITY_DETAIL_TUTORIAL, false)
                  .commit();
         }
      }

      Calendar cal = Calendar.getInstance();
      date = new SimpleDateFormat("yyyyMMddHHmm").format(cal.getTime());
      timestamp = (int) (System.currentTimeMillis() / 1000L);

      setLocationAware();
   }

   private void showTutorial() {
      Intent intent = new Intent(PromotionDetailActivity.this, TutorialActivity.class);
      switch (type) {
         case TYPE_FC:
            intent.putExtra("tutorial_type", 2);
            break;
         case TYPE_GIFT:
            intent.putExtra("tutorial_type", 3);
            break;
      }
      startActivity(intent);
   }

   private void redeem() {
      // The offline check comes first, so no location is requested and no restaurant is looked up
      // without a network.
      if (!ViewModelFactoryHelper.isNetworkAvailable(getApplicationContext())) {
         runOnUiThread(new Runnable() {
            @Override public void run() {
               FileRollOverTask.showErrorDialog(PromotionDetailActivity.this, getString(R.string.label_activity_detail_gifts_no_network), null, null);
            }
         });
         return;
      }
      // Without a location, redeem requests one and shows the spinner; onLocationReceived then
      // stores the location and calls redeem again, which takes the else branch.
      if (location == null) {
         requestLocation();

         progressBar.setVisibility(View.VISIBLE);
      } else {
         RestaurantSource helper = ((MainApplication) getApplicationContext()).restaurantSource;
         if (helper != null) {
            // Copying into a new list means sorting never reorders the list the source returned.
            List<Restaurant> restaurants = new ArrayList<>();
            restaurants.addAll(helper.getAllRestaurants());
            if (restaurants.size() > 0) {
               // the nearest restaurant comes first
               Collections.sort(restaurants, new DistanceComparator(location));
               // Example: with cached restaurants 2 km and 500 m away, the 500 m one is chosen.
               restaurant = restaurants.get(0);
            }
         }

         if (restaurant != null) {
            // Every non-gift type sends -1; gifts send the id read from the intent.
            int giftIdToSend = type == TYPE_GIFT ? giftId : -1;
            presenter.usePromotion(this.date, this.timestamp, this.restaurant, this.promotion, giftIdToSend);
         } else {
            showNoRestaurantDialog();
         }
      }
   }

   @Override public void onLocationReceived(@NonNull Location location) {
      // Hides the spinner that redeem showed and retries redeem, now with a non-null location.
      progressBar.setVisibility(View.INVISIBLE);
      this.location = location;
      redeem();
   }

   @Override protected void onLocationError(int errorCode) {
      progressBar.setVisibility(View.INVISIBLE);

      // Codes 0 to 4 each show a dialog. Code 0 gets the no-restaurant message, 1 and 3 the
      // generic geolocation error, 2 the location-services message and 4 the geofencing timeout
      // message; any other code only hides the spinner.
      switch (errorCode) {
         case 0:
            showNoRestaurantDialog();
            break;
         case 1:
            showErrorDialog();
            break;
         case 2:
            FileRollOverTask.showErrorDialog(this, getString(R.string.label_activity_detail_error_geolocation_services), null, null);
            break;
         case 3:
            showErrorDialog();
            break;
         case 4:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.label_geofencing_timeout));
            builder.setPositiveButton(getString(R.string.label_geofencing_ctabutton), null);
            builder.create().show();
            break;
      }
   }

   private void showNoRestaurantDialog() {
      // The context is wrapped in the app theme so the dialog uses that style; the empty handler
      // lets the button just dismiss it.
      AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_McDonaldsTheme)).setMessage(getString(R.string.label_no_active_section));
      builder.setPositiveButton(getString(R.string.label_geofencing_ctabutton), new DialogInterface.OnClickListener() {
         @Override public void onClick(DialogInterface dialog, int which) {
         }
      });
      builder.create().show();
   }

   private void showErrorDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_McDonaldsTheme)).setMessage(getString(R.string.label_geofencing_error));
      builder.setPositiveButton(getString(R.string.label_geofencing_ctabutton), new DialogInterface.OnClickListener() {
         @Override public void onClick(DialogInterface dialog, int which) {
         }
      });
      builder.create().show();
   }

   @Override protected void onLoggedOut() {
      super.onLoggedOut();

      // After the base class handles the logout, this screen closes.
      finish();
   }

   @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only request code 712 is handled: the screen passes result 2001 up to its caller and
      // closes, ignoring resultCode and data.
      if (requestCode == 712) {
         setResult(2001);

         finish();
      }
   }

   @Override public void showLoading() {
      progressBar.setVisibility(View.VISIBLE);
   }

   @Override public void hideLoading() {
      progressBar.setVisibility(View.GONE);
   }

   @Override public void clearMessages() {
      // Disables the redeem button, so taps do nothing until resetButtons enables it again.
      redeemLayout.setEnabled(false);
   }

   @Override public void resetButtons() {
      redeemLayout.setEnabled(true);
   }

   @Override public void showError(int headerResId, int dialogMsgResId) {
      final PromotionDetailActivity activity = this;

      if (activity != null) {
         // Both arguments are string resource ids resolved here; the helper takes the message
         // before the header.
         FileRollOverTask.showErrorDialog(this, getString(dialogMsgResId), getString(headerResId), null);
      }
   }

   @Override public void showErrorDialog(String headerText, String dialogMsgText) {
      FileRollOverTask.showErrorDialog(this, dialogMsgText, headerText, null);
   }

   /**
    * finish() takes this screen off the back stack, so backing out of the QR screen skips the
    * detail. Result 2001 tells FidelityActivity that a reward was used (it then offers to rate the
    * app).
    */
   @Override public void showGift(@NonNull Promotion promotion, String localizedText) {
      Navigator.start(this, promotion, localizedText);
      setResult(2001);
      finish();
   }

   @Override public void showErrorMessage(String msg) {
      FileRollOverTask.showErrorDialog(this, msg, null, null);
   }

   /**
    * Fidelity intents carry no gift id, and the activity reads it only for gifts.
    */
   public static Intent newFidelityIntent(Context context, int promotionId, int requiredScore, int score) {
      Intent intent = new Intent(context, PromotionDetailActivity.class);
      intent.putExtra(ARG_TYPE, TYPE_FC);
      intent.putExtra(ARG_FC_PROMOTION_ID, promotionId);
      intent.putExtra(ARG_FC_PROMOTION_REQ_SCORE, requiredScore);
      intent.putExtra(ARG_SCORE, score);
      return intent;
   }

   /**
    * Gift intents carry no scores, so onCreate reads requiredScore and score as 0.
    */
   public static Intent newGiftIntent(Context context, int promotionId, int giftId) {
      Intent intent = new Intent(context, PromotionDetailActivity.class);
      intent.putExtra(ARG_TYPE, TYPE_GIFT);
      intent.putExtra(ARG_GIFT_ID, giftId);
      intent.putExtra(ARG_FC_PROMOTION_ID, promotionId);
      return intent;
   }
}
