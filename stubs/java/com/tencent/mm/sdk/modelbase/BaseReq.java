// Stand-in for the WeChat SDK (legacy package com.tencent.mm.sdk): a request from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String openId;

	public abstract int getType();
}
