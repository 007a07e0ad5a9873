/*
 * Loads a rewarded ad as soon as the screen opens and shows it the moment it loads. Earning the
 * reward writes today's marks into the shared preferences and sets RESULT_OK. Closing the ad
 * finishes the screen, so the caller sees RESULT_OK only when the reward came before the
 * dismissal. A load or show failure hides the spinner and prints the error, and the screen stays
 * open.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.Calendar;

/**
 * A day of the full version by a rewarded ad: the reward stores today (ADSDAY = day of month,
 * ADSMONTH = week of year), which the caller checks on return (request code 11013).
 */
public class AdsShow extends Activity {

	private TextView textads;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showads);
		setTitle(getResources().getString(R.string.fullads));
		textads = findViewById(R.id.textads);
		RewardedAdLoader loader = new RewardedAdLoader(this);
		loader.setAdLoadListener(new RewardedAdLoadListener() {
			@Override
			public void onAdLoaded(RewardedAd ad) {
				ad.setAdEventListener(eventListener);
				ad.show(AdsShow.this);
			}

			@Override
			public void onAdFailedToLoad(AdRequestError error) {
				showError(error.getDescription());
			}
		});
		// Loading starts here, after the load listener is attached, so the loaded ad always
		// reaches it.
		loader.loadAd(new AdRequestConfiguration.Builder(getString(R.string.video_day)).build());
	}

	/**
	 * Both failure paths end here; the screen stays open so the user can read the reason and leave
	 * with Back, which returns no RESULT_OK.
	 */
	private void showError(String description) {
		findViewById(R.id.progressLoad).setVisibility(View.GONE);
		textads.setText(getResources().getString(R.string.msg_errorload) + description);
	}

	private final RewardedAdEventListener eventListener = new RewardedAdEventListener() {
		@Override
		public void onRewarded(Reward reward) {
			Calendar calendar = Calendar.getInstance();
			SharedPreferences.Editor editor = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE).edit();
			editor.putInt(getString(R.string.APP_PREFERENCES_ADSDAY), calendar.get(Calendar.DAY_OF_MONTH));
			editor.putInt(getString(R.string.APP_PREFERENCES_ADSMONTH), calendar.get(Calendar.WEEK_OF_YEAR));
			// commit writes synchronously, so the marks are stored before the ad is dismissed and
			// the caller checks them.
			editor.commit();
			Toast.makeText(AdsShow.this, getResources().getString(R.string.msg_Thank), Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
		}

		@Override
		public void onAdFailedToShow(AdError error) {
			showError(error.getDescription());
		}

		@Override
		public void onAdDismissed() {
			// Finishing on dismissal returns whatever result onRewarded set, or none if the reward
			// never came.
			finish();
		}

		@Override
		public void onAdShown() {
		}

		@Override
		public void onAdClicked() {
		}

		@Override
		public void onAdImpression(ImpressionData data) {
		}
	};
}
