/*
 * Runs one HTTP GET or POST against a fixed server path on a background AsyncTask and reports the
 * outcome to a callback. The constructor joins SplusFactory.SERVER with the chosen endpoint's path
 * template. Then get or post stores the method and payload on the instance and starts a task that
 * reads them. That task builds a Spring RestTemplate with a Jackson JSON converter and records
 * either the response or an exception. onPostExecute then calls exactly one of error or success.
 */
package tv.forja.android.rest;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class RestApiCall<T, RESULT> {
    private static final String COOKIE = "Cookie";
	private static final String SET_COOKIE = "Set-Cookie";
	private static final String X_TOKEN = "X-Token";
	/**
	 * Set by get or post just before a task starts and read in doInBackground; a second call on
	 * the same instance overwrites them for any task still running.
	 */
	private String url;
	private Map<String, String> getData;
	private T postData;
	private METHODS method;

	/**
	 * The URL keeps its {name} placeholders, which RestTemplate later fills from the getData map;
	 * for example, application=FORJA gives a=FORJA.
	 */
	public RestApiCall(REST_APIS api) {
		url = SplusFactory.SERVER + api.getUrl();
	}

	public void post(Class<RESULT> clazz, T postData, RestApiCallBack<RESULT> callback) {
		this.method = METHODS.POST;
		this.postData = postData;
		new AsyncHttpTask(callback, clazz).execute();
	}

	public void get(Class<RESULT> clazz, Map<String, String> getData, RestApiCallBack<RESULT> callback) {
		this.method = METHODS.GET;
		this.getData = getData;
		new AsyncHttpTask(callback, clazz).execute();
	}

	public class AsyncHttpTask extends AsyncTask<Void, Void, Void> {
		RestApiCallBack<RESULT> callback;
		Class<RESULT> clazz;
		ResponseEntity<RESULT> response;
		Exception failure;

		public AsyncHttpTask(RestApiCallBack<RESULT> callback, Class<RESULT> clazz) {
			this.callback = callback;
			this.clazz = clazz;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ResponseEntity<RESULT> result;
			try {
				List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
				interceptors.add(new AddTokenHttpRequestInterceptor());
				RestTemplate restTemplate = new RestTemplate();
				restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
				restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
				restTemplate.setInterceptors(interceptors);
				restTemplate.setErrorHandler(new ResponseErrorHandler() {
					@Override
					public boolean hasError(ClientHttpResponse response) throws IOException {
						return false;
					}

					@Override
					public void handleError(ClientHttpResponse response) throws IOException {
						AsyncHttpTask.this.failure = new Exception(response.getStatusText());
					}
				});

				// Any method other than POST is sent as GET, with the map used as URI variables
				// when one was given.
				if (method == METHODS.POST) {
					result = restTemplate.postForEntity(url, postData, clazz);
				} else {
					if (getData != null) {
						result = restTemplate.getForEntity(url, clazz, getData);

					} else {
						result = restTemplate.getForEntity(url, clazz);
					}
				}

				Log.d("RestApiCall", "result : " + result);
				// A response whose status is anything but 200 OK, other 2xx codes included,
				// becomes a failure naming the status; only a 200 sets response.
				if (result == null) {
					failure = new Exception("No Result");
				} else if (result.getStatusCode() != HttpStatus.OK) {
					failure = new Exception("Status " + result.getStatusCode());
				} else {
					response = result;
				}

			} catch (Exception e) {

				// Exceptions from building the template or sending the request are kept and later
				// reported through error on the UI thread, instead of escaping the background
				// thread.
				failure = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The callbacks run here, on the UI thread, and only once the request is over.
			if (failure != null) {
				callback.error(failure);
			} else {
				callback.success(response);
			}
		}

		class AddTokenHttpRequestInterceptor implements ClientHttpRequestInterceptor {

			public AddTokenHttpRequestInterceptor() {
			}

			@Override
			public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
				HttpRequestWrapper requestWrapper = new HttpRequestWrapper(request);
				return execution.execute(requestWrapper, body);
            }
		}

	}

	/**
	 * Each constant holds a path relative to SERVER that contains URI-template variables.
	 */
	public enum REST_APIS {
		LIST_CHANNELS("list.php?a={application}&c={category}&d={debug}");

        private String url;

        private REST_APIS(String url) {
            this.url = url;
        }

		public String getUrl() {
			return url;
		}
	}

	public enum METHODS {
		POST, GET
	}

}
