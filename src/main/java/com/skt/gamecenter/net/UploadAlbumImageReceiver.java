package com.skt.gamecenter.net;

/**
 * 앨범 이미지 업로드 결과를 받는다 (FileManager.uploadAlbumImage). UI 스레드에서 호출된다.
 */
public interface UploadAlbumImageReceiver {

	/**
	 * @param resultCode 서버 코드, 통신 실패 시 "9999"
	 * @param resultMessage 서버 메시지
	 * @param imageId 업로드된 이미지 (응답의 imageUrl)
	 */
	public void onAlbumImageUploadFinish(String resultCode, String resultMessage, String imageId);
}
