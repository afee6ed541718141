package com.skt.gamecenter.io;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.skt.gamecenter.ConfigData;
import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.dataset.DataSet;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.dataset.XMLParser;
import com.skt.gamecenter.exception.GeneralException;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.DownloadReceiver;
import com.skt.gamecenter.net.Packet;
import com.skt.gamecenter.net.UploadAlbumImageReceiver;
import com.skt.gamecenter.util.StringUtility;
import com.skt.gamecenter.util.Utility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 파일과 디렉토리를 관리하는 클래스이다.
 */
public class FileManager extends Handler {

	/**
	 * 컨택스트, 다운받은 이미지 핸들링 메세지
	 */
	Context context = GameCenterInternal.getInstance().getContext();
	public static boolean cacheSpace = true;
	public static File pathCacheDir;

	/**
	 * DownLoadImage message what
	 */
	public static final int IMG_DOWNLOAD_COMPLETE = 1;
	public static final int FILE_DOWNLOAD_COMPLETE = 2;
	public static final int IMG_DOWNLOAD_COMPLETE_NOVIEW = 3;

	/***
	 * login image cahce folder
	 */
	public static String IMG_DIR_LOGIN = "login";
	/**
	 * mytab image cahce folder
	 */
	public static String IMG_DIR_MYTAB = "myTab";

	/**
	 * 이미지를 다운로드 하고 난 데이터를 넘기는 구조체
	 */
	public class DownLoadImageStruct {
		public String mImageUrl;
		public Handler mHandler;
		public ImageView mImageView;
		public Bitmap mBitmap;
		public byte[] mFileString;
		public byte[] mFileByte;
	}

	/**
	 * 파일을 다운로드 하여 리시버에 전달한다.
	 * 
	 * @param receiver
	 *            다운로드 결과를 받을 리시버
	 * @param fileUrl
	 *            다운로드할 파일 URL
	 */
	public void getDownLoadFile(final DownloadReceiver receiver, final String fileUrl) {

		// Each thread reports to the receiver of its own call, so overlapping calls do not mix.
		new Thread(new Runnable() {
			public void run() {

				DownLoadImageStruct f = new DownLoadImageStruct();

				try {
					f.mFileByte = getRemoteFile(fileUrl);
					receiver.onDownloadFinish(f.mFileByte, "0000", "0000");
				} catch (Exception e) {
					e.printStackTrace();
					receiver.onDownloadFinish(null, "9999", "9999");
				}
				// The receiver has already been called on the worker thread. This message only
				// reaches handleMessage afterwards, where FILE_DOWNLOAD_COMPLETE does nothing and
				// the null mBitmap skips caching.
				Message msg = obtainMessage(FILE_DOWNLOAD_COMPLETE, f);
				sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 파일을 다운로드한다.
	 * 
	 * @param imgSrc
	 *            다운로드할 파일 URL
	 */
	public void getDownLoadFile(final String imgSrc) {
		new Thread(new Runnable() {
			public void run() {

				DownLoadImageStruct f = new DownLoadImageStruct();

				try {
					f.mFileByte = getRemoteFile(imgSrc);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = obtainMessage(FILE_DOWNLOAD_COMPLETE, f);
				sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 이미지를 다운로드하고 ImageView에 설정하고 캐시에 저장한다.
	 * 
	 * @param imgSrc
	 *            다운로드할 이미지 URL
	 * @param iv
	 *            ImageView 객체
	 */
	public void getDownLoadImage(final String imgSrc, final ImageView iv) {

		if (GameCenterInternal.downloadImageCache.get(imgSrc) == null) { // 캐시에
																			// 없을때
																			// 다운로드받는다.
			new Thread(new Runnable() {
				public void run() {

					DownLoadImageStruct f = new DownLoadImageStruct();
					f.mBitmap = getRemoteImages(imgSrc);

					// When decoding fails, no message is posted, so the ImageView keeps whatever
					// it showed before.
					if (f.mBitmap != null) {
						f.mImageUrl = imgSrc;
						f.mImageView = iv;
						if (isAddToCache(imgSrc)) {
							GameCenterInternal.downloadImageCache.put(imgSrc, f.mBitmap);
						}
						Message msg = obtainMessage(IMG_DOWNLOAD_COMPLETE, f);
						sendMessage(msg);
					}
				}

			}).start();
		} else { // 캐시에서 찾은 이미지를 넣는다.
			// A cache hit still goes through a thread and a message, so the view is always updated
			// from handleMessage and never directly from the caller.
			new Thread(new Runnable() {
				public void run() {
					DownLoadImageStruct f = new DownLoadImageStruct();
					f.mBitmap = getCacheImage(imgSrc);
					f.mImageUrl = imgSrc;
					f.mImageView = iv;

					Message msg = obtainMessage(IMG_DOWNLOAD_COMPLETE, f);
					sendMessage(msg);
				}

			}).start();
		}

	}

	/**
	 * 이미지를 다운로드 하고 캐시에 저장만 한다. ImageView를 설정하지 않는다.
	 * 
	 * @param imgSrc
	 *            다운로드할 이미지 URL
	 */
	public void getDownLoadImage(final String imgSrc) {
		if (GameCenterInternal.downloadImageCache.get(imgSrc) == null) { // 캐시에
																			// 없을때
																			// 다운로드받는다.
			new Thread(new Runnable() {
				public void run() {

					DownLoadImageStruct f = new DownLoadImageStruct();
					f.mBitmap = getRemoteImages(imgSrc);
					f.mImageUrl = imgSrc;

					if (isAddToCache(imgSrc)) {
						GameCenterInternal.downloadImageCache.put(imgSrc, f.mBitmap);
					}

					Message msg = obtainMessage(IMG_DOWNLOAD_COMPLETE_NOVIEW, f);
					sendMessage(msg);
				}

			}).start();
		} else { // 캐시에서 찾은 이미지를 넣는다.
			new Thread(new Runnable() {
				public void run() {
					DownLoadImageStruct f = new DownLoadImageStruct();
					f.mBitmap = getCacheImage(imgSrc);
					f.mImageUrl = imgSrc;
					Message msg = obtainMessage(
							IMG_DOWNLOAD_COMPLETE_NOVIEW, f);
					sendMessage(msg);
				}

			}).start();
		}
	}

	/**
	 * 이미지 URL이 캐시 영역에 존재하는 지 체크한다.
	 * 
	 * @param imgSrc
	 *            체크할 URL
	 * @return true : 있음, false :없음
	 */
	public static boolean compareCacheImage(String imgSrc) {
		// An empty cache, or a URL shorter than 5 characters, always yields false even if the key
		// is present.
		if (GameCenterInternal.downloadImageCache != null && GameCenterInternal.downloadImageCache.size() > 0
				&& (imgSrc != null && imgSrc.length() >= 5) && GameCenterInternal.downloadImageCache.get(imgSrc) != null) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 캐시 영역에서 이미지를 가져온다.
	 * 
	 * @param imgSrc
	 *            가져올 이미지 URL
	 * @return 이미지의 비트맵 객체
	 */
	public static Bitmap getCacheImage(String imgSrc) {
		Bitmap rtnimg = null;

		// The same guards as compareCacheImage apply. A null return means either "not cached" or
		// "rejected input".
		if (GameCenterInternal.downloadImageCache != null && (GameCenterInternal.downloadImageCache.size() > 0)
				&& (imgSrc != null && (imgSrc.length() >= 5))) {

			rtnimg = GameCenterInternal.downloadImageCache.get(imgSrc);
		} else {
			rtnimg = null;
		}

		return rtnimg;
	}

	/**
	 * 캐시에 저장된 이미지를 삭제한다.
	 */
	public void deleteCacheDir() {
		rmdir(pathCacheDir, true);
	}

	public boolean getIsFile(String url) {
		return true;
	}
	
	/**
	 * 파일을 다운로드하고 byte 배열로 리턴한다.
	 * 
	 * @param url
	 *            다운로드할 파일 URL
	 * @return 파일 내용
	 */
	public static byte[] getRemoteFile(String url)
	
	throws Exception {

		String resultStr = null;

		Log.i("GameCenter_Game_API", "getRemoteFile params = " + url);
		try {
			URL _url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
			conn.setConnectTimeout(ConfigData.getHttpConnectionTimeout());
			conn.setReadTimeout(ConfigData.getHttpReadTimeout());

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();				
				resultStr =convertStreamToStringForSaveData(is);
				is.close();			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("GameCenter_Game_API", "getRemoteFile return String = " + resultStr);
		Log.i("GameCenter_Game_API", "getRemoteFile return String.getBytes() = " + resultStr.getBytes());

		return resultStr.getBytes();
	}
	
	/**
	 * 캐시 디렉토리의 사용 가능한 용량을 MByte 단위로 리턴한다.
	 * 
	 * @return 사용 가능한 용량(MByte)
	 */
	public int storageSize() {
		int result = 0;

		final StatFs stat = new StatFs(pathCacheDir.getPath());
		long blockSize = stat.getBlockSize();

		long availableBlocks = stat.getAvailableBlocks();

		// The multiplication is done in long to avoid int overflow. For example, 1000 available
		// blocks of 4096 bytes is 4,096,000 bytes.
		long storageSizes = (availableBlocks * blockSize);
		Log.i("GameCenter_Game_API", "storageSize() disksize = "
				+ formatSize(availableBlocks * blockSize));
		Log.i("GameCenter_Game_API", "storageSize() storageSizes = " + storageSizes);
		// .. Mbyte 로 바꿈
		if (storageSizes > 0) {
			// Integer division truncates, so 4,096,000 bytes becomes 3 MB, and anything under 1 MB
			// becomes 0.
			storageSizes = storageSizes / (1024 * 1024);
		}
		Log.i("GameCenter_Game_API", "storageSize() storageSizes = " + storageSizes);
		result = (int) storageSizes;

		return result;
	}
	
	/**
	 * 캐시 디렉토리를 초기화한다.
	 */
	public void initFile() {
		pathCacheDir = context.getCacheDir();
		// Free space is measured before the cache directory is cleared. A result of 0 MB turns
		// cacheSpace off.
		int cacheSize = storageSize();
		if (cacheSize > 0) {
			cacheSpace = true;

		} else {
			cacheSpace = false;
		}

		// rmdir removes the cache directory itself, not only its contents, so the path is fetched
		// again afterwards.
		deleteCacheDir();
		pathCacheDir = context.getCacheDir();
	}
	
	 private String formatSize(long sizeTemp) {
		 return Formatter.formatFileSize(context, sizeTemp);
	 }

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}

	/**
	 * 다운로드한 이미지를 화면에 표시하고 캐시에 저장한다.
	 */
	@Override
	public void handleMessage(Message msg) {

		DownLoadImageStruct f = (DownLoadImageStruct) msg.obj;

		// Bitmaps posted from the download threads are put into the cache again here, on the
		// handler's thread. URLs containing "/albumImg/" are never cached.
		if (f.mBitmap != null) {
			if (isAddToCache(f.mImageUrl)) {
				GameCenterInternal.downloadImageCache.put(f.mImageUrl, f.mBitmap);
			}

		}

		switch (msg.what) {
		// setImageBitmap must run on the thread that owns this Handler's looper, which is why
		// download threads post a message instead of touching the view.
		case IMG_DOWNLOAD_COMPLETE:
			f.mImageView.setImageBitmap(f.mBitmap);

			break;

		case FILE_DOWNLOAD_COMPLETE:

			break;
		}
	}

	/**
	 * Cache 대상인지 체크한다.
	 * 
	 * @param url
	 *            확인할 URL
	 * @return 캐쉬할지, 캐쉬하지 않을지 여부
	 */
	private boolean isAddToCache(String url) {
		// Album images are left out of the shared image cache so that an uploaded image is always
		// fetched fresh.
		if (url.indexOf("/albumImg/") != -1)
			return false;
		else
			return true;
	}

	/**
	 * InputStream을 String 으로 Convert 한다.
	 * 
	 * @param is
	 *            Input Stream
	 * @return String
	 * @throws Exception
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Bytes are read one at a time. A read error is thrown to the caller.
			int i = is.read();
			while (i != -1) {
				baos.write(i);
				i = is.read();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		// The stream is closed by this method. The UTF-8 text is decrypted before it is returned.
		return StringUtility.decrypt("tsgc2011", baos.toString("utf-8"));
	}

	/**
	 * InputStream을 복호화 없이 String 으로 Convert 한다.
	 * 
	 * @param is
	 *            Input Stream
	 * @return String
	 * @throws Exception
	 */
	public static String convertStreamToStringForSaveData(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int i = is.read();
			while (i != -1) {
				baos.write(i);
				i = is.read();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		// Same as convertStreamToString but returns the UTF-8 text as is, without decrypting.
		return baos.toString("utf-8");
	}
	
	/**
	 * 파일을 삭제한다.
	 * 
	 * @param file
	 *            삭제할 File 객체
	 * @return true : 성공, false : 실패
	 */
	public static boolean delete(File file) {
		// Directories are refused here; use rmdir for them.
		if (file != null && file.exists() && file.isDirectory() != true) {
			return file.delete();
		} else {
			return false;
		}
	}

	/**
	 * 파일을 삭제한다.
	 * 
	 * @param filename
	 *            삭제할 파일명
	 * @return true : 성공, false : 실패
	 */
	public static boolean delete(String filename) {
		// The name is trimmed and backslashes become '/', so "C:\x " and "C:/x" refer to the same
		// file.
		if (filename != null && !(filename = filename.trim()).equals("")) {
			return delete(new File(filename.replace('\\', '/')));
		} else {
			return false;
		}
	}

	/**
	 * 디렉토리를 생성한다.
	 * 
	 * @param file
	 *            File 객체
	 * @param createDirOnFail
	 *            상위 디렉토리 생성 : true
	 * @return true : 성공, false : 실패
	 */
	public static boolean mkdir(File file, boolean createDirOnFail) {
		if (file != null) {
			if (file.exists()) {
				return true;
			} else {
				if (createDirOnFail) {
					String path = file.getPath();
					// A leading '/' is skipped so that the root of an absolute path is never
					// passed to mkdir. For example, "/a/b/c" creates "/a", then "/a/b", and then
					// "/a/b/c" after the loop; "a/b" creates "a", then "a/b".
					int idx = path.indexOf("/");
					if (idx == 0) {
						idx = path.indexOf("/", idx + 1);
					}
					while (idx != -1) {
						// Each prefix is created non-recursively. An existing prefix counts as
						// success.
						if (mkdir(path.substring(0, idx), false) != true) {
							return false;
						} else {
							// With a trailing slash, as in "/a/b/", the last prefix is the whole
							// directory, so the method returns as soon as "/a/b" exists.
							if (path.length() == idx + 1) {
								return true;
							}
							idx = path.indexOf("/", idx + 1);
						}
					}
					return mkdir(path, false);
				} else {
					return file.mkdir();
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * 디렉토리를 생성한다.
	 * 
	 * @param pathname
	 *            디렉토리 이름
	 * @return true : 성공, false : 실패
	 */
	public static boolean mkdir(String pathname) {
		return mkdir(pathname, false);
	}

	/**
	 * 디렉토리를 생성한다.
	 * 
	 * @param pathname
	 *            디렉토리 이름
	 * @param createDirOnFail
	 *            디렉토리 생성 : true
	 * @return true : 성공, false : 실패
	 */
	public static boolean mkdir(String pathname, boolean createDirOnFail) {
		if (pathname != null && !(pathname = pathname.trim()).equals("")) {
			return mkdir(new File(pathname.replace('\\', '/')),
					createDirOnFail);
		} else {
			return false;
		}
	}

	/**
	 * 파일을 변경한다.
	 * 
	 * @param fromFile
	 *            File 객체
	 * @param toPath
	 *            목표 파일명
	 * @return true : 성공, false : 실패
	 */
	public static boolean move(File fromFile, String toPath,
			boolean createDirOnFail) {
		if (fromFile != null && fromFile.exists()) {
			if (createDirOnFail) {
				// A trailing '/' is dropped first so that lastIndexOf finds the parent, not the
				// target itself.
				if (toPath.endsWith("/")) {
					toPath = toPath.substring(0, toPath.length() - 1);
				}
				if (!mkdir(toPath.substring(0, toPath.lastIndexOf("/")), true)) {
					return false;
				}
			}

			// renameTo reports failure by returning false rather than throwing.
			return fromFile.renameTo(new File(toPath));
		} else {
			return false;
		}
	}

	/**
	 * 파일을 변경한다.
	 * 
	 * @param fromPath
	 *            변경할 원본
	 * @param toPath
	 *            목표 파일명
	 * @return true : 성공, false : 실패
	 */
	public static boolean move(String fromPath, String toPath) {
		return move(fromPath, toPath, false);
	}

	/**
	 * 파일을 변경한다.
	 * 
	 * @param fromPath
	 *            변경할 원본
	 * @param toPath
	 *            목표 파일명
	 * @param createDirOnFail
	 *            디렉토리 생성 : true
	 * @return true : 성공, false : 실패
	 */
	public static boolean move(String fromPath, String toPath,
			boolean createDirOnFail) {
		if (fromPath != null && !(fromPath = fromPath.trim()).equals("")) {
			if (toPath != null && !(toPath = toPath.trim()).equals("")) {
				return move(new File(fromPath.replace('\\', '/')),
						toPath.replace('\\', '/'), createDirOnFail);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 원하는 디렉토리를 삭제한다.
	 * 
	 * @param dir
	 *            삭제할 디렉토리
	 * @param recursive
	 *            재귀적으로 삭제를 시도
	 * @return true : 성공, false : 실패
	 */
	public static boolean rmdir(File dir, boolean recursive) {
		// Returns false for null, a missing path, or a regular file.
		if (dir != null && dir.exists() && dir.isFile() != true) {
			if (recursive) {
				File[] list = dir.listFiles();
				// Deletion stops at the first entry that cannot be removed. Entries already
				// deleted stay deleted, and the rest remain in place.
				for (int f = 0, len = list.length; f < len; f++) {
					if (list[f].isFile()) {
						if (!list[f].delete()) {
							return false;
						}
					} else if (!rmdir(list[f], true)) {
						return false;
					}
				}

				return dir.delete();
			} else {
				return dir.delete();
			}
		} else {
			return false;
		}
	}

	/**
	 * 원하는 디렉토리를 삭제한다.
	 * 
	 * @param pathname
	 *            삭제할 디렉토리
	 * @return true : 성공, false : 실패
	 */
	public static boolean rmdir(String pathname) {
		return rmdir(pathname, false);
	}

	/**
	 * 원하는 디렉토리를 삭제한다.
	 * 
	 * @param pathname
	 *            삭제할 디렉토리
	 * @param recursive
	 *            재귀적으로 삭제를 시도
	 * @return true : 성공, false : 실패
	 */
	public static boolean rmdir(String pathname, boolean recursive) {
		if (pathname != null && !(pathname = pathname.trim()).equals("")) {
			return rmdir(new File(pathname.replace('\\', '/')), recursive);
		} else {
			return false;
		}
	}

	/**
	 * 임시적으로 캐시를 저장한다.
	 * 
	 * @param key
	 *            이미지의 IP+Port+경로(ImageUrl)
	 * @param bitmap
	 *            이미지 객체 데이타
	 */
	public static void setCacheImage(String key, Bitmap bitmap) {
		GameCenterInternal.downloadImageCache.put(key, bitmap);
	}

	/**
	 * 이미지를 다운로드하고 비트맵 객체로 리턴한다.
	 * 
	 * @param url
	 *            다운로드할 이미지 URL
	 * @return 이미지의 비트맵 객체
	 */
	public static Bitmap getRemoteImages(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		Log.i("GameCenter_Game_API", "getRemoteImages params = " + url);
		try {
			URL _url = new URL(url);
			conn = (HttpURLConnection) _url.openConnection();
			conn.setConnectTimeout(ConfigData.getHttpConnectionTimeout());
			conn.setReadTimeout(ConfigData.getHttpReadTimeout());

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 앱 패키지 안의 Raws 페키지에 있는 파일을 읽어 String으로 리턴한다.
	 * 
	 * @param activity
	 *            열고자 하는 파일을 가지고 있는 Activity 객체
	 * @param resId
	 *            Raws 패키지에 저장된 리소스 아이디
	 * @return 파일의 내용을 리턴
	 * @throws Exception
	 */
	public static String getStringFromRawFile(Activity activity, int resId)
			throws Exception {
		Resources r = activity.getResources();
		// convertStreamToString already closes the stream, so the second close below is redundant
		// and its errors are ignored.
		InputStream is = r.openRawResource(resId);
		String myText = convertStreamToString(is);
		try {
			is.close();
		} catch (Exception e) {
		}
		return myText;
	}

	/**
	 * 어플리케이션 Private 폴더에 저장된 파일을 읽어 String 으로 리턴한다.
	 * 
	 * @param fileName
	 *            읽을 파일
	 * @return 파일 내용
	 * @throws Exception
	 */
	public static String readTextFile(String fileName) throws Exception {
		Context context = GameCenterInternal.getInstance().getContext();

		// openFileInput takes a bare name inside the app's private files directory. A name
		// containing a path separator is not accepted.
		FileInputStream fIn = context.openFileInput(fileName);

		String myText = convertStreamToString(fIn);

		return myText;
	}

	/**
	 * String 을 파일로 저장한다.
	 * 
	 * @param fileName
	 *            파일 이름
	 * @param content
	 *            String
	 * @throws Exception
	 */
	public static void writeTextFile(String fileName, String content)
			throws Exception {
		BufferedOutputStream bos = null;
		try {
			// The file goes to the app's private files directory, where readTextFile reads it.
			// Existing content is overwritten.
			bos = new BufferedOutputStream(GameCenterInternal.getInstance().getContext()
					.openFileOutput(fileName, Context.MODE_PRIVATE));
			bos.write(content.getBytes("utf-8"));
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}
	
	
	

	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	UploadAlbumImageReceiver uploadReceiver;

	public class UploadImageResultStruct {
		public String mErrCode;
		public String mErrMessage;
		public String mImageOrigUrl;
	}

	public void uploadAlbumImage(UploadAlbumImageReceiver receiver,
			Bitmap bitmap) {
		Log.d("GameCenter_Game_API", "[FileManager.uploadAlbumImage]");
		// Each task keeps the receiver of its own upload, so overlapping uploads do not mix.
		uploadReceiver = receiver;

		UploadAlbumImageTask task = new UploadAlbumImageTask();
		task.execute(bitmap);
	}

	// 앨범 이미지를 multipart POST 로 업로드한다.
	private ResponseValueData requestUploadAlbumImage(Bitmap bitmap) {

		Log.i("GameCenter_Game_API", "requestUploadAlbumImage");

		ResponseValueData returnResult = null;
		HttpURLConnection connection = null;

		DataOutputStream outputStream = null;

		// 파라미터 생성

		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The boundary embeds the current time so that it is unlikely to occur inside the PNG
		// bytes. Every part below must start with "--" plus this boundary, and the body must end
		// with "--" plus the boundary plus "--".
		String boundary = "*****"
				+ Long.toString(System.currentTimeMillis()) + "*****";

		// The user's gamecenterId is sent as the file name of the uploaded part.
		final String fileName = GameCenterInternal.getInstance().getCurrentUser().gamecenterId;

		try {
			URL url = new URL(Packet.sendParameterBuilder(Packet.IF_uploadAlbumImagefile));

			// Both branches end up with an HttpURLConnection. The HTTPS cast only confirms the
			// connection type.
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				connection = https;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestProperty("GC-Info", Utility.makeGCInfoHeader(GameCenterInternal.getInstance().getContext()));

			// Allow Inputs & Outputs
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			// Enable POST method
			connection.setRequestMethod("POST");

			connection.setConnectTimeout(ConfigData.getHttpConnectionTimeout());
			connection.setReadTimeout(ConfigData.getHttpReadTimeout());
			
			connection.setRequestProperty("User-Agent",
					"Android Multipart HTTP Client 1.0");

			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// This sets a process-wide system property, so it affects every later
			// HttpURLConnection in the app, not just this upload.
			System.setProperty("http.keepAlive", "false");

			// Bitmap 이미지를 byte array로 변환
			ByteArrayOutputStream imagestream = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, imagestream);

			byte[] imagebyte = imagestream.toByteArray();

			// Every header line ends in CRLF, and a bare CRLF separates a part's headers from its
			// body. The CRLF written after each body belongs to the following delimiter, not to
			// the data.
			outputStream = new DataOutputStream(connection.getOutputStream());

			// 파라미터 설정

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"saveImage\";filename=\""
							+ fileName + "\"" + lineEnd);
			outputStream.writeBytes("Content-Type: image/png" + lineEnd);
			outputStream.writeBytes("Content-Transfer-Encoding: binary"
					+ lineEnd);

			outputStream.writeBytes(lineEnd);

			outputStream.write(imagebyte, 0, imagebyte.length);

			outputStream.writeBytes(lineEnd);

			// .. 토큰
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"token\""
							+ lineEnd);
			outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
			outputStream.writeBytes(lineEnd);
			// writeBytes keeps only the low byte of each char, so the token, user key and DPI
			// values must be single-byte text or they reach the server altered.
			outputStream.writeBytes(GameCenterInternal.getInstance().getLoginToken());
			outputStream.writeBytes(lineEnd);

			// .. 유저키
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"userKey\""
							+ lineEnd);
			outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(GameCenterInternal.getInstance().getUserKey());
			outputStream.writeBytes(lineEnd);

			// .. 단말 DPI
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"dpi\""
							+ lineEnd);
			outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(Utility.getDPIInfo());
			outputStream.writeBytes(lineEnd);

			outputStream.writeBytes(twoHyphens + boundary + twoHyphens
					+ lineEnd);
			outputStream.flush();

			// Response Code
			int serverResponseCode = connection.getResponseCode();

			outputStream.close();

			// Any status other than 200 leaves returnResult null, which the task reports as
			// failure.
			if (serverResponseCode == 200) {
				InputStream is = connection.getInputStream();
				if (is != null) {
					returnResult = parseData(is);
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return returnResult;
	}

	// 스레드로 실행 시킬 메소드
	private class UploadAlbumImageTask extends
			AsyncTask<Object, Object, Integer> {
		final int RESULT_OK = 0;
		final int RESULT_FAIL = 1;
		final UploadAlbumImageReceiver receiver = uploadReceiver;

		ResponseValueData responseData = null;

		@Override
		protected Integer doInBackground(Object... params) {

			Log.d("GameCenter_Game_API",
					"[FileManager.UploadAlbumImageTask.doInBackground]");

			// params[0] must be a Bitmap, as passed by uploadAlbumImage.
			Bitmap bitmap = (Bitmap) params[0];

			responseData = requestUploadAlbumImage(bitmap);

			if (responseData == null)
				return RESULT_FAIL;
			else
				return RESULT_OK;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.d("GameCenter_Game_API",
					"[FileManager.UploadAlbumImageTask.onPostExecute] result = "
							+ result);

			// onPostExecute runs on the UI thread after doInBackground has set responseData. RESULT_OK
			// is returned only when responseData is non-null.
			if (result == RESULT_OK) {
				String errCode = responseData.getResCode();
				String errMsg = responseData.getResMsg();
				String uploadImageOrigUrl = responseData
						.getResponseValue("imageUrl");

				receiver.onAlbumImageUploadFinish(errCode, errMsg,
						uploadImageOrigUrl);
			} else {
				// Network, status and parse failures all reach the receiver as code "9999" with an
				// empty URL.
				receiver.onAlbumImageUploadFinish("9999", "9999", "");
			}

		}

	}

	/**
	 * Returns null when parsing throws. Callers treat null as a failed upload.
	 */
	private ResponseValueData parseData(InputStream is) {
		
		ResponseValueData valueData = null;		
		XMLParser parser = new XMLParser();		
	
		parser.setStartTagName("message");
		try
		{
			DataSet dataSet = parser.parsingData(is, Packet.IF_METHOD_NAME[Packet.IF_uploadAlbumImagefile], Packet.IF_uploadAlbumImagefile);
			valueData = new ResponseValueData(dataSet);
		}
		catch (GeneralException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return valueData;
	}		
}
