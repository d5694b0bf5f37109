/*
 * Common type for built request payloads, also holding command codes.
 */
package com.ellevia.main.a77zuche.common.http.requests;

public interface RequestData {

	public final static int CMD_REG_GET_VERIFY_CODE = 2008; // 请求注册验证码

}
