/*
 * Shows a numbered badge after the text "Hello" in a TextView, then logs the app's first signing
 * signature. onCreate builds the BadgeDrawable with its builder, turns it into a span and joins it
 * to the greeting. getAppSignature scans every installed package for the one whose name matches
 * the running application's package.
 */
package net.dravoza.app.mainTab.test;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.AppLog;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.badge.BadgeDrawable;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        BadgeDrawable badge = new BadgeDrawable.Builder()
                .type(1)
                .number(99)
                .padding(10, 10, 10, 10, 10)
                .build();

        // TextUtils.concat keeps the spans of its parts, so the badge's span survives and draws
        // inline after the plain text.
        SpannableString s = new SpannableString(TextUtils.concat("Hello", badge.toSpannable()));
        TextView textView = (TextView) findViewById(R.id.textView2);
        textView.setText(s);

        AppLog.d("lung",""+getAppSignature(TestActivity.this));
    }

    private String getAppSignature(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages) {
            // Compares against the application's package name, not this context's, and returns
            // only signatures[0], the first signer.
            if (packageInfo.packageName.equals(AppEngine.getApplication().getPackageName())) {
                //返回应用程序的签名字段
                return packageInfo.signatures[0].toCharsString();
            }
        }
        // Reached only when no installed package matches, so the log line above may print "null".
        return null;
    }
}
