/*
 * Dialog listener that sends the activity's current imageUri to an external crop action and starts
 * it for a result under request code 2, asking for the bitmap itself back.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;
import android.content.Intent;

class CropClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    CropClickListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 잘린 비트맵은 "data" 로 돌려받아 onActivityResult(2) 에서 저장한다
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(activity.imageUri, "image/*");
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 2);
    }
}
