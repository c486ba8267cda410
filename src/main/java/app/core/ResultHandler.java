/*
 * Callback interface that receives a ResultData when a result is delivered.
 */
package app.core;

public interface ResultHandler {
    void onResult(ResultData result);
}
