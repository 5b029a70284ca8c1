// Stand-in for the WeChat SDK (legacy package com.tencent.mm.sdk): an IWXAPI on a device without
// the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIStandIn implements IWXAPI {

	public WXAPIStandIn(Context context) {
	}

	/** WeChat is not installed. */
	@Override
	public int getWXAppSupportAPI() {
		// Fixed at 0 even where WeChat is installed.
		return 0;
	}
}
