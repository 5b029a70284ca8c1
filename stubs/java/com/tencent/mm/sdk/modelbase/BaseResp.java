// Stand-in for the WeChat SDK (legacy package com.tencent.mm.sdk): a response from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public String openId;
	public int errCode;

	public abstract int getType();
}
