/*
 * Reports the outcome of an ad load as one boolean status.
 */
package app.listener;

public interface AdLoadListener
{
    void onAdLoadResult(boolean status);
}
