/*
 * Creates and migrates the app's local SQLite schema. onCreate builds the current version 9 tables
 * for a fresh install, and onUpgrade walks an existing database forward from its stored version
 * through a fall-through switch. SQLiteOpenHelper calls one or the other on first open, depending
 * on whether the file exists and whether its version is below DATABASE_VERSION. getInstance hands
 * out one shared helper bound to the application context, which onUpgrade also uses for app-level
 * migrations such as re-saving the stored user and tutorial state. migratePromotionTypes and
 * hasColumn serve the version 6 and version 8 steps.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.ralnotra.mcdo.model.PromotionType;
import be.ralnotra.mcdo.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite database holding the app's content: promotions, restaurants, beacons,
 * products, fidelity cards and related data.
 *
 */
public final class BeaconDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily in getInstance under the class lock, so every caller of getInstance shares
     * this one helper.
     */
    private static BeaconDatabaseHelper instance;
    /**
     * Used only by onUpgrade, which casts it to MainApplication and reads shared preferences
     * through it; when the helper is built by getInstance it is the application context.
     */
    private Context context;

    public BeaconDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized on the class so that two threads opening the database at once cannot each
     * create a helper. Storing the application context in the static field keeps any Activity
     * passed in from being held for the life of the process.
     */
    public synchronized static BeaconDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BeaconDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static final String DATABASE_NAME = "mcdonalds.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     * The switch there then needs a case for the version being left, and onCreate must already
     * describe the new schema.
     */
    private static final int DATABASE_VERSION = 9;

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // Fresh installs run only this method and never onUpgrade, so every table or column added
        // by an upgrade case must also appear here. splashes references promotions before
        // promotions is created; SQLite checks foreign keys when rows change, not at CREATE time,
        // so the order of these statements does not matter.
        db.execSQL("CREATE TABLE splashes (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "startDate INTEGER," +
                    "expirationDate INTEGER," +
                    "type INTEGER," +
                    "coupon TEXT," +
                    "priority INTEGER," +
                    "timeToLive INTEGER," +
                    "title TEXT," +
                    "description TEXT," +
                    "url TEXT," +
                    "imageUrl TEXT," +
                    "promotion_id INTEGER," +
                    "seen INTEGER," +
                    "used INTEGER," +
                    "FOREIGN KEY (promotion_id) REFERENCES promotions(id) ON UPDATE CASCADE ON DELETE CASCADE);");

        // The UNIQUE constraint on uuid, major and minor allows one row per beacon identity; a
        // second row with the same triple violates it.
        db.execSQL("CREATE TABLE beacons (_id INTEGER PRIMARY KEY," +
                    "restaurant_id INTEGER," +
                    "uuid TEXT," +
                    "major INTEGER," +
                    "minor INTEGER," +
                    "message TEXT," +
                    "promotion_code INTEGER," +
                    "promo_message TEXT," +
                    "beacon_type INTEGER," +
                    "last_notification_shown INTEGER," +
                    "UNIQUE(uuid,major,minor));");

        db.execSQL("CREATE TABLE texts (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "key TEXT," +
                    "value TEXT);");

        db.execSQL("CREATE TABLE product_groups (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "name TEXT," +
                    "imageUrl TEXT," +
                    "eurodeal INTEGER," +
                    "position INTEGER);");

        db.execSQL("CREATE TABLE products (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "productGroup INTEGER," +
                    "thumbnailUrl TEXT," +
                    "name TEXT," +
                    "imageUrl TEXT," +
                    "title TEXT," +
                    "description TEXT," +
                    "position INTEGER);");

        db.execSQL("CREATE TABLE restaurant_services (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "name TEXT," +
                    "imageUrl TEXT);");

        db.execSQL("CREATE TABLE restaurants (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "name TEXT," +
                    "telephone TEXT," +
                    "address TEXT," +
                    "zip TEXT," +
                    "locality TEXT," +
                    "longitude REAL," +
                    "latitude REAL," +
                    "venueId TEXT," +
                    "restaurantCode TEXT," +
                    "isDeliveryAvailable INTEGER DEFAULT 0" +
                    ");");

        // These child tables of restaurants and promotions generate their own AUTOINCREMENT keys
        // and cascade on delete. When foreign keys are enforced, removing a restaurant or
        // promotion also removes its hours, service links, validities and restaurant links.
        db.execSQL("CREATE TABLE restaurants_opening_hours (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "restaurant INTEGER," +
                    "day INTEGER," +
                    "begin INTEGER," +
                    "end INTEGER," +
                    "FOREIGN KEY(restaurant) REFERENCES restaurants(id) ON DELETE CASCADE);");

        db.execSQL("CREATE TABLE restaurants_restaurant_services (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "restaurant INTEGER," +
                    "restaurantService INTEGER," +
                    "FOREIGN KEY(restaurant) REFERENCES restaurants(id) ON DELETE CASCADE," +
                    "FOREIGN KEY(restaurantService) REFERENCES restaurant_services(id) ON DELETE CASCADE);");

        db.execSQL("CREATE TABLE promotions (id INTEGER PRIMARY KEY," +
                    "promotionCode INTEGER, " +
                    "timestamp INTEGER," +
                    "startDate INTEGER," +
                    "expirationDate INTEGER," +
                    "thumbnailUrl TEXT," +
                    "imageUrl TEXT," +
                    "barcodeUrl TEXT," +
                    "discount TEXT," +
                    "coupon TEXT," +
                    "free TEXT," +
                    "title TEXT," +
                    "shared INTEGER," +
                    "type INTEGER," +
                    "usageTimeout INTEGER," +
                    "usageNextAvailable INTEGER);");

        db.execSQL("CREATE TABLE promotions_validities (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "promotion INTEGER," +
                    "day INTEGER," +
                    "begin INTEGER," +
                    "end INTEGER," +
                    "FOREIGN KEY(promotion) REFERENCES promotions(id) ON DELETE CASCADE);");

        db.execSQL("CREATE TABLE promotions_restaurants (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "promotion INTEGER," +
                    "restaurant INTEGER," +
                    "FOREIGN KEY(promotion) REFERENCES promotions(id) ON DELETE CASCADE," +
                    "FOREIGN KEY(restaurant) REFERENCES restaurants(id) ON DELETE CASCADE);");

        // Only fidelity_card_promotion_templates cascades from a template. fidelity_cards below
        // holds templateId without a foreign key, so its rows stay when a template is deleted.
        db.execSQL("CREATE TABLE fidelity_card_templates (id INTEGER PRIMARY KEY," +
                    "maximumScore INTEGER," +
                    "restaurantId INTEGER);");

        // @formatter:off
        db.execSQL("CREATE TABLE fidelity_card_promotion_templates (id INTEGER PRIMARY KEY," +
                    "templateId INTEGER," +
                    "requiredScore INTEGER," +
                    "iconUrl TEXT," +
                    "promotionId INTEGER, " +
                    "FOREIGN KEY(templateId) REFERENCES fidelity_card_templates(id) ON DELETE CASCADE);");
        // @formatter:on

        db.execSQL("CREATE TABLE fidelity_cards (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "score INTEGER," +
                "scoreExpirationDate INTEGER," +
                "templateId INTEGER);");

        // campaignId is part of this definition and of the version 5 upgrade's CREATE, which is
        // why the version 8 step checks for the column before adding it.
        db.execSQL("CREATE TABLE homesliders (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "type INTEGER," +
                    "weight INTEGER," +
                    "imageUrl TEXT," +
                    "promotionId INTEGER," +
                    "webpageUrl TEXT," +
                    "youtubeVideoId TEXT," +
                    "startDate INTEGER," +
                    "expirationDate INTEGER," +
                    "campaignId INTEGER" +
                    ");");

        db.execSQL("CREATE TABLE gifts (id INTEGER PRIMARY KEY," +
                "promotionId INTEGER," +
                "expirationTimestamp INTEGER," +
                "giftGivingUserName TEXT," +
                "used INTEGER" +
                ");");

        db.execSQL("CREATE TABLE campaigns (id INTEGER PRIMARY KEY," +
                    "timestamp INTEGER," +
                    "title TEXT," +
                    "type INTEGER," +
                    "startDate INTEGER," +
                    "expirationDate INTEGER," +
                    "credits INTEGER," +
                    "identifier TEXT" +
                    ");");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        // Each case is the version being upgraded from. Cases 2 through 8 fall through, so a
        // database at version N runs every step from N up to 8 in order. Example: oldVersion 6
        // runs the gifts and promotions rebuild of case 6, then the restaurant changes of case 7,
        // then the campaigns step of case 8. SQLiteOpenHelper calls this only when oldVersion is
        // below 9.
        switch (oldVersion) {
            case 1:
                db.execSQL("DROP TABLE IF EXISTS splashes");
                db.execSQL("DROP TABLE IF EXISTS texts");
                db.execSQL("DROP TABLE IF EXISTS product_groups");
                db.execSQL("DROP TABLE IF EXISTS products");
                db.execSQL("DROP TABLE IF EXISTS restaurant_services");
                db.execSQL("DROP TABLE IF EXISTS restaurants_opening_hours");
                db.execSQL("DROP TABLE IF EXISTS restaurants_restaurant_services");
                db.execSQL("DROP TABLE IF EXISTS restaurants");
                db.execSQL("DROP TABLE IF EXISTS promotions_validities");
                db.execSQL("DROP TABLE IF EXISTS promotions_restaurants");
                db.execSQL("DROP TABLE IF EXISTS promotions");

                // Version 1 is rebuilt from scratch. After the drops, onCreate lays down the full
                // current schema, and the return skips the incremental steps below, which would
                // otherwise try to create tables onCreate has already made.
                onCreate(db);
                return;
            case 2:
            // Versions 2 and 3 share one path. It starts by adding the fidelity tables with the
            // same definitions as onCreate.
            case 3:
                db.execSQL("CREATE TABLE fidelity_card_templates (id INTEGER PRIMARY KEY," +
                        "maximumScore INTEGER," +
                        "restaurantId INTEGER);");

                // @formatter:off
                db.execSQL("CREATE TABLE fidelity_card_promotion_templates (id INTEGER PRIMARY KEY," +
                        "templateId INTEGER," +
                        "requiredScore INTEGER," +
                        "iconUrl TEXT," +
                        "promotionId INTEGER, " +
                        "FOREIGN KEY(templateId) REFERENCES fidelity_card_templates(id) ON DELETE CASCADE);");
                // @formatter:on

                db.execSQL("CREATE TABLE fidelity_cards (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "score INTEGER," +
                        "scoreExpirationDate INTEGER," +
                        "templateId INTEGER);");

                // The default of 0 marks existing promotions as not fidelity.
                // migratePromotionTypes in case 6 later reads this column, and the rebuild there
                // removes it.
                db.execSQL("ALTER TABLE promotions ADD fidelityPromotion INTEGER DEFAULT 0");

                // The cast requires context to be a MainApplication; getInstance supplies the
                // application context.
                User user = ((MainApplication) context).getStoredUser();

                // Re-save the stored user so it is upgraded if necessary.
                ((MainApplication) context).saveUser(user);
                // no break
            case 4:
                // beacons and beaconEntries are dropped and beacons is recreated rather than
                // altered, so beacon rows stored at version 4 or earlier are discarded.
                db.execSQL("ALTER TABLE promotions ADD promotionCode INTEGER");
                db.execSQL("DROP TABLE IF EXISTS beacons");
                db.execSQL("DROP TABLE IF EXISTS beaconEntries");

                db.execSQL("CREATE TABLE beacons (_id INTEGER PRIMARY KEY," +
                        "restaurant_id INTEGER," +
                        "uuid TEXT," +
                        "major INTEGER," +
                        "minor INTEGER," +
                        "message TEXT," +
                        "promotion_code INTEGER," +
                        "promo_message TEXT," +
                        "beacon_type INTEGER," +
                        "last_notification_shown INTEGER," +
                        "UNIQUE(uuid,major,minor));");
                // no break
            case 5:
                db.execSQL("CREATE TABLE homesliders (id INTEGER PRIMARY KEY," +
                        "timestamp INTEGER," +
                        "type INTEGER," +
                        "weight INTEGER," +
                        "imageUrl TEXT," +
                        "promotionId INTEGER," +
                        "webpageUrl TEXT," +
                        "youtubeVideoId TEXT," +
                        "startDate INTEGER," +
                        "expirationDate INTEGER," +
                        "campaignId INTEGER" +
                        ");");

                ((MainApplication) context).setLanguageSelected();
                // Save the current FC tutorial seen pages if migrating from old version
                SharedPreferences prefs = context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
                // Only a true flag is converted; when the old key is absent, getBoolean yields
                // false and no tutorial ids are saved. Otherwise ids 0 to 3 are saved together as
                // one list.
                boolean fcTutorialShown = prefs.getBoolean("fc_tutorial_shown", false);
                if (fcTutorialShown) {
                    List<Integer> tutorialIds = new ArrayList<>();
                    tutorialIds.add(0);
                    tutorialIds.add(1);
                    tutorialIds.add(2);
                    tutorialIds.add(3);
                    AppPrefs.saveSeenTutorialIds(context, tutorialIds);
                }

                // news is dropped without replacement; IF EXISTS keeps this from failing when the
                // table was never created.
                db.execSQL("DROP TABLE IF EXISTS news");
                // no break
            case 6:
                db.execSQL("CREATE TABLE gifts (id INTEGER PRIMARY KEY," +
                        "promotionId INTEGER," +
                        "expirationTimestamp INTEGER," +
                        "giftGivingUserName TEXT," +
                        "used INTEGER" +
                        ");");

                // The defaults of 0 give every existing promotion a value in the three new columns
                // before the rebuild copies them.
                db.execSQL("ALTER TABLE promotions ADD type INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE promotions ADD usageTimeout INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE promotions ADD usageNextAvailable INTEGER DEFAULT 0;");

                // This call has to sit between the ALTERs and the rebuild. It writes into type,
                // which must already exist, and it reads splashPromotion and fidelityPromotion,
                // which the rebuild removes.
                migratePromotionTypes(db);
                // Recreate the promotions table without the old type columns
                db.execSQL("PRAGMA foreign_keys = off");
                // Only the columns listed here are copied, which is how splashPromotion and
                // fidelityPromotion are removed. The table is declared as in onCreate, so id stays
                // the primary key.
                db.execSQL("CREATE TABLE promotions_backup (id INTEGER PRIMARY KEY," +
                        "promotionCode INTEGER, " +
                        "timestamp INTEGER," +
                        "startDate INTEGER," +
                        "expirationDate INTEGER," +
                        "thumbnailUrl TEXT," +
                        "imageUrl TEXT," +
                        "barcodeUrl TEXT," +
                        "discount TEXT," +
                        "coupon TEXT," +
                        "free TEXT," +
                        "title TEXT," +
                        "shared INTEGER," +
                        "type INTEGER," +
                        "usageTimeout INTEGER," +
                        "usageNextAvailable INTEGER);");
                // The INSERT has no column list, so the SELECT fills promotions_backup by
                // position; the two column lists must stay in the same order.
                db.execSQL("INSERT INTO promotions_backup "
                        + "SELECT id,promotionCode,timestamp,startDate,expirationDate,thumbnailUrl,imageUrl,barcodeUrl,"
                        + "discount,coupon,free,title,shared,type,usageTimeout,usageNextAvailable FROM promotions;");
                db.execSQL("DROP TABLE promotions;");
                // The copy takes the old name, so tables that reference promotions by name resolve
                // to the rebuilt table.
                db.execSQL("ALTER TABLE promotions_backup RENAME TO promotions;");
                db.execSQL("PRAGMA foreign_keys = on");
                // no break
            case 7:
                // Every restaurant timestamp is reset to 0 in the same step that adds
                // isDeliveryAvailable, whose default of 0 fills the existing rows.
                db.execSQL("UPDATE restaurants SET timestamp = 0;");
                db.execSQL("ALTER TABLE restaurants ADD isDeliveryAvailable INTEGER DEFAULT 0;");
                // no break
            case 8:
                db.execSQL("CREATE TABLE campaigns (id INTEGER PRIMARY KEY," +
                        "timestamp INTEGER," +
                        "title TEXT," +
                        "type INTEGER," +
                        "startDate INTEGER," +
                        "expirationDate INTEGER," +
                        "credits INTEGER," +
                        "identifier TEXT" +
                        ");");

                // Databases coming from version 5 or earlier already got campaignId from the
                // homesliders CREATE in case 5, and adding it again would fail as a duplicate
                // column. hasColumn skips the ALTER in that case.
                if (!hasColumn(db, "homesliders", "campaignId")) {
                    db.execSQL("ALTER TABLE homesliders ADD campaignId INTEGER DEFAULT 0;");
                }
                break;
        }
    }

    /**
     * Migrates old promotion type system to the new one
     * */
    private static void migratePromotionTypes(final SQLiteDatabase db) {
        // Reads every promotion row with all its columns, including the legacy splashPromotion and
        // fidelityPromotion flags.
        Cursor cursor = db.query("promotions", null,
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int splash = cursor.getInt(cursor.getColumnIndex("splashPromotion"));
            int fidelity = cursor.getInt(cursor.getColumnIndex("fidelityPromotion"));

            // Splash wins over fidelity when both flags are 1, and any other values leave REGULAR.
            // Example: splash 0 and fidelity 1 store FIDELITY's code.
            PromotionType type = PromotionType.REGULAR;
            if (splash == 1) {
                type = PromotionType.SPLASH;
            } else if (fidelity == 1) {
                type = PromotionType.FIDELITY;
            }
            // Issues one UPDATE per row, keyed by the row's id.
            db.execSQL("UPDATE promotions SET type = " + type.getCode() +
                    " WHERE id = " + id);
        }
        cursor.close();
    }

    /**
     * Check if a given column exists in a given table
     */
    private static boolean hasColumn(SQLiteDatabase db, String tableName, String columnToCheck) {
        Cursor cursor = null;
        try {
        cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                if (name.equals(columnToCheck)) {
                    return true;
                }
            }
            return false;
        } finally {
            // The finally closes the cursor on both the early true return and the false path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
