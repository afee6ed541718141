/*
 * Lets the user pick an image through a system content picker, asking for a 1:1 crop scaled to 300
 * by 300, and returns it as a PNG file on external storage. onCreate chooses how the image comes
 * back: when Utility.isHonycomb() is true the picker returns the bitmap in the "data" extra,
 * otherwise it is told to write into the file from getTempUri. onActivityResult saves the bitmap
 * in the first case. In both cases it then finishes with RESULT_OK and puts the file name, not its
 * full path, under "data"; any other result code finishes with RESULT_CANCELED.
 */
package com.skt.gamecenter.oauth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectGalleryImageActivity extends Activity {
    private final static int PICK_FROM_ALBUM = 1;
    /**
     * Built when the instance is created, so GameCenterInternal.getInstance().getGameId() must already be available; the
     * name is per game.
     */
    final String TEMP_PHOTO_FILE = GameCenterInternal.getInstance().getGameId() + "_tmpPhoto.png";

    /**
     * Uses one fixed name per game, so each pick reuses the same file; createNewFile leaves an
     * existing file in place, and an IOException is only printed while the File is still returned.
     */
    private File getTempFile() {
        File file = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
        try {
            file.createNewFile(); // 외부저장소에 임시 파일 생성.
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful result with a request code other than PICK_FROM_ALBUM matches no case, so
        // no result is set and the activity stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case PICK_FROM_ALBUM: {

                // Honeycomb 계열만 TEMP_PHOTO_FILE로 이미지 변경해주어야 한다.
                if (Utility.isHonycomb()) {
                    final Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                    if (photo != null) {

                        File f = getTempFile();

                        // TEMP_PHOTO_FILE saving
                        FileOutputStream out = null;
                        try {
                            // FileOutputStream truncates earlier contents, so the file holds only
                            // this image; the quality value 100 has no effect on lossless PNG.
                            out = new FileOutputStream(f);
                            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                                // Recycled in finally, so the bitmap's pixels are freed even when
                                // the file could not be opened.
                                photo.recycle();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                Intent sIntent = new Intent();
                // Callers receive only the file name and must resolve it against external storage
                // themselves.
                sIntent.putExtra("data", TEMP_PHOTO_FILE);
                this.setResult(RESULT_OK, sIntent);
                this.finish();
            }
                break;
            }
        } else {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = new Intent(Intent.ACTION_GET_CONTENT, null);
        in.setType("image/*");
        in.putExtra("crop", "true");
        in.putExtra("scale", true);
        in.putExtra("aspectX", 1);
        in.putExtra("aspectY", 1);
        in.putExtra("outputX", 300);
        in.putExtra("outputY", 300);
        if (Utility.isHonycomb()) {
            in.putExtra("return-data", true);
        } else {
            // Here the picker writes the crop straight into the temp file, so onActivityResult has
            // nothing to save on this path.
            in.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }
        startActivityForResult(in, PICK_FROM_ALBUM);
    }
}
