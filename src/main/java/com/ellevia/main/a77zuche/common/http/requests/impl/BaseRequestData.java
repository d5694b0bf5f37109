/*
 * Holds the command code and parameters shared by concrete request payloads, which serialise them.
 * Both maps are insertion-ordered, so serialised output keeps the order in which parameters were
 * added. The global map is created only when its first entry arrives, so readers must check it for
 * null.
 */
package com.ellevia.main.a77zuche.common.http.requests.impl;

import com.ellevia.main.a77zuche.common.http.requests.RequestData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseRequestData implements RequestData {
	
	protected int cmd;
	
    /**
     * 请求参数集合
     */
    protected HashMap<String, Object> parameters;

    /**
     * 请求-全局参数集合
     */
    protected HashMap<String, String> globalParameters;
	
    /**
     * 构造函数
     * 
     * @param cmd int
     */
    protected BaseRequestData(int cmd) {
        this.cmd = cmd;
        parameters = new LinkedHashMap<String, Object>();
    }
    
    public void setCmd(int cmd) {
    	this.cmd = cmd;
    }
    
    public void putGlobalParameter(String name, String value) {
        if (name != null && value != null) {
        	if(globalParameters == null) {
        		globalParameters = new LinkedHashMap<String, String>();
        	}
        	globalParameters.put(name, value);
        }
    }
    
    /**
     * 添加请求参数， 已存在将进行覆盖
     * 
     * @param name
     * @param value
     */
	public void putParameter(String name, Object value) {
        // A null name or value is silently ignored.
        if (name != null && value != null) {
            parameters.put(name, value);
        }
    }
    
	/**
	 * 追加多值请求参数[每个key的value类型为LinkedList<Object>]  
	 *   
	 * @param key String
	 * @param value Object
	 */
	@SuppressWarnings("unchecked")
	public void appendParameter(String key, Object value) {
        // A key that already holds a single non-list value has that value replaced by a new list,
        // so the earlier value is dropped; an existing list is extended in place, keeping the
        // order of the appended values.
        if (key != null && value != null) {
            List<Object> ovs = null;
            if(parameters.containsKey(key)) {
            	Object o = parameters.get(key);
            	if(o != null && o instanceof List<?>) {
            		ovs = (List<Object>)o;
            	}
            }
            if(ovs == null) {
            	ovs = new LinkedList<Object>();
        		parameters.put(key, ovs);
            }
            ovs.add(value);
        }
	}
	
}
