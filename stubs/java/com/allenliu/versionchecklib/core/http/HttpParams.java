// Stand-in for CheckVersionLib's HttpParams: the request parameters, in insertion order.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
