package com.ellevia.main.a77zuche.common.http.requests;

public interface RequestDataBuilder {
	
    /**
     * 设置单值请求参数
     * 
     * @param key String
     * @param value Object
     * @return {@link RequestDataBuilder}
     */
	public RequestDataBuilder setParameter(String key, Object value);
	
    /**
     * 设置全局静态变量（进程生命周期内
     * 总是固定的）请求参数
     * 
     * @param key String
     * @param value String
     * @return {@link RequestDataBuilder}
     */
	public RequestDataBuilder setGlobalParameter(String key, String value);
	
	/**
	 * 追加多值请求参数  
	 *   
	 * @param key String
	 * @param value Object
     * @return {@link RequestDataBuilder}
	 */
	public RequestDataBuilder appendParameter(String key, Object value);
	
	/**
	 * Sets the cmd written into the request. JSONRequestDataBuilder starts at 0.
	 */
	public RequestDataBuilder setCommand(int cmd);
	
	/**
	 * JSONRequestDataBuilder returns the same object each time, so later setter calls also change
	 * data already built.
	 */
	public RequestData build();
	
}
