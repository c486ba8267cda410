/*
 * Turns a card number into a grey-on-white CODE_128 barcode bitmap using ZXing. The static
 * generateBarcode needs no instance. Instances only carry a delay policy, a Config and integer
 * flags set by the constructors.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public final class BarcodeGenerator {
   public BackoffPolicy delayProvider;
   public Config callback;
   public int flags;

   public BarcodeGenerator() {
   }

   public BarcodeGenerator(BackoffPolicy delayProvider, Config callback) {
      // Flags default to 0.
      this(0, delayProvider, callback);
   }

   public BarcodeGenerator(int flags, BackoffPolicy delayProvider, Config callback) {
      this.flags = flags;
      this.delayProvider = delayProvider;
      this.callback = callback;
   }

   public static Bitmap generateBarcode(String cardNumber, int barcodeSize) {
      MultiFormatWriter writer = new MultiFormatWriter();
      // The number is percent-encoded first, so characters that are unsafe in a URI become escapes
      // before the barcode is encoded.
      String finaldata = Uri.encode(cardNumber);

      BitMatrix bm = null;
      try {
         // A one-row matrix is enough because a linear barcode varies only along its width.
         bm = writer.encode(finaldata, BarcodeFormat.CODE_128, barcodeSize, 1);
      } catch(WriterException e) {
         e.printStackTrace();
      }

      if(bm != null) {
         int width = bm.getWidth();
         int barcodeHeight = 250;
         // Each bitmap column copies one matrix module, stretched to a fixed height of 250 pixels.
         Bitmap imageBitmap = Bitmap.createBitmap(width, barcodeHeight, Bitmap.Config.ARGB_8888);

         // Paint the bitmap
         for(int i = 0; i < width; i++) {
            // Paint columns
            int[] colorBlock = new int[barcodeHeight];
            // A set module paints the whole column grey and an unset one paints it white.
            Arrays.fill(colorBlock, bm.get(i, 0) ? Color.parseColor("#8A8B8B") : Color.WHITE);
            imageBitmap.setPixels(colorBlock, 0, 1, i, 0, 1, barcodeHeight);
         }

         return imageBitmap;
      } else {
         // Null is returned when encoding failed.
         return null;
      }
   }
}
