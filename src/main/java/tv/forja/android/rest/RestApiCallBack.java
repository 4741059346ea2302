/*
 * Outcome callbacks for a RestApiCall: failure, successful response, or no connection.
 */
package tv.forja.android.rest;

import org.springframework.http.ResponseEntity;

public interface RestApiCallBack<RESULT> {

	void error(Exception e);

	void success(ResponseEntity<RESULT> result);

	void notConnected(Exception e);
}
