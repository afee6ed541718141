package com.skt.gamecenter.net;

/**
 * 파일 다운로드 결과를 받는다 (FileManager.getDownLoadFile). 작업 스레드에서 호출된다.
 */
public interface DownloadReceiver {

	/**
	 * @param data 받은 내용, 실패 시 null
	 * @param resultCode "0000" 성공, "9999" 실패
	 * @param resultMessage 결과 메시지
	 */
	public void onDownloadFinish(byte[] data, String resultCode, String resultMessage);
}
