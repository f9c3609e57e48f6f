/*
 * Receives the raw JSON text that JsonLoader read, on the main thread.
 */
package loaders;

public interface JsonCallback
{
    void onResult(String jsonString);
}
