/*
 * Stores fidelity cards through a content provider and schedules alarm-driven notifications.
 * addScore inserts a card row tied to the first template, and updateScore rewrites the score of
 * whatever card getCard returns first. getCard and getAllCards both query the same projection and
 * build cards through readCard, which also resolves each card's template. The static methods set
 * AlarmManager alarms, each with its own request code, so that the four expiry and renewal alarms
 * do not replace one another. The context given to the constructor and to the alarm methods must
 * be the MainApplication instance.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.FidelityCard;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class FidelityCardManager {

	/**
	 * Projection shared by both queries; readCard looks columns up by name, so all four must be
	 * listed here, but their order does not matter.
	 */
	private static String[] columns =
		{"id", "score", "scoreExpirationDate", "templateId"};

	public MainApplication   owner;
	public ContentResolver   resolver;
	public CardRepository    repository;
	private FidelityService  templateRepository;

	public FidelityCardManager(Context context) {

		// The context must be the MainApplication instance, and its cardRepository and fidelityService
		// must already be set, because both are read only once here.
		this.owner   = (MainApplication) context;
		resolver     = context.getContentResolver();
		repository   = owner.cardRepository;
		templateRepository = owner.fidelityService;

	}

	/**
	 * A zero expiry means "no date given" and is replaced with a default; no row is inserted when
	 * there is no template.
	 */
	public final void addScore(int score, long scoreExpirationDate) {

		FidelityCardTemplateStore fidelityCardTemplateStore = new FidelityCardTemplateStore(owner);
		Entity template = fidelityCardTemplateStore.getFirstTemplate();
		if(template != null)
		{
			int fidelityCardTemplateId = template.getId();

			ContentValues cv = new ContentValues();
			cv.put("score", score);
			if (scoreExpirationDate != 0)
			{
				cv.put("scoreExpirationDate", scoreExpirationDate);
			}
			else
			{
				// default expiry one year from now, stored in seconds
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				// Adds 365 days rather than one calendar year, so across a leap day the default
				// falls one date earlier.
				calendar.add(Calendar.DAY_OF_YEAR, 365);
				// Converts to seconds since the epoch, the unit scheduleExpiryAlerts expects when
				// it multiplies by 1000.
				cv.put("scoreExpirationDate", calendar.getTimeInMillis() / 1000L);
			}

			cv.put("templateId", fidelityCardTemplateId);
			Uri uri = resolver.insert(FidelityContract.FidelityCards.CONTENT_URI, cv);

			new PrefsHolder().save();

			ContentUris.parseId(uri);
		}

	}

	/**
	 * Updates only the first row returned by the unordered query, matched by its id; does nothing
	 * when there are no cards.
	 */
	public final void updateScore(int score) {

		FidelityCard fidelityCard = getCard();

		if (fidelityCard != null) {

			ContentValues cv = new ContentValues();
			cv.put("score", score);

			resolver.update(FidelityContract.FidelityCards.CONTENT_URI,
					cv, "id = ?", new String[] { String.valueOf(fidelityCard.getId()) });

		}

	}

	/**
	 * Reads every row into a set, building a fresh template lookup for each card through readCard.
	 */
	public final Set <FidelityCard> getAllCards() {

		Set <FidelityCard> result = new HashSet < FidelityCard >();

		Cursor cursor = resolver.query(FidelityContract.FidelityCards.CONTENT_URI, columns, null, null, null);
		while (cursor.moveToNext()) {

			result.add(readCard(cursor));

		}

		cursor.close();

		return result;
	}

	/**
	 * Returns the first row in the provider's default order, or null when the table is empty; the
	 * finally block closes the cursor on both paths.
	 */
	public final FidelityCard getCard() {

		Cursor cursor = resolver.query(FidelityContract.FidelityCards.CONTENT_URI, columns, null, null, null);
		try {
			if (cursor.moveToFirst()) {

				return readCard(cursor);

			}

			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Columns are read by name; the template id is resolved to a template entity through a new
	 * store on each call.
	 */
	private FidelityCard readCard(Cursor cursor) {

		FidelityCard fidelityCard = new FidelityCard();

		fidelityCard.setId(cursor.getInt(cursor.getColumnIndex("id")));

		int score = cursor.getInt(cursor.getColumnIndex("score"));

		fidelityCard.setScore(score);

		fidelityCard.setScoreExpirationDate(cursor.getLong(cursor.getColumnIndex("scoreExpirationDate")));

		int templateId = cursor.getInt(cursor.getColumnIndex("templateId"));

		FidelityCardTemplateStore fidelityCardTemplateStore = new FidelityCardTemplateStore(owner);
		fidelityCard.setTemplate(fidelityCardTemplateStore.getTemplate(templateId));

		return fidelityCard;
	}

	/**
	 * expiryDate is in seconds. For example, an expiry on day D schedules type 1 at D minus 14
	 * days (request 70) and type 2 at D minus 30 days (request 71).
	 */
	public static void scheduleExpiryAlerts(Context context, long expiryDate) {

		Calendar scoreExpiration = Calendar.getInstance();
		scoreExpiration.setTimeInMillis(expiryDate * 1000);

		Calendar twoWeeks = Calendar.getInstance();
		twoWeeks.setTimeInMillis(scoreExpiration.getTimeInMillis());
		twoWeeks.add(Calendar.DAY_OF_YEAR, -14);

		scheduleExpiryNotification(context, 70, 1, twoWeeks);

		Calendar oneMonth = Calendar.getInstance();
		oneMonth.setTimeInMillis(scoreExpiration.getTimeInMillis());
		oneMonth.add(Calendar.DAY_OF_YEAR, -30);

		scheduleExpiryNotification(context, 71, 2, oneMonth);

	}

	private static void scheduleExpiryNotification(Context context, int alarmId,
			int type, Calendar alarmTime) {

		// An alert time that has already passed is dropped rather than fired immediately.
		if (alarmTime .after(Calendar.getInstance())) {

			alarmTime.getTime();

			MainApplication app = (MainApplication) context;
			String firstName = app.getUser().getFirstName();

			Intent intent = new Intent(context, GameNotificationReceiver.class);
			intent.putExtra("arg_type", type);
			intent.putExtra("arg_first_name", firstName);

			// The request code keeps each alarm separate, and FLAG_UPDATE_CURRENT refreshes the
			// extras when the same code is scheduled again.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
					pendingIntent);

		}

	}

	/**
	 * Calendar.MONTH addition clamps the day, so the 30th of November plus three months lands on
	 * the last day of February.
	 */
	public static void scheduleRenewalReminders(Context context) {

		Calendar threeMonths = Calendar.getInstance();
		threeMonths.add(Calendar.MONTH, 3);
		scheduleRenewalAlarm(context, 72, 3, threeMonths);

		Calendar sixMonths = Calendar.getInstance();
		sixMonths.add(Calendar.MONTH, 6);
		scheduleRenewalAlarm(context, 73, 4, sixMonths);

	}

	private static void scheduleRenewalAlarm(Context context, int alarmId, int type,
			Calendar alarmTime) {

		if (alarmTime.after(Calendar.getInstance())) {
			MainApplication app = (MainApplication) context;
			String firstName = app.getUser().getFirstName();

			Intent intent = new Intent(context, PromotionNotificationReceiver.class);
			intent.putExtra("arg_type", type);
			intent.putExtra("arg_first_name", firstName);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
		}

	}

	/**
	 * No time check and no extras; because request code 75 is reused, calling this again replaces
	 * the pending follow-up with a new one three days out.
	 */
	public static void scheduleFollowUp(Context context) {

		Calendar threeDays = Calendar.getInstance();
		threeDays.add(Calendar.DAY_OF_YEAR, 3);

		Intent intent = new Intent(context, RecurringNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				75,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, threeDays.getTimeInMillis(),
				pendingIntent);

	}


}
