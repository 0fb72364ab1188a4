/*
 * Runs the system phone-contact picker and hands one JSON result back through the emitter held by
 * ContactResultHolder, then finishes itself. onCreate launches the picker, or returns at once if
 * nothing can handle it. onActivityResult reads the chosen row's name and number, strips spaces,
 * "+86" and dashes from the number, and stores the two values under "name" and "telePhone". Every
 * exit path goes through finishWithResult, so the subscriber gets either a filled object or an
 * empty one.
 */
package com.base.ib.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;

import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import org.json.JSONObject;

public class GetContactActivity extends Activity {
    /**
     * Starts empty and is filled only on a successful pick; an empty object is what the caller
     * receives on cancel or failure.
     */
    JSONObject contactJson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactJson = new JSONObject();
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            // resolveActivity returns null when no installed app handles ACTION_PICK on phone
            // data; the empty result is then delivered and a toast is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // 200 is the request code that the switch in onActivityResult matches.
                startActivityForResult(intent, 200);
            } else {
                finishWithResult();

                ToastUtils.showShortToast("打开联系人失败");
            }
        } catch (Exception e) {
            finishWithResult();

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or null data skips parsing and delivers the empty object.
        if (resultCode == RESULT_OK&& data!=null) {
            switch (requestCode){
                case 200:
                    Cursor cursor = null;
                    try {
                        Uri contactUri = data.getData();
                        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
                        // Queries the single phone row the picker returned, asking only for
                        // display name and number.
                        cursor = getContentResolver().query(contactUri, projection, null, null, null);
                        int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        cursor.moveToFirst();
                        do {
                            String name = cursor.getString(nameFieldColumnIndex);
                            // Example: "+86 12-345" loses its spaces to become "+8612-345", then
                            // its "+86" to become "12-345", then its dashes to become "12345".
                            String number = cursor.getString(numberFieldColumnIndex).replaceAll(" ", "");
                            if(number.startsWith("+86")){
                                number = number.replace("+86","");
                            }
                            if(number.contains("-")) {
                                number = number.replaceAll("\\-", "");
                            }
                            contactJson.put("name", name);
                            contactJson.put("telePhone", number);
                            finishWithResult();
                        } while (cursor.moveToNext());
                        cursor.close();
                    } catch (Exception e) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        finishWithResult();
                        showErrorDialog();
                    }
                    break;
                    default:
                        finishWithResult();
                        break;
            }
        }else{
            finishWithResult();
        }
    }

    private void finishWithResult(){
        // getResultSubject was set by ContactResultHolder.getContact before this activity started;
        // contactJson becomes the Maybe's success value.
        ContactResultHolder.getInstance().getResultSubject().onSuccess(contactJson);
        GetContactActivity.this.finish();
    }

    private void showErrorDialog(){
        // Single-button dialog whose button only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("信息获取失败").setMessage("请确认是否开启通讯录访问权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
