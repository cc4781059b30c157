package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the carrier's billing service (the SMS charge behind PaySdk), which can't be had here.
 * Every charge answers unpaid, on the main thread as the service's answer would arrive. Only test code
 * may make it answer paid, by setting the private field "paid" by reflection.
 */
public class CarrierBilling {

	public interface Callback {
		void onResult(boolean paid);
	}

	private static boolean paid = false;

	public static void charge(String serviceId, String fee, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid);
			}
		});
	}
}
