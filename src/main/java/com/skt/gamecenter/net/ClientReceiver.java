package com.skt.gamecenter.net;

import com.skt.gamecenter.dataset.ResponseValueData;

/**
 * Receives server responses; interfaceId is one of the Packet IF_ constants.
 */
public interface ClientReceiver {

	/**
	 * 
	 * @param interfaceId
	 * @param responseCode
	 * @param responseMsg
	 * @param data
	 */

	public boolean onResponseData(int interfaceId, String responseCode,
			String responseMsg, ResponseValueData data);
}
