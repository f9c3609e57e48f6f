/*
 * Reports the outcome of a rewarded ad as one boolean status.
 */
package app.listener;

public interface RewardListener
{
    void onRewardResult(boolean status);
}
