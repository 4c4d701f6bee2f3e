// Stand-in for Google Play services' Api (not served by any registry): a token for an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
