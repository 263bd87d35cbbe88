package callbacks;

/** A screen whose failed request can be sent again. */
public interface RetryCallback {
	void onRetry();
}
