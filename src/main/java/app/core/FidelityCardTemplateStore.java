/*
 * Keeps the locally stored fidelity card templates and their promotion templates in step with the
 * templates held by the application's entity repository, reading and writing them through a
 * content provider. A template is read as a template row plus its promotion rows, ordered by
 * required score, and each promotion is fetched through an EntityStore. syncTemplates matches
 * stored and retrieved templates by id and timestamp, then inserts, rewrites or deletes rows,
 * saving or deleting the linked promotions through the application's cache manager. Two static
 * helpers pick promotion templates from a card's template by score.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;
import be.ralnotra.mcdo.model.FidelityCardTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Provides access to the {@link FidelityCardTemplate} data set
 */
public final class FidelityCardTemplateStore {

	/**
	 * Columns requested for template rows; readTemplate reads each of them by name.
	 */
	private static String[] TEMPLATE_COLUMNS = {"id", "maximumScore", "restaurantId"};

	/**
	 * Columns requested for promotion template rows, which match what readPromotionTemplate reads.
	 */
	private static String[] PROMOTION_COLUMNS = {"id", "templateId", "requiredScore", "promotionId", "iconUrl"};

	/** content resolver */
	private ContentResolver contentResolver;

	/** application */
	private MainApplication app;

	/** entity manager */
	private EntityRepository entityRepository;

	/** Used to add/update/remove templates during synchronization of the templates */
	private EntityMapper entityMapper;

	/** Creates a new repository, using the specified context to access content providers */
	public FidelityCardTemplateStore(Context context) {
		// The context must be the MainApplication itself, because it is cast to that class three
		// times. Any other Context makes construction fail with a ClassCastException.
		this.app = (MainApplication) context;
		this.contentResolver = context.getContentResolver();
		this.entityRepository = ((MainApplication) context).dataManager;
		this.entityMapper = ((MainApplication) context).entityMapper;
	}

	/** Returns the first fidelity card template, null if there is none */
	public final FidelityCardTemplate getFirstTemplate() {
		Cursor cursor = contentResolver.query(AppContract.FidelityCardTemplateContract.CONTENT_URI, null, null, null, null);
		// A null cursor or an empty result gives null, and the cursor is closed on both paths.
		// When there are several rows, only the first one the provider returns is used.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			FidelityCardTemplate template = readTemplate(cursor);
			cursor.close();
			return template;
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	/**
	 * Returns the fidelity card template specified by the id
	 *
	 * @param id the id of the template
	 */
	public final FidelityCardTemplate getTemplate(int id) {
		// Unlike getFirstTemplate, an id with no row yields this blank template rather than null.
		FidelityCardTemplate template = new FidelityCardTemplate();
		// The id is appended to the path so the provider resolves a single template. For example,
		// id 12 queries .../fidelity_card_templates/12.
		Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_templates/" + Integer.toString(id));
		Cursor cursor = contentResolver.query(uri, TEMPLATE_COLUMNS, null, null, null);
		if (cursor.moveToFirst()) {
			template = readTemplate(cursor);
		}
		cursor.close();
		return template;
	}

	/** Reads one record in the cursor as an instance of FidelityCardTemplate */
	private FidelityCardTemplate readTemplate(Cursor cursor) {
		FidelityCardTemplate template = new FidelityCardTemplate();
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		template.setId(id);
		template.setMaximumScore(cursor.getInt(cursor.getColumnIndex("maximumScore")));
		template.setRestaurantId(cursor.getInt(cursor.getColumnIndex("restaurantId")));
		// Each template read starts another query for its promotion templates, and each of those
		// looks up its promotion. Reading n templates therefore issues at least n + 1 queries.
		template.setPromotionTemplates(loadPromotionTemplates(id));
		return template;
	}

	/** Returns the promotion templates for the fidelity card template with the specified id */
	private List<FidelityCardPromotionTemplate> loadPromotionTemplates(int id) {
		List<FidelityCardPromotionTemplate> templates = new ArrayList<>();
		Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_promotion_templates/" + Integer.toString(id));
		// Rows come back sorted by requiredScore ascending, so the last element of the list holds
		// the highest threshold.
		Cursor cursor = contentResolver.query(uri, PROMOTION_COLUMNS, null, null, "requiredScore ASC");
		while (cursor.moveToNext()) {
			templates.add(readPromotionTemplate(cursor));
		}
		cursor.close();
		return templates;
	}

	/** Returns how many promotion templates, of any template, refer to the promotion with the specified id */
	private int countPromotionTemplates(int promotionId) {
		Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_promotion_templates");
		// Filters the whole promotion-template table by promotionId and only counts the rows.
		// syncTemplates treats a count of zero as meaning that no template still refers to the
		// promotion.
		Cursor cursor = contentResolver.query(uri, PROMOTION_COLUMNS, "promotionId = ?", new String[]{Integer.toString(promotionId)}, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Reads the promotion template a the cursor's current position */
	private FidelityCardPromotionTemplate readPromotionTemplate(Cursor cursor) {
		FidelityCardPromotionTemplate template = new FidelityCardPromotionTemplate();
		template.setId(cursor.getInt(cursor.getColumnIndex("id")));
		template.setRequiredScore(cursor.getInt(cursor.getColumnIndex("requiredScore")));
		template.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
		int promotionId = cursor.getInt(cursor.getColumnIndex("promotionId"));
		// Each promotion is looked up through a new EntityStore built on the application.
		template.setPromotion(new EntityStore(app).getPromotion(promotionId));
		return template;
	}

	/**
	 * Synchronizes templates with the entity manager. Updates templates that are out of date,
	 * removes templates that are not needed anymore, adds templates that are newly retrieved.
	 */
	public final boolean syncTemplates() {

		// Set to false when any insert or update throws SQLException. The loop then moves on to
		// the next template, so one failure does not stop the rest.
		boolean success = true;

		// get cache manager
		EntityStore promotionRepository = app.cacheManager;

		Set<Entity> retrieved = entityRepository.getEntities(EntityType.FIDELITY_CARD_TEMPLATES);

		// read store templates into set
		Set<FidelityCardTemplate> stored = new HashSet<>();
		// Stored templates are read in full, including their promotion templates. This lets the
		// deletion step below still know which promotions they referenced after their rows are
		// gone.
		Cursor cursor = contentResolver.query(
			AppContract.FidelityCardTemplateContract.CONTENT_URI, TEMPLATE_COLUMNS,
			null, null, null);
		while (cursor.moveToNext()) {
			stored.add(readTemplate(cursor));
		}
		cursor.close();

		// define temporary sets
		Set<Entity> toDelete = new HashSet<>();
		Set<Entity> toInsert = new HashSet<>();
		Set<Entity> toUpdate = new HashSet<>();

		// for each stored template,
		for (FidelityCardTemplate template : stored) {
			// Membership depends on the equals and hashCode of the template and entity classes. A
			// stored template with no equal in the retrieved set is scheduled for removal.
			if (!retrieved.contains(template)) {
				toDelete.add(template);
			}
		}

		// for each retrieved entity
		Iterator<Entity> iterator = retrieved.iterator();
		// Pairs each retrieved entity with the stored template that has the same id. Equal
		// timestamps mean the entity is current, so it is dropped from retrieved. A different
		// timestamp marks it for update, and no match marks it for insert. Afterwards retrieved
		// holds only entities to insert or update. Example: stored ids {1,2}, retrieved 1 (same
		// timestamp), 2 (newer) and 3 give 1 removed, 2 updated and 3 inserted.
		while (iterator.hasNext()) {
			Entity entity = iterator.next();
			boolean doesntExist = true;
			for (FidelityCardTemplate template : stored) {
				if (template.getId() == entity.getId()) {
					// entity is stored, check if update needed
					doesntExist = false;
					if (template.getTimestamp() == entity.getTimestamp()) {
						// template doesn't need to be updated
						iterator.remove();
						break;
					} else {
						toUpdate.add(entity);
					}
				}
			}
			if (doesntExist) {
				toInsert.add(entity);
			}
		}

		// store selected inserts and updates
		if (!retrieved.isEmpty()) {
			// Only the entities left in retrieved are converted. Each resulting template is
			// matched back against toInsert and toUpdate, again through equals.
			for (FidelityCardTemplate template : entityMapper.toTemplates(retrieved)) {

				ContentValues values = new ContentValues();
				values.put("id", template.getId());
				values.put("maximumScore", template.getMaximumScore());
				values.put("restaurantId", template.getRestaurantId());

				try {
					Uri uri;
					if (toInsert.contains(template)) {

						contentResolver.insert(
							AppContract.FidelityCardTemplateContract.CONTENT_URI, values);

						// Promotion rows of a new template are posted to the path carrying its id.
						// Each promotion is inserted first so that its id can be stored in the
						// row. A promotion template without a promotion gets no promotionId value.
						uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_promotion_templates/" + Integer.toString(template.getId()));

						for (FidelityCardPromotionTemplate promoTemplate : template.getPromotionTemplates()) {
							values = new ContentValues();
							values.put("id", promoTemplate.getId());
							values.put("templateId", template.getId());
							values.put("iconUrl", promoTemplate.getIconUrl());
							values.put("requiredScore", promoTemplate.getRequiredScore());
							if (promoTemplate.getPromotion() != null) {
								promotionRepository.insertPromotion(promoTemplate.getPromotion());
								values.put("promotionId", promoTemplate.getPromotion().getId());
							}
							contentResolver.insert(uri, values);
						}
					} else {

						if (toUpdate.contains(template)) {

							uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_templates/" + Integer.toString(template.getId()));

							contentResolver.update(uri, values, null, null);

							uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_promotion_templates/" + Integer.toString(template.getId()));

							// An update replaces the promotion rows wholesale: every existing row
							// for this template id is deleted and the current ones are inserted
							// again. Their promotions are saved here, not inserted.
							contentResolver.delete(uri, null, null);

							for (FidelityCardPromotionTemplate promoTemplate : template.getPromotionTemplates()) {
								values = new ContentValues();
								values.put("id", promoTemplate.getId());
								values.put("templateId", template.getId());
								values.put("iconUrl", promoTemplate.getIconUrl());
								values.put("requiredScore", promoTemplate.getRequiredScore());
								if (promoTemplate.getPromotion() != null) {
									promotionRepository.savePromotion(promoTemplate.getPromotion());
									values.put("promotionId", promoTemplate.getPromotion().getId());
								}
								contentResolver.insert(uri, values);
							}
						}
					}
				} catch (SQLException e) {
					e.getMessage();
					success = false;
				}
			}
		}

		// delete templates that were not retrieved anymore
		for (Entity entity : toDelete) {
			// The cast holds because toDelete is filled only from stored templates.
			FidelityCardTemplate template = (FidelityCardTemplate) entity;

			Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_templates/" + Integer.toString(entity.getId()));
			contentResolver.delete(uri, null, null);

			uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider/fidelity_card_promotion_templates/" + Integer.toString(entity.getId()));
			// The promotion rows are deleted before the check below, so countPromotionTemplates no
			// longer counts this template's own rows. A promotion is deleted only when no
			// remaining row refers to it.
			contentResolver.delete(uri, null, null);

			// delete related promotions
			for (FidelityCardPromotionTemplate promoTemplate : template.getPromotionTemplates()) {
				if ((promoTemplate.getPromotion() != null) && (countPromotionTemplates(promoTemplate.getPromotion().getId()) == 0)) {
					promotionRepository.deletePromotion(promoTemplate.getPromotion());
				}
			}
		}

		return success;
	}

	/**
	 * Returns the promotion template whose required score is above the card's score by the
	 * smallest margin, or null when the score already meets every threshold. Example: a score of 7
	 * with required scores 5, 10 and 15 gives 10, a gap of 3. On a tie, the template seen first is
	 * kept.
	 */
	public static FidelityCardPromotionTemplate nextPromotionTemplate(FidelityCard fidelityCard) {
		FidelityCardPromotionTemplate nextTemplate = null;
		for (FidelityCardPromotionTemplate template : fidelityCard.getTemplate().getPromotionTemplates()) {
			if (fidelityCard.getScore() < template.getRequiredScore()) {
				if (nextTemplate == null) {
					nextTemplate = template;
				} else if (template.getRequiredScore() - fidelityCard.getScore() < nextTemplate.getRequiredScore() - fidelityCard.getScore()) {
					nextTemplate = template;
				}
			}
		}
		return nextTemplate;
	}

	/**
	 * Returns the last promotion template in the list, which holds the highest threshold when the
	 * list is in the ascending order loadPromotionTemplates produces. An empty list makes get(-1)
	 * throw IndexOutOfBoundsException.
	 */
	public static FidelityCardPromotionTemplate lastPromotionTemplate(FidelityCard fidelityCard) {
		int size = fidelityCard.getTemplate().getPromotionTemplates().size();
		return fidelityCard.getTemplate().getPromotionTemplates().get(size - 1);
	}
}
