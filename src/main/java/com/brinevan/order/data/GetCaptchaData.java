package com.brinevan.order.data;

/**
 * Reply of getCaptcha and customerReg: the bare envelope.
 */
public class GetCaptchaData extends BaseData {

}
