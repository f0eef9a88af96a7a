package com.obreno.wawapak.util;

/**
 * 
 *
 *资源使用者实现该接口，供资源管理类使用。
 */
public interface ResourceUserInterface {
	
}
