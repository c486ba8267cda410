package app.core;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.User;

import com.google.gson.Gson;

import java.util.Locale;

import javax.net.ssl.SSLContext;

/**
 * The application: holds the web-service clients and managers, and the user's state kept in the "data_prefs"
 * preferences (user, language, legal acceptance, logout).
 */
public class MainApplication extends Application {

    public static final String ACTION_LOGOUT = "be.ralnotra.mcdo.McDonaldsApplication.ACTION_LOGOUT";

    private static MainApplication instance;

    /** Null: connections use the platform's trust store. */
    public SSLContext sslContext;

    public AppInfoService storeManager;

    // Web-service clients; the stores below read them when they are built.
    public EntityRepository dataManager;
    public EntityRepository entityRepository;
    public EntityMapper entityMapper;
    public CardRepository cardRepository;
    public FidelityService fidelityService;
    public UserApi userApi;
    public PromotionUsageRequester promotionUsageRequester;
    public RestaurantStore restaurantStore;

    // Stores and syncers of the local data.
    public EntityStore cacheManager;
    public FidelityCardManager cardManager;
    public FidelityCardManager fidelityCardManager;
    public FidelityCardManager fidelityCardService;
    public SplashSyncer accountSyncer;
    public TextSynchronizer textSynchronizer;
    public HomeSliderRepository homeSliderRepository;
    public ProductGroupStore productGroupStore;
    public RestaurantSource restaurantSource;
    public FidelityCardTemplateStore fidelityCardTemplateStore;
    public UserValidator userValidator;
    public CampaignStore bridge;
    public CardSyncer cardSyncer;
    public StoreSyncer storeSyncer;
    public MenuSyncer syncManager;
    public AcceptLegalRequester acceptLegalRequester;
    public CheckGodfatherCodeRequester checkGodfatherCodeRequester;
    public FirebaseTokenClient firebaseTokenClient;
    public ScanReceiptClient scanReceiptClient;
    public GodfatherCodeClient godfatherCodeClient;
    // Account: registration, recovery, verification, profile and gifts.
    public RegistrationService webService;
    public RecoveryMailRequester recoveryMailRequester;
    public ConfirmRecoveryClient confirmRecoveryClient;
    public VerificationMailRequester verificationMailSender;
    public CheckVerificationService checkVerificationService;
    public UpdateUserClient api;
    public GiftStore giftStore;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        syncLanguage();
        storeManager = new AppInfoService(this);
        dataManager = entityRepository = new EntityRepository(this);
        entityMapper = new EntityMapper(this);
        cardRepository = new CardRepository(this);
        fidelityService = new FidelityService(this);
        userApi = new UserApi(this);
        promotionUsageRequester = new PromotionUsageRequester(this);
        restaurantStore = new RestaurantStore(this);
        cacheManager = new EntityStore(this);
        cardManager = fidelityCardManager = fidelityCardService = new FidelityCardManager(this);
        accountSyncer = new SplashSyncer(this);
        textSynchronizer = new TextSynchronizer(this);
        homeSliderRepository = new HomeSliderRepository(this);
        productGroupStore = new ProductGroupStore(this);
        restaurantSource = new RestaurantSource(this);
        fidelityCardTemplateStore = new FidelityCardTemplateStore(this);
        userValidator = new UserValidator(this);
        bridge = new CampaignStore(this);
        cardSyncer = new CardSyncer(this);
        storeSyncer = new StoreSyncer(this);
        syncManager = new MenuSyncer(this);
        acceptLegalRequester = new AcceptLegalRequester(this);
        checkGodfatherCodeRequester = new CheckGodfatherCodeRequester(this);
        firebaseTokenClient = new FirebaseTokenClient(this);
        scanReceiptClient = new ScanReceiptClient(this);
        godfatherCodeClient = new GodfatherCodeClient(this);
        webService = new RegistrationService(this);
        recoveryMailRequester = new RecoveryMailRequester(this);
        confirmRecoveryClient = new ConfirmRecoveryClient(this);
        verificationMailSender = new VerificationMailRequester(this);
        checkVerificationService = new CheckVerificationService(this);
        api = new UpdateUserClient(this);
        giftStore = new GiftStore(this);
        createNotificationChannel();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
    }

    /** The stored user, or null when nobody is registered on this device. */
    public User getStoredUser() {
        return new Gson().fromJson(prefs().getString("user", null), User.class);
    }

    /** The stored user, or an empty one (id 0) when nobody is registered. */
    public User getUser() {
        User user = getStoredUser();
        return user != null ? user : new User();
    }

    public void saveUser(User user) {
        prefs().edit().putString("user", new Gson().toJson(user)).commit();
    }

    public boolean isRegistered() {
        return getStoredUser() != null;
    }

    /** The language the app shows: the one chosen, else French on a French device and Dutch on any other. */
    public Language getLanguage() {
        Language language = Language.lookupFromCode(prefs().getString("language", ""));
        if (language != null) {
            return language;
        }
        return "fr".equals(Locale.getDefault().getLanguage()) ? Language.FRENCH : Language.DUTCH;
    }

    /** Takes up the language last chosen ("newLanguage"); a choice made in the profile applies from the next start. */
    public void syncLanguage() {
        String code = PreferenceManager.getDefaultSharedPreferences(this).getString("newLanguage", null);
        if (code != null) {
            prefs().edit().putString("language", code).commit();
        }
    }

    public boolean isLanguageSelected() {
        return prefs().getBoolean("language_selected", false);
    }

    public void setLanguageSelected() {
        prefs().edit().putBoolean("language_selected", true).commit();
    }

    public boolean isLegalAccepted() {
        return prefs().getBoolean("legal_accepted", false);
    }

    public void setLegalAccepted() {
        prefs().edit().putBoolean("legal_accepted", true).commit();
    }

    /** Keeps the time of the first start (ms). */
    public void updateTimestamp() {
        if (!prefs().contains("first_startup_timestamp")) {
            prefs().edit().putLong("first_startup_timestamp", System.currentTimeMillis()).commit();
        }
    }

    public long getFirstStartupTimestamp() {
        return prefs().getLong("first_startup_timestamp", System.currentTimeMillis());
    }

    /** The channel every notification of the app is posted on (Android 8 and later). */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("mcdo_notification_channel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public boolean isVerified() {
        return prefs().getBoolean("verified", false);
    }

    public void setVerified(boolean verified) {
        prefs().edit().putBoolean("verified", verified).commit();
    }

    /** False while a language change waits for the restart that applies it. */
    public void setInitialized(boolean initialized) {
        prefs().edit().putBoolean("initialized", initialized).commit();
    }

    /** True while a logout by the server has not yet been shown to the user. */
    public boolean shouldShowLoggedOut() {
        return prefs().contains("logged_out_code");
    }

    public int getLoggedOutCode() {
        return prefs().getInt("logged_out_code", 0);
    }

    public void clearLoggedOutState() {
        prefs().edit().remove("logged_out_code").commit();
    }

    /** The server ended the session (status 4 or 5): the user is forgotten and the screens are told. */
    public void logout(int status) {
        prefs().edit().remove("user").putInt("logged_out_code", status).commit();
        sendBroadcast(new Intent(ACTION_LOGOUT));
    }
}
