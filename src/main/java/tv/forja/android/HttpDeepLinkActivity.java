/*
 * Inherits all deep-link handling from DeepLinkActivity unchanged, adding no behavior.
 */
package tv.forja.android;

public class HttpDeepLinkActivity extends DeepLinkActivity {

}
