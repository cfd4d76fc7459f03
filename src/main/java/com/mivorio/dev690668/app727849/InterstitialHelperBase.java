/*
 * Base for interstitial ad helpers: subclasses load and show the ad and report a state code from
 * AdState, and this class decides when the caller's follow-up action runs. showAndThen stores the
 * action and may run it at once. Subclasses call onAdDismissed or onAdFailed when the ad ends, and
 * these run the action in the matching states and report AdLoader.interstitialFinished. Static
 * fields hold audio state updated by the nested receiver.
 */
package com.mivorio.dev690668.app727849;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
  static boolean awaitingPause;
  static AudioServiceReceiver audioReceiver;
  static AudioItem currentAudioItem;
  static Context context;
  private Runnable pendingAction;
  boolean ready = true;

  private void runPendingAction()
  {
    // The action is nulled after running, so a later callback cannot run it a second time.
    if (this.pendingAction != null)
    {
      this.pendingAction.run();
      this.pendingAction = null;
    }
  }

  protected abstract int currentState();

  protected abstract boolean showAd(Activity activity);

  protected abstract boolean isAdLoaded();

  protected abstract boolean isReady();

  protected abstract void loadAd();

  protected void onShown()
  {
  }

  // The state decides whether the pending action runs before, after or instead of the ad.
  public final boolean showAndThen(Runnable action)
  {
    this.pendingAction = action;
    // In RUN_FIRST the action runs before the ad is even considered.
    if (currentState() == AdState.RUN_FIRST)
    {
      runPendingAction();
      AdLoader.interstitialFinished();
    }
    boolean adReady = isReady();
    // When an ad is ready and the state is not RUN_ON_SHOW, the action stays pending for
    // onAdDismissed or onAdFailed; otherwise it runs now.
    if ((adReady) && (currentState() != AdState.RUN_ON_SHOW))
    {
      return adReady;
    }
    else
    {
      runPendingAction();
      AdLoader.interstitialFinished();
      return adReady;
    }
  }

  protected final void onAdDismissed()
  {
    if ((currentState() == AdState.RUN_ON_DISMISS) || (currentState() == AdState.RUN_ON_DISMISS_OR_FAILURE))
      runPendingAction();
    AdLoader.interstitialFinished();
  }

  protected final void onAdFailed()
  {
    if (currentState() == AdState.RUN_ON_DISMISS_OR_FAILURE)
      runPendingAction();
    AdLoader.interstitialFinished();
  }

  public static class AudioServiceReceiver extends BroadcastReceiver
  {
    public void onReceive(Context context, Intent intent)
    {
      // On a Paused playback state while awaitingPause is set, it stores the sent audio item and
      // clears the flag; all other states are ignored.
      if ((intent != null) && ("".equals(intent.getAction())))
      {
        String state = intent.getStringExtra("");
        switch (PlaybackStates.PlaybackState.valueOf(state))
        {
        case Paused:
          if (InterstitialHelperBase.awaitingPause)
          {
            InterstitialHelperBase.currentAudioItem = intent.getParcelableExtra("");
            InterstitialHelperBase.awaitingPause = false;
          }
          break;
        default:
          break;
        }
      }
    }
  }
}
