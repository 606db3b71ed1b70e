/*
 * Callbacks that hand a finished Request back: onResponse with its body, onError with error set.
 */
package PribeNex;

public interface ResponseListener {
	void onResponse(Request response);

	void onError(Request response);
}
