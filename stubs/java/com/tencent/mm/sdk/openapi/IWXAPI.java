// Stand-in for the WeChat SDK (legacy package com.tencent.mm.sdk): the WeChat API handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** API level of the installed WeChat app, 0 when WeChat is not installed. */
	int getWXAppSupportAPI();
}
