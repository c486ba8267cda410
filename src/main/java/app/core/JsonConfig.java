/*
 * Holds a public session token and id, and in its static initializer sets up a Gson builder with a
 * Date deserializer and an annotation-based exclusion strategy. getInstance never returns an
 * instance: it always throws a RuntimeException.
 */
package app.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public final class JsonConfig {

   public String sessionToken;
   public int sessionId;

   public static JsonConfig getInstance() {
      throw new RuntimeException("You must call DuoWebServiceManager.init(Context) first");
   }

   static {
      GsonBuilder gsonBuilder = new GsonBuilder();
      // dates arrive as UNIX seconds
      gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer() {
         @Override
         public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The multiplication is done in long, so 1500000000 seconds becomes 1500000000000 ms
            // without int overflow; a value that is not a JSON primitive makes getAsJsonPrimitive
            // throw.
            return new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
         }
      });
      gsonBuilder.setExclusionStrategies(new AnnotationExclusionStrategy());
      gsonBuilder.create();
   }
}
