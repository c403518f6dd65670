/*
 * The remote interface that Client's Hessian proxy implements: one call takes a message type and a
 * parameter string and returns the reply.
 */
package com.tordevia.huludao.network;

public interface IAppService {
	public String executeService(String msgType,String param);

}
