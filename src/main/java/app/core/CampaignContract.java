/*
 * Supplies the authority string and the campaigns content URI for a content provider. The nested
 * columns class builds its URI in a static initializer from the outer class's authority, which
 * forces the outer class to initialize first, so the URI is fixed once the nested class loads.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the campaign content provider.
 */
public final class CampaignContract {
   private static String authority = "be.ralnotra.mcdo.contentprovider.CampaignContentProvider";

   public static final CampaignContract INSTANCE;

   public static String getAuthority() {
      return authority;
   }

   private CampaignContract() {
      authority = "be.ralnotra.mcdo.contentprovider.CampaignContentProvider";
   }

   static {
      INSTANCE = new CampaignContract();
   }

   public static final class CampaignColumns implements BaseColumns {

      public static final CampaignColumns INSTANCE = new CampaignColumns();
      private static final Uri contentUri;

      public static Uri getContentUri() {
         return contentUri;
      }

      private CampaignColumns() {
      }

      static {
         contentUri = Uri.parse("content://" + CampaignContract.INSTANCE.getAuthority() + "/campaigns");
      }
   }
}
