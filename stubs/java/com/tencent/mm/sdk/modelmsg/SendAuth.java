// Stand-in for the WeChat SDK (legacy package com.tencent.mm.sdk): WeChat login.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Resp extends BaseResp {

		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
